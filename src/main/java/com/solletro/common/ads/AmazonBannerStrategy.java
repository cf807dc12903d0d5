/*
 * Shows an Amazon banner by inflating a layout on the first show and adding it over the activity's
 * content. Later shows make that view visible again and reload only while no ad has loaded. Two
 * flags drive BannerAdAdapter: isLoaded records a successful load, and isReady starts true, drops
 * to false on a load failure and goes back to true only through prepare or invalidate. Load
 * callbacks keep the view hidden and ask the adapter to choose a banner again. The newest object
 * is kept statically so other strategies can reach it through getInstance.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.solletro.common.PPActivity;
import com.solletro.common.base.R;

public class AmazonBannerStrategy extends AbstractAdStrategy {
    private AdListener listener = new SolleTroAmazonBannerListener();
    private boolean isLoaded;
    private LinearLayout bannerAd;
    private boolean isReady;
    /**
     * Each constructor call overwrites this, so getInstance returns the most recently built
     * object, or null before any exists.
     */
    private static AmazonBannerStrategy instance = null;
    /**
     * Static, so once enableTesting has run, every later first show of any instance turns on SDK
     * testing and logging before its first load.
     */
    private static boolean isTest = false;

    public AmazonBannerStrategy(Activity activity, String appKey) {
        AdRegistration.setAppKey(appKey);
        isLoaded = false;
        isReady = true;
        instance = this;
    }

    static void enableTesting() {
        isTest = true;
    }

    public static AmazonBannerStrategy getInstance() {
        return instance;
    }

    @Override
    public void onDestroy(final Activity activity) {
        // The null check makes a second onDestroy do nothing. Clearing bannerAd means the next
        // show inflates, attaches and loads a new layout.
        if (bannerAd != null) {
            AdLayout adView = (AdLayout) bannerAd.findViewById(R.id.adView);
            adView.destroy();
            bannerAd = null;
        }
    }

    @Override
    public void prepare(Activity activity) {
        isReady = true;
    }

    @Override
    public boolean isReady(Activity activity) {
        return isReady;
    }

    @Override
    public void show(final Activity activity) {
        if (bannerAd == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The layout is inflated without a parent and then attached at full size;
                    // centre and bottom gravity put the ad at the bottom centre of the screen.
                    bannerAd = (LinearLayout) LayoutInflater.from(activity)
                            .inflate(R.layout.amazon_banner_ad, null);
                    bannerAd.setHorizontalGravity(Gravity.CENTER);
                    bannerAd.setVerticalGravity(Gravity.BOTTOM);
                    activity.addContentView(bannerAd
                            , new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                    AdLayout adView = (AdLayout) bannerAd.findViewById(R.id.adView);
                    adView.setListener(listener);
                    if (isTest) {
                        AdRegistration.enableTesting(true);
                        AdRegistration.enableLogging(true);
                    }
                    // The load is asynchronous; its result arrives in
                    // SolleTroAmazonBannerListener, which updates the flags.
                    adView.loadAd(new AdTargetingOptions().enableGeoLocation(true));
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerAd.setVisibility(LinearLayout.VISIBLE);
                    // A reload happens only when no ad has loaded yet, or after invalidate has
                    // cleared isLoaded.
                    if (!isLoaded) {
                        AdLayout adView = (AdLayout) bannerAd
                                .findViewById(R.id.adView);
                        adView.loadAd(new AdTargetingOptions()
                                .enableGeoLocation(true));
                    }
                }
            });
        }
    }

    @Override
    public void hide(Activity activity) {
        if (bannerAd != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerAd.setVisibility(LinearLayout.INVISIBLE);
                }
            });
        }
    }

    /**
     * AmazonInterstitialStrategy.show calls this, so the next banner show reloads the ad and the
     * adapter treats the banner as ready again.
     */
    void invalidate() {
        isLoaded = false;
        isReady = true;
    }

    @Override
    public String getName() {
        // Only the Google and Amazon stores have a name. Any other store type returns null.
        switch (PPActivity.getStoreType()) {
            case PPActivity.GOOGLE_STORE:
                return "AmazonBanner-android";
            case PPActivity.AMAZON_STORE:
                return "AmazonBanner-amazon";
        }
        return null;
    }

    private class SolleTroAmazonBannerListener implements AdListener {
        @Override
        public void onAdLoaded(AdLayout view, AdProperties adProperties) {
            System.out.println("amazon loaded");
            isLoaded = true;
            // A freshly loaded ad is hidden here; BannerAdAdapter then decides through
            // updateBannerAd which banner to show.
            bannerAd.setVisibility(LinearLayout.INVISIBLE);
            BannerAdAdapter.getInstance().updateBannerAd();
        }

        @Override
        public void onAdFailedToLoad(AdLayout view, AdError error) {
            System.out.println("amazon failed: " + error.getMessage());
            // While this is false, setBannerAdVisible will not show this banner and updateBannerAd
            // reports it as unloaded.
            isReady = false;
            BannerAdAdapter.getInstance().updateBannerAd();
        }

        @Override
        public void onAdCollapsed(AdLayout view) {

        }

        @Override
        public void onAdExpanded(AdLayout view) {

        }
    }
}
