/*
 * Handles taps on navigation drawer rows by reading the DrawerItem stored as the row view's tag.
 * Header rows are ignored, and the today entry opens today's recipe. Other rows open the entry of
 * activity.recipes at the item's index.
 */
package rezept.des.tages;

import android.view.View;
import android.widget.AdapterView;

import rezept.des.tages.data.Recipe;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    final MainActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DrawerItem clickedItem = (DrawerItem) view.getTag();

        if (clickedItem.header) {
            return;
        }

        if (clickedItem.title.equals(activity.getString(R.string.slidingmenu_today))) {
            // The today entry passes null instead of a recipe id.
            activity.showRecipe(null);
        } else if (clickedItem.index >= 0) {
            Recipe recipe = activity.recipes.get(clickedItem.index);
            activity.showRecipe(recipe.getRecipeId());
        }
    }

}
