/*
 * Runs the WebView timeout for FwdActivity. When the delayed message arrives, it stops loading,
 * flags the package's forwarding link as failed, opens the store listing with the saved campaign
 * values and closes the activity.
 */
package rezept.des.tages.ads;

import android.os.Handler;
import android.os.Message;

import rezept.des.tages.R;

class FwdHandler extends Handler {
    final FwdActivity activity;

    FwdHandler(FwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Skipped when the activity is already finishing, for instance after a store URL was
        // reached.
        if (!activity.isFinishing()) {
            if (activity.webView != null) {
                activity.webView.stopLoading();
            }
            // Without a package name there is no listing to open, so the activity only closes.
            if (activity.packageName != null) {
                AdLauncher.markFlinkFailed(activity.packageName, activity);
                AdLauncher.openWithCampaign(activity.packageName, activity,
                        activity.utmMedium, activity.utmContent, activity.utmCampaign);
                activity.overridePendingTransition(R.anim.modal_child_in_right, R.anim.modal_parent_out);
            }
            activity.finish();
        }
    }
}
