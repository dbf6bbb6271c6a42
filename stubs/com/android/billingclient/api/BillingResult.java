// Stand-in for Google Play Billing (a billing service; no Play Store here): the outcome of a call.
package com.android.billingclient.api;

public class BillingResult {

    private final int mResponseCode;

    public BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
