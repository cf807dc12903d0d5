package com.helpshift;

import android.app.Application;
import android.util.Log;

import com.helpshift.exceptions.InstallException;

/**
 * Stand-in for Helpshift's core: install checks that the API key, domain and app id are all
 * given, and throws InstallException naming the first one missing; an install is recorded in the
 * log under "Helpshift".
 */
public class Core {
    private static Object provider;

    public static void init(Object helpshiftProvider) {
        provider = helpshiftProvider;
    }

    public static void install(Application application, String apiKey, String domain, String appId,
            InstallConfig config) throws InstallException {
        if (provider == null) {
            throw new InstallException("Core.init was not called");
        }
        String[][] keys = {{"apiKey", apiKey}, {"domain", domain}, {"appId", appId}};
        for (String[] key : keys) {
            if (key[1] == null || key[1].isEmpty()) {
                throw new InstallException(key[0] + " is missing");
            }
        }
        Log.i("Helpshift", "installed " + appId + " at " + domain);
    }
}
