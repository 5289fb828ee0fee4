// Stand-in for Flexion billing (a billing service, not rebuilt here): a product of the catalogue.
package com.flexionmobile.sdk.billing;

import org.json.JSONObject;

public class Item {
    private final JSONObject mProduct;

    Item(JSONObject product) {
        mProduct = product;
    }

    public String getId() {
        return mProduct.optString("productId");
    }

    public String getTitle() {
        return mProduct.optString("title");
    }

    public String getDescription() {
        return mProduct.optString("description");
    }

    public String getPrice() {
        return mProduct.optString("price");
    }

    public Long getPriceAmountMicros() {
        return mProduct.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mProduct.optString("price_currency_code");
    }

    @Override
    public String toString() {
        return mProduct.toString();
    }
}
