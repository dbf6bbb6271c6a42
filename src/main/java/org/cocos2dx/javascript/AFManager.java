/*
 * Sends analytics events to AppsFlyer with a Context stored by init, which must run before any log
 * method. Each method writes a debug line, builds a fresh map of event values and calls logEvent
 * with a fixed event name, except logEvent, which takes the name from the caller. Purchase events
 * carry a listener that resends a failed request a limited number of times.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class AFManager {

    /**
     * Set by init and passed to every AppsFlyer logEvent call in this class.
     */
    public static Context mContext;
    /**
     * Ad-type codes for the type argument of logAdClickEvent and logAdShowEvent, which send it
     * under af_adrev_ad_type.
     */
    public static int AD_TYPE_BANNER = 1,
            AD_TYPE_POP = 2,
            AD_TYPE_VIDEO = 3;

    private static String TAG = "AFManager";

    public static void init(Context context) {
        mContext = context;
    }

    public static void logAdClickEvent(int type, String pid) {
        DebugLog.log(TAG, "adShow type: " + type + ", pid: " + pid);
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_adrev_ad_type", type);
        eventValues.put("af_adrev_placement_id", pid);

        AppsFlyerLib.getInstance().logEvent(mContext, "af_ad_click", eventValues);
    }

    public static void logAdShowEvent( int type,  String pid) {
        DebugLog.log(TAG, "adShow type: " + type + ", pid: " + pid);
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_adrev_ad_type", type);
        eventValues.put("af_adrev_placement_id", pid);

        AppsFlyerLib.getInstance().logEvent(mContext,"af_ad_view", eventValues);
    }

    public static void logCustomTestEvent() {
        DebugLog.log("logCustomTestEvent:", "logCustomTestEvent");
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("level",3);
        AppsFlyerLib.getInstance().logEvent(mContext, "start_level", eventValues);
    }

    /**
     * The caller's string becomes the event name, and param is sent under the key "param".
     */
    public static void logEvent(String event, String param){
        DebugLog.log(TAG, "logEvent id = "+event+", mark = "+param);
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("param", param);

        AppsFlyerLib.getInstance().logEvent(mContext, event, eventValues);
    }

    public static void logLevelEvent(String level) {
        DebugLog.log("logTestEvent:", "logTestEvent");
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_level", level);

        AppsFlyerLib.getInstance().logEvent(mContext, "af_level_achieved", eventValues);
    }

    /**
     * Static, so one count is shared by every purchase event.
     */
    private static int mLogPayLoseCount;

    public static void logPayEvent(final double price, final String type, final String id, final String currency) {
        DebugLog.log(TAG, "price ="+price+", type = "+type+", id = "+id+", currency = " + currency);
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_revenue", price);
        eventValues.put("af_content_type", type);
        eventValues.put("af_content_id", id);
        eventValues.put("af_currency", currency);

        AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                DebugLog.log(TAG, "Log Pay success " + id);
            }

            @Override
            public void onError(int i, String s) {
                DebugLog.log(TAG, "Log Pay failed, code: " + i + ", msg: " + s + ", id:" + id);
                // Allows two resends: with the count at 0 and then 1, a failure resends and
                // increments; a third failure sees 2, resets to 0 and stops, so one purchase gets
                // at most three attempts.
                if(mLogPayLoseCount > 1) {
                    mLogPayLoseCount = 0;
                }else {
                    // The resend uses the same arguments and gets its own listener, so it follows
                    // the same retry rule.
                    logPayEvent(price, type, id, currency);
                    mLogPayLoseCount++;
                }
            }
        });
    }
}
