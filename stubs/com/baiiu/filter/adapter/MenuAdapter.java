// Stand-in for DropDownMenu baiiu (not served / can't run on a JVM): only the members this app calls.
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/** Supplies the tabs of a DropDownMenu and the panel each tab opens. */
public interface MenuAdapter {

    int getMenuCount();

    String getMenuTitle(int position);

    /** Space in px left below the panel of this tab. */
    int getBottomMargin(int position);

    /** The panel of this tab; parentContainer holds the panels built so far, in tab order. */
    View getView(int position, FrameLayout parentContainer);
}
