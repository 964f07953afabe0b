/*
 * Intercepts each navigation in the forwarding WebView: store URLs go to the activity's
 * openInPlayStore, and any other URL is loaded in the same view.
 */
package rezept.des.tages.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class FwdWebViewClient extends WebViewClient {
    final FwdActivity activity;

    FwdWebViewClient(FwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (FwdActivity.isMarketUrl(url)) {
            activity.openInPlayStore(url);
        } else {
            view.loadUrl(url);
        }
        // Returning true marks the URL as handled by the client, so the WebView does not also load
        // it.
        return true;
    }
}
