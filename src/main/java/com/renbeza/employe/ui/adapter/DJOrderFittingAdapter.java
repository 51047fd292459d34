/*
 * Shows one fixed row that holds an order's fitting applications. The row contains an optional
 * apply button, an empty-state notice and a nested list. That list is driven by a
 * DJOrderFittingApplyAdapter built once in the constructor from the given applications, handler
 * and order id. Each getView call reattaches that inner adapter, toggles the notice based on its
 * count, and stretches the nested list to the summed height of its rows. The apply button starts
 * DJApplyDialogListActivity for a result, passing the order, so the hosting activity receives the
 * outcome.
 */
package com.renbeza.employe.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renbeza.employe.R;
import com.renbeza.employe.ui.dianjiang.adapter.DJOrderFittingApplyAdapter;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;
import com.renbeza.employe.ui.dianjiang.fitting.DJApplyDialogListActivity;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.util.ArrayList;

public class DJOrderFittingAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater mInflater;
    private DJOrder order;
    private boolean showApplyBtn = false;
    private DJOrderFittingApplyAdapter orderFittingApplyAdapter;

    /**
     * order must not be null because its id is read here; showApplyBtn is set only here, so it
     * holds for the adapter's lifetime.
     */
    public DJOrderFittingAdapter(Activity activity, ArrayList<DJFittingApply> fittingApplies, DJOrder order, Handler handler, boolean showApplyBtn) {
        this.showApplyBtn = showApplyBtn;
        this.activity = activity;
        this.order = order;
        mInflater = LayoutInflater.from(this.activity);
        orderFittingApplyAdapter = new DJOrderFittingApplyAdapter(activity, fittingApplies, handler, order.getId());
    }

    @Override
    public int getCount() {
        // Always one row; the applications are listed inside it rather than as rows of this
        // adapter.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row is inflated with a null parent, which is why this lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view is reused only when its tag is one of this adapter's holders; any other
        // view is replaced by a fresh inflation.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dj_order_fitting_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else if (!(convertView.getTag() instanceof ViewHolder)) {
            convertView = mInflater.inflate(R.layout.dj_order_fitting_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.apply.setVisibility(showApplyBtn ? View.VISIBLE : View.GONE);
        holder.listView.setAdapter(orderFittingApplyAdapter);
        if (orderFittingApplyAdapter.getCount() > 0)
            holder.layoutKong.setVisibility(View.GONE);
        else {
            holder.kong.setText("暂无申请记录");
            holder.layoutKong.setVisibility(View.VISIBLE);
        }
        // Size the nested list to the full height of its items
        int totalHeight = 0;
        for (int i = 0; i < orderFittingApplyAdapter.getCount(); i++) {
            View listItem = orderFittingApplyAdapter.getView(i, null, holder.listView);
            // measure(0, 0) passes an unspecified spec of size 0 on both axes, so each row reports
            // its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // For example, three rows of 100px with a divider padding of 2 give 300 + 2 × 2 = 304.
        totalHeight += holder.listView.getDividerPadding() * (orderFittingApplyAdapter.getCount() - 1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
        holder.listView.setLayoutParams(params);
        holder.apply.setOnClickListener(v -> {
            Intent intent = new Intent(activity, DJApplyDialogListActivity.class);
            intent.putExtra("DJOrder", order);
            // The result returns to the activity's onActivityResult under request code 8003.
            activity.startActivityForResult(intent, 8003);
        });

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.layout_kong)
        LinearLayout layoutKong;
        @Bind(R.id.kong)
        TextView kong;
        @Bind(R.id.listView)
        PullToRefreshListView listView;
        @Bind(R.id.apply)
        TextView apply;

        ViewHolder(View view) {
            // Fills the @Bind fields through the matching ViewBinder; a missing view throws here.
            ButterKnife.bind(this, view);
        }
    }
}
