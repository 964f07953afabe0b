/*
 * Shows one recipe, either today's or one picked by an id in the arguments, and switches between
 * loading, retry and content panels. onCreateView looks up the views, and onActivityCreated shows
 * loading and starts a RecipeLoadTask. That task's result returns through showRecipe on the main
 * thread, which fills the views, syncs bookmark state with MainActivity and may start an
 * AdLoadTask writing into the package-visible ad fields. Bookmarking saves through RecipeDao,
 * shows a toast and plays a hint animation that HintAnimationListener hides again.
 */
package rezept.des.tages.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import rezept.des.tages.AppUtils;
import rezept.des.tages.MainActivity;
import rezept.des.tages.MainApplication;
import rezept.des.tages.R;
import rezept.des.tages.dialog.RateDialogFragment;
import rezept.des.tages.ads.StarBar;
import rezept.des.tages.data.Recipe;
import rezept.des.tages.data.RecipeDao;

public class RecipeFragment extends Fragment implements View.OnClickListener {

    /**
     * Non-null while a load is pending. RecipeLoadTask clears it after delivering to an added
     * fragment or on cancel, which lets loadRecipe start the next load.
     */
    RecipeLoadTask recipeLoadTask;

    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private ImageButton retryButton;

    private ImageView recipeImage;
    private TextView recipeName;
    private TextView recipeCredits;
    private TextView promoText;
    private TextView ingredientsLabel;
    private TextView ingredients;

    private TextView instructionsLabel;
    private TextView instructions;
    private TextView tip;
    private TextView tipLabel;

    private Button bookmarkButton;
    private Recipe recipe;
    private String recipeId;

    /**
     * Package-visible so AdLoadTask and the image loaders can fill them; they are looked up only
     * when the layout has the ad container.
     */
    ImageView adIcon;
    TextView adDesc;
    TextView adInstallButton;

    /**
     * Ignored while a load is pending, so a retry or onResume during a load starts no second task.
     * A null id loads today's recipe.
     */
    private void loadRecipe(String recipeId) {
        if (recipeLoadTask == null) {
            recipeLoadTask = new RecipeLoadTask(this);
            recipeLoadTask.execute(recipeId);
        }
    }

    /**
     * Made visible and slid upward by playHintAnimation, then hidden by HintAnimationListener at
     * the end.
     */
    View hintMenu;

    void showRecipe(Recipe recipe) {
        // A null result means loading failed, so the retry panel replaces the loading panel.
        if (recipe == null) {
            showRetry();
            return;
        }
        this.recipe = recipe;
        recipeImage.setImageBitmap(recipe.image);
        recipeName.setText(recipe.getName());
        boolean hasCredits = !TextUtils.isEmpty(this.recipe.getImageCredits());
        recipeCredits.setVisibility(hasCredits ? View.VISIBLE : View.GONE);
        recipeCredits.setText(this.recipe.getImageCredits());

        promoText.setText(recipe.getPromoText());

        // Without a servings count the generic ingredients label is used, otherwise the servings
        // label.
        if (TextUtils.isEmpty(this.recipe.getNumServings())) {
            ingredientsLabel.setText(this.recipe.getIngredientsLabel(getActivity()));
        } else {
            ingredientsLabel.setText(this.recipe.getServingsLabel(getActivity()));
        }
        ingredients.setText(recipe.getIngredientsText());

        String prepTimeText = "";
        String prepTime = recipe.getPrepTime();
        // E.g. a prep time "30 Min" becomes " (30 Min)" inside the instructions label; an empty
        // prep time adds nothing.
        if (!TextUtils.isEmpty(prepTime)) {
            prepTimeText = " (" + prepTime + ")";
        }
        instructionsLabel.setText(getString(R.string.recipe_instructions_label, prepTimeText));
        instructions.setText(recipe.getInstructionsHtml());
        if (!TextUtils.isEmpty(recipe.getTip())) {
            tip.setText(recipe.getTip());
            tip.setVisibility(View.VISIBLE);
            tipLabel.setVisibility(View.VISIBLE);
        } else {
            tip.setVisibility(View.GONE);
            tipLabel.setVisibility(View.GONE);
        }
        // Title and bookmark sync need a live activity; any error here is swallowed so the recipe
        // content still appears.
        try {
            if (getActivity() != null) {
                getActivity().setTitle(recipe.getName());
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refresh(recipe.isBookmarked());
                    updateBookmarkButton();
                }
            }
        } catch (Exception ex) {

        }

