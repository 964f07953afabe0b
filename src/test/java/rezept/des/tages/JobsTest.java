/*
 * Drives the real activities, services and receivers under Robolectric and checks each outcome
 * both in the views and in the stored state: RecipeDao for recipes, default shared preferences for
 * counters and switches, and Robolectric's shadows for started intents, toasts, dialogs, alarms
 * and notifications. Most tests first shape the stored state with TestSupport helpers such as
 * openedBefore or todaysRecipeNotSeeded, then start MainActivity through TestSupport.start. Work
 * that lands later on the main thread is awaited with waitUntil or waitForText rather than read at
 * once. Started activities are only recorded, so a test that needs the next screen builds it
 * itself from the recorded intent.
 */
package rezept.des.tages;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import rezept.des.tages.ads.AdPrefs;
import rezept.des.tages.ads.FwdActivity;
import rezept.des.tages.data.Recipe;
import rezept.des.tages.data.RecipeDao;
import rezept.des.tages.dialog.RateDialogFragment;
import rezept.des.tages.notifications.NotificationService;
import rezept.des.tages.notifications.Ticker;
import rezept.des.tages.utils.AnalyticsIntentService;
import rezept.des.tages.utils.TutorialSearch;
import rezept.des.tages.widgets.TimePreference;
import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rezept.des.tages.TestSupport.context;
import static rezept.des.tages.TestSupport.drawerTitles;
import static rezept.des.tages.TestSupport.openedBefore;
import static rezept.des.tages.TestSupport.shownRecipe;
import static rezept.des.tages.TestSupport.start;
import static rezept.des.tages.TestSupport.text;
import static rezept.des.tages.TestSupport.todaysRecipeNotSeeded;
import static rezept.des.tages.TestSupport.waitForText;
import static rezept.des.tages.TestSupport.waitUntil;

