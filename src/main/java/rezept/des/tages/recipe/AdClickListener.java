/*
 * Handles a tap on the in-recipe promotion by opening its target, then reports the click to
 * analytics.
 */
package rezept.des.tages.recipe;

import android.text.TextUtils;
import android.view.View;

import rezept.des.tages.AppUtils;
import rezept.des.tages.MainActivity;
import rezept.des.tages.MainApplication;
import rezept.des.tages.ads.AdLauncher;

class AdClickListener implements View.OnClickListener {
    final String packageName;
    final String url;
    final AdLoadTask adTask;

    AdClickListener(AdLoadTask adTask, String packageName, String url) {
        this.adTask = adTask;
        this.packageName = packageName;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // An empty package name means the promotion is a plain link, so it opens directly instead
        // of going through AdLauncher.
        if (TextUtils.isEmpty(packageName)) {
            AppUtils.openUrlInActivity(adTask.fragment.getActivity(), url);
        } else {
            AdLauncher.openFwd(adTask.fragment.getActivity(), packageName, url,
                    "RezeptDesTages",
                    "RezeptDesTages",
                    "RezeptDesTages");
        }

        try {
            // The analytics id is the link when there is no package name, otherwise the package
            // name. A failure here is only printed, so the navigation already started stands.
            String uniqueId = TextUtils.isEmpty(packageName) ? url : packageName;
            MainApplication.getInstance().trackClickPromo("CrossInsideRecipe", "playstore_app", uniqueId, ((MainActivity) adTask.fragment.getActivity()).analyticsManager, adTask.fragment.getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
