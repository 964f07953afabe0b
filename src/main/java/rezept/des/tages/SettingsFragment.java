/*
 * Settings screen built from R.xml.settings. It attaches the impressum, privacy and licences click
 * listeners and, while resumed, listens to shared preference changes. Notification changes refresh
 * the time summary and reschedule through Ticker.rescheduleAll; analytics changes are passed to
 * MainApplication.setAnalyticsEnabled. The listener is registered in onResume and removed in
 * onPause, so changes made while paused are not handled here.
 */
package rezept.des.tages;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import rezept.des.tages.notifications.Ticker;
import rezept.des.tages.widgets.TimePreference;

@TargetApi(11)
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * loadTime returns {hour, minute}, which AppUtils.formatTime turns into the summary. On any
     * exception the summary stays as it was.
     */
    private void updateTimeSummary() {
        try {
            int [] time = TimePreference.loadTime(getActivity(), getString(R.string.settings_notifications_time_key));
            int hour = time[0];
            int minute = time[1];
            Preference prefTime = findPreference(getString(R.string.settings_notifications_time_key));
            prefTime.setSummary(AppUtils.formatTime(getActivity(), hour, minute));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    @TargetApi(11)
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);

        // Each key must exist in R.xml.settings; otherwise findPreference returns null and setting
        // the listener throws.
        Preference imprPref = (Preference)findPreference(getActivity().getString(R.string.settings_impressum));
        imprPref.setOnPreferenceClickListener(new ImpressumClickListener(this));

        Preference dataPrivacyPref = (Preference)findPreference(getActivity().getString(R.string.settings_data_privacy));
        dataPrivacyPref.setOnPreferenceClickListener(new PrivacyClickListener(this));

        Preference licencesPref = (Preference)findPreference(getActivity().getString(R.string.settings_licences));
        licencesPref.setOnPreferenceClickListener(new LicencesClickListener(this));
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onPause() {
        super.onPause();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);

        // Refreshes the summary on resume, because time changes made while paused were not seen.
        updateTimeSummary();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(getString(R.string.settings_notifications_key)) ||
            key.equals(getString(R.string.settings_notifications_time_key))) {
            try {
                // read selected time from preferences and show it as summary
                updateTimeSummary();

                // The listener is detached while rescheduling, so any preference writes made
                // during it do not re-enter this method.
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
                Ticker.rescheduleAll(getActivity());
                sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if (key.equals(getString(R.string.analyticsEnabledKey))) {
            try {
                // setAnalyticsEnabled writes this same key again; detaching first keeps that write
                // from calling back into this method.
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

                try {
                    // The default true matches the default used by isAnalyticsEnabled.
                    boolean iAgree = sharedPreferences.getBoolean(getString(R.string.analyticsEnabledKey), true);
                    ((MainApplication)MainApplication.getInstance()).setAnalyticsEnabled(iAgree);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }

                // Re-registered even when applying the flag failed, because the inner catch has
                // already handled that failure.
                sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
