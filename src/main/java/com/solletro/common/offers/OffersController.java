/*
 * Keeps one registry of offer-wall strategies keyed by name and passes every Activity lifecycle
 * event to each registered strategy. Static entry points prepare, query, show and report
 * engagement for a strategy looked up by name, using the host Cocos2dx activity as context.
 * Preparation results go back through the native prepareComplete callback as REQUEST_SUCCESS or
 * REQUEST_FAILED, either at once from here or later from the strategy. The strategy opened by
 * showOfferWall is remembered as currentStrategy until closeOffer, which onResume triggers.
 * Back-key handling and isShowingOffer depend on that remembered strategy.
 */
package com.solletro.common.offers;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OffersController 
{
	public static final String AD_TYPE = "v";
	
	/**
	 * Status codes sent as the second argument of prepareComplete; the strategies' SDK listeners
	 * send the same values.
	 */
	public static final int REQUEST_SUCCESS = 0;
	public static final int REQUEST_FAILED = 1;
	
	/**
	 * Implemented in native code and called from here and from the strategies, sometimes
	 * synchronously inside prepare and sometimes later from an SDK callback.
	 */
	public static native void prepareComplete(String strategyName, int status);
	
	public static native void offerDismissed();

	/**
	 * Created eagerly, so the static entry points and the lifecycle calls made through getInstance
	 * share one strategies map and one currentStrategy.
	 */
	private static final OffersController instance = new OffersController();
	
	/**
	 * Keyed by getName(), so adding a second strategy with the same name replaces the first.
	 */
	private Map<String, OffersStrategy> strategies = new HashMap<String, OffersStrategy>();
	/**
	 * Non-null only between a successful showOfferWall and the next closeOffer.
	 */
	private OffersStrategy currentStrategy;
	
	private OffersController()
	{
	}
	
	/**
	 * Notifies native code first, then forgets the shown strategy so isShowingOffer and
	 * isBackHandled return false again.
	 */
	static void closeOffer()
	{
		offerDismissed();
		instance.currentStrategy = null;
	}
	
	public static OffersController getInstance()
	{
		return instance;
	}
	
	public void addStrategy(OffersStrategy strategy)
	{
		strategies.put(strategy.getName(), strategy);
	}
	
	public void onStart(final Activity activity)
	{
		for(OffersStrategy strategy : strategies.values())
		{
			strategy.onStart(activity);
		}
	}
	
	public void onResume(final Activity activity)
	{
		for(OffersStrategy strategy : strategies.values())
		{
			strategy.onResume(activity);
		}

		// при возврате в активити считаем показанный оффер закрытым
		if(currentStrategy != null)
		{
			closeOffer();
		}
	}
	public void onPause(final Activity activity)
	{
		for(OffersStrategy strategy : strategies.values())
		{
			strategy.onPause(activity);
		}
	}
	public void onStop(final Activity activity)
	{
		for(OffersStrategy strategy : strategies.values())
		{
			strategy.onStop(activity);
		}
	}
	public void onDestroy(final Activity activity)
	{
		for(OffersStrategy strategy : strategies.values())
		{
			strategy.onDestroy(activity);
		}
	}
	
	public boolean isBackHandled(final Activity activity)
	{
		// While no wall is shown, the back key is never claimed.
		return currentStrategy != null ? currentStrategy.isBackHandled(activity): false;
	}
	
	public boolean isShowingOffer()
	{
		return currentStrategy != null;
	}
	
	
	// Интерфейс для использования из С++
	
	public static void prepare(int userId)
	{
		// Prepares every registered strategy that is not yet ready; a strategy that is already
		// ready gets no call and reports nothing here, unlike in the single-name overload.
		final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		for(OffersStrategy strategy : instance.strategies.values())
		{
			if(!strategy.isReady(activity))
			{
				strategy.setUserId(activity, userId);
				strategy.prepare(activity);
			}
		}
	}
	
	public static void prepare(String strategyName, int userId)
	{
		final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();

		// An unknown name fails at once with REQUEST_FAILED, and a ready strategy succeeds at
		// once; otherwise the strategy reports the result itself later.
		OffersStrategy strategy = instance.strategies.get(strategyName);
		if(strategy != null)
		{
			if(!strategy.isReady(activity))
			{
				strategy.setUserId(activity, userId);
				strategy.prepare(activity);
			}
			else
			{
				prepareComplete(strategyName, REQUEST_SUCCESS);
			}
		}
		else
		{
			prepareComplete(strategyName, REQUEST_FAILED);
		}
	}
	
	public static boolean hasOfferWall(String strategyName)
	{
		final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();

		OffersStrategy strategy = instance.strategies.get(strategyName);
		return strategy != null && strategy.isReady(activity);
	}
	
	public static boolean showOfferWall(String strategyName)
	{
		final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();

		final OffersStrategy strategy = instance.strategies.get(strategyName);
		// Only a ready strategy is shown; otherwise this returns false and changes nothing.
		boolean result = strategy != null && strategy.isReady(activity);
		if(result)
		{
			// Set on the calling thread before the wall is shown on the UI thread, so
			// isShowingOffer is already true when this method returns.
			instance.currentStrategy = strategy;
			activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					strategy.showOfferwall(activity);
				}
			});
		}
		
		return result;
	}
	
	public static void completeEngagement(String strategyName)
	{
		final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();

		OffersStrategy strategy = instance.strategies.get(strategyName);
		if(strategy != null)
		{
			// An unknown name is ignored without any callback.
			strategy.completeEngagement(activity);
		}
	}
}
