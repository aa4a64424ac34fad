/*
 * Schedules local notifications with AlarmManager and posts them when the alarm fires. The static
 * show and cancel calls use sContext, which AppActivity sets in onCreate. Each notification is
 * identified by an int tag that serves as both the alarm's request code and the posted
 * notification id. onReceive builds the notification from the intent's extras.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "local_notification";
    static Context sContext = null;

    // The tag is the request code, so each tag has its own alarm.
    private static PendingIntent GetAlarmIntent(String message, int tag)
    {
        Intent intent = new Intent(sContext, LocalNotificationReceiver.class)
                .putExtra("message", message)
                .putExtra("tag", tag);
        // Because of FLAG_UPDATE_CURRENT, showing the same tag again replaces the pending alarm
        // and its message instead of adding a second alarm.
        return PendingIntent.getBroadcast(sContext, tag, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void showLocalNotification(String message, int interval, int tag)
    {
        // interval is in seconds: 60 gives now plus 60000 ms. The long multiplier keeps large
        // intervals from overflowing int.
        sContext.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval * 1000L, GetAlarmIntent(message, tag));
    }

    public static void cancelLocalNotification(int tag)
    {
        // A null message still matches the scheduled alarm, because PendingIntent matching ignores
        // extras.
        sContext.getSystemService(AlarmManager.class).cancel(GetAlarmIntent(null, tag));
        sContext.getSystemService(NotificationManager.class).cancel(tag);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String appName = context.getString(R.string.app_name);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(appName)
                .setContentText(intent.getStringExtra("message"))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, AppActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        notificationManager.notify(intent.getIntExtra("tag", 0), notification);
    }
}
