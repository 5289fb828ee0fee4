// The start: plays the hosts' part and no more. Robolectric is Android and starts MainPlayerActivity;
// then this plays the game's scripts, which call the plug-ins as Unity's Java bridge does, and
// prints every answer. It asserts nothing. Run: mvn -B test -Dtest=UnityHost
package host;

import android.app.Activity;

import com.flexionmobile.sdk.billing.Item;
import com.flexionmobile.sdk.billing.Purchase;
import com.minelor.framework.activity.MainPlayerActivity;
import com.minelor.tgs.android.gplay.TGSGPlayInterface;
import com.minelor.tgs.android.gplay.TGSGPlayListener;
import com.t4f.activity.ActivityLifecycle;
import com.t4f.activity.OnForegroundChange;
import com.t4f.debug.Debug;
import com.t4f.json.Json;
import com.t4f.saver.Saver;
import com.t4f.sdkpay.flexion.FlexionListener;
import com.t4f.sdkpay.flexion.FlexionSDK;
import com.t4f.unity.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /**
     * Prefixes the game's own lines so they stand apart from the logcat lines that ShadowLog also
     * sends to standard output.
     */
    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Test
    public void start() throws Exception {
        // Set before the activity is built, so the Log calls made while it starts up are echoed as
        // well; without a stream Robolectric only keeps logs in memory.
        ShadowLog.stream = System.out; // logcat

        // Android starts the launcher activity; Unity's player comes up in it.
        ActivityController<MainPlayerActivity> controller = Robolectric.buildActivity(MainPlayerActivity.class).setup();
        // Read only after setup has run; MainPlayerActivityTest shows this is the same
        // MainPlayerActivity instance that setup just built.
        Activity activity = UnityPlayer.getCurrentActivity();
        print("Unity's current activity: " + activity.getLocalClassName());

        // TGSGPlayInterface keeps the first activity and listener it is given, and a later
        // Initialize only reports that it is already initialized. Its tests read each answer right
        // after the call, so the listener hears it before the call returns.
        TGSGPlayInterface.Initialize(activity, new TGSGPlayListener() {
            @Override
            public void onInitCallBack(int code, String message, String data) {
                print("Google Play init: " + code + " " + message);
            }

            @Override
            public void onGetProductListCallBack(int code, String message, List<Map<String, String>> productList) {
                print("Google Play products: " + code + " " + productList);
            }

            @Override
            public void onBuyItemCallBack(int code, String message, String data) {
                print("Google Play buy: " + code + " " + message + " " + data);
            }
        });
        // Ids the catalogue does not know are dropped from the reported list, and an empty list is
        // answered with code -1.
        TGSGPlayInterface.GetProductList(List.of("gem_pack_small", "gem_pack_large"));
        // BillingClient.paid is not set, so the purchase flow is cancelled. The order is still
        // saved as gem_pack_small|order-1 under TGS_PAY_LIST in the activity's preferences, and
        // the buy is reported with code 2.
        TGSGPlayInterface.BuyItem("gem_pack_small", "order-1");

        // Initialize reports code 0 and starts a poll of owned purchases, which runs on a timer
        // thread and posts its answers to the main looper.
        FlexionSDK.initialize(activity, new FlexionListener() {
            @Override
            public void onInitCallBack(int code, String message, String data) {
                print("Flexion init: " + code + " " + message);
            }

            @Override
            public void onGetProductListCallBack(int code, String message, List<Item> items) {
                print("Flexion products: " + code + " " + items);
            }

            @Override
            public void onBuyItemCallBack(int code, String message, Purchase purchase) {
                print("Flexion buy: " + code + " " + message + " " + purchase);
            }
        });
        FlexionSDK.getProductList(new ArrayList<>(List.of("gem_pack_small", "gem_pack_large")));
        // buyItem answers code 10 unless the id was among the products just reported. When
        // FlexionBillingServiceAsync.purchaseState is null, as its tests leave it, a listed buy is
        // reported with code 2.
        FlexionSDK.buyItem("gem_pack_large", "order-2");
        // Read from the app's manifest; FlexionSDKTest expects flexion.
        print("Flexion payment channel: " + FlexionSDK.getPaymentChannel());

        ActivityLifecycle lifecycle = new ActivityLifecycle();
        // The cast gives the lambda a target type: OnForegroundChange has the one method
        // OnForegroundChanged, while Listener, its parent, has none.
        lifecycle.put((OnForegroundChange) (isForeground, changed) -> print("foreground: " + isForeground));
        // In ActivityLifecycleTest these steps are heard as false on the stop and true on the
        // restart, even though the activity started before the ActivityLifecycle was made.
        controller.pause().stop();
        controller.restart().resume();

        // Json.json gives null for text it cannot parse, so a broken literal here would fail at
        // putSafe. putSafe returns the Json, so the calls chain.
        Json progress = Json.json("{\"level\":3}").putSafe("coins", 120);
        // Logged under the tag Unity, which the ShadowLog stream set above prints.
        Debug.D("saving " + progress);
        // PermissionFileSaver is package-private: Unity's JNI bridge reaches it by reflection.
        Constructor<?> constructor = Class.forName("com.t4f.saver.PermissionFileSaver").getDeclaredConstructor(File.class, Activity.class);
        // Needed because the class is not public, so newInstance from package host would otherwise
        // be refused with IllegalAccessException.
        constructor.setAccessible(true);
        // The folder must exist, because FileSaver saves nothing into a missing folder. This saver
        // also asks for WRITE_EXTERNAL_STORAGE with request code 3333 when it saves.
        Saver saver = (Saver) constructor.newInstance(activity.getFilesDir(), activity);
        print("saved: " + saver.save("progress.json", progress.toString().getBytes(StandardCharsets.UTF_8)));
        // The default passed is null, so this line depends on the save above having written the
        // file.
        print("read back: " + new String(saver.read("progress.json", null), StandardCharsets.UTF_8));
    }
}
