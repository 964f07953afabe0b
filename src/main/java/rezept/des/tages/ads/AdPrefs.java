/*
 * Stores ad settings sent by the server in the default shared preferences and answers whether
 * banners and interstitials may be shown. saveConfig writes the flags, and it writes the frequency
 * limits and provider only when either interstitial placement is on. The isXEnabled checks read
 * these values back. The two interstitial checks also go through canShowInterstitial, which uses
 * the open count from RateDialogFragment and the timestamp that recordInterstitialShown writes
 * after each display.
 */
package rezept.des.tages.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.util.Random;

import org.json.JSONObject;

import debug.log.DebugLog;
import rezept.des.tages.dialog.RateDialogFragment;

public class AdPrefs {

    private static String bannerEnabledKey = "banner_enabled";
    private static String chartboostEnabledKey = "interstitials_chartboost_enabled";
    private static String homeEnabledKey = "interstitials_home_enabled";
    private static String backEnabledKey = "interstitials_back_enabled";
    private static String minOpenedTimeKey = "interstitials_min_opened_time";
    private static String maxEveryXHoursKey = "interstitials_max_every_x_hours";
    private static String providerKey = "interstitials_provider";
    /**
     * Time in milliseconds of the last interstitial. It defaults to 0, so before the first record
     * the gap looks huge.
     */
    private static String lastShownKey = "LastTimeInterstitialShown";

    public static void saveConfig(Context context, JSONObject configJson) {
        if (configJson == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit();
            // Missing flags default to false, so a config that leaves a flag out turns that
            // placement off.
            boolean chartboostEnabled = configJson.optBoolean(chartboostEnabledKey, false);
            boolean bannerEnabled = configJson.optBoolean(bannerEnabledKey, false);
            boolean interstitialHomeEnabled = configJson.optBoolean(homeEnabledKey, false);
            boolean interstitialBackEnabled = configJson.optBoolean(backEnabledKey, false);
            // With both interstitial flags off, the limits and provider already stored are left as
            // they are.
            if (interstitialHomeEnabled || interstitialBackEnabled) {
                // optInt returns 0 for a missing key. An absent limit is therefore stored as 0,
                // not as the defaults 2 and 24 that canShowInterstitial uses for keys that were
                // never written.
                int minOpenedTime = configJson.optInt(minOpenedTimeKey);
                int maxEveryXHours = configJson.optInt(maxEveryXHoursKey);
                String provider = configJson.optString(providerKey, "admob");
                // Any provider string other than the two accepted ones is replaced with the
                // default.
                if (!"admob".equals(provider) && !"fb".equals(provider)) {
                    provider = "admob";
                }
                editor.putInt(minOpenedTimeKey, minOpenedTime);
                editor.putInt(maxEveryXHoursKey, maxEveryXHours);
                editor.putString(providerKey, provider);
            }
            editor.putBoolean(bannerEnabledKey, bannerEnabled);
            editor.putBoolean(chartboostEnabledKey, chartboostEnabled);
            editor.putBoolean(homeEnabledKey, interstitialHomeEnabled);
            editor.putBoolean(backEnabledKey, interstitialBackEnabled);
            // commit writes all the puts together and synchronously.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isBannerEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(bannerEnabledKey, false);
    }

    public static boolean isChartboostEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(chartboostEnabledKey, false);
    }

    public static boolean isHomeInterstitialEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(homeEnabledKey, false) && canShowInterstitial(context);
    }

    public static boolean isBackInterstitialEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(backEnabledKey, false) && canShowInterstitial(context);
    }

    /**
     * Two gates must both pass. The open count must be at least minOpenedTime and not exactly 4,
     * and more than maxEveryXHours must have passed since the last display. Example with defaults
     * 2 and 24: 3 opens and the last display 25 hours ago gives true, while exactly 4 opens gives
     * false. Any exception leaves the result false.
     */
    public static boolean canShowInterstitial(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        int minOpenedTime = preferences.getInt(minOpenedTimeKey, 2);
        int maxEveryXHours = preferences.getInt(maxEveryXHoursKey, 24);
        boolean can = false;
        try {
            int openedTimes = RateDialogFragment.getOpenCount(context);
            if (openedTimes != 4 && openedTimes >= minOpenedTime) {
                long lastTimeShown = preferences.getLong(lastShownKey, 0L);
                long timeEllapsed = System.currentTimeMillis() - lastTimeShown;
                // HOUR_IN_MILLIS is a long, so the product is computed in long arithmetic. A
                // stored limit of 0 lets any positive elapsed time pass.
                can = timeEllapsed > maxEveryXHours * DateUtils.HOUR_IN_MILLIS;
                DebugLog.log("interstitial show e=" + can + " in=" + (maxEveryXHours * DateUtils.HOUR_IN_MILLIS - timeEllapsed));
            }
        } catch (Exception e) {
        }
        return can;
    }

    /**
     * Must be called after each interstitial is shown, or the time gate never closes. Write
     * failures are ignored.
     */
    public static void recordInterstitialShown(Context context) {
        try {
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putLong(lastShownKey, System.currentTimeMillis())
                    .commit();
        } catch (Exception e) {
        }
    }

    public static String getInterstitialProvider(Context context) {
        String provider = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(providerKey, "admob");
        // "random" is resolved again on each call, with even odds, so successive calls may return
        // different providers.
        if ("random".equals(provider)) {
            boolean random = new Random().nextBoolean();
            provider = random ? "admob" : "fb";
        }
        return provider;
    }
}
