/*
 * Fans every lifecycle call, event and user property out to each registered analytics strategy, in
 * the order they were added. The static log and setValue go through the single instance, so they
 * need no reference. With no strategies registered, every call does nothing.
 */
package com.solletro.common.analytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton that hands the lifecycle, events and user properties on to every
 * registered analytics strategy.
 */
public class AnalyticsAdapter {

    private static final AnalyticsAdapter instance = new AnalyticsAdapter();

    /**
     * Plain ArrayList. Adding a strategy while a loop below iterates makes that loop throw
     * ConcurrentModificationException.
     */
    private final List<AbstractAnalyticsStrategy> strategies = new ArrayList<AbstractAnalyticsStrategy>();

    private AnalyticsAdapter() {
    }

    public static AnalyticsAdapter getInstance() {
        return instance;
    }

    public void addStrategy(AbstractAnalyticsStrategy strategy) {
        strategies.add(strategy);
    }

    public void onStart(Activity activity) {
        for (AbstractAnalyticsStrategy strategy : strategies) {
            strategy.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (AbstractAnalyticsStrategy strategy : strategies) {
            strategy.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (AbstractAnalyticsStrategy strategy : strategies) {
            strategy.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (AbstractAnalyticsStrategy strategy : strategies) {
            strategy.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (AbstractAnalyticsStrategy strategy : strategies) {
            strategy.onDestroy(activity);
        }
    }

    /**
     * Strategies receive null parameters for events logged without any.
     */
    public static void log(String event) {
        log(event, null);
    }

    public static void log(String event, HashMap<String, Object> parameters) {
        for (AbstractAnalyticsStrategy strategy : instance.strategies) {
            strategy.log(event, parameters);
        }
    }

    /**
     * Each strategy receives the same property id and value, and interprets the id itself.
     */
    public static void setValue(int property, String value) {
        for (AbstractAnalyticsStrategy strategy : instance.strategies) {
            strategy.setValue(property, value);
        }
    }
}
