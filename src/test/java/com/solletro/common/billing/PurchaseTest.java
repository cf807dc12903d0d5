package com.solletro.common.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.android.vending.billing.BillingServiceStandIn;
import com.solletro.common.GameTest;

import java.util.List;

import org.cocos2dx.cpp.NativeCalls;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PurchaseTest extends GameTest {

    /** The purchase screen the game started, answered by its user, who pays or not. */
    private List<String> purchaseScreenAnswers(boolean pays) {
        // Runs pending work first, so the screen started by the earlier purchase call is there to
        // be read.
        idle();
        if (pays) {
            // Paying must happen before resultCode and result are read, because both look at the
            // pending paid flag.
            billing.pay();
        }
        ShadowActivity.IntentForResult screen = shadowOf(game.get()).getNextStartedActivityForResult();
        assertEquals(1001, screen.requestCode);
        assertEquals(BillingServiceStandIn.PURCHASE_ACTION, screen.intent.getAction());
        // Clearing here drops the calls made while the screen was starting, so the returned list
        // holds only what the result caused.
        NativeCalls.clear();
        // resultCode is read before result because result clears the pending purchase; read the
        // other way round, the code would always come out cancelled.
        shadowOf(game.get()).receiveResult(screen.intent, billing.resultCode(), billing.result());
        return heard();
    }

    private static String single(String name) throws Exception {
        List<String> heard = heard();
        assertEquals(1, heard.size());
        String call = heard.get(0);
        assertTrue(call, call.startsWith(name + "("));
        // Strips the name, its "(" and the closing ")": "ownedItemsFetched({})" gives "{}".
        return call.substring(name.length() + 1, call.length() - 1);
    }

    @Test
    public void buyOwnAndConsume() throws Exception {
        billing.addProduct("gems", "$1.99");
        PurchaseAdapter.purchase("gems");
        // cancelled unless paid
        assertEquals("[purchaseComplete(, )]", purchaseScreenAnswers(false).toString());

        PurchaseAdapter.purchase("gems");
        List<String> heard = purchaseScreenAnswers(true);
        // The same SKU can be bought again because the cancelled attempt never reached the owned
        // items.
        assertTrue(heard.get(0), heard.get(0).startsWith("purchaseComplete({\"productId\":\"gems\""));

        NativeCalls.clear();
        PurchaseAdapter.fetchOwnedItems();
        JSONObject owned = new JSONObject(single("ownedItemsFetched"));
        JSONObject gems = owned.getJSONObject("gems");
        // The purchase data is a JSON string nested inside the JSON answer; for the first purchase
        // the token is "token-gems-1", since owned was empty.
        String token = new JSONObject(gems.getString("data")).getString("purchaseToken");
        assertFalse(gems.getString("signature").isEmpty());

        PurchaseAdapter.consume(token);
        NativeCalls.clear();
        PurchaseAdapter.fetchOwnedItems();
        assertEquals("{}", single("ownedItemsFetched"));
    }

    @Test
    public void itemDetailsAreAskedInPacksOfTwenty() throws Exception {
        JSONArray skus = new JSONArray();
        for (int i = 0; i < 45; i++) {
            billing.addProduct("sku" + i, "$" + i);
            skus.put("sku" + i);
        }
        NativeCalls.clear();
        // the store answers a pack of more than 20 with an error, so all 45 come back only in packs
        PurchaseAdapter.fetchItemDetails(skus.toString());
        // One call carries the details of every pack: in packs of twenty, 45 SKUs make packs of
        // 20, 20 and 5, and sku44 sits in the last one.
        JSONObject details = new JSONObject(single("itemDetailsFetched"));
        assertEquals(45, details.length());
        assertEquals("$44", details.getJSONObject("sku44").getString("price"));
    }

    @Test
    public void errorsAnswerEmpty() throws Exception {
        // an item the store does not sell
        NativeCalls.clear();
        PurchaseAdapter.purchase("unknown");
        assertEquals("[purchaseComplete(, )]", heard().toString());

        // without the billing service
        stopGame();
        NativeCalls.clear();
        PurchaseAdapter.fetchOwnedItems();
        // The two empty answers differ: owned items give an empty string, item details give an
        // empty JSON object.
        assertEquals("", single("ownedItemsFetched"));
        NativeCalls.clear();
        PurchaseAdapter.fetchItemDetails("[\"gems\"]");
        assertEquals("{}", single("itemDetailsFetched"));
    }

    @Test
    public void purchasableAccountIsAGoogleAccount() {
        // There is no account at first; one account of type "com.google" is enough to make the
        // check pass.
        assertFalse(PurchaseAdapter.hasPurchasableAccount());
        shadowOf(AccountManager.get(game.get())).addAccount(new Account("player@example.com", "com.google"));
        assertTrue(PurchaseAdapter.hasPurchasableAccount());
    }
}
