/*
 * Searches orders by a keyword matched against one of four fields, picked from a single-choice tab
 * row, and keeps past keywords in private SharedPreferences as tappable labels. A search can start
 * from the keyboard search action, the search button, a tab change while text is present, or a
 * tapped label. Each of these sets key, resets pageNo to 1 and calls loadData, which sends the
 * employee id, page, page size 10, key and tab index through GetOrderHistoryByKeyRequest. Replies
 * arrive at MyHandler, which reads msg.arg1 as the page number, fills or clears the list, advances
 * pageNo and drives the adapter's load-more footer. onResume also reports a call record whenever
 * the adapter holds both an order id and a phone number.
 */
package com.renbeza.employe.ui.activity.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.GetOrderHistoryByKeyRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.TextPreferenceUtils;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.OrderHistoryAdapter;
import com.renbeza.employe.ui.adapter.TagFixedWidthAdapter;
import com.renbeza.employe.view.FlowLayout;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.FlowTagLib.FlowTagLayout;
import com.renbeza.employe.widget.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 工单搜索历史
 */
public class OrderSearchHistoryActivity extends BaseActivity {

    EditText input;// 输入框
    ImageView cleanBtn;
    FlowLayout flowLayout;
    LinearLayout historyItem;
    EasyRecyclerView ervList;
    ImageView topLeft;
    TextView topTitle;
    FlowTagLayout tab;
    /**
     * Handed to OrderHistoryAdapter when it is created in initView.
     */
    private final ArrayList<Order> orderList = new ArrayList<>();
    /**
     * Keywords shown as labels in flowLayout; replaced by a fresh read from preferences after each
     * save.
     */
    private List<String> mHistoryKeywords;
    private LayoutInflater mInflater;
    private SharedPreferences mPref;
    private TextPreferenceUtils utils;
    /**
     * Page to request next: reset to 1 by every new search and raised by one only when MyHandler
     * accepts a SEARCH_ORDER_HISTORY_LIST_OK reply.
     */
    private int pageNo = 1;
    private MyHandler myHandler;
    private OrderHistoryAdapter historyAdapter;
    Context context;
    /**
     * Preference key under which TextPreferenceUtils stores and reads the keyword history.
     */
    public final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_order_history";//取出搜索记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_search_history_page);
        input = (EditText) findViewById(R.id.et_input);
        cleanBtn = (ImageView) findViewById(R.id.clean_btn);
        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        historyItem = (LinearLayout) findViewById(R.id.history_item);
        ervList = (EasyRecyclerView) findViewById(R.id.ervList);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        tab = (FlowTagLayout) findViewById(R.id.tab);
        findViewById(R.id.tv_search).setOnClickListener(this::onViewClicked);
        findViewById(R.id.clean_btn).setOnClickListener(this::onViewClicked);
        findViewById(R.id.clear_history_btn).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        BaseHelper.setStatusBarDarkMode(true, this);
        // loadData and checkLoginMsg use context, so it must be set before any search can start.
        context=this;
        // The handler keeps only a weak reference, so a reply that arrives after the activity is
        // collected is ignored rather than keeping it alive.
        myHandler = new MyHandler(new WeakReference<>(this));
        // initView creates mPref and utils, so it must run before the saved history is read below;
        // reading it earlier would hit a null utils.
        initView();
        initTabView();
        mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
        // Builds the labels once from the saved keywords; later rebuilds remove the old views
        // first.
        setFlowData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both values are read from the adapter, and a call record is sent only when both are
        // non-empty; clearing them afterwards stops the next resume from sending the same call
        // again.
        if (!TextUtils.isEmpty(historyAdapter.getCall_orderId()) && !TextUtils.isEmpty(historyAdapter.getCall_phoneNumber())) {
            //添加通话记录
            CallLogInfo callHistoryList = CommonUtil.getCallHistoryList(this, historyAdapter.getCall_phoneNumber());
            HashMap<String, String> map = new HashMap<>();
            map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            // With no call log entry, the duration is sent empty and the start time falls back to
            // the current time, formatted as yyyy-MM-dd HH:mm:ss.
            map.put("callDuration", callHistoryList != null ? callHistoryList.getDurationStr() : "");
            map.put("startTime", DateUtil.formatDate(callHistoryList != null ? new Date(callHistoryList.getDate()) : new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("phoneNumber", historyAdapter.getCall_phoneNumber());
            map.put("orderId", historyAdapter.getCall_orderId());
            new AddCallRecordRequest(mContext, myHandler, ServerInfo.actionUrl("order.addCallRecord"), map);
            historyAdapter.setCall_orderId(null);
            historyAdapter.setCall_phoneNumber(null);
        }
    }

    /**
     * Tab labels; the selected position goes into curTab and is sent as the tag parameter, so 单号
     * is sent as tag 0 and 地址 as tag 3.
     */
    private final String[] tabName={"单号","姓名","电话","地址"};
    private void initTabView() {

        TagFixedWidthAdapter tagAdapter = new TagFixedWidthAdapter<String>(this);
        List<String> tab_curPostion=new ArrayList<>();
        tab_curPostion.add(tabName[0]);
        tab_curPostion.add(tabName[1]);
        tab_curPostion.add(tabName[2]);
        tab_curPostion.add(tabName[3]);
        tagAdapter.onlyAddAll(tab_curPostion);
        tab.setTagCheckedMode(1);//单选
        tab.setSelectCanCancel(false);//单选唯一  不可取消
        tab.setAdapter(tagAdapter);//设置数据
        tab.setCurPosition(0);//设置当前的位置
        tab.setOnTagSelectListener((parent, positionList) -> {//点击tab
            if (positionList != null && positionList.size() > 0) {
                CommonUtil.hideInputSoft(input);
                // Choosing position 2, for example, sets curTab to 2 and the hint to 请输入电话.
                curTab = positionList.get(0);
                input.setHint(String.format("请输入%s", tabName[positionList.get(0)]));
                // An empty box only changes the hint; otherwise the trimmed text is saved, the
                // labels are rebuilt and page 1 of the new field is requested.
                if (!TextUtils.isEmpty(input.getText().toString())) {
                    String inputText = input.getText().toString().trim();
                    // The list is reloaded from preferences right after, so the labels shown
                    // follow the stored history.
                    if (utils.save(inputText, KEY_SEARCH_HISTORY_KEYWORD)) {
                        mHistoryKeywords.add(0, inputText);
                    }
                    mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                    // setFlowData only appends labels, so the old ones must be removed first or
                    // every keyword would appear twice.
                    flowLayout.removeAllViews();
                    setFlowData();
                    key = inputText;
                    historyItem.setVisibility(View.GONE);
                    ervList.getSwipeToRefresh().setRefreshing(true);
                    // Resetting to 1 makes MyHandler treat the reply as a first page, replacing
                    // the list instead of appending to it.
                    pageNo = 1;
                    loadData();
                }
            }
        });
    }

    /**
     * 初始化布局
     */
    void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("搜索");
        input.setHint("请输入单号");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ervList.setLayoutManager(layoutManager);

        historyAdapter = new OrderHistoryAdapter(this, orderList);
        ervList.addItemDecoration(new DividerDecoration(ContextCompat.getColor(this, R.color.assist_grey_low2), 14));
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        ervList.setAdapterWithProgress(historyAdapter);
        ervList.setEmptyView(R.layout.empty_order_history);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        // When the load-more footer comes into view, the next page is requested using the pageNo
        // left by the last accepted reply.
        historyAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                loadData();
            }

