// Stand-in for Google Analytics (no analytics service here): trackers keep their hits in memory
// and log them; an opted-out instance drops them.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    boolean appOptOut;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** Sets the app-level opt-out. */
    public void b(boolean optOut) {
        appOptOut = optOut;
    }
}
