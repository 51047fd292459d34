/*
 * Wires the four views of DJOrderFittingAdapter's row holder by resource id. bind looks up each
 * view in the source, fails if any is missing, casts it to the field's type and stores it on the
 * target. unbind clears the same fields to null. The holder's ButterKnife.bind call is what runs
 * bind.
 */
package com.renbeza.employe.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renbeza.employe.R;
import com.renbeza.employe.widget.library.PullToRefreshListView;

public class DJOrderFittingAdapter$ViewHolder$$ViewBinder<T extends DJOrderFittingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted field name is what appears in the error raised when the view is missing or
        // has the wrong type.
        target.apply = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.apply, "field \'apply\'"), R.id.apply, "field \'apply\'");
        target.kong = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.kong, "field \'kong\'"), R.id.kong, "field \'kong\'");
        target.layoutKong = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_kong, "field \'layoutKong\'"), R.id.layout_kong, "field \'layoutKong\'");
        target.listView = (PullToRefreshListView)finder.castView((View)finder.findRequiredView(source, R.id.listView, "field \'listView\'"), R.id.listView, "field \'listView\'");
    }

    @Override
    public void unbind(T target) {
        target.apply = null;
        target.kong = null;
        target.layoutKong = null;
        target.listView = null;
    }
}