            @Override
            public void onMoreClick() {
            }
        });
        historyAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // The error footer follows pauseMore in MyHandler; pageNo was not advanced, so
                // resuming requests the same page again.
                historyAdapter.resumeMore();
            }
        });

        mInflater = LayoutInflater.from(this);
        // History is kept in a private preferences file named input.
        mPref = this.getSharedPreferences("input", Context.MODE_PRIVATE);
        utils = new TextPreferenceUtils(mPref);
        mHistoryKeywords = new ArrayList<>();
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including setText from a label or the clear button, shows the history
                // again and empties the result list.
                if (s == null || s.length() == 0) {
                    cleanBtn.setVisibility(View.INVISIBLE);
                } else {
                    cleanBtn.setVisibility(View.VISIBLE);
                }
                historyItem.setVisibility(View.VISIBLE);
                historyAdapter.clear();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        input.setOnEditorActionListener((v, actionId, event) -> {

            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:

                    //搜索
                    CommonUtil.hideInputSoft(input);
                    // Null, empty or whitespace-only input only shows a toast and sends nothing.
                    if (input.getText() == null || !StringUtil.isNotBlank(input.getText().toString().trim())) {
                        ToastUtil.showShort("请输入搜索内容");
                    } else {
                        String inputText = input.getText().toString().trim();
                        if (utils.save(inputText, KEY_SEARCH_HISTORY_KEYWORD)) {
                            mHistoryKeywords.add(0, inputText);
                        }
                        mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                        flowLayout.removeAllViews();
                        setFlowData();
                        ervList.getSwipeToRefresh().setRefreshing(true);
                        key = inputText;
                        historyItem.setVisibility(View.GONE);
                        pageNo = 1;
                        loadData();
                    }
                    break;
            }
            // Returning true consumes every editor action, not only search.
            return true;
        });

    }

    /**
     * 创建FlowLayout标签
     */
    private void setFlowData() {
        // Each keyword gets its own label; tapping it reruns the search with that keyword without
        // saving it again.
        for (final String history : mHistoryKeywords) {
            TextView label = (TextView) mInflater.inflate(
                    R.layout.search_label_tv, flowLayout, false);
            label.setText(history);
            label.setOnClickListener(v -> {
                key = history;
                // setText fires the text watcher, which shows the history and clears the results,
                // so hiding the history has to come after this call.
                input.setText(history);
                // Moves the cursor to the end of the keyword.
                input.setSelection(key.length());
                ervList.getSwipeToRefresh().setRefreshing(true);
                pageNo = 1;
                loadData();
                historyItem.setVisibility(View.GONE);
            });
            flowLayout.addView(label);
        }
    }

    /**
     * 清空历史记录
     */
    public void cleanHistory() {
        // utils keeps the preferences object it was built with in initView; this lookup only
        // replaces mPref.
        mPref = this.getSharedPreferences("input", Context.MODE_PRIVATE);
        // Stored keywords, the in-memory list and the labels are all cleared, so the three stay in
        // agreement.
        utils.cleanHistory(KEY_SEARCH_HISTORY_KEYWORD);
        mHistoryKeywords.clear();
        flowLayout.removeAllViews();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                //搜索
                CommonUtil.hideInputSoft(input);
                if (input.getText() == null || !StringUtil.isNotBlank(input.getText().toString().trim())) {
                    ToastUtil.showShort("请输入搜索内容");
                } else {
                    String inputText = input.getText().toString().trim();
                    if (utils.save(inputText, KEY_SEARCH_HISTORY_KEYWORD)) {
                        mHistoryKeywords.add(0, inputText);
                    }
                    mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                    flowLayout.removeAllViews();
                    setFlowData();
                    ervList.getSwipeToRefresh().setRefreshing(true);
                    key = inputText;
                    historyItem.setVisibility(View.GONE);
                    pageNo = 1;
                    loadData();
                }
                break;
            case R.id.clean_btn:
                // Clearing the text fires the watcher, which hides this button and brings back the
                // history.
                input.setText(null);
                break;

            case R.id.clear_history_btn:
                cleanHistory();
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }

    /**
     * Selected tab position, 0 to 3, sent as tag; it starts at 0 to match setCurPosition(0) and
     * the 请输入单号 hint.
     */
    private int curTab = 0; //索引

    /**
     * Keyword of the current search, sent as key for every page until a new search replaces it.
     */
    String key;
    /**
     * 请求网络 加载列表数据
     */
    private void loadData() {
        // With no logged-in employee the activity finishes and no request is sent.
        if (checkLoginMsg()) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        map.put("pageNo", "" + pageNo);
        // Page size 10 matches the MyHandler check that stops load-more when a first page returns
        // fewer than 10 orders; the second page of a phone search, for example, sends pageNo 2,
        // pageSize 10 and tag 2.
        map.put("pageSize", String.valueOf(10));
        map.put("key", key);
        map.put("tag", String.valueOf(curTab));
        new GetOrderHistoryByKeyRequest(context, myHandler, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Drops queued replies so none is handled after the activity is destroyed.
            myHandler.removeCallbacksAndMessages(null);//清空消息
        }
    }

    /**
     * 检测用户登录消息
     */
    private boolean checkLoginMsg() {
        if (FusionField.getCurrentEmploye(context) == null) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限被拒绝
        if (requestCode == 3) {
            // For request code 3, the call dialog from PermissionUtils is shown when the result is
            // empty or the first permission was refused.
            if (!(permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                PermissionUtils.requestCallDialog(context);
            }
        }
    }
    /**
     * Static, so it holds no implicit reference to the activity; the weak reference is checked
     * once at the start of each message.
     */
    static class MyHandler extends Handler {
        WeakReference<OrderSearchHistoryActivity> reference;

        MyHandler(WeakReference<OrderSearchHistoryActivity> reference) {
            this.reference = reference;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (reference.get() == null) return;
            // Every reply first stops the pull-to-refresh spinner, whatever its outcome.
            if (reference.get().ervList != null && reference.get().ervList.getSwipeToRefresh().isRefreshing()) {
                reference.get().ervList.getSwipeToRefresh().setRefreshing(false);
            }
            // msg.arg1 is read as the page the request was for: 1 means a new search, and higher
            // values mean load-more.
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // A first-page failure empties the list, while a later page pauses load-more
                    // so the error footer can retry it; msg.obj supplies the toast text.
                    if (msg.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                    } else {
                        if (msg.arg1 > 1) reference.get().historyAdapter.pauseMore();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.SEARCH_ORDER_HISTORY_LIST_FAIL://失败处理
                    // Both branches pause load-more; only a first page also clears the list.
                    if (msg.arg1 == 1) {//第一次加载
                        reference.get().historyAdapter.clear();
                        //adapter暂停加载更多
                        reference.get().historyAdapter.pauseMore();
                    } else {//加载更多
                        reference.get().historyAdapter.pauseMore();
                    }
                    break;
                case FusionCode.SEARCH_ORDER_HISTORY_LIST_NULL:
                    // With no orders, a first page leaves the list empty, while a later page ends
                    // load-more with a toast.
                    if (msg.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                    } else {
                        reference.get().historyAdapter.stopMore();
                        ToastUtil.showShort("暂无更多工单！");
                    }
                    break;
                case FusionCode.SEARCH_ORDER_HISTORY_LIST_OK://成功
                    // A later page other than the one now expected belongs to an earlier search.
                    if (msg.arg1 > 1 && msg.arg1 != reference.get().pageNo) {
                        break;
                    }
                    // For example, a page 3 request is pending when a new search resets pageNo to
                    // 1; its reply carries arg1 3 and is dropped, whereas a first-page reply is
                    // never dropped.
                    ArrayList<Order> orders = (ArrayList<Order>) msg.obj;
                    if (msg.arg1 == 1) {//第一次加载
                        //收起右滑删除的item
                        reference.get().historyAdapter.closeAllItems();
                        reference.get().historyAdapter.clear();
                        reference.get().historyAdapter.addAll(orders);
                        // A first page of fewer than 10 orders means no more pages; later pages
                        // never call stopMore here, so loading ends only with a LIST_NULL reply or
                        // a pause.
                        if (orders.size() < 10) {
                            reference.get().historyAdapter.stopMore();
                        }
                    } else {//加载更多
                        if (msg.arg1 > 1) reference.get().historyAdapter.addAll(orders);
                    }
                    // Advanced for every accepted page; for example, page 1 with 10 orders leaves
                    // pageNo at 2 for the next onMoreShow.
                    reference.get().pageNo++;
                    break;
                default:
                    // Any other code shows the generic server error toast.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
