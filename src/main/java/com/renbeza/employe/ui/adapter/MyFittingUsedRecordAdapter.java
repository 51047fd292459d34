/*
 * Lists FittingUsed records, one row each, showing the part's name, code, version and used
 * quantity, the use time and a coloured status badge chosen from the record type and collection
 * flag. When part data is present, the quantity is formatted with the part's unit through
 * UnitUtil; otherwise it shows as a bare number. setList replaces the backing list, and getView
 * reuses a tagged ViewHolder when the recycled view carries one.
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
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.widget.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 我领用的配件使用记录Adapter
 */
public class MyFittingUsedRecordAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Replaced by setList; must be non-null, since getCount calls size on it.
     */
    private ArrayList<FittingUsed> mList;
    private final Context context;

    public MyFittingUsedRecordAdapter(Context context, ArrayList<FittingUsed> list) {
        this.context = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged for the ListView to redraw.
     */
    public void setList(ArrayList<FittingUsed> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(final int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fitting_used_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view without a ViewHolder tag is replaced by a new row, so the cast above
            // only runs on a real ViewHolder.
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.fitting_used_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
        }
        //我领用的配件使用记录
        FittingUsed fittingUsed = mList.get(position);
        // With part data, a blank name, code or version each falls back to "无" on its own.
        if (fittingUsed != null && fittingUsed.getFitting() != null) {

            holder.name.setText(StringUtil.isNotBlank(fittingUsed.getFitting().getName()) ? fittingUsed.getFitting().getName() : "无");
            holder.code.setText(StringUtil.isNotBlank(fittingUsed.getFitting().getCode()) ? fittingUsed.getFitting().getCode() : "无");
            holder.model.setText(StringUtil.isNotBlank(fittingUsed.getFitting().getVersion()) ? fittingUsed.getFitting().getVersion() : "无");

            // A null or negative quantity shows "无"; zero and up are formatted with the part's
            // unit and unit type.
            if (fittingUsed.getUsedNum() != null && fittingUsed.getUsedNum() >= 0) {
                holder.number.setText(UnitUtil.getStocksInfo(fittingUsed.getUsedNum(), fittingUsed.getFitting().getUnit(), fittingUsed.getFitting().getUnitType()));
            } else {
                holder.number.setText("无");
            }

        } else {
            // Without part data, the three text fields show "无" and the quantity, if zero or more,
            // appears as a plain number with no unit.
            holder.name.setText("无");
            holder.code.setText("无");
            holder.model.setText("无");
            if (fittingUsed.getUsedNum() != null && fittingUsed.getUsedNum() >= 0) {
                holder.number.setText(fittingUsed.getUsedNum() + "");
            } else {
                holder.number.setText("无");
            }
        }

        // The use time is epoch milliseconds shown as month-day and hour:minute; zero or less
        // shows "无".
        if (fittingUsed.getUsedTime() > 0) {
            holder.time.setText(DateUtil.formatDate(new Date(fittingUsed.getUsedTime()), "MM-dd HH:mm"));
        } else {
            holder.time.setText("无");
        }

        // Cleared first because a recycled row may still carry the previous record's badge; types
        // other than "1" to "4", and type "1" with a blank collection flag, keep this empty text
        // and no background.
        holder.status.setText("");
        holder.status.setBackgroundResource(0);
        switch (fittingUsed.getType()) {
            // Types "3" and "4" share the green badge.
            case "3":
            case "4":
                holder.status.setText("工程师零售");
                holder.status.setTextColor(context.getResources().getColor(R.color.assist_green));
                holder.status.setBackgroundResource(R.drawable.round_green_bk_white);
                break;
            case "2":
                holder.status.setText("返还");
                holder.status.setTextColor(context.getResources().getColor(R.color.assist_yellow));
                holder.status.setBackgroundResource(R.drawable.round_yellow_bk_white);
                break;
            case "1":
                // For type "1", collection flag "1" gives the blue badge and any other non-blank
                // flag the red one.
                if (StringUtil.isNotBlank(fittingUsed.getCollectionFlag())) {
                    switch (StringUtil.isNotBlank(fittingUsed.getCollectionFlag()) ? fittingUsed.getCollectionFlag() : "0") {
                        case "1":
                            holder.status.setText("工单零售");
                            holder.status.setTextColor(context.getResources().getColor(R.color.assist_blue));
                            holder.status.setBackgroundResource(R.drawable.round_blue_bk_white);
                            break;
                        default:
                            holder.status.setText("工单使用");
                            holder.status.setTextColor(context.getResources().getColor(R.color.assist_red));
                            holder.status.setBackgroundResource(R.drawable.round_red_bk_white);
                            break;
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's views once per inflated row; number is bound to the tvRealAmount view id.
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
