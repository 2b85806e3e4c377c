/*
 * Robolectric tests of the launcher dashboard covering its tile list, the options menu, theme
 * persistence across screens, column fitting on rotation, adapter release when the grid is
 * detached, and Glide setup. Each test builds its activities fresh, and idles the main looper so
 * that work posted during setup runs before the checks. Theme checks resolve isLightTheme from an
 * activity's theme, so they show which theme was in force when that activity was created.
 * Preferences and qualifiers set in one test do not carry into the next, since the runner resets
 * the environment between tests.
 */
package com.mivorio.dev623845.app686144;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The dashboard, its menu, the column fit, Glide and the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /** A dashboard screen that the list of screens names, second. */
    public static class NamedDashboard extends MainActivity {
        @Override
        public String[] getActivityClasses() {
            // The second entry is this class itself, so activityIndex, which the test reads from
            // the dashboard, should come out as 1 for it.
            return new String[] {"Gallery108446", "DashboardTest$NamedDashboard"};
        }
    }

    static MainActivity dashboard() {
        MainActivity dashboard = Robolectric.setupActivity(MainActivity.class);
        // setupActivity returns after resume; idling runs the layout and other messages posted in
        // that time.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    static RecyclerView tiles(Activity dashboard) {
        return dashboard.findViewById(R.id.recycler);
    }

    static boolean isLightTheme(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        // A boolean attribute resolves with non-zero data when it is true.
        return value.data != 0;
    }

    @Test
    public void dashboardShowsALabelledTileForEachScreenAndAnEmptyAd() {
        MainActivity dashboard = dashboard();
        RecyclerView tiles = tiles(dashboard);
        // The layout inflates a DetachingRecyclerView, laid out by ColumnGridLayoutManager.
        assertTrue(tiles instanceof DetachingRecyclerView);
        assertTrue(tiles.getLayoutManager() instanceof ColumnGridLayoutManager);
        assertEquals(1, tiles.getChildCount());
        // One class is listed, and its tile shows the manifest label rather than the class name.
        assertEquals("Wallpaper Gallery", ((TextView) tiles.getChildAt(0)).getText().toString());
        // The ad container exists but stays empty.
        assertEquals(0, ((LinearLayout) dashboard.findViewById(R.id.contentAdLayout)).getChildCount());
        // MainActivity is not in its own list, so activityIndex is -1; NamedDashboard finds itself
        // at index 1.
        assertEquals(-1, dashboard.activityIndex);
        assertEquals(1, Robolectric.setupActivity(NamedDashboard.class).activityIndex);
    }

    @Test
    public void menuSharesTheAppAndItsThemeChoiceReachesEveryScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity dashboard = controller.get();
        Menu menu = shadowOf(dashboard).getOptionsMenu();
        // Three options items are expected on the menu, which includes the share item and the
        // dark-theme item clicked below.
        assertEquals(3, menu.size());
        shadowOf(dashboard).clickMenuItem(R.id.share);
        // The started intent is the chooser; the ACTION_SEND it wraps is in EXTRA_INTENT.
        Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(dashboard.getPackageName()));

        assertTrue(isLightTheme(dashboard));
        shadowOf(dashboard).clickMenuItem(R.id.theme_dark);
        // Idling completes the recreate that handleOptionsItem started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.style.AppTheme_Dark, MenuActionHandler.getAppTheme(dashboard));
        // Each new screen reads the stored choice when it is created: the dashboard, the gallery,
        // and a viewer.
        assertFalse(isLightTheme(Robolectric.setupActivity(MainActivity.class)));
        assertFalse(isLightTheme(Robolectric.setupActivity(Gallery108446.class)));
        assertFalse(isLightTheme(GalleryTest.viewer(0).get()));
    }

    @Test
    public void columnsRiseToFitLandscapeAndStayInPortrait() {
        assertEquals(2, ((GridLayoutManager) tiles(dashboard()).getLayoutManager()).getSpanCount());
        // The qualifier applies to activities created afterwards, so the next dashboard starts in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        RecyclerView tiles = tiles(dashboard());
        // The landscape refit raises the column count from 2 to 3.
        assertEquals(3, ((GridLayoutManager) tiles.getLayoutManager()).getSpanCount());
        ViewGroup parent = (ViewGroup) tiles.getParent();
        // Removing the grid from the window and adding it back must keep the fitted count at 3
        // rather than reset it to 2.
        parent.removeView(tiles);
        parent.addView(tiles);
        assertEquals(3, ((GridLayoutManager) tiles.getLayoutManager()).getSpanCount());
    }

    @Test
    public void recyclerViewDropsItsAdapterWhenItLeavesTheWindow() {
        RecyclerView tiles = tiles(dashboard());
        ((ViewGroup) tiles.getParent()).removeView(tiles);
        // Leaving the window drops the adapter, which shows the grid is a DetachingRecyclerView.
        assertNull(tiles.getAdapter());
    }

    @Test
    public void glideAppliesGlideConfigurationWhenItStarts() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is called by reflection; the expected format comes from the app's Glide
        // configuration.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.callInstanceMethod(glide, "getDecodeFormat"));
    }
}
