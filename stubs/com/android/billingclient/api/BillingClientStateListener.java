// Stand-in for Google Play Billing (a billing service; no Play Store here).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
