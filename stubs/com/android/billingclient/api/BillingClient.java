// Stand-in for Google Play Billing (a billing service; no Play Store here). It answers from PlayStoreStandIn:
// products it knows, purchases a test has put there; any other purchase flow ends as cancelled by
// the user. Answers come later on the main looper, as from the Play Store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final BillingResult OK_RESULT = new BillingResult(BillingResponseCode.OK);

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This build never checks its input, while the real one throws when no listener was set or
         * pending purchases were not enabled; here a missing listener only fails once a purchase
         * flow answers.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                listener.onBillingSetupFinished(OK_RESULT);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : PlayStoreStandIn.PRODUCTS) {
            if (params.getSkusList().contains(product.getSku())) {
                found.add(product);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(OK_RESULT, found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase bought = null;
        for (Purchase purchase : PlayStoreStandIn.PURCHASES) {
            if (purchase.getSkus().contains(params.getSkuDetails().getSku())) {
                bought = purchase;
            }
        }
        final List<Purchase> purchases = bought == null ? null : Collections.singletonList(bought);
        post(new Runnable() {
            @Override
            public void run() {
                if (purchases == null) {
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                } else {
                    mListener.onPurchasesUpdated(OK_RESULT, purchases);
                }
            }
        });
        return OK_RESULT;
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Purchase owned = null;
        for (Purchase purchase : PlayStoreStandIn.PURCHASES) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                owned = purchase;
            }
        }
        final BillingResult result = PlayStoreStandIn.PURCHASES.remove(owned)
                ? OK_RESULT : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    /**
     * Answers OK for any token and records nothing, so isAcknowledged stays whatever the
     * purchase's JSON says, whereas the real store marks the purchase acknowledged.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(OK_RESULT);
            }
        });
    }

    /**
     * The type is ignored and every stored purchase is returned, unlike the real call, which lists
     * only purchases of the given type.
     */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> owned = new ArrayList<>(PlayStoreStandIn.PURCHASES);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(OK_RESULT, owned);
            }
        });
    }
}
