// Stand-in for AppLovin MAX's banner: each load pays one impression's revenue, later on the main looper.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxAdView extends FrameLayout {
    private final MaxAd ad;
    private MaxAdRevenueListener revenueListener;
    public MaxAdView(String adUnitId, Context context) { super(context); ad = new MaxAd(MaxAdFormat.BANNER, adUnitId); }
    public void setRevenueListener(MaxAdRevenueListener revenueListener) { this.revenueListener = revenueListener; }
    public void loadAd() { new Handler(Looper.getMainLooper()).post(() -> revenueListener.onAdRevenuePaid(ad)); }
}
