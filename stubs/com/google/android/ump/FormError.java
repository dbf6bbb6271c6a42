// Stand-in for Google's User Messaging Platform (consent SDK; its server can't be reached here).
package com.google.android.ump;

public class FormError {

    private final String mMessage;

    public FormError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
