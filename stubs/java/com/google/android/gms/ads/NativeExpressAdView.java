package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the AdMob SDK's native express view: its unit is set in code. */
public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context, null);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }
}
