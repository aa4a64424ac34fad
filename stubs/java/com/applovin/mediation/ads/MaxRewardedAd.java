// Stand-in for AppLovin MAX's rewarded ad: rewards the user before it is hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd {
    private MaxRewardedAd(String adUnitId) { super(MaxAdFormat.REWARDED, adUnitId); }
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) { return new MaxRewardedAd(adUnitId); }
    @Override void onShown() { ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() {}); }
}
