/*
 * Falls back to the system's wallpaper picker through ACTION_SET_WALLPAPER. isAvailable checks
 * whether any activity resolves that action before show starts it. isAvailable reads the package
 * manager through MivorioApplication, so it needs the application's onCreate to have run.
 */
package com.mivorio.dev623845.app686144;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, for devices where no app takes a photo through ATTACH_DATA.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    /** Whether the "set as" chooser is used even where the wallpaper could be set directly: never. */
    public static boolean forceChooser() {
        // Always false, so the chooser is never forced.
        return false;
    }

    public static boolean isAvailable() {
        // resolveActivity returns null when no installed activity handles the action;
        // startActivity in show would throw ActivityNotFoundException in that case.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void show(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
