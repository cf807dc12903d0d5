/*
 * Wraps the Chartboost SDK as a full-screen ad strategy that caches, checks and shows
 * interstitials at the "Default" location. The constructor starts the SDK and registers the
 * delegate, and each activity lifecycle call is passed on to the SDK. The delegate reports cache
 * results to FullScreenAdAdapter, treats dismissal as the ad closing, and logs close and click
 * events to analytics. The "more apps" feature is offered only for the Amazon store.
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.solletro.common.PPActivity;
import com.solletro.common.analytics.AnalyticsAdapter;

public class ChartboostStrategy extends AbstractAdStrategy {

    /**
     * Every should* callback returns true, so the SDK is never stopped from requesting or
     * displaying content; the more-apps callbacks do nothing.
     */
    private ChartboostDelegate listener = new ChartboostDelegate() {
        @Override
        public boolean shouldDisplayInterstitial(String s) {
            return true;
        }

        @Override
        public boolean shouldRequestInterstitial(String s) {
            return true;
        }

        @Override
        public void didCacheInterstitial(String s) {
            FullScreenAdAdapter.prepareSuccess(ChartboostStrategy.this.getName());
        }

        @Override
        public void didFailToLoadInterstitial(String s, CBError.CBImpressionError cbImpressionError) {
            FullScreenAdAdapter.prepareFailed(ChartboostStrategy.this.getName());
        }

        @Override
        public void didDismissInterstitial(String s) {
            // FullScreenAdAdapter learns that the ad closed only from dismissal;
            // didCloseInterstitial just logs an analytics event.
            FullScreenAdAdapter.fullScreenAdClosed();
        }

        @Override
        public void didCloseInterstitial(String s) {
            AnalyticsAdapter.log(AD_CLOSED_EVENT);
        }

        @Override
        public void didClickInterstitial(String s) {
            AnalyticsAdapter.log(AD_CLICKED_EVENT);
        }

        @Override
        public void didDisplayInterstitial(String s) {
        }

        @Override
        public boolean shouldRequestMoreApps(String s) {
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps(String s) {
            return true;
        }

        @Override
        public void didFailToLoadMoreApps(String s, CBError.CBImpressionError cbImpressionError) {

        }

        @Override
        public void didCacheMoreApps(String s) {
        }

        @Override
        public void didDismissMoreApps(String s) {
        }

        @Override
        public void didCloseMoreApps(String s) {
        }

        @Override
        public void didClickMoreApps(String s) {
        }

        @Override
        public void didDisplayMoreApps(String s) {
        }
    };
    /**
     * These strings are the analytics event names logged when the interstitial is closed or
     * clicked.
     */
    private static String AD_CLOSED_EVENT = "chartboost_closed";
    private static String AD_CLICKED_EVENT = "chartboost_clicked";

    public ChartboostStrategy(Activity activity, String id, String signature) {
        // The SDK is started with the app id and signature, the delegate is set before onCreate,
        // and onCreate runs last.
        Chartboost.startWithAppId(activity, id, signature);
        Chartboost.setDelegate(listener);
        Chartboost.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Chartboost.onStart(activity);
        // "More apps" content is cached on every start, but only for the Amazon store.
        if (hasMoreApps(activity)) {
            Chartboost.cacheMoreApps("Default");
        }
    }

    @Override
    public void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    @Override
    public boolean isBackHandled(Activity activity) {
        // The SDK decides whether the back key is consumed, such as when it closes an ad it is
        // showing.
        return Chartboost.onBackPressed();
    }

    @Override
    public void prepare(Activity activity) {
        // Caching is asynchronous; the result arrives through didCacheInterstitial or
        // didFailToLoadInterstitial.
        Chartboost.cacheInterstitial("Default");
    }

    @Override
    public boolean isReady(Activity activity) {
        // Readiness comes from the SDK's own cache, not from a local flag.
        return Chartboost.hasInterstitial("Default");
    }

    @Override
    public void show(Activity activity) {
        Chartboost.showInterstitial("Default");
    }

    @Override
    public boolean hasMoreApps(Activity activity) {
        return PPActivity.getStoreType() == PPActivity.AMAZON_STORE;
    }

    @Override
    public void showMoreApps(Activity activity) {
        Chartboost.showMoreApps("Default");
    }

    @Override
    public String getName() {
        return "ChartBoost";
    }
}
