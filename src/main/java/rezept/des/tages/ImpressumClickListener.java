/*
 * Settings click handler that opens the terms page in the fragment's activity through AppUtils and
 * reports the click as handled.
 */
package rezept.des.tages;

import android.preference.Preference;

class ImpressumClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    ImpressumClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppUtils.openTerms(fragment.getActivity());
        return true;
    }
}
