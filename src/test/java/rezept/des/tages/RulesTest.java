/*
 * Checks, one rule at a time, what the jobs depend on: storage and ordering in RecipeDao, parsing
 * and labels in Recipe, URL and time formatting in AppUtils, the open counters behind rate prompts
 * and interstitials, notification time storage and alarms, search filtering and store forwarding.
 * Most tests call these classes directly and read the result back from default shared preferences
 * or the database; a few start MainActivity through TestSupport.start and await results with
 * waitUntil. Each case gives concrete inputs and the exact output expected, so the assertions
 * double as worked examples.
 */
package rezept.des.tages;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rezept.des.tages.ads.AdInfo;
import rezept.des.tages.ads.AdPrefs;
import rezept.des.tages.ads.FwdActivity;
import rezept.des.tages.data.Recipe;
import rezept.des.tages.data.RecipeDao;
import rezept.des.tages.dialog.NotificationDialogFragment;
import rezept.des.tages.dialog.RateDialogFragment;
import rezept.des.tages.dialog.RatingPrompt;
import rezept.des.tages.notifications.Ticker;
import rezept.des.tages.widgets.TimePreference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static rezept.des.tages.TestSupport.context;
import static rezept.des.tages.TestSupport.openedBefore;
import static rezept.des.tages.TestSupport.shownRecipe;
import static rezept.des.tages.TestSupport.start;
import static rezept.des.tages.TestSupport.waitUntil;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() {
        TestSupport.ownAsyncTaskThread();
    }

    /**
     * Shorthand for the default preferences, the same store the code under test reads and writes.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /**
     * The DAO's list prints as bracketed, comma-separated names, so a whole order compares as one
     * string.
     */
    private static String names(int sortOrder) {
        return RecipeDao.getBookmarkedRecipes(context(), sortOrder).toString();
    }

    @Test
    public void recipeDaoBookmarksSortsAndCleansUp() {
        Context c = context();
        Recipe december = new Recipe("Stollen", "stollen-id", "01.12.2013");
        december.setBookmarked(true);
        assertTrue(RecipeDao.insertRecipe(c, december));
        // A second recipe with the same name is rejected even with another ID, so names act as a
        // unique key.
        assertFalse(RecipeDao.insertRecipe(c, new Recipe("Stollen", "other-id", "02.12.2013")));
        // Newest first by the parsed date, where text order would put 01.12. last.
        assertEquals("[Stollen, Zucchini Hackfleisch Schiffchen, Lachsnudeln, Crêpes mit Nutella, Cordon bleu, "
                + "Ceasar Salad]", names(RecipeDao.SORT_BY_DATE));
        // In name order Stollen moves between Lachsnudeln and Zucchini Hackfleisch Schiffchen,
        // while date order put it first.
        assertEquals("[Ceasar Salad, Cordon bleu, Crêpes mit Nutella, Lachsnudeln, Stollen, "
                + "Zucchini Hackfleisch Schiffchen]", names(RecipeDao.SORT_BY_NAME));

        // Bookmarking a recipe that was never stored fails and leaves the object's own flag false.
        Recipe unknown = new Recipe("Fehlt", "missing-id", "01.01.2014");
        assertFalse(RecipeDao.setBookmarked(c, unknown, true));
        assertFalse(unknown.isBookmarked());

        assertNull(RecipeDao.getTodaysRecipe(c));
        // A recipe dated with RecipeApi.todayDate() is the one getTodaysRecipe returns, next to an
        // old unbookmarked one.
        RecipeDao.insertRecipe(c, new Recipe("Heute", "today-id", RecipeApi.todayDate()));
        RecipeDao.insertRecipe(c, new Recipe("Gestern", "old-id", "01.01.2014"));
        assertEquals("today-id", RecipeDao.getTodaysRecipe(c).getRecipeId());
        assertTrue(RecipeDao.setBookmarked(c, december, false));
        // Cleanup removes unbookmarked recipes apart from today's: the old one and the just
        // unbookmarked Stollen go, today's stays, and the seeded bookmarks remain.
        RecipeDao.deleteUnbookmarked(c);
        assertNull(RecipeDao.getRecipeById(c, "old-id"));
        assertNull(RecipeDao.getRecipeById(c, "stollen-id"));
        assertNotNull(RecipeDao.getRecipeById(c, "today-id"));
        assertTrue(RecipeDao.hasBookmarked(c));
        // Unbookmarking each remaining bookmark must turn hasBookmarked false.
        for (Recipe r : RecipeDao.getBookmarkedRecipes(c, RecipeDao.SORT_BY_NAME)) {
            RecipeDao.setBookmarked(c, r, false);
        }
        assertFalse(RecipeDao.hasBookmarked(c));
    }

    @Test
    public void recipeFromJsonAndItsLabels() {
        Context c = context();
        Recipe recipe = Recipe.fromJson(c, "{\"recipe\":{\"name\":\"Suppe\",\"num_persons\":\"4\","
                + "\"ingredients\":[\"Salz\",\"\",\"Mehl\"],\"instructions\":[\"Kochen\",\"Servieren\"]}}");
        // The empty middle ingredient is skipped, leaving two " - " lines.
        assertEquals(" - Salz\n - Mehl", recipe.getIngredientsText());
        // Instructions are numbered from 1 and separated by a blank line.
        assertEquals("1. Kochen\n\n2. Servieren", recipe.getInstructionsHtml().toString());
        // A missing tip reads as an empty string rather than null.
        assertEquals("", recipe.getTip());
        // With num_persons 4 the ingredients label names the count, while the servings label,
        // lacking num_servings, stays plain.
        assertEquals("Zutaten für 4 Personen:", recipe.getIngredientsLabel(c));
        assertEquals("Zutaten:", recipe.getServingsLabel(c));
        // JSON without instructions, and text that is not JSON at all, both give null instead of a
        // Recipe.
        assertNull(Recipe.fromJson(c, "{\"recipe\":{\"name\":\"Suppe\",\"ingredients\":[]}}"));
        assertNull(Recipe.fromJson(c, "<html>"));

        // Count labels: num_persons 1 gives the singular Person, num_servings picks Portion for 1
        // and Portionen for 3, and a non-numeric count falls back to the plain label.
        assertEquals("Zutaten für 1 Person:", Recipe.fromJson(c, "{\"recipe\":{\"num_persons\":\"1\","
                + "\"ingredients\":[],\"instructions\":[]}}").getIngredientsLabel(c));
        assertEquals("Zutaten für 1 Portion:", Recipe.fromJson(c, "{\"recipe\":{\"num_servings\":\"1\","
                + "\"ingredients\":[],\"instructions\":[]}}").getServingsLabel(c));
        assertEquals("Zutaten für 3 Portionen:", Recipe.fromJson(c, "{\"recipe\":{\"num_servings\":\"3\","
                + "\"ingredients\":[],\"instructions\":[]}}").getServingsLabel(c));
        assertEquals("Zutaten:", Recipe.fromJson(c, "{\"recipe\":{\"num_persons\":\"viele\","
                + "\"ingredients\":[],\"instructions\":[]}}").getIngredientsLabel(c));
    }

    @Test
    public void recipeUrlsAndTimeFormats() {
        // The slug lowercases the name, spells ä as ae, drops the parentheses and joins words with
        // hyphens.
        assertEquals("http://recipesite.example/rezepte/kaese-spaetzle-vegan", AppUtils.buildRecipeUrl("Käse-Spätzle (vegan)"));
        assertNull(AppUtils.buildRecipeUrl(""));

        Context c = context();
        // In 12-hour mode the hour is not padded: 0 shows as 12 AM, 9 as 9 AM, 12 as 12 PM and 13
        // as 1 PM.
        Settings.System.putString(c.getContentResolver(), Settings.System.TIME_12_24, "12");
        assertEquals("12:05 AM", AppUtils.formatTime(c, 0, 5));
        assertEquals("9:00 AM", AppUtils.formatTime(c, 9, 0));
        assertEquals("12:30 PM", AppUtils.formatTime(c, 12, 30));
        assertEquals("1:07 PM", AppUtils.formatTime(c, 13, 7));
        Settings.System.putString(c.getContentResolver(), Settings.System.TIME_12_24, "24");
        // In 24-hour mode the hour is padded to two digits, so 7 becomes 07.
        assertEquals("07:05", AppUtils.formatTime(c, 7, 5));
    }

    @Test
    public void rateCountersPromptOnTheFifthOpenOnly() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // Each call counts one open, and the first four must not prompt.
        for (int open = 1; open <= 4; open++) {
            assertFalse(RateDialogFragment.shouldShowRate(activity));
        }
        // The fifth call prompts and the sixth does not.
        assertTrue(RateDialogFragment.shouldShowRate(activity));
        assertFalse(RateDialogFragment.shouldShowRate(activity));
        // After six calls the rate counter holds 5 while getOpenCount reports 6, so the rate
        // counter did not advance on the sixth call and the two are kept apart.
        assertEquals(5, prefs().getInt("rdt.PREF_OPENED_TIMES", 0));
        assertEquals(6, RateDialogFragment.getOpenCount(activity));

        // Resetting the rate counter leaves the general open count at 6.
        prefs().edit().putInt("rdt.PREF_OPENED_TIMES", 0).commit();
        assertEquals(6, RateDialogFragment.getOpenCount(activity));
        RateDialogFragment.suppressRatePrompt(activity);
        assertFalse(RateDialogFragment.shouldShowRate(activity));
    }

    @Test
    public void adConfigAndWhenInterstitialsMayShow() throws Exception {
        Context c = context();
        AdPrefs.saveConfig(c, new JSONObject("{\"interstitials_home_enabled\":true,\"interstitials_min_opened_time\":3,"
                + "\"interstitials_max_every_x_hours\":12,\"interstitials_provider\":\"other\"}"));
        // A provider value outside the two known ones reads back as the default provider.
        assertEquals("admob", AdPrefs.getInterstitialProvider(c));
        // Saving only the other known provider still reads back as the default.
        AdPrefs.saveConfig(c, new JSONObject("{\"interstitials_provider\":\"fb\"}"));
        assertEquals("admob", AdPrefs.getInterstitialProvider(c));
        // After the second save, home interstitials read as disabled while the minimum open count
        // of 3 from the first save is still stored.
        assertFalse(AdPrefs.isHomeInterstitialEnabled(c));
        assertEquals(3, prefs().getInt("interstitials_min_opened_time", 0));

        // With that config stored, the check is false at two and four earlier opens and true at
        // five.
        openedBefore(2);
        assertFalse(AdPrefs.canShowInterstitial(c));
        openedBefore(4);
        assertFalse(AdPrefs.canShowInterstitial(c));
        openedBefore(5);
        assertTrue(AdPrefs.canShowInterstitial(c));
        // Recording a shown interstitial blocks the next one.
        AdPrefs.recordInterstitialShown(c);
        assertFalse(AdPrefs.canShowInterstitial(c));
        // Moving the last show back 13 hours (13 × 3600000 ms), past the 12-hour limit, allows one
        // again.
        prefs().edit().putLong("LastTimeInterstitialShown", System.currentTimeMillis() - 13 * 3600000L).commit();
        assertTrue(AdPrefs.canShowInterstitial(c));

        // A stored "random" provider resolves to one of the two known providers, so both answers
        // are accepted.
        prefs().edit().putString("interstitials_provider", "random").commit();
        assertTrue(Arrays.asList("admob", "fb").contains(AdPrefs.getInterstitialProvider(c)));
    }

    @Test
    public void adInfoParsingAndItsDay() throws Exception {
        // An empty object gives defaults: average rating -1, no ratings, an empty link, and a date
        // that counts as today.
        AdInfo empty = AdInfo.parse(context(), new JSONObject("{}"));
        assertEquals(-1, empty.avgRating, 0);
        assertEquals(0, empty.numRatings);
        assertEquals("", empty.link);
        assertTrue(empty.isToday());
        // A null object yields null rather than an AdInfo.
        assertNull(AdInfo.parse(context(), null));
        // A date equal to RecipeApi.todayDate() counts as today; an old date does not.
        assertTrue(AdInfo.parse(context(), new JSONObject().put("date", RecipeApi.todayDate())).isToday());
        assertFalse(AdInfo.parse(context(), new JSONObject().put("date", "01.01.2000")).isToday());
    }

    @Test
    public void notificationTimeParsingAndFallback() {
        String key = context().getString(R.string.settings_notifications_time_key);
        // With nothing stored, the time defaults to 20:00.
        assertArrayEquals(new int[]{20, 0}, TimePreference.loadTime(context(), key));
        // An unparseable stored value falls back to the same default.
        prefs().edit().putString(key, "kaputt").commit();
        assertArrayEquals(new int[]{20, 0}, TimePreference.loadTime(context(), key));
        TimePreference.saveTime(context(), key, 7, 5);
        // The stored text is hour:minute without padding, so 7 and 5 become "7:5".
        assertEquals("7:5", prefs().getString(key, null));
        assertArrayEquals(new int[]{7, 5}, TimePreference.loadTime(context(), key));
        assertEquals(7, TimePreference.parseHour("07:05"));
        assertEquals(5, TimePreference.parseMinute("07:05"));
        // The bare parser has no fallback: text without a colon throws
        // ArrayIndexOutOfBoundsException.
        try {
            TimePreference.parseMinute("7");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void alarmsAtTheStoredTimeAndBoot() {
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // Rescheduling with notifications on sets seven alarms.
        Ticker.rescheduleAll(context());
        assertEquals(7, shadowOf(alarms).getScheduledAlarms().size());
        // The stored hour afterwards must be 17 or 18, so either value passes.
        int hour = TimePreference.loadTime(context(), context().getString(R.string.settings_notifications_time_key))[0];
        assertTrue(hour == 17 || hour == 18);
        // A saved 6:30 survives the next reschedule.
        TimePreference.saveTime(context(), context().getString(R.string.settings_notifications_time_key), 6, 30);
        Ticker.rescheduleAll(context());
        assertEquals(6, TimePreference.loadTime(context(), context().getString(R.string.settings_notifications_time_key))[0]);

        // With notifications switched off, rescheduling clears every alarm.
        prefs().edit().putBoolean(context().getString(R.string.settings_notifications_key), false).commit();
        Ticker.rescheduleAll(context());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        prefs().edit().putBoolean(context().getString(R.string.settings_notifications_key), true).commit();
        // A boot broadcast reschedules, restoring the seven alarms now that the switch is on
        // again.
        new Ticker().onReceive(context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(7, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void notificationDialogOnlyOnTheFirstOpenFromIt() {
        Intent fromNotification = new Intent(context(), MainActivity.class)
                .putExtra("com.example.notificationtest.activities.EXTRA_OPEN_NOTIFICATION", true);
        MainActivity first = Robolectric.buildActivity(MainActivity.class, fromNotification).setup().get();
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag(NotificationDialogFragment.class.getName()));
        // A second start with the same extra shows no dialog, so it appears on the first such open
        // only.
        MainActivity second = Robolectric.buildActivity(MainActivity.class, fromNotification).setup().get();
        assertNull(second.getSupportFragmentManager().findFragmentByTag(NotificationDialogFragment.class.getName()));
    }

    @Test
    public void shortSearchesListTheFixedEntriesAndEmptyOnesToast() throws Exception {
        MainActivity activity = start().get();
        shownRecipe(activity);
        RecipeAdapter adapter = activity.suggestionAdapter;
        // A two-letter query lists seven entries, with today's recipe first under the ID RDT.
        adapter.getFilter().filter("ab");
        waitUntil(() -> adapter.getCount() == 7);
        assertEquals("Rezept des Tages", adapter.getTitle(0));
        assertEquals("RDT", adapter.titleToId.get("Rezept des Tages"));

        // A query with no match leaves the list empty and shows a toast.
        adapter.getFilter().filter("quark");
        waitUntil(() -> "Keine Rezepte gefunden".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, adapter.getCount());
        // The lists are built on the filter's worker thread and reach the adapter only when published.
        new RecipeFilter(adapter).performFiltering("ab");
        assertEquals(0, adapter.getCount());

        adapter.getFilter().filter("ab");
        waitUntil(() -> adapter.getCount() == 7);
        // Position 0 is the RDT entry, so the listener refreshes the list and calls
        // showRecipe(null) without search tracking; the content fragment then has no arguments.
        new SuggestionClickListener(activity).onItemClick(null, null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getArguments());
    }

    @Test
    public void fwdFollowsStoreLinksOrFallsBackAfterTenSeconds() {
        // A web link plus the package name and medium that the store fallback is built from.
        Intent web = new Intent(context(), FwdActivity.class)
                .putExtra("playboard.android.activities.FwdActivity.EXTRA_URL", "http://recipesite.example/apps/x")
                .putExtra("playboard.android.activities.FwdActivity.EXTRA_PACKAGE_NAME", "rezepte.kochen.free")
                .putExtra("playboard.android.activities.FwdActivity.EXTRA_UTM_MEDIUM", "RezeptDesTages");
        FwdActivity waiting = Robolectric.buildActivity(FwdActivity.class, web).setup().get();
        WebView webView = (WebView) waiting.findViewById(R.id.webView);
        assertEquals("http://recipesite.example/apps/x", shadowOf(webView).getLastLoadedUrl());
        // Ten seconds without a store link finish the activity, open the package's store page with
        // the medium in its referrer, and record the failure in the in_tracking preferences.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(waiting.isFinishing());
        assertEquals("market://details?id=rezepte.kochen.free&referrer=utm_source%3D42matters.com"
                + "%26utm_medium%3DRezeptDesTages", shadowOf(waiting).getNextStartedActivity().getDataString());
        assertTrue(context().getSharedPreferences("in_tracking", Context.MODE_PRIVATE)
                .getBoolean("rezepte.kochen.free_failed_flink", false));

        FwdActivity redirected = Robolectric.buildActivity(FwdActivity.class, web).setup().get();
        WebView view = (WebView) redirected.findViewById(R.id.webView);
        // A redirect to another web page stays inside the WebView.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://redirect.example/next");
        assertEquals("http://redirect.example/next", shadowOf(view).getLastLoadedUrl());
        // A store web link leaves the WebView for the store app, and the activity finishes.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://play.google.com/store/apps/details?id=x");
        Intent store = shadowOf(redirected).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(redirected.isFinishing());

        // A market link is opened directly, with no page loaded.
        Intent market = new Intent(context(), FwdActivity.class)
                .putExtra("playboard.android.activities.FwdActivity.EXTRA_URL", "market://details?id=y");
        FwdActivity direct = Robolectric.buildActivity(FwdActivity.class, market).setup().get();
        assertEquals(Uri.parse("market://details?id=y"), shadowOf(direct).getNextStartedActivity().getData());
    }

    @Test
    public void ratingPromptOnceForEarlierUsersOnly() {
        // The first start counts as a new install, which suppresses the prompt.
        start();
        assertFalse(new RatingPrompt(context()).shouldShow());

        // Cleared preferences with both open counters at 2 make this start look like one by an
        // earlier user.
        prefs().edit().clear().putInt("rdt.PREF_OPENED_TIMES", 2).putInt("app.PREF_OPENED_TIMES", 2).commit();
        MainActivity earlier = start().get();
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gefällt dir die App?", shadowOf(prompt).getTitle().toString());
        // The positive button must open the app's store page and leave the rate counter at 5.
        prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, prefs().getInt("rdt.PREF_OPENED_TIMES", 0));
        assertEquals("market://details?id=rezept.des.tages", shadowOf(earlier).getNextStartedActivity().getDataString());

        ShadowAlertDialog.reset();
        start();
        // Creating the dialog suppressed it, so this start shows none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * With the second provider configured, the recipe still shows and back still brings up the
     * exit dialog.
     */
    @Test
    public void facebookInterstitialsFallBackToTheRecipeAndTheExitDialog() throws Exception {
        openedBefore(2);
        AdPrefs.saveConfig(context(), new JSONObject("{\"interstitials_home_enabled\":true,"
                + "\"interstitials_back_enabled\":true,\"interstitials_provider\":\"fb\"}"));
        MainActivity activity = start().get();
        shownRecipe(activity);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
