// Stand-in for Firebase Remote Config (its server can't be reached here). It holds the defaults
// it is given from an XML resource (<defaultsMap><entry><key/><value/></entry>...) and answers
// from them; with no server, a fetch completes with nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");

    private final Map<String, String> mValues = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = application().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    mValues.put(key, parser.getText().trim());
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        String value = mValues.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE_VALUES.contains(getString(key).toLowerCase());
    }

    /** The real SDK is handed the application when the app starts; this asks Android for it. */
    private static Context application() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
