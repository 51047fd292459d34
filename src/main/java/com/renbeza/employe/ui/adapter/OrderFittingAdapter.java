/*
 * Shows an order's spare-part records as a short outer list of one to three section rows: parts
 * used, part applications (or old-part registration), and old-part records. Each constructor fixes
 * the row count and builds one child adapter per section. getView fills a recycled row with that
 * section's title, buttons and child adapter. It then sizes the nested PullToRefreshListView by
 * measuring every child item, so the whole inner list shows inside the outer row. Section buttons
 * start other activities with startActivityForResult, using the host Activity and the Order kept
 * here.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.fitting.AddOldFittingActivity;
import com.renbeza.employe.ui.fitting.ApplyDialogListActivity;
import com.renbeza.employe.ui.fitting.OrderFittingUseListActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Outer adapter whose rows are whole sections rather than data items; position alone picks the
 * section in getView.
 */
public class OrderFittingAdapter extends BaseAdapter {

    /**
     * Host Activity used for inflating, reading the "base.site_set" preferences, starting child
     * activities and showing toasts.
     */
    private final Activity activity;
    /**
     * Same list reference handed to the use-section adapter; the register button filters this list
     * when clicked.
     */
    private final ArrayList<FittingUsed> fuList;
    private final OrderFittingUseAdapter orderFittingUseAdapter;
    /**
     * Null in the single-section constructor; only reached from positions 1 and above.
     */
    private OrderFittingApplyAdapter orderFittingApplyAdapter;
    /**
     * Built only by the three-section constructor; the two-section constructor leaves it null, but
     * its count of 2 keeps position 2 from being requested.
     */
    private OrderOldFittingAdapter oldFittingAdapter;
    private final LayoutInflater mInflater;
    /**
     * When true, the use-section button stays hidden.
     */
    private boolean lookAround = false;
    /**
     * Number of section rows returned by getCount; set once per constructor to 3, 2 or 1.
     */
    private final int count;
    /**
     * Chooses between the application section (0) and the old-part registration section at
     * position 1; it starts at 0 and nothing shown here assigns it.
     */
    private int entrance = 0;
    /**
     * Stays null in the single-section constructor, which makes position 0 hide its use button.
     */
    private Order order;

    /**
     * flag 为 true 时按网点设置限制配件的修改和使用
     */
    public OrderFittingAdapter(boolean flag, Activity activity, ArrayList<FittingUsed> fuList, ArrayList<FittingApply> flList,
            ArrayList<OldFitting> olList, Order order,
            Handler handler) {
        // Three sections: parts used, part applications and old-part records.
        count = 3;
        this.activity = activity;
        this.order = order;

        this.fuList = fuList;
        this.mInflater = LayoutInflater.from(activity);
        orderFittingUseAdapter = new OrderFittingUseAdapter(activity, fuList, handler, order);
        orderFittingApplyAdapter = new OrderFittingApplyAdapter(activity, flList, handler, order);
        oldFittingAdapter = new OrderOldFittingAdapter(activity, olList, handler, order);
        // Both preference reads default to 1, so with flag set and no saved keys, neither
        // restriction below is applied.
        if (flag) {
            // Any saved value of wggdUpdateFittingFlag other than 1 disables operations in both
            // the use and apply adapters.
            if (activity.getSharedPreferences("base.site_set", 0).getInt("wggdUpdateFittingFlag", 1) != 1) {
                orderFittingUseAdapter.setCantOperateFlag();
                orderFittingApplyAdapter.setCantOperateFlag();
            }
            // Only the exact value 2 for completeOrderFittingFlag restricts the apply adapter; the
            // use adapter is not touched here.
            if (activity.getSharedPreferences("base.site_set", 0).getInt("completeOrderFittingFlag", 1)
                    == 2) {
                orderFittingApplyAdapter.setCantUseFittingFlag();
            }
        }
    }

