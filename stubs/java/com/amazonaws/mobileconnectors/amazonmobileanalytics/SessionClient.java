// Stand-in for AWS Mobile Analytics (no AWS service here): the session state.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

public class SessionClient {
    boolean paused;

    /** Pauses the session. */
    public void a() {
        paused = true;
        Log.i("MobileAnalytics", "session paused");
    }

    /** Resumes the session. */
    public void b() {
        paused = false;
        Log.i("MobileAnalytics", "session resumed");
    }
}