        // Each recipe starts with the ad area hidden; AdLoadTask shows it only when a valid ad
        // arrives.
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
        // Ads are requested only once RateDialogFragment's open count is 2 or more.
        if (RateDialogFragment.getOpenCount(getActivity()) > 1) {
            loadAd();
        }
        showContent();
    }

    /**
     * The three panels are switched together so exactly one of loading, retry and content is
     * visible.
     */
    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void showRetry() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike loadRecipe there is no pending check, so each call starts a fresh ad request.
     */
    private void loadAd() {
        AdLoadTask loadAdTask = new AdLoadTask(this);
        loadAdTask.execute();
    }

    LinearLayout adLayout;
    TextView adTitle;
    TextView adGroupTitle;
    TextView adPrice;
    StarBar adRating;
    TextView adNumRatings;
    ImageView adImage;

    /**
     * Does nothing before a recipe is loaded; text and star drawable follow recipe.isBookmarked().
     */
    private void updateBookmarkButton() {
        if (recipe != null) {
            if (recipe.isBookmarked()) {
                bookmarkButton.setText(getText(R.string.rezept_bookmarked));
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_star_10, 0, 0, 0);
            } else {
                bookmarkButton.setText(getText(R.string.rezept_bookmark));
                bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_star_0, 0, 0, 0);
            }
        }
    }

    /**
     * A no-op until a recipe has been shown.
     */
    public void toggleBookmark() {
        if (recipe != null) {
            setBookmarked(!recipe.isBookmarked());
        }
    }

    public void setBookmarked(boolean status) {
        if (recipe != null) {
            // The new state is saved before MainActivity is told, so its refresh matches what was
            // stored.
            RecipeDao.setBookmarked(getActivity(), recipe, status);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refresh(status);
            }
            // Only adding a bookmark plays the hint animation and reports to analytics.
            if (status) {
                playHintAnimation();

                try {
                    String uniqueId = "";
                    if (recipe != null) uniqueId += recipe.getRecipeId();
                    if (status) {
                        MainApplication.getInstance().trackBookmark(this.recipe.getName(), uniqueId, ((MainActivity) getActivity()).analyticsManager, getContext());
                    } else {
                        MainApplication.getInstance().trackRemoveBookmark(this.recipe.getName(), uniqueId, ((MainActivity) getActivity()).analyticsManager, getContext());

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Without an attached activity getActivity() is null and building the toast fails;
            // this is caught so the button still updates.
            try {
                Toast.makeText(getActivity(), status ?
                        getActivity().getString(R.string.message_bookmarked) :
                        getActivity().getString(R.string.message_unbookmarked), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            updateBookmarkButton();
        }
    }

    /**
     * One listener is shared by every hint animation this fragment plays.
     */
    Animation.AnimationListener animationListener = new HintAnimationListener(this);

    public void playHintAnimation() {
        // Clearing first stops a running slide, so a quick second bookmark restarts it. The view
        // then moves 300 pixels upward over 2300 ms with acceleration, and the listener hides it
        // at the end.
        hintMenu.clearAnimation();
        hintMenu.setVisibility(View.VISIBLE);
        TranslateAnimation transferAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -300.0f);
        transferAnim.setAnimationListener(animationListener);
        transferAnim.setDuration(2300);
        transferAnim.setInterpolator(new AccelerateInterpolator(1.0f));
        hintMenu.startAnimation(transferAnim);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showLoading();

        // Reset so only the current arguments decide the id; without arguments it stays null and
        // today's recipe loads.
        recipeId = null;

        if (getArguments() != null) {
            recipeId = getArguments().getString("ContentFragment.ARG_RECIPE_ID");
        }
        loadRecipe(recipeId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonRetry:
                // Retry returns to the loading panel and starts a new load of the same id.
                showLoading();
                loadRecipe(recipeId);
                break;
            case R.id.buttonShare:

                // E.g. a recipe "Gulasch" is shared with subject "Gulasch - Rezept" and text
                // "Gulasch Rezept: " followed by its share URL.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, recipe.getName() + " - Rezept");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, recipe.getName() + " Rezept: " + recipe.getShareUrl());
                startActivity(sharingIntent);
                try {
                    String uniqueId = "";
                    if (recipe != null) uniqueId += recipe.getRecipeId();
                    MainApplication.getInstance().trackShare(recipe.getShareUrl(), ((MainActivity) getActivity()).analyticsManager, getContext());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case R.id.buttonBookmark:
                toggleBookmark();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With attachToRoot true, inflate returns the new LinearLayout, so the fragment's root
        // view is this wrapper rather than the passed container.
        LinearLayout tempContainer = new LinearLayout(getActivity());
        View rootView = inflater.inflate(R.layout.recipe, tempContainer, true);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        retryLayout = (LinearLayout) rootView.findViewById(R.id.retry_layout);
        // Looked up inside the retry panel, where the retry button lives.
        retryButton = (ImageButton) retryLayout.findViewById(R.id.buttonRetry);

        retryButton.setOnClickListener(this);
        rootView.findViewById(R.id.buttonShare).setOnClickListener(this);

        hintMenu = rootView.findViewById(R.id.hintMenu);

        recipeImage = (ImageView) rootView.findViewById(R.id.recipeImage);
        recipeName = (TextView) rootView.findViewById(R.id.recipeName);
        recipeCredits = (TextView) rootView.findViewById(R.id.recipeCredits);
        promoText = (TextView) rootView.findViewById(R.id.recipePromotText);
        ingredientsLabel = (TextView) rootView.findViewById(R.id.ingredientsLabel);
        ingredients = (TextView) rootView.findViewById(R.id.ingredients);
        instructionsLabel = (TextView) rootView.findViewById(R.id.instructionsLabel);
        instructions = (TextView) rootView.findViewById(R.id.instructions);
        bookmarkButton = (Button) rootView.findViewById(R.id.buttonBookmark);
        tip = (TextView) rootView.findViewById(R.id.tip);
        tipLabel = (TextView) rootView.findViewById(R.id.tip_label);
        adLayout = (LinearLayout) rootView.findViewById(R.id.custom_ad_layout);
        // The ad container is optional in the layout; without it every ad field stays null and
        // AdLoadTask checks adLayout before using them.
        if (adLayout != null) {
            adTitle = (TextView) rootView.findViewById(R.id.ad_title);
            adGroupTitle = (TextView) rootView.findViewById(R.id.ad_group_title);
            adPrice = (TextView) rootView.findViewById(R.id.ad_price);
            adRating = (StarBar) rootView.findViewById(R.id.ad_avgrating);
            adNumRatings = (TextView) rootView.findViewById(R.id.ad_numratings);
            adImage = (ImageView) rootView.findViewById(R.id.ad_image);
            adIcon = (ImageView) rootView.findViewById(R.id.ad_icon);
            adDesc = (TextView) rootView.findViewById(R.id.ad_desc);
            adInstallButton = (TextView) rootView.findViewById(R.id.ad_install_btn);
        }
        bookmarkButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        try {
            // When the stored last-seen date is not today, today's recipe is loaded, unless a load
            // is already pending. Errors in the check are ignored.
            if (!AppUtils.wasRecipeSeenToday(getActivity())) {
                // we're on a new date, so we need to load today's recipe
                loadRecipe(null);
            }
        } catch (Exception ex) {
        }
        super.onResume();
    }
}
