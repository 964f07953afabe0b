package logging.util;

import android.util.Log;

/**
 * The app's small log helper, writing to android.util.Log under one tag.
 */
public class Logger {
    private static final String TAG = "RezeptDesTages";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
