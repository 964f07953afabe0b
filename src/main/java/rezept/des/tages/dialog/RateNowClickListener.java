/*
 * Handles a rate-now click for a RatingPrompt. It first pushes the prompt counter past its trigger
 * value, then calls AppUtils.rateApp. An exception from either step is printed.
 */
package rezept.des.tages.dialog;

import android.content.DialogInterface;

import rezept.des.tages.AppUtils;

class RateNowClickListener implements DialogInterface.OnClickListener {
    final RatingPrompt owner;
    RateNowClickListener(RatingPrompt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            RateDialogFragment.suppressRatePrompt(owner.context);
            AppUtils.rateApp(owner.context);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
