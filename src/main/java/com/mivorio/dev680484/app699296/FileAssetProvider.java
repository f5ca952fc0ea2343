/*
 * A read-only content provider that serves files from the app's assets, naming each asset by the
 * Uri path without its leading slash. Both asset-opening methods return a descriptor from
 * AssetManager.openFd. They turn a missing name or an IOException into FileNotFoundException with
 * a localized message, while openFile returns null. query returns a one-row cursor with the
 * display name, an optional size and the MIME type, and every type is reported as JPEG. Insert,
 * update and delete change nothing.
 */
package com.mivorio.dev680484.app699296;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, so it is ready before any open or query call.
     */
    private AssetManager assets;

    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /** The asset path that the Uri names, or null when it names none. */
    private static String assetName(Uri uri) {
        // Example: a path of /images/a.jpg gives images/a.jpg. A null or empty path gives null,
        // which callers treat as not found.
        return TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @SuppressWarnings("SpellCheckingInspection")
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
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final String fileName = assetName(uri);
        if (fileName == null) throw new FileNotFoundException(buildErrorMessage(uri));

        try {
            // openFd works only for assets stored uncompressed in the package; for any other asset
            // it throws IOException, which is reported as not found.
            return assets.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        final String fileName = assetName(uri);
        if (fileName == null) throw new FileNotFoundException(buildErrorMessage(uri));

        try {
            return assets.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The length stays 0 when the Uri names no asset, when opening fails, or when the asset is
        // empty.
        long length = 0;
        final String fileName = assetName(uri);
        if (fileName != null) {
            try {
                final AssetFileDescriptor afd = assets.openFd(fileName);
                if (afd != null) {
                    length = afd.getLength();

                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once. A failed close is ignored because the length has already been
                        // read.
                        afd.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } catch (IOException e) {
                // ignore
            }
        }

        // The size column is only reported when the asset length is known
        String[] columns = length == 0
                ? new String[]{"_display_name", "mime_type", "_data"}
                : new String[]{"_display_name", "_size", "mime_type", "_data"};

        MatrixCursor cursor = new MatrixCursor(columns);

        @SuppressWarnings("SpellCheckingInspection") String mimeType = "image/jpeg";

        // Both _display_name and _data hold the last path segment, and each row follows the column
        // order chosen above.
        cursor.addRow(length == 0
                ? new Object[]{uri.getLastPathSegment(), mimeType, uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(), length, mimeType, uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
