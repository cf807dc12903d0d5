package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for Firebase analytics: records events and user properties in the log under TAG. */
public class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only writes the event to the log, with keys sorted, while the real SDK queues it for upload.
     */
    public void logEvent(String name, Bundle parameters) {
        StringBuilder event = new StringBuilder("event ").append(name);
        if (parameters != null) {
            for (String key : new java.util.TreeSet<String>(parameters.keySet())) {
                event.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, event.toString());
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "property " + name + "=" + value);
    }
}
