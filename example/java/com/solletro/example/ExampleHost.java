package com.solletro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.GoogleApiAvailability;
import com.helpshift.support.Support;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.tapjoy.TJPlacement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part under Robolectric, as the device would do it: starting an intent needs an
 * activity that handles it; a browser, the store apps, the Facebook app and the SDKs' screens are
 * installed, and so are Play services; the Play store's billing service binds to the billing
 * stand-in. Background tasks run at once, so a run's order is fixed.
 */
public final class ExampleHost {

    private static final String[] SCREENS = {
            com.google.android.gms.ads.InterstitialAd.SHOW_ACTION,
            com.facebook.ads.InterstitialAd.SHOW_ACTION,
            SupersonicFactory.SHOW_ACTION, TJPlacement.SHOW_ACTION,
            Support.FAQ_ACTION, Support.CONVERSATION_ACTION,
            LoginManager.LOGIN_ACTION, ShareDialog.SHARE_ACTION, GameRequestDialog.REQUEST_ACTION,
            BillingServiceStandIn.PURCHASE_ACTION };

    private static final String[] VIEWED_SCHEMES = {"http", "https", "market", "amzn", "samsungapps", "fb"};

    private ExampleHost() {
    }

    /** Sets the device up and returns the billing service that the game binds. */
    public static BillingServiceStandIn prepare() {
        Application application = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(application).checkActivities(true);
        ShadowPackageManager packages = shadowOf(application.getPackageManager());

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE;
        packages.installPackage(playServices);

        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : VIEWED_SCHEMES) {
            view.addDataScheme(scheme);
        }
        packages.addIntentFilterForActivity(browser, view);

        for (String action : SCREENS) {
            ComponentName screen = new ComponentName(application.getPackageName(), action);
            packages.addActivityIfNotPresent(screen);
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packages.addIntentFilterForActivity(screen, filter);
        }

        BillingServiceStandIn billing = new BillingServiceStandIn(application);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        return billing;
    }

    /** Starts the game as the launcher would, through create, start and resume. */
    public static <T extends ExampleGame> ActivityController<T> start(Class<T> game, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(game, intent).setup();
        idle();
        return controller;
    }

    /** Runs what is posted to the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
