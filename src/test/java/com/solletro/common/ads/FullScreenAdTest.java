/*
 * Tests of FullScreenAdAdapter across its ad networks, each addressed by a code string such as
 * AdColony or ChartBoost. The usual path runs prepared, which expects exactly one prepareSuccess
 * call, then shown, then closedOnReturn, where pausing and resuming the game stands for returning
 * from the ad. Clicks and closes are driven through the network SDK classes the tests call. Their
 * Firebase events are read back through events(), in the form event() builds. The last test covers
 * codes that fail to prepare or show.
 */
package com.solletro.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.apptracker.android.track.AppTracker;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solletro.common.GameTest;
import com.solletro.common.base.R;
import com.vungle.publisher.VunglePub;
import com.solletro.example.ExampleAmazonGame;

import java.util.List;

import org.cocos2dx.cpp.NativeCalls;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FullScreenAdTest extends GameTest {

    /** Prepares the network's ad as the C++ side would. */
    private static void prepared(String code) {
        // Cleared first, so the string match below requires this prepare to make exactly one call.
        NativeCalls.clear();
        FullScreenAdAdapter.prepare(code);
        assertEquals("[prepareSuccess(" + code + ")]", heard().toString());
        assertTrue(FullScreenAdAdapter.hasAd(code));
    }

    private static void shown(String code) {
        assertTrue(FullScreenAdAdapter.show(code));
        // The show takes effect only after idle(), so the showing flag is checked after it.
        idle();
        assertTrue(FullScreenAdAdapter.getInstance().isShowingAd());
    }

    /** Returning to the game reports the ad closed and clears it. */
    private void closedOnReturn() {
        NativeCalls.clear();
        // Pausing and resuming stands for the player coming back from the ad.
        game.pause().resume();
        assertTrue(heard().contains("fullScreenAdClosed()"));
        assertFalse(FullScreenAdAdapter.getInstance().isShowingAd());
    }

    private static List<String> events() {
        // Returns the lines recorded under Firebase Analytics' log tag.
        return logged(FirebaseAnalytics.TAG);
    }

    private static String event(String name) {
        // Builds the logged line for a viewed_screens event whose screen name is the given event
        // name.
        return "event viewed_screens screen_name=" + name;
    }

    @Test
    public void adColony() {
        prepared("AdColony");
        shown("AdColony");
        // played once per prepare
        assertFalse(FullScreenAdAdapter.hasAd("AdColony"));
        closedOnReturn();
    }

    @Test
    public void admobInterstitial() {
        prepared("AdMob-interstitial");
        shown("AdMob-interstitial");
        // shown once per load
        assertFalse(FullScreenAdAdapter.hasAd("AdMob-interstitial"));
        // Click and close go through the SDK's interstitial listener, and each is logged as an
        // admob event.
        InterstitialAd.click();
        InterstitialAd.close();
        assertTrue(events().contains(event("admob_clicked")));
        assertTrue(events().contains(event("admob_closed")));
        closedOnReturn();
    }

    @Test
    public void amazonInterstitialInItsCountries() {
        ShadowTelephonyManagerHolder.sim("jp");
        // A Japanese SIM gets no Amazon ad and a German one does, and hasAd needs no prepare call
        // first.
        assertFalse(FullScreenAdAdapter.hasAd("AmazonInterstitial"));
        ShadowTelephonyManagerHolder.sim("de");
        assertTrue(FullScreenAdAdapter.hasAd("AmazonInterstitial"));

        NativeCalls.clear();
        shown("AmazonInterstitial");
        // Showing without a separate prepare still produces a prepareSuccess call.
        assertTrue(heard().contains("prepareSuccess(AmazonInterstitial)"));
        View ad = game.get().findViewById(R.id.closeButton);
        // The close button's parent is the ad's container.
        assertEquals(View.VISIBLE, ((View) ad.getParent()).getVisibility());

        // back closes it, and so does its close button
        NativeCalls.clear();
        // While the ad is up, isBackHandled returns true and closes it.
        assertTrue(FullScreenAdAdapter.getInstance().isBackHandled(game.get()));
        assertTrue(heard().contains("fullScreenAdClosed()"));
        assertEquals(View.INVISIBLE, ((View) ad.getParent()).getVisibility());
        shown("AmazonInterstitial");
        NativeCalls.clear();
        ad.performClick();
        assertTrue(heard().contains("fullScreenAdClosed()"));
    }

    @Test
    public void chartboost() {
        prepared("ChartBoost");
        shown("ChartBoost");
        NativeCalls.clear();
        // the back key goes to the shown ad first, and closes it
        game.get().onBackPressed();
        assertTrue(heard().contains("fullScreenAdClosed()"));
        assertTrue(events().contains(event("chartboost_closed")));
        // The ad used the back key, so the activity does not finish.
        assertFalse(game.get().isFinishing());

        prepared("ChartBoost");
        shown("ChartBoost");
        Chartboost.click();
        assertTrue(events().contains(event("chartboost_clicked")));
        closedOnReturn();
        // with no ad shown, back is the game's own
        game.get().onBackPressed();
        assertTrue(game.get().isFinishing());

        // more apps only for the Amazon store
        assertFalse(FullScreenAdAdapter.showMoreApps("ChartBoost"));
        start(ExampleAmazonGame.class, null);
        idle();
        // On the Amazon store the Chartboost more-apps page shows, and Chartboost then takes the
        // back key.
        assertTrue(FullScreenAdAdapter.showMoreApps("ChartBoost"));
        idle();
        assertTrue(Chartboost.onBackPressed());
    }

    @Test
    public void audienceNetwork() {
        prepared("FBInterstitial");
        shown("FBInterstitial");
        assertFalse(FullScreenAdAdapter.hasAd("FBInterstitial"));
        // no new load until the shown ad is dismissed
        FullScreenAdAdapter.prepare("FBInterstitial");
        idle();
        assertFalse(FullScreenAdAdapter.hasAd("FBInterstitial"));
        // Dismissing the shown ad is what lets prepare load a new one.
        com.facebook.ads.InterstitialAd.dismiss();
        prepared("FBInterstitial");
        closedOnReturn();
    }

    @Test
    public void leadbolt() {
        prepared("Leadbolt-inapp");
        shown("Leadbolt-inapp");
        AppTracker.close();
        assertTrue(events().contains(event("leadbolt_closed")));
        closedOnReturn();

        prepared("Leadbolt-inapp");
        shown("Leadbolt-inapp");
        AppTracker.click();
        assertTrue(events().contains(event("leadbolt_clicked")));
    }

    @Test
    public void vungle() {
        // playable once the SDK has started, so there is nothing to prepare
        assertTrue(FullScreenAdAdapter.hasAd("Vungle"));
        shown("Vungle");
        // An end call with false is logged as a completed video and a close.
        VunglePub.getInstance().end(false, 15000);
        assertTrue(events().contains(event("vungle_video_completed")));
        assertTrue(events().contains(event("vungle_closed")));
        closedOnReturn();

        shown("Vungle");
        // The same end call with true is logged as a click.
        VunglePub.getInstance().end(true, 3000);
        assertTrue(events().contains(event("vungle_clicked")));
    }

    @Test
    public void failures() {
        // an unknown code fails at once, has no ad and does not show
        NativeCalls.clear();
        FullScreenAdAdapter.prepare("Nobody");
        // An unknown code fails at once, so prepareFailed is present straight after the call.
        assertEquals("[prepareFailed(Nobody)]", NativeCalls.all().toString());
        assertFalse(FullScreenAdAdapter.hasAd("Nobody"));
        assertFalse(FullScreenAdAdapter.show("Nobody"));

        // a load without a unit id fails through the SDK's callback, and the ad does not show
        FullScreenAdAdapter.getInstance().addStrategy(new AdmobInterstitialStrategy(game.get(), "no-unit", ""));
        NativeCalls.clear();
        FullScreenAdAdapter.prepare("AdMob-no-unit");
        assertEquals("[prepareFailed(AdMob-no-unit)]", heard().toString());
        assertFalse(FullScreenAdAdapter.show("AdMob-no-unit"));
        assertFalse(FullScreenAdAdapter.getInstance().isShowingAd());
    }

    /** The device's SIM country. */
    private static final class ShadowTelephonyManagerHolder {
        /**
         * Sets the SIM country on the shadow of the application's telephony service, which the
         * Amazon test above depends on.
         */
        static void sim(String country) {
            TelephonyManager manager = (TelephonyManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(manager).setSimCountryIso(country);
        }
    }
}
