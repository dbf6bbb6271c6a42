// Stand-in for AppLovin MAX (an ad service; nothing is fetched here).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
