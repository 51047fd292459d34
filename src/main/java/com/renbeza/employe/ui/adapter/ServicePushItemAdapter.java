/*
 * Shows service push entries with a title, a subtitle and a picture from the image server, with
 * each text passed through CommonUtil.getStringN. The push button is enabled and reports taps only
 * for entries that have no record id. The list starts as null and is filled later through the base
 * adapter.
 */
package com.renbeza.employe.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.ServicePushDetail;
import com.renbeza.employe.tool.CommonUtil;

public class ServicePushItemAdapter extends BaseQuickAdapter<ServicePushDetail, BaseViewHolder> {

    public ServicePushItemAdapter() {
        super(R.layout.service_push_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServicePushDetail item) {
        helper.setText(R.id.tv_title, CommonUtil.getStringN(item.getTitle()));
        helper.setText(R.id.tv_content, CommonUtil.getStringN(item.getSubTitle()));
        // The URL is the server prefix and picUrl joined as plain strings, so picUrl has to be a
        // path relative to that prefix.
        Glide.with(helper.itemView.getContext())
                .load(ServerInfo.imageServer + item.getPicUrl())
                .fitCenter()
                .into((ImageView) helper.getView(R.id.iv_picUrl));
        // An empty or null record id marks an entry that has not been pushed yet. Only then is the
        // button enabled and its tap forwarded as a child click.
        helper.getView(R.id.btn_push).setEnabled(TextUtils.isEmpty(item.getRecordId()));
        if (TextUtils.isEmpty(item.getRecordId())) {
            helper.addOnClickListener(R.id.btn_push);
        }

    }
}
