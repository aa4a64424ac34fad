/*
 * An Application subclass that initializes and starts AppsFlyer once, when the app process is
 * created. It then offers helpers that log a level event, an ad event with three string values,
 * and an in-app purchase for AppsFlyer to validate.
 */
package org.cocos2dx.cpp;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyer extends Application {
    private final static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, null, this);
        AppsFlyerLib.getInstance().start(this);
    }

    public void trackEventLevel(int level)
    {
        AppsFlyerLib.getInstance().logEvent(this, "af_level_achieved", Map.of("af_level", level));
    }

    public void trackEventAd(String data1, String data2, String data3)
    {
        HashMap<String, Object> eventValues = new HashMap<>();
        eventValues.put("data1", data1);
        eventValues.put("data2", data2);
        eventValues.put("data3", data3);
        AppsFlyerLib.getInstance().logEvent(this, "ad_event", eventValues);
    }

    public void validateAndLogInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency)
    {
        // With a null listener, nothing here learns whether validation passed.
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(this, publicKey, signature, purchaseData, price, currency, null);
    }
}
