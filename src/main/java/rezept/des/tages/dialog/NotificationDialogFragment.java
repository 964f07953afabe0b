/*
 * Builds an alert about notifications with an OK button and a settings button, and reports a
 * "show" event when the dialog is created. OkClickListener reports "ok"; SettingsClickListener
 * opens settings, reports "settings" and dismisses the fragment.
 */
package rezept.des.tages.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import rezept.des.tages.MainActivity;
import rezept.des.tages.MainApplication;
import rezept.des.tages.R;

public class NotificationDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // Any tracking exception is swallowed, including a failed cast of a host activity that
            // isn't a MainActivity, so the dialog is still built.
            MainApplication.getInstance().trackFirstNotificationDialog("show", ((MainActivity) getActivity()).analyticsManager, getContext());
        } catch (Exception ex){}

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_notifications_title)
                .setMessage(R.string.first_notifications_message)
                .setPositiveButton(android.R.string.ok, new OkClickListener(this))
                .setNegativeButton(R.string.menu_settings, new SettingsClickListener(this))
                .create();
    }
}
