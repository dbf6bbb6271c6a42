/*
 * Connects a BillingManager to the Cocos2d-x JavaScript layer. init registers the product ids and
 * a listener; each billing event becomes a call to a cc.vv.NativeIap function, built as a string
 * with escaped arguments and evaluated on the GL thread. JavaScript calls in through the public
 * static methods to refresh prices, buy, query purchases or tear down. A successful consume also
 * logs the purchase to AppsFlyer, using the product list cached from the first price refresh.
 */
package org.cocos2dx.javascript;

import helper.BillingManager;
import util.DebugLog;
import helper.listener.BillingListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingUtil {

    /**
     * Static state set by init; jsCallPay and jsCallIapRefresh use mBillingManager directly, so
     * init must run first.
     */
    private static AppActivity mActivity;
    private static BillingManager mBillingManager;
    private static JSONArray mProducts;
    private static String TAG = "BillingUtil";

    public static void init(AppActivity  activity) {
        mActivity = activity;
        // The two lists reach BillingManager as its last two constructor arguments, keeping
        // consumable and non-consumable ids apart; a new product must go into the right list.
        List<String> consumableIds = new ArrayList<>();
        consumableIds.add("bricks.100diamonds");
        consumableIds.add("bricks.200diamonds");
        consumableIds.add("bricks.300diamonds");
        consumableIds.add("bricks.550diamonds");
        consumableIds.add("bricks.1150diamonds");
        consumableIds.add("bricks.3600diamonds");
        consumableIds.add("bricks.6250diamonds");
        consumableIds.add("bricks.15000diamonds");
        consumableIds.add("bricks.pack1");
        consumableIds.add("bricks.pack2");
        consumableIds.add("bricks.one_time_gift");
        consumableIds.add("bricks.315diamonds");
        consumableIds.add("bricks.6500diamonds");
        consumableIds.add("bricks.pack03");
        consumableIds.add("bricks.pack04");
        consumableIds.add("bricks.pack05");
        consumableIds.add("bricks.pack06");
        consumableIds.add("bricks.sfpack");
        consumableIds.add("bricks.lucky.time.01");
        consumableIds.add("bricks.lucky.time.02");
        consumableIds.add("bricks.lucky.time.03");
        consumableIds.add("bricks.lucky.time.04");
        consumableIds.add("bricks.lucky.time.05");
        consumableIds.add("bricks.endless.01");
        consumableIds.add("bricks.endless.02");
        consumableIds.add("bricks.endless.03");
        consumableIds.add("bricks.endless.04");
        consumableIds.add("bricks.endless.05");
        List<String> nonConsumableIds = new ArrayList<String>();
        nonConsumableIds.add("bricks.golden.aim");
        nonConsumableIds.add("bricks.remove.ads");

        mBillingManager = new BillingManager(mActivity, new BillingListener() {
            @Override
            public void onPricesRefreshed(JSONArray products) {
                // Only the first refresh is cached for logAFEventPay; later lists still go to
                // JavaScript but do not replace it.
                if (mProducts == null) {
                    mProducts = products;
                }
                String priceJson = products.toString();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log(TAG, "refreshPriceCallback: "+priceJson);

                        // The JSON sits inside a single-quoted JavaScript string, so escapeJs is
                        // needed or a quote or backslash in it would break the evaluated call.
                        Cocos2dxJavascriptJavaBridge.evalString("cc.vv.NativeIap.nativeIapRefreshCB('"+escapeJs(priceJson)+"');");
                    }
                });
            }

            @Override
            public void onConsumeFinished(boolean paySuccess, String data, String signature) {
                // Failed consumes are dropped here; JavaScript hears only about successful ones.
                if (paySuccess) {
                    jsCallPayConsumeCB(data, signature);
                }
            }

            @Override
            public void onAcknowledged(boolean success, String data) {}

            @Override
            public void onPaySuccess(String data, String signature) {
                jsCallPaySuccessCB(data, signature);
            }

            @Override
            public void onRestore(String data, String signature) {
                jsCallRestoreCB(data, signature);
            }

            @Override
            public void onPending(String data, String signature) {
                jsCallPendingCB(data, signature);
            }

            @Override
            public void onCompensation(String data, String signature) {
                jsCallCompensationCB(data,signature);
            }

            @Override
            public void onPayFailed(int errorCode) {
                jsCallPayFailedCB(errorCode);
            }
        },consumableIds,nonConsumableIds);
    }

    private static void jsCallCompensationCB(final String data,final String signature) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(TAG, "jsCallCompensationCB = "+data+ ", name = "+signature);
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.NativeIap.nativeCompensationCB('"+escapeJs(data)+"','"+escapeJs(signature)+"');");
            }
        });
    }

    /**
     * Starts a refresh only; the new list reaches JavaScript through the listener's
     * onPricesRefreshed.
     */
    public static void jsCallIapRefresh(){
        DebugLog.log(TAG, "BillingUtil: jsCallIapRefresh");
        mBillingManager.refreshPrices();
    }

    public static void jsCallPay(String name){
        DebugLog.log(TAG, "jsCallPay name = "+name );
        // When the manager is not ready, JavaScript gets the failure callback at once with code -1
        // and no purchase starts.
        if(mBillingManager.isReady()) {
            mBillingManager.purchase(name);
        }else{
            jsCallPayFailedCB(-1);
        }
    }

    private static void jsCallPayConsumeCB(final String data, final String signature){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(TAG, "jsCallPayConsumeCB = ");
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.NativeIap.nativeIapPayConsumeCB('"+escapeJs(data)+"','"+escapeJs(signature)+"');");
            }
        });
        // Runs on the calling thread right after posting, so the AppsFlyer log may happen before
        // the JavaScript callback. signature is passed first and is what logAFEventPay matches
        // against each product id.
        logAFEventPay(signature,data);
    }

    private static void jsCallPayFailedCB(final int errorCode){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(TAG, "jsCallPayFailedCB = "+errorCode);
                // errorCode is an int, so it goes into the call unquoted and needs no escaping.
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.NativeIap.nativeIapPayFailCB("+errorCode+");");
            }
        });
    }

    private static void jsCallPaySuccessCB(final String data, final String signature){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(TAG, "jsCallPaySuccessCB = "+data+ ", name = "+signature);
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.NativeIap.nativeIapPaySuccessCB('"+escapeJs(data)+"','"+escapeJs(signature)+"');");
            }
        });
    }

     private static void jsCallPendingCB(final String data,final String signature) {
         Cocos2dxHelper.runOnGLThread(new Runnable() {
             @Override
             public void run() {
                 DebugLog.log(TAG, "jsCallPendingCB = "+data+ ", name = "+signature);
                 Cocos2dxJavascriptJavaBridge.evalString("cc.vv.NativeIap.nativePendingCB('"+escapeJs(data)+"','"+escapeJs(signature)+"');");
             }
         });
    }

    private static void jsCallRestoreCB(final String data, final String signature) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(TAG, "jsCallRestoreCB = "+data+ ", name = "+signature);
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.NativeIap.nativeRestoreCB('"+escapeJs(data)+"','"+escapeJs(signature)+"');");
            }
        });
    }

    private static void logAFEventPay(String id,String orderId) {
        // With no cached product list, no purchase event is sent.
        if(mProducts == null) return;
        try {
            for (int i = 0; i<mProducts.length(); i++) {
                // Each product object needs id, type, code and amount; a missing key throws
                // JSONException, which ends the search without logging.
                JSONObject product = (JSONObject) mProducts.get(i);
                String productId = (String) product.get("id");
                DebugLog.log(TAG, "logAFEventPay ="+id+", id = "+productId+", producr ="+product.toString()+", id.equals(name) = "+productId.equals(id));
                if (productId.equals(id)) {
                    String type = (String) product.get("type");
                    String currency = (String) product.get("code");
                    long priceAmountMicros = (long) product.get("amount");
                    // amount is in micro-units of the currency: 1990000 becomes 1.99.
                    double price = (priceAmountMicros / (1000.0 * 1000.0));
                    AFManager.logPayEvent(price, type, productId, currency);
                    // Stops at the first matching id, so at most one purchase event is logged per
                    // call.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // A null comes back as null, and the callers' string concatenation then writes the text
        // null between the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; otherwise the backslashes added for quotes and line
        // breaks would be doubled too. Example: it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Releases the manager and clears it; queryPurchases then does nothing until init runs again.
     */
    public static void onDestroy(){
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }
    }

    public static void queryPurchases(){
        if (mBillingManager != null) {
            DebugLog.log(TAG, "queryPurchases = ");
            mBillingManager.queryPurchases();
        }
    }
}
