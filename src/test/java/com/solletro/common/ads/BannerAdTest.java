/*
 * Tests of BannerAdAdapter, the shared adapter that picks a banner strategy through a
 * SelectionStrategy built from its weighted list, then shows or hides it as the native side asks.
 * Some tests use the game's own strategies, with AdMob ahead of Amazon. Others swap in the test's
 * Fixed strategies through init and then put ExampleGame.byReadiness() back, because the adapter
 * outlives a single test. View visibility is checked after idle().
 */
package com.solletro.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.amazon.device.ads.AdRegistration;
import com.solletro.common.GameTest;
import com.solletro.common.base.R;
import com.solletro.example.ExampleGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.NativeCalls;
import org.junit.Test;

public class BannerAdTest extends GameTest {

    /** A strategy of the test's own, ready as the test says, counting the resumes it hears. */
    static class Fixed extends AbstractAdStrategy {
        final String name;
        /**
         * Not final, so a test can flip it and change what isReady reports partway through.
         */
        boolean ready;
        /**
         * Counted in onResume, so a test can see that a strategy outside the selection still gets
         * lifecycle calls.
         */
        int resumes;
        /**
         * Counted in show, so a test can tell whether a banner was shown and how often.
         */
        int shows;

        Fixed(String name, boolean ready) {
            this.name = name;
            this.ready = ready;
        }

        @Override
        public void onResume(Activity activity) {
            resumes++;
        }

        @Override
        public void prepare(Activity activity) {
        }

        @Override
        public boolean isReady(Activity activity) {
            return ready;
        }

