package com.solletro.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.view.View;

import com.solletro.common.base.R;
import com.solletro.example.ExampleGame;

import org.junit.Test;

public class StartTest extends GameTest {

    @Test
    public void lifecycleReachesTheAdapters() {
        // resume reached the AdMob banner, which prepared its view in the game
        View banner = game.get().findViewById(R.id.adView);
        assertNotNull(banner);

        // stop and destroy reached it too: the next game gets a banner of its own
        start(ExampleGame.class, null);
        View next = game.get().findViewById(R.id.adView);
        assertNotNull(next);
        assertNotSame(banner, next);
    }
}
