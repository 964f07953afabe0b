/*
 * Settings click handler that opens the data privacy page in the fragment's activity through
 * AppUtils.openLink and reports the click as handled.
 */
package rezept.des.tages;

import android.preference.Preference;

class PrivacyClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    PrivacyClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppUtils.openLink(fragment.getActivity(), "http://dailyrecipe.example/legal/rdt_dataprivacy_de");
        return true;
    }
}
