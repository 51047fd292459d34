/*
 * Renders fitting application records in a BaseQuickAdapter, one fitting_apply_nitem row per
 * record. convert fills in the employee feedback, a remark built from the audit marks and the
 * refusal reason, the status label, the apply and audit times, and the applied and audited
 * quantities. It writes 无 where a time or quantity is missing. Quantities go through UnitUtil only
 * when the nested fitting carries a non-blank unit.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.widget.DateUtil;

import java.util.Date;
import java.util.List;

public class FittingApplyByFittingAdapter extends BaseQuickAdapter<FittingApply, BaseViewHolder> {

    /**
     * Labels for status codes "0" to "7", indexed by the numeric code.
     */
    String[] statusType = {"待审核", "缺件中", "待出库", "待领取", "已领取", "已取消", "未通过", "已删除"};

    public FittingApplyByFittingAdapter(List<FittingApply> data) {
         super(R.layout.fitting_apply_nitem,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FittingApply item) {
        // A null item leaves the row's views as they were.
        if (item != null) {
            helper.setText(R.id.employe_feedback, CommonUtil.getString(item.getEmployeFeedback()));
            StringBuilder remark = new StringBuilder();
            // For statuses "2" to "5" the remark is the audit marks alone, or 无 when they are
            // blank. Any other status joins the marks and the refusal reason with a comma, or
            // falls back to the reason through CommonUtil.getString. Example: marks "A" with
            // reason "B" give "A,B" under status "6" but only "A" under status "3".
            switch (item.getStatus()) {
                case "2":
                case "3":
                case "4":
                case "5":
                    remark.append(StringUtil.isNotBlank(item.getAuditMarks()) ? item.getAuditMarks() : "无");
                    break;
                default:
                    if (StringUtil.isNotBlank(item.getAuditMarks())) {
                        remark.append(item.getAuditMarks());
                        if (StringUtil.isNotBlank(item.getRefuseReason())) {
                            remark.append(",");
                            remark.append(item.getRefuseReason());
                        }
                    } else {
                        remark.append(CommonUtil.getString(item.getRefuseReason()));
                    }
                    break;

            }
            helper.setText(R.id.audit_feedback, remark.toString());
            switch (item.getStatus()) {
                case "0":
                    helper.setText(R.id.apply_status, statusType[0]);
                    break;
                case "1":
                    helper.setText(R.id.apply_status, statusType[1]);
                    break;
                case "2":
                    helper.setText(R.id.apply_status, statusType[2]);
                    break;
                case "3":
                    helper.setText(R.id.apply_status, statusType[3]);
                    break;
                case "4":
                    helper.setText(R.id.apply_status, statusType[4]);
                    break;
                case "5":
                    helper.setText(R.id.apply_status, statusType[5]);
                    break;
                case "6":
                    helper.setText(R.id.apply_status, statusType[6]);
                    break;
                case "7":
                    helper.setText(R.id.apply_status, statusType[7]);
                    break;
                default:
                    break;
            }
            // Both times are formatted from epoch milliseconds with the same pattern, and a null
            // value prints 无.
            if (item.getCreateTime() != null) {
                helper.setText(R.id.apply_time, DateUtil.formatDate(new Date(item.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
            } else {
                helper.setText(R.id.apply_time, "无");
            }
            if (item.getAuditTime() != null) {
                helper.setText(R.id.audit_time, DateUtil.formatDate(new Date(item.getAuditTime()), "yyyy-MM-dd HH:mm:ss"));
            } else {
                helper.setText(R.id.audit_time, "无");
            }
            // The applied and audited amounts are handled separately, so either one can show 无
            // while the other shows a number.
            if (item.getFittingApplyNum() != null) {
                if ((item.getFitting() != null && StringUtil.isNotBlank(item.getFitting().getUnit()))) {
                    helper.setText(R.id.apply_num, UnitUtil.getStocksInfo(item.getFittingApplyNum(), item.getFitting().getUnit(), item.getFitting().getUnitType()));
                } else {
                    helper.setText(R.id.apply_num, String.format("%s", item.getFittingApplyNum()));
                }
            } else {
                helper.setText(R.id.apply_num, "无");
            }
            if (item.getFittingAuditNum() != null) {
                if ((item.getFitting() != null && StringUtil.isNotBlank(item.getFitting().getUnit()))) {
                    helper.setText(R.id.audit_num, UnitUtil.getStocksInfo(item.getFittingAuditNum(), item.getFitting().getUnit(), item.getFitting().getUnitType()));
                } else {
                    helper.setText(R.id.audit_num, String.format("%s", item.getFittingAuditNum()));
                }
            } else {
                helper.setText(R.id.audit_num, "无");
            }
        }
    }
}
