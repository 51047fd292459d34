/*
 * Binds FittingUsed records into rows of the fitting_used_item layout for a RecyclerArrayAdapter
 * list. Every row is labelled as engineer retail, and the record's status code is mapped to an
 * approval label. OnCreateViewHolder creates a ViewHolder whose fields find their child views by
 * id, and setData fills them from one record each time a row is bound. Tapping a row opens
 * FittingUsedDetailSellActivity with the record in the extras under "FittingUsed". That screen is
 * started for result with request code 8000 on the activity passed to the constructor, so that
 * activity's onActivityResult gets the outcome.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.fitting.FittingUsedDetailSellActivity;
import com.renbeza.employe.widget.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 移动端零售配件
 */
public class FittingSellAdapter extends RecyclerArrayAdapter<FittingUsed> {

    /**
     * Used for colour lookups and to start the detail screen; it has to be an Activity because
     * startActivityForResult is called on it.
     */
    private final Activity activity;

    public FittingSellAdapter(Activity activity, ArrayList<FittingUsed> list) {
        super(activity, list);
        this.activity = activity;

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FittingUsed> {
        /**
         * Each view is found by id once, when the holder is created, and then reused for every
         * record bound to this holder.
         */
        TextView name = $(R.id.name);
        TextView status = $(R.id.status);
        TextView code = $(R.id.code);
        TextView number = $(R.id.tvRealAmount);
        TextView model = $(R.id.model);
        TextView time = $(R.id.time);
        LinearLayout item = $(R.id.item);
        TextView applyStatus = $(R.id.apply_status);
        TextView ofFlag = $(R.id.of_flag);

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.fitting_used_item);
        }

        @Override
        public void setData(final FittingUsed data) {
            super.setData(data);
            // Appends "(自购)" only when fittingSource is exactly "1"; for example a name "滤芯" with
            // source "1" shows "滤芯(自购)", while any other source, including null, shows the name
            // alone.
            name.setText(String.format(Locale.CHINA, "%s%s", CommonUtil.getString(data.getFittingName()), "1".equals(data.getFittingSource()) ? "(自购)" : ""));
            //型号
            model.setText(CommonUtil.getString(data.getFittingVersion()));
            // 编码
            code.setText(CommonUtil.getString(data.getFittingCode()));
            // 数量
            if (data.getFitting() != null) {
                // With a fitting attached, usedNum is formatted by UnitUtil using that fitting's
                // unit and unit type; without one, the raw usedNum is printed, or "无" when it is
                // null.
                number.setText(UnitUtil.getStocksInfo(data.getUsedNum(), data.getFitting().getUnit(), data.getFitting().getUnitType()));
            } else {
                number.setText(String.format(Locale.CHINA, "%s", data.getUsedNum() != null ? data.getUsedNum() : "无"));
            }
            // 时间
            if (data.getUsedTime() > 0) {
                // usedTime is treated as epoch milliseconds; zero or a negative value counts as no
                // time.
                time.setText(DateUtil.formatDate(new Date(data.getUsedTime()), "MM-dd HH:mm"));
            } else {
                time.setText("无");
            }
            // 判断配件的类型
            //工程师零售
            status.setText("工程师零售");
            // Colour and background are set on every bind because holders are reused across rows.
            status.setTextColor(ContextCompat.getColor(activity, R.color.assist_green));
            status.setBackgroundResource(R.drawable.round_green_bk_white);
            //根据配件的状态判断配件的单据状态（0待审核 1待出库 3已完成 4审核未通过）
            String status = "";
            if (data.getStatus() != null) {
                status = data.getStatus();
            }
            // Any value other than the four listed, including the empty string, clears applyStatus.
            switch (status) {
                case "1":
                    //待出库
                    applyStatus.setText("待出库");
                    break;
                case "0":
                    //待审核
                    applyStatus.setText("待审核");
                    break;
                case "3":
                    //已完成
                    applyStatus.setText("已完成");
                    break;
                case "4":
                    //审核未通过
                    applyStatus.setText("审核未通过");
                    break;
                default:
                    // Clearing the label matters because a recycled holder may still show the
                    // previous row's label.
                    applyStatus.setText("");
                    break;
            }
            // 点击事件
            item.setOnClickListener(v -> {
                Intent intent = new Intent(activity, FittingUsedDetailSellActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable requires FittingUsed to be Serializable; the detail activity has
                // to read the same "FittingUsed" key.
                bundle.putSerializable("FittingUsed", data);
                intent.putExtras(bundle);
                // Request code 8000 is what the hosting activity sees in onActivityResult when the
                // detail screen returns.
                activity.startActivityForResult(intent, 8000);
            });
        }
    }
}
