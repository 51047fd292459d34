/*
 * Connects DJFittingListByOrderActivity's annotated view fields to views found in the given
 * source, and clears them again. bind looks up each required id, casts the view to the field's
 * type and stores it on the target. The back button and the two refund buttons also get a
 * debouncing click listener that forwards to the target's single onViewClicked, which switches on
 * the view id. unbind sets the same ten fields back to null.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;

/**
 * 电匠 配件列表
 */
public class DJFittingListByOrderActivity$$ViewBinder<T extends DJFittingListByOrderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description string when the id is missing from the
        // inflated layout, so every id bound here must exist in the activity's layout.
        view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onViewClicked'");
        target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
        // DebouncingOnClickListener filters out rapid repeated taps, so one quick double tap does
        // not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.topTitle = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"), R.id.top_title, "field 'topTitle'");
        target.topRight = finder.castView(finder.findRequiredView(source, R.id.top_right, "field 'topRight'"), R.id.top_right, "field 'topRight'");
        target.checkbox = finder.castView(finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'"), R.id.checkbox, "field 'checkbox'");
        target.rlNav = finder.castView(finder.findRequiredView(source, R.id.rlNav, "field 'rlNav'"), R.id.rlNav, "field 'rlNav'");
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        // Both refund buttons share onViewClicked with the back button; the handler tells them
        // apart only by view id.
        view = finder.findRequiredView(source, R.id.old_refund, "field 'oldRefund' and method 'onViewClicked'");
        target.oldRefund = finder.castView(view, R.id.old_refund, "field 'oldRefund'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.new_refund, "field 'newRefund' and method 'onViewClicked'");
        target.newRefund = finder.castView(view, R.id.new_refund, "field 'newRefund'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llRefund = finder.castView(finder.findRequiredView(source, R.id.ll_refund, "field 'llRefund'"), R.id.ll_refund, "field 'llRefund'");
    }

    /**
     * Nulls exactly the fields that bind set. The click listeners stay attached to the views
     * themselves.
     */
    @Override
    public void unbind(T target) {
        target.topLeft = null;
        target.topTitle = null;
        target.topRight = null;
        target.checkbox = null;
        target.rlNav = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.oldRefund = null;
        target.newRefund = null;
        target.llRefund = null;
    }
}
