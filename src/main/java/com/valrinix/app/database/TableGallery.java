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
        // _ID is a plain INTEGER, not a primary key; galleryUniqueId is the unique column that
        // decides replacement on insert.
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
    public void insert(final SQLiteDatabase db, final Gallery category) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, category.getId());
        values.put("name", category.getName());
        values.put("description", category.getDescription());
        values.put("price", category.getPrice());
        // contentTypes is stored as one serialized string and read back by ContentType.deserialize
        // in readEntity; both sides must agree on the format.
        values.put("contentTypes", ContentType.serialize(category.getContentTypes()));
        values.put("mainUrl", category.getMainUrl());
        values.put("thumbUrl", category.getThumbUrl());
        values.put("albumUrl", category.getAlbumUrl());
        values.put("galleryUniqueId", category.getGalleryUniqueId());

        // A row whose galleryUniqueId is already present replaces the old one, so inserting the
        // same gallery twice leaves a single row.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public Gallery readEntity(final Cursor data) {
        Gallery category = new Gallery();
        // getColumnIndex returns -1 for a missing column, so these reads need a cursor carrying
        // every column, as SELECT * does.
        category.setId(data.getInt(data.getColumnIndex(BaseColumns._ID)));
        category.setName(data.getString(data.getColumnIndex("name")));
        category.setDescription(data.getString(data.getColumnIndex("description")));
        category.setPrice(data.getString(data.getColumnIndex("price")));
        category.setContentTypes(ContentType.deserialize(data.getString(data.getColumnIndex("contentTypes"))));
        category.setMainUrl(data.getString(data.getColumnIndex("mainUrl")));
        category.setThumbUrl(data.getString(data.getColumnIndex("thumbUrl")));
        category.setAlbumUrl(data.getString(data.getColumnIndex("albumUrl")));
        category.setGalleryUniqueId(data.getString(data.getColumnIndex("galleryUniqueId")));

        return category;
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }
}
