/*
 * Singleton that keeps full-screen ad strategies by name and offers static entry points to the
 * Cocos2d-x side. Native code calls prepare, hasAd and show with a strategy name, and results come
 * back through the native prepareSuccess, prepareFailed and fullScreenAdClosed callbacks. show
 * records the shown strategy as current, and the next onResume treats it as closed, so isShowingAd
 * and isBackHandled track the ad from show until the activity resumes. Lifecycle calls are
 * forwarded to every strategy.
 */
package com.solletro.common.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FullScreenAdAdapter {

	public static final String AD_TYPE = "v";

	private static final FullScreenAdAdapter instance = new FullScreenAdAdapter();

	/**
	 * Keyed by getName. Adding a strategy whose name is already present replaces the earlier one.
	 */
	private Map<String, AdStrategy> strategies = new HashMap<String, AdStrategy>();

	private FullScreenAdAdapter() {
	}

	public static FullScreenAdAdapter getInstance() {
		return instance;
	}

	/**
	 * Set by show and cleared by adClosed. Non-null means a full-screen ad is treated as on
	 * screen.
	 */
	private AdStrategy currentStrategy;

	public void addStrategy(AdStrategy strategy) {
		strategies.put(strategy.getName(), strategy);
	}

	public void onStart(Activity activity) {
		for (AdStrategy strategy : strategies.values()) {
			strategy.onStart(activity);
		}
	}

	public void onResume(Activity activity) {
		for (AdStrategy strategy : strategies.values()) {
			strategy.onResume(activity);
		}

		System.out.println("full screen " + currentStrategy);
		// Returning to the activity after show is taken as the ad closing, so native code is told
		// and current is cleared.
		if (currentStrategy != null) {
			adClosed();
		}
	}

	public void onPause(Activity activity) {
		for (AdStrategy strategy : strategies.values()) {
			strategy.onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		for (AdStrategy strategy : strategies.values()) {
			strategy.onStop(activity);
		}
	}

	public void onDestroy(Activity activity) {
		for (AdStrategy strategy : strategies.values()) {
			strategy.onDestroy(activity);
		}
	}

	/**
	 * Back presses go to the shown ad's strategy. With no ad shown, the activity handles them.
	 */
	public boolean isBackHandled(Activity activity) {
		if (currentStrategy != null) {
			return currentStrategy.isBackHandled(activity);
		} else {
			return false;
		}
	}

	public boolean isShowingAd() {
		return currentStrategy != null;
	}

	/**
	 * Asks every strategy that is not yet ready to load. Each one reports its result on its own.
	 */
	public static void prepare() {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		for (AdStrategy strategy : instance.strategies.values()) {
			if (!strategy.isReady(activity)) {
				strategy.prepare(activity);
			}
		}
	}

	/**
	 * An unknown name is reported to native code as a failed prepare right away.
	 */
	public static void prepare(String code) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		AdStrategy strategy = instance.strategies.get(code);
		if (strategy != null) {
			if (!strategy.isReady(activity)) {
				strategy.prepare(activity);
			}
		} else {
			prepareFailed(code);
		}
	}

	public static native void fullScreenAdClosed();

	public static native void prepareSuccess(String strategyName);

	public static native void prepareFailed(String strategyName);

	/**
	 * Native code is notified before current is cleared.
	 */
	static void adClosed() {
		fullScreenAdClosed();
		instance.currentStrategy = null;
	}

	/**
	 * True only for a known name whose strategy reports ready. Nothing is prepared here.
	 */
	public static boolean hasAd(String code) {
		boolean has = false;
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		AdStrategy strategy = instance.strategies.get(code);
		if (strategy != null && strategy.isReady(activity)) {
			has = true;
		}
		return has;
	}

	/**
	 * @return true if ads is ready and strategy is found
	 */
	public static boolean show(String code) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		// Only an ad that is shown becomes current.
		final AdStrategy strategy = instance.strategies.get(code);
		if (strategy != null && strategy.isReady(activity)) {
			// Current is set before the post, so isShowingAd is already true when this returns.
			instance.currentStrategy = strategy;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					strategy.show(activity);
				}
			});
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike show, this leaves current unchanged, so onResume does not report a close afterwards.
	 */
	public static boolean showMoreApps(String code) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		final AdStrategy strategy = instance.strategies.get(code);
		if (strategy != null && strategy.hasMoreApps(activity)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					strategy.showMoreApps(activity);
				}
			});
			return true;
		} else {
			return false;
		}
	}

}
