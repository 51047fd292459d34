/*
 * Lists Collection payment records, one row each, with a payment icon, a title chosen from the
 * record's source code, the amount and the creation time. Tapping a row starts
 * CollectionDetailActivity with that record passed as a Serializable extra under "Collection".
 * setList swaps the backing list, and getView reuses a tagged ViewHolder when the recycled view
 * has one.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.order.CollectionDetailActivity;

import java.util.ArrayList;

/**
 * 我要收款Adapter
 */
public class MyCollectionsAdapter extends BaseAdapter {
    /**
     * Replaced by setList; getCount, getItem and getView all read it, so it must not be null.
     */
    private ArrayList<Collection> mList;
    private final LayoutInflater mInflater;
    private final Context context;

    public MyCollectionsAdapter(Context context, ArrayList<Collection> list) {
        this.context = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list only; the ListView shows the new rows once notifyDataSetChanged is called.
     */
    public void setList(ArrayList<Collection> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(final int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.my_collections_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view without a ViewHolder tag is discarded and a new row inflated,
            // keeping the cast above valid.
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.my_collections_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
        }

        final Collection collection = mList.get(position);
        // Only paymentType "0" gets alipay_icon; every other value, including null, gets
        // wechat_icon.
        if ("0".equals(collection.getPaymentType())) {
            holder.image.setImageResource(R.mipmap.alipay_icon);
        } else {
            holder.image.setImageResource(R.mipmap.wechat_icon);
        }

        // The source goes through CommonUtil.getString before the switch; "0", "1" and "2" map to
        // three titles and anything else to "无".
        switch (CommonUtil.getString(collection.getSource())) {
            case "0":
                holder.title.setText("工单收款");
                break;
            case "1":
                holder.title.setText("商品订单");
                break;
            case "2":
                holder.title.setText("我要收款");
                break;
            default:
                holder.title.setText("无");
                break;
        }

        holder.money.setText(collection.getPaymentAmount() + "");
        holder.time.setText(collection.getCreateTime());

        // The listener is set on every bind and captures this position's record, so a recycled row
        // opens the record it now shows, not the one it was first built for.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我要收款详情
                Intent in = new Intent(context, CollectionDetailActivity.class);
                Bundle bdl = new Bundle();
                // Stored under the key "Collection", which the detail screen must read with the
                // same key.
                bdl.putSerializable("Collection", collection);
                in.putExtras(bdl);
                context.startActivity(in);
            }
        });

        return convertView;
    }

    static class ViewHolder {

        ImageView image;
        TextView time;
        TextView money;

        TextView title;

        LinearLayout item;

        ViewHolder(View convertView) {
            this.image = convertView.findViewById(R.id.image);
            this.time = convertView.findViewById(R.id.time);
            this.money = convertView.findViewById(R.id.money);
            this.title = convertView.findViewById(R.id.title);
            this.item = convertView.findViewById(R.id.item);
        }
    }
}
