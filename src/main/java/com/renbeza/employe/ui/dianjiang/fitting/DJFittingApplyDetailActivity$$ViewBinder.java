/*
 * Connects the detail screen's layout to its activity: bind looks up twenty views by id, casts
 * each to the type of the matching activity field and stores it there, and gives the back, modify
 * and delete views click listeners that all forward to the activity's onViewClicked. unbind clears
 * those same fields again. bind must run after the activity's content view is set, since every
 * lookup reads from source.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;

public class DJFittingApplyDetailActivity$$ViewBinder<T extends com.renbeza.employe.ui.dianjiang.fitting.DJFittingApplyDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent; the quoted
    // description names the field and method in that error, so the layout must contain every id
    // looked up here.
    view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onViewClicked'");
    // castView checks the found view against the field's declared type, for example ImageView for
    // topLeft, and reports the description if they differ.
    target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
    // The debouncing listener drops a second click that arrives in quick succession, so one tap on
    // back, modify or delete triggers the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that only display data are found and cast in a single expression and get no listener.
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
    // showPicLayout is cast to the app's own picture-strip view, so the layout element with this
    // id must be that class.
    target.showPicLayout = finder.castView(finder.findRequiredView(source, R.id.showPicLayout, "field 'showPicLayout'"), R.id.showPicLayout, "field 'showPicLayout'");
    target.createTime = finder.castView(finder.findRequiredView(source, R.id.create_time, "field 'createTime'"), R.id.create_time, "field 'createTime'");
    target.status = finder.castView(finder.findRequiredView(source, R.id.status, "field 'status'"), R.id.status, "field 'status'");
    target.deliveryName = finder.castView(finder.findRequiredView(source, R.id.delivery_name, "field 'deliveryName'"), R.id.delivery_name, "field 'deliveryName'");
    target.deliveryMobile = finder.castView(finder.findRequiredView(source, R.id.delivery_mobile, "field 'deliveryMobile'"), R.id.delivery_mobile, "field 'deliveryMobile'");
    target.deliveryAddress = finder.castView(finder.findRequiredView(source, R.id.delivery_address, "field 'deliveryAddress'"), R.id.delivery_address, "field 'deliveryAddress'");
    target.logisticsNumber = finder.castView(finder.findRequiredView(source, R.id.logistics_number, "field 'logisticsNumber'"), R.id.logistics_number, "field 'logisticsNumber'");
    target.returnFitting = finder.castView(finder.findRequiredView(source, R.id.return_fitting, "field 'returnFitting'"), R.id.return_fitting, "field 'returnFitting'");
    target.postage = finder.castView(finder.findRequiredView(source, R.id.postage, "field 'postage'"), R.id.postage, "field 'postage'");
    target.remarks = finder.castView(finder.findRequiredView(source, R.id.remarks, "field 'remarks'"), R.id.remarks, "field 'remarks'");
    // delete is the third click target; onViewClicked tells the three apart by view id, so each
    // one shares the same handler.
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two rows are LinearLayout containers whose visibility the activity switches according
    // to the application's status and return flag.
    target.djllPostage = finder.castView(finder.findRequiredView(source, R.id.dj_ll_postage, "field 'djllPostage'"), R.id.dj_ll_postage, "field 'djllPostage'");
    target.djllLogistics = finder.castView(finder.findRequiredView(source, R.id.dj_ll_logistics, "field 'djllLogistics'"), R.id.dj_ll_logistics, "field 'djllLogistics'");
  }

  /**
   * Nulls every field that bind assigned, in the same order, so the activity no longer holds these
   * views; any field read after unbind gives null.
   */
  @Override
  public void unbind(T target) {
    target.topLeft = null;
    target.topTitle = null;
    target.topRight = null;
    target.fittingName = null;
    target.fittingCode = null;
    target.applyNum = null;
    target.applyMarks = null;
    target.showPicLayout = null;
    target.createTime = null;
    target.status = null;
    target.deliveryName = null;
    target.deliveryMobile = null;
    target.deliveryAddress = null;
    target.logisticsNumber = null;
    target.returnFitting = null;
    target.postage = null;
    target.remarks = null;
    target.delete = null;
    target.djllPostage = null;
    target.djllLogistics = null;
  }
}
