/*
 * Stands in for the MediaStore provider with an in-memory list of paths. insert appends the _data
 * path and returns the URI with an id added. query finds the path given as its first selection
 * argument and returns that id in an _id column. Nothing is ever removed, so an id stays valid
 * while the provider lives.
 */
package com.mivorio.dev680484.app699296;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host: the MediaStore of a device with legacy storage (the app targets SDK 28), where an
 * insert may set _data. Robolectric's own MediaStore follows Android 11 and refuses it.
 */
public class LegacyMediaStore extends ContentProvider {
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
        int id = paths.indexOf(selectionArgs[0]);
        if (id >= 0) {
            cursor.addRow(new Object[] {id + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString("_data"));
        // The id is the list size after the add, so the first insert gives 1, which matches the id
        // + 1 that query reports for index 0.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
