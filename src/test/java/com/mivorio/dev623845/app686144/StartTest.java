/*
 * Robolectric test that starts the app the way a launcher would, opens the first dashboard tile,
 * and waits for the gallery's thumbnails. Its helpers are also used by the other tests. start
 * builds whatever activity an intent names; await idles the main looper between short sleeps until
 * a condition holds; awaitImages applies that to every cell of a grid.
 */
package com.mivorio.dev623845.app686144;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its launcher does, opens the gallery tile and waits for its thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity to resumed, and idling then runs what it posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Idles the main looper, while background work runs, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds with a 10 ms pause give about 2 seconds before the AssertionError.
        for (int round = 0; round < 200; round++) {
            // Idling first delivers any finished AsyncTask results before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            // The pause gives the background threads time to finish their decoding.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until every cell of grid shows its image in the view of that id. */
    static void awaitImages(RecyclerView grid, int id) throws InterruptedException {
        await(() -> {
            // Starts as false for a grid with no cells yet, so a grid that is not laid out yet
            // never passes.
            boolean done = grid.getChildCount() > 0;
            for (int i = 0; i < grid.getChildCount(); i++)
                done &= ((ImageView) grid.getChildAt(i).findViewById(id)).getDrawable() != null;
            return done;
        });
    }

    @Test
    public void launcherOpensGalleryWithThumbnails() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity dashboard = start(launch);
        RecyclerView tiles = dashboard.findViewById(R.id.recycler);
        // The first tile should open the gallery through ActivityNavigator.
        tiles.getChildAt(0).performClick();

        // Robolectric records the started intent instead of starting it, so start builds that
        // activity by hand.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        Activity gallery = start(next);
        assertEquals(Gallery108446.class, gallery.getClass());
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        awaitImages(grid, R.id.thumbnail);
        assertEquals(3, grid.getChildCount());
        // After the wait, the last of the three cells also shows its thumbnail.
        assertNotNull(((ImageView) grid.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable());
    }
}
