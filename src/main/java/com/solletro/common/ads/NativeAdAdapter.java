/*
 * Singleton that picks which native ad strategy is shown and passes ad state to the Cocos2d-x
 * side. Each strategy is added to a list once per unit of weight, and also to a set. The list
 * feeds the selector built in init, while the set receives lifecycle, prepare and config calls.
 * setNativeAdVisible, called from native code, selects and shows or hides a strategy. Strategies
 * call updateNativeAd after each load or error, so the selection is redone while the ad should be
 * visible. Results return to native code through nativeAdLoaded and nativeAdUnloaded.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdAdapter {

	public static final String AD_TYPE="n";

	private static final NativeAdAdapter instance = new NativeAdAdapter();

	private List<AdStrategy> strategies = new ArrayList<AdStrategy>();
	private Set<AdStrategy> distinctStrategies = new HashSet<AdStrategy>();
	private AdStrategy currentStrategy;
	private SelectionStrategy<AdStrategy> adSelector;
	/**
	 * Last value given to setNativeAdVisible. updateNativeAd does nothing while it is false.
	 */
	private boolean shouldShowNativeAd = false;
	
	private NativeAdAdapter() {
	}

	public static NativeAdAdapter getInstance() {
		return instance;
	}

	/**
	 * The selector receives the live list. PriorityStrategy keeps that reference, so strategies
	 * added after init are still seen.
	 */
	public void init(SelectionStrategyBuilder<AdStrategy> adSelectionStrategyBuilder) {
		adSelector = adSelectionStrategyBuilder.build(strategies);
	}

	public void addStrategy(AdStrategy strategy, SharedPreferences sharedPreferences) {
		// The weight is read from preferences under the name plus "-n", e.g. "Vungle-n". If none
		// is stored, the strategy's default is used.
		int weight = sharedPreferences.getInt(strategy.getName() + "-" + AD_TYPE, strategy.getDefaultWeight());
		addStrategy(strategy, weight);
	}

	/**
	 * A weight of 3 adds three list entries. A weight of 0 adds none, so the strategy is never
	 * selected, but it still gets lifecycle, prepare and config calls through the set.
	 */
	private void addStrategy(AdStrategy strategy, int weight) {
		for (int i = 0; i < weight; i++) {
			strategies.add(strategy);
		}
		distinctStrategies.add(strategy);
	}

	public void onStart(Activity activity) {
		for (AdStrategy strategy : distinctStrategies) {
			strategy.onStart(activity);
		}
	}

	public void onResume(Activity activity) {
		for (AdStrategy strategy : distinctStrategies) {
			strategy.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		for (AdStrategy strategy : distinctStrategies) {
			strategy.onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		for (AdStrategy strategy : distinctStrategies) {
			strategy.onStop(activity);
		}
	}

	public void onDestroy(Activity activity) {
		for (AdStrategy strategy : distinctStrategies) {
			strategy.onDestroy(activity);
		}
	}
	
	public static void prepareNativeAd() {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		for (AdStrategy strategy : instance.distinctStrategies) {
			strategy.prepare(activity);
		}
	}

	/**
	 * init must have run first, because adSelector is used directly. When showing, nativeAdLoaded
	 * gets empty data here; the ad's title JSON is sent by updateNativeAd on load.
	 */
	public static void setNativeAdVisible(boolean makeVisible) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		instance.shouldShowNativeAd  = makeVisible;
		if (makeVisible) {
			instance.currentStrategy = instance.adSelector.select();
			System.out.println("found strategy " + instance.currentStrategy + " " + (instance.currentStrategy == null ? "null" : (instance.currentStrategy.isReady(activity) ? "true" : "false")));
			if (instance.currentStrategy != null && instance.currentStrategy.isReady(activity)) {
				System.out.println("showing native ad " + instance.currentStrategy);
				instance.currentStrategy.show(activity);
				nativeAdLoaded("");
			} else {
				nativeAdUnloaded();
			}
		} else if (instance.currentStrategy != null) {
			instance.currentStrategy.hide(activity);
		}
	}

	public static void setNativeAdConfig(String config) {
		// On invalid JSON, null is passed to every strategy, and FacebookNativeStrategy then
		// applies no config.
		JSONObject configData = null;
		try {
			configData = new JSONObject(config);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		for (AdStrategy strategy : instance.distinctStrategies) {
			strategy.setConfig(activity, configData);
		}
	}
	
	public static native void nativeAdLoaded(String data);
	public static native void nativeAdUnloaded();

	/**
	 * Called by strategies on load or error with their JSON. The selection is redone each time, so
	 * the shown ad may switch strategy. The data reaches native code only if the selected strategy
	 * is ready.
	 */
	void updateNativeAd(String data) {

		if(shouldShowNativeAd) {
			AdStrategy newStrategy = adSelector.select();
			Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();

			// if a new strategy is found hide the current ad and show the new one
			if (currentStrategy != null && currentStrategy != newStrategy) {
				currentStrategy.hide(activity);
			}

			// a reloaded ad starts hidden, so show it even when the strategy is unchanged
			if (newStrategy != null) {
				newStrategy.show(activity);
			}
			currentStrategy = newStrategy;

			if (currentStrategy != null && currentStrategy.isReady(activity)) {
				nativeAdLoaded(data);
			} else {
				nativeAdUnloaded();
			}
		}
	}
}
