/*
 * Shows Order rows in the my_sum_item layout, with two display modes chosen by page. Page 0 shows
 * settlement data: end time, remarks, a status badge from service measures and the settlement
 * type, and rows are clickable. Any other page shows the select time and a badge from zfType, and
 * rows are not clickable. A click may build a GetOrderInfoRequest that carries the adapter's
 * handler, or it may open OrderHistoryBaseActivity. Rows read page only while binding, so setPage
 * has to precede the refresh that should use it.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.activity.order.OrderHistoryBaseActivity;
import com.renbeza.employe.widget.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MyOrderSettlementAdapter extends RecyclerArrayAdapter<Order> {
    private final Context context;
    /**
     * 0 selects the settlement mode and any other value selects the second mode.
     */
    private int page = 0;
    private final Handler handler;

    public MyOrderSettlementAdapter(Context context, ArrayList<Order> list, Handler handler) {
        super(context, list);
        this.context = context;
        this.handler = handler;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<Order> {
        TextView orderNumber = (TextView) $(R.id.order_number);
        TextView endTime = (TextView) $(R.id.end_time);
        TextView sumMoney = (TextView) $(R.id.sum_money);
        TextView remarks = (TextView) $(R.id.remarks);
        TextView status = (TextView) $(R.id.status);
        TextView name = (TextView) $(R.id.name);
        TextView address = (TextView) $(R.id.address);
        LinearLayout llRemarks = (LinearLayout) $(R.id.ll_remarks);
        /**
         * Captured from the inflated layout so that a blank service measure can restore it.
         * Otherwise a recycled holder would keep a coloured border from an earlier row.
         */
        final Drawable statusBackground = status.getBackground();

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.my_sum_item);
        }

        @Override
        public void setData(final Order data) {
            super.setData(data);

            if (!TextUtils.isEmpty(data.getLibraryName())) {
                // A blank number shows the placeholder even when a library name is present, so the
                // library suffix appears only alongside a number.
                orderNumber.setText(StringUtil.isNotBlank(data.getNumber()) ? String.format(Locale.CHINA, "%s(中央空调-%s)", data.getNumber(), data.getLibraryName()) : "无");
            } else {
                orderNumber.setText(StringUtil.isNotBlank(data.getNumber()) ? data.getNumber() : "无");
            }
            name.setText(CommonUtil.getString(data.getCustomerName()));
            // The five address parts are joined with no separators between them.
            address.setText(String.format(Locale.CHINA, "%s%s%s%s%s",
                    CommonUtil.getStringN(data.getCustomerProvince()),
                    CommonUtil.getStringN(data.getCustomerCity()),
                    CommonUtil.getStringN(data.getCustomerArea()),
                    CommonUtil.getStringN(data.getTownship()),
                    CommonUtil.getStringN(data.getCustomerAddress())));
            // Any exception while formatting the sum falls back to showing "0元".
            try {
                sumMoney.setText(String.format("%s元", MathUtil.remainDecimal(data.getSumMoney())));
            } catch (Exception e) {
                sumMoney.setText("0元");
            }

            if (page == 0) {
                if (StringUtil.isNotBlank(data.getEndTime())) {
                    endTime.setText(DateUtil.formatDate(DateUtil.getStringToTime(data.getEndTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));
                } else {
                    endTime.setText("无");
                }
                remarks.setText(StringUtil.isNotBlank(data.getSettlementRemarks()) ? data.getSettlementRemarks() : "无");
                llRemarks.setVisibility(View.VISIBLE);

                if (StringUtil.isNotBlank(data.getServiceMeasures())) {
                    // Keywords are tested in this order and the first match wins. A measure
                    // containing both "当日支付" and "扣款" is labelled "当日支付", and any other non-blank
                    // text is labelled "结算".
                    if (data.getServiceMeasures().contains("当日支付")) {
                        status.setBackgroundResource(R.drawable.border_blue_corner_50);
                        status.setText("当日支付");
                    } else if (data.getServiceMeasures().contains("扣款")) {
                        status.setBackgroundResource(R.drawable.border_red);
                        status.setText("扣款");
                    } else {
                        status.setBackgroundResource(R.drawable.border_yellow);
                        status.setText("结算");
                    }
                } else {
                    status.setBackground(statusBackground);
                    status.setText("");
                }
                // Settlement type "2" adds a suffix to the badge, turning "扣款" into "扣款/暂存". It
                // becomes plain "暂存" when the badge text is empty.
                if ("2".equals(data.getSettlementType())) {
                    if (!TextUtils.isEmpty(status.getText())) {
                        status.setText(String.format(Locale.CHINA, "%s/暂存", status.getText()));
                    } else {
                        status.setText("暂存");
                    }
                }

                itemView.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(data.getLibraryName())) {
                        // 如果是中央空调工单就return
                        return;
                    }

                    // The preference defaults to 2, so clicks work until another value is stored;
                    // any other value makes the click do nothing. Orders whose employee id
                    // contains the current employee's id are fetched through loadData, and all
                    // other orders open the history screen with the Order serialized.
                    SharedPreferences baseSp = context.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
                    int orderSettlementDetailFlag = baseSp.getInt("orderSettlementDetailFlag", 2);
                    if (orderSettlementDetailFlag == 2) {
                        if (data.getEmployeId().contains(FusionField.getCurrentEmploye(context).getId())) {
                            loadData(data);
                        } else {
                            Intent intent = new Intent(context, OrderHistoryBaseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Order", data);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                if (StringUtil.isNotBlank(data.getSelectTime())) {
                    endTime.setText(DateUtil.formatDate(DateUtil.getStringToTime(data.getSelectTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));
                } else {
                    endTime.setText("无");
                }
                llRemarks.setVisibility(View.GONE);
                // Clears any listener a recycled holder kept from a page-0 bind, so these rows do
                // not respond to clicks.
                itemView.setOnClickListener(null);
                // A null zfType is mapped to "" because a switch on a null String throws
                // NullPointerException. Only "0" and "5" have their own labels, and every badge in
                // this mode uses the same blue background.
                switch (data.getZfType() != null ? data.getZfType() : "") {
                    case "0":
                        status.setBackgroundResource(R.drawable.border_blue_corner_50);
                        status.setText("工单现提");
                        break;

                    case "5":
                        status.setBackgroundResource(R.drawable.border_blue_corner_50);
                        status.setText("配件现提");
                        break;

                    default:
                        status.setBackgroundResource(R.drawable.border_blue_corner_50);
                        status.setText("其他");
                        break;
                }
            }
        }
    }

    /**
     * Sends the current employee id, the order id and its selectYear as text to the
     * "order.getInfo" action. Constructing GetOrderInfoRequest with the adapter's handler is the
     * only step, and no further call is made on the object.
     */
    private void loadData(Order data) {
        String url = Uri.parse(ServerInfo.actionUrl("order.getInfo")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", data.getId());
        params.put("selectYear", String.valueOf(data.getSelectYear()));
        new GetOrderInfoRequest(context, handler, url, params);
    }
}
