package com.solletro.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solletro.common.ads.BannerAdAdapter;
import com.solletro.common.base.R;
import com.solletro.example.ExampleGame;

import org.junit.Test;

public class StartTest extends GameTest {

    @Test
    public void lifecycleReachesTheAdapters() {
        // resume reached the AdMob banner, which prepared its view in the game and loaded it
        View banner = game.get().findViewById(R.id.adView);
        assertNotNull(banner);
        BannerAdAdapter.setBannerAdVisible(true);
        idle();
        assertTrue(heard().contains("bannerAdLoaded()"));
        assertTrue(banner.getParent() instanceof View && ((View) banner.getParent()).getVisibility() == View.VISIBLE);

        // pause, stop and destroy reached it too: the next game gets a banner of its own
        start(ExampleGame.class, null);
        View next = game.get().findViewById(R.id.adView);
        assertNotNull(next);
        assertNotSame(banner, next);
    }
}
