package com.tapjoy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tapjoy's placement: a request fails while Tapjoy is not connected; otherwise it
 * succeeds, with content when the placement has a name (an unnamed one has none). Shown content
 * opens its screen (an Intent with SHOW_ACTION). Answers are posted to the main looper.
 */
public class TJPlacement {
    public static final String SHOW_ACTION = "com.tapjoy.PLACEMENT";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentAvailable;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.context = context;
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError());
                    return;
                }
                contentAvailable = name != null && !name.isEmpty();
                listener.onRequestSuccess(TJPlacement.this);
                if (contentAvailable) {
                    listener.onContentReady(TJPlacement.this);
                }
            }
        });
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public void showContent() {
        if (contentAvailable) {
            contentAvailable = false;
            Context over = Tapjoy.getActivity() != null ? Tapjoy.getActivity() : context;
            over.startActivity(new Intent(SHOW_ACTION).putExtra("placement", name));
            listener.onContentShow(this);
        }
    }
}
