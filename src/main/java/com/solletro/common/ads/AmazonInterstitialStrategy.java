/*
 * Shows an Amazon ad as a full-screen overlay with a close button. The first show inflates the
 * layout, centres it over the activity and attaches a load listener; later shows make it visible
 * again and request a fresh ad. Readiness depends only on the country reported by GeographyHelper,
 * not on any loaded ad. A successful load sends prepareSuccess to FullScreenAdAdapter, and a
 * failure hides the overlay and sends prepareFailed. Each show also invalidates the Amazon banner,
 * if one was created, so that its next show reloads.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.solletro.common.GeographyHelper;
import com.solletro.common.base.R;

import java.util.Arrays;
import java.util.List;

public class AmazonInterstitialStrategy extends AbstractAdStrategy {

    private LinearLayout interstitialAd;
    /**
     * isReady compares the current country with these codes by exact string match, so a country
     * outside the list, or a null country, gives false.
     */
    private List<String> countryList = Arrays.asList("US", "UK", "DE", "IT", "FR", "ES");

    public AmazonInterstitialStrategy(Activity activity, String appKey) {
        AdRegistration.setAppKey(appKey);
    }

    /**
     * Returning to the activity hides any overlay left open and reports it to FullScreenAdAdapter
     * as closed.
     */
    @Override
    public void onResume(Activity activity) {
        closeAd(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (interstitialAd != null) {
            AdLayout adView = (AdLayout) interstitialAd.findViewById(R.id.adView);
            adView.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public boolean isBackHandled(Activity activity) {
        // This always returns true, so the back key is consumed even when no overlay has been
        // created; in that case closeAd does nothing.
        closeAd(activity);
        System.out.println("back");
        return true;
    }

    /**
     * Nothing is cached ahead of time, because show itself starts the load.
     */
    @Override
    public void prepare(Activity activity) {

    }

    @Override
    public boolean isReady(Activity activity) {
        return countryList.contains(GeographyHelper.getInstance().getCountry());
    }

    @Override
    public void show(final Activity activity) {
        if (interstitialAd == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd = (LinearLayout) LayoutInflater.from(activity)
                            .inflate(R.layout.amazon_interstitial_ad, null);
                    interstitialAd.setHorizontalGravity(Gravity.CENTER);
                    interstitialAd.setVerticalGravity(Gravity.CENTER);
                    activity.addContentView(interstitialAd
                            , new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                    AdLayout adView = (AdLayout) interstitialAd.findViewById(R.id.adView);
                    // The listener is given the activity and this strategy so that a failed load
                    // can hide the overlay through closeAd.
                    adView.setListener(new SolleTroAmazonInterstitialListener(activity, AmazonInterstitialStrategy.this));
                    adView.loadAd(new AdTargetingOptions()
                            .enableGeoLocation(true));
                    ImageButton closeButton = (ImageButton) interstitialAd.findViewById(R.id.closeButton);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeAd(activity);
                        }
                    });
                }
            });

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The inflated view is reused, but each show requests a new ad instead of
                    // showing a cached one.
                    interstitialAd.setVisibility(LinearLayout.VISIBLE);
                    AdLayout adView = (AdLayout) interstitialAd
                            .findViewById(R.id.adView);
                    adView.loadAd(new AdTargetingOptions()
                            .enableGeoLocation(true));
                }
            });
        }
        if (AmazonBannerStrategy.getInstance() != null) {
            // invalidate clears the banner's isLoaded and sets its isReady back to true, so the
            // banner reloads on its next show.
            AmazonBannerStrategy.getInstance().invalidate();
        }
    }

    /**
     * The overlay is only hidden; it stays attached and is reused by the next show.
     * fullScreenAdClosed is sent whenever an overlay exists, even if it was already hidden.
     */
    private void closeAd(final Activity activity) {
        if (interstitialAd != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.setVisibility(LinearLayout.INVISIBLE);
                    FullScreenAdAdapter.fullScreenAdClosed();
                }
            });
        }
    }

    @Override
    public String getName() {
        return "AmazonInterstitial";
    }

    private class SolleTroAmazonInterstitialListener implements AdListener {
        private Activity activity;
        private AmazonInterstitialStrategy strategy;

        public SolleTroAmazonInterstitialListener(Activity activity, AmazonInterstitialStrategy strategy) {
            this.activity = activity;
            this.strategy = strategy;
        }

        @Override
        public void onAdLoaded(AdLayout view, AdProperties adProperties) {
            FullScreenAdAdapter.prepareSuccess(getName());
        }

        @Override
        public void onAdFailedToLoad(AdLayout view, AdError error) {
            System.out.println("amazon failed: " + error);
            // The overlay is hidden and reported closed, and then the failure is reported under
            // the name "AmazonInterstitial".
            strategy.closeAd(activity);
            FullScreenAdAdapter.prepareFailed(getName());
        }

        @Override
        public void onAdCollapsed(AdLayout view) {

        }

        @Override
        public void onAdExpanded(AdLayout view) {

        }
    }
}
