/*
 * Shows a small thumbnail of every page in a downloaded archive in a RecyclerView, and reports
 * taps together with the half that was touched. scanItems opens the 2D or the standard archive
 * once and keeps the ZipFile open. Each bind reads its one or two entries from that archive and
 * decodes them at preview_size in both dimensions. close must be called once the list no longer
 * needs the archive.
 */
package com.valrinix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrinix.app.R;
import com.valrinix.app.util.BitmapHelper;
import com.valrinix.app.util.StreamHelper;
import com.valrinix.app.util.WMBFileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ViewHolder> {
    private final static String TAG = PreviewAdapter.class.getSimpleName();

    /**
     * Starts empty, so the list shows no rows when the archive cannot be read.
     */
    private List<String> items = new ArrayList<>();
    private ZipFile zipFile;
    private final Context appContext;
    /**
     * Passed to WMBFileHelper.scanItems, where it affects the page list.
     */
    private final boolean magazineMode;
    private final boolean open2D;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnItemClickListener listener;

    public PreviewAdapter(Context context, String uniqueId, boolean magazineMode, boolean open2D) {
        // The given context is stored unchanged and used for files, resources and toasts.
        appContext = context;
        this.open2D = open2D;
        this.magazineMode = magazineMode;
        scanItems(uniqueId);
    }

    private void scanItems(String uniqueId) {
        try {
            File archiveFile;
            if (open2D) {
                archiveFile = WMBFileHelper.getArchive2D(appContext, uniqueId);
            } else {
                archiveFile = WMBFileHelper.getArchive(appContext, uniqueId);
            }
            zipFile = new ZipFile(archiveFile);
            items = WMBFileHelper.scanItems(appContext, zipFile, magazineMode);

        } catch (IOException e) {
            Log.e(TAG, "Can't read archive file.");
            Toast.makeText(appContext, "Failed to open.", Toast.LENGTH_SHORT).show();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private Context context;

        public ViewHolder(View v) {
            super(v);
            context = v.getContext();
            img = (ImageView) v.findViewById(R.id.image);
        }
    }

    @Override
    public PreviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_item, parent, false);
        return new PreviewAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PreviewAdapter.ViewHolder holder, final int position) {
        try {
            // Every bind reads from the one archive opened by scanItems.
            // An item may hold two entry names joined by a comma; the second is optional.
            String[] urls = items.get(position).split(",");
            ZipEntry entry1 = zipFile.getEntry(urls[0]);
            ZipEntry entry2 = null;
            if (urls.length > 1) {
                entry2 = zipFile.getEntry(urls[1]);
            }

            // A new listener is set on every bind, so it holds the position from the latest bind
            // of this holder.
            holder.img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event except ACTION_UP returns true. This consumes ACTION_DOWN, so the
                    // view keeps receiving the gesture until its ACTION_UP arrives.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Report which half of the preview was tapped
                        if (listener != null) {
                            // rightPart is true only past the midpoint: for a view 200 pixels
                            // wide, width / 2 is 100, so a tap at x 150 counts as right and a tap
                            // at x 100 as left.
                            listener.onItemClick(position, event.getX() > v.getWidth() / 2);
                        }
                    } else {
                        return true;
                    }
                    return false;
                }
            });

            // Both width and height use the preview_size dimension, and placeholder_small is
            // passed as the placeholder resource.
            BitmapHelper.loadBitmap2(items.get(position), zipFile.getInputStream(entry1),
                    entry2 != null ? zipFile.getInputStream(entry2) : null,
                    holder.img,
                    appContext.getResources().getDimensionPixelSize(R.dimen.preview_size),
                    appContext.getResources().getDimensionPixelSize(R.dimen.preview_size),
                    R.drawable.placeholder_small,
                    true);

        } catch (IOException e) {
            Log.e(TAG, "Failed to view image.");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Closes the archive; called when the viewer is destroyed.
     */
    public void close() {
        StreamHelper.silentClose(zipFile);
    }

    /**
     * Replaces any earlier listener. Rows already bound read this field at tap time, so they pick
     * up the change.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * rightPart is true when the tap landed right of the thumbnail's horizontal midpoint.
         */
        void onItemClick(int position, boolean rightPart);
    }
}
