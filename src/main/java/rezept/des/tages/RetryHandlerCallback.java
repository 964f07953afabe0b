package rezept.des.tages;

import android.os.Handler;
import android.os.Message;

import logging.util.Logger;

/**
 * A callback that is set when we want to retry loading the banner ad.
 */
class RetryHandlerCallback implements Handler.Callback {

	private final MainActivity activity;

    RetryHandlerCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
	public boolean handleMessage(Message msg) {
		// Returning true marks the message handled, so the Handler does not pass it on.
		activity.showBannerAd();
		Logger.debug("AAARetrying to load ad...");
		return true;
	}
}
