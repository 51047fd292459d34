/*
 * Fills each rectification order card with the same literal text in every field, so the Order
 * passed in does not change what a row shows, and wires the card's button to the adapter's
 * child-click listener.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Order;

import java.util.List;

public class OrderRectificationAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {


    public OrderRectificationAdapter(int layoutResId, List<Order> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.tv_type, "待整改");
        helper.setText(R.id.tv_state,"节点1");
        helper.setText(R.id.tv_customer_name,"张三");
        helper.setText(R.id.tv_customer_name,"张三");
        helper.setText(R.id.tv_title,"美的 中央空调 安装");
        helper.setText(R.id.tv_order_id,"AZ2409897978797");
        // This later call on tv_customer_name replaces the text set by the two calls above it.
        helper.setText(R.id.tv_customer_name,"示例公司");
        helper.setText(R.id.tv_mobile,"13000000000");
        helper.setText(R.id.tv_address,"安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市");
        helper.setText(R.id.tv_reason,"整改原因整改原因整改原因整改原因整改原因整改原因整改原因");

        // Clicks on btn go to the listener set with setOnItemChildClickListener, not to the row
        // click listener.
        helper.addOnClickListener(R.id.btn);


    }
}
