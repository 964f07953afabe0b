/*
 * Uses the same finish rule as AdTimeoutTimer. When it runs out while adLoaded is still false, it
 * shows the recipe list; ticks are ignored.
 */
package rezept.des.tages;

import android.os.CountDownTimer;

class ExitCountDownTimer extends CountDownTimer {

    private final MainActivity activity;

    ExitCountDownTimer(MainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not interested in ticks
    }

    @Override
    public void onFinish() {
        if (!activity.adLoaded) {
            activity.showAllRecipes();
        }
    }
}
