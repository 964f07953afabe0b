/*
 * Shows SettingsFragment as the activity's whole content.
 */
package rezept.des.tages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Settings screen from API 11 up: it shows SettingsFragment.
 */
public class SettingsActivityHC extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so replacing only on
        // a fresh start keeps that instance and its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
