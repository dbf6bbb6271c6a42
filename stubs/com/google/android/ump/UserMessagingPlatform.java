// Stand-in for Google's User Messaging Platform (consent SDK; its server can't be reached here). It answers that consent is
// obtained and no form is required; answers come later on the main looper, as from the network.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    private static boolean sConsentObtained;

    private static final ConsentInformation CONSENT = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             final OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            post(new Runnable() {
                @Override
                public void run() {
                    sConsentObtained = true;
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            });
        }

        @Override
        public boolean canRequestAds() {
            return sConsentObtained;
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            final ConsentForm.OnConsentFormDismissedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(null);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