/**
 * One test for each job of the app, from its own start, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Runs TestSupport.ownAsyncTaskThread before every test, so it is in place before any start
     * below.
     */
    @Before
    public void setUp() {
        TestSupport.ownAsyncTaskThread();
    }

    /**
     * Makes the first load fail on purpose, then checks that the retry button, once the cause is
     * removed, stores and shows today's recipe with every part of its screen.
     */
    @Test
    public void startShowsTodaysRecipeAndRetryLoadsAgain() throws Exception {
        // The helper's JSON supplies the expected name, first ingredient and prep time for the
        // checks below.
        JsonObject today = todaysRecipeNotSeeded();
        String name = today.get("name").getAsString();
        // A stored recipe of the same name makes the insert of today's recipe fail (names are unique).
        RecipeDao.insertRecipe(context(), new Recipe(name, "another-id", "01.01.2000"));
        // With the insert blocked, the start is expected to end on the retry layout instead of a
        // recipe.
        MainActivity activity = start().get();
        waitUntil(() -> activity.findViewById(R.id.retry_layout).getVisibility() == View.VISIBLE);

        // The blocking recipe was stored without a bookmark, so this cleanup removes it and the
        // retried insert can succeed.
        RecipeDao.deleteUnbookmarked(context());
        activity.findViewById(R.id.buttonRetry).performClick();
        // The same name must appear as the shown recipe, as the stored today's recipe and as the
        // activity title.
        assertEquals(name, shownRecipe(activity));
        assertEquals(name, RecipeDao.getTodaysRecipe(context()).getName());
        assertEquals(name, activity.getTitle().toString());
        // Ingredients are rendered one per line with a " - " prefix, so the text must open with
        // the first one from the JSON.
        assertTrue(text(activity, R.id.ingredients).startsWith(
                " - " + today.getAsJsonArray("ingredients").get(0).getAsString()));
        assertTrue(text(activity, R.id.ingredientsLabel).startsWith("Zutaten"));
        // The instructions label is expected to carry the prep time, and the instructions to be
        // numbered from "1. ".
        assertTrue(text(activity, R.id.instructionsLabel).contains(today.get("prep_time").getAsString()));
        assertTrue(text(activity, R.id.instructions).startsWith("1. "));
        // A non-null drawable means the recipe image finished loading into the view.
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.recipeImage)).getDrawable());
    }

    /**
     * Clicks the bookmark button twice and checks each change wherever it shows: button label,
     * toast, stored flag and drawer entries.
     */
    @Test
    public void bookmarkingTheShownRecipe() throws Exception {
        todaysRecipeNotSeeded();
        MainActivity activity = start().get();
        String name = shownRecipe(activity);
        Button button = (Button) activity.findViewById(R.id.buttonBookmark);
        assertEquals("Merken", button.getText().toString());

        // The first click marks the recipe: the label switches to the bookmarked wording, the menu
        // hint appears and the name joins the drawer list.
        button.performClick();
        assertEquals("Gemerkt", button.getText().toString());
        assertEquals("Rezept gemerkt", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hintMenu).getVisibility());
        assertTrue(RecipeDao.getTodaysRecipe(context()).isBookmarked());
        assertTrue(drawerTitles(activity).contains(name));

        // The second click reverses the stored flag and removes the name from the drawer again.
        button.performClick();
        assertEquals("Merken", button.getText().toString());
        assertEquals("Rezept nicht mehr gemerkt", ShadowToast.getTextOfLatestToast());
        assertFalse(RecipeDao.getTodaysRecipe(context()).isBookmarked());
        assertFalse(drawerTitles(activity).contains(name));
    }

    /**
     * Covers the drawer's layout with five bookmarks, the switch to name order, opening a bookmark
     * from it, and the backup entry.
     */
    @Test
    public void drawerListsBookmarksSortsAndOpensThem() throws Exception {
        openedBefore(3);
        MainActivity activity = start().get();
        shownRecipe(activity);
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        // Exactly one header view sits above the rows, which shifts every adapter position by one.
        assertEquals(1, list.getHeaderViewsCount());

        List<String> titles = drawerTitles(activity);
        assertEquals("Rezept des Tages", titles.get(0));
        assertEquals("Gemerkte Rezepte", titles.get(1));
        List<String> byDate = titles.subList(2, titles.size());
        assertEquals(5, byDate.size());
        // In the default order the drawer must list the same five names, in the same order, as the
        // DAO's date sort.
        assertEquals(byDate.toString(), RecipeDao.getBookmarkedRecipes(context(), RecipeDao.SORT_BY_DATE).toString());

        // Through the ListView's adapter the header is position 0, so position 2 is the group row
        // that holds the sort button.
        list.getAdapter().getView(2, null, list).findViewById(R.id.sortBookmarksBtn).performClick();
        assertEquals(Arrays.asList("Ceasar Salad", "Cordon bleu", "Crêpes mit Nutella", "Lachsnudeln",
                "Zucchini Hackfleisch Schiffchen"), drawerTitles(activity).subList(2, 7));
        // The chosen order is also written to sort_order in the default preferences.
        assertEquals(RecipeDao.SORT_BY_NAME, PreferenceManager.getDefaultSharedPreferences(context()).getInt("sort_order", 0));

        // With seven titles the row is 1 + 7 - 5 + 3 = 6: header at 0, today at 1, group at 2,
        // bookmarks from 3, so row 6 is the fourth bookmark, Lachsnudeln in name order.
        int row = 1 + titles.size() - 5 + 3; // header, today, group, then the fourth bookmark
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitForText(activity, R.id.recipeName, "Lachsnudeln");

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Pressing home opens the drawer; idling the main looper for one second runs the opening
        // callbacks queued in that time.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        drawer.computeScroll(); // no frames are drawn here: let the drawer's slide settle
        assertTrue(drawer.isDrawerVisible(list));

        // The backup entry in the drawer shares bookmark links, which must include the link of the
        // recipe just opened.
        list.findViewById(R.id.backup_app).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://recipesite.example/rezepte/lachsnudeln"));
    }

    /**
     * Enters a query in the search field, waits for the two suggestions, then picks the second and
     * checks that its recipe is loaded.
     */
    @Test
    public void searchAsksTheBackendAndOpensThePick() throws Exception {
        MainActivity activity = start().get();
        shownRecipe(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.shipper);
        assertEquals(View.VISIBLE, search.getVisibility());

        search.setText("nudel");
        // Suggestions arrive asynchronously, so both the active flag and a count of exactly two
        // are awaited before the titles are read.
        waitUntil(() -> activity.suggestionAdapter.searchActive && activity.suggestionAdapter.getCount() == 2);
        assertEquals(Arrays.asList("Lachsnudeln", "Bolognese Nudelauflauf"), activity.suggestionAdapter.titles);

        // The field's own item listener is called with position 1, the second title, with no views
        // passed in.
        search.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // The pick is expected to replace the content fragment with one whose ARG_RECIPE_ID
        // argument holds the chosen recipe's ID.
        waitUntil(() -> "51ac4770bec7896050000001".equals(activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getArguments().getString("ContentFragment.ARG_RECIPE_ID")));
        waitForText(activity, R.id.recipeName, "Bolognese Nudelauflauf");
    }

    /**
     * Checks the share intent's action, subject and text, each built from the shown recipe's name.
     */
    @Test
    public void shareSendsNameAndShareUrl() throws Exception {
        MainActivity activity = start().get();
        String name = shownRecipe(activity);
        activity.findViewById(R.id.buttonShare).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(name + " - Rezept", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(name + " Rezept: http://recipesite.example/rezepte/"));
    }

    /**
     * Clicks each options menu item in turn and reads back the intent it recorded, always before
     * the next click.
     */
    @Test
    public void optionsMenuItemsStartTheirIntents() throws Exception {
        MainActivity activity = start().get();
        shownRecipe(activity);

        shadowOf(activity).clickMenuItem(R.id.menu_recommend_app);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=rezept.des.tages"));

        shadowOf(activity).clickMenuItem(R.id.menu_feedback);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals("feedback@recipesite.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("SDK: 35\n"));

        shadowOf(activity).clickMenuItem(R.id.menu_credits);
        assertEquals("http://recipesite.example/legal/rdt_terms_de", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivityHC.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.menu_get_paid_version);
        // The store link carries campaign values percent-encoded inside its referrer parameter,
        // and a toast announces that the store opens.
        assertEquals("market://details?id=rezepte.kochen.free&referrer=utm_source%3Drezept.des.tages"
                + "%26utm_medium%3Ddevice%26utm_campaign%3Drezept.des.tages", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("Der Play Store wird geöffnet…", ShadowToast.getTextOfLatestToast());

        // The two links must be adjacent with Ceasar Salad first, which matches name order; date
        // order puts Cordon bleu before Ceasar Salad.
        shadowOf(activity).clickMenuItem(R.id.menu_backup);
        String backup = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(backup.contains("Rezepte:\n\nhttp://recipesite.example/rezepte/ceasar-salad\n\n"
                + "http://recipesite.example/rezepte/cordon-bleu\n\n"));
    }

    /**
     * Opens the settings screen and checks the time summary, the notification and analytics
     * switches, and the licences and privacy entries.
     */
    @Test
    public void settingsScreenShowsTimeAndSwitchesOptions() throws Exception {
        // Alarms are scheduled first, so that unchecking notifications below has alarms to clear.
        Ticker.rescheduleAll(context());
        // 7:05 is saved before the screen opens, so the summary must show it formatted.
        TimePreference.saveTime(context(), context().getString(R.string.settings_notifications_time_key), 7, 5);
        // setup takes the activity through create, start and resume before the fragment is looked
        // up.
        SettingsActivityHC settings = Robolectric.buildActivity(SettingsActivityHC.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment.findPreference(context().getString(R.string.settings_notifications_time_key))
                .getSummary().toString().startsWith("7:05"));

        ((android.preference.CheckBoxPreference) fragment.findPreference(
                context().getString(R.string.settings_notifications_key))).setChecked(false);
        // Unchecking notifications must leave no alarm scheduled.
        android.app.AlarmManager alarms = (android.app.AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        ((android.preference.CheckBoxPreference) fragment.findPreference(
                context().getString(R.string.analyticsEnabledKey))).setChecked(false);
        assertFalse(MainApplication.getInstance().isAnalyticsEnabled());

        android.preference.Preference licences = fragment.findPreference(context().getString(R.string.settings_licences));
        // The click listener is called directly and must open a dialog whose message lists the
        // licences.
        licences.getOnPreferenceClickListener().onPreferenceClick(licences);
        assertTrue(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getMessage().toString().contains("Volley"));

        android.preference.Preference privacy = fragment.findPreference(context().getString(R.string.settings_data_privacy));
        // The privacy entry must start a view intent for its legal page.
        privacy.getOnPreferenceClickListener().onPreferenceClick(privacy);
        assertEquals("http://dailyrecipe.example/legal/rdt_dataprivacy_de", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /**
     * Follows an alarm through Ticker into NotificationService, checks that a second run the same
     * day posts nothing, and that the wake lock ends released.
     */
    @Test
    public void alarmPostsTheNotificationOncePerDay() throws Exception {
        // Receiving the alarm intent must start NotificationService rather than post anything
        // itself.
        new Ticker().onReceive(context(), new Intent(context(), Ticker.class).setData(Uri.parse("test_app_alarm://3")));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());

        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Running the started service posts today's notification and stores today's recipe; its
        // controller stays alive for the wake lock check below.
        ServiceController<NotificationService> running = Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("Rezept des Tages", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        assertNotNull(RecipeDao.getTodaysRecipe(context()));

        notifications.cancelAll();
        // A fresh instance handling the same intent directly must post nothing once today's
        // notification is out.
        NotificationService again = Robolectric.buildService(NotificationService.class, service).create().get();
        again.handleIntent(service);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // A second alarm while the service runs: the one release at its end ends both holds.
        NotificationService.startWithWakeLock(context());
        running.destroy();
        // The wakeLock field is read by reflection, and get(null) works only because the field is
        // static.
        java.lang.reflect.Field wakeLock = NotificationService.class.getDeclaredField("wakeLock");
        wakeLock.setAccessible(true);
        assertFalse(((android.os.PowerManager.WakeLock) wakeLock.get(null)).isHeld());
    }

    /**
     * Checks that a fifth open shows the rate dialog and that its later button resets the rate
     * counter to zero.
     */
    @Test
    public void rateDialogOnTheFifthOpen() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putInt("rdt.PREF_OPENED_TIMES", 4).commit();
        MainActivity activity = start().get();
        RateDialogFragment dialog = (RateDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RateDialogFragment.class.getName());
        assertNotNull(dialog);

        ((android.app.AlertDialog) dialog.getDialog()).getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling runs any work the click queued on the main looper before the counter is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(context()).getInt("rdt.PREF_OPENED_TIMES", -1));
    }

    /**
     * Sends recipe links to the running activity: a known one is imported, shown and bookmarked,
     * an unknown one ends in a failure toast.
     */
    @Test
    public void appLinkImportsAndShowsTheRecipe() throws Exception {
        ActivityController<MainActivity> controller = start();
        shownRecipe(controller.get());
        // newIntent delivers the link to the existing activity, as a link opened while the app
        // runs would.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://recipes.example/rezepte/bolognese-nudelauflauf")));
        waitUntil(() -> "Importiert!".equals(ShadowToast.getTextOfLatestToast()));
        waitForText(controller.get(), R.id.recipeName, "Bolognese Nudelauflauf");
        assertTrue(RecipeDao.getRecipeById(context(), "51ac4770bec7896050000001").isBookmarked());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://recipes.example/rezepte/gibt-es-nicht")));
        waitUntil(() -> "Import fehlgeschlagen!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Checks the own promotion block: its texts come from the ad config, the banner flag is on,
     * the icon loads, and the install button goes through FwdActivity with the target URL as an
     * extra.
     */
    @Test
    public void crossPromotionFillsFromTheAdConfigAndOpensFwd() throws Exception {
        openedBefore(2);
        MainActivity activity = start().get();
        shownRecipe(activity);
        waitUntil(() -> activity.findViewById(R.id.custom_ad_layout).getVisibility() == View.VISIBLE);
        assertEquals("Rezepte Sammlung", text(activity, R.id.ad_title));
        assertEquals("Unsere Empfehlung", text(activity, R.id.ad_group_title));
        assertEquals("Gratis", text(activity, R.id.ad_price));
        assertEquals("1250 Bewertungen", text(activity, R.id.ad_numratings));
        assertEquals("Jetzt laden", text(activity, R.id.ad_install_btn));
        assertTrue(AdPrefs.isBannerEnabled(activity));
        // The icon loads separately from the texts, so it gets its own wait.
        waitUntil(() -> ((android.widget.ImageView) activity.findViewById(R.id.ad_icon)).getDrawable() != null);

        activity.findViewById(R.id.ad_install_btn).performClick();
        Intent fwd = shadowOf(activity).getNextStartedActivity();
        assertEquals(FwdActivity.class.getName(), fwd.getComponent().getClassName());
        assertEquals("http://recipesite.example/apps/rezepte-kochen",
                fwd.getStringExtra("playboard.android.activities.FwdActivity.EXTRA_URL"));
    }

    /**
     * Turns the banner and both interstitials on, then checks that the recipe still shows, that
     * the banner view is replaced, and that back asks before closing.
     */
    @Test
    public void interstitialsFallBackBannerRetriesAndBackAsksToClose() throws Exception {
        openedBefore(2);
        AdPrefs.saveConfig(context(), new org.json.JSONObject("{\"banner_enabled\":true,"
                + "\"interstitials_home_enabled\":true,\"interstitials_back_enabled\":true}"));
        MainActivity activity = start().get();
        shownRecipe(activity); // the home interstitial found no fill, so the recipe follows
        View banner = activity.findViewById(R.id.adView);
        assertNotNull(banner);
        // Thirty-one seconds of looper time must pass a banner reload, which installs a new adView
        // object.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertNotSame(banner, activity.findViewById(R.id.adView));

        // With back interstitials on, back still opens an exit dialog that must be confirmed.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * Compares recorded analytics events before and after actions with tracking on and off, and
     * checks that crash logging follows the same switch.
     */
    @Test
    public void analyticsRecordEventsOnlyWhileOptedIn() throws Exception {
        todaysRecipeNotSeeded();
        MainActivity activity = start().get();
        shownRecipe(activity);
        EventClient events = MainActivity.analyticsManager.getEventClient();
        // Only the change in count is checked, since the start may already have recorded events.
        int before = events.recorded.size();
        activity.findViewById(R.id.buttonBookmark).performClick();
        // The newest event must be the bookmark, carrying the variant attribute v0.
        AnalyticsEvent bookmark = events.recorded.get(events.recorded.size() - 1);
        assertEquals(before + 1, events.recorded.size());
        assertEquals("Bookmark", bookmark.eventType);
        assertEquals("v0", bookmark.attributes.get("variant"));
        assertEquals(AnalyticsIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // First-install tracking asks Play services, missing here, for the advertising id first.
        Robolectric.buildIntentService(AnalyticsIntentService.class).create().get().onHandleIntent(null);
        // Running the service body directly records FirstInstall right after the bookmark, at
        // index before + 1.
        assertEquals("FirstInstall", events.recorded.get(before + 1).eventType);

        // Clearing the log first means only this error can match; with tracking on, an error with
        // a throwable must reach the CrashReporting tag.
        ShadowLog.clear();
        Timber.e(new IllegalStateException("boom"), "failed");
        assertTrue(ShadowLog.getLogsForTag("CrashReporting").stream().anyMatch(log -> log.throwable != null));
        // Without a manager (its start failed), tracking sends nothing and throws nothing.
        MainApplication.getInstance().trackShare("http://recipesite.example/rezepte/x", null, activity);

        // From here tracking is off, so bookmarks and errors must record nothing.
        MainApplication.getInstance().setAnalyticsEnabled(false);
        // The choice is stored under the key that the next start reads.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context())
                .getBoolean(context().getString(R.string.analyticsEnabledKey), true));
        // A bookmark now adds nothing: the count stays at before + 2, the earlier bookmark and
        // FirstInstall.
        activity.findViewById(R.id.buttonBookmark).performClick();
        assertEquals(before + 2, events.recorded.size());
        assertNull(MainApplication.getInstance().createAnalyticsManager(activity));
        ShadowLog.clear();
        Timber.e(new IllegalStateException("boom"), "failed");
        // The same error now writes nothing under CrashReporting.
        assertTrue(ShadowLog.getLogsForTag("CrashReporting").isEmpty());
    }

    /**
     * The first start must open IntroTutorial, which closes on its button; a start after five
     * earlier opens must open TutorialSearch and nothing else.
     */
    @Test
    public void introOnFirstOpenAndSearchTutorialFromTheFifth() throws Exception {
        MainActivity first = start().get();
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroTutorial.class.getName(), intro.getComponent().getClassName());
        // The recorded intent is built into a real IntroTutorial so its close button can be
        // clicked.
        IntroTutorial tutorial = Robolectric.buildActivity(IntroTutorial.class, intro).setup().get();
        tutorial.findViewById(R.id.buttonClose).performClick();
        // The click goes through markSeenAndFinish, which stores the tutorial.intro flag before
        // finishing.
        assertTrue(tutorial.isFinishing());

        openedBefore(5);
        MainActivity fifth = start().get();
        Intent next = shadowOf(fifth).getNextStartedActivity();
        assertEquals(TutorialSearch.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(fifth).getNextStartedActivity());
    }

    /**
     * Checks that the five seeded bookmarks survive a full start and shutdown while an old
     * unbookmarked recipe is removed.
     */
    @Test
    public void seedsBookmarksAndDropsOldUnbookmarkedRecipes() throws Exception {
        assertEquals(5, RecipeDao.getBookmarkedRecipes(context(), RecipeDao.SORT_BY_DATE).size());
        RecipeDao.insertRecipe(context(), new Recipe("Alt", "old-id", "01.01.2014"));
        ActivityController<MainActivity> controller = start();
        shownRecipe(controller.get());
        // The whole lifecycle runs to destroy before the database is checked.
        controller.pause().stop().destroy();

        // The old unbookmarked recipe is gone, today's recipe is stored and the bookmark count is
        // unchanged.
        assertNull(RecipeDao.getRecipeById(context(), "old-id"));
        assertNotNull(RecipeDao.getTodaysRecipe(context()));
        assertEquals(5, RecipeDao.getBookmarkedRecipes(context(), RecipeDao.SORT_BY_DATE).size());
    }
}
