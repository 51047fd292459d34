/*
 * Lists the rights on a butler card with their remaining stock and unit. A unit of "不限" shows that
 * word in place of a number. associatedOrder, fixed at construction, and action, changeable
 * through setAction, decide how the "use" button behaves.
 */
package com.renbeza.employe.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.CustomerButlerCardOrderRights;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.List;

public class ButlerCardRightsAdapter extends BaseQuickAdapter<CustomerButlerCardOrderRights, BaseViewHolder> {

    /**
     * When false, rows register the "use" button for child clicks.
     */
    private final boolean associatedOrder;

    /**
     * Decides whether the "use" button is visible. It takes effect only on rows bound after it is
     * set.
     */
    private boolean action = true;

    public ButlerCardRightsAdapter(boolean associatedOrder, List<CustomerButlerCardOrderRights> data) {
        super(R.layout.butler_card_rights_item, data);
        this.associatedOrder = associatedOrder;
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerButlerCardOrderRights item) {
        if (item != null) {
            helper.setText(R.id.tv_name, CommonUtil.getStringN(item.getCardRightsItemName()));
            helper.setText(R.id.tv_number, CommonUtil.getStringN(item.getEndStock()));
            double d = 0;
            try {
                // A stock value that is not numeric or is null is caught and leaves d at 0, so the
                // row shows a zero amount.
                d = Double.valueOf(item.getEndStock());
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView textView = helper.getView(R.id.tv_number);
            if ("不限".equals(item.getUnit())) {
                // A smaller text size makes room for the word in the slot normally used for a
                // number.
                textView.setTextSize(15);
                helper.setText(R.id.tv_number, "不限");
                helper.setText(R.id.tv_unit, "");
            } else {
                textView.setTextSize(20);
                helper.setText(R.id.tv_number, MathUtil.remainDecimal(d));
                helper.setText(R.id.tv_unit, CommonUtil.getStringN(item.getUnit()));
            }
            if (!associatedOrder) {
                helper.setGone(R.id.tv_use, true);
                helper.addOnClickListener(R.id.tv_use);
            }

            // This overrides the visibility set two lines above, so visibility always follows
            // action. associatedOrder only decides whether the click listener is registered.
            helper.setGone(R.id.tv_use, action);
        }
    }
}
