/*
 * Wraps the Play Billing client behind static methods that a caller drives in order. Initialize
 * stores the activity and listener, connects the client and, on success, replays owned in-app
 * purchases through QueryPurchase. GetProductList fetches product details and caches them. BuyItem
 * looks up a cached product, records the product and caller order id in preferences and opens the
 * purchase flow. Every purchase result, from the flow or a query, passes through one shared
 * updates listener, which consumes each token and reports to the stored TGSGPlayListener. All
 * state is static, so one activity, listener and client serve the whole process.
 */
package com.minelor.tgs.android.gplay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TGSGPlayInterface {
    /**
     * Tag used for every log line in this class.
     */
    private static String TAG = "library";

    /**
     * Becomes true on the first Initialize call that gets past the stored-values step; later calls
     * skip client creation.
     */
    private static boolean mIsInit = false; //是否初始化过
    /**
     * First non-null activity given to Initialize; it is the client context, the UI-thread target,
     * the preferences owner and the host of the purchase flow, and a later call with a different
     * activity does not replace it.
     */
    private static Activity mActivity; //保存activity
    /**
     * Receives every result and is kept from the first non-null listener; callers use it without a
     * null check, so Initialize must have been given a listener before any result can arrive.
     */
    private static TGSGPlayListener mListener; // 账号交易回调

    /**
     * Created once by Initialize; GetProductList, BuyItem, ConsumePurchase and QueryPurchase all
     * dereference it, so Initialize must run first.
     */
    private static BillingClient billingClient; // GPay 交易客户端

    /**
     * Result of the last successful product query, replaced whole on each OK response, so BuyItem
     * can only buy products returned by the most recent GetProductList.
     */
    private static List<SkuDetails> mSkuDetailsList; //商品列表数据

       //错误码
    private static int IAS_ERROR_NO_ERROR = 0;
    /**
     * Together with NO_ERROR above, these are the codes passed as the first argument of listener
     * callbacks; this class itself sends only NO_ERROR (0), PAYMENT_IS_CANCEL (2), UNKNOWN_ERROR
     * (-1) and PAY_CP_PRODUCT_NOT_EXIST (10).
     */
    private static int IAS_ERROR_PAYMENT_IS_PAYING = 1;
    private static int IAS_ERROR_PAYMENT_IS_CANCEL = 2;
    private static int IAS_ERROR_UNKNOWN_ERROR =  -1;
    private static int IAS_ERROR_JSON_ERROR = 6;
    private static int IAS_ERROR_CANCEL_ORDER_FAILURE = 7;
    private static int IAS_ERROR_CREATE_ORDER_FAILURE = 8;
    private static int PAY_CP_CHANNEL_NOT_EXIST = 11;
    private static int PAY_CP_PRODUCT_NOT_EXIST = 10;

    private static int IOS_ORDER_UNCONFIRMED = 30;
    private static int IOS_ORDER_NOT_FOUND = 31;
    private static int GPLAY_ORDER_UNCONFIRMED = 32;
    private static int GPLAY_ORDER_NOT_FOUND = 33;

    /**
     * Preferences key under which BuyItem stores the latest "productId|cpOrderId" pair; each
     * purchase overwrites the previous value, so only one pair is ever kept.
     */
    private static String TGS_PAY_LIST = "TGS_PAY_LIST";

    //====================================订单相关======================================================
    private static PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        //当用户购买商品时手机会自动调用此方法,可以在这里根据code查看返回的购买结果
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Runs both when the billing client finishes a purchase flow and when
                // QueryPurchase passes in owned purchases, so new and restored purchases take the
                // same consume-and-report path.
                Log.d(TAG, "onPurchasesUpdated: " + billingResult.toString());

                // On OK every purchase in the list is consumed and reported one by one; the list
                // is iterated directly, so an OK result is expected to carry a list.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : purchases){
                        //获取商品购买成功后的凭证信息
                        String token  = purchase.getPurchaseToken();
                        //获取订单信息
                        String gameGoodsId = purchase.getSku(); //谷歌商品 id
                        String payTime = String.valueOf(purchase.getPurchaseTime()); //订单支付时间
                        String orderId = purchase.getDeveloperPayload(); // 游戏订单 orderId
                        String state = String.valueOf(purchase.getPurchaseState()); //订单 状态 PENDING, PURCHASED, UNSPECIFIED_STATE
                        String signature = purchase.getSignature(); //The token and signature for a purchase request are necessary, taht you need to send from your app to your server to validate the purchase and grant entitlement.
                        String original = purchase.getOriginalJson(); //订单原始 JSON
                        int purchaseState = purchase.getPurchaseState(); //订单的购买状态。可能的属性值如下：PURCHASED：用户已完成购买流程；PENDING：用户已开始购买流程，但尚未完成（如需其他操作或交换付款方法）未指定購買狀態：購買狀態未指定。
                        //Verifying purchases before unlocking the purchased content 不建议
                        Log.e(TAG, "onPurchasesUpdated: 支付回调, 支付成功 getObfuscatedAccountId  = " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        Log.e(TAG, "onPurchasesUpdated: 支付回调, 支付成功 getObfuscatedProfileId  = " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                        //支付成功，进行订单二次校验
                        ConsumePurchase(token);
                        // One callback per purchase, with its original JSON as data; it is sent
                        // right after the asynchronous consume request, not after the consume
                        // result arrives.
                        mListener.onBuyItemCallBack(IAS_ERROR_NO_ERROR, "Purchase Success", original);
                    }
                    //支付成功
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user canceling the purchase flow.
                    //用户主动取消支付 在锁死设备上第一次点击购买后也会走到这个条件
                    Log.e(TAG, "onPurchasesUpdated: 支付回调, 用户取消");
                    // A cancelled flow reports code 2 with empty data.
                    mListener.onBuyItemCallBack(IAS_ERROR_PAYMENT_IS_CANCEL, "User Canceled", "");
                } else {
                    //其他错误
                    Log.e(TAG, "onPurchasesUpdated: 支付回调, 支付失败");
                    // Any other response code maps to -1, with the billing debug message as the
                    // text.
                    mListener.onBuyItemCallBack(IAS_ERROR_UNKNOWN_ERROR, billingResult.getDebugMessage(), "");
                }
        }
    };
    //购买消耗型商品
    private static ConsumeResponseListener mConsumeListener = new ConsumeResponseListener() {

        // Only a successful consume is logged; a failed consume reaches no callback, and the
        // listener was already told of success in the purchase loop.
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    //上报Google服务端,且GooglePlay将更标记改商品为已消耗
                    Log.e(TAG, "onConsumeResponse: 消耗订单成功 " + purchaseToken);
                }
        }
    };

    /**
     * Listener and activity are stored only while none is held yet, so the first non-null values
     * stay for the life of the process.
     */
    public static void Initialize(Activity activity,
                                  TGSGPlayListener listener) {
        if (mListener == null && listener != null) {
            mListener = listener;
        }

        if (mActivity == null && activity != null) {
            mActivity = activity;
        }

        // On a repeat call the client already exists: report success at once and requery owned
        // purchases, which replays them through the updates listener.
        if (mIsInit) {
            mListener.onInitCallBack(IAS_ERROR_NO_ERROR, "Native Already Initialized! Start QueryPurchase!", "");
            QueryPurchase();
            return;
        } else {
            // Set before the connection result is known, so a later call takes the branch above
            // even if this setup fails.
            mIsInit = true;
        }

        /**
         * 创建GooglePlay支付客户端
         */
        billingClient = BillingClient.newBuilder(mActivity)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();
        // Connection is asynchronous; success, failure and later disconnects arrive in the
        // listener below.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On OK the init callback is posted to the UI thread while QueryPurchase runs
                // directly on the callback thread, so purchase callbacks can arrive before the
                // init callback.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here. OK
                    mActivity.runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            mListener.onInitCallBack(IAS_ERROR_NO_ERROR, "BillingClient Initialize Success!", "");
                        }
                    });
                    QueryPurchase();
                } else {
                    // Setup failure is reported directly on the callback thread with code -1 and
                    // the debug message.
                    mListener.onInitCallBack(IAS_ERROR_UNKNOWN_ERROR, billingResult.getDebugMessage(), "");
                }
            }
            @Override
            public void onBillingServiceDisconnected() {

                // A disconnect is only reported as -1; nothing here reconnects, and mIsInit stays
                // true.
                mListener.onInitCallBack(IAS_ERROR_UNKNOWN_ERROR, "BillingServiceDisconnected", "");
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.

                /**
                 * 下面可能要做重回处理
                 */
            }
        });
    }

    /**
     * 游戏商品获取商品列表
     * @param iapIdList
     */
    public static void GetProductList(List<String> iapIdList) {
        // A null or empty id list fails at once with -1 and a null product list, without any
        // query.
        if (iapIdList == null || iapIdList.size() == 0) {
            mListener.onGetProductListCallBack(IAS_ERROR_UNKNOWN_ERROR,"", null);
            return;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Only one-time in-app products are queried, the same type QueryPurchase reads back.
        params.setSkusList(iapIdList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // On OK the raw details are cached for BuyItem and each item becomes a
                            // map with keys product_id, title, descrtion, price and
                            // price_currency_code.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Process the result.
                                mSkuDetailsList = skuDetailsList;
                                List<Map<String, String>> productList = new ArrayList<>();
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    Log.d(TAG, "onSkuDetailsResponse: " + skuDetails.getDescription());
                                    Log.d(TAG, "onSkuDetailsResponse: " + skuDetails.getPriceCurrencyCode());
                                    Log.d(TAG, "onSkuDetailsResponse: " + skuDetails.getPrice());
                                    Map<String, String> product = new HashMap<>();
                                    product.put("product_id", skuDetails.getSku());
                                    product.put("title", skuDetails.getTitle());
                                    product.put("descrtion", skuDetails.getDescription());
                                    product.put("price", skuDetails.getPrice());
                                    product.put("price_currency_code", skuDetails.getPriceCurrencyCode());
                                    productList.add(product);
                                }
                                //回调，返回商品列表
                                mListener.onGetProductListCallBack(IAS_ERROR_NO_ERROR, "Get Product List Success", productList);

                            } else {
                                // On failure the debug message and a null list are passed on, and
                                // the cached list keeps its previous contents.
                                mListener.onGetProductListCallBack(IAS_ERROR_UNKNOWN_ERROR, billingResult.getDebugMessage(), null);
                            }
                    }
        });
    }

    /**
     * 游戏商品买进
     * @param iapId
     * @param cpOrderId
     */
    public static void BuyItem(String iapId, String cpOrderId) {
        // Fails with code 10 if no successful GetProductList has cached any products yet.
        if (mSkuDetailsList == null || mSkuDetailsList.size() == 0) {
            //商品列表为空
            mListener.onBuyItemCallBack(PAY_CP_PRODUCT_NOT_EXIST, "mSkuDetailsList is empty!", "");
            return;
        }
        Log.e(TAG, "BuyItem: ProductId " + iapId);
        SkuDetails goodsDetail = null;
        // Matches the product by the productId field of each item's original JSON; with duplicate
        // ids the last match wins, and an item whose JSON lacks that field is skipped by the empty
        // catch.
        for (SkuDetails skuDetail : mSkuDetailsList) {
            String goodsJsonStr = skuDetail.getOriginalJson();
            try {
                String currentProductId = new JSONObject(goodsJsonStr).getString("productId");
                Log.e(TAG, "currentProductId = " + currentProductId);
                if (currentProductId.equals(iapId)) {
                    goodsDetail = skuDetail;
                }
            } catch (JSONException e) {

            }
        }
        // Code 10 again when the id is not among the cached products.
        if (goodsDetail == null) {
            mListener.onBuyItemCallBack(PAY_CP_PRODUCT_NOT_EXIST, "ProductId :" + iapId + " Not Exist!", "");
            return;
        }
        /*
                setObfuscatedAccountId,
                setObfuscatedProfileId,
                setSkuDetails 是购买的必要参数,
                其余可以根据自己的需求再加
             */
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId("test_account_1")
                .setObfuscatedProfileId("setObfuscatedProfileId")
                .setSkuDetails(goodsDetail)
                .build();

        //保存商品 渲染ProductId, cpOrderId,
        String orderIdStr = iapId + "|" + cpOrderId;
        // Stores "iapId|cpOrderId", for example "pay_tier1|A42", in this activity's private
        // preferences; commit writes synchronously, so the entry is saved before the flow opens.
        SharedPreferences pref = mActivity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(TGS_PAY_LIST, orderIdStr);
        editor.commit();

        // The purchase result comes back later through purchaseUpdateListener, not from this call.
        billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    /**
     * 消耗订单还未补发
     * @param purchaseToken
     */
    public static void ConsumePurchase(String purchaseToken) {
       // Asks Play to consume the token so the one-time product can be bought again; the outcome
       // goes to mConsumeListener.
       Log.d(TAG, "ConsumePurchase: 校验订单 == " + purchaseToken);

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.consumeAsync(consumeParams, mConsumeListener);
    }

    /**
     * Reads owned in-app purchases synchronously and feeds them through the shared updates
     * listener, so each purchase still owned is consumed and reported as a success again.
     */
    public static void QueryPurchase() {
        Log.d(TAG, "QueryPurchase: ");
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        purchaseUpdateListener.onPurchasesUpdated(purchasesResult.getBillingResult(), purchasesResult.getPurchasesList());

        /**
         * INAPP 是消耗型订单 会自动消耗掉, 怎么查询历史订单 ？？
         * SUBS 是长效类情况 Returns a list of a user's active subscriptions. Running the query to retrieve subscriptions on a device returns each subscription only once, as the latest entry in the purchase history.
         */
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, mHistoryListener);
    }

    /**
     * Purchase history records are only logged; nothing from them reaches the listener.
     */
    public static PurchaseHistoryResponseListener mHistoryListener = new PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                Log.d(TAG, "onPurchaseHistoryResponse: " + billingResult.toString());
                for (PurchaseHistoryRecord record : list) {
                    Log.d(TAG, "onPurchaseHistoryResponse: record = " + record.toString());
                    Log.d(TAG, "onPurchaseHistoryResponse: getDeveloperPayload = " + record.getDeveloperPayload());
                }

        }

    };
}
