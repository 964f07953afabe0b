/*
 * Builds an ad record from a JSON object, copying each field with the JSON opt-getters so that
 * absent keys give empty strings, zero or a rating of -1 instead of failing. isToday compares the
 * stored date with RecipeApi's current date and treats a missing date as a match.
 */
package rezept.des.tages.ads;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import rezept.des.tages.RecipeApi;

public class AdInfo {
    public String date;
    public String link;
    public String linkLabel;
    public String packageName;
    public String groupTitle;
    public String title;
    public double avgRating;
    public int numRatings;
    public String price;
    public String iconUrl;
    public String imageUrl;
    public String description;

    /**
     * Returns null for a null object or when anything during the copy throws. optString yields an
     * empty string for absent keys, so a missing link fails the prefix test below.
     */
    public static AdInfo parse(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            AdInfo adInfo = new AdInfo();
            adInfo.date = jsonObject.optString("date");
            adInfo.link = jsonObject.optString("link");
            if (adInfo.link != null && adInfo.link.startsWith("http://ads.appia.com")) {
                try {
                    adInfo.link = adInfo.link;
                } catch (Exception e) {
                }
            }
            adInfo.linkLabel = jsonObject.optString("link_label");
            adInfo.packageName = jsonObject.optString("pn");
            adInfo.groupTitle = jsonObject.optString("group_title");
            adInfo.title = jsonObject.optString("title");
            // -1 is returned for an absent or non-numeric rating, which keeps "no rating" apart
            // from a real rating of 0.
            adInfo.avgRating = jsonObject.optDouble("avg_rating", -1);
            // optInt gives 0 when the count is absent.
            adInfo.numRatings = jsonObject.optInt("num_ratings");
            adInfo.price = jsonObject.optString("price");
            adInfo.iconUrl = jsonObject.optString("icon_url");
            adInfo.imageUrl = jsonObject.optString("image_url");
            adInfo.description = jsonObject.optString("desc");
            return adInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty or null date returns true, so undated ads pass. Otherwise the match is exact string
     * equality, so "date" must use the same format as todayDate().
     */
    public boolean isToday () {
        return TextUtils.isEmpty(date)
                ? true
                : TextUtils.equals(date, RecipeApi.todayDate());
    }
}
