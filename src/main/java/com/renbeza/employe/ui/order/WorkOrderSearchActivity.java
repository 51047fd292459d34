/*
 * Searches the current employee's work orders by a keyword in one of five fields and pages the
 * results into a list with swipe actions. From each row it can accept, drop in, set or fail an
 * appointment, copy the order, edit remarks, transfer it or call the customer. Each request is
 * handed mHandler, and WorkOrderHandler turns the replies into adapter changes, dialog field
 * values and toasts. Successful actions send a refresh broadcast that this activity's own receiver
 * turns into a reload of one row or of page one. Search keywords are kept in preferences and shown
 * as tappable chips.
 */
package com.renbeza.employe.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.db.OrderFeedBackDaoOpe;
import com.renbeza.employe.db.entity.OrderFeedBack;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.PromiseLimit;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.CopyOrderRequest;
import com.renbeza.employe.request.DropinRequest;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.request.GetPromiseLimitRequest;
import com.renbeza.employe.request.GetYoufuQRRequest;
import com.renbeza.employe.request.GetYoufuQRpicRequest;
import com.renbeza.employe.request.InServiceWorkOrderListRequest;
import com.renbeza.employe.request.OrderReceiveRequest;
import com.renbeza.employe.request.ReservationFailRequest;
import com.renbeza.employe.request.SavePromiseTimeRequest;
import com.renbeza.employe.request.UpdateEmpRemarksRequest;
import com.renbeza.employe.tool.CalendarUtil;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.TextPreferenceUtils;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.PromiseAdapter;
import com.renbeza.employe.ui.adapter.RecyclerSwipeAdapterNew;
import com.renbeza.employe.ui.adapter.TagFixedWidthAdapter;
import com.renbeza.employe.ui.adapter.WorkOrderAdapterNew;
import com.renbeza.employe.view.FlowLayout;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.FlowTagLib.FlowTagLayout;
import com.renbeza.employe.widget.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds the search UI, the paging cursor and the pending call pair that onResume reads. The
 * appointment dialog views declared near the end are kept in fields because the handler writes
 * into them when a picker or slot list returns.
 */
public class WorkOrderSearchActivity extends BaseActivity {

    /**
     * Preference key under which TextPreferenceUtils stores the keyword history. save, getHistory
     * and cleanHistory all use it, so the chips and the clear button work on the same record.
     */
    public final static String KEY_SEARCH_HISTORY_KEYWORD = "key_search_order_history";
    FlowLayout flowLayout;       // 历史搜索关键字流式布局
    EditText input;       //  输入框
    ImageView cleanBtn;    //  清空按钮
    /**
     * 流式标签
     */
    FlowTagLayout tab;
    /**
     * 清除历史搜索记录按钮栏
     */
    LinearLayout historyItem;
    TextView topTitle;
    ImageView topLeft;
    Context context;

    //  搜索历史
    private SharedPreferences mPref;
    /**
     * Created in initView over the "input" preferences. onCreate reads the history only after
     * initView has run, because before that this is null.
     */
    TextPreferenceUtils utils;
    private List<String> mHistoryKeywords;
    /**
     * Set on each search and chip tap, but loadData reads the text box, not this field, for the
     * keyword it sends.
     */
    String key;        //  输入的字符串

    /**
     * Next page to request, starting from 1. Each new search resets it to 1 and each successful
     * list reply adds one, so load-more asks for the following page. For example, a search sends
     * 1, its reply makes it 2, and scrolling to the end then sends 2.
     */
    private int pageNo = 1;
    /**
     * Order id and number chosen in the call dialog. onResume uses them once to log the call and
     * then nulls both; TextUtils.isEmpty treats null like empty, so the record is not sent a
     * second time.
     */
    private String call_orderId = "";
    private String call_phoneNumber = "";

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    private WorkOrderAdapterNew workOrderAdapter;

    /**
     * 当前tab索引
     */
    int curTab = 0;
    /**
     * tab
     */
    private final String[] tabName = {"单号", "用户信息", "品类", "品牌", "内机条码"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_search_history_page_new);

        input =  findViewById(R.id.et_input);
        cleanBtn =  findViewById(R.id.clean_btn);
        flowLayout =  findViewById(R.id.flowlayout);
        tab = findViewById(R.id.tab);
        historyItem =  findViewById(R.id.history_item);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        findViewById(R.id.clear_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.clean_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        BaseHelper.setStatusBarDarkMode(true, this);
        context = this;

        // The handler is created before any request or dialog, since every request and the date
        // picker report back through it.
        mHandler = new WorkOrderHandler(this);
        // One picker helper is shared by all date fields. Its format and tag are set again before
        // each use because they carry over between calls.
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");

        // initView must run before the history lines below, because it creates utils and
        // mInflater, which getHistory and setFlowData need.
        initView();

        initTabView();

        mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
        setFlowData();

        //注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // The handler sends this same action after accept, drop-in, remarks, appointment and copy
        // succeed, so this screen reloads the touched order or the whole first page. onDestroy
        // unregisters the receiver.
        intentFilter.addAction("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both fields are set only when a number was picked from the call dialog. Returning from
        // the dialer resumes the activity, so the call is logged here.
        if (!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)) {
            // Reads the call log entry for that number. When none is found, the duration is sent
            // blank and the start time falls back to now.
            CallLogInfo callLogInfo = CommonUtil.getCallHistoryList(this, call_phoneNumber);
            HashMap<String, String> params = new HashMap<>();
            params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            params.put("callDuration", callLogInfo != null ? callLogInfo.getDurationStr() : "");
            params.put("startTime", DateUtil.formatDate(callLogInfo != null ? new Date(callLogInfo.getDate()) : new Date(), "yyyy-MM-dd HH:mm:ss"));
            params.put("phoneNumber", call_phoneNumber);
            params.put("orderId", call_orderId);
            new AddCallRecordRequest(mContext, mHandler, ServerInfo.actionUrl("order.addCallRecord"), params);
            // Clearing both stops the next resume from logging the same call again.
            call_orderId = null;
            call_phoneNumber = null;
        }

    }

