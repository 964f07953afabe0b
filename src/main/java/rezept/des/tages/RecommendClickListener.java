/*
 * Click handler that tracks a "RecommendApp" action-bar click and then calls
 * activity.recommendApp().
 */
package rezept.des.tages;

import android.view.View;

class RecommendClickListener implements View.OnClickListener {

    private final MainActivity activity;

    RecommendClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            MainApplication app = MainApplication.getInstance();
            app.trackActionBarClick("RecommendApp", MainActivity.analyticsManager, activity);
        } catch (Exception e) {
        }
        // Sits outside the try, so recommending still happens when tracking throws; its own
        // exceptions propagate.
        activity.recommendApp();
    }
}
