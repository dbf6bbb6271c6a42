// Stand-in for Firebase Analytics (its server can't be reached here): each event is written to
// android.util.Log under the tag "FirebaseAnalytics" with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {

    public static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("event ").append(name);
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, line.toString());
    }
}
