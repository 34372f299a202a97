/*
 * Multipart entity that reports upload progress by wrapping the destination stream in a
 * ProgressOutputStream each time the entity is written.
 */
package com.zaldaria.util;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressRequestBody extends org.apache.http.entity.mime.MultipartEntity {
    private final ProgressListener listener;

    public ProgressRequestBody(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        super.writeTo(new ProgressOutputStream(stream, listener));
    }
}
