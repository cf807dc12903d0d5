/*
 * Shows an AdMob native express ad sized 280 by 280 in a view that prepare builds once on the UI
 * thread and adds hidden over the activity. The strategy observes an ObservableNode and moves the
 * view to that node's x and y whenever it is notified. Load results set isLoaded and notify
 * NativeAdAdapter with an empty string in both cases, and show and hide only toggle visibility.
 */
package com.solletro.common.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.solletro.common.ObservableNode;
import com.solletro.common.PPActivity;

import java.util.Observable;
import java.util.Observer;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobNativeExpressStrategy extends AbstractAdStrategy implements Observer {

	private String unitId;
	/**
	 * Created in the first prepare and never set back to null, so later prepare calls do nothing.
	 */
	private NativeExpressAdView adView;
	private boolean isLoaded;
	
	public AdmobNativeExpressStrategy(Activity activity, String unitId, int objectId) {
		this.unitId = unitId;
		ObservableNode.observe(objectId, this);
	}

	@Override
	public void update(final Observable observable, Object data) {

		// The observer call carries no activity, so the Cocos2dx context is cast to one to post
		// the move on the UI thread.
		Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				ObservableNode object = (ObservableNode)observable;
				if (adView != null) {
					adView.setX(object.getX());
					adView.setY(object.getY());
				}
			}
		});
	}

	@Override
	public void onResume(Activity activity) {
		if (adView != null) {
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (adView != null) {
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if (adView != null) {
			adView.destroy();
		}
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public void prepare(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {

				if (adView == null) {
					
					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice("6D0F4B7583E485E5192859239061E41F")
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
							.build();
					adView = new NativeExpressAdView(activity);
					adView.setAdUnitId(unitId);
					adView.setAdSize(new AdSize(280, 280));
					// Hidden until show is called.
					adView.setVisibility(View.INVISIBLE);
					adView.bringToFront();
					
	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                		LinearLayout.LayoutParams.WRAP_CONTENT);
	                // Added to the content before loading, so show only has to make it visible.
	                activity.addContentView(adView, params);
	                adView.bringToFront();

					// The load request and the listener setup run in the same UI-thread task.
					adView.loadAd(adRequest);
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							isLoaded = true;
							Log.d("AdMob native ad", " onAdLoaded");
							NativeAdAdapter.getInstance().updateNativeAd("");
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							isLoaded = false;
							Log.e("AdMob native ad", " onAdFailedToLoad, errorCode: " + errorCode);
							// Failure sends the same empty string as success; only isReady tells
							// the two apart.
							NativeAdAdapter.getInstance().updateNativeAd("");
						}
					});
				}

			}
		});

	}
	

	@Override
	public boolean isReady(Activity activity) {
		return isLoaded;
	}

	@Override
	public void show(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					Log.e("AdMob native ad", " setvisible to true");
					adView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void hide(Activity activity) {
		// The outer check skips posting a task when there is no view; the inner one checks again
		// when the task runs.
		if (adView != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (adView != null) {
						adView.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}
	
	/**
	 * Only the Google and Amazon stores have a name. Any other store type returns null.
	 */
	@Override
	public String getName() {
		String name = null;
		switch (PPActivity.getStoreType()) {
		case PPActivity.GOOGLE_STORE:
			name = "AdMobNative-android";
			break;
		case PPActivity.AMAZON_STORE:
			name = "AdMobNative-amazon";
			break;
		}
		return name;
	}

}
