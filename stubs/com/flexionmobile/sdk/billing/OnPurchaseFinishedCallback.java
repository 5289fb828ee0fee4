// Stand-in for Flexion billing (a billing service, not rebuilt here): how a purchase flow ends.
package com.flexionmobile.sdk.billing;

public interface OnPurchaseFinishedCallback {

    void onSuccess(Purchase purchase);

    void onPending(Purchase purchase);

    void onUserCanceled();

    void onError(BillingError error);
}
