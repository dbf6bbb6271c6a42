// Stand-in for Play Games saved games (a game's server; no Google Play services here).
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {

    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient();
    }
}
