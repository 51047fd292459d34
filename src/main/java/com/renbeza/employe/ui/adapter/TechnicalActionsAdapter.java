/*
 * Lists push settings, one row per setting with its name and push time, each passed through
 * CommonUtil.getString before display. The list is null at construction and is filled later
 * through the base adapter.
 */
package com.renbeza.employe.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.AppPushSetting;
import com.renbeza.employe.tool.CommonUtil;

public class TechnicalActionsAdapter extends BaseQuickAdapter<AppPushSetting, BaseViewHolder> {

    public TechnicalActionsAdapter() {
        super(R.layout.technical_actions_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppPushSetting item) {
        helper.setText(R.id.tv_name, CommonUtil.getString(item.getName()));
        helper.setText(R.id.tv_time, CommonUtil.getString(item.getPushTime()));
    }
}
