/*
 * Checks that a saved is_user_russian flag makes the first launch pick the AppLovin ad manager.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.cocos2dx.javascript.ads.ApplovinManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A process of its own: ads start once per process. */
@RunWith(RobolectricTestRunner.class)
public class SavedRussianFlagTest {

    @Test
    public void savedRussianFlagStartsAppLovinAtLaunch() {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_user_russian", true).commit();

        // Only create runs, so AppLovin is picked during onCreate.
        Robolectric.buildActivity(AppActivity.class).create();

        assertTrue(SdkManager.mAdManager instanceof ApplovinManager);
    }
}
