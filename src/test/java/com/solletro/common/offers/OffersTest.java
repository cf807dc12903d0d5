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
        OffersController.prepare(name, userId);
        return heard();
    }

    /** Returning to the game closes the shown offer. */
    private void closedOnReturn() {
        NativeCalls.clear();
        game.pause().resume();
        assertEquals("[offerDismissed()]", heard().toString());
        assertFalse(OffersController.getInstance().isShowingOffer());
    }

    @Test
    public void tapjoyWall() {
        assertEquals("[prepareComplete(Tapjoy-a, 0)]", prepared("Tapjoy-a", 7).toString());
        assertTrue(OffersController.hasOfferWall("Tapjoy-a"));
        assertTrue(OffersController.showOfferWall("Tapjoy-a"));
        assertEquals(TJPlacement.SHOW_ACTION, nextStarted().getAction());
        closedOnReturn();

        // completing an engagement reaches Tapjoy for the Google store only
        OffersController.completeEngagement("Tapjoy-a");
        assertEquals("[actionComplete engagement-action user 7]", logged("Tapjoy").toString());
        start(ExampleAmazonGame.class, null);
        OffersController.completeEngagement("Tapjoy-a");
        OffersController.completeEngagement("Nobody");
        assertEquals(1, logged("Tapjoy").size());
    }

    @Test
    public void supersonicWall() {
        List<String> heard = prepared("Supersonic", 7);
        assertTrue(heard.isEmpty() || heard.toString().equals("[prepareComplete(Supersonic, 0)]"));
        // ready now, so a second prepare answers at once
        assertEquals("[prepareComplete(Supersonic, 0)]", prepared("Supersonic", 7).toString());
        assertTrue(OffersController.showOfferWall("Supersonic"));
        assertEquals(SupersonicFactory.SHOW_ACTION, nextStarted().getAction());
        NativeCalls.clear();
        SupersonicFactory.close();
        assertEquals("[offerDismissed()]", heard().toString());
        closedOnReturn();
    }

    @Test
    public void supersonicFailsWithoutAUserThenPrepares() {
        SupersonicStrategy fresh = new SupersonicStrategy(game.get(), "supersonic-app-key", "DefaultOfferWall");
        OffersController.getInstance().addStrategy(fresh);
        // preparing all sets no user id, so the wall fails to initialise
        NativeCalls.clear();
        OffersController.prepare(7);
        assertTrue(heard().contains("prepareComplete(Supersonic, 1)"));
        assertFalse(OffersController.hasOfferWall("Supersonic"));
        assertEquals("[prepareComplete(Supersonic, 0)]", prepared("Supersonic", 7).toString());
        assertTrue(OffersController.hasOfferWall("Supersonic"));
    }

    @Test
    public void tapjoyWithoutContentOrConnection() {
        // a request that succeeds with nothing to show counts as a failure
        OffersController.getInstance().addStrategy(new TapjoyStrategy(game.get(), "empty", "tapjoy-sdk-key", "", "none"));
        idle();
        assertEquals("[prepareComplete(Tapjoy-empty, 1)]", prepared("Tapjoy-empty", 7).toString());
        assertFalse(OffersController.hasOfferWall("Tapjoy-empty"));
        assertFalse(OffersController.showOfferWall("Tapjoy-empty"));

        // without a connection nothing is requested and nothing is ready
        OffersController.getInstance().addStrategy(new TapjoyStrategy(game.get(), "nokey", "", "offerwall", "none"));
        idle();
        try {
            assertEquals("[]", prepared("Tapjoy-a", 7).toString());
            assertFalse(OffersController.hasOfferWall("Tapjoy-a"));
        } finally {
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
        assertEquals("[prepareComplete(Nobody, 1)]", prepared("Nobody", 7).toString());
        assertFalse(OffersController.hasOfferWall("Nobody"));
        assertFalse(OffersController.showOfferWall("Nobody"));
        assertFalse(OffersController.getInstance().isShowingOffer());
    }
}
