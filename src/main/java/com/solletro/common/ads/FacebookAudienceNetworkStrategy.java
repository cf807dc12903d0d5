/*
 * Loads and shows a Facebook Audience Network interstitial for one placement. The InterstitialAd
 * is created on the UI thread at the first prepare and reused after that. hasLoaded marks an ad
 * that is ready to show and is cleared on error or when show starts; isPrepared blocks repeat
 * loads from a successful load until the ad is dismissed. Load results go to FullScreenAdAdapter
 * under the name "FBInterstitial".
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookAudienceNetworkStrategy extends AbstractAdStrategy {

    private InterstitialAd interstitialAd;
    private InterstitialAdListener listener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            // isPrepared is left unchanged here, so a later prepare can still retry the load.
            hasLoaded = false;
            FullScreenAdAdapter.prepareFailed(getName());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            hasLoaded = true;
            isPrepared = true;
            FullScreenAdAdapter.prepareSuccess(getName());
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Clearing isPrepared on dismissal lets the next prepare load a new ad.
            isPrepared = false;
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };
    private String placementName;
    private boolean hasLoaded;
    private boolean isPrepared;

    public FacebookAudienceNetworkStrategy(Activity activity, String placementId) {
        placementName = placementId;
        hasLoaded = false;
        isPrepared = false;
    }

    @Override
    public void onDestroy(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void prepare(final Activity activity) {
        if (!isPrepared) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd == null) {
                        interstitialAd = new InterstitialAd(activity, placementName);
                        interstitialAd.setAdListener(listener);
                    }
                    interstitialAd.loadAd();
                }
            });
        }
    }

    @Override
    public boolean isReady(Activity activity) {
        return hasLoaded;
    }

    @Override
    public void show(final Activity activity) {
        // This needs a prior prepare so that interstitialAd exists. hasLoaded is cleared before
        // the ad is shown, so isReady reports false until another load succeeds.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hasLoaded = false;
                interstitialAd.show();
            }
        });
    }

    @Override
    public String getName() {
        return "FBInterstitial";
    }
}
