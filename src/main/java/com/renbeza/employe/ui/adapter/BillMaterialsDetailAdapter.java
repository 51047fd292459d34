/*
 * Shows charging standards as a sectioned list, where BaseSectionQuickAdapter uses the first
 * layout for content rows and the second for section headers. Content rows show the
 * ChargingStandardDetail held in each entity's t field. Header rows are bound with nothing, so
 * they keep whatever their layout defines.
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

public class BillMaterialsDetailAdapter extends BaseSectionQuickAdapter<ChargingStandardEntity, BaseViewHolder> {
    public BillMaterialsDetailAdapter(List<ChargingStandardEntity> data) {
        super(R.layout.activity_bill_material_detail_item, R.layout.activity_bill_material_detail_item_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargingStandardEntity item) {
        ChargingStandardDetail s = item.t;
        // An entity whose detail is null leaves the row as inflated, or as it was last bound if
        // the row was recycled.
        if (s != null) {
            helper.setText(R.id.tv_level, CommonUtil.getStringN(s.getServiceLevel()));
            helper.setText(R.id.tv_project, CommonUtil.getStringN(s.getServiceProject()));
            helper.setText(R.id.tv_num, CommonUtil.getStringN(s.getServiceProject()));
            // The price text comes from MathUtil.remainDecimal, followed by 元/ and the unit. A
            // null unit prints as "null" through %s.
            helper.setText(R.id.tv_price, String.format(Locale.CHINA,"%s元/%s", MathUtil.remainDecimal(s.getPrice()), s.getUnit()));
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ChargingStandardEntity item) {
    }
}
