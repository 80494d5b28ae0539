/*
 * Creates its request queue, image loader and bitmap cache lazily on first use and keeps each one
 * for the life of the process. The synchronized getters keep two threads from each creating an
 * instance. The queue is built on the application context, so it holds no activity, and it uses a
 * HurlStack wrapped in ImageCacheForced. The image loader and the getCache/setCache pair read and
 * write the same LRU cache.
 */
package com.valrinix.app.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one request queue and the in-memory bitmap cache shared by the image loader and
 * AsyncBitmapTask.
 */
public class VolleyHelper {

    /**
     * The limit is in bytes, 16 MiB, because sizeOf charges each entry its bitmap's byte count.
     */
    private static final int CACHE_SIZE = 16 * 1024 * 1024;

    private static RequestQueue queue;
    private static ImageLoader imageLoader;
    private static BitmapCache cache;

    private VolleyHelper() {
    }

    public static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext(), new ImageCacheForced(new HurlStack()));
        }
        return queue;
    }

    public static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getQueue(context), getBitmapCache());
        }
        return imageLoader;
    }

    /**
     * The context is not used here; the cache is shared across the whole process.
     */
    public static Bitmap getCache(Context context, String tag) {
        return getBitmapCache().getBitmap(tag);
    }

    public static void setCache(Context context, String tag, Bitmap bitmap) {
        getBitmapCache().putBitmap(tag, bitmap);
    }

    public static void cancelAll(Context context, Object tag) {
        getQueue(context).cancelAll(tag);
    }

    private static synchronized BitmapCache getBitmapCache() {
        if (cache == null) {
            cache = new BitmapCache();
        }
        return cache;
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            super(CACHE_SIZE);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Example: a 1000×1000 ARGB_8888 bitmap counts as 4,000,000 bytes, so about four of
            // them fill the cache before the least recently used one is evicted.
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
