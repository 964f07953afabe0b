/*
 * Loads a recipe on a worker thread, by id when one is given and otherwise today's, and records
 * the opening in analytics. It hands the result to RecipeFragment.showRecipe on the main thread.
 * It also clears the fragment's recipeLoadTask field, which gates the next load.
 */
package rezept.des.tages.recipe;

import android.os.AsyncTask;

import rezept.des.tages.AppUtils;
import rezept.des.tages.MainActivity;
import rezept.des.tages.MainApplication;
import rezept.des.tages.RecipeApi;
import rezept.des.tages.data.Recipe;

class RecipeLoadTask extends AsyncTask<String, Void, Recipe> {

    final RecipeFragment fragment;

    RecipeLoadTask(RecipeFragment fragment) {
        this.fragment = fragment;
    }

    protected Recipe loadRecipe(String... params) {
        Recipe recipe;
        // A missing or null first parameter selects today's recipe.
        if (params.length > 0 && params[0] != null) {
            // load a specific recipe
            String recipeId = params[0];
            recipe = RecipeApi.getRecipeById(fragment.getActivity(), recipeId);
            // A null recipe makes getName() throw inside this try; the exception is only printed
            // and null is still returned, so the fragment shows retry.
            try {
                MainApplication.getInstance().trackOpenCategory(recipe.getName(), recipe.getRecipeId(), false, ((MainActivity) fragment.getActivity()).analyticsManager, fragment.getActivity().getApplicationContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // load today's recipe
            recipe = RecipeApi.getDailyRecipe(fragment.getActivity());
            if (recipe != null) {
                // Only the daily path stores the recipe's date as last seen, and only when a
                // recipe came back.
                AppUtils.saveLastSeenDate(fragment.getActivity(), recipe.getDate());
                try {
                    MainApplication.getInstance().trackOpenCategory(recipe.getName(), recipe.getRecipeId(), true, ((MainActivity) fragment.getActivity()).analyticsManager, fragment.getActivity().getApplicationContext());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return recipe;
    }

    protected void onRecipeLoaded(Recipe recipe) {
        // A detached fragment gets neither the result nor the reset of its recipeLoadTask field.
        if (fragment.isAdded()) {
            fragment.showRecipe(recipe);
            fragment.recipeLoadTask = null;
        }
    }

    @Override
    protected Recipe doInBackground(String... params) {
        return loadRecipe(params);
    }

    @Override
    protected void onCancelled() {
        // Clearing the field on cancel lets loadRecipe start a new task later.
        fragment.recipeLoadTask = null;
    }

    @Override
    protected void onPostExecute(Recipe recipe) {
        onRecipeLoaded(recipe);
    }
}
