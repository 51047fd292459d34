/*
 * Shows each company notice's name, time and a read or unread label. A status of "1" counts as
 * read and is shown in black; any other status is shown as unread in red.
 */
package com.renbeza.employe.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.CompanyNotice;
import com.renbeza.employe.tool.CommonUtil;

public class CompanyNoticeAdapter extends BaseQuickAdapter<CompanyNotice, BaseViewHolder> {
    public CompanyNoticeAdapter() {
        super(R.layout.company_notice_item, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, CompanyNotice item) {
        holder.setText(R.id.tv_name, CommonUtil.getString(item.getName()));
        holder.setText(R.id.tv_time, CommonUtil.getString(item.getNoticeTime()));
        holder.setText(R.id.tv_status, "1".equals(item.getStatus()) ? "已读" : "未读");
        holder.setTextColor(R.id.tv_status, ContextCompat.getColor(holder.itemView.getContext(), "1".equals(item.getStatus()) ? R.color.assist_black : R.color.assist_red));
    }
}
