// Stand-in for Google Play Billing (a billing service; no Play Store here): a purchase, read from its JSON
// ("productId", "purchaseToken", "purchaseState": 0 purchased, 4 pending; "acknowledged").
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    public static class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String mOriginalJson;
    private final JSONObject mJson;

    /**
     * The signature is dropped, where the real class keeps it for getSignature.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public List<String> getSkus() {
        return Collections.singletonList(mJson.optString("productId"));
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public int getPurchaseState() {
        switch (mJson.optInt("purchaseState", 0)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public boolean isAcknowledged() {
        return mJson.optBoolean("acknowledged");
    }
}
