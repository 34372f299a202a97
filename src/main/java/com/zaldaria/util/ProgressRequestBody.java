package com.zaldaria.util;

import java.io.OutputStream;

public class ProgressRequestBody extends org.a.b.a.a.h {
    private final ProgressListener listener;

    public ProgressRequestBody(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream stream) {
        // Wrapping routes every byte the superclass writes through the progress counter.
        super.writeTo(new ProgressOutputStream(stream, listener));
    }
}
