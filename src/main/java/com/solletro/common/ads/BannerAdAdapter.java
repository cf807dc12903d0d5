/*
 * Singleton that decides which banner strategy is on screen. Each strategy is added to a list as
 * many times as its weight, and the selector built in init draws from that list; a set holds each
 * strategy once for lifecycle forwarding and preparation. Native code calls the static
 * prepareBannerAd and setBannerAdVisible and hears back through the native bannerAdLoaded and
 * bannerAdUnloaded. Strategies call updateBannerAd when a load finishes, and it swaps banners only
 * while shouldShowBannerAd is set.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BannerAdAdapter {
    public static final String AD_TYPE = "b";
    private static final BannerAdAdapter instance = new BannerAdAdapter();
    private List<AdStrategy> strategies = new ArrayList<AdStrategy>();
    private Set<AdStrategy> distinctStrategies = new HashSet<AdStrategy>();
    private SelectionStrategy<AdStrategy> adSelector;
    private AdStrategy currentStrategy;
    private boolean shouldShowBannerAd = false;

    private BannerAdAdapter() {

    }

    public static BannerAdAdapter getInstance() {
        return instance;
    }

    /**
     * adSelector stays null until this runs, so init must come before setBannerAdVisible(true) or
     * before updateBannerAd runs with visibility on.
     */
    public void init(SelectionStrategyBuilder<AdStrategy> adSelectionStrategyBuilder) {
        adSelector = adSelectionStrategyBuilder.build(strategies);
    }

    public void addStrategy(AdStrategy strategy, SharedPreferences preferences) {
        // The weight key is the strategy name plus "-b", for example "AmazonBanner-amazon-b"; a
        // stored 3 adds the strategy three times, and a missing key uses its default weight.
        int weight = preferences.getInt(strategy.getName() + "-" + AD_TYPE, strategy.getDefaultWeight());
        addStrategy(strategy, weight);
    }

    private void addStrategy(AdStrategy strategy, int weight) {
        // A weight of zero or less adds no list entries, so the strategy is never selected, but it
        // is still registered for lifecycle calls.
        for (int i = 0; i < weight; i++) {
            strategies.add(strategy);
        }
        distinctStrategies.add(strategy);
    }

    public void onStart(final Activity activity) {
        for (AdStrategy strategy : distinctStrategies) {
            strategy.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (AdStrategy strategy : distinctStrategies) {
            strategy.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (AdStrategy strategy : distinctStrategies) {
            strategy.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (AdStrategy strategy : distinctStrategies) {
            strategy.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (AdStrategy strategy : distinctStrategies) {
            strategy.onDestroy(activity);
        }
    }

    public static void prepareBannerAd() {
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        for (AdStrategy strategy : instance.distinctStrategies) {
            // Only strategies that are not yet ready are asked to prepare.
            if (!strategy.isReady(activity)) {
                strategy.prepare(activity);
            }
        }
    }

    public static void setBannerAdVisible(boolean isVisible) {
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        instance.shouldShowBannerAd = isVisible;
        if (isVisible) {
            // Only a strategy that is shown becomes current, so updateBannerAd shows one that
            // loads later.
            AdStrategy strategy = instance.adSelector.select();
            // A selected strategy that is not ready is not shown, and native code is told the
            // banner is unloaded; currentStrategy keeps its previous value.
            if (strategy != null && strategy.isReady(activity)) {
                instance.currentStrategy = strategy;
                strategy.show(activity);
                bannerAdLoaded();
            } else {
                bannerAdUnloaded();
            }
        } else {
            if (instance.currentStrategy != null) {
                instance.currentStrategy.hide(activity);
                instance.currentStrategy = null;
            }
        }
    }

    /**
     * Example: current A and select returns B, so A is hidden, B is shown and B becomes current;
     * if select returns A again, nothing is hidden or shown. Native code hears loaded only when
     * the new current strategy reports ready.
     */
    void updateBannerAd() {
        if (shouldShowBannerAd) {
            AdStrategy newStrategy = adSelector.select();
            final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            if (currentStrategy != null && currentStrategy != newStrategy) {
                currentStrategy.hide(activity);
            }
            if (newStrategy != null && currentStrategy != newStrategy) {
                newStrategy.show(activity);
            }
            currentStrategy = newStrategy;
            if (currentStrategy != null && currentStrategy.isReady(activity)) {
                bannerAdLoaded();
            } else {
                bannerAdUnloaded();
            }
        }
    }

    public static native void bannerAdLoaded();

    public static native void bannerAdUnloaded();
}
