/*
 * Shows charging standards as a sectioned list. Content rows show the service level, the project
 * and the price per unit. Header rows use charging_standard_head, and convertHead leaves them
 * unbound.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.entity.ChargingStandardEntity;
import com.renbeza.employe.model.ChargingStandardDetail;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.List;
import java.util.Locale;

public class ChargingStandardDetailAdapter extends BaseSectionQuickAdapter<ChargingStandardEntity, BaseViewHolder> {
    public ChargingStandardDetailAdapter(List<ChargingStandardEntity> data) {
        super(R.layout.charging_standard_content, R.layout.charging_standard_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargingStandardEntity item) {
        // The row's data is read from the entity's t field. A null t skips binding, so the
        // layout's defaults remain.
        ChargingStandardDetail standardDetail = item.t;
        if (standardDetail != null) {
            helper.setText(R.id.tv_level, CommonUtil.getStringN(standardDetail.getServiceLevel()));
            helper.setText(R.id.tv_project, CommonUtil.getStringN(standardDetail.getServiceProject()));
            // Combines the formatted price and unit into text such as "<price>元/<unit>".
            helper.setText(R.id.tv_price, String.format(Locale.CHINA, "%s元/%s", MathUtil.remainDecimal(standardDetail.getPrice()), standardDetail.getUnit()));
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ChargingStandardEntity item) {

    }
}
