/*
 * Bridges the native C++ game layer and the Android Java side through integer request codes. C++
 * calls the static CallJava* methods, which hop onto the UI thread and switch on the code to reach
 * the activity's helpers: IAP, Play Games, Firebase logging, AppLovin, AppsFlyer and local
 * notifications. Java sends results back through the JavaToCpp* methods, which hop onto the GL
 * thread before calling the native entry points. Every path reads the shared static activity
 * reference, so init must run before any other method is called. A code only works when sent
 * through the method whose switch lists it.
 */
package org.cocos2dx.cpp;

/**
 * Holds only static state and methods; the private constructor keeps it from being instantiated.
 */
public final class CallJava {
    static final int NREQUEST_LOCAL_NOTY_SHOW = 1;
    static final int NREQUEST_LOCAL_NOTY_CANCEL = 2;
    static final int NREQUEST_USER_AGREE = 3;
    static final int NREQUEST_CHECK_CITIZEN = 4;

    /**
     * Response codes go from Java to C++ and are numbered apart from the request codes, so values
     * repeat across the two sets (request 1 and response 1 are different messages). Only the
     * direction, through CallJava* or JavaToCpp*, tells them apart.
     */
    static final int NRESPONSE_RESULT_CITIZEN = 1;
    static final int NRESPONSE_APPLOVIN_AD = 2;
    static final int NRESPONSE_SERVER_TIME = 4;

    static final int NREQUEST_APPLOVIN_AD_SHOW = 5;
    static final int NREQUEST_APPLOVIN_AD_HIDE = 6;

    static final int NREQUEST_APPSFLYER_IAP = 7;
    static final int NREQUEST_APPSFLYER_AD_EVENT = 8;
    static final int NREQUEST_APPSFLYER_LEVEL_EVENT = 9;


    //iap 관련
    static final int NREQUEST_IAP_INIT = 21;
    static final int NREQUEST_IAP_PURCHASE = 22;

    static final int NRESPONSE_IAP_PRODUCT = 5;
    static final int NRESPONSE_IAP_PURCHASE_SUCCESS = 6;
    static final int NRESPONSE_IAP_PURCHASE_FAIL = 7;
    static final int NRESPONSE_IAP_PURCHASE_CANCEL = 8;
    static final int NRESPONSE_IAP_PURCHASE_PENDING = 9;

    static final int NRESPONSE_IAP_PURCHASE_ALREADY = 10;

    static final int NREQUEST_FIREBASE_LOG_PLAY = 11;
    static final int NREQUEST_FIREBASE_LOG_CLEAR = 12;
    static final int NREQUEST_FIREBASE_LOG_FAIL = 13;
    static final int NREQUEST_FIREBASE_LOG_TIME = 14;
    static final int NREQUEST_FIREBASE_LOG_NTIME = 15;

    static final int NREQUEST_FIREBASE_LOG_SUPERBOX = 16;

    static final int NREQUEST_FIREBASE_LOG_FIRST_CLEAR = 17;

    /**
     * Play Games requests sit in the 100s, but 100 itself is NREQUEST_FIREBASE_LOG_EXCEPTION
     * below, which is dispatched through CallJavaChar1 with the other Firebase logs.
     */
    static final int NREQUEST_GPG_SIGN_IN = 101;
    static final int NREQUEST_GPG_SIGN_OUT = 102;
    static final int NREQUEST_GPG_LOAD_ACH = 103;
    static final int NREQUEST_GPG_SHOW_ACH = 104;
    static final int NREQUEST_GPG_UNLOCK_ACH = 105;
    static final int NREQUEST_GPG_SHOW_LDB = 106;
    static final int NREQUEST_GPG_SCORE_LDB = 107;

    static final int NREQUEST_GPG_SHOW_CLOUD = 108;
    static final int NREQUEST_GPG_LOAD_CLOUD = 109;
    static final int NREQUEST_GPG_SAVE_CLOUD = 110;

