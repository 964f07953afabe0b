package rezept.des.tages;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import backend.BackendServer;
import rezept.des.tages.data.Recipe;
import rezept.des.tages.data.RecipeDao;
import rezept.des.tages.dialog.RatingPrompt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests. Volley delivers on the main looper while the app's tasks block their
 * worker threads, so waiting keeps idling the main looper.
 */
final class TestSupport {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Gives each test a background thread of its own for the app's AsyncTasks, serial as on a
     * device, so that a load still blocked when an earlier test ended can't hold up this one.
     */
    static void ownAsyncTaskThread() {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Sets both open counters, as if the app had been opened that often, and leaves out the one-time rating prompt. */
    static void openedBefore(int times) {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putInt("rdt.PREF_OPENED_TIMES", times).putInt("app.PREF_OPENED_TIMES", times).commit();
        RatingPrompt.suppressRatePrompt(context());
    }

    /**
     * The backend stand-in's recipe of today. On the days when it is one of the seeded bookmarks,
     * its row is dropped, so that the app meets it as a new recipe, not bookmarked.
     */
    static JsonObject todaysRecipeNotSeeded() throws Exception {
        JsonObject today = new BackendServer("stubs/data").recipeOfDate(RecipeApi.todayDate());
        Recipe seeded = RecipeDao.getRecipeById(context(), today.get("recipe_id").getAsString());
        if (seeded != null) {
            RecipeDao.setBookmarked(context(), seeded, false);
            RecipeDao.deleteUnbookmarked(context());
        }
        return today;
    }

    static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the recipe panel shows a recipe, and returns its name. */
    static String shownRecipe(MainActivity activity) throws Exception {
        waitUntil(() -> {
            View content = activity.findViewById(R.id.content);
            return content != null && content.getVisibility() == View.VISIBLE;
        });
        return text(activity, R.id.recipeName);
    }

    static void waitForText(MainActivity activity, int id, String expected) throws Exception {
        waitUntil(() -> {
            View view = activity.findViewById(id);
            return view != null && expected.equals(((TextView) view).getText().toString());
        });
    }

    /** The titles of the drawer's rows, its header left out. */
    static List<String> drawerTitles(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        List<String> titles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(((DrawerItem) list.getAdapter().getView(i, null, list).getTag()).title);
        }
        return titles;
    }
}
