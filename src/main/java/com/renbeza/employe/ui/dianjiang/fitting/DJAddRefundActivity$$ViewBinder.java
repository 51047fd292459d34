/*
 * Binds the refund screen's views to the activity's fields and its single click handler. bind
 * finds each view by id in the given source, casts it to the field's type and stores it on the
 * target. The back, logistics name, send time and commit views also get a click listener that
 * forwards to onViewClicked. unbind nulls every field that bind assigned, so it belongs after
 * bind, and the target must not use those views afterwards.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;

public class DJAddRefundActivity$$ViewBinder<T extends DJAddRefundActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the description string, when the id is not in the layout.
    // Every id bound here must therefore exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onViewClicked'");
    target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
    // DebouncingOnClickListener ignores clicks that follow too closely on an earlier one, so a
    // double tap does not call onViewClicked twice. The clicked view is passed on so the activity
    // can switch on its id.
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
    target.llCustomerInfo = finder.castView(finder.findRequiredView(source, R.id.ll_customer_info, "field 'llCustomerInfo'"), R.id.ll_customer_info, "field 'llCustomerInfo'");
    target.deliveryName = finder.castView(finder.findRequiredView(source, R.id.delivery_name, "field 'deliveryName'"), R.id.delivery_name, "field 'deliveryName'");
    target.deliveryMobile = finder.castView(finder.findRequiredView(source, R.id.delivery_mobile, "field 'deliveryMobile'"), R.id.delivery_mobile, "field 'deliveryMobile'");
    target.deliveryAddress = finder.castView(finder.findRequiredView(source, R.id.delivery_address, "field 'deliveryAddress'"), R.id.delivery_address, "field 'deliveryAddress'");
    target.customerItem = finder.castView(finder.findRequiredView(source, R.id.customer_item, "field 'customerItem'"), R.id.customer_item, "field 'customerItem'");
    view = finder.findRequiredView(source, R.id.logistics_name, "field 'logisticsName' and method 'onViewClicked'");
    target.logisticsName = finder.castView(view, R.id.logistics_name, "field 'logisticsName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.logisticsNumber = finder.castView(finder.findRequiredView(source, R.id.logistics_number, "field 'logisticsNumber'"), R.id.logistics_number, "field 'logisticsNumber'");
    view = finder.findRequiredView(source, R.id.send_time, "field 'sendTime' and method 'onViewClicked'");
    target.sendTime = finder.castView(view, R.id.send_time, "field 'sendTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.remarks = finder.castView(finder.findRequiredView(source, R.id.remarks, "field 'remarks'"), R.id.remarks, "field 'remarks'");
    target.addPicLayout = finder.castView(finder.findRequiredView(source, R.id.addPicLayout, "field 'addPicLayout'"), R.id.addPicLayout, "field 'addPicLayout'");
    // The commit button is looked up only to attach its listener. It has no field on the target,
    // so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.commit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Releases the views in the same order bind assigned them. After this, each of these fields in
    // the activity reads null.
    target.topLeft = null;
    target.topTitle = null;
    target.topRight = null;
    target.checkbox = null;
    target.rlNav = null;
    target.llCustomerInfo = null;
    target.deliveryName = null;
    target.deliveryMobile = null;
    target.deliveryAddress = null;
    target.customerItem = null;
    target.logisticsName = null;
    target.logisticsNumber = null;
    target.sendTime = null;
    target.remarks = null;
    target.addPicLayout = null;
  }
}
