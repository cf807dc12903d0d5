package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Amazon's ad view: a load fails when no app key is registered (or it is empty) and
 * succeeds otherwise; the answer is posted to the main looper. It shows as one solid purple shape
 * of the size its layout gives.
 */
public class AdLayout extends FrameLayout {
    private AdListener listener;

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x8E, 0x24, 0xAA));
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        final String appKey = AdRegistration.getAppKey();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (appKey == null || appKey.isEmpty()) {
                    listener.onAdFailedToLoad(AdLayout.this, new AdError("No app key"));
                } else {
                    listener.onAdLoaded(AdLayout.this, new AdProperties());
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