    /**
     * Fills the single-choice tag row with the five field names and starts on 单号. Switching tabs
     * changes the hint and curTab. If the box already holds text, the keyword is saved to history
     * and the search is rerun from page one against the new field.
     */
    private void initTabView() {
        TagFixedWidthAdapter<String> adapter = new TagFixedWidthAdapter<>(this);
        List<String> tabList = new ArrayList<>();
        tabList.add(tabName[0]);
        tabList.add(tabName[1]);
        tabList.add(tabName[2]);
        tabList.add(tabName[3]);
        tabList.add(tabName[4]);

        adapter.onlyAddAll(tabList);
        // The listener relies on mode 1 together with setSelectCanCancel(false): it reads only the
        // first selected index as the current tab.
        tab.setTagCheckedMode(1);
        tab.setSelectCanCancel(false);
        tab.setAdapter(adapter);
        tab.setCurPosition(0);
        tab.setOnTagSelectListener((parent, selectedList) -> {
            if (selectedList != null && selectedList.size() > 0) {
                CommonUtil.hideInputSoft(input);
                curTab = selectedList.get(0);
                input.setHint(String.format("请输入%s", tabName[curTab]));

                if (!TextUtils.isEmpty(input.getText().toString())) {
                    String string = input.getText().toString().trim();
                    // save reports whether the keyword was stored. The list is then reread from
                    // preferences anyway, so the chips match what is stored, and the layout is
                    // emptied before setFlowData so chips are not added twice.
                    if (utils.save(string, KEY_SEARCH_HISTORY_KEYWORD)) { // 加入缓存
                        mHistoryKeywords.add(0, string);
                    }
                    mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                    flowLayout.removeAllViews();
                    setFlowData();
                    key = string;
                    historyItem.setVisibility(View.GONE);

                    startSwipeRefreshAnimation();

                    // A different field gives a different result set, so paging restarts at page
                    // one.
                    pageNo = 1;
                    loadData();
                }
            }
        });
    }

