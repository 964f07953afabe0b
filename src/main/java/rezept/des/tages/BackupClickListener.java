/*
 * Click handler that shares the backup of bookmarked recipes through AppUtils.backupRecipes, shows
 * a confirmation toast and tracks the action-bar click.
 */
package rezept.des.tages;

import android.view.View;
import android.widget.Toast;

class BackupClickListener implements View.OnClickListener {

    private final MainActivity activity;

    BackupClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any exception is swallowed, including one from the backup itself, and it then skips the
        // toast and the tracking.
        try {
            AppUtils.backupRecipes(activity);
            Toast.makeText(activity, activity.getString(R.string.backupapp_toast),
                    Toast.LENGTH_LONG).show();
            MainApplication app = MainApplication.getInstance();
            app.trackActionBarClick("BackupApp", MainActivity.analyticsManager, activity);
        } catch (Exception e) {
        }
    }
}
