/*
 * Pages through archive images as plain zoomable views instead of fragments. scanItems opens the
 * 2D or the standard archive once, keeps the ZipFile open, and lists its entries; every page reads
 * its image from that shared ZipFile. A new page first loads a preview at one third of screen
 * size. setPrimaryItem loads the visible page at full screen size and turns the previous page back
 * into a preview. destroyItem recycles bitmaps, and close is the only method here that closes the
 * archive.
 */
package com.valrinix.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrinix.app.R;
import com.valrinix.app.util.BitmapHelper;
import com.valrinix.app.util.StreamHelper;
import com.valrinix.app.util.WMBFileHelper;
import com.valrinix.app.view.CustomPhotoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewPagerAdapter extends PagerAdapter {
    private final static String TAG = ImageViewPagerAdapter.class.getSimpleName();

    private final Activity activity;
    private List<String> items;
    private ZipFile zipFile;
    private final LayoutInflater inflater;
    private final boolean open2d;

    /**
     * The page view shown at full size and its position; both are kept so that page can be turned
     * back into a preview when another page becomes primary.
     */
    private Object currentItem;
    private int currentPosition;
    /**
     * Passed to WMBFileHelper.scanItems, so it affects which entries become pages.
     */
    private boolean landscape;

    public ImageViewPagerAdapter(final Activity activity, String galleryUid, boolean landscape, boolean open2d) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        items = new ArrayList<>();
        this.open2d = open2d;
        this.landscape = landscape;
        scanItems(galleryUid);
    }

    private void scanItems(String galleryUniqueId) {
        try {
            File archiveFile;
            if(open2d) {
                archiveFile = WMBFileHelper.getArchive2D(activity, galleryUniqueId);
            } else {
                archiveFile = WMBFileHelper.getArchive(activity, galleryUniqueId);
            }

            zipFile = new ZipFile(archiveFile);
            items = WMBFileHelper.scanItems(activity, zipFile, landscape);

        } catch (IOException e) {
            Log.e(TAG, "Can't read archive file.");
            Toast.makeText(activity, "Failed to open.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public View getCurrentItem() {
        return (View) currentItem;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this many times for the same page, so the work runs only when the
        // primary page actually changes.
        if (object != currentItem) {
            if (currentItem != null) {
                // Drop the full-size image of the previous page back to a preview
                View currentView = (View) currentItem;
                ImageView currentImg = (ImageView) currentView.findViewById(R.id.img);
                // Pending work for the old ImageView is cancelled before its bitmap is recycled
                // and the preview reload starts.
                BitmapHelper.cancelPotentialWork(null, currentImg);
                recycleBitmap(currentImg);

                loadImage(currentView, currentPosition, null, true);
            }

            View currentView = ((View) object);
            // getBitmap also clears the drawable; the preview bitmap taken here is passed to
            // loadBitmap2 along with the full-size request.
            loadImage(currentView, position, getBitmap((ImageView) currentView.findViewById(R.id.img)), false);

            currentItem = object;
            currentPosition = position;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.fragment_viewer, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        BitmapHelper.cancelPotentialWork(null, imageView);
        // Pages start as previews at one third of the screen size, for example 360 by 640 pixels
        // on a 1080 by 1920 screen.
        loadImage(view, position, null, true);
        container.addView(view);
        return view;
    }

    private void loadImage(View currentView, int position, Bitmap bitmap, boolean preview) {
        final View progressBar = currentView.findViewById(R.id.progressBar);
        String imgPath = items.get(position);
        final CustomPhotoView imageView = (CustomPhotoView) currentView.findViewById(R.id.img);
        // Taps are passed to the hosting Activity, which must implement
        // PhotoViewAttacher.OnViewTapListener, or the cast fails on the first tap.
        imageView
                .setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        ((PhotoViewAttacher.OnViewTapListener) activity).onViewTap(view, x, y);
                    }
                });
        imageView.setListener(new CustomPhotoView.OnImageBitmapListener() {
            @Override
            public void onImageBitmapChanged() {
                progressBar.setVisibility(View.GONE);
            }
        });

        try {
            // Every page reads from the one archive opened by scanItems.
            String[] urls = imgPath.split(",");

            // For an item "a,b", both entries are read; for "a" alone, the second stream passed on
            // is null.
            ZipEntry entry1 = zipFile.getEntry(urls[0]);
            ZipEntry entry2 = null;
            if (urls.length > 1) {
                entry2 = zipFile.getEntry(urls[1]);
            }
            DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
            BitmapHelper.loadBitmap2(imgPath, zipFile.getInputStream(entry1),
                    entry2 != null ? zipFile.getInputStream(entry2) : null,
                    imageView,
                    metrics.widthPixels / (preview ? 3 : 1), metrics.heightPixels / (preview ? 3 : 1),
                    bitmap,
                    false);

        } catch (IOException e) {
            Log.e(TAG, "Failed to view image.");
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Forgetting a destroyed primary page keeps setPrimaryItem from reaching into its recycled
        // view later.
        if (currentItem == object) {
            currentItem = null;
        }
        ImageView imageView = (ImageView) ((View) object).findViewById(R.id.img);
        String imgPath = items.get(position);
        // Order matters: the pending load is cancelled and the view detached before its bitmap is
        // recycled.
        BitmapHelper.cancelPotentialWork(imgPath, imageView);
        container.removeView((View) object);
        recycleBitmap(imageView);
    }

    /**
     * Closes the archive; called when the viewer is destroyed.
     */
    public void close() {
        StreamHelper.silentClose(zipFile);
    }

    private void recycleBitmap(ImageView imageView) {
        Bitmap bitmap = getBitmap(imageView);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private Bitmap getBitmap(ImageView imageView) {
        Bitmap bitmap = null;
        Drawable drawable = imageView.getDrawable();
        // The drawable is detached before its bitmap is returned, so the caller may recycle it. A
        // drawable that is not a BitmapDrawable yields null but is still cleared.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        return bitmap;
    }
}
