// Stand-in for the Cocos2d-x engine's JavaScript bridge. There is no JavaScript engine here: each
// script the game would run is written to android.util.Log under the tag "JS".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "JS";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
