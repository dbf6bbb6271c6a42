// Stand-in for the AppsFlyer SDK (attribution service; its servers can't be reached here). Each
// event is written to android.util.Log under the tag "AppsFlyer" with its values. A request
// listener hears success only when init gave a dev key, start ran and the call has a context;
// otherwise an error. The answer comes later on the main looper, as from the network.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class AppsFlyerLib {

    public static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String mDevKey;
    private boolean mStarted;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public void start(Context context) {
        mStarted = mDevKey != null && !mDevKey.isEmpty();
        Log.i(TAG, mStarted ? "start" : "start refused: no dev key");
    }

    public void setLogLevel(AFLogger.LogLevel level) {
        Log.i(TAG, "log level " + level);
    }

    public void setDebugLog(boolean debug) {
        Log.i(TAG, "debug log " + debug);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        logEvent(context, eventName, eventValues, null);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
        if (listener == null) {
            return;
        }
        final boolean sent = mStarted && context != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sent) {
                    listener.onSuccess();
                } else {
                    listener.onError(41, mStarted ? "no context" : "SDK not started");
                }
            }
        });
    }
}
