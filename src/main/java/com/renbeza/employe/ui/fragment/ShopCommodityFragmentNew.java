/*
 * Shows the employee's goods as a paged two-column grid, filtered by a category picked either from
 * a scrollable tab strip or from a drop-down panel listing the same categories. When the view is
 * created it requests the category list, and MyHandler turns the reply into tabs; selecting a tab
 * resets pageNo to 1 and requests the first page of goods. Pull-to-refresh, the local refresh
 * broadcast and the adapter's load-more callback all go through loadGoodList. MyHandler applies
 * each list reply to the adapter and advances pageNo, so pageNo, curType, categorys and handler
 * are state shared between the UI callbacks and the handler.
 */
package com.renbeza.employe.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsCategory;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.request.GetGoodsCategoryRequest;
import com.renbeza.employe.request.GetGoodsSelfListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.adapter.GoodsAdapterNew;
import com.renbeza.employe.ui.shop.GoodsDetailActivity;
import com.renbeza.employe.view.FlowLayout;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ShopCommodityFragmentNew extends LazyFragment {

    private static final String TAG = ShopCommodityFragmentNew.class.getSimpleName();
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    LinearLayout topItem;
    TabLayout tlCategory;
    ImageView ivMore;
    LinearLayout search;
    TextView type;
    TextView my;


    private Context context;
    /**
     * Receives replies for both request kinds; loadGoodList swaps in a new instance on every
     * page-1 load, and MyHandler compares itself to this field to drop list replies meant for a
     * replaced instance.
     */
    private MyHandler handler;

    ArrayList<GoodsSiteself> goods = new ArrayList<>();

    GoodsAdapterNew goodsAdapterNew;


    /**
     * Category names with "全部" first, filled from the category reply; null until then, so the
     * drop-down panel has nothing to list.
     */
    String[] categorys = null;

    /**
     * Next page to request: reset to 1 on tab change, refresh or broadcast, and advanced by one
     * after each accepted list reply, so load-more asks for the page after the last one shown.
     */
    int pageNo = 1;//请求页号
    int pageSize = 10;//请求每页条数

    /**
     * Sent as the type parameter; null (for "全部" or before any selection) leaves the parameter
     * out.
     */
    String curType = null;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Created on first open and reused afterwards; its content view is rebuilt every time it is
     * shown.
     */
    private PopupWindow mCategoryWindow;

    @Override
    protected void lazyLoad() {
        // Only resets paging; the loads themselves start from onCreateView and the tab listener.
        pageNo = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_page_new, container, false);
        search = (LinearLayout) view.findViewById(R.id.search);
        type = (TextView) view.findViewById(R.id.type);

        my = (TextView) view.findViewById(R.id.my);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        topItem = (LinearLayout) view.findViewById(R.id.top_item);
        tlCategory = (TabLayout) view.findViewById(R.id.tlCategory);
        ivMore = (ImageView) view.findViewById(R.id.ivMore);
        view.findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                onViewClicked(widget);
            }
        });
        context = getActivity();
        // The weak reference lets the fragment be collected while a request still holds the
        // handler.
        handler = new MyHandler(new WeakReference<>(this));
        initView();

        // No list request is made here: adding the first tab from the category reply selects it
        // and starts the first goods load, which is why initView must set the tab listener before
        // this call.
        loadGoodCategory();
        broadcastReceiver = new RefreshReceiver();
        // Registered per view and unregistered in onDestroyView, so refresh broadcasts are only
        // handled while the view exists.
        IntentFilter filter = new IntentFilter(ACTION_REFRESH_COMMODITY);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
        return view;
    }

    void initView(){

        tlCategory.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Fires for user taps and also when tabs are rebuilt, because TabLayout selects a tab
        // while adding; every selection restarts the list at page 1 for the chosen category.
        tlCategory.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CharSequence text = tab.getText();
                if (text != null) {
                    curType = text.toString();
                    // The all-categories tab clears the filter; a tab without text keeps the
                    // previous curType.
                    if ("全部".equals(curType)){
                        curType = null;
                    }
                }
                pageNo = 1;
                Log.i("Shop","tlCategory.setOnTabSelectedListener");
                loadGoodList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        goodsAdapterNew = new GoodsAdapterNew(R.layout.goods_item_new, goods);
        // pageNo is not reset here, so this asks for the page after the last accepted reply.
        goodsAdapterNew.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadGoodList();
            }
        }, recyclerView);
        goodsAdapterNew.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands the tapped GoodsSiteself to the detail screen as a Serializable extra
                // under the key "Goods".
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Goods", (GoodsSiteself) adapter.getItem(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(goodsAdapterNew);
        // Every position takes exactly one of the two grid columns.
        goodsAdapterNew.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return 1;
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue,
                R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        // Reloads page 1 of the current category; MyHandler stops the spinner on whatever reply
        // comes back.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadGoodList();
            }
        });
    }
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivMore:
                // The arrow toggles the panel: a tap while it is open dismisses it, and the
                // dismiss listener turns the arrow back.
                if (mCategoryWindow != null && mCategoryWindow.isShowing()) {
                    mCategoryWindow.dismiss();
                } else {
                    // Turns the arrow from 0 to 90 degrees about its own centre, given in pixels
                    // from its top left; setFillAfter keeps it at 90 until the dismiss animation
                    // reverses it.
                    RotateAnimation rotateAnimation = new RotateAnimation(
                            0, 90, ivMore.getWidth() / 2, ivMore.getHeight() / 2);
                    rotateAnimation.setDuration(500);//设置动画持续时间
                    //动画结束保持状态
                    rotateAnimation.setFillAfter(true);
                    ivMore.startAnimation(rotateAnimation);
                    showAllCategoryDialog();
                }
                break;
        }
    }
    private void showAllCategoryDialog() {
        // Already open: return without rebuilding the content under the visible window.
        if (mCategoryWindow != null){
            if (mCategoryWindow.isShowing()){
                return ;
            }
        } else {
            mCategoryWindow = new PopupWindow(getContext());
        }
        mCategoryWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mCategoryWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Inflated fresh on each opening so the panel reflects the current categorys array.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.shop_popup_view, null);
        FlowLayout flCategory = (FlowLayout) view.findViewById(R.id.flCategory);
        setFlowData(flCategory);
        view.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                if (mCategoryWindow != null && mCategoryWindow.isShowing()) {
                    mCategoryWindow.dismiss();
                }
            }
        });

        // Runs on every dismissal, whether from the arrow, the close text, a category pick, an
        // outside touch or onPause, turning the arrow from 90 back to 0.
        mCategoryWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                RotateAnimation rotateAnimation = new RotateAnimation(
                        90, 0, ivMore.getWidth() / 2, ivMore.getHeight() / 2);
                rotateAnimation.setDuration(500);//设置动画持续时间
                //动画结束保持状态
                rotateAnimation.setFillAfter(true);
                ivMore.startAnimation(rotateAnimation);
            }
        });
        mCategoryWindow.setContentView(view);
        mCategoryWindow.setOutsideTouchable(true);
        // An empty background together with setOutsideTouchable lets a touch outside the panel
        // dismiss it.
        mCategoryWindow.setBackgroundDrawable(new ColorDrawable());
        mCategoryWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Anchored directly under the tab strip and as wide as its parent.
        mCategoryWindow.showAsDropDown(tlCategory);
    }

    private void setFlowData(FlowLayout layout){
        // Before the category reply arrives there are no names, and the flow layout is left as
        // inflated.
        if (categorys == null){
            return;
        }
        layout.removeAllViews();
        for (final String keys : categorys) {
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.shop_flowlayout_view, layout, false);
            textView.setText(keys);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilding the tabs selects the matching one, whose listener sets curType
                    // again (null for "全部"), resets pageNo and loads the list.
                    curType = keys;
                    setTabLayoutCurrentItem(keys);
                    if (mCategoryWindow != null && mCategoryWindow.isShowing()){
                        mCategoryWindow.dismiss();
                    }
                }
            });
            layout.addView(textView);
        }
    }

    private void setTabLayoutCurrentItem(String title) {
        // Clears and re-adds every category, selecting only the tab whose text equals title; that
        // selection fires onTabSelected.
        tlCategory.removeAllTabs();
        for (String s : categorys) {
            tlCategory.addTab(tlCategory.newTab().setText(s), title.equals(s));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShopFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // Dismissing here also plays the rotate-back animation through the dismiss listener.
        if (null != mCategoryWindow && mCategoryWindow.isShowing()){
            mCategoryWindow.dismiss();
        }
        MobclickAgent.onPageEnd("ShopFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        }
        // Drops pending messages so that a queued reply does not touch this view after it is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void loadGoodCategory() {
        // Each request raises this shared counter, and MyHandler lowers it once for each message
        // it receives.
        MainActivity.loadCount++;//进度条 需要请求的次数+1
        Uri uri = Uri.parse(ServerInfo.actionUrl("goodsCategory.getList"));
        Uri.Builder builder = uri.buildUpon();
        final String requestUrl = builder.toString();
        HashMap map = new HashMap<>();
        // Categories are requested by the employee's site id, while the goods list below uses the
        // employee id.
        map.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        GetGoodsCategoryRequest goodsListRequest = new GetGoodsCategoryRequest(context, handler, requestUrl, map);
    }

    private void loadGoodList() {
        if (pageNo == 1) {
            // A fresh load gets its own handler, so replies to earlier list requests can be told apart.
            handler = new MyHandler(new WeakReference<>(this));
        }
        MainActivity.loadCount++;//进度条 需要请求的次数+1
        Uri uri = Uri.parse(ServerInfo.actionUrl("goods.getGoodsSelfList"));
        Uri.Builder builder = uri.buildUpon();
        final String requestUrl = builder.toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        // A blank or null curType sends no type, which is how the all-categories tab lists
        // everything.
        if (StringUtil.isNotBlank(curType)) {
            map.put("type", curType);
        }
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize));

        GetGoodsSelfListRequest goodsListRequest = new GetGoodsSelfListRequest(context, handler, requestUrl, map);

    }

    /**
     * Static and holding the fragment only weakly, so queued replies do not keep a destroyed
     * fragment alive; every message is ignored once the fragment has been collected.
     */
    static class MyHandler extends Handler {
        WeakReference<ShopCommodityFragmentNew> reference;

        MyHandler(WeakReference<ShopCommodityFragmentNew> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() == null) {
                return;
            }
            // Any reply, success or failure, ends a running pull-to-refresh spinner.
            if (reference.get().swipeRefreshLayout != null) {
                if (reference.get().swipeRefreshLayout.isRefreshing()) {
                    reference.get().swipeRefreshLayout.setRefreshing(false);
                }
            }
            // Runs for every message, including list replies dropped below as stale, to balance
            // the increment made for each request.
            MainActivity.loadCount--;//进度条 请求次数 -1
            ArrayList<GoodsSiteself> goods;
            switch (msg.what) {

                case FusionCode.GET_GOODS_SELF_LIST_OK://货品列表请求成功

                    BaseHelper.cancelProgress();
                    // A list reply arriving on a handler that a newer page-1 load has replaced is
                    // stale and discarded, so it neither overwrites the list nor advances pageNo.
                    if (reference.get().handler != this) {
                        break;
                    }
                    goods = (ArrayList<GoodsSiteself>) msg.obj;
                    // An arg1 of 1 replaces the adapter data; any other value appends to it.
                    if (msg.arg1 == 1) {
                        reference.get().goodsAdapterNew.setNewData(goods);
                    } else {
                        reference.get().goodsAdapterNew.addData(goods);
                    }
                    // A short page marks the end: with pageSize 10, a reply of 7 items stops
                    // further load-more, while exactly 10 leaves it enabled for the next page.
                    if (goods.size() < reference.get().pageSize) {
                        reference.get().goodsAdapterNew.loadMoreEnd();
                    } else {
                        reference.get().goodsAdapterNew.loadMoreComplete();
                    }
                    reference.get().pageNo++;
                    break;

                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(reference.get().context, msg.obj.toString());
                    break;

                case FusionCode.GET_GOODS_SELF_LIST_NULL://请求成功,但没有数据
                    BaseHelper.cancelProgress();
                    // An empty first page clears the grid, hides the load-more footer through
                    // loadMoreEnd(true) and shows the empty_shop layout; an empty later page only
                    // marks the end.
                    if (msg.arg1 == 1) {
                        reference.get().goodsAdapterNew.setNewData(new ArrayList<GoodsSiteself>());
                        reference.get().goodsAdapterNew.loadMoreEnd(true);
                        View view = reference.get().getLayoutInflater().inflate(R.layout.empty_shop,
                                (ViewGroup) reference.get().recyclerView.getParent(), false);
                        reference.get().goodsAdapterNew.setEmptyView(view);
                    } else {
                        reference.get().goodsAdapterNew.loadMoreEnd();
                    }
                    break;

                case FusionCode.GET_GOODS_SELF_LIST_FAIL:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(reference.get().context, (String) msg.obj);
                    // Only a load-more in progress is marked failed, putting the adapter footer
                    // into its failure state; a failed first page shows just the toast.
                    if (reference.get().goodsAdapterNew.isLoading()) {
                        reference.get().goodsAdapterNew.loadMoreFail();
                    }
                    break;

                default:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(reference.get().context, CommonUtil.getResouceStr(reference.get().context, R.string.server_error));
                    break;
                case FusionCode.GET_GOODS_CATEGORY_OK://类别列表请求成功
                    BaseHelper.cancelProgress();
                    final ArrayList<GoodsCategory> goodsCategories = (ArrayList<GoodsCategory>) msg.obj;
                    // Builds the tab names with "全部" first, then every non-blank category name in
                    // reply order.
                    if (goodsCategories != null && goodsCategories.size() > 0) {
                        final ArrayList<String> categorys = new ArrayList<>();
                        categorys.add("全部");

                        for (GoodsCategory goodsCategory : goodsCategories) {
                            if (StringUtil.isNotBlank(goodsCategory.getName())) {
                                categorys.add(goodsCategory.getName());
                            }
                        }
                        // If only "全部" is present there are no usable names; this is reported like
                        // an empty reply, and the existing tabs and categorys stay as they were.
                        if (categorys.size() > 1) {
                            reference.get().categorys = new String[categorys.size()];
                            categorys.toArray(reference.get().categorys);
                            // Clearing and re-adding the tabs selects the first one, "全部", and
                            // that selection starts the first goods load through onTabSelected.
                            reference.get().tlCategory.removeAllTabs();
                            for (String category : reference.get().categorys) {
                                TabLayout.Tab tab = reference.get().tlCategory.newTab();
                                tab.setText(category);
                                reference.get().tlCategory.addTab(tab);
                            }
                        } else {
                            BaseHelper.showToast(reference.get().context, "未查询到类别信息");
                        }
                    } else {
                        BaseHelper.showToast(reference.get().context, "未查询到类别信息");
                    }
                    break;
                case FusionCode.GET_GOODS_CATEGORY_FAIL:
                    BaseHelper.showToast(reference.get().context, "未查询到类别信息");
                    BaseHelper.cancelProgress();
                    break;
            }

        }
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads page 1 of the current category whenever ACTION_REFRESH_COMMODITY arrives.
            if (intent.getAction().equals(ACTION_REFRESH_COMMODITY)) {
                pageNo = 1;
                loadGoodList();
            }
        }
    }

    /**
     * Action the refresh receiver listens for through LocalBroadcastManager, so senders must
     * broadcast it through the same manager.
     */
    public static final String ACTION_REFRESH_COMMODITY = "com.sierp.employe.action.ACTION_REFRESH_COMMIDITY";

}
