// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served / can't run on a JVM): only the members this app calls.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter; its type picks the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
