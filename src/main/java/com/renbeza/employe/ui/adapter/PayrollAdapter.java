/*
 * Binds payroll detail records to payroll_item rows, showing the amount, a time, the order number,
 * remarks and a type label. The type given at construction chooses the time: 0 shows the creation
 * time, and any other value shows the pay time. A switch turns the record's own type code into a
 * label, and unknown codes leave the label empty.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.SitePayrollDetail;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Locale;

public class PayrollAdapter extends BaseQuickAdapter<SitePayrollDetail, BaseViewHolder> {


    private final int type;

    public PayrollAdapter(int type) {
        super(R.layout.payroll_item);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, SitePayrollDetail item) {
        // A null record leaves the row as it was, with no field set.
        if (item ==null){
            return;
        }
        // The amount gets a yuan sign and two decimals; for example, 12.5 becomes ￥12.50.
        helper.setText(R.id.tv_amount,String.format(Locale.CHINA,"￥%.2f",item.getAmount()));
        helper.setText(R.id.tv_time, CommonUtil.getString(type ==0?item.getCreateTime(): item.getPayTime()));
        helper.setText(R.id.tv_number,CommonUtil.getString(item.getOrderNumber()));
        helper.setText(R.id.tv_remarks,CommonUtil.getString(item.getRemarks()));
        // Codes "1" to "6" are compared as strings and map to settlement fee, base pay,
        // performance pay, other benefits, allowances and deductions.
        String type_ = CommonUtil.getStringN(item.getType());
        String type_name="";
        switch (type_){
            case "1":
                type_name = "工单结算费";
                break;
            case "2":
                type_name = "基本工资";
                break;
            case "3":
                type_name = "绩效工资";
                break;
            case "4":
                type_name = "其他福利";
                break;
            case "5":
                type_name = "各项补贴";
                break;
            case "6":
                type_name = "各项扣款";
                break;
            default:
                type_name="";
                break;
        }

        helper.setText(R.id.tv_type,type_name);


    }
}
