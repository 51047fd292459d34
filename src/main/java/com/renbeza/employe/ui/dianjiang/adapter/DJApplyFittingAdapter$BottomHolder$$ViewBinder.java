/*
 * Generated ButterKnife binder for the footer holder. It binds the single add_item layout to
 * addItem, and unbind clears that field again.
 */
package com.renbeza.employe.ui.dianjiang.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.renbeza.employe.R;

public class DJApplyFittingAdapter$BottomHolder$$ViewBinder<T extends DJApplyFittingAdapter.BottomHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // If the footer layout has no add_item view, binding fails here with a message naming the
    // field addItem.
    target.addItem = finder.castView((View) finder.findRequiredView(source, R.id.add_item, "field 'addItem'"), R.id.add_item, "field 'addItem'");
  }

  @Override
  public void unbind(T target) {
    target.addItem = null;
  }
}
