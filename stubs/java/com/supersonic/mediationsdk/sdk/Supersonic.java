package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

/** Stand-in for Supersonic's SDK interface. */
public interface Supersonic {
    void setOfferwallListener(OfferwallListener listener);

    void initOfferwall(Activity activity, String appKey, String userId);

    void showOfferwall(String placementName);

    void onResume(Activity activity);

    void onPause(Activity activity);
}
