/*
 * Binds product records through BaseQuickAdapter with a caller-supplied layout that must hold img,
 * name, retail_price and discount_price. Each convert loads the first icon with forward slashes in
 * place of backslashes, sets brand and name, and builds the price texts as SpannableStringBuilder
 * values with absolute sp sizes. Unlike GoodsAdapter, it loads the image on any network and sets
 * no click listener.
 */
package com.renbeza.employe.ui.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.tool.MathUtil;

import java.util.List;
import java.util.Locale;

/**
 * 商品的列表
 */
public class GoodsAdapterNew extends BaseQuickAdapter<GoodsSiteself, BaseViewHolder> {

    public GoodsAdapterNew(int layoutResId, List<GoodsSiteself> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsSiteself item) {
        ImageView imageView = ((ImageView) helper.getView(R.id.img));
        TextView mRetailPrice = getTextView(helper, R.id.retail_price);
        TextView mDiscountPrice = getTextView(helper, R.id.discount_price);
        //加载图片

        String[] images = item.getIcon().split(",");
        if (images.length > 0) {
            RequestOptions requestOption = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888);
            Glide.with(imageView.getContext())
                    .load(ServerInfo.imageServer + images[0].replaceAll("\\\\", "/"))
                    .fitCenter()
                    .apply(requestOption)
                    .error(R.mipmap.default_image)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.default_image);
        }
        //显示品牌和名称
        helper.setText(R.id.name, String.format(Locale.CHINA, "%s %s", CommonUtil.getStringN(item.getBrand()), CommonUtil.getStringN(item.getName())));
        //加载折扣价和零售价

        if (item.getCustomerPrice() == null) {
            item.setCustomerPrice(0.0d);
        }

        // Flag "1" with a rebate price of 0 or more shows the customer price in retail_price and
        // the rebate price in discount_price. Otherwise discount_price is hidden and only the
        // customer price is shown.
        if ("1".equals(item.getRebateFlag())) {
            if (item.getRebatePrice() == null || item.getRebatePrice() < 0) {
                if (item.getCustomerPrice() != null && item.getCustomerPrice() >= 0) {
                    SpannableStringBuilder retailPrice = new SpannableStringBuilder();
                    // append returns the builder, so each setSpan works on the whole text with
                    // absolute indices: "¥" spans 0 to 1 and the number spans 1 to length + 1,
                    // both at 14sp. If remainDecimal gives "12.5", the number span is 1 to 5, and
                    // the second remainDecimal call must give the same string for the end index to
                    // match.
                    retailPrice.append("¥")
                            .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mRetailPrice.getContext(), 14)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    retailPrice.append(MathUtil.remainDecimal(item.getCustomerPrice()))
                            .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mRetailPrice.getContext(), 14)), 1, MathUtil.remainDecimal(item.getCustomerPrice()).length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mRetailPrice.setText(retailPrice);
                }
                mDiscountPrice.setVisibility(View.GONE);
            } else {
                if (item.getCustomerPrice() != null && item.getCustomerPrice() >= 0) {
                    SpannableStringBuilder retailPrice = new SpannableStringBuilder();
                    retailPrice.append("¥")
                            .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mRetailPrice.getContext(), 14)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    retailPrice.append(MathUtil.remainDecimal(item.getCustomerPrice()))
                            .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mRetailPrice.getContext(), 14)), 1, MathUtil.remainDecimal(item.getCustomerPrice()).length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mRetailPrice.setText(retailPrice);
                }
                SpannableStringBuilder discountPrice = new SpannableStringBuilder();
                // The prefix "折扣价¥" is four characters, so it takes span 0 to 4 and the rebate
                // number 4 to 4 + length, all at 12sp.
                discountPrice.append("折扣价¥")
                        .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mDiscountPrice.getContext(), 12)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                discountPrice.append(MathUtil.remainDecimal(item.getRebatePrice()))
                        .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mDiscountPrice.getContext(), 12)), 4, 4 + MathUtil.remainDecimal(item.getRebatePrice()).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mDiscountPrice.setText(discountPrice);
                mDiscountPrice.setVisibility(View.VISIBLE);
            }
        } else {
            if (item.getCustomerPrice() != null && item.getCustomerPrice() >= 0) {
                SpannableStringBuilder retailPrice = new SpannableStringBuilder();
                retailPrice.append("¥")
                        .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mRetailPrice.getContext(), 14)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                retailPrice.append(MathUtil.remainDecimal(item.getCustomerPrice()))
                        .setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mRetailPrice.getContext(), 14)), 1, MathUtil.remainDecimal(item.getCustomerPrice()).length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mRetailPrice.setText(retailPrice);
            }
            mDiscountPrice.setVisibility(View.GONE);
        }
    }

    /**
     * getView is generic, so the result becomes a TextView by assignment, and a view of another
     * type would throw ClassCastException.
     */
    private TextView getTextView(BaseViewHolder helper, int resId) {
        return helper.getView(resId);
    }
}
