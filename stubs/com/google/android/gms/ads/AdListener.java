// Stand-in for Google Mobile Ads (an ad service; nothing is fetched here): the banner's callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
