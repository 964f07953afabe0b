/*
 * Chartboost delegate for the activity. Each callback acts only while activity.pendingAction is
 * true: it logs under MainActivity.CLASS_NAME, and most callbacks also show a short toast.
 * Displaying an interstitial sets activity.backAdShown, the only activity state this listener
 * changes. Both should-callbacks return true whatever the flag, so requests and displays are never
 * vetoed here.
 */
package rezept.des.tages;

import android.util.Log;
import android.widget.Toast;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

class ChartboostListener extends ChartboostDelegate {

    private final MainActivity activity;

    ChartboostListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void didDisplayInterstitial(String location) {
        // backAdShown is set only for displays that happen while an action is pending; other
        // displays leave it untouched.
        if (activity.pendingAction) {
            Log.i(MainActivity.CLASS_NAME, "INTERSTITIAL '" + location + "' SHOWN");
            activity.backAdShown = true;
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBImpressionError error) {
        // A load failure logs the location and the error's name, then shows a toast for that
        // location.
        if (activity.pendingAction) {
            Log.i(MainActivity.CLASS_NAME, "INTERSTITIAL '"
                    + location + "' REQUEST FAILED - " + error.name());
            Toast.makeText(activity,
                    "Interstitial '" + location + "' Load Failed", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        if (activity.pendingAction) {
            Log.i(MainActivity.CLASS_NAME, "SHOULD DISPLAY INTERSTITIAL '"
                    + location + "'?");
        }

        // Display is allowed in every case; pendingAction only decides whether the question gets
        // logged.
        return true;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        if (activity.pendingAction) {
            Log.i(MainActivity.CLASS_NAME, "SHOULD REQUEST INSTERSTITIAL '"
                    + location + "'?");
        }

        // Requests are likewise allowed in every case, with logging only while an action is
        // pending.
        return true;
    }

    @Override
    public void didCacheInterstitial(String location) {
        // Caching only logs and shows no toast.
        if (activity.pendingAction) {
            Log.i(MainActivity.CLASS_NAME, "INTERSTITIAL '" + location + "' CACHED");
        }
    }

    @Override
    public void didDismissInterstitial(String location) {
        // Dismissing and closing are reported separately, each with its own log line and toast.
        if (activity.pendingAction) {
            Log.i(MainActivity.CLASS_NAME,
                    "INTERSTITIAL '" + location + "' DISMISSED");
            Toast.makeText(activity, "Dismissed Interstitial '" + location + "'",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void didCloseInterstitial(String location) {
        if (activity.pendingAction) {
            Log.i(MainActivity.CLASS_NAME, "INSTERSTITIAL '" + location
                    + "' CLOSED");
            Toast.makeText(activity, "Closed Interstitial '" + location + "'",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void didClickInterstitial(String location) {
        // A click logs and shows a toast but does not touch the pending action or any activity
        // state.
        if (activity.pendingAction) {
            Log.i(MainActivity.CLASS_NAME, "DID CLICK INTERSTITIAL '"
                    + location + "'");
            Toast.makeText(activity, "Clicked Interstitial '" + location + "'",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void didFailToRecordClick(String uri, CBClickError error) {
        if (activity.pendingAction) {
            // A missing uri appears as the text null in both the log line and the toast.
            Log.i(MainActivity.CLASS_NAME, "FAILED TO RECORD CLICK "
                    + (uri != null ? uri : "null") + ", error: " + error.name());
            Toast.makeText(activity, "URL '" + uri + "' Click Failed",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
