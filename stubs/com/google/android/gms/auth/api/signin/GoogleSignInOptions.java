// Stand-in for Google sign-in (a sign-in service; no Google Play services here): the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds only scope URIs; the real options also carry ID-token, email and server-auth-code
 * requests, which this builder can't make.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(new HashSet<>(Arrays.asList("https://www.googleapis.com/auth/games_lite")));

    final Set<String> mScopes;

    private GoogleSignInOptions(Set<String> scopes) {
        mScopes = scopes;
    }

    public static class Builder {

        private final Set<String> mScopes;

        public Builder(GoogleSignInOptions options) {
            mScopes = new HashSet<>(options.mScopes);
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            mScopes.add(scope.getScopeUri());
            for (Scope more : scopes) {
                mScopes.add(more.getScopeUri());
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mScopes);
        }
    }
}
