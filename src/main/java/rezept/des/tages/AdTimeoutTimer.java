/*
 * A fallback timer that ignores ticks. When it finishes and adLoaded is still false, meaning no
 * interstitial loaded, it shows the recipe list.
 */
package rezept.des.tages;

import android.os.CountDownTimer;

class AdTimeoutTimer extends CountDownTimer {

    private final MainActivity activity;

    AdTimeoutTimer(MainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (!activity.adLoaded) {
            activity.showAllRecipes();
        }
    }
}
