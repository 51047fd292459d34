/*
 * Builds a fixed three-row list for one order's parts screen: row 0 shows used parts, row 1 part
 * applications and row 2 old-part registration. All rows share one layout and holder type. Each
 * plugs one of three child adapters, created once in the constructor, into a nested list and shows
 * an empty-state text when that adapter has no items. It sets the nested list's height to the sum
 * of its measured item heights plus a 1dp gap between items. Each row's action button is hidden
 * when the order's isConvert is "1"; otherwise it starts an activity for result with request code
 * 8000, passing the order and type 1. The register button goes through checkCanUse, which forwards
 * only used parts whose ofFlag is "0".
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.fitting.AddOldFittingActivity;
import com.renbeza.employe.ui.fitting.ApplyDialogListActivity;
import com.renbeza.employe.ui.fitting.OrderFittingUseListActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.util.ArrayList;

public class Order400FittingAdapter extends BaseAdapter {

    /**
     * One row per section; getView's switch handles exactly positions 0, 1 and 2.
     */
    private final int count = 3;
    private final Context context;
    private final Order400 order400;
    private final ArrayList<FittingApply> faList;
    /**
     * The child adapters get the same list instances the constructor receives, and they are reused
     * on every getView instead of being rebuilt.
     */
    private final Order400FittingApplyAdapter mFaAdapter;
    private final Order400FittingUseAdapter mFuAdapter;
    private final Order400OldFittingAdapter mOfAdapter;
    private final ArrayList<FittingUsed> fuList;
    private final ArrayList<OldFitting> foList;

    private final LayoutInflater mInflater;

    /**
     * mHandler is not stored here; it is only handed to the three child adapters.
     */
    public Order400FittingAdapter(Context context,
                                  ArrayList<FittingUsed> fuList,
                                  ArrayList<FittingApply> faList,
                                  ArrayList<OldFitting> foList,
                                  Order400 order400, Handler mHandler) {
        this.context = context;
        this.order400 = order400;
        this.faList = faList;
        this.foList = foList;
        this.fuList = fuList;
        mInflater = LayoutInflater.from(context);

        mFuAdapter = new Order400FittingUseAdapter(context, fuList, mHandler, order400);
        mFaAdapter = new Order400FittingApplyAdapter(context, faList, mHandler, order400);
        mOfAdapter = new Order400OldFittingAdapter(context, foList, mHandler, order400);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No data object backs a row, so the position itself is returned.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_fitting_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view whose tag is not this adapter's ViewHolder is thrown away and
            // re-inflated, so the casts below always find the expected children.
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.order_fitting_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
        }

        // Each case sets the visibility of every button it needs, because a holder may have served
        // a different section before.
        switch (position) {
            case 0:
                holder.apply.setVisibility(View.GONE);
                holder.register.setVisibility(View.GONE);
                if ("1".equals(order400.getIsConvert())) {
                    holder.use.setVisibility(View.GONE);
                } else {
                    holder.use.setVisibility(View.VISIBLE);
                }

                holder.name.setText("配件使用");
                holder.listView.setAdapter(mFuAdapter);

                // The empty-state text differs per section; it is written only when shown.
                if (mFuAdapter.getCount() > 0) {
                    holder.layoutKong.setVisibility(View.GONE);
                } else {
                    holder.kong.setText("暂无使用记录");
                    holder.layoutKong.setVisibility(View.VISIBLE);
                }
                // measure(0, 0) measures each item with unspecified width and height, giving its
                // natural height. With three items of 40px and dip2px giving 3 for 1dp, the total
                // is 120 + 3 × 2 = 126.
                int totalHeight = 0;
                for (int i = 0; i < mFuAdapter.getCount(); i++) {
                    View listItem = mFuAdapter.getView(i, null, holder.listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                // Gaps number count − 1; the guard keeps an empty list at height 0 rather than
                // multiplying by −1.
                if (mFuAdapter.getCount() > 0) {
                    totalHeight += DensityUtil.dip2px(holder.listView.getContext(), 1) * (mFuAdapter.getCount() - 1);
                }
                LinearLayout.LayoutParams listParams;
                listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
                holder.listView.setLayoutParams(listParams);

                // Opens the used-parts picker; the calling activity receives the result under
                // request code 8000.
                holder.use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, OrderFittingUseListActivity.class);
                        intent.putExtra("Order400", order400);
                        intent.putExtra("type", 1);
                        ((Activity) context).startActivityForResult(intent, 8000);
                    }
                });

                break;
            case 1:

                holder.name.setText("配件申请");
                holder.use.setVisibility(View.GONE);

                // Row 1 shows only the apply button, and only for orders whose isConvert is not
                // "1".
                if ("1".equals(order400.getIsConvert())) {
                    holder.apply.setVisibility(View.GONE);
                } else {
                    holder.apply.setVisibility(View.VISIBLE);
                }

                holder.listView.setAdapter(mFaAdapter);

                if (mFaAdapter.getCount() > 0) {
                    holder.layoutKong.setVisibility(View.GONE);
                } else {
                    holder.kong.setText("暂无申请记录");
                    holder.layoutKong.setVisibility(View.VISIBLE);
                }

                // totalHeight and listParams are declared in case 0 but are in scope for the whole
                // switch; they are reassigned here before use.
                totalHeight = 0;
                for (int i = 0; i < mFaAdapter.getCount(); i++) {
                    View listItem = mFaAdapter.getView(i, null, holder.listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                if (mFaAdapter.getCount() > 0) {
                    totalHeight += DensityUtil.dip2px(holder.listView.getContext(), 1) * (mFaAdapter.getCount() - 1);
                }
                listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
                holder.listView.setLayoutParams(listParams);

                // Launches the application list with the order and type 1, again under request
                // code 8000.
                holder.apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ApplyDialogListActivity.class);
                        intent.putExtra("Order400", order400);
                        intent.putExtra("type", 1);
                        ((Activity) context).startActivityForResult(intent, 8000);
                    }
                });

                break;
            case 2:

                holder.name.setText("旧件登记");
                holder.use.setVisibility(View.GONE);
                holder.apply.setVisibility(View.GONE);

                // Row 2 shows only the register button, again hidden when isConvert is "1".
                if ("1".equals(order400.getIsConvert())) {
                    holder.register.setVisibility(View.GONE);
                } else {
                    holder.register.setVisibility(View.VISIBLE);
                }

                holder.listView.setAdapter(mOfAdapter);
                if (mOfAdapter.getCount() > 0) {
                    holder.layoutKong.setVisibility(View.GONE);
                } else {
                    holder.kong.setText("暂无旧件记录");
                    holder.layoutKong.setVisibility(View.VISIBLE);
                }
                totalHeight = 0;
                for (int i = 0; i < mOfAdapter.getCount(); i++) {
                    View listItem = mOfAdapter.getView(i, null, holder.listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                if (mOfAdapter.getCount() > 0) {
                    totalHeight += DensityUtil.dip2px(holder.listView.getContext(), 1) * (mOfAdapter.getCount() - 1);
                }
                listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
                holder.listView.setLayoutParams(listParams);
                holder.register.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The boolean result is ignored; checkCanUse itself shows the toast or
                        // starts the activity.
                        checkCanUse(fuList, order400);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Returns false with a toast when fuList is null or empty. Otherwise it keeps only parts whose
     * ofFlag is "0": flags "0", "1", "0" forward two parts. A null order, blank order id or no
     * kept parts gives false with a different toast. Only then does it start AddOldFittingActivity
     * and return true. The order goes under the lower-case key "order400", unlike the "Order400"
     * key used by the other two launches.
     */
    boolean checkCanUse(ArrayList<FittingUsed> fuList, Order400 order400) {
        ArrayList<FittingUsed> fittingList = new ArrayList<>();
        if (fuList != null && fuList.size() > 0) {
            for (FittingUsed fu : fuList) {
                if ("0".equals(fu.getOfFlag())) {
                    fittingList.add(fu);
                }
            }
            if (order400 == null || !StringUtil.isNotBlank(order400.getId()) || fittingList.size() <= 0) {
                BaseHelper.showToast(context, "该工单旧件已登记！");
                return false;
            } else {
                Intent intent = new Intent(context, AddOldFittingActivity.class);
                intent.putExtra("order400", order400);
                intent.putExtra("FittingList", fittingList);
                intent.putExtra("type", 1);
                ((Activity) context).startActivityForResult(intent, 8000);
                return true;
            }
        } else {
            BaseHelper.showToast(context, "该工单未使用配件！");
            return false;
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated view and reused through the view
     * tag.
     */
    static class ViewHolder {
        TextView name;
        TextView use;
        TextView apply;
        TextView register;
        TextView kong;
        LinearLayout layoutKong;
        PullToRefreshListView listView;

        ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            use = (TextView) view.findViewById(R.id.use);
            apply = (TextView) view.findViewById(R.id.apply);
            register = (TextView) view.findViewById(R.id.register);
            kong = (TextView) view.findViewById(R.id.kong);
            layoutKong = (LinearLayout) view.findViewById(R.id.layout_kong);
            listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        }
    }
}
