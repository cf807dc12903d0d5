package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

/**
 * Stand-in for Tapjoy's static API: connect succeeds with an SDK key that is not empty and fails
 * otherwise, answered on the main looper; it keeps the activity that started last; actionComplete records the action in the log under
 * "Tapjoy".
 */
public class Tapjoy {
    private static boolean connected;
    private static String userId;
    private static Activity activity;

    public static boolean connect(Context context, final String sdkKey, Hashtable<String, Object> flags,
            final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = sdkKey != null && !sdkKey.isEmpty();
                if (connected) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure();
                }
            }
        });
        return true;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    /** Content opens over the activity that started last. */
    public static void onActivityStart(Activity started) {
        activity = started;
    }

    static Activity getActivity() {
        return activity;
    }

    public static void onActivityStop(Activity activity) {
    }

    public static void actionComplete(String actionId) {
        Log.i("Tapjoy", "actionComplete " + actionId + " user " + userId);
    }
}
