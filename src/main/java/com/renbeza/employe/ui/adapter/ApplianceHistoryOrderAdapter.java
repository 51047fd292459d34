/*
 * Lists service-card history orders. Each row turns coded fields into Chinese labels for warranty
 * type, service years and status, shows brand, category and pay time, and opens the order's detail
 * screen on tap. A code with no matching case leaves its label blank, so only the fixed text
 * around it is displayed.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.MASCardItemsOrder;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.youfuShare.ApplianceHistoryOrderDetailActivity;

import java.util.List;
import java.util.Locale;

/**
 * 服务卡历史订单列表Adapter
 */
public class ApplianceHistoryOrderAdapter extends BaseQuickAdapter<MASCardItemsOrder, BaseViewHolder> {
    /**
     * 构造方法
     */
    public ApplianceHistoryOrderAdapter(List<MASCardItemsOrder> data) {
        super(R.layout.appliance_history_order_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MASCardItemsOrder order) {
        // 保内、保外服务卡
        String warrantyType = "";
        // "0" is in-warranty and "1" out-of-warranty; any other code leaves warrantyType empty and
        // the row reads just "产品服务卡".
        switch (CommonUtil.getString(order.getWarrantyType())) {
            case "0":
                warrantyType = "保内";
                break;
            case "1":
                warrantyType = "保外";
                break;
        }
        baseViewHolder.setText(R.id.warranty_type, String.format(Locale.CHINA, "%s产品服务卡", warrantyType));
        // 标题
        baseViewHolder.setText(R.id.tv_name, String.format(Locale.CHINA,"%s%s服务卡", order.getBrand(), order.getApplianceCategory()));
        // 日期
        baseViewHolder.setText(R.id.tv_date, CommonUtil.getStringN(order.getPayTime()));
        // 服务年限
        String strYear = "";
        try {
            // Years 1 to 6 become Chinese numerals, so 3 gives "三年"; any other number leaves
            // strYear empty and the row shows only "年".
            switch (Integer.valueOf(order.getServiceYears())) {
                case 1:
                    strYear = "一";
                    break;
                case 2:
                    strYear = "二";
                    break;
                case 3:
                    strYear = "三";
                    break;
                case 4:
                    strYear = "四";
                    break;
                case 5:
                    strYear = "五";
                    break;
                case 6:
                    strYear = "六";
                    break;
            }
        } catch (Exception e) {
            // When the conversion throws, the raw value is shown in front of "年" instead of a
            // numeral.
            e.printStackTrace();
            strYear = CommonUtil.getStringN(order.getServiceYears());
        }
        baseViewHolder.setText(R.id.tv_year, String.format(Locale.CHINA,"%s年", strYear));
        // 状态
        String serviceCardStatus = "";
        // Code 2 and any other unlisted code leave the status text empty.
        switch (CommonUtil.getString(order.getStatus())) {
            case "0":
                serviceCardStatus = "待确认";
                break;
            case "1":
                serviceCardStatus = "已生效";
                break;
            case "3":
                serviceCardStatus = "已结算";
                break;
        }
        baseViewHolder.setText(R.id.tv_status, serviceCardStatus);
        // 跳转到历史订单详情
        baseViewHolder.itemView.setOnClickListener(view -> {
            // The whole order travels in the extra "Order", so the detail activity must read that
            // same key; putExtra needs the order to be Serializable or Parcelable.
            Intent intent = new Intent(mContext,ApplianceHistoryOrderDetailActivity.class);
            intent.putExtra("Order",order);
            mContext.startActivity(intent);
        });
    }
}
