/*
 * Shows AppLovin MAX banner, interstitial and rewarded ads for the C++ side and reports each
 * outcome through CallJava.JavaToCppInt2 as response code, ad type and result. Only the SDK's
 * initialization callback creates and loads the ads, so until it finishes every ad field is null
 * and full-screen requests answer not ready. This object listens to both full-screen ads and to
 * revenue from all three. It reloads a full-screen ad after it closes or fails to display, and
 * passes revenue to the activity's FirebaseLogEvent.
 */
package org.cocos2dx.cpp;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

public class AppLovin implements MaxRewardedAdListener, MaxAdRevenueListener {
    static final int eAD_BANNER = 0;
    static final int eAD_INTERSTITIAL = 1;
    static final int eAD_REWARDED = 2;

    /**
     * Result codes are sent as the third int. A rewarded ad that pays out and is then closed sends
     * (2, 1) and then (2, 0) as type and result.
     */
    static final int eAD_RESULT_CLOSED = 0;
    static final int eAD_RESULT_REWARD = 1;
    static final int eAD_RESULT_NOT_READY = 2;
    static final int eAD_RESULT_FAILED = 3;

    private static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String REWARDED_AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";

    private final AppActivity mActivity;
    private MaxAdView mBannerAd = null;
    private MaxInterstitialAd mInterstitialAd = null;
    private MaxRewardedAd mRewardedAd = null;

    public AppLovin(AppActivity activity)
    {
        mActivity = activity;
        AppLovinSdk.getInstance(activity).initializeSdk(configuration -> {
            mBannerAd = new MaxAdView(BANNER_AD_UNIT_ID, mActivity);
            mBannerAd.setRevenueListener(this);
            mBannerAd.setVisibility(View.GONE);
            // The banner is 50 density-independent pixels high, turned into physical pixels: on a
            // 2.0 density screen that is 100 px.
            int height = (int) (50 * mActivity.getResources().getDisplayMetrics().density);
            // It is added over the game's content view, full width and pinned to the bottom, and
            // stays GONE until ShowAppLovinAd asks for it.
            mActivity.addContentView(mBannerAd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
            mBannerAd.loadAd();

            mInterstitialAd = new MaxInterstitialAd(INTERSTITIAL_AD_UNIT_ID, mActivity);
            mInterstitialAd.setListener(this);
            mInterstitialAd.setRevenueListener(this);
            mInterstitialAd.loadAd();

            mRewardedAd = MaxRewardedAd.getInstance(REWARDED_AD_UNIT_ID, mActivity);
            mRewardedAd.setListener(this);
            mRewardedAd.setRevenueListener(this);
            mRewardedAd.loadAd();
        });
    }

    /**
     * The banner is only made visible, with no answer to C++. A full-screen ad that is missing or
     * not loaded answers NOT_READY at once, and an unknown type does nothing.
     */
    public void ShowAppLovinAd(int ad)
    {
        switch (ad)
        {
            case eAD_BANNER:
                if (mBannerAd != null)
                    mBannerAd.setVisibility(View.VISIBLE);
                break;
            case eAD_INTERSTITIAL:
                if (mInterstitialAd != null && mInterstitialAd.isReady())
                    mInterstitialAd.showAd();
                else
                    CallJava.JavaToCppInt2(CallJava.NRESPONSE_APPLOVIN_AD, ad, eAD_RESULT_NOT_READY);
                break;
            case eAD_REWARDED:
                if (mRewardedAd != null && mRewardedAd.isReady())
                    mRewardedAd.showAd();
                else
                    CallJava.JavaToCppInt2(CallJava.NRESPONSE_APPLOVIN_AD, ad, eAD_RESULT_NOT_READY);
                break;
        }
    }

    public void HideAppLovinAd(int ad)
    {
        if (ad == eAD_BANNER && mBannerAd != null)
            mBannerAd.setVisibility(View.GONE);
    }

    private int GetAdType(MaxAd ad)
    {
        // Only full-screen ads reach here, so every format other than REWARDED counts as
        // interstitial.
        return ad.getFormat() == MaxAdFormat.REWARDED ? eAD_REWARDED : eAD_INTERSTITIAL;
    }

    // A full-screen ad is shown once: the next one is loaded as this one ends.
    private void EndFullscreenAd(MaxAd ad, int result)
    {
        CallJava.JavaToCppInt2(CallJava.NRESPONSE_APPLOVIN_AD, GetAdType(ad), result);
        if (GetAdType(ad) == eAD_REWARDED)
            mRewardedAd.loadAd();
        else
            mInterstitialAd.loadAd();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        EndFullscreenAd(ad, eAD_RESULT_CLOSED);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        EndFullscreenAd(ad, eAD_RESULT_FAILED);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // The type is fixed because only a rewarded ad pays out through this callback; onAdHidden
        // later sends CLOSED for the same ad.
        CallJava.JavaToCppInt2(CallJava.NRESPONSE_APPLOVIN_AD, eAD_REWARDED, eAD_RESULT_REWARD);
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        mActivity.mFirebaseLogEvent.LogEvent_Revenue(ad);
    }

    @Override public void onAdLoaded(MaxAd ad) {}
    @Override public void onAdDisplayed(MaxAd ad) {}
    @Override public void onAdClicked(MaxAd ad) {}
    /**
     * A load failure sends nothing to C++; the ad just stays not ready.
     */
    @Override public void onAdLoadFailed(String adUnitId, MaxError error) {}
}
