// Stand-in for daimajia AndroidSwipeLayout (not served / can't run on a JVM): only the members this app calls.
package com.daimajia.swipe.implments;

import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

/** The open-state keeper for RecyclerView adapters. */
public class SwipeItemRecyclerMangerImpl extends SwipeItemMangerImpl {

    public SwipeItemRecyclerMangerImpl(SwipeAdapterInterface swipeAdapterInterface) {
        super(swipeAdapterInterface);
    }
}
