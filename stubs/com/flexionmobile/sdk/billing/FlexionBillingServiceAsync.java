// Stand-in for Flexion billing (a billing service, not rebuilt here): a store that answers at once,
// on the calling thread, from stubs/catalogue.json. A purchase flow is unpaid (the user cancels)
// unless a test has set the state it ends in.
package com.flexionmobile.sdk.billing;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import store.Catalogue;

public class FlexionBillingServiceAsync {
    /** Set by tests alone: PURCHASED pays, PENDING leaves the purchase pending, null cancels. */
    public static PurchaseState purchaseState;

    /** Owned purchases by token; the poll reads them from its own thread. */
    private final Map<String, Purchase> mOwned = new ConcurrentHashMap<>();

    public void isBillingSupported(ItemType type, OnQueryBillingSupportedCallback callback) {
        callback.onSuccess(type);
    }

    public void getItemDetails(ItemType type, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback) {
        Map<String, Item> items = new HashMap<>();
        for (JSONObject product : Catalogue.products(itemIds)) {
            Item item = new Item(product);
            items.put(item.getId(), item);
        }
        callback.onSuccess(type, items);
    }

    public void launchPurchaseFlow(Activity activity, String itemId, ItemType type, String developerPayload, OnPurchaseFinishedCallback callback) {
        if (purchaseState == null) {
            callback.onUserCanceled();
            return;
        }
        Purchase purchase = new Purchase(itemId, UUID.randomUUID().toString(), purchaseState);
        mOwned.put(purchase.getToken(), purchase);
        if (purchaseState == PurchaseState.PURCHASED) {
            callback.onSuccess(purchase);
        } else {
            callback.onPending(purchase);
        }
    }

    /**
     * An empty id list asks for every owned purchase.
     */
    public void getPurchases(ItemType type, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback) {
        Map<String, Purchase> purchases = new HashMap<>();
        for (Purchase purchase : mOwned.values()) {
            if (itemIds.isEmpty() || itemIds.contains(purchase.getItemId())) {
                purchases.put(purchase.getToken(), purchase);
            }
        }
        callback.onSuccess(type, purchases);
    }

    public void consumePurchase(String token, OnConsumeFinishedCallback callback) {
        if (mOwned.remove(token) != null) {
            callback.onSuccess();
        } else {
            callback.onError(new BillingError(BillingError.ResponseType.ITEM_NOT_OWNED, "No owned purchase has token " + token));
        }
    }
}
