/*
 * Holds the activity and, only when b0.u() is true, a d_2 deep-link handler built from it;
 * handDeepLink delegates to that handler. login and onActivityResult are empty.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;

import com.facebook.b0;
import com.facebook.j0;

import i.d_2;
import i.f_2;

public class FBManager {

    private static String Tag = "FBManager";
    public static Activity mActivity;
    private static d_2 mFaceBookDeeplink;

    /**
     * 引数:なし
     * return:なし
     */
    public static void login() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 初期化
     * 引数 Activity
     * return:なし
     */
    public static void init(Activity activity) {
        mActivity = activity;

        // When b0.u() is false, no handler is created, so handDeepLink has nothing to call.
        if (!b0.u()) {
            return;
        }

        mFaceBookDeeplink = new d_2(activity);

        // Uses the same f_2.a() check that AnalyticsManager uses for stopSendLog.
        if (f_2.a()) {
            b0.l(true);
            b0.a(j0.APP_EVENTS);
        }
    }

    public static void handDeepLink() {
        f_2.a(Tag, "call handDeepLink");
        // The null check covers calls made before init, or after init returned early.
        if (mFaceBookDeeplink != null) {
            mFaceBookDeeplink.a();
        }
    }
}
