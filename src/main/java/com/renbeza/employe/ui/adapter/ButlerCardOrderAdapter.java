/*
 * Binds butler service card orders into rows that show the card name, payment time, customer, full
 * address and price. It registers four child views with the adapter's child-click callback so the
 * screen can act on each order.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.CustomerButlerCardOrder;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.List;
import java.util.Locale;

public class ButlerCardOrderAdapter extends BaseQuickAdapter<CustomerButlerCardOrder, BaseViewHolder> {

    public ButlerCardOrderAdapter(List<CustomerButlerCardOrder> data) {
        super(R.layout.butler_card_order_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerButlerCardOrder item) {
        helper.addOnClickListener(R.id.btn_add_appliance);
        helper.addOnClickListener(R.id.btn_add_tds);
        helper.addOnClickListener(R.id.item);
        helper.addOnClickListener(R.id.btn_scan_card);

        // In this adapter library, setGone's flag means visible, so the scan button shows only
        // when appId equals "__".
        helper.setGone(R.id.btn_scan_card, "__".equals(item.getAppId()));

        helper.setText(R.id.tv_card_name, String.format(Locale.CHINA, "管家服务卡(%s)", item.getCardName()));
        helper.setText(R.id.tv_time, item.getPaymentTime());

        helper.setText(R.id.tv_name, item.getCustomerName());

        helper.setText(R.id.tv_mobile, item.getCustomerMobile());

        // The province, city, area and street parts are joined with no separator between them.
        helper.setText(R.id.tv_address, String.format(Locale.CHINA, "%s%s%s%s",
                CommonUtil.getStringN(item.getProvince()),
                CommonUtil.getStringN(item.getCity()),
                CommonUtil.getStringN(item.getArea()),
                CommonUtil.getStringN(item.getAddress())));

        // Prefixes the price, formatted by MathUtil.remainDecimal, with ¥.
        helper.setText(R.id.tv_price, String.format(Locale.CHINA, "¥%s", MathUtil.remainDecimal(item.getPrice())));
    }
}
