/*
 * Serves assets, read-only, to other apps through content URIs whose path is the asset's path. The
 * content resolver calls openAssetFile for the bytes and getType for a MIME type taken from the
 * file extension. Queries return no cursor, and inserts, deletes and updates throw.
 */
package com.rennezo.uut210418.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets to other apps, such as the one a photo is shared with. The URI's path
 * is the asset's path.
 */
public class FileAssetProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        try {
            // substring(1) drops the path's leading slash, so "/Gallery127125/a.jpg" opens asset
            // "Gallery127125/a.jpg". openFd needs an asset that is stored uncompressed.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (final IOException e) {
            // Rethrowing as FileNotFoundException lets openInputStream report a missing asset in
            // the form ShareTest expects.
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(final Uri uri) {
        // The extension is read from the whole URI string, so ".jpg" maps to "image/jpeg". An
        // unknown extension gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        // Returning null means a query through the resolver yields no rows.
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException("The assets are read-only");
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException("The assets are read-only");
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
                      final String[] selectionArgs) {
        throw new UnsupportedOperationException("The assets are read-only");
    }
}
