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
        // Tracking and opening settings share one try, so a tracking failure skips opening
        // settings.
        try {
            MainApplication.getInstance().trackFirstNotificationDialog("settings", ((MainActivity) fragment.getActivity()).analyticsManager, fragment.getContext());
            AppUtils.openSettings(fragment.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when either step above failed.
        fragment.dismiss();
    }
}
