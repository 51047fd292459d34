/*
 * Binds fitting usage records into rows of a list that holds plain Objects, and items that are not
 * FittingUsed are skipped without touching any view. Each row shows the use time, the fitting
 * name, the collected money and the quantity used. Every field falls back to fixed text when its
 * value is missing.
 */
package com.renbeza.employe.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.widget.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReceivablesFittingAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public ReceivablesFittingAdapter(int layoutResId, @Nullable List<Object> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        if (item instanceof FittingUsed ){
            FittingUsed data = (FittingUsed) item;

            // A usedTime of 0 or less is treated as missing, the same as null. Otherwise it is
            // read as epoch milliseconds and formatted as month-day hour:minute, so 5 March at
            // 14:07 shows as 03-05 14:07.
            if (data.getUsedTime() != null && data.getUsedTime() > 0L){
                holder.setText(R.id.tv_time, String.format(Locale.CHINA,"%s",DateUtil.formatDate(new Date(data.getUsedTime()),"MM-dd HH:mm")));
            }else {
                holder.setText(R.id.tv_time, "无");
            }

            // The name falls back to 无 when either the fitting or its name is null.
            if (data.getFitting() != null && data.getFitting().getName() != null){
                holder.setText(R.id.tv_name,  String.format(Locale.CHINA,"%s", CommonUtil.getStringN(data.getFitting().getName())));
            }else {
                holder.setText(R.id.tv_name, "无");
            }


            if (data.getCollectionMoney() != null){
                // A null money value shows 0元 instead of being passed to remainDecimal. Otherwise
                // the formatted amount gets 元 appended.
                holder.setText(R.id.tv_money, String.format(Locale.CHINA,"%s元", MathUtil.remainDecimal(data.getCollectionMoney())));
            }else {
                holder.setText(R.id.tv_money, "0元");
            }


            // Quantity follows the same rule as money, with the 数量： prefix instead of a unit.
            if (data.getUsedNum() != null){
                holder.setText(R.id.tv_number, String.format(Locale.CHINA,"数量：%s", MathUtil.remainDecimal(data.getUsedNum())));
            }else {
                holder.setText(R.id.tv_number, "数量：0");
            }

        }
    }
}
