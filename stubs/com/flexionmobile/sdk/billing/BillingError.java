// Stand-in for Flexion billing (a billing service, not rebuilt here): why a call failed.
package com.flexionmobile.sdk.billing;

public class BillingError {

    public enum ResponseType {
        BILLING_UNAVAILABLE,
        ITEM_NOT_OWNED
    }

    private final ResponseType mResponseType;
    private final String mDescription;

    BillingError(ResponseType responseType, String description) {
        mResponseType = responseType;
        mDescription = description;
    }

    public ResponseType getResponseType() {
        return mResponseType;
    }

    public String getDescription() {
        return mDescription;
    }
}
