/*
 * Dialog button listener that finishes the activity, whichever button was pressed.
 */
package rezept.des.tages;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    FinishOnClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
