/*
 * Retrofit endpoint that fetches a RecipeList from a full URL the caller supplies.
 */
package rezept.des.tages.data;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Url;

public interface BackendService {

    @GET
    Call<RecipeList> getRecipes(@Url String recipeBackendUrl);

}
