// Stand-in for Flexion billing (a billing service, not rebuilt here): the answer to a consume.
package com.flexionmobile.sdk.billing;

public interface OnConsumeFinishedCallback {

    void onSuccess();

    void onError(BillingError error);
}