    static final int NRESPONSE_GPG_SIGN_IN = 21;
    static final int NRESPONSE_GPG_SIGN_OUT = 22;
    static final int NRESPONSE_GPG_LOAD_ALL_ACH = 23;
    static final int NRESPONSE_GPG_LOAD_CLOUD = 24;
    static final int NRESPONSE_GPG_LOAD_CLOUD_FAIL = 25;
    static final int NRESPONSE_GPG_SAVE_CLOUD = 26;
    static final int NRESPONSE_GPG_SAVE_CLOUD_FAIL = 27;

    static final int NREQUEST_FIREBASE_LOG_EXCEPTION = 100;
    static final int NREQUEST_FACEBOOK_CUSTOM = 31;
    static final int NREQUEST_FACEBOOK_IAP = 32;

    /**
     * Set by init and read by every dispatcher and wrapper; while it is null, any call here throws
     * NullPointerException.
     */
    private static AppActivity sAppActivity = null;

    private CallJava() {}

    /**
     * Must be called with the running activity before native code sends a request or Java sends a
     * response; a later call replaces the reference for all callers.
     */
    public static void init(AppActivity activity)
    {
        sAppActivity = activity;
    }

    //Cpp Native
    public static native void nativeCppInt1(int nRequest, int data1);
    /**
     * Native entry points implemented in the C++ library; the JavaToCpp wrappers call them only
     * from the GL thread, where the cocos2d-x engine runs its game loop.
     */
    public static native void nativeCppInt2(int nRequest, int data1, int data2);
    public static native void nativeCppChar1(int nRequest, String data1);
    public static native void nativeCppChar2(int nRequest, String data1, String data2);

    //JAVA TO CPP ONLY ONE INT MSG
    public static void JavaToCppInt1(int nRequest, int data1)
    {
        // Posts the call to the GL thread instead of calling it inline, so callers on the UI
        // thread or an SDK callback thread do not run engine code directly. The native call
        // happens later, after this method has returned.
        sAppActivity.runOnGLThread(()->{
            nativeCppInt1(nRequest, data1);
        });
    }
    /**
     * Same GL-thread posting as JavaToCppInt1, carrying two integers.
     */
    public static void JavaToCppInt2(int nRequest, int data1, int data2)
    {
        sAppActivity.runOnGLThread(()->{
            nativeCppInt2(nRequest, data1, data2);
        });
    }

    /**
     * Same GL-thread posting, carrying one string that the lambda captures as it is.
     */
    public static void JavaToCppChar1(int nRequest, String data1)
    {
        sAppActivity.runOnGLThread(()->{
            nativeCppChar1(nRequest, data1);
        });
    }

    /**
     * Same GL-thread posting, carrying two strings.
     */
    public static void JavaToCppChar2(int nRequest, String data1, String data2)
    {
        sAppActivity.runOnGLThread(()->{
            nativeCppChar2(nRequest, data1, data2);
        });
    }

