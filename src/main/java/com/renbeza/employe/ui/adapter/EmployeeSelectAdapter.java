/*
 * Binds each employee to employee_item, showing the name and setting the checkbox from the model's
 * check flag. No click handling is attached here, so the flag must be changed elsewhere and the
 * row rebound.
 */
package com.renbeza.employe.ui.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.tool.CommonUtil;

import java.util.List;

public class EmployeeSelectAdapter extends BaseQuickAdapter<Employe, BaseViewHolder> {


    public EmployeeSelectAdapter(List<Employe> data) {
        super(R.layout.employee_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Employe item) {
        CheckBox checkBox = (CheckBox) holder.getView(R.id.check_box);
        checkBox.setChecked(item.isCheck());
        holder.setText(R.id.tv_name, CommonUtil.getStringN(item.getName()));

    }
}
