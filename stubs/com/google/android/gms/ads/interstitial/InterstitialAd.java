// Stand-in for Google Mobile Ads (an ad service; nothing is fetched here): an interstitial loads at once; shown,
// it opens and is closed, each step reported later on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private FullScreenContentCallback mCallback;

    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onAdShowedFullScreenContent();
                mCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
