/*
 * Checks how AdLoadTask fills the recipe fragment's cross-promotion views: the main activity is
 * built under Robolectric, its RecipeFragment is taken from the content frame, and an ad parsed
 * from JSON with a title, link and image but no price goes straight to showAd, after which the
 * title must be visible and the price gone.
 */
package rezept.des.tages.recipe;

import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executors;

import rezept.des.tages.MainActivity;
import rezept.des.tages.R;
import rezept.des.tages.ads.AdInfo;

import static org.junit.Assert.assertEquals;

/**
 * How the cross-promotion block shows an ad's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadTaskTest {

    @Test
    public void aTitleShowsWithoutAPrice() throws Exception {
        // A single-thread executor of this test's own keeps an AsyncTask still blocked from an
        // earlier test from holding up this activity's tasks.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecipeFragment fragment = (RecipeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        new AdLoadTask(fragment).showAd(AdInfo.parse(activity, new JSONObject().put("title", "Rezepte Sammlung")
                .put("link", "http://recipesite.example/apps/rezepte-kochen")
                .put("image_url", "http://api.dailyrecipe.example/images/ad_image.png")));
        assertEquals(View.VISIBLE, fragment.adTitle.getVisibility());
        assertEquals(View.GONE, fragment.adPrice.getVisibility());
    }
}
