/*
 * Handles the rate dialog's cancel button: it reports a "cancel" event through the app's
 * rate-dialog tracking with the main activity's analytics manager, then dismisses the fragment.
 */
package rezept.des.tages.dialog;

import android.content.DialogInterface;

import rezept.des.tages.MainActivity;
import rezept.des.tages.MainApplication;

class CancelClickListener implements DialogInterface.OnClickListener {
    final RateDialogFragment fragment;

    CancelClickListener(RateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires the fragment to be attached to a MainActivity.
        MainApplication.getInstance().trackRateUsDialog("cancel", ((MainActivity) fragment.getActivity()).analyticsManager, fragment.getContext());
        fragment.dismiss();
    }
}
