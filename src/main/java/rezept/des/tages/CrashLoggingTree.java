package rezept.des.tages;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

// forwards warnings and errors with a throwable to the crash reporter
class CrashLoggingTree extends timber.log.Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // VERBOSE and DEBUG are dropped. Only ERROR and WARN entries with a throwable are
        // forwarded, and only while analytics is enabled.
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }

        if (MainApplication.getInstance().isAnalyticsEnabled() && null != t) {
            if (priority == Log.ERROR) {
                Crashlytics.log(Log.ERROR, "RezepteSammlung", message);
                Crashlytics.logException(t);
            } else if (priority == Log.WARN) {
                Crashlytics.logException(t);
            }
        }
    }
}
