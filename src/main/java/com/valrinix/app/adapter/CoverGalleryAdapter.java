/*
 * Shows each gallery's cover in the cover flow. TableGallery decodes the rows. bindView streams
 * the locally stored cover file for the gallery's unique id into the cell's ImageView, using the
 * cover-flow width and height dimensions.
 */
package com.valrinix.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.valrinix.app.R;
import com.valrinix.app.database.DbTable;
import com.valrinix.app.database.TableGallery;
import com.valrinix.app.entity.Gallery;
import com.valrinix.app.util.BitmapHelper;
import com.valrinix.app.util.WMBFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CoverGalleryAdapter extends CoverAdapter<Gallery> {

    private static final String TAG = CoverGalleryAdapter.class.getSimpleName();

    public CoverGalleryAdapter(Context context, Cursor c) {
        super(context, c);
    }


    @Override
    protected DbTable<Gallery> getTable() {
        return new TableGallery();
    }

    @Override
    public void bindView(CoverHolder holder, Gallery item) {
        Resources res = getContext().getResources();
        int width = res.getDimensionPixelSize(R.dimen.cover_flow_with);
        int height = res.getDimensionPixelSize(R.dimen.cover_flow_height);

        try {
            // The cover is read from local storage by unique id; the gallery's main URL is handed
            // to BitmapHelper together with that stream.
            File file = WMBFileHelper.getCover(getContext(), item.getGalleryUniqueId());
            InputStream is = new FileInputStream(file);
            BitmapHelper.loadBitmap(item.getMainUrl(), is, holder.imageView, width, height, R.drawable.placeholder);

        } catch (IOException e) {
            // When the cover file cannot be opened, for example because it does not exist yet, the
            // cell shows the placeholder instead of keeping a recycled cell's previous image.
            holder.imageView.setImageResource(R.drawable.placeholder);
            Log.e(TAG, "Failed to load images", e);
        }
    }
}
