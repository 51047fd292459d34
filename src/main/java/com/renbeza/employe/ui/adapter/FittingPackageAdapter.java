/*
 * Lists fitting packages by name in fitting_package_item rows. The adapter starts empty, and each
 * row shows only the package name through CommonUtil.getString.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingPackage;
import com.renbeza.employe.tool.CommonUtil;

public class FittingPackageAdapter extends BaseQuickAdapter<FittingPackage, BaseViewHolder> {

    public FittingPackageAdapter() {
        super(R.layout.fitting_package_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FittingPackage item) {
        helper.setText(R.id.content, CommonUtil.getString(item.getName()));
    }
}
