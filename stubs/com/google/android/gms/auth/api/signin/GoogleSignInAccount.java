// Stand-in for Google sign-in (a sign-in service; no Google Play services here): a signed-in user and the scopes granted.
package com.google.android.gms.auth.api.signin;

import java.util.Set;

public class GoogleSignInAccount {

    final Set<String> mScopes;

    GoogleSignInAccount(Set<String> scopes) {
        mScopes = scopes;
    }
}
