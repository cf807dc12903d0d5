/*
 * Runs one session of the game: it prepares the host, starts ExampleGame, then makes the static
 * calls the C++ side would make. After each stage it prints and then clears the native calls
 * recorded so far.
 */
package com.solletro.example;

import com.solletro.common.ads.BannerAdAdapter;
import com.solletro.common.ads.FullScreenAdAdapter;
import com.solletro.common.billing.PurchaseAdapter;
import com.solletro.common.notification.NotificationAdapter;
import com.solletro.common.offers.OffersController;

import org.cocos2dx.cpp.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example game under Robolectric, plays a short session as its C++ side would, and
 * prints what the game's native side heard.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() {
        ExampleHost.prepare();
        // A null intent starts the game as a plain launch.
        ActivityController<ExampleGame> game = ExampleHost.start(ExampleGame.class, null);
        print("started");

        NotificationAdapter.attemptRegistration();
        FullScreenAdAdapter.prepare();
        BannerAdAdapter.setBannerAdVisible(true);
        OffersController.prepare(42);
        PurchaseAdapter.fetchOwnedItems();
        // Runs work those calls posted to the main looper, so their results reach the native side
        // before the print.
        ExampleHost.idle();
        print("after registration, preparing the ads and offers, and fetching owned items");

        game.pause().stop().destroy();
        print("stopped");
    }

    private static void print(String stage) {
        System.out.println("== " + stage + ": the native side heard");
        for (String call : NativeCalls.all()) {
            System.out.println("   " + call);
        }
        // Clearing after each print keeps every stage's list to the calls made during that stage.
        NativeCalls.clear();
    }
}
