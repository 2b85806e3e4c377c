/*
 * Base for the gallery screens, with subclass hooks for the title, layout, ads and navigation. A
 * subclass calls initActivity right after super.onCreate. Steps run in a fixed order: theme, style
 * override, layout, action bar, title and ads. SettingsHelper reads on/off switches from the same
 * default preferences that hold the theme.
 */
package com.mivorio.dev623845.app686144;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the gallery screens. A screen calls initActivity right after super.onCreate: it sets the
 * app theme with the screen's style override, the layout, the title, the up button and the ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** On/off settings in the default shared preferences; a setting never stored is off. */
    public static class SettingsHelper {
        /**
         * A key that was never stored reads as false, the same as a switch turned off.
         */
        public boolean isEnabled(Context context, String key) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        }
    }

    protected abstract String getAnalyticsName();

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClasses();

    protected abstract void initLayout();

    protected abstract boolean shouldShowAds();

    protected boolean hasNavigation() {
        return true;
    }

    protected boolean shouldShowTitle() {
        return true;
    }

    /**
     * A subclass returns its own style to change theme attributes for its screen only; the viewer
     * uses this to get its black background.
     */
    protected int getStyleOverride() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Does nothing unless a subclass overrides it; initActivity calls it only when shouldShowAds
     * is true.
     */
    public void initAds() {
    }

    protected void initActivity() {
        // The theme has to be set before initLayout inflates any views, because views take their
        // attributes when they are inflated.
        setTheme(MenuActionHandler.getAppTheme(this));
        // force=true lets the override replace attributes that the app theme already sets.
        getTheme().applyStyle(getStyleOverride(), true);
        initLayout();
        // The action bar is null when the theme has none, and then only the title and ads steps
        // take effect.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(shouldShowTitle());
            actionBar.setDisplayHomeAsUpEnabled(hasNavigation());
        }
        setTitle(getActivityTitle());
        if (shouldShowAds())
            initAds();
    }
}
