package com.t4f.sdkpay.flexion;

import com.flexionmobile.sdk.billing.Item;
import com.flexionmobile.sdk.billing.Purchase;

import java.util.List;

/**
 * What the game's scripts hand to FlexionSDK to hear its results.
 */
public interface FlexionListener {

    void onInitCallBack(int code, String message, String data);

    void onGetProductListCallBack(int code, String message, List<Item> items);

    void onBuyItemCallBack(int code, String message, Purchase purchase);
}
