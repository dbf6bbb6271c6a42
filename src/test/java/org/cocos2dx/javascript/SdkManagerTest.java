/*
 * Robolectric tests of SdkManager's ad calls made from JavaScript. Before any manager exists, the
 * show calls answer false. With either manager, chosen by init's isRussian flag, the tests check
 * the following: the banner is shown and hidden with its reported height, an interstitial and a
 * rewarded video play, and each ad type's view reaches AppsFlyer.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;

import java.util.List;

import org.cocos2dx.javascript.ads.AdmobManager;
import org.cocos2dx.javascript.ads.ApplovinManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    private static final String JS = Cocos2dxJavascriptJavaBridge.TAG;

    @Test
    public void beforeInitShowsAnswerFalse() {
        // mAdManager is static and earlier tests in the process may have set it, so it is cleared.
        SdkManager.mAdManager = null;

        SdkManager.showAdmobInterstitial();
        SdkManager.showAdmobRewardedVideo();

        List<String> js = AppStartTest.logs(JS);
        assertTrue(js.contains("cc.vv.PlatformSdk.nativeInterstitialCB(false);"));
        assertTrue(js.contains("cc.vv.PlatformSdk.nativeShowRewardCB(false);"));
    }

    @Test
    public void admobShowsBannerInterstitialAndRewardedVideo() {
        showsEveryFormat(false);
        assertTrue(SdkManager.mAdManager instanceof AdmobManager);
    }

    @Test
    public void applovinShowsBannerInterstitialAndRewardedVideo() {
        showsEveryFormat(true);
        assertTrue(SdkManager.mAdManager instanceof ApplovinManager);
    }

    private void showsEveryFormat(boolean isRussian) {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // isRussian true selects ApplovinManager and false selects AdmobManager, as the two
        // callers check.
        SdkManager.init(activity, isRussian);
        shadowOf(Looper.getMainLooper()).idle();

        SdkManager.showAdmobBanner();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken as the content view's last child.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(SdkManager.getBannerHeight() > 0);
        // The reported height is the height the banner view is laid out with.
        assertEquals(SdkManager.getBannerHeight(), banner.getLayoutParams().height);
        SdkManager.hideAdmobBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());

        SdkManager.LoadAdmobInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        SdkManager.showAdmobInterstitial();
        List<String> js = AppStartTest.logs(JS);
        assertTrue(js.contains("cc.vv.PlatformSdk.nativeInterstitialCB(true);"));

        SdkManager.LoadAdmobRwardVideo();
        assertTrue(AppStartTest.logs(JS).contains("cc.vv.PlatformSdk.nativeLoadRewardedCB(true);"));
        SdkManager.showAdmobRewardedVideo();
        js = AppStartTest.logs(JS);
        int opened = js.indexOf("cc.vv.PlatformSdk.videoOpenCB();");
        assertTrue(opened >= 0);
        // The reward callback must come after the video-open callback, so the reward is looked for
        // only in the calls from the open onward.
        assertTrue(js.subList(opened, js.size()).contains("cc.vv.PlatformSdk.nativeShowRewardCB(true);"));

        List<String> events = AppStartTest.logs(AppsFlyerLib.TAG);
        // Loops over every type value from banner through video; each must have at least one
        // af_ad_view event.
        for (int type = AFManager.AD_TYPE_BANNER; type <= AFManager.AD_TYPE_VIDEO; type++) {
            String adType = "af_adrev_ad_type=" + type;
            assertTrue(adType, events.stream().anyMatch(e -> e.startsWith("event af_ad_view") && e.contains(adType)));
        }
    }
}
