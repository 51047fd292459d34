/*
 * Adapts a ScrollView to IScrolling without scrolling it. The first child is drawn once, at full
 * size, into one bitmap, and that bitmap is cached. canScrollVertically is always false and scroll
 * does nothing, so a caller receives the whole content in a single getCurrentVisibleView call.
 * Screen position and size come from the ScrollView itself, not from its child.
 */
package com.renbeza.employe.tool.capture.scrolling;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ScrollView;

import com.renbeza.employe.tool.capture.OnScrollListener;

public class ScrollViewScrolling implements IScrolling {
    private final ScrollView mScrollView;

    private Bitmap mNestedBitmap;

    private OnScrollListener mListener;

    public ScrollViewScrolling(final ScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public int getX() {
        int[] location = new int[2];
        mScrollView.getLocationOnScreen(location);
        return location[0];
    }

    @Override
    public int getY() {
        int[] location = new int[2];
        mScrollView.getLocationOnScreen(location);
        return location[1];
    }

    @Override
    public int getWidth() {
        return mScrollView.getWidth();
    }

    @Override
    public int getHeight() {
        return mScrollView.getHeight();
    }

    @Override
    public Bitmap getCurrentVisibleView() {
        // The bitmap is built only on the first call and then reused. Content that changes later
        // is not redrawn into it.
        if (mNestedBitmap == null) {
            // The size comes from the child, not the viewport, so the bitmap covers content that
            // is scrolled out of view. Bitmap.createBitmap rejects a zero width or height, so the
            // child must already be laid out. getChildAt(0) must also exist. RGB_565 stores no
            // alpha.
            mNestedBitmap = Bitmap.createBitmap(mScrollView.getChildAt(0).getWidth(), mScrollView.getChildAt(0).getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(mNestedBitmap);
            mScrollView.getChildAt(0).draw(canvas);
        }
        return mNestedBitmap;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void scroll(int dx, int dy) {

    }

    @Override
    public boolean isShown() {
        return mScrollView.isShown();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

}
