/*
 * Handles the rating dialog's button: it opens the rating flow through AppUtils, thanks the user
 * with a toast, then reports a "rate" event through MainApplication's tracking.
 */
package rezept.des.tages.dialog;

import android.content.DialogInterface;
import android.widget.Toast;

import rezept.des.tages.AppUtils;
import rezept.des.tages.MainActivity;
import rezept.des.tages.MainApplication;
import rezept.des.tages.R;

class RateClickListener implements DialogInterface.OnClickListener {
	final RateDialogFragment fragment;
	RateClickListener(RateDialogFragment rateDialogFragment){
		this.fragment = rateDialogFragment;
	}
	public void onClick(DialogInterface dialog, int which) {
		try {
			AppUtils.rateApp(fragment.getActivity());
			Toast.makeText(fragment.getActivity(),
					R.string.dialog_rate_thank_you, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
		// Kept in a separate try so tracking still runs if opening the rating flow failed. If the
		// host activity is not a MainActivity, the cast throws and tracking is skipped silently.
		try {
			MainApplication application = MainApplication.getInstance();
			MainActivity activity = (MainActivity) fragment.getActivity();
			application.trackRateUsDialog(
					"rate", MainActivity.analyticsManager, fragment.getContext());
		} catch (Exception e) {

		}
	}
};
