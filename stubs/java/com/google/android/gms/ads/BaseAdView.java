package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdMob SDK's common ad view: loads its unit by AdRequest's rule and tells the
 * listener set by then. It shows as one solid shape of its ad's size, in its own colour.
 */
public class BaseAdView extends FrameLayout {
    String adUnitId;
    private AdListener adListener;

    BaseAdView(Context context, AttributeSet attrs, int color) {
        super(context, attrs);
        setBackgroundColor(color);
    }

    void showSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.width * density));
        setMinimumHeight(Math.round(size.height * density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.load(adUnitId, new AdRequest.Result() {
            @Override
            public void loaded() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void failed(int errorCode) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
