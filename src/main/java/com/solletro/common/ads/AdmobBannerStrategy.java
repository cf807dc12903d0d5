/*
 * Shows an AdMob banner inflated from a layout resource and laid over the activity content.
 * prepare inflates the layout once, hidden, and wires a listener that records load state in
 * isLoaded and asks BannerAdAdapter to update; it then requests an ad. show and hide only toggle
 * visibility. onStop and onDestroy destroy the AdView and clear bannerAd, and onResume then goes
 * back through BannerAdAdapter to prepare again.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solletro.common.PPActivity;

public class AdmobBannerStrategy extends AbstractAdStrategy {

	private LinearLayout bannerAd;
	private boolean isLoaded;
	/**
	 * adViewId is the AdView's id inside the layout; bannerAdId is the layout resource that
	 * prepare inflates.
	 */
	private int adViewId, bannerAdId;
	
	public AdmobBannerStrategy(Activity activity, int adViewId, int bannerAdId) {
		this.adViewId = adViewId;
		this.bannerAdId = bannerAdId;
	}
	
	@Override
	public void onResume(Activity activity) {
		if (bannerAd != null) {
			AdView adView = (AdView)bannerAd.findViewById(this.adViewId);
			adView.resume();
		}
		else
		{
			// With no layout yet, or after onStop or onDestroy cleared it, the adapter is asked to
			// prepare again instead of resuming a view.
			BannerAdAdapter.prepareBannerAd();
			BannerAdAdapter.getInstance().updateBannerAd();
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (bannerAd != null) {
			AdView adView = (AdView)bannerAd.findViewById(this.adViewId);
			adView.pause();
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if (bannerAd != null) {
			AdView adView = (AdView)bannerAd.findViewById(this.adViewId);
			adView.destroy();
			bannerAd = null;
		}
	}

	@Override
	public void onStop(Activity activity) {
		if (bannerAd != null) {
			AdView adView = (AdView)bannerAd.findViewById(this.adViewId);
			adView.destroy();
			// The activity lives on, so its destroyed layout is taken out of the content.
			((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
			// Cleared so that isReady reports false until a new load succeeds.
			this.isLoaded = false;
			bannerAd = null;
		}
	}

	@Override
	public void prepare(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				
				// Inflation and listener wiring happen once; later prepare calls reuse the view
				// and only send a new request.
				if (bannerAd == null) {
					bannerAd = (LinearLayout) LayoutInflater.from(activity).inflate(bannerAdId, null);
					bannerAd.setVisibility(View.INVISIBLE);
					// The layout gets a parent here, so show re-adds it only after onStop has
					// removed it.
					activity.addContentView(bannerAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					AdView adView = (AdView)bannerAd.findViewById(adViewId);
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							isLoaded = true;
							BannerAdAdapter.getInstance().updateBannerAd();
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							isLoaded = false;
							BannerAdAdapter.getInstance().updateBannerAd();
						}
					});
				}
				
				AdRequest adRequest = new AdRequest.Builder().build();
				AdView adView = (AdView)bannerAd.findViewById(adViewId);
				adView.loadAd(adRequest);
				
			}
		});
		
	}

	@Override
	public boolean isReady(Activity activity) {
		return isLoaded;
	}

	@Override
	public void show(final Activity activity) {
		System.out.println("showing");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (bannerAd != null) {
					// After onStop the layout has been removed from the content and bannerAd
					// cleared, so this branch covers a layout that still exists but has no parent.
					if(bannerAd.getParent() == null) {
						activity.addContentView(bannerAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					}
					bannerAd.setHorizontalGravity(Gravity.CENTER);
					bannerAd.setVerticalGravity(Gravity.BOTTOM);
					bannerAd.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void hide(Activity activity) {
		// The outer check skips posting a task when there is no layout; the inner one checks again
		// when the task runs.
		if (bannerAd != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (bannerAd != null) {
						bannerAd.setVisibility(View.INVISIBLE);
						// Hiding also clears the loaded flag, so isReady stays false until the
						// next onAdLoaded.
						isLoaded = false;
					}
				}
			});
		}

	}

	@Override
	public String getName() {
		// Only the Google and Amazon stores have a name. Any other store type returns null.
		String name = null;
		switch(PPActivity.getStoreType()) {
		case PPActivity.GOOGLE_STORE:
			name = "AdMobBanner-android";
			break;
		case PPActivity.AMAZON_STORE:
			name = "AdMobBanner-amazon";
			break;
		}
		return name;
	}

}
