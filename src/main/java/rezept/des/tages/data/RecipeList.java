/*
 * Gson wrapper for the backend's list response, which reads the recipes array into Recipe objects.
 */
package rezept.des.tages.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecipeList {

    @SerializedName("recipes")
    @Expose
    private List<Recipe> recipes = new ArrayList<>();

    public List<Recipe> getRecipes() {
        return recipes;
    }

}
