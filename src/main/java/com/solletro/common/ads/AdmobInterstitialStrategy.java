/*
 * Loads and shows an AdMob interstitial named "AdMob-" plus a suffix. prepare creates the
 * InterstitialAd once on the UI thread and requests an ad each time. The listener reports success
 * or failure to FullScreenAdAdapter and sets hasLoaded, which show clears, so each shown ad needs
 * a new prepare. Close and click events are logged to AnalyticsAdapter.
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solletro.common.analytics.AnalyticsAdapter;

public class AdmobInterstitialStrategy extends AbstractAdStrategy {

	private InterstitialAd admobInterstitialAd;
	private AdListener listener = new AdListener() {
		public void onAdLoaded() {
			// getName is read on each callback; a suffix "x" reports as "AdMob-x".
			FullScreenAdAdapter.prepareSuccess(getName());
			hasLoaded = true;
		}

		public void onAdFailedToLoad(int errorCode) {
			FullScreenAdAdapter.prepareFailed(getName());
			hasLoaded = false;
		}

		public void onAdOpened() {
		}

		public void onAdClosed() {
			AnalyticsAdapter.log(AD_CLOSED_EVENT);
		}

		public void onAdLeftApplication() {
			AnalyticsAdapter.log(AD_CLICKED_EVENT);
		}
	};

	private boolean hasLoaded = false;
	private String id, suffix;
	private static String AD_CLOSED_EVENT = "admob_closed";
	private static String AD_CLICKED_EVENT = "admob_clicked";

	public AdmobInterstitialStrategy(Activity activity, String suffix, String id) {
		this.suffix = suffix;
		this.id = id;
	}

	@Override
	public void prepare(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The ad object and its listener are set up once, and every later prepare reuses
				// them.
				if (AdmobInterstitialStrategy.this.admobInterstitialAd == null) {
					AdmobInterstitialStrategy.this.admobInterstitialAd = new InterstitialAd(activity);
					AdmobInterstitialStrategy.this.admobInterstitialAd.setAdListener(listener);
					AdmobInterstitialStrategy.this.admobInterstitialAd.setAdUnitId(id);
				}

				// A new request is built on every prepare, while the ad object is reused.
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("6D0F4B7583E485E5192859239061E41F")
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.build();
				admobInterstitialAd.loadAd(adRequest);
			}
		});

	}

	@Override
	public boolean isReady(Activity activity) {
		return this.hasLoaded;
	}

	@Override
	public void show(Activity activity) {
		admobInterstitialAd.show();
		// Marked as used so that isReady is false until the next load completes.
		hasLoaded = false;
	}

	@Override
	public String getName() {
		return "AdMob-" + this.suffix;
	}

}
