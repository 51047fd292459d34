/*
 * Renders Order records as list rows: customer name, mobile, a shortened repair time, a brand,
 * category and service summary, and a full address with no separators. Each row has two listeners.
 * The call icon gathers up to three non-blank phone numbers and shows a call dialog once the
 * CALL_PHONE permission check passes. Tapping the row opens OrderWaittingDetailActivity with the
 * Order as a Serializable extra. setList swaps the list reference only, so the caller must notify
 * afterwards.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.order.OrderWaittingDetailActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.util.ArrayList;
import java.util.Locale;

public class OrderAdapter extends BaseAdapter {

    /**
     * The Activity serves as the inflater source and as the host for the permission check, the
     * call dialog and the detail screen.
     */
    private final Activity context;
    private final LayoutInflater mInflater;
    private ArrayList<Order> mList;
    String[] rType = new String[]{"", "维修", "安装", "咨询", "保养", "工程", "其他"};

    public OrderAdapter(Activity context, ArrayList<Order> list) {
        super();
        this.context = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference without notifying; call notifyDataSetChanged after it.
     */
    public void setList(ArrayList<Order> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vhHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_item, null);
            vhHolder = new ViewHolder(convertView);
            convertView.setTag(vhHolder);
        } else {
            // A recycled view whose tag is not a ViewHolder is thrown away and re-inflated rather
            // than cast.
            if (convertView.getTag() instanceof ViewHolder) {
                vhHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.order_item, null);
                vhHolder = new ViewHolder(convertView);
                convertView.setTag(vhHolder);
            }
        }

        // Declared final so that both listeners capture this row's object directly instead of
        // reading mList again when tapped.
        final Order order = mList.get(position);
        // Blank name or mobile shows "无" (none) in place of an empty field.
        vhHolder.name.setText(StringUtil.isNotBlank(order.getCustomerName()) ? order.getCustomerName() : "无");
        vhHolder.mobile.setText(StringUtil.isNotBlank(order.getCustomerMobile()) ? order.getCustomerMobile() : "无");
        // Times longer than 16 characters keep indices 5 to 15, e.g. "yyyy-MM-dd HH:mm:ss" becomes
        // "MM-dd HH:mm"; shorter ones are shown whole, and blank shows "无".
        if (StringUtil.isNotBlank(order.getRepairTime())) {
            if (order.getRepairTime().length() > 16)
                vhHolder.repairTime.setText(order.getRepairTime().substring(5, 16));
            else vhHolder.repairTime.setText(order.getRepairTime());
        } else vhHolder.repairTime.setText("无");
        // Brand, category and service type are joined with no separator; if all are blank the
        // field is empty.
        String type = "";
        if (StringUtil.isNotBlank(order.getApplianceBrand())) type += order.getApplianceBrand();
        if (StringUtil.isNotBlank(order.getApplianceCategory()))
            type += order.getApplianceCategory();
        if (StringUtil.isNotBlank(order.getServiceType())) type += order.getServiceType();
        vhHolder.type.setText(type);
        // The five address parts, each passed through getStringN, are joined with nothing between
        // them.
        vhHolder.address.setText(String.format(Locale.CHINA, "%s%s%s%s%s",
                CommonUtil.getStringN(order.getCustomerProvince()),
                CommonUtil.getStringN(order.getCustomerCity()),
                CommonUtil.getStringN(order.getCustomerArea()),
                CommonUtil.getStringN(order.getTownship()),
                CommonUtil.getStringN(order.getCustomerAddress())));

        vhHolder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numbers are collected on each tap, in the order mobile, telephone,
                // telephone2; blanks are skipped, so the list may be empty.
                ArrayList<String> list = new ArrayList<>();
                if (StringUtil.isNotBlank(order.getCustomerMobile()))
                    list.add(order.getCustomerMobile());
                if (StringUtil.isNotBlank(order.getCustomerTelephone()))
                    list.add(order.getCustomerTelephone());
                if (StringUtil.isNotBlank(order.getCustomerTelephone2()))
                    list.add(order.getCustomerTelephone2());
                // The dialog opens only when the check returns true; the check uses request code
                // 3, and nothing here reopens the dialog after a grant, so the user taps again.
                if (CommonUtil.checkSelfPermission(context, "android.permission.CALL_PHONE", 3)) {
                    BaseHelper.calCustomerDialog(context, list);
                }
            }
        });

        vhHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderWaittingDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Order", order);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView name, repairTime, type, mobile, address;
        ImageView call;

        LinearLayout item;

        ViewHolder(View view) {
            name = view.findViewById(R.id.name);
            repairTime = view.findViewById(R.id.repair_time);
            type = view.findViewById(R.id.type);
            mobile = view.findViewById(R.id.mobile);
            call = view.findViewById(R.id.call);
            address = view.findViewById(R.id.address);
            item = view.findViewById(R.id.item);
        }
    }

}
