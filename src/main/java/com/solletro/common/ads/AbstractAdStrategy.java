package com.solletro.common.ads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Base of every ad strategy: the AdStrategy defaults that a network does not need to override.
 * Each strategy is weighted once and has no lifecycle work, hide, back handling, more apps or
 * config of its own unless it says so.
 */
public abstract class AbstractAdStrategy implements AdStrategy {

	@Override
	public int getDefaultWeight() {
		return 1;
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void hide(Activity activity) {
	}

	@Override
	public boolean isBackHandled(Activity activity) {
		return false;
	}

	@Override
	public boolean hasMoreApps(Activity activity) {
		return false;
	}

	@Override
	public void showMoreApps(Activity activity) {
	}

	@Override
	public void setConfig(Activity activity, JSONObject config) {
	}
}
