/*
 * Receives a running total, such as the number of bytes written so far.
 */
package com.zaldaria.util;

public interface ProgressListener {
    public void onProgress(long progress);
}
