/*
 * Google Mobile Ads listener for an interstitial shown before exiting. Closing the ad and failing
 * to load it both call activity.finishOrConfirmExit with the reopenMenu and reopenDrawer flags
 * fixed at construction. A failed load first logs one of four known error codes.
 */
package rezept.des.tages;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import logging.util.Logger;

class InterstitialCloseAdListener extends AdListener {

    private final MainActivity activity;
    private final boolean reopenMenu;
    private final boolean reopenDrawer;

    InterstitialCloseAdListener(MainActivity activity, boolean reopenMenu,
                                boolean reopenDrawer) {
        this.activity = activity;
        this.reopenMenu = reopenMenu;
        this.reopenDrawer = reopenDrawer;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.finishOrConfirmExit(reopenMenu, reopenDrawer);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Logging only; unknown codes get no log line, but the exit call below still runs for
        // every error code.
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
        activity.finishOrConfirmExit(reopenMenu, reopenDrawer);
    }
}
