/*
 * Picks one ad unit id at random on first use and keeps it in default shared preferences under
 * "_ad_unit_id". Each install then keeps returning that same id.
 */
package rezept.des.tages;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Random;

public class AdUnitIds {

	private static String[] adUnitIds = new String[] { "ca-app-pub-0000000000000000/0000000001",
			"ca-app-pub-0000000000000000/0000000002",
			"ca-app-pub-0000000000000000/0000000003",
			"ca-app-pub-0000000000000000/0000000004" };

	public static String getAdUnitId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String result = sp.getString("_ad_unit_id", null);
		// A null or empty stored value triggers a fresh pick. For example, nextInt(4) returning 2
		// selects the third entry, which is then committed.
		if (TextUtils.isEmpty(result)) {
			Random random = new Random();
			result = adUnitIds[random.nextInt(adUnitIds.length)];
			sp.edit().putString("_ad_unit_id", result).commit();
		}
		return result;
	}
}
