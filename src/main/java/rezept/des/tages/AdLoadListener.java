/*
 * Handles ad load results for the main activity: a successful load does nothing, while a failure
 * posts empty message 0 to the activity's handler 30 seconds (30*1000 ms) later.
 */
package rezept.des.tages;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {
    AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    final MainActivity activity;

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.handler.sendEmptyMessageDelayed(0, 30*1000);
        timber.log.Timber.d("AAAonAdFailedToLoad...");
    }

}
