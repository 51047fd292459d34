/*
 * Shows coupons that can be applied to an order: a name with its usable range, the coupon value
 * and unit, the minimum spend and the expiry.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Coupon;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.widget.Arith;

import java.util.List;

public class CouponForOrderListAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {

    public CouponForOrderListAdapter(List<Coupon> data) {
        super(R.layout.coupon_for_order_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {

    	CommonUtil.getString0(item.getScopeType()).hashCode();
    	
    	helper.setText(R.id.tv_name, String.format("【%s】%s", CommonUtil.getStringN(item.getName()), CommonUtil.getStringN(item.getSpecificUsedRange())));
    	// A type of "0" is a cash amount shown in 元. Any other type is a discount shown in 折.
    	helper.setText(R.id.tv_type, item.getType().equals("0")?"元":"折");
    	// Discount coupons are scaled by 0.1 before display; for example, a voucher value of 85
    	// shows as 8.5 折.
    	helper.setText(R.id.tv_val, MathUtil.remainDecimal(Arith.mul(Double.valueOf(item.getType().equals("0")?1.0:0.1), Double.valueOf(item.getVoucherVal()))));
    	// An option type of "0" means no minimum. Otherwise the option value is shown as the spend
    	// required before the coupon applies.
    	helper.setText(R.id.tv_optionType, item.getOptionType().equals("0")?"使用不限":String.format("满%s元可用", MathUtil.remainDecimal(item.getOptionVal())));
    	helper.setText(R.id.tv_effectTime, String.format("有效期至:%s", item.getEffectEndTime()));
    }

}
