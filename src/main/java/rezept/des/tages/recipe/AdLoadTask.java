/*
 * Fetches the promotion config as JSON on a worker thread, stores it through AdPrefs and parses it
 * into an AdInfo. On the main thread it fills the fragment's ad views, starts AdImageTask and
 * AdIconTask for the pictures and wires an AdClickListener. Those helpers reach the views through
 * this task's fragment field. Any failure in fetching or parsing yields a null AdInfo, and then
 * nothing on screen changes.
 */
package rezept.des.tages.recipe;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

import rezept.des.tages.MainApplication;
import rezept.des.tages.R;
import rezept.des.tages.ads.AdInfo;
import rezept.des.tages.ads.AdPrefs;

class AdLoadTask extends AsyncTask<Void, Void, AdInfo> {

    final RecipeFragment fragment;

    AdLoadTask(RecipeFragment fragment) {
        this.fragment = fragment;
    }

    protected AdInfo fetchAd(Void... params) {
        // The future serves as both success and error listener, so get() below returns the body or
        // throws ExecutionException on error.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest req = new StringRequest("https://api.recipes.example/test/offer/config_android_rdt_v2.json", future, future);
        String req_tag = "backend_tag" + "https://api.recipes.example/test/offer/config_android_rdt_v2.json";
        // The tag is built from the URL; cancelling everything under it first drops an earlier ad
        // request still queued, so only this one stays pending.
        MainApplication.getInstance().getRequestQueue().cancelAll(req_tag);
        MainApplication.getInstance().addToRequestQueue(req, req_tag);

        String str = null;
        try {
            // Blocks this worker thread until Volley delivers; interruption or a failed request
            // leaves str null.
            str = future.get(); // this will block
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        AdInfo ad = null;
        try {
            // A null or malformed body throws here and lands in the empty catch with ad still
            // null. The config is saved only when the JSON parses.
            JSONObject json = new JSONObject(str);
            AdPrefs.saveConfig(fragment.getActivity(), json);
            ad = AdInfo.parse(fragment.getActivity(), json);
        } catch (Exception ex) {
        }

        return ad;
    }

    protected void showAd(AdInfo ad) {
        if (ad == null || !fragment.isAdded()) {
            return;
        }

        // An ad counts as valid only when isToday() holds and it has both a link and an image URL;
        // otherwise the ad layout is hidden.
        boolean ok = ad.isToday() && !TextUtils.isEmpty(ad.link) &&
                !TextUtils.isEmpty(ad.imageUrl);
        // adLayout is null when the layout has no custom ad container; in that case the other ad
        // views were never looked up either.
        if (ok && fragment.adLayout != null) {
            fragment.adLayout.setVisibility(View.VISIBLE);

            // populate the ad
            fragment.adTitle.setText(ad.title);
            if (!TextUtils.isEmpty(ad.groupTitle)) {
                fragment.adGroupTitle.setText(ad.groupTitle);
            }
            if (TextUtils.isEmpty(ad.title)) {
                fragment.adTitle.setVisibility(View.GONE);
            } else {
                fragment.adTitle.setText(ad.title);
                fragment.adTitle.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(ad.price)) {
                fragment.adPrice.setVisibility(View.GONE);
            } else {
                fragment.adPrice.setText(ad.price);
                fragment.adPrice.setVisibility(View.VISIBLE);
            }

            int numRatings = ad.numRatings;
            // Zero or negative counts hide both rating views. Exactly 1 uses the singular string,
            // while e.g. 5 is formatted into app_2ratings.
            if (numRatings <= 0) {
                fragment.adNumRatings.setVisibility(View.GONE);
                fragment.adRating.setVisibility(View.GONE);
            } else {
                fragment.adRating.setRating((float) ad.avgRating);
                if (numRatings < 2) {
                    fragment.adNumRatings.setText(R.string.app_1rating);
                } else {
                    fragment.adNumRatings.setText(
                            fragment.getString(R.string.app_2ratings, numRatings));
                }
                fragment.adNumRatings.setVisibility(View.VISIBLE);
                fragment.adRating.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(ad.description)) {
                fragment.adDesc.setVisibility(View.GONE);
            } else {
                fragment.adDesc.setText(ad.description);
                fragment.adDesc.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(ad.imageUrl)) {
                // The image task writes into fragment.adImage through this task's fragment
                // reference.
                AdImageTask loadImageTask = new AdImageTask(this);
                loadImageTask.execute(ad.imageUrl);
            }

            // Without an icon URL the icon view is hidden; otherwise it keeps its visibility and
            // the icon task fills it later.
            if (TextUtils.isEmpty(ad.iconUrl)) {
                fragment.adIcon.setVisibility(View.GONE);
            } else {
                AdIconTask loadIconTask = new AdIconTask(this);
                loadIconTask.execute(ad.iconUrl);
            }

            final String packageName = ad.packageName;
            final String url = ad.link;
            if (!TextUtils.isEmpty(ad.linkLabel)) {
                fragment.adInstallButton.setText(ad.linkLabel);
            }

            // click handlers
            AdClickListener listener = new AdClickListener(this, packageName, url);
            // One listener instance serves both the install button and the image, so either tap
            // opens the same package or link.
            fragment.adInstallButton.setOnClickListener(listener);
            fragment.adImage.setOnClickListener(listener);

        } else {
            // invalid ad; hide the layout
            if (fragment.adLayout != null) fragment.adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs fetchAd off the main thread; onPostExecute then hands its result to showAd on the main
     * thread.
     */
    @Override
    protected AdInfo doInBackground(Void... params) {
        return fetchAd(params);
    }

    @Override
    protected void onPostExecute(AdInfo ad) {
        showAd(ad);
    }
}
