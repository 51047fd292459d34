/*
 * Connects the views of the promise-detail screen's layout to the activity's fields and sends
 * clicks to the activity's single onClick handler. bind looks up each required view by id in
 * source, casts it to the field's type and stores it on target. Seven of those views (top_left,
 * dj_mobile, dj_mobile_icon, dj_customer_address, dj_car_time, llServiceProcess, confirm) also get
 * a debouncing click listener that forwards to target.onClick. unbind clears the same fields. bind
 * must run after the layout is set, because findRequiredView fails for an id that is not in
 * source.
 */
package com.renbeza.employe.ui.dianjiang.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;

public class DJOrderPromiseDetailActivity$$ViewBinder<T extends com.renbeza.employe.ui.dianjiang.order.DJOrderPromiseDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The local view is reused for every lookup. Each pair of calls finds the view, then casts it.
   * The quoted description appears in ButterKnife's error if the id is missing or the view has the
   * wrong type, so a layout change that drops one of these ids makes binding fail at startup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The top-left back icon is both a field and a click source. onClick tells it apart from the
    // other sources only by v.getId().
    view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onClick'");
    target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on back or
    // confirm reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_title, "field 'topTitle'");
    target.topTitle = finder.castView(view, R.id.top_title, "field 'topTitle'");
    view = finder.findRequiredView(source, R.id.top_right, "field 'topRight'");
    target.topRight = finder.castView(view, R.id.top_right, "field 'topRight'");
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.tv, "field 'tv'");
    view = finder.findRequiredView(source, R.id.dj_customer_name, "field 'djCustomerName'");
    target.djCustomerName = finder.castView(view, R.id.dj_customer_name, "field 'djCustomerName'");
    // The phone text and the phone icon below share one case in onClick, so tapping either starts
    // the same call flow.
    view = finder.findRequiredView(source, R.id.dj_mobile, "field 'djMobile' and method 'onClick'");
    target.djMobile = finder.castView(view, R.id.dj_mobile, "field 'djMobile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dj_mobile_icon, "field 'djMobileIcon' and method 'onClick'");
    target.djMobileIcon = finder.castView(view, R.id.dj_mobile_icon, "field 'djMobileIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl, "field 'rl'");
    target.rl = finder.castView(view, R.id.rl, "field 'rl'");
    // The address text and the drive-time text below also share one onClick case, which opens the
    // map.
    view = finder.findRequiredView(source, R.id.dj_customer_address, "field 'djCustomerAddress' and method 'onClick'");
    target.djCustomerAddress = finder.castView(view, R.id.dj_customer_address, "field 'djCustomerAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dj_car_time, "field 'djCarTime' and method 'onClick'");
    target.djCarTime = finder.castView(view, R.id.dj_car_time, "field 'djCarTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv2, "field 'iv2'");
    target.iv2 = finder.castView(view, R.id.iv2, "field 'iv2'");
    view = finder.findRequiredView(source, R.id.tv2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.tv2, "field 'tv2'");
    view = finder.findRequiredView(source, R.id.dj_promise_time_top, "field 'djPromiseTimeTop'");
    target.djPromiseTimeTop = finder.castView(view, R.id.dj_promise_time_top, "field 'djPromiseTimeTop'");
    view = finder.findRequiredView(source, R.id.dj_order_number, "field 'djOrderNumber'");
    target.djOrderNumber = finder.castView(view, R.id.dj_order_number, "field 'djOrderNumber'");
    view = finder.findRequiredView(source, R.id.dj_service_type, "field 'djServiceType'");
    target.djServiceType = finder.castView(view, R.id.dj_service_type, "field 'djServiceType'");
    view = finder.findRequiredView(source, R.id.dj_appliance_brand, "field 'djApplianceBrand'");
    target.djApplianceBrand = finder.castView(view, R.id.dj_appliance_brand, "field 'djApplianceBrand'");
    view = finder.findRequiredView(source, R.id.dj_appliance_model, "field 'djApplianceModel'");
    target.djApplianceModel = finder.castView(view, R.id.dj_appliance_model, "field 'djApplianceModel'");
    view = finder.findRequiredView(source, R.id.dj_appliance_barcode, "field 'djApplianceBarcode'");
    target.djApplianceBarcode = finder.castView(view, R.id.dj_appliance_barcode, "field 'djApplianceBarcode'");
    view = finder.findRequiredView(source, R.id.dj_pleaseRefer_mall, "field 'djPleaseReferMall'");
    target.djPleaseReferMall = finder.castView(view, R.id.dj_pleaseRefer_mall, "field 'djPleaseReferMall'");
    view = finder.findRequiredView(source, R.id.dj_appliance_buy_time, "field 'djApplianceBuyTime'");
    target.djApplianceBuyTime = finder.castView(view, R.id.dj_appliance_buy_time, "field 'djApplianceBuyTime'");
    view = finder.findRequiredView(source, R.id.dj_warranty_type, "field 'djWarrantyType'");
    target.djWarrantyType = finder.castView(view, R.id.dj_warranty_type, "field 'djWarrantyType'");
    view = finder.findRequiredView(source, R.id.dj_order_urgent, "field 'djOrderUrgent'");
    target.djOrderUrgent = finder.castView(view, R.id.dj_order_urgent, "field 'djOrderUrgent'");
    view = finder.findRequiredView(source, R.id.ll_order_urgent, "field 'llOrderUrgent'");
    target.llOrderUrgent = finder.castView(view, R.id.ll_order_urgent, "field 'llOrderUrgent'");
    view = finder.findRequiredView(source, R.id.dj_remarks, "field 'djRemarks'");
    target.djRemarks = finder.castView(view, R.id.dj_remarks, "field 'djRemarks'");
    view = finder.findRequiredView(source, R.id.dj_create_time, "field 'djCreateTime'");
    target.djCreateTime = finder.castView(view, R.id.dj_create_time, "field 'djCreateTime'");
    view = finder.findRequiredView(source, R.id.dj_promise_time, "field 'djPromiseTime'");
    target.djPromiseTime = finder.castView(view, R.id.dj_promise_time, "field 'djPromiseTime'");
    view = finder.findRequiredView(source, R.id.dj_layout_promise, "field 'djLayoutPromise'");
    target.djLayoutPromise = finder.castView(view, R.id.dj_layout_promise, "field 'djLayoutPromise'");
    view = finder.findRequiredView(source, R.id.dj_dropIn_time, "field 'djDropInTime'");
    target.djDropInTime = finder.castView(view, R.id.dj_dropIn_time, "field 'djDropInTime'");
    view = finder.findRequiredView(source, R.id.dj_layout_dropIn, "field 'djLayoutDropIn'");
    target.djLayoutDropIn = finder.castView(view, R.id.dj_layout_dropIn, "field 'djLayoutDropIn'");
    view = finder.findRequiredView(source, R.id.ivToggle, "field 'ivToggle'");
    target.ivToggle = finder.castView(view, R.id.ivToggle, "field 'ivToggle'");
    // The service-process header is a RelativeLayout. Its click toggles the process list and, on
    // expand, triggers a server fetch.
    view = finder.findRequiredView(source, R.id.llServiceProcess, "field 'llServiceProcess' and method 'onClick'");
    target.llServiceProcess = finder.castView(view, R.id.llServiceProcess, "field 'llServiceProcess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ervList, "field 'ervList'");
    target.ervList = finder.castView(view, R.id.ervList, "field 'ervList'");
    view = finder.findRequiredView(source, R.id.scroll, "field 'scroll'");
    target.scroll = finder.castView(view, R.id.scroll, "field 'scroll'");
    // Confirm opens the appointment dialog rather than submitting anything directly.
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets to null every field that bind assigned. The click listeners attached in bind stay on the
   * views; only the activity's references are dropped.
   */
  @Override public void unbind(T target) {
    target.topLeft = null;
    target.topTitle = null;
    target.topRight = null;
    target.iv = null;
    target.tv = null;
    target.djCustomerName = null;
    target.djMobile = null;
    target.djMobileIcon = null;
    target.rl = null;
    target.djCustomerAddress = null;
    target.djCarTime = null;
    target.iv2 = null;
    target.tv2 = null;
    target.djPromiseTimeTop = null;
    target.djOrderNumber = null;
    target.djServiceType = null;
    target.djApplianceBrand = null;
    target.djApplianceModel = null;
    target.djApplianceBarcode = null;
    target.djPleaseReferMall = null;
    target.djApplianceBuyTime = null;
    target.djWarrantyType = null;
    target.djOrderUrgent = null;
    target.llOrderUrgent = null;
    target.djRemarks = null;
    target.djCreateTime = null;
    target.djPromiseTime = null;
    target.djLayoutPromise = null;
    target.djDropInTime = null;
    target.djLayoutDropIn = null;
    target.ivToggle = null;
    target.llServiceProcess = null;
    target.ervList = null;
    target.scroll = null;
    target.confirm = null;
  }
}
