/*
 * Shows payment methods as a single-select list and, when an enabled method is tapped, makes it
 * the only selected row. It then sends a local broadcast naming which QR code to display. A
 * disabled method only shows a toast and changes nothing.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.model.MyPay;

public class OrderCollectionAdapter extends BaseQuickAdapter<MyPay, BaseViewHolder> {
    public OrderCollectionAdapter() {
        super(R.layout.order_collection_item, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyPay item) {
        // The row's selected state comes from the model, so the selection survives rebinding.
        helper.itemView.setSelected(item.isSelect());
        helper.setText(R.id.name, item.getName());
        helper.itemView.setOnClickListener(v -> {
            // When isClick is false the toast says no payment QR code has been set up yet, and the
            // selection stays as it was.
            if (item.isClick()) {
                // Every item is cleared before the tapped one is set, and a full notify rebinds
                // all rows so exactly one shows as selected.
                for (MyPay data : getData()) data.setSelect(false);
                item.setSelect(true);
                notifyDataSetChanged();
                // "微信" and "支付宝" send their own name as payType, and any other name sends "其他";
                // all three go out on the same local action, so only receivers registered through
                // LocalBroadcastManager see them.
                if ("微信".equals(item.getName())) {
                    Intent broadcast = new Intent("com.renbeza.employe.ui.fragment_action_update_qr");
                    broadcast.putExtra("payType", "微信");
                    LocalBroadcastManager.getInstance(helper.itemView.getContext()).sendBroadcast(broadcast);
                } else if ("支付宝".equals(item.getName())) {
                    Intent broadcast = new Intent("com.renbeza.employe.ui.fragment_action_update_qr");
                    broadcast.putExtra("payType", "支付宝");
                    LocalBroadcastManager.getInstance(helper.itemView.getContext()).sendBroadcast(broadcast);
                } else {
                    Intent broadcast = new Intent("com.renbeza.employe.ui.fragment_action_update_qr");
                    broadcast.putExtra("payType", "其他");
                    LocalBroadcastManager.getInstance(helper.itemView.getContext()).sendBroadcast(broadcast);
                }
            } else {
                ToastUtil.showShort("尚未维护收款二维码");
            }
        });
    }
}
