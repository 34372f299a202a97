/*
 * Callback that receives a single piece of text.
 */
package com.zaldaria.util;

public interface StringCallback {
    public void onText(String text);
}
