/*
 * Handles the Google Mobile Ads interstitial shown before the recipe list. When the ad loads, it
 * sets the activity's adLoaded flag, records the showing and displays the ad. Both closing the ad
 * and a failed load hand control to activity.showAllRecipes(). AdTimeoutTimer reads adLoaded, so
 * after a load the timer no longer opens the list itself.
 */
package rezept.des.tages;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import logging.util.Logger;
import rezept.des.tages.ads.AdPrefs;

class AdCloseListener extends AdListener {

    private final MainActivity activity;

    AdCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.showAllRecipes();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Only four error codes get a log line. Any other code passes through the switch silently,
        // but the list is still shown below.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                Logger.info("ERROR_CODE_INTERNAL_ERROR:");
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                Logger.info("ERROR_CODE_INVALID_REQUEST:");
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                Logger.info("ERROR_CODE_NETWORK_ERROR:");
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                Logger.info("ERROR_CODE_NO_FILL:");
                break;
        }
        activity.showAllRecipes();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Set before showing, so a running timeout timer stops switching to the list while the ad
        // is up.
        activity.adLoaded = true;
        if (activity.admobInterstitial.isLoaded()) {
            AdPrefs.recordInterstitialShown(activity);
            activity.admobInterstitial.show();
            // Tracking failures are swallowed so they cannot disturb the ad that is already
            // showing.
            try {
                MainApplication app = MainApplication.getInstance();
                app.trackShowInterstitial(MainActivity.analyticsManager, "List", activity);
            } catch (Exception e) {
            }
        }
    }
}
