// Stand-in for the crash-reporting SDK's kit (no crash service here): logs what it is given.
package com.b.a;

import android.util.Log;

public class a_2 {
    public static void a(int priority, String tag, String message) {
        Log.println(priority, "CrashReporting", tag + ": " + message);
    }

    public static void a(Throwable throwable) {
        Log.w("CrashReporting", "reported", throwable);
    }
}
