/*
 * Counts incoming alarm broadcasts in shared preferences. While the noti preference holds "1", it
 * posts a notification on each third counted alarm, and tapping that notification opens
 * MainActivity. onReceive updates the counter and makes the decision, and showNotification builds
 * and posts the notification.
 */
package com.belralix.iq.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.belralix.iq.MainActivity;
import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;

public class AlarmReceiver extends BroadcastReceiver {

    public AlarmReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        SharePrefer prefer = new SharePrefer(context);

        // The counter is stored as a string and read back as an int, defaulting to 0.
        int alertCount = prefer.restoringPreferencesInt("alert", "alert", "0");

        if (prefer.restoringPreferencesStr("noti", "noti", "1").equals("1"))
        {
            // Counting happens only while noti is "1", so alarms received with notifications off
            // do not advance the cycle. For example, a stored 2 becomes 3, which divides by 3 and
            // triggers a notification.
            alertCount++;
            prefer.savingPreferences("alert", "alert", String.valueOf(alertCount));

            // Notify only on every third alarm
            if (prefer.restoringPreferencesInt("alert", "alert", "0") % 3 == 0)
            {
                showNotification(context);
            }
        }

    }

    public void showNotification(Context context){

        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0, mainActivityIntent,0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_notifi)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.menu_everyday))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
