/*
 * Decodes one asset on a pool thread through ImageCache.load and then shows it on the main thread
 * in the given ImageView. The view's tag is the handshake: the requester sets it to the wanted
 * path, and onPostExecute applies the image only while the tag still matches. It then clears the
 * tag, which marks the view as loaded.
 */
package com.mivorio.dev623845.app686144;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Loads one asset image through ImageCache for an ImageView. The view's tag holds the path it
 * waits for; a view recycled for another path meanwhile is left alone.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final ImageView view;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... cache) {
        try {
            // The single parameter is the cache passed to executeOnExecutor by
            // ImageCache.getBitmap.
            return cache[0].load(path);
        } catch (IOException e) {
            // An unreadable asset gives null, the same as an image that fails to decode, and
            // onPostExecute then leaves the view unchanged.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A holder rebound to another path meanwhile carries that path as its tag. For example,
        // with the tag thumb_2 and this task loading thumb_1, the view keeps its drawable and its
        // tag; the image still stays in the cache.
        if (drawable != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
