/*
 * Adapts one Tapjoy placement to OffersStrategy. The constructor connects the SDK and builds the
 * placement, and prepare requests the placement's content. The placement listener turns the
 * request result into prepareComplete and the dismissal of the content into offerDismissed.
 * Readiness reads content availability, and getName appends a suffix, so several instances can be
 * registered side by side.
 */
package com.solletro.common.offers;

import android.app.Activity;
import android.os.AsyncTask;

import com.solletro.common.PPActivity;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyStrategy extends AbstractOffersStrategy
{
	private String suffix;
	private String placementName;
	private String engagementId;
	
	/**
	 * Only content requests and dismissal are passed on; purchase, reward, ready and show events
	 * are ignored.
	 */
	private TJPlacementListener placementListener = new TJPlacementListener()
	{
		@Override
		public void onRequestSuccess(TJPlacement placement)
		{
			// A request that succeeds with no content available still counts as a failed
			// preparation.
			if(placement.isContentAvailable())
			{
				OffersController.prepareComplete(getName(), OffersController.REQUEST_SUCCESS);
			}
			else
			{
				OffersController.prepareComplete(getName(), OffersController.REQUEST_FAILED);
			}
		}
		
		@Override
		public void onRequestFailure(TJPlacement placement, TJError error)
		{
			OffersController.prepareComplete(getName(), OffersController.REQUEST_FAILED);
		}
		
		@Override
		public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {}
		
		@Override
		public void onRewardRequest(TJPlacement placement, TJActionRequest request,
				String itemId, int quantity) {}
		
		@Override
		public void onContentDismiss(TJPlacement placement)
		{
			OffersController.offerDismissed();
		}
		
		@Override
		public void onContentReady(TJPlacement placement) {}
		
		@Override
		public void onContentShow(TJPlacement placement) {}
	};
	
	/**
	 * Connection results are ignored; prepare and isReady check Tapjoy.isConnected themselves
	 * instead.
	 */
	private TJConnectListener connectListener = new TJConnectListener() 
	{
		public void onConnectSuccess() {}
		
		public void onConnectFailure() {}
	};
	
	private TJPlacement placement;
	
	public TapjoyStrategy(Activity activity, String tapjoyAppIdSuffix, String tapjoySdkKey, String placementName, String engagementId)
	{
		Hashtable<String, Object> flags = new Hashtable<String, Object>();
		// Turns off SDK logging before connecting.
		flags.put("TJC_OPTION_ENABLE_LOGGING", "false");
		Tapjoy.connect(activity, tapjoySdkKey, flags, connectListener);
		
		suffix = tapjoyAppIdSuffix;
		this.placementName = placementName;
		this.engagementId = engagementId;
		
		// The placement is built right away, before the connection finishes; its content is only
		// requested in prepare.
		placement = new TJPlacement(activity, placementName, placementListener);
	}
	
	@Override
	public void onStart(Activity activity)
	{
		Tapjoy.onActivityStart(activity);
	}
	
	@Override
	public void onStop(Activity activity)
	{
		Tapjoy.onActivityStop(activity);
	}
	
	@Override
	public void setUserId(Activity activity, int userId)
	{
		Tapjoy.setUserID(Integer.toString(userId));
	}
	
	@Override
	public void prepare(Activity activity)
	{
		// Before the SDK is connected, nothing is requested and no prepareComplete is sent for
		// this call.
		if(Tapjoy.isConnected())
		{
			placement.requestContent();
		}
	}
	
	@Override
	public void showOfferwall(Activity activity)
	{
		placement.showContent();
	}
	
	@Override
	public boolean isReady(Activity activity)
	{
		// False until the SDK is connected, then whatever content availability the placement
		// reports.
		boolean ready = false;

		if(Tapjoy.isConnected())
		{
			ready = placement.isContentAvailable(); 
		}
		
		return ready;
	}
	

	@Override
	public void completeEngagement(Activity activity)
	{
		// Engagement is reported only for the Google store. For other stores this does nothing.
		if(PPActivity.getStoreType() == PPActivity.GOOGLE_STORE)
		{
			// Runs actionComplete off the calling thread; the empty result and the empty
			// onPostExecute carry nothing back.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... payload) 
				{
					Tapjoy.actionComplete(engagementId);
			        return "";
			    }
			    @Override
			    protected void onPostExecute(String payload) 
			    {
			    }
			}.execute(null, null, null);
		}
	}
	
	@Override
	public String getName() 
	{
		// E.g. a suffix of "main" gives "Tapjoy-main", the key used in the controller's map and in
		// prepareComplete.
		return "Tapjoy-" + suffix;
	}
}
