package rezept.des.tages;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Filter;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import rezept.des.tages.data.BackendService;
import rezept.des.tages.data.Recipe;
import rezept.des.tages.data.RecipeList;

/**
 * Writes the new titles and id map straight into the adapter. FilterResults only points at the
 * adapter's list.
 */
class RecipeFilter extends Filter {
    RecipeFilter(RecipeAdapter adapter) {
        this.adapter = adapter;
    }

    final RecipeAdapter adapter;

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        if (constraint != null) {
            // performFiltering runs on the Filter's worker thread, which is why the blocking
            // call.execute() below is done here.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://aaapi.recipe-service.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            BackendService service = retrofit.create(BackendService.class);

            // The query is stored on the activity first. searchActive below reads it from there,
            // so a null constraint keeps the previous query in charge.
            adapter.activity.query = constraint.toString();
            String q = null;
            try {
                // Only the query is URL-encoded as UTF-8. The package name and version code are
                // appended as they are.
                q = adapter.activity.getString(R.string.search_endpoint)
                        + "?q=" + URLEncoder.encode(adapter.activity.query, "utf-8")
                        + "&pn=" + AppUtils.getPackageName(adapter.activity)
                        + "&vcode=" + AppUtils.getVersionCode(adapter.activity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            adapter.titleToId = new HashMap<>();
            Call<RecipeList> call = service.getRecipes(q);
            try {
                Response<RecipeList> execute = call.execute();
                // Titles are replaced only after a response arrives. Equal names both appear in
                // titles but share one map entry.
                adapter.titles = new ArrayList<>();
                for (Recipe r : execute.body().getRecipes()) {
                    adapter.titles.add(r.getName());                    
                    adapter.titleToId.put(r.getName(), r.getRecipeId());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
	    adapter.hasResults = (adapter.titles != null && adapter.titles.size() > 0);
        // A search counts only for queries longer than 2 characters. For example, "ab" shows the
        // default list and "abc" shows search results.
        adapter.searchActive = !TextUtils.isEmpty(adapter.activity.query) && adapter.activity.query.length() > 2;

        // Short or empty queries drop any fetched results and show seven fixed entries, which
        // always count as results.
        if(!adapter.searchActive) {
            // reset
            adapter.titles.clear();
            adapter.titleToId.clear();

            adapter.titles.add("Rezept des Tages");
            adapter.titleToId.put("Rezept des Tages", "RDT");

            adapter.titles.add("Bolognese Nudelauflauf");
            adapter.titleToId.put("Bolognese Nudelauflauf", "51ac4770bec7896050000001");

            adapter.titles.add("Spaghetti mit Thunfisch-Tomatensoße");
            adapter.titleToId.put("Spaghetti mit Thunfisch-Tomatensoße", "5570a05e9c1d536216ae83b3");

            adapter.titles.add("Pizza Prosciutto");
            adapter.titleToId.put("Pizza Prosciutto", "51759130bec7893831000000");

            adapter.titles.add("Kürbissuppe");
            adapter.titleToId.put("Kürbissuppe", "5176ea9cbec7893b31000002");

            adapter.titles.add("Vanille Muffin");
            adapter.titleToId.put("Vanille Muffin", "5384318cbec789e7484e0eeb");

            adapter.titles.add("Zucchini Hackfleisch Schiffchen");
            adapter.titleToId.put("Zucchini Hackfleisch Schiffchen", "51bdf877bec7896c25000000");

            adapter.hasResults = true;
        }
        // values is the adapter's own list, not a copy.
        filterResults.values = adapter.titles;
        filterResults.count = adapter.titles.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (adapter.hasResults) {
            adapter.notifyDataSetChanged();
        } else {
            // No results invalidate the list. The toast appears only when a query over 2
            // characters returned nothing.
            adapter.notifyDataSetInvalidated();
            if (!adapter.hasResults && adapter.searchActive) {
                Log.d("YYY", "Toast");
                Toast toast = Toast.makeText(adapter.activity.getApplicationContext(), R.string.no_recipes_found, Toast.LENGTH_SHORT);
                // Placed top right, with a y offset of 120 pixels.
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 120);
                toast.show();
            }
        }
    }
}
