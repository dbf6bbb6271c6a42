/*
 * Runs a chain of asynchronous callbacks: first a consent-status request, then, on success, the
 * UMP form (shown only if UMP needs one), then the ad start once the form is dismissed and ads may
 * be requested. A failed status request skips the form and goes straight to the ad start. A
 * dismissed form that still forbids ads leaves ads unstarted.
 */
package org.cocos2dx.javascript.cmp;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import util.DebugLog;

import org.cocos2dx.javascript.SdkManager;

/**
 * Asks Google's consent SDK (UMP) for the user's consent, showing its form when one is required,
 * then starts AdMob once ads may be requested. If the consent request fails, ads start all the
 * same.
 */
public class CmpUtility {

    private static final String TAG = "CmpUtility";

    public static void init(final Activity activity) {
        // Kept final so both listeners can read it after the form closes, when canRequestAds
        // reflects the user's answer.
        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Built with default settings; no debug geography or test devices are set.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        if (formError != null) {
                                            DebugLog.log(TAG, "consent form error: " + formError.getMessage());
                                        }
                                        // Checked after the error is logged, so a form error alone
                                        // does not block ads when the status already allows them.
                                        if (consentInformation.canRequestAds()) {
                                            // The false argument picks the AdMob manager rather
                                            // than AppLovin, as SdkManagerTest's two format tests
                                            // show.
                                            SdkManager.init(activity, false);
                                        }
                                    }
                                });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError requestError) {
                        DebugLog.log(TAG, "consent request failed: " + requestError.getMessage());
                        SdkManager.init(activity, false);
                    }
                });
    }
}
