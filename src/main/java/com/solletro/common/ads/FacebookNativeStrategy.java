/*
 * Shows a Facebook Audience Network native ad as a view laid over the activity's content, and
 * reports its state to NativeAdAdapter. prepare replaces the NativeAd and starts a load.
 * onAdLoaded inflates the shared adView once, fills it, applies the stored layout config, marks
 * the strategy loaded and then passes title and call-to-action JSON to
 * NativeAdAdapter.updateNativeAd. show and hide only toggle the view's visibility, setConfig
 * stores size and position data, and update moves the view when the observed ObservableNode
 * changes. View work is posted to the UI thread, so the fields are shared between that thread and
 * the caller's thread.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.solletro.common.ObservableNode;
import com.solletro.common.PPActivity;
import com.solletro.common.base.R;

import java.util.Observable;
import java.util.Observer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class FacebookNativeStrategy extends AbstractAdStrategy implements
		Observer {

	/**
	 * Placement passed to every NativeAd created in prepare.
	 */
	private String placementId;
	private NativeAd nativeAd;
	/**
	 * Set only in onAdLoaded after the view is filled. prepare clears it, so isReady is false
	 * while a reload is in flight.
	 */
	private boolean isLoaded;
	/**
	 * Inflated on the first successful load and kept across later loads. It is null until then,
	 * which is why show, hide and update check it.
	 */
	private View adView;
	/**
	 * Last JSON passed to setConfig, with optional "size" and "position" objects. It is applied
	 * again on each load.
	 */
	private JSONObject config;

	public FacebookNativeStrategy(Activity activity, String placementId, int monitorNodeId) {
		this.placementId = placementId;
		// Registers for changes of the node with this id, so update follows its coordinates.
		ObservableNode.observe(monitorNodeId, this);
	}
	
	/**
	 * Moves the ad view to the observed node's coordinates. The move is posted to the UI thread,
	 * and nothing moves before the first load creates the view.
	 */
	@Override
    public void update(final Observable observable, Object data) {
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ObservableNode object = (ObservableNode) observable;
				if (adView != null) {
					adView.setX(object.getX());
					adView.setY(object.getY());
				}
			}
		});
    }

	@Override
	public void prepare(final Activity activity) {
		isLoaded = false;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// adView is reused across loads, so the previous ad releases it and is destroyed
				// before it is replaced.
				if (nativeAd != null) {
					nativeAd.unregisterView();
					nativeAd.destroy();
				}
				nativeAd = new NativeAd(activity, placementId);
				isLoaded = false;
				nativeAd.setAdListener(new AdListener() {

					// Reports the failure to NativeAdAdapter as {"error": message}. isLoaded stays
					// false, so if this strategy is selected the adapter reports nativeAdUnloaded.
					@Override
					public void onError(Ad ad, AdError error) {
						Log.e("Facebook native ad", "Error" + error.getErrorMessage());
						JSONObject errorData = new JSONObject();
						try {
							errorData.put("error", error.getErrorMessage());
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
						NativeAdAdapter.getInstance().updateNativeAd(
								errorData.toString());
					}

					@Override
					public void onAdLoaded(Ad ad) {
						// Callbacks from an ad that prepare has since replaced are ignored, so a
						// stale load cannot fill the view.
						if (nativeAd == null) {
							return;
						}
						if (nativeAd != ad) {
							return;
						}

						if (adView == null){
							adView = activity.getLayoutInflater().inflate(
									R.layout.native_ad, null);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							activity.addContentView(adView, layoutParams);
						}

						// Kept invisible until show. NativeAdAdapter.updateNativeAd decides
						// whether to show it.
						adView.setVisibility(View.INVISIBLE);
						populateAdView();
						applyConfig();

						// Set only once the view is filled and configured, because updateNativeAd
						// checks isReady right after this.
						isLoaded = true;

						NativeAdAdapter.getInstance().updateNativeAd(
								adDataToJsonString(nativeAd));

					}

					@Override
					public void onAdClicked(Ad ad) {
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}
				});
				nativeAd.loadAd();
			}
		});
	}

	/**
	 * Builds the JSON sent on load, e.g. {"headLineLabel":"<title>","button":"<call to action>"}.
	 * If a put fails, the error is printed and the partial object is returned.
	 */
	private String adDataToJsonString(NativeAd ad) {
		JSONObject data = new JSONObject();
		try {
			data.put("headLineLabel", ad.getAdTitle());
			data.put("button", ad.getAdCallToAction());
		}catch (Exception e){
			System.out.println(e.getMessage());
		}
		return data.toString();
	}

	/**
	 * Clears the old icon so it does not linger while the new one downloads, then registers the
	 * whole view for the ad's clicks. prepare unregisters it before the next ad.
	 */
	private void populateAdView() {
		ImageView adIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
		adIcon.setImageDrawable(null);
		NativeAd.Image icon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(icon, adIcon);
		nativeAd.registerViewForInteraction(adView);
	}

	@Override
	public boolean isReady(Activity activity) {
		return isLoaded;
	}

	/**
	 * Does nothing before the first load. bringToFront keeps the view above content added after
	 * it.
	 */
	@Override
	public void show(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(adView != null) {
					Log.e("Facebook native ad", " setvisible to true");
					adView.setVisibility(View.VISIBLE);
					adView.bringToFront();
				}
			}
		});
	}

	/**
	 * Only hides the view: the ad stays loaded, so a later show needs no new prepare.
	 */
	@Override
	public void hide(Activity activity) {
		if (adView != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(adView != null) {
						adView.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Before a load the config is only stored, and onAdLoaded applies it.
	 */
	@Override
	public void setConfig(final Activity activity, JSONObject config) {
		this.config = config;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isLoaded) {
					applyConfig();
				}
			}
		});
	}

	/**
	 * Parses strings like "{120, 40}". Braces and whitespace are removed, leaving "120,40", which
	 * gives (120, 40). A string that does not split into two parts yields (0, 0). A non-number
	 * throws NumberFormatException, which the callers catch.
	 */
	private PointF stringToPoint(String strPoint){
		PointF point = new PointF(0,0);

		String tmp = strPoint.replaceAll("\\{", "")
				.replaceAll("\\}", "")
				.replaceAll("\\s", "");
		String[] vals = tmp.split(",");

		if (vals.length == 2) {
			point.set(Float.parseFloat(vals[0]), Float.parseFloat(vals[1]));
		}
		return point;
	}
	
	/**
	 * Sets the view's layout width and height from the string under elementCode. A missing key
	 * leaves the view unchanged.
	 */
	private void applySizeConfig(JSONObject configData, String elementCode, View view){
		if (configData.has(elementCode)) {
			try {
				PointF sizePoint = stringToPoint(configData.getString(elementCode));

				view.getLayoutParams().width = (int) sizePoint.x;
				view.getLayoutParams().height = (int) sizePoint.y;
				view.requestLayout();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	
	/**
	 * Treats the point as the view's center. With center (200, 100) and a layout size of 300 x 80,
	 * the view goes to (50, 60). For the icon, the frame's position is then subtracted.
	 */
	private void applyPositionConfig(JSONObject configData, String elementCode, View view){
		if (configData.has(elementCode)) {
			try {
				PointF centerPoint = stringToPoint(configData.getString(elementCode));
				float x = centerPoint.x - view.getLayoutParams().width/2;
				float y = centerPoint.y - view.getLayoutParams().height/2;

				if (!elementCode.equals("frame")) { // child views are positioned relative to the frame
					x -= adView.getX();
					y -= adView.getY();
				}

				view.setX(x);
				view.setY(y);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	
	/**
	 * Size runs before position, so centering uses the new size. The frame is placed before the
	 * icon, so the icon's offset uses the frame's new position. Needs adView, so it only runs
	 * after a load.
	 */
	private void applyConfig() {
		if (config != null) {
			try {
				ImageView adIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
				if (config.has("size")) {
					JSONObject configData = (JSONObject) config.get("size");
					
					applySizeConfig(configData, "frame", adView);
					applySizeConfig(configData, "icon", adIcon);
				}
				if (config.has("position")) {
					JSONObject configData = (JSONObject) config.get("position");

					applyPositionConfig(configData, "frame", adView);
					applyPositionConfig(configData, "icon", adIcon);
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}



	/**
	 * The name is the key in the adapters and the prefix of the weight preference. For a store
	 * type other than Google or Amazon it is null.
	 */
	@Override
	public String getName() {
		String strategyName = null;
		switch (PPActivity.getStoreType()) {
			case PPActivity.GOOGLE_STORE:
				strategyName = "FacebookNative-google";
				break;
			case PPActivity.AMAZON_STORE:
				strategyName = "FacebookNative-amazon";
				break;
		}
		return strategyName;
	}
}
