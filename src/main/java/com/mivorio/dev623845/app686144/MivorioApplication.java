/*
 * Holds the running Application in a static field, so code without a Context of its own can reach
 * the app's resources and services. getInstance returns null until onCreate has run.
 */
package com.mivorio.dev623845.app686144;

import android.app.Application;

/**
 * The application; gives classes without a context of their own (FileAssetProvider, FeatureFlags,
 * WallpaperFallback) the app's context.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored after super.onCreate; the process keeps one Application, so the field is set
        // once.
        instance = this;
    }
}
