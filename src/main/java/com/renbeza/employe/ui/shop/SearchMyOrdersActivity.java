/*
 * Searches the current employee's goods orders by keyword, pages through the results ten at a
 * time, and keeps a stored list of past keywords shown as tappable tags. Pressing the keyboard
 * action or tapping a tag sets key, resets pageNo to 1 and calls loadData, whose request reports
 * back through SearchHandler. The handler fills MyOrdersAdapter and advances pageNo only when it
 * accepts a page. key, pageNo and the adapter are shared by the listeners, the handler and
 * MyReceiver, which reloads page 1 whenever ACTION_REFRESH is broadcast locally, including after
 * the handler sees a successful cancel. Other result codes on the same handler open
 * CodeCollectionImgGoodsActivity or CollectionDetailActivity.
 */
package com.renbeza.employe.ui.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.request.GetGoodsSelfListOrderRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.TextPreferenceUtils;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.MyOrdersAdapter;
import com.renbeza.employe.ui.order.CodeCollectionImgGoodsActivity;
import com.renbeza.employe.ui.order.CollectionDetailActivity;
import com.renbeza.employe.view.FlowLayout;
import com.renbeza.employe.widget.BaseHelper;
import com.melranex.commonlib.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMyOrdersActivity extends BaseActivity {

    /**
     * Local broadcast action that makes MyReceiver reload page 1; the handler sends it after a
     * successful cancel and passes it to CollectionDetailActivity as the "action" extra.
     */
    public static final String ACTION_REFRESH="com.renbeza.employe.ui.shop_action_refresh";

    EditText input;

    ImageView cleanBtn;

    TextView clearHistoryBtn;

    FlowLayout flowLayout;

    LinearLayout historyItem;

    EasyRecyclerView ervList;

    TextView name;

    /**
     * Stays null until the first search or tag tap, and while null loadData leaves out the "key"
     * parameter.
     */
    String key;// 输入的搜索的关键字

    /**
     * Preference key under which TextPreferenceUtils stores and clears the keyword history.
     */
    public final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_goodsSelf";

    /**
     * In-memory copy of the stored keywords that setFlowData turns into tags; it is reloaded from
     * storage after each save.
     */
    private List<String> mHistoryKeywords;

    private SharedPreferences mPref;

    private LayoutInflater mInflater;

    TextPreferenceUtils utils;

    private MyOrdersAdapter myOrdersAdapter;
    /**
     * Backing list handed to the adapter when it is built; the handler reads rows back through
     * getAllData rather than from this field.
     */
    private final ArrayList<GoodsSiteselfOrder> goodsList = new ArrayList<>();
    private Handler mHandler;
    /**
     * Next page to request, counting from 1. A new search, pull-to-refresh or broadcast resets it
     * to 1, and only an accepted OK reply increments it, so after a failure the same page is
     * requested again.
     */
    private int pageNo = 1;

    /**
     * Registered in onCreate and unregistered in onDestroy so the local broadcast manager stops
     * holding it.
     */
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_shop_page_my);
        input = findViewById(R.id.et_input);
        cleanBtn = findViewById(R.id.clean_btn);
        clearHistoryBtn = findViewById(R.id.clear_history_btn);
        flowLayout = findViewById(R.id.flowlayout);
        historyItem = findViewById(R.id.history_item);
        ervList = findViewById(R.id.ervList);
        name = findViewById(R.id.name);
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.clear_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.clean_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        BaseHelper.setStatusBarDarkMode(true, this);
        // The handler must exist before initView, which passes it to MyOrdersAdapter.
        mHandler = new SearchHandler(this);
        // initView creates utils and an empty keyword list, so the history read below has to come
        // after it.
        initView();
        // 读取本地历史数据
        mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
        setFlowData();
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter(ACTION_REFRESH);
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, filter);
    }

    /**
     * Wires the list, its empty, load-more and error footers, the keyword history storage and the
     * input listeners; onCreate must call it before anything uses utils.
     */
    void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ervList.setLayoutManager(layoutManager);
        myOrdersAdapter = new MyOrdersAdapter(this, goodsList, mHandler, this);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_work_order, null);
        TextView kong = emptyView.findViewById(R.id.kong);
        kong.setText("没有找到订单");
        ervList.setEmptyView(emptyView);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        ervList.setAdapterWithProgress(myOrdersAdapter);
        ervList.setRefreshing(false, false);
        ervList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page with the current key.
                pageNo = 1;
                loadData();
            }
        });
        myOrdersAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Runs when the load-more footer is shown and requests pageNo, which the handler
                // has already moved past the last loaded page.
                loadData();
            }

            @Override
            public void onMoreClick() {
            }
        });
        myOrdersAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Resumes the load-more footer so that the same pageNo, left unchanged by the
                // failure, can be requested again.
                myOrdersAdapter.resumeMore();
            }
        });
        mInflater = LayoutInflater.from(this);// 加载器

        // The private preferences file "input" backs the keyword history through
        // TextPreferenceUtils.
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);// 加载本地文本文件

        utils = new TextPreferenceUtils(mPref);

        // Placeholder only; onCreate replaces it with the stored history right after initView
        // returns.
        mHistoryKeywords = new ArrayList<String>();

        // 输入框变化监听，动态改变清空按钮显示
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text, and any edit, including
                // clearing, brings the history area back.
                if (s == null || s.length() == 0) {
                    cleanBtn.setVisibility(View.INVISIBLE);
                } else {
                    cleanBtn.setVisibility(View.VISIBLE);
                }
                historyItem.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 软键盘搜索键监听
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideInputSoft(input);

                // Whitespace-only input counts as empty and only shows a toast; no search is
                // started.
                if (input.getText() == null || !StringUtil.isNotBlank(input.getText().toString().trim())) {
                    BaseHelper.showToast(SearchMyOrdersActivity.this, "请输入搜索内容");
                } else {
                    String keyword = input.getText().toString().trim();

                    // 保存到历史记录，保存成功则加入列表
                    if (utils.save(keyword, KEY_SEARCH_HISTORY_KEYWORD)) {
                        mHistoryKeywords.add(0, keyword);
                    }
                    // The list is reloaded from storage so the tags match what TextPreferenceUtils
                    // kept, and the tags are rebuilt from scratch because setFlowData only
                    // appends.
                    mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                    flowLayout.removeAllViews();
                    setFlowData();
                    startProgress();
                    key = keyword;
                    // History is hidden while results show; it returns as soon as the text
                    // changes.
                    historyItem.setVisibility(View.GONE);
                    pageNo = 1;
                    loadData();
                }
                return true;
            }
        });
    }

    /**
     * Appends one tag per keyword without clearing flowLayout, so callers that rebuild must call
     * removeAllViews first. Tapping a tag runs the same search as the keyboard action but does not
     * save the keyword again.
     */
    private void setFlowData() {
        final List<String> mHistoryKeywords = this.mHistoryKeywords;
        for (final String keys : mHistoryKeywords) {
            TextView tagView = (TextView) mInflater.inflate(R.layout.search_label_tv, flowLayout,
                    false);
            tagView.setText(keys);
            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    key = keys;
                    // setText fires the TextWatcher, which makes historyItem visible again, so
                    // hiding it is left to the end of this listener.
                    input.setText(key);
                    input.setSelection(key.length());
                    startProgress();
                    pageNo = 1;
                    loadData();
                    historyItem.setVisibility(View.GONE);
                }
            });
            flowLayout.addView(tagView);
        }
    }

    /**
     * 清除所有历史记录
     */
    public void cleanHistory() {
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        // Storage, the in-memory list and the tag views are cleared together so they stay in step.
        utils.cleanHistory(KEY_SEARCH_HISTORY_KEYWORD);
        mHistoryKeywords.clear();
        flowLayout.removeAllViews();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.clean_btn:
                // Clearing the text fires the TextWatcher, which hides this button and shows the
                // history again.
                input.setText(null);
                break;
            case R.id.clear_history_btn:
                cleanHistory();
                break;
        }
    }

    /**
     * Builds the paged query for the current employee and starts the request, whose result arrives
     * on mHandler. pageSize 10 must match the size check in the handler that stops load-more.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        if (key != null) {
            params.put("key", key);
        }
        new GetGoodsSelfListOrderRequest(SearchMyOrdersActivity.this, mHandler, ServerInfo.actionUrl("goods.getGoodsSiteOrderList"), params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(myReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any ACTION_REFRESH, such as the one sent after a cancel, reloads page 1 with the
            // current key.
            pageNo = 1;
            loadData();
        }
    }

    /**
     * Holds the activity only weakly, so pending replies do not keep a finished activity alive;
     * messages that arrive after it is collected are ignored.
     */
    private static class SearchHandler extends Handler {
        private final WeakReference<SearchMyOrdersActivity> mActivity;
        SearchHandler(SearchMyOrdersActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            // Every reply first ends any spinner, both the pull-to-refresh one and the
            // startProgress dialog, before its code is handled.
            if (mActivity.get().ervList != null && mActivity.get().ervList.getSwipeToRefresh().isRefreshing()) {
                mActivity.get().ervList.getSwipeToRefresh().setRefreshing(false);
            }
            mActivity.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                    BaseHelper.showToast(mActivity.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_ORDER_COLLECTIONS_NULL:
                case FusionCode.GET_ORDER_COLLECTIONS_FAIL:
                    ToastUtils.showShort(mActivity.get(), msg.obj.toString());
                    break;
                case FusionCode.CANCEL_SITEORDER_OK:
                    BaseHelper.showToast(mActivity.get(), "取消成功");
                    Intent intent1 = new Intent(ACTION_REFRESH);
                    LocalBroadcastManager.getInstance(mActivity.get()).sendBroadcast(intent1);
                    break;
                case FusionCode.GET_GOODS_COLLECTIONS_OK:// 显示二维码界面
                    // Reads "money" and "orderId" from the map and looks up the matching row among
                    // the rows the adapter now holds.
                    Map<String,String> map= (Map<String, String>) msg.obj;
                    String money=map.get("money");
                    String id=map.get("orderId");
                    List<GoodsSiteselfOrder> datas = mActivity.get().myOrdersAdapter.getAllData();
                    GoodsSiteselfOrder order=null;
                    for(GoodsSiteselfOrder info:datas){
                        if(info.getId().equals(id)){
                            order=info;
                            break;
                        }
                    }
                    // If no loaded row has that id, nothing is opened.
                    if(order!=null){
                        Intent intent3=new Intent(mActivity.get(), CodeCollectionImgGoodsActivity.class);
                        // "total" is the order's real amount and "cost" is the money value from
                        // the reply; "code" is always 1 on this path.
                        intent3.putExtra("total",String.valueOf(order.getRealAmount()));
                        intent3.putExtra("cost",money);
                        intent3.putExtra("order",order);
                        intent3.putExtra("code",1);
                        mActivity.get().startActivity(intent3);
                    }
                    break;
                case FusionCode.GET_GOODS_COLLECTIONS_FAIL:
                    break;
                case FusionCode.CANCEL_SITEORDER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_GOODS_SELF_LISTORDER_FAIL:
                    // arg1 is read as the page the reply belongs to: a failed first page empties
                    // the list, and a later page only pauses load-more so it can be retried.
                    if (msg.arg1 == 1) {
                        mActivity.get().myOrdersAdapter.clear();
                    } else {
                        mActivity.get().myOrdersAdapter.pauseMore();
                    }
                    break;
                case FusionCode.GET_GOODS_SELF_LISTORDER_OK:
                    // A reply for a page other than the one currently expected is from an earlier
                    // request and is dropped.
                    if (msg.arg1 != mActivity.get().pageNo) {
                        break;
                    }
                    ArrayList<GoodsSiteselfOrder> orders = (ArrayList<GoodsSiteselfOrder>) msg.obj;
                    // Example: after two pages pageNo is 3, and a new search resets it to 1. A
                    // late reply for page 3 is dropped above, while the page 1 reply replaces the
                    // list and pageNo becomes 2.
                    if (msg.arg1 == 1) { // 第一页
                        mActivity.get().myOrdersAdapter.clear();
                        mActivity.get().myOrdersAdapter.addAll(orders);
                    } else if (msg.arg1 > 1) {
                        mActivity.get().myOrdersAdapter.addAll(orders);
                        // A later page with fewer than 10 rows, say 7, is treated as the last one.
                        // A first page never stops load-more here.
                        if (orders.size() < 10) {
                            mActivity.get().myOrdersAdapter.stopMore();
                        }
                    }
                    mActivity.get().pageNo++;
                    break;
                case FusionCode.GET_GOODS_SELF_LISTORDER_NULL:
                    // No data on page 1 empties the list so the empty view shows; no data on a
                    // later page ends load-more.
                    if (msg.arg1 == 1) {
                        mActivity.get().myOrdersAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        mActivity.get().myOrdersAdapter.stopMore();
                    }
                    break;
                case FusionCode.GET_ORDER_COLLECTIONS_OK:
                    ArrayList<?> siteOrders = (ArrayList<?>) msg.obj;

                    Bundle bundle2 = new Bundle();

                    Intent intent2 = new Intent(mActivity.get(), CollectionDetailActivity.class);
                    // Only the first element of the reply list is passed on, under the key
                    // "Collection".
                    bundle2.putSerializable("Collection", (Serializable) siteOrders.get(0));
                    intent2.putExtras(bundle2);
                    intent2.putExtra("action",ACTION_REFRESH);
                    mActivity.get().startActivity(intent2);
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(mActivity.get(), msg.obj.toString());
                    break;
                default:
                    // Unknown codes fall back to the generic server error string.
                    BaseHelper.showToast(mActivity.get(), CommonUtil.getResouceStr(mActivity.get(), R.string.server_error));
                    break;
            }
        }
    }

    /**
     * 收起键盘
     *
     * @param editText 当前输入框
     */
    public void hideInputSoft(EditText editText) {
        // Hides the keyboard for the window that holds the given field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
