/*
 * Wraps a Play Billing client for one activity and reports every outcome to a BillingListener. The
 * constructor builds the client with this object as its purchase listener and starts connecting.
 * refreshPrices, purchase and queryPurchases each ask the store asynchronously for product details
 * or owned purchases. A fresh buy (through onPurchasesUpdated) and a query result (through
 * queryPurchases) both go through handlePurchase, which reports the purchase and then consumes or
 * acknowledges it. The two id lists decide which of those happens, and destroy ends the
 * connection.
 */
package helper;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import helper.listener.BillingListener;

import util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's products through Google Play Billing. A consumable is consumed once bought, so it can
 * be bought again; a non-consumable is acknowledged and restored on later queries.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    private final Activity mActivity;
    private final BillingListener mListener;
    /**
     * Membership here alone decides consumption: any id not in this list, including one in neither
     * list, is treated as non-consumable and acknowledged.
     */
    private final List<String> mConsumableIds;
    private final List<String> mNonConsumableIds;
    private final BillingClient mBillingClient;

    public BillingManager(Activity activity, BillingListener listener, List<String> consumableIds, List<String> nonConsumableIds) {
        mActivity = activity;
        mListener = listener;
        mConsumableIds = consumableIds;
        mNonConsumableIds = nonConsumableIds;
        // This object receives every purchase update; with pending purchases enabled, a purchase
        // awaiting payment reaches handlePurchase in the PENDING state.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // The connection completes asynchronously and its result is only logged, so callers can
        // check isReady before querying.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                DebugLog.log(TAG, "billing setup finished: " + result.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                DebugLog.log(TAG, "billing service disconnected");
            }
        });
    }

    public boolean isReady() {
        return mBillingClient.isReady();
    }

    /**
     * Every query uses the in-app type, so both id lists must name one-time products.
     */
    private void querySkuDetails(List<String> ids, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(ids).setType(BillingClient.SkuType.INAPP).build();
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    /** Hands the listener one object a product: id, type, price text, currency code and micros. */
    public void refreshPrices() {
        // A copy, so adding the non-consumables leaves mConsumableIds unchanged.
        List<String> ids = new ArrayList<>(mConsumableIds);
        ids.addAll(mNonConsumableIds);
        querySkuDetails(ids, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                // On a failed query the listener hears nothing at all.
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    DebugLog.log(TAG, "refreshPrices failed: " + result.getResponseCode());
                    return;
                }
                JSONArray products = new JSONArray();
                try {
                    for (SkuDetails details : skuDetailsList) {
                        JSONObject product = new JSONObject();
                        product.put("id", details.getSku());
                        product.put("type", details.getType());
                        product.put("price", details.getPrice());
                        product.put("code", details.getPriceCurrencyCode());
                        // Price in micros, so a price of 0.99 is stored as 990000.
                        product.put("amount", details.getPriceAmountMicros());
                        products.put(product);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mListener.onPricesRefreshed(products);
            }
        });
    }

    /** Starts the store's purchase flow; its end comes to onPurchasesUpdated. */
    public void purchase(String id) {
        // The flow needs a SkuDetails, so the single id is queried first.
        querySkuDetails(Collections.singletonList(id), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                int code = result.getResponseCode();
                // An OK reply with no details means the store does not know this id; mapping it to
                // ITEM_UNAVAILABLE sends it down the failure path below.
                if (code == BillingResponseCode.OK && skuDetailsList.isEmpty()) {
                    code = BillingResponseCode.ITEM_UNAVAILABLE;
                }
                if (code == BillingResponseCode.OK) {
                    BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                    // OK here only means the store screen opened; the result of the buy arrives
                    // later in onPurchasesUpdated.
                    code = mBillingClient.launchBillingFlow(mActivity, params).getResponseCode();
                }
                // A non-OK code from the query, the empty list or the launch is reported once
                // through onPayFailed.
                if (code != BillingResponseCode.OK) {
                    mListener.onPayFailed(code);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancel by the user arrives here as a non-OK code and is reported as a failure. An OK
        // result with a null list is reported with the OK code itself.
        if (result.getResponseCode() != BillingResponseCode.OK || purchases == null) {
            mListener.onPayFailed(result.getResponseCode());
            return;
        }
        for (Purchase purchase : purchases) {
            // false marks a fresh buy, so handlePurchase reports onPaySuccess.
            handlePurchase(purchase, false);
        }
    }

    /** Restores owned non-consumables, and consumes (then compensates) consumables never consumed. */
    public void queryPurchases() {
        // A consumable still returned here was never consumed, which is why handlePurchase
        // consumes it and then reports compensation.
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    DebugLog.log(TAG, "queryPurchases failed: " + result.getResponseCode());
                    return;
                }
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase, true);
                }
            }
        });
    }

    /**
     * Outcomes by case. A fresh buy reports onPaySuccess, then onConsumeFinished for a consumable.
     * A restored non-consumable reports onRestore. A restored consumable reports nothing until it
     * is consumed, and then reports onCompensation.
     */
    private void handlePurchase(Purchase purchase, final boolean restoring) {
        final String data = purchase.getOriginalJson();
        // Only the first product id of the purchase is used.
        final String id = purchase.getSkus().get(0);
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            mListener.onPending(data, id);
            return;
        }
        // Any state other than PENDING or PURCHASED is dropped without a callback.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        boolean consumable = mConsumableIds.contains(id);
        if (!restoring) {
            mListener.onPaySuccess(data, id);
        } else if (!consumable) {
            mListener.onRestore(data, id);
        }

        // The pay is reported before consumption; if consuming a fresh buy fails, the purchase
        // stays owned, and a later queryPurchases consumes it and reports onCompensation.
        if (consumable) {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String purchaseToken) {
                    boolean consumed = result.getResponseCode() == BillingResponseCode.OK;
                    if (!restoring) {
                        mListener.onConsumeFinished(consumed, data, id);
                    } else if (consumed) {
                        mListener.onCompensation(data, id);
                    }
                }
            });
        } else if (!purchase.isAcknowledged()) {
            // A non-consumable that is already acknowledged skips this step, so restoring it
            // reports onRestore with no onAcknowledged.
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    mListener.onAcknowledged(result.getResponseCode() == BillingResponseCode.OK, data);
                }
            });
        }
    }

    public void destroy() {
        mBillingClient.endConnection();
    }
}
