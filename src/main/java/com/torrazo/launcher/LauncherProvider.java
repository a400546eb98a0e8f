/*
 * Content provider over one SQLite table of favorites in launcher.db. onCreate only builds the
 * open helper, so the database and its table are created on the first query, insert, update or
 * delete. Every call works on the favorites table whatever URI it is given, passing the selection,
 * values and sort order straight to SQLite. insert returns the content URI with the new row's id
 * appended.
 */
package com.torrazo.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The launcher's favorites: items placed on the desktop (container -100) and in the hotseat
 * (container -101), at content://com.alinaapps.launcher.settings/favorites.
 */
public class LauncherProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.alinaapps.launcher.settings/favorites");
    private static final String TABLE = "favorites";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The database is opened at schema version 1.
        helper = new SQLiteOpenHelper(getContext(), "launcher.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // appWidgetId defaults to -1, so a row inserted without it reads as having no
                // widget.
                db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                        + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER,"
                        + " spanX INTEGER, spanY INTEGER, itemType INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Returning true reports the provider as loaded; opening the database waits for the first
        // call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No group-by or having is passed, and the URI is not checked.
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // One MIME type for every URI, marking a directory of rows.
        return "vnd.android.cursor.dir/favorites";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLite's insert gives -1 when the insert fails, and that value is then appended as the
        // id.
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted; a null selection deletes every row.
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed.
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
