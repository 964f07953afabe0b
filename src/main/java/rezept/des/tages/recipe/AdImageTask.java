/*
 * Works like the icon loader but for the promotion's main picture. It looks the URL up in the
 * application's bitmap cache and downloads on a miss. On the main thread it sets the result on the
 * fragment's adImage while the fragment is still added.
 */
package rezept.des.tages.recipe;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import rezept.des.tages.MainApplication;
import rezept.des.tages.RecipeApi;

class AdImageTask extends AsyncTask<String, Void, Bitmap> {

    final AdLoadTask adTask;

    AdImageTask(AdLoadTask task) {
        this.adTask = task;
    }

    protected Bitmap loadBitmap(String... params) {
        try {
            String url = params[0];
            // A detached fragment has no activity to reach the application cache through, so the
            // task stops early with null.
            if (!adTask.fragment.isAdded()) return null;
            MainApplication app = (MainApplication) adTask.fragment.getActivity()
                    .getApplicationContext();
            Bitmap bitmap = app.getBitmapCache().get(url);
            if (bitmap == null) {
                bitmap = RecipeApi.downloadBitmap(url);
                // A null download is not cached, so a later call retries the same URL.
                if (bitmap != null) app.getBitmapCache().put(url, bitmap);
            }
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected void showBitmap(Bitmap bitmap) {
        // Covers both a fragment that left while downloading and a failed load, so neither touches
        // the view.
        if (!adTask.fragment.isAdded() || bitmap == null) return;
        try {
            adTask.fragment.adImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }
}
