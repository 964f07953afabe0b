/*
 * Reads and writes the recipes table created by RecipeDbHelper, and also clears the app's files
 * directory. Each public static method builds its own RecipeDao, opens the database readable or
 * writable, runs one query or change, closes the helper and returns. Errors are printed and become
 * an empty list, null or false instead of being thrown. fromCursor turns rows into Recipe objects,
 * filling only date, name, bookmark flag and recipe id, in the order fixed by COLUMNS. Today's
 * recipe is found by matching the stored date text against RecipeApi.todayDate().
 */
package rezept.des.tages.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rezept.des.tages.RecipeApi;

public class RecipeDao {

    /**
     * Sort codes for getBookmarkedRecipes. Any other value leaves the row order to SQLite.
     */
    public static int SORT_BY_DATE = 0;

    public static int SORT_BY_NAME = 1;

    /**
     * The column order here must match the indexes 0 to 3 that fromCursor reads.
     */
    private static String[] COLUMNS = { "date", "name", "bookmarked", "recipe_id" };

    private RecipeDbHelper helper;

    /**
     * Set only by openWritable or openReadable. The static methods use it right after opening.
     */
    private SQLiteDatabase database;

    public RecipeDao(Context context) {
        helper = new RecipeDbHelper(context);
    }

    public void openWritable() {
        database = helper.getWritableDatabase();
    }

