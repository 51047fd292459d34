package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

/**
 * BaseQuickAdapter whose rows are SwipeLayouts, at most one of them open. Subclasses call
 * mItemManger.bindView in convert and name the SwipeLayout's id.
 */
public abstract class RecyclerSwipeAdapterNew<T> extends BaseQuickAdapter<T, BaseViewHolder>
        implements SwipeAdapterInterface {

    public final SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    public RecyclerSwipeAdapterNew(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public abstract int getSwipeLayoutResourceId(int position);

    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }
}
