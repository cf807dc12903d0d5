/*
 * Full-screen ad strategy on the Leadbolt AppTracker SDK. The constructor starts a session and
 * installs a module listener, and prepare caches the "inapp" module. The listener's onModuleCached
 * marks the strategy ready and reports success to FullScreenAdAdapter. show plays the cached
 * module and clears the ready flag, so each show needs a new prepare.
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.solletro.common.analytics.AnalyticsAdapter;

public class LeadboltStrategy extends AbstractAdStrategy {
	
    private static String AD_CLOSED_EVENT = "leadbolt_closed";
    private static String AD_CLICKED_EVENT = "leadbolt_clicked";

	private static final String LOCATION_CODE = "inapp";

	private final String suffix;

	/**
	 * Reports cache results under getName, so FullScreenAdAdapter's native callbacks name this
	 * instance. Close and click only log analytics events.
	 */
	private AppModuleListener listener = new AppModuleListener() {

		@Override
		public void onModuleClosed(String position) {
	        AnalyticsAdapter.log(AD_CLOSED_EVENT);
		}

		@Override
		public void onModuleCached(String position) {
		    hasLoaded = true;
		    FullScreenAdAdapter.prepareSuccess(getName());
		}

		@Override
		public void onMediaFinished(boolean didFinish) {
		}

		@Override
		public void onModuleFailed(String position, String error, boolean isCache) {
		    FullScreenAdAdapter.prepareFailed(getName());
		}

		@Override
		public void onModuleClicked(String position) {
	        AnalyticsAdapter.log(AD_CLICKED_EVENT);
		}

		@Override
		public void onModuleLoaded(String position) {
		}
	};
	private boolean hasLoaded = false;
	
	/**
	 * The suffix forms the name, which keeps instances apart in FullScreenAdAdapter's name-keyed
	 * map.
	 */
	public LeadboltStrategy (Activity activity, String suffix, String appId) {
		this.suffix = suffix;
		AppTracker.startSession(activity.getApplicationContext(), appId);
		AppTracker.setModuleListener(listener);
	}
	
	@Override
	public void prepare(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppTracker.loadModuleToCache(activity.getApplicationContext(), LOCATION_CODE);
			}
		});
	}
	
	@Override
	public boolean isReady(Activity activity) {
		return hasLoaded;
	}
	
	@Override
	public void show(Activity activity) {
		AppTracker.loadModule(activity.getApplicationContext(), LOCATION_CODE);
		hasLoaded = false;
	}

	@Override
	public String getName() {
		return "Leadbolt-" + suffix;
	}

}
