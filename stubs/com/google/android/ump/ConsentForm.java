// Stand-in for Google's User Messaging Platform (consent SDK; its server can't be reached here).
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
