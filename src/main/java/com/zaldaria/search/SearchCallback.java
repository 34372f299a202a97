/*
 * Receives either a non-empty page of results with a next-page flag, or a signal that nothing was
 * found.
 */
package com.zaldaria.search;

import java.util.ArrayList;

public interface SearchCallback {
    void onResults(ArrayList results, boolean hasNextPage);
    void onEmpty();
}
