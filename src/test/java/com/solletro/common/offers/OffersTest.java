/*
 * Tests OffersController with Tapjoy and Supersonic offer walls. Preparing a wall answers
 * prepareComplete with its name and a status, where 0 leaves the wall ready and 1 means it failed.
 * Showing a ready wall starts the SDK's screen, and coming back to the game reports offerDismissed
 * and clears the showing state. Some tests swap in strategies with other keys through addStrategy
 * and then put the example's keys back, since the walls and Tapjoy's connection persist between
 * steps.
 */
package com.solletro.common.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solletro.common.GameTest;
import com.solletro.example.ExampleAmazonGame;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.cpp.NativeCalls;
import org.junit.Test;

public class OffersTest extends GameTest {

    private static List<String> prepared(String name, int userId) {
        NativeCalls.clear();
        // Prepares one wall for the given user; the answer has the form "prepareComplete(name,
        // status)".
        OffersController.prepare(name, userId);
        return heard();
    }

    /** Returning to the game closes the shown offer. */
    private void closedOnReturn() {
        NativeCalls.clear();
        // Pausing and resuming stands for the user leaving the game for the wall and coming back.
        game.pause().resume();
        assertEquals("[offerDismissed()]", heard().toString());
        assertFalse(OffersController.getInstance().isShowingOffer());
    }

    @Test
    public void tapjoyWall() {
        // Status 0 goes with a ready wall, as hasOfferWall confirms.
        assertEquals("[prepareComplete(Tapjoy-a, 0)]", prepared("Tapjoy-a", 7).toString());
        assertTrue(OffersController.hasOfferWall("Tapjoy-a"));
        assertTrue(OffersController.showOfferWall("Tapjoy-a"));
        // The activity the show started must be the SDK's wall screen.
        assertEquals(TJPlacement.SHOW_ACTION, nextStarted().getAction());
        closedOnReturn();
    }

    @Test
    public void supersonicWall() {
        assertEquals("[prepareComplete(Supersonic, 0)]", prepared("Supersonic", 7).toString());
        // ready now, so a second prepare answers at once
        assertEquals("[prepareComplete(Supersonic, 0)]", prepared("Supersonic", 7).toString());
        assertTrue(OffersController.showOfferWall("Supersonic"));
        assertEquals(SupersonicFactory.SHOW_ACTION, nextStarted().getAction());
        NativeCalls.clear();
        // Closing inside the SDK already reports a dismissal; coming back to the game reports it
        // once more, as closedOnReturn checks.
        SupersonicFactory.close();
        assertEquals("[offerDismissed()]", heard().toString());
        closedOnReturn();
    }

    @Test
    public void preparingAllHandsOnTheUser() {
        OffersController offers = OffersController.getInstance();
        try {
            // a wall that its SDK refuses fails to prepare
            offers.addStrategy(new SupersonicStrategy(game.get(), "", "DefaultOfferWall"));
            assertEquals("[prepareComplete(Supersonic, 1)]", prepared("Supersonic", 9).toString());
            assertFalse(OffersController.hasOfferWall("Supersonic"));
        } finally {
            // the example's walls again, not yet prepared
            offers.addStrategy(new SupersonicStrategy(game.get(), "supersonic-app-key", "DefaultOfferWall"));
            offers.addStrategy(new TapjoyStrategy(game.get(), "a", "tapjoy-sdk-key", "offerwall", "engagement-action"));
            // Lets the newly added strategies finish setting up before they are prepared.
            idle();
        }
        NativeCalls.clear();
        // Preparing without a name prepares every wall, and the order of the answers is not fixed,
        // so only membership is checked.
        OffersController.prepare(9);
        List<String> heard = heard();
        assertTrue(heard.toString(), heard.contains("prepareComplete(Supersonic, 0)"));
        assertTrue(heard.toString(), heard.contains("prepareComplete(Tapjoy-a, 0)"));
        assertTrue(OffersController.hasOfferWall("Supersonic"));

        // completing an engagement reaches Tapjoy, with the user, for the Google store only
        OffersController.completeEngagement("Tapjoy-a");
        // The log shows the action name together with user 9 from the last prepare.
        assertEquals("[actionComplete engagement-action user 9]", logged("Tapjoy").toString());
        start(ExampleAmazonGame.class, null);
        OffersController.completeEngagement("Tapjoy-a");
        OffersController.completeEngagement("Nobody");
        // Under the Amazon game, and for an unknown wall, nothing reaches Tapjoy, so the log still
        // holds one line.
        assertEquals(1, logged("Tapjoy").size());
    }

    @Test
    public void tapjoyWithoutContentOrConnection() {
        // a request that succeeds with nothing to show counts as a failure
        OffersController.getInstance().addStrategy(new TapjoyStrategy(game.get(), "empty", "tapjoy-sdk-key", "", "none"));
        idle();
        assertEquals("[prepareComplete(Tapjoy-empty, 1)]", prepared("Tapjoy-empty", 7).toString());
        assertFalse(OffersController.hasOfferWall("Tapjoy-empty"));
        assertFalse(OffersController.showOfferWall("Tapjoy-empty"));
        assertFalse(OffersController.getInstance().isShowingOffer());

        // without a connection nothing is requested and nothing is ready
        OffersController.getInstance().addStrategy(new TapjoyStrategy(game.get(), "nokey", "", "offerwall", "none"));
        idle();
        try {
            assertEquals("[]", prepared("Tapjoy-a", 7).toString());
            assertFalse(OffersController.hasOfferWall("Tapjoy-a"));
        } finally {
            // Reconnects with the example key so Tapjoy is connected again afterwards; the
            // listener ignores the outcome.
            Tapjoy.connect(game.get(), "tapjoy-sdk-key", new Hashtable<String, Object>(), new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                }

                @Override
                public void onConnectFailure() {
                }
            });
            idle();
        }
    }

    @Test
    public void unknownWall() {
        // An unknown name gets status 1 and is never ready or showing.
        assertEquals("[prepareComplete(Nobody, 1)]", prepared("Nobody", 7).toString());
        assertFalse(OffersController.hasOfferWall("Nobody"));
        assertFalse(OffersController.showOfferWall("Nobody"));
        assertFalse(OffersController.getInstance().isShowingOffer());
    }
}
