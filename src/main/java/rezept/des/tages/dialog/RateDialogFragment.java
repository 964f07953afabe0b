/*
 * Decides when the rate prompt is due and builds its dialog. Two counters live in the default
 * shared preferences. rdt.PREF_OPENED_TIMES triggers the prompt and stops rising at 5, while
 * app.PREF_OPENED_TIMES rises on every shouldShowRate call. suppressRatePrompt sets the first
 * counter to 5, past its trigger value 4, and LaterClickListener resets it to 0. The dialog offers
 * rate-now, later and no buttons, each wired to its own listener.
 */
package rezept.des.tages.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import rezept.des.tages.MainActivity;
import rezept.des.tages.MainApplication;
import rezept.des.tages.R;

public class RateDialogFragment extends DialogFragment {

    public static void suppressRatePrompt(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        // Any value above 4 works: shouldShowRate stops incrementing it and never sees 4 again.
        int launch_count = 5;
        editor.putInt("rdt.PREF_OPENED_TIMES", launch_count).commit();
    }

    public static boolean shouldShowRate(AppCompatActivity context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        int rdtOpenedTimes = preferences.getInt("rdt.PREF_OPENED_TIMES", 0);
        int appOpenedTimes = preferences.getInt("app.PREF_OPENED_TIMES", 0);
        // Example: rdt 3 and app 0 make app count as 3, which is then stored as 4.
        if (appOpenedTimes == 0 && rdtOpenedTimes > 0) {
            // take over the older counter while the app-wide one is still unset
            appOpenedTimes = rdtOpenedTimes;
        }

        // Trace from 0: calls seeing 0 to 3 return false and store 1 to 4; the fifth call sees 4,
        // returns true and stores 5; after that it stays 5 and returns false.
        boolean should = rdtOpenedTimes == 4;

        if (rdtOpenedTimes <= 4) {
            rdtOpenedTimes++;
            preferences.edit().putInt("rdt.PREF_OPENED_TIMES", rdtOpenedTimes).commit();
        }

        appOpenedTimes++;
        preferences.edit().putInt("app.PREF_OPENED_TIMES", appOpenedTimes).commit();

        return should;
    }

    /**
     * Returns the larger count, so the prompt counter stands in until the app-wide counter is
     * first written.
     */
    public static int getOpenCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        int rdtOpenedTimes = preferences.getInt("rdt.PREF_OPENED_TIMES", 0);
        int appOpenedTimes = preferences.getInt("app.PREF_OPENED_TIMES", 0);
        return Math.max(rdtOpenedTimes, appOpenedTimes);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            MainApplication.getInstance().trackRateUsDialog("show", ((MainActivity) getActivity()).analyticsManager, getContext());
        } catch (Exception ex){}

        // Passed to LaterClickListener so it can reset the prompt counter.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_rate_title)
                .setMessage(R.string.dialog_rate_message)
                .setPositiveButton(R.string.dialog_rate_now, new RateClickListener(this))
                .setNeutralButton(R.string.dialog_rate_later, new LaterClickListener(this, prefs))
                .setNegativeButton(android.R.string.no, new CancelClickListener(this))
                .create();
    }
}
