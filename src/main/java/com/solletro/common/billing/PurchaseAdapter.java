package com.solletro.common.billing;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Process-wide singleton holding the store's PurchaseObserver. It forwards the lifecycle and
 * activity results to it, hands the C++ side's calls to it, and hands its results on to the
 * native side.
 */
public class PurchaseAdapter {

	private static final PurchaseAdapter instance = new PurchaseAdapter();

	private PurchaseObserver observer;

	private PurchaseAdapter() {
	}

	public static PurchaseAdapter getInstance() {
		return instance;
	}

	public void init(Activity activity, PurchaseObserver observer) {
		this.observer = observer;
		observer.init(activity);
	}

	public void onStart(Activity activity) {
		observer.onStart(activity);
	}

	public void onResume(Activity activity) {
		observer.onResume(activity);
	}

	public void onPause(Activity activity) {
		observer.onPause(activity);
	}

	public void onStop(Activity activity) {
		observer.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		observer.onDestroy(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		observer.onActivityResult(requestCode, resultCode, data);
	}

	// Called from C++.

	public static boolean hasPurchasableAccount() {
		return instance.observer.hasPurchasableAccount();
	}

	public static boolean shouldUpdateConsumedList() {
		return instance.observer.shouldUpdateConsumedList();
	}

	public static void setConsumedList(String consumedList) {
		instance.observer.setConsumedList(consumedList);
	}

	public static void fetchOwnedItems() {
		instance.observer.fetchOwnedItems();
	}

	/**
	 * items is a JSON array of SKUs; text that does not parse is answered with no details.
	 */
	public static void fetchItemDetails(String items) {
		try {
			instance.observer.fetchItemDetails(new JSONArray(items));
		} catch (JSONException e) {
			instance.itemDetailsFetched("{}");
		}
	}

	public static void purchase(String item) {
		instance.observer.purchase(item);
	}

	public static void consume(String token) {
		instance.observer.consume(token);
	}

	/**
	 * Implemented in native code.
	 */
	public native void ownedItemsFetched(String items);
	public native void itemDetailsFetched(String items);
	public native void purchaseComplete(String data, String signature);
}
