package rezept.des.tages.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs each start command's intent on a ServiceThread of its own, which stops the service when
 * handleIntent returns. Binding is not supported.
 */
public abstract class BaseIntentService extends Service {

    public abstract void handleIntent(Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new ServiceThread(this, intent).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
