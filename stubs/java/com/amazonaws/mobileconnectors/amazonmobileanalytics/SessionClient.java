// Stand-in for AWS Mobile Analytics (no AWS service here): the session state.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

public class SessionClient {
    boolean paused;

    public void pauseSession() {
        paused = true;
        Log.i("MobileAnalytics", "session paused");
    }

    public void resumeSession() {
        paused = false;
        Log.i("MobileAnalytics", "session resumed");
    }
}
