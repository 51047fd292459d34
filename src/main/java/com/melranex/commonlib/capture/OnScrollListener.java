/*
 * Receives scroll positions from a scrolling capture target, which ScreenShoot uses as slice
 * heights.
 */
package com.melranex.commonlib.capture;

public interface OnScrollListener {

    void onScroll(int l, int t);
}
