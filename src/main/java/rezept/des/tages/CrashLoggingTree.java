package rezept.des.tages;

import android.util.Log;

// forwards warnings and errors with a throwable to the crash reporter
class CrashLoggingTree extends timber.log.Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // VERBOSE and DEBUG are dropped. Only ERROR and WARN entries with a throwable are
        // forwarded, and only while analytics is enabled; 6 equals Log.ERROR.
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }

        if (MainApplication.getInstance().isAnalyticsEnabled() && null != t) {
            if (priority == Log.ERROR) {
                com.b.a.a_2.a(6, "RezepteSammlung", message);
                com.b.a.a_2.a(t);
            } else if (priority == Log.WARN) {
                com.b.a.a_2.a(t);
            }
        }
    }
}
