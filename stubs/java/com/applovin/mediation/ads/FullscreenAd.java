// Stand-in for what AppLovin MAX's full-screen ads share: load, then show once, on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

class FullscreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    final MaxAd ad;
    private boolean loaded = false;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    FullscreenAd(MaxAdFormat format, String adUnitId) { ad = new MaxAd(format, adUnitId); }
    public void setListener(MaxAdListener listener) { this.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener revenueListener) { this.revenueListener = revenueListener; }
    public boolean isReady() { return loaded; }
    void onShown() {}

    /**
     * Every load succeeds here after one main-looper turn, while MAX can report a failed load
     * through onAdLoadFailed, which this stub never calls.
     */
    public void loadAd() {
        handler.post(() -> {
            loaded = true;
            listener.onAdLoaded(ad);
        });
    }

    public void showAd() {
        handler.post(() -> {
            if (!loaded) {
                listener.onAdDisplayFailed(ad, new MaxError() {});
                return;
            }
            loaded = false;
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
            onShown();
            listener.onAdHidden(ad);
        });
    }
}
