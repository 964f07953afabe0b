/*
 * Loads a fixed list of eleven recipe JSON addresses in the background and marks each loaded
 * recipe as bookmarked. doInBackground passes the array to loadRecipes, which calls
 * RecipeApi.loadRecipe and then RecipeDao.setBookmarked for each address. The task produces no
 * result.
 */
package rezept.des.tages;

import android.os.AsyncTask;

import rezept.des.tages.data.Recipe;
import rezept.des.tages.data.RecipeDao;

class RecipeLoadTask extends AsyncTask<Void, Void, Void> {

    final MainActivity activity;

    RecipeLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs one address at a time on the task's thread: each recipe is loaded and bookmarked before
     * the next address is fetched.
     */
    private void loadRecipes(String[] urls) {
        for (String url : urls) {
            Recipe recipe = RecipeApi.loadRecipe(activity, url);
            RecipeDao.setBookmarked(activity, recipe, true);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Addresses are loaded in the order listed here.
        String[] autoLoadRecipes = {
                "http://api.recipe-service.example/rezept_des_tages/v1/25.06.2013/recipe.json",
                "http://api.recipe-service.example/rezept_des_tages/v1/27.06.2013/recipe.json",
                "http://api.recipe-service.example/rezept_des_tages/v1/01.07.2013/recipe.json",
                "http://api.recipe-service.example/rezept_des_tages/v1/10.07.2013/recipe.json",
                "http://api.recipe-service.example/rezept_des_tages/v1/24.07.2013/recipe.json",
                "http://api.recipe-service.example/rezept_des_tages/v1/10.10.2013/recipe.json",
                "http://api.recipe-service.example/rezept_des_tages/v1/13.09.2013/recipe.json",
                "http://api.recipe-service.example/rezept_des_tages/v1/31.07.2013/recipe.json",
                "http://api.recipe-service.example/rezept_des_tages/v1/03.10.2013/recipe.json",
                "http://api.recipe-service.example/rezept_des_tages/v1/31.08.2013/recipe.json",
                "http://api.recipe-service.example/rezept_des_tages/v1/22.06.2013/recipe.json",
        };
        loadRecipes(autoLoadRecipes);
        return null;
    }
}
