/*
 * Contract for one offer-wall provider: Activity lifecycle hooks, a user id set before prepare,
 * preparation whose outcome is reported through OffersController.prepareComplete, readiness and
 * show calls, engagement reporting, and a name that serves as the controller's registry key.
 */
package com.solletro.common.offers;

import android.app.Activity;

public interface OffersStrategy 
{
	void onStart(final Activity activity);
	void onResume(final Activity activity);
	void onPause(final Activity activity);
	void onStop(final Activity activity);
	void onDestroy(final Activity activity);
	boolean isBackHandled(final Activity activity);

	void setUserId(final Activity activity, int userId);
	
	void prepare(final Activity activity);
	
	void showOfferwall(final Activity activity);
	void dismissOfferwall(final Activity activity);

	boolean isReady(final Activity activity);
	
	void completeEngagement(Activity activity);
	
	String getName();
}
