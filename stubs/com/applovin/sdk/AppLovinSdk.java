// Stand-in for AppLovin MAX (an ad service; nothing is fetched here): initialising completes at once, reported
// later on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void setMediationProvider(String provider) {
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(new AppLovinSdkConfiguration() { });
            }
        });
    }
}
