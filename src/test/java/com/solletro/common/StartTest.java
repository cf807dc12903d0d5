package com.solletro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.view.View;
import android.view.ViewGroup;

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

        // a game that stops and starts again holds only its new banner
        game.pause().stop().restart().resume();
        idle();
        ViewGroup content = game.get().findViewById(android.R.id.content);
        int banners = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).findViewById(R.id.adView) != null) {
                banners++;
            }
        }
        assertEquals(1, banners);
    }
}
