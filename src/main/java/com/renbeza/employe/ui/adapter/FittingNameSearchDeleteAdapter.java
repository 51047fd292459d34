/*
 * Binds FittingUse rows on the order_fitting_search_item_new_delete layout. Each row shows name,
 * version, code and brand, all through CommonUtil.getString. The warning amount is written as x
 * and the number, with no unit and no checkbox. The adapter starts empty, and data comes later
 * through the base adapter.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.Locale;

public class FittingNameSearchDeleteAdapter extends BaseQuickAdapter<FittingUse, BaseViewHolder> {

    public FittingNameSearchDeleteAdapter() {
        super(R.layout.order_fitting_search_item_new_delete, null);
    }


    @Override
    protected void convert(BaseViewHolder helper, FittingUse item) {
        helper.setText(R.id.name, CommonUtil.getString(item.getFitting().getName()));
        helper.setText(R.id.model, CommonUtil.getString(item.getFitting().getVersion()));
        helper.setText(R.id.code, CommonUtil.getString(item.getFitting().getCode()));
        helper.setText(R.id.brand, CommonUtil.getString(item.getFitting().getBrand()));
        // A missing warning is passed to remainDecimal as 0.0, so the amount never depends on a
        // null value.
        helper.setText(R.id.tvRealAmount, String.format(Locale.CHINA, "x%s",MathUtil.remainDecimal(item.getWarning() != null ? item.getWarning().doubleValue() : 0.0)));
    }

}
