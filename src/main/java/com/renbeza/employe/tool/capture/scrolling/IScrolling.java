/*
 * Describes a scrollable on-screen view for capture: where it sits on screen and how big it is, a
 * bitmap of its content, a scroll step, whether it is shown, and a callback for scroll movement.
 */
package com.renbeza.employe.tool.capture.scrolling;

import android.graphics.Bitmap;

import com.renbeza.employe.tool.capture.OnScrollListener;

public interface IScrolling {

    boolean canScrollVertically();

    int getX();

    int getY();

    int getWidth();

    int getHeight();

    Bitmap getCurrentVisibleView();

    void scroll(int dx, int dy);

    boolean isShown();

    void setOnScrollListener(OnScrollListener listener);

}
