/*
 * Implements AdManager with AppLovin MAX. Each format's object is created, with its listener, on
 * the first load call and then kept, so later load calls only ask the same object to load again. A
 * show first checks isReady; otherwise the game is told the ad closed unshown. After each close,
 * popClosed or videoClosed reports to mListener and reloads the same object. All work runs on the
 * UI thread.
 */
package org.cocos2dx.javascript.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import util.DebugLog;

import org.cocos2dx.javascript.AFManager;

/**
 * Ads through AppLovin MAX. Each format keeps one ad object that loads again after each show.
 */
public class ApplovinManager extends AdManager {

    private static final String TAG = "ApplovinManager";
    private static final String BANNER_ID = "0000000000000001";
    private static final String POP_ID = "0000000000000002";
    private static final String VIDEO_ID = "0000000000000003";
    /** MAX banners on phones are 50 dp high. */
    private static final int BANNER_HEIGHT_DP = 50;

    /**
     * Created on the first loadPopAd and never cleared, so it is null only before that call.
     */
    private MaxInterstitialAd mPopAd;
    private MaxRewardedAd mVideoAd;
    /**
     * Reset only in showVideoAd and set by onUserRewarded, so it describes the latest show.
     */
    private boolean mRewarded;

    public ApplovinManager(Activity activity) {
        super(activity, BANNER_ID);
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        // The mediation provider is set on the SDK instance before initializeSdk, which follows.
        sdk.setMediationProvider(AppLovinMediationProvider.MAX);
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                DebugLog.log(TAG, "AppLovin initialized");
                // This calls mListener, so setListener must run before the SDK finishes
                // initializing.
                mListener.onInitSuccess();
            }
        });
    }

    @Override
    public int getBannerHeight() {
        // The height converts 50 dp to pixels and rounds it; at a density of 2.75 that is 137.5,
        // which rounds to 138.
        return Math.round(BANNER_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density);
    }

    @Override
    public void loadBannerAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner view and its listener are built once; later calls reload the same
                // view.
                if (mBannerView == null) {
                    MaxAdView adView = new MaxAdView(BANNER_ID, mActivity);
                    adView.setListener(new MaxAdViewAdListener() {
                        @Override
                        public void onAdLoaded(MaxAd ad) {
                            mListener.onBannerLoaded(true);
                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {
                            DebugLog.log(TAG, "banner failed to load: " + error.getMessage());
                            mListener.onBannerLoaded(false);
                        }

                        @Override
                        public void onAdExpanded(MaxAd ad) {
                            mListener.onBannerOpened(true);
                        }

                        @Override
                        public void onAdCollapsed(MaxAd ad) {
                            mListener.onBannerClosed(true);
                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {
                            AFManager.logAdClickEvent(AFManager.AD_TYPE_BANNER, BANNER_ID);
                            mListener.onBannerClicked();
                        }

                        // Display events are ignored for the banner; AdManager logs its show when
                        // it becomes visible.
                        @Override
                        public void onAdDisplayed(MaxAd ad) {
                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        }
                    });
                    // It is added hidden until showBannerAd.
                    addBannerView(adView);
                }
                ((MaxAdView) mBannerView).loadAd();
            }
        });
    }

    @Override
    public void loadPopAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The interstitial is reused after its first creation, so the listener is set only
                // once.
                if (mPopAd == null) {
                    mPopAd = new MaxInterstitialAd(POP_ID, mActivity);
                    mPopAd.setListener(new MaxAdListener() {
                        @Override
                        public void onAdLoaded(MaxAd ad) {
                            mListener.onPopLoaded(true);
                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {
                            DebugLog.log(TAG, "pop failed to load: " + error.getMessage());
                            mListener.onPopLoaded(false);
                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {
                            AFManager.logAdShowEvent(AFManager.AD_TYPE_POP, POP_ID);
                            mListener.onPopOpened(true);
                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {
                            // Hidden means the interstitial was shown and has now closed.
                            popClosed(true);
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            // A failed display is reported as a close with false, and a new load
                            // follows.
                            popClosed(false);
                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {
                            AFManager.logAdClickEvent(AFManager.AD_TYPE_POP, POP_ID);
                        }
                    });
                }
                mPopAd.loadAd();
            }
        });
    }

    @Override
    public void showPopAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isReady is false while loading or after a failed load; in that case the game
                // gets onPopClosed(false) and a load starts.
                if (mPopAd != null && mPopAd.isReady()) {
                    mPopAd.showAd();
                } else {
                    popClosed(false);
                }
            }
        });
    }

    /**
     * No field is cleared: the same interstitial object loads again for the next show.
     */
    private void popClosed(boolean shown) {
        mListener.onPopClosed(shown);
        loadPopAd();
    }

    @Override
    public void loadVideoAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoAd == null) {
                    // The rewarded ad comes from getInstance for the unit id, not from a
                    // constructor.
                    mVideoAd = MaxRewardedAd.getInstance(VIDEO_ID, mActivity);
                    mVideoAd.setListener(new MaxRewardedAdListener() {
                        @Override
                        public void onAdLoaded(MaxAd ad) {
                            mListener.onVideoLoaded(true);
                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {
                            DebugLog.log(TAG, "video failed to load: " + error.getMessage());
                            mListener.onVideoLoaded(false);
                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {
                            AFManager.logAdShowEvent(AFManager.AD_TYPE_VIDEO, VIDEO_ID);
                            mListener.onVideoOpened(true);
                        }

                        @Override
                        public void onUserRewarded(MaxAd ad, MaxReward reward) {
                            // Recorded now and reported only when the ad is hidden.
                            mRewarded = true;
                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {
                            // For example, a video watched to its reward passes true, while one
                            // closed early passes the false set in showVideoAd.
                            videoClosed(mRewarded);
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            videoClosed(false);
                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {
                            AFManager.logAdClickEvent(AFManager.AD_TYPE_VIDEO, VIDEO_ID);
                        }
                    });
                }
                mVideoAd.loadAd();
            }
        });
    }

    @Override
    public void showVideoAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoAd != null && mVideoAd.isReady()) {
                    // Reset before the show so that an earlier reward does not count for this one.
                    mRewarded = false;
                    mVideoAd.showAd();
                } else {
                    // With no ready video, the game gets onVideoClosed(false), so no reward is
                    // given, and a load is started.
                    videoClosed(false);
                }
            }
        });
    }

    /**
     * Reports the result, then reloads the same rewarded object for the next show.
     */
    private void videoClosed(boolean rewarded) {
        mListener.onVideoClosed(rewarded);
        loadVideoAd();
    }
}
