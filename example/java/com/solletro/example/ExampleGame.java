/*
 * Registers the game's ad, offer, billing, analytics, notification, FAQ and Facebook services on
 * their process-wide singletons. This happens only on the first onCreate in the process. The
 * banner and native adapters are each given the readiness builder before any strategy is added,
 * and both read their weights from the same private "ad_weights" preferences. Full-screen and
 * offer strategies are added without weights. byReadiness is public and static, so it can build
 * the same first-ready selection outside this class.
 */
package com.solletro.example;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solletro.common.FaqAdapter;
import com.solletro.common.PPActivity;
import com.solletro.common.ads.AdColonyStrategy;
import com.solletro.common.ads.AdStrategy;
import com.solletro.common.ads.AdmobBannerStrategy;
import com.solletro.common.ads.AdmobInterstitialStrategy;
import com.solletro.common.ads.AdmobNativeAdvancedStrategy;
import com.solletro.common.ads.AdmobNativeExpressStrategy;
import com.solletro.common.ads.AmazonBannerStrategy;
import com.solletro.common.ads.AmazonInterstitialStrategy;
import com.solletro.common.ads.BannerAdAdapter;
import com.solletro.common.ads.ChartboostStrategy;
import com.solletro.common.ads.FacebookAudienceNetworkStrategy;
import com.solletro.common.ads.FacebookNativeStrategy;
import com.solletro.common.ads.FullScreenAdAdapter;
import com.solletro.common.ads.LeadboltStrategy;
import com.solletro.common.ads.NativeAdAdapter;
import com.solletro.common.ads.PriorityStrategy;
import com.solletro.common.ads.VungleStrategy;
import com.solletro.common.analytics.AnalyticsAdapter;
import com.solletro.common.analytics.FirebaseAnalyticsStrategy;
import com.solletro.common.base.R;
import com.solletro.common.billing.GooglePurchaseObserver;
import com.solletro.common.billing.PurchaseAdapter;
import com.solletro.common.offers.OffersController;
import com.solletro.common.offers.SupersonicStrategy;
import com.solletro.common.offers.TapjoyStrategy;
import com.solletro.common.web.FacebookAdapter;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The example game: creates every adapter and strategy with plain ids and keys. The adapters are
 * process-wide singletons, so they are set up once per process, by the first game created.
 */
public class ExampleGame extends PPActivity {

    /** The id of the scene node that the native ads follow. */
    public static final int NATIVE_AD_NODE = 1;

    /**
     * Static, so the flag lasts as long as the process, not the activity. A later create after a
     * configuration change skips setUp. Because the flag is set before setUp runs, a setUp that
     * throws is not retried in this process.
     */
    private static boolean isSetUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isSetUp) {
            isSetUp = true;
            setUp();
        }
    }

    /**
     * Passes this activity to every strategy and adapter as their context, so the activity created
     * first in the process is the one they receive.
     */
    private void setUp() {
        FullScreenAdAdapter fullScreen = FullScreenAdAdapter.getInstance();
        fullScreen.addStrategy(new AdColonyStrategy(this, "version:1.0,store:google", "app-adcolony", "zone-adcolony"));
        fullScreen.addStrategy(new AdmobInterstitialStrategy(this, "interstitial", "ca-app-pub-0000000000000000/1111111111"));
        fullScreen.addStrategy(new AmazonInterstitialStrategy(this, "amazon-app-key"));
        fullScreen.addStrategy(new ChartboostStrategy(this, "chartboost-app-id", "chartboost-signature"));
        fullScreen.addStrategy(new FacebookAudienceNetworkStrategy(this, "fb-interstitial-placement"));
        fullScreen.addStrategy(new LeadboltStrategy(this, "inapp", "leadbolt-app-id"));
        fullScreen.addStrategy(new VungleStrategy(this, "vungle-app-id"));

        // One preferences file holds the weights for both the banner and the native strategies,
        // passed with each addStrategy call.
        SharedPreferences weights = getSharedPreferences("ad_weights", MODE_PRIVATE);

        BannerAdAdapter banner = BannerAdAdapter.getInstance();
        // init gets the builder before any banner strategy is added; the native adapter below
        // keeps the same order.
        banner.init(byReadiness());
        banner.addStrategy(new AdmobBannerStrategy(this, R.id.adView, R.layout.admob_banner_ad), weights);
        banner.addStrategy(new AmazonBannerStrategy(this, "amazon-app-key"), weights);

        NativeAdAdapter nativeAds = NativeAdAdapter.getInstance();
        nativeAds.init(byReadiness());
        // All three native strategies get NATIVE_AD_NODE, so each follows the same scene node.
        nativeAds.addStrategy(new AdmobNativeAdvancedStrategy(this, "ca-app-pub-0000000000000000/2222222222", NATIVE_AD_NODE), weights);
        nativeAds.addStrategy(new AdmobNativeExpressStrategy(this, "ca-app-pub-0000000000000000/3333333333", NATIVE_AD_NODE), weights);
        nativeAds.addStrategy(new FacebookNativeStrategy(this, "fb-native-placement", NATIVE_AD_NODE), weights);

        OffersController offers = OffersController.getInstance();
        offers.addStrategy(new SupersonicStrategy(this, "supersonic-app-key", "DefaultOfferWall"));
        offers.addStrategy(new TapjoyStrategy(this, "a", "tapjoy-sdk-key", "offerwall", "engagement-action"));

        // PurchaseAdapter.init stores the Google observer and at once calls its init with this
        // activity, so the observer is ready before the C++ side calls through PurchaseAdapter.
        PurchaseAdapter.getInstance().init(this, GooglePurchaseObserver.getInstance());

        // AnalyticsAdapter forwards lifecycle calls, events and properties to this strategy from
        // now on.
        AnalyticsAdapter.getInstance().addStrategy(new FirebaseAnalyticsStrategy(this));

        // The adapter's constructor makes itself the shared instance, and it is built before the
        // receiver. The receiver's setNotificationAdapter therefore finds this adapter through
        // NotificationAdapter.getInstance.
        new ExampleNotificationAdapter().init(new ExampleNotificationReceiver());

        // An empty API key here is logged under the Helpshift tag rather than thrown, as FaqTest
        // checks.
        FaqAdapter.getInstance().init(this, "helpshift-api-key", "example.helpshift.com", "helpshift-app-id",
                android.R.drawable.ic_dialog_info);

        FacebookAdapter.init(this, "facebook-app-id");
    }

    /** Selects the first strategy in list order that is ready in the current game. */
    public static PriorityStrategy.Builder<AdStrategy> byReadiness() {
        return new PriorityStrategy.Builder<AdStrategy>(new PriorityStrategy.Filter<AdStrategy>() {
            @Override
            public boolean isValid(AdStrategy strategy) {
                // Readiness is checked against the Cocos2dx context at selection time, not the
                // activity that built the builder. The cast throws ClassCastException if that
                // context is not an Activity.
                return strategy.isReady((Activity) Cocos2dxActivity.getContext());
            }
        });
    }

    @Override
    public String getProjectId() {
        return "123456789012";
    }
}
