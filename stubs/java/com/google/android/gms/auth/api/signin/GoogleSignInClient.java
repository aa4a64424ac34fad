// Stand-in for Google Sign-In's client: the local player signs in silently.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Intent getSignInIntent() { return new Intent("com.google.android.gms.auth.SIGN_IN"); }

    /**
     * Always succeeds here, even before any interactive sign-in.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.sAccount == null) GoogleSignIn.sAccount = new GoogleSignInAccount();
        return new Task<>(GoogleSignIn.sAccount, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.sAccount = null;
        return new Task<>(null, null);
    }
}
