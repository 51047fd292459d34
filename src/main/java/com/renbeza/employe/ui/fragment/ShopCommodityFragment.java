/*
 * Shows a two-column, pageable grid of goods for the current employee, filtered by a category
 * picked from a scrollable tab strip or from a drop-down popup of category tags. onCreateView
 * binds the views, wires the grid's refresh, load-more and retry callbacks, requests the category
 * list and registers a local broadcast receiver that reloads from page one. Every request sends
 * its reply to the shared handler, which builds the tabs from the category reply and replaces or
 * appends grid items from each goods page. The fields curType and pageNo are shared by all these
 * paths: each trigger sets them and then calls loadGoodList, and a successful page reply advances
 * pageNo so the next load-more asks for the following page.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsCategory;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.request.GetGoodsCategoryRequest;
import com.renbeza.employe.request.GetGoodsSelfListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.adapter.GoodsAdapter;
import com.renbeza.employe.view.FlowLayout;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * View references are assigned in onCreateView and read by every callback below, so none of those
 * callbacks may run before the view exists.
 */
public class ShopCommodityFragment extends LazyFragment {
    TextView type;
    LinearLayout search;
    TextView my;
    EasyRecyclerView ervList;
    LinearLayout topItem;
    TabLayout tlCategory;
    ImageView ivMore;

    /**
     * Any local broadcast carrying this action makes RefreshReceiver clear the grid and reload
     * page one.
     */
    public static final String ACTION_REFRESH_COMMODITY = "com.sierp.employe.action.ACTION_REFRESH_COMMIDITY";
    private Context context;

    /**
     * Backing list handed to GoodsAdapter; items are added and cleared through the adapter, not
     * through this list.
     */
    ArrayList<GoodsSiteself> goods = new ArrayList<>();
    GoodsAdapter goodsAdapter;

    /**
     * Category names used for both the tabs and the popup tags, with "全部" first; stays null until
     * a category reply with at least one non-blank name arrives.
     */
    String[] categorys = null;
    int typeIndex = 0;
    /**
     * Page number sent with the next goods request; reset to 1 by every fresh load and advanced
     * after each successful page reply.
     */
    int pageNo = 1;
    /**
     * Sent as pageSize, but the first-page check that stops load-more compares against the literal
     * 10, so the two must change together.
     */
    int pageSize = 10;
    /**
     * Category name sent as the type filter; null stands for the "全部" tab and means no filter.
     */
    String curType = null;
    private static final String TAG = "ShopCommodityFragment";
    private BroadcastReceiver broadcastReceiver;
    /**
     * Created on first open and then reused; its content view is rebuilt on every open.
     */
    private PopupWindow mCategoryWindow;

