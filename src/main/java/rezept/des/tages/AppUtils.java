/*
 * Static helpers that activities call for intents and small lookups. They open links and store
 * pages, compose feedback, backup and share messages, format times and read assets. They also
 * build recipe URLs, show dialog fragments, and prepare ad requests and the advertising id.
 * Several helpers swallow exceptions from startActivity, so a missing handler app leaves the user
 * where they were. saveLastSeenDate writes the "last_seen_recipe_of_today_date" preference, and
 * wasRecipeSeenToday compares it with RecipeApi.todayDate().
 */
package rezept.des.tages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import rezept.des.tages.dialog.RateDialogFragment;
import rezept.des.tages.data.Recipe;
import rezept.des.tages.data.RecipeDao;

public class AppUtils {

	/**
	 * No exception is caught here, so a URL that no installed app can handle propagates
	 * ActivityNotFoundException to the caller. openUrlInActivity is the variant that catches it.
	 */
	public static void openLink(Context context, String url) {
		Intent intent =  new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	public static void openMarketPage(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName.toString()))
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendFeedback(Context context) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		// EXTRA_EMAIL expects an array of recipients; here it holds the single address from
		// resources.
		i.putExtra(Intent.EXTRA_EMAIL,	new String[]{context.getString(R.string.feedback_email)});
		i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
		String message = context.getString(R.string.feedback_question)
				+ "\n\n\n----------------------------\n";
		// The device block gives the reader of the feedback the SDK level, release, manufacturer,
		// model, language and app version code.
		message += "SDK: " + Build.VERSION.SDK_INT + "\n";
		message += "RELEASE: " + Build.VERSION.RELEASE + "\n";
		message += "MANUFACTURER: " + Build.MANUFACTURER + "\n";
		message += "MODEL: " + Build.MODEL + "\n";
		message += "LOCALE: " + Locale.getDefault().getLanguage() + "\n";

