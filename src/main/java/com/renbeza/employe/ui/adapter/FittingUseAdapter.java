/*
 * Binds FittingUse records into fitting_use_item rows, showing the attached fitting's name, code
 * and version, a warning quantity and the category the fitting suits. Each bind sets every text
 * field in every branch, using "无" when the fitting or a value is missing, so recycled holders
 * never keep stale text. Tapping a row starts FittingUseDetailActivity for result with request
 * code 8000 and passes the record under the extra key "fittingUse".
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.fitting.FittingUseDetailActivity;

import java.util.ArrayList;

public class FittingUseAdapter extends RecyclerArrayAdapter<FittingUse> {

    private final Activity activity;

    public FittingUseAdapter(Activity activity, ArrayList<FittingUse> list) {
        super(activity, list);
        this.activity = activity;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FittingUse> {
        TextView name = $(R.id.name);
        TextView status = $(R.id.status);
        TextView code = $(R.id.code);
        TextView number = $(R.id.tvRealAmount);
        TextView model = $(R.id.model);
        LinearLayout item = $(R.id.item);

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.fitting_use_item);
        }

        @Override
        public void setData(final FittingUse data) {
            super.setData(data);
            if (data.getFitting() != null) {
                // A blank or null value shows "无" instead, judged by StringUtil.isNotBlank; code
                // and version below follow the same rule.
                name.setText(StringUtil.isNotBlank(data.getFitting().getName()) ? data.getFitting().getName() : "无");
                code.setText(StringUtil.isNotBlank(data.getFitting().getCode()) ? data.getFitting().getCode() : "无");
                model.setText(StringUtil.isNotBlank(data.getFitting().getVersion()) ? data.getFitting().getVersion() : "无");
                // 预警数
                if (data.getWarning() != null) {
                    // The warning quantity is formatted with the fitting's unit and unit type, as
                    // the other adapters do for used quantities.
                    number.setText(UnitUtil.getStocksInfo(data.getWarning(), data.getFitting().getUnit(), data.getFitting().getUnitType()));
                } else {
                    number.setText("无");
                }
            } else {
                name.setText("无");
                code.setText("无");
                model.setText("无");
                // 预警数
                if (data.getWarning() != null) {
                    // Without a fitting there is no unit, so the warning is shown as a bare number
                    // through MathUtil.remainDecimal; calling doubleValue means getWarning returns
                    // a boxed number.
                    number.setText(MathUtil.remainDecimal(data.getWarning().doubleValue()));
                } else {
                    number.setText("无");
                }
            }
            //状态
            status.setText(String.format("适用%s", CommonUtil.getStringN(data.getSuitCategory())));
            // 点击事件
            item.setOnClickListener(v -> {
                Intent intent = new Intent(activity, FittingUseDetailActivity.class);
                Bundle bundle = new Bundle();
                // The key here is "fittingUse", which differs in case from the "FittingUsed" key
                // in the other adapters, and FittingUseDetailActivity has to read this exact key.
                bundle.putSerializable("fittingUse", data);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 8000);
            });
        }
    }
}
