/*
 * Connects DJFittingRefundDetailActivity's view fields to views in its inflated layout and sends
 * clicks on the top-left, top-right and delete views to the activity's one onViewClicked method.
 * bind finds each id through the Finder, casts it to the field's type and stores it. unbind sets
 * the same sixteen fields back to null.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

/**
 * castView is generic, so each assignment is an unchecked cast to the field's declared type.
 */
@SuppressWarnings("unchecked PMD.AvoidDuplicateLiterals")
public class DJFittingRefundDetailActivity$$ViewBinder<T extends DJFittingRefundDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is kept in a local because it is needed twice, for the field and for the click
    // listener; the description string is only used in the error ButterKnife raises when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onViewClicked'");
    target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
    // ButterKnife's DebouncingOnClickListener drops clicks that follow too quickly after one it
    // has just handled, so one tap cannot trigger onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title has no click binding, so it is cast and stored in one expression without the
    // local.
    target.topTitle = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"), R.id.top_title, "field 'topTitle'");
    view = finder.findRequiredView(source, R.id.top_right, "field 'topRight' and method 'onViewClicked'");
    target.topRight = finder.castView(view, R.id.top_right, "field 'topRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fittingName = finder.castView(finder.findRequiredView(source, R.id.fitting_name, "field 'fittingName'"), R.id.fitting_name, "field 'fittingName'");
    target.fittingCode = finder.castView(finder.findRequiredView(source, R.id.fitting_code, "field 'fittingCode'"), R.id.fitting_code, "field 'fittingCode'");
    target.applyNum = finder.castView(finder.findRequiredView(source, R.id.apply_num, "field 'applyNum'"), R.id.apply_num, "field 'applyNum'");
    target.applyMarks = finder.castView(finder.findRequiredView(source, R.id.apply_marks, "field 'applyMarks'"), R.id.apply_marks, "field 'applyMarks'");
    target.deliveryName = finder.castView(finder.findRequiredView(source, R.id.delivery_name, "field 'deliveryName'"), R.id.delivery_name, "field 'deliveryName'");
    target.deliveryMobile = finder.castView(finder.findRequiredView(source, R.id.delivery_mobile, "field 'deliveryMobile'"), R.id.delivery_mobile, "field 'deliveryMobile'");
    target.deliveryAddress = finder.castView(finder.findRequiredView(source, R.id.delivery_address, "field 'deliveryAddress'"), R.id.delivery_address, "field 'deliveryAddress'");
    target.logisticsName = finder.castView(finder.findRequiredView(source, R.id.logistics_name, "field 'logisticsName'"), R.id.logistics_name, "field 'logisticsName'");
    target.logisticsNumber = finder.castView(finder.findRequiredView(source, R.id.logistics_number, "field 'logisticsNumber'"), R.id.logistics_number, "field 'logisticsNumber'");
    target.sendTime = finder.castView(finder.findRequiredView(source, R.id.send_time, "field 'sendTime'"), R.id.send_time, "field 'sendTime'");
    target.remarks = finder.castView(finder.findRequiredView(source, R.id.remarks, "field 'remarks'"), R.id.remarks, "field 'remarks'");
    target.showPicLayout = finder.castView(finder.findRequiredView(source, R.id.showPicLayout, "field 'showPicLayout'"), R.id.showPicLayout, "field 'showPicLayout'");
    // Delete is bound like the top bar views: stored as a Button, and its click goes to the same
    // onViewClicked, which tells the views apart by id.
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only field references are cleared; the click listeners set in bind stay on the views
    // themselves.
    target.topLeft = null;
    target.topTitle = null;
    target.topRight = null;
    target.fittingName = null;
    target.fittingCode = null;
    target.applyNum = null;
    target.applyMarks = null;
    target.deliveryName = null;
    target.deliveryMobile = null;
    target.deliveryAddress = null;
    target.logisticsName = null;
    target.logisticsNumber = null;
    target.sendTime = null;
    target.remarks = null;
    target.showPicLayout = null;
    target.delete = null;
  }
}
