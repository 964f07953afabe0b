/*
 * Backs a searchable list of recipe titles, where each row's item is its title string. titleToId
 * maps a title to its recipe id. After each query RecipeFilter replaces both collections and sets
 * the two flags.
 */
package rezept.des.tages;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipeAdapter extends ArrayAdapter implements Filterable {
    public RecipeAdapter(MainActivity activity, Context context, int resource) {
        super(context, resource);
        this.activity = activity;
    }

    final MainActivity activity;
    public ArrayList<String> titles = new ArrayList<>();
    public HashMap<String, String> titleToId;

    /**
     * Set by RecipeFilter: whether the last pass produced titles, and whether the current query is
     * longer than two characters.
     */
    boolean hasResults;
    boolean searchActive;

    public String getTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    @Override
    public Filter getFilter() {
        return new RecipeFilter(this);
    }
}
