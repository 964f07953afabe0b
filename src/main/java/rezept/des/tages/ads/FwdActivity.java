/*
 * Opens an ad link in an in-app WebView and follows its redirects until one reaches a store URL,
 * which is then handed to the store app. The launch intent carries the URL, package name and UTM
 * values as extras. FwdWebViewClient checks each navigation, and FwdHandler acts as a 10-second
 * timeout that falls back to the store listing with a campaign referrer. Reaching the store stops
 * loading, cancels the timeout and finishes the activity.
 */
package rezept.des.tages.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import rezept.des.tages.R;

public class FwdActivity extends Activity {
    /**
     * Package-private so that FwdHandler and FwdWebViewClient can read these fields.
     */
    WebView webView;
    String url;
    String packageName;
    String utmMedium;
    String utmContent;
    String utmCampaign;
    /**
     * Message what=0 is the timeout, and removing it cancels the fallback.
     */
    private Handler handler = new FwdHandler(this);

    static void open(
            Activity activity, String packageName, String url,
            String utmMedium, String utmContent, String utmCampaign) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FwdActivity.class);
        intent.putExtra(FwdActivity.EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(FwdActivity.EXTRA_URL, url);
        intent.putExtra(FwdActivity.EXTRA_UTM_MEDIUM, utmMedium);
        intent.putExtra(FwdActivity.EXTRA_UTM_CONTENT, utmContent);
        intent.putExtra(FwdActivity.EXTRA_UTM_CAMPAIGN, utmCampaign);
        activity.startActivity(intent);
    }

    /**
     * url must be non-null, since startsWith on null throws.
     */
    static boolean isMarketUrl(String url) {
        return url.startsWith("market://") ||
                url.startsWith("https://market.android.com") ||
                url.startsWith("http://market.android.com") ||
                url.startsWith("https://play.google.com") ||
                url.startsWith("http://play.google.com");
    }

    /**
     * setPackage limits the intent to the store app. If that app is missing, startActivity throws
     * and a toast is shown. Either way, the page is stopped and the pending timeout is removed, so
     * FwdHandler does not open the store a second time, and the activity finishes.
     */
    void openInPlayStore(String url) {
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .setPackage("com.android.vending")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.modal_child_in_right, R.anim.modal_parent_out);
        } catch (Exception e) {
            Toast.makeText(this, R.string.message_cannot_open_play, Toast.LENGTH_SHORT).show();
        }
        if (webView != null) {
            webView.stopLoading();
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwd);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Every navigation in the view is routed through isMarketUrl by this client.
        webView.setWebViewClient(new FwdWebViewClient(this));
        // The launch intent is handled exactly like an intent delivered later to a running
        // instance.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
        }
        // Removing the timeout keeps FwdHandler from acting after the activity is destroyed.
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        url = intent.getStringExtra(EXTRA_URL);
        // A store URL skips the WebView entirely, and the package and UTM fields stay unset on
        // that path.
        if (isMarketUrl(url)) {
            openInPlayStore(url);
        } else {
            packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            utmCampaign = intent.getStringExtra(EXTRA_UTM_CAMPAIGN);
            utmContent = intent.getStringExtra(EXTRA_UTM_CONTENT);
            utmMedium = intent.getStringExtra(EXTRA_UTM_MEDIUM);
            webView.loadUrl(url);
            // After 10000 ms without reaching a store URL, FwdHandler takes over.
            handler.sendEmptyMessageDelayed(0, 10000);
        }
    }

    /**
     * Extra keys shared by open, which writes them, and onNewIntent, which reads them.
     */
    static final String EXTRA_PACKAGE_NAME = "playboard.android.activities.FwdActivity.EXTRA_PACKAGE_NAME";
    static final String EXTRA_URL = "playboard.android.activities.FwdActivity.EXTRA_URL";
    static final String EXTRA_UTM_MEDIUM = "playboard.android.activities.FwdActivity.EXTRA_UTM_MEDIUM";
    static final String EXTRA_UTM_CONTENT = "playboard.android.activities.FwdActivity.EXTRA_UTM_CONTENT";
    static final String EXTRA_UTM_CAMPAIGN = "playboard.android.activities.FwdActivity.EXTRA_UTM_CAMPAIGN";
}
