/*
 * Extends PhotoView so one registered listener hears each bitmap change after the view already
 * holds the new image.
 */
package com.valrinix.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * Proporciona un callback cuando se ha actualizado la imagen.
 */
public class CustomPhotoView extends PhotoView {

    /**
     * Only one listener is kept; setListener replaces it and null silences callbacks.
     */
    private OnImageBitmapListener listener;

    public CustomPhotoView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public CustomPhotoView(Context ctx) {
        super(ctx);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // The null check lets the view work with no listener set.
        if (listener != null) listener.onImageBitmapChanged();
    }

    public void setListener(OnImageBitmapListener listener) {
        this.listener = listener;
    }

    public static interface OnImageBitmapListener {
        public void onImageBitmapChanged();
    }
}
