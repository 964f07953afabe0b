/*
 * Returns the stored A/B variant and creates it on the first call. With none saved, it stores
 * "v0", records the installed version code and starts AnalyticsIntentService. Synchronized, so two
 * concurrent first calls in the process cannot both start the service.
 */
package rezept.des.tages.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import rezept.des.tages.AppUtils;

public class AbVariantStore {

    public synchronized static String getAbVariant(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        String variant = prefs.getString("ab_variant", null);
        if (TextUtils.isEmpty(variant)) {
            variant = "v0";

            Intent intent = new Intent(c.getApplicationContext(), AnalyticsIntentService.class);
            c.getApplicationContext().startService(intent);

            PreferenceManager.getDefaultSharedPreferences(c).edit().putString("ab_variant", variant).commit();

            int versionCode = AppUtils.getVersionCode(c);
            PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("first_install_vcode", versionCode).commit();
        }
        return variant;
    }
}
