/*
 * Screen measures used by ColumnGridLayoutManager to decide whether to refit the grid and against
 * which width. Both methods read the current Resources, so their results follow the configuration
 * the context holds.
 */
package com.mivorio.dev623845.app686144;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen measures that ColumnGridLayoutManager fits its columns to.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Columns are refitted in landscape, where the screen is wider than the layout's reference. */
    public static boolean shouldAdjustColumns(Context context) {
        // Only landscape counts; portrait and square orientations keep the layout's column count.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The width of the screen held upright: its shorter side, in pixels. */
    public static int getReferenceWidth(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080x1920 screen gives 1080 whether it is held upright or turned, since the shorter
        // side does not change with rotation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
