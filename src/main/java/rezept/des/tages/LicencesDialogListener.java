/*
 * Handles the licences dialog's OK button. It does nothing beyond the dialog's own dismissal on a
 * button press.
 */
package rezept.des.tages;

import android.content.DialogInterface;

class LicencesDialogListener implements DialogInterface.OnClickListener {
    final LicencesClickListener owner;

    LicencesDialogListener(LicencesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
