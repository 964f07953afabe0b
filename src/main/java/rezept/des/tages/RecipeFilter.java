/*
 * Runs recipe searches for RecipeAdapter. For a non-null query, the worker thread stores the query
 * on the activity and sends it, with the package name and version code, to the search endpoint
 * through a Retrofit service that uses Gson. The recipe names in the response become the new
 * titles and title-to-id map. When the stored query is empty or three characters or shorter, a
 * fixed list of seven suggestions is used instead. publishResults installs both collections on the
 * adapter, then either refreshes the list or invalidates it and, for an active search, shows a
 * no-recipes toast.
 */
package rezept.des.tages;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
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
 * Builds the new titles and id map on the filter's worker thread, and hands them to the adapter in
 * publishResults, on the UI thread that reads them.
 */
class RecipeFilter extends Filter {
    RecipeFilter(RecipeAdapter adapter) {
        this.adapter = adapter;
    }

    final RecipeAdapter adapter;

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // With a null constraint no request is made, so the adapter's current collections are
        // published back unchanged.
        ArrayList<String> titles = adapter.titles;
        HashMap<String, String> titleToId = adapter.titleToId;
        if (constraint != null) {
            // A new Retrofit client is built on every filtering pass.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://aaapi.recipe-service.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            BackendService service = retrofit.create(BackendService.class);

            // Stored before the request, so the searchActive check below sees this query.
            adapter.activity.query = constraint.toString();
            String q = null;
            try {
                // Only the query is URL-encoded as UTF-8; the package name and version code are
                // appended as they are.
                q = adapter.activity.getString(R.string.search_endpoint)
                        + "?q=" + URLEncoder.encode(adapter.activity.query, "utf-8")
                        + "&pn=" + AppUtils.getPackageName(adapter.activity)
                        + "&vcode=" + AppUtils.getVersionCode(adapter.activity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            titleToId = new HashMap<>();
            // Titles are replaced before the call, so a failed search lists nothing. Equal names
            // both appear in titles but share one map entry.
            titles = new ArrayList<>();
            // execute() blocks this worker thread until a response arrives or an IOException is
            // thrown.
            Call<RecipeList> call = service.getRecipes(q);
            try {
                Response<RecipeList> execute = call.execute();
                // An error status has no body.
                if (execute.isSuccess()) {
                    // Each recipe adds its name to titles and maps that name to its id.
                    for (Recipe r : execute.body().getRecipes()) {
                        titles.add(r.getName());
                        titleToId.put(r.getName(), r.getRecipeId());
                    }
                }

            } catch (IOException e) {
                // On an IOException, titles stays the empty list created above.
                e.printStackTrace();
            }

        }
	    // Taken from the search result; the inactive-search branch below sets it to true.
	    adapter.hasResults = (titles != null && titles.size() > 0);
        // Example: "ab" gives false and leads to the suggestion list, while "abc" gives true and
        // keeps the search results.
        adapter.searchActive = !TextUtils.isEmpty(adapter.activity.query) && adapter.activity.query.length() > 2;

        // Any search results are discarded here in favour of seven fixed titles, each mapped to
        // the id beside it.
        if(!adapter.searchActive) {
            // reset
            titles = new ArrayList<>();
            titleToId = new HashMap<>();

            titles.add("Rezept des Tages");
            titleToId.put("Rezept des Tages", "RDT");

            titles.add("Bolognese Nudelauflauf");
            titleToId.put("Bolognese Nudelauflauf", "51ac4770bec7896050000001");

            titles.add("Spaghetti mit Thunfisch-Tomatensoße");
            titleToId.put("Spaghetti mit Thunfisch-Tomatensoße", "5570a05e9c1d536216ae83b3");

            titles.add("Pizza Prosciutto");
            titleToId.put("Pizza Prosciutto", "51759130bec7893831000000");

            titles.add("Kürbissuppe");
            titleToId.put("Kürbissuppe", "5176ea9cbec7893b31000002");

            titles.add("Vanille Muffin");
            titleToId.put("Vanille Muffin", "5384318cbec789e7484e0eeb");

            titles.add("Zucchini Hackfleisch Schiffchen");
            titleToId.put("Zucchini Hackfleisch Schiffchen", "51bdf877bec7896c25000000");

            adapter.hasResults = true;
        }
        // Titles and map travel as one Pair so publishResults swaps both together; count reports
        // only the title count.
        filterResults.values = Pair.create(titles, titleToId);
        filterResults.count = titles.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // values is null when performFiltering threw.
        if (results.values != null) {
            // The unchecked cast matches the Pair built in performFiltering.
            Pair<ArrayList<String>, HashMap<String, String>> lists = (Pair<ArrayList<String>, HashMap<String, String>>) results.values;
            adapter.titles = lists.first;
            adapter.titleToId = lists.second;
        }
        // Results refresh the list. Otherwise the list is invalidated, and an active search also
        // gets a short toast at the top right, offset 120 pixels down.
        if (adapter.hasResults) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
            if (!adapter.hasResults && adapter.searchActive) {
                Log.d("YYY", "Toast");
                Toast toast = Toast.makeText(adapter.activity.getApplicationContext(), R.string.no_recipes_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 120);
                toast.show();
            }
        }
    }
}
