// Stand-in for Fabric, the crash-reporting SDK's starter (no crash service here): logs the kits it
// starts.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("CrashReporting", "started " + kit.getClass().getName());
        }
    }
}
