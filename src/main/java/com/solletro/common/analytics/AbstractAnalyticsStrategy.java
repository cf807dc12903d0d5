package com.solletro.common.analytics;

import android.app.Activity;

import java.util.HashMap;

/**
 * One analytics service. AnalyticsAdapter hands it the lifecycle, the events and the user
 * properties.
 */
public abstract class AbstractAnalyticsStrategy {

    public abstract void log(String event, HashMap<String, Object> parameters);

    public abstract void setValue(int property, String value);

    public abstract int getId();

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
