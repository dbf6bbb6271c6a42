/*
 * Bridges the Cocos JavaScript game to Firebase Remote Config and Firebase event logging, and
 * decides which ad setup starts. init must run first: it stores the activity, builds the event
 * tracker, reads the debug switch and, if an earlier launch saved the is_user_russian flag, starts
 * ads right away from that stored value. initConfig then fetches Remote Config. When the fetch
 * completes, it tells JS through nativeFirebaseConfigReadyCB on the GL thread, saves the fetched
 * flag to SharedPreferences for the next launch and calls initAds, which acts at most once per
 * process. The logEventCustom methods forward to FirebaseEventTracker unless debug mode is on.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bricks.wall.balls.shooter.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import util.FirebaseEventTracker;
import util.DebugLog;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.javascript.cmp.CmpUtility;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseManage {
    private static final String TAG = "FirebaseManage";

    private static FirebaseEventTracker mFireBase;
    private static Activity mActivity;
    /**
     * Stays 0 until a Remote Config fetch completes, then becomes 1; isReadyConfig hands this
     * value out. It becomes 1 on completion whether the fetch succeeded or failed.
     */
    private static int configIsReady = 0;
    private static boolean isDebug = false;
    private static String KEY_IS_RUSSIAN = "is_user_russian";
    private static SharedPreferences mPreferences;
    /**
     * Starts false, so ads go through CmpUtility unless a stored or fetched flag says otherwise.
     */
    private static Boolean mIsRussian = false;
    /**
     * Keeps initAds to one run even though both initLoaclData and the Remote Config callback call
     * it.
     */
    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    public interface RemoteCallBack {
        public void onResult();
    }

    /**
     * Returns the remote endless_box_state string. If the Remote Config lookup throws
     * IllegalStateException, it returns "0" instead.
     */
    public static String displayEndlessBox() {
        try {
            String strBox = FirebaseRemoteConfig.getInstance().getString("endless_box_state");
            Log.w(TAG, "displayEndlessBox " + strBox);
            return strBox;
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException " + e.getMessage());
        }
        return "0";
    }

    /**
     * Same pattern as displayEndlessBox for lucky_time_state, logging through DebugLog instead of
     * Log.
     */
    public static String displayLuckyTime() {
        try {
            String strLucky = FirebaseRemoteConfig.getInstance().getString("lucky_time_state");
            DebugLog.log(TAG, "displayLuckyTime " + strLucky);
            return strLucky;
        } catch (IllegalStateException e) {
            DebugLog.log(TAG, "IllegalStateException " + e.getMessage());
        }
        return "0";
    }


    /**
     * Must precede initConfig and every log call, because it sets mActivity, mPreferences,
     * mFireBase and isDebug, which they read.
     */
    public static void init(Activity activity) {
        Log.d(TAG, "create");
        mFireBase = new FirebaseEventTracker(activity);
        mActivity = activity;
        isDebug = DebugLog.isDebug();

        initLoaclData();
    }


    public static void initAds() {

        // getAndSet flips the flag atomically, so a second call returns here at once. For example,
        // the fetch callback after a stored flag already started ads does nothing, and the ad
        // choice made first stays for the whole process.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        DebugLog.log(TAG, "initAds: ");
        // With the flag true, SdkManager.init receives true and builds ApplovinManager; otherwise
        // CmpUtility.init takes the activity.
        if (mIsRussian) {
            SdkManager.init(mActivity, mIsRussian);
        } else {
            CmpUtility.init(mActivity);
        }
    }


    public static void initConfig() {
        // 初始化remote config，并做一些初始化工作
        initRemoteConfig(new RemoteCallBack() {
            @Override
            public void onResult() {
                saveLocalData();
                initAds();
            }
        });

    }

    /**
     * Ads start here only when the key exists, meaning an earlier saveLocalData wrote it. On the
     * first launch, ads wait for the Remote Config fetch.
     */
    private static void initLoaclData() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (mPreferences.contains(KEY_IS_RUSSIAN)) {
            mIsRussian = mPreferences.getBoolean(KEY_IS_RUSSIAN, false);
            DebugLog.log(TAG, "local data isRussian: " + (mIsRussian ? "true" : "false"));
            initAds();
        }
    }

    public static void saveLocalData() {
        try {
            // Skipped if init has not set mPreferences; any exception is swallowed and the stored
            // value stays as it was.
            if (mPreferences != null) {
                SharedPreferences.Editor editor = mPreferences.edit();
                // Overwrites the in-memory flag with the fetched value before storing it. commit
                // writes synchronously, so the value is on disk for the next launch's
                // initLoaclData.
                mIsRussian = FirebaseRemoteConfig.getInstance().getBoolean(KEY_IS_RUSSIAN);
                editor.putBoolean(KEY_IS_RUSSIAN, mIsRussian);
                editor.commit();

                DebugLog.log(TAG, "Remote data isUserRussian: " + (mIsRussian ? "true" : "false"));
            }
        } catch (Exception e) {
            // do nothing
        }
    }


    public static void initRemoteConfig(RemoteCallBack callBack) {
        Log.d(TAG, "initRemoteConfig");
        // Resets readiness so that a repeated call reports 0 until this fetch completes.
        configIsReady = 0;
        try {
            // 获取 FirebaseRemoteConfig 单例对象
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);

            // 设置默认尖，在下载参数失败时使用
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            // The listener is not scoped to the activity, so a fetch that ends after the activity
            // stops still reaches JS and callBack.
            remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {

                // Fetch 完成时执行
                @Override
                public void onComplete(Task<Boolean> task) {
                    // onComplete fires on success and failure alike, so 1 means the fetch
                    // finished, not that new values arrived. On failure, the values from
                    // remote_config_defaults stay in effect.
                    configIsReady = 1;
                    // evalString has to run on the Cocos GL thread, so the JS notification is
                    // posted there, while callBack runs straight away on the listener's thread.
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // 把结果传回给 js
                            DebugLog.log(TAG, "firebase config ready: ");
                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.nativeFirebaseConfigReadyCB();");
                        }
                    });
                    if (callBack != null) {
                        callBack.onResult();
                    }
                }
            });
        } catch (IllegalStateException e) {
            DebugLog.log(TAG, "initRemoteConfig IllegalStateException " + e.getMessage());
            // If setup throws, the callback still runs so ads can start, but JS gets no ready call
            // and isReadyConfig keeps returning 0.
            if (callBack != null) {
                callBack.onResult();
            }
        }
    }

    public static int isReadyConfig() {
        return configIsReady;
    }
    // 无任何参数的自定义事件
    public static void logEventCustom(String eventName) {
        DebugLog.log(TAG, "logEventCustom id=" + eventName);
        // In debug mode, events only reach the debug log and are never sent. isDebug is captured
        // in init, so init must come first.
        if (isDebug) return;
        mFireBase.logEvent(eventName);
    }

    // 添加一项字符串类型参数
    public static void logEventCustom(String eventName, String paramType, String paramTypeValue) {
        DebugLog.log(TAG, "logEventCustom id=" + eventName + ", param=" + paramType + ", value=" + paramTypeValue);
        if (isDebug) return;
        mFireBase.logEventParam(eventName, paramType, paramTypeValue);
    }

    public static void logEventCustom(String eventName, String paramType) {
        DebugLog.log(TAG, "logEventCustom id=" + eventName + ",mark=" + paramType);
        if (isDebug) return;
        mFireBase.logEventMark(eventName, paramType);
    }

    // 添加多项 int 型参数
    public static void logEventCustomJson(String eventName, String paramTypeJson) {
        DebugLog.log(TAG, "logEventCustomJson id=" + eventName + ", jsonStr=" + paramTypeJson);
        if (isDebug) return;

        try {
            Bundle bundle = new Bundle();
            // Example: {"level":3,"score":120} becomes a Bundle with two int entries. A value that
            // getInt can't read as an int throws JSONException, which drops the whole event. An
            // input of {} leaves the Bundle empty, so nothing is sent.
            JSONObject jsonObject = new JSONObject(paramTypeJson);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key != null && !key.isEmpty()) {
                    bundle.putInt(key, jsonObject.getInt(key));
                }
            }
            if (bundle.size() > 0) {
                mFireBase.logEventBundle(eventName, bundle);
                DebugLog.log(TAG, "params.toString() =" + bundle.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