    public void openReadable() {
        database = helper.getReadableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Returns all bookmarked recipes, sorted by date (newest first) or by name.
     */
    public static List<Recipe> getBookmarkedRecipes(Context context, int sortOrder) {
        List<Recipe> recipes = new ArrayList<Recipe>();
        try {
            RecipeDao dao = new RecipeDao(context);
            dao.openReadable();
            // Date sorting is done in Java afterwards because dates are stored as dd.MM.yyyy text.
            // SQL would compare that text by day first and put 01.12.2013 before 14.11.2013.
            String sortOrderSql = null;
            if (sortOrder == SORT_BY_NAME) {
                sortOrderSql = "name ASC";
            }
            Cursor c = dao.database.query("recipes", COLUMNS, "bookmarked=?", new String[] { "1" },
                    null, null, sortOrderSql);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                recipes.add(dao.fromCursor(c));
                c.moveToNext();
            }

            if (sortOrder == SORT_BY_DATE) {
                Collections.sort(recipes, new DateComparator());
            }

            c.close();

            dao.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return recipes;
    }

    /**
     * Returns the recipe dated today, or null if there is none.
     */
    public static Recipe getTodaysRecipe(Context context) {
        Recipe result = null;
        try {
            RecipeDao dao = new RecipeDao(context);
            dao.openReadable();
            String today = RecipeApi.todayDate();
            Cursor c = dao.database.query("recipes", COLUMNS, "date=?", new String[] { today }, null, null,
                    null, null);
            // If several rows share today's date, only the first one is used.
            if (c.moveToFirst()) {
                result = dao.fromCursor(c);
            }
            c.close();
            dao.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }

        return result;
    }

    public static Recipe getRecipeById(Context context, String recipeId) {
        Recipe result = null;
        try {
            RecipeDao dao = new RecipeDao(context);
            dao.openReadable();
            Cursor c = dao.database.query("recipes", COLUMNS, "recipe_id=?", new String[] { recipeId }, null,
                    null, null);
            // The loop breaks after one row, so it works like an if: it yields the first match, or
            // null when the cursor is empty.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = (dao.fromCursor(c));
                break;
            }

            c.close();
            dao.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Fields not listed in COLUMNS, such as ingredients or promo text, stay null on the returned
     * recipe.
     */
    private Recipe fromCursor(Cursor c) {
        Recipe recipe = new Recipe();
        recipe.setDate(c.getString(0));
        recipe.setName(c.getString(1));
        recipe.setBookmarked(c.getInt(2) == 1);
        recipe.setRecipeId(c.getString(3));
        return recipe;
    }

    public static boolean setRecipeDate(Context context, String recipeId, String date) {
        boolean success = true;

        try {
            RecipeDao dao = new RecipeDao(context);
            dao.openWritable();

            ContentValues cv = new ContentValues();
            cv.put("date", date);
            // Counts as success only when exactly one row changed, so an unknown id updates 0 rows
            // and returns false. The string concatenation turns a null id into the text null.
            long res = dao.database.update("recipes", cv, "recipe_id=?", new String[] { recipeId + "" });
            dao.close();
            success = (res == 1);

        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Insert new recipe.
     */
    public static boolean insertRecipe(Context context, Recipe recipe) {
        boolean success = true;

        try {
            RecipeDao dao = new RecipeDao(context);
            dao.openWritable();

            ContentValues cv = new ContentValues();
            cv.put("date", recipe.getDate());
            cv.put("name", recipe.getName());
            cv.put("recipe_id", recipe.getRecipeId());
            // filename, ingredients and instructions are NOT NULL columns, so a single space is
            // stored in each as a placeholder.
            cv.put("filename", " ");
            cv.put("ingredients", " ");
            cv.put("instructions", " ");
            cv.put("bookmarked", (recipe.isBookmarked()) ? 1 : 0);
            cv.put("promo_text", recipe.getPromoText());
            cv.put("share_url", recipe.getShareUrl());
            cv.put("tip", recipe.getTip());
            cv.put("credits", recipe.getImageCredits());

            // insert returns -1 on failure, for example when the name already exists, because the
            // name column is unique.
            long res = dao.database.insert("recipes", null, cv);
            dao.close();

            if (res == -1) {
                success = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
        }

        return success;
    }

    public static boolean setBookmarked(Context context, Recipe recipe, boolean bookmarked) {
        try {
            RecipeDao dao = new RecipeDao(context);
            dao.openWritable();

            ContentValues cv = new ContentValues();
            cv.put("bookmarked", bookmarked ? 1 : 0);

            long res = dao.database.update("recipes", cv, "recipe_id=?", new String[] { recipe.getRecipeId() + ""
            });
            dao.close();

            // The in-memory flag changes only after the update touched exactly one row, so the
            // object matches what was saved.
            if (res == 1) {
                recipe.setBookmarked(bookmarked);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes children first, because File.delete fails on a directory that is not empty.
     * listFiles returns null for a plain file or an unreadable directory, and then the method
     * returns true without deleting f. When f does not exist, f.delete() returns false.
     */
    private static boolean deleteRecursively(File f) {
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return f.delete();
    }

    public static void deleteUnbookmarked(Context context) {
        try {
            RecipeDao dao = new RecipeDao(context);
            dao.openWritable();

            List<Long> ids_to_delete = new ArrayList<Long>();
            List<String> files_to_delete = new ArrayList<String>();
            // Removes unbookmarked rows except the one dated today, so the current recipe of the
            // day survives the cleanup.
            Cursor c = dao.database.query("recipes", new String[] { "_id", "filename" }, "bookmarked=? AND date!=?",
                    new String[] { "0", RecipeApi.todayDate() }, null, null, "date DESC");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ids_to_delete.add(c.getLong(0));
                files_to_delete.add(c.getString(1));
                c.moveToNext();
            }
            // Ids and filenames are collected and the cursor closed before any row is deleted. The
            // files are removed only after the database is closed.
            c.close();
            for (Long id : ids_to_delete) {
                dao.database.delete("recipes", "_id=?", new String[] { id + "" });
            }
            dao.close();

            for (String filenames : files_to_delete) {
                new File(filenames).delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void clearAll(Context context) {
        context.deleteDatabase("recipes.db");

        String packageName = context.getPackageName();
        // Path of the app's internal files directory, built from the package name. Everything
        // inside is removed first, then the directory itself.
        String destPath = "/data/data/" + packageName + "/files/";

        deleteRecursively(new File(destPath));
    }

    /**
     * Returns true if at least one recipe is bookmarked.
     */
    public static boolean hasBookmarked(Context context) {
        boolean res = false;
        try {
            RecipeDao dao = new RecipeDao(context);
            dao.openReadable();
            Cursor c = dao.database.query("recipes", new String[] { "_id" }, "bookmarked=?",
                    new String[] { "1" }, null, null, null);
            // moveToFirst is true exactly when the query returned at least one bookmarked row.
            res = c.moveToFirst();
            c.close();
            dao.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            res = false;
        }
        return res;
    }

}
