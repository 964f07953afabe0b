/*
 * Feeds the navigation drawer list from a replaceable list of DrawerItem entries, drawing header
 * rows and ordinary rows from two layouts. Header rows are disabled and carry a sort button whose
 * icon follows the activity's current sort order. Clicking that button goes through
 * SortButtonClickListener, which flips the order and the icon. Every row shows its item's title
 * and keeps the item as its view tag.
 */
package rezept.des.tages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rezept.des.tages.data.RecipeDao;

class DrawerAdapter extends ArrayAdapter<DrawerItem> {
    private final LayoutInflater inflater;
    public DrawerAdapter(MainActivity activity, Context context) {
        super(context, 0);
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        // Starts empty, so getCount returns 0 until setItems is called.
        items = new ArrayList<DrawerItem>();
    }

    final MainActivity activity;
    private List<DrawerItem> items;

    /**
     * Keeps a reference to the caller's list rather than a copy, then asks the list view to
     * redraw.
     */
    public void setItems(List<DrawerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Type 0 marks headers and 1 ordinary items; both must stay below getViewTypeCount() for row
     * recycling to work.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).isHeader() ? 0 : 1;
    }

    /**
     * ListView uses this to ignore taps on header rows.
     */
    @Override
    public boolean isEnabled(int position) {
        return !items.get(position).isHeader();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItem item = items.get(position);
        // A recycled convertView always comes from a row of the same type, so each case only
        // inflates its own layout when none is given.
        switch (getItemViewType(position)) {
            case 0: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listitem_slidingmenu_group, parent, false);
                }
                convertView.setEnabled(false);
                TextView sortButton = (TextView) convertView.findViewById(R.id.sortBookmarksBtn);
                // A new listener is attached on every bind, replacing the one a recycled row
                // carried.
                sortButton.setOnClickListener(new SortButtonClickListener(this, sortButton));
                // Icon 2 means sort by name and icon 1 means any other order;
                // SortButtonClickListener uses the same mapping.
                if (activity.getSortOrder(activity) == RecipeDao.SORT_BY_NAME) {
                    sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_sort_2, 0);
                } else {
                    sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_sort_1, 0);
                }
            }
            break;
            case 1: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listitem_slidingmenu_item, parent, false);
                }
            }
            break;
        }
            // Both layouts need a TextView with id title. The tag is read by
            // DrawerItemClickListener.
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.title);
            convertView.setTag(item);

            return convertView;
    }
}
