/*
 * Extends Volley's NetworkImageView so one registered listener is notified after each image
 * change, by bitmap or by resource id, with both setters calling updateListener after the parent.
 */
package com.valrinix.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Proporciona un callback cuando se ha actualizado la imagen.
 */
public class ListenerNetworkView extends NetworkImageView {

    /**
     * A single listener; setListener replaces it and null turns callbacks off.
     */
    private OnImageBitmapListener listener;

    public ListenerNetworkView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public ListenerNetworkView(Context ctx) {
        super(ctx);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        updateListener();
    }

    @Override
    public void setImageResource(int resId) {
        // Also hooked because NetworkImageView shows its default and error images through resource
        // ids, not bitmaps.
        super.setImageResource(resId);
        updateListener();
    }

    private void updateListener() {
        if (listener != null) listener.onImageBitmapChanged();
    }

    public void setListener(OnImageBitmapListener listener) {
        this.listener = listener;
    }

    public static interface OnImageBitmapListener {
        public void onImageBitmapChanged();
    }
}
