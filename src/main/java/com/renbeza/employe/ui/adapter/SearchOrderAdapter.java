/*
 * Binds Order search results into search_order_item rows showing the customer's name, appliance
 * category, mobile number and full address.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;

import java.util.List;

public class SearchOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public SearchOrderAdapter(List<Order> data) {
        super(R.layout.search_order_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.tv_name, CommonUtil.getStringN(item.getCustomerName()));
        helper.setText(R.id.tv_category, CommonUtil.getStringN(item.getApplianceCategory()));
        helper.setText(R.id.tv_mobile, CommonUtil.getStringN(item.getCustomerMobile()));
        // The address joins province, city, area and street detail with no separators between
        // them. Each part is first passed through getStringN.
        String address = String.format("%s%s%s%s",
                CommonUtil.getStringN(item.getCustomerProvince()),
                CommonUtil.getStringN(item.getCustomerCity()),
                CommonUtil.getStringN(item.getCustomerArea()),
                CommonUtil.getStringN(item.getCustomerAddress()));
        helper.setText(R.id.tv_address,address);
    }
}
