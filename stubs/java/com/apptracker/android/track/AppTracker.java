package com.apptracker.android.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.apptracker.android.listener.AppModuleListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Leadbolt's tracker: caching a module fails while the session has no app id (or an
 * empty one) and succeeds otherwise; loading a cached module shows it until close() or click().
 * Answers are posted to the main looper.
 */
public class AppTracker {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> cached = new HashSet<String>();
    private static String sessionAppId;
    private static AppModuleListener listener;
    private static String shown;

    public static void startSession(Context context, String appId) {
        sessionAppId = appId;
    }

    public static void setModuleListener(AppModuleListener moduleListener) {
        listener = moduleListener;
    }

    /**
     * Caching here needs nothing but a non-empty app id from startSession and makes no request.
     * The real tracker fetches the ad over the network, so it can also fail for other reasons.
     */
    public static void loadModuleToCache(Context context, final String placement) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sessionAppId == null || sessionAppId.isEmpty()) {
                    listener.onModuleFailed(placement, "No app id", true);
                } else {
                    cached.add(placement);
                    listener.onModuleCached(placement);
                }
            }
        });
    }

    public static void loadModule(Context context, final String placement) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cached.remove(placement)) {
                    shown = placement;
                    listener.onModuleLoaded(placement);
                } else {
                    listener.onModuleFailed(placement, "Nothing cached", false);
                }
            }
        });
    }

    public static void close() {
        if (shown != null) {
            listener.onModuleClosed(shown);
            shown = null;
        }
    }

    public static void click() {
        if (shown != null) {
            listener.onModuleClicked(shown);
            shown = null;
        }
    }
}
