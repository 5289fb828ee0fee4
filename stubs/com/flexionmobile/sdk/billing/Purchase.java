// Stand-in for Flexion billing (a billing service, not rebuilt here): a purchase of a product.
package com.flexionmobile.sdk.billing;

public class Purchase {
    private final String mItemId;
    private final String mToken;
    private final PurchaseState mState;

    Purchase(String itemId, String token, PurchaseState state) {
        mItemId = itemId;
        mToken = token;
        mState = state;
    }

    public String getItemId() {
        return mItemId;
    }

    public PurchaseState getState() {
        return mState;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "Purchase{itemId=" + mItemId + ", token=" + mToken + ", state=" + mState + "}";
    }
}
