/*
 * Connects a Cocos2d-x game to the in-app billing service (API version 3, item type inapp) through
 * one shared instance. init and onResume bind to the service, the connection callbacks store or
 * clear the service stub that the billing calls use, and onDestroy unbinds. fetchOwnedItems,
 * fetchItemDetails and purchase post a Runnable to the handler, run the remote call in an
 * AsyncTask and report to PurchaseAdapter. Failures are reported as an empty string or empty JSON
 * object. A started purchase finishes through onActivityResult.
 */
package com.solletro.common.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePurchaseObserver implements PurchaseObserver{
	/**
	 * Created eagerly, and getInstance always returns this object, so binding state is shared by
	 * every caller.
	 */
	private static final GooglePurchaseObserver instance = new GooglePurchaseObserver();
		
	/**
	 * A no-argument Handler takes the looper of the thread that builds the singleton, so posted
	 * Runnables, and the AsyncTasks they start, begin on that thread.
	 */
	private Handler handler = new Handler();
	
	private ServiceConnection billingConnection;
	/**
	 * Null until the service connects, and null again after a disconnect or onDestroy. The
	 * background tasks read it from worker threads.
	 */
	private IInAppBillingService billingService;

	public static GooglePurchaseObserver getInstance() {
		return instance;
	}
	
	private ServiceConnection getBillingConnection() {
		// Built once and reused, so init, onResume and onDestroy bind and unbind the same
		// connection object.
		if (billingConnection == null) {
			billingConnection = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					billingService = null;
				}
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					billingService = IInAppBillingService.Stub.asInterface(service);
				}
			};
		}
		return billingConnection;
	}

	@Override
	public void init(Activity activity) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		activity.bindService(serviceIntent, getBillingConnection(), Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
		// Binds again only when no service stub is held, for example after onServiceDisconnected
		// cleared it.
		if (billingService == null) {
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			activity.bindService(serviceIntent, getBillingConnection(), Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
		// Unbinds only while a stub is held, and clears it so later calls see no service.
		if (billingService != null) {
			activity.unbindService(billingConnection);
			this.billingService = null;
		}
	}

	@Override
	public boolean hasPurchasableAccount() {
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		// True when the device has at least one account of type com.google.
		Account[] accArray = AccountManager.get(activity).getAccountsByType("com.google");
		return accArray.length >= 1;
	}

	@Override
	public boolean shouldUpdateConsumedList() {
		// Consumed items are not tracked here, so callers are told not to update the list, and
		// setConsumedList ignores its input.
		return false;
	}

	@Override
	public void setConsumedList(String consumedList) {
	}
	
	@Override
	public void fetchOwnedItems() {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Void, Void, Bundle>(){
					@Override
					protected Bundle doInBackground(Void... voids) {
						Bundle ownedItems = null;
						try {
							if (billingService != null) {
								// When unbound the query is skipped, which leads onPostExecute to
								// report an empty string.
								ownedItems = billingService.getPurchases(3, activity.getPackageName(), "inapp", null);
							}
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
						return ownedItems;
					}
					@Override
					protected void onPostExecute(Bundle ownedItems) {
						if(ownedItems == null){
							PurchaseAdapter.getInstance().ownedItemsFetched("");
						}
						else{
							// Only code 0 is treated as success, and any other code reports an
							// empty string.
							int response = ownedItems.getInt("RESPONSE_CODE");
							if (response == 0){								
								ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
								ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
								ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
							    try{
									JSONObject items = new JSONObject();
									// Builds an object of the form {sku: {data, signature}}. The
									// three lists are read by the same index i, so entry i of each
									// describes one purchase.
									for (int i = 0; i < purchaseDataList.size(); i++){
										JSONObject data = new JSONObject();
										data.put("data", purchaseDataList.get(i));
										data.put("signature", signatureList.get(i));
										items.put(ownedSkus.get(i), data);
									}						
									PurchaseAdapter.getInstance().ownedItemsFetched(items.toString());
								}catch(JSONException ex){
									ex.printStackTrace();
									PurchaseAdapter.getInstance().ownedItemsFetched("");
								}
							}else{
								PurchaseAdapter.getInstance().ownedItemsFetched("");
							}
						}
					}	
				}.execute(null, null, null);
			}
		});
	}

	@Override
	public void fetchItemDetails(final JSONArray items) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Void, Void, JSONObject>(){
					@Override
					protected JSONObject doInBackground(Void... voids) {
						JSONObject itemDetailsJson;
						try {
							//Prepare initial list
							ArrayList<String> skuList = new ArrayList<String>();		
						    for( int itemCounter = 0; itemCounter < items.length(); itemCounter++) {			    	
								skuList.add(items.getString(itemCounter));								
							}	
							//Calculate elements for each block and additional exceeding
						    final int MAXIMUM_ELEMENTS_PER_ARRAY = 20;	
						    // SKUs are queried in packs of at most 20. For example, 45 SKUs give
						    // blocks=2 and exceeding=5, so the packs hold 20, 20 and 5.
						    int blocks = skuList.size()/MAXIMUM_ELEMENTS_PER_ARRAY;
						    int exceeding = skuList.size() % MAXIMUM_ELEMENTS_PER_ARRAY;						   						
						    //Put elements into arrays of 20 
						    ArrayList<ArrayList<String>> packs = new ArrayList<ArrayList<String>>();						    
						    // subList's end index is exclusive, so for 45 SKUs the passes copy
						    // indices 0 to 19 and then 20 to 39.
						    for( int blkCounter=0; blkCounter < blocks; blkCounter ++){
						    	ArrayList<String> tempList = new ArrayList<String>();
						    	for(String element : skuList.subList(blkCounter*MAXIMUM_ELEMENTS_PER_ARRAY, blkCounter*MAXIMUM_ELEMENTS_PER_ARRAY + MAXIMUM_ELEMENTS_PER_ARRAY)){	
								    tempList.add(element);							
								}	
						    	packs.add(tempList);
						    } 
						    if(exceeding != 0){
						    	ArrayList<String> tempList = new ArrayList<String>();
						    	// The tail pack starts right after the last full block, so for 45
						    	// SKUs it covers indices 40 to 44.
						    	for(String element : skuList.subList(blocks*MAXIMUM_ELEMENTS_PER_ARRAY, blocks*MAXIMUM_ELEMENTS_PER_ARRAY + exceeding)){	
								    tempList.add(element);							
								}	
						    	packs.add(tempList);
						    }
						    
						    // Details from all packs merge into one object keyed by productId, and
						    // a repeated productId keeps the later entry.
						    itemDetailsJson = new JSONObject();
						    for(ArrayList<String> pack: packs){
						    	// Construct a Bundle object with the ITEM_ID_LIST extra 
								Bundle querySkus = new Bundle();																
								querySkus.putStringArrayList("ITEM_ID_LIST", pack);
								Bundle skuDetails = billingService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);								
								
								// A bundle without DETAILS_LIST and with a nonzero code ends the
								// whole fetch with an empty object, which drops the packs already
								// merged.
								if (!skuDetails.containsKey("DETAILS_LIST")) {
									// Something went wrong
									int response = skuDetails.getInt("RESPONSE_CODE");
									if (response != 0) {
										return new JSONObject();
									}
								}
								ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
								for (String thisResponse : responseList) {
									JSONObject object = new JSONObject(thisResponse);
									String sku = object.getString("productId");
									itemDetailsJson.put(sku, object);
								}
						    }
						    						    						    					
						} catch (RemoteException ex) {
							ex.printStackTrace();
							itemDetailsJson = new JSONObject();
						} catch(JSONException ex){
							ex.printStackTrace();
							itemDetailsJson = new JSONObject();
						} catch(Exception ex){
							ex.printStackTrace();
							itemDetailsJson = new JSONObject();
						}						
						return itemDetailsJson;
					}
					@Override
					protected void onPostExecute(JSONObject itemDetailsJson) {
						PurchaseAdapter.getInstance().itemDetailsFetched(itemDetailsJson.toString());
					}	
				}.execute(null, null, null);
			}
		});
	}

	@Override
	public void purchase(final String item) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Void,Void,Bundle>(){
					@Override
					protected Bundle doInBackground(Void... voids) {
						Bundle buyIntentBundle = null;
						try {
							// The last argument is an empty developer payload.
							buyIntentBundle = billingService.getBuyIntent(3, activity.getPackageName(), item, "inapp", "");
						} catch (RemoteException ex) {
							ex.printStackTrace();
						}
						return buyIntentBundle;
					}
					@Override
					protected void onPostExecute(Bundle buyIntentBundle) {
						if(buyIntentBundle != null){
							int response = buyIntentBundle.getInt("RESPONSE_CODE");
							// On code 0 the purchase screen is launched and the result comes later
							// through onActivityResult. Each failure path calls purchaseComplete
							// with empty strings at once.
							if (response == 0){
								PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
								try {
									activity.startIntentSenderForResult(buyIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
								} catch(IntentSender.SendIntentException ex){
									PurchaseAdapter.getInstance().purchaseComplete("", "");
									ex.printStackTrace();
								}
							}else{
								PurchaseAdapter.getInstance().purchaseComplete("", "");
							}
						}else{
							PurchaseAdapter.getInstance().purchaseComplete("", "");
						}
					}		
				}.execute(null, null, null);
			}
		});
	}

	@Override
	public void consume(String token) {
		try {
			Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
			// Runs on the caller's thread, and a RemoteException is only logged, so the caller
			// gets no failure signal.
			billingService.consumePurchase(3,activity.getPackageName(), token);
		} catch (RemoteException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

		// Success needs RESULT_OK and non-null purchase data, and the signature is passed on as
		// received.
		if (resultCode == Activity.RESULT_OK && purchaseData != null){
			PurchaseAdapter.getInstance().purchaseComplete(purchaseData, dataSignature);
		}else{
			PurchaseAdapter.getInstance().purchaseComplete("", "");
		}
			
	}
}
