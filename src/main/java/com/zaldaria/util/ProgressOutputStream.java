/*
 * Forwards writes to the wrapped stream and, after each write succeeds, reports the running byte
 * count to the listener; a write that throws leaves the count unchanged.
 */
package com.zaldaria.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {
    private final ProgressListener listener;

    private long bytesWritten;

    public ProgressOutputStream(OutputStream raw, ProgressListener listener) {
        super(raw);
        this.listener = listener;
        this.bytesWritten = 0;
    }

    public void write(int oneByte) throws IOException {
        out.write(oneByte);
        bytesWritten += 1;
        listener.onProgress(bytesWritten);
    }

    /**
     * Overriding the array write passes whole blocks through, where FilterOutputStream's own
     * version would call write(int) once per byte.
     */
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        bytesWritten += length;
        listener.onProgress(bytesWritten);
    }
}
