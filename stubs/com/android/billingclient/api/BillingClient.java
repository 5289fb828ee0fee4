// Stand-in for Google Play billing (a billing service, not rebuilt here): a store that answers at
// once, on the calling thread, from stubs/catalogue.json. A purchase flow is unpaid (the user
// cancels) unless a test has set paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import store.Catalogue;

public class BillingClient {
    /** Set by tests alone: purchase flows then pay. */
    public static boolean paid;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener mListener;
    private final List<Purchase> mOwned = new ArrayList<>();
    private final List<PurchaseHistoryRecord> mHistory = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored here; the library keeps it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks; the library's build throws when the context or the listener is
         * missing.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    /**
     * onBillingServiceDisconnected is never called here, unlike the library, which calls it when
     * the connection to the Play Store is lost.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(ok());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        try {
            for (JSONObject product : Catalogue.products(params.mSkus)) {
                skuDetailsList.add(new SkuDetails(product.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onSkuDetailsResponse(ok(), skuDetailsList);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            return ok();
        }
        try {
            String json = new JSONObject()
                    .put("productId", params.mSkuDetails.getSku())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("obfuscatedAccountId", params.mObfuscatedAccountId)
                    .put("obfuscatedProfileId", params.mObfuscatedProfileId)
                    .toString();
            Purchase purchase = new Purchase(json, "");
            mOwned.add(purchase);
            mHistory.add(new PurchaseHistoryRecord(json));
            mListener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = mOwned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.mPurchaseToken));
        listener.onConsumeResponse(owned ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.mPurchaseToken);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ok(), new ArrayList<>(mOwned));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(ok(), new ArrayList<>(mHistory));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
