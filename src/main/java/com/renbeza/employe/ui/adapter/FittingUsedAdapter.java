/*
 * Binds FittingUsed records into fitting_used_item rows. Each row shows a registration flag, name,
 * version, code, quantity and time, a coloured type badge and an apply-status label. setData
 * clears the badge first and then chooses it from the record's type. The status label comes from
 * status and type together, so status "2" reads as stocked for returns and as written off for the
 * other types. Tapping a row starts FittingUsedDetailActivity for result with request code 8000,
 * passing the record under "FittingUsed".
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.fitting.FittingUsedDetailActivity;
import com.renbeza.employe.widget.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 已领配件适配器
 */
public class FittingUsedAdapter extends RecyclerArrayAdapter<FittingUsed> {

    private final Activity activity;

    public FittingUsedAdapter(Activity activity, ArrayList<FittingUsed> list) {
        super(activity, list);
        this.activity = activity;

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FittingUsed> {
        TextView name = $(R.id.name);
        TextView status = $(R.id.status);
        TextView code = $(R.id.code);
        TextView number = $(R.id.tvRealAmount);
        TextView model = $(R.id.model);
        TextView time = $(R.id.time);
        LinearLayout item = $(R.id.item);
        TextView applyStatus = $(R.id.apply_status);
        LinearLayout llOfFlag = $(R.id.ll_of_flag);
        TextView ofFlag = $(R.id.of_flag);

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.fitting_used_item);
        }

        @Override
        public void setData(final FittingUsed data) {
            super.setData(data);
            // The registration row is shown on every bind; ofFlag "1" reads "已登记", and any other
            // value, including null, reads "未登记".
            llOfFlag.setVisibility(View.VISIBLE);
            ofFlag.setText("1".equals(data.getOfFlag()) ? "已登记" : "未登记");
            // 名称
            name.setText(String.format(Locale.CHINA, "%s%s", data.getFittingName(), "1".equals(data.getFittingSource()) ? "(自购)" : ""));
            //型号
            model.setText(CommonUtil.getString(data.getFittingVersion()));
            // 编码
            code.setText(CommonUtil.getString(data.getFittingCode()));
            // 数量
            if (data.getFitting() != null) {
                // With a fitting, usedNum is formatted with its unit and unit type; otherwise the
                // raw usedNum or "无" is printed.
                number.setText(UnitUtil.getStocksInfo(data.getUsedNum(), data.getFitting().getUnit(), data.getFitting().getUnitType()));
            } else {
                number.setText(String.format(Locale.CHINA, "%s", data.getUsedNum() != null ? data.getUsedNum() : "无"));
            }
            // 时间
            if (data.getUsedTime() > 0) {
                // usedTime is epoch milliseconds; zero or a negative value shows "无".
                time.setText(DateUtil.formatDate(new Date(data.getUsedTime()), "MM-dd HH:mm"));
            } else {
                time.setText("无");
            }
            // 判断配件的类型
            status.setText("");
            status.setBackgroundResource(0);
            // Switching on a String throws NullPointerException when getType() returns null.
            switch (data.getType()) {
                case "1"://工单使用
                    // Type "1" gets a badge only when collectionFlag is non-blank: "1" gives 工单零售
                    // in blue, and any other non-blank value gives 工单使用 in red.
                    if (StringUtil.isNotBlank(data.getCollectionFlag())) {
                        String collectionFlag;
                        if (StringUtil.isNotBlank(data.getCollectionFlag())) {
                            collectionFlag = data.getCollectionFlag();
                        } else {
                            collectionFlag = "0";
                        }
                        switch (collectionFlag) {
                            case "1":
                                //工单零售
                                status.setText("工单零售");
                                status.setTextColor(ContextCompat.getColor(activity, R.color.assist_blue));
                                status.setBackgroundResource(R.drawable.round_blue_bk_white);
                                break;
                            default:
                                //工单使用
                                status.setText("工单使用");
                                status.setTextColor(ContextCompat.getColor(activity, R.color.assist_red));
                                status.setBackgroundResource(R.drawable.round_red_bk_white);
                                break;
                        }

                    }
                    break;
                // Types "3" and "5" below share the green styling and differ only in text.
                case "2"://返还
                    status.setText("返还");
                    status.setTextColor(ContextCompat.getColor(activity, R.color.assist_yellow));
                    status.setBackgroundResource(R.drawable.round_yellow_bk_white);
                    break;
                case "3"://工程师零售
                    status.setText("工程师零售");
                    status.setTextColor(ContextCompat.getColor(activity, R.color.assist_green));
                    status.setBackgroundResource(R.drawable.round_green_bk_white);
                    break;
                case "5"://消耗
                    status.setText("消耗");
                    status.setTextColor(ContextCompat.getColor(activity, R.color.assist_green));
                    status.setBackgroundResource(R.drawable.round_green_bk_white);
                    break;
                // Any other type, such as "4", leaves the badge cleared.
                default:
                    break;
            }
            //根据配件的状态判断配件的单据状态 申请类型 1工单使用、2返还、3工程师零售、5消耗     申请状态 2已核销或已入库 3核销不通过 其余为待核销或待入库
            if ("2".equals(data.getStatus())) {
                if ("2".equals(data.getType())) {
                    applyStatus.setText("已入库");
                } else {
                    applyStatus.setText("已核销");
                }
            } else if ("3".equals(data.getStatus())) {
                applyStatus.setText("核销不通过");
            } else {
                if ("2".equals(data.getType())) {
                    applyStatus.setText("待入库");
                } else {
                    applyStatus.setText("待核销");
                }
            }
            // 点击事件
            item.setOnClickListener(v -> {
                Intent intent = new Intent(activity, FittingUsedDetailActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable requires FittingUsed to be Serializable, and
                // FittingUsedDetailActivity reads the record back by this key.
                bundle.putSerializable("FittingUsed", data);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 8000);
            });
        }
    }
}
