/*
 * Application subclass holding app-wide state: a static instance, the Volley request queue, the
 * bitmap cache, the Google Analytics trackers and the analytics opt-in flag. isAnalyticsEnabled
 * reads the flag from default shared preferences on first use and keeps it; setAnalyticsEnabled
 * updates the kept value, the GA opt-out and the stored preference together. Each track* method
 * returns early unless analytics is enabled and the AWS manager is non-null. It then records an
 * AWS event through sendAnalyticsEvent and mirrors it as a GA event through sendGaEvent. Callers
 * obtain the manager from createAnalyticsManager and pass it to the session and track methods.
 */
package rezept.des.tages;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import timber.log.Timber;

import rezept.des.tages.utils.AbVariantStore;

public class MainApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static MainApplication instance;

    /**
     * Boxed so that null means the preference has not been read yet; isAnalyticsEnabled fills it
     * on first call.
     */
    private Boolean analyticsEnabled;
    /**
     * Holds at most one tracker per TrackerId, created on demand inside the synchronized
     * getTracker.
     */
    HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();
    /**
     * Created lazily by getRequestQueue and shared by all requests.
     */
    private RequestQueue requestQueue;
    /**
     * Fallback request tag used by addToRequestQueue when the caller passes an empty tag.
     */
    public static final String TAG = MainApplication.class.getSimpleName();

    /**
     * Created in onCreate and emptied in onLowMemory.
     */
    private BitmapCache bitmapCache;

    /**
     * The lang attribute is "de-DE" when AppUtils reports Region.DE and "en-GB" otherwise. The A/B
     * variant is added and the event recorded only when the manager is non-null.
     */
    private void sendAnalyticsEvent(Context context, MobileAnalyticsManager analytics, AnalyticsEvent evt) {
        // add additional attributes
        evt.addAttribute("lang", Region.DE == AppUtils.getRegion(context) ? "de-DE" : "en-GB");

        if (null != analytics) {
            evt.addAttribute("variant", AbVariantStore.getAbVariant(context));
            analytics.getEventClient().recordEvent(evt);
        }
    }

    /**
     * Reaches the tracker through the context's application object. It sends a single
     * category/action/label event, only while analytics is enabled.
     */
    private void sendGaEvent(Context context, String category, String action, String label) {
        if (isAnalyticsEnabled()) {
            MainApplication application = (MainApplication) context.getApplicationContext();
            Tracker ga = application.getTracker(TrackerId.APP_TRACKER);
            ga.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    public static synchronized MainApplication getInstance() {
        return instance;
    }

    /**
     * The first call for an id builds a tracker from the gaTrackingId resource with exception
     * reporting on; later calls return that same tracker. Synchronization keeps two first calls
     * from creating two trackers.
     */
    synchronized Tracker getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = analytics.newTracker(getString(R.string.gaTrackingId));
            tracker.enableExceptionReporting(true);
            trackers.put(trackerId, tracker);
        }

        return trackers.get(trackerId);
    }

    /**
     * Initializes the Facebook SDK and logs app activation only while analytics is enabled;
     * deactivateFacebook is the matching call.
     */
    public void initFacebook(Context context) {
        if (isAnalyticsEnabled()) {
            FacebookSdk.sdkInitialize(context);
            AppEventsLogger.activateApp(context.getApplicationContext(), getString(R.string.fbApplicationId));
        }
    }

    /**
     * The screen name is set on the shared tracker before the screen view is built, so the hit
     * carries it, and the tracker keeps that name for later hits.
     */
    public void sendGaScreen(Context context, String screen) {
        if (isAnalyticsEnabled()) {
            MainApplication application = (MainApplication) context.getApplicationContext();
            Tracker ga = application.getTracker(TrackerId.APP_TRACKER);
            ga.setScreenName(screen);
            ga.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both get TAG. The tag lets callers cancel
     * requests later, as fetchPage does.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }

    /**
     * No-op when analytics is off or the manager is null. createAnalyticsManager returns null in
     * both of those cases. Also submits the recorded events.
     */
    public void pauseAnalyticsSession(MobileAnalyticsManager analyticsManager) {
        if (!isAnalyticsEnabled()) {
            return;
        }

        if (null != analyticsManager) {
            analyticsManager.getSessionClient().pauseSession();
            analyticsManager.getEventClient().submitEvents();
        }
    }

    /**
     * The track* methods build their event with analyticsManager.getEventClient(), so with a null
     * manager they send nothing.
     */
    public void trackFirstInstall(MobileAnalyticsManager analyticsManager, Context context, String advertisingId) {
        // Both checks are needed because the event is created from
        // analyticsManager.getEventClient() on the next line.
        if (!isAnalyticsEnabled() || null == analyticsManager) {
            return;
        }

        AnalyticsEvent event = analyticsManager.getEventClient().createEvent("FirstInstall").withAttribute("advertising_id", advertisingId);
        sendAnalyticsEvent(context, analyticsManager, event);
    }

    /**
     * Records ShowInterstitial with the type as its name, then a GA event with an empty label. GA
     * errors are caught and printed, so they never reach the caller after the AWS event is
     * recorded.
     */
    public void trackShowInterstitial(MobileAnalyticsManager analyticsManager, String type, Context context) {
        if (!isAnalyticsEnabled() || null == analyticsManager) {
            return;
        }

        AnalyticsEvent event = analyticsManager.getEventClient().createEvent("ShowInterstitial").withAttribute("name", type);
        sendAnalyticsEvent(context, analyticsManager, event);

        try {
            // getInstance() is the same object as this once onCreate has run.
            MainApplication.getInstance().sendGaEvent(context.getApplicationContext(), "Action", "ShowInterstitial", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The GA event uses category "search" and action "found_recipe_in", with the search term as
     * its label.
     */
    public void trackSearch(String term, MobileAnalyticsManager analyticsManager, Context context) {
        if (!isAnalyticsEnabled() || null == analyticsManager) {
            return;
        }

        AnalyticsEvent event = analyticsManager.getEventClient().createEvent("Search").withAttribute("name", term);
        sendAnalyticsEvent(context, analyticsManager, event);

        try {
            MainApplication.getInstance().sendGaEvent(context.getApplicationContext(), "search", "found_recipe_in", term);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The GA event is recipe/bookmark, labelled with the daily id rather than the name.
     */
    public void trackBookmark(String name, String dailyId, MobileAnalyticsManager analyticsManager, Context context) {
        if (!isAnalyticsEnabled() || null == analyticsManager) {
            return;
        }

        AnalyticsEvent event = analyticsManager.getEventClient().createEvent("Bookmark")
                .withAttribute("name", name)
                .withAttribute("id", dailyId);
        sendAnalyticsEvent(context, analyticsManager, event);

        try {
            MainApplication.getInstance().sendGaEvent(context.getApplicationContext(), "recipe", "bookmark", dailyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The GA category, action and label are the caller's location, type and var passed straight
     * through.
     */
    public void trackClickPromo(String location, String type, String var, MobileAnalyticsManager analyticsManager, Context context) {
        if (!isAnalyticsEnabled() || null == analyticsManager) {
            return;
        }

        AnalyticsEvent event = analyticsManager.getEventClient().createEvent("ClickPromo")
                .withAttribute("location", location)
                .withAttribute("type", type)
                .withAttribute("optional_var", var);
        sendAnalyticsEvent(context, analyticsManager, event);

        try {
            MainApplication.getInstance().sendGaEvent(context.getApplicationContext(), location, type, var);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rdt is sent as the string "true" or "false", and rdtTitle goes under the "id" attribute. GA
     * receives recipe/show with the category as label.
     */
    public void trackOpenCategory(String category, String rdtTitle, boolean rdt, MobileAnalyticsManager analyticsManager, Context context) {
        if (!isAnalyticsEnabled() || null == analyticsManager) {
            return;
        }

        AnalyticsEvent event = analyticsManager.getEventClient().createEvent("OpenCategory")
                .withAttribute("name", category)
                .withAttribute("rdt", rdt ? "true" : "false")
                .withAttribute("id", rdtTitle);
        sendAnalyticsEvent(context, analyticsManager, event);

        try {
            MainApplication.getInstance().sendGaEvent(context.getApplicationContext(), "recipe", "show", category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The in-memory flag is set before the try, so it takes effect even if persisting fails. The
     * value is stored under analyticsEnabledKey, which isAnalyticsEnabled reads.
     */
    public void setAnalyticsEnabled(boolean enabled) {
        if (enabled) {
            Timber.d("t enabled");
        } else {
            Timber.d("t disabled");
        }

        this.analyticsEnabled = enabled;
        try {
            // The GA opt-out is the inverse of the flag, so enabling analytics clears it.
            GoogleAnalytics.getInstance(getApplicationContext()).setAppOptOut(!enabled);
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean(getString(R.string.analyticsEnabledKey), enabled);
            // apply persists asynchronously; the in-memory flag set above already reflects the
            // change.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e, "sEt");
        }
    }

    /**
     * A preference that was never written reads as true. If reading throws, the method returns
     * false without caching, so the next call reads again.
     */
    public boolean isAnalyticsEnabled() {
        if (this.analyticsEnabled == null) {
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                this.analyticsEnabled = sharedPrefs.getBoolean(getApplicationContext().getString(R.string.analyticsEnabledKey), true);
                return this.analyticsEnabled;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return this.analyticsEnabled;
    }

    /**
     * Checks the current flag, so deactivation is skipped if analytics was switched off after
     * initFacebook.
     */
    public void deactivateFacebook(Context context) {
        if (isAnalyticsEnabled()) {
            AppEventsLogger.deactivateApp(context, getString(R.string.fbApplicationId));
        }
    }

    /**
     * Counterpart of pauseAnalyticsSession; it does nothing when analytics is disabled or the
     * manager is null.
     */
    public void resumeAnalyticsSession(MobileAnalyticsManager analyticsManager) {
        if (!isAnalyticsEnabled()) {
            return;
        }

        if (null != analyticsManager) {
            analyticsManager.getSessionClient().resumeSession();
        }
    }

    /**
     * The GA event uses category "action_bar" with the clicked item as action and an empty label.
     */
    public void trackActionBarClick(String item, MobileAnalyticsManager analyticsManager, Context context) {
        if (!isAnalyticsEnabled() || null == analyticsManager) {
            return;
        }

        AnalyticsEvent event = analyticsManager.getEventClient().createEvent("ActionBarClick").withAttribute("name", item);
        sendAnalyticsEvent(context, analyticsManager, event);

        try {
            MainApplication.getInstance().sendGaEvent(context.getApplicationContext(), "action_bar", item, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors trackBookmark, with the AWS event RemoveBookmark and the GA action unbookmark.
     */
    public void trackRemoveBookmark(String name, String dailyId, MobileAnalyticsManager analyticsManager, Context context) {
        if (!isAnalyticsEnabled() || null == analyticsManager) {
            return;
        }

        AnalyticsEvent event = analyticsManager.getEventClient().createEvent("RemoveBookmark").withAttribute("name", name).withAttribute("id", dailyId);
        sendAnalyticsEvent(context, analyticsManager, event);

        try {
            MainApplication.getInstance().sendGaEvent(context.getApplicationContext(), "recipe", "unbookmark", dailyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built on first use with the application context and reused by every later request, including
     * those from fetchPage.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * Returns null when analytics is disabled or when AWS initialization throws
     * InitializationException, which is logged under "aws". Callers then pass null, which makes
     * the session and track methods no-ops.
     */
    public MobileAnalyticsManager createAnalyticsManager(Context context) {
        MobileAnalyticsManager analyticsManager = null;

        if (isAnalyticsEnabled()) {
            try {
                String analyticsId = context.getString(R.string.awsMobileAnalyticsIdPrd);
                String cognitoId = context.getString(R.string.awsCognitoIdentityPoolIdPrd);
                analyticsManager = MobileAnalyticsManager.getOrCreateInstance(context, analyticsId, cognitoId);
            } catch (InitializationException ex) {
                Log.e("aws", "Failed to initialize Amazon Mobile Analytics", ex);
            }
        }
        return analyticsManager;
    }

    /**
     * The GA label is the shared URL itself.
     */
    public void trackShare(String url, MobileAnalyticsManager analyticsManager, Context context) {
        if (!isAnalyticsEnabled() || null == analyticsManager) {
            return;
        }

        AnalyticsEvent event = analyticsManager.getEventClient().createEvent("Share").withAttribute("url", url);
        sendAnalyticsEvent(context, analyticsManager, event);

        try {
            MainApplication.getInstance().sendGaEvent(context.getApplicationContext(), "recipe", "share", url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until onCreate has run.
     */
    public BitmapCache getBitmapCache() {
        return bitmapCache;
    }

    /**
     * The GA category is "RateUsDialog", with the given name as action and an empty label.
     */
    public void trackRateUsDialog(String name, MobileAnalyticsManager analyticsManager, Context context) {
        if (!isAnalyticsEnabled() || null == analyticsManager) {
            return;
        }

        AnalyticsEvent event = analyticsManager.getEventClient().createEvent("RateUsDialog").withAttribute("name", name);
        sendAnalyticsEvent(context, analyticsManager, event);

        try {
            MainApplication.getInstance().sendGaEvent(context.getApplicationContext(), "RateUsDialog", name, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as trackRateUsDialog, under the category "FirstNotificationDialog".
     */
    public void trackFirstNotificationDialog(String name, MobileAnalyticsManager analyticsManager, Context context) {
        if (!isAnalyticsEnabled() || null == analyticsManager) {
            return;
        }

        AnalyticsEvent event = analyticsManager.getEventClient().createEvent("FirstNotificationDialog").withAttribute("name", name);
        sendAnalyticsEvent(context, analyticsManager, event);

        try {
            MainApplication.getInstance().sendGaEvent(context.getApplicationContext(), "FirstNotificationDialog", name, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, because the crash logging tree and other code call getInstance().
        instance = this;

        // Planted after instance is set, because the tree calls getInstance().isAnalyticsEnabled()
        // for every warning or error it handles.
        Timber.plant(new CrashLoggingTree());
        // Reads the stored flag, defaulting to true, and writes it back. This applies the GA
        // opt-out at startup and stores the default on first launch.
        setAnalyticsEnabled(isAnalyticsEnabled());

        bitmapCache = new BitmapCache(this, getApplicationContext());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Drops every cached bitmap. The null check covers a cache that was never created.
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }
}
