/*
 * Binds Order400 records to rows of an easyrecyclerview list and routes row taps to calling or to
 * the order detail screen. Each bind fills name, order number, address and status, using a fixed
 * placeholder text for blank values. It collects up to three customer numbers, shows the first,
 * and trims the repair time. It also joins brand, category and service type into one line. The
 * call icon checks the CALL_PHONE permission before opening a dialog with every collected number,
 * and the row itself opens Order400DetailActivity with the record attached.
 */
package com.renbeza.employe.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.order.Order400DetailActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.util.ArrayList;
import java.util.Locale;

public class Order400Adapter extends RecyclerArrayAdapter<Order400> {

    /**
     * Held per adapter; the inner ViewHolder reaches it through its enclosing adapter, so rows use
     * the context of the adapter that created them.
     */
    private Context context;

    /**
     * The list goes to the superclass, which holds the rows; the context is kept because the call
     * listener casts it to Activity, so it should be an Activity whenever the call icon can be
     * tapped.
     */
    public Order400Adapter(Context context, ArrayList<Order400> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same holder and layout.
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<Order400> {

        TextView status;
        TextView orderNumber;
        TextView appliance;
        TextView name;
        TextView mobile;
        ImageView call;
        TextView repairTime;
        TextView address;

        LinearLayout item;

        /**
         * Child views are looked up once per holder, so setData only writes into them.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.order_400_item);

            status = $(R.id.status);
            orderNumber = $(R.id.order_number);
            appliance = $(R.id.appliance);
            name = $(R.id.name);
            mobile = $(R.id.mobile);
            call = $(R.id.call);
            repairTime = $(R.id.repair_time);
            address = $(R.id.address);
            item = $(R.id.item);
        }

        @Override
        public void setData(final Order400 order400) {
            super.setData(order400);
            // Used as the third part of the appliance line when the order has no service type.
            String serviceType = "";

            // Each field is set on every bind, blank or not, so a reused holder never keeps text
            // from an earlier order.
            name.setText(StringUtil.isNotBlank(order400.getCustomerName()) ? order400.getCustomerName() : "无");
            orderNumber.setText(StringUtil.isNotBlank(order400.getNumber()) ? order400.getNumber() : "无");
            address.setText(StringUtil.isNotBlank(order400.getCustomerAddress()) ? order400.getCustomerAddress() : "无");
            status.setText(StringUtil.isNotBlank(order400.getStatus()) ? order400.getStatus() : "无");

            // Numbers are gathered in the order mobile, telephone, telephone2 with blanks skipped.
            // If mobile is blank but telephone is set, telephone is the one shown, while the
            // dialog still gets the whole list.
            ArrayList<String> cusMobileList = new ArrayList<>();
            if (StringUtil.isNotBlank(order400.getCustomerMobile())) {
                cusMobileList.add(order400.getCustomerMobile());
            }
            if (StringUtil.isNotBlank(order400.getCustomerTelephone())) {
                cusMobileList.add(order400.getCustomerTelephone());
            }
            if (StringUtil.isNotBlank(order400.getCustomerTelephone2())) {
                cusMobileList.add(order400.getCustomerTelephone2());
            }
            if (cusMobileList.size() > 0) {
                mobile.setText(cusMobileList.get(0));
                call.setVisibility(View.VISIBLE);
            } else {
                // Clearing the text and hiding the icon is needed because the holder may have
                // shown an order that had a number.
                mobile.setText("");
                call.setVisibility(View.GONE);
            }

            if (StringUtil.isNotBlank(order400.getRepairTime())) {
                // Longer values keep indexes 5 to 15, which is eleven characters: a 19-character
                // value drops its first five and last three. A value of exactly 16 characters or
                // fewer is shown whole.
                if (order400.getRepairTime().length() > 16) {
                    repairTime.setText(String.format(Locale.CHINA, "报修：%s", order400.getRepairTime().substring(5, 16)));
                } else {
                    repairTime.setText(String.format(Locale.CHINA, "报修：%s", order400.getRepairTime()));
                }
            } else {
                repairTime.setText(String.format(Locale.CHINA, "报修：%s", "无"));
            }

            // Brand and category carry a trailing space only when present, so missing parts leave
            // no gaps; brand plus service type alone gives brand, one space, then service type.
            String brandAndMode = String.format(Locale.CHINA, "%s%s%s",
                    StringUtil.isNotBlank(order400.getApplianceBrand()) ? order400.getApplianceBrand() + " " : "",
                    StringUtil.isNotBlank(order400.getApplianceCategory()) ? order400.getApplianceCategory() + " " : "",
                    StringUtil.isNotBlank(order400.getServiceType()) ? order400.getServiceType() : serviceType);
            appliance.setText(brandAndMode);

            // The listener is replaced on each bind, so it captures this order's number list; the
            // dialog opens only when the permission check returns true.
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtil.checkSelfPermission((Activity) context, Manifest.permission.CALL_PHONE, 3)) {
                        BaseHelper.calCustomerDialog((Activity) context, cusMobileList);
                    }
                }
            });
            // The whole record travels as a Serializable extra under the key "Order400", started
            // from the clicked view's own context.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), Order400DetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Order400", order400);
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);
                }
            });
        }

    }


}
