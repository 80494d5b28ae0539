/*
 * Base RecyclerView adapter for store lists. It holds the item list, inflates the magazine_item
 * row into a ViewHolder of cached views, and passes each bind to the subclass's onBindView
 * together with the item at that position. One DownloadItem, shared by all rows, drives the
 * progress bar through showDownload, which subclasses call with the row's unique id. setAll and
 * setDownloadItem both redraw every row.
 */
package com.valrinix.app.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valrinix.app.R;
import com.valrinix.app.entity.DownloadItem;
import com.valrinix.app.service.DownloadService;

import java.util.List;

public abstract class GalleryBaseAdapter<T> extends RecyclerView.Adapter<GalleryBaseAdapter.ViewHolder> {

    private List<T> items;
    protected FragmentManager manager;
    /**
     * Latest progress report for the running download; while it is null, no row shows progress.
     */
    protected DownloadItem downloadItem;

    public GalleryBaseAdapter(List<T> items, FragmentManager manager) {
        this.items = items;
        this.manager = manager;
    }

    public void setAll(List<T> items) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // only after a notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public NetworkImageView img;
        public ProgressBar progress;
        public TextView title;
        public TextView description;
        public TextView price;
        public TextView view2D;
        public TextView view3D;

        public ViewHolder(View v) {
            super(v);
            context = v.getContext();
            img = (NetworkImageView) v.findViewById(R.id.image);
            progress = (ProgressBar) v.findViewById(R.id.progress);
            title = (TextView) v.findViewById(R.id.name);
            description = (TextView) v.findViewById(R.id.description);
            view2D = (TextView) v.findViewById(R.id.content2D);
            view3D = (TextView) v.findViewById(R.id.content3D);
            price = (TextView) v.findViewById(R.id.price);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.magazine_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindView(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Redraws all rows, because the row that shows the bar can change along with the progress
     * value.
     */
    public void setDownloadItem(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
        notifyDataSetChanged();
    }

    protected void showDownload(ViewHolder holder, String uniqueId) {
        // Every row hides its bar when no download is reported or the service has stopped, even if
        // an old downloadItem is still set.
        if (downloadItem == null || !DownloadService.isRunning()) {
            holder.progress.setVisibility(View.GONE);
            return;
        }

        // Only the row whose unique id equals the download's id shows the bar; a progress of 40
        // sets that bar to 40. The else branch is needed because recycled rows may still show a
        // bar from an earlier bind.
        if (downloadItem.getUniqueId().equals(uniqueId)) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setProgress(downloadItem.getProgress());
        } else {
            holder.progress.setVisibility(View.GONE);
        }
    }

    public abstract void onBindView(ViewHolder holder, int position, T item);
}
