/*
 * Fills fitting search rows with code, name, the version shown in the model field, and suitable
 * printer, plus a stock badge whose text and background follow the warning value.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Fitting;
import com.renbeza.employe.tool.CommonUtil;

import java.util.List;

public class HomeFittingSearchAdapter extends BaseQuickAdapter<Fitting, BaseViewHolder> {

    public HomeFittingSearchAdapter(int layoutResId, List<Fitting> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Fitting item) {
        // A null item clears all four texts and hides the badge, so a reused row shows nothing
        // from an earlier item.
        if (item != null) {
            helper.setText(R.id.code, CommonUtil.getString(item.getCode()));
            helper.setText(R.id.name, CommonUtil.getString(item.getName()));
            helper.setText(R.id.model, CommonUtil.getString(item.getVersion()));
            helper.setText(R.id.suit_printer, CommonUtil.getString(item.getSuitPrinter()));
            // A null or non-positive warning value counts as no stock. Visibility of tv_stock is
            // set in both stock branches and for null items.
            if (item.getWarning() == null || item.getWarning() <= 0) {
                helper.setText(R.id.tv_stock, "无库存");
                helper.setBackgroundRes(R.id.tv_stock, R.drawable.border_grey_full_cricle);
                helper.setVisible(R.id.tv_stock, true);
            } else {
                helper.setText(R.id.tv_stock, "有库存");
                helper.setBackgroundRes(R.id.tv_stock, R.drawable.border_blue_full_circle);
                helper.setVisible(R.id.tv_stock, true);
            }
        } else {
            helper.setText(R.id.code, "");
            helper.setText(R.id.name, "");
            helper.setText(R.id.model, "");
            helper.setText(R.id.suit_printer, "");
            helper.setVisible(R.id.tv_stock, false);
        }
    }
}
