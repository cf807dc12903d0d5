package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the AdMob SDK's app-install ad view: holds the views the ad's parts go in. */
public class NativeAppInstallAdView extends FrameLayout {
    private View headlineView;
    private View iconView;
    private View callToActionView;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    /**
     * Empty in this stub, while the real view registers the ad here to track its impressions and
     * clicks.
     */
    public void setNativeAd(NativeAppInstallAd nativeAd) {
    }

    public void destroy() {
    }
}
