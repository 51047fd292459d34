/*
 * Binds self-service goods orders into rows of a list that holds plain Objects, and items that are
 * not GoodsSiteselfOrder are skipped. Each row shows the order time, the total amount and count,
 * and a nested RecyclerView listing every good's name and purchase count. A touch listener on the
 * nested list opens MyOrderDetailActivity, passing the order as a Serializable extra under the key
 * GoodsSiteselfOrder.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.GoodsSiteselfOrderGoodsDetail;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.shop.MyOrderDetailActivity;
import com.renbeza.employe.widget.FullyLinearLayoutManager;

import java.util.List;
import java.util.Locale;

public class ReceivablesGoodsAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public ReceivablesGoodsAdapter(int layoutResId, @Nullable List<Object> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        if (item instanceof GoodsSiteselfOrder ){
            final GoodsSiteselfOrder data = (GoodsSiteselfOrder) item;
            holder.setText(R.id.tv_time, String.format(Locale.CHINA,"%s", CommonUtil.getString(data.getPlacingOrderTime())));
            RecyclerView rvContent = holder.getView(R.id.rvContent);
            rvContent.setOnTouchListener(new View.OnTouchListener() {

                // oldY belongs to one listener instance. A new listener is attached at every bind,
                // so it never carries a value over between orders.
                private float oldY = 0;
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)  {
                        oldY = motionEvent.getY();
                    }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                        // The detail screen opens when the finger lifts less than 5 pixels below
                        // where it went down. For example, down at y=100 and up at y=103 opens it,
                        // but up at y=110 does not. Lifting above the start also opens it, because
                        // the difference is negative.
                        if (motionEvent.getY() - oldY < 5){
                            Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("GoodsSiteselfOrder",data);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                    // Returning false leaves each event for the RecyclerView's own handling, so
                    // scrolling still works.
                    return false;
                }
            });
            // A new layout manager and a new inner adapter are created on every bind, fed directly
            // by this order's goodsDetails list.
            rvContent.setLayoutManager(new FullyLinearLayoutManager(mContext));
            rvContent.setAdapter(new BaseQuickAdapter<GoodsSiteselfOrderGoodsDetail, BaseViewHolder>(R.layout.layout_receivables_goods, data.getGoodsDetails()) {
                @Override
                protected void convert(BaseViewHolder helper, GoodsSiteselfOrderGoodsDetail item) {
                    helper.setText(R.id.tvLeft, item.getGoodName());
                    // Each nested row shows the good's name, then x followed by its purchase count
                    // as formatted by numberToPrice.
                    helper.setText(R.id.tvRight, "x" + MathUtil.numberToPrice(item.getPurchaseNum()));
                }
            });

            // A null total amount or count shows 0 instead of being passed to remainDecimal.
            holder.setText(R.id.tv_money, String.format(Locale.CHINA,"成交总额: %s元", data.getRealAmount() != null ? MathUtil.remainDecimal(data.getRealAmount()) : "0" ));

            holder.setText(R.id.tv_number, String.format(Locale.CHINA,"商品总数: %s", data.getPurchaseNum() != null ? MathUtil.remainDecimal(data.getPurchaseNum()) : "0"));
        }
    }
}
