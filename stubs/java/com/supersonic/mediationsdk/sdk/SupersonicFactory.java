package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.logger.SupersonicError;

/**
 * Stand-in for Supersonic's SDK: the offer wall initialises when given an app key and a user id
 * that are not empty, and fails otherwise; a shown wall opens its screen (an Intent with
 * SHOW_ACTION) until close() is the user closing it. Answers are posted to the main looper.
 */
public class SupersonicFactory implements Supersonic {
    public static final String SHOW_ACTION = "com.supersonic.OFFERWALL";

    private static final SupersonicFactory instance = new SupersonicFactory();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OfferwallListener listener;
    private Activity activity;
    private boolean initialised;
    private boolean shown;

    public static Supersonic getInstance() {
        return instance;
    }

    @Override
    public void setOfferwallListener(OfferwallListener offerwallListener) {
        listener = offerwallListener;
    }

    @Override
    public void initOfferwall(Activity activity, final String appKey, final String userId) {
        this.activity = activity;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appKey == null || appKey.isEmpty() || userId == null || userId.isEmpty()) {
                    listener.onOfferwallInitFail(new SupersonicError());
                } else {
                    initialised = true;
                    listener.onOfferwallInitSuccess();
                }
            }
        });
    }

    @Override
    public void showOfferwall(final String placementName) {
        if (!initialised) {
            listener.onOfferwallShowFail(new SupersonicError());
            return;
        }
        shown = true;
        activity.startActivity(new Intent(SHOW_ACTION).putExtra("placement", placementName));
        listener.onOfferwallOpened();
    }

    public static void close() {
        if (instance.shown) {
            instance.shown = false;
            instance.listener.onOfferwallClosed();
        }
    }

    /** The wall opens over the activity that resumed last. */
    @Override
    public void onResume(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPause(Activity activity) {
    }
}
