// Stand-in for daimajia AndroidSwipeLayout (not served / can't run on a JVM): only the members this app calls.
package com.daimajia.swipe.interfaces;

import com.daimajia.swipe.util.Attributes;

import java.util.List;

/** Keeps which rows of a list are swiped open. */
public interface SwipeItemMangerInterface {

    void openItem(int position);

    void closeItem(int position);

    void closeAllItems();

    List<Integer> getOpenItems();

    boolean isOpen(int position);

    Attributes.Mode getMode();

    void setMode(Attributes.Mode mode);
}
