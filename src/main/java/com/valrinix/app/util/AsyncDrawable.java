package com.valrinix.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * A custom Drawable that will be attached to the imageView (thumbnail). Contains
 * a reference to the actual worker task, so that it can be stopped if a new
 * binding is required, and makes sure that only the last started worker task
 * can bind its result.
 */
public class AsyncDrawable extends BitmapDrawable {
    /**
     * A weak reference lets a finished or abandoned task be collected even while the drawable
     * stays on screen.
     */
    private final WeakReference<AsyncBitmapTask> bitmapWorkerTaskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, AsyncBitmapTask bitmapWorkerTask) {
        super(res, bitmap);
        bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
    }

    public AsyncBitmapTask getBitmapWorkerTask() {
        return bitmapWorkerTaskReference.get();
    }
}
