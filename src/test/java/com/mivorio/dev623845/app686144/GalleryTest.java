/*
 * Robolectric tests of the gallery screen and its photo viewer. The helpers open the grid and wait
 * for its thumbnails, open the viewer at a page through the index_position extra, and reach a
 * page's view through the adapter's fragment references. They cover image decoding and caching,
 * the tag check that protects recycled views, the viewer's pages and caption state, its style
 * override, and the photo's context menu. Image loads run on the AsyncTask pool, so checks on
 * images go through StartTest.await or wait on the task directly.
 */
package com.mivorio.dev623845.app686144;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The gallery grid, opening a photo and the viewer. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The asset directory holding the gallery's thumbnails.
     */
    static final String DIR = "Gallery108446/gallery_686144_623845_108446/";

    static Gallery108446 gallery() throws InterruptedException {
        Gallery108446 gallery = Robolectric.setupActivity(Gallery108446.class);
        // Thumbnails load on background threads, so the helper waits until every cell shows one.
        StartTest.awaitImages(gallery.photoList, R.id.thumbnail);
        return gallery;
    }

    static ActivityController<Gallery108446_Content> viewer(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery108446_Content.class)
                .putExtra("index_position", position);
        // setup runs the viewer through create, start and resume with the requested page in the
        // intent.
        ActivityController<Gallery108446_Content> controller = Robolectric.buildActivity(Gallery108446_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static View page(Gallery108446_Content viewer, int position) {
        // The adapter keeps a reference per position; get() on it gives that page's fragment, so
        // it works only for pages the pager has created.
        return viewer.pagerAdapter.fragmentReferences.get(position).get().getView();
    }

    static int captionVisibility(Gallery108446_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void gridShowsEachThumbnailDecodedAndSpaced() throws Exception {
        RecyclerView grid = gallery().photoList;
        // The three cells hold thumbnails decoded at a width of 48; the null tag shows each
        // ImageLoadTask reached its view and cleared it.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(48, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
            assertNull(thumbnail.getTag());
        }
        Rect offsets = new Rect();
        grid.getItemDecorationAt(0).getItemOffsets(offsets, grid.getChildAt(0), grid, new RecyclerView.State());
        // The first decoration adds a left margin greater than zero, as a SpacingDecoration does.
        assertTrue(offsets.left > 0);
    }

    @Test
    public void secondBindComesFromTheCache() throws Exception {
        RecyclerView grid = gallery().photoList;
        // A fresh holder bound to position 1 gets the same drawable instance as the visible cell,
        // which proves a cache hit; the hit path clears the tag immediately.
        RecyclerView.ViewHolder holder = grid.getAdapter().onCreateViewHolder(grid, 0);
        grid.getAdapter().onBindViewHolder(holder, 1);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        assertSame(((ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable(), thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
    }

    @Test
    public void loadForARecycledViewLeavesItAlone() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view now waits for thumb_2, while the task below loads thumb_1.
        view.setTag(DIR + "thumb_2.jpg");
        new ImageLoadTask(view, DIR + "thumb_1.jpg")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ImageCache.getInstance(view.getContext())).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The mismatched tag leaves the view without an image and with its tag unchanged.
        assertNull(view.getDrawable());
        assertEquals(DIR + "thumb_2.jpg", view.getTag());
    }

    @Test
    public void tapOnACellOpensTheViewerAtItsPage() throws Exception {
        Gallery108446 gallery = gallery();
        // Tapping the third cell should start the viewer with index_position 2.
        gallery.photoList.getChildAt(2).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery108446_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("index_position", -1));
        Gallery108446_Content viewer = Robolectric.buildActivity(Gallery108446_Content.class, intent).setup().get();
        // The viewer opens on the page named by the extra.
        assertEquals(2, viewer.pager.getCurrentItem());
    }

    @Test
    public void pageShowsPhotoTitleAndCaption() throws Exception {
        Gallery108446_Content viewer = viewer(1).get();
        View page = page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A plain green placeholder", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // The photo of page 1 loads in the background, so the test waits for it before checking
        // its decoded width of 96.
        StartTest.await(() -> photo.getDrawable() != null);
        assertEquals(96, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void captionStateReachesEveryLivePageAndSurvivesPageChangesAndRecreation() {
        ActivityController<Gallery108446_Content> controller = viewer(1);
        Gallery108446_Content viewer = controller.get();
        // The captions item hides the caption on every live page, 0 to 2.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int position = 0; position < 3; position++)
            assertEquals(View.GONE, captionVisibility(viewer, position));

        ((PhotoViewerFragment) viewer.pagerAdapter.fragmentReferences.get(2).get()).setCaptionVisible(true, false);
        viewer.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(viewer, 2));

        // After recreation the restored pages still hide their captions; a second toggle shows
        // them on pages 1 and 2.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(viewer, viewer.pager.getCurrentItem()));
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
        assertEquals(View.VISIBLE, captionVisibility(viewer, 2));
    }

    @Test
    public void viewerPinsTheDetailStyle() throws Exception {
        TypedValue viewerBackground = new TypedValue();
        viewer(0).get().getTheme().resolveAttribute(android.R.attr.windowBackground, viewerBackground, true);
        // The viewer's style override gives a black window background, and the gallery's theme
        // does not.
        assertEquals(android.R.color.black, viewerBackground.resourceId);
        TypedValue galleryBackground = new TypedValue();
        gallery().getTheme().resolveAttribute(android.R.attr.windowBackground, galleryBackground, true);
        assertTrue(galleryBackground.resourceId != android.R.color.black);
    }

    @Test
    public void longPressOnThePhotoOpensTheContextMenu() {
        Gallery108446_Content viewer = viewer(0).get();
        // performLongClick returns true when a listener handles it, here the context menu
        // registered on the photo.
        assertTrue(page(viewer, 0).findViewById(R.id.photo).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        // Robolectric shows the context menu as an AlertDialog; this one lists 2 items.
        assertEquals(2, shadowOf(menu).getAdapter().getCount());
    }
}
