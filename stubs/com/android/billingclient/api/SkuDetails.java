// Stand-in for Google Play Billing (a billing service; no Play Store here): a product as the store
// describes it, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getType() {
        return mJson.optString("type");
    }

    public String getPrice() {
        return mJson.optString("price");
    }

    public String getPriceCurrencyCode() {
        return mJson.optString("price_currency_code");
    }

    public long getPriceAmountMicros() {
        return mJson.optLong("price_amount_micros");
    }
}
