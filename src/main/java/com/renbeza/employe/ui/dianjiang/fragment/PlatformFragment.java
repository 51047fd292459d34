/*
 * Platform home tab: inflates platform_fragment, binds its views with ButterKnife, sets the title,
 * and opens the in-service work order list or the fitting list when their items are tapped.
 * MobclickAgent is told the page starts in onResume and ends in onPause. Views are unbound in
 * onDestroyView, so the bound fields are valid only between onCreateView and onDestroyView.
 */
package com.renbeza.employe.ui.dianjiang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbeza.employe.R;
import com.renbeza.employe.ui.dianjiang.fitting.DJFittingListActivity;
import com.renbeza.employe.ui.dianjiang.order.DJWorkOrderInServiceListActivity;
import com.renbeza.employe.widget.ItemView;
import com.renbeza.employe.widget.LazyFragment;
import com.umeng.analytics.MobclickAgent;

public class PlatformFragment extends LazyFragment {


    private Context context;
    @Bind(R.id.top_title)
    TextView topTitle;
    @Bind(R.id.iv_order)
    ItemView ivOrder;
    @Bind(R.id.iv_fitting)
    ItemView ivFitting;
    @Bind(R.id.iv_policy)
    ItemView ivPolicy;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.llContain)
    LinearLayout llContain;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.platform_fragment, null);
        // The host activity, kept for building the intents in onViewClicked.
        context = getActivity();
        ButterKnife.bind(this, view);
        topTitle.setText(R.string.platform);

        return view;
    }


    @OnClick({R.id.iv_order, R.id.iv_fitting, R.id.iv_policy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_order:
                startActivity(new Intent(context, DJWorkOrderInServiceListActivity.class));
                break;
            case R.id.iv_fitting:
                startActivity(new Intent(context, DJFittingListActivity.class));
                break;
            case R.id.iv_policy:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end carry the same name so the two calls pair up. onPause closes what
        // onResume opened, which lets the visible time of the page be recorded.
        MobclickAgent.onPageStart("PlatformFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PlatformFragment");
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view hierarchy is gone. The fragment can outlive
        // its views, and the next onCreateView binds them again.
        ButterKnife.unbind(this);
    }


}