		// If the package info lookup fails, the version line is left out and the rest of the
		// message is still sent.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			message += "APP VERSION: " + versionCode + "\n";
		} catch (Exception e) {}
		message += "----------------------------\n\n";

		i.putExtra(Intent.EXTRA_TEXT, message);
		try {
			context.startActivity(i);
		} catch (Exception e) {}
	}

	public static boolean wasRecipeSeenToday(Context context) {
		// Starts as true, so any failure while reading the preference or the date counts as
		// already seen.
		boolean result = true;
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String lastSeenRecipeOfToday = sp.getString("last_seen_recipe_of_today_date", null);
			// True only when the stored date string equals today's. A missing preference is null
			// and yields false.
			result = RecipeApi.todayDate().equals(lastSeenRecipeOfToday);
		} catch (Exception e) {}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static String formatTime(Context context, int hour, int minute) {
		String result;
		if (DateFormat.is24HourFormat(context)) {
			// The 24-hour form pads both fields: hour 7 and minute 5 give "07:05".
			result = String.format("%02d:%02d", hour, minute);
		} else {
			// Twelve-hour conversion for hours 0 to 23. Hour 13 with minute 5 gives "1:05 PM", 12
			// gives "12:05 PM", 0 gives "12:05 AM" and 9 gives "9:05 AM".
			if (hour > 12) {
				result = String.format("%d:%02d PM", (hour - 12), minute);
			} else if (hour == 12) {
				result = String.format("12:%02d PM", minute);
			} else if (hour == 0) {
				result = String.format("12:%02d AM", minute);
			} else {
				result = String.format("%d:%02d AM", hour, minute);
			}
		}
		return result;
	}

	/**
	 * commit() writes synchronously; any failure is ignored.
	 */
	public static void saveLastSeenDate(Context context, String date) {
		try {
			PreferenceManager.getDefaultSharedPreferences(context)
					.edit()
					.putString("last_seen_recipe_of_today_date", date)
					.commit();
		} catch (Exception e) {}
	}

	/**
	 * Reads an asset as UTF-8, line by line. Each line gets a trailing "\n", so the result ends
	 * with a newline even if the file does not. Returns null when opening or reading fails.
	 */
	public static String readAssetText(Context context, String assetName) {
		String result = null;
		try {
			InputStream in = context.getAssets().open(assetName);
			InputStreamReader isr = new InputStreamReader(in, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String data = null;
			while ((data = br.readLine()) != null) {
				sb.append(data + "\n");
			}
			br.close();
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void backupRecipes(Context context) {
		// Bookmarked recipes sorted by name. Each usable URL is appended with a blank line after
		// it, and the list goes out in a share intent. Nothing is sent when no recipe yields a
		// URL.
		List<Recipe> bookmarkedRecipes = RecipeDao.getBookmarkedRecipes(context, RecipeDao.SORT_BY_NAME);
		String recipeUrls = "";
		for (Recipe r : bookmarkedRecipes) {
			try {
				// A failure for one recipe is printed and skipped, so the remaining recipes still
				// reach the backup.
				String url = AppUtils.buildRecipeUrl(r.getName());
				if (!TextUtils.isEmpty(url)) {
					recipeUrls += url + "\n\n";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(recipeUrls)) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("plain/text");
			i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string
					.backupapp_subject));
			String body = context.getString(R.string.backupapp_body);
			body += context.getString(R.string.backupapp_body_recipe_header) + recipeUrls;
			body += "###################\n";
			body += "http://recipesite.example";
			i.putExtra(Intent.EXTRA_TEXT, body);
			try {
				context.startActivity(i);
			} catch (Exception e) {}
		}
	}

	public static void shareApp(Context context) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.recommend_app_subject,
				context.getString(R.string.app_name)));
		// The message resource takes two format arguments: the Play Store link built from this
		// app's package name, and the App Store link.
		String message = context.getString(R.string.recommend_app_message,
				"https://play.google.com/store/apps/details?id=" + context.getApplicationContext()
						.getPackageName(),
				"https://itunes.apple.com/de/app/rezeptdestages/id691060536");
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		try {
			context.startActivity(sendIntent);
		} catch (Exception e) {}
	}

	public static String buildRecipeUrl(String name) {

		// Null or empty names produce null, which backupRecipes skips.
		if (TextUtils.isEmpty(name)) {
			return null;
		}

		name = name.toLowerCase();
		name = name.replace("ü", "ue");
		name = name.replace("Ü", "ue");
		name = name.replace("ä", "ae");
		name = name.replace("Ä", "ae");
		name = name.replace("ö", "oe");
		name = name.replace("Ö", "oe");
		// Slug rules: lowercase, umlauts become two letters, everything outside a-z and 0-9
		// becomes a space, then trim, then runs of spaces become one hyphen. Example:
		// "Käse-Spätzle!" becomes "kaese-spaetzle!", then "kaese spaetzle ", then "kaese
		// spaetzle", then "kaese-spaetzle".
		name = name.replaceAll("[^a-z0-9]", " ");
		name = name.trim();
		name = name.replaceAll("\\s+", "-");

		return "http://recipesite.example/rezepte/" + name;
	}

	public static void openPlayStoreWithReferrer(String targetApp, Context context, String
			referrerApp) {
		// For referrerApp "a" this gives "utm_source=a&utm_medium=device&utm_campaign=a", which is
		// URL-encoded into the referrer parameter below.
		String referrer = "utm_source=" + referrerApp + "&utm_medium=device&utm_campaign=" +
				referrerApp;
		// Does nothing when context or targetApp is null. A failure while starting the store shows
		// a toast instead.
		if (context != null && targetApp != null) {
			try {
				StringBuilder uriBuilder = new StringBuilder();
				uriBuilder.append("market://details?id=");
				uriBuilder.append(targetApp);
				if (referrer != null && !referrer.equals("")) {
					try {
						// If encoding throws, the referrer parameter is simply omitted and the
						// plain store link still opens.
						uriBuilder.append("&referrer=" + URLEncoder.encode(referrer, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
					}
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBuilder.toString()))
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				// Only an Activity can override its transition animation, so plain contexts skip
				// this step.
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(R.anim.modal_child_in, R.anim
							.modal_parent_out);
				}
			} catch (Exception e) {
				Toast.makeText(context, R.string.message_cannot_open_play, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public static void openUrlInActivity(Activity activity, String url) {
		try {
			Intent intent =  new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openTerms(Context context) {
		openLink(context, "http://recipesite.example/legal/rdt_terms_de");
	}

	public static void openSettings(Context context) {
		try {
			// Devices below Honeycomb get SettingsActivity; all newer ones get SettingsActivityHC.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				context.startActivity(new Intent(context, SettingsActivity.class));
			} else {
				context.startActivity(new Intent(context, SettingsActivityHC.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showFragmentDialog(AppCompatActivity context, DialogFragment
			dialogFragment) {
		// The dialog's class name serves as its fragment tag. Any dialog of the same class is
		// removed in the same transaction before the new one is shown, so only one stays on
		// screen. addToBackStack lets Back pop it.
		String fqcn = dialogFragment.getClass().getName();
		FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
		Fragment fragment = context.getSupportFragmentManager().findFragmentByTag(fqcn);
		if (fragment != null) {
			ft.remove(fragment);
		}
		ft.addToBackStack(null);
		dialogFragment.show(ft, fqcn);
	}

	public static void rateApp(Context context) {
		AppUtils.openMarketPage(context, getPackageName(context));
	}

	public static String getPackageName(Context context) {
		return context.getApplicationContext().getPackageName();
	}

	public static AdRequest buildAdRequest() {
		// Devices whose hashed ids are registered through addTestDevice receive test ads instead
		// of live ones.
		AdRequest request = new AdRequest.Builder()
				.addTestDevice("18D49620689D4B66BB4226D39F183134")
				.addTestDevice("9CB272EEC3C93F429A19F5F9D4C6477E")
				.addTestDevice("63A7341EBD38936B02D1844ABC2B414A")
				.addTestDevice("63A7341EBD38936B02D1844ABC2B414A")
				.addTestDevice("65594A733540901716E380FA63E41232")
				.addTestDevice("3AECC0293650713C1099A88F2830D8D2")
				.addTestDevice("568506C8681C8F9950894BD7FB111589")
				.addTestDevice("3BEBF07655A514F16F600D1DBEE9E1C8")
				.addTestDevice("80F2C11A4F5FDA0A572B5EAC51C29864")
				.build();
		return request;
	}

	public static boolean shouldShowInterstitial(Context context) {
		// Interstitials are wanted only while RateDialogFragment reports an open count of 1 or
		// less.
		return RateDialogFragment.getOpenCount(context) <= 1;
	}

	public static int getVersionCode(Context context) {
		// Stays 0 when the package info cannot be read.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {}
		return versionCode;
	}

	public static Region getRegion(Context context) {
		// Ignores the context and returns DE for every caller.
		return Region.DE;
	}

	public static String getAdvertisingId(Context context) {
		// Returns null when Play services is unavailable, when the user has limited ad tracking,
		// or when the lookup throws one of the caught exceptions. The lookup may not run on the
		// main thread; there it throws IllegalStateException, which is caught and leaves null.
		String adId = null;
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
				ConnectionResult.SUCCESS) {

			try {
				AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo
						(context);
				if (idInfo != null && !idInfo.isLimitAdTrackingEnabled()) {
					adId = idInfo.getId();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			}
		}
		return adId;
	}
}
