/*
 * The contract every ad network wrapper implements: Activity lifecycle hooks, a prepare, isReady,
 * show and hide cycle, extra calls for back handling, more-apps and JSON config, and a name and
 * default weight.
 */
package com.solletro.common.ads;

import android.app.Activity;

import org.json.JSONObject;

public interface AdStrategy {
	public int getDefaultWeight();
	public String getName();
	
	public void onResume(Activity activity);
	public void onStart(Activity activity);
	public void onPause(Activity activity);
	public void onStop(Activity activity);
	public void onDestroy(Activity activity);
	
	public void prepare(Activity activity);
	public boolean isReady(Activity activity);
	public void show(Activity activity);
	public void hide(Activity activity);
	public boolean isBackHandled(Activity activity);
	public boolean hasMoreApps(Activity activity);
	public void showMoreApps(Activity activity);
	/**
	 * Passes a JSON object that a strategy may use to lay out its own views.
	 */
	public void setConfig(Activity activity, JSONObject config);
}
