// Stand-in for AppLovin MAX (an ad service; nothing is fetched here).
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
