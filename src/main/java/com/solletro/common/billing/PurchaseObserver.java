/*
 * The contract PurchaseAdapter drives. init runs once with the activity, followed by lifecycle
 * calls and activity results, and then the C++ side's billing requests. fetchItemDetails receives
 * the SKUs as an already parsed JSON array. Input that fails to parse never reaches it.
 */
package com.solletro.common.billing;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;

/**
 * One store's purchases. Results go back through PurchaseAdapter's ownedItemsFetched,
 * itemDetailsFetched and purchaseComplete.
 */
public interface PurchaseObserver {
	void init(Activity activity);
	void onStart(Activity activity);
	void onResume(Activity activity);
	void onPause(Activity activity);
	void onStop(Activity activity);
	void onDestroy(Activity activity);
	void onActivityResult(int requestCode, int resultCode, Intent data);

	boolean hasPurchasableAccount();
	boolean shouldUpdateConsumedList();
	void setConsumedList(String consumedList);
	void fetchOwnedItems();
	void fetchItemDetails(JSONArray items);
	void purchase(String item);
	void consume(String token);
}
