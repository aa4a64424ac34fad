/*
 * Replays a request file against a running AppActivity and prints what happens. Each line's first
 * field picks CallJava methods by name and the rest become their arguments. After every line,
 * posted work runs and any started screens are printed. At the end every alarm still scheduled is
 * fired and the resulting notifications are printed.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.lang.reflect.Method;
import java.nio.file.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** The host starts the app, then each line of -Drequests is a C++ call: "dispatcher TAB code TAB args". */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // All log output goes to standard output, where it appears alongside the lines printed
        // here.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("requests")))) {
            System.out.println("> " + line);
            String[] fields = line.split("\t");
            // Every public CallJava method with that name is invoked, with the remaining fields as
            // arguments.
            for (Method method : CallJava.class.getMethods()) {
                if (!method.getName().equals(fields[0])) continue;
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++)
                    args[i] = types[i] == int.class ? Integer.valueOf(fields[i + 1]) : types[i] == float.class ? Float.valueOf(fields[i + 1]) : fields[i + 1];
                // The methods are static, so there is no receiver.
                method.invoke(null, args);
            }
            // Posted callbacks run before started screens are checked, so each request's answers
            // are printed before the next line.
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent screen; (screen = shadowOf(activity).getNextStartedActivity()) != null; )
                System.out.println("started " + screen.getAction());
        }
        // Time passes: Android delivers each alarm that is still set.
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Each notification is printed with its id, which is its tag, and its text.
        for (StatusBarNotification posted : activity.getSystemService(NotificationManager.class).getActiveNotifications())
            System.out.println("notification " + posted.getId() + ": " + posted.getNotification().extras.get("android.text"));
    }
}
