package helper.listener;

import org.json.JSONArray;

/**
 * What BillingManager reports. Where a callback has two strings, the first is the purchase's data
 * (its original JSON) and the second is the product id.
 */
public interface BillingListener {

    void onPricesRefreshed(JSONArray products);

    void onConsumeFinished(boolean paySuccess, String data, String signature);

    void onAcknowledged(boolean success, String data);

    void onPaySuccess(String data, String signature);

    void onRestore(String data, String signature);

    void onPending(String data, String signature);

    void onCompensation(String data, String signature);

    void onPayFailed(int errorCode);
}
