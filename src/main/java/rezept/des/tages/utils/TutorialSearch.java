/*
 * A one-time search tutorial screen. showIfNeeded launches it unless the "tutorial.search" flag is
 * set, and closing it with the button or with back stores that flag. Every finish plays the zoom
 * exit animation.
 */
package rezept.des.tages.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import rezept.des.tages.R;

public class TutorialSearch extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_search);
        findViewById(R.id.buttonClose).setOnClickListener(this);
    }

    private void markSeenAndFinish() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("tutorial.search", true).commit();
        finish();
    }

    public static boolean isSeen(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tutorial.search", false);
    }

    /**
     * Returns whether the tutorial was started; alwaysShow ignores the seen flag.
     */
    public static boolean showIfNeeded(Activity activity, boolean alwaysShow) {
        if (alwaysShow || !isSeen(activity)) {
            Intent i = new Intent(activity, TutorialSearch.class);
            activity.startActivity(i);

            return true;
        }

        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.zoom_exit);
    }

    @Override
    public void onBackPressed() {
        // Leaving with back counts as dismissing, so the tutorial is marked seen as well.
        super.onBackPressed();
        markSeenAndFinish();
    }

    @Override
    public void onClick(View v) {
        markSeenAndFinish();
    }
}