    //主动加载刷新时的动画
    private void startSwipeRefreshAnimation() {
        // Shows the spinner for searches that were not started by a pull. Posting the call delays
        // it until after layout, and the isRefreshing check avoids a second post. The handler
        // turns the spinner off on any reply.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(() -> {
                //设置进度圈出现
                swipeRefreshLayout.setRefreshing(true);
            });
        }
    }

    /**
     * Sets up the result list with its paging and row actions, the keyword history store and the
     * input box listeners.
     */
    void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("搜索");

        input.setHint("请输入单号");
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red, R.color.assist_yellow, R.color.assist_green);
        // Pull-to-refresh repeats the current search from page one.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            loadData();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(this, R.color.assist_grey_low2), 26));

        List<Order> orderList = new ArrayList<>();
        workOrderAdapter = new WorkOrderAdapterNew(this);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_work_order, null);
        TextView tv = emptyView.findViewById(R.id.kong);
        tv.setText("暂无需处理的工单");
        // Installs a fresh empty_view layout as the adapter's empty view. The handler installs
        // another copy when loading page one fails.
        workOrderAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));

        workOrderAdapter.setEnableLoadMore(true);
        // When the list nears its end, the adapter calls loadData with the pageNo left by the last
        // successful reply.
        workOrderAdapter.setOnLoadMoreListener(this::loadData, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(workOrderAdapter);

        // Handles clicks on views inside a row: the clicked view's id picks the action, and the
        // order is taken from the adapter data at that position. Any exception in a branch is
        // printed and the tap is dropped.
        workOrderAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            try {
                Order order = (Order) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.cl_item:
                        // The detail screen depends on the dispatch status. "1" opens the waiting
                        // detail and "4" the in-service detail. "2" opens the promise detail when
                        // promiseFlag is "0" and the drop-in detail otherwise. Any other status
                        // opens nothing.
                        switch (CommonUtil.getStringN(order.getDispatchStatus())) {
                            case "1":
                                Intent intent = new Intent(mContext, OrderWaittingDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Order", order);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                                break;
                            case "2":
                                Intent intentDrop = null;
                                if ((order.getPromiseFlag() != null) && ("0".equals(order.getPromiseFlag()))) {
                                    intentDrop = new Intent(mContext, OrderPromiseDetailActivity.class);
                                } else {
                                    intentDrop = new Intent(mContext, OrderDropInDetailActivity.class);
                                }
                                Bundle bundleDrop = new Bundle();
                                bundleDrop.putSerializable("Order", order);
                                intentDrop.putExtras(bundleDrop);
                                mContext.startActivity(intentDrop);
                                break;
                            case "4":
                                Intent intentRe = new Intent(mContext, WorkOrderInServiceDetailActivity.class);
                                Bundle bundleRe = new Bundle();
                                bundleRe.putSerializable("Order", order);
                                intentRe.putExtras(bundleRe);
                                mContext.startActivity(intentRe);
                                break;
                        }
                        break;
                    case R.id.tv_mobile:
                        // Collects up to three non-blank numbers. The call dialog opens only when
                        // the CALL_PHONE check with request code 3 passes. The number chosen there
                        // is kept with the order id for onResume.
                        ArrayList<String> phones = getList(order);
                        if (CommonUtil.checkSelfPermission((Activity) mContext, "android.permission.CALL_PHONE", 3)) {
                            BaseHelper.calCustomerDialog(this, phones, phone -> {
                                call_orderId = order.getId();
                                call_phoneNumber = phone;
                            });
                        }
                        break;
                    case R.id.btn:
                        // When the site setting locationPermissionFlag is 0, the fine location
                        // check (request code 4) and the location service must both pass before
                        // the action dialog opens. A missing key defaults to 1, which skips both
                        // checks.
                        SharedPreferences preferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
                        int cdn = preferences.getInt("locationPermissionFlag", 1);
                        if (cdn == 0) {
                            if (CommonUtil.checkSelfPermission((Activity) mContext, "android.permission.ACCESS_FINE_LOCATION", 4)) {
                                if (CommonUtil.isLocationEnabled(mContext)) {
                                    showOptionDialog(order, position);
                                } else {
                                    PermissionUtils.requestLocationServiceDialog(mContext);
                                }
                            }
                        } else {
                            showOptionDialog(order, position);
                        }
                        break;
                    case R.id.ll_transfer:
                        ((RecyclerSwipeAdapterNew) adapter).closeItem(position);
                        Intent intentTransfer = new Intent(mContext, TransferListActivity.class);
                        intentTransfer.putExtra("orderId", order.getId());
                        intentTransfer.putExtra("dispatchId", order.getDispatchId());
                        intentTransfer.putExtra("employeeName", order.getEmployeName());
                        mContext.startActivity(intentTransfer);
                        break;
                    case R.id.ll_copy:
                        ((RecyclerSwipeAdapterNew) adapter).closeItem(position);

                        // After confirmation the copy goes through ShowAsyncTask, which reads the
                        // locally saved feedback off the main thread and then calls copyOrder.
                        BaseHelper.showCommonDialog(mContext, "您确定要根据此工单直接复制\n一条新工单吗？", v ->
                                new ShowAsyncTask(new WeakReference<>(WorkOrderSearchActivity.this)).execute(order)
                        );
                        break;
                    case R.id.ll_remarks:
                        ((RecyclerSwipeAdapterNew) adapter).closeItem(position);
                        // Reuses the refuse-order dialog layout to edit the employee remark. The
                        // field is prefilled with the current remark, and the cursor is placed at
                        // its end.
                        AlertDialog alertDialog = BaseHelper.createDialog(mContext);
                        View view1 = LayoutInflater.from(mContext).inflate(R.layout.refuse_order_dialog, null);
                        alertDialog.setView(view1);
                        Button ensure = view1.findViewById(R.id.ensure);
                        Button cancel = view1.findViewById(R.id.cancel);
                        EditText content = view1.findViewById(R.id.content);
                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(false);
                        cancel.setText("取消");
                        ensure.setText("确认");
                        content.setHint("添加工单备注（200字以内）");
                        content.setText(CommonUtil.getStringN(order.getEmpRemarks()));
                        content.setSelection(content.getText().toString().length());
                        cancel.setOnClickListener(v -> {
                            alertDialog.dismiss();
                        });
                        // A blank remark keeps the dialog open and shows a prompt. Otherwise the
                        // dialog closes and the update request is sent with mHandler.
                        ensure.setOnClickListener(v -> {
                            if (StringUtil.isNotBlank(content.getText().toString())) {
                                alertDialog.dismiss();
                                HashMap<String, String> params = new HashMap<>();
                                params.put("id", order.getDispatchId());
                                params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                                params.put("remarks", content.getText().toString());
                                params.put("orderId", order.getId());

                                new UpdateEmpRemarksRequest(mContext, mHandler, ServerInfo.actionUrl("order.updateEmpRemarks"), params);
                            } else {
                                BaseHelper.showToast(mContext, "请添加工单备注");
                            }
                        });
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Keyword history lives in the "input" preferences. mHistoryKeywords starts empty here and
        // is filled by onCreate after this method returns.
        mInflater = LayoutInflater.from(this);
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        utils = new TextPreferenceUtils(mPref);
        mHistoryKeywords = new ArrayList<>();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box has text. Any edit brings back
                // the history bar that a search hid.
                if (s == null || s.length() == 0) {
                    cleanBtn.setVisibility(View.INVISIBLE);
                } else {
                    cleanBtn.setVisibility(View.VISIBLE);
                }
                historyItem.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The keyboard's search action runs the same steps as the search button: save the trimmed
        // keyword, rebuild the chips, hide the history, restart at page one and load. Blank input
        // only shows a toast. Returning true for every action marks the event as handled.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (input.getText() != null && StringUtil.isNotBlank(input.getText().toString().trim())) {
                    String string = input.getText().toString().trim();
                    if (utils.save(string, KEY_SEARCH_HISTORY_KEYWORD)) { // 加入缓存
                        mHistoryKeywords.add(0, string);
                    }
                    mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                    flowLayout.removeAllViews();
                    setFlowData();

                    startSwipeRefreshAnimation();

                    key = string;
                    historyItem.setVisibility(View.GONE);

                    pageNo = 1;
                    loadData();

                    CommonUtil.hideInputSoft(input);
                } else {
                    ToastUtil.showShort("请输入搜索内容");
                }
            }
            return true;
        });
    }

    /**
     * Builds the customer's numbers from the mobile, the telephone and the second telephone, in
     * that order, skipping blanks. An order with none gives an empty list, and the reminder title
     * then leaves the number out.
     */
    private ArrayList<String> getList(Order order) {
        ArrayList<String> phones = new ArrayList<>();
        if (StringUtil.isNotBlank(order.getCustomerMobile()))
            phones.add(order.getCustomerMobile());
        if (StringUtil.isNotBlank(order.getCustomerTelephone()))
            phones.add(order.getCustomerTelephone());
        if (StringUtil.isNotBlank(order.getCustomerTelephone2()))
            phones.add(order.getCustomerTelephone2());
        return phones;
    }

    /**
     * Appends one chip per stored keyword to flowLayout without clearing it first, so callers must
     * remove all views beforehand. Tapping a chip puts the keyword in the box and searches from
     * page one under the current tab.
     */
    private void setFlowData() {
        for (final String keyword : mHistoryKeywords) {
            TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv,
                    flowLayout, false);
            tv.setText(keyword);
            tv.setOnClickListener(v -> {
                key = keyword;
                // Setting the text fires the watcher, which shows the history bar again. The bar
                // is hidden once the request has been sent.
                input.setText(keyword);
                input.setSelection(key.length());

                pageNo = 1;
                loadData();

                historyItem.setVisibility(View.GONE);
            });

            flowLayout.addView(tv);
        }
    }

    /**
     * Clears the stored keywords, the in-memory list and the chips together, so none of them shows
     * stale entries.
     */
    public void cleanHistory() {
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        utils.cleanHistory(KEY_SEARCH_HISTORY_KEYWORD);
        mHistoryKeywords.clear();
        flowLayout.removeAllViews();
    }

    /**
     * Click handler shared by the clear-text, clear-history, back and search buttons, which
     * onCreate wires to it.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.clean_btn:
                input.setText(null);
                break;
            case R.id.clear_history_btn:
                cleanHistory();
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.tv_search:
                // Runs the same steps as the keyboard search action, with a toast for blank input.
                if (input.getText() != null && StringUtil.isNotBlank(input.getText().toString().trim())) {
                    String string = input.getText().toString().trim();
                    if (utils.save(string, KEY_SEARCH_HISTORY_KEYWORD)) { // 加入缓存
                        mHistoryKeywords.add(0, string);
                    }
                    mHistoryKeywords = utils.getHistory(KEY_SEARCH_HISTORY_KEYWORD);
                    flowLayout.removeAllViews();
                    setFlowData();
                    key = string;
                    historyItem.setVisibility(View.GONE);
                    pageNo = 1;
                    loadData();
                    startSwipeRefreshAnimation();
                    CommonUtil.hideInputSoft(input);
                } else {
                    ToastUtil.showShort("请输入搜索内容");
                }
                break;
        }
    }

    /**
     * 搜索工单
     */
    private void loadData() {
        // Requests one page of 10 orders for the current employee with type 1. The keyword is read
        // fresh from the box and left out when blank, so an empty box searches without a key.
        // "tag" carries the tab index. In the handler, a reply shorter than 10 rows ends paging.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(10));
        params.put("type", String.valueOf(1));
        if (StringUtil.isNotBlank(input.getText().toString().trim()))
            params.put("key", input.getText().toString().trim());
        params.put("tag", String.valueOf(curTab));
        params.put("version", "1");

        new InServiceWorkOrderListRequest(this, mHandler, ServerInfo.actionUrl("order.getWXZList"), params);
    }

    /**
     * Turns refresh broadcasts into reloads: a non-empty orderId reloads only that row, and
     * updateAll reloads page one. A broadcast that carries both runs both.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH".equals(action)) {
                String orderId = intent.getStringExtra("orderId");
                boolean updateAll = intent.getBooleanExtra("updateAll", false);
                if (!TextUtils.isEmpty(orderId)) {
                    loadOrder(orderId);
                }
                if (updateAll) {
                    pageNo = 1;
                    loadData();
                }
            }
        }
    }

    /**
     * Removes queued messages from the handler and unregisters the receiver that onCreate
     * registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Only request code 4, the location check from a row's button, is handled here: a denial or an
     * empty result opens the location dialog. Other codes fall through.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4:
                if (!(permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    PermissionUtils.requestLocationDialog(this);
                }
                break;
        }
    }

    /**
     * Chooses the button action from the dispatch status and the promise flag. Status "1" confirms
     * accepting the order. Status "2" with no flag or flag "1" goes to the QR check when
     * youfuSwitch is 1 and otherwise confirms a drop-in. Flag "0" opens the three-page appointment
     * dialog. Other values do nothing.
     */
    public void showOptionDialog(Order order, int position) {
        switch (order.getDispatchStatus()) {
            case "1":
                // A confirmation that is still showing is not replaced, so repeated taps do not
                // stack dialogs.
                if (receiveOrderDialog == null || !receiveOrderDialog.isShowing()) {
                    receiveOrderDialog = BaseHelper.createDialog(mContext);
                    BaseHelper.showDialog(receiveOrderDialog, String.format("确认%s?", TextUtils.isEmpty(order.getActionName()) ? "接单" : order.getActionName()), v -> {
                        receiveOrderDialog.dismiss();
                        startProgress();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", order.getDispatchId());
                        params.put("orderId", order.getId());
                        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                        new OrderReceiveRequest(mContext, mHandler, ServerInfo.actionUrl("order.receive"), params);
                    }, v -> receiveOrderDialog.dismiss());
                }
                break;
            case "2":
                if (TextUtils.isEmpty(order.getPromiseFlag())) {
                    if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
                        loadQR(order);
                    } else {
                        if (waitServingDialog == null || !waitServingDialog.isShowing()) {
                            waitServingDialog = BaseHelper.showCommonDialog(mContext, String.format(
                                    "确认%s?", TextUtils.isEmpty(order.getActionName()) ? "上门" : order.getActionName()), v ->
                                            dropIn(order.getId(), order.getDispatchId())
                            );
                        }
                    }
                } else {
                    switch (order.getPromiseFlag()) {
                        case "1"://是预约单
                            if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
                                loadQR(order);
                            } else {
                                if (waitServingDialog == null || !waitServingDialog.isShowing()) {
                                    waitServingDialog = BaseHelper.showCommonDialog(mContext, String.format(
                                            "确认%s?", TextUtils.isEmpty(order.getActionName()) ? "上门" : order.getActionName()), v ->
                                                    dropIn(order.getId(), order.getDispatchId())
                                    );
                                }
                            }
                            break;
                        case "0"://非预约单
                            // The three pages share one dialog. The left page sets the
                            // appointment, the middle page records a changed or missing
                            // appointment with feedback, and the right page marks the visit. Their
                            // TextViews are stored in fields because the handler fills them.
                            View view = LayoutInflater.from(mContext).inflate(R.layout.promise_time_new_dialog, null);
                            Button ensure = (Button) view.findViewById(R.id.ensure);
                            Button cancel = (Button) view.findViewById(R.id.cancel);
                            ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
                            TabLayout tlTab = (TabLayout) view.findViewById(R.id.tlTab);

                            View viewLeft = LayoutInflater.from(mContext).inflate(R.layout.promise_time_left, null);
                            mPromiseTime = (TextView) viewLeft.findViewById(R.id.promiseTime);
                            mPromiseLimit = (TextView) viewLeft.findViewById(R.id.promise_limit);
                            mPromiseRemind = (TextView) viewLeft.findViewById(R.id.promise_remind);

                            View viewMiddle = LayoutInflater.from(mContext).inflate(R.layout.promise_time_middle, null);
                            mmPromiseTime = (TextView) viewMiddle.findViewById(R.id.promiseTime);
                            mmPromiseLimit = (TextView) viewMiddle.findViewById(R.id.promise_limit);
                            mmPromiseRemind = (TextView) viewMiddle.findViewById(R.id.promise_remind);
                            mContent = (EditText) viewMiddle.findViewById(R.id.content);
                            mContent.setHint("请输入您的反馈内容（200字以内）");

                            View viewRight = LayoutInflater.from(mContext).inflate(R.layout.promise_time_right, null);

                            ArrayList<View> viewList = new ArrayList<>(3);
                            viewList.add(viewLeft);
                            viewList.add(viewMiddle);
                            viewList.add(viewRight);
                            String[] titles = {"已预约", "改约/未预约", "已上门"};
                            viewPager.setAdapter(new PromiseAdapter(viewList, titles));
                            tlTab.setTabTextColors(ContextCompat.getColor(mContext, R.color.assist_grey), ContextCompat.getColor(mContext, R.color.assist_blue));
                            tlTab.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.assist_blue));
                            tlTab.setupWithViewPager(viewPager);
                            CommonUtil.reflex(tlTab, 6, 6, 25);
                            // Reset here because the field outlives each dialog. The pager
                            // listener keeps it equal to the visible page for the confirm button.
                            curDialogTab = 0;
                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }

                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    curDialogTab = position;
                                }
                            });

                            // Prefills the left page from the order. The time slot is shown only
                            // when a date is also present.
                            if ((order.getPromiseTime() != null) && StringUtil.isNotBlank(order.getPromiseTime())) {
                                mPromiseTime.setText(order.getPromiseTime());
                                if (StringUtil.isNotBlank(order.getPromiseLimit())) {
                                    mPromiseLimit.setText(order.getPromiseLimit());
                                }
                            }

                            cancel.setText("取消");
                            ensure.setText("确认");
                            // The reminder picker starts from the chosen date, with the hour taken
                            // from the slot text and the minutes set to 0. With empty fields it
                            // opens at the previous reminder. Tag 2 makes the handler write into
                            // mRemindDate and mPromiseRemind.
                            mPromiseRemind.setOnClickListener(v -> {
                                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                                if (!TextUtils.isEmpty(mPromiseTime.getText().toString())) {
                                    mRemindDate.setTime(DateUtil.getStringToTime(mPromiseTime.getText().toString(), "yyyy-MM-dd"));
                                }
                                if (!TextUtils.isEmpty(mPromiseLimit.getText().toString())) {
                                    mRemindDate.set(Calendar.MINUTE, 0);
                                    mRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.getHour(mPromiseLimit.getText().toString()));
                                }
                                dialogUtil.setTag(2);
                                timeDialog = dialogUtil.dateTimePicKDialog(mHandler, mRemindDate.getTime(), 3);
                            });

                            // Both date fields open the picker at mmCalendarDate. The handler
                            // matches arg1 against tag 7 here and tag 8 on the middle page to pick
                            // the TextView to fill, and either choice updates mmCalendarDate.
                            mPromiseTime.setOnClickListener(v -> {
                                dialogUtil.setFormat("yyyy年MM月dd日");
                                dialogUtil.setTag(7);
                                timeDialog = dialogUtil.datePicKDialog(mHandler, mmCalendarDate.getTime(), 1);
                            });
                            // Time slots are cached in FusionField.promiseLimitList. When the
                            // cache is empty they are fetched with tag "0", and the handler shows
                            // the list once the reply arrives.
                            mPromiseLimit.setOnClickListener(v -> {
                                if (FusionField.promiseLimitList.size() > 0) {
                                    BaseHelper.showListDialog(mContext, "请选择预约时间", FusionField.promiseLimitList, (dialog, which) ->
                                            mPromiseLimit.setText(FusionField.promiseLimitList.get(which)));
                                } else {
                                    startProgress();
                                    HashMap<String, String> params = new HashMap<>(1);
                                    params.put("tag", "0");
                                    new GetPromiseLimitRequest(mContext, mHandler, ServerInfo.actionUrl("promiseLimit.getList"), params);
                                }
                            });

                            // Same as the left reminder, but it uses mmRemindDate and tag 3, so
                            // the result lands on the middle page.
                            mmPromiseRemind.setOnClickListener(v -> {
                                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                                if (!TextUtils.isEmpty(mmPromiseTime.getText().toString())) {
                                    mmRemindDate.setTime(DateUtil.getStringToTime(mmPromiseTime.getText().toString(), "yyyy-MM-dd"));
                                }
                                if (!TextUtils.isEmpty(mmPromiseLimit.getText().toString())) {
                                    mmRemindDate.set(Calendar.MINUTE, 0);
                                    mmRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.getHour(mmPromiseLimit.getText().toString()));
                                }
                                dialogUtil.setTag(3);
                                timeDialog = dialogUtil.dateTimePicKDialog(mHandler, mmRemindDate.getTime(), 3);
                            });
                            mmPromiseTime.setOnClickListener(v -> {
                                dialogUtil.setFormat("yyyy年MM月dd日");
                                dialogUtil.setTag(8);
                                timeDialog = dialogUtil.datePicKDialog(mHandler, mmCalendarDate.getTime(), 1);
                            });
                            // Fetches the slots with tag "1" when the cache is empty, for the
                            // middle page.
                            mmPromiseLimit.setOnClickListener(v -> {
                                if (FusionField.promiseLimitList.size() > 0) {
                                    BaseHelper.showListDialog(mContext, "请选择预约时间", FusionField.promiseLimitList, (dialog, which) ->
                                            mmPromiseLimit.setText(FusionField.promiseLimitList.get(which)));
                                } else {
                                    startProgress();
                                    HashMap<String, String> params = new HashMap<>(1);
                                    params.put("tag", "1");
                                    new GetPromiseLimitRequest(mContext, mHandler, ServerInfo.actionUrl("promiseLimit.getList"), params);
                                }
                            });
                            cancel.setOnClickListener(v -> mModifyDialog.cancel());

                            // Checks and sends according to the visible page. Page 0 requires a
                            // date and a slot and saves the appointment. Page 1 requires feedback
                            // text and adds the date and slot only when they are set. Page 2 sends
                            // a drop-in. A failed check returns before the dialog closes, so the
                            // user can fill in the field.
                            ensure.setOnClickListener(v -> {
                                if (curDialogTab == 0) {//已预约
                                    if (!StringUtil.isNotBlank(mPromiseTime.getText().toString())) {
                                        BaseHelper.showToast(mContext, "请选择预约日期");
                                        return;
                                    }
                                    if (!StringUtil.isNotBlank(mPromiseLimit.getText().toString())) {
                                        BaseHelper.showToast(mContext, "请选择预约时间");
                                        return;
                                    }

                                    startProgress();
                                    final HashMap<String, String> params = new HashMap<>();
                                    params.put("id", order.getDispatchId());
                                    params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                                    params.put("promiseTime", mPromiseTime.getText().toString());
                                    params.put("promiseLimit", mPromiseLimit.getText().toString());
                                    params.put("promiseRemind", mPromiseRemind.getText().toString());
                                    params.put("orderId", order.getId());

                                    new SavePromiseTimeRequest(mContext, mHandler, ServerInfo.actionUrl("order.savePromiseTime"), params);
                                } else if (curDialogTab == 1) {//未预约
                                    if (!StringUtil.isNotBlank(mContent.getText().toString())) {
                                        BaseHelper.showToast(mContext, "请输入反馈内容");
                                        return;
                                    }

                                    startProgress();
                                    final HashMap<String, String> params = new HashMap<>();
                                    params.put("id", order.getDispatchId());
                                    params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                                    params.put("remarks", mContent.getText().toString());
                                    params.put("orderId", order.getId());
                                    if (!TextUtils.isEmpty(mmPromiseTime.getText().toString()))
                                        params.put("promiseTime", mmPromiseTime.getText().toString());
                                    if (!TextUtils.isEmpty(mmPromiseLimit.getText().toString()))
                                        params.put("promiseLimit", mmPromiseLimit.getText().toString());
                                    params.put("promiseRemind", mmPromiseRemind.getText().toString());

                                    new ReservationFailRequest(mContext, mHandler, ServerInfo.actionUrl("order.reservationFail"), params);
                                } else {//已上门
                                    startProgress();
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("id", order.getDispatchId());
                                    params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                                    params.put("orderId", order.getId());
                                    new DropinRequest(mContext, mHandler, ServerInfo.actionUrl("order.dropIn"), params);
                                }

                                // Cancelling also runs the cancel listener set below, which hides
                                // the keyboard.
                                mModifyDialog.cancel();
                            });

                            // The dialog is built after the listeners, which reach it through the
                            // mModifyDialog field only when clicked. Android requires the no-title
                            // feature to be requested before setContentView.
                            mModifyDialog = new Dialog(mContext);
                            Window window = mModifyDialog.getWindow();
                            if (window != null) {
                                window.requestFeature(Window.FEATURE_NO_TITLE);
                                window.setContentView(view);
                                mModifyDialog.setCanceledOnTouchOutside(false);
                                mModifyDialog.show();
                            }

                            mModifyDialog.setOnCancelListener(dialog -> CommonUtil.hideInputSoft(mContent));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * First QR step: asks youfu.checkDropInCode about the order. keepAnimation "1" is included,
     * and a reply map that holds it leaves the progress open in the handler. On GET_YOUFU_QR_OK
     * the handler calls the three-argument loadQR with the url from that reply.
     */
    private void loadQR(Order order) {
        ((BaseActivity) mContext).startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("id", order.getId());
        params.put("dispatchId", order.getDispatchId());
        params.put("keepAnimation", "1");
        new GetYoufuQRRequest(mContext, mHandler, ServerInfo.actionUrl("youfu.checkDropInCode"), params);
    }

    /**
     * Second QR step: fetches the QR picture from the url given by the first reply. On success the
     * QR dialog opens and its confirm calls dropIn. A failure at either step falls back to a plain
     * drop-in confirmation.
     */
    private void loadQR(String orderId, String dispatchId, String apiUrl) {
        ((BaseActivity) mContext).startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("siteId", FusionField.getCurrentSite(mContext).getId());
        params.put("type", "1");
        params.put("orderId", orderId);
        params.put("dispatchId", dispatchId);
        new GetYoufuQRpicRequest(mContext, mHandler, apiUrl, params);
    }

    /**
     * Sends the drop-in request without starting a progress dialog. The reply goes to mHandler,
     * whose DROPIN_OK case broadcasts a refresh for the order.
     */
    private void dropIn(String orderId, String dispatchId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", dispatchId);
        params.put("orderId", orderId);
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        new DropinRequest(mContext, mHandler, ServerInfo.actionUrl("order.dropIn"), params);
    }

    /**
     * Builds an order.add request from the order's fields with copyFlag 1. The core customer,
     * address, appliance and service fields are sent every time. Optional ones such as model,
     * phones, dates and level are sent only when non-blank, and serviceMeasures only when
     * sp_source is 1.
     */
    private void copyOrder(Order order) {
        HashMap<String, String> params = new HashMap<>();

        if (SharePref.getInstance().getInt("sp_source") == 1) {
            params.put("serviceMeasures", CommonUtil.getStringN(order.getServiceMeasures()));//渠道
        }
        params.put("serviceType", CommonUtil.getStringN(order.getServiceType()));//服务类型
        params.put("serviceMode", CommonUtil.getStringN(order.getServiceMode()));//服务模式
        params.put("origin", CommonUtil.getStringN(order.getOrigin()));//工单来源
        if (StringUtil.isNotBlank(order.getCustomerType()))
            params.put("customerType", CommonUtil.getStringN(order.getCustomerType()));//客户类型
        params.put("customerName", CommonUtil.getStringN(order.getCustomerName()));//客户姓名
        params.put("customerMobile", CommonUtil.getStringN(order.getCustomerMobile()));//手机
        params.put("customerAddress", CommonUtil.getStringN(order.getCustomerAddress()));// 详细地址
        params.put("customerProvince", CommonUtil.getStringN(order.getCustomerProvince()));// 服务地址省份
        params.put("customerCity", CommonUtil.getStringN(order.getCustomerCity()));// 服务地址城市
        params.put("customerArea", CommonUtil.getStringN(order.getCustomerArea()));// 服务地址区县
        if (StringUtil.isNotBlank(order.getTownship()))
            params.put("township", CommonUtil.getStringN(order.getTownship()));// 乡镇
        if (StringUtil.isNotBlank(order.getCustomerLnglat()))
            params.put("customerLnglat", CommonUtil.getStringN(order.getCustomerLnglat()));// 经纬度
        params.put("applianceBrand", CommonUtil.getStringN(order.getApplianceBrand()));//电器品牌
        params.put("applianceCategory", CommonUtil.getStringN(order.getApplianceCategory()));//品类
        if (StringUtil.isNotBlank(order.getPromiseTime()))
            params.put("promiseTime", CommonUtil.getStringN(order.getPromiseTime()));//预约日期
        if (StringUtil.isNotBlank(order.getPromiseLimit()))
            params.put("promiseLimit", CommonUtil.getStringN(order.getPromiseLimit()));//预约时间
        params.put("customerFeedback", CommonUtil.getStringN(order.getCustomerFeedback()));//客户描述
        if (StringUtil.isNotBlank(order.getRemarks()))
            params.put("remarks", CommonUtil.getStringN(order.getRemarks()));//工单备注
        if (StringUtil.isNotBlank(order.getApplianceModel()))
            params.put("applianceModel", CommonUtil.getStringN(order.getApplianceModel()));//电器型号
        if (StringUtil.isNotBlank(order.getApplianceBuyTime()))
            params.put("applianceBuyTime", CommonUtil.getStringN(order.getApplianceBuyTime()));//购买日
        if (StringUtil.isNotBlank(order.getPleaseReferMall()))
            params.put("pleaseReferMall", CommonUtil.getStringN(order.getPleaseReferMall()));//购买地
        if (StringUtil.isNotBlank(order.getWarrantyType()))
            params.put("warrantyType", CommonUtil.getStringN(order.getWarrantyType()));//保内外
        if (StringUtil.isNotBlank(order.getLevel()))
            params.put("level", CommonUtil.getStringN(order.getLevel()));//紧急
        if (order.getApplianceNum() != null)
            params.put("applianceNum", String.valueOf(order.getApplianceNum()));//电器数量
        if (StringUtil.isNotBlank(order.getCustomerTelephone()))
            params.put("customerTelephone", CommonUtil.getStringN(order.getCustomerTelephone()));//电话
        if (StringUtil.isNotBlank(order.getCustomerTelephone2()))
            params.put("customerTelephone2", CommonUtil.getStringN(order.getCustomerTelephone2()));//电话2

        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());//员工id
        // id carries the employee id as well as employeId.
        params.put("id", FusionField.getCurrentEmploye(mContext).getId());//员工id
        params.put("siteId", FusionField.getCurrentEmploye(mContext).getSiteId());//员工网点
        params.put("copyFlag", "1");

        // lastFeedback is filled in by ShowAsyncTask from the local feedback store and is sent as
        // feedback.
        if (StringUtil.isNotBlank(order.getLastFeedback())) {
            params.put("feedback", CommonUtil.getStringN(order.getLastFeedback()));//最后反馈內容
        }

        ((BaseActivity) mContext).startProgress();

        // On COPY_ORDER_OK the handler broadcasts updateAll and opens the new order's in-service
        // detail.
        new CopyOrderRequest(mContext, mHandler, ServerInfo.actionUrl("order.add"), params);
    }

    /**
     * 重新加载单个工单
     */
    private void loadOrder(String orderId) {
        // Fetches a single order. GET_ORDER_INFO_OK then swaps it into its row or drops the row.
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("id", orderId);
        new GetOrderInfoRequest(mContext, mHandler, ServerInfo.actionUrl("order.getInfo"), params);
    }

    /**
     * Holds the activity through a weak reference and ignores every message once the activity is
     * collected.
     */
    private static class WorkOrderHandler extends Handler {
        private final WeakReference<WorkOrderSearchActivity> reference;

        WorkOrderHandler(WorkOrderSearchActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // Every message ends a pull or search spinner, whatever request it came from.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            // Progress stays open only for a HashMap reply that holds keepAnimation "1", as
            // loadQR(Order) sends, so the progress stays up through the QR picture request.
            boolean keepAnimation = false;
            try {
                if (msg.obj instanceof HashMap && ((HashMap) msg.obj).containsKey("keepAnimation") && "1".equals(((HashMap) msg.obj).get("keepAnimation"))) {
                    keepAnimation = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!keepAnimation) {
                reference.get().closeProgress();
            }

            switch (msg.what) {
                // Finds the row with the same id. Status "2" replaces that row in place, any other
                // status removes it, and an order that is not in the list is ignored. For example,
                // a reloaded order at index 3 with status "4" is removed and the rows below move
                // up.
                case FusionCode.GET_ORDER_INFO_OK: {//单个工单刷新
                    Order loadedOrder = (Order) msg.obj;
                    List<Order> data = reference.get().workOrderAdapter.getData();
                    int index = -1;
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getId().equals(loadedOrder.getId())) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        if ("2".equals(loadedOrder.getStatus())) {
                            reference.get().workOrderAdapter.remove(index);
                            reference.get().workOrderAdapter.addData(index, loadedOrder);
                            reference.get().workOrderAdapter.notifyDataSetChanged();
                        } else {
                            reference.get().workOrderAdapter.remove(index);
                            reference.get().workOrderAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case FusionCode.GET_ORDER_INFO_FAIL:
                    ToastUtil.showShort("加载工单状态失败，请刷新列表");
                    break;
                case FusionCode.RESERVATION_FAIL:
                case FusionCode.UPDATE_ORDER_REMARKS_FAIL:
                case FusionCode.COPY_ORDER_FAIL:
                case FusionCode.DROPIN_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // A refused accept carries the request's map, with the server's text under "solution".
                case FusionCode.ORDER_RECEIVE_FAIL:
                    ToastUtil.showShort(((HashMap<String, String>) msg.obj).get("solution"));
                    break;
                // arg1 of 1 marks page one: open swipe items close, the list scrolls to the top
                // and its data is replaced. Later pages are appended. A page shorter than 10 ends
                // load-more, so a search returning 7 rows shows no further pages. pageNo advances
                // after each success.
                case FusionCode.IN_SERVICE_WORK_ORDER_LIST_OK: {
                    List<Order> refrashList = (List<Order>) ((HashMap) msg.obj).get("orderList");
                    reference.get().workOrderAdapter.setTimeSwitch(0);
                    if (msg.arg1 == 1) {//第一页
                        reference.get().workOrderAdapter.closeAllItems();
                        reference.get().recyclerView.scrollToPosition(0);
                        reference.get().workOrderAdapter.setNewData(refrashList);
                    } else {//分页
                        reference.get().workOrderAdapter.addData(refrashList);
                    }
                    if (refrashList.size() < 10)
                        reference.get().workOrderAdapter.loadMoreEnd();
                    else
                        reference.get().workOrderAdapter.loadMoreComplete();
                    reference.get().pageNo++;
                    break;
                }
                // Date picker result: arg1 7 fills the appointment date on the left page and 8
                // fills it on the middle page. Both store the date in mmCalendarDate, so the next
                // picker opens there.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK: {
                    reference.get().timeDialog = null;
                    Date dateSelect = (Date) msg.obj;
                    switch (msg.arg1) {
                        case 7:
                            reference.get().mmCalendarDate.setTime(dateSelect);
                            reference.get().mPromiseTime.setText(DateUtil.formatDate(dateSelect, "yyyy-MM-dd"));
                            break;
                        case 8:
                            reference.get().mmCalendarDate.setTime(dateSelect);
                            reference.get().mmPromiseTime.setText(DateUtil.formatDate(dateSelect, "yyyy-MM-dd"));
                            break;
                    }
                    break;
                }
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().timeDialog = null;
                    break;
                // Date-time picker result for reminders: arg1 2 goes to the left page and 3 to the
                // middle page, updating both the calendar and the text.
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_OK: {
                    Date datSecond = (Date) msg.obj;
                    reference.get().timeDialog = null;
                    if (msg.arg1 == 2) {
                        reference.get().mRemindDate.setTime(datSecond);
                        reference.get().mPromiseRemind.setText(DateUtil.formatDate(datSecond, "yyyy-MM-dd HH:mm"));
                    } else if (msg.arg1 == 3) {
                        reference.get().mmRemindDate.setTime(datSecond);
                        reference.get().mmPromiseRemind.setText(DateUtil.formatDate(datSecond, "yyyy-MM-dd HH:mm"));
                    }
                    break;
                }
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_FAIL:
                    reference.get().timeDialog = null;
                    break;
                // Replaces the cached slot names with the reply and shows the choice list. An arg1
                // of 0 writes into the left page's field, and any other value writes into the
                // middle one.
                case FusionCode.GET_PROMISELIMIT_OK: {
                    FusionField.promiseLimitList.clear();
                    List<PromiseLimit> result = (List<PromiseLimit>) msg.obj;
                    for (PromiseLimit limit : result) {
                        FusionField.promiseLimitList.add(limit.getName());
                    }
                    final int index = msg.arg1;
                    BaseHelper.showListDialog(reference.get().mContext, "请选择预约时间", FusionField.promiseLimitList, (dialog, which) -> {
                        if (index == 0) {
                            reference.get().mPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                        } else {
                            reference.get().mmPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                        }
                    });
                    break;
                }
                // Shows the server's text and broadcasts a refresh for the order id in the reply,
                // which the receiver turns into loadOrder.
                case FusionCode.UPDATE_ORDER_REMARKS_OK:
                case FusionCode.ORDER_RECEIVE_OK:
                case FusionCode.DROPIN_OK: {
                    HashMap map = (HashMap) msg.obj;
                    ToastUtil.showShort((String) map.get("solution"));
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", (String) map.get("orderId"));
                    reference.get().mContext.sendBroadcast(intent);
                    break;
                }
                // Builds a calendar event for the listed order with that id; a missing time, id or
                // row ends handling. Any event with the same title is deleted first, so a new
                // reminder replaces the old one. If the time cannot be parsed, only the deletion
                // happens.
                case FusionCode.PROMISE_REMIND: {//预约提醒
                    HashMap map = (HashMap) msg.obj;
                    String promiseRemind = (String) map.get("promiseRemind");
                    String promiseRemindOrderId = (String) map.get("promiseRemindOrderId");
                    if (TextUtils.isEmpty(promiseRemind) || TextUtils.isEmpty(promiseRemindOrderId)) {
                        return;
                    }

                    List<Order> orderList = reference.get().workOrderAdapter.getData();
                    Order order = null;
                    for (Order order1 : orderList) {
                        if (promiseRemindOrderId.equals(order1.getId())) {
                            order = order1;
                            break;
                        }
                    }
                    if (order == null) {
                        return;
                    }
                    final ArrayList<String> phoneList = reference.get().getList(order);
                    String title = String.format(Locale.CHINA, "预约上门-%s %s", CommonUtil.getStringN(order.getCustomerName()), phoneList.size() > 0 ? phoneList.get(0) : "");
                    String location = CommonUtil.getString(String.format(Locale.CHINA, "%s%s%s%s%s",
                            CommonUtil.getStringN(order.getCustomerProvince()), CommonUtil.getStringN(order.getCustomerCity()),
                            CommonUtil.getStringN(order.getCustomerArea()), CommonUtil.getStringN(order.getTownship()),
                            CommonUtil.getStringN(order.getCustomerAddress())));
                    final String description = String.format(Locale.CHINA, "工单信息：\n-%s\n-%s %s %s\n-%s",
                            CommonUtil.getStringN(order.getNumber()), CommonUtil.getStringN(order.getApplianceBrand()),
                            CommonUtil.getStringN(order.getApplianceCategory()), CommonUtil.getStringN(order.getServiceType()),
                            CommonUtil.getStringN(order.getCustomerFeedback()));

                    CalendarUtil.deleteCalendarEvent(reference.get().mContext, title);
                    Date startDate = DateUtil.getStringToTime(promiseRemind, "yyyy-MM-dd HH:mm");
                    if (startDate != null) {
                        CalendarUtil.addCalendarEvent(reference.get().mContext, title, location, description, startDate.getTime());
                    }
                    break;
                }
                // If either QR step fails, a plain drop-in confirmation is shown instead. The
                // order id is read from "id" or else "orderId", and the action name comes from the
                // matching row, with 上门 as the fallback.
                case FusionCode.GET_YOUFU_QR_PIC_FAIL:
                case FusionCode.GET_YOUFU_QR_FAIL:
                    try {
                        HashMap map = (HashMap) msg.obj;
                        String orderId;
                        if (map.containsKey("id")) {
                            orderId = (String) map.get("id");
                        } else {
                            orderId = (String) map.get("orderId");
                        }
                        String actionName = null;
                        for (Order order1 : reference.get().workOrderAdapter.getData()) {
                            if (order1.getId().equals(orderId)) {
                                actionName = order1.getActionName();
                                break;
                            }
                        }
                        BaseHelper.showCommonDialog(reference.get().mContext, String.format(
                                "确认%s?", TextUtils.isEmpty(actionName) ? "上门" : actionName), v ->
                                        reference.get().dropIn(orderId, (String) map.get("dispatchId"))
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Closes the progress that keepAnimation left open and shows the QR picture.
                // Confirming the dialog sends the drop-in.
                case FusionCode.GET_YOUFU_QR_PIC_OK: {
                    ((BaseActivity) reference.get().mContext).closeProgress();
                    HashMap map = (HashMap) msg.obj;
                    BaseHelper.showSincerityQRDialog(reference.get().mContext, (String) map.get("pic"), v ->
                            reference.get().dropIn((String) map.get("orderId"), (String) map.get("dispatchId")));
                    break;
                }
                // Starts the picture request with the url that the check reply supplied.
                case FusionCode.GET_YOUFU_QR_OK: {
                    HashMap map = (HashMap) msg.obj;
                    reference.get().loadQR((String) map.get("id"), (String) map.get("dispatchId"), (String) map.get("url"));
                    break;
                }
                // Works like the other success cases and adds a calendar reminder when the reply
                // carries promiseRemind. The time and order id are stored on the activity, and
                // sendPromiseRemind posts them back here as PROMISE_REMIND.
                case FusionCode.RESERVATION_OK:
                case FusionCode.SAVE_PROMISETIME_OK: {
                    HashMap map = (HashMap) msg.obj;
                    ToastUtil.showShort((String) map.get("solution"));
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", (String) map.get("orderId"));
                    reference.get().mContext.sendBroadcast(intent);

                    if (StringUtil.isNotBlank((String) map.get("promiseRemind"))) {
                        reference.get().promiseRemind = (String) map.get("promiseRemind");
                        reference.get().promiseRemindOrderId = (String) map.get("orderId");
                        reference.get().sendPromiseRemind();
                    }
                    break;
                }
                // updateAll makes the receiver reload page one, so the copy can appear in the
                // results. The new order then opens in the in-service detail.
                case FusionCode.COPY_ORDER_OK: {//复制工单
                    Order newOrder = (Order) msg.obj;
                    ToastUtil.showShort("复制成功");
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("updateAll", true);
                    reference.get().mContext.sendBroadcast(intent);

                    Intent intentRe = new Intent(reference.get().mContext, WorkOrderInServiceDetailActivity.class);
                    intentRe.putExtra("Order", newOrder);
                    reference.get().mContext.startActivity(intentRe);
                    break;
                }
                case FusionCode.GET_PROMISELIMIT_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // When page one fails, the list is cleared and the empty view is installed again.
                // When a later page fails, load-more just ends.
                case FusionCode.IN_SERVICE_WORK_ORDER_LIST_FAIL:
                    if (msg.arg1 == 1) {
                        reference.get().workOrderAdapter.setNewData(null);
                        reference.get().workOrderAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    } else
                        reference.get().workOrderAdapter.loadMoreEnd();
                    break;
                // For any other code, a pending load-more is marked failed and msg.obj is shown as
                // text.
                default:
                    if (reference.get().workOrderAdapter.isLoading()) {
                        reference.get().workOrderAdapter.loadMoreFail();
                    }
                    BaseHelper.showToast(reference.get(), (String) msg.obj);
                    break;
            }
        }
    }

    private WorkOrderHandler mHandler;
    private RefreshReceiver refreshReceiver;

    /***********************************未预约**********************/
    private AlertDialog waitServingDialog;
    private TextView mPromiseTime, mPromiseLimit, mPromiseRemind;
    private TextView mmPromiseTime, mmPromiseLimit, mmPromiseRemind;
    /**
     * mmCalendarDate is the start date for both date pickers. The two remind calendars hold the
     * last chosen reminder for their own page.
     */
    private final Calendar mmCalendarDate = Calendar.getInstance();
    private final Calendar mRemindDate = Calendar.getInstance();
    private final Calendar mmRemindDate = Calendar.getInstance();
    private DateTimePickDialogUtil dialogUtil;
    private Dialog mModifyDialog;
    private LayoutInflater mInflater;
    private EditText mContent;
    /**
     * Set from each picker call and nulled whenever any picker result comes back.
     */
    AlertDialog timeDialog;
    private int curDialogTab = 0;
    private AlertDialog receiveOrderDialog;

    /**
     * Set from a save or reservation reply and read by sendPromiseRemind.
     */
    private String promiseRemind;
    private String promiseRemindOrderId;

    /**
     * Posts the stored reminder to the handler only when both calendar permissions pass the check
     * with request code 6. Otherwise nothing is posted here.
     */
    public void sendPromiseRemind() {
        if (CommonUtil.checkSelfPermission((Activity) mContext, 6, "android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR")) {
            Message msg = Message.obtain();
            msg.what = FusionCode.PROMISE_REMIND;
            HashMap<String, String> map = new HashMap<>();
            map.put("promiseRemind", promiseRemind);
            map.put("promiseRemindOrderId", promiseRemindOrderId);
            msg.obj = map;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs before copyOrder to add the latest locally saved feedback. When a record exists, the
     * order is cloned before setLastFeedback, so the row's own order keeps its value. Without a
     * record, the same order is passed on.
     */
    static class ShowAsyncTask extends AsyncTask<Order, Void, Order> {
        WeakReference<WorkOrderSearchActivity> reference;

        ShowAsyncTask(WeakReference<WorkOrderSearchActivity> reference) {
            this.reference = reference;

        }

        @Override
        protected Order doInBackground(Order... orders) {
            Order originalOrder = orders[0];
            OrderFeedBack orderFeedBack = OrderFeedBackDaoOpe.query(originalOrder.getId());
            if (orderFeedBack != null) {
                originalOrder = originalOrder.clone();
                originalOrder.setLastFeedback(orderFeedBack.getFeedback());
            }
            return originalOrder;
        }

        @Override
        protected void onPostExecute(Order order) {
            super.onPostExecute(order);
            // The weak reference lets the task skip copying once the activity is gone.
            WorkOrderSearchActivity activity = reference.get();
            if (order != null && activity != null) {
                activity.copyOrder(order);
            }
        }
    }
}
