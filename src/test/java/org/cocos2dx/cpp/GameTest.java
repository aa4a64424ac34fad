/*
 * Robolectric tests that send requests through CallJava's entry points as the C++ side would. They
 * check what comes back as log lines: answers to C++ under "cpp", and SDK calls under
 * "FirebaseAnalytics", "AppsFlyer" and "Games". Each test starts a fresh AppActivity and then
 * clears the log, so setup output is not counted. Work posted to the main looper, such as billing
 * and Play services callbacks, only runs when logs idles it.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.CallJava.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.applovin.sdk.AppLovinPrivacySettings;

import java.lang.reflect.Field;
import java.security.*;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private static final String PLAY = "com.superbox.jewelsjungle.iap.play", STARTER = "com.superbox.jewelsjungle.iap.starter";
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLog.clear();
    }

    /**
     * sPaid is a static field of the billing client, so a test that sets it would otherwise affect
     * later tests.
     */
    @After
    public void unpaid() throws Exception {
        setPaid(false);
    }

    private static void setPaid(boolean paid) throws Exception {
        Field field = BillingClient.class.getDeclaredField("sPaid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    /** Runs what is posted, then gives what the tag logged: the stand-ins of C++ and the SDKs report there. */
    private static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static String last(String tag) {
        List<String> lines = logs(tag);
        return lines.get(lines.size() - 1);
    }

    @Test
    public void answersReachCppOnGlThread() {
        JavaToCppInt1(1, 2);
        JavaToCppInt2(2, 1, 0);
        JavaToCppChar1(5, "[]");
        JavaToCppChar2(6, "a", "b");
        assertEquals(List.of("nativeCppInt1 1 2", "nativeCppInt2 2 1 0", "nativeCppChar1 5 []", "nativeCppChar2 6 a b"), logs("cpp"));
    }

    @Test
    public void agreementAndCitizenCheck() {
        CallJavaVoid(NREQUEST_USER_AGREE);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        Locale.setDefault(Locale.GERMANY);
        CallJavaVoid(NREQUEST_CHECK_CITIZEN);
        Locale.setDefault(Locale.US);
        CallJavaVoid(NREQUEST_CHECK_CITIZEN);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CallJavaVoid(NREQUEST_CHECK_CITIZEN);
        // Expected answers are code 1 with 1 for a German locale, 2 for a US one, and 0 once there
        // is no active network.
        assertEquals(List.of("nativeCppInt1 1 1", "nativeCppInt1 1 2", "nativeCppInt1 1 0"), logs("cpp"));
    }

    @Test
    public void iapSetUpAndUnpaidPurchase() {
        // Before NREQUEST_IAP_INIT, the purchase is expected to come back as code 7 with the
        // product id.
        CallJavaChar1(NREQUEST_IAP_PURCHASE, PLAY);
        assertEquals("nativeCppChar1 7 " + PLAY, last("cpp"));
        CallJavaVoid(NREQUEST_IAP_INIT);
        // get(1) skips the earlier code 7 line. The listing answer is code 5 with a JSON array
        // that holds PLAY at $0.99.
        assertTrue(logs("cpp").get(1).matches("nativeCppChar1 5 \\[.*\\{\"price\":\"\\$0.99\",\"id\":\"" + PLAY + "\"}.*]"));
        CallJavaChar1(NREQUEST_IAP_PURCHASE, PLAY);
        // When unpaid, the purchase answers code 8 with an empty string.
        assertEquals("nativeCppChar1 8 ", last("cpp"));
        CallJavaChar1(NREQUEST_IAP_PURCHASE, "unlisted");
        // An unlisted product is expected to show up as an exception event in Firebase.
        assertEquals("event exception log_name=Details of the products must be provided.", last("FirebaseAnalytics"));
    }

    @Test
    public void paidPurchasesAreConsumedOrAcknowledged() throws Exception {
        setPaid(true);
        CallJavaVoid(NREQUEST_IAP_INIT);
        // This is called only to idle the looper, so the connection and listing finish before the
        // purchase.
        logs("cpp");
        CallJavaChar1(NREQUEST_IAP_PURCHASE, PLAY);
        assertEquals("nativeCppChar1 6 " + PLAY, last("cpp"));
        // The price and currency still reach AppsFlyer even though validation fails.
        assertTrue(last("AppsFlyer").startsWith("purchase 0.99 USD not validated"));
        CallJavaChar1(NREQUEST_IAP_PURCHASE, STARTER);
        assertEquals("nativeCppChar1 6 " + STARTER, last("cpp"));
        CallJavaVoid(NREQUEST_IAP_INIT);
        // A second init is expected to end with code 10 for STARTER, which is still owned after
        // the purchases were handled.
        assertEquals("nativeCppChar1 10 " + STARTER, last("cpp"));
    }

    @Test
    public void eventsReachFirebaseAndInvalidNameIsDropped() {
        CallJavaChar1(NREQUEST_FIREBASE_LOG_PLAY, "5");
        // The arguments are level, stars and moves, so "5", "3", "20" become clear_level=5,
        // clear_star=3 and clear_move=20.
        CallJavaChar3(NREQUEST_FIREBASE_LOG_CLEAR, "5", "3", "20");
        CallJavaChar1(NREQUEST_FIREBASE_LOG_SUPERBOX, "box_open");
        CallJavaChar1(NREQUEST_FIREBASE_LOG_SUPERBOX, "9 lives");
        assertEquals(List.of("event play_stage play_level=5", "event clear_stage clear_level=5 clear_move=20 clear_star=3",
                "event box_open", "event dropped, invalid name: 9 lives"), logs("FirebaseAnalytics"));
    }

    @Test
    public void appsFlyerEventsAndPurchaseValidation() throws Exception {
        CallJavaInt1(NREQUEST_APPSFLYER_LEVEL_EVENT, 7);
        CallJavaChar3(NREQUEST_APPSFLYER_AD_EVENT, "a", "b", "c");
        // A fresh key pair signs "{}", so validation can be checked both ways: the signed text
        // passes, while "{ }" differs by one space and fails.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("{}".getBytes());
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        CallJavaChar5(NREQUEST_APPSFLYER_IAP, key, signature, "{}", "0.99", "USD");
        CallJavaChar5(NREQUEST_APPSFLYER_IAP, key, signature, "{ }", "0.99", "USD");
        assertEquals(List.of("event af_level_achieved {af_level=7}", "event ad_event {data3=c, data2=b, data1=a}",
                "purchase 0.99 USD validated", "purchase 0.99 USD not validated: wrong signature"), logs("AppsFlyer"));
    }

    @Test
    public void adsAnswerCppAndPayRevenue() {
        CallJavaInt1(NREQUEST_APPLOVIN_AD_SHOW, AppLovin.eAD_REWARDED);
        shadowOf(Looper.getMainLooper()).runOneTask();
        CallJavaInt1(NREQUEST_APPLOVIN_AD_SHOW, AppLovin.eAD_REWARDED);
        // The first rewarded show is expected to yield reward and then closed. The second, sent
        // after one posted task runs, yields not ready. Each line reads code 2, then ad type 2
        // (eAD_REWARDED), then the result constant.
        assertEquals(List.of("nativeCppInt2 2 2 1", "nativeCppInt2 2 2 0", "nativeCppInt2 2 2 2"), logs("cpp"));
        assertTrue(logs("FirebaseAnalytics").contains("event ad_impression ad_format=REWARDED ad_platform=appLovin ad_source=AppLovin"
                + " ad_unit_name=YOUR_REWARDED_AD_UNIT_ID currency=USD value=0.01"));
        // addContentView appends, so the banner is the content view's last child.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        CallJavaInt1(NREQUEST_APPLOVIN_AD_SHOW, AppLovin.eAD_BANNER);
        assertEquals(View.VISIBLE, banner.getVisibility());
        CallJavaInt1(NREQUEST_APPLOVIN_AD_HIDE, AppLovin.eAD_BANNER);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void notificationIsScheduledPostedAndCancelledByTag() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        CallJavaChar1Int2(NREQUEST_LOCAL_NOTY_SHOW, "Lives are full", 60, 7);
        // The alarm is expected 60 seconds from now, checked by rounding the millisecond gap to
        // whole seconds.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(60, Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 1000.0));
        alarms.fireAlarm(alarm);
        logs("cpp");
        // After the alarm fires, the receiver's notification is found by its tag, 7, with the
        // message as its text.
        assertEquals("Lives are full", shadowOf(notifications).getNotification(7).extras.get("android.text"));
        CallJavaChar1Int2(NREQUEST_LOCAL_NOTY_SHOW, "Daily gift", 3600, 8);
        CallJavaInt1(NREQUEST_LOCAL_NOTY_CANCEL, 7);
        // Cancelling tag 7 removes its notification and leaves only the alarm whose request code
        // is the other tag, 8.
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(8, shadowOf(alarms.getScheduledAlarms().get(0).operation).getRequestCode());
    }

    @Test
    public void playGames() {
        CallJavaVoid(NREQUEST_GPG_SIGN_IN);
        CallJavaChar1(NREQUEST_GPG_UNLOCK_ACH, "first_clear");
        CallJavaVoid(NREQUEST_GPG_LOAD_ACH);
        CallJavaChar1(NREQUEST_GPG_SAVE_CLOUD, "level=12");
        CallJavaChar1Int2(NREQUEST_GPG_SCORE_LDB, "stars", 1200, 0);
        CallJavaVoid(NREQUEST_GPG_SHOW_LDB);
        // The expected order is sign-in as 21 with 1, then the achievement list as code 23, then
        // the cloud save as 26, whose int is always 0.
        assertEquals(List.of("nativeCppInt1 21 1", "nativeCppChar1 23 [{\"id\":\"first_clear\",\"unlocked\":true}]", "nativeCppInt1 26 0"), logs("cpp"));
        assertEquals("leaderboard stars best 1200", last("Games"));
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(activity).getNextStartedActivity().getAction());
        CallJavaVoid(NREQUEST_GPG_LOAD_CLOUD);
        assertEquals("nativeCppChar1 24 level=12", last("cpp"));
        CallJavaVoid(NREQUEST_GPG_SIGN_OUT);
        CallJavaVoid(NREQUEST_GPG_LOAD_CLOUD);
        // Indexes 4 and 5 follow the four earlier answers. The load failure, 25, comes before the
        // sign-out answer, 22: loadCloud with no account answers from within the call, while
        // signOut answers from a task listener.
        assertEquals(List.of("nativeCppInt1 25 0", "nativeCppInt1 22 1"), logs("cpp").subList(4, 6));
    }
}
