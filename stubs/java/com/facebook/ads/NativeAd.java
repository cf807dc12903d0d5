package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for Audience Network's native ad: loads by the placement rule, and answers nothing once
 * destroyed; its texts name the placement, and its icon is shown as a plain colour (nothing is
 * fetched).
 */
public class NativeAd implements Ad {
    private final String placementId;
    private final AdListener[] listener = new AdListener[1];

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        listener[0] = adListener;
    }

    public void loadAd() {
        Placement.load(this, placementId, listener);
    }

    public String getAdTitle() {
        return "Ad for " + placementId;
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public Image getAdIcon() {
        return new Image();
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setBackgroundColor(image.color);
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }

    public void destroy() {
        listener[0] = null;
    }

    public static class Image {
        private final int color = Color.rgb(0x43, 0xA0, 0x47);
    }
}
