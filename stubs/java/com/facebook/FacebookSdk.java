package com.facebook;

import android.content.Context;

import com.facebook.internal.CallbackManagerImpl;

/** Stand-in for the Facebook SDK's entry point: initialisation and its request-code range. */
public class FacebookSdk {
    private static Context applicationContext;

    /**
     * Only the context is kept here. The real call also loads the SDK's settings.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= CallbackManagerImpl.REQUEST_CODE_BASE
                && requestCode < CallbackManagerImpl.REQUEST_CODE_BASE + 100;
    }
}
