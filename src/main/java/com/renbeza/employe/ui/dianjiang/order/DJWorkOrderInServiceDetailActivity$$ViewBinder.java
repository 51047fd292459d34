/*
 * Connects the views of this detail screen's layout to fields of
 * DJWorkOrderInServiceDetailActivity and sends taps on chosen views to its onClick(View). bind
 * looks up each view id in the source through the ButterKnife Finder, casts the view to the
 * field's declared type and stores it on the target. Fifteen ids also get a debouncing click
 * listener that passes the tapped view to target.onClick; two of those ids have no field at all.
 * unbind later sets every field that bind assigned back to null, in the same order, so the fields
 * are usable only between the two calls.
 */
package com.renbeza.employe.ui.dianjiang.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;

/**
 * T is generic so that a subclass of the activity can be bound with the same assignments. Each
 * field is written directly rather than through reflection, so each must be visible from this
 * package.
 */
public class DJWorkOrderInServiceDetailActivity$$ViewBinder<T extends DJWorkOrderInServiceDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The Finder decides how source is searched, whether it is the activity itself or a root view.
   * Every lookup here is required: a missing id stops binding with an exception whose text
   * includes the quoted description, and a view of the wrong type fails the same way in castView.
   * Fields assigned before such a failure stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This local is reused for every view that needs both a field and a listener, so that view is
    // looked up once and used for both steps.
    View view;
    // The description names both the field and the method, so an error for this id points at both
    // bindings that depend on it.
    view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onClick'");
    target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
    // The listener is attached only after the field is stored. DebouncingOnClickListener ignores
    // further clicks until the re-enable step it posts to the main thread has run, so a quick
    // double tap does not call onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // target is captured as final, so the listener keeps a reference to the activity for as
        // long as the view holds the listener.
        target.onClick(v);
      }
    });
    // Views with no click handling use the single-expression form: find, cast and assign, without
    // touching the shared local.
    target.topTitle = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"), R.id.top_title, "field 'topTitle'");
    target.topRight = finder.castView(finder.findRequiredView(source, R.id.top_right, "field 'topRight'"), R.id.top_right, "field 'topRight'");
    target.feedbackBt = finder.castView(finder.findRequiredView(source, R.id.feedback_bt, "field 'feedbackBt'"), R.id.feedback_bt, "field 'feedbackBt'");
    target.fittingBt = finder.castView(finder.findRequiredView(source, R.id.fitting_bt, "field 'fittingBt'"), R.id.fitting_bt, "field 'fittingBt'");
    target.baseBt = finder.castView(finder.findRequiredView(source, R.id.base_bt, "field 'baseBt'"), R.id.base_bt, "field 'baseBt'");
    target.radioGroup = finder.castView(finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'"), R.id.radio_group, "field 'radioGroup'");
    target.applianceArrow = finder.castView(finder.findRequiredView(source, R.id.appliance_arrow, "field 'applianceArrow'"), R.id.appliance_arrow, "field 'applianceArrow'");
    target.llApplianceTab = finder.castView(finder.findRequiredView(source, R.id.ll_appliance_tab, "field 'llApplianceTab'"), R.id.ll_appliance_tab, "field 'llApplianceTab'");
    target.xWarrantyType = finder.castView(finder.findRequiredView(source, R.id.x_warranty_type, "field 'xWarrantyType'"), R.id.x_warranty_type, "field 'xWarrantyType'");
    // warranty_type gets both a field and a listener, while x_warranty_type bound just above gets
    // only a field.
    view = finder.findRequiredView(source, R.id.warranty_type, "field 'warrantyType' and method 'onClick'");
    target.warrantyType = finder.castView(view, R.id.warranty_type, "field 'warrantyType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.xApplianceBarcode = finder.castView(finder.findRequiredView(source, R.id.x_appliance_barcode, "field 'xApplianceBarcode'"), R.id.x_appliance_barcode, "field 'xApplianceBarcode'");
    target.applianceBarcode = finder.castView(finder.findRequiredView(source, R.id.applianceBarcode, "field 'applianceBarcode'"), R.id.applianceBarcode, "field 'applianceBarcode'");
    target.xApplianceModel = finder.castView(finder.findRequiredView(source, R.id.x_appliance_model, "field 'xApplianceModel'"), R.id.x_appliance_model, "field 'xApplianceModel'");
    target.applianceModel = finder.castView(finder.findRequiredView(source, R.id.applianceModel, "field 'applianceModel'"), R.id.applianceModel, "field 'applianceModel'");
    target.xPleaseReferMall = finder.castView(finder.findRequiredView(source, R.id.x_pleaseRefer_mall, "field 'xPleaseReferMall'"), R.id.x_pleaseRefer_mall, "field 'xPleaseReferMall'");
    // pleaseRefer_mall and arrow_pleaseRefer both forward to the same onClick. The method receives
    // the view that was tapped, so its id is the only thing that tells the two apart.
    view = finder.findRequiredView(source, R.id.pleaseRefer_mall, "field 'pleaseReferMall' and method 'onClick'");
    target.pleaseReferMall = finder.castView(view, R.id.pleaseRefer_mall, "field 'pleaseReferMall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.arrow_pleaseRefer, "field 'arrowPleaseRefer' and method 'onClick'");
    target.arrowPleaseRefer = finder.castView(view, R.id.arrow_pleaseRefer, "field 'arrowPleaseRefer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.xApplianceBuyTime = finder.castView(finder.findRequiredView(source, R.id.x_appliance_buy_time, "field 'xApplianceBuyTime'"), R.id.x_appliance_buy_time, "field 'xApplianceBuyTime'");
    // applianceBuyTime and arrow_applianceBuyTime below are wired as a pair in the same way, each
    // passing its own view to onClick.
    view = finder.findRequiredView(source, R.id.applianceBuyTime, "field 'applianceBuyTime' and method 'onClick'");
    target.applianceBuyTime = finder.castView(view, R.id.applianceBuyTime, "field 'applianceBuyTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.arrow_applianceBuyTime, "field 'arrowApplianceBuyTime' and method 'onClick'");
    target.arrowApplianceBuyTime = finder.castView(view, R.id.arrow_applianceBuyTime, "field 'arrowApplianceBuyTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llApplianceContent = finder.castView(finder.findRequiredView(source, R.id.ll_appliance_content, "field 'llApplianceContent'"), R.id.ll_appliance_content, "field 'llApplianceContent'");
    // tvFeedBackRecord and ivRecognize below are the last views in this run that carry a listener.
    // Everything from x_process_image through ivToggle is field-only.
    view = finder.findRequiredView(source, R.id.tvFeedBackRecord, "field 'tvFeedBackRecord' and method 'onClick'");
    target.tvFeedBackRecord = finder.castView(view, R.id.tvFeedBackRecord, "field 'tvFeedBackRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.feedback = finder.castView(finder.findRequiredView(source, R.id.feedback, "field 'feedback'"), R.id.feedback, "field 'feedback'");
    view = finder.findRequiredView(source, R.id.ivRecognize, "field 'ivRecognize' and method 'onClick'");
    target.ivRecognize = finder.castView(view, R.id.ivRecognize, "field 'ivRecognize'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // No view from x_process_image through fitting_view gets a listener here. Taps on them reach
    // the activity only through listeners it sets itself.
    target.xProcessImage = finder.castView(finder.findRequiredView(source, R.id.x_process_image, "field 'xProcessImage'"), R.id.x_process_image, "field 'xProcessImage'");
    target.addPicLayout = finder.castView(finder.findRequiredView(source, R.id.addPicLayout, "field 'addPicLayout'"), R.id.addPicLayout, "field 'addPicLayout'");
    target.feedbackKong = finder.castView(finder.findRequiredView(source, R.id.feedback_kong, "field 'feedbackKong'"), R.id.feedback_kong, "field 'feedbackKong'");
    target.feedbackListView = finder.castView(finder.findRequiredView(source, R.id.feedback_listView, "field 'feedbackListView'"), R.id.feedback_listView, "field 'feedbackListView'");
    target.rlFeedBack = finder.castView(finder.findRequiredView(source, R.id.rlFeedBack, "field 'rlFeedBack'"), R.id.rlFeedBack, "field 'rlFeedBack'");
    target.feedbackView = finder.castView(finder.findRequiredView(source, R.id.feedback_view, "field 'feedbackView'"), R.id.feedback_view, "field 'feedbackView'");
    target.fittingListView = finder.castView(finder.findRequiredView(source, R.id.fitting_listView, "field 'fittingListView'"), R.id.fitting_listView, "field 'fittingListView'");
    // commit is bound as a field only, with no listener from this binder. confirm is bound further
    // down with a listener.
    target.commit = finder.castView(finder.findRequiredView(source, R.id.commit, "field 'commit'"), R.id.commit, "field 'commit'");
    target.layoutFull = finder.castView(finder.findRequiredView(source, R.id.layout_full, "field 'layoutFull'"), R.id.layout_full, "field 'layoutFull'");
    target.layoutBlank = finder.castView(finder.findRequiredView(source, R.id.layout_blank, "field 'layoutBlank'"), R.id.layout_blank, "field 'layoutBlank'");
    target.fittingView = finder.castView(finder.findRequiredView(source, R.id.fitting_view, "field 'fittingView'"), R.id.fitting_view, "field 'fittingView'");
    target.iv = finder.castView(finder.findRequiredView(source, R.id.iv, "field 'iv'"), R.id.iv, "field 'iv'");
    target.tv = finder.castView(finder.findRequiredView(source, R.id.tv, "field 'tv'"), R.id.tv, "field 'tv'");
    // From dj_customer_name through dj_layout_dropIn every binding is field-only. A change in the
    // layout's view types for these ids shows up as a cast failure here, not at first use.
    target.djCustomerName = finder.castView(finder.findRequiredView(source, R.id.dj_customer_name, "field 'djCustomerName'"), R.id.dj_customer_name, "field 'djCustomerName'");
    target.djMobile = finder.castView(finder.findRequiredView(source, R.id.dj_mobile, "field 'djMobile'"), R.id.dj_mobile, "field 'djMobile'");
    target.djMobileIcon = finder.castView(finder.findRequiredView(source, R.id.dj_mobile_icon, "field 'djMobileIcon'"), R.id.dj_mobile_icon, "field 'djMobileIcon'");
    target.rl = finder.castView(finder.findRequiredView(source, R.id.rl, "field 'rl'"), R.id.rl, "field 'rl'");
    target.djCustomerAddress = finder.castView(finder.findRequiredView(source, R.id.dj_customer_address, "field 'djCustomerAddress'"), R.id.dj_customer_address, "field 'djCustomerAddress'");
    target.djCarTime = finder.castView(finder.findRequiredView(source, R.id.dj_car_time, "field 'djCarTime'"), R.id.dj_car_time, "field 'djCarTime'");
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
    // dj_order_urgent and ll_order_urgent are both required, so the layout must contain both ids
    // even when the screen has nothing to show in them.
    target.djOrderUrgent = finder.castView(finder.findRequiredView(source, R.id.dj_order_urgent, "field 'djOrderUrgent'"), R.id.dj_order_urgent, "field 'djOrderUrgent'");
    target.llOrderUrgent = finder.castView(finder.findRequiredView(source, R.id.ll_order_urgent, "field 'llOrderUrgent'"), R.id.ll_order_urgent, "field 'llOrderUrgent'");
    target.djRemarks = finder.castView(finder.findRequiredView(source, R.id.dj_remarks, "field 'djRemarks'"), R.id.dj_remarks, "field 'djRemarks'");
    target.djCreateTime = finder.castView(finder.findRequiredView(source, R.id.dj_create_time, "field 'djCreateTime'"), R.id.dj_create_time, "field 'djCreateTime'");
    target.djPromiseTime = finder.castView(finder.findRequiredView(source, R.id.dj_promise_time, "field 'djPromiseTime'"), R.id.dj_promise_time, "field 'djPromiseTime'");
    target.djLayoutPromise = finder.castView(finder.findRequiredView(source, R.id.dj_layout_promise, "field 'djLayoutPromise'"), R.id.dj_layout_promise, "field 'djLayoutPromise'");
    target.djDropInTime = finder.castView(finder.findRequiredView(source, R.id.dj_dropIn_time, "field 'djDropInTime'"), R.id.dj_dropIn_time, "field 'djDropInTime'");
    target.djLayoutDropIn = finder.castView(finder.findRequiredView(source, R.id.dj_layout_dropIn, "field 'djLayoutDropIn'"), R.id.dj_layout_dropIn, "field 'djLayoutDropIn'");
    target.ivToggle = finder.castView(finder.findRequiredView(source, R.id.ivToggle, "field 'ivToggle'"), R.id.ivToggle, "field 'ivToggle'");
    // llServiceProcess is the first listener after the long field-only run. Its required lookup
    // guarantees the id exists before setOnClickListener is called on it.
    view = finder.findRequiredView(source, R.id.llServiceProcess, "field 'llServiceProcess' and method 'onClick'");
    target.llServiceProcess = finder.castView(view, R.id.llServiceProcess, "field 'llServiceProcess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ervList, scroll and base_view are stored for the activity's own use and take no listener
    // here.
    target.ervList = finder.castView(finder.findRequiredView(source, R.id.ervList, "field 'ervList'"), R.id.ervList, "field 'ervList'");
    target.scroll = finder.castView(finder.findRequiredView(source, R.id.scroll, "field 'scroll'"), R.id.scroll, "field 'scroll'");
    target.baseView = finder.castView(finder.findRequiredView(source, R.id.base_view, "field 'baseView'"), R.id.base_view, "field 'baseView'");
    // tvFeedBack and confirm below share the same onClick as every other listener in bind. The
    // activity has to tell them apart by the id of the view it receives.
    view = finder.findRequiredView(source, R.id.tvFeedBack, "field 'tvFeedBack' and method 'onClick'");
    target.tvFeedBack = finder.castView(view, R.id.tvFeedBack, "field 'tvFeedBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // confirm is among the ids whose description names both field and method. A lookup failure
    // here happens only after all earlier fields have been assigned.
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layout = finder.castView(finder.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'");
    target.llWorkOrder = finder.castView(finder.findRequiredView(source, R.id.ll_work_order, "field 'llWorkOrder'"), R.id.ll_work_order, "field 'llWorkOrder'");
    // dj_arrow is the only dj-prefixed id that gets a listener.
    view = finder.findRequiredView(source, R.id.dj_arrow, "field 'djArrow' and method 'onClick'");
    target.djArrow = finder.castView(view, R.id.dj_arrow, "field 'djArrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvProduct = finder.castView(finder.findRequiredView(source, R.id.tv_product, "field 'tvProduct'"), R.id.tv_product, "field 'tvProduct'");
    // service_measures is the last view bound with both a field and a listener.
    view = finder.findRequiredView(source, R.id.service_measures, "field 'serviceMeasures' and method 'onClick'");
    target.serviceMeasures = finder.castView(view, R.id.service_measures, "field 'serviceMeasures'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // arrow_measures gets a listener but no field, so its description names only the method. The
    // activity can reach this view only as the argument passed to onClick.
    view = finder.findRequiredView(source, R.id.arrow_measures, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // scan_bar_code is wired like arrow_measures, as a listener with no field. Once it is set,
    // bind returns with every required view resolved.
    view = finder.findRequiredView(source, R.id.scan_bar_code, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Drops the activity's references to the bound views by setting each field that bind assigned to
   * null, in the same order. Listeners set in bind are not removed from their views.
   * arrow_measures and scan_bar_code need no entry because they have no field. After this call,
   * any use of these fields by the activity sees null.
   */
  @Override public void unbind(T target) {
    // Any field added to bind needs a matching line here, or it keeps its view after unbind.
    target.topLeft = null;
    target.topTitle = null;
    target.topRight = null;
    target.feedbackBt = null;
    target.fittingBt = null;
    target.baseBt = null;
    target.radioGroup = null;
    target.applianceArrow = null;
    target.llApplianceTab = null;
    target.xWarrantyType = null;
    target.warrantyType = null;
    target.xApplianceBarcode = null;
    target.applianceBarcode = null;
    target.xApplianceModel = null;
    target.applianceModel = null;
    target.xPleaseReferMall = null;
    target.pleaseReferMall = null;
    target.arrowPleaseRefer = null;
    target.xApplianceBuyTime = null;
    target.applianceBuyTime = null;
    target.arrowApplianceBuyTime = null;
    target.llApplianceContent = null;
    target.tvFeedBackRecord = null;
    target.feedback = null;
    target.ivRecognize = null;
    target.xProcessImage = null;
    target.addPicLayout = null;
    target.feedbackKong = null;
    target.feedbackListView = null;
    target.rlFeedBack = null;
    target.feedbackView = null;
    target.fittingListView = null;
    target.commit = null;
    target.layoutFull = null;
    target.layoutBlank = null;
    target.fittingView = null;
    target.iv = null;
    target.tv = null;
    // The dj-prefixed fields are cleared in the same order bind assigned them, which makes a
    // missing pair easy to spot when the two lists are compared.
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
    // Fields that also carry a listener, like this one, are cleared the same way. Only the
    // reference is dropped; the view keeps its listener.
    target.llServiceProcess = null;
    target.ervList = null;
    target.scroll = null;
    target.baseView = null;
    target.tvFeedBack = null;
    target.confirm = null;
    target.layout = null;
    target.llWorkOrder = null;
    target.djArrow = null;
    target.tvProduct = null;
    // serviceMeasures is the last field cleared. The two listener-only ids have no field to reset.
    target.serviceMeasures = null;
  }
}
