package com.renbeza.employe.widget.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可下拉刷新 / 上拉加载的 ListView。
 * 刷新提示放在列表的头部和尾部，所以 onItemClick 的 position 比数据序号大 1
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list takes the XML attributes (divider, selector…) and its own id.
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        // Visibility is left to the outer view, so an XML "gone" does not stick to the list.
        lv.setVisibility(VISIBLE);
        return lv;
    }

    @Override
    protected void addLoadingViews(View header, View footer) {
        ListView lv = getRefreshableView();
        // A list measures its rows without a height limit, so each loading view sits in a holder that
        // takes the loading view's own (pulled) height, 0 at rest.
        FrameLayout top = new FrameLayout(getContext());
        top.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        FrameLayout bottom = new FrameLayout(getContext());
        bottom.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        lv.addHeaderView(top, null, false);
        lv.addFooterView(bottom, null, false);
        lv.setHeaderDividersEnabled(false);
        lv.setFooterDividersEnabled(false);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        if (lv.getAdapter() == null || lv.getCount() <= lv.getHeaderViewsCount() + lv.getFooterViewsCount()) {
            return true;
        }
        if (lv.getFirstVisiblePosition() == 0) {
            View first = lv.getChildAt(0);
            return first != null && first.getTop() >= lv.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        if (lv.getAdapter() == null || lv.getCount() <= lv.getHeaderViewsCount() + lv.getFooterViewsCount()) {
            return true;
        }
        int lastItem = lv.getCount() - 1;
        if (lv.getLastVisiblePosition() >= lastItem - 1) {
            View last = lv.getChildAt(lv.getChildCount() - 1);
            return last != null && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
        }
        return false;
    }

    @Override
    protected void onFooterGrown() {
        ListView lv = getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
    }
}
