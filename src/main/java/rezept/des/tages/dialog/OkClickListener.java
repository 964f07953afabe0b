/*
 * Handles the notification dialog's OK button by reporting an "ok" event with the main activity's
 * analytics manager; any exception, such as a failed cast of the host activity, is swallowed.
 */
package rezept.des.tages.dialog;

import android.content.DialogInterface;

import rezept.des.tages.MainActivity;
import rezept.des.tages.MainApplication;

class OkClickListener implements DialogInterface.OnClickListener {
    final NotificationDialogFragment fragment;

    OkClickListener(NotificationDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            MainApplication.getInstance().trackFirstNotificationDialog("ok", ((MainActivity) fragment.getActivity()).analyticsManager, fragment.getContext());
        } catch (Exception ex) {
        }
    }
}
