/*
 * Facebook interstitial listener for an ad shown before exiting. An error or a dismissal passes
 * the stored reopenMenu and reopenDrawer flags to activity.finishOrConfirmExit. A displayed ad is
 * recorded in AdPrefs and tracked as "ListBack". Loading only logs, so showing the ad is left to
 * whoever loaded it.
 */
package rezept.des.tages;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import logging.util.Logger;
import rezept.des.tages.ads.AdPrefs;

class FbInterstitialBackListener implements InterstitialAdListener {

    private final MainActivity activity;
    /**
     * Fixed at construction, so the error path and the dismiss path forward identical values.
     */
    private final boolean reopenMenu;
    private final boolean reopenDrawer;

    FbInterstitialBackListener(MainActivity activity, boolean reopenMenu,
                               boolean reopenDrawer) {
        this.activity = activity;
        this.reopenMenu = reopenMenu;
        this.reopenDrawer = reopenDrawer;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.info("fb int " + adError.getErrorMessage());
        activity.finishOrConfirmExit(reopenMenu, reopenDrawer);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.info("fb loaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        AdPrefs.recordInterstitialShown(activity);
        // Tracking errors are ignored so they cannot interrupt the ad being displayed.
        try {
            MainApplication app = MainApplication.getInstance();
            app.trackShowInterstitial(MainActivity.analyticsManager, "ListBack", activity);
        } catch (Exception e2) {
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.finishOrConfirmExit(reopenMenu, reopenDrawer);
    }
}
