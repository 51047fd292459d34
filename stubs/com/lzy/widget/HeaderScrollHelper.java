// Stand-in for the com.lzy.widget view library (not served / can't run on a JVM): only the members this app calls.
package com.lzy.widget;

import android.view.View;

/** Knows the scrolling view of the current page and whether it is scrolled to its top. */
public class HeaderScrollHelper {

    /** A page of a HeaderViewPager: gives the view that scrolls inside it. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    /** True when the page has no scrolling view or that view can't scroll further up. */
    public boolean isTop() {
        View scrollableView = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }
}
