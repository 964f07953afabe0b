package debug.log;

import android.util.Log;

/**
 * Debug output, written to android.util.Log.
 */
public class DebugLog {
    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
