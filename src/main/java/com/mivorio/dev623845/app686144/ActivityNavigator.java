/*
 * Starts the screen that intent names from activity, as the caller's own startActivity would; the
 * dashboard tiles open their screens through this one method.
 */
package com.mivorio.dev623845.app686144;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void navigate(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
