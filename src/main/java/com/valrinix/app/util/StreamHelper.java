/*
 * Copies one stream into another and closes streams without raising errors.
 */
package com.valrinix.app.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamHelper {
    private StreamHelper() {
    }

    /**
     * Reads 16 KB chunks until read returns -1 and returns the number of bytes written; neither
     * stream is closed here.
     */
    public static int copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024 * 16;
        byte[] bytes = new byte[buffer_size];
        int count = 0;
        int read;
        while ((read = is.read(bytes)) != -1) {
            os.write(bytes, 0, read);
            count += read;
        }
        return count;
    }

    /**
     * Null is ignored and IOException swallowed, so this can sit in a finally block.
     */
    public static void silentClose(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
