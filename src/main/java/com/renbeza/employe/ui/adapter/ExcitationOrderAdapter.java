/*
 * Shows each commission order with its payment date, its commission amount and a nested list of
 * its goods with quantities. Every bind gives the inner RecyclerView a new layout manager and a
 * new adapter over that order's goods details.
 */
package com.renbeza.employe.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.ExcitationGoods;
import com.renbeza.employe.model.ExcitationOrder;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.FullyLinearLayoutManager;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 提成订单项
 */
public class ExcitationOrderAdapter extends BaseQuickAdapter<ExcitationOrder, BaseViewHolder> {
    public ExcitationOrderAdapter(int layoutResId, List<ExcitationOrder> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExcitationOrder item) {
        // The payment time is parsed as yyyy-MM-dd HH:mm:ss and shown as month and day. When
        // parsing returns null, the date is left blank.
        Date parse = DateUtil.getStringToTime(item.getPaymentTime(),"yyyy-MM-dd HH:mm:ss");
        helper.setText(R.id.tv_time, String.format(Locale.CHINA,"%s",parse!=null?DateUtil.formatDate(parse,"MM月dd日"):""));
        helper.setText(R.id.tv_price, String.format(Locale.CHINA,"¥%s",MathUtil.remainDecimal(item.getSalesCommissions())) );
        RecyclerView recyclerView = helper.getView(R.id.rvContent);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext));
        BaseQuickAdapter<ExcitationGoods, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<ExcitationGoods, BaseViewHolder>(R.layout.layout_receivables_goods, item.getGoodsDetails()) {
            @Override
            protected void convert(BaseViewHolder helper, ExcitationGoods item) {
                // The leading and trailing spaces pad the goods name and the "*quantity" text
                // inside their cells.
                helper.setText(R.id.tvLeft, String.format(Locale.CHINA,"    %s",item.getGoodName()));
                helper.setText(R.id.tvRight, String.format(Locale.CHINA,"*%s   ",MathUtil.remainDecimal(item.getPurchaseNum())));
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
    }
}
