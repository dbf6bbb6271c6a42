/*
 * Implements AdManager with Google Mobile Ads. The banner is one AdView, created and attached on
 * the first loadBannerAd and reloaded on later calls. Interstitial and rewarded ads are objects
 * that can be shown once: a load stores one in mPopAd or mVideoAd. After a show or a failed show,
 * popClosed or videoClosed clears the field, reports to mListener and starts the next load. Loads
 * and shows run on the UI thread.
 */
package org.cocos2dx.javascript.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import util.DebugLog;

import org.cocos2dx.javascript.AFManager;

/**
 * Ads through Google Mobile Ads (AdMob). A pop or video is shown once, then the next one loads.
 */
public class AdmobManager extends AdManager {

    private static final String TAG = "AdmobManager";
    private static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000001";
    private static final String POP_ID = "ca-app-pub-0000000000000000/0000000002";
    private static final String VIDEO_ID = "ca-app-pub-0000000000000000/0000000003";

    /**
     * Null when no interstitial is loaded, after a failed load, or once one has closed.
     */
    private InterstitialAd mPopAd;
    private RewardedAd mVideoAd;
    /**
     * Whether the current rewarded show has earned its reward; reset at each show and read at
     * dismissal.
     */
    private boolean mRewarded;

    public AdmobManager(Activity activity) {
        super(activity, BANNER_ID);
        // This callback calls mListener, so setListener must run before initialization completes.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                DebugLog.log(TAG, "MobileAds initialized");
                mListener.onInitSuccess();
            }
        });
    }

    @Override
    public int getBannerHeight() {
        // AdSize.BANNER is 50 dp high, so at a density of 3 this returns 150 pixels.
        return AdSize.BANNER.getHeightInPixels(mActivity);
    }

    @Override
    public void loadBannerAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view and its listener are created once; later calls only request a new ad
                // for the same view.
                if (mBannerView == null) {
                    AdView adView = new AdView(mActivity);
                    adView.setAdUnitId(BANNER_ID);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            mListener.onBannerLoaded(true);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            DebugLog.log(TAG, "banner failed to load: " + error.getMessage());
                            mListener.onBannerLoaded(false);
                        }

                        @Override
                        public void onAdOpened() {
                            mListener.onBannerOpened(true);
                        }

                        @Override
                        public void onAdClosed() {
                            mListener.onBannerClosed(true);
                        }

                        @Override
                        public void onAdClicked() {
                            AFManager.logAdClickEvent(AFManager.AD_TYPE_BANNER, BANNER_ID);
                            mListener.onBannerClicked();
                        }
                    });
                    // The view is added hidden, and loading does not show it; showBannerAd does
                    // that.
                    addBannerView(adView);
                }
                ((AdView) mBannerView).loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void loadPopAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each load yields a new InterstitialAd, which replaces any one still held.
                InterstitialAd.load(mActivity, POP_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        mPopAd = ad;
                        // The callback goes on each new object, because every load produces a
                        // different instance.
                        mPopAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                AFManager.logAdShowEvent(AFManager.AD_TYPE_POP, POP_ID);
                                mListener.onPopOpened(true);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                popClosed(true);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                // A failed show still reports a close, with false, and starts the
                                // next load.
                                popClosed(false);
                            }

                            @Override
                            public void onAdClicked() {
                                AFManager.logAdClickEvent(AFManager.AD_TYPE_POP, POP_ID);
                            }
                        });
                        mListener.onPopLoaded(true);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        DebugLog.log(TAG, "pop failed to load: " + error.getMessage());
                        // Cleared so that showPopAd sees that nothing is ready. A failed load is
                        // not retried here.
                        mPopAd = null;
                        mListener.onPopLoaded(false);
                    }
                });
            }
        });
    }

    @Override
    public void showPopAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With nothing loaded, the game still gets onPopClosed(false), so its flow goes
                // on, and a load is started.
                if (mPopAd != null) {
                    mPopAd.show(mActivity);
                } else {
                    popClosed(false);
                }
            }
        });
    }

    /**
     * For example, a shown interstitial is dismissed: the field clears, onPopClosed(true) is
     * called, and loadPopAd leads to onPopLoaded once the new ad arrives.
     */
    private void popClosed(boolean shown) {
        mPopAd = null;
        mListener.onPopClosed(shown);
        loadPopAd();
    }

    @Override
    public void loadVideoAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedAd.load(mActivity, VIDEO_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        mVideoAd = ad;
                        mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                AFManager.logAdShowEvent(AFManager.AD_TYPE_VIDEO, VIDEO_ID);
                                mListener.onVideoOpened(true);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // If the reward callback fired during this show, this passes true;
                                // if the user closed the ad early, mRewarded is still false from
                                // showVideoAd.
                                videoClosed(mRewarded);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                videoClosed(false);
                            }

                            @Override
                            public void onAdClicked() {
                                AFManager.logAdClickEvent(AFManager.AD_TYPE_VIDEO, VIDEO_ID);
                            }
                        });
                        mListener.onVideoLoaded(true);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        DebugLog.log(TAG, "video failed to load: " + error.getMessage());
                        mVideoAd = null;
                        mListener.onVideoLoaded(false);
                    }
                });
            }
        });
    }

    @Override
    public void showVideoAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no video loaded, the game gets onVideoClosed(false), so no reward is given,
                // and a load begins.
                if (mVideoAd == null) {
                    videoClosed(false);
                    return;
                }
                // Reset before each show so that a reward from an earlier video does not carry
                // over.
                mRewarded = false;
                mVideoAd.show(mActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        mRewarded = true;
                    }
                });
            }
        });
    }

    /**
     * Same cycle as popClosed: the used ad is dropped, the result is reported and a new one is
     * requested.
     */
    private void videoClosed(boolean rewarded) {
        mVideoAd = null;
        mListener.onVideoClosed(rewarded);
        loadVideoAd();
    }
}
