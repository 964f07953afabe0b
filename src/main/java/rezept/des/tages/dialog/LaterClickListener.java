/*
 * Handles the rate dialog's later button. It resets the rdt.PREF_OPENED_TIMES counter to 0, so
 * RateDialogFragment.shouldShowRate returns true again on the fifth check after the reset. It then
 * reports a "later" event.
 */
package rezept.des.tages.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import rezept.des.tages.MainActivity;
import rezept.des.tages.MainApplication;

class LaterClickListener implements DialogInterface.OnClickListener {
    final RateDialogFragment fragment;
    final SharedPreferences preferences;

    LaterClickListener(RateDialogFragment fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Written first, so the reset holds even when the tracking call below throws.
        preferences.edit().putInt("rdt.PREF_OPENED_TIMES", 0).commit();

        try {
            MainApplication.getInstance().trackRateUsDialog("later", ((MainActivity) fragment.getActivity()).analyticsManager, fragment.getContext());
        } catch (Exception ex) {}
    }
}
