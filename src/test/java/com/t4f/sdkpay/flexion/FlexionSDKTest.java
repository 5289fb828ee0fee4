/*
 * Drives FlexionSDK against the FlexionBillingServiceAsync under stubs. Listener calls are
 * recorded in HEARD, reported purchases in PURCHASES, and the newest product list in items. Each
 * test sets up a new activity and initializes again, which adds init 0 first. A test picks the
 * state the store gives a purchase through the static purchaseState, which buy resets in finally.
 * The poll test waits for a log line from the timer thread, idling the main looper so the answers
 * posted there are delivered.
 */
package com.t4f.sdkpay.flexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.flexionmobile.sdk.billing.FlexionBillingServiceAsync;
import com.flexionmobile.sdk.billing.Item;
import com.flexionmobile.sdk.billing.Purchase;
import com.flexionmobile.sdk.billing.PurchaseState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * FlexionSDK and its billing service keep their state from test to test, and its poll runs on a
 * timer thread whose answers reach the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class FlexionSDKTest {
    /**
     * Never cleared, so last() reads the newest answer across all tests.
     */
    private static final List<String> HEARD = new ArrayList<>();
    /**
     * Filled both by buy and by the poll; poll clears it first so only its own reports are
     * checked.
     */
    private static final List<Purchase> PURCHASES = new ArrayList<>();
    private static List<Item> items;

    private static final FlexionListener LISTENER = new FlexionListener() {
        @Override
        public void onInitCallBack(int code, String message, String data) {
            HEARD.add("init " + code);
        }

        @Override
        public void onGetProductListCallBack(int code, String message, List<Item> itemList) {
            HEARD.add("list " + code);
            items = itemList;
        }

        @Override
        public void onBuyItemCallBack(int code, String message, Purchase purchase) {
            HEARD.add("buy " + code);
            PURCHASES.add(purchase);
        }
    };

    private Activity activity;

    private static String last() {
        return HEARD.get(HEARD.size() - 1);
    }

    private static ArrayList<String> ids(String... ids) {
        return new ArrayList<>(List.of(ids));
    }

    /**
     * Returns the newest reported purchase, so callers use it only after a listed buy.
     */
    private static Purchase buy(PurchaseState state) {
        FlexionBillingServiceAsync.purchaseState = state;
        try {
            FlexionSDK.buyItem("gem_pack_small", "order-1");
        } finally {
            FlexionBillingServiceAsync.purchaseState = null;
        }
        return PURCHASES.get(PURCHASES.size() - 1);
    }

    private static void awaitOnMainLooper(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round so the
        // timer thread's posts run. The assert then fails if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Restarts the poll, which runs at once, waits until the store has answered it, and then a
     * little longer for what it reports.
     */
    private void poll() throws InterruptedException {
        // Clearing the logs stops an earlier poll's log line from ending the wait at once.
        ShadowLog.clear();
        PURCHASES.clear();
        FlexionSDK.initialize(activity, LISTENER);
        awaitOnMainLooper(() -> ShadowLog.getLogsForTag("T4F.FlexionSDK").stream()
                .anyMatch(log -> log.msg.startsWith("OnQueryGetPurchasesFinishedCallback...onSuccess")));
        // 200 ms more, then one idle, for reports posted after that log line.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void initialize() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlexionSDK.initialize(activity, LISTENER);
    }

    @Test
    public void initializeReportsSuccess() {
        assertEquals("init 0", last());
    }

    @Test
    public void getProductListReportsEachKnownProductOnce() {
        FlexionSDK.getProductList(ids());
        // An empty request is answered with code -1.
        assertEquals("list -1", last());

        FlexionSDK.getProductList(ids("gem_pack_small", "unknown"));
        // Asking twice still gives one item, and the unknown id is dropped.
        FlexionSDK.getProductList(ids("gem_pack_small", "unknown"));

        assertEquals("list 0", last());
        assertEquals(1, items.size());
        assertEquals("gem_pack_small", items.get(0).getId());
    }

    @Test
    public void buyItemNeedsAListedProduct() {
        FlexionSDK.getProductList(ids("unknown"));
        FlexionSDK.buyItem("gem_pack_small", "order-1");
        // As with Google Play, only the latest list counts, and an unlisted buy answers 10.
        assertEquals("buy 10", last());

        FlexionSDK.getProductList(ids("gem_pack_small"));
        FlexionSDK.buyItem("unknown", "order-1");
        assertEquals("buy 10", last());
    }

    @Test
    public void buyItemReportsEachOutcome() {
        FlexionSDK.getProductList(ids("gem_pack_small"));

        // A null state is reported with code 2 and PENDING with code 1.
        buy(null);
        assertEquals("buy 2", last());

        buy(PurchaseState.PENDING);
        assertEquals("buy 1", last());
    }

    @Test
    public void thePollReportsAPaidPurchaseUntilItIsConsumed() throws Exception {
        FlexionSDK.getProductList(ids("gem_pack_small"));
        // PURCHASED is reported with code 0, and the purchase carries that state.
        Purchase purchase = buy(PurchaseState.PURCHASED);
        assertEquals("buy 0", last());
        assertEquals(PurchaseState.PURCHASED, purchase.getState());

        poll();
        // The poll keeps reporting a paid purchase while it is owned.
        assertTrue(PURCHASES.contains(purchase));

        // Consuming by token ends its ownership, so the next poll leaves it out.
        FlexionSDK.consumePurchase(purchase.getToken());
        poll();
        assertFalse(PURCHASES.contains(purchase));
    }

    @Test
    public void getPaymentChannelReadsTheManifest() {
        assertEquals("flexion", FlexionSDK.getPaymentChannel());
    }
}
