// Stand-in for Google Mobile Ads (an ad service; nothing is fetched here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
