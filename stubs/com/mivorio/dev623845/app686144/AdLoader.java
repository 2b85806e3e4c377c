/*
 * Both methods have empty bodies and ignore every argument.
 */
package com.mivorio.dev623845.app686144;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service (not rebuilt here): it makes no network call and shows no ad, so
 * the ad layout a screen hands it stays empty.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void load(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }

    public static void refresh() {
    }
}