        @Override
        public void show(Activity activity) {
            shows++;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /** A selection that always picks this strategy, ready or not. */
    static SelectionStrategyBuilder<AdStrategy> always(final AdStrategy strategy) {
        return new SelectionStrategyBuilder<AdStrategy>() {
            @Override
            public SelectionStrategy<AdStrategy> build(List<AdStrategy> objects) {
                return new SelectionStrategy<AdStrategy>() {
                    @Override
                    public AdStrategy select() {
                        return strategy;
                    }
                };
            }
        };
    }

    @Test
    public void bannerShowsTheFirstReadyStrategyAndHides() {
        // Hidden first and cleared after idle(), so the check sees only the calls made by showing.
        BannerAdAdapter.setBannerAdVisible(false);
        BannerAdAdapter.prepareBannerAd();
        idle();
        NativeCalls.clear();
        BannerAdAdapter.setBannerAdVisible(true);
        assertTrue(heard().contains("bannerAdLoaded()"));
        // AdMob comes first in the list and has loaded, so its banner shows
        View admob = (View) game.get().findViewById(R.id.adView).getParent();
        // The adapter toggles the visibility of the adView's parent container.
        assertEquals(View.VISIBLE, admob.getVisibility());

        BannerAdAdapter.setBannerAdVisible(false);
        idle();
        assertEquals(View.INVISIBLE, admob.getVisibility());
    }

    @Test
    public void aBannerSelectedBeforeItIsReadyShowsOnceItLoads() {
        final Fixed loading = new Fixed("Loading", false);
        // init replaces the selection on the shared adapter, and finally puts the game's own
        // selection back.
        BannerAdAdapter.getInstance().init(always(loading));
        try {
            BannerAdAdapter.setBannerAdVisible(true);
            // The strategy becomes ready after it was selected, and updateBannerAd is the call
            // that picks this up.
            loading.ready = true;
            NativeCalls.clear();
            BannerAdAdapter.getInstance().updateBannerAd();
            assertEquals("[bannerAdLoaded()]", heard().toString());
            assertEquals(1, loading.shows);
        } finally {
            BannerAdAdapter.setBannerAdVisible(false);
            BannerAdAdapter.getInstance().init(ExampleGame.byReadiness());
        }
    }

    @Test
    public void amazonBannerLoadsAgainAfterAnInterstitialAndAFailedLoadUnloadsIt() {
        // AdMob hidden, so not ready: Amazon is the next in the list
        BannerAdAdapter.setBannerAdVisible(false);
        BannerAdAdapter.prepareBannerAd();
        BannerAdAdapter.setBannerAdVisible(true);
        idle();
        BannerAdAdapter.setBannerAdVisible(false);
        BannerAdAdapter.setBannerAdVisible(true);
        idle();

        // the Amazon interstitial makes the banner load again on its next show; that load fails
        assertTrue(FullScreenAdAdapter.show("AmazonInterstitial"));
        idle();
        game.pause().resume();
        // An empty app key makes the next Amazon banner load fail, and finally restores the key
        // for later tests.
        AdRegistration.setAppKey("");
        try {
            NativeCalls.clear();
            BannerAdAdapter.setBannerAdVisible(true);
            List<String> heard = heard();
            // Only the last native call is checked, and the failed load ends with the banner
            // reported unloaded.
            assertEquals("bannerAdUnloaded()", heard.get(heard.size() - 1));
            org.junit.Assert.assertFalse(AmazonBannerStrategy.getInstance().isReady(game.get()));
        } finally {
            AdRegistration.setAppKey("amazon-app-key");
        }
        // prepare makes it ready again
        BannerAdAdapter.prepareBannerAd();
        assertTrue(AmazonBannerStrategy.getInstance().isReady(game.get()));
    }

    @Test
    public void selectionTakesTheFirstValidInListOrderAndWeightsRepeat() {
        Fixed notReady = new Fixed("a", false);
        Fixed ready = new Fixed("b", true);
        Fixed alsoReady = new Fixed("c", true);
        List<AdStrategy> list = new ArrayList<AdStrategy>(Arrays.asList(notReady, ready, alsoReady));
        // byReadiness keeps the list it is given and picks the first strategy that reports ready.
        SelectionStrategy<AdStrategy> selection = ExampleGame.byReadiness().build(list);
        // a is not ready, and b wins over c by coming earlier in the list.
        assertSame(ready, selection.select());
        ready.ready = false;
        alsoReady.ready = false;
        // With nothing ready, select returns null rather than any strategy.
        assertNull(selection.select());
        // the list is kept, so what is added later is seen
        list.add(0, new Fixed("d", true));
        assertSame(list.get(0), selection.select());

        // the adapter's list holds each strategy as often as its weight, "<name>-b" in preferences
        final List<List<AdStrategy>> built = new ArrayList<List<AdStrategy>>();
        BannerAdAdapter.getInstance().init(new SelectionStrategyBuilder<AdStrategy>() {
            @Override
            public SelectionStrategy<AdStrategy> build(List<AdStrategy> objects) {
                // Each list handed to build is recorded, so the entries for each strategy can be
                // counted.
                built.add(objects);
                return ExampleGame.byReadiness().build(objects);
            }
        });
        SharedPreferences weights = game.get().getSharedPreferences("test_weights", Context.MODE_PRIVATE);
        // Keys are the strategy name plus -b, and commit writes them before addStrategy reads
        // them.
        weights.edit().putInt("Thrice-b", 3).putInt("Never-b", 0).commit();
        Fixed thrice = new Fixed("Thrice", false);
        Fixed never = new Fixed("Never", true);
        BannerAdAdapter.getInstance().addStrategy(thrice, weights);
        BannerAdAdapter.getInstance().addStrategy(never, weights);
        never.ready = false;
        // Weight 3 gives three entries and weight 0 gives none, whether or not the strategy is
        // ready.
        assertEquals(3, Collections.frequency(built.get(0), thrice));
        assertEquals(0, Collections.frequency(built.get(0), never));
        // a strategy left out of the selection still hears the lifecycle
        game.pause().resume();
        assertEquals(1, never.resumes);
        // Puts the game's readiness selection back on the shared adapter.
        BannerAdAdapter.getInstance().init(ExampleGame.byReadiness());
    }
}
