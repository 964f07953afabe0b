package rezept.des.tages;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * Keeps the action bar in step with the navigation drawer.
 */
class DrawerToggle extends ActionBarDrawerToggle {

    private final MainActivity activity;

    DrawerToggle(MainActivity activity, Activity host, DrawerLayout drawerLayout,
                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(host, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    /**
     * Called when a drawer has settled in a completely closed state.
     */
    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // The options menu is rebuilt on every close and open, so menu items can depend on the
        // drawer state.
        activity.supportInvalidateOptionsMenu();
    }

    /**
     * Called when a drawer has settled in a completely open
     * state.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.supportInvalidateOptionsMenu();
    }
}
