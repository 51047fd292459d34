/*
 * Adapts a RecyclerView to IScrolling. The constructor registers a RecyclerView scroll listener
 * once, and that listener forwards every scroll delta to whichever OnScrollListener was set most
 * recently. Position comes from the view's on-screen location. Size comes from its laid-out width
 * and height. The bitmap is the view's drawing cache, so it holds only the rows visible right now.
 * A caller can alternate scroll and getCurrentVisibleView to step through the list while
 * canScrollVertically reports more content below.
 */
package com.renbeza.employe.tool.capture.scrolling;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.tool.capture.OnScrollListener;

public class RecyclerScrolling implements IScrolling {
    private final RecyclerView mRecyclerView;

    private OnScrollListener mListener;

    public RecyclerScrolling(final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The listener may be set after construction or never, so deltas that arrive
                // before then are dropped.
                if (mListener != null) {
                    mListener.onScroll(dx, dy);
                }
            }
        });
    }

    @Override
    public int getX() {
        // getLocationOnScreen fills index 0 with x and index 1 with y. getY below reads index 1 of
        // a fresh array.
        int[] location = new int[2];
        mRecyclerView.getLocationOnScreen(location);
        return location[0];
    }

    @Override
    public int getY() {
        int[] location = new int[2];
        mRecyclerView.getLocationOnScreen(location);
        return location[1];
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
        // Turning the cache off and back on discards the old cache, so getDrawingCache rebuilds it
        // from what is drawn now rather than returning a stale frame from before the last scroll.
        mRecyclerView.setDrawingCacheEnabled(false);
        mRecyclerView.setDrawingCacheEnabled(true);
        return mRecyclerView.getDrawingCache();
    }

    @Override
    public boolean canScrollVertically() {
        // Direction 1 asks whether the list can still move its content up, that is, show more
        // below. The result is false once the last row is fully in view.
        return ViewCompat.canScrollVertically(mRecyclerView, 1);
    }

    @Override
    public void scroll(int dx, int dy) {
        // scrollBy moves by pixels. The resulting onScrolled call reaches mListener with the
        // deltas actually applied.
        mRecyclerView.scrollBy(dx, dy);
    }

    @Override
    public boolean isShown() {
        return mRecyclerView.isShown();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

}
