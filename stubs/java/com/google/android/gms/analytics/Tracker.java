// Stand-in for Google Analytics (no analytics service here): keeps the hits it is sent in memory
// and logs them, unless the app opted out.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName;
    public final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    /** Enables exception reporting: there is no service here to report to. */
    public void a(boolean enabled) {
    }

    /** Sets the screen name sent with the following hits. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit. */
    public void a(Map<String, String> params) {
        if (analytics.appOptOut) {
            return;
        }
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
        Log.i("GoogleAnalytics", trackingId + " " + hit);
    }
}
