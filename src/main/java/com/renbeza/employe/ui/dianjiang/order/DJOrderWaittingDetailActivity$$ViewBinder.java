/*
 * Connects the order detail activity to its layout. bind looks up each required view by id in the
 * source, casts it to the type of the matching field and stores it on the target. For eight of
 * those views it also installs a debounced click listener that passes the clicked view to the
 * target's single onClick method. unbind sets every field that bind filled back to null, so the
 * target stops holding references to the views. bind has to run before the activity reads any of
 * these fields, and the activity reaches each tappable view only through onClick.
 */
package com.renbeza.employe.ui.dianjiang.order;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;

/**
 * T is bounded by the activity type, so the binder can assign the activity's package-private view
 * fields directly and also call its onClick.
 */
public class DJOrderWaittingDetailActivity$$ViewBinder<T extends com.renbeza.employe.ui.dianjiang.order.DJOrderWaittingDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This single local is reused for each view that also needs a click listener, because the same
    // found view is both cast into the field and given the listener.
    View view;
    // The description names both the field and the method, so a missing id reports both of the
    // bindings it would break.
    view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onClick'");
    target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
    // ButterKnife's DebouncingOnClickListener drops a second click that arrives before its shared
    // debounce flag resets. This keeps a quick double tap from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged, because onClick chooses its branch from
        // the view's id.
        target.onClick(p0);
      }
    });
    // Views that get no listener are found and cast in one expression, so no local is needed.
    target.topTitle = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"), R.id.top_title, "field 'topTitle'");
    target.topRight = finder.castView(finder.findRequiredView(source, R.id.top_right, "field 'topRight'"), R.id.top_right, "field 'topRight'");
    target.iv = finder.castView(finder.findRequiredView(source, R.id.iv, "field 'iv'"), R.id.iv, "field 'iv'");
    target.tv = finder.castView(finder.findRequiredView(source, R.id.tv, "field 'tv'"), R.id.tv, "field 'tv'");
    target.djCustomerName = finder.castView(finder.findRequiredView(source, R.id.dj_customer_name, "field 'djCustomerName'"), R.id.dj_customer_name, "field 'djCustomerName'");
    // The phone number text view is clickable. onClick reads its text when it opens the call
    // dialog.
    view = finder.findRequiredView(source, R.id.dj_mobile, "field 'djMobile' and method 'onClick'");
    target.djMobile = finder.castView(view, R.id.dj_mobile, "field 'djMobile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The phone icon uses the same onClick branch as the number itself, so either tap offers the
    // same call.
    view = finder.findRequiredView(source, R.id.dj_mobile_icon, "field 'djMobileIcon' and method 'onClick'");
    target.djMobileIcon = finder.castView(view, R.id.dj_mobile_icon, "field 'djMobileIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl is bound only as a field, so it gets no listener here.
    target.rl = finder.castView(finder.findRequiredView(source, R.id.rl, "field 'rl'"), R.id.rl, "field 'rl'");
    // The address and the travel-time line both route to onClick. The activity disables them when
    // it has no destination, and then a tap does not open the map.
    view = finder.findRequiredView(source, R.id.dj_customer_address, "field 'djCustomerAddress' and method 'onClick'");
    target.djCustomerAddress = finder.castView(view, R.id.dj_customer_address, "field 'djCustomerAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The activity rewrites djCarTime's text from location, geocode and route callbacks after
    // binding.
    view = finder.findRequiredView(source, R.id.dj_car_time, "field 'djCarTime' and method 'onClick'");
    target.djCarTime = finder.castView(view, R.id.dj_car_time, "field 'djCarTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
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
    target.djDropInTime = finder.castView(finder.findRequiredView(source, R.id.dj_dropIn_time, "field 'djDropInTime'"), R.id.dj_dropIn_time, "field 'djDropInTime'");
    target.djLayoutDropIn = finder.castView(finder.findRequiredView(source, R.id.dj_layout_dropIn, "field 'djLayoutDropIn'"), R.id.dj_layout_dropIn, "field 'djLayoutDropIn'");
    // ivToggle is the arrow that the activity rotates when the service process list is expanded or
    // collapsed.
    target.ivToggle = finder.castView(finder.findRequiredView(source, R.id.ivToggle, "field 'ivToggle'"), R.id.ivToggle, "field 'ivToggle'");
    // Tapping this row expands or collapses ervList, which is bound further below.
    view = finder.findRequiredView(source, R.id.llServiceProcess, "field 'llServiceProcess' and method 'onClick'");
    target.llServiceProcess = finder.castView(view, R.id.llServiceProcess, "field 'llServiceProcess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The RecyclerView is only bound here. The activity gives it a layout manager and an adapter
    // after binding.
    target.ervList = finder.castView(finder.findRequiredView(source, R.id.ervList, "field 'ervList'"), R.id.ervList, "field 'ervList'");
    target.scroll = finder.castView(finder.findRequiredView(source, R.id.scroll, "field 'scroll'"), R.id.scroll, "field 'scroll'");
    // The layout's cancel and ensure buttons start the reject and accept flows in onClick.
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last view bound, so every field has been assigned before bind returns.
    view = finder.findRequiredView(source, R.id.ensure, "field 'ensure' and method 'onClick'");
    target.ensure = finder.castView(view, R.id.ensure, "field 'ensure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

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
    target.djDropInTime = null;
    target.djLayoutDropIn = null;
    target.ivToggle = null;
    target.llServiceProcess = null;
    target.ervList = null;
    target.scroll = null;
    target.cancel = null;
    target.ensure = null;
  }
}
