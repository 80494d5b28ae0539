package com.valrinix.app.adapter;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valrinix.app.PurchaseActivity;
import com.valrinix.app.R;
import com.valrinix.app.entity.ContentType;
import com.valrinix.app.entity.Magazine;
import com.valrinix.app.fragment.CancelDownloadDialog;
import com.valrinix.app.service.DownloadService;
import com.valrinix.app.volley.VolleyHelper;

import java.util.List;

public class MagazineAdapter extends GalleryBaseAdapter<Magazine> {

    public MagazineAdapter(List<Magazine> items, FragmentManager manager) {
        super(items, manager);
    }

    @Override
    public void onBindView(final GalleryBaseAdapter.ViewHolder holder, int position,
                           final Magazine magazine) {
        showDownload(holder, magazine.getMagazineUniqueId());

        holder.title.setText(magazine.getName());
        holder.description.setText(magazine.getDescription());

        holder.img.setImageUrl(magazine.getThumbUrl(), VolleyHelper.getImageLoader(holder.context));
        holder.img.setDefaultImageResId(R.drawable.placeholder_small);
        holder.price.setText(holder.context.getString(R.string.store_price, magazine.getPrice()));

        boolean has2d = magazine.getContentTypes().contains(ContentType.CONTENT_2D);
        boolean has3d = magazine.getContentTypes().contains(ContentType.CONTENT_3D);

        holder.view2D.setText(has2d ? ContentType.CONTENT_2D.getValue() : "");
        holder.view3D.setText(has3d ? ContentType.CONTENT_3D.getValue() : "");
        if (has2d && has3d) {
            holder.view3D.setText(holder.context.getString(R.string.store_3d_label, ContentType.CONTENT_3D.getValue()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownloadService.inProgress(magazine.getMagazineUniqueId())){
                    CancelDownloadDialog
                            .newInstance(DownloadService.inQueue(magazine.getMagazineUniqueId()))
                            .show(manager, "CancelDialog");
                } else {
                    PurchaseActivity.startActivity(v.getContext(), magazine);
                }
            }
        });
    }
}
