package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the AdMob SDK's interstitial: loads by AdRequest's rule; show opens the ad screen
 * (an Intent with SHOW_ACTION) and tells the listener it opened. close() is the user closing the
 * shown ad, click() the user following it.
 */
public class InterstitialAd {
    public static final String SHOW_ACTION = "com.google.android.gms.ads.INTERSTITIAL";

    private static InterstitialAd shown;

    private final Context context;
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        AdRequest.load(adUnitId, new AdRequest.Result() {
            @Override
            public void loaded() {
                loaded = true;
                adListener.onAdLoaded();
            }

            @Override
            public void failed(int errorCode) {
                loaded = false;
                adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shown = this;
            context.startActivity(new Intent(SHOW_ACTION).putExtra("adUnitId", adUnitId));
            adListener.onAdOpened();
        }
    }

    public static void click() {
        shown.adListener.onAdLeftApplication();
    }

    public static void close() {
        shown.adListener.onAdClosed();
        shown = null;
    }
}
