package com.valrinix.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * This is interface with operations that every table in database should implement.
 *
 * @param <T> is the type of Object that is inserted or get from Cursor.
 */
public interface DbTable<T> {

    /**
     * Creates the table; called for a fresh database and again by onUpgrade.
     */
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Inserts or replaces the row for the given entity.
     */
    void insert(SQLiteDatabase db, T entity);

    /**
     * Builds one entity from the cursor's current row; the cursor must already be positioned.
     */
    T readEntity(Cursor data);

    String getName();
}
