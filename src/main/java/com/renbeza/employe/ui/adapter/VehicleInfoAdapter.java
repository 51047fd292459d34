/*
 * Binds each vehicle row with a label numbered from one, the vehicle name and the driver name.
 * Taps on the vehicle, driver and delete views are registered as child clicks for the hosting
 * screen to handle.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.VehicleParams;

import java.util.List;
import java.util.Locale;

public class VehicleInfoAdapter extends BaseQuickAdapter<VehicleParams, BaseViewHolder> {
    public VehicleInfoAdapter(int layoutResId, List<VehicleParams> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VehicleParams item) {
        // The delete control is hidden while only one vehicle is in the data, so the row list
        // cannot be emptied from the UI.
        helper.setVisible(R.id.ll_delete, getData().size() > 1);
        // The label numbers vehicles from one, not counting any header rows.
        helper.setText(R.id.tv_tab, String.format(Locale.CHINA, "车辆%s", helper.getAdapterPosition() - getHeaderLayoutCount() + 1));
        // These views report taps through the adapter's item-child click listener instead of
        // handling them here.
        helper.addOnClickListener(R.id.tv_vehicle);
        helper.addOnClickListener(R.id.tv_person);
        helper.addOnClickListener(R.id.ll_delete);
        helper.setText(R.id.tv_vehicle, item.getVehicleName());
        helper.setText(R.id.tv_person, item.getDriverName());
    }
}
