package rezept.des.tages.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rezept.des.tages.R;

public class AdLauncher {
    private static String trackingPrefs = "in_tracking";
    private static String cachedClearedKey = "CACHED_CLEARED_TIMESTAMP";
    /**
     * Appended to the package name to form a per-package flag key, e.g. "com.x" becomes
     * "com.x_failed_flink".
     */
    private static String failedFlinkSuffix = "_failed_flink";
    private static String ipCountryKey = "IP_COUNTRY";
    private static String sessionIdKey = "SESSION_ID";
    private static String sessionCountKey = "SESSION_COUNT";
    private static String sessionLapsedKey = "SESSION_LAPSED";

    /**
     * A null or empty URL starts nothing.
     */
    public static void openFwd(Activity activity, String packageName, String url, String utmMedium, String utmContent, String utmCampaign) {
        if (url != null && url.length() > 0) {
            FwdActivity.open(activity, packageName, url, utmMedium, utmContent, utmCampaign);
        }
    }

    /**
     * A null context skips the write. commit stores the flag synchronously before returning.
     */
    public static void markFlinkFailed(String packageName, Context context) {
        if (context != null) {
            context.getSharedPreferences(trackingPrefs, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(packageName + failedFlinkSuffix, true)
                    .commit();
        }
    }

    public static void openWithCampaign(String packageName, Context context,
                                        String utmMedium, String utmContent, String utmCampaign) {
        if (context == null || packageName == null) {
            return;
        }
        // Each optional value is appended only when it is non-empty and is not encoded here;
        // openInPlayStore encodes the whole string once. Example: medium "banner", no content,
        // campaign "x" gives the source part followed by "&utm_medium=banner&utm_campaign=x".
        String referrer = "utm_source=42matters.com";
        if (!TextUtils.isEmpty(utmMedium)) {
            referrer += "&utm_medium=" + utmMedium;
        }
        if (!TextUtils.isEmpty(utmContent)) {
            referrer += "&utm_content=" + utmContent;
        }
        if (!TextUtils.isEmpty(utmCampaign)) {
            referrer += "&utm_campaign=" + utmCampaign;
        }
        openInPlayStore(packageName, referrer, context);
    }

    public static void openInPlayStore(String packageName, String referrer,
                                       Context context) {
        if (context == null || packageName == null) {
            return;
        }
        try {
            StringBuilder url = new StringBuilder();
            url.append("market://details?id=")
                    .append(packageName);
            if (referrer != null && !referrer.equals("")) {
                try {
                    // Encoding turns "&" and "=" into %26 and %3D, so the whole referrer travels
                    // as one query value instead of splitting into extra URL parameters.
                    url.append("&referrer="
                            + URLEncoder.encode(referrer, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // utf-8 should always be supported.
                }
            }
            // If no app handles the URL, startActivity throws, and the catch shows a short toast
            // instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(url.toString())).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            Toast.makeText(context, R.string.message_cannot_open_play, Toast.LENGTH_SHORT).show();
        }
    }
}
