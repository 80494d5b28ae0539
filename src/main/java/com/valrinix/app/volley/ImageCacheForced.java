package com.valrinix.app.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageRequest;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

/**
 * Clase para forzar el almacenamiento en cache de las peticiones imagen mediante la cabecera Cache-Control header.
 * Solo se añade la cabecera cuando la respuesta no la trae.
 */
public class ImageCacheForced implements HttpStack {

    private static final String HEADER_CACHE_CONTROL = "Cache-Control";
    private HttpStack stack;

    public ImageCacheForced(HttpStack stack) {
        this.stack = stack;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException,
            AuthFailureError {
        // The wrapped stack does the actual request. Any exception it throws passes through
        // unchanged.
        HttpResponse response = stack.performRequest(request, additionalHeaders);
        // Only image requests are changed, and only when the response carries no Cache-Control
        // header of its own. A header sent by the server is never overridden.
        if (request instanceof ImageRequest) {
            if (!response.containsHeader(HEADER_CACHE_CONTROL)) {
                // The Cache-Control max-age value is a count of seconds.
                int maxTime = 2629000;
                response.addHeader(new BasicHeader(HEADER_CACHE_CONTROL, "max-age=" + maxTime));
            }
        }
        return response;
    }

}
