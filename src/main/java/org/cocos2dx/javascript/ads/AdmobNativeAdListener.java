/*
 * Callback contract through which the native banner reports load results and paid events.
 */
package org.cocos2dx.javascript.ads;

import com.google.android.gms.ads.AdValue;

public interface AdmobNativeAdListener {

    public void onNativeLoaded(boolean is_success);
    public void bannerAdLoadPaidCallback(AdValue adValue);

}
