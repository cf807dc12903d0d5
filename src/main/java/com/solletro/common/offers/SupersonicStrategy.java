/*
 * Adapts the Supersonic offer wall to OffersStrategy. The constructor binds the SDK singleton to a
 * listener, and prepare starts offer-wall initialization with the stored app and user ids. The
 * listener turns the init result into prepareComplete and the closing of the wall into
 * offerDismissed.
 */
package com.solletro.common.offers;

import android.app.Activity;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

public class SupersonicStrategy extends AbstractOffersStrategy {
	/**
	 * Created by a field initializer, so it already exists when the constructor body passes it to
	 * setOfferwallListener.
	 */
	final private OfferwallListener listener = new OfferwallListener() {
		@Override
		public void onOfferwallInitFail(SupersonicError error) {
			OffersController.prepareComplete(getName(), OffersController.REQUEST_FAILED);
		}

		@Override
		public void onOfferwallInitSuccess() {
			// Readiness is set only here and never cleared, so after one successful init every
			// later prepare succeeds at once.
			isReady = true;
			OffersController.prepareComplete(getName(), OffersController.REQUEST_SUCCESS);
		}

		@Override
		public void onGetOfferwallCreditsFail(SupersonicError error) {}

		@Override
		public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
			return true;
		}

		@Override
		public void onOfferwallShowFail(SupersonicError error) {}

		@Override
		public void onOfferwallOpened() {}

		@Override
		public void onOfferwallClosed() {
			// Calls the native callback directly rather than OffersController.closeOffer, so the
			// controller keeps the shown strategy until its onResume runs.
			OffersController.offerDismissed();
		}
	};
	
	final private String placementName;
	final private String appId;
	private String userId;
	private Supersonic instance;
	
	private boolean isReady;
	
	public SupersonicStrategy(Activity activity, String appId, String placementName) {
		this.appId = appId;
		this.placementName = placementName;
		instance = SupersonicFactory.getInstance();
        instance.setOfferwallListener(listener);
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
        if(instance != null) {
        	instance.onPause(activity);
        }
	}

	@Override
	public void onResume(Activity activity) {
        if(instance != null) {
        	instance.onResume(activity);
        }
	}

	@Override
	public void setUserId(Activity activity, int userId) {
		// Stored as text, e.g. 42 becomes "42", for the later initOfferwall call.
		this.userId = Integer.toString(userId);
	}

	@Override
	public void prepare(Activity activity) {
		// When the wall is already initialized, success is reported synchronously inside prepare.
		if(isReady) {
        	OffersController.prepareComplete(getName(), OffersController.REQUEST_SUCCESS);
		} else {
			// Both of OffersController's prepare calls run setUserId just before this.
			instance.initOfferwall(activity, appId, userId);
		}
	}

	@Override
	public void showOfferwall(Activity activity) {
		instance.showOfferwall(placementName);
	}

	@Override
	public boolean isReady(Activity activity) {
		return isReady;
	}

	@Override
	public String getName() {
		return "Supersonic";
	}
}
