/*
 * Maps Gallery objects to rows of the gallery table and back, and creates that table. insert
 * writes one row per call and readEntity reads one row at the cursor's current position. The
 * column names used for writing and reading must stay identical. contentTypes is stored as the
 * text produced by ContentType.serialize and turned back into a set by ContentType.deserialize.
 */
package com.valrinix.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.valrinix.app.entity.ContentType;
import com.valrinix.app.entity.Gallery;

/**
 * Class for managing Gallery table.
 */
public class TableGallery implements DbTable<Gallery> {

    public static final String TABLE_NAME = "gallery";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _ID is a plain INTEGER column rather than a row-id alias, so its value is whatever the
        // Gallery supplies. galleryUniqueId is the only uniqueness rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                "(" + BaseColumns._ID + " INTEGER, name TEXT, description TEXT," +
                " price TEXT, contentTypes TEXT, mainUrl TEXT, thumbUrl TEXT, albumUrl TEXT," +
                " galleryUniqueId TEXT NOT NULL UNIQUE" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only re-runs CREATE TABLE, with no drop or migration; an existing table and its rows stay.
        onCreate(db);
    }

    @Override
    public void insert(final SQLiteDatabase db, final Gallery gallery) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, gallery.getId());
        values.put("name", gallery.getName());
        values.put("description", gallery.getDescription());
        values.put("price", gallery.getPrice());
        values.put("contentTypes", ContentType.serialize(gallery.getContentTypes()));
        values.put("mainUrl", gallery.getMainUrl());
        values.put("thumbUrl", gallery.getThumbUrl());
        values.put("albumUrl", gallery.getAlbumUrl());
        values.put("galleryUniqueId", gallery.getGalleryUniqueId());

        // Because galleryUniqueId is unique, inserting a gallery whose id is already stored
        // replaces that row instead of failing, so repeated inserts of one gallery leave a single
        // row.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public Gallery readEntity(final Cursor data) {
        Gallery gallery = new Gallery();
        gallery.setId(data.getInt(data.getColumnIndex(BaseColumns._ID)));
        gallery.setName(data.getString(data.getColumnIndex("name")));
        gallery.setDescription(data.getString(data.getColumnIndex("description")));
        gallery.setPrice(data.getString(data.getColumnIndex("price")));
        gallery.setContentTypes(ContentType.deserialize(data.getString(data.getColumnIndex("contentTypes"))));
        gallery.setMainUrl(data.getString(data.getColumnIndex("mainUrl")));
        gallery.setThumbUrl(data.getString(data.getColumnIndex("thumbUrl")));
        gallery.setAlbumUrl(data.getString(data.getColumnIndex("albumUrl")));
        gallery.setGalleryUniqueId(data.getString(data.getColumnIndex("galleryUniqueId")));

        return gallery;
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }
}
