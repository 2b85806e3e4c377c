/*
 * Keeps decoded asset images in memory, keyed by asset path, for the gallery grid and the viewer
 * pages. A caller asks getBitmap with a ready ImageLoadTask: a hit returns the drawable at once,
 * and a miss runs the task on the thread pool. The task calls load in the background, which
 * decodes the asset and puts the result into the cache, so the next request for that path is a
 * hit. One instance per process, built from the application context, holds the shared LruCache.
 */
package com.mivorio.dev623845.app686144;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoded asset images by asset path, kept in memory up to an eighth of the heap. A miss starts
 * the given ImageLoadTask, which decodes the asset off the main thread and puts it here.
 */
public final class ImageCache {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ImageCache instance;

    private final Resources resources;
    /**
     * The budget is in bytes: with a 256 MB heap limit, 256 / 8 gives 32 MB of bitmaps before the
     * least recently used entries are evicted.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    // Counts each entry by its bitmap's byte size, so the entries add up in the
                    // same unit as the budget.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        resources = context.getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        // Holding the application context rather than the caller's keeps no activity alive through
        // the static field.
        if (instance == null)
            instance = new ImageCache(context.getApplicationContext());
        return instance;
    }

    /** Returns the cached image of path, or null after starting task to load it. */
    public BitmapDrawable getBitmap(String path, ImageLoadTask task) {
        final BitmapDrawable drawable = cache.get(path);
        // Only a miss starts the task; a hit leaves it unexecuted. Each task object can run only
        // once, so callers build a new one per request.
        if (drawable == null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        return drawable;
    }

    /** Decodes the asset at path and caches it; null when it is no image. */
    BitmapDrawable load(String path) throws IOException {
        final Bitmap bitmap;
        // try-with-resources closes the stream even when decoding throws; an IOException from
        // open, such as a missing asset, passes to the caller.
        try (InputStream input = resources.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(input);
        }
        // A failed decode is not cached, so a later request for the same path tries again.
        if (bitmap == null)
            return null;
        final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        cache.put(path, drawable);
        return drawable;
    }
}
