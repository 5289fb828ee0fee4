// Stand-in for Flexion billing (a billing service, not rebuilt here): whether billing is supported.
package com.flexionmobile.sdk.billing;

public interface OnQueryBillingSupportedCallback {

    void onSuccess(ItemType billingType);

    void onError(BillingError error);
}
