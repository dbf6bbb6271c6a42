// Stand-in for Google Play Billing (a billing service; no Play Store here).
package com.android.billingclient.api;

public class ConsumeParams {

    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {

        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds without a purchase token; Play Billing's build throws IllegalArgumentException
         * instead.
         */
        public ConsumeParams build() {
            return mParams;
        }
    }
}
