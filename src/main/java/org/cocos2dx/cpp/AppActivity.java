/*
 * Runs the Cocos2d-x game and owns its platform helpers. onCreate first hands the activity to
 * CallJava and CitizenCheck and gives LocalNotificationReceiver a context, then builds the IAP,
 * Firebase, Play Games and AppLovin helpers, each given this activity. Later result and destroy
 * callbacks are passed on to them.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.applovin.sdk.AppLovinPrivacySettings;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    IapUtil mIapUtil = null;
    FirebaseLogEvent mFirebaseLogEvent = null;
    GpgManager mGpgManager = null;
    AppLovin appLovin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallJava.init(this);
        CitizenCheck.init(this);
        // This is the application context, so the static field does not hold the activity itself.
        LocalNotificationReceiver.sContext = getApplicationContext();
        mIapUtil = new IapUtil(this);
        mFirebaseLogEvent = new FirebaseLogEvent(this);
        mGpgManager = new GpgManager(this);
        appLovin = new AppLovin(this);
    }

    public void SetAgree(boolean agree)
    {
        AppLovinPrivacySettings.setHasUserConsent(agree, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGpgManager.onActivityResult(requestCode, data);
    }

    @Override
    protected void onDestroy() {
        // IAP is ended before the superclass's onDestroy runs.
        mIapUtil.EndIap();
        super.onDestroy();
    }
}
