// Stand-in for daimajia AndroidSwipeLayout (not served / can't run on a JVM): only the members this app calls.
package com.daimajia.swipe.interfaces;

/** An adapter whose rows hold a SwipeLayout. */
public interface SwipeAdapterInterface {
    /** The id of the SwipeLayout inside the row at position. */
    int getSwipeLayoutResourceId(int position);
}
