/*
 * Wraps the Flexion billing service in static calls for an engine-side listener. initialize
 * creates the service, checks in-app billing support and on success starts a timer that polls
 * purchases every 30 seconds; getProductList fills a cache of item details that buyItem searches
 * before launching a purchase; consumePurchase only logs its result. Each outcome reaches
 * FlexionListener on the stored activity's UI thread. initialize must run first, since the other
 * calls return without any callback while billingService is null, and getProductList must answer
 * before buyItem can find a product.
 */
package com.t4f.sdkpay.flexion;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.flexionmobile.sdk.Flexion;
import com.flexionmobile.sdk.billing.BillingError;
import com.flexionmobile.sdk.billing.FlexionBillingServiceAsync;
import com.flexionmobile.sdk.billing.Item;
import com.flexionmobile.sdk.billing.ItemType;
import com.flexionmobile.sdk.billing.OnConsumeFinishedCallback;
import com.flexionmobile.sdk.billing.OnPurchaseFinishedCallback;
import com.flexionmobile.sdk.billing.OnQueryBillingSupportedCallback;
import com.flexionmobile.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.flexionmobile.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.flexionmobile.sdk.billing.Purchase;
import com.flexionmobile.sdk.billing.PurchaseState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FlexionSDK {
    /**
     * Replaced only by non-null listeners; while null, every result is logged and dropped.
     */
    private static FlexionListener flexionListener = null;
    /**
     * Filled by getProductList, each answer replacing what it held, and searched by buyItem.
     */
    private static final List<Item> mSkuDetailsList = new ArrayList<Item>();
    /**
     * Used to post results to the UI thread, to launch the purchase flow and to read manifest
     * meta-data; replaced only by non-null activities.
     */
    private static Activity mActivity = null;
    private static Timer queryPurchaseTimer;
    private static FlexionBillingServiceAsync billingService;
    private static final String TAG = "T4F.FlexionSDK";
    private static boolean isInit = false;

    // IAS 错误码
    private static int IAS_ERROR_NO_ERROR = 0;
    /**
     * These integers are the code argument the listener receives with each result.
     */
    private static int IAS_ERROR_PAYMENT_IS_PAYING = 1;
    private static int IAS_ERROR_PAYMENT_IS_CANCEL = 2;
    private static int IAS_ERROR_UNKNOWN_ERROR = -1;
    private static int IAS_ERROR_JSON_ERROR = 6;
    private static int IAS_ERROR_CANCEL_ORDER_FAILURE = 7;
    private static int IAS_ERROR_CREATE_ORDER_FAILURE = 8;

    /**
     * buyItem reports this when the cache is empty or holds no item with the requested id.
     */
    private static int PAY_CP_PRODUCT_NOT_EXIST = 10;
    private static int PAY_CP_CHANNEL_NOT_EXIST = 11;

    /**
     * 1000 * 30 = 30000 ms between polls.
     */
    private static final int PERIOD = 1000 * 30; // 30 seconds

    /**
     * The first call needs a non-null activity, because its application context creates the
     * service.
     */
    public static void initialize(final Activity activity, final FlexionListener listener) {
        Log.d(TAG, "initialize");
        if (listener != null) {
            flexionListener = listener;
        }
        if (activity != null) {
            mActivity = activity;
        }

        // Any later call takes this branch: it reports NO_ERROR and restarts polling without
        // creating a new service or checking support again.
        if (isInit) {
            initCallback(IAS_ERROR_NO_ERROR, "Native Already Initialized! Start QueryPurchase!", "");
            startQueryPurchaseTimer();
            return;
        }
        // Set before the service exists and before the support check answers, so a second call
        // made in the meantime also takes the early branch.
        isInit = true;

        // 创建结算服务
        billingService = Flexion.createBillingService(activity.getApplicationContext());
        // 检测是否支持调用支付
        billingService.isBillingSupported(ItemType.IN_APP, new OnQueryBillingSupportedCallback() {

            @Override
            public void onSuccess(ItemType billingType) {
                // 支持调用支付
                initCallback(IAS_ERROR_NO_ERROR, "billing is supported", "");
                // Polling starts here only when in-app billing is supported.
                startQueryPurchaseTimer();
            }

            @Override
            public void onError(BillingError error) {
                // 不支持调用支付
                BillingError.ResponseType responseType = error.getResponseType(); // 错误码
                if (responseType == BillingError.ResponseType.BILLING_UNAVAILABLE) { // 不支持调用支付
                    initCallback(IAS_ERROR_UNKNOWN_ERROR, "purchasing is not supported", "");
                } else {
                    initCallback(IAS_ERROR_UNKNOWN_ERROR, "responseType: " + responseType + ",desc: " + error.getDescription(), "");
                }
            }
        });
    }

    /**
     * A null or empty id list reports UNKNOWN_ERROR with null items; a missing service returns
     * with no callback at all.
     */
    public static void getProductList(ArrayList<String> productLists) {
        Log.d(TAG, "getProductList");
        if (productLists == null || productLists.size() == 0) {
            getProductListCallback(IAS_ERROR_UNKNOWN_ERROR, "", null);
            return;
        }
        if (null == billingService) {
            return;
        }
        // 查询商品信息
        billingService.getItemDetails(ItemType.IN_APP, productLists, new OnQueryItemDetailsFinishedCallback() {

            @Override
            public void onSuccess(ItemType billingType, Map<String, Item> items) {
                // items：key为productId，value为商品信息
                Log.d(TAG, "getItemDetails map.size: " + items.size());
                // Clearing first means ids absent from this answer drop out of what buyItem can
                // buy. Null items in the map are skipped.
                mSkuDetailsList.clear();
                Iterator<String> key = items.keySet().iterator();
                while (key.hasNext()) {
                    String itemId = key.next();
                    Log.d(TAG, "itemId: " + itemId);
                    Item item = items.get(itemId);
                    if (item == null) {
                        Log.d(TAG, "item == null");
                        continue;
                    }
                    Log.d(TAG, "item != null");
                    if (mSkuDetailsList != null) {
                        mSkuDetailsList.add(item);
                    }
                    String itemTitle = item.getTitle(); // 商品标题
                    String itemDesc = item.getDescription(); // 商品描述
                    String itemPrice = item.getPrice(); // 商品价格，格式化后的字符串，如：$0.99
                    Long itemPriceAmountMicros = item.getPriceAmountMicros(); // 商品价格，可用于计算的数值
                    String itemPriceCurrencyCode = item.getPriceCurrencyCode(); // 商品价格币种，如：USD
                    Log.d(TAG, itemTitle + "," + itemDesc + "," + itemPrice + "," + itemPriceAmountMicros  + "," + itemPriceCurrencyCode);
                }
                // Passes the cache, which now holds this answer's items.
                getProductListCallback(IAS_ERROR_NO_ERROR, "Get Product List Success", mSkuDetailsList);
            }

            @Override
            public void onError(BillingError error) {
                // error 为出错信息
                getProductListCallback(IAS_ERROR_UNKNOWN_ERROR, "responseType: " + error.getResponseType() + ",desc: " + error.getDescription(), null);
            }
        });

    }

    public static void buyItem(String productId, String userdata) {
        Log.d(TAG, "buyItem");
        // An empty cache, meaning getProductList has not yet succeeded or returned nothing, fails
        // before the service check.
        if (mSkuDetailsList == null || mSkuDetailsList.size() == 0) {
            buyItemCallback(PAY_CP_PRODUCT_NOT_EXIST, "mSkuDetailsList is empty!", null);
            return;
        }
        if (null == billingService) {
            return;
        }

        Log.d(TAG, "buyItem ProductId: " + productId);

        Item details = null;
        // The loop does not stop at a match, so with duplicate ids the last one wins; ids must
        // equal productId exactly.
        for (Item item : mSkuDetailsList) {
            String currentItemId = item.getId();
            Log.d(TAG, "currentProductId: " + currentItemId);
            if (currentItemId.equals(productId)) {
                details = item;
            }
        }
        if (details == null) {
            buyItemCallback(PAY_CP_PRODUCT_NOT_EXIST, "productId: " + productId + " not exist!", null);
            return;
        }
        billingService.launchPurchaseFlow(mActivity, productId, ItemType.IN_APP, userdata, new OnPurchaseFinishedCallback() {

            // 支付成功处理
            @Override
            public void onSuccess(Purchase purchase) {
                // Success with any state other than PURCHASED is reported as UNKNOWN_ERROR with a
                // null purchase.
                if (purchase.getState() == PurchaseState.PURCHASED) { // 支付成功
                    buyItemCallback(IAS_ERROR_NO_ERROR, "Flexion buyItem success", purchase);
                } else {
                    Log.d(TAG, "onUserCanceled: 支付回调, 支付失败");// 支付失败
                    buyItemCallback(IAS_ERROR_UNKNOWN_ERROR, "Flexion purchase's state is not purchased", null);
                }
            }

            // 支付中
            @Override
            public void onPending(Purchase purchase) {
                Log.d(TAG, "onPending: 支付回调, 支付进行中...");
                // A pending purchase is reported as PAYMENT_IS_PAYING. If it completes, the polling
                // timer reports it later.
                buyItemCallback(IAS_ERROR_PAYMENT_IS_PAYING, "Flexion launchPurchaseFlow pending", null);
            }

            // 支付取消
            @Override
            public void onUserCanceled() {
                Log.d(TAG, "onUserCanceled: 支付回调, 用户取消");
                buyItemCallback(IAS_ERROR_PAYMENT_IS_CANCEL, "Flexion launchPurchaseFlow cancel", null);
            }

            // 支付出错
            @Override
            public void onError(BillingError error) {
                Log.e(TAG, "onError: 支付回调, 支付失败: " + error.getDescription());
                buyItemCallback(IAS_ERROR_UNKNOWN_ERROR, error.getDescription(), null);
            }
        });
    }

    /**
     * The outcome is only logged, with no listener callback. A missing service returns silently.
     */
    public static void consumePurchase(String purchaseToken) {
        Log.d(TAG, "consumePurchase");
        if (null == billingService) {
            return;
        }
        billingService.consumePurchase(purchaseToken, new OnConsumeFinishedCallback() {

            @Override
            public void onSuccess() {
                // 消耗成功后处理
                Log.d(TAG, "consumePurchase onSuccess");
            }

            @Override
            public void onError(BillingError error) {
                // 消耗失败后处理
                Log.d(TAG, "consumePurchase onError, responseType: " + error.getResponseType() + ",desc: " + error.getDescription());
            }
        });
    }

    /**
     * Stopping the old timer first leaves one polling timer however often initialize succeeds.
     */
    private static void startQueryPurchaseTimer() {
        try {
            Log.d(TAG, "startQueryPurchaseTimer");
            if (null == billingService) {
                return;
            }
            stopQueryPurchaseTimer();
            queryPurchaseTimer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    Log.d(TAG, "queryPurchase");
                    billingService.getPurchases(ItemType.IN_APP, Collections.<String>emptyList(), new OnQueryGetPurchasesFinishedCallback() {
                        @Override
                        public void onSuccess(ItemType itemType, Map<String, Purchase> map) {
                            Log.d(TAG, "OnQueryGetPurchasesFinishedCallback...onSuccess, map.size: " + map.size());
                            for (Map.Entry<String, Purchase> entry : map.entrySet()) {
                                Purchase itemInfo = entry.getValue();
                                // Every PURCHASED entry the service returns is reported on each
                                // poll, with no record of what was sent before, so the same
                                // purchase can reach onBuyItemCallBack on several polls.
                                if (itemInfo.getState() == PurchaseState.PURCHASED) {
                                    buyItemCallback(IAS_ERROR_NO_ERROR, "Flexion queryUnConsumeItem success", itemInfo);
                                }
                            }
                        }

                        @Override
                        public void onError(BillingError billingError) {
                            Log.e(TAG, "OnQueryGetPurchasesFinishedCallback...onError, code:" + billingError.getResponseType() + ",desc: " + billingError.getDescription());
                        }
                    });
                }
            };
            // A delay of 0 runs the first poll at once, then every PERIOD on the Timer's own
            // thread; results still reach the UI thread through buyItemCallback.
            queryPurchaseTimer.schedule(task, 0, PERIOD);
        } catch (Exception e) {
            Log.d(TAG, "startQueryPurchaseTimer...e: " + e.getMessage());
        }
    }

    /**
     * The field is cleared because a cancelled java.util.Timer cannot schedule again; the next
     * start builds a fresh one.
     */
    private static void stopQueryPurchaseTimer() {
        Log.d(TAG, "stopQueryPurchaseTimer");
        if (queryPurchaseTimer != null) {
            queryPurchaseTimer.cancel();
            queryPurchaseTimer = null;
        }
    }

    /**
     * Like the two helpers below, it logs the result, drops it when the listener or activity is
     * null, and otherwise posts it to the UI thread.
     */
    private static void initCallback(final int code, final String message, final String data) {
        Log.d(TAG, "code: " + code + ",message: " + message);

        if (flexionListener == null) {
            Log.e(TAG, "Null FlexionListener");
            return;
        }
        if (mActivity == null) {
            Log.e(TAG, "Null Activity");
            return;
        }
        mActivity.runOnUiThread(() -> flexionListener.onInitCallBack(code, message, data));
    }

    private static void getProductListCallback(final int code, final String message, final List<Item> items) {
        Log.d(TAG, "code: " + code + ",message: " + message);

        if (flexionListener == null) {
            Log.e(TAG, "Null FlexionListener");
            return;
        }
        if (mActivity == null) {
            Log.e(TAG, "Null Activity");
            return;
        }
        mActivity.runOnUiThread(() -> flexionListener.onGetProductListCallBack(code, message, items));
    }

    private static void buyItemCallback(final int code, final String message, final Purchase purchase) {
        Log.d(TAG, "code: " + code + ",message: " + message);

        if (flexionListener == null) {
            Log.e(TAG, "Null FlexionListener");
            return;
        }
        if (mActivity == null) {
            Log.e(TAG, "Null Activity");
            return;
        }
        mActivity.runOnUiThread(() -> flexionListener.onBuyItemCallBack(code, message, purchase));
    }

    /**
     * Reads the "CHANNEL" string from the application's manifest meta-data. An absent key gives
     * null, since Bundle.getString returns null; any exception, such as a null activity or no
     * meta-data at all, gives "".
     */
    public static String getPaymentChannel() {
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            String paymentChannel = appInfo.metaData.getString("CHANNEL");
            return paymentChannel;
        } catch (Exception e) {
            Log.d(TAG, "getPaymentChannel exception: " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }
}
