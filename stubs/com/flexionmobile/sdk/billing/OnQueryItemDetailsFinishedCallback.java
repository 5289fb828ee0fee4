// Stand-in for Flexion billing (a billing service, not rebuilt here): the products asked for.
package com.flexionmobile.sdk.billing;

import java.util.Map;

public interface OnQueryItemDetailsFinishedCallback {

    void onSuccess(ItemType billingType, Map<String, Item> items);

    void onError(BillingError error);
}
