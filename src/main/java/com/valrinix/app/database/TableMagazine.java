/*
 * Converts Magazine objects to and from rows of the magazine table and creates that table. It
 * follows the same pattern as the gallery table, with cover, preview and thumb URLs in place of
 * the gallery images. Column names in onCreate, insert and readEntity have to match each other
 * exactly.
 */
package com.valrinix.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.valrinix.app.entity.ContentType;
import com.valrinix.app.entity.Magazine;

public class TableMagazine implements DbTable<Magazine> {

    public static final String TABLE_NAME = "magazine";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // magazineUniqueId is NOT NULL and UNIQUE, so a Magazine without a unique id cannot be
        // stored. _ID takes the Magazine's own id rather than being assigned by SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                "(" + BaseColumns._ID + " INTEGER, name TEXT, description TEXT," +
                " price TEXT, contentTypes TEXT, coverUrl TEXT, " +
                "previewUrl TEXT, thumbUrl TEXT, magazineUniqueId TEXT NOT NULL UNIQUE" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-runs CREATE TABLE only, with no drop or data migration; an existing table stays.
        onCreate(db);
    }

    @Override
    public void insert(final SQLiteDatabase db, final Magazine magazine) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, magazine.getId());
        values.put("name", magazine.getName());
        values.put("description", magazine.getDescription());
        values.put("price", magazine.getPrice());
        values.put("contentTypes", ContentType.serialize(magazine.getContentTypes()));
        values.put("coverUrl", magazine.getCoverUrl());
        values.put("previewUrl", magazine.getPreviewUrl());
        values.put("thumbUrl", magazine.getThumbUrl());
        values.put("magazineUniqueId", magazine.getMagazineUniqueId());

        // A magazine already stored under the same magazineUniqueId is replaced rather than
        // duplicated.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public Magazine readEntity(Cursor data) {
        Magazine magazine = new Magazine();
        magazine.setId(data.getInt(data.getColumnIndex(BaseColumns._ID)));
        magazine.setName(data.getString(data.getColumnIndex("name")));
        magazine.setDescription(data.getString(data.getColumnIndex("description")));
        magazine.setPrice(data.getString(data.getColumnIndex("price")));
        magazine.setContentTypes(ContentType.deserialize(data.getString(data.getColumnIndex("contentTypes"))));
        magazine.setCoverUrl(data.getString(data.getColumnIndex("coverUrl")));
        magazine.setPreviewUrl(data.getString(data.getColumnIndex("previewUrl")));
        magazine.setThumbUrl(data.getString(data.getColumnIndex("thumbUrl")));
        magazine.setMagazineUniqueId(data.getString(data.getColumnIndex("magazineUniqueId")));

        return magazine;
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }
}
