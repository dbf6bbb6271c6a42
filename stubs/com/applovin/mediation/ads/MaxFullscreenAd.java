// Stand-in for AppLovin MAX (an ad service; nothing is fetched here): what its interstitial and rewarded
// ads share. An ad loads at once; shown, it is displayed and hidden again, each step reported later
// on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class MaxFullscreenAd {

    MaxAdListener mListener;
    private boolean mReady;

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                mListener.onAdLoaded(new MaxAd() { });
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd() {
        mReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = new MaxAd() { };
                mListener.onAdDisplayed(ad);
                watched(ad);
                mListener.onAdHidden(ad);
            }
        });
    }

    /** Called between displayed and hidden. */
    void watched(MaxAd ad) {
    }
}
