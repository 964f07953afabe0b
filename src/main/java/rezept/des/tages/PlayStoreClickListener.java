/*
 * Click handler that shows a toast and opens the Play Store page of the package
 * "rezepte.kochen.free", with a referrer naming this app. It then records the promotion click for
 * analytics.
 */
package rezept.des.tages;

import android.view.View;
import android.widget.Toast;

class PlayStoreClickListener implements View.OnClickListener {

    private final MainActivity activity;

    PlayStoreClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Toast.makeText(activity, activity.getString(R.string.message_open_play),
                    Toast.LENGTH_LONG).show();
            AppUtils.openPlayStoreWithReferrer(
                    "rezepte.kochen.free", activity, "rezept.des.tages");
        } catch (Exception e) {
        }

        // Tracking has its own try block, so it still runs when opening the store failed.
        try {
            MainApplication app = MainApplication.getInstance();
            app.trackClickPromo("CrossInsideHome", "playstore_app", "rezepte.kochen.free",
                    MainActivity.analyticsManager, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
