/*
 * Renders an employee's goods as a selectable list: each row gets a thumbnail, a name built from
 * brand, category, name and model, a price and inventory counts, and a tap hands the row's item to
 * a listener. Which inventory figures appear depends on the good's self flag and the item's type
 * field. Every branch sets both inventory rows explicitly because row views are recycled between
 * items.
 */
package com.renbeza.employe.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.List;

public class AddCommodityAdapter extends BaseQuickAdapter<GoodsEmployeOwn, BaseViewHolder> {
    /**
     * Read when a row is clicked rather than when it is bound, so a listener set later still
     * applies to rows already on screen.
     */
    private OnCommoditySelectedListener mListener;

    public AddCommodityAdapter(int layoutResId, List<GoodsEmployeOwn> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEmployeOwn item) {
        // Images are fetched only when the setting allows loading off Wi-Fi or the device is on
        // Wi-Fi; otherwise the image view is not touched.
        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(mContext)) {
            // The icon field is a comma-separated list and only its first entry is shown; split
            // drops trailing empty strings, so the length is zero only when the field holds
            // nothing but commas.
            String[] path = item.getGood().getIcon().split(",");
            if (path.length > 0) {
                Glide.with(mContext)
                        .load(Uri.parse(ServerInfo.imageServer + path[0]))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .thumbnail(0.1f).error(R.mipmap.default_image)
                        .into((ImageView) helper.getView(R.id.image));
            } else {
                helper.setImageResource(R.id.image, R.mipmap.default_image);
            }
        }
        // Joins the non-empty parts with single spaces and no leading space, e.g. brand "A", empty
        // category, name "B" and model "C" give "A B C".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(item.getGood().getBrand())) {
            builder.append(item.getGood().getBrand());
        }
        if (!TextUtils.isEmpty(item.getGood().getCategory())) {
            if (builder.length() != 0)
                builder.append(" ");
            builder.append(item.getGood().getCategory());
        }
        if (!TextUtils.isEmpty(item.getGood().getName())) {
            if (builder.length() != 0)
                builder.append(" ");
            builder.append(item.getGood().getName());
        }
        if (!TextUtils.isEmpty(item.getGood().getModel())) {
            if (builder.length() != 0)
                builder.append(" ");
            builder.append(item.getGood().getModel());
        }
        helper.setText(R.id.name, builder.toString());
        // A rebate price of 0 counts as unset, so rebate 0 with customer price 199 shows 199
        // through numberToPrice.
        helper.setText(R.id.tvRealAmount, "¥ " + MathUtil.numberToPrice(item.getGood().getRebatePrice() == 0 ? item.getGood().getCustomerPrice() : item.getGood().getRebatePrice()));
        // Inventory is shown only for goods whose self flag is 0; any other flag removes the whole
        // container with GONE.
        if (item.getGood().getGoodSelfFlag() == 0) {
            helper.setVisible(R.id.llContainer, true);
            // Type 1 shows only the zgStocks row and type 2 only the stocks row; setVisible true
            // makes a view VISIBLE while setGone false removes it from layout.
            if (item.type == 1) {
                helper.setVisible(R.id.tvBuySelfInventoryTitle, true);
                helper.setVisible(R.id.tvBuySelfInventory, true);
                helper.setText(R.id.tvBuySelfInventory, MathUtil.numberToPrice(item.getZgStocks()));
                helper.setGone(R.id.tvReceiveInventoryTitle, false);
                helper.setGone(R.id.tvReceiveInventory, false);
            } else if (item.type == 2) {
                helper.setVisible(R.id.tvReceiveInventoryTitle, true);
                helper.setVisible(R.id.tvReceiveInventory, true);
                helper.setText(R.id.tvReceiveInventory, MathUtil.numberToPrice(item.getStocks()));
                helper.setGone(R.id.tvBuySelfInventoryTitle, false);
                helper.setGone(R.id.tvBuySelfInventory, false);
            } else {
                // For any other type, each row appears only when its count is above zero, so
                // stocks 5 with zgStocks 0 shows just the receive row.
                if (item.getStocks() > 0) {
                    helper.setVisible(R.id.tvReceiveInventoryTitle, true);
                    helper.setVisible(R.id.tvReceiveInventory, true);
                    helper.setText(R.id.tvReceiveInventory, MathUtil.numberToPrice(item.getStocks()));
                } else {
                    helper.setGone(R.id.tvReceiveInventoryTitle, false);
                    helper.setGone(R.id.tvReceiveInventory, false);
                }
                if (item.getZgStocks() > 0) {
                    helper.setVisible(R.id.tvBuySelfInventoryTitle, true);
                    helper.setVisible(R.id.tvBuySelfInventory, true);
                    helper.setText(R.id.tvBuySelfInventory, MathUtil.numberToPrice(item.getZgStocks()));
                } else {
                    helper.setGone(R.id.tvBuySelfInventoryTitle, false);
                    helper.setGone(R.id.tvBuySelfInventory, false);
                }
            }
        } else {
            helper.setGone(R.id.llContainer, false);
        }
        // A fresh listener is attached on every bind, so a click always delivers the item
        // currently bound to this row.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelected(item);
                }
            }
        });
    }

    public void setListener(OnCommoditySelectedListener listener) {
        mListener = listener;
    }

    public interface OnCommoditySelectedListener {
        void onSelected(GoodsEmployeOwn item);
    }
}
