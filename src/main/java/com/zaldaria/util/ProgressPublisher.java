/*
 * Converts a byte count into a percentage of the task's totalSize and publishes it; for example,
 * 250 of 1000 bytes gives 25.
 */
package com.zaldaria.util;

class ProgressPublisher implements ProgressListener {
    final UploadTask task;

    ProgressPublisher(UploadTask task) {
        this.task = task;
    }

    public void onProgress(long progress) {
        task.publishProgress((int) ((progress / (float) task.totalSize) * 100));
    }
}
