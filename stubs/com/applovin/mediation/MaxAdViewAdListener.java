// Stand-in for AppLovin MAX (an ad service; nothing is fetched here).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
