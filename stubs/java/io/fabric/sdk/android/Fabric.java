// Stand-in for the crash-reporting SDK's starter (no crash service here): logs the kits it starts.
package b.a.a.a;

import android.content.Context;
import android.util.Log;

public class f {
    public static void a(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("CrashReporting", "started " + kit.getClass().getName());
        }
    }
}
