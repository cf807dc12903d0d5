package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Audience Network's loading: a placement id that is missing or empty fails, any other
 * loads; the answer is posted to the main looper.
 */
final class Placement {
    private Placement() {
    }

    static void load(final Ad ad, final String placementId, final AdListener[] listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener[0] == null) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    listener[0].onError(ad, new AdError("No placement id"));
                } else {
                    listener[0].onAdLoaded(ad);
                }
            }
        });
    }
}
