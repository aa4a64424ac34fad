// Stand-in for the AppsFlyer SDK: logs events, and logs a purchase only when its signature holds for the given key.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    public static AppsFlyerLib getInstance() { return sInstance; }
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) { return this; }
    public void start(Context context) {}
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) { Log.i("AppsFlyer", "event " + eventName + " " + eventValues); }

    /**
     * Checks the signature on the device against the given key and only logs the result, whereas
     * AppsFlyer validates the purchase on its servers.
     */
    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, Map<String, String> additionalParameters) {
        String result;
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            verifier.update(purchaseData.getBytes());
            result = verifier.verify(Base64.getDecoder().decode(signature)) ? "validated" : "not validated: wrong signature";
        } catch (Exception e) {
            result = "not validated: " + e;
        }
        Log.i("AppsFlyer", "purchase " + price + " " + currency + " " + result);
    }
}
