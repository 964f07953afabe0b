// Stand-in for Crashlytics, the crash-reporting SDK's kit (no crash service here): logs what it is
// given.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(int priority, String tag, String message) {
        Log.println(priority, "CrashReporting", tag + ": " + message);
    }

    public static void logException(Throwable throwable) {
        Log.w("CrashReporting", "reported", throwable);
    }
}
