/*
 * Full-screen ad strategy on the Vungle SDK. The VunglePub instance is initialised in the
 * constructor and receives the activity's resume and pause. Readiness comes from isAdPlayable. The
 * event listener only logs analytics for the end of an ad and for completed video views.
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.solletro.common.PPActivity;
import com.solletro.common.analytics.AnalyticsAdapter;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleStrategy extends AbstractAdStrategy {
		
    private static String AD_CLOSED_EVENT = "vungle_closed";
    private static String AD_CLICKED_EVENT = "vungle_clicked";
    private static String AD_VIDEO_COMPLETED_EVENT = "vungle_video_completed";
			
	private final VunglePub vunglePub = VunglePub.getInstance();
	
    /**
     * onAdEnd logs a click when the call to action was pressed, and a close otherwise.
     */
    private EventListener listener = new EventListener() {
        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
        	if (wasCallToActionClicked) {
    	        AnalyticsAdapter.log(AD_CLICKED_EVENT);
        	} else {
    	        AnalyticsAdapter.log(AD_CLOSED_EVENT);
        	}
        }
        
        @Override
        public void onAdStart() {
        }

        @Override
        public void onAdUnavailable(String reason) {
        }
        
        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
        }

        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        	if (isCompletedView) {
    	        AnalyticsAdapter.log(AD_VIDEO_COMPLETED_EVENT);
        	}
        }
    };
	
	public VungleStrategy(Activity activity, String appId) {
		vunglePub.init(activity, appId);
		vunglePub.addEventListeners(listener);
	}
	
	@Override
	public void onResume(Activity activity) {
		vunglePub.onResume();
	}
	
	@Override
	public void onPause(Activity activity) {
		vunglePub.onPause();
	}
	
	/**
	 * Loads nothing: the current playability is reported to FullScreenAdAdapter at once.
	 */
	@Override
	public void prepare(Activity activity) {
		if (isReady(activity)) {
			FullScreenAdAdapter.prepareSuccess(getName());
		} else {
			FullScreenAdAdapter.prepareFailed(getName());
		}
	}
	
	@Override
	public boolean isReady(Activity activity) {
		return vunglePub.isAdPlayable();
	}
	
	@Override
	public void show(Activity activity) {
		vunglePub.playAd();
	}

	/**
	 * The name is fixed, so FullScreenAdAdapter's map holds at most one Vungle strategy.
	 */
	@Override
	public String getName() {
		return "Vungle";
	}

	/**
	 * Used by NativeAdAdapter only when no weight is stored under "Vungle-n".
	 */
	@Override
	public int getDefaultWeight() {
		// For any store but Google the weight is 0, which keeps this strategy out of native ad
		// selection.
		return PPActivity.getStoreType() == PPActivity.GOOGLE_STORE ? 1 : 0;
	}

}
