/*
 * Answers two questions for the actions on a photo: whether the device lets the user set a
 * wallpaper, and which chooser shares the app. The wallpaper check goes through
 * MivorioApplication.getInstance, so it must not run before the application's onCreate has stored
 * that instance. The share intent is built fresh on each call and wraps a plain-text ACTION_SEND
 * in a system chooser.
 */
package com.mivorio.dev623845.app686144;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What this device and build allow: the wallpaper actions, and sharing the app.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** True where the device has no wallpaper, or its user may not set one (asked from API 24). */
    public static boolean isWallpaperDisabled() {
        // isWallpaperSupported and isSetWallpaperAllowed exist only from API 24, so an older
        // device always counts as allowed.
        if (Build.VERSION.SDK_INT < 24)
            return false;
        final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }

    /** A chooser that shares a line about the app with its store address. */
    public static Intent createShareIntent(Context context) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The package name fills the format argument of share_app_text; the dashboard test checks
        // that the shared text contains it.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, context.getPackageName()));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
