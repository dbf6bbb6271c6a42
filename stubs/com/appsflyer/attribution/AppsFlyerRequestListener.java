// Stand-in for the AppsFlyer SDK (attribution service): the answer to one event request.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int code, String message);
}
