/*
 * Lists applied fittings: name with applied quantity, code, remarks, and a status label. Depending
 * on the status string, a row may show a delete button and a selection checkbox. Clicks on both
 * are registered as child clicks, so the handling code listening to this adapter reacts to them.
 */
package com.renbeza.employe.ui.dianjiang.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;

import java.util.List;
import java.util.Locale;

public class DJFittingApplyAdapter extends BaseQuickAdapter<DJFittingApply, BaseViewHolder> {

    public DJFittingApplyAdapter(@Nullable List<DJFittingApply> data) {
        super(R.layout.dj_fitting_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DJFittingApply item) {
        // Shows the fitting name and the applied quantity, separated by two spaces, with the
        // quantity formatted through MathUtil.remainDecimal.
        holder.setText(R.id.name, String.format(Locale.CHINA, "%s  %s",CommonUtil.getString(item.getFittingName()),
                MathUtil.remainDecimal(item.getApplyNum())));
        holder.setText(R.id.code, CommonUtil.getString(item.getFittingCode()));
        holder.setText(R.id.description, CommonUtil.getString(item.getApplyMarks()));
        // The delete button shows only when the status is 1.
        holder.setVisible(R.id.delete,"1".equals(item.getStatus()));
        holder.addOnClickListener(R.id.delete);
        // Only status 3 gets a label: 需返旧件 when the old-fitting flag is 1, otherwise an empty
        // label. The checkbox shows only when returnFitting is 1. Every other status clears the
        // label and hides the checkbox.
        if("3".equals(item.getStatus())){
            holder.setText(R.id.status, "1".equals(item.getOldFittingFlag())
                    ? "需返旧件" : "");
            if("1".equals(item.getReturnFitting())){
                holder.setVisible(R.id.check_box,true);
            }else{
                holder.setVisible(R.id.check_box,false);
            }
        }else{
            holder.setText(R.id.status, "");
            holder.setVisible(R.id.check_box,false);
        }
        // The checked state is set from isSelect on every bind, so a recycled row never keeps the
        // previous item's check mark.
        holder.setChecked(R.id.check_box,item.isSelect());
        holder.addOnClickListener(R.id.check_box);
    }
}
