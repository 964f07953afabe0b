// Stand-in for AWS Mobile Analytics (no AWS service here): recorded events stay in memory until
// they are submitted, and are logged.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {
    public final List<AnalyticsEvent> recorded = new ArrayList<>();
    public final List<AnalyticsEvent> submitted = new ArrayList<>();

    /** Creates an event of the given type. */
    public AnalyticsEvent a(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    /** Records an event. */
    public synchronized void a(AnalyticsEvent event) {
        recorded.add(event);
        Log.i("MobileAnalytics", "recorded " + event);
    }

    /** Submits the recorded events. */
    public synchronized void a() {
        Log.i("MobileAnalytics", "submitted " + recorded.size() + " events");
        submitted.addAll(recorded);
        recorded.clear();
    }
}
