/*
 * Adapts a ScrollView to IScrolling by rendering its first child in full into one bitmap rather
 * than stepping through it, so it reports no vertical scrolling and ignores scroll requests.
 */
package com.melranex.commonlib.capture.scrolling;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ScrollView;

import com.melranex.commonlib.capture.OnScrollListener;

public class ScrollViewScrolling implements IScrolling {
    private final ScrollView mScrollView;

    /**
     * Built on the first getCurrentVisibleView call and returned unchanged afterwards, so later
     * content changes do not show in it.
     */
    private Bitmap mNestedBitmap;

    private OnScrollListener mListener;

    public ScrollViewScrolling(ScrollView scrollView){
        this.mScrollView = scrollView;
    }

    @Override
    public int getX() {
        int[] pos = new int[2];
        mScrollView.getLocationOnScreen(pos);
        return pos[0];
    }

    @Override
    public int getY() {
        int[] pos = new int[2];
        mScrollView.getLocationOnScreen(pos);
        return pos[1];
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
        if(mNestedBitmap == null){
            // Requires the ScrollView to have a child. The bitmap is sized to the whole child, not
            // the viewport, so a child taller than the screen is drawn completely; RGB_565 has no
            // alpha and uses two bytes per pixel, so a 1080 by 5000 child takes about 10.8 MB.
            mNestedBitmap = Bitmap.createBitmap(mScrollView.getChildAt(0).getWidth(),
                    mScrollView.getChildAt(0).getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(mNestedBitmap);
            mScrollView.getChildAt(0).draw(c);
        }
        return mNestedBitmap;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void scroll(int deltaX, int deltaY) {
        // Do nothing
    }

    @Override
    public boolean isShown() {
        return mScrollView.isShown();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mListener = l;
    }
}
