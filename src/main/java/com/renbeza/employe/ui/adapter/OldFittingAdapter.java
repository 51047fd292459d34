/*
 * Lists old fittings. Each row shows the name, code, version, creation time and the stock quantity
 * with its unit, and any missing value is shown as "无". Tapping a row opens
 * OldFittingDetailActivity for a result (request code 1005). It passes the fitting and the current
 * type value.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.fitting.OldFittingDetailActivity;
import com.renbeza.employe.widget.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class OldFittingAdapter extends RecyclerArrayAdapter<OldFitting> {

    private final Context context;
    /**
     * Read when a row is clicked, not when it is bound, so a later setType also changes rows that
     * are already on screen. It stays 0 unless setType is called.
     */
    private int type=0;
    public OldFittingAdapter(Context context, ArrayList<OldFitting> list){
        super(context,list);
        this.context = context;
    }
    public void setType(int t){
        this.type = t;
    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<OldFitting> {
        TextView name = $(R.id.name);
        TextView code = $(R.id.code);
        TextView number = $(R.id.tvRealAmount);
        TextView model = $(R.id.model);
        TextView time = $(R.id.time);
        LinearLayout item = $(R.id.item);

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.old_fitting_item);
        }

        @Override
        public void setData(final OldFitting oldFitting) {
            super.setData(oldFitting);

            name.setText(StringUtil.isNotBlank(oldFitting.getName()) ? oldFitting.getName() : "无");

            code.setText(StringUtil.isNotBlank(oldFitting.getCode()) ? oldFitting.getCode() : "无");

            model.setText(StringUtil.isNotBlank(oldFitting.getVersion()) ? oldFitting.getVersion() : "无");

            // The creation time is treated as epoch milliseconds and shown as month-day and
            // hour:minute. A null, zero or negative value shows "无".
            if (oldFitting.getCreateTime() != null && oldFitting.getCreateTime() > 0) {
                time.setText(DateUtil.formatDate(new Date(oldFitting.getCreateTime()), "MM-dd HH:mm"));
            } else {
                time.setText("无");
            }
            // A null quantity is formatted as 0 in the fitting's own unit, so the row still shows
            // a unit.
            if(oldFitting.getNum()!=null){
                number.setText(UnitUtil.getStocksInfo(oldFitting.getNum(), oldFitting.getUnit(), oldFitting.getUnitType()));
            }else {
                number.setText(UnitUtil.getStocksInfo(0d, oldFitting.getUnit(), oldFitting.getUnitType()));
            }

            //跳转到详情页面
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This needs the adapter's context to be an Activity, because the cast below
                    // is used to start the detail for a result with code 1005.
                    Intent intent = new Intent(context,OldFittingDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OldFitting",oldFitting);
                    bundle.putInt("type",type);
                    intent.putExtras(bundle);
                    ((Activity)context).startActivityForResult(intent,1005);
                }
            });

        }
    }
}
