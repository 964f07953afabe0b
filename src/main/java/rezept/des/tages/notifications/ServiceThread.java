/*
 * Runs a service's handleIntent on its own thread and calls stopSelf once handleIntent returns.
 */
package rezept.des.tages.notifications;

import android.content.Intent;

final class ServiceThread extends Thread {
    private BaseIntentService service;
    private Intent intent;

    public ServiceThread(BaseIntentService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        service.handleIntent(intent);
        service.stopSelf();
    }
}
