/*
 * Wraps one ad network behind AdManager and relays its events to the Cocos JavaScript layer. init
 * picks ApplovinManager or AdmobManager and installs a listener. The load and show methods act
 * only after the network reports onInitSuccess, and that callback also preloads banner,
 * interstitial and rewarded ads. Results reach JS through evalString calls posted to the GL
 * thread. A show request made before initialization is answered at once with a false callback, so
 * JS is not left waiting on that path.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import util.DebugLog;

import org.cocos2dx.javascript.ads.AdManager;
import org.cocos2dx.javascript.ads.AdmobManager;
import org.cocos2dx.javascript.ads.AdsListener;
import org.cocos2dx.javascript.ads.ApplovinManager;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SdkManager {
    public static String TAG = "SdkManager";
    /**
     * Null until init. getBannerHeight calls it directly, so init must run before it.
     */
    public static AdManager mAdManager;
    /**
     * Set only by onInitSuccess and never reset, so once true it stays true for the process.
     */
    private static boolean isInitSuccess = false; //广告初始是否成功
    public static boolean isInitInsert = false; //插屏是否已初始化
    public static boolean isInitBanner = false;
    public static Activity mActivity;

    public static int getBannerHeight() {
        return mAdManager.getBannerHeight();
    }

    public static void initBanner() {
    }

    public static void showAdmobBanner() {
        // Until ad initialization succeeds, banner requests are ignored without any callback.
        if (mAdManager != null && isInitSuccess) {
            mAdManager.showBannerAd();
        }
    }

    public static void hideAdmobBanner() {
        if (mAdManager != null && isInitSuccess) {
            mAdManager.hideBannerAd();
        }
    }

    public static void initInterstitial() {
        isInitInsert = true;
    }

    public static void LoadAdmobInterstitial() {
        if (mAdManager != null && isInitSuccess) {
            mAdManager.loadPopAd();
        }
    }

    public static void showAdmobInterstitial() {

        if (mAdManager != null && isInitSuccess) {
            mAdManager.showPopAd();
        } else {
            // Reports false at once, because no close event will follow a show that was never
            // started.
            showAdmobInterstitialCB(false);
        }
    }

    /**
     * Shared by the failure path and onPopClosed. The boolean is concatenated into the script; for
     * example, false gives cc.vv.PlatformSdk.nativeInterstitialCB(false);.
     */
    private static void showAdmobInterstitialCB(boolean status) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(TAG, "showAdmobInterstitial failed: admob init failed");
                 Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.nativeInterstitialCB(" + status + ");");
            }
        });
    }

    public static void LoadAdmobRwardVideo() {
        if (mAdManager != null && isInitSuccess) {
            mAdManager.loadVideoAd();
        }
    }

    public static void showAdmobRewardedVideo() {
        if (mAdManager != null && isInitSuccess) {
            mAdManager.showVideoAd();
        } else {
            showAdmobRewardedVideoCB(false);
        }
    }

    /**
     * Same pattern for rewarded video: true after onVideoClosed(true), false when the show could
     * not start, as in nativeShowRewardCB(false);.
     */
    public static void showAdmobRewardedVideoCB(boolean status) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(TAG, "showAdmobRewardedVideo failed: admob init failed");
            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.nativeShowRewardCB(" + status + ");");
            }
        });
    }

    public static void init(Activity activity, boolean isRussian) {
        mActivity = activity;

        // FirebaseManage.initAds calls this only with isRussian true, which builds
        // ApplovinManager; false would build AdmobManager.
        if (isRussian) {
            mAdManager = new ApplovinManager(activity);
        } else {
            mAdManager = new AdmobManager(activity);
        }

        mAdManager.setListener(new AdsListener() {
            @Override
            public void onInitSuccess() {
                // The flag is set before loading, so the load and show guards pass from here on;
                // all three ad formats are requested at once.
                isInitSuccess = true;
                mAdManager.loadBannerAd();
                mAdManager.loadPopAd();
                mAdManager.loadVideoAd();
            }

            @Override
            public void onBannerLoaded(boolean status) {
                // Banner and interstitial load, open and click events are only logged on the GL
                // thread; JS is not told about them.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log(TAG, "bannerAdLoadCallback: " + (status ? "true" : "false"));
                    }
                });
            }

            @Override
            public void onBannerOpened(boolean isOpen) {
                if (isOpen) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.log(TAG, "bannerAdOpenCallback");
                        }
                    });
                }
            }

            @Override
            public void onBannerClosed(boolean isClose) {
                if (isClose) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.log(TAG, "bannerAdCloseCallback");

                        }
                    });
                }
            }

            @Override
            public void onBannerClicked() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log(TAG, "bannerAdClickCallback");
                    }
                });
            }

            @Override
            public void onPopLoaded(boolean status) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log(TAG, "popAdLoadCallback: " + (status ? "true" : "false"));

                    }
                });
            }

            @Override
            public void onPopOpened(boolean isOpen) {
                if (isOpen) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.log(TAG, "popAdOpenedCallback ");

                        }
                    });
                }
            }

            @Override
            public void onPopClosed(boolean isClose) {
                // The close status goes to JS through the same callback the failure path uses, so
                // JS can tell the two apart only by the boolean.
                showAdmobInterstitialCB(isClose);
            }

            @Override
            public void onVideoLoaded(boolean status) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log(TAG, "videoAdLoadCallback");
                        // JS hears about rewarded loads only when they succeed; a failed load is
                        // just logged.
                        if (status) {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.nativeLoadRewardedCB(" + status + ");");
                        }
                    }
                });
            }

            @Override
            public void onVideoOpened(boolean isOpen) {
                if (isOpen) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.log(TAG, "popAdOpenedCallback ");
                            // Rewarded-video opens are forwarded to JS as videoOpenCB, unlike
                            // interstitial opens.
                            Cocos2dxJavascriptJavaBridge.evalString("cc.vv.PlatformSdk.videoOpenCB();");
                        }
                    });
                }
            }

            @Override
            public void onVideoClosed(boolean isClose) {
                showAdmobRewardedVideoCB(isClose);
            }
        });
    }
}
