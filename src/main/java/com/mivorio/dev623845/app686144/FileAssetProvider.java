/*
 * Read-only content provider that serves files from the app's assets. The URI path without its
 * leading slash is the asset name. Both open methods use AssetManager.openFd and turn any
 * IOException into a FileNotFoundException with a localized message. query opens the asset only to
 * learn its length, then returns a one-row cursor. Every URI is reported as image/jpeg whatever
 * its name. Insert, update and delete change nothing, and openFile returns null. openFd fails for
 * assets stored compressed in the package.
 */
package com.mivorio.dev623845.app686144;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and used by every open and by query.
     */
    private AssetManager assetManager;

    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Writes are not supported. This returns 0 rows without looking at its arguments.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: a URI path of "/images/a.jpg" opens the asset "images/a.jpg".
        String path = uri.getPath().substring(1);
        if (path == null)
            throw new FileNotFoundException(FileAssetProvider.buildErrorMessage(uri));

        try {
            // The caller owns the returned descriptor and must close it.
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(FileAssetProvider.buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path == null)
            throw new FileNotFoundException(FileAssetProvider.buildErrorMessage(uri));

        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(FileAssetProvider.buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath().substring(1);
        long length;
        if (path == null)
            length = 0;
        else {
            try {
                // The descriptor is opened only to read its length. A failed open gives a length
                // of 0.
                AssetFileDescriptor descriptor = assetManager.openFd(path);
                if (descriptor == null)
                    length = 0;
                else {
                    length = descriptor.getLength();

                    try {
                        // The length has already been read, so a failure to close is ignored.
                        descriptor.close();
                    } catch (IOException ignore) {
                    }
                }
            } catch (IOException e) {
                length = 0;
            }
        }

        // A length of 0, from an empty asset or a failed open, leaves out the _size column. The
        // cursor then has three columns instead of four.
        String[] columns = (length == 0) ? new String[] {"_display_name", "mime_type", "_data"} :
                new String[] {"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (length == 0) {
            // Display name and _data both hold the URI's last path segment.
            cursor.addRow(new Object[] {
                    uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[] {
                    uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
