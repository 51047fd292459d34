/*
 * A BaseAdapter for a list of FittingUsed records that reuses the fitting_used_item layout. It
 * fills only name, code, version, time and quantity, and hides the type badge. getView recycles
 * convertView when its tag is this class's ViewHolder, otherwise inflates a new row, and reads
 * every value except time from the nested fitting. setList replaces the list reference without
 * notifying, so the caller triggers any refresh.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.widget.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 已领配件 Adapter
 */
public class FittingUsedByOldAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater mInflater;
    /**
     * Held by reference and never copied; a null list makes getCount throw NullPointerException.
     */
    private ArrayList<FittingUsed> mList;

    public FittingUsedByOldAdapter(Context context, ArrayList<FittingUsed> mList) {
        this.mList = mList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<FittingUsed> mList) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fitting_used_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view whose tag is not this ViewHolder is discarded and a fresh row is
            // inflated instead.
            if (convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.fitting_used_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
        }
        FittingUsed fittingUsed = mList.get(position);
        // getFitting() is dereferenced here with no null check, so every record in this list needs
        // a non-null fitting.
        viewHolder.name.setText(fittingUsed.getFitting().getName());
        viewHolder.code.setText(fittingUsed.getFitting().getCode());
        viewHolder.model.setText(fittingUsed.getFitting().getVersion());
        // usedTime is epoch milliseconds; zero or a negative value shows "无".
        if (fittingUsed.getUsedTime() > 0) {
            viewHolder.time.setText(DateUtil.formatDate(new Date(fittingUsed.getUsedTime()), "MM-dd HH:mm"));
        } else {
            viewHolder.time.setText("无");
        }
        // The badge is hidden on every bind, so the layout's status view never appears in this
        // list.
        viewHolder.status.setVisibility(View.GONE);
        if (fittingUsed.getUsedNum() != null) {
            // The fitting's unit and unit type decide how UnitUtil formats usedNum; a null usedNum
            // shows "无" instead.
            viewHolder.number.setText(UnitUtil.getStocksInfo(fittingUsed.getUsedNum(), fittingUsed.getFitting().getUnit(), fittingUsed.getFitting().getUnitType()));
        } else {
            viewHolder.number.setText("无");
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView name;
        TextView status;
        TextView code;
        TextView number;
        TextView model;
        TextView time;
        LinearLayout item;

        ViewHolder(View convertView) {
            this.name = convertView.findViewById(R.id.name);
            this.status = convertView.findViewById(R.id.status);
            this.code = convertView.findViewById(R.id.code);
            this.number = convertView.findViewById(R.id.tvRealAmount);
            this.model = convertView.findViewById(R.id.model);
            this.time = convertView.findViewById(R.id.time);
            this.item = convertView.findViewById(R.id.item);
        }
    }
}
