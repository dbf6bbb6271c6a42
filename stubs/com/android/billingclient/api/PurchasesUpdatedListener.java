// Stand-in for Google Play Billing (a billing service; no Play Store here): the end of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
