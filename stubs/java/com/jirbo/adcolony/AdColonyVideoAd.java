package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdColony's video ad: ready when AdColony is configured; show plays it once,
 * telling the listener it started and, posted after that, that the attempt finished.
 */
public class AdColonyVideoAd extends AdColonyAd {
    private AdColonyAdListener listener;
    private boolean shown;

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isReady() {
        return !shown && AdColony.isConfigured();
    }

    public void show() {
        if (!isReady()) {
            return;
        }
        shown = true;
        listener.onAdColonyAdStarted(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdColonyAdAttemptFinished(AdColonyVideoAd.this);
            }
        });
    }
}
