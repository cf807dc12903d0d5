/*
 * Wraps the AdColony SDK as a full-screen ad strategy. The constructor configures the SDK once,
 * and the lifecycle hooks pass resume and pause on to it. prepare builds a video ad and reports
 * right away to FullScreenAdAdapter whether it is ready, under the name "AdColony".
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

public class AdColonyStrategy extends AbstractAdStrategy {
	
	private AdColonyVideoAd adColonyAd;
	/**
	 * Both callbacks are empty, so each new video ad has a listener attached that reacts to
	 * nothing.
	 */
	private AdColonyAdListener listener = new AdColonyAdListener() {
		public void onAdColonyAdAttemptFinished(AdColonyAd ad) {}
		public void onAdColonyAdStarted(AdColonyAd ad) {}
	};
    
	public AdColonyStrategy(Activity activity, String options, String id, String zone) {
		AdColony.configure(activity, options, id, zone);
	}
	
	@Override
	public void onResume(Activity activity) {
		AdColony.resume(activity);
	}
	
	@Override
	public void onPause(Activity activity) {
		AdColony.pause();
	}

	@Override
	public void prepare(final Activity activity) {
		adColonyAd = new AdColonyVideoAd().withListener(listener);
		// Readiness is checked straight after the ad is built, with no wait for a load callback,
		// so success or failure is reported at once from the SDK's current state.
		if(isReady(activity)) {
			FullScreenAdAdapter.prepareSuccess(this.getName());
		}
		else {
			FullScreenAdAdapter.prepareFailed(this.getName());
		}
	}

	@Override
	public boolean isReady(Activity activity) {
		return (adColonyAd != null && adColonyAd.isReady());
	}

	@Override
	public void show(Activity activity) {
		// Requires prepare to have run first, since adColonyAd stays null until then.
		adColonyAd.show();
	}

	@Override
	public String getName() {
		return "AdColony";
	}
}
