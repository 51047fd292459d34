/*
 * Renders each refunded-fitting record into a dj_fitting_item row through the quick adapter's
 * convert callback. It hides the checkbox and shows the name with the refund quantity, an old-part
 * or new-part label, the code and the remarks. The delete button is shown only for records whose
 * status is "1", and its taps go to the adapter's child-click listener.
 */
package com.renbeza.employe.ui.dianjiang.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingRefund;

import java.util.List;
import java.util.Locale;

public class DJFittingRefundAdapter extends BaseQuickAdapter<DJFittingRefund, BaseViewHolder> {

    public DJFittingRefundAdapter(@Nullable List<DJFittingRefund> data) {
        super(R.layout.dj_fitting_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DJFittingRefund item) {
        helper.setGone(R.id.check_box, false);
        helper.setText(R.id.name, String.format(Locale.CHINA, "%s  %s", item.getFittingName(), MathUtil.remainDecimal(item.getRefundNum())));
        // Only a type of exactly "0" gets the old-part label; any other value, including null, is
        // labelled as a new part.
        helper.setText(R.id.status, "0".equals(item.getFittingType()) ? "旧件" : "新件");
        helper.setText(R.id.code, item.getFittingCode());
        helper.setText(R.id.description, item.getMarks());

        helper.setVisible(R.id.delete, "1".equals(item.getStatus()));
        // The click registration runs for every row, so whether a hidden delete button can be
        // tapped depends only on its visibility.
        helper.addOnClickListener(R.id.delete);
    }
}
