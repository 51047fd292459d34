/*
 * Binds each Order row with fixed literal text for the state, customer, order id, mobile and
 * address, without reading any field of the item, and registers cl_item as a child click view.
 */
package com.renbeza.employe.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Order;

import java.util.List;

public class BillMaterialsAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    public BillMaterialsAdapter(int layoutResId, @Nullable List<Order> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.tv_state, "节点1");
        helper.setText(R.id.tv_customer_name, "张三");
        helper.setText(R.id.tv_order_id, "AZ2409897978797");
        helper.setText(R.id.tv_mobile, "13000000000");
        helper.setText(R.id.tv_address, "安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市安徽省合肥市");
        // Taps on cl_item go to the adapter's child click listener along with the row position.
        helper.addOnClickListener(R.id.cl_item);
    }
}
