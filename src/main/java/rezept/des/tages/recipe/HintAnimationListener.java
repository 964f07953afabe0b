/*
 * Hides the fragment's hint view once its animation ends, so the view that playHintAnimation made
 * visible disappears after sliding; only the end callback acts.
 */
package rezept.des.tages.recipe;

import android.view.View;
import android.view.animation.Animation;

class HintAnimationListener implements Animation.AnimationListener {


    final RecipeFragment fragment;

    HintAnimationListener(RecipeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.hintMenu.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
