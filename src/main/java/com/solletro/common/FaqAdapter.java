/*
 * Connects the game to the Helpshift support SDK. A singleton keeps the activity and install
 * credentials passed to init and installs the SDK on the UI thread. It installs again each time
 * NotificationAdapter notifies its observers. The static showFaq and showConversation calls need
 * no instance: they take the current Cocos2dxActivity context as a PPActivity and parse an
 * optional JSON config. A config that parses sets the user identifier before the screen opens; one
 * that doesn't uses the plain SDK call. init must run before any update, because configure reads
 * the stored activity.
 */
package com.solletro.common;

import android.app.Activity;
import android.util.Log;

import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.InstallConfig;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Support;
import com.solletro.common.notification.NotificationAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqAdapter implements Observer {
    private static final String USER_ID = "id";
    private static final String NAME = "name";
    private static final String EMAIL = "email";

    /**
     * Created eagerly at class load, so getInstance never returns null, but the fields stay null
     * until init runs.
     */
    private static final FaqAdapter instance = new FaqAdapter();

    private Activity activity;
    private String apiKey;
    private String domain;
    private String appId;

    private FaqAdapter() {

    }

    public static FaqAdapter getInstance() {
        return instance;
    }

    /**
     * The fields are assigned before configure because the posted runnable reads them when it
     * runs. Registering as an observer makes every later NotificationAdapter notification repeat
     * the install.
     */
    public void init(final Activity activity, String apiKey, String domain, String appId, final int notificationIcon) {
        this.activity = activity;
        this.apiKey = apiKey;
        this.domain = domain;
        this.appId = appId;

        configure();

        NotificationAdapter.getInstance().addObserver(this);
    }

    public void onStart(final Activity activity) {

    }

    public void onResume(final Activity activity) {

    }

    public void onPause(final Activity activity) {

    }

    public void onStop(final Activity activity) {

    }

    public void onDestroy(final Activity activity) {

    }

    @Override
    public void update(Observable o, Object arg) {
        configure();
    }

    /**
     * Core.init with the All provider must precede Core.install. An InstallException is only
     * logged, so callers carry on even if the SDK failed to install.
     */
    private void configure() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Core.init(All.getInstance());

                InstallConfig installConfig = new InstallConfig.Builder()
                        .setEnableInAppNotification(true)
                        .build();
                try {
                    Core.install(activity.getApplication(), apiKey, domain, appId, installConfig);
                } catch (InstallException e) {
                    Log.e("Helpshift", "install call : ", e);
                }
            }
        });
    }

    /**
     * section must not be null; an empty string opens the full FAQ list and any other value opens
     * that named section.
     */
    public static void showFaq(final String section, final String configJson) {
        PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = toMap(configJson);
                if (map != null) {
                    String name = (String) map.get(NAME);
                    String email = (String) map.get(EMAIL);
                    ApiConfig.Builder configBuilder = new ApiConfig.Builder();
                    // Only screens opened with a parsed config require an email; the fallback
                    // calls below use the SDK's defaults.
                    configBuilder.setRequireEmail(true);

                    String userId = (String) map.get(USER_ID);
                    // When the config lacks an "id" key, map.get yields null and that null is
                    // passed as the identifier.
                    Support.setUserIdentifier(userId);

                    if (section.isEmpty()) {
                        Support.showFAQs(activity, configBuilder.build());
                    }
                    else {
                        Support.showFAQSection(activity, section, configBuilder.build());
                    }
                }
                else {
                    if (section.isEmpty()) {
                        Support.showFAQs(activity);
                    }
                    else {
                        Support.showFAQSection(activity, section);
                    }
                }
            }
        });
    }

    /**
     * Unlike showFaq, this calls the SDK directly on the calling thread instead of posting to the
     * UI thread.
     */
    public static void showConversation(final String configJson) {

        PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
        HashMap<String, Object> map = toMap(configJson);
        if (map != null) {

            String name = (String) map.get(NAME);
            String email = (String) map.get(EMAIL);

            String userId = (String) map.get(USER_ID);
            Support.setUserIdentifier(userId);

            ApiConfig apiConfig = new ApiConfig.Builder()
                    .build();

            Support.showConversation(activity, apiConfig);
        }
        else {
            Support.showConversation(activity);
        }
    }

    /**
     * Every top-level value is stored as its string form via getString, so {"id":"42","level":3}
     * gives id→"42" and level→"3". Nested objects become their JSON text.
     */
    private static HashMap<String, Object> toMap(String configJson) {
        HashMap<String, Object> map = null;
        try {
            JSONObject config = new JSONObject(configJson);
            map = new HashMap<>();

            Iterator<String> keys = config.keys();

            while( keys.hasNext() ){
                String key = keys.next();
                map.put(key, config.getString(key) );
            }
        } catch (JSONException ignored) {
            // Any parse error returns null rather than a partly filled map, and callers treat null
            // as "no config".
            map = null;
        }
        return map;
    }
}
