/*
 * Binds leave records to leave_record_item_new rows: type, duration, creation time, raw start and
 * end times, and reasons. The audit status decides the status text and colour, and which of the
 * reject reason and the modify and cancel buttons are shown.
 */
package com.renbeza.employe.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.LeaveRecord;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.widget.Arith;

import java.util.Locale;

/**
 * 请假的 adapter
 */

public class LeaveRecordNewAdapter extends BaseQuickAdapter<LeaveRecord, BaseViewHolder> {

    public LeaveRecordNewAdapter() {
        super(R.layout.leave_record_item_new, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveRecord item) {
        // 类型
        helper.setText(R.id.tv_type, CommonUtil.getString(item.getType()));
        // 时长
        double duration = 0;
        if (item.getDuration() != null) {
            duration = Arith.div(item.getDuration().intValue(), 60.0);
        }
        helper.setText(R.id.tv_duration, String.format(Locale.CHINA, "%sh", MathUtil.remainDecimal(duration)));
        // 时间
        helper.setText(R.id.tv_create_time, item.getCreateTime());

        // Start and end are shown as stored, without the reformatting LeaveRecordAdapter applies.
        helper.setText(R.id.tv_start_and_end_time, String.format(Locale.CHINA, "%s-%s", item.getStartTime(), item.getEndTime()));
        helper.setText(R.id.tv_reason, CommonUtil.getString(item.getReason()));
        helper.setText(R.id.tv_rejectReason, CommonUtil.getString(item.getRejectReason()));

        String strState = null;
        int color;
        // setGone 的参数为 true 时显示
        boolean goneRejectReason;
        boolean goneButton;

        // 审批状态
        String auditStatus = "0";
        // A null status falls back to "0", which reaches the default branch and shows the record
        // as pending.
        if (item.getAuditStatus() != null) {
            auditStatus = item.getAuditStatus();
        }
        // 首先处理状态的颜色还有文字
        switch (auditStatus) {
            case "1" :
                strState = "审批通过";
                color = R.color.shop_green;
                goneButton = false;
                goneRejectReason = false;
                break;
            case "2" :
                strState = "审批驳回";
                color = R.color.assist_red;
                goneButton = true;
                goneRejectReason = true;
                break;
            default :
                strState = "待审批";
                color = R.color.assist_blue;
                goneButton = true;
                goneRejectReason = false;
                break;
        }

        helper.setGone(R.id.tv_rejectReason, goneRejectReason);
        // 设置按钮
        helper.setGone(R.id.bt_modify, goneButton);
        helper.setGone(R.id.bt_cancel, goneButton);
        helper.setTextColor(R.id.tv_auditStatus, ContextCompat.getColor(helper.itemView.getContext(), color));
        helper.setText(R.id.tv_auditStatus, strState);

        helper.setText(R.id.tv_type, CommonUtil.getString(item.getType()));

        // 设置监听
        helper.addOnClickListener(R.id.bt_modify);
        helper.addOnClickListener(R.id.bt_cancel);
    }
}
