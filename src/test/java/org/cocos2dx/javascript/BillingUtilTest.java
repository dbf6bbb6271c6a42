/*
 * Robolectric tests of the bridge between the game's JavaScript and Play billing. They cover a
 * price refresh, a purchase with its consume and AppsFlyer revenue event, failed purchases, and
 * how owned purchases are sorted at query time. Each test starts from a PlayStoreStandIn holding
 * two products, one priced in dollars and one in euros. Results are read as the JavaScript calls
 * BillingUtil writes to the bridge's log.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingUtilTest {

    /**
     * Purchase JSON as the store returns it; the same string must come back unchanged inside the
     * JavaScript callbacks.
     */
    private static final String GEMS = "{\"productId\":\"bricks.100diamonds\",\"purchaseToken\":\"t1\",\"purchaseState\":0}";
    private static final String NO_ADS = "{\"productId\":\"bricks.remove.ads\",\"purchaseToken\":\"t2\",\"purchaseState\":0}";

    private AppActivity activity;

    @Before
    public void openStoreWithTwoProducts() throws Exception {
        // PlayStoreStandIn is static, so products and purchases left by an earlier test are
        // removed first.
        PlayStoreStandIn.clear();
        PlayStoreStandIn.addProduct(new SkuDetails("{\"productId\":\"bricks.100diamonds\",\"type\":\"inapp\","
                + "\"price\":\"$1.99\",\"price_currency_code\":\"USD\",\"price_amount_micros\":1990000}"));
        PlayStoreStandIn.addProduct(new SkuDetails("{\"productId\":\"bricks.remove.ads\",\"type\":\"inapp\","
                + "\"price\":\"€4,99\",\"price_currency_code\":\"EUR\",\"price_amount_micros\":4990000}"));
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static List<String> js() {
        return AppStartTest.logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    @Test
    public void refreshGivesBothProductsPrices() throws Exception {
        BillingUtil.jsCallIapRefresh();

        String prefix = "cc.vv.NativeIap.nativeIapRefreshCB('";
        String call = js().stream().filter(line -> line.startsWith(prefix)).findFirst().get();
        // Cuts off the prefix and the closing "');" so only the JSON array handed to JavaScript
        // remains.
        JSONArray products = new JSONArray(call.substring(prefix.length(), call.length() - "');".length()));
        assertEquals(2, products.length());
        JSONObject gems = products.getJSONObject(0);
        assertEquals("bricks.100diamonds", gems.getString("id"));
        assertEquals("$1.99", gems.getString("price"));
        assertEquals("USD", gems.getString("code"));
        // price_amount_micros passes through as amount: 1990000 micros is 1.99 dollars.
        assertEquals(1990000L, gems.getLong("amount"));
        assertEquals("bricks.remove.ads", products.getJSONObject(1).getString("id"));
        assertEquals("EUR", products.getJSONObject(1).getString("code"));
    }

    @Test
    public void purchaseSucceedsIsConsumedAndLoggedOrFails() throws Exception {
        // Refreshing first loads the product details, which supply the 1.99 USD revenue checked
        // below.
        BillingUtil.jsCallIapRefresh();
        PlayStoreStandIn.addPurchase(new Purchase(GEMS, "signature"));

        BillingUtil.jsCallPay("bricks.100diamonds");

        List<String> js = js();
        assertTrue(js.contains("cc.vv.NativeIap.nativeIapPaySuccessCB('" + GEMS + "','bricks.100diamonds');"));
        // The gems also get a consume callback, not only the success one.
        assertTrue(js.contains("cc.vv.NativeIap.nativeIapPayConsumeCB('" + GEMS + "','bricks.100diamonds');"));
        assertTrue(AppStartTest.logs(AppsFlyerLib.TAG).stream().anyMatch(e -> e.startsWith("event af_purchase")
                && e.contains("af_revenue=1.99") && e.contains("af_currency=USD")));

        // No purchase is queued for this product, so the store answers with failure and JavaScript
        // gets code 1.
        BillingUtil.jsCallPay("bricks.remove.ads");
        assertTrue(js().contains("cc.vv.NativeIap.nativeIapPayFailCB(1);"));

        // Paying right after init gives code -1 instead.
        BillingUtil.init(activity);
        BillingUtil.jsCallPay("bricks.remove.ads");
        assertTrue(js().contains("cc.vv.NativeIap.nativeIapPayFailCB(-1);"));
    }

    @Test
    public void queryRestoresCompensatesAndReportsPending() throws Exception {
        // A purchaseState of 4 is what this test treats as pending.
        String pending = "{\"productId\":\"bricks.pack1\",\"purchaseToken\":\"t3\",\"purchaseState\":4}";
        PlayStoreStandIn.addPurchase(new Purchase(NO_ADS, "signature"));
        PlayStoreStandIn.addPurchase(new Purchase(GEMS, "signature"));
        PlayStoreStandIn.addPurchase(new Purchase(pending, "signature"));

        BillingUtil.queryPurchases();

        List<String> js = js();
        // Each owned purchase goes to its own callback: the ad removal is restored, the gems are
        // compensated, and the pending pack is reported.
        assertTrue(js.contains("cc.vv.NativeIap.nativeRestoreCB('" + NO_ADS + "','bricks.remove.ads');"));
        assertTrue(js.contains("cc.vv.NativeIap.nativeCompensationCB('" + GEMS + "','bricks.100diamonds');"));
        assertTrue(js.contains("cc.vv.NativeIap.nativePendingCB('" + pending + "','bricks.pack1');"));
    }
}
