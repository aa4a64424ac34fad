// Stand-in for AppLovin's privacy settings: keeps the user's consent.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean sHasUserConsent = false;
    public static void setHasUserConsent(boolean hasUserConsent, Context context) { sHasUserConsent = hasUserConsent; }
    public static boolean hasUserConsent(Context context) { return sHasUserConsent; }
}