    public OrderFittingAdapter(Activity activity, ArrayList<FittingApply> flList, ArrayList<FittingUsed> fuList, Order order,
            Handler handler) {
        // Two sections, use and application, so position 2 and the old-part adapter are never
        // needed.
        count = 2;
        this.activity = activity;
        this.fuList = fuList;
        this.order = order;
        this.mInflater = LayoutInflater.from(activity);
        orderFittingUseAdapter = new OrderFittingUseAdapter(activity, fuList, handler, order);
        orderFittingApplyAdapter = new OrderFittingApplyAdapter(activity, flList, handler, order);
    }

    public OrderFittingApplyAdapter getOrderFittingApplyAdapter() {
        return orderFittingApplyAdapter;
    }

    /**
     * 只有配件使用记录
     */
    public OrderFittingAdapter(Activity activity, ArrayList<FittingUsed> fuList, Handler handler, boolean lookAround) {
        // Single use section; order is never set, so getView's order != null check hides the use
        // button.
        this.lookAround = lookAround;
        this.activity = activity;
        this.fuList = fuList;
        count = 1;
        this.mInflater = LayoutInflater.from(activity);
        // This child-adapter constructor takes lookAround instead of an Order.
        orderFittingUseAdapter = new OrderFittingUseAdapter(activity, fuList, handler, lookAround);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, because rows stand for fixed sections rather than
        // stored objects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if its tag is a ViewHolder; otherwise it is inflated
        // again, just like a null convertView.
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout params are not applied.
            convertView = mInflater.inflate(R.layout.order_fitting_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else if (convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.order_fitting_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        switch (position) {
            case 0:
                // A recycled row may show buttons from another section, so every branch resets the
                // visibility of the buttons it does not use.
                holder.apply.setVisibility(View.GONE);
                holder.register.setVisibility(View.GONE);
                // The "use" entry is offered only when not in look-around mode, an order is set
                // and selectYear is 0.
                if (!lookAround && order != null && order.getSelectYear() == 0) {
                    holder.use.setVisibility(View.VISIBLE);
                    // Statuses "3" and "4" hide the button only when completeOrderFittingFlag is
                    // 2; "5", "6" and "8" always hide it; any other status leaves it visible.
                    switch (order.getStatus()) {
                        case "3":
                        case "4":
                            if (activity.getSharedPreferences("base.site_set", 0).getInt(
                                    "completeOrderFittingFlag", 1) == 2) {
                                holder.use.setVisibility(View.GONE);
                            }
                            break;
                        case "5":
                        case "6":
                        case "8":
                            holder.use.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    View.OnClickListener useListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, OrderFittingUseListActivity.class);
                            intent.putExtra("Order", order);
                            // The order goes in extra "Order", and the host Activity receives the
                            // result under request code 8003.
                            activity.startActivityForResult(intent, 8003);
                        }
                    };
                    holder.use.setOnClickListener(useListener);
                } else {
                    holder.use.setVisibility(View.GONE);
                }
                holder.name.setText("配件使用");
                holder.listView.setAdapter(orderFittingUseAdapter);
                // An empty child list shows the layoutKong placeholder with its own message
                // instead of rows.
                if (orderFittingUseAdapter.getCount() > 0) {
                    holder.layoutKong.setVisibility(View.GONE);
                } else {
                    holder.kong.setText("暂无使用记录");
                    holder.layoutKong.setVisibility(View.VISIBLE);
                }
                // measure(0, 0) passes MeasureSpec value 0 (UNSPECIFIED, size 0) in both
                // directions, so each freshly built item reports its natural height; the heights
                // are summed.
                int totalHeight = 0;
                for (int i = 0; i < orderFittingUseAdapter.getCount(); i++) {
                    View listItem = orderFittingUseAdapter.getView(i, null, holder.listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                    // Logs the measured height, the laid-out height (0 for a view never laid out)
                    // and the measured height with state bits, under tag "high".
                    Log.v("high", listItem.getMeasuredHeight() + " " + listItem.getHeight() + " "
                            + listItem.getMeasuredHeightAndState() + "");
                }
                ViewGroup.LayoutParams params = null;
                // Adds DensityUtil.dip2px(context, 1) once per gap between items. For example,
                // three items of 120 px with a gap value of 2 give 360 + 2 * 2 = 364 px.
                if (orderFittingUseAdapter.getCount() > 0) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            totalHeight + DensityUtil.dip2px(holder.listView.getContext(), 1)
                                    * (orderFittingUseAdapter.getCount() - 1));
                } else {
                    // With no items totalHeight is 0, so the list collapses to zero height and
                    // only the placeholder remains visible.
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            totalHeight);
                }
                // The fixed height replaces the list's own scrolling, so all items appear inside
                // the outer row.
                holder.listView.setLayoutParams(params);
                break;
            case 1:
                if (entrance == 0) {
                    holder.name.setText("配件申请");
                    holder.use.setVisibility(View.GONE);

                    // Same status rules as the use button, except that unknown statuses explicitly
                    // make the apply button visible, since it may be hidden from a recycled row.
                    switch (order.getStatus()) {
                        case "3":
                        case "4":
                            if (activity.getSharedPreferences("base.site_set", 0).getInt(
                                    "completeOrderFittingFlag", 1) == 2) {
                                holder.apply.setVisibility(View.GONE);
                            } else {
                                holder.apply.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "6":
                        case "5":
                        case "8":
                            holder.apply.setVisibility(View.GONE);
                            break;
                        default:
                            holder.apply.setVisibility(View.VISIBLE);
                            break;
                    }
                    // A nonzero selectYear hides the button whatever the status gave.
                    if (order.getSelectYear() != 0) {
                        holder.apply.setVisibility(View.GONE);
                    }
                    holder.listView.setAdapter(orderFittingApplyAdapter);
                    if (orderFittingApplyAdapter.getCount() > 0) {
                        holder.layoutKong.setVisibility(View.GONE);
                    } else {
                        holder.kong.setText("暂无申请记录");
                        holder.layoutKong.setVisibility(View.VISIBLE);
                    }
                    int totalHeight2 = 0;
                    // Same height rule as the use section: summed natural heights plus one gap
                    // value between each pair of items.
                    for (int i = 0; i < orderFittingApplyAdapter.getCount(); i++) {
                        View listItem = orderFittingApplyAdapter.getView(i, null, holder.listView);
                        listItem.measure(0, 0);
                        totalHeight2 += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params2 = null;
                    if (orderFittingApplyAdapter.getCount() > 0) {
                        params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                totalHeight2 + DensityUtil.dip2px(holder.listView.getContext(), 1)
                                        * (orderFittingApplyAdapter.getCount() - 1));
                    } else {
                        params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                totalHeight2);
                    }
                    holder.listView.setLayoutParams(params2);
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ApplyDialogListActivity
                                    .class);
                            intent.putExtra("Order", order);
                            // Starts ApplyDialogListActivity with the order as "Order" under
                            // request code 8011.
                            activity.startActivityForResult(intent, 8011);
                        }
                    };
                    holder.apply.setOnClickListener(listener);
                } else {//旧件登记
                    holder.name.setText("旧件登记");
                    holder.use.setVisibility(View.GONE);
                    holder.apply.setVisibility(View.GONE);
                    holder.listView.setAdapter(oldFittingAdapter);
                    if (oldFittingAdapter.getCount() > 0) {
                        holder.layoutKong.setVisibility(View.GONE);
                    } else {
                        holder.kong.setText("暂无旧件记录");
                        holder.layoutKong.setVisibility(View.VISIBLE);
                    }
                    int totalHeight3 = 0;
                    for (int i = 0; i < oldFittingAdapter.getCount(); i++) {
                        View listItem = oldFittingAdapter.getView(i, null, holder.listView);
                        listItem.measure(0, 0);
                        totalHeight3 += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params2 = null;
                    if (oldFittingAdapter.getCount() > 0) {
                        params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                totalHeight3 + DensityUtil.dip2px(holder.listView.getContext(), 1)
                                        * (oldFittingAdapter.getCount() - 1));
                    } else {
                        params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                totalHeight3);
                    }
                    holder.listView.setLayoutParams(params2);
                }
                break;
            case 2:
                holder.name.setText("旧件记录");
                holder.use.setVisibility(View.GONE);
                holder.apply.setVisibility(View.GONE);
                // The register button is hidden for statuses "5", "6" and "8" and shown for all
                // others, before the selectYear check below can hide it.
                switch (order.getStatus()) {
                    case "6":
                    case "5":
                    case "8":
                        holder.register.setVisibility(View.GONE);
                        break;
                    default:
                        holder.register.setVisibility(View.VISIBLE);
                        break;
                }
                if (order.getSelectYear() != 0) {
                    holder.register.setVisibility(View.GONE);
                }
                holder.listView.setAdapter(oldFittingAdapter);
                if (oldFittingAdapter.getCount() > 0) {
                    holder.layoutKong.setVisibility(View.GONE);
                } else {
                    holder.kong.setText("暂无旧件记录");
                    holder.layoutKong.setVisibility(View.VISIBLE);
                }
                int totalHeight3 = 0;
                // Same height rule as the other sections, applied to the old-part adapter.
                for (int i = 0; i < oldFittingAdapter.getCount(); i++) {
                    View listItem = oldFittingAdapter.getView(i, null, holder.listView);
                    listItem.measure(0, 0);
                    totalHeight3 += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params2 = null;
                if (oldFittingAdapter.getCount() > 0) {
                    params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            totalHeight3 + DensityUtil.dip2px(holder.listView.getContext(), 1)
                                    * (oldFittingAdapter.getCount() - 1));
                } else {
                    params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            totalHeight3);
                }
                holder.listView.setLayoutParams(params2);
                View.OnClickListener listener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks fuList when clicked, so changes made to the shared list after
                        // binding are seen.
                        checkCanUse(fuList, order);
                    }
                };
                holder.register.setOnClickListener(listener2);
                break;
        }
        // Returns the filled row; switch positions outside 0 to 2 return it unchanged, but
        // getCount never allows them.
        return convertView;
    }

    /**
     * 检查是否还有未登记旧件的配件，有则进入旧件登记
     */
    private boolean checkCanUse(ArrayList<FittingUsed> fuList, Order order) {
        ArrayList<FittingUsed> fuList2 = new ArrayList<>();
        if (fuList != null && fuList.size() > 0) {
            for (FittingUsed fu : fuList) {
                if ("0".equals(fu.getOfFlag())) {
                    fuList2.add(fu);
                }
            }
            // The order and its id are checked only after filtering, so a missing id gets the same
            // toast as having no unregistered parts.
            if (order != null && StringUtil.isNotBlank(order.getId()) && fuList2.size() > 0) {
                Intent intent = new Intent(activity, AddOldFittingActivity.class);
                intent.putExtra("order", order);
                intent.putExtra("FittingList", fuList2);
                activity.startActivityForResult(intent, 8011);
                return true;
            } else {
                BaseHelper.showToast(activity, "该工单旧件已登记！");
                return false;
            }
        } else {
            BaseHelper.showToast(activity, "该工单未使用配件！");
            return false;
        }
    }

    /**
     * Holds the seven child views of order_fitting_item, found once when the row is inflated and
     * reused through the view tag.
     */
    static class ViewHolder {
        TextView name;
        TextView use;
        TextView apply;
        TextView register;
        TextView kong;
        LinearLayout layoutKong;
        PullToRefreshListView listView;

        ViewHolder(View itemView) {
            name = (TextView) itemView.findViewById(R.id.name);
            use = (TextView) itemView.findViewById(R.id.use);
            apply = (TextView) itemView.findViewById(R.id.apply);
            register = (TextView) itemView.findViewById(R.id.register);
            kong = (TextView) itemView.findViewById(R.id.kong);
            layoutKong = (LinearLayout) itemView.findViewById(R.id.layout_kong);
            listView = (PullToRefreshListView) itemView.findViewById(R.id.listView);
        }
    }

}
