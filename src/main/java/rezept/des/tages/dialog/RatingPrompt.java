package rezept.des.tages.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import rezept.des.tages.R;

/**
 * A one-time rate prompt for users who had the app before. A new install suppresses it on its
 * first open, and creating the dialog suppresses it too, so it appears at most once.
 */
public class RatingPrompt {
    private static final String SUPPRESSED_KEY = "rating_prompt.suppressed";

    final Context context;

    public RatingPrompt(Context context) {
        this.context = context;
    }

    public static void suppressRatePrompt(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(SUPPRESSED_KEY, true).commit();
    }

    public boolean shouldShow() {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SUPPRESSED_KEY, false);
    }

    public AlertDialog createDialog() {
        suppressRatePrompt(context);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_rate_title)
                .setMessage(R.string.dialog_rate_message)
                .setPositiveButton(R.string.dialog_rate_now, new RateNowClickListener(this))
                .setNeutralButton(R.string.dialog_rate_later, new ActionClickListener(this))
                .setNegativeButton(android.R.string.no, new ActionClickListener(this))
                .create();
    }

    /**
     * Restarts the regular rate dialog's cycle, as its later button does.
     */
    void onDialogButtonClicked() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt("rdt.PREF_OPENED_TIMES", 0).commit();
    }
}
