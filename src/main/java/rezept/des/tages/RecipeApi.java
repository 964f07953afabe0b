/*
 * Loads recipes from the backend. It builds JSON URLs carrying version, SDK, locale and platform
 * query parameters, fetches them through the shared Volley queue and parses them with
 * Recipe.fromJson. It attaches the image from the bitmap cache or the network, then reconciles the
 * recipe with the local RecipeDao store. fetchPage blocks on a Volley future, whose responses
 * Volley delivers on the main thread, so these loaders belong on a background thread.
 * parseRecipeFromPage builds a recipe from HTML meta tags instead.
 */
package rezept.des.tages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rezept.des.tages.data.Recipe;
import rezept.des.tages.data.RecipeDao;

public class RecipeApi {
    public static Bitmap downloadBitmap(String url) throws IOException {
        // Sets a process-wide system property, so it turns off HTTP keep-alive for every later
        // connection, not only this one.
        System.setProperty("http.keepAlive", "false");

        URL urlObj = new URL(url);
        URLConnection urlConn = urlObj.openConnection();
        urlConn.setUseCaches(true);
        // Connect and read each time out after 10 seconds and then throw, which surfaces as
        // IOException from this method.
        urlConn.setConnectTimeout(10000);
        urlConn.setReadTimeout(10000);
        InputStream in = urlConn.getInputStream();

        BitmapFactory.Options bmpOpts = new BitmapFactory.Options();
        bmpOpts.inSampleSize = 1;
        bmpOpts.inDither = false;
        bmpOpts.inPurgeable = true;
        bmpOpts.inInputShareable = true;
        // A decode scratch buffer of 32 × 512 = 16384 bytes.
        bmpOpts.inTempStorage = new byte[32 * 512];

        // Null when the stream is not a decodable image. The stream is closed even when decoding
        // throws.
        Bitmap b;
        try {
            b = BitmapFactory.decodeStream(in, null, bmpOpts);
        } finally {
            in.close();
        }

        return b;
    }

