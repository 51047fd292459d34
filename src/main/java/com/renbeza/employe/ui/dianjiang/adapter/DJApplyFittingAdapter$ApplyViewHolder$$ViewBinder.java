/*
 * Generated ButterKnife binder for the fitting-application row holder. bind looks up each view by
 * id in the inflated row and stores it in the holder field of the same name, and unbind clears
 * those fields. bind must run before the adapter touches any holder field, which the holder's
 * constructor does through ButterKnife.bind. unbind undoes all of it, so a field read after unbind
 * is null.
 */
package com.renbeza.employe.ui.dianjiang.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.renbeza.employe.R;

public class DJApplyFittingAdapter$ApplyViewHolder$$ViewBinder<T extends DJApplyFittingAdapter.ApplyViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a row layout that lacks one of these ids fails
   * at binding time with a message naming the field, not later with a null. castView then casts
   * the found view to the field's declared type. Here, for example, suitModel and remarks must be
   * EditText, more must be a Button, and addPicLayout must be an AddPicLayout.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvNumber = finder.castView((View) finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'"), R.id.tv_number, "field 'tvNumber'");
    target.tvDelete = finder.castView((View) finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete'"), R.id.tv_delete, "field 'tvDelete'");
    target.name = finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
    target.model = finder.castView((View) finder.findRequiredView(source, R.id.model, "field 'model'"), R.id.model, "field 'model'");
    target.layoutModel = finder.castView((View) finder.findRequiredView(source, R.id.layout_model, "field 'layoutModel'"), R.id.layout_model, "field 'layoutModel'");
    target.code = finder.castView((View) finder.findRequiredView(source, R.id.code, "field 'code'"), R.id.code, "field 'code'");
    target.layoutCode = finder.castView((View) finder.findRequiredView(source, R.id.layout_code, "field 'layoutCode'"), R.id.layout_code, "field 'layoutCode'");
    target.sellPrice = finder.castView((View) finder.findRequiredView(source, R.id.sell_price, "field 'sellPrice'"), R.id.sell_price, "field 'sellPrice'");
    target.layoutSellPrice = finder.castView((View) finder.findRequiredView(source, R.id.layout_sell_price, "field 'layoutSellPrice'"), R.id.layout_sell_price, "field 'layoutSellPrice'");
    target.suitCategory = finder.castView((View) finder.findRequiredView(source, R.id.suit_category, "field 'suitCategory'"), R.id.suit_category, "field 'suitCategory'");
    target.suitModel = finder.castView((View) finder.findRequiredView(source, R.id.suit_model, "field 'suitModel'"), R.id.suit_model, "field 'suitModel'");
    target.stock = finder.castView((View) finder.findRequiredView(source, R.id.stock, "field 'stock'"), R.id.stock, "field 'stock'");
    target.layoutStock = finder.castView((View) finder.findRequiredView(source, R.id.layout_stock, "field 'layoutStock'"), R.id.layout_stock, "field 'layoutStock'");
    target.reduce = finder.castView((View) finder.findRequiredView(source, R.id.reduce, "field 'reduce'"), R.id.reduce, "field 'reduce'");
    // The field named number is bound to the view with id tvRealAmount, not to an id called
    // number. The adapter uses this field as the editable quantity box.
    target.number = finder.castView((View) finder.findRequiredView(source, R.id.tvRealAmount, "field 'number'"), R.id.tvRealAmount, "field 'number'");
    target.add = finder.castView((View) finder.findRequiredView(source, R.id.add, "field 'add'"), R.id.add, "field 'add'");
    target.more = finder.castView((View) finder.findRequiredView(source, R.id.more, "field 'more'"), R.id.more, "field 'more'");
    target.addPicLayout = finder.castView((View) finder.findRequiredView(source, R.id.addPicLayout, "field 'addPicLayout'"), R.id.addPicLayout, "field 'addPicLayout'");
    target.remarks = finder.castView((View) finder.findRequiredView(source, R.id.remarks, "field 'remarks'"), R.id.remarks, "field 'remarks'");
    target.moreInfo = finder.castView((View) finder.findRequiredView(source, R.id.more_info, "field 'moreInfo'"), R.id.more_info, "field 'moreInfo'");
    target.llShowFittingImg = finder.castView((View) finder.findRequiredView(source, R.id.ll_show_fittingImg, "field 'llShowFittingImg'"), R.id.ll_show_fittingImg, "field 'llShowFittingImg'");
    target.showPicLayout = finder.castView((View) finder.findRequiredView(source, R.id.showPicLayout, "field 'showPicLayout'"), R.id.showPicLayout, "field 'showPicLayout'");
    target.llSuitModel = finder.castView((View) finder.findRequiredView(source, R.id.ll_suitModel, "field 'llSuitModel'"), R.id.ll_suitModel, "field 'llSuitModel'");
    target.layoutStorehouse = finder.castView((View) finder.findRequiredView(source, R.id.layout_storehouse, "field 'layoutStorehouse'"), R.id.layout_storehouse, "field 'layoutStorehouse'");
    target.storehouse = finder.castView((View) finder.findRequiredView(source, R.id.storehouse, "field 'storehouse'"), R.id.storehouse, "field 'storehouse'");
  }

  /**
   * Sets every field bound above back to null, so the holder stops referencing the row's views
   * once it is unbound.
   */
  @Override
  public void unbind(T target) {
    target.tvNumber = null;
    target.tvDelete = null;
    target.name = null;
    target.model = null;
    target.layoutModel = null;
    target.code = null;
    target.layoutCode = null;
    target.sellPrice = null;
    target.layoutSellPrice = null;
    target.suitCategory = null;
    target.suitModel = null;
    target.stock = null;
    target.layoutStock = null;
    target.reduce = null;
    target.number = null;
    target.add = null;
    target.more = null;
    target.addPicLayout = null;
    target.remarks = null;
    target.moreInfo = null;
    target.llShowFittingImg = null;
    target.showPicLayout = null;
    target.llSuitModel = null;
    target.layoutStorehouse = null;
    target.storehouse = null;
  }
}
