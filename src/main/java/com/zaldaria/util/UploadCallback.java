/*
 * Receives an upload's response body, or null on failure, together with the task's tag.
 */
package com.zaldaria.util;

public interface UploadCallback {

	public void onUploadResult(String result, int which);
}
