/*
 * Exposes the gallery and magazine tables read-only through a ContentProvider. query maps the
 * content URI to a fixed SELECT over the matching table and returns the cursor, while delete,
 * insert, update and getType all throw. The database comes from the shared DatabaseHelper, so the
 * first query through here runs the same creation and seeding. Returned cursors are tied to the
 * base table URI so that observers of that URI can be told to reload.
 */
package com.valrinix.app.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;

public class DatabaseProvider extends ContentProvider {

    private static final String AUTHORITY = "com.valrinix.app";

    private static final String GALLERY_PATH = "gallery";
    private static final String MAGAZINE_PATH = "magazine";

    public static final Uri GALLERY_URI = Uri.parse("content://" + AUTHORITY + "/" + GALLERY_PATH);
    public static final Uri MAGAZINE_URI = Uri.parse("content://" + AUTHORITY + "/" + MAGAZINE_PATH);

    private static final int GALLERY = 1;
    private static final int MAGAZINE = 2;

    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        mUriMatcher.addURI(AUTHORITY, GALLERY_PATH, GALLERY);
        mUriMatcher.addURI(AUTHORITY, MAGAZINE_PATH, MAGAZINE);
    }

    private DatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        databaseHelper = DatabaseHelper.getInstance(getContext());
        // Returning true reports a successful start; SQLiteOpenHelper does not open or create the
        // database until a query asks for it.
        return true;
    }

    @Override
    public Cursor query(final @NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        final String rawQuery;
        final Uri contentUri;

        switch (mUriMatcher.match(uri)) {
            case GALLERY: {
                // Always selects every column with the newest _ID first; projection, selection and
                // sortOrder do not enter the statement.
                rawQuery = "SELECT * FROM " + TableGallery.TABLE_NAME + " ORDER BY " + BaseColumns._ID + " DESC";
                contentUri = GALLERY_URI;
                break;
            }
            case MAGAZINE: {
                rawQuery = "SELECT * FROM " + TableMagazine.TABLE_NAME + " ORDER BY " + BaseColumns._ID + " DESC";
                contentUri = MAGAZINE_URI;
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI :" + uri);
        }

        final SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = null;
        // If the database or the context is unavailable, the method returns null instead of a
        // cursor.
        if (null != db && null != getContext()) {
            cursor = db.rawQuery(rawQuery, selectionArgs);
            // Registers the base URI, so a notifyChange on GALLERY_URI or MAGAZINE_URI reaches
            // anyone observing this cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), contentUri);
        }
        return cursor;
    }

    //region Not Supported
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported operation. Need to implement?");
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Not supported operation. Need to implement?");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported operation. Need to implement?");
    }

    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException("Not supported operation. Need to implement?");
    }
    //endregion
}
