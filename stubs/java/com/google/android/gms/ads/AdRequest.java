package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob SDK's ad request. It also runs the loads of the AdMob stand-ins: a unit
 * id that is missing or empty fails with ERROR_CODE_INVALID_REQUEST, any other loads; the answer
 * is posted to the main looper.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    interface Result {
        void loaded();

        void failed(int errorCode);
    }

    static void load(final String unitId, final Result result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.isEmpty()) {
                    result.failed(ERROR_CODE_INVALID_REQUEST);
                } else {
                    result.loaded();
                }
            }
        });
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