    //Cpp->java:Request
    public static void CallJavaVoid(int nRequest)
    {
        // Runs on the UI thread because the helper calls open sign-in, achievement and cloud
        // screens or start billing through activity APIs. C++ returns before the request is
        // handled.
        sAppActivity.runOnUiThread(()->{
            switch (nRequest)
            {
                case NREQUEST_USER_AGREE:
                    sAppActivity.SetAgree(true);
                    break;
                case NREQUEST_CHECK_CITIZEN:
                    CitizenCheck.CheckEuCitizen();
                    break;

                //iap
                case NREQUEST_IAP_INIT:
                    // Each helper is checked for null, so a request sent before the activity
                    // created it is dropped rather than crashing; nothing is queued for a retry.
                    if(sAppActivity.mIapUtil != null)
                    {
                        sAppActivity.mIapUtil.InitIap();
                    }
                    break;

                case NREQUEST_GPG_SIGN_IN:
                    if(sAppActivity.mGpgManager != null)
                        sAppActivity.mGpgManager.signIn();
                    break;
                case NREQUEST_GPG_SIGN_OUT:
                    if(sAppActivity.mGpgManager != null)
                        sAppActivity.mGpgManager.signOut();
                    break;
                case NREQUEST_GPG_LOAD_ACH:
                    if(sAppActivity.mGpgManager != null)
                        sAppActivity.mGpgManager.loadAchievements();
                    break;
                case NREQUEST_GPG_SHOW_ACH:
                    if(sAppActivity.mGpgManager != null)
                        sAppActivity.mGpgManager.showAchievements();
                    break;
                case NREQUEST_GPG_SHOW_LDB:
                    if(sAppActivity.mGpgManager != null)
                        sAppActivity.mGpgManager.showLeaderboards();
                    break;
                case NREQUEST_GPG_LOAD_CLOUD:
                    if(sAppActivity.mGpgManager != null)
                        sAppActivity.mGpgManager.loadCloud();
                    break;
                case NREQUEST_GPG_SHOW_CLOUD:
                    if(sAppActivity.mGpgManager != null)
                        sAppActivity.mGpgManager.showCloudUI();
                    break;
                // Any other code is ignored without error, for example 22 (purchase) sent here
                // without its product string.
                default:
                    break;
            }
        });
    }

    public static void CallJavaInt1(int nRequest, int data1)
    {
        // No try/catch wraps this switch, so exceptions raised here are not reported through
        // LogEvent_Exception as they are in the string dispatchers.
        sAppActivity.runOnUiThread(()->{
            switch (nRequest)
            {
                case NREQUEST_LOCAL_NOTY_CANCEL:
                    LocalNotificationReceiver.cancelLocalNotification(data1);
                    break;
                case NREQUEST_APPLOVIN_AD_SHOW:
                    // appLovin is used without a null check, so it must exist before C++ sends ad
                    // show or hide codes.
                    sAppActivity.appLovin.ShowAppLovinAd(data1);
                    break;
                case NREQUEST_APPLOVIN_AD_HIDE:
                    sAppActivity.appLovin.HideAppLovinAd(data1);
                    break;
                // The application context is cast to AppsFlyer, so the app's Application class
                // must be that type, otherwise a ClassCastException is thrown.
                case NREQUEST_APPSFLYER_LEVEL_EVENT:
                    ((AppsFlyer) sAppActivity.getApplicationContext()).trackEventLevel(data1);
            }
        });
    }

