/*
 * Wires MapActivity's layout views into its fields and click handlers, and releases them again.
 * bind looks up each view by id in source, casts it to the field's type and stores it. The
 * top-left button and the GPS button both forward clicks to target.onClick, which tells them apart
 * by view id. unbind clears the same eight fields.
 */
package com.renbeza.employe.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;

public class MapActivity$$ViewBinder<T extends com.renbeza.employe.ui.MapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and names the quoted field in
    // its message. A removed or renamed view therefore fails at bind time, not at first use.
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = finder.castView(view, R.id.map, "field 'map'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onClick'");
    target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_title, "field 'topTitle'");
    target.topTitle = finder.castView(view, R.id.top_title, "field 'topTitle'");
    view = finder.findRequiredView(source, R.id.drive, "field 'drive'");
    target.drive = finder.castView(view, R.id.drive, "field 'drive'");
    view = finder.findRequiredView(source, R.id.ride, "field 'ride'");
    target.ride = finder.castView(view, R.id.ride, "field 'ride'");
    view = finder.findRequiredView(source, R.id.walk, "field 'walk'");
    target.walk = finder.castView(view, R.id.walk, "field 'walk'");
    view = finder.findRequiredView(source, R.id.group, "field 'group'");
    target.group = finder.castView(view, R.id.group, "field 'group'");
    // The GPS button is looked up only to attach its listener. It has no field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.gps, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled here. The click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.map = null;
    target.content = null;
    target.topLeft = null;
    target.topTitle = null;
    target.drive = null;
    target.ride = null;
    target.walk = null;
    target.group = null;
  }
}
