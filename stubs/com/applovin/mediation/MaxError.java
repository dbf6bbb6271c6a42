// Stand-in for AppLovin MAX (an ad service; nothing is fetched here).
package com.applovin.mediation;

public interface MaxError {

    String getMessage();
}
