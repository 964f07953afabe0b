// Stand-in for the Chartboost SDK (no ad server here): nothing is ever shown. A cache or show asks
// the delegate whether to request, then reports that no ad was found.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public final class Chartboost {
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String id, String signature) {
        Log.i("Chartboost", "started " + id);
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(String location) {
        requestInterstitial(location);
    }

    public static void showInterstitial(String location) {
        requestInterstitial(location);
    }

    private static void requestInterstitial(String location) {
        if (delegate != null && delegate.shouldRequestInterstitial(location)) {
            delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
        }
    }

    /** No interstitial is ever on screen, so Back is never consumed. */
    public static boolean onBackPressed() {
        return false;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
