/*
 * Binds the seven views of an order fitting-application row into the adapter's ViewHolder fields,
 * and clears them again. bind looks up each id in the inflated row and casts it to the field's
 * declared type. unbind nulls the same seven fields so the holder stops referencing the row's
 * views.
 */
package com.renbeza.employe.ui.dianjiang.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.renbeza.employe.R;

public class DJOrderFittingApplyAdapter$ViewHolder$$ViewBinder<T extends DJOrderFittingApplyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the row
    // layout, so every one of these ids must exist in it.
    view = finder.findRequiredView(source, R.id.item, "field 'item'");
    target.item = finder.castView(view, R.id.item, "field 'item'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = finder.castView(view, R.id.code, "field 'code'");
    view = finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = finder.castView(view, R.id.num, "field 'num'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
  }

  @Override
  public void unbind(T target) {
    // Must clear exactly the fields that bind assigns.
    target.item = null;
    target.name = null;
    target.status = null;
    target.code = null;
    target.num = null;
    target.description = null;
    target.delete = null;
  }
}
