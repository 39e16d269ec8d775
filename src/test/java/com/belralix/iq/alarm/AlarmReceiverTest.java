/*
 * Starts MainActivity to obtain the alarm it schedules. The alarm's PendingIntent is then fired by
 * hand, idling the main looper so AlarmReceiver runs. The noti preference switches the receiver's
 * counting on or off, and the count is read back from the alert preference. Notifications are
 * observed through the shadow of the system NotificationManager, held in fields both tests use.
 */
package com.belralix.iq.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.belralix.iq.MainActivity;
import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** The daily reminder: MainActivity schedules it, AlarmReceiver notifies on every third alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /**
     * The application context used for the system services and for the preferences checked here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Records each notification posted through manager, so counts can be asserted.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** Starts the app and returns the PendingIntent of the alarm it scheduled. */
    private PendingIntent scheduledAlarm() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm is the one MainActivity set during setup: a repeating wake-up
        // alarm once a day.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // operation is the PendingIntent AlarmManager would send when the alarm goes off.
        return alarm.operation;
    }

    /** Delivers the alarm as the device would: sends its broadcast and runs the receiver. */
    private static void fire(PendingIntent alarm) throws Exception {
        alarm.send();
        // The broadcast is delivered on the main looper, so the receiver runs only once the looper
        // is idled.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thirdAlarmPostsNotificationThatOpensMainActivity() throws Exception {
        PendingIntent alarm = scheduledAlarm();
        // The alarm targets AlarmReceiver explicitly.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm).getSavedIntent().getComponent().getClassName());
        fire(alarm);
        fire(alarm);
        // Two alarms post nothing; the third posts the single notification.
        assertEquals(0, notifications.size());
        fire(alarm);
        assertEquals(1, notifications.size());

        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Brain Games IQ", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.menu_everyday),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.ic_notifi, n.getSmallIcon().getResId());
        // Auto-cancel: tapping the notification removes it.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Sending the content intent starts MainActivity, recorded as the application's next
        // started activity.
        n.contentIntent.send();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countsWhileOnAndNotifiesOnEveryThird() throws Exception {
        PendingIntent alarm = scheduledAlarm();
        SharePrefer prefer = new SharePrefer(app);

        // With noti at 0 the receiver neither counts nor notifies, so alert keeps its default of
        // none.
        prefer.savingPreferences("noti", "noti", "0");
        for (int i = 0; i < 3; i++) fire(alarm);
        assertEquals(0, notifications.size());
        assertEquals("none", prefer.restoringPreferencesStr("alert", "alert", "none"));

        prefer.savingPreferences("noti", "noti", "1");
        // With noti at 1 the alert count rises by one per alarm and a notification appears on
        // alarms 3 and 6. For alarm 7, 7 % 3 = 1, so none appears.
        for (int i = 1; i <= 7; i++) {
            fire(alarm);
            assertEquals("alarm " + i, i % 3 == 0 ? 1 : 0, notifications.size());
            assertEquals(i, prefer.restoringPreferencesInt("alert", "alert", "0"));
            // Clears posted notifications so each step sees only what its own alarm posted.
            manager.cancelAll();
        }
    }
}
