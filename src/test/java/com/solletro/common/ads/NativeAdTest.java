package com.solletro.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.solletro.common.GameTest;
import com.solletro.common.ObservableNode;
import com.solletro.example.ExampleGame;

import org.cocos2dx.cpp.NativeCalls;
import org.junit.Test;

public class NativeAdTest extends GameTest {

    /** The AdMob native advanced view: made once, in the game that first prepared native ads. */
    private static NativeAppInstallAdView advanced;

    private NativeAppInstallAdView advanced() {
        if (advanced == null) {
            NativeAdAdapter.prepareNativeAd();
            idle();
            ViewGroup content = game.get().findViewById(android.R.id.content);
            for (int i = 0; i < content.getChildCount(); i++) {
                View child = content.getChildAt(i);
                // the Audience Network view uses the same layout but binds no headline
                if (child instanceof NativeAppInstallAdView && ((NativeAppInstallAdView) child).getHeadlineView() != null) {
                    advanced = (NativeAppInstallAdView) child;
                }
            }
        }
        return advanced;
    }

    @Test
    public void nativeAdShowsFollowsItsNodeAndHides() {
        View view = advanced();
        NativeCalls.clear();
        NativeAdAdapter.setNativeAdVisible(true);
        assertEquals("[nativeAdLoaded()]", heard().toString());
        assertEquals(View.VISIBLE, view.getVisibility());

        ObservableNode.setPosition(ExampleGame.NATIVE_AD_NODE, 40, 60);
        idle();
        assertEquals(40f, view.getX(), 0f);
        assertEquals(60f, view.getY(), 0f);

        // each load while shown reports the strategy's data: Audience Network sends its texts
        NativeCalls.clear();
        NativeAdAdapter.prepareNativeAd();
        assertTrue(heard().contains(
                "nativeAdLoaded({\"headLineLabel\":\"Ad for fb-native-placement\",\"button\":\"Learn more\"})"));

        NativeAdAdapter.setNativeAdVisible(false);
        idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    private static void config(String json) {
        NativeAdAdapter.setNativeAdConfig(json);
        idle();
    }

    @Test
    public void configSizesAndCentresTheFrameAndItsParts() {
        NativeAppInstallAdView view = advanced();
        View icon = view.getIconView();
        config("{\"size\": {\"frame\": \"{200, 100}\", \"icon\": \"{40, 40}\"},"
                + " \"position\": {\"frame\": \"{160, 250}\", \"icon\": \"{ 100, 230 }\"}}");
        assertEquals(200, view.getLayoutParams().width);
        assertEquals(100, view.getLayoutParams().height);
        // centres: the frame's corner is its centre less half its size, a part's is relative to the frame
        assertEquals(60f, view.getX(), 0f);
        assertEquals(200f, view.getY(), 0f);
        assertEquals(40, icon.getLayoutParams().width);
        assertEquals(20f, icon.getX(), 0f);
        assertEquals(10f, icon.getY(), 0f);

        // JSON that does not parse hands null on: nothing changes
        config("{size");
        assertEquals(200, view.getLayoutParams().width);
        // a size that is not a number is skipped; one without two parts is zero
        config("{\"size\": {\"frame\": \"{wide, 100}\"}}");
        assertEquals(200, view.getLayoutParams().width);
        config("{\"size\": {\"frame\": \"{150}\"}}");
        assertEquals(0, view.getLayoutParams().width);
        // a section that is not an object stops the config without harm
        config("{\"size\": \"big\", \"position\": {\"frame\": \"{0, 0}\"}}");
        assertEquals(60f, view.getX(), 0f);
    }

    @Test
    public void preparedAdsWaitForShow() {
        AdmobNativeExpressStrategy express = new AdmobNativeExpressStrategy(game.get(), "ca-app-pub-0000000000000000/4444444444", ExampleGame.NATIVE_AD_NODE);
        express.prepare(game.get());
        idle();
        ViewGroup content = game.get().findViewById(android.R.id.content);
        View view = content.getChildAt(content.getChildCount() - 1);
        assertTrue(view instanceof NativeExpressAdView);
        assertEquals(View.INVISIBLE, view.getVisibility());
        express.show(game.get());
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());

        new AdmobNativeAdvancedStrategy(game.get(), "ca-app-pub-0000000000000000/5555555555", ExampleGame.NATIVE_AD_NODE).prepare(game.get());
        idle();
        view = content.getChildAt(content.getChildCount() - 1);
        assertTrue(view instanceof NativeAppInstallAdView);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void aFailedLoadReportsUnloaded() {
        // a strategy whose placement is missing: its load fails, and the selection finds it not ready
        final FacebookNativeStrategy failing = new FacebookNativeStrategy(game.get(), "", ExampleGame.NATIVE_AD_NODE);
        NativeAdAdapter.getInstance().init(BannerAdTest.always(failing));
        try {
            NativeCalls.clear();
            NativeAdAdapter.setNativeAdVisible(true);
            failing.prepare(game.get());
            assertEquals("[nativeAdUnloaded(), nativeAdUnloaded()]", heard().toString());
        } finally {
            NativeAdAdapter.setNativeAdVisible(false);
            NativeAdAdapter.getInstance().init(ExampleGame.byReadiness());
        }
    }
}
