package com.solletro.common.offers;

import android.app.Activity;

/**
 * Base of every offer-wall strategy: the OffersStrategy defaults that a provider does not need to
 * override.
 */
public abstract class AbstractOffersStrategy implements OffersStrategy
{
	@Override
	public void onResume(final Activity activity) {}

	@Override
	public void onPause(final Activity activity) {}

	@Override
	public void onDestroy(final Activity activity) {}

	@Override
	public boolean isBackHandled(final Activity activity)
	{
		return false;
	}

	@Override
	public void dismissOfferwall(final Activity activity) {}

	@Override
	public void completeEngagement(Activity activity) {}
}
