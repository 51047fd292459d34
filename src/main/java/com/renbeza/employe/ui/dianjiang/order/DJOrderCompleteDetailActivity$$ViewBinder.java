/*
 * Connects each view of the order detail layout to a field on the activity and sends taps on eight
 * of those views to one handler. bind looks up every view by resource id inside source through the
 * Finder, casts it to the field's declared type and stores it on target. For the clickable views
 * it also attaches a debouncing listener that forwards to target.onViewClicked, which tells the
 * views apart by id. unbind sets every field back to null, so fields are only usable between a
 * bind call made after the layout is set and the matching unbind.
 */
package com.renbeza.employe.ui.dianjiang.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;

/**
 * T is bounded by the activity type so its fields can be assigned directly; this only works
 * because those fields are not private and live in the same package.
 */
public class DJOrderCompleteDetailActivity$$ViewBinder<T extends com.renbeza.employe.ui.dianjiang.order.DJOrderCompleteDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails with an error built from the quoted description
   * if the id is absent from source, and castView fails the same way if the view is not of the
   * field's type; one bad id or type therefore stops the whole bind rather than leaving a field
   * null.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each view that needs both a field and a click listener, so the same found
    // instance is stored and wired.
    View view;
    view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onViewClicked'");
    target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
    // DebouncingOnClickListener ignores a second tap that arrives before the first has been
    // processed on the main thread, so a quick double tap runs onViewClicked once, for example
    // starting one refund screen instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in bind calls the same method with the tapped view; the activity's switch
        // on the view id decides what happens.
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are found and cast in a single expression and need no
    // temporary.
    target.topTitle = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"), R.id.top_title, "field 'topTitle'");
    target.topRight = finder.castView(finder.findRequiredView(source, R.id.top_right, "field 'topRight'"), R.id.top_right, "field 'topRight'");
    target.baseBt = finder.castView(finder.findRequiredView(source, R.id.base_bt, "field 'baseBt'"), R.id.base_bt, "field 'baseBt'");
    target.feedbackBt = finder.castView(finder.findRequiredView(source, R.id.feedback_bt, "field 'feedbackBt'"), R.id.feedback_bt, "field 'feedbackBt'");
    target.fittingBt = finder.castView(finder.findRequiredView(source, R.id.fitting_bt, "field 'fittingBt'"), R.id.fitting_bt, "field 'fittingBt'");
    // The radio group gets no listener here; the activity sets its checked-change listener itself
    // after bind.
    target.radioGroup = finder.castView(finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'"), R.id.radio_group, "field 'radioGroup'");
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
    target.djEndTime = finder.castView(finder.findRequiredView(source, R.id.dj_end_time, "field 'djEndTime'"), R.id.dj_end_time, "field 'djEndTime'");
    target.djLayoutEnd = finder.castView(finder.findRequiredView(source, R.id.dj_layout_end, "field 'djLayoutEnd'"), R.id.dj_layout_end, "field 'djLayoutEnd'");
    target.djDispatchTime = finder.castView(finder.findRequiredView(source, R.id.dj_dispatch_time, "field 'djDispatchTime'"), R.id.dj_dispatch_time, "field 'djDispatchTime'");
    target.djLayoutDispatch = finder.castView(finder.findRequiredView(source, R.id.dj_layout_dispatch, "field 'djLayoutDispatch'"), R.id.dj_layout_dispatch, "field 'djLayoutDispatch'");
    // The arrow and the whole customer row below both forward to onViewClicked, where they share
    // one case that toggles the customer section.
    view = finder.findRequiredView(source, R.id.customer_info_arrow, "field 'customerInfoArrow' and method 'onViewClicked'");
    target.customerInfoArrow = finder.castView(view, R.id.customer_info_arrow, "field 'customerInfoArrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_customer_info, "field 'llCustomerInfo' and method 'onViewClicked'");
    target.llCustomerInfo = finder.castView(view, R.id.ll_customer_info, "field 'llCustomerInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.customerName = finder.castView(finder.findRequiredView(source, R.id.customerName, "field 'customerName'"), R.id.customerName, "field 'customerName'");
    // Tapping either the number text or the call view leads to the same permission check and call
    // dialog in the activity.
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile' and method 'onViewClicked'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call, "field 'call' and method 'onViewClicked'");
    target.call = finder.castView(view, R.id.call, "field 'call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.customerAddress = finder.castView(finder.findRequiredView(source, R.id.customerAddress, "field 'customerAddress'"), R.id.customerAddress, "field 'customerAddress'");
    target.customerItem = finder.castView(finder.findRequiredView(source, R.id.customer_item, "field 'customerItem'"), R.id.customer_item, "field 'customerItem'");
    // The operation arrow and its row share one case in onViewClicked that expands or collapses
    // the process list.
    view = finder.findRequiredView(source, R.id.operation_info_arrow, "field 'operationInfoArrow' and method 'onViewClicked'");
    target.operationInfoArrow = finder.castView(view, R.id.operation_info_arrow, "field 'operationInfoArrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_operation_info, "field 'llOperationInfo' and method 'onViewClicked'");
    target.llOperationInfo = finder.castView(view, R.id.ll_operation_info, "field 'llOperationInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvOperationInfo = finder.castView(finder.findRequiredView(source, R.id.rv_operation_info, "field 'rvOperationInfo'"), R.id.rv_operation_info, "field 'rvOperationInfo'");
    target.scroll = finder.castView(finder.findRequiredView(source, R.id.scroll, "field 'scroll'"), R.id.scroll, "field 'scroll'");
    target.baseView = finder.castView(finder.findRequiredView(source, R.id.base_view, "field 'baseView'"), R.id.base_view, "field 'baseView'");
    target.rvFeedback = finder.castView(finder.findRequiredView(source, R.id.rv_feedback, "field 'rvFeedback'"), R.id.rv_feedback, "field 'rvFeedback'");
    target.fittingListView = finder.castView(finder.findRequiredView(source, R.id.fitting_listView, "field 'fittingListView'"), R.id.fitting_listView, "field 'fittingListView'");
    // The refund button is bound like the others, but the activity decides its visibility from the
    // fitting list result.
    view = finder.findRequiredView(source, R.id.btn_refund, "field 'btnRefund' and method 'onViewClicked'");
    target.btnRefund = finder.castView(view, R.id.btn_refund, "field 'btnRefund'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutFull = finder.castView(finder.findRequiredView(source, R.id.layout_full, "field 'layoutFull'"), R.id.layout_full, "field 'layoutFull'");
    target.layoutBlank = finder.castView(finder.findRequiredView(source, R.id.layout_blank, "field 'layoutBlank'"), R.id.layout_blank, "field 'layoutBlank'");
    target.fittingView = finder.castView(finder.findRequiredView(source, R.id.fitting_view, "field 'fittingView'"), R.id.fitting_view, "field 'fittingView'");
    // Bound so the activity can set its colours and refresh listener and the handler can stop its
    // spinner.
    target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.djServiceMeasures = finder.castView(finder.findRequiredView(source, R.id.dj_service_measures, "field 'djServiceMeasures'"), R.id.dj_service_measures, "field 'djServiceMeasures'");
    // This is the last lookup; the resolved fields are now ready for the activity's own setup
    // code, which runs after bind returns.
    target.djLayoutMeasures = finder.castView(finder.findRequiredView(source, R.id.dj_layout_measures, "field 'djLayoutMeasures'"), R.id.dj_layout_measures, "field 'djLayoutMeasures'");
  }

  /**
   * Clears the fields in the same order bind set them; any code that reads a field after this sees
   * null, which is why the activity's handler checks the refresh views for null.
   */
  @Override
  public void unbind(T target) {
    target.topLeft = null;
    target.topTitle = null;
    target.topRight = null;
    target.baseBt = null;
    target.feedbackBt = null;
    target.fittingBt = null;
    target.radioGroup = null;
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
    target.djEndTime = null;
    target.djLayoutEnd = null;
    target.djDispatchTime = null;
    target.djLayoutDispatch = null;
    target.customerInfoArrow = null;
    target.llCustomerInfo = null;
    target.customerName = null;
    target.mobile = null;
    target.call = null;
    target.customerAddress = null;
    target.customerItem = null;
    target.operationInfoArrow = null;
    target.llOperationInfo = null;
    target.rvOperationInfo = null;
    target.scroll = null;
    target.baseView = null;
    target.rvFeedback = null;
    target.fittingListView = null;
    target.btnRefund = null;
    target.layoutFull = null;
    target.layoutBlank = null;
    target.fittingView = null;
    target.swipeRefreshLayout = null;
    target.djServiceMeasures = null;
    target.djLayoutMeasures = null;
  }
}
