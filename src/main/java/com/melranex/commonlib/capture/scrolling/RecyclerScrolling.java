/*
 * Adapts a RecyclerView to IScrolling: position and size come straight from the view, scrolling
 * goes through scrollBy, and the view's scroll events are relayed to a listener that may be
 * attached later. Each snapshot is taken from a freshly rebuilt drawing cache.
 */
package com.melranex.commonlib.capture.scrolling;

import android.graphics.Bitmap;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melranex.commonlib.capture.OnScrollListener;

public class RecyclerScrolling implements IScrolling {
    private final RecyclerView mRecyclerView;

    private OnScrollListener mListener;

    public RecyclerScrolling(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Registered once at construction; mListener is read on every event, so a listener set
        // afterwards still receives the offsets, while events before that are dropped.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mListener != null) {
                    mListener.onScroll(dx, dy);
                }
            }
        });
    }

    @Override
    public int getX() {
        int[] pos = new int[2];
        mRecyclerView.getLocationOnScreen(pos);
        return pos[0];
    }

    @Override
    public int getY() {
        int[] pos = new int[2];
        mRecyclerView.getLocationOnScreen(pos);
        return pos[1];
    }

    @Override
    public int getWidth() {
        return mRecyclerView.getWidth();
    }

    @Override
    public int getHeight() {
        return mRecyclerView.getHeight();
    }

    @Override
    public Bitmap getCurrentVisibleView() {

        // Turning the cache off discards any earlier snapshot, so re-enabling it makes
        // getDrawingCache render the current content instead of returning stale pixels.
        mRecyclerView.setDrawingCacheEnabled(false);
        mRecyclerView.setDrawingCacheEnabled(true);
        return mRecyclerView.getDrawingCache();
    }

    @Override
    public boolean canScrollVertically() {
        // Direction 1 asks about downward scrolling, so this becomes false once the bottom of the
        // list is reached.
        return ViewCompat.canScrollVertically(mRecyclerView, 1);
    }

    @Override
    public void scroll(int deltaX, int deltaY) {
        mRecyclerView.scrollBy(deltaX, deltaY);
    }

    @Override
    public boolean isShown() {
        return mRecyclerView.isShown();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mListener = l;
    }
}
