package rezept.des.tages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * One-time intro screen. The "tutorial.intro" flag records that it was closed.
 */
public class IntroTutorial extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_tutorial);
        findViewById(R.id.buttonClose).setOnClickListener(this);
    }

    private void markSeenAndFinish() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("tutorial.intro", true).commit();
        finish();
    }

    /**
     * Returns true if the intro was started, which happens only while it was never closed.
     */
    public static boolean showIfNeeded(Activity activity) {
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tutorial.intro", false)) {
            activity.startActivity(new Intent(activity, IntroTutorial.class));
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        markSeenAndFinish();
    }

    @Override
    public void onClick(View v) {
        markSeenAndFinish();
    }
}
