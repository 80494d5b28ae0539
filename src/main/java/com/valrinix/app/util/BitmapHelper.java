package com.valrinix.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Helps to reduce bitmap size
 */
public class BitmapHelper {

    /**
     * Count value which need to be set in options.inSampleSize for bitmap to resize it
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        // Worked example: a 4000x3000 image with a 1000x1000 target gives halves 2000x1500; 2000/2
        // and 1500/2 both exceed 1000, so the size rises to 2, then at 4 the height 375 fails,
        // giving 2.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > requiredHeight || width > requiredWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Only powers of two are produced, and both sides must still exceed the target after
            // halving, so the result is never smaller than the requested size.
            while ((halfHeight / inSampleSize) > requiredHeight
                    && (halfWidth / inSampleSize) > requiredWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Uses inputStream for reading bitmap and reduces image size to bitmapOptions
     * Calls {@link BitmapFactory#decodeStream(InputStream, android.graphics.Rect, BitmapFactory.Options)}
     */
    public static Bitmap decodeBitmap(InputStream inputStream, BitmapFactory.Options bitmapOptions) {
        return BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
    }

    @NonNull
    public static BitmapFactory.Options getBitmapOptions(InputStream inputStream,
                                                         int requiredWidth,
                                                         int requiredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds, filling outWidth and outHeight without allocating
        // pixels, and consumes the stream; callers must reset it before decoding.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);

        options.inSampleSize = calculateInSampleSize(options, requiredWidth, requiredHeight);
        options.inPreferQualityOverSpeed = true;
        // RGB_565 halves memory against ARGB_8888 but drops alpha, so transparent images lose
        // transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return options;
    }

    public static void loadBitmap(String tag,
                                  InputStream inputStream,
                                  ImageView imageView,
                                  int requiredWidth,
                                  int requiredHeight,
                                  int placeholderResId) {
        loadBitmap(tag, inputStream, imageView, requiredWidth, requiredHeight, placeholderResId, true);
    }

    /**
     * Loads bitmap in background with specific tag. Sets image drawable to imageView with placeholderResId
     *
     * @param tag            Image unique identifier. Might be resource/image url or something which identifies image for cache
     * @param inputStream    Stream for read bitmap
     * @param imageView      Load bitmap to this view
     * @param requiredWidth  Required resulting image width
     * @param requiredHeight Required resulting image height
     * @param placeholderResId Id which will show as placeholder before bitmap will come
     */
    public static void loadBitmap(String tag,
                                  InputStream inputStream,
                                  ImageView imageView,
                                  int requiredWidth,
                                  int requiredHeight,
                                  int placeholderResId,
                                  boolean useCache) {
        loadBitmap2(tag, inputStream, null, imageView, requiredWidth, requiredHeight, placeholderResId, useCache);
    }

    public static void loadBitmap2(String tag,
                                   InputStream inputStream,
                                   InputStream inputStream2,
                                   ImageView imageView,
                                   int requiredWidth,
                                   int requiredHeight,
                                   int placeholderResId,
                                   boolean useCache) {
        Bitmap placeholderBitmap = null;
        // A resource id of 0 means no placeholder; drawables that are not BitmapDrawable also fall
        // back to a null placeholder bitmap.
        if (placeholderResId != 0) {
            Drawable drawable = imageView.getContext().getResources().getDrawable(placeholderResId);
            if (drawable instanceof BitmapDrawable) {
                placeholderBitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        loadBitmap2(tag, inputStream, inputStream2, imageView, requiredWidth, requiredHeight, placeholderBitmap, useCache);
    }

    public static void loadBitmap2(String tag,
                                   InputStream inputStream,
                                   InputStream inputStream2,
                                   ImageView imageView,
                                   int requiredWidth,
                                   int requiredHeight,
                                   Bitmap placeholderBitmap,
                                   boolean useCache) {
        // The placeholder drawable holds the new task, so a later call for the same view can find
        // and cancel it; a request with the same tag already running is left alone and its streams
        // are not used.
        if (cancelPotentialWork(tag, imageView)) {
            final Resources res = imageView.getResources();
            final AsyncBitmapTask task = new AsyncBitmapTask(tag, imageView, requiredWidth, requiredHeight, useCache);
            final AsyncDrawable drawable = new AsyncDrawable(res, placeholderBitmap, task);
            imageView.setImageDrawable(drawable);
            // Both streams are always passed; a null second stream selects single-image decoding.
            task.execute(inputStream, inputStream2);
        }
    }


    /**
     * Looks and cancel for appropriate task already running for current imageView and bitmap tag, if any.
     *
     * @return false if the work is already in progress. Related task keeps running, we don't want to stamp on it
     * true if work was canceled, or there wasn't any task at all.
     */
    public static boolean cancelPotentialWork(String bitmapData, ImageView imageView) {
        final AsyncBitmapTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final String taskBitmapData = bitmapWorkerTask.getTag();
            // If bitmapData is not yet set or it differs from the new data
            if (taskBitmapData == null || !taskBitmapData.equals(bitmapData)) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress, do nothing
                return false;
            }
        }
        // No task associated with the ImageView, or it was cancelled.
        return true;
    }

    private static AsyncBitmapTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // Only an AsyncDrawable carries a task; any other drawable means no load is pending
            // for the view.
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }
}
