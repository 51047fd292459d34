/*
 * Adapts a list of Order records to a ListView-style BaseAdapter, with one fitting_use_order_item
 * row per order. Each row shows the customer name, appliance and service type, the first available
 * phone, the order number and the joined address. getView reuses convertView only when its tag is
 * this adapter's ViewHolder and otherwise inflates a fresh row, then fills all five text views
 * from mList. setList only swaps the list reference, so a caller needs notifyDataSetChanged
 * afterwards for the list view to redraw.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FittingUseOrderAdapter extends BaseAdapter {

    /**
     * Only used here to obtain the LayoutInflater.
     */
    private final Context activity;
    private final LayoutInflater mInflater;
    /**
     * The caller's list is held by reference, so the caller's later edits to it show up here;
     * getCount dereferences it, so a null list throws NullPointerException.
     */
    private ArrayList<Order> mList;

    public FittingUseOrderAdapter(Context activity, ArrayList<Order> mList) {
        this.activity = activity;
        this.mList = mList;
        mInflater = LayoutInflater.from(activity);
    }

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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fitting_use_order_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view carrying a different tag, or no tag, is not reused and is replaced
            // by a newly inflated row.
            if (convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.fitting_use_order_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
        }
        Order order = mList.get(position);
        viewHolder.name.setText(StringUtil.isNotBlank(order.getCustomerName()) ? order.getCustomerName() : "无");
        // For example, category "空调" with service "安装" shows "空调 安装"; a blank category shows "无
        // 安装", and a blank service leaves a trailing space.
        viewHolder.appliance.setText((StringUtil.isNotBlank(order.getApplianceCategory()) ? order.getApplianceCategory() : "无") + " " + (StringUtil.isNotBlank(order.getServiceType()) ? order.getServiceType() : ""));
        // Phones are gathered in priority order (mobile, telephone, telephone2), and only the
        // first non-blank one is shown; with the mobile blank, the telephone is shown.
        List<String> phones = new ArrayList<>();
        if (StringUtil.isNotBlank(order.getCustomerMobile())) {
            phones.add(order.getCustomerMobile());
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
            phones.add(order.getCustomerTelephone());
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone2())) {
            phones.add(order.getCustomerTelephone2());
        }
        if (phones.size() > 0) {
            viewHolder.mobile.setText(phones.get(0));
        } else {
            viewHolder.mobile.setText("无");
        }
        viewHolder.number.setText(StringUtil.isNotBlank(order.getNumber()) ? order.getNumber() : "无");
        // Province, city, area, township and street are joined with no separator between them.
        viewHolder.address.setText(String.format(Locale.CHINA, "%s%s%s%s%s", CommonUtil.getStringN(order.getCustomerProvince()),
                CommonUtil.getStringN(order.getCustomerCity()), CommonUtil.getStringN(order.getCustomerArea()), CommonUtil.getStringN(order.getTownship()),
                CommonUtil.getStringN(order.getCustomerAddress())));

        return convertView;
    }

    /**
     * Caches the five child views so that findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView name;
        TextView appliance;
        TextView mobile;
        TextView number;
        TextView address;

        ViewHolder(View convertView) {
            this.name = convertView.findViewById(R.id.name);
            this.appliance = convertView.findViewById(R.id.appliance);
            this.mobile = convertView.findViewById(R.id.mobile);
            this.number = convertView.findViewById(R.id.tvRealAmount);
            this.address = convertView.findViewById(R.id.address);
        }
    }
}
