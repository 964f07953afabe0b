/*
 * Forwards a click on any dialog button to the owning RatingPrompt's onDialogButtonClicked,
 * without checking which button was pressed.
 */
package rezept.des.tages.dialog;

import android.content.DialogInterface;

class ActionClickListener implements DialogInterface.OnClickListener {
    final RatingPrompt owner;
    ActionClickListener(RatingPrompt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onDialogButtonClicked();
    }
}
