/*
 * Runs the daily-recipe notification as a background service that is started while holding one
 * shared, non-reference-counted partial wake lock; the lock is acquired in startWithWakeLock and
 * released in onDestroy. handleIntent calls showNotificationOnce, which does work only when no
 * recipe is stored for today: it deletes unbookmarked recipes, loads the daily recipe and posts a
 * notification that opens MainActivity. The static helpers read the notification and vibration
 * settings from the default preferences and keep a flag for the first open from a notification.
 */
package rezept.des.tages.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import rezept.des.tages.MainActivity;
import rezept.des.tages.R;
import rezept.des.tages.RecipeApi;
import rezept.des.tages.data.RecipeDao;

public class NotificationService extends BaseIntentService {

    private static final String logTag = NotificationService.class.getName();

    /**
     * Shared by every caller of getWakeLock; created lazily on first use and never replaced
     * afterwards.
     */
    static PowerManager.WakeLock wakeLock;

    public static void startWithWakeLock(Context context) {
        // Acquire before startService so the device stays awake until the service runs. The
        // release in onDestroy ends every acquire made during the service's lifetime.
        getWakeLock(context).acquire();
        context.startService(new Intent(context, NotificationService.class).putExtra("com.example.notificationtest.EXTRA_NO_NOTIFICATION", false));
    }

    /**
     * Repeated runs on the same day post nothing, because today's recipe is then already stored;
     * with debug logging on, clearing all recipes first forces a fresh load and a notification on
     * every run.
     */
    private void showNotificationOnce() {
        if (Ticker.debugLogging) {
            RecipeDao.clearAll(this);
        }
        if (RecipeDao.getTodaysRecipe(this) == null) {
            // Runs before loading, so the deletion cannot remove the recipe fetched next.
            RecipeDao.deleteUnbookmarked(this);
            RecipeApi.loadRecipe(this, RecipeApi.getDailyRecipeJson(this));

            String title = getString(R.string.notification_title);
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("com.example.notificationtest.activities.EXTRA_OPEN_NOTIFICATION", true);
            // unique action so that each notification gets its own pending intent
            i.setAction("" + System.currentTimeMillis());

            String sub = getString(R.string.notification_default_sub_title);

            postNotification(this, title, sub, i);

            // Reached only on the path that posted a notification.
            stopSelf();
        }
    }

    /**
     * Synchronized so concurrent callers share one lock. It is not reference counted, so one
     * release ends any number of acquires.
     */
    private static synchronized PowerManager.WakeLock getWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "rezept-des-tages-notification");
            wakeLock.setReferenceCounted(false);
        }
        return wakeLock;
    }

    /**
     * Builds an auto-cancelling notification whose tap opens i on top of MainActivity's parent
     * stack. The id is always R.string.app_name, so each new notification replaces the previous
     * one instead of stacking.
     */
    public static void postNotification(Context context, String title, String sub, Intent i) {
        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        b.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(sub)
                .setAutoCancel(true);


        if (isVibrationEnabled(context)) {
            // The pattern waits 1000 ms, then vibrates for 1000 ms.
            b.setVibrate(new long[]{1000, 1000});
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(i);

        // Request code 0 with FLAG_UPDATE_CURRENT would reuse a matching pending intent; the
        // per-call action set in showNotificationOnce keeps each intent distinct.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        b.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(R.string.app_name, b.build());
    }

    /**
     * A null context yields true, and an unset key also defaults to true.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (context == null) {
            return true;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getBoolean(context.getString(R.string.settings_notifications_key), true);
    }

    /**
     * A null context yields true, but an unset key defaults to false.
     */
    public static boolean isVibrationEnabled(Context context) {
        if (context == null) {
            return true;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getBoolean(context.getString(R.string.settings_notifications_vibration_key), false);
    }

    /**
     * Returns true until markOpenedFromNotification has stored its flag; any exception while
     * reading leaves the result at true.
     */
    public static boolean isFirstOpen(Context context) {
        boolean isFirstOpen = true;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            isFirstOpen = !prefs.getBoolean("already_opened_from_notification", false);
        } catch (Exception e) {

        }
        return isFirstOpen;
    }

    public static void markOpenedFromNotification(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // commit writes synchronously; any failure is swallowed and the flag simply stays
            // unset.
            prefs.edit().putBoolean("already_opened_from_notification", true).commit();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the acquires made in startWithWakeLock.
        getWakeLock(this).release();
    }

    @Override
    public void handleIntent(Intent intent) {
        if (Ticker.debugLogging) {
            Log.d(logTag, "running service");
        }
        showNotificationOnce();
    }
}
