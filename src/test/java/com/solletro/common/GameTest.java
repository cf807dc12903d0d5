package com.solletro.common;

import com.android.vending.billing.BillingServiceStandIn;
import com.solletro.example.ExampleGame;
import com.solletro.example.ExampleHost;

import android.content.Intent;

import java.util.List;

import org.cocos2dx.cpp.NativeCalls;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example game before each test, as the device would, and stops it after. Tests act
 * as the game's C++ side and read what its native side heard.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected BillingServiceStandIn billing;
    protected ActivityController<? extends ExampleGame> game;
    private boolean running;

    @Before
    public void startGame() {
        billing = ExampleHost.prepare();
        start(ExampleGame.class, null);
    }

    /** Stops the running game, if any, and starts the given one. */
    protected void start(Class<? extends ExampleGame> gameClass, Intent intent) {
        stopGame();
        NativeCalls.clear();
        game = ExampleHost.start(gameClass, intent);
        running = true;
    }

    @After
    public void stopGame() {
        if (running) {
            running = false;
            game.pause().stop().destroy();
        }
    }

    protected static void idle() {
        ExampleHost.idle();
    }

    /** The next screen the game started, or null. */
    protected static Intent nextStarted() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the stand-ins recorded in the log under this tag, in order. */
    protected static List<String> logged(String tag) {
        List<String> messages = new java.util.ArrayList<String>();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the native side heard since the game started or the last clear. */
    protected static List<String> heard() {
        idle();
        return NativeCalls.all();
    }
}
