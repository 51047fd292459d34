/*
 * Binds each coupon to the coupon_item layout. The scope code picks a colour theme and a title,
 * and a ring animates to the share of the coupon already claimed. The coupon's value, spending
 * threshold and per-person limit are formatted as text. Clicks on the collect button and on the
 * card background are registered as child clicks, for the owner of the adapter to handle.
 */
package com.renbeza.employe.ui.adapter;

import android.animation.ValueAnimator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.renbeza.employe.R;
import com.renbeza.employe.model.Coupon;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.widget.Arith;

import java.util.List;

/**
 * 优惠券列表适配器
 */
public class CouponListAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {

    public CouponListAdapter(List<Coupon> data) {
        super(R.layout.coupon_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Coupon item) {
        int color;
        // setGone shows the view when its flag is true. A coupon marked first shows its tab
        // header, and its divider is hidden only in row 0; any other coupon hides both.
        if (item.isFirst()) {
            holder.setGone(R.id.divide, holder.getAdapterPosition() != 0);
            holder.setGone(R.id.ll_tab, true);
        } else {
            holder.setGone(R.id.divide, false);
            holder.setGone(R.id.ll_tab, false);
        }

        String type;
        // Scope "2" and "3" pick the orange or blue theme. Any other value uses the blue backgrounds,
        // keeps blue text and leaves the title as plain "优惠券".
        switch (CommonUtil.getString0(item.getScopeType())) {
            case "2":
                holder.setBackgroundRes(R.id.ll_bg, R.mipmap.coupon_orange);
                holder.setBackgroundRes(R.id.tv_collect_immediately, R.drawable.border_coupon_orange_full_circle);
                color = R.color.coupon_orange;
                type = "自营商品";
                break;
            case "3":
                holder.setBackgroundRes(R.id.ll_bg, R.mipmap.coupon_blue);
                holder.setBackgroundRes(R.id.tv_collect_immediately, R.drawable.border_coupon_blue_full_circle);
                color = R.color.coupon_blue;
                type = "服务";
                break;
            default:
                holder.setBackgroundRes(R.id.ll_bg, R.mipmap.coupon_blue);
                holder.setBackgroundRes(R.id.tv_collect_immediately, R.drawable.border_coupon_blue_full_circle);
                color = R.color.coupon_blue;
                type = "";
                break;
        }
        TextView tvName = holder.itemView.findViewById(R.id.tv_name);
        tvName.getPaint().setFakeBoldText(true);

        // The claimed share in percent, truncated: 30 obtained of 200 available gives 0.15 × 100 =
        // 15. If the computation throws, the ring stays at 0.
        int nProgress = 0;
        try {
            nProgress = (int) Arith.mul(Arith.div(item.getObtainedAmount(), item.getAvailableAmount()),100.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CircleProgressBar circleProgressBar = holder.itemView.findViewById(R.id.circle_progress_bar);
        // A new one-second animator runs from 0 on every bind, so a recycled row replays the fill
        // from empty.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, nProgress);
        valueAnimator.addUpdateListener(animation -> circleProgressBar.setProgress((int) animation.getAnimatedValue()));
        valueAnimator.setDuration(1000);
        valueAnimator.start();
        holder.setBackgroundRes(R.id.tv_tag, color);
        holder.setTextColor(R.id.tv_title, ContextCompat.getColor(holder.itemView.getContext(), color));
        holder.setTextColor(R.id.tv_amount_per_person, ContextCompat.getColor(holder.itemView.getContext(), color));
        holder.setText(R.id.tv_title, String.format("%s优惠券", type));
        holder.setText(R.id.tv_name, String.format("【%s】%s", CommonUtil.getStringN(item.getName()), CommonUtil.getStringN(item.getSpecificUsedRange())));
        // Type "0" is a fixed amount in 元. Any other type is a discount whose stored value is
        // scaled by 0.1, so a stored 85 shows as 8.5 折.
        holder.setText(R.id.tv_type, item.getType().equals("0") ? "元" : "折");
        holder.setText(R.id.tv_val, MathUtil.remainDecimal(Arith.mul(Double.valueOf(item.getType().equals("0") ? 1.0 : 0.1), Double.valueOf(item.getVal()))));
        // Option type "0" means there is no spending threshold; otherwise the threshold in 元 is
        // shown.
        holder.setText(R.id.tv_optionType, item.getOptionType().equals("0") ? "使用不限" : String.format("满%s元可用", MathUtil.remainDecimal(item.getOptionVal())));
        holder.setText(R.id.tv_amount_per_person, String.format("· 每人限领%s张", MathUtil.remainDecimal(item.getAmountPerPerson())));
        holder.addOnClickListener(R.id.tv_collect_immediately);
        holder.addOnClickListener(R.id.ll_bg);
    }
}
