// Stand-in for Google sign-in (a sign-in service; no Google Play services here). The sign-in intent stands for
// Google's sign-in screen: its result signs the user in with the scopes it asked for, and a result
// without them is a cancelled sign-in. The signed-in user is kept in the app's own preferences,
// as the real SDK keeps it in the app's storage.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignIn {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_SCOPES = "scopes";
    private static final String PREFERENCES = "google_sign_in";
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Set<String> scopes = preferences(context).getStringSet(EXTRA_SCOPES, null);
        return scopes == null ? null : new GoogleSignInAccount(scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        for (Scope scope : scopes) {
            if (!account.mScopes.contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        Set<String> wanted = new HashSet<>(account.mScopes);
        for (Scope scope : scopes) {
            wanted.add(scope.getScopeUri());
        }
        activity.startActivityForResult(signInIntent(wanted), requestCode);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_SCOPES)) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        Set<String> scopes = new HashSet<>(data.getStringArrayListExtra(EXTRA_SCOPES));
        try {
            preferences(application()).edit().putStringSet(EXTRA_SCOPES, scopes).commit();
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new GoogleSignInAccount(scopes));
    }

    static Intent signInIntent(Set<String> scopes) {
        return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_SCOPES, new ArrayList<>(scopes));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The real SDK is handed the application when the app starts; this asks Android for it. */
    private static Context application() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
