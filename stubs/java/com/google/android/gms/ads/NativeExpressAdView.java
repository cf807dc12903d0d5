package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the AdMob SDK's native express view: its unit and size are set in code. */
public class NativeExpressAdView extends BaseAdView {
    private AdSize adSize;

    public NativeExpressAdView(Context context) {
        super(context, null);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
