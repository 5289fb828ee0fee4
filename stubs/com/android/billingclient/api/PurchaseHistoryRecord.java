// Stand-in for Google Play billing (a billing service, not rebuilt here): a purchase made, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final String mOriginalJson;
    private final JSONObject mParsedJson;

    public PurchaseHistoryRecord(String originalJson) throws JSONException {
        mOriginalJson = originalJson;
        mParsedJson = new JSONObject(originalJson);
    }

    public String getDeveloperPayload() {
        return mParsedJson.optString("developerPayload");
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + mOriginalJson;
    }
}
