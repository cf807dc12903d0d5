package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Chartboost's static API. A cache fails when the app id or signature is missing or
 * empty and succeeds otherwise; answers are posted to the main looper. A shown interstitial or
 * more-apps page stays up until the back key (onBackPressed) or click() closes it.
 */
public class Chartboost {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> cachedInterstitials = new HashSet<String>();
    private static final Set<String> cachedMoreApps = new HashSet<String>();
    private static String appId;
    private static String appSignature;
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };
    private static String shownInterstitial;
    private static String shownMoreApps;

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /**
     * These lifecycle calls do nothing in this stub. The real SDK uses them to follow the host
     * activity.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    private static boolean isStarted() {
        return appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
    }

    /**
     * Caching here succeeds whenever the app id and signature are non-empty, with no network
     * request. Any failure is reported as NO_AD_FOUND. The real SDK fetches ads and can fail in
     * other ways.
     */
    public static void cacheInterstitial(final String location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!delegate.shouldRequestInterstitial(location)) {
                    return;
                }
                if (isStarted()) {
                    cachedInterstitials.add(location);
                    delegate.didCacheInterstitial(location);
                } else {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        if (cachedInterstitials.contains(location) && delegate.shouldDisplayInterstitial(location)) {
            cachedInterstitials.remove(location);
            shownInterstitial = location;
            delegate.didDisplayInterstitial(location);
        }
    }

    public static void cacheMoreApps(final String location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!delegate.shouldRequestMoreApps(location)) {
                    return;
                }
                if (isStarted()) {
                    cachedMoreApps.add(location);
                    delegate.didCacheMoreApps(location);
                } else {
                    delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static void showMoreApps(String location) {
        if (cachedMoreApps.contains(location) && delegate.shouldDisplayMoreApps(location)) {
            cachedMoreApps.remove(location);
            shownMoreApps = location;
            delegate.didDisplayMoreApps(location);
        }
    }

    /** The back key: closes what is shown and reports it handled, or reports it unhandled. */
    public static boolean onBackPressed() {
        if (shownInterstitial != null) {
            String location = shownInterstitial;
            shownInterstitial = null;
            delegate.didCloseInterstitial(location);
            delegate.didDismissInterstitial(location);
            return true;
        }
        if (shownMoreApps != null) {
            String location = shownMoreApps;
            shownMoreApps = null;
            delegate.didCloseMoreApps(location);
            delegate.didDismissMoreApps(location);
            return true;
        }
        return false;
    }

    /** The user following the shown interstitial: a click, then it goes away. */
    public static void click() {
        if (shownInterstitial != null) {
            String location = shownInterstitial;
            shownInterstitial = null;
            delegate.didClickInterstitial(location);
            delegate.didDismissInterstitial(location);
        }
    }
}
