/*
 * Turns a content URI into a file path by asking the content resolver for the MediaStore data
 * column and reading it from the first row. A null URI, an empty result or a refused query all end
 * in null rather than an exception.
 */
package com.beldavia.app.sjkh.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a content address.
 */
public class UriPathResolver {

    private UriPathResolver() {
    }

    /**
     * The path in the "_data" column of the first row uri gives for selection, or null when there
     * is none.
     */
    public static String queryPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow raises IllegalArgumentException when the provider has no
                // such column, and the catch below turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        }
        return null;
    }
}
