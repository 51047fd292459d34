/*
 * Binds payment collection records into rows. Each row shows an Alipay or WeChat icon, a title
 * that joins the source label with the description, and the creation time. A delete button's
 * clicks are registered as child clicks through addOnClickListener.
 */
package com.renbeza.employe.ui.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.tool.CommonUtil;

import java.util.List;

public class QRCollectionsAdapter extends BaseQuickAdapter<Collection, BaseViewHolder> {

    public QRCollectionsAdapter(int layoutResId, @Nullable List<Collection> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Collection item) {
        // Only paymentType "0" gets the Alipay icon. Null or any other value falls through to the
        // WeChat icon.
        if ("0".equals(item.getPaymentType())){
            holder.setImageResource(R.id.image,R.mipmap.alipay_icon);
        }else {
            holder.setImageResource(R.id.image,R.mipmap.wechat_icon);
        }
        StringBuilder description = new StringBuilder();
        // An empty or null description becomes the placeholder 无, so the title is always the
        // source label, a colon and the text. For example, source "2" with description "rent"
        // gives 我要收款:rent.
        description.append(":")
                .append(TextUtils.isEmpty(item.getDescription()) ? "无":item.getDescription());
        String source;
        switch (CommonUtil.getString(item.getSource())){
            case "0":
                source = "工单";
                break;
            case "1":
                source = "商品";
                break;
            case "2":
                source = "我要收款";
                break;
            case "3":
                source = "配件收款";
                break;
            default:
                // A source outside "0" to "3" is labelled 无, the same placeholder used for a
                // missing description.
                source = "无";
                break;
        }
        holder.setText(R.id.title,source+description.toString());

        holder.setText(R.id.time,item.getCreateTime());
        holder.addOnClickListener(R.id.imgV_delete);
    }
}
