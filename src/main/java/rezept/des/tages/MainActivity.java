/*
 * Hosts the app's main screen, a recipe fragment in a content frame beside an optional bookmark
 * drawer, and ties it to ad, analytics and rating prompts. onCreate decides in a fixed order
 * whether a rate dialog, rating prompt, search tutorial or interstitial runs at startup. It
 * records the outcome in flags that onStart reads to decide whether a Chartboost interstitial may
 * also appear. The back button goes through an interstitial of the configured provider ("admob" or
 * "fb") before the exit confirmation, using finishOrConfirmExit as the shared continuation. The
 * recipes field and the drawer items share one index space, rebuilt by updateDrawerList whenever
 * bookmarks or sort order change.
 */
package rezept.des.tages;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rezept.des.tages.ads.AdPrefs;
import rezept.des.tages.data.Recipe;
import rezept.des.tages.data.RecipeDao;
import rezept.des.tages.dialog.NotificationDialogFragment;
import rezept.des.tages.dialog.RateDialogFragment;
import rezept.des.tages.dialog.RatingPrompt;
import rezept.des.tages.notifications.NotificationService;
import rezept.des.tages.notifications.Ticker;
import rezept.des.tages.recipe.RecipeFragment;
import rezept.des.tages.utils.TutorialSearch;

public class MainActivity extends AppCompatActivity {

    private com.google.android.gms.ads.AdView adView;
    /**
     * Set in onPrepareOptionsMenu, so it stays null until the menu is first prepared;
     * setSearchVisible checks for that before swapping the icon.
     */
    MenuItem searchMenuItem;
    /**
     * Bookmarked recipes in the current sort order; drawer items store positions into this list,
     * so it must be replaced only together with the drawer items.
     */
    List<Recipe> recipes;
    boolean adLoaded;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerAdapter drawerAdapter;
    private AutoCompleteTextView searchView;
    RecipeAdapter suggestionAdapter;
    String query;
    static final String CLASS_NAME = MainActivity.class.getName();

    InterstitialAd facebookInterstitial;
    com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * True when the rate dialog was shown at startup; onCreate and onStart then skip the other
     * startup prompts and ads.
     */
    private boolean startupRedirect;
    /**
     * True when the rating prompt dialog was shown in onCreate; it blocks the startup
     * interstitial, the search tutorial and the Chartboost interstitial in onStart.
     */
    private boolean dialogShown;
    private boolean pendingLoad = false;
    boolean pendingAction = false;
    /**
     * True when the search tutorial was shown in onCreate; onStart then skips the Chartboost
     * interstitial so the two don't overlap.
     */
    private boolean tutorialSearchShown;
    private ChartboostDelegate chartboostDelegate = new ChartboostListener(this);
    private AdLoadListener adListener = new AdLoadListener(this);
    boolean backAdShown;
    Handler handler = new Handler(new RetryHandlerCallback(this));
    /**
     * Static, so it is shared by every instance of this activity and replaced each time onCreate
     * runs.
     */
    public static MobileAnalyticsManager analyticsManager;

    /**
     * Common continuation after an interstitial closes or can't be shown: exit=true ends the
     * activity, exit=false with showAd=true asks for confirmation, and both false does nothing.
     */
    final void finishOrConfirmExit(boolean exit, boolean showAd) {
        if (exit) {
            finish();
        } else if (showAd) {
            showExitDialog();
        }
    }

    /**
     * Shows the Facebook interstitial, or continues directly if none is loaded.
     */
    private void showFacebookInterstitial(final boolean exit, final boolean showAd) {
        // With no ad object, the flow continues at once so the back press is never lost.
        if (facebookInterstitial == null) {
            finishOrConfirmExit(exit, showAd);
        } else {
            // Show the ad
            facebookInterstitial.setAdListener(new FbInterstitialBackListener(this, exit, showAd));
            if (facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            } else {
                finishOrConfirmExit(exit, showAd);
            }
        }
    }

    final void showAllRecipes() {
        showRecipe(null);
    }

