/*
 * Creates and seeds the SQLite file recipes.db at schema version 1. onCreate makes the recipes
 * table and inserts five starter recipes through the private insertRecipe, all marked as
 * bookmarked. onUpgrade runs onCreate again. The column names here are the ones RecipeDao reads
 * and writes.
 */
package rezept.des.tages.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecipeDbHelper extends SQLiteOpenHelper {

    public RecipeDbHelper(Context context) {
        super(context, "recipes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create table if not exists lets onUpgrade run this again without failing on the existing
        // table.
        db.execSQL("create table if not exists " + "recipes" + "("
                + "_id integer primary key autoincrement, "
                + "date text not null, "
                + "name text not null unique, "
                + "filename text not null, "
                + "ingredients text not null, "
                + "instructions text not null, "
                + "bookmarked integer, "
                + "promo_text text, "
                + "share_url text, "
                + "tip text, "
                + "credits text,"
                + "recipe_id text"
                + ");");

        // Seed rows have only a name, recipe id and date. Promo text, share link, tip and credits
        // are stored as null, which those columns allow.
        try {
            if (db.isOpen()) {
                insertRecipe(db, new Recipe("Zucchini Hackfleisch Schiffchen", "51bdf877bec7896c25000000",
                        "14.11.2013"));
                insertRecipe(db, new Recipe("Lachsnudeln", "51268653b6e446df19000000",
                        "13.11.2013"));
                insertRecipe(db, new Recipe("Crêpes mit Nutella", "51bff736bec789a633000003",
                        "12.11.2013"));
                insertRecipe(db, new Recipe("Cordon bleu", "512111c8b6e4462e58000001",
                        "11.11.2013"));
                insertRecipe(db, new Recipe("Ceasar Salad", "51a9aff0bec789960e000001",
                            "10.11.2013"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean insertRecipe(SQLiteDatabase db, Recipe r) {
        boolean success = true;

        try {


            ContentValues cv = new ContentValues();
            cv.put("date", r.getDate());
            cv.put("name", r.getName());
            cv.put("recipe_id", r.getRecipeId());
            cv.put("filename", " ");
            cv.put("ingredients", " ");
            cv.put("instructions", " ");
            // Every row inserted here is bookmarked, whatever the Recipe's own flag says.
            cv.put("bookmarked", 1);
            cv.put("promo_text", r.getPromoText());
            cv.put("share_url", r.getShareUrl());
            cv.put("tip", r.getTip());
            cv.put("credits", r.getImageCredits());

            // When onUpgrade runs this again, the seed names already exist. The unique name column
            // then makes each insert return -1 instead of adding duplicates.
            long res = db.insert("recipes", null, cv);
            if (res == -1) {
                success = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
        }

        return success;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
