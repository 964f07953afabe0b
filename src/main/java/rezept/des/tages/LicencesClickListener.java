/*
 * Shows the licences asset text in an alert dialog when its settings entry is clicked, with an OK
 * button wired to LicencesDialogListener.
 */
package rezept.des.tages;

import android.app.AlertDialog;
import android.preference.Preference;

class LicencesClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    LicencesClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A failure reading the asset or building the dialog is only printed, so no dialog
        // appears, yet the click still counts as handled.
        try {
            String licences = AppUtils.readAssetText(fragment.getActivity(), "licences.txt");
            new AlertDialog.Builder(fragment.getActivity())
                    .setTitle(fragment.getString(R.string.settings_licences))
                    .setMessage(licences)
                    .setPositiveButton("Ok", new LicencesDialogListener(this))
                    .show();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
