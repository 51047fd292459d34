// Stand-in for DropDownMenu baiiu (not served / can't run on a JVM): only the members this app calls.
package com.baiiu.filter.interfaces;

/** A row of a filter list was tapped. */
public interface OnFilterItemClickListener<D> {
    void onItemClick(D item);
}
