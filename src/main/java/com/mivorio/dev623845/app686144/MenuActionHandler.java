/*
 * Handles the dashboard's theme menu items and keeps the chosen theme in the default shared
 * preferences. Every screen calls getAppTheme before inflating its views, so a stored choice
 * reaches each screen that is created afterwards. handleOptionsItem stores the choice and
 * recreates the current activity so that it picks up the new theme at once.
 */
package com.mivorio.dev623845.app686144;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MenuItem;

/**
 * The items of the dashboard's options menu: the choice of the app theme, which every screen
 * applies when it is created.
 */
public final class MenuActionHandler {
    private static final String THEME_KEY = "app_theme";

    private MenuActionHandler() {
    }

    public static int getAppTheme(Context context) {
        // The stored value is a style resource id; AppTheme, the light theme, applies until a
        // choice is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_KEY, R.style.AppTheme);
    }

    /** Stores the theme that item chooses and recreates activity in it; false for other items. */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        final int theme;
        switch (item.getItemId()) {
            case R.id.theme_light:
                theme = R.style.AppTheme;
                break;
            case R.id.theme_dark:
                theme = R.style.AppTheme_Dark;
                break;
            default:
                // Returning false lets the caller pass any other item, such as share, to its own
                // handling.
                return false;
        }
        // apply updates the in-memory preferences at once and writes to disk later, so the
        // recreated activity already reads the new theme.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(THEME_KEY, theme).apply();
        // Recreation runs onCreate again, where setTheme reads the value just stored.
        activity.recreate();
        return true;
    }
}
