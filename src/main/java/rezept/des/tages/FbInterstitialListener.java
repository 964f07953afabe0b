/*
 * Facebook interstitial listener used before the recipe list. It shows the ad as soon as it loads,
 * and marks adLoaded and records the showing once it appears. It opens the list through
 * showAllRecipes on an error or a dismissal.
 */
package rezept.des.tages;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import logging.util.Logger;
import rezept.des.tages.ads.AdPrefs;

class FbInterstitialListener implements InterstitialAdListener {

    private final MainActivity activity;

    FbInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.info("fb int " + adError.getErrorMessage());
        activity.showAllRecipes();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.facebookInterstitial.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        AdPrefs.recordInterstitialShown(activity);
        // adLoaded is set on display rather than on load. From then on a running timeout timer no
        // longer opens the list over the ad.
        activity.adLoaded = true;
        try {
            MainApplication app = MainApplication.getInstance();
            app.trackShowInterstitial(MainActivity.analyticsManager, "List", activity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.showAllRecipes();
    }
}
