/*
 * Points the shared XML request at ApiUrls.MAGAZINE and takes the parsed list from
 * MagazineHandler.getMagazineList; parsing and error handling come from BaseRequest.
 */
package com.valrinix.app.request;

import android.content.Context;

import com.android.volley.Response;
import com.valrinix.app.api.ApiUrls;
import com.valrinix.app.entity.Magazine;
import com.valrinix.app.entity.MagazineHandler;

import java.util.List;

/**
 * Fetches the store's magazine list.
 */
public class MagazineRequest extends BaseRequest<List<Magazine>, MagazineHandler> {

    public MagazineRequest(Context context, Response.Listener<List<Magazine>> listener, Response.ErrorListener errorListener) {
        // The URL is read when the request is built, so a later change to ApiUrls.MAGAZINE affects
        // only requests built after it.
        super(context, ApiUrls.MAGAZINE, listener, errorListener);
    }

    @Override
    protected MagazineHandler createHandler() {
        return new MagazineHandler();
    }

    @Override
    protected List<Magazine> getResult(MagazineHandler handler) {
        return handler.getMagazineList();
    }
}
