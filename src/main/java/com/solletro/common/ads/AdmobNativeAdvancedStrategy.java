/*
 * Loads an AdMob native app-install ad, inflates it into a hidden view over the activity, and lets
 * a JSON config resize and move its frame, icon, headline and button. The strategy observes an
 * ObservableNode, so when that node notifies, the ad view moves to its x and y. prepare builds an
 * AdLoader on the UI thread only while no view exists. The loaded callback inflates, fills and
 * adds the view, then applies any stored config. Load results set isLoaded and notify
 * NativeAdAdapter, with an error JSON on failure.
 */
package com.solletro.common.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.solletro.common.ObservableNode;
import com.solletro.common.PPActivity;
import com.solletro.common.base.R;

import java.util.Observable;
import java.util.Observer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class AdmobNativeAdvancedStrategy extends AbstractAdStrategy implements Observer {

	private String unitId;
	/**
	 * Null until the first ad arrives; show, hide, update and onDestroy check it before use.
	 */
	private NativeAppInstallAdView adView;
	private boolean isLoaded;
	/**
	 * Last value given to setConfig, kept so it can be applied once the view exists.
	 */
	private JSONObject config;
	
	public AdmobNativeAdvancedStrategy(Activity activity, String unitId, int objectId) {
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
		Log.e("AdMob native ad", "prepare");
		activity.runOnUiThread(new Runnable() {
			public void run() {

				// Once a view exists, further prepare calls load nothing new.
				if (adView == null) {
					
					AdLoader adLoader = new AdLoader.Builder(activity, unitId)
							.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
								@Override
								public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {	
									
								 	adView = (NativeAppInstallAdView) activity.getLayoutInflater()
											.inflate(R.layout.native_ad, null);
									// Hidden until show is called.
									adView.setVisibility(View.INVISIBLE);
									
									populateAppInstallAdView(nativeAppInstallAd, adView);
									
					                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					                		LinearLayout.LayoutParams.WRAP_CONTENT);
					                activity.addContentView(adView, params);
					                adView.bringToFront();
				   	                // Applies a config that setConfig stored before the view
				   	                // existed.
				   	                applyConfig();
								}
							})
							.withAdListener(new AdListener() {
								@Override
								public void onAdLoaded() {
									isLoaded = true;
									// An empty string is sent on success; failure sends a JSON
									// object with an "error" key, e.g. code 3 gives {"error":"3"}.
									NativeAdAdapter.getInstance().updateNativeAd("");
								}

								@Override
								public void onAdFailedToLoad(int errorCode) {
									Log.e("AdMob native ad","Error" +  Integer.toString(errorCode));
									JSONObject errorJson = new JSONObject();
									try {
										errorJson.put("error",Integer.toString(errorCode));
									} catch (Exception e) {
										System.out.println(e.getMessage());
									}
					                NativeAdAdapter.getInstance().updateNativeAd(errorJson.toString());
								}

								@Override
								public void onAdClosed() {
									super.onAdClosed();
								}
							}).build();

					adLoader.loadAd(new AdRequest.Builder().build());
				}
			}
		});

	}

	/**
	 * Binds the headline, icon and call-to-action subviews by their ids in the native_ad layout,
	 * copies the ad's text and icon into them, then attaches the ad to the view.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
			NativeAppInstallAdView adView) {
		// Bind the child views.
		adView.setHeadlineView(adView.findViewById(R.id.native_ad_headline));
		adView.setIconView(adView.findViewById(R.id.native_ad_icon));
		adView.setCallToActionView(adView.findViewById(R.id.native_ad_button));
		// Set its text, images, etc.
		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd
				.getHeadline());
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
				.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd
				.getIcon().getDrawable());

		// Assign native ad object to the native view.
		adView.setNativeAd(nativeAppInstallAd);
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
	
	@Override
	public void setConfig(Activity activity, JSONObject config) {
		this.config = config;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Applied now only if an ad has loaded; otherwise the stored config is picked up
				// by the view-creation callback in prepare.
				if (AdmobNativeAdvancedStrategy.this.isLoaded) {
					applyConfig();
				}
			}
		});
		

	}
	
	
	/**
	 * Strips braces and whitespace, then splits on commas; exactly two parts give the point, e.g.
	 * "{ 120, 40 }" gives (120, 40). Any other count leaves (0, 0), and a non-number throws
	 * NumberFormatException to the caller.
	 */
	private Point stringToPoint(String p) {
		Point point = new Point(0, 0);
		
		//remove all the JSONObject brackets
		p = p.replaceAll("\\{", "");
		p = p.replaceAll("\\}", "");

		//trim the spaces
		p = p.replaceAll("\\s", "");		
		String[] coords = p.split(",");
		if (coords.length == 2) {
			point.set(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));
		}
		return point;
	}
	
	/**
	 * Writes the parsed point into the layout params as width and height, e.g. "{300,250}" gives
	 * 300 by 250; any error is printed and this key is skipped.
	 */
	private void applySizeConfig(JSONObject data, String key, View view) {
		if (data.has(key) ) {
			try {
				String rawValue = data.getString(key);
				Point point = stringToPoint(rawValue);
				view.getLayoutParams().width = point.x;
				view.getLayoutParams().height = point.y;
				view.requestLayout();
			} catch(Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	
	/**
	 * The value is a centre point, so half the size is subtracted: centre (200, 100) with width 80
	 * and height 40 gives (160, 80). For any key but "frame", the frame's own x and y are also
	 * subtracted, which makes the point relative to adView.
	 */
	private void applyPositionConfig(JSONObject data, String key, View view) {
		if (data.has(key) ) {
			try {
				String rawValue = data.getString(key);
				Point point = stringToPoint(rawValue);
				
				float pointX, pointY;
				// Integer division: an odd width of 81 halves to 40, and negative layout constants
				// also halve, e.g. -2 gives -1.
				pointX = point.x - view.getLayoutParams().width / 2;
				pointY = point.y - view.getLayoutParams().height / 2;
				
				if (!key.equals("frame")) {
					pointX -= adView.getX();
					pointY -= adView.getY();
				}
				
				view.setX(pointX);
				view.setY(pointY);
				
			} catch(Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	
	private void applyConfig() {
		if (this.config != null) {
			try {
				
				// Sizes are set before positions so that the centring in applyPositionConfig uses
				// the new sizes.
				if (config.has("size")) {
					JSONObject sizeData = (JSONObject)config.get("size");
					applySizeConfig(sizeData, "frame", adView);
					applySizeConfig(sizeData, "icon", adView.getIconView());
					applySizeConfig(sizeData, "headLineLabel", adView.getHeadlineView());
					applySizeConfig(sizeData, "button", adView.getCallToActionView());
					
				}
	
				if (config.has("position")) {
					JSONObject positionData = (JSONObject)config.get("position");
					applyPositionConfig(positionData, "frame", adView);
					applyPositionConfig(positionData, "icon",adView.getIconView());
					applyPositionConfig(positionData, "headLineLabel", adView.getHeadlineView());
					applyPositionConfig(positionData, "button", adView.getCallToActionView());
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	
	@Override
	public String getName() {
		// Only the Google and Amazon stores have a name. Any other store type returns null.
		String name = null;
		switch (PPActivity.getStoreType()) {
		case PPActivity.GOOGLE_STORE:
			name = "AdMobNativeAdvanced-android";
			break;
		case PPActivity.AMAZON_STORE:
			name = "AdMobNativeAdvanced-amazon";
			break;
		}
		return name;
	}
}
