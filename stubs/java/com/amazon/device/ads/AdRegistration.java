package com.amazon.device.ads;

/** Stand-in for Amazon's registration: holds the app key that every load needs. */
public class AdRegistration {
    private static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    static String getAppKey() {
        return appKey;
    }

    public static void enableTesting(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
    }
}
