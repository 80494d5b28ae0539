/*
 * Builds the app's SQLite database on first open. It creates the gallery table and stores the two
 * built-in galleries in it. It then copies each gallery's bundled cover image and zip archive from
 * the app assets into files named by WMBFileHelper, and finally creates the magazine table. A
 * single process-wide instance is handed out by getInstance, and DatabaseProvider obtains it
 * there. Upgrades are passed on to both table classes.
 */
package com.valrinix.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valrinix.app.entity.FavoriteGallery;
import com.valrinix.app.entity.Gallery;
import com.valrinix.app.entity.SampleGallery;
import com.valrinix.app.util.StreamHelper;
import com.valrinix.app.util.WMBFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "wmb_new.db";

    private static DatabaseHelper helper;

    /**
     * Creates the shared helper lazily on the first call; later calls return the same object and
     * ignore their context argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (null == helper) {
            helper = new DatabaseHelper(context);
        }
        return helper;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    private final Context context;

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The gallery table has to exist before the two insert calls below can add rows to it.
        TableGallery galleryTable = new TableGallery();
        galleryTable.onCreate(db);

        Gallery sampleGallery = new SampleGallery();
        galleryTable.insert(db, sampleGallery);

        Gallery favoritesGallery = new FavoriteGallery();
        galleryTable.insert(db, favoritesGallery);

        prepareGallery(sampleGallery);
        prepareGallery(favoritesGallery);

        TableMagazine magazineTable = new TableMagazine();
        magazineTable.onCreate(db);
    }

    /**
     * Cover and archive are copied in separate try blocks, so a failed cover copy is logged and
     * the archive copy is still attempted.
     */
    private void prepareGallery(Gallery gallery) {

        try {
            File file = WMBFileHelper.getCover(context, gallery.getGalleryUniqueId());
            StreamHelper.copyStream(context.getResources().getAssets().open(gallery.getMainUrl()), new FileOutputStream(file));
        } catch (IOException exc) {
            Log.e(TAG, "Can't copy files", exc);
        }

        try {
            File file = WMBFileHelper.getArchive(context, gallery.getGalleryUniqueId());
            StreamHelper.copyStream(context.getResources().getAssets().open(gallery.getZipFileUrl()), new FileOutputStream(file));
        } catch (IOException exc) {
            Log.e(TAG, "Can't copy files", exc);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new TableGallery().onUpgrade(db, oldVersion, newVersion);
        new TableMagazine().onUpgrade(db, oldVersion, newVersion);
    }
}