    public static void CallJavaChar3Float1(int nRequest, String data1, String data2, String data3, float data4)
    {

    }
    public static void CallJavaChar1(int nRequest, String data1)
    {
        sAppActivity.runOnUiThread(()->{
            // The try covers only the switch running on the UI thread. Exceptions from a handler
            // never reach C++: they are sent as an "exception" event via LogEvent_Exception, or
            // dropped when the logger is null.
            try
            {
                switch (nRequest)
                {
                    case NREQUEST_FIREBASE_LOG_PLAY:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_Play(data1);
                        break;
                    case NREQUEST_FIREBASE_LOG_FAIL:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_Fail(data1);
                        break;
                    case NREQUEST_FIREBASE_LOG_TIME:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_Time(data1);
                        break;
                    case NREQUEST_FIREBASE_LOG_NTIME:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_NewTime(data1);
                        break;
                    case NREQUEST_FIREBASE_LOG_SUPERBOX:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_SuperBox(data1);
                        break;
                    case NREQUEST_FIREBASE_LOG_FIRST_CLEAR:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_FirstClear(data1);
                        break;
                    case NREQUEST_IAP_PURCHASE:
                        if(sAppActivity.mIapUtil != null)
                        {
                            sAppActivity.mIapUtil.Purchase(data1);
                        }
                        break;
                    case NREQUEST_GPG_UNLOCK_ACH:
                        if(sAppActivity.mGpgManager != null)
                            sAppActivity.mGpgManager.unlockAchievement(data1);
                        break;
                    // Lets C++ report its own errors through the same Firebase event that the
                    // catch blocks use.
                    case NREQUEST_FIREBASE_LOG_EXCEPTION:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_Exception(data1);
                        break;
                    case NREQUEST_GPG_SAVE_CLOUD:
                        if(sAppActivity.mGpgManager != null)
                            sAppActivity.mGpgManager.saveCloud(data1);
                        break;
                }
            }
            catch (Exception e1)
            {
                // getMessage may return null, in which case the logged log_name parameter is null
                // as well.
                if(sAppActivity.mFirebaseLogEvent != null)
                    sAppActivity.mFirebaseLogEvent.LogEvent_Exception(e1.getMessage());
            }

        });
    }
    /**
     * Carries a string plus two ints. A notification passes all three on to showLocalNotification,
     * while a leaderboard score uses only data1 and data2 and ignores data3.
     */
    public static void CallJavaChar1Int2(int nRequest, String data1, int data2, int data3)
    {
        sAppActivity.runOnUiThread(()->{

            try
            {
                switch (nRequest)
                {
                    case NREQUEST_LOCAL_NOTY_SHOW:
                        LocalNotificationReceiver.showLocalNotification(data1, data2, data3);
                        break;
                    case NREQUEST_GPG_SCORE_LDB:
                        if(sAppActivity.mGpgManager != null)
                            sAppActivity.mGpgManager.submitScore(data1, data2);
                        break;
                }
            }
            catch (Exception e1)
            {
                if(sAppActivity.mFirebaseLogEvent != null)
                    sAppActivity.mFirebaseLogEvent.LogEvent_Exception(e1.getMessage());
            }



        });
    }
    public static void CallJavaChar2(int nRequest, String data1, String data2)
    {

    }
    /**
     * Three-string requests; both handlers pass the strings through unchanged, so values such as
     * star or move counts arrive as text.
     */
    public static void CallJavaChar3(int nRequest, String data1, String data2, String data3)
    {
        sAppActivity.runOnUiThread(()->{

            try
            {
                switch (nRequest)
                {
                    case NREQUEST_FIREBASE_LOG_CLEAR:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_Clear(data1, data2, data3);
                        break;
                    // Inside the try, so a failed AppsFlyer cast here is logged as an exception
                    // event rather than thrown.
                    case NREQUEST_APPSFLYER_AD_EVENT:
                        ((AppsFlyer) sAppActivity.getApplicationContext()).trackEventAd(data1,data2,data3);
                        break;
                }
            }
            catch (Exception e1)
            {
                if(sAppActivity.mFirebaseLogEvent != null)
                    sAppActivity.mFirebaseLogEvent.LogEvent_Exception(e1.getMessage());
            }



        });
    }

    public static void CallJavaChar6(int nRequest, String data1, String data2, String data3, String data4, String data5, String data6)
    {

    }

    /**
     * Only the AppsFlyer purchase validation uses five strings. data1 to data5 are passed by
     * position, so C++ must send them in the order validateAndLogInAppPurchase expects.
     */
    public static void CallJavaChar5(int nRequest, String data1, String data2, String data3, String data4, String data5)
    {

        sAppActivity.runOnUiThread(()->{

            try
            {
                switch (nRequest)
                {
                    case NREQUEST_APPSFLYER_IAP:
                        ((AppsFlyer) sAppActivity.getApplicationContext()).validateAndLogInAppPurchase(data1, data2, data3, data4, data5);
                        break;
                }
            }
            catch (Exception e1)
            {
                if(sAppActivity.mFirebaseLogEvent != null)
                    sAppActivity.mFirebaseLogEvent.LogEvent_Exception(e1.getMessage());
            }



        });

    }
}
