/*
 * Callback through which a fragment hands back a single text result.
 */
package com.zaldaria.fragments;

public interface StringCallback {
    void onResult(String text);
}
