package com.jirbo.adcolony;

import android.app.Activity;

/**
 * Stand-in for AdColony's configuration: videos are ready once it is configured with an app id
 * and a zone that are not empty.
 */
public class AdColony {
    private static boolean configured;

    public static void configure(Activity activity, String options, String appId, String... zoneIds) {
        configured = appId != null && !appId.isEmpty() && zoneIds.length > 0
                && zoneIds[0] != null && !zoneIds[0].isEmpty();
    }

    static boolean isConfigured() {
        return configured;
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}
