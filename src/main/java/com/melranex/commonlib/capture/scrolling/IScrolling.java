package com.melranex.commonlib.capture.scrolling;

import android.graphics.Bitmap;

import com.melranex.commonlib.capture.OnScrollListener;

/**
 * Adapter that lets a capture routine treat different scrollable views alike. Coordinates are
 * screen pixels. getCurrentVisibleView() may return null. When canScrollVertically() returns
 * false, the view is not scrolled, and the bitmap from getCurrentVisibleView() is the whole
 * capture.
 */
public interface IScrolling {

    /**
     * Return the left position of this view on the screen.
     *
     * @return The x coordinate of your view on the screen, in pixels.
     */
    int getX();

    /**
     * Return the top position of this view on the screen.
     *
     * @return The y coordinate of your view on the screen, in pixels.
     */
    int getY();

    /**
     * Return the width of the your view.
     *
     * @return The width of your view, in pixels.
     */
    int getWidth();

    /**
     * Return the height of your view.
     *
     * @return The height of your view, in pixels.
     */
    int getHeight();

    /**
     * Gets the bitmap of the currently visible part of your view.
     *
     * @return An instance of the bitmap of your view, or null.
     */
    Bitmap getCurrentVisibleView();

    /**
     * The view can scroll vertically or not.
     *
     * @return false To indicate that your view can NOT be scrolled in the
     *         vertical direction. true To indicate that your view can be
     *         scrolled in the vertical direction.
     */
    boolean canScrollVertically();

    /**
     * Scroll the view downward or upward. Negative numbers will scroll the
     * view up.
     *
     * @param deltaX The amount of pixels to scroll by horizontally
     * @param deltaY The amount of pixels to scroll by vertically
     */
    void scroll(int deltaX, int deltaY);

    /**
     * Gets whether your view is visible on the screen or not.
     * This method is called to determine the visibility of your view.
     *
     * @return Returns the visibility of your view.
     */
    boolean isShown();

    /**
     * Sets the {@link OnScrollListener}. This will be called
     * after your view has been scrolled.
     *
     * @param l The scroll listener
     */
    void setOnScrollListener(OnScrollListener l);
}