    /**
     * Uses the default locale and time zone, giving a two-digit day, a two-digit month and a
     * four-digit year separated by dots. The result is used both as a URL path segment and as a
     * recipe date.
     */
    public static String todayDate() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy");
        Date nowDate = new Date();
        return sdfDate.format(nowDate);
    }

    /**
     * Returns a URL, not content: the daily recipe path keyed by todayDate, with appendQueryParams
     * added.
     */
    public static String getDailyRecipeJson(Context context) {
        String backendRoot = baseUrl();
        String url = backendRoot + "/rezept_des_tages/v1/" + todayDate() + "/recipe.json";
        url = appendQueryParams(context, url);
        return url;
    }

    /**
     * Builds the by-id URL and loads it through the same path as the daily recipe.
     */
    public static Recipe getRecipeById(Context context, String dailyRecipeId) {
        return loadRecipe(context, getRecipeJsonById(context, dailyRecipeId));
    }

    private static final String baseUrl() {
        return "http://api.dailyrecipe.example";
    }

    public static Recipe getDailyRecipe(Context context) {
        String url = getDailyRecipeJson(context);
        return loadRecipe(context, url);
    }

    /**
     * Returns null if the fetch fails, the JSON does not parse, no image can be obtained, or
     * inserting a new recipe fails, so every recipe returned carries an image.
     */
    public static Recipe loadRecipe(Context context, String url) {
        String content = fetchPage(context, url);
        if (content == null) {
            return null;
        }

        Recipe recipe = Recipe.fromJson(context, content);
        if (recipe == null) {
            return null;
        }

        Bitmap b = null;
        try {
            MainApplication application = (MainApplication)context.getApplicationContext();

            // Keyed by image URL, so a cached image is reused instead of downloaded again.
            b = application.getBitmapCache().get(recipe.getImageUrl());
            if (b == null) {
                b = downloadBitmap(recipe.getImageUrl());
                if (b != null) {
                    application.getBitmapCache().put(recipe.getImageUrl(), b);
                }
            }

            recipe.image = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception above, network errors included, leaves b null and the whole load fails.
        if (b == null) {
            return null;
        }

        // For a stored recipe, the stored bookmark state wins over the fetched one. The stored
        // date is updated only when the fetched date is non-empty and different.
        Recipe storedRecipe = RecipeDao.getRecipeById(context, recipe.getRecipeId());
        if (storedRecipe != null) {
            recipe.setBookmarked(storedRecipe.isBookmarked());

            if (!TextUtils.isEmpty(recipe.getDate())) {
                if (!storedRecipe.getDate().equals(recipe.getDate())) {
                    RecipeDao.setRecipeDate(context, recipe.getRecipeId(), recipe.getDate());
                }
            }
        } else {
            // A recipe not yet stored is inserted, and a failed insert fails the load.
            if (!RecipeDao.insertRecipe(context, recipe)) {
                return null;
            }
        }

        return recipe;
    }

    /**
     * Reads the meta tags whose property is rdtrecipe:id or rdtrecipe:name; if a tag repeats, the
     * last one wins. Returns an unsaved recipe marked bookmarked and dated today, or null if the
     * page is empty, either value is empty, or anything throws.
     */
    public static Recipe parseRecipeFromPage(Context context, String recipeUrl) {
        try {
            String content = fetchPage(context, recipeUrl);
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            String id = null;
            String name = null;
            try {
                Document doc = Jsoup.parse(content);

                Elements metaElements = doc.select("meta");
                for(Element metaElement : metaElements) {
                    if (TextUtils.equals("rdtrecipe:id", metaElement.attr("property"))) {
                        id = metaElement.attr("content");
                    }

                    if (TextUtils.equals("rdtrecipe:name", metaElement.attr("property"))) {
                        name = metaElement.attr("content");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                Recipe recipe = new Recipe();
                recipe.setName(name);
                recipe.setRecipeId(id);
                recipe.setBookmarked(true);
                recipe.setDate(todayDate());

                return recipe;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * The future is both the success and the error listener, and get() waits without a timeout.
     * Returns null on interruption or on a request error, which Volley wraps in
     * ExecutionException.
     */
    public static String fetchPage(Context context, String url) {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest myReq = new StringRequest(url, future, future);

        // The tag includes the URL. cancelAll compares tags by identity and each call builds a new
        // tag string, so it cancels no other call's request for the same URL.
        String tag = "backend_tag" + url;

        MainApplication application = (MainApplication)MainApplication.getInstance();
        application.getRequestQueue().cancelAll(tag);

        // addToRequestQueue sets this tag on the request.
        application.addToRequestQueue(myReq, tag);

        try {
            String content = future.get();
            return content;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }

        return null;
    }

    private static String getRecipeJsonById(Context context, String dailyRecipeId) {
        String backendRoot = baseUrl();
        String url = backendRoot + "/rezepte_nach_id/" + dailyRecipeId + ".json";
        url = appendQueryParams(context, url);
        return url;
    }

    /**
     * Adds vcode, sdk, lang and platform. For example, a German/Germany locale gives lang=de-DE,
     * and an empty country gives "de-". Each block fails on its own, so missing package info drops
     * only vcode.
     */
    private static String appendQueryParams(Context context, String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder uriBuilder = uri.buildUpon();

        try {
            String versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            uriBuilder.appendQueryParameter("vcode", versionCode);
        } catch (Exception e) {
        }

        try {
            uriBuilder.appendQueryParameter("sdk", "" + Build.VERSION.SDK_INT);

            Locale l = Locale.getDefault();
            uriBuilder.appendQueryParameter("lang", l.getLanguage() + "-" + l.getCountry());
            uriBuilder.appendQueryParameter("platform", "android");
        } catch (Exception e) {
        }

        return uriBuilder.toString();
    }
}
