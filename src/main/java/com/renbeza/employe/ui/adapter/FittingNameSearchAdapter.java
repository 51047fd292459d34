/*
 * Shows FittingUse search results as order_fitting_search_item_new rows. Each row has the
 * fitting's name, version, code and brand, a checkbox that mirrors the item's check flag, and the
 * warning amount written as x, then the number, then the unit. The adapter starts with no data,
 * and the list is supplied later through the base adapter.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.Locale;

public class FittingNameSearchAdapter extends BaseQuickAdapter<FittingUse, BaseViewHolder> {
    public FittingNameSearchAdapter() {
        super(R.layout.order_fitting_search_item_new, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FittingUse item) {
        helper.setText(R.id.name, CommonUtil.getString(item.getFitting().getName()));
        helper.setText(R.id.model, CommonUtil.getString(item.getFitting().getVersion()));
        helper.setText(R.id.code, CommonUtil.getString(item.getFitting().getCode()));
        helper.setText(R.id.brand, CommonUtil.getStringN(item.getFitting().getBrand()));
        // A null warning is formatted as 0.0 through MathUtil.remainDecimal, and Locale.CHINA
        // fixes the locale used for formatting.
        helper.setText(R.id.tvRealAmount, String.format(Locale.CHINA, "x%s%s",MathUtil.remainDecimal(item.getWarning() != null ? item.getWarning().doubleValue() : 0.0),  item.getFitting() != null ? item.getFitting().getUnit(): ""));
        helper.setChecked(R.id.check_box,item.isCheck());
    }


}
