/*
 * Shows service push entries as picture rows. Each picture is loaded from the image server prefix
 * plus picUrl, and taps on the push button are forwarded as child clicks. The list starts as null
 * and is filled later through the base adapter.
 */
package com.renbeza.employe.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.ServicePushDetail;

public class ServicePushMemberAdapter extends BaseQuickAdapter<ServicePushDetail, BaseViewHolder> {

    public ServicePushMemberAdapter() {
        super(R.layout.service_push_item_member, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServicePushDetail item) {
        Glide.with(helper.itemView.getContext())
                .load(ServerInfo.imageServer + item.getPicUrl())
                .fitCenter()
                .into((ImageView) helper.getView(R.id.iv_picUrl));
        // The click is registered for every row, whatever the entry's record id.
        helper.addOnClickListener(R.id.btn_push);
    }
}
