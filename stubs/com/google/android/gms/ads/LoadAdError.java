// Stand-in for Google Mobile Ads (an ad service; nothing is fetched here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
