/*
 * An IntentService that, for each delivered intent, reads the advertising ID and reports a first
 * install through an analytics manager created by the application. Intents are handled one at a
 * time on the IntentService worker thread.
 */
package rezept.des.tages.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

import rezept.des.tages.AppUtils;
import rezept.des.tages.MainApplication;

public class AnalyticsIntentService extends IntentService {

    private static final String logTag = AnalyticsIntentService.class.getName();

    public AnalyticsIntentService() {
        super("MyIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        storeAnalytics(this, intent);
    }

    public void storeAnalytics(Context context, Intent intent) {
        try {
            String advertisingId = AppUtils.getAdvertisingId(context);

            MobileAnalyticsManager analyticsManager = MainApplication.getInstance().createAnalyticsManager(this);
            MainApplication.getInstance().trackFirstInstall(analyticsManager, context, advertisingId);
        } catch (Exception e) {
            Log.d(logTag, "Error storing "+e.getMessage());
        }
    }
}
