/*
 * Binds the activity's view fields and click handlers by resource id, and clears those fields
 * again on unbind. bind looks up each id in source, casts the view to the field's type and stores
 * it on the target. The header back button and the five status tabs also get a click listener that
 * forwards to target.onClick. The activity must set its content view before bind runs, because
 * every lookup is required. unbind nulls the same 18 fields that bind set.
 */
package com.renbeza.employe.ui.dianjiang.order;

import android.view.View;

import com.renbeza.employe.R;

public class DJWorkOrderInServiceListActivity$$ViewBinder<T extends com.renbeza.employe.ui.dianjiang.order.DJWorkOrderInServiceListActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from source, so a layout without any one of these
   * ids stops the whole bind. The description string is used only in that failure message.
   */
  @Override public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onClick'");
    target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
    // DebouncingOnClickListener drops a second click that arrives before the main thread
    // re-enables clicks, so a quick double tap calls target.onClick once. The View passed in is
    // the clicked view, which onClick switches on by id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // Views without a listener are looked up and cast in one expression, because the view is not
    // needed again.
    target.topTitle = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"), R.id.top_title, "field 'topTitle'");
    target.tvNumWait = finder.castView(finder.findRequiredView(source, R.id.tv_num_wait, "field 'tvNumWait'"), R.id.tv_num_wait, "field 'tvNumWait'");
    target.tvWait = finder.castView(finder.findRequiredView(source, R.id.tv_wait, "field 'tvWait'"), R.id.tv_wait, "field 'tvWait'");
    // Each status tab binds the same pattern: a count text, a label text and the clickable
    // container, with only the container forwarding clicks.
    view = finder.findRequiredView(source, R.id.ll_wait, "field 'llWait' and method 'onClick'");
    target.llWait = finder.castView(view, R.id.ll_wait, "field 'llWait'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    target.tvNumDropIn = finder.castView(finder.findRequiredView(source, R.id.tv_num_dropIn, "field 'tvNumDropIn'"), R.id.tv_num_dropIn, "field 'tvNumDropIn'");
    target.tvDropIn = finder.castView(finder.findRequiredView(source, R.id.tv_dropIn, "field 'tvDropIn'"), R.id.tv_dropIn, "field 'tvDropIn'");
    view = finder.findRequiredView(source, R.id.ll_dropIn, "field 'llDropIn' and method 'onClick'");
    target.llDropIn = finder.castView(view, R.id.ll_dropIn, "field 'llDropIn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    target.tvNumService = finder.castView(finder.findRequiredView(source, R.id.tv_num_service, "field 'tvNumService'"), R.id.tv_num_service, "field 'tvNumService'");
    target.tvService = finder.castView(finder.findRequiredView(source, R.id.tv_service, "field 'tvService'"), R.id.tv_service, "field 'tvService'");
    view = finder.findRequiredView(source, R.id.ll_service, "field 'llService' and method 'onClick'");
    target.llService = finder.castView(view, R.id.ll_service, "field 'llService'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    target.tvNumFitting = finder.castView(finder.findRequiredView(source, R.id.tv_num_fitting, "field 'tvNumFitting'"), R.id.tv_num_fitting, "field 'tvNumFitting'");
    target.tvFitting = finder.castView(finder.findRequiredView(source, R.id.tv_fitting, "field 'tvFitting'"), R.id.tv_fitting, "field 'tvFitting'");
    view = finder.findRequiredView(source, R.id.ll_fitting, "field 'llFitting' and method 'onClick'");
    target.llFitting = finder.castView(view, R.id.ll_fitting, "field 'llFitting'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    target.tvNumComplete = finder.castView(finder.findRequiredView(source, R.id.tv_num_complete, "field 'tvNumComplete'"), R.id.tv_num_complete, "field 'tvNumComplete'");
    target.tvComplete = finder.castView(finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete'"), R.id.tv_complete, "field 'tvComplete'");
    view = finder.findRequiredView(source, R.id.ll_complete, "field 'llComplete' and method 'onClick'");
    target.llComplete = finder.castView(view, R.id.ll_complete, "field 'llComplete'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // castView fails with this description if the view under rvWorkOrder is not the field's
    // declared list type.
    target.rvWorkOrder = finder.castView(finder.findRequiredView(source, R.id.rvWorkOrder, "field 'rvWorkOrder'"), R.id.rvWorkOrder, "field 'rvWorkOrder'");
  }

  /**
   * Only the fields are cleared, and the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.topLeft = null;
    target.topTitle = null;
    target.tvNumWait = null;
    target.tvWait = null;
    target.llWait = null;
    target.tvNumDropIn = null;
    target.tvDropIn = null;
    target.llDropIn = null;
    target.tvNumService = null;
    target.tvService = null;
    target.llService = null;
    target.tvNumFitting = null;
    target.tvFitting = null;
    target.llFitting = null;
    target.tvNumComplete = null;
    target.tvComplete = null;
    target.llComplete = null;
    target.rvWorkOrder = null;
  }
}
