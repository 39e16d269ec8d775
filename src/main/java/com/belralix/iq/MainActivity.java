package com.belralix.iq;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belralix.iq.alarm.AlarmReceiver;
import com.belralix.iq.fragment.ConversationFragment;
import com.belralix.iq.fragment.HomeFragment;
import com.belralix.iq.fragment.OtherFragment;
import com.belralix.iq.fragment.SettingFragment;
import com.belralix.iq.fragment.SingleFragment;

/**
 * The start: shows the home screen in R.id.container and opens the menu's screens over it, so
 * that Back returns home. Schedules the daily reminder alarm.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new HomeFragment())
                    .commit();
        }
        scheduleReminder();
    }

    /** Opens the screen behind a home menu entry: "single", "conver", "setting" or "other". */
    public void loadFragment(String key) {
        Fragment fragment;
        if (key.equals("single")) {
            fragment = new SingleFragment();
        } else if (key.equals("conver")) {
            fragment = new ConversationFragment();
        } else if (key.equals("setting")) {
            fragment = new SettingFragment();
        } else if (key.equals("other")) {
            fragment = new OtherFragment();
        } else {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(key)
                .commit();
    }

    /** A repeating daily alarm that delivers to AlarmReceiver. */
    private void scheduleReminder() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmReceiver.class), 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
