// Stand-in for Facebook app events (no Facebook service here): records and logs whether the app
// is active.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    static boolean active;

    public static void activateApp(Context context, String applicationId) {
        active = true;
        Log.i("AppEventsLogger", "activated " + applicationId);
    }

    public static void deactivateApp(Context context, String applicationId) {
        active = false;
        Log.i("AppEventsLogger", "deactivated " + applicationId);
    }
}
