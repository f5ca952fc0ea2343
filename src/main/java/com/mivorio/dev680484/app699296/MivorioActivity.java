/*
 * Abstract screen base. onCreate applies the theme from getThemeResId before the superclass
 * creates the window. setUpActivity, which subclasses call, runs initLayout, then sets the title,
 * then calls loadAds. Subclasses supply the content names, titles and ad choices. DialogHelper
 * gates interstitials: it refuses the none unit and lets each instance ask AdManager at most once.
 */
package com.mivorio.dev680484.app699296;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base for the app's screens: applies the theme before the window is made and sets a screen up
 * from its layout, title and ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Decides whether an interstitial shows. The ad unit "none" means there is none to show.
     */
    public static class DialogHelper {
        /**
         * Set before asking, so even a refused first ask uses up the helper's one turn.
         */
        private boolean asked = false;

        /**
         * Asks once per helper; later calls answer false.
         */
        public boolean showOnce(Activity activity, String adUnitId) {
            if (asked) {
                return false;
            }
            asked = true;
            return shouldShow(activity, adUnitId);
        }

        public boolean shouldShow(Activity activity, String adUnitId) {
            // The string check comes first, so AdManager is never called for the none unit.
            return !"none".equals(adUnitId) && AdManager.showInterstitial(activity, adUnitId);
        }
    }

    protected abstract boolean shouldShowAd();

    public abstract String[] getContentClassNames();

    protected abstract String getTitleText();

    protected abstract String getActivityTitle();

    protected abstract boolean showInterstitial();

    protected abstract void initLayout();

    /**
     * Empty by default; it is the last step of setUpActivity, so layout and title are already in
     * place when a subclass loads ads.
     */
    public void loadAds() {
    }

    /**
     * Public, as the framework's own hidden getThemeResId() is.
     */
    @Override
    public int getThemeResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, which builds the window with it.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    protected void setUpActivity() {
        // Layout comes first so that views exist when the title is set and ads load.
        initLayout();
        setTitle(getActivityTitle());
        loadAds();
    }
}
