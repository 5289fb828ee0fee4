/*
 * Drives TGSGPlayInterface against the BillingClient under stubs, recording every listener call as
 * a short string in HEARD so each test compares the newest entry through last(). The fields are
 * static because Initialize keeps its first activity and listener. The guarded @Before therefore
 * initializes only once, and later tests reuse that activity and its preferences. Purchase flows
 * cancel unless a test sets BillingClient.paid, which it resets in finally so the other tests
 * still cancel.
 */
package com.minelor.tgs.android.gplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * TGSGPlayInterface keeps its first activity and listener for good, and so do these tests.
 */
@RunWith(RobolectricTestRunner.class)
public class TGSGPlayInterfaceTest {
    /**
     * Never cleared, so HEARD.get(0) stays the first Initialize whatever order the tests run in.
     */
    private static final List<String> HEARD = new ArrayList<>();
    /**
     * Null when a list is answered with code -1.
     */
    private static List<Map<String, String>> products;
    private static String purchaseData;
    private static Activity activity;

    private static final TGSGPlayListener LISTENER = new TGSGPlayListener() {
        @Override
        public void onInitCallBack(int code, String message, String data) {
            HEARD.add("init " + code + " " + message);
        }

        @Override
        public void onGetProductListCallBack(int code, String message, List<Map<String, String>> productList) {
            HEARD.add("list " + code);
            products = productList;
        }

        @Override
        public void onBuyItemCallBack(int code, String message, String data) {
            HEARD.add("buy " + code);
            purchaseData = data;
        }
    };

    private static String last() {
        return HEARD.get(HEARD.size() - 1);
    }

    @Before
    public void initialize() {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            TGSGPlayInterface.Initialize(activity, LISTENER);
        }
    }

    @Test
    public void initializeReportsSuccessOnceThenAlreadyInitialized() {
        assertEquals("init 0 BillingClient Initialize Success!", HEARD.get(0));

        // The null arguments are not used: the answer still reaches LISTENER, kept from the first
        // call.
        TGSGPlayInterface.Initialize(null, null);

        assertEquals("init 0 Native Already Initialized! Start QueryPurchase!", last());
    }

    @Test
    public void getProductListReportsTheKnownProducts() {
        TGSGPlayInterface.GetProductList(new ArrayList<>());
        assertEquals("list -1", last());
        // products is still null only if no earlier test set it, so this holds when this test runs
        // first.
        assertNull(products);

        TGSGPlayInterface.GetProductList(List.of("gem_pack_small", "unknown"));

        assertEquals("list 0", last());
        // Only the known id comes back, as a map of the catalogue's fields with the keys spelled
        // as the interface produces them.
        assertEquals(List.of(Map.of("product_id", "gem_pack_small", "title", "Small gem pack", "descrtion", "100 gems",
                "price", "$0.99", "price_currency_code", "USD")), products);
    }

    @Test
    public void buyItemNeedsAListedProduct() {
        // Each GetProductList replaces what BuyItem may buy: gem_pack_small, listed in other
        // tests, gives code 10 after a list of unknown alone.
        TGSGPlayInterface.GetProductList(List.of("unknown"));
        TGSGPlayInterface.BuyItem("gem_pack_small", "order-1");
        assertEquals("buy 10", last());

        TGSGPlayInterface.GetProductList(List.of("gem_pack_small"));
        TGSGPlayInterface.BuyItem("unknown", "order-1");
        assertEquals("buy 10", last());
    }

    @Test
    public void buyItemSavesTheOrderAndReportsTheOutcome() throws Exception {
        TGSGPlayInterface.GetProductList(List.of("gem_pack_small"));

        TGSGPlayInterface.BuyItem("gem_pack_small", "order-1");
        // The order is saved as product|order before the flow runs, and it stays after the flow is
        // cancelled with code 2.
        assertEquals("gem_pack_small|order-1", activity.getPreferences(Activity.MODE_PRIVATE).getString("TGS_PAY_LIST", null));
        assertEquals("buy 2", last());

        // Set only around this one BuyItem, so the purchase is paid and reported with code 0 and
        // its JSON.
        BillingClient.paid = true;
        try {
            TGSGPlayInterface.BuyItem("gem_pack_small", "order-2");
        } finally {
            BillingClient.paid = false;
        }
        assertEquals("buy 0", last());
        assertEquals("gem_pack_small", new JSONObject(purchaseData).getString("productId"));

        // Initialize queries the owned purchases again: the consumed one is not reported.
        TGSGPlayInterface.Initialize(null, null);
        assertEquals("init 0 Native Already Initialized! Start QueryPurchase!", last());
    }
}
