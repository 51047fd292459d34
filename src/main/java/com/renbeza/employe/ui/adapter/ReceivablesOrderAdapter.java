/*
 * Binds work orders into rows of a list that holds plain Objects, and items that are not Order are
 * skipped. Each row shows the end time, the order number and a money total built from the order's
 * cost fields.
 */
package com.renbeza.employe.ui.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.widget.Arith;

import java.util.List;
import java.util.Locale;

public class ReceivablesOrderAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public ReceivablesOrderAdapter(int layoutResId, @Nullable List<Object> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        if (item instanceof Order ){
            Order data = (Order) item;
            holder.setText(R.id.tv_time, String.format(Locale.CHINA,"%s",CommonUtil.getString(data.getEndTime())));
            // When a library name is present, it is appended in parentheses after the number. For
            // example, number A1 with library name L shows as A1(中央空调-L).
            if (!TextUtils.isEmpty(data.getLibraryName())){
                holder.setText(R.id.tv_number,  String.format(Locale.CHINA,"%s(中央空调-%s)",CommonUtil.getString(data.getNumber()), data.getLibraryName()));
            }else {
                holder.setText(R.id.tv_number,  String.format(Locale.CHINA,"%s",CommonUtil.getString(data.getNumber())));
            }

            // Each cost enters as 0 when null, so a missing field never blocks the row from
            // showing a total.
            double serveCost = data.getServeCost() == null ? 0 : data.getServeCost();
            double auxiliaryCost = data.getAuxiliaryCost() == null ? 0 : data.getAuxiliaryCost();
            double warrantyCost = data.getWarrantyCost() == null ? 0 : data.getWarrantyCost();
            double chargeSum = data.getChargeSum() == null ? 0 : data.getChargeSum();
            double discount = data.getDiscountAmount() == null ? 0 : data.getDiscountAmount();
            // The serve, auxiliary, warranty and charge amounts are combined by Arith.addAll,
            // formatted by remainDecimal, and shown with 元 appended.
            holder.setText(R.id.tv_money, String.format(Locale.CHINA,"%s元",MathUtil.remainDecimal(Arith.addAll(serveCost,auxiliaryCost,warrantyCost,chargeSum))));
        }
    }
}
