// Stand-in for AppLovin MAX (an ad service; nothing is fetched here): a rewarded ad, one per ad unit, which
// grants its reward once watched.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (!INSTANCES.containsKey(adUnitId)) {
            INSTANCES.put(adUnitId, new MaxRewardedAd());
        }
        return INSTANCES.get(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    @Override
    void watched(MaxAd ad) {
        ((MaxRewardedAdListener) mListener).onUserRewarded(ad, new MaxReward() { });
    }
}
