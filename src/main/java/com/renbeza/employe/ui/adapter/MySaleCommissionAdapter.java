/*
 * Lists sales orders with the commission earned on each. Every row shows the placing time, the
 * item count, the total amount and the commission, all formatted through MathUtil.numberToPrice.
 * Under them is a nested list of the order's goods. Tapping the row, or tapping inside the nested
 * list, starts MyOrderDetailActivity from the stored Context. The order is passed as a
 * Serializable under "GoodsSiteselfOrder".
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.GoodsSiteselfOrderGoodsDetail;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.shop.MyOrderDetailActivity;
import com.renbeza.employe.widget.FullyLinearLayoutManager;

import java.util.ArrayList;

public class MySaleCommissionAdapter extends RecyclerArrayAdapter<GoodsSiteselfOrder> {
    /**
     * The detail screen is started directly from this context, with no result requested.
     */
    private final Context context;

    public MySaleCommissionAdapter(Context context, ArrayList<GoodsSiteselfOrder> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<GoodsSiteselfOrder> {
        TextView tvTime = $(R.id.tvTime);
        TextView tvCount = $(R.id.tvCount);
        TextView tvProfit = $(R.id.tvProfit);
        TextView tvTotal = $(R.id.tvTotal);
        RecyclerView rvContent = $(R.id.rvContent);

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.my_sale_commission_item);
        }

        @Override
        public void setData(GoodsSiteselfOrder data) {
            super.setData(data);
            // The placing time is shown as stored, with no reformatting.
            tvTime.setText(data.getPlacingOrderTime());
            tvCount.setText(String.format("商品总数:  %s", MathUtil.numberToPrice(data.getPurchaseNum().doubleValue())));
            tvTotal.setText(String.format("成交总额:  ¥ %s", MathUtil.numberToPrice(data.getRealAmount().doubleValue())));

            tvProfit.setText(String.format("提成金额:  ¥ %s", MathUtil.numberToPrice(data.getSalesCommissions().doubleValue())));

            // The nested list is rebuilt on every bind because holders are reused for other
            // orders.
            rvContent.setLayoutManager(new FullyLinearLayoutManager(getContext()));
            // The nested list takes the touches over its rows, so this listener opens the detail
            // from that area too. It returns false, so the list keeps receiving the events.
            rvContent.setOnTouchListener(new View.OnTouchListener() {

                private float oldY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        this.oldY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        float y = event.getY();
                        if (y - oldY < 5) {
                            Intent intent = new Intent(context, MyOrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("GoodsSiteselfOrder", data);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }

                    return false;
                }
            });
            // Goods rows show the raw quantity after "x" and the raw amount after "¥ ". Unlike the
            // totals above, neither goes through numberToPrice.
            rvContent.setAdapter(new BaseQuickAdapter<GoodsSiteselfOrderGoodsDetail, com.chad.library.adapter.base.BaseViewHolder>(R.layout.layout_my_sale_commission_item, data.getGoodsDetails()) {
                @Override
                protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, GoodsSiteselfOrderGoodsDetail item) {
                    helper.setText(R.id.tvLeft, item.getGoodName());
                    helper.setText(R.id.tvCenter, "x" + item.getPurchaseNum());
                    helper.setText(R.id.tvRight, "¥ " + item.getRealAmount());
                }
            });

            // A tap on the rest of the row opens the same detail screen with the same order.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MyOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GoodsSiteselfOrder", data);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }
}
