/*
 * Sends analytics calls to Firebase Analytics: events become a clicked_buttons or viewed_screens
 * event carrying the event string as screen_name, and numbered properties become Firebase user
 * properties. The constructor keeps the activity and gives it to the Firebase client as its
 * context. The FirebaseAnalytics instance is created from that activity only when log or setValue
 * first needs it.
 */
package com.solletro.common.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.firebase.client.Firebase;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class FirebaseAnalyticsStrategy extends AbstractAnalyticsStrategy{

    /**
     * Longer event strings are cut to their first 36 characters, so a 40-character event loses its
     * last 4.
     */
    private final static int MAX_EVENT_LENGTH = 36;

    private static final String PROPERTY_NAME_APP = "app_name";
    private static final String PROPERTY_NAME_APP_VERSION = "app_version";
    private static final String PROPERTY_NAME_USERNAME = "username";
    private static final String PROPERTY_NAME_LANGUAGE = "language";

    private static final int ANALYTICS_STRATEGY_ID = 4;

    private FirebaseAnalytics firebaseAnalytics;

    private Activity activity;

    public FirebaseAnalyticsStrategy(Activity activity){
        this.activity = activity;
        Firebase.setAndroidContext(activity);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance, and every later call
     * reuses the cached one.
     */
    private synchronized FirebaseAnalytics getDefaultTracker() {
        if (this.firebaseAnalytics == null) {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(this.activity);
        }

        return this.firebaseAnalytics;
    }

    @Override
    public void log(String event, HashMap<String, Object> parameters) {

        // A null event is dropped silently and nothing is logged.
        if(event != null){
            if(event.length() > MAX_EVENT_LENGTH){
                event = event.substring(0, MAX_EVENT_LENGTH);
            }
            // Any non-null map takes this branch, even one with no button entry, in which case
            // button_name is put as null.
            if(parameters != null){ // EVENT + BUTTON
                FirebaseAnalytics firebaseAnalytics = this.getDefaultTracker();
                String button = (String) parameters.get("button");
                Bundle bundle = new Bundle();
                bundle.putString("button_name", button);
                bundle.putString("screen_name", event);
                firebaseAnalytics.logEvent("clicked_buttons", bundle);
            }else{ // Simple event 
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", event);
                this.getDefaultTracker().logEvent("viewed_screens", bundle);
            }
        }
    }

    @Override
    public void setValue(int property, String value) {
        FirebaseAnalytics firebaseAnalytics = this.getDefaultTracker();
        String firebaseProperty = "";
        // Property ids other than 1, 2, 11 and 13 leave the name empty, so the value is not sent.
        switch (property) {
            case 1:
                firebaseProperty = PROPERTY_NAME_APP;
                break;
            case 2:
                firebaseProperty = PROPERTY_NAME_APP_VERSION;
                break;
            case 11:
                firebaseProperty = PROPERTY_NAME_USERNAME;
                break;
            case 13:
                firebaseProperty = PROPERTY_NAME_LANGUAGE;
                break;
        }
        if (firebaseProperty != ""){
            firebaseAnalytics.setUserProperty(firebaseProperty, value);
        }
    }

    @Override
    public int getId() {
        return ANALYTICS_STRATEGY_ID;
    }
}
