// Stand-in for EasyRecyclerView com.jude (not served / can't run on a JVM): only the members this app calls.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a RecyclerArrayAdapter: built from a layout, filled by setData. */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /** Binds the row to data; subclasses fill their views here. */
    public void setData(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** The position of this row's data in the adapter's list (headers not counted). */
    protected int getDataPosition() {
        RecyclerView.Adapter<?> adapter = getBindingAdapter();
        if (adapter instanceof RecyclerArrayAdapter) {
            return getBindingAdapterPosition() - ((RecyclerArrayAdapter<?>) adapter).getHeaderCount();
        }
        return getBindingAdapterPosition();
    }
}
