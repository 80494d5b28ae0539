/*
 * Points the shared XML request at ApiUrls.GALLERY and takes the parsed result from
 * GalleryHandler.getGalleryList as a GalleryCollection; parsing and error handling come from
 * BaseRequest.
 */
package com.valrinix.app.request;

import android.content.Context;

import com.android.volley.Response;
import com.valrinix.app.api.ApiUrls;
import com.valrinix.app.entity.GalleryCollection;
import com.valrinix.app.entity.GalleryHandler;

/**
 * Fetches the store's gallery list and its banner.
 */
public class GalleryRequest extends BaseRequest<GalleryCollection, GalleryHandler> {

    public GalleryRequest(Context context, Response.Listener<GalleryCollection> listener, Response.ErrorListener errorListener) {
        // The URL is read when the request is built, so a later change to ApiUrls.GALLERY affects
        // only requests built after it.
        super(context, ApiUrls.GALLERY, listener, errorListener);
    }

    @Override
    protected GalleryHandler createHandler() {
        return new GalleryHandler();
    }

    @Override
    protected GalleryCollection getResult(GalleryHandler handler) {
        return handler.getGalleryList();
    }
}
