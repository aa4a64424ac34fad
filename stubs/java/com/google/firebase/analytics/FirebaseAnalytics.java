// Stand-in for Firebase Analytics: logs each event, and drops one whose name Analytics would reject.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) { return new FirebaseAnalytics(); }

    public void logEvent(String name, Bundle params) {
        // Reserved names such as first_open or session_start pass this check, though Analytics
        // drops them.
        if (name == null || !name.matches("[A-Za-z]\\w{0,39}") || name.matches("(firebase|google|ga)_.*")) {
            Log.w("FirebaseAnalytics", "event dropped, invalid name: " + name);
            return;
        }
        StringBuilder line = new StringBuilder("event " + name);
        for (String key : new TreeSet<>(params.keySet())) line.append(' ').append(key).append('=').append(params.get(key));
        Log.i("FirebaseAnalytics", line.toString());
    }
}
