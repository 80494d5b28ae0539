/*
 * Decodes one image stream, or two streams as a side-by-side spread, into a downsampled bitmap off
 * the main thread and sets it on an ImageView held only weakly. onPreExecute first checks the
 * VolleyHelper cache under the tag; on a hit it shows that bitmap and cancels, so no decoding
 * runs. doInBackground measures bounds on a marked buffered stream, rewinds it and decodes with
 * the computed options. onPostExecute stores the result in the cache and binds it if the view
 * still exists. Cancellation is checked between steps, and a bitmap made before a cancel is
 * recycled.
 */
package com.valrinix.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.valrinix.app.volley.VolleyHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AsyncBitmapTask extends AsyncTask<InputStream, Void, Bitmap> {
    /**
     * Mark limit for the bounds pass: up to 64 * 1024 = 65536 bytes can be read and still rewound.
     */
    public static final int DEFAULT_BUFFER_SIZE = 64 * 1024;
    private static final String TAG = AsyncBitmapTask.class.getSimpleName();

    private final WeakReference<ImageView> imageViewReference;
    /**
     * Requested bounds, passed to BitmapHelper to choose the sample size rather than to fix the
     * exact output size.
     */
    private final int width;
    private final int height;
    /**
     * Cache key for VolleyHelper, and the identity that BitmapHelper.cancelPotentialWork compares
     * to decide whether a running task is loading the same image.
     */
    private final String tag;
    private final Context appContext;
    private final boolean useCache;

    public AsyncBitmapTask(String tag, ImageView imageView, int width, int height) {
        this(tag, imageView, width, height, true);
    }

    public AsyncBitmapTask(String tag, ImageView imageView, int width, int height, boolean useCache) {
        // Use a WeakReference to ensure the ImageView can be garbage collected
        imageViewReference = new WeakReference<>(imageView);
        this.width = width;
        this.height = height;
        this.tag = tag;
        this.appContext = imageView.getContext().getApplicationContext();
        this.useCache = useCache;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (useCache) {
            Bitmap bitmap = VolleyHelper.getCache(appContext, tag);
            if (bitmap != null) {
                // onPostExecute runs before cancel, while isCancelled is still false, so the
                // cached bitmap is bound instead of recycled; cancel(true) then keeps
                // doInBackground from decoding.
                onPostExecute(bitmap);
                cancel(true);
            }
        }
    }

    // Decode image in background.
    @Override
    protected Bitmap doInBackground(InputStream... params) {

        BufferedInputStream stream = null;
        InputStream stream2 = null;

        // With a second stream the options measured on the first page are reused for the second.
        if (params.length > 1) {
            stream2 = params[1];
        }

        Bitmap bitmap = null;

        try {
            if (isCancelled()) {
                return null;
            }

            stream = new BufferedInputStream(params[0], DEFAULT_BUFFER_SIZE);
            // Bounds decoding consumes the header, and mark lets reset rewind to the start. If
            // more than the mark limit is read, reset throws and the catch leaves bitmap null.
            stream.mark(DEFAULT_BUFFER_SIZE);

            BitmapFactory.Options options = BitmapHelper.getBitmapOptions(stream, width, height);
            stream.reset();

            if (stream2 == null) {
                bitmap = BitmapHelper.decodeBitmap(stream, options);
            } else {
                // Two pages side by side: draw both into one double-width bitmap
                Bitmap bitmap1 = BitmapHelper.decodeBitmap(stream, options);
                if (bitmap1 == null) {
                    return null;
                }
                if (isCancelled()) {
                    bitmap1.recycle();
                    return null;
                }
                // The canvas is twice as wide as the first page: a 600x800 page gives a 1200x800
                // bitmap, and the second page is drawn at x = 600.
                Bitmap newBitmap = Bitmap.createBitmap(bitmap1.getWidth() * 2, bitmap1.getHeight(), bitmap1.getConfig());
                Canvas canvas = new Canvas(newBitmap);
                canvas.drawBitmap(bitmap1, 0, 0, null);
                bitmap1.recycle();

                if (isCancelled()) {
                    newBitmap.recycle();
                    return null;
                }

                Bitmap bitmap2 = BitmapHelper.decodeBitmap(stream2, options);
                // An undecodable second page leaves its half empty. Reading bitmap1's width after
                // recycle() is allowed, since only the pixel data is freed.
                if (bitmap2 != null) {
                    canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);
                    bitmap2.recycle();
                }
                bitmap = newBitmap;
            }

            if (bitmap == null) {
                return null;
            }
            if (isCancelled()) {
                bitmap.recycle();
                return null;
            }

            Log.d(TAG, "Bitmap loaded. Size:" + bitmap.getWidth() + "x" + bitmap.getHeight());
        } catch (IOException e) {
            // reset is the only call here that throws IOException, so bitmap is still null and the
            // task returns null.
            Log.e(TAG, "Failed to decode bitmap with tag: " + tag, e);
            e.printStackTrace();
        }

        return bitmap;
    }

    public String getTag() {
        return tag;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap.recycle();
            bitmap = null;
        }

        if (bitmap != null) {
            if (useCache) {
                VolleyHelper.setCache(appContext, tag, bitmap);
            }
            // The view may have been collected during decoding; the bitmap is then only cached.
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