    @Override
    protected void lazyLoad() {
        // Only resets paging; the first goods load starts from the tab selection that follows the
        // category reply.
        pageNo = 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_page, container, false);
        type = (TextView) view.findViewById(R.id.type);
        search = (LinearLayout) view.findViewById(R.id.search);
        my = (TextView) view.findViewById(R.id.my);
        ervList = (EasyRecyclerView) view.findViewById(R.id.ervList);
        topItem = (LinearLayout) view.findViewById(R.id.top_item);
        tlCategory = (TabLayout) view.findViewById(R.id.tlCategory);
        ivMore = (ImageView) view.findViewById(R.id.ivMore);
        view.findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // Stored before initView and the requests because the grid layout manager and both request
        // objects take this context.
        this.context = getActivity();
        initView();
        loadGoodCategory();
        // Registered once per created view and removed in onDestroyView, so registration follows
        // the view's lifecycle.
        broadcastReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter(ACTION_REFRESH_COMMODITY);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
        return view;
    }

    void initView() {
        tlCategory.setTabMode(TabLayout.MODE_SCROLLABLE);
        tlCategory.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CharSequence text = tab.getText();
                if (null != text) {
                    curType = text.toString();
                    // "全部" maps to a null type so loadGoodList omits the type parameter; a tab
                    // with no text leaves curType unchanged.
                    if ("全部".equals(curType)) {
                        curType = null;
                    }
                }
                // Any category switch restarts at page one, and the page-1 reply replaces the grid
                // contents.
                pageNo = 1;
                Log.i("Shop", "tlCategory.setOnTabSelectedListener");
                loadGoodList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        goodsAdapter = new GoodsAdapter(getActivity(), goods);
        // Two columns per row, with 6 dp spacing around the edges and above the first row as well.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        ervList.setLayoutManager(gridLayoutManager);
        SpaceDecoration itemDecoration = new SpaceDecoration(DensityUtil.dip2px(getContext(), 6));
        itemDecoration.setPaddingEdgeSide(true);
        itemDecoration.setPaddingStart(true);//顶部也有间隙
        ervList.addItemDecoration(itemDecoration);
        // Shows a progress view until data arrives; the empty_shop layout below is shown when the
        // list stays empty.
        ervList.setAdapterWithProgress(goodsAdapter);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_shop, null);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        ervList.setEmptyView(emptyView);
        ervList.setRefreshing(false, false);
        // Pull-to-refresh reloads page one for the current curType; the handler stops the spinner
        // on the next reply of any kind.
        ervList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                Log.i("Shop", "ervList.setRefreshListener");
                loadGoodList();
            }
        });
        // When the footer scrolls into view, the page in pageNo is requested; after page 1
        // succeeds pageNo is already 2.
        goodsAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                Log.i("Shop", "goodsAdapter.setMore");
                loadGoodList();
            }

            @Override
            public void onMoreClick() {
            }
        });
        goodsAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Tapping the error footer shown after pauseMore re-enables load-more so the
                // failed page can be requested again.
                goodsAdapter.resumeMore();
            }
        });
    }


    /**
     * Toggles the category popup: an open popup is dismissed, otherwise the arrow turns to 90
     * degrees and the popup opens.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivMore:
                if (null != mCategoryWindow && mCategoryWindow.isShowing()) {
                    mCategoryWindow.dismiss();
                } else {
                    // Pivots on the icon's centre; setFillAfter holds the 90 degree angle until
                    // the dismiss listener turns it back to 0.
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 90,
                            ivMore.getWidth() / 2, ivMore.getHeight() / 2);
                    rotateAnimation.setDuration(500);
                    rotateAnimation.setFillAfter(true);
                    ivMore.startAnimation(rotateAnimation);
                    showAllCategoryDialog();
                }
                break;

            default:
                break;
        }
    }

    private void showAllCategoryDialog() {
        // Returns when already showing so a second call cannot replace live content; otherwise the
        // window object is reused.
        if (null != mCategoryWindow) {
            if (mCategoryWindow.isShowing()) {
                return;
            }
        } else {
            mCategoryWindow = new PopupWindow(getContext());
        }
        mCategoryWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mCategoryWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Inflated fresh each time so the tags reflect the current categorys array.
        View conentView = LayoutInflater.from(getContext()).inflate(R.layout.shop_popup_view, null);
        FlowLayout flCategory = (FlowLayout) conentView.findViewById(R.id.flCategory);
        setFlowData(flCategory);
        //关闭
        TextView tvClose = (TextView) conentView.findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCategoryWindow && mCategoryWindow.isShowing()) {
                    mCategoryWindow.dismiss();
                }

            }
        });

        // Runs on every dismissal, from the close text, a tag tap, an outside touch or onPause,
        // returning the arrow from 90 to 0 degrees.
        mCategoryWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                RotateAnimation rotateAnimation = new RotateAnimation(90, 0f,
                        ivMore.getWidth() / 2, ivMore.getHeight() / 2);
                rotateAnimation.setDuration(500);
                rotateAnimation.setFillAfter(true);
                ivMore.startAnimation(rotateAnimation);
            }
        });
        mCategoryWindow.setContentView(conentView);
        mCategoryWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        mCategoryWindow.setBackgroundDrawable(new ColorDrawable());
        mCategoryWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mCategoryWindow.showAsDropDown(tlCategory);
    }

    /**
     * Fills the popup with one tag per entry of categorys, in order; with no categories loaded the
     * layout is left empty.
     */
    private void setFlowData(FlowLayout flCategory) {
        flCategory.removeAllViews();
        // categories may not have been loaded yet
        if (categorys == null) {
            return;
        }
        for (final String keys : categorys) {
            //扩充默认的view 给FlowLayout
            TextView tvTag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.shop_flowlayout_view, flCategory, false);
            tvTag.setText(keys);
            //对应点击事件
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击关闭popwindow
                    curType = keys;
                    // Rebuilding the tabs with this key selected fires onTabSelected, which sets
                    // curType again, resets pageNo and loads the list.
                    setTabLayoutCurrentItem(keys);
                    if (null != mCategoryWindow && mCategoryWindow.isShowing()) {
                        mCategoryWindow.dismiss();
                    }
                }
            });
            flCategory.addView(tvTag);
        }
    }

    /**
     * Rebuilds every tab from categorys and selects the one equal to key; key must be non-null
     * because equals is called on it.
     */
    private void setTabLayoutCurrentItem(String key) {
        tlCategory.removeAllTabs();
        for (String tabView : categorys) {
            tlCategory.addTab(tlCategory.newTab().setText(tabView), key.equals(tabView));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPageEnd call in onPause under the same page name for analytics page
        // tracking.
        MobclickAgent.onPageStart("ShopFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // Dismissing here also runs the popup's dismiss listener, so the arrow rotates back.
        if (null != mCategoryWindow && mCategoryWindow.isShowing()) {
            mCategoryWindow.dismiss();
        }
        MobclickAgent.onPageEnd("ShopFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver added in onCreateView so refresh broadcasts stop reaching a
        // destroyed view.
        if(null != broadcastReceiver){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        }
    }

    private void loadGoodCategory() {
        // Each request raises this shared counter and the handler lowers it once per reply
        // message.
        MainActivity.loadCount++;
        Uri.Builder builder = Uri.parse(ServerInfo.actionUrl("goodsCategory.getList")).buildUpon();
        String url = builder.toString();
        HashMap<String, String> param = new HashMap<>();
        // Categories are looked up by the employee's site id, whereas goods use the employee id.
        param.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        // The request object is not kept; its outcome comes back as a message on handler.
        new GetGoodsCategoryRequest(context, handler, url, param);
    }

    private void loadGoodList() {
        MainActivity.loadCount++;
        Uri.Builder builder = Uri.parse(ServerInfo.actionUrl("goods.getGoodsSelfList")).buildUpon();
        String url = builder.toString();
        HashMap<String, String> param = new HashMap<>();
        param.put("id", FusionField.getCurrentEmploye(context).getId());
        // The type parameter is left out entirely when curType is null or blank.
        if (StringUtil.isNotBlank(curType)) {
            param.put("type", curType);
        }
        param.put("pageNo", String.valueOf(pageNo));
        param.put("pageSize", String.valueOf(pageSize));
        new GetGoodsSelfListRequest(context, handler, url, param);
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent ) {
            // Clears the shown items first so stale goods vanish while page one is fetched.
            if(intent.getAction().equals(ACTION_REFRESH_COMMODITY)){
                goodsAdapter.removeAll();
                pageNo = 1;
                loadGoodList();
            }
        }
    }

    /**
     * Receives every request reply; for goods replies arg1 is read as the page number the reply
     * belongs to.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Any reply ends a pull-to-refresh spinner, including category and error replies.
            if((null != ervList && ervList.getSwipeToRefresh().isRefreshing()) ){
                    ervList.getSwipeToRefresh().setRefreshing(false);
                }
            MainActivity.loadCount--;
            switch (msg.what) {
                case FusionCode.GET_GOODS_CATEGORY_OK: {
                    BaseHelper.cancelProgress();
                    ArrayList<GoodsCategory> item = (ArrayList<GoodsCategory>) msg.obj;
                    // "全部" goes first, then each non-blank name; for names A, blank, B the tabs
                    // become "全部", A, B.
                    if (item != null && item.size() > 0) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add("全部");
                        for (GoodsCategory category : item) {
                            if (StringUtil.isNotBlank(category.getName())) {
                                list.add(category.getName());
                            }
                        }
                        // Tabs are rebuilt only when at least one real name followed "全部";
                        // otherwise the old tabs stay.
                        if (list.size() > 1) {
                            categorys = new String[list.size()];
                            list.toArray(categorys);
                            // Adding the first tab to the emptied strip selects it, which triggers
                            // onTabSelected and the first goods load with no type filter.
                            tlCategory.removeAllTabs();
                            for (String title : categorys) {
                                tlCategory.addTab(tlCategory.newTab().setText(title));
                            }
                        } else {
                            BaseHelper.showToast(context, "未查询到类别信息");
                        }
                    } else {
                        BaseHelper.showToast(context, "未查询到类别信息");
                    }
                    break;
                }
                case FusionCode.GET_GOODS_CATEGORY_FAIL: {
                    BaseHelper.showToast(context, "未查询到类别信息");
                    BaseHelper.cancelProgress();
                    break;
                }
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION: {
                    BaseHelper.cancelProgress();
                    // Page 1 failures clear the grid so the empty view shows; later pages pause
                    // load-more so the error footer offers a retry.
                    if(msg.arg1==1)
                        goodsAdapter.clear();
                    else if(msg.arg1>1)
                        goodsAdapter.pauseMore();
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                }
                case FusionCode.GET_GOODS_SELF_LIST_OK: { //load goods
                    BaseHelper.cancelProgress();
                    ArrayList<GoodsSiteself> selfList = (ArrayList<GoodsSiteself>) msg.obj;
                    if (1 == msg.arg1) {
                        goodsAdapter.clear();
                        goodsAdapter.addAll(selfList);
                        // A first page with fewer than 10 items means no more pages: 7 items stop
                        // the footer, 10 keep it so page 2 loads on scroll.
                        if (selfList.size()<10) {
                            goodsAdapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) {
                        goodsAdapter.addAll(selfList);
                    }
                    // Advanced after any successful page so the next load-more asks for the
                    // following one.
                    pageNo++;
                    break;
                }
                case FusionCode.GET_GOODS_SELF_LIST_FAIL: {
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(getContext(), (String) msg.obj);
                    // Same page split as network errors: page 1 empties the grid, later pages
                    // offer the retry footer.
                    if(msg.arg1==1)
                        goodsAdapter.clear();
                    else if(msg.arg1>1)
                        goodsAdapter.pauseMore();
                    break;
                }
                case FusionCode.GET_GOODS_SELF_LIST_NULL: {
                    BaseHelper.cancelProgress();
                    // An empty page 1 clears the grid; an empty later page stops load-more because
                    // the list is exhausted.
                    if(msg.arg1==1)
                        goodsAdapter.clear();
                    else if(msg.arg1>1)
                        goodsAdapter.stopMore();
                    BaseHelper.showToast(context, "暂无更多商品！");
                    break;
                }
                // Any other message code is reported as a server error.
                default:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(context, CommonUtil.getResouceStr(context, R.string.server_error));
                    break;

            }
        }
    };

}
