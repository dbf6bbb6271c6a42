// Stand-in for Google's User Messaging Platform (consent SDK; its server can't be reached here).
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
