/*
 * Shows each magazine's cover in the cover flow. TableMagazine decodes the rows. bindView streams
 * the locally stored cover file for the magazine's unique id into the cell's ImageView, using the
 * cover-flow width and height dimensions.
 */
package com.valrinix.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.valrinix.app.R;
import com.valrinix.app.database.DbTable;
import com.valrinix.app.database.TableMagazine;
import com.valrinix.app.entity.Magazine;
import com.valrinix.app.util.BitmapHelper;
import com.valrinix.app.util.WMBFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CoverMagazineAdapter extends CoverAdapter<Magazine> {

    private static final String TAG = CoverMagazineAdapter.class.getSimpleName();

    public CoverMagazineAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    protected DbTable<Magazine> getTable() {
        return new TableMagazine();
    }

    @Override
    public void bindView(CoverHolder holder, Magazine item) {
        Resources res = getContext().getResources();
        int width = res.getDimensionPixelSize(R.dimen.cover_flow_with);
        int height = res.getDimensionPixelSize(R.dimen.cover_flow_height);

        try {
            // The cover is read from local storage by unique id; the magazine's cover URL is
            // handed to BitmapHelper together with that stream.
            File file = WMBFileHelper.getCover(getContext(), item.getMagazineUniqueId());
            InputStream is = new FileInputStream(file);
            BitmapHelper.loadBitmap(item.getCoverUrl(), is, holder.imageView, width, height, R.drawable.placeholder);

        } catch (IOException e) {
            // When the cover file cannot be opened, for example because it does not exist yet, the
            // cell shows the placeholder instead of keeping a recycled cell's previous image.
            holder.imageView.setImageResource(R.drawable.placeholder);
            Log.e(TAG, "Failed to load images", e);
        }
    }
}
