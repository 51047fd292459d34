/*
 * Shows each VIP discount right as its name and its value followed by 折; a null item is skipped,
 * so a recycled row keeps its earlier text.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.tool.CommonUtil;

import java.util.List;

/**
 * 折扣
 */
public class VipCardDiscountAdapter extends BaseQuickAdapter<VipCardDetail, BaseViewHolder> {

    public VipCardDiscountAdapter(List<VipCardDetail> data) {
        super(R.layout.vip_card_discount_item_new, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipCardDetail item) {
        if (item != null) {
            helper.setText(R.id.tv_name, CommonUtil.getStringN(item.getVipRightsName()));
            // The value passes through CommonUtil.getString0 before 折 is appended, so the row
            // shows a number such as 8折.
            helper.setText(R.id.tv_number, String.format("%s折", CommonUtil.getString0(item.getItemVal())));
        }
    }
}
