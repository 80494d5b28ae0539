/*
 * Each subclass supplies a SAX handler and a way to pull its result out of it.
 * parseNetworkResponse runs the whole response body through a fresh handler on Volley's worker
 * thread, and deliverResponse then passes the result to the listener. Any exception while parsing,
 * including one thrown by the handler, becomes a ParseError for the error listener.
 */
package com.valrinix.app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A GET request for one of the store's XML lists, parsed with SAX. Every store request is tagged
 * with this class, so that VolleyHelper.cancelAll(ctx, BaseRequest.class) cancels them all.
 */
public abstract class BaseRequest<T, H extends DefaultHandler> extends Request<T> {

    private final Response.Listener<T> listener;

    public BaseRequest(Context context, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        setTag(BaseRequest.class);
    }

    protected abstract H createHandler();

    protected abstract T getResult(H handler);

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // A new handler for each response keeps parsed state from one response out of the
            // next.
            H handler = createHandler();
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            parser.parse(new ByteArrayInputStream(response.data), handler);
            // The response's cache headers are kept, so Volley's usual cache rules apply to the
            // parsed result.
            return Response.success(getResult(handler), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
