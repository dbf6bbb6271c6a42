// Stand-in for Google Play Billing (a billing service; no Play Store here).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    private List<String> mSkus;

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkusList() {
        return mSkus;
    }

    public static class Builder {

        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            mParams.mSkus = skus;
            return this;
        }

        /**
         * The type is ignored here, while the real params carry it to the query.
         */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
