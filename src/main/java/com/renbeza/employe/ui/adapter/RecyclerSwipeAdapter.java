package com.renbeza.employe.ui.adapter;

import android.content.Context;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * RecyclerArrayAdapter (with its load-more footer) whose rows are SwipeLayouts, at most one of
 * them open. Row holders call mItemManger.bindView in setData; subclasses name the SwipeLayout's
 * id.
 */
public abstract class RecyclerSwipeAdapter<T> extends RecyclerArrayAdapter<T>
        implements SwipeAdapterInterface {

    public final SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    public RecyclerSwipeAdapter(Context context, List<T> objects) {
        super(context, objects);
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
