/*
 * Wires the fitting list screen's views into the activity's fields and later releases them. bind
 * looks up each view by resource id in the given source, casts it to the field's widget type and
 * stores it on the target. For the nine views that take clicks, it also installs a debouncing
 * listener that forwards every click to the target's single onClick, which tells them apart by
 * view id. unbind nulls the same thirty-three fields, so bind must run before any of those fields
 * is used.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;

/**
 * Typed to DJFittingListActivity or any subclass, so one binder serves both; it writes the
 * package-visible fields declared in the activity directly.
 */
public class DJFittingListActivity$$ViewBinder<T extends DJFittingListActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup goes through findRequiredView, so a layout missing any of these ids makes the
     * whole bind fail instead of leaving a null field. The quoted description appears only in that
     * failure message. castView checks the widget type, so changing a field's type in the activity
     * without changing the layout also fails here. The shared local view is reused for click-bound
     * views so the listener lands on the same view that was cast.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onClick'");
        target.topLeft = (ImageView) finder.castView(view, R.id.top_left, "field 'topLeft'");
        // DebouncingOnClickListener ignores a click on any debounced view until the main thread
        // has run the re-enable posted by the previous one, so a fast double tap reaches onClick
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.topTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"), R.id.top_title, "field 'topTitle'");
        target.topRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.top_right, "field 'topRight'"), R.id.top_right, "field 'topRight'");
        target.checkbox = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'"), R.id.checkbox, "field 'checkbox'");
        target.rlNav = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlNav, "field 'rlNav'"), R.id.rlNav, "field 'rlNav'");
        target.applyBt = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.apply_bt, "field 'applyBt'"), R.id.apply_bt, "field 'applyBt'");
        // refundBt is taken from the record_bt view, the same id the activity's radio listener
        // switches on for the record tab.
        target.refundBt = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.record_bt, "field 'refundBt'"), R.id.record_bt, "field 'refundBt'");
        target.radioGroup = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'"), R.id.radio_group, "field 'radioGroup'");
        target.month = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.month, "field 'month'"), R.id.month, "field 'month'");
        target.right = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right, "field 'right'"), R.id.right, "field 'right'");
        // The date range row; its clicks reach onClick, which opens the range dialog.
        view = (View) finder.findRequiredView(source, R.id.rl_select_date, "field 'rlSelectDate' and method 'onClick'");
        target.rlSelectDate = (RelativeLayout) finder.castView(view, R.id.rl_select_date, "field 'rlSelectDate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Each a*0..a*2 group holds one apply-tab filter: a count text, a name text and their
        // container. Only the container gets a listener, so onClick sees the container ids
        // a_ll0..a_ll2.
        target.aCount0 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a_count0, "field 'aCount0'"), R.id.a_count0, "field 'aCount0'");
        target.aName0 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a_name0, "field 'aName0'"), R.id.a_name0, "field 'aName0'");
        view = (View) finder.findRequiredView(source, R.id.a_ll0, "field 'aLl0' and method 'onClick'");
        target.aLl0 = (LinearLayout) finder.castView(view, R.id.a_ll0, "field 'aLl0'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.aCount1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a_count1, "field 'aCount1'"), R.id.a_count1, "field 'aCount1'");
        target.aName1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a_name1, "field 'aName1'"), R.id.a_name1, "field 'aName1'");
        view = (View) finder.findRequiredView(source, R.id.a_ll1, "field 'aLl1' and method 'onClick'");
        target.aLl1 = (LinearLayout) finder.castView(view, R.id.a_ll1, "field 'aLl1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.aCount2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a_count2, "field 'aCount2'"), R.id.a_count2, "field 'aCount2'");
        target.aName2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a_name2, "field 'aName2'"), R.id.a_name2, "field 'aName2'");
        view = (View) finder.findRequiredView(source, R.id.a_ll2, "field 'aLl2' and method 'onClick'");
        target.aLl2 = (LinearLayout) finder.castView(view, R.id.a_ll2, "field 'aLl2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llApply = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_apply, "field 'llApply'"), R.id.ll_apply, "field 'llApply'");
        // The ar groups follow the same pattern for the two record-tab filters, again with the
        // listener only on the containers.
        target.arCount0 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ar_count0, "field 'arCount0'"), R.id.ar_count0, "field 'arCount0'");
        target.arName0 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ar_name0, "field 'arName0'"), R.id.ar_name0, "field 'arName0'");
        view = (View) finder.findRequiredView(source, R.id.ar_ll0, "field 'arLl0' and method 'onClick'");
        target.arLl0 = (LinearLayout) finder.castView(view, R.id.ar_ll0, "field 'arLl0'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.arCount1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ar_count1, "field 'arCount1'"), R.id.ar_count1, "field 'arCount1'");
        target.arName1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ar_name1, "field 'arName1'"), R.id.ar_name1, "field 'arName1'");
        view = (View) finder.findRequiredView(source, R.id.ar_ll1, "field 'arLl1' and method 'onClick'");
        target.arLl1 = (LinearLayout) finder.castView(view, R.id.ar_ll1, "field 'arLl1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llApplyRecord = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_apply_record, "field 'llApplyRecord'"), R.id.ll_apply_record, "field 'llApplyRecord'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        // oldRefund and newRefund share the same onClick, which distinguishes them by id and
        // passes fittingType 0 or 1 to the next screen.
        view = (View) finder.findRequiredView(source, R.id.old_refund, "field 'oldRefund' and method 'onClick'");
        target.oldRefund = (Button) finder.castView(view, R.id.old_refund, "field 'oldRefund'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.new_refund, "field 'newRefund' and method 'onClick'");
        target.newRefund = (Button) finder.castView(view, R.id.new_refund, "field 'newRefund'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llRefund = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_refund, "field 'llRefund'"), R.id.ll_refund, "field 'llRefund'");
    }

    /**
     * Nulls every field that bind set, so the activity stops holding its views. The click
     * listeners stay attached to the views themselves. Any later use of these fields in the
     * activity dereferences null.
     */
    @Override
    public void unbind(T target) {
        target.topLeft = null;
        target.topTitle = null;
        target.topRight = null;
        target.checkbox = null;
        target.rlNav = null;
        target.applyBt = null;
        target.refundBt = null;
        target.radioGroup = null;
        target.month = null;
        target.right = null;
        target.rlSelectDate = null;
        target.aCount0 = null;
        target.aName0 = null;
        target.aLl0 = null;
        target.aCount1 = null;
        target.aName1 = null;
        target.aLl1 = null;
        target.aCount2 = null;
        target.aName2 = null;
        target.aLl2 = null;
        target.llApply = null;
        target.arCount0 = null;
        target.arName0 = null;
        target.arLl0 = null;
        target.arCount1 = null;
        target.arName1 = null;
        target.arLl1 = null;
        target.llApplyRecord = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.oldRefund = null;
        target.newRefund = null;
        target.llRefund = null;
    }
}
