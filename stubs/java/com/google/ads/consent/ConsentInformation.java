// Stand-in for the Google consent SDK: the request's location is the device's region; it answers on the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Locale;

public class ConsentInformation {
    private static final String EEA = "AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT LU MT NL PL PT RO SK SI ES SE IS LI NO";
    private final Context context;
    private boolean inEeaOrUnknown = true;
    private ConsentInformation(Context context) { this.context = context; }
    public static ConsentInformation getInstance(Context context) { return new ConsentInformation(context); }
    public boolean isRequestLocationInEeaOrUnknown() { return inEeaOrUnknown; }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        String country = Locale.getDefault().getCountry();
        boolean online = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo() != null;
        boolean valid = Arrays.stream(publisherIds).allMatch(id -> id.matches("pub-\\d{16}"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!valid || !online) {
                listener.onFailedToUpdateConsentInfo(valid ? "No network connection" : "Invalid publisher id");
                return;
            }
            inEeaOrUnknown = country.isEmpty() || EEA.contains(country);
            // Always UNKNOWN here, even after consent was given, while the Google consent SDK
            // reports the stored status.
            listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
        });
    }
}
