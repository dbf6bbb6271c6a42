// Stand-in for the Cocos2d-x engine's helper. There is no GL thread here: the work is queued on
// the main looper, so it still runs later than the caller, as on the engine's thread.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
