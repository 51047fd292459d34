/*
 * Connects the detail screen's layout views to the activity's fields and routes their clicks to
 * the activity's single onClick. bind looks up each view by resource id in the given source, casts
 * it to the field's type and stores it on the target. Eight views also get a click listener that
 * forwards to target.onClick(View), which then switches on the view id. unbind clears the field
 * references again; it must run after bind and before the target is dropped, and it leaves the
 * click listeners in place.
 */
package com.renbeza.employe.ui.dianjiang.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;

/**
 * Binder for one screen type; the bound type T may be the activity or a subclass, so every
 * assignment goes through the activity's package-visible fields.
 */
public class DJOrderDropInDetailActivity$$ViewBinder<T extends DJOrderDropInDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the layout has been inflated into source, since each lookup expects its id to
   * be present; ButterKnife's findRequiredView fails with the quoted description when an id is
   * missing, and castView uses the same text when the type does not match.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every view that needs both a field and a click listener, so the listener is
    // attached to the same instance that was stored in the field.
    View view;
    // The description names both the field and the method, so a missing id reports every binding
    // that depends on it.
    view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onClick'");
    target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
    // ButterKnife's debouncing listener suppresses rapid repeated clicks; each of these listeners
    // ends up in the same target.onClick, which tells views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handling are looked up and cast in one expression, with no intermediate
    // variable.
    target.topTitle = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"), R.id.top_title, "field 'topTitle'");
    target.topRight = finder.castView(finder.findRequiredView(source, R.id.top_right, "field 'topRight'"), R.id.top_right, "field 'topRight'");
    target.iv = finder.castView(finder.findRequiredView(source, R.id.iv, "field 'iv'"), R.id.iv, "field 'iv'");
    target.tv = finder.castView(finder.findRequiredView(source, R.id.tv, "field 'tv'"), R.id.tv, "field 'tv'");
    target.djCustomerName = finder.castView(finder.findRequiredView(source, R.id.dj_customer_name, "field 'djCustomerName'"), R.id.dj_customer_name, "field 'djCustomerName'");
    // The phone text and the phone icon both forward to onClick, where they share one case that
    // places the call.
    view = finder.findRequiredView(source, R.id.dj_mobile, "field 'djMobile' and method 'onClick'");
    target.djMobile = finder.castView(view, R.id.dj_mobile, "field 'djMobile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dj_mobile_icon, "field 'djMobileIcon' and method 'onClick'");
    target.djMobileIcon = finder.castView(view, R.id.dj_mobile_icon, "field 'djMobileIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound only so that the activity can reach it; no listener is attached here.
    target.rl = finder.castView(finder.findRequiredView(source, R.id.rl, "field 'rl'"), R.id.rl, "field 'rl'");
    view = finder.findRequiredView(source, R.id.dj_customer_address, "field 'djCustomerAddress' and method 'onClick'");
    target.djCustomerAddress = finder.castView(view, R.id.dj_customer_address, "field 'djCustomerAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dj_car_time, "field 'djCarTime' and method 'onClick'");
    target.djCarTime = finder.castView(view, R.id.dj_car_time, "field 'djCarTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv2 = finder.castView(finder.findRequiredView(source, R.id.iv2, "field 'iv2'"), R.id.iv2, "field 'iv2'");
    target.tv2 = finder.castView(finder.findRequiredView(source, R.id.tv2, "field 'tv2'"), R.id.tv2, "field 'tv2'");
    target.djPromiseTimeTop = finder.castView(finder.findRequiredView(source, R.id.dj_promise_time_top, "field 'djPromiseTimeTop'"), R.id.dj_promise_time_top, "field 'djPromiseTimeTop'");
    target.djOrderNumber = finder.castView(finder.findRequiredView(source, R.id.dj_order_number, "field 'djOrderNumber'"), R.id.dj_order_number, "field 'djOrderNumber'");
    target.djServiceType = finder.castView(finder.findRequiredView(source, R.id.dj_service_type, "field 'djServiceType'"), R.id.dj_service_type, "field 'djServiceType'");
    target.djApplianceBrand = finder.castView(finder.findRequiredView(source, R.id.dj_appliance_brand, "field 'djApplianceBrand'"), R.id.dj_appliance_brand, "field 'djApplianceBrand'");
    target.djApplianceModel = finder.castView(finder.findRequiredView(source, R.id.dj_appliance_model, "field 'djApplianceModel'"), R.id.dj_appliance_model, "field 'djApplianceModel'");
    target.djApplianceBarcode = finder.castView(finder.findRequiredView(source, R.id.dj_appliance_barcode, "field 'djApplianceBarcode'"), R.id.dj_appliance_barcode, "field 'djApplianceBarcode'");
    target.djPleaseReferMall = finder.castView(finder.findRequiredView(source, R.id.dj_pleaseRefer_mall, "field 'djPleaseReferMall'"), R.id.dj_pleaseRefer_mall, "field 'djPleaseReferMall'");
    target.djApplianceBuyTime = finder.castView(finder.findRequiredView(source, R.id.dj_appliance_buy_time, "field 'djApplianceBuyTime'"), R.id.dj_appliance_buy_time, "field 'djApplianceBuyTime'");
    target.djWarrantyType = finder.castView(finder.findRequiredView(source, R.id.dj_warranty_type, "field 'djWarrantyType'"), R.id.dj_warranty_type, "field 'djWarrantyType'");
    target.djOrderUrgent = finder.castView(finder.findRequiredView(source, R.id.dj_order_urgent, "field 'djOrderUrgent'"), R.id.dj_order_urgent, "field 'djOrderUrgent'");
    target.llOrderUrgent = finder.castView(finder.findRequiredView(source, R.id.ll_order_urgent, "field 'llOrderUrgent'"), R.id.ll_order_urgent, "field 'llOrderUrgent'");
    target.djRemarks = finder.castView(finder.findRequiredView(source, R.id.dj_remarks, "field 'djRemarks'"), R.id.dj_remarks, "field 'djRemarks'");
    target.djCreateTime = finder.castView(finder.findRequiredView(source, R.id.dj_create_time, "field 'djCreateTime'"), R.id.dj_create_time, "field 'djCreateTime'");
    target.djPromiseTime = finder.castView(finder.findRequiredView(source, R.id.dj_promise_time, "field 'djPromiseTime'"), R.id.dj_promise_time, "field 'djPromiseTime'");
    target.djLayoutPromise = finder.castView(finder.findRequiredView(source, R.id.dj_layout_promise, "field 'djLayoutPromise'"), R.id.dj_layout_promise, "field 'djLayoutPromise'");
    target.djPromiseArrow = finder.castView(finder.findRequiredView(source, R.id.dj_promise_arrow, "field 'djPromiseArrow'"), R.id.dj_promise_arrow, "field 'djPromiseArrow'");
    target.djDropInTime = finder.castView(finder.findRequiredView(source, R.id.dj_dropIn_time, "field 'djDropInTime'"), R.id.dj_dropIn_time, "field 'djDropInTime'");
    target.djLayoutDropIn = finder.castView(finder.findRequiredView(source, R.id.dj_layout_dropIn, "field 'djLayoutDropIn'"), R.id.dj_layout_dropIn, "field 'djLayoutDropIn'");
    target.ivToggle = finder.castView(finder.findRequiredView(source, R.id.ivToggle, "field 'ivToggle'"), R.id.ivToggle, "field 'ivToggle'");
    // Tapping this row toggles the process list (ervList) and rotates ivToggle, both of which are
    // bound as plain fields.
    view = finder.findRequiredView(source, R.id.llServiceProcess, "field 'llServiceProcess' and method 'onClick'");
    target.llServiceProcess = finder.castView(view, R.id.llServiceProcess, "field 'llServiceProcess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ervList = finder.castView(finder.findRequiredView(source, R.id.ervList, "field 'ervList'"), R.id.ervList, "field 'ervList'");
    target.scroll = finder.castView(finder.findRequiredView(source, R.id.scroll, "field 'scroll'"), R.id.scroll, "field 'scroll'");
    // The confirm button gets a listener as well, which leads the activity to its visit
    // confirmation dialog.
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This id has a click listener but no field, so it is absent from unbind; in onClick it opens
    // the reschedule dialog.
    view = finder.findRequiredView(source, R.id.dj_ll_promise, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only field references are nulled; the views keep their listeners, which still hold the target
   * until the views themselves go away.
   */
  @Override
  public void unbind(T target) {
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
    target.djPromiseArrow = null;
    target.djDropInTime = null;
    target.djLayoutDropIn = null;
    target.ivToggle = null;
    target.llServiceProcess = null;
    target.ervList = null;
    target.scroll = null;
    // Clears the last field bound in bind; the view handled with a click listener only has no
    // field, so nothing follows it here.
    target.confirm = null;
  }
}
