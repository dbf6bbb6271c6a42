/*
 * Robolectric tests of the Remote Config start-up, the once-per-process ad start after consent,
 * and the forms analytics events take. Config readiness is read through FirebaseManage's static
 * methods and is reported to JavaScript through the bridge's log. Events are read from the
 * messages logged under FirebaseAnalytics's tag.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.cocos2dx.javascript.ads.AdManager;
import org.cocos2dx.javascript.ads.AdmobManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import util.DebugLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseManageTest {

    @Test
    public void configIsReadyAfterStartWithDefaultsAndSavedFlag() {
        ActivityController<AppActivity> launch = Robolectric.buildActivity(AppActivity.class).create();
        // Right after create, readiness is still 0; it becomes 1 only after the activity has
        // started and queued work has run.
        assertEquals(0, FirebaseManage.isReadyConfig());

        launch.start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, FirebaseManage.isReadyConfig());
        assertTrue(AppStartTest.logs(Cocos2dxJavascriptJavaBridge.TAG)
                .contains("cc.vv.PlatformSdk.nativeFirebaseConfigReadyCB();"));
        // Both display flags come back as "1" from the defaults.
        assertEquals("1", FirebaseManage.displayEndlessBox());
        assertEquals("1", FirebaseManage.displayLuckyTime());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Start-up also saves is_user_russian, which is false in this run.
        assertTrue(preferences.contains("is_user_russian"));
        assertFalse(preferences.getBoolean("is_user_russian", true));
    }

    @Test
    public void configStillArrivesWhenBackgroundedBeforeTheFetchEnds() {
        // Pausing and stopping before the looper runs must not drop the pending config result.
        Robolectric.buildActivity(AppActivity.class).create().start().resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, FirebaseManage.isReadyConfig());
        assertTrue(AppStartTest.logs(Cocos2dxJavascriptJavaBridge.TAG)
                .contains("cc.vv.PlatformSdk.nativeFirebaseConfigReadyCB();"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .contains("is_user_russian"));
    }

    @Test
    public void firstLaunchStartsAdmobAfterConsentOncePerProcess() {
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The consent flow has started AdMob by the time the first launch's queued work has run.
        AdManager started = SdkManager.mAdManager;
        assertTrue(started instanceof AdmobManager);

        SdkManager.showAdmobInterstitial();
        assertTrue(AppStartTest.logs(Cocos2dxJavascriptJavaBridge.TAG)
                .contains("cc.vv.PlatformSdk.nativeInterstitialCB(true);"));

        // A second launch must keep the same manager instance, so ads start only once per process.
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(started, SdkManager.mAdManager);
    }

    @Test
    public void eventsReachAnalyticsUnlessDebugOrBadJson() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        FirebaseManage.logEventCustom("open");
        FirebaseManage.logEventCustom("shop", "gems");
        FirebaseManage.logEventCustom("level", "id", "12");
        FirebaseManage.logEventCustomJson("score", "{\"a\":1,\"b\":2}");
        // Malformed JSON sends no event; the list below has no entry for it.
        FirebaseManage.logEventCustomJson("broken", "{a:");

        List<String> events = AppStartTest.logs(FirebaseAnalytics.TAG);
        // Each event is logged as its name followed by its parameters; a single value goes under
        // the key "param".
        assertEquals(List.of("event open", "event shop param=gems", "event level id=12", "event score a=1 b=2"), events);

        DebugLog.setDebug(true);
        FirebaseManage.init(activity);
        FirebaseManage.logEventCustom("open");
        FirebaseManage.logEventCustomJson("score", "{\"a\":1}");
        // DebugLog's flag is static, so it is reset before other tests in this process run.
        DebugLog.setDebug(false);
        // With debug on, neither event reached analytics, so the count stays at 4.
        assertEquals(4, AppStartTest.logs(FirebaseAnalytics.TAG).size());
    }
}
