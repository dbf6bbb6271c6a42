/*
 * Application start-up that turns off DebugLog output and starts AppsFlyer attribution with a
 * listener that only logs what it receives. DebugLog.setDebug(false) runs before anything else, so
 * code that reads DebugLog.isDebug later, such as FirebaseManage.init, sees the value set here.
 */
package org.cocos2dx.javascript;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import app.base.BaseApplication;

import util.DebugLog;

import java.util.Map;

public class ZhiyuApplication extends BaseApplication {

    private String TAG = "ZhiyuApplication";

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.setDebug(false);

        // Each callback only logs every key and value, or the error message; no data is stored or
        // passed on.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    DebugLog.log(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                DebugLog.log(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    DebugLog.log(TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                DebugLog.log(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };

        // init registers the key and listener, and start then begins tracking, so start must come
        // after init.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, this);
        AppsFlyerLib.getInstance().start(this);



        // Verbose AppsFlyer logging follows the same DebugLog switch that is set at the top of
        // onCreate.
        if (DebugLog.isDebug()) {
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.DEBUG);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
    }
}
