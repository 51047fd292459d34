/*
 * Binds VehicleInfo rows as a plate number plus a checkbox. Only enabled vehicles get a checkbox
 * that is enabled, shows the item's check state and reports taps as child clicks on R.id.check.
 * Disabled vehicles always show a disabled, unchecked box.
 */
package com.renbeza.employe.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.VehicleInfo;

import java.util.List;

/**
 * 选择车辆列表适配器
 */
public class SelectVehicleListAdapter extends BaseQuickAdapter<VehicleInfo, BaseViewHolder> {
    public SelectVehicleListAdapter(int layoutResId, List<VehicleInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VehicleInfo item) {
        helper.setText(R.id.name, item.getPlateNumber());
        setEnable(helper, R.id.check, item.isEnable());
        // Rows are reused during rebinding, so the disabled branch must force the box off, or a
        // reused row could keep a tick from an earlier item.
        if (item.isEnable()) {
            helper.setChecked(R.id.check,item.isCheck());
            helper.addOnClickListener(R.id.check);
        }else {
            helper.setChecked(R.id.check,false);
        }
    }

    /**
     * The CheckBox type check means a layout with a different view under this id is left as is
     * rather than being disabled.
     */
    private void setEnable(BaseViewHolder helper, int viewId, boolean isEnable) {
        View view = helper.getView(viewId);
        if (view instanceof CheckBox)
            view.setEnabled(isEnable);
    }
}
