/*
 * Shows the bundled photos in a swipeable pager and lets the user toggle captions, share the
 * current photo or set it as wallpaper. The photo list comes from the string array
 * Gallery108446_photo_files, and PhotoPagerAdapter builds one PhotoViewerFragment per entry,
 * keeping weak references so the activity can push caption visibility to live pages. Wallpaper
 * requests go from a menu through ensureStoragePermission, and possibly a rationale dialog and
 * onRequestPermissionsResult, to setWallpaper. setWallpaper either hands a copy in public Pictures
 * to a "set as" chooser or writes the asset through WallpaperManager. wallpaperPending links those
 * direct writes to WallpaperSetReceiver's success toast, and caption visibility survives
 * recreation under the "CaptionState" key.
 */
package com.mivorio.dev623845.app686144;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery108446_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * One helper shared by all instances; here it only answers whether ads are shown, through the
     * "none" key.
     */
    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastIndex;
    /**
     * Set to 2 by ensureStoragePermission before the rationale dialog's listener reads it, so it
     * must match the check in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean scrollToExtraIndex;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabled;
    /**
     * Final and built in the constructor, so the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * True only from the start of a direct WallpaperManager write until the next wallpaper-changed
     * broadcast or a failed write; the receiver toasts only while it is set.
     */
    private boolean wallpaperPending;
    /**
     * The caption state applied to every page: it starts from captionsEnabled, is restored from
     * "CaptionState" and is passed to each fragment when it is created.
     */
    private boolean captionsVisible;
    /**
     * Null until onCreate; the adapter passes it to every fragment, so it must be set before the
     * pager gets its adapter.
     */
    private ImageCache imageCache;

    public Gallery108446_Content() {
        super();
        this.lastIndex = -1;
        this.scrollToExtraIndex = true;
        // The wallpaper action is switched off for the whole activity when FeatureFlags reports
        // wallpapers disabled; menus and handlers all check this flag.
        this.wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        this.shareEnabled = true;
        this.captionsEnabled = true;
        this.wallpaperReceiver = new WallpaperSetReceiver();
        this.wallpaperPending = false;
        this.captionsVisible = this.captionsEnabled;
        this.imageCache = null;
    }

    private Uri copyPhotoToPictures(int position, boolean asWallpaper) {
        String photoAssetPath = this.getPhotoAssetPath(position);
        File targetFile = null;
        if(photoAssetPath == "") {
            return null;
        }

        Uri assetUri = Uri.parse(photoAssetPath);
        if(assetUri == null) {
            return null;
        }

        String baseName = assetUri.getLastPathSegment();
        // The extension keeps its dot and starts at the last one, so "sunset.png" gives ".png".
        String extension = baseName.substring(baseName.lastIndexOf("."));
        if(asWallpaper) {
            if((baseName != null) && (!"".equals(baseName))) {
                extension = baseName.substring(baseName.lastIndexOf("."));
                baseName = "wallpaper";
            }
            else {
                baseName = "wallpaper";
                extension = ".jpg";
            }
        }
        else if((baseName == null) || ("".equals(baseName))) {
            baseName = "image";
            extension = ".jpg";
        }

        // FROYO and later use the platform's public Pictures directory; earlier builds build the
        // same path by hand under the external storage root.
        File directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Glitter Wallpapers") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Glitter Wallpapers");
        if(!directory.exists()) {
            // If the folder still can't be created, the copy below throws IOException, which is
            // caught and logged.
            directory.mkdirs();
        }

        String absolutePath = directory.getAbsolutePath();
        if(absolutePath != null) {
            absolutePath = Gallery108446_Content.uniqueFileUrl(absolutePath, baseName, extension);
        }

        Uri fileUri;
        if(absolutePath != null) {
            fileUri = Uri.parse(absolutePath);
            if(fileUri != null) {
                targetFile = new File(fileUri.getPath());
            }
        }
        else {
            fileUri = null;
        }

        if(targetFile == null) {
            return fileUri;
        }

        try {
            AssetFileDescriptor descriptor = this.getResources().getAssets().openFd(photoAssetPath);
            Gallery108446_Content.copyAssetToFile(descriptor, targetFile);
            // The scan request lets gallery apps see the new file; setWallpaper's MediaStore query
            // can then find its row.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        return fileUri;
    }

    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        while(file.exists()) {
            ++counter;
            fileName = baseName + counter + extension;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    private void setFragmentCaptions(int position, boolean visible, boolean animate) {
        // Positions outside the adapter range are ignored, so callers may pass position + 1 on the
        // last page.
        if((position < 0) || (position >= this.pagerAdapter.getCount())) {
            return;
        }

        // instantiateItem returns the fragment already held for this position, or creates one, and
        // refreshes the adapter's weak reference.
        PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
        if(fragment == null) {
            return;
        }

        fragment.setCaptionVisible(visible, animate);
    }

    @Override public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While dragging, the page at position and the one to its right can both be on screen, so both
     * get the current caption state without animation.
     */
    @Override public final void onPageScrolled(int position, float offset, int offsetPixels) {
        this.setFragmentCaptions(position, this.captionsVisible, false);
        this.setFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override protected final boolean shouldShowTitle() {
        return true;
    }

    @Override public final void onPageSelected(int position) {
        this.pager.activeView = null;
        this.setFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override protected final String getAnalyticsName() {
        return "Photo";
    }

    @Override protected final String getActivityTitle() {
        return this.getString(R.string.Gallery108446_activity_title);
    }

    @Override protected final boolean shouldShowAds() {
        // Ads appear only when the settings helper reports the "none" key enabled for this
        // activity.
        return Gallery108446_Content.settingsHelper.isEnabled(this, "none");
    }

    /**
     * Streams the asset into file through an 8 KB buffer until read returns -1. Errors are logged
     * and rethrown to the caller. The streams are closed in finally, input before output, and a
     * failure to close is also logged and rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while(true) {
                int read = input.read(buffer);
                if(read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if(input != null) {
                    input.close();
                }

                if(output != null) {
                    output.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory under a name made of the current
     * millisecond count plus the original extension. It exposes the copy through
     * FileProviderWrapper with the authority "<package>.provider" and returns an ACTION_SEND
     * intent carrying that Uri. It returns null when sharing is off, the asset path is empty, or
     * any exception occurs while copying or building the Uri.
     */
    private Intent createShareIntent(int position) {
        if(!this.shareEnabled) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String assetPath = this.getPhotoAssetPath(position);
        if(assetPath != "") {
            String extension = assetPath.substring(assetPath.lastIndexOf("."));
            String fileName = System.currentTimeMillis() + extension;
            File file = new File(this.getFilesDir(), fileName);
            try {
                InputStream input = this.getAssets().open(assetPath);
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                FileOutputStream output = new FileOutputStream(file);
                while(true) {
                    int read = input.read(buffer, 0, bufferSize);
                    // A read of 0 or -1 ends the copy.
                    if(read <= 0) {
                        break;
                    }

                    output.write(buffer, 0, read);
                }

                output.close();
                input.close();
                Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                // Lets the receiving app read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                return intent;
            }
            catch(Exception e) {
            }

            return null;
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; callers must handle null, which
     * comes back when sharing is off or no intent could be built.
     */
    private Intent createShareChooser(int position) {
        Intent chooser;
        if(this.shareEnabled) {
            Intent intent = this.createShareIntent(position);
            if(intent == null) {
                return null;
            }

            chooser = Intent.createChooser(intent, this.getString(R.string.share_using));
        }
        else {
            chooser = null;
        }

        return chooser;
    }

    /**
     * Maps a pager position to its asset path under the fixed gallery folder, so an entry "a.jpg"
     * gives "Gallery108446/gallery_686144_623845_108446/a.jpg". An out-of-range position or a
     * blank entry yields an empty string, which callers test for before opening the asset.
     */
    private String getPhotoAssetPath(int position) {
        String[] files = this.getResources().getStringArray(R.array.Gallery108446_photo_files);
        if((position < 0) || (position >= files.length)) {
            return "";
        }

        String fileName = files[position];
        if("".equals(fileName)) {
            return "";
        }

        return "Gallery108446/" + "gallery_686144_623845_108446/" + fileName;
    }

    /**
     * On GINGERBREAD and later, or when WallpaperFallback.forceChooser is true, the photo is
     * copied to Pictures and its MediaStore row is found or inserted. An ACTION_ATTACH_DATA
     * chooser then lets the user pick the app that sets it. If no activity can take the chooser,
     * WallpaperFallback is shown when available; otherwise the asset is written straight through
     * WallpaperManager. Older builds always take the direct write path at the end.
     */
    private void setWallpaper(int position) {
        if(!this.wallpaperEnabled) {
            return;
        }

        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperFallback.forceChooser())) {
            if(!this.wallpaperEnabled) {
                return;
            }

            String assetPath = this.getPhotoAssetPath(position);
            if(assetPath != "") {
                // wallpaperEnabled is true by this point, so the copy is named wallpaper,
                // wallpaper1 and so on.
                Uri fileUri = this.copyPhotoToPictures(position, this.wallpaperEnabled);
                File file = new File(fileUri.getPath());
                String absolutePath = file.getAbsolutePath();
                Uri contentUri = null;
                // Looks for an existing row whose DATA column equals the file path, since the scan
                // broadcast may already have indexed the copy.
                Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                if((cursor != null) && (cursor.moveToFirst())) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                else if(file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absolutePath);
                    contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }

                if(cursor != null) {
                    cursor.close();
                }

                if(contentUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(contentUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // These flags let the app chosen by the user read and write the content Uri.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        this.startActivity(chooser);
                        return;
                    }
                    catch(ActivityNotFoundException e) {
                        if(WallpaperFallback.isAvailable()) {
                            WallpaperFallback.show(this);
                            return;
                        }

                        try {
                            if(assetPath == "") {
                                return;
                            }

                            try {
                                // Set before the write, so the wallpaper-changed broadcast that
                                // follows setStream is recognised as this activity's change.
                                this.wallpaperPending = true;
                                InputStream input = this.getResources().getAssets().open(assetPath);
                                WallpaperManager.getInstance(this).setStream(input);
                                input.close();
                                return;
                            }
                            catch(IOException ioException) {
                                // Cleared on failure so a later wallpaper change from elsewhere
                                // doesn't produce the success toast.
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        catch(NullPointerException nullPointerException) {
                            return;
                        }
                    }
                }
            }

            return;
        }

        // This path is used below GINGERBREAD unless the chooser is forced; it sets the wallpaper
        // from the asset stream without any file copy or permission use.
        String assetPath = this.getPhotoAssetPath(position);
        if(assetPath == "") {
            return;
        }

        try {
            this.wallpaperPending = true;
            InputStream input = this.getResources().getAssets().open(assetPath);
            WallpaperManager.getInstance(this).setStream(input);
            input.close();
            return;
        }
        catch(IOException e) {
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override protected final void initLayout() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style from the
     * parent is returned unchanged.
     */
    @Override protected final int getStyleOverride() {
        int current = super.getStyleOverride();
        if(current == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }

        if(current == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return current;
    }

    @Override public final void initAds() {
        super.initAds();
        LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
        // Fills contentAdLayout with the CONTENT placement; onCreate loads the same placement into
        // the same layout.
        AdLoader.load(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share, while 2
     * is consumed with no action. Each handled group returns true even when its feature is off, so
     * the event never reaches the parent.
     */
    @Override public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.pager.getCurrentItem();
        if(currentItem == -1) {
            return super.onContextItemSelected(item);
        }

        switch(item.getGroupId()) {
            case 1: {
                if(!this.wallpaperEnabled) {
                    return true;
                }

                // Wallpaper goes through the permission check because setWallpaper may write to
                // public external storage.
                this.ensureStoragePermission();
                return true;
            }
            case 2: {
                return true;
            }
            case 3: {
                if(!this.shareEnabled) {
                    return true;
                }

                Intent intent = this.createShareChooser(currentItem);
                if(intent != null) {
                    this.startActivity(intent);
                    return true;
                }

                return true;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
    }

    /**
     * The order of steps matters. Caption state is first taken from captionsEnabled and then
     * overridden by the saved "CaptionState", which defaults to true. The image cache and caption
     * state must be ready before the adapter is attached, because getItem reads both. Registering
     * the receiver here pairs with unregistering it in onDestroy.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initActivity();
        this.captionsVisible = this.captionsEnabled;
        if(savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        this.imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // A 16 dp margin; at a density of 2.0 that is 32 px.
        this.pager.setPageMargin(((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this.getResources().getDisplayMetrics())));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // The starting page comes from the "index_position" extra; -1 means none was given and the
        // pager stays on its first page. The jump is made without smooth scrolling.
        if(this.scrollToExtraIndex) {
            Bundle extras = this.getIntent().getExtras();
            int index = -1;
            if(extras != null) {
                index = extras.getInt("index_position", index);
            }

            if(index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Items are told apart by group id (1 for wallpaper, 3 for share) with item id 0, which is
        // what onContextItemSelected switches on.
        if(this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            // Items for disabled features are removed from the inflated menu rather than hidden.
            if(!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // The share item is added in code and always shown as an action.
        if(this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Matches the single registration in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Request code 2 must match the check in onRequestPermissionsResult. A granted permission
     * goes straight to setWallpaper on the current page.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        // If the permission is already held, the wallpaper is set at once on the current page.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            this.setWallpaper(this.pager.getCurrentItem());
            return;
        }

        // When the system says a rationale should be shown, a dialog explains the need first; its
        // positive button makes the request with permissionRequestCode.
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String message = this.getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override public final void onClick(DialogInterface dialog, int which) {
                    switch(which) {
                        // Only the positive button requests the permission.
                        case DialogInterface.BUTTON_POSITIVE: {
                            ActivityCompat.requestPermissions(Gallery108446_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery108446_Content.this.permissionRequestCode);
                            return;
                        }
                        case DialogInterface.BUTTON_NEGATIVE: {
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                }
            };
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            return;
        }

        // Without a rationale the request goes straight out with code 2; the result arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.captions: {
                // Toggling animates only the current page; the other fragments still reachable
                // through weak references are updated without animation. Entries already cleared
                // or collected give null and are skipped, and pages created later pick up
                // captionsVisible in getItem.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                this.setFragmentCaptions(currentItem, this.captionsVisible, true);
                for(int index = 0; index < this.pagerAdapter.getCount(); ++index) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentReferences.get(index);
                    if(reference != null) {
                        fragment = reference.get();
                    }

                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                    if((index != currentItem) && (photoFragment != null)) {
                        photoFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }

                return true;
            }
            case R.id.set_as_wallpaper: {
                this.ensureStoragePermission();
                return true;
            }
            case R.id.share: {
                Intent chooser = this.createShareChooser(this.pager.getCurrentItem());
                if(chooser != null) {
                    this.startActivity(chooser);
                }

                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the storage request from ensureStoragePermission, is handled here;
        // other codes go to the parent.
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array, such as after a cancelled request, or a denial leaves the
        // wallpaper unchanged.
        if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            this.setWallpaper(this.pager.getCurrentItem());
        }
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Uses the same key and default of true as onCreate.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Stored under "CaptionState", the key read back in onCreate and
            // onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * The page count is the length of the photo file array. fragmentReferences maps each position
     * to a weak reference to the fragment last instantiated there, so the activity can reach live
     * pages without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentReferences;

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
            this.fragmentReferences = new HashMap<>();
        }

        @Override public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference leaves its map entry in place, so later lookups for this
            // position find a reference whose get returns null.
            WeakReference<Fragment> reference = this.fragmentReferences.get(position);
            if(reference != null) {
                reference.clear();
            }
        }

        @Override public final int getCount() {
            // Reads the resource array on every call, so the count always follows
            // Gallery108446_photo_files.
            return Gallery108446_Content.this.getResources().getStringArray(R.array.Gallery108446_photo_files).length;
        }

        /**
         * Builds the fragment from the file, title and caption at the same index of three parallel
         * arrays, plus the current captionsVisible and the shared image cache. The title and
         * caption arrays must have at least as many entries as the file array. If the resources
         * are unavailable it returns null.
         */
        @Override public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = Gallery108446_Content.this.getResources();
            if(resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery108446_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery108446_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery108446_photo_captions);
                if((files != null) && (titles != null) && (captions != null)) {
                    String assetPath = "Gallery108446/" + "gallery_686144_623845_108446/" + files[position];
                    fragment = PhotoViewerFragment.newInstance(assetPath, titles[position], captions[position], Gallery108446_Content.this.captionsVisible, Gallery108446_Content.this.imageCache);
                }
                else {
                    return fragment;
                }
            }

            return fragment;
        }

        /**
         * Stores a fresh weak reference for this position each time, clearing any previous one.
         * The cast means every page must be a PhotoViewerFragment.
         */
        @Override public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = this.fragmentReferences.get(position);
                if(reference != null) {
                    reference.clear();
                }

                this.fragmentReferences.put(position, new WeakReference<Fragment>(fragment));
                return item;
            }

            return item;
        }
    }

    /**
     * Listens for the system wallpaper-changed broadcast. It shows the success toast only when
     * wallpaperPending is set, then clears the flag, so each direct write produces at most one
     * toast and changes made elsewhere are ignored.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
            super();
        }

        @Override public final void onReceive(Context context, Intent intent) {
            if(!Gallery108446_Content.this.wallpaperPending) {
                return;
            }

            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery108446_Content.this.wallpaperPending = false;
        }
    }

}
