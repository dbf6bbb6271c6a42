package util;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Hands the game's events to Firebase Analytics. A single string, like AFManager's, is sent under
 * the key "param".
 */
public class FirebaseEventTracker {

    private final FirebaseAnalytics mAnalytics;

    public FirebaseEventTracker(Activity activity) {
        mAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public void logEvent(String name) {
        mAnalytics.logEvent(name, null);
    }

    public void logEventParam(String name, String param, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(param, value);
        logEventBundle(name, bundle);
    }

    public void logEventMark(String name, String mark) {
        logEventParam(name, "param", mark);
    }

    public void logEventBundle(String name, Bundle bundle) {
        mAnalytics.logEvent(name, bundle);
    }
}
