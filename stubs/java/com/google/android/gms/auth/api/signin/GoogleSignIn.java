// Stand-in for Google Sign-In: keeps the local player signed in until sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static GoogleSignInAccount sAccount = null;
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) { return new GoogleSignInClient(); }
    public static GoogleSignInAccount getLastSignedInAccount(Context context) { return sAccount; }
    /**
     * The intent is ignored, so even a cancelled sign-in succeeds here.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) { return new GoogleSignInClient().silentSignIn(); }
}
