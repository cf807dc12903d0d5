package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play store's billing service. It answers unpaid: nothing is owned and the
 * catalogue is empty until a test's own call fills it (addProduct); a purchase screen ends
 * cancelled unless a test's own call pays it (pay) before its result is read (resultCode, result).
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;
    private static final int MAX_SKUS_PER_QUERY = 20;

    private final Context context;
    private final Map<String, String> catalogue = new LinkedHashMap<String, String>();
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    private String pendingSku;
    private boolean pendingPaid;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    public void addProduct(String sku, String price) {
        try {
            catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                    .put("price", price).put("title", sku).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void pay() {
        pendingPaid = true;
    }

    /** The purchase screen's result code: cancelled unless paid. */
    public int resultCode() {
        return pendingSku != null && pendingPaid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    /** The purchase screen's result data; the screen is done after it. */
    public Intent result() {
        Intent data = new Intent();
        if (pendingSku != null && pendingPaid) {
            String token = "token-" + pendingSku + "-" + (owned.size() + 1);
            String purchase;
            try {
                // The data holds only product id, token and package name; the real service also
                // gives order id, purchase time, state and the developer payload, which this stub
                // ignores.
                purchase = new JSONObject().put("productId", pendingSku).put("purchaseToken", token)
                        .put("packageName", context.getPackageName()).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            owned.put(pendingSku, purchase);
            data.putExtra("RESPONSE_CODE", RESULT_OK);
            data.putExtra("INAPP_PURCHASE_DATA", purchase);
            // The signature is the hex of the data's hash code, where the real service signs the
            // data with the app's key pair.
            data.putExtra("INAPP_DATA_SIGNATURE", Integer.toHexString(purchase.hashCode()));
        } else {
            data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
        }
        pendingSku = null;
        pendingPaid = false;
        return data;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null || skus.size() > MAX_SKUS_PER_QUERY) {
            answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku)) {
                details.add(catalogue.get(sku));
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!catalogue.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        } else if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else {
            pendingSku = sku;
            pendingPaid = false;
            Intent screen = new Intent(PURCHASE_ACTION).putExtra("sku", sku);
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putParcelable("BUY_INTENT",
                    PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        }
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = new ArrayList<String>(owned.keySet());
        ArrayList<String> data = new ArrayList<String>(owned.values());
        ArrayList<String> signatures = new ArrayList<String>();
        for (String purchase : data) {
            signatures.add(Integer.toHexString(purchase.hashCode()));
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> purchase : owned.entrySet()) {
            try {
                if (new JSONObject(purchase.getValue()).getString("purchaseToken").equals(purchaseToken)) {
                    owned.remove(purchase.getKey());
                    return RESULT_OK;
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
