// Stand-in for the Facebook SDK (no Facebook service here): records and logs that it was started.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static boolean initialized;

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
        Log.i("FacebookSdk", "initialized for " + context.getPackageName());
    }
}