    /**
     * Returns 0 when the key is missing or reading preferences throws, so callers always get a
     * value.
     */
    int getSortOrder(Context context) {
        int sortOrder = 0;
        try {
            sortOrder = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                    "sort_order", 0);
        } catch (Exception ex) {
        }
        return sortOrder;
    }

    /**
     * After storing the new order the drawer is rebuilt, so the bookmark list follows the new
     * order at once; any failure is swallowed and leaves the old order.
     */
    private void saveSortOrder(Context context, int sortOrder) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt("sort_order", sortOrder).commit();
            updateDrawerList();
        } catch (Exception ex) {
        }
    }

    private boolean isSearchVisible() {
        return searchView.getVisibility() == View.VISIBLE;
    }

    private void addDrawerHeader() {
        // The header offers the paid version, app recommendation and backup; onCreate adds it only
        // after more than two opens.
        View view = getLayoutInflater().inflate(R.layout.header_get_paid_version_or_recommend_app,
                null);
        view.findViewById(R.id.get_paid_version).setOnClickListener(
                new PlayStoreClickListener(this));
        view.findViewById(R.id.recommend_app).setOnClickListener(new RecommendClickListener(this));
        view.findViewById(R.id.backup_app).setOnClickListener(new BackupClickListener(this));
        // Added before setAdapter in onCreate, which older ListView versions require for header
        // views.
        drawerList.addHeaderView(view);
    }

    private void showExitDialog() {
        // This only starts loading a fresh back interstitial for the next back press; the dialog
        // below is shown whether or not that load succeeds.
        showBackAd();
        // A dialog shown on a finishing activity can fail, so it is skipped then.
        if (!isFinishing()) {
            try {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.dialog_close_app))
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new FinishOnClickListener(this))
                        .create()
                        .show();
            } catch (Exception ex) {
                ex.printStackTrace();
                // If the dialog can't be shown, the app finishes rather than leaving the back
                // press without effect.
                finish();
            }
        }
    }

    private void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(this, getString(R.string.fbInterstitialPlacementId));
        facebookInterstitial.setAdListener(new FbInterstitialListener(this));
        facebookInterstitial.loadAd();
        // A 3000 ms ExitCountDownTimer runs alongside the load; the listener and the timer are
        // both built with this activity.
        new ExitCountDownTimer(this, 3000, 3000).start();
    }

    private void reloadFacebookInterstitial() {
        // Unlike loadFacebookInterstitial this sets no listener and starts no timer;
        // showFacebookInterstitial attaches one before showing.
        facebookInterstitial = new InterstitialAd(this, getString(R.string.fbInterstitialPlacementId));
        facebookInterstitial.loadAd();
    }

    final void recommendApp() {
        AppUtils.shareApp(MainActivity.this);
        try {
            // Tracking failures are logged and ignored so sharing still counts as done.
            MainApplication.getInstance().trackActionBarClick("TellAFriend", analyticsManager, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setSearchVisible(boolean visible) {
        if (visible) {
            // Clearing the text first means each opening starts with an empty query and no stale
            // suggestions.
            searchView.setText("");
            searchView.setVisibility(View.VISIBLE);
            if (searchMenuItem != null)
                searchMenuItem.setIcon(R.drawable.ic_action_cancel);
            searchView.requestFocus();
            // The keyboard is requested explicitly because focusing the field alone may not raise
            // it.
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
        } else {
            searchView.setVisibility(View.GONE);
            if (searchMenuItem != null)
                searchMenuItem.setIcon(R.drawable.ic_action_search);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Each link in the chain may be null when nothing has focus, in which case there is no
            // keyboard to hide.
            if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * A null id passes no arguments, which is how showAllRecipes gets the default recipe view.
     */
    void showRecipe(String recipeId) {
        if (!isFinishing()) {
            // A new fragment replaces whatever the content frame held, so earlier recipe state
            // there is not kept.
            Fragment fragment = new RecipeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

            if (recipeId != null) {
                Bundle args = new Bundle();
                args.putString("ContentFragment.ARG_RECIPE_ID", recipeId);
                fragment.setArguments(args);
            }
            // Closing the drawer lets a recipe picked from the drawer become visible at once.
            if (hasDrawer())
                drawerLayout.closeDrawer(drawerList);
        }
    }

    /**
     * Layouts without a drawer_layout view leave drawerLayout null; every drawer access goes
     * through this check.
     */
    private boolean hasDrawer() {
        return drawerLayout != null;
    }

    /**
     * Builds a fresh banner each call: an existing one is destroyed and removed first, so at most
     * one view with the adView id sits in the layout.
     */
    void showBannerAd() {
        String adUnitId = AdUnitIds.getAdUnitId(this);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relative_layout);
        if (rl.findViewById(R.id.adView) != null) {
            if (adView != null) {
                adView.destroy();
                rl.removeView(adView);
            }
        }
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setId(R.id.adView);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdListener(adListener);
        rl.addView(adView);
        // Valid only after addView, when the RelativeLayout has given the banner its layout
        // params.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView
                .getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The first child of the layout is taken as the content view and placed above the banner
        // so the ad never covers it.
        final View listFragmentView = rl.getChildAt(0);
        final RelativeLayout.LayoutParams listFragmentLayoutParams = (RelativeLayout.LayoutParams) listFragmentView
                .getLayoutParams();
        listFragmentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = AppUtils.buildAdRequest();
        adView.loadAd(adRequest);
    }


    void loadInterstitialAd() {
        // Any provider value other than "admob" or "fb" loads nothing.
        if ("admob".equals(AdPrefs.getInterstitialProvider(MainActivity.this))) {
            loadAdmobInterstitial();
        } else if ("fb".equals(AdPrefs.getInterstitialProvider(MainActivity.this))) {
            loadFacebookInterstitial();
        }
    }

    /**
     * Shows the loaded interstitial of the configured provider.
     */
    void showInterstitialAd(final boolean exit, final boolean showAd) {
        // With an unknown provider neither branch runs, so finishOrConfirmExit is never reached
        // and the back press shows nothing.
        if ("admob".equals(AdPrefs.getInterstitialProvider(MainActivity.this))) {
            showAdmobInterstitial(exit, showAd);
        } else if ("fb".equals(AdPrefs.getInterstitialProvider(MainActivity.this))) {
            showFacebookInterstitial(exit, showAd);
        }
    }

    void showAdmobInterstitial(final boolean exit, final boolean showAd) {
        if (admobInterstitial == null) {
            finishOrConfirmExit(exit, showAd);
        } else {
            // Show the ad
            admobInterstitial.setAdListener(new InterstitialCloseAdListener(this, exit, showAd));

            if (admobInterstitial.isLoaded()) {
                // The show is recorded before it happens, so it counts even if tracking below
                // fails.
                AdPrefs.recordInterstitialShown(MainActivity.this);
                admobInterstitial.show();
                try {
                    MainApplication.getInstance().trackShowInterstitial(analyticsManager, "ListBack", this);
                } catch (Exception ex) {
                }
            } else {
                finishOrConfirmExit(exit, showAd);
            }
        }
    }

    /**
     * Loads the back interstitial of the configured provider.
     */
    void showBackAd() {
        // Despite the name nothing is shown here: it replaces the interstitial object with a
        // freshly loading back-button ad for the configured provider.
        if ("admob".equals(AdPrefs.getInterstitialProvider(MainActivity.this))) {
            loadAdmobBackInterstitial();
        } else if ("fb".equals(AdPrefs.getInterstitialProvider(MainActivity.this))) {
            reloadFacebookInterstitial();
        }
    }

    void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.admobInterstitialAdUnit));
        admobInterstitial.setAdListener(new AdCloseListener(this));
        // A 4000 ms AdTimeoutTimer starts before the request, so it runs even if the load returns
        // quickly.
        new AdTimeoutTimer(this, 4000, 4000).start();

        // Requesting to load an admob interstitial
        loadAdRequest();

    }

    /**
     * Uses whichever admobInterstitial was last created, so it must follow the assignment in
     * either load method.
     */
    void loadAdRequest() {
        com.google.android.gms.ads.AdRequest adRequest = AppUtils.buildAdRequest();
        admobInterstitial.loadAd(adRequest);
    }

    void loadAdmobBackInterstitial() {
        // No listener is set here; showAdmobInterstitial attaches one before showing.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.admobInterstitialAdUnitBack));
        loadAdRequest();
    }

    public void updateDrawerList() {
        List<DrawerItem> items = new ArrayList<>();
        // The "today" entry uses index -1, which matches no position in recipes.
        items.add(0, new DrawerItem(this, getString(R.string.slidingmenu_today), -1));
        // The boolean form builds the bookmarks heading, distinct from the index-based recipe
        // entries.
        items.add(new DrawerItem(this, getString(R.string.slidingmenu_bookmarked), true));
        recipes = RecipeDao.getBookmarkedRecipes(MainActivity.this, getSortOrder(this));
        // index counts every recipe, bookmarked or not, so each drawer entry keeps its position in
        // recipes: for [A bookmarked, B not, C bookmarked] the entries get 0 and 2.
        int index = 0;
        for (Recipe item : recipes) {
            if (item.isBookmarked()) {
                items.add(new DrawerItem(MainActivity.this, item.getName(), index));
            }
            index++;
        }
        drawerAdapter.setItems(items);
    }

    @Override
    public void onBackPressed() {
        // Chartboost gets the event first so an open Chartboost ad is closed before anything else.
        if (Chartboost.onBackPressed()) {
            // Do nothing, since the Chartboost SDK has handled the back event.
            return;
        } else if (AdPrefs.isBackInterstitialEnabled(this) && !backAdShown) {

            Log.d("RRR", "" + backAdShown);
            // exit=false and showAd=true mean the confirmation dialog follows when the ad closes
            // or isn't loaded.
            showInterstitialAd(false, true);

        } else {
            showExitDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer toggle must be told about rotation so its icon stays in sync.
        if (hasDrawer())
            drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Facebook integration of analytics
        if (MainApplication.getInstance().isAnalyticsEnabled()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
            Fabric.with(this, new Crashlytics());
        }
        setContentView(R.layout.activity_main);
        // Chartboost must be started and given onCreate before onStart, onResume, onPause, onStop
        // and onDestroy forward their lifecycle events.
        if (AdPrefs.isChartboostEnabled(MainActivity.this)) {
            Chartboost.startWithAppId(MainActivity.this, getString(R.string.chartboostAppId), getString(R.string.chartboostAppSignature));
            Chartboost.onCreate(MainActivity.this);
            Log.d("OOO", "123");
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (hasDrawer())
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        // Reading the open count is allowed to fail; the drawer then just has no header.
        try {
            if (RateDialogFragment.getOpenCount(MainActivity.this) > 2)
                addDrawerHeader();
        } catch (Exception ex) {
        }
        drawerAdapter = new DrawerAdapter(this, this);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(MainActivity.this));
        // The home button is enabled even without a drawer, where toggleDrawer does nothing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_action_bar, null);
        getSupportActionBar().setCustomView(v);
        // The search field lives in the custom action bar view, not in the activity layout, so it
        // is looked up in v.
        searchView = (AutoCompleteTextView) v.findViewById(R.id.shipper);
        suggestionAdapter = new RecipeAdapter(this, this, android.R.layout.simple_dropdown_item_1line);
        searchView.setAdapter(suggestionAdapter);
        searchView.setOnItemClickListener(new SuggestionClickListener(MainActivity.this));

        if (hasDrawer()) {
            drawerToggle = new DrawerToggle(this, this, drawerLayout, 0, 0);
            drawerLayout.setDrawerListener(drawerToggle);
        }
        // Forces the overflow menu to show even on devices with a hardware menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            // The lookup is wrapped because the field may not exist; any failure keeps the default
            // menu behaviour.
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }

        // All scheduled notifications are set again on every start of the activity.
        Ticker.rescheduleAll(this);
        startupRedirect = RateDialogFragment.shouldShowRate(MainActivity.this);
        if (startupRedirect)
            AppUtils.showFragmentDialog(this, new RateDialogFragment());
        else {
            // On the very first open the rating prompt is suppressed before RatingPrompt decides
            // whether to show.
            if (RateDialogFragment.getOpenCount(this) == 1) {
                RatingPrompt.suppressRatePrompt(this);
            }
            RatingPrompt p = new RatingPrompt(this);
            if (p.shouldShow()) {
                dialogShown = true;
                p.createDialog().show();
            } else {
                dialogShown = false;
            }
        }
        IntroTutorial.showIfNeeded(this);
        if (pendingLoad)
            new RecipeLoadTask(this).execute();
        // The launch intent is passed through onNewIntent so notification extras and link data are
        // handled the same way as for later intents.
        onNewIntent(getIntent());
        if (AdPrefs.isBannerEnabled(MainActivity.this)) {
            showBannerAd();
        }
        // Only one startup interruption is allowed: the interstitial or back ad loads only when no
        // rate dialog or rating prompt is up.
        if (!startupRedirect && !dialogShown) {
            // The home interstitial is skipped when Chartboost is enabled; in this branch
            // showAllRecipes is not called here.
            if (AdPrefs.isHomeInterstitialEnabled(this) && !AdPrefs.isChartboostEnabled(this)) {
                loadInterstitialAd();
            } else if (AdPrefs.isBackInterstitialEnabled(this)) {
                showBackAd();
                // A null savedInstanceState means a fresh start; after recreation the restored
                // fragment is kept instead of being replaced.
                if (savedInstanceState == null)
                    showAllRecipes();
            } else if (savedInstanceState == null)
                showAllRecipes();
        } else if (savedInstanceState == null)
            showAllRecipes();
        // Created after the code above, so calls earlier in onCreate see the previous static
        // value, which is null on the very first creation.
        analyticsManager = MainApplication.getInstance().createAnalyticsManager(this);
        // The search tutorial waits until more than four opens and no startup dialog;
        // tutorialSearchShown then blocks Chartboost in onStart.
        if (!startupRedirect &&
                !dialogShown &&
                RateDialogFragment.getOpenCount(MainActivity.this) > 4) {
            tutorialSearchShown = !TutorialSearch.isSeen(MainActivity.this);
            if (tutorialSearchShown)
                TutorialSearch.showIfNeeded(MainActivity.this, false);
        }
        try {
            // Failures here are logged and leave the drawer closed.
            if (AppUtils.shouldShowInterstitial(MainActivity.this) && hasDrawer())
                drawerLayout.openDrawer(drawerList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Unbookmarked recipes are removed from storage when the activity ends, so only bookmarks
        // persist.
        RecipeDao.deleteUnbookmarked(MainActivity.this);
        super.onDestroy();
        // Chartboost is told after super.onDestroy, keeping its calls last in the teardown.
        Chartboost.onDestroy(MainActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // The notification dialog appears only on the first launch from a notification;
            // markOpenedFromNotification stops it from appearing again.
            if (intent.getBooleanExtra("com.example.notificationtest.activities.EXTRA_OPEN_NOTIFICATION", false)) {
                if (NotificationService.isFirstOpen(MainActivity.this)) {
                    AppUtils.showFragmentDialog(this, new NotificationDialogFragment());
                    NotificationService.markOpenedFromNotification(MainActivity.this);
                }
                // A banner that exists is asked for a new ad when the activity comes from a
                // notification.
                if (adView != null) {
                    com.google.android.gms.ads.AdRequest adRequest = AppUtils.buildAdRequest();
                    adView.loadAd(adRequest);
                }
            }
            try {
                // When the intent has no data this throws and is swallowed, so plain launches skip
                // the import.
                String appLinkAction = intent.getData().getPath();
                if (!TextUtils.isEmpty(appLinkAction)) {
                    // Only a non-empty path starts an import: it is appended to a fixed base
                    // address and ImportRecipeTask loads the recipe from there.
                    String url = "https://recipes.example" + appLinkAction;
                    new ImportRecipeTask(MainActivity.this).execute(url);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_search:
                // The same menu item opens and closes the search field.
                setSearchVisible(!isSearchVisible());
                break;
            case R.id.menu_recommend_app:
                recommendApp();
                break;
            case R.id.menu_feedback:
                AppUtils.sendFeedback(this);
                // Each analytics call is wrapped separately so a tracking failure never blocks the
                // menu action.
                try {
                    MainApplication.getInstance().trackActionBarClick("Feedback", analyticsManager, this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case android.R.id.home:
                toggleDrawer();
                try {
                    MainApplication.getInstance().trackActionBarClick("Home", analyticsManager, this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.menu_bookmarked:
                toggleDrawer();
                try {
                    MainApplication.getInstance().trackActionBarClick("Bookmarks", analyticsManager, this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.menu_credits:
                AppUtils.openTerms(this);
                try {
                    MainApplication.getInstance().trackActionBarClick("Credits", analyticsManager, this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.menu_settings:
                AppUtils.openSettings(this);
                try {
                    MainApplication.getInstance().trackActionBarClick("Settings", analyticsManager, this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.menu_get_paid_version:
                // If opening the store fails, the promo click is still tracked below.
                try {
                    Toast.makeText(MainActivity.this, getString(R.string.message_open_play),
                            Toast.LENGTH_LONG).show();

                    AppUtils.openPlayStoreWithReferrer("rezepte.kochen.free", MainActivity.this,
                                "rezept.des.tages");
                } catch (Exception ex) {
                }
                try {
                    MainApplication.getInstance().trackClickPromo("Home", "playstore_app", "rezepte.kochen", analyticsManager, this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.menu_backup:
                try {
                    Toast.makeText(MainActivity.this, getString(R.string.backupapp_toast),
                            Toast.LENGTH_LONG).show();
                    AppUtils.backupRecipes(MainActivity.this);
                    MainApplication.getInstance().trackActionBarClick("Backup", analyticsManager, this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
        // The super result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause mirrors onResume step for step: Facebook, the analytics session, the banner and
        // Chartboost.
        MainApplication.getInstance().deactivateFacebook(this);
        MainApplication.getInstance().pauseAnalyticsSession(analyticsManager);
        if (adView != null) {
            adView.pause();
        }
        Chartboost.onPause(MainActivity.this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after onCreate restores the toggle icon to the drawer's real open state.
        if (hasDrawer())
            drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called before each menu display, so the bookmark icon reflects whether any recipe is
        // bookmarked.
        searchMenuItem = menu.findItem(R.id.menu_search);
        if (hasDrawer()) {
            menu.findItem(R.id.menu_bookmarked).setVisible(true);
            if (RecipeDao.hasBookmarked(this))
                menu.findItem(R.id.menu_bookmarked).setIcon(R.drawable.ic_action_star_10);
            else
                menu.findItem(R.id.menu_bookmarked).setIcon(R.drawable.ic_action_star_10_grey);
        } else {
            // Without a drawer there is nowhere to show bookmarks, so the item is hidden.
            menu.findItem(R.id.menu_bookmarked).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.getInstance().initFacebook(this);
        MainApplication.getInstance().resumeAnalyticsSession(analyticsManager);
        if (adView != null) {
            adView.resume();
        }
        Chartboost.onResume(MainActivity.this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Exceptions from the two-argument save are logged and ignored so the activity keeps
        // running.
        try {
            super.onSaveInstanceState(outState, outPersistentState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("EEE2", "EEE2" + startupRedirect + dialogShown + tutorialSearchShown);
        // Runs after onCreate has set the three flags; the Chartboost interstitial appears only
        // after more than one open and when no other prompt or tutorial is showing.
        if (RateDialogFragment.getOpenCount(this) > 1 && !startupRedirect &&
                !dialogShown && !tutorialSearchShown) {
            Log.d("EEE", "EEE");
            Chartboost.onStart(this);
            Chartboost.setDelegate(chartboostDelegate);
            // The interstitial is cached and then shown right away under the same location name.
            Chartboost.cacheInterstitial("CROSS_PROMO_HOME");
            Chartboost.showInterstitial("CROSS_PROMO_HOME");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    /**
     * Does nothing when the layout has no drawer.
     */
    private void toggleDrawer() {
        if (hasDrawer())
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else {
                drawerLayout.openDrawer(drawerList);
            }

    }

    /**
     * Any stored value other than SORT_BY_NAME, including the default 0 unless 0 is that constant,
     * switches to SORT_BY_NAME; SORT_BY_NAME switches to SORT_BY_DATE.
     */
    int toggleSortOrder(Context context) {
        int newSortOrder = getSortOrder(context) == RecipeDao.SORT_BY_NAME ? RecipeDao.SORT_BY_DATE
                : RecipeDao.SORT_BY_NAME;
        saveSortOrder(context, newSortOrder);
        return newSortOrder;
    }

    /**
     * scrollToSelectedItem is passed on but not used by refreshMenuAndList.
     */
    public void refresh(boolean scrollToSelectedItem) {
        refreshMenuAndList(scrollToSelectedItem);
    }

    void refreshMenuAndList(boolean scrollToSelectedItem) {
        // The menu is invalidated so onPrepareOptionsMenu runs again and updates the bookmark icon
        // along with the drawer list.
        supportInvalidateOptionsMenu();
        updateDrawerList();

    }

}
