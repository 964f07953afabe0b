/*
 * Holds one recipe, which is filled in one of three ways: by Gson from the backend's field names,
 * by fromJson from a document with a "recipe" object, or by RecipeDao from a database row.
 * Ingredients and instructions are each kept as a single newline-joined string. getIngredientsText
 * and getInstructionsHtml split that string again to build a dash list or numbered HTML. The label
 * methods read the person and serving counts as text and choose a string resource by the parsed
 * number.
 */
package rezept.des.tages.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONObject;

import rezept.des.tages.R;

public class Recipe {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    @SerializedName("promo_text")
    @Expose
    private String promoText;

    @SerializedName("share_url")
    @Expose
    private String shareUrl;

    @SerializedName("image_credits")
    @Expose
    private String imageCredits;

    @SerializedName("ingredients")
    @Expose
    private String ingredients;

    @SerializedName("instructions")
    @Expose
    private String instructions;

    @SerializedName("recipe_id")
    @Expose
    private String recipeId;

    @SerializedName("num_persons")
    @Expose
    private String numPersons;

    @SerializedName("num_servings")
    @Expose
    private String numServings;

    @SerializedName("prep_time")
    @Expose
    private String prepTime;

    /**
     * tip and date carry no Gson annotations. They are set by fromJson, by the three-argument
     * constructor or by setDate.
     */
    private String tip;

    private String date;

    /**
     * The bookmark flag comes from the database column and is not part of the JSON.
     */
    private boolean bookmarked;

    public Bitmap image;

    public Recipe() {
    }

    public Recipe(String name, String recipeId, String date) {
        this.name = name;
        this.recipeId = recipeId;
        this.date = date;
    }

    /**
     * Returns null when the text is not valid JSON, when the recipe object is missing, or when the
     * ingredients or instructions array is missing, because those lookups use the throwing get
     * calls. Every scalar field uses optString, so an absent key becomes an empty string.
     */
    public static Recipe fromJson(Context context, String jsonData) {
        Recipe recipe = new Recipe();
        try {
            JSONObject json = new JSONObject(jsonData);
            JSONObject json_recipe = json.getJSONObject("recipe");

            recipe.name = json_recipe.optString("name");
            recipe.imageUrl = json_recipe.optString("image_url");
            recipe.date = json_recipe.optString("date");
            recipe.promoText = json_recipe.optString("promo_text");
            recipe.shareUrl = json_recipe.optString("share_url");
            recipe.tip = json_recipe.optString("tip");
            recipe.imageCredits = json_recipe.optString("image_credits");
            recipe.recipeId = json_recipe.optString("recipe_id");
            recipe.numPersons = json_recipe.optString("num_persons");
            recipe.numServings = json_recipe.optString("num_servings");
            recipe.prepTime = json_recipe.optString("prep_time");
            json_recipe.optInt("market_version", 0);
            json_recipe.optInt("force_update_below_version", 0);

            StringBuilder ingredients = new StringBuilder();

            JSONArray jsonIngredients = json_recipe.getJSONArray("ingredients");

            for (int i = 0; i < jsonIngredients.length(); i++) {
                String ingredient = jsonIngredients.getString(i);
                // Each ingredient is followed by a newline, so the array Mehl, Eier becomes Mehl,
                // newline, Eier, newline. getIngredientsText later trims and splits on those
                // newlines.
                ingredients.append(ingredient + "\n");
            }

            recipe.ingredients = ingredients.toString();

            StringBuilder instructions = new StringBuilder();

            JSONArray jsonInstructions = json_recipe.getJSONArray("instructions");

            for (int i = 0; i < jsonInstructions.length(); i++) {
                String step = jsonInstructions.getString(i);

                instructions.append(step + "\n");
            }

            recipe.instructions = instructions.toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            recipe = null;
        }
        return recipe;
    }

    public String getName() {
        return name;
    }

    /**
     * Uses the generic label when num_persons is missing, unparseable or 0. A value of 1 selects
     * the singular text, and any other value, such as 4, is formatted into the plural resource. If
     * the resource lookup throws, the fixed German label is returned.
     */
    public String getIngredientsLabel(Context context) {
        int num_persons = 0;
        try {
            num_persons = Integer.parseInt(getNumPersons());

        } catch (Exception ex) {
            // stays 0 if the number is missing or invalid
        }
        try {
            if (num_persons == 0) {
                return context.getString(R.string.recipe_ingredients_label);
            }
            else if (num_persons == 1) {
                return context.getString(R.string.recipe_ingredients_label_1_person);
            }
            return context.getString(R.string.recipe_ingredients_label_x_persons, num_persons);
        } catch (Exception ex) {
            // resource exception
            return "Zutaten:";
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public String getNumPersons() {
        return numPersons;
    }

    /**
     * Makes the same choice as getIngredientsLabel, but uses numServings. The zero case reuses the
     * generic ingredients label.
     */
    public String getServingsLabel(Context context) {
        int num_portions = 0;
        try {
            num_portions = Integer.parseInt(getNumServings());

        } catch (Exception ex) {
            // stays 0 if the number is missing or invalid
        }
        try {
            if (num_portions == 0) {
                return context.getString(R.string.recipe_ingredients_label);
            }
            else if (num_portions == 1) {
                return context.getString(R.string.recipe_ingredients_label_1_serving);
            }
            return context.getString(R.string.recipe_ingredients_label_x_servings, num_portions);

        } catch (Exception ex) {
            // resource exception
            return "Zutaten:";
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumServings() {
        return numServings;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public String getPrepTime() {
        return prepTime;
    }

    public String getDate() {
        return date;
    }

    public String getTip() {
        return this.tip;
    }

    public String getImageCredits() {
        return imageCredits;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    /**
     * Example: Mehl, two newlines, Eier, newline. Trimming drops the trailing newline, and
     * splitting gives Mehl, an empty string and Eier. The empty entry is skipped, so the result is
     * " - Mehl" and " - Eier" on two lines. The counter i only decides whether a separating
     * newline goes before an entry.
     */
    public String getIngredientsText() {
        int i = 0;
        StringBuilder text = new StringBuilder();
        for (String ingredient : ingredients.trim().split("\n")) {
            if (!TextUtils.isEmpty(ingredient) && !ingredient.equals("\n")) {
                if (i != 0) {
                    text.append("\n");
                }
                text.append(" - " + ingredient);
                i++;
            }
        }
        return text.toString();
    }

    /**
     * Only non-empty steps are numbered. Rühren, a blank line, Backen yields a bold 1 before
     * Rühren, two br tags, then a bold 2 before Backen, and Html.fromHtml turns this into styled
     * text.
     */
    public Spanned getInstructionsHtml() {
        int i = 0;
        StringBuilder sb_instructions_html = new StringBuilder();
        for (String instruction : instructions.trim().split("\n")) {
            if (!TextUtils.isEmpty(instruction) && !instruction.equals("\n")) {
                if (i != 0) {
                    sb_instructions_html.append("<br><br>");
                }
                sb_instructions_html.append("<b>" + (i + 1) + "</b>. " + instruction);
                i++;
            }
        }
        return Html.fromHtml(sb_instructions_html.toString());
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPromoText() {
        return promoText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getRecipeId() {
        return recipeId;
    }

    /**
     * Returns the name, so any view that shows objects through toString shows the recipe name.
     */
    @Override
    public String toString() {
        return name;
    }

}
