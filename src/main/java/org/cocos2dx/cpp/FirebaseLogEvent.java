/*
 * Sends game analytics events to Firebase Analytics, one method per event type, each packing its
 * arguments into a Bundle under fixed parameter names. The FirebaseAnalytics instance is fetched
 * lazily on the first event, so callers need not call initialize first. The activity reference is
 * static and shared, so constructing a second logger replaces it for the first too. Levels, stars
 * and minutes are logged as string parameters, not numbers.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLogEvent {

    /**
     * Static, so the latest constructor's activity applies to every instance; initialize uses it
     * as the context for FirebaseAnalytics.getInstance.
     */
    private static AppActivity sAppActivity = null;
    private FirebaseAnalytics mFirebaseAnalytics = null;

    public FirebaseLogEvent(AppActivity activity)
    {
        sAppActivity = activity;
    }

    public void initialize()
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(sAppActivity);
    }


    public void LogEvent_FirstClear(String data)
    {
        // This lazy fetch repeats at the top of every LogEvent method; without it, logEvent would
        // throw NullPointerException when initialize was never called.
        if(mFirebaseAnalytics == null)
            initialize();

        Bundle bundle = new Bundle();
        bundle.putString("first_ver",data);
        mFirebaseAnalytics.logEvent("first_clear", bundle);
    }

    public void LogEvent_Play(String data)
    {
        if(mFirebaseAnalytics == null)
            initialize();

        Bundle bundle = new Bundle();
        bundle.putString("play_level",data);
        mFirebaseAnalytics.logEvent("play_stage", bundle);
    }

    public void LogEvent_Clear(String data, String data2, String data3)
    {
        if(mFirebaseAnalytics == null)
            initialize();

        Bundle bundle = new Bundle();
        bundle.putString("clear_level",data);
        bundle.putString("clear_star",data2);
        bundle.putString("clear_move",data3);
        mFirebaseAnalytics.logEvent("clear_stage", bundle);
    }


    public void LogEvent_Fail(String data)
    {
        if(mFirebaseAnalytics == null)
            initialize();

        Bundle bundle = new Bundle();
        bundle.putString("fail_level",data);
        mFirebaseAnalytics.logEvent("fail_stage", bundle);
    }

    public void LogEvent_Time(String data)
    {
        if(mFirebaseAnalytics == null)
            initialize();

        Bundle bundle = new Bundle();
        bundle.putString("time_min",data);
        mFirebaseAnalytics.logEvent("user_time", bundle);
    }

    public void LogEvent_NewTime(String data)
    {
        if(mFirebaseAnalytics == null)
            initialize();

        Bundle bundle = new Bundle();
        bundle.putString("ntime_min",data);
        mFirebaseAnalytics.logEvent("newuser_time", bundle);
    }

    public void LogEvent_SuperBox(String data)
    {
        if(mFirebaseAnalytics == null)
            initialize();

        Bundle bundle = new Bundle();

        // The caller's string becomes the event name itself, with an empty bundle, so each
        // distinct value appears as its own event type rather than as a parameter.
        mFirebaseAnalytics.logEvent(data, bundle);
    }

    public void LogEvent_Exception(String data)
    {
        if(mFirebaseAnalytics == null)
            initialize();

        Bundle bundle = new Bundle();
        bundle.putString("log_name",data);
        mFirebaseAnalytics.logEvent("exception", bundle);
    }

    /**
     * Builds an ad_impression event from a MaxAd: network, format label and ad unit id as strings,
     * and revenue as a double under "value", with the currency fixed to USD.
     */
    public void LogEvent_Revenue(MaxAd data)
    {
        if(mFirebaseAnalytics == null)
            initialize();

        Bundle impressionParameters = new Bundle();

        impressionParameters.putString("ad_platform", "appLovin");

        impressionParameters.putString("ad_source", data.getNetworkName());
        impressionParameters.putString("ad_format", data.getFormat().getLabel());
        impressionParameters.putString("ad_unit_name", data.getAdUnitId());
        impressionParameters.putDouble("value", data.getRevenue());
        impressionParameters.putString("currency", "USD");

        mFirebaseAnalytics.logEvent("ad_impression", impressionParameters);
    }


}
