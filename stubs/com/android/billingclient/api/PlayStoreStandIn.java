// Stand-in for Google Play Billing (a billing service; no Play Store here): the store behind the stand-in
// BillingClient. It starts empty, so every flow ends unpaid; only a test's own call may add a
// product or a purchase. A purchase added here is what the flow for its product hands over, and
// it is owned until consumed.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class PlayStoreStandIn {

    static final List<SkuDetails> PRODUCTS = new ArrayList<>();
    static final List<Purchase> PURCHASES = new ArrayList<>();

    public static void addProduct(SkuDetails product) {
        PRODUCTS.add(product);
    }

    public static void addPurchase(Purchase purchase) {
        PURCHASES.add(purchase);
    }

    public static void clear() {
        PRODUCTS.clear();
        PURCHASES.clear();
    }
}
