/*
 * Flips the drawer's sort order through the activity and updates the sort button's icon to match:
 * icon 2 for sort by name, icon 1 for any other order, the same mapping DrawerAdapter uses.
 */
package rezept.des.tages;

import android.view.View;
import android.widget.TextView;

import rezept.des.tages.data.RecipeDao;

class SortButtonClickListener implements View.OnClickListener {
    SortButtonClickListener(DrawerAdapter adapter, TextView sortButton) {
        this.adapter = adapter;
        this.sortButton = sortButton;
    }

    final TextView sortButton;
    final DrawerAdapter adapter;

    @Override
    public void onClick(View v) {
        // The icon is chosen from the value toggleSortOrder returns.
        if (adapter.activity.toggleSortOrder(adapter.activity) == RecipeDao.SORT_BY_NAME) {
            sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_sort_2, 0);
        } else {
            sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_sort_1, 0);
        }
    }
}
