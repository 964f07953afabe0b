/*
 * Opens the recipe behind a tapped search suggestion: the row position picks a title from the
 * activity's suggestion adapter, and its title-to-id map gives the recipe id.
 */
package rezept.des.tages;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

class SuggestionClickListener implements AdapterView.OnItemClickListener {

    private final MainActivity activity;

    SuggestionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            String title = activity.suggestionAdapter.titles.get(position);
            String recipeId = activity.suggestionAdapter.titleToId
                    .get(title);
            // A title missing from the map gives a null id, so the tap does nothing.
            if (!TextUtils.isEmpty(recipeId)) {
                activity.refreshMenuAndList(false);
                // The id "RDT" goes to showRecipe as null, and this branch tracks no search.
                if ("RDT".equals(recipeId)) {
                    activity.showRecipe(null);
                } else {
                    activity.showRecipe(recipeId);
                    MainApplication app = MainApplication.getInstance();
                    app.trackSearch(activity.query, MainActivity.analyticsManager, activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
