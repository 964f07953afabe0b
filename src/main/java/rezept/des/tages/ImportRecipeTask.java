/*
 * Background task that imports a recipe from a page address. doInBackground parses it with
 * RecipeApi.parseRecipeFromPage and stores or bookmarks it through RecipeDao. onPostExecute runs
 * on the UI thread and opens the imported recipe or shows a failure toast. recipeName is written
 * in the background and read afterwards; AsyncTask orders those two steps.
 */
package rezept.des.tages;

import android.os.AsyncTask;
import android.widget.Toast;

import rezept.des.tages.data.Recipe;
import rezept.des.tages.data.RecipeDao;

class ImportRecipeTask extends AsyncTask<String, Void, Boolean> {

    private final MainActivity activity;
    /**
     * Holds the parsed recipe's id, not a display name. It stays null when parsing fails.
     */
    private String recipeName;

    ImportRecipeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean result = false;
        try {
            Recipe recipe = RecipeApi.parseRecipeFromPage(activity, params[0]);
            if (recipe == null) {
                result = false;
            } else {
                recipeName = recipe.getRecipeId();
                Recipe existing = RecipeDao.getRecipeById(
                        activity, recipeName);
                // A recipe already stored counts as success when it is bookmarked. Otherwise only
                // its bookmark flag is set, rather than inserting a second copy.
                if (existing != null) {
                    if (existing.isBookmarked()) {
                        result = true;
                    } else {
                        boolean ok = RecipeDao.setBookmarked(activity, existing, true);
                        result = ok;
                    }
                } else {
                    boolean ok = RecipeDao.insertRecipe(activity, recipe);
                    result = ok;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        try {
            // True is reached only after a successful store or bookmark, so recipeName is set at
            // this point.
            if (ok) {
                activity.showRecipe(recipeName);
                Toast.makeText(activity, "Importiert!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Import fehlgeschlagen!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
}
