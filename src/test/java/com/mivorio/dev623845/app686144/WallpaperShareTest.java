/*
 * Exercises, under Robolectric, the set-as-wallpaper and share actions of the grid activity
 * Gallery108446 and the viewer Gallery108446_Content, and queries FileAssetProvider directly. Each
 * test drives a screen through a long-click context dialog or an options menu item. It then checks
 * the next started activity, the files written or the Robolectric shadows. Before every test a
 * fresh PathMediaStore takes over the media store authority, so image rows get predictable ids.
 * Each test sets WRITE_EXTERNAL_STORAGE itself on the application shadow.
 */
package com.mivorio.dev623845.app686144;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Set as wallpaper, share and FileAssetProvider. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper after the long click lets the dialog appear, and idling after the
     * click runs the posted item handling before the caller asserts. In these tests index 0
     * reaches the wallpaper action and index 1 reaches share.
     */
    static void pickContextItem(View view, int index) {
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getChildAt indexes attached children, so this finds the cell only while that position is
     * laid out.
     */
    static View gridCell(Gallery108446 gallery, int position) {
        return gallery.photoList.getChildAt(position);
    }

    static View photo(Gallery108446_Content viewer) {
        return GalleryTest.page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.photo);
    }

    /**
     * Expected bytes, read whole from the same asset folder the screens show.
     */
    byte[] asset(String name) throws Exception {
        try (InputStream input = app.getAssets().open(GalleryTest.DIR + name)) {
            return input.readAllBytes();
        }
    }

    /**
     * Goes through the content resolver, so whichever provider owns the uri's authority serves the
     * bytes.
     */
    byte[] read(Uri uri) throws Exception {
        try (InputStream input = app.getContentResolver().openInputStream(uri)) {
            return input.readAllBytes();
        }
    }

    static byte[] read(File file) throws Exception {
        try (InputStream input = new FileInputStream(file)) {
            return input.readAllBytes();
        }
    }

    /**
     * The media store of a device that takes images by path, as before Android 10; Robolectric's
     * refuses a _data value.
     */
    public static final class PathMediaStore extends ContentProvider {
        /**
         * A path's row id is its index plus one, so the first path added gets id 1.
         */
        final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() {
            return true;
        }

        /**
         * Only args[0], taken as the file path, decides the match; the selection text is ignored.
         * For a list holding only wallpaper1.jpg, that path gives one row with id 1 and any other
         * path gives an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            if (paths.contains(args[0]))
                cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            return cursor;
        }

        /**
         * The returned id is the list size after the add, so it matches what query reports unless
         * the path was already listed.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    PathMediaStore mediaStore;

    @Before
    public void installMediaStore() {
        // Registering under MediaStore.AUTHORITY sends the app's media store calls to this new
        // instance.
        mediaStore = Robolectric.setupContentProvider(PathMediaStore.class, MediaStore.AUTHORITY);
    }

    /** The ATTACH_DATA intent inside the chooser that activity started last. */
    static Intent attachData(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, intent.getAction());
        return intent;
    }

    @Test
    public void wallpaperFromTheGridCopiesThePhotoIntoPicturesAndOffersIt() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Glitter Wallpapers");
        // Pre-registers wallpaper1.jpg as row 1 before any file exists.
        mediaStore.paths.add(new File(folder, "wallpaper1.jpg").getAbsolutePath());
        Gallery108446 gallery = GalleryTest.gallery();
        pickContextItem(gridCell(gallery, 1), 0);
        // wallpaper.jpg was not listed, so it is inserted after the preset entry and gets id 2.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), attachData(gallery).getData());
        assertArrayEquals(asset("photo_2.jpg"), read(new File(folder, "wallpaper.jpg")));
        pickContextItem(gridCell(gallery, 2), 0);
        // The path is already listed, so the id comes from query; a new insert would have given 3.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attachData(gallery).getData());
        assertArrayEquals(asset("photo_3.jpg"), read(new File(folder, "wallpaper1.jpg")));
    }

    @Test
    public void wallpaperFromTheViewersMenus() {
        shadowOf(app).grantPermissions(WRITE);
        Gallery108446_Content viewer = GalleryTest.viewer(2).get();
        // The options menu item and, below, the photo's first context item each start their own
        // chooser.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        attachData(viewer);
        pickContextItem(photo(viewer), 0);
        attachData(viewer);
    }

    /** The request made without the permission, and the wallpaper chooser once it is granted. */
    void requestThenGrant(Activity activity) {
        // Robolectric records the request both by its code and as a started activity. That
        // activity must be consumed here, or attachData would read it instead of the chooser.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(WRITE);
        // Calling the result directly stands in for the user granting the request.
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        attachData(activity);
        // Denies again so the next screen in wallpaperFromEachScreen starts without the
        // permission.
        shadowOf(app).denyPermissions(WRITE);
    }

    /** Picks set as wallpaper in the grid, then in the viewer, each followed by then. */
    static void wallpaperFromEachScreen(Consumer<Activity> then) throws Exception {
        Gallery108446 gallery = GalleryTest.gallery();
        pickContextItem(gridCell(gallery, 0), 0);
        then.accept(gallery);
        Gallery108446_Content viewer = GalleryTest.viewer(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        then.accept(viewer);
    }

    @Test
    public void withoutPermissionEachScreenRequestsItAndTheGrantGoesOn() throws Exception {
        wallpaperFromEachScreen(this::requestThenGrant);
    }

    /** The rationale dialog, whose positive button makes the request. */
    static void confirmRationale(Activity activity) {
        // With a rationale due, nothing is requested until the dialog is confirmed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnItsPositiveButton() throws Exception {
        // No permission is granted here, so each screen must show the rationale first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        wallpaperFromEachScreen(WallpaperShareTest::confirmRationale);
    }

    @Test
    public void withNoAppForTheChooserTheFallbackOrWallpaperManagerSetsIt() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With activity checking on, a start that no activity resolves throws, so the chooser
        // cannot open and the app sets the bitmap through WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery108446 gallery = GalleryTest.gallery();
        pickContextItem(gridCell(gallery, 0), 0);
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // The success toast only follows this broadcast and the idle that delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Once an activity answers SET_WALLPAPER in the default category, the viewer starts that
        // intent instead.
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        Gallery108446_Content viewer = GalleryTest.viewer(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void noWallpaperItemsWhereTheDeviceAllowsNoWallpaper() {
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        Gallery108446_Content viewer = GalleryTest.viewer(0).get();
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        photo(viewer).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With wallpaper unsupported only one context item remains.
        assertEquals(1, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getAdapter().getCount());
    }

    @Test
    public void shareFromTheGridStreamsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery108446 gallery = GalleryTest.gallery();
        pickContextItem(gridCell(gallery, 1), 1);
        // The started activity is a chooser that wraps the SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The grid streams the packaged asset directly.
        assertEquals("com.mivorio.dev623845.app686144.provider.FileAssetProvider", uri.getAuthority());
        assertArrayEquals(asset("photo_2.jpg"), read(uri));
    }

    @Test
    public void shareFromTheViewerStreamsACopyThroughFileProvider() throws Exception {
        Gallery108446_Content viewer = GalleryTest.viewer(2).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The viewer's uri uses the package name plus ".provider" authority, yet holds the same
        // bytes as the asset.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        assertArrayEquals(asset("photo_3.jpg"), read(uri));
    }

    /** A gallery whose photo list has a blank second entry, as resources give it. */
    public static class BlankEntryGallery extends Gallery108446 {
        Resources resources;

        @Override public Resources getResources() {
            // The wrapping Resources is built on the first call and reused after that.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override public String[] getStringArray(int id) {
                        String[] array = super.getStringArray(id);
                        // Only the photo file list is altered, and only its entry at index 1,
                        // which becomes blank.
                        if (id == R.array.Gallery108446_photo_files)
                            array[1] = new String();
                        return array;
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void nothingIsOfferedForABlankEntryOrAShareThatCannotBeCopied() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        Gallery108446 gallery = Robolectric.setupActivity(BlankEntryGallery.class);
        pickContextItem(gridCell(gallery, 1), 0);
        pickContextItem(gridCell(gallery, 1), 1);
        // Neither the wallpaper item nor the share item on the blank entry starts anything.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        Gallery108446_Content viewer = GalleryTest.viewer(0).get();
        File files = viewer.getFilesDir();
        // A plain file now sits where the files directory was, so nothing can be copied under it
        // and the share starts nothing.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void fileAssetProviderDescribesAndOpensAssetsAndRefusesMissingOnes() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // The path after the authority is the asset path, folder plus file name.
        Uri uri = Uri.parse("content://com.mivorio.dev623845.app686144.provider.FileAssetProvider/" + GalleryTest.DIR + "photo_1.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The row holds the bare file name, the asset's byte count and image/jpeg.
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(asset("photo_1.jpg").length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        try (InputStream input = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()) {
            assertArrayEquals(asset("photo_1.jpg"), input.readAllBytes());
        }
        // Appending to a file path names an asset that does not exist.
        Uri missing = Uri.withAppendedPath(uri, "missing.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The exception message is unable_to_open_file formatted with the refused uri.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
