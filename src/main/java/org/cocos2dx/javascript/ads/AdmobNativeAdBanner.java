/*
 * Wraps one AdMob native ad in a template view laid over the activity's content, and loads, shows,
 * hides and refreshes it. The constructor queues initNativeBanner on the UI thread. That method
 * inflates the hidden view once and builds an AdLoader whose callbacks swap in each new NativeAd
 * and report success, failure and paid events to the listener. showNativeBanner binds the stored
 * ad and arms a timer; when the timer fires while the view is visible it requests a new ad, and
 * the load callback rebinds that ad and rearms the timer. loadNativeBanner throttles requests by
 * requestIntervalTime.
 */
package org.cocos2dx.javascript.ads;

import P2.d_2;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import s0.b_2;

import t0.a_2;

public class AdmobNativeAdBanner {
    private String TAG = "AdmobNativeAdBanner";
    private Activity mActivity;
    private String AD_BANNER_Id = "ca-app-pub-0000000000000000/0000000000";
    private TemplateView adView;

    private AdmobNativeAdListener mAdmobNativeAdListener;

    private NativeAd mNativeAd;
    private AdLoader mNativeAdLoader;

    private int loseCount = 0;
    /**
     * Set by the refresh timer so the next successful load is bound to the view at once; cleared
     * when the timer is rearmed, or on hide or remove.
     */
    private boolean isAutoRefresh = false;
    /**
     * Wall-clock milliseconds of the last loadNativeBanner call that passed the throttle; zero
     * lets the first call through.
     */
    private long lastLoadTime = 0;
    private Handler mHandler = null;
    private Runnable mRunnable = null;

    private float bannerHeightPx = 0.0f;

    /**
     * Both intervals are in seconds and are multiplied by 1000 where used; with 30, a visible ad
     * is replaced about every 30 s.
     */
    private int refreshIntervalTime = 30;
    private int requestIntervalTime = 5;

