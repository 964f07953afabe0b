/*
 * Handles the notification dialog's settings button: it opens settings through AppUtils for the
 * host activity, reports a "settings" event, and dismisses the fragment.
 */
package rezept.des.tages.dialog;

import android.content.DialogInterface;

import rezept.des.tages.AppUtils;
import rezept.des.tages.MainActivity;
import rezept.des.tages.MainApplication;

class SettingsClickListener implements DialogInterface.OnClickListener {
    final NotificationDialogFragment fragment;

    SettingsClickListener(NotificationDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Tracking and opening settings share one try. Settings open first, so a tracking failure
        // can't skip them.
        try {
            AppUtils.openSettings(fragment.getActivity());
            MainApplication.getInstance().trackFirstNotificationDialog("settings", ((MainActivity) fragment.getActivity()).analyticsManager, fragment.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed outside the try, so the dialog is dismissed even when opening settings or
        // tracking throws.
        fragment.dismiss();
    }
}
