/*
 * Keeps one weekly repeating wake-up alarm per weekday, each broadcasting back to this receiver,
 * which then starts NotificationService under its wake lock. A boot-completed broadcast rebuilds
 * the schedule, since AlarmManager alarms do not survive a reboot. rescheduleAll always cancels
 * all seven alarms first and schedules new ones only when notifications are enabled. On the first
 * scheduling it stores a random time between 17:00 and 18:59, and all seven alarms use the one
 * time loaded from preferences.
 */
package rezept.des.tages.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

import rezept.des.tages.R;
import rezept.des.tages.widgets.TimePreference;

public class Ticker extends BroadcastReceiver {

    /**
     * Also read by NotificationService, where it makes each run clear all recipes.
     */
    public static boolean debugLogging = false;

    /**
     * Rebuilds the same data URI and request code that scheduleAlarm uses for weekdays 1 to 7; the
     * pending intents must match for cancel to take effect.
     */
    public static void cancelAlarms(Context c) {
        AlarmManager alarmMgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        for (int i = 1; i <= 7; i++) {
            Intent intent = new Intent(c, Ticker.class);
            intent.setData(Uri.parse("test_app_alarm://" + i));
            PendingIntent cancelIntent = PendingIntent.getBroadcast(c, i, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmMgr.cancel(cancelIntent);
        }
    }

    private static void scheduleAlarm(Context c, int weekday, int hourOfDay, int minute) {
        AlarmManager alarmMgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);

        Calendar now = Calendar.getInstance();
        Calendar cal1 = Calendar.getInstance();

        cal1.set(Calendar.DAY_OF_WEEK, weekday);
        cal1.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal1.set(Calendar.MINUTE, minute);
        // A random second spreads the firing time within the chosen minute.
        cal1.set(Calendar.SECOND, new Random().nextInt(60));
        cal1.set(Calendar.MILLISECOND, 0);
        // Setting DAY_OF_WEEK can land earlier in the current week. For example, on Wednesday at
        // 18:00 with a target of Wednesday 17:30, the candidate is 30 minutes in the past, and one
        // addition moves it to next Wednesday.
        while ((cal1.getTimeInMillis() - now.getTimeInMillis()) < 0) {
            cal1.add(Calendar.DAY_OF_MONTH, 7);
        }

        // create entry in a repetitive schedule
        Intent intent = new Intent(c, Ticker.class);
        intent.setData(Uri.parse("test_app_alarm://" + weekday));

        // The request code is the weekday, so each day keeps its own pending intent, and
        // FLAG_CANCEL_CURRENT replaces any earlier one.
        PendingIntent pintent = PendingIntent.getBroadcast(c, weekday, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        long fireDate = cal1.getTimeInMillis() - now.getTimeInMillis();
        // The loop above leaves the difference at zero or more, so only an exactly current time
        // skips scheduling.
        if (fireDate > 0) {
            // The alarm repeats every 7 days.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal1.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pintent);
            if (debugLogging) {
                Log.d("AAA", "Fire in s: " + fireDate / 1000 + "   " + fireDate + "(" + hourOfDay + ":" + minute + ")");
            }
        }
    }

    public static void rescheduleAll(Context c) {
        cancelAlarms(c);

        if (!NotificationService.areNotificationsEnabled(c)) {
            return;
        }

        // The values follow Calendar's numbering, 1 for Sunday through 7 for Saturday.
        String[] weekdayStr = new String[]{"7", "1", "2", "3", "4", "5", "6"};

        for (int i = 0; i < weekdayStr.length; i++) {
            int weekday = 0;
            try {
                weekday = Integer.parseInt(weekdayStr[i]);
            } catch (NumberFormatException e) {

            }

            if (weekday != 0 && weekday <= 7) {
                try {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
                    // Only the first run picks the random time (hour 17 or 18, minute 0 to 59);
                    // the flag stops later runs from overwriting the user's choice.
                    if (!prefs.getBoolean("alreadySetRandomNotificationTime", false)) {
                        TimePreference.saveTime(c, c.getString(R.string.settings_notifications_time_key), 17 + new Random().nextInt(2), new Random().nextInt(60));
                        prefs.edit().putBoolean("alreadySetRandomNotificationTime", true).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Loaded inside the loop, but the same stored time applies to every weekday.
                int[] time = TimePreference.loadTime(c, c.getString(R.string.settings_notifications_time_key));
                int hour = time[0];
                int minute = time[1];

                if (debugLogging) {
                    Log.d("AAA", hour + ":" + minute);
                }

                scheduleAlarm(c, weekday, hour, minute);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any broadcast other than boot, including the alarms set above, starts the notification
        // service.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            rescheduleAll(context);
        } else {
            NotificationService.startWithWakeLock(context);
        }
    }
}
