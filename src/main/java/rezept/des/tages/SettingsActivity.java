package rezept.des.tages;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen below API 11, where there are no preference fragments.
 */
public class SettingsActivity extends PreferenceActivity {
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
