/*
 * Turns Magazine and Gallery entities into DownloadItem objects and shares a bitmap through the
 * system chooser. shareImage scales the bitmap down to fit 1280 pixels, inserts a MediaStore image
 * row, writes the JPEG into it and sends that Uri with ACTION_SEND.
 */
package com.valrinix.app.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.valrinix.app.R;
import com.valrinix.app.entity.DownloadItem;
import com.valrinix.app.entity.Gallery;
import com.valrinix.app.entity.Magazine;

import java.io.IOException;
import java.io.OutputStream;

public class WMBHelper {
    private final static String TAG = WMBHelper.class.getSimpleName();
    /**
     * Upper limit in pixels for the longer side of a shared image.
     */
    public static final int SHARE_IMG_SIZE = 1280;

    private WMBHelper() {
    }

    public static DownloadItem buildFrom(Magazine magazine) {
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setName(magazine.getName());
        downloadItem.setImgUrl(magazine.getCoverUrl());
        // The magazine's 3D archive goes to url and its 2D archive to url2D.
        downloadItem.setUrl(magazine.getArchive3DUrl());
        downloadItem.setUrl2D(magazine.getArchive2DUrl());
        downloadItem.setUniqueId(magazine.getMagazineUniqueId());
        return downloadItem;
    }

    public static DownloadItem buildFrom(Gallery gallery) {
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setUniqueId(gallery.getGalleryUniqueId());
        downloadItem.setImgUrl(gallery.getMainUrl());
        // A gallery has one archive, so url2D stays unset.
        downloadItem.setUrl(gallery.getZipFileUrl());
        downloadItem.setName(gallery.getName());
        return downloadItem;
    }

    public static void shareImage(Context context, Bitmap sharingBitmap) {
        Bitmap b = sharingBitmap;

        if (b.getWidth() > SHARE_IMG_SIZE || b.getHeight() > SHARE_IMG_SIZE) {
            int sharingWidth;
            int sharingHeight;
            // The longer side becomes 1280 and the other is scaled by the same ratio with integer
            // division: 2560x1440 becomes 1280x720, and a square 2000x2000 takes the else branch
            // and becomes 1280x1280.
            if (b.getWidth() > b.getHeight()) {
                sharingWidth = SHARE_IMG_SIZE;
                sharingHeight = (sharingWidth * b.getHeight()) / b.getWidth();
            } else {
                sharingHeight = SHARE_IMG_SIZE;
                sharingWidth = (sharingHeight * b.getWidth()) / b.getHeight();
            }

            // Bitmaps within the limit are shared unchanged; filter false scales without bilinear
            // filtering.
            b = Bitmap.createScaledBitmap(b, sharingWidth, sharingHeight, false);
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        OutputStream outstream = null;

        try {
            // A null uri from insert makes openOutputStream throw; then, as when the image can't be
            // written, the user is told and nothing is shared.
            outstream = context.getContentResolver().openOutputStream(uri);
            // JPEG quality is 85; a false result from compress becomes an exception, so it takes
            // the same toast path.
            if (!b.compress(Bitmap.CompressFormat.JPEG, 85, outstream)) {
                throw new IOException("Can't write the image.");
            }
        } catch (Exception e) {
            System.err.println(e.toString());
            Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
            // The finally block still closes the stream before this return.
            return;
        } finally {
            StreamHelper.silentClose(outstream);
        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "WMB 3D!");
        share.putExtra(Intent.EXTRA_TEXT, "Awesome!");
        // Receivers read the image through the MediaStore Uri written above.
        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(share, "Share Image"));
    }
}
