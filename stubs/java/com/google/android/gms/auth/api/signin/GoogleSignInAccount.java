// Stand-in for Google Sign-In's account: the local player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {}
