package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the AdMob SDK's native express view: its unit and size are set in code. It shows
 * as a blue shape of that size.
 */
public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context, null, Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        showSize(adSize);
    }
}
