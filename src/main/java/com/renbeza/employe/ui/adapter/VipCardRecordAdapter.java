/*
 * Binds each VIP card usage record into a vip_card_record_item row. The record type becomes a
 * label, and the person column shows either the record's employee name or the name fixed when the
 * adapter was built. The rights name, remarks and consume time are copied across.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.VipCardRecord;
import com.renbeza.employe.tool.CommonUtil;

import java.util.List;

public class VipCardRecordAdapter extends BaseQuickAdapter<VipCardRecord, BaseViewHolder> {
    /**
     * Shown in the person column for every record whose user type is not "1".
     */
    private final String name;

    public VipCardRecordAdapter(String name, List<VipCardRecord> data) {
        super(R.layout.vip_card_record_item, data);
        this.name = name;
    }

    @Override
    protected void convert(BaseViewHolder holder, VipCardRecord item) {
        if (item != null) {
            // Only rtype "0" gets the discount label; any other value, null included, gets the
            // gift label.
            if ("0".equals(item.getRtype())) {
                holder.setText(R.id.tv_r_type, "折扣");
            } else {
                holder.setText(R.id.tv_r_type, "赠送");
            }
            holder.setText(R.id.tv_person, "1".equals(item.getUserType()) ? CommonUtil.getStringN(item.getEmployeName()) : name);
            holder.setText(R.id.tv_vip_rights_name, String.format("(%s)", CommonUtil.getStringN(item.getVipRightsName())));
            holder.setText(R.id.tv_remark, CommonUtil.getStringN(item.getRemarks()));
            holder.setText(R.id.tv_time, CommonUtil.getStringN(item.getConsumeTime()));
        }
    }
}
