package com.facebook.ads;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Audience Network's interstitial: loads by the placement rule; show opens the ad
 * screen (an Intent with SHOW_ACTION) once per load, and dismiss() is the user closing the shown ad.
 */
public class InterstitialAd implements Ad {
    public static final String SHOW_ACTION = "com.facebook.ads.INTERSTITIAL";

    private static InterstitialAd shown;

    private final Context context;
    private final String placementId;
    private final AdListener[] listener = new AdListener[1];
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener[0] = adListener;
    }

    public void loadAd() {
        loaded = placementId != null && !placementId.isEmpty();
        Placement.load(this, placementId, listener);
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        shown = this;
        context.startActivity(new Intent(SHOW_ACTION).putExtra("placementId", placementId));
        ((InterstitialAdListener) listener[0]).onInterstitialDisplayed(this);
        return true;
    }

    public static void dismiss() {
        ((InterstitialAdListener) shown.listener[0]).onInterstitialDismissed(shown);
        shown = null;
    }

    public void destroy() {
        listener[0] = null;
    }
}
