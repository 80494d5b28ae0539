/*
 * Fills one store row per Gallery: download progress, name, description, thumbnail, price, 2D and
 * 3D content labels, and a click action. GalleryBaseAdapter supplies the row layout, the item list
 * and the progress handling. This class only maps Gallery fields onto the shared ViewHolder.
 */
package com.valrinix.app.adapter;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valrinix.app.PurchaseActivity;
import com.valrinix.app.R;
import com.valrinix.app.entity.ContentType;
import com.valrinix.app.entity.Gallery;
import com.valrinix.app.fragment.CancelDownloadDialog;
import com.valrinix.app.service.DownloadService;
import com.valrinix.app.volley.VolleyHelper;

import java.util.List;

public class GalleryAdapter extends GalleryBaseAdapter<Gallery> {

    public GalleryAdapter(List<Gallery> items, FragmentManager supportFragmentManager) {
        super(items, supportFragmentManager);
    }

    @Override
    public void onBindView(final ViewHolder holder, int position, final Gallery gallery) {
        // Called first, so every bind resets the progress bar for this row's id.
        showDownload(holder, gallery.getGalleryUniqueId());

        holder.title.setText(gallery.getName());
        holder.description.setText(gallery.getDescription());
        holder.img.setDefaultImageResId(R.drawable.placeholder_small);

        holder.img.setImageUrl(gallery.getThumbUrl(), VolleyHelper.getImageLoader(holder.context));
        holder.price.setText(holder.context.getString(R.string.store_price, gallery.getPrice()));

        boolean has2d = gallery.getContentTypes().contains(ContentType.CONTENT_2D);
        boolean has3d = gallery.getContentTypes().contains(ContentType.CONTENT_3D);

        // Both labels are written on every bind, as empty text when the type is absent, so a
        // recycled row does not keep another item's label. When both types are present, the 3D
        // label is replaced with the store_3d_label text formatted around the 3D value.
        holder.view2D.setText(has2d ? ContentType.CONTENT_2D.getValue() : "");
        holder.view3D.setText(has3d ? ContentType.CONTENT_3D.getValue() : "");
        if (has2d && has3d) {
            holder.view3D.setText(holder.context.getString(R.string.store_3d_label, ContentType.CONTENT_3D.getValue()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an item whose download is still in progress offers to cancel it instead
                // of opening the purchase screen. The dialog receives DownloadService.inQueue for
                // the same id.
                if (DownloadService.inProgress(gallery.getGalleryUniqueId())){
                    CancelDownloadDialog
                            .newInstance(DownloadService.inQueue(gallery.getGalleryUniqueId()))
                            .show(manager, "CancelDialog");
                } else {
                    PurchaseActivity.startActivity(v.getContext(), gallery);
                }
            }
        });
    }
}
