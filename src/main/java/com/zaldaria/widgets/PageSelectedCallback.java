/*
 * Receives the page number that a JumpPageDialog go button settles on, after clamping.
 */
package com.zaldaria.widgets;

public interface PageSelectedCallback {
    void onPageSelected(int page);
}
