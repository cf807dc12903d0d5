package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Vungle's publisher SDK: an ad is playable once it is initialised with an app id
 * that is not empty; playAd starts it, and end(clicked, watchedMillis) is the user finishing it.
 * Events are posted to the main looper.
 */
public class VunglePub {
    /**
     * Every ad here has this fixed 15-second length, unlike Vungle, which reports each video's own
     * duration.
     */
    private static final int VIDEO_MILLIS = 15000;
    private static final VunglePub instance = new VunglePub();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private boolean playable;
    private boolean playing;

    public static VunglePub getInstance() {
        return instance;
    }

    public boolean init(Context context, final String appId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    for (EventListener listener : listeners) {
                        listener.onAdUnavailable("No app id");
                    }
                } else {
                    setPlayable(true);
                }
            }
        });
        return true;
    }

    private void setPlayable(boolean isPlayable) {
        playable = isPlayable;
        for (EventListener listener : listeners) {
            listener.onAdPlayableChanged(isPlayable);
        }
    }

    public void addEventListeners(EventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        if (!playable) {
            return;
        }
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onAdStart();
                }
            }
        });
    }

    public void end(boolean clicked, int watchedMillis) {
        if (!playing) {
            return;
        }
        playing = false;
        for (EventListener listener : listeners) {
            // A view counts as completed only from 15000 watched milliseconds up, so 14999 gives
            // false.
            listener.onVideoView(watchedMillis >= VIDEO_MILLIS, watchedMillis, VIDEO_MILLIS);
            listener.onAdEnd(clicked);
        }
    }
}
