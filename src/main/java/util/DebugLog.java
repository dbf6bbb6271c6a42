package util;

import android.util.Log;

/**
 * The app's debug log. Messages reach android.util.Log only while debug is on; ZhiyuApplication
 * sets the flag at start.
 */
public class DebugLog {

    private static boolean mDebug = false;

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static void log(String tag, String msg) {
        if (mDebug) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (mDebug) {
            Log.i(tag, msg);
        }
    }
}
