// Stand-in for AWS Mobile Analytics (no AWS service here): recorded events stay in memory until
// they are submitted, and are logged.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {
    public final List<AnalyticsEvent> recorded = new ArrayList<>();
    public final List<AnalyticsEvent> submitted = new ArrayList<>();

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        recorded.add(event);
        Log.i("MobileAnalytics", "recorded " + event);
    }

    public synchronized void submitEvents() {
        Log.i("MobileAnalytics", "submitted " + recorded.size() + " events");
        submitted.addAll(recorded);
        recorded.clear();
    }
}
