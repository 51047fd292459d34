/*
 * Shows a two-tab screen that lists the current site's charging-standard categories and
 * technical-data categories in a four-column grid, and opens a detail activity when a category is
 * tapped. onCreateView binds the views, builds both adapters in initView and then asks for the
 * charging-standard list at once. The technical list is fetched only when its tab is selected
 * while its adapter is empty, or on pull-to-refresh. Both request classes reply through the one
 * LookHandler, which stops the spinner and fills the adapter that matches the message code, while
 * curTab decides which list a pull-to-refresh reloads.
 */
package com.renbeza.employe.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.GetChargingStandardRequest;
import com.renbeza.employe.request.GetTechnicalCategoryRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.adapter.ChargingStandardAdapter;
import com.renbeza.employe.ui.checkUp.ChargingStandardDetailActivity;
import com.renbeza.employe.ui.checkUp.TechnicalDataByCategoryActivity;
import com.renbeza.employe.widget.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckFragment extends LazyFragment {

    // 当前tab
    private int curTab;
    TextView topTitle;
    TabLayout tabLayout;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    /**
     * Shared by both requests; every reply for either tab arrives here as a Message whose what
     * code says which list it belongs to.
     */
    private LookHandler handler;
    /**
     * Both tabs use the same adapter class over lists of category names, and the single
     * RecyclerView is switched between them.
     */
    private ChargingStandardAdapter standardAdapter;
    private ChargingStandardAdapter technicalAdapter;


    /**
     * Holds the fragment only through a weak reference so a late network reply does not keep a
     * destroyed fragment alive; once it has been collected, messages are dropped.
     */
    private static class LookHandler extends Handler {
        private final WeakReference<CheckFragment> reference;

        private LookHandler(WeakReference<CheckFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.reference.get() == null)
                return;

            // Every reply, success or failure, ends the spinner, whether a pull-to-refresh or a
            // tab selection started it.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing())
                reference.get().swipeRefreshLayout.setRefreshing(false);

            switch (msg.what) {
                // Network and parse errors only show the text carried in msg.obj; neither adapter
                // is touched.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // 收费标准列表
                case FusionCode.GET_CHARGING_STANDARD_OK:
                    // The request posts the category names as an ArrayList; setNewData replaces
                    // the whole list, so a refresh never appends duplicates.
                    ArrayList<String> strings = (ArrayList<String>) msg.obj;
                    reference.get().standardAdapter.setNewData(strings);
                    // A non-empty result marks loading as finished with no more pages; an empty
                    // one shows empty_view, inflated against the RecyclerView's parent without
                    // attaching it.
                    if (strings.size() > 0)
                        reference.get().standardAdapter.loadMoreEnd(false);
                    else
                        reference.get().standardAdapter.setEmptyView(reference.get().getLayoutInflater()
                                .inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    break;
                case FusionCode.GET_CHARGING_STANDARD_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    // A failure keeps the old data and only flags the load as failed on the
                    // adapter.
                    reference.get().standardAdapter.loadMoreFail();
                    break;
                // 技术资料列表
                case FusionCode.GET_TECHNICAL_CATEGORY_OK:
                    // Same handling as the charging-standard list, but applied to the
                    // technical-data adapter.
                    ArrayList<String> technicalDataList = (ArrayList<String>) msg.obj;
                    reference.get().technicalAdapter.setNewData(technicalDataList);
                    if (technicalDataList.size() > 0)
                        reference.get().technicalAdapter.loadMoreEnd(false);
                    else
                        reference.get().technicalAdapter.setEmptyView(reference.get().getLayoutInflater()
                                .inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    break;
                case FusionCode.GET_TECHNICAL_CATEGORY_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().technicalAdapter.loadMoreFail();
                    break;

                default:
                    // Any unexpected what code falls back to the generic server-error text.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    /**
     * Four columns; with a span size of 1 per item (set in initView), each row holds four
     * categories.
     */
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);

    private final int pageNo = 1;

    private final int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_fragment, null);

        topTitle = view.findViewById(R.id.top_title);
        tabLayout = view.findViewById(R.id.tab_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        context = getContext();

        // Created before initView and the first request so that replies always have a target.
        handler = new LookHandler(new WeakReference<>(this));

        // Must run before getChargingStandardList, because the handler dereferences
        // standardAdapter when the reply arrives.
        initView();

        // 加载收费标准列表
        getChargingStandardList();

        return view;
    }

    private void initView() {
        topTitle.setText(R.string.check);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        // The tags 0 and 1 become curTab in onTabSelected. Tab 0 is selected before the listener
        // is attached, so no callback fires for it and curTab keeps its default 0, matching the
        // adapter set at the end of initView.
        tabLayout.getTabAt(0).setText("收费标准").setTag(0).select();
        tabLayout.getTabAt(1).setText("技术资料").setTag(1);
        CommonUtil.reflex(tabLayout, 30, 30, 16);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is an Object, so it is turned into text and then parsed as an int.
                curTab = Integer.valueOf(String.valueOf(tab.getTag()));
                if (curTab == 0) {
                    // 无数据时自动刷新加载初始数据
                    if (standardAdapter.getData().size() == 0) {
                        // 显示刷新状态
                        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
                        // Only loads when the list is still empty; switching back to a filled tab
                        // just swaps the adapter without a new request.
                        getChargingStandardList();
                    }
                    // The adapter is swapped at once, so the list shows empty until the reply
                    // fills it.
                    recyclerView.setAdapter(standardAdapter);
                } else {
                    // 无数据时自动刷新加载初始数据
                    if (technicalAdapter.getData().size() == 0) {
                        // 显示刷新状态
                        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
                        getTechnicalCategoryList();
                    }
                    recyclerView.setAdapter(technicalAdapter);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // 设置刷新时样式
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue,
                R.color.assist_green, R.color.assist_yellow, R.color.assist_red);

        // 刷新
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Reloads only the list of the tab on screen; tag 0 means charging standards, and any
            // other value means technical data.
            if (curTab == 0)
                getChargingStandardList();
            else
                getTechnicalCategoryList();
        });


        // Both adapters start with empty lists, which is what makes the first selection of each
        // tab trigger its initial load.
        standardAdapter = new ChargingStandardAdapter(new ArrayList<>());
        standardAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), ChargingStandardDetailActivity.class);
            // The tapped item is the category name, passed to the detail screen as
            // "serviceCategory".
            intent.putExtra("serviceCategory", (String) adapter.getItem(position));
            startActivity(intent);
        });

        technicalAdapter = new ChargingStandardAdapter(new ArrayList<>());
        technicalAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), TechnicalDataByCategoryActivity.class);
            // Here the category name goes out under the key "category".
            intent.putExtra("category", (String) adapter.getItem(position));
            startActivity(intent);
        });

        // 每个item占一列
        standardAdapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        technicalAdapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);

        recyclerView.setLayoutManager(gridLayoutManager);
        // The starting adapter matches the pre-selected tab 0.
        recyclerView.setAdapter(standardAdapter);
    }

    /**
     * 加载收费标准列表
     */
    private void getChargingStandardList() {
        // 接口地址
        String url = ServerInfo.actionUrl("siteDocumentManagement.getSiteSetAllCategory");

        // No query parameters are added to the URI; siteId travels in the params map instead.
        String realUrl = Uri.parse(url).buildUpon().toString();

        HashMap params = new HashMap<>();
        // Both list requests are scoped to the site returned by FusionField.getCurrentSite.
        params.put("siteId", FusionField.getCurrentSite(context).getId());
        // 请求网络
        new GetChargingStandardRequest(getActivity(), handler, realUrl, params);
    }

    /**
     * 加载技术资料列表
     */
    private void getTechnicalCategoryList() {
        // 接口地址
        String url = ServerInfo.actionUrl("siteDocumentManagement.getTechnicalDataAllCategory");

        String realUrl = Uri.parse(url).buildUpon().toString();

        HashMap params = new HashMap<>();
        params.put("siteId", FusionField.getCurrentSite(context).getId());
        // 请求网络
        new GetTechnicalCategoryRequest(getActivity(), handler, realUrl, params);
    }

    /**
     * Left empty; loading happens in onCreateView and on tab selection instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timing under the class's simple name; onPause ends it under
        // the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies so they are not handled after the fragment is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