    public AdmobNativeAdBanner(Activity activity, String adBannerId, AdmobNativeAdListener admobNativeAdListener) {
        this.mActivity = activity;
        this.mAdmobNativeAdListener = admobNativeAdListener;

        // The passed unit id is used only when d_2.d() is false; otherwise the field's default
        // stays.
        if (!d_2.d()) {
            AD_BANNER_Id = adBannerId;
        }

        // Until this runs, adView and mNativeAdLoader are null; a loadNativeBanner call before
        // then still sets lastLoadTime but sends no request.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initNativeBanner();
            }
        });
    }

    /**
     * Cancels any pending refresh and arms a one-shot timer that requests a new ad only if one is
     * bound and the view is visible. Refresh therefore continues only when the load callback calls
     * this method again.
     */
    private void checkNativeRefresh() {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }

        isAutoRefresh = false;
        mRunnable = new Runnable() {
            public void run() {

                if (mNativeAd != null && adView != null && adView.getVisibility() == View.VISIBLE) {
                    isAutoRefresh = true;
                    loadNativeBanner();
                }

                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                    mRunnable = null;
                }
            }
        };

        // Each call makes a new Handler; the earlier runnable was already removed through the old
        // one above.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, refreshIntervalTime * 1000);
    }

    private void initNativeBanner() {
        // The view is created only once, fills the content area and starts hidden; the loader is
        // rebuilt on every call.
        if (adView == null) {
            a_2 styles = new a_2.a_3().a();
            adView = (TemplateView) mActivity.getLayoutInflater().inflate(b_2.a, null);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.TOP;
            mActivity.addContentView(adView, params);

            adView.setStyles(styles);
            setNativeAdSizeType(adView);
            adView.setVisibility(View.GONE);
        }

        AdLoader.Builder builder = new AdLoader.Builder(mActivity, AD_BANNER_Id);
        mNativeAdLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                d_2.a(TAG, "native ad success to load");
                // The previous ad is destroyed before it is replaced, so only one NativeAd is held
                // at a time.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                mNativeAd = nativeAd;
                mAdmobNativeAdListener.onNativeLoaded(true);

                mNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        mAdmobNativeAdListener.bannerAdLoadPaidCallback(adValue);
                    }
                });

                // Only a timer-started refresh rebinds the visible view; other loads just store
                // the ad until showNativeBanner binds it.
                if (isAutoRefresh && mNativeAd != null && adView.getVisibility() == View.VISIBLE) {
                    d_2.a(TAG, "native ad success to auto refresh");
                    adView.setNativeAd(mNativeAd);
                    checkNativeRefresh();
                }
            }

        }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    d_2.a(TAG, "native ad fail to load");
                    mAdmobNativeAdListener.onNativeLoaded(false);
                }
            }).build();

        // This first request bypasses the throttle in loadNativeBanner.
        mNativeAdLoader.loadAd(new AdManagerAdRequest.Builder().build());
    }

    public float getBannerHeightPx() {
        return bannerHeightPx;
    }

    /**
     * Stops auto refresh, then hides a visible ad and preloads a replacement, subject to the
     * request throttle.
     */
    public void hideNativeBanner() {
        isAutoRefresh = false;

        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null && mNativeAd != null && adView.getVisibility() == View.VISIBLE) {
                    adView.setVisibility(View.GONE);
                    loadNativeBanner();
                }
            }
        });
    }

    /**
     * True for the large and xlarge size classes, since the masked size value is compared with
     * SCREENLAYOUT_SIZE_LARGE.
     */
    public boolean isPadDevice() {
        return ((mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public void loadNativeBanner() {
        long curTime = System.currentTimeMillis();
        // Example: with an interval of 5 and lastLoadTime 10000, calls before 15000 ms return
        // without a request.
        if (curTime < lastLoadTime + (requestIntervalTime * 1000)) {
            return;
        }

        lastLoadTime = curTime;

        if (mNativeAdLoader != null) {
            mNativeAdLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Cancels refresh and calls d() on the view on the UI thread; the stored ad and the loader are
     * kept.
     */
    public void removeNativeBanner() {
        isAutoRefresh = false;

        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.d();
                }
            }
        });

    }

    /**
     * Reads the display metrics, logs the screen ratio, tablet and OS checks, then lets the
     * template size itself and converts its dp height to pixels.
     */
    public void setNativeAdSizeType(TemplateView adView) {
        Display mDisplay = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        mDisplay.getMetrics(outMetrics);
        final float widthPixels = outMetrics.widthPixels;
        final float density = outMetrics.density;
        d_2.a(TAG, "BANNER widthPixels = " + widthPixels);
        d_2.a(TAG, "BANNER outMetrics.heightPixels = " + outMetrics.heightPixels);
        d_2.a(TAG, "BANNER density = " + density);

        float _maxPinels = Math.max(outMetrics.widthPixels, outMetrics.heightPixels);
        float _minPinels = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);

        // Example: 2340x1080 gives about 2.17, so isShortScreen is false; 1920x1200 gives 1.6, so
        // it is true.
        float _maxPinels_minPinels = _maxPinels / _minPinels;
        boolean isShortScreen = (_maxPinels_minPinels < 1.8);
        boolean isLowerAndroid9 = (Build.VERSION.SDK_INT < Build.VERSION_CODES.P);
        boolean _isPadDevice = isPadDevice();

        d_2.a(TAG, "BANNER maxPinels = " + _maxPinels);
        d_2.a(TAG, "BANNER minPinels = " + _minPinels);
        d_2.a(TAG, "BANNER isShortScreen = " + isShortScreen);
        d_2.a(TAG, "BANNER isLowerAndroid9 = " + isLowerAndroid9);
        d_2.a(TAG, "BANNER isPadDevice = " + _isPadDevice);

        adView.setNativeSize(outMetrics);
        // Example: a 60 dp template at density 2.75 gives 165 px.
        bannerHeightPx = adView.getBannerHeightDp() * outMetrics.density;
    }

    public void showNativeBanner() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no stored ad, a load is requested instead, and the result is normally only
                // stored, so this method must be called again to display it.
                if (adView != null && mNativeAd != null) {
                    d_2.a(TAG, "native ad success to show");
                    adView.setVisibility(View.VISIBLE);
                    adView.setNativeAd(mNativeAd);

                    checkNativeRefresh();
                }
                else {
                    loadNativeBanner();
                }
            }
        });
    }
}
