/*
 * Lists consumption records for butler card rights. Each row shows the right's name, the amount
 * used, its unit and the time it was used.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.CustomerButlerCardOrderRightsRecord;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.List;
import java.util.Locale;

public class ButlerCardRightsRecordAdapter extends BaseQuickAdapter<CustomerButlerCardOrderRightsRecord, BaseViewHolder> {
    public ButlerCardRightsRecordAdapter(List<CustomerButlerCardOrderRightsRecord> data) {
        super(R.layout.butler_card_rights_record_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerButlerCardOrderRightsRecord item) {

        if (item != null) {
            try {
                // A numeric value is formatted by remainDecimal. If parsing fails, the catch block
                // shows the raw consumeVal string instead.
                double d = Double.valueOf(item.getConsumeVal());
                helper.setText(R.id.tv_name, String.format(Locale.CHINA, "%s%s%s", CommonUtil.getStringN(item.getRightItemName()),
                        MathUtil.remainDecimal(d),
                        "不限".equals(item.getUnit()) ? "" : CommonUtil.getStringN(item.getUnit())));

            } catch (Exception e) {
                e.printStackTrace();
                helper.setText(R.id.tv_name, String.format(Locale.CHINA, "%s%s%s", CommonUtil.getStringN(item.getRightItemName()),
                        CommonUtil.getStringN(item.getConsumeVal()),
                        "不限".equals(item.getUnit()) ? "" : CommonUtil.getStringN(item.getUnit())));

            }
            // The consumption time is shown as received, with no formatting.
            helper.setText(R.id.tv_time, CommonUtil.getStringN(item.getConsumeTime()));


        }
    }
}
