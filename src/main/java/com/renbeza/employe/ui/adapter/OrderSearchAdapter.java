/*
 * Renders one row of order search results: customer name, appliance summary, access and completion
 * dates, a coloured status badge, the full address and one contact number. convert reads only the
 * Order it is given. The badge comes from a nested decision on status, then dispatch status, then
 * fitting flag. Each labelled branch sets text, text colour and border drawable together, so a
 * recycled row does not keep another order's look. The number shown comes from getList, and taps
 * on the call view go to the adapter's child-click listener.
 */
package com.renbeza.employe.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderSearchAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    public OrderSearchAdapter(int layoutResId, List<Order> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Order item) {
        helper.setText(R.id.name, CommonUtil.getStringN(item.getCustomerName()));
        // Brand and category are joined with no gap and the service type follows after one space;
        // each field is first passed through CommonUtil.getStringN.
        helper.setText(R.id.type, String.format("%s%s %s", CommonUtil.getStringN(item.getApplianceBrand()),
            CommonUtil.getStringN(item.getApplianceCategory()), CommonUtil.getStringN(item.getServiceType())));
        // Only the text before the first space of the repair time is shown; a blank value shows
        // the prefix followed by 无.
        helper.setText(R.id.repair_time, StringUtil.isNotBlank(item.getRepairTime())?"接入："+item.getRepairTime().split(" ")[0]:"接入："+"无");
        // Statuses 1 and 2 show no completion text. The empty string is set explicitly because a
        // recycled row may still hold another order's date.
        if ("1".equals(item.getStatus())||"2".equals(item.getStatus())){
            helper.setText(R.id.end_time, "");
        }else {
            helper.setText(R.id.end_time, StringUtil.isNotBlank(item.getEndTime())?"完工："+item.getEndTime().split(" ")[0]:"完工："+"无");
        }

        // A null or blank status becomes the empty string, because a switch on a null String
        // throws. The empty string then falls to default, which hides the badge.
        String status = StringUtil.isNotBlank(item.getStatus())?item.getStatus():"";
        switch (status){
            // Statuses 1 and 7 share the same yellow 待派工 badge.
            case "1":case "7":
                helper.setVisible(R.id.status,true);
                helper.setText(R.id.status,"待派工");
                helper.setTextColor(R.id.status,ContextCompat.getColor(helper.itemView.getContext(),R.color.assist_yellow));
                helper.setBackgroundRes(R.id.status,R.drawable.bg_textview_border_yellow);
                break;
            case "2":

                // For status 2 the badge depends on the dispatch status, and a null dispatch
                // status hides it. Visibility is set true first because a recycled row may have
                // been hidden by another order.
                if (item.getDispatchStatus()!=null){
                    helper.setVisible(R.id.status,true);
                    switch (item.getDispatchStatus()) {
                        case "1":
                            helper.setText(R.id.status, "待接单");
                            helper.setTextColor(R.id.status, ContextCompat.getColor(helper.itemView.getContext(), R.color.assist_yellow));
                            helper.setBackgroundRes(R.id.status, R.drawable.bg_textview_border_yellow);
                            break;
                        case "2":
                            helper.setText(R.id.status, "待上门");
                            helper.setTextColor(R.id.status, ContextCompat.getColor(helper.itemView.getContext(), R.color.assist_yellow));
                            helper.setBackgroundRes(R.id.status, R.drawable.bg_textview_border_yellow);
                            break;
                        // Any dispatch status other than 1 or 2 is decided by the fitting flag.
                        // For example, dispatch 3 with flag 2 shows the red 缺件中 badge.
                        default:

                            // Flags with no matching case set nothing here, so the badge stays
                            // visible with whatever text and colours the reused view already had.
                            if (item.getFittingFlag() != null) {
                                switch (item.getFittingFlag()) {
                                    case "0":
                                    case "4":
                                        helper.setText(R.id.status, "服务中");
                                        helper.setTextColor(R.id.status, ContextCompat.getColor(helper.itemView.getContext(), R.color.assist_yellow));
                                        helper.setBackgroundRes(R.id.status, R.drawable.bg_textview_border_yellow);
                                        break;
                                    case "1":
                                        helper.setText(R.id.status, "待配件");
                                        helper.setTextColor(R.id.status, ContextCompat.getColor(helper.itemView.getContext(), R.color.assist_green));
                                        helper.setBackgroundRes(R.id.status, R.drawable.bg_textview_border_green);
                                        break;
                                    case "2":
                                        helper.setText(R.id.status, "缺件中");
                                        helper.setTextColor(R.id.status, ContextCompat.getColor(helper.itemView.getContext(), R.color.assist_red));
                                        helper.setBackgroundRes(R.id.status, R.drawable.bg_textview_border_red);
                                        break;
                                    case "6":
                                        helper.setText(R.id.status, "缺件已到");
                                        helper.setTextColor(R.id.status, ContextCompat.getColor(helper.itemView.getContext(), R.color.assist_blue));
                                        helper.setBackgroundRes(R.id.status, R.drawable.bg_textview_border_blue);
                                        break;
                                    case "5":
                                        helper.setText(R.id.status, "缺件在途");
                                        helper.setTextColor(R.id.status, ContextCompat.getColor(helper.itemView.getContext(), R.color.assist_red));
                                        helper.setBackgroundRes(R.id.status, R.drawable.bg_textview_border_red);
                                        break;
                                    case "3":
                                        helper.setText(R.id.status, "待领取");
                                        helper.setTextColor(R.id.status, ContextCompat.getColor(helper.itemView.getContext(), R.color.assist_yellow));
                                        helper.setBackgroundRes(R.id.status, R.drawable.bg_textview_border_yellow);
                                        break;
                                }
                            }else {
                                helper.setText(R.id.status, "服务中");
                                helper.setTextColor(R.id.status, ContextCompat.getColor(helper.itemView.getContext(), R.color.assist_yellow));
                                helper.setBackgroundRes(R.id.status, R.drawable.bg_textview_border_yellow);
                            }
                    }
                }else {
                    helper.setVisible(R.id.status,false);
                }
                break;
            // Statuses 3, 4, 5 and 8 each map to one fixed label and colour; any other value,
            // including the empty string, hides the badge.
            case "3":
                helper.setVisible(R.id.status,true);
                helper.setText(R.id.status,"待回访");
                helper.setTextColor(R.id.status,ContextCompat.getColor(helper.itemView.getContext(),R.color.assist_yellow));
                helper.setBackgroundRes(R.id.status,R.drawable.bg_textview_border_yellow);
                break;
            case "4":
                helper.setVisible(R.id.status,true);
                helper.setText(R.id.status,"待结算");
                helper.setTextColor(R.id.status,ContextCompat.getColor(helper.itemView.getContext(),R.color.assist_green));
                helper.setBackgroundRes(R.id.status,R.drawable.bg_textview_border_green);
                break;
            case "5":
                helper.setVisible(R.id.status,true);
                helper.setText(R.id.status,"已完成");
                helper.setTextColor(R.id.status,ContextCompat.getColor(helper.itemView.getContext(),R.color.assist_blue));
                helper.setBackgroundRes(R.id.status,R.drawable.bg_textview_border_blue);
                break;
            case "8":
                helper.setVisible(R.id.status,true);
                helper.setText(R.id.status,"无效单");
                helper.setTextColor(R.id.status,ContextCompat.getColor(helper.itemView.getContext(),R.color.assist_red));
                helper.setBackgroundRes(R.id.status,R.drawable.bg_textview_border_red);
                break;
            default:
                helper.setVisible(R.id.status,false);
                break;
        }
        // Province, city, area, township and street address are joined with no separators into one
        // line.
        helper.setText(R.id.address,String.format(Locale.CHINA,"%s%s%s%s%s",
                CommonUtil.getStringN(item.getCustomerProvince()),
                CommonUtil.getStringN(item.getCustomerCity()),
                CommonUtil.getStringN(item.getCustomerArea()),
                CommonUtil.getStringN(item.getTownship()),
                CommonUtil.getStringN(item.getCustomerAddress())));
        // The first non-blank number in getList's order is shown; with none, the mobile view is
        // cleared.
        ArrayList<String> phones = getList(item);
        helper.setText(R.id.mobile, phones.size()>0?phones.get(0):"");
        // Taps on the call view go to the listener set with setOnItemChildClickListener, not to
        // the row click listener.
        helper.addOnClickListener(R.id.call);

    }
    /**
     * Collects the mobile, telephone and second telephone, in that order, and skips blank ones.
     * For example, a blank mobile and telephone with a non-blank second telephone gives a
     * one-element list holding that number. A new list is built on every bind.
     */
    private ArrayList<String> getList(Order item){
        ArrayList<String> list = new ArrayList<>();
        if (StringUtil.isNotBlank(item.getCustomerMobile())){
            list.add(item.getCustomerMobile());
        }
        if (StringUtil.isNotBlank(item.getCustomerTelephone())){
            list.add(item.getCustomerTelephone());
        }
        if (StringUtil.isNotBlank(item.getCustomerTelephone2())){
            list.add(item.getCustomerTelephone2());
        }
        return list;
    }
}
