// Stand-in for DropDownMenu baiiu (not served / can't run on a JVM): only the members this app calls.
package com.baiiu.filter.interfaces;

/** A choice was made in the panel of tab position. */
public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
