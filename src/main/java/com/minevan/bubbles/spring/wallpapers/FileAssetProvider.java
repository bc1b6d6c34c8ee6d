/*
 * Serves files from the app's assets as a read-only content provider. The request URI's path,
 * minus its leading slash, is opened through the AssetManager set up in onCreate. openAssetFile
 * and openTypedAssetFile return that asset's descriptor. query opens the same descriptor only to
 * read its length and returns a one-row cursor with name, size and a fixed JPEG type. delete,
 * update and insert change nothing, and getType reports every URI as image/jpeg.
 */
package com.minevan.bubbles.spring.wallpapers;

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

/**
 * This content provider can be queried to retrieve the file size for an asset file.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Set once in onCreate and shared by every read method, which rely on onCreate having run
     * first.
     */
    private AssetManager assets;

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are never consulted.
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Zero also marks an unknown size. An asset that cannot be opened, or one of length zero,
        // yields a row without the _size column.
        long assetSize = 0;
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                AssetFileDescriptor descriptor = assets.openFd(path);
                if (descriptor != null) {
                    assetSize = descriptor.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed at once, and a
                        // failure to close is ignored.
                        descriptor.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } catch (IOException e) {
                // ignore
            }
        }
        // The column set depends on the size. For example, a 2048-byte asset gives four columns
        // with _size 2048, while a size of zero gives three.
        String[] columns = assetSize == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Display name and _data both hold the last path segment, e.g. a.jpg for /images/a.jpg.
        // The values follow the column order chosen above.
        cursor.addRow(assetSize == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed type for any URI, matching the mime_type column that query returns.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    private static String buildErrorMessage(Uri uri) {
        // Formats the URI into a string resource through the application singleton rather than
        // this provider's context.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

}
