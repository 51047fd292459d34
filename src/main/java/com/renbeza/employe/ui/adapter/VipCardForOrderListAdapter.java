/*
 * Lists VIP card rights that can be applied to an order. Each row shows a type label with the
 * right's name, an icon chosen by scope, a tip and amount that depend on the type, and a checkbox.
 * The checkbox takes its state from the item, and its taps go out as child clicks.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.tool.CommonUtil;

import java.util.List;
import java.util.Locale;

public class VipCardForOrderListAdapter extends BaseQuickAdapter<VipCardDetail, BaseViewHolder> {
    private final String category;

    public VipCardForOrderListAdapter(List<VipCardDetail> data, String category) {
        super(R.layout.vip_card_for_order_item, data);
        this.category = category;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipCardDetail item) {
        int imageId;
        String tip = "";
        String number = "";
        String type = "";
        String unit = "";
        // Type "0" is a discount showing the item value with 折, "1" a gift showing remaining stock
        // with 次, and "2" a coupon with only its label. Any other type leaves the label, tip and
        // amount empty.
        switch (CommonUtil.getString0(item.getType())) {
            case "0":
                type = "折扣";
                tip = "可用";
                number = CommonUtil.getStringN(item.getItemVal());
                unit = "折";
                break;
            case "1":
                type = "赠送";
                tip = "剩余";
                number = String.valueOf(item.getEndStocks());
                unit = "次";
                break;
            case "2":
                type = "优惠券";
                break;
        }
        // Scope "1" gets the repair icon, and every other scope gets the cleaning icon.
        switch (CommonUtil.getString0(item.getScope())) {
            case "1":
                imageId = R.mipmap.weixiu_white;
                break;
            default:
                imageId = R.mipmap.qingxi_white;
                break;
        }
        helper.setImageResource(R.id.iv_type, imageId);
        helper.setText(R.id.tv_name, String.format("【%s】%s", type, CommonUtil.getStringN(item.getVipRightsName())));
        helper.setText(R.id.tv_tip, tip);
        helper.setText(R.id.tv_number, String.format(Locale.CHINA, "%s%s", number, unit));
        // The checkbox only mirrors the item's selected flag; changing that flag is left to
        // whoever handles the child click registered next.
        helper.setChecked(R.id.check_box, item.isSelected());
        helper.addOnClickListener(R.id.check_box);
    }
}
