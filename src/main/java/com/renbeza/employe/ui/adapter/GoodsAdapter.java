/*
 * Binds product records to grid cards in a RecyclerArrayAdapter list. Each ViewHolder inflates
 * goods_item and, on setData, loads the first icon through Glide, fills the prices and the
 * brand-plus-name title, and wires the card to open the detail screen. Image loading depends on
 * FusionField.isShowImgUnwifi, the WiFi check, and whether imageHeightMap holds a height for the
 * holder's adapter position. The adapter-level fields imageWidth and imageHeightMap are shared by
 * all holders, and loadImageFirst reads its item from mObjects by position rather than from the
 * bound argument.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.Constant;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.shop.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GoodsAdapter extends RecyclerArrayAdapter<GoodsSiteself> {

    private static final String TAG = "GoodsAdapter";

    /**
     * Heights in pixels keyed by adapter position. A present key makes setData size img to
     * imageWidth by that height before loading; an absent key sends the load through
     * loadImageFirst with the view's current layout.
     */
    private final Map<Integer, Integer> imageHeightMap = new HashMap<>();
    /**
     * Recomputed on every bind and shared by every holder.
     */
    private int imageWidth;
    /**
     * Used for Glide requests, the dp conversion, the WiFi check and starting the detail screen.
     */
    private final Activity context;

    public GoodsAdapter(Activity context, ArrayList<GoodsSiteself> goods) {
        super(context, goods);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<GoodsSiteself> {

        ImageView img;
        TextView name;
        TextView price2;
        TextView price1;
        CardView item;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.goods_item);
            img = $(R.id.img);
            name = $(R.id.name);
            price2 = $(R.id.price2);
            price1 = $(R.id.price1);
            item = $(R.id.item);
        }

        /**
         * Loads the first comma-separated icon of the item at position in mObjects into v without
         * resizing it, and v must be an ImageView or the cast throws. With an icon of
         * "a.jpg,b.jpg" the request goes to ServerInfo.imageServer + "a.jpg"; a value with no
         * comma is used whole.
         */
        private void loadImageFirst(View v, int position) {
            Log.i(TAG, "loadImageFirst: position:" + position);
            GoodsSiteself goodsSiteself = mObjects.get(position);
            String[] images = goodsSiteself.getIcon().split(",");
            if (images.length > 0) {
                Glide.with(context).load(ServerInfo.imageServer + images[0]).fitCenter().into((ImageView) v);
            }
        }

        @Override
        public void setData(final GoodsSiteself good) {
            super.setData(good);
            // 加载资源
            imageWidth = (Constant.mScreenWidth - DensityUtil.dip2px(context, 12)) / 2;
            // Images load only if loading off WiFi is allowed or the device is on WiFi. Otherwise
            // img is reset to the default image in this bind.
            if (!FusionField.isShowImgUnwifi) {
                if (!CommonUtil.isWifi(context)) {
                    // 移动网络且未开启非 WiFi 加载图片时不加载
                    Glide.with(context).clear(img);
                    img.setImageResource(R.mipmap.default_image);
                } else {
                    // 加载资源
                    if (!imageHeightMap.containsKey(getAdapterPosition())) {
                        loadImageFirst(img, getAdapterPosition());
                    } else {
                        //这里判断是 ViewGroup 所以使用ViewGroup.getLayoutParams();
                        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                        //宽度不变
                        layoutParams.width = imageWidth;
                        //高度动态改变
                        layoutParams.height = imageHeightMap.get(getAdapterPosition());
                        //设置高宽
                        img.setLayoutParams(layoutParams);
                        //这里是使用Glide 这种加载图片的方式进行加载网络图片
                        String[] imageUrlList = good.getIcon().split(",");
                        if (imageUrlList.length > 0) {
                            Glide.with(context).load(ServerInfo.imageServer + imageUrlList[0]).fitCenter().into(img);
                        } else {
                            img.setImageResource(R.mipmap.default_image);
                        }
                    }
                }
            } else {
                // 加载资源
                if (!imageHeightMap.containsKey(getAdapterPosition())) {
                    loadImageFirst(img, getAdapterPosition());
                } else {
                    //这里判断是 ViewGroup 所以使用ViewGroup.getLayoutParams();
                    ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                    //宽度不变
                    layoutParams.width = imageWidth;
                    //高度动态改变
                    layoutParams.height = imageHeightMap.get(getAdapterPosition());
                    //设置高宽
                    img.setLayoutParams(layoutParams);
                    //这里是使用Glide 这种加载图片的方式进行加载网络图片
                    String[] iconUrlList = good.getIcon().split(",");
                    if (iconUrlList.length > 0) {
                        Glide.with(context).load(ServerInfo.imageServer + iconUrlList[0]).fitCenter().into(img);
                    } else {
                        img.setImageResource(R.mipmap.default_image);
                    }
                }
            }
            // 加载价格
            if (good.getCustomerPrice() == null) {
                good.setCustomerPrice(0.0d);
            }

            // With rebate flag "1" and a rebate price of 0 or more, price1 shows the rebate price
            // and price2 the struck-through customer price. A missing or negative rebate price, or
            // any other flag, shows only the customer price in price1 and hides price2.
            if ("1".equals(good.getRebateFlag())) {
                if (good.getRebatePrice() == null || good.getRebatePrice() < 0) {
                    if (good.getCustomerPrice() != null && good.getCustomerPrice() >= 0) {
                        price1.setText(String.format("¥%s", MathUtil.remainDecimal(good.getCustomerPrice())));
                    }
                    price2.setVisibility(View.GONE);
                } else {
                    if (good.getCustomerPrice() != null && good.getCustomerPrice() >= 0) {
                        price2.setText(String.format("¥%s", MathUtil.remainDecimal(good.getCustomerPrice())));
                        // Strike-through is added to the paint's existing flags.
                        price2.setPaintFlags(price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    price1.setText(String.format("¥%s", MathUtil.remainDecimal(good.getRebatePrice())));
                    price2.setVisibility(View.VISIBLE);
                }
            } else {
                if (good.getCustomerPrice() != null && good.getCustomerPrice() >= 0) {
                    price1.setText(String.format("¥%s", MathUtil.remainDecimal(good.getCustomerPrice())));
                }
                price2.setVisibility(View.GONE);
            }

            // Brand and name are joined by one space, and each passes through
            // CommonUtil.getStringN first.
            name.setText(String.format(Locale.CHINA, "%s %s", CommonUtil.getStringN(good.getBrand()), CommonUtil.getStringN(good.getName())));

            // The listener is replaced on every bind and captures the bound good, so a recycled
            // card opens the item it now shows. The item goes to GoodsDetailActivity under the key
            // "Goods" and must be Serializable for putSerializable.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("Goods", good);
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            });
        }
    }
}
