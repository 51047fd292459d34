/*
 * Shows the signed-in employee's in-service work orders in seven status tabs, each with a count,
 * under a paged, swipe-to-refresh list, plus a right-hand drawer holding the sort order, the
 * relation-status filter and three date ranges. Each request object is handed the shared
 * WorkOrderHandler, and the message codes it handles drive every follow-up: counters, list pages,
 * pickers, dialogs and chained loads. On the "all" tab, loadSpecialData first fetches the pinned
 * orders or the custom-sorted orders, and only that reply calls loadStatisticAndList, so those
 * orders come before the server's first page. Per-order actions (accept, book, drop in, remark,
 * copy, pin, custom number, call) send requests whose success broadcasts
 * ACTION_WORK_ORDER_REFRESH. RefreshReceiver then reloads the one order, and the counts or the
 * whole list when asked, while pinned ids, custom sort entries, tab and sort choice persist in
 * SharePref under employee-prefixed keys.
 */
package com.renbeza.employe.ui.order;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.orhanobut.logger.Logger;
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
import com.renbeza.employe.model.OrderSort;
import com.renbeza.employe.model.PromiseLimit;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.CopyOrderRequest;
import com.renbeza.employe.request.DropinRequest;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.request.GetPromiseLimitRequest;
import com.renbeza.employe.request.GetYoufuQRRequest;
import com.renbeza.employe.request.GetYoufuQRpicRequest;
import com.renbeza.employe.request.InServiceWorkOrderListRequest;
import com.renbeza.employe.request.InServiceWorkOrderListSortRequest;
import com.renbeza.employe.request.InServiceWorkOrderListTopRequest;
import com.renbeza.employe.request.OrderCountRequest;
import com.renbeza.employe.request.OrderReceiveRequest;
import com.renbeza.employe.request.ReservationFailRequest;
import com.renbeza.employe.request.SavePromiseTimeRequest;
import com.renbeza.employe.request.UpdateEmpRemarksRequest;
import com.renbeza.employe.tool.CalendarUtil;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitTransformUtils;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.PromiseAdapter;
import com.renbeza.employe.ui.adapter.RecyclerSwipeAdapterNew;
import com.renbeza.employe.ui.adapter.TagAdapter;
import com.renbeza.employe.ui.adapter.WorkOrderAdapterNew;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.FlowTagLib.FlowTagLayout;
import com.renbeza.employe.widget.PermissionUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 工单列表-服务中
 */
public class WorkOrderInServiceListActivityNew extends BaseActivity {

    /**
     * Broadcast that RefreshReceiver turns into a reload of one order ("orderId" extra), of the
     * tab counts ("updateStatistic") or of the whole list ("updateAll"); the handler sends it
     * after successful accept, drop-in, remark, booking and copy replies.
     */
    public static final String ACTION_WORK_ORDER_REFRESH = "com.renbeza.employe.ACTION_WORK_ORDER_REFRESH";
    /**
     * Broadcast that only reloads the tab counts through loadCount, leaving the list as it is.
     */
    public static final String ACTION_WORK_ORDER_COUNT_REFRESH = "com.renbeza.employe.ACTION_WORK_ORDER_COUNT_REFRESH";
    TextView topCentralAirSearch;
    TextView topCentralAirTitle;
    ImageView topCentralAirLeft;
    HorizontalScrollView horizontalScrollView;
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    RecyclerView recyclerView;
    TextView tvNumAll;
    TextView tvAllTip;
    TextView tvNumReceive;
    TextView tvTodayTip;
    TextView tvNumPromise;
    TextView tvReceiptTip;
    TextView tvNumDropIn;
    TextView tvWaitAppointmentTip;
    TextView tvNumFitting;
    TextView tvWaitFittingTip;
    LinearLayout llAll;
    LinearLayout llToday;
    LinearLayout llReceipt;
    LinearLayout llWaitAppointment;
    LinearLayout llWaitFitting;
    LinearLayout llTomorrow;
    TextView tvNumTomorrowReceive;
    TextView tvTomorrowTip;
    LinearLayout llDropIn;
    TextView tvNumDropInOver;
    TextView tvDropInTip;
    FloatingActionButton fabMap;
    /**
     * Single-choice sort tag list in the drawer; its selected index is persisted under
     * WORK_ORDER_SORT_INDEX and the last index switches the list into custom-sort mode.
     */
    FlowTagLayout orderTimeCheck;
    /**
     * Repair, promise and dispatch range fields hold "yyyy-MM-dd" text written by the handler; an
     * empty field means no bound, and non-empty text is copied verbatim into both loadData and
     * loadCount parameters.
     */
    TextView repairSTime;
    TextView repairETime;
    TextView promiseSTime;
    TextView promiseETime;
    TextView dispatchSTime;
    TextView dispatchETime;
    TextView reset;
    TextView complete;
    DrawerLayout drawer;
    SwipeRefreshLayout swipeRefreshLayout;
    FlowTagLayout relationStatusFtl;
    LinearLayout llRelationStatus;
    private ArrayList<String> workOrderList;
    private WorkOrderAdapterNew workOrderAdapter;
    /**
     * Label of the current tab, always one of mOrderStatuses; getType maps it to the code sent to
     * the server, and equality with index 0 decides whether refreshes go through loadSpecialData.
     */
    private String type = "全部";
    /**
     * Next page to request; loadStatisticAndList resets it to 1 and every successful list reply
     * increments it, so load-more asks for the page after the last one received.
     */
    private int pageNo = 1;
    /**
     * Tab labels whose index is the tab position used by changeOrderStatus, persisted under
     * WORK_ORDER_TAB and matched by initScrollToCenter.
     */
    private final String[] mOrderStatuses = {"全部", "今日", "待接", "待约/上门", "待件", "明日", "已上门"};

    /**
     * Sort labels shown in topRight with a line break; index i below the last is sent as sort = i
     * + 1 (index 3 gives 4), while the last index means custom order and leaves sort unchanged.
     */
    private final String[] mSortConditions = {"报修\n倒序", "报修\n顺序", "预约\n顺序", "派工\n倒序", "派工\n顺序", "自定\n义"};
    /**
     * Relation-status tags; selecting index i sets curRelationStatus to i + 1, so "服务中" at index 3
     * becomes 4.
     */
    private final String[] mRelationStatus = {"待接单", "待预约", "待上门", "服务中", "已完工"};
    private int sort = 1; // 默认报修倒序
    private int curRelationStatus = 0; // 0：不按关联状态筛选
    private DateTimePickDialogUtil dialogUtil;
    /**
     * Six calendars remember the last date picked for the six drawer fields (picker tags 1 to 6),
     * so reopening a picker starts at the previous choice rather than today.
     */
    private final Calendar mCalendarDate = Calendar.getInstance();
    private final Calendar mCalendarDate2 = Calendar.getInstance();
    private final Calendar mCalendarDate3 = Calendar.getInstance();
    private final Calendar mCalendarDate4 = Calendar.getInstance();
    private final Calendar mCalendarDate5 = Calendar.getInstance();
    private final Calendar mCalendarDate6 = Calendar.getInstance();
    /**
     * Picker currently open; every picker success or failure message clears it.
     */
    AlertDialog timeDialog;
    /**
     * Kept so a repeat tap while the accept confirmation is showing does not stack a second
     * dialog; waitServingDialog plays the same role for the drop-in confirmation.
     */
    private AlertDialog receiveOrderDialog;
    private AlertDialog waitServingDialog;
    private RefreshReceiver refreshReceiver;
    /**
     * Set by the call dialog callback when a number is chosen and read in onResume after the call
     * to report a call record, then cleared so the record is sent once.
     */
    private String call_orderId = "";
    private String call_phoneNumber = "";
    /**
     * Start date shared by both booking-date pickers (tags 7 and 8), so a date chosen on either
     * page seeds the other.
     */
    private final Calendar mmCalendarDate = Calendar.getInstance();
    /**
     * Views of the booking dialog page "已预约"; they are replaced each time showOptionDialog builds
     * a new dialog, and the handler writes picked values into whichever set is current.
     */
    private TextView mPromiseTime;
    private TextView mPromiseLimit;
    private TextView mPromiseRemind;
    /**
     * Start values for the two reminder pickers, overwritten by the picked reminder time so a
     * reopened picker shows it.
     */
    private final Calendar mRemindDate = Calendar.getInstance();
    private final Calendar mmRemindDate = Calendar.getInstance();
    /**
     * Booking dialog currently built; ensure and cancel both close it through this field.
     */
    private Dialog mModifyDialog;
    /**
     * Views of the "改约/未预约" page, the reschedule counterpart of mPromiseTime, mPromiseLimit and
     * mPromiseRemind.
     */
    private TextView mmPromiseTime;
    private TextView mmPromiseLimit;
    private TextView mmPromiseRemind;
    //反馈
    private EditText mContent;
    /**
     * Reminder time and order id from the last successful booking reply, kept across the calendar
     * permission request so onRequestPermissionsResult can post the same reminder once access is
     * granted.
     */
    private String promiseRemind;
    private String promiseRemindOrderId;
    private Handler myHandler;
    /**
     * SharePref keys prefixed with the employee id so that each employee using the device keeps
     * their own tab, sort value and sort index.
     */
    private String WORK_ORDER_TAB;
    private String WORK_ORDER_SORT;
    private String WORK_ORDER_SORT_INDEX;
    /**
     * Page of the booking dialog currently shown: 0 saves a booking, 1 sends rescheduling
     * feedback, 2 records a drop-in; ensure branches on it.
     */
    private int curTab = 0;

    /**
     * Pinned orders from the attention-list reply, each marked top; on the all tab without custom
     * sort they are filtered by the drawer dates and put ahead of the first server page.
     */
    private final ArrayList<Order> topList = new ArrayList<>();

    /**
     * Orders from the custom-sort reply, put ahead of the first server page when the last sort
     * option is selected.
     */
    private final ArrayList<Order> sortList = new ArrayList<>();

    /**
     * Builds the screen; the SharePref keys and myHandler must exist before initView, because
     * initView restores the sort index and ends in changeOrderStatus, which reads the tab key and
     * fires the first requests.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.service_order_new);
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        recyclerView = findViewById(R.id.recycler_view);
        tvNumAll = findViewById(R.id.tv_num_all);
        tvAllTip = findViewById(R.id.tvAllTip);
        tvNumReceive = findViewById(R.id.tv_num_receive);
        tvTodayTip = findViewById(R.id.tvTodayTip);
        tvNumPromise = findViewById(R.id.tv_num_promise);
        tvReceiptTip = findViewById(R.id.tvReceiptTip);
        tvNumDropIn = findViewById(R.id.tv_num_dropIn);
        tvWaitAppointmentTip = findViewById(R.id.tvWaitAppointmentTip);
        tvNumFitting = findViewById(R.id.tv_num_fitting);
        tvWaitFittingTip = findViewById(R.id.tvWaitFittingTip);
        llAll = findViewById(R.id.llAll);
        llToday = findViewById(R.id.llToday);
        llReceipt = findViewById(R.id.llReceipt);
        llWaitAppointment = findViewById(R.id.llWaitAppointment);
        llWaitFitting = findViewById(R.id.llWaitFitting);
        llTomorrow = findViewById(R.id.llTomorrow);
        tvNumTomorrowReceive = findViewById(R.id.tv_num_tomorrowReceive);
        tvTomorrowTip = findViewById(R.id.tvTomorrowTip);
        llDropIn = findViewById(R.id.llDropIn);
        tvNumDropInOver = findViewById(R.id.tv_num_dropInOver);
        tvDropInTip = findViewById(R.id.tvDropInTip);
        fabMap = findViewById(R.id.fab_map);
        orderTimeCheck = findViewById(R.id.order_time_check);
        repairSTime = findViewById(R.id.repair_s_time);
        repairETime = findViewById(R.id.repair_e_time);
        promiseSTime = findViewById(R.id.promise_s_time);
        promiseETime = findViewById(R.id.promise_e_time);
        dispatchSTime = findViewById(R.id.dispatch_s_time);
        dispatchETime = findViewById(R.id.dispatch_e_time);
        reset = findViewById(R.id.reset);
        complete = findViewById(R.id.complete);
        drawer = findViewById(R.id.drawer);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        relationStatusFtl = findViewById(R.id.relation_status_ftl);
        llRelationStatus = findViewById(R.id.ll_relation_status);

        // Every tab strip item, the top bar buttons and the map button share onViewClick, which
        // switches on the view id.
        findViewById(R.id.llTomorrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.llDropIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.llWaitFitting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.llWaitAppointment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.llReceipt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.llToday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.llAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.top_title).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.fab_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        // Keys combine the employee id with a fixed suffix; changing a suffix orphans what was
        // stored under the old key.
        WORK_ORDER_TAB = FusionField.getCurrentEmploye(this).getId() + "work_order_tab";
        WORK_ORDER_SORT = FusionField.getCurrentEmploye(this).getId() + "work_order_sort";
        WORK_ORDER_SORT_INDEX = FusionField.getCurrentEmploye(this).getId() + "work_order_sort_index";
        myHandler = new WorkOrderHandler(this);
        initView();
        initDrawerLayout();
        // Receiver is registered for both refresh actions here and unregistered in onDestroy, so
        // broadcasts only reach a live activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WORK_ORDER_REFRESH);
        filter.addAction(ACTION_WORK_ORDER_COUNT_REFRESH);
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * Shows the refresh spinner for loads not started by a swipe; it is posted so it runs after
     * layout, is skipped when a swipe already shows it, and is turned off by the list success or
     * failure branch.
     */
    private void startSwipeAnimation() {
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("date======", "onResume=== "+ DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // Both fields are only non-empty after a number was picked in the call dialog; if the call
        // log yields no entry, an empty duration and the current time are sent instead.
        if (!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)) {
            CallLogInfo logInfo = CommonUtil.getCallHistoryList((Activity) mContext, call_phoneNumber);
            HashMap<String, String> map = new HashMap<>();
            map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            map.put("callDuration", logInfo != null ? logInfo.getDurationStr() : "");
            map.put("startTime", DateUtil.formatDate(logInfo != null ? new Date(logInfo.getDate()) : new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("phoneNumber", call_phoneNumber);
            map.put("orderId", call_orderId);
            new AddCallRecordRequest(mContext, myHandler, ServerInfo.actionUrl("order.addCallRecord"), map);
            // Cleared so that later resumes without a new call do not report the same call again.
            call_orderId = null;
            call_phoneNumber = null;
        }
        // Delayed by 500 ms so the tab strip has been measured; before layout getWidth, getLeft
        // and getRight return 0 and the scroll would be wrong.
        new Handler().postDelayed(() -> {
            initScrollToCenter();
        }, 500);
    }

    /**
     * Sets up the drawer: one shared picker utility for all date fields, six field listeners,
     * reset and complete buttons, the sort tags and the relation-status tags.
     */
    private void initDrawerLayout() {
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        // Locked closed so swiping cannot open it; it opens only from topRight and closes through
        // complete or the back key.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Each field opens the date picker with its own tag 1 to 6; HANDLER_CODE_TIMER_OK matches
        // msg.arg1 against these tags to pick the field and calendar to update.
        repairSTime.setOnClickListener(v -> {
            timeDialog = setDateDialogParams(dialogUtil, mCalendarDate, 1);
        });

        repairETime.setOnClickListener(v -> {
            timeDialog = setDateDialogParams(dialogUtil, mCalendarDate2, 2);
        });

        promiseSTime.setOnClickListener(v -> {
            timeDialog = setDateDialogParams(dialogUtil, mCalendarDate3, 3);
        });

        promiseETime.setOnClickListener(v -> {
            timeDialog = setDateDialogParams(dialogUtil, mCalendarDate4, 4);
        });

        dispatchSTime.setOnClickListener(v -> {
            timeDialog = setDateDialogParams(dialogUtil, mCalendarDate5, 5);
        });

        dispatchETime.setOnClickListener(v -> {
            timeDialog = setDateDialogParams(dialogUtil, mCalendarDate6, 6);
        });


        // Resets the drawer fields and in-memory sort and relation status to their defaults
        // without reloading; the list only changes once complete is pressed.
        reset.setOnClickListener((view) -> {
            orderTimeCheck.setCurPosition(0);
            relationStatusFtl.clearAllOption();
            sort = 1;
            curRelationStatus = 0;
            topRight.setText(mSortConditions[0]);
            repairSTime.setText("");
            repairETime.setText("");
            promiseSTime.setText("");
            promiseETime.setText("");
            dispatchSTime.setText("");
            dispatchETime.setText("");
        });
        // Applies the drawer: closes it, shows the spinner and reloads; the all tab goes through
        // loadSpecialData so the pinned or custom-sorted orders are refetched first.
        complete.setOnClickListener((view) -> {
            drawer.closeDrawer(GravityCompat.END);
            startSwipeAnimation();
            if (mOrderStatuses[0].equals(type)) {
                loadSpecialData();
            } else {
                loadStatisticAndList();
            }
        });
        // Sort tags reuse the labels with the line break removed; the sixth tag gets a longer
        // label while keeping index 5 as the custom option.
        TagAdapter adapter = new TagAdapter(this);
        List<String> strings = new ArrayList<String>();
        strings.add(mSortConditions[0].replace("\n", ""));
        strings.add(mSortConditions[1].replace("\n", ""));
        strings.add(mSortConditions[2].replace("\n", ""));
        strings.add(mSortConditions[3].replace("\n", ""));
        strings.add(mSortConditions[4].replace("\n", ""));
        strings.add("自定义排序");
        adapter.onlyAddAll(strings);
        orderTimeCheck.setTagCheckedMode(1);
        // With setSelectCanCancel(false) a chosen tag cannot be deselected, so exactly one sort
        // option stays selected.
        orderTimeCheck.setSelectCanCancel(false);
        orderTimeCheck.setAdapter(adapter);
        orderTimeCheck.setCurPosition(SharePref.getInstance().getInt(WORK_ORDER_SORT_INDEX));
        // Stores the index and label at once; a normal option also stores WORK_ORDER_SORT and sort
        // = index + 1 and hides the per-item number button, while the custom option only shows it.
        // For example index 4 ("派工顺序") stores 4 and sets sort to 5.
        orderTimeCheck.setOnTagSelectListener((parent, selectedList) -> {
            if (selectedList != null && selectedList.size() > 0) {
                SharePref.getInstance().putInt(WORK_ORDER_SORT_INDEX, selectedList.get(0));
                topRight.setText(mSortConditions[selectedList.get(0)]);
                if (selectedList.get(0) < mSortConditions.length - 1) {
                    SharePref.getInstance().putInt(WORK_ORDER_SORT, selectedList.get(0));
                    sort = selectedList.get(0) + 1;
                    workOrderAdapter.setShowSortBtn(false);
                } else {
                    workOrderAdapter.setShowSortBtn(true);
                }
            }
        });

        TagAdapter adapter1 = new TagAdapter(this);
        List<String> strings1 = new ArrayList<String>();
        strings1.add(mRelationStatus[0].replace("\n", ""));
        strings1.add(mRelationStatus[1].replace("\n", ""));
        strings1.add(mRelationStatus[2].replace("\n", ""));
        strings1.add(mRelationStatus[3].replace("\n", ""));
        strings1.add(mRelationStatus[4].replace("\n", ""));
        relationStatusFtl.setTagCheckedMode(1);
        relationStatusFtl.setAdapter(adapter1);
        // No selection sets 0, which loadData and loadCount send as "relationStatusNum" meaning no
        // relation filter.
        relationStatusFtl.setOnTagSelectListener((parent, selectedList) -> {
            if (selectedList != null && selectedList.size() > 0) {
                curRelationStatus = selectedList.get(0) + 1;
            } else {
                curRelationStatus = 0;
            }
        });
        adapter1.onlyAddAll(strings1);
    }

    /**
     * 加载工单数据和统计数据
     */
    private void loadStatisticAndList() {
        // Restarts paging at page 1 and reloads counts together with the list, so both reflect the
        // current drawer filters.
        pageNo = 1;
        loadData();
        loadCount();
    }

    /**
     * 设置日期对话框参数
     *
     * @param dialogUtil
     * @param date1
     * @param arg
     * @return
     */
    private AlertDialog setDateDialogParams(DateTimePickDialogUtil dialogUtil, Calendar date1, int arg) {
        // The tag goes to the shared picker utility, and the handler's msg.arg1 matches it against
        // the six drawer fields.
        dialogUtil.setTag(arg);
        return dialogUtil.datePicKDialog(myHandler, date1.getTime(), 3);
    }

    /**
     * Builds the list, its item click handling and the top bar, then restores the persisted tab,
     * which starts the first load.
     */
    private void initView() {
        workOrderList = new ArrayList<>();
        workOrderList.add("工程工单");
        workOrderList.add("家装工单");
        // The relation-status section is visible only when "sp_source" is 1; the same flag makes
        // copyOrder send serviceMeasures.
        llRelationStatus.setVisibility(SharePref.getInstance().getInt("sp_source") == 1 ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red,
                R.color.assist_yellow, R.color.assist_green);
        // A swipe on the all tab refetches pinned or custom-sorted orders first; other tabs reload
        // the list and counts directly.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (mOrderStatuses[0].equals(type)) {
                loadSpecialData();
            } else {
                loadStatisticAndList();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(this, R.color.assist_grey_low2), 26));
        ArrayList<Order> list = new ArrayList<>();
        workOrderAdapter = new WorkOrderAdapterNew(this);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_work_order, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.kong);
        emptyText.setText("暂无需处理的工单");
        workOrderAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
        // Load-more calls loadData with the pageNo already advanced by the previous reply.
        workOrderAdapter.setEnableLoadMore(true);
        workOrderAdapter.setOnLoadMoreListener(this::loadData, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(workOrderAdapter);
        // One listener serves every clickable child of an item, keyed by view id; any exception
        // thrown while handling a click is printed and the click is dropped.
        workOrderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Order order;
            try {
                order = (Order) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.cl_item: {
                        Intent intent;
                        // Picks the detail screen from the dispatch status: "1" opens the waiting
                        // detail, "2" opens the promise detail when promiseFlag is "0" and
                        // otherwise the drop-in detail, "4" opens the in-service detail, and any
                        // other status opens nothing.
                        switch (CommonUtil.getStringN(order.getDispatchStatus())) {
                            case "1":
                                intent = new Intent(mContext, OrderWaittingDetailActivity.class);
                                Bundle bundle0 = new Bundle();
                                bundle0.putSerializable("Order", order);
                                intent.putExtras(bundle0);
                                mContext.startActivity(intent);
                                break;
                            case "2":
                                if (order.getPromiseFlag() != null && "0".equals(order.getPromiseFlag())) {
                                    intent = new Intent(mContext, OrderPromiseDetailActivity.class);
                                } else {
                                    intent = new Intent(mContext, OrderDropInDetailActivity.class);
                                }
                                Bundle bundle1 = new Bundle();
                                bundle1.putSerializable("Order", order);
                                intent.putExtras(bundle1);
                                mContext.startActivity(intent);
                                break;
                            case "4":
                                intent = new Intent(mContext, WorkOrderInServiceDetailActivity.class);
                                Bundle bundle2 = new Bundle();
                                bundle2.putSerializable("Order", order);
                                intent.putExtras(bundle2);
                                mContext.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // When the site setting "locationPermissionFlag" is 0, the action dialog needs
                    // fine-location permission (request code 4) and enabled location services;
                    // with the default 1 it opens directly.
                    case R.id.btn: {
                        SharedPreferences sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", MODE_PRIVATE);
                        if (sharedPreferences.getInt("locationPermissionFlag", 1) == 0) {
                            if (CommonUtil.checkSelfPermission((Activity) mContext, Manifest.permission.ACCESS_FINE_LOCATION, 4)) {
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
                    }
                    // Closes the swiped-open item before leaving for the transfer screen, passing
                    // order id, dispatch id and employee name.
                    case R.id.ll_transfer: {
                        ((RecyclerSwipeAdapterNew) adapter).closeItem(position);
                        Intent intent = new Intent(mContext, TransferListActivity.class);
                        intent.putExtra("orderId", order.getId());
                        intent.putExtra("dispatchId", order.getDispatchId());
                        intent.putExtra("employeeName", order.getEmployeName());
                        mContext.startActivity(intent);
                        break;
                    }
                    // Offers up to three customer numbers from getList; the callback records the
                    // order and chosen number so onResume can report the call.
                    case R.id.tv_mobile: {
                        ArrayList<String> mobileList = getList(order);
                        if (CommonUtil.checkSelfPermission((Activity) mContext, Manifest.permission.CALL_PHONE, 3)) {
                            BaseHelper.calCustomerDialog((Activity) mContext, mobileList, mobile -> {
                                call_orderId = order.getId();
                                call_phoneNumber = mobile;
                            });
                        }
                        break;
                    }
                    // After confirmation, ShowAsyncTask reads the order's last stored feedback off
                    // the main thread and then calls copyOrder with the result.
                    case R.id.ll_copy: {
                        ((RecyclerSwipeAdapterNew) adapter).closeItem(position);
                        BaseHelper.showCommonDialog(mContext, "您确定要根据此工单直接复制\n一条新工单吗？", (v) -> {
                            new ShowAsyncTask(new WeakReference<>(this)).execute(order);
                        });
                        break;
                    }
                    // Remarks dialog prefilled with the current remarks; blank text keeps the
                    // dialog open with a hint, and success comes back as UPDATE_ORDER_REMARKS_OK,
                    // which broadcasts a refresh of the order and the counts.
                    case R.id.ll_remarks: {
                        ((RecyclerSwipeAdapterNew) adapter).closeItem(position);
                        AlertDialog remarksDialog = BaseHelper.createDialog(mContext);
                        View remarksView = LayoutInflater.from(mContext).inflate(R.layout.refuse_order_dialog, null);
                        remarksDialog.setView(remarksView);
                        Button ensure = (Button) remarksView.findViewById(R.id.ensure);
                        Button cancel = (Button) remarksView.findViewById(R.id.cancel);
                        EditText content = (EditText) remarksView.findViewById(R.id.content);
                        remarksDialog.show();
                        remarksDialog.setCanceledOnTouchOutside(false);
                        cancel.setText("取消");
                        ensure.setText("确认");
                        content.setHint("添加工单备注（200字以内）");
                        content.setText(CommonUtil.getStringN(order.getEmpRemarks()));
                        content.setSelection(content.getText().toString().length());
                        cancel.setOnClickListener(v -> remarksDialog.dismiss());
                        ensure.setOnClickListener(v -> {
                            if (StringUtil.isNotBlank(content.getText().toString())) {
                                remarksDialog.dismiss();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", order.getDispatchId());
                                map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                                map.put("remarks", content.getText().toString().trim());
                                map.put("orderId", order.getId());
                                new UpdateEmpRemarksRequest(mContext, myHandler, ServerInfo.actionUrl("order.updateEmpRemarks"), map);
                            } else {
                                BaseHelper.showToast(mContext, "请添加工单备注");
                            }
                        });
                        break;
                    }
                    // Pinned ids are kept as one comma-separated string, newest first: pinning A
                    // onto "B,C" stores "A,B,C", while an id already present only shows a toast
                    // and returns without reloading. Unpinning B from "A,B,C" builds ",A,C" and
                    // strips the first comma to store "A,C"; both paths then refetch through
                    // loadSpecialData.
                    case R.id.tv_top: {
                        String orderId = order.getId();
                        String idSp = SharePref.getInstance().getString(FusionField.getOrderLocalKey(mContext));
                        if (!order.isTop()) {
                            if (!TextUtils.isEmpty(idSp)) {
                                String[] ids = idSp.split(",");
                                for (String id : ids) {
                                    if (id.equals(orderId)) {
                                        ToastUtil.showShort("该工单已置顶，请下拉刷新列表！");
                                        return;
                                    }
                                }
                                SharePref.getInstance().putString(FusionField.getOrderLocalKey(mContext), String.format("%s,%s", orderId, idSp));
                            } else {
                                SharePref.getInstance().putString(FusionField.getOrderLocalKey(mContext), orderId);
                            }
                        } else {
                            if (!TextUtils.isEmpty(idSp)) {
                                String[] ids = idSp.split(",");
                                String sp = "";
                                for (String id : ids) {
                                    if (!id.equals(orderId)) {
                                        sp += "," + id;
                                    }
                                }
                                SharePref.getInstance().putString(FusionField.getOrderLocalKey(mContext), sp.length() > 0 ? sp.substring(1) : sp);
                            }
                        }
                        startSwipeAnimation();
                        loadSpecialData();
                        break;
                    }
                    // Custom numbers are a JSON list of OrderSort (num, orderId) ordered by num;
                    // this order's entry is removed and, for non-empty input, reinserted after the
                    // last entry whose num is not greater, scanning from the end and skipping
                    // empty nums. Stored nums 1, 3, 5 with input 4 insert at index 2, giving 1, 3,
                    // 4, 5; input 0 inserts at the front.
                    case R.id.tv_sort: {
                        String sortSp = SharePref.getInstance().getString(FusionField.getOrderSortKey(this), "");
                        Gson gson = new Gson();
                        ArrayList<OrderSort> savedSortList = gson.fromJson(sortSp, new TypeToken<ArrayList<OrderSort>>() {
                        }.getType());
                        ArrayList<OrderSort> sortList2 = savedSortList == null ? new ArrayList<>() : savedSortList;
                        BaseHelper.showEditDialog(this, "排序", CommonUtil.getStringN(order.getNum()), (v) -> {
                            EditText editText = ((EditText) v);
                            // Only when the list is empty is the entry added directly at the
                            // front; then even an empty input is stored.
                            if (sortList2.size() > 0) {
                                boolean isExist = false;
                                int index = 0;
                                for (int i = 0; i < sortList2.size(); i++) {
                                    if (sortList2.get(i).getOrderId().equals(order.getId())) {
                                        index = i;
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (isExist) { // 移除更改自定义排序过的工单
                                    sortList2.remove(index);
                                }
                                if (!TextUtils.isEmpty(editText.getText().toString())) { // 不为空值
                                    // 插入到最后一个序号不大于输入值的位置之后，没有则插入开头
                                    index = 0;
                                    for (int i = sortList2.size() - 1; i >= 0; i--) {
                                        if (TextUtils.isEmpty(sortList2.get(i).getNum())
                                                || Long.parseLong(sortList2.get(i).getNum()) > Long.parseLong(editText.getText().toString())) {
                                            continue;
                                        }
                                        index = i + 1;
                                        break;
                                    }
                                    sortList2.add(index, new OrderSort(editText.getText().toString(), order.getId()));
                                }
                            } else {
                                sortList2.add(0, new OrderSort(editText.getText().toString(), order.getId()));
                            }
                            // The same JSON is logged and saved, and the list is refetched so the
                            // new order takes effect.
                            String param = gson.toJson(sortList2);
                            SharePref.getInstance().putString(FusionField.getOrderSortKey(this), new Gson().toJson(sortList2));
                            Logger.t("paramSort").i(param);
                            startSwipeAnimation();
                            loadSpecialData();
                        });
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // initTopView runs before changeOrderStatus so the restored sort value and label are in
        // place for the first request.
        initTopView();
        showFab();
        changeOrderStatus(SharePref.getInstance().getInt(WORK_ORDER_TAB));
    }

    /**
     * Opens the action for an order from its dispatch status: "2" leads to the drop-in
     * confirmation (promiseFlag "1" or empty, replaced by the QR flow when "youfuSwitch" is 1) or
     * to the booking dialog (promiseFlag "0"), and "1" leads to the accept confirmation; other
     * statuses do nothing.
     */
    public void showOptionDialog(Order order, int position) {
        switch (order.getDispatchStatus()) {
            case "2":
                if (!TextUtils.isEmpty(order.getPromiseFlag())) {
                    switch (order.getPromiseFlag()) {
                        case "1":
                            if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
                                loadQR(order);
                                return;
                            }
                            // Skipped while a drop-in confirmation is already showing; the
                            // confirmation text uses the order's action name, or "上门" when it has
                            // none.
                            if (waitServingDialog == null || !waitServingDialog.isShowing()) {
                                waitServingDialog = BaseHelper.showCommonDialog(mContext, String.format("确认%s?",
                                        !TextUtils.isEmpty(order.getActionName()) ? order.getActionName() : "上门"), view -> {
                                    dropIn(order.getId(), order.getDispatchId());
                                });
                            }
                            break;
                        case "0":
                            // Booking dialog with three pager pages; each build creates fresh page
                            // views and reassigns the shared view fields, so the handler always
                            // writes into the newest dialog.
                            View promiseEdit = LayoutInflater.from(mContext).inflate(R.layout.promise_time_new_dialog, null);  //自定义预约时间布局
                            Button ensure = (Button) promiseEdit.findViewById(R.id.ensure);
                            Button cancel = (Button) promiseEdit.findViewById(R.id.cancel);
                            ViewPager viewPager = promiseEdit.findViewById(R.id.view_pager); //ViewPage
                            TabLayout tlTab = promiseEdit.findViewById(R.id.tlTab); //TabLayout
                            //预约tab
                            View viewPromiseLeft = LayoutInflater.from(mContext).inflate(R.layout.promise_time_left, null);
                            mPromiseTime = viewPromiseLeft.findViewById(R.id.promiseTime);
                            mPromiseLimit = viewPromiseLeft.findViewById(R.id.promise_limit);
                            mPromiseRemind = viewPromiseLeft.findViewById(R.id.promise_remind);
                            //改约tab
                            View viewPromiseMiddle = LayoutInflater.from(mContext).inflate(R.layout.promise_time_middle, null);
                            mmPromiseTime = viewPromiseMiddle.findViewById(R.id.promiseTime);
                            mmPromiseLimit = viewPromiseMiddle.findViewById(R.id.promise_limit);
                            mmPromiseRemind = viewPromiseMiddle.findViewById(R.id.promise_remind);
                            mContent = viewPromiseMiddle.findViewById(R.id.content);
                            mContent.setHint("请输入您的反馈内容（200字以内）");
                            //已上门tab
                            View viewPromiseRight = LayoutInflater.from(mContext).inflate(R.layout.promise_time_right, null);

                            ArrayList<View> views = new ArrayList<>(3);
                            views.add(viewPromiseLeft);
                            views.add(viewPromiseMiddle);
                            views.add(viewPromiseRight);
                            viewPager.setAdapter(new PromiseAdapter(views, new String[]{"已预约", "改约/未预约", "已上门"}));
                            tlTab.setTabTextColors(ContextCompat.getColor(mContext, R.color.assist_grey), ContextCompat.getColor(mContext, R.color.assist_blue));
                            tlTab.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.assist_blue));
                            tlTab.setupWithViewPager(viewPager);
                            CommonUtil.reflex(tlTab, 6, 6, 25);
                            // Reset to 0 because a new pager starts on its first page;
                            // onPageSelected tracks later swipes.
                            curTab = 0;
                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int i, float v, int i1) {

                                }

                                @Override
                                public void onPageSelected(int i) {
                                    curTab = i;
                                }

                                @Override
                                public void onPageScrollStateChanged(int i) {

                                }
                            });

                            //预约时间
                            if (order.getPromiseTime() != null && StringUtil.isNotBlank(order.getPromiseTime())) {
                                mPromiseTime.setText(order.getPromiseTime());

                                if (StringUtil.isNotBlank(order.getPromiseLimit())) {
                                    mPromiseLimit.setText(order.getPromiseLimit());
                                }
                            }
                            cancel.setText("取消");
                            ensure.setText("确认");
                            //预约提醒
                            mPromiseRemind.setOnClickListener(view -> {
                                // Reminder picker starts on the booked date, with the hour taken
                                // from the time window through CommonUtil.getHour and minutes set
                                // to 0; tag 2 makes ACCURATE_CODE_TIMER_OK write the result into
                                // mPromiseRemind.
                                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                                if (!TextUtils.isEmpty(mPromiseTime.getText().toString())) {
                                    mRemindDate.setTime(DateUtil.getStringToTime(mPromiseTime.getText().toString(), "yyyy-MM-dd"));
                                }
                                if (!TextUtils.isEmpty(mPromiseLimit.getText().toString())) {
                                    mRemindDate.set(Calendar.MINUTE, 0);
                                    mRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.getHour(mPromiseLimit.getText().toString()));
                                }
                                dialogUtil.setTag(2);
                                timeDialog = dialogUtil.dateTimePicKDialog(myHandler, mRemindDate.getTime(), 3);
                            });
                            //预约日期
                            mPromiseTime.setOnClickListener(view -> {
                                // Tag 7 makes HANDLER_CODE_TIMER_OK write the picked date into
                                // mPromiseTime.
                                dialogUtil.setFormat("yyyy年MM月dd日");
                                dialogUtil.setTag(7);
                                timeDialog = dialogUtil.datePicKDialog(myHandler, mmCalendarDate.getTime(), 1);
                            });
                            // Time windows are cached in FusionField.promiseLimitList; with the
                            // cache empty they are fetched, and the reply branch shows the list
                            // and uses msg.arg1 to fill this page's field when it is 0.
                            mPromiseLimit.setOnClickListener((v) -> {
                                if (FusionField.promiseLimitList.size() > 0) {
                                    BaseHelper.showListDialog(mContext, "请选择预约时间", FusionField.promiseLimitList,
                                            (dialog1, which) -> {
                                                mPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                                            });
                                } else {
                                    startProgress();
                                    HashMap<String, String> map1 = new HashMap<>(1);
                                    map1.put("tag", "0");
                                    new GetPromiseLimitRequest(mContext, myHandler, ServerInfo.actionUrl("promiseLimit.getList"), map1);
                                }
                            });
                            //改约提醒
                            mmPromiseRemind.setOnClickListener(view -> {
                                // Same as the booking reminder but for the reschedule page; tag 3
                                // routes the picked time to mmPromiseRemind.
                                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                                if (!TextUtils.isEmpty(mmPromiseTime.getText().toString())) {
                                    mmRemindDate.setTime(DateUtil.getStringToTime(mmPromiseTime.getText().toString(), "yyyy-MM-dd"));
                                }
                                if (!TextUtils.isEmpty(mmPromiseLimit.getText().toString())) {
                                    mmRemindDate.set(Calendar.MINUTE, 0);
                                    mmRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.getHour(mmPromiseLimit.getText().toString()));
                                }
                                dialogUtil.setTag(3);
                                timeDialog = dialogUtil.dateTimePicKDialog(myHandler, mmRemindDate.getTime(), 3);
                            });
                            //改约日期
                            mmPromiseTime.setOnClickListener(view -> {
                                // Tag 8 routes the picked date to mmPromiseTime; mmCalendarDate is
                                // shared with tag 7.
                                dialogUtil.setFormat("yyyy年MM月dd日");
                                dialogUtil.setTag(8);
                                timeDialog = dialogUtil.datePicKDialog(myHandler, mmCalendarDate.getTime(), 1);
                            });
                            //改约预约时间
                            mmPromiseLimit.setOnClickListener((v) -> {
                                // Same cache-or-fetch flow as the booking page, with tag "1" so
                                // the reply fills the reschedule field.
                                if (FusionField.promiseLimitList.size() > 0) {
                                    BaseHelper.showListDialog(mContext, "请选择预约时间", FusionField.promiseLimitList,
                                            (dialog1, which) -> {
                                                mmPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                                            });
                                } else {
                                    startProgress();
                                    HashMap<String, String> map1 = new HashMap<>(1);
                                    map1.put("tag", "1");
                                    new GetPromiseLimitRequest(mContext, myHandler, ServerInfo.actionUrl("promiseLimit.getList"), map1);
                                }
                            });
                            cancel.setOnClickListener(view -> mModifyDialog.cancel());
                            // Page 0 requires date and time window and saves the booking; page 1
                            // requires feedback text and adds a new date or window only when
                            // filled; page 2 records the drop-in. A failed check returns before
                            // cancel, so the dialog stays open.
                            ensure.setOnClickListener(view -> {
                                if (curTab == 0) {
                                    if (!StringUtil.isNotBlank(mPromiseTime.getText().toString())) {
                                        BaseHelper.showToast(mContext, "请选择预约日期");
                                        return;
                                    }
                                    if (!StringUtil.isNotBlank(mPromiseLimit.getText().toString())) {
                                        BaseHelper.showToast(mContext, "请选择预约时间");
                                        return;
                                    }
                                    startProgress();
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", order.getDispatchId());
                                    map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                                    map.put("promiseTime", mPromiseTime.getText().toString());//预约时间
                                    map.put("promiseLimit", mPromiseLimit.getText().toString());//限制
                                    map.put("promiseRemind", mPromiseRemind.getText().toString());//提醒
                                    map.put("orderId", order.getId());
                                    new SavePromiseTimeRequest(mContext, myHandler, ServerInfo.actionUrl("order.savePromiseTime"), map);
                                } else if (curTab == 1) {
                                    if (!StringUtil.isNotBlank(mContent.getText().toString())) {
                                        BaseHelper.showToast(mContext, "请输入反馈内容");
                                        return;
                                    }
                                    startProgress();
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", order.getDispatchId());
                                    map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                                    map.put("remarks", mContent.getText().toString());//反馈内容
                                    map.put("orderId", order.getId());
                                    if (!TextUtils.isEmpty(mmPromiseTime.getText().toString())) {
                                        map.put("promiseTime", mmPromiseTime.getText().toString());//预约时间
                                    }
                                    if (!TextUtils.isEmpty(mmPromiseLimit.getText().toString())) {
                                        map.put("promiseLimit", mmPromiseLimit.getText().toString());//限制
                                    }
                                    map.put("promiseRemind", mmPromiseRemind.getText().toString());//提醒
                                    new ReservationFailRequest(mContext, myHandler, ServerInfo.actionUrl("order.reservationFail"), map);
                                } else {
                                    startProgress();
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", order.getDispatchId());
                                    map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                                    map.put("orderId", order.getId());
                                    new DropinRequest(mContext, myHandler, ServerInfo.actionUrl("order.dropIn"), map);
                                }
                                mModifyDialog.cancel();
                            });
                            // The dialog is created after the listeners that reference it;
                            // requestFeature must run before setContentView, and when the window
                            // is null the dialog is never shown.
                            mModifyDialog = new Dialog(mContext);
                            Window window = mModifyDialog.getWindow();
                            if (window != null) {
                                window.requestFeature(Window.FEATURE_NO_TITLE);
                                window.setContentView(promiseEdit);
                                mModifyDialog.setCanceledOnTouchOutside(false);
                                mModifyDialog.show();
                            }

                            // Any cancel, including the one after ensure, hides the keyboard
                            // opened for the feedback field.
                            mModifyDialog.setOnCancelListener(dialog -> {
                                CommonUtil.hideInputSoft(mContent);
                            });
                            break;
                    }
                } else {
                    if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
                        loadQR(order);
                        return;
                    }
                    if (waitServingDialog == null || !waitServingDialog.isShowing()) {
                        waitServingDialog = BaseHelper.showCommonDialog(mContext, String.format("确认%s?",
                                !TextUtils.isEmpty(order.getActionName()) ? order.getActionName() : "上门"), view -> {
                            dropIn(order.getId(), order.getDispatchId());
                        });
                    }
                }
                break;
            case "1":
                // The field is read into a local first because the new dialog shadows its name;
                // the new dialog goes into the field so both button lambdas dismiss the one that
                // is showing.
                AlertDialog receiveOrderDialog1 = receiveOrderDialog;
                if (receiveOrderDialog1 == null || !receiveOrderDialog1.isShowing()) {
                    AlertDialog receiveOrderDialog = BaseHelper.createDialog(mContext);
                    this.receiveOrderDialog = receiveOrderDialog;
                    // Accept confirmation named after the order's action name, or "接单" when it has
                    // none; confirming sends the accept request with dispatch id, order id and
                    // employee id.
                    BaseHelper.showDialog(receiveOrderDialog, String.format("确认%s?", TextUtils.isEmpty(order.getActionName()) ? "接单" : order.getActionName()), (v) -> {
                        this.receiveOrderDialog.dismiss();
                        startProgress();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", order.getDispatchId());
                        map.put("orderId", order.getId());
                        map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                        new OrderReceiveRequest(mContext, myHandler, ServerInfo.actionUrl("order.receive"), map);
                    }, (v2) -> {
                        this.receiveOrderDialog.dismiss();
                    });
                }
                break;
        }
    }

    /**
     * Map button shows only when the employee's mapFlag is 1; tab clicks call this again.
     */
    private void showFab() {
        if (FusionField.getCurrentEmploye(this).getMapFlag() == 1) {
            fabMap.show();
        } else {
            fabMap.hide();
        }
    }

    /**
     * Restores the sort label and sort value from SharePref; if reading them throws, the exception
     * is printed and the earlier defaults stay.
     */
    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("服务中");
        try {
            topRight.setText(mSortConditions[SharePref.getInstance().getInt(WORK_ORDER_SORT_INDEX)]);
            // The per-item number button shows only when the stored index is the custom option.
            workOrderAdapter.setShowSortBtn(SharePref.getInstance().getInt(WORK_ORDER_SORT_INDEX) == mSortConditions.length - 1);
            sort = SharePref.getInstance().getInt(WORK_ORDER_SORT) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        topRight.setTextSize(14);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_triangle_down_white);
        if (drawable != null) {
            // Arrow drawn at two thirds of its intrinsic size, shifted right by 4 dp; a 30 by 30
            // pixel image gets bounds ending at 20, 20.
            drawable.setBounds(new Rect(UnitTransformUtils.dp2px(this, 4), 0,
                    (drawable.getIntrinsicWidth() * 2) / 3, (drawable.getIntrinsicHeight()) * 2 / 3));
        }
        topRight.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Requests one page of 10 for the current tab, sort, relation status and any set date bounds;
     * page size 10 matches the list.size() < 10 end test in the reply branch.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(this).getId());
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(10));
        map.put("type", getType());
        map.put("sort", String.valueOf(sort));
        map.put("relationStatusNum", String.valueOf(curRelationStatus));
        if (!TextUtils.isEmpty(repairSTime.getText().toString()))
            map.put("startDate", repairSTime.getText().toString());
        if (!TextUtils.isEmpty(repairETime.getText().toString()))
            map.put("endDate", repairETime.getText().toString());

        if (!TextUtils.isEmpty(dispatchSTime.getText().toString()))
            map.put("fStartTime", dispatchSTime.getText().toString());
        if (!TextUtils.isEmpty(dispatchETime.getText().toString()))
            map.put("fEndTime", dispatchETime.getText().toString());

        if (!TextUtils.isEmpty(promiseSTime.getText().toString()))
            map.put("pStartTime", promiseSTime.getText().toString());
        if (!TextUtils.isEmpty(promiseETime.getText().toString()))
            map.put("pEndTime", promiseETime.getText().toString());
        map.put("version", String.valueOf(1));
        new InServiceWorkOrderListRequest(WorkOrderInServiceListActivityNew.this, myHandler, ServerInfo.actionUrl("order.getWXZList"), map);
    }

    /**
     * Counts use the same date and relation filters but no tab, sort or paging, so each tab's
     * count follows the drawer.
     */
    private void loadCount() {
        String employeId = FusionField.getCurrentEmploye(this).getId();
        Map<String, String> map = new HashMap<>();
        map.put("id", employeId);
        if (!TextUtils.isEmpty(repairSTime.getText().toString()))
            map.put("startDate", repairSTime.getText().toString());
        if (!TextUtils.isEmpty(repairETime.getText().toString()))
            map.put("endDate", repairETime.getText().toString());

        if (!TextUtils.isEmpty(dispatchSTime.getText().toString()))
            map.put("fStartTime", dispatchSTime.getText().toString());
        if (!TextUtils.isEmpty(dispatchETime.getText().toString()))
            map.put("fEndTime", dispatchETime.getText().toString());

        if (!TextUtils.isEmpty(promiseSTime.getText().toString()))
            map.put("pStartTime", promiseSTime.getText().toString());
        if (!TextUtils.isEmpty(promiseETime.getText().toString()))
            map.put("pEndTime", promiseETime.getText().toString());
        map.put("relationStatusNum", String.valueOf(curRelationStatus));

        new OrderCountRequest(this, myHandler, ServerInfo.actionUrl("order.totalWXZOrderByCategory"), map);
    }

    /**
     * Maps the tab label to the server's type code; an unknown label falls back to "1", the same
     * code as the all tab, which the list reply branch tests for.
     */
    public String getType() {
        if (type.equals(mOrderStatuses[0])) {
            return "1";
        } else if (type.equals(mOrderStatuses[1])) {
            return "3";
        } else if (type.equals(mOrderStatuses[2])) {
            return "2";
        } else if (type.equals(mOrderStatuses[3])) {
            return "7";
        } else if (type.equals(mOrderStatuses[4])) {
            return "4";
        } else if (type.equals(mOrderStatuses[5])) {
            return "8";
        } else if (type.equals(mOrderStatuses[6])) {
            return "9";
        }
        return "1";
    }

    /**
     * Receives every request reply and picker result; it holds the activity only weakly, so
     * pending messages do not keep a closed screen alive, and it returns early once the activity
     * is gone.
     */
    private static class WorkOrderHandler extends Handler {
        private final WeakReference<WorkOrderInServiceListActivityNew> reference;

        WorkOrderHandler(WorkOrderInServiceListActivityNew aty) {
            reference = new WeakReference<>(aty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // The progress spinner closes for every message unless obj is a map with
            // "keepAnimation" set to "1"; loadQR(Order) sends that flag so the spinner can stay on
            // through the follow-up picture request.
            try {
                if (!(msg.obj instanceof HashMap)) {
                    reference.get().closeProgress();
                } else {
                    HashMap hashMap = (HashMap) msg.obj;
                    if (!hashMap.containsKey("keepAnimation")) {
                        reference.get().closeProgress();
                    } else if (!"1".equals((String) hashMap.get("keepAnimation"))) {
                        reference.get().closeProgress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                reference.get().closeProgress();
            }
            switch (msg.what) {
                // A date picked for tag 1 to 8 updates that field's calendar and writes the date
                // as "yyyy-MM-dd" into the matching drawer or booking field.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK: {
                    Date date = (Date) msg.obj;
                    reference.get().timeDialog = null;
                    switch (msg.arg1) {
                        case 1:
                            reference.get().mCalendarDate.setTime(date);
                            reference.get().repairSTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            break;
                        case 2:
                            reference.get().mCalendarDate2.setTime(date);
                            reference.get().repairETime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            break;
                        case 3:
                            reference.get().mCalendarDate3.setTime(date);
                            reference.get().promiseSTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            break;
                        case 4:
                            reference.get().mCalendarDate4.setTime(date);
                            reference.get().promiseETime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            break;
                        case 5:
                            reference.get().mCalendarDate5.setTime(date);
                            reference.get().dispatchSTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            break;
                        case 6:
                            reference.get().mCalendarDate6.setTime(date);
                            reference.get().dispatchETime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            break;
                        case 7:
                            reference.get().mmCalendarDate.setTime(date);
                            reference.get().mPromiseTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            break;
                        case 8:
                            reference.get().mmCalendarDate.setTime(date);
                            reference.get().mmPromiseTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            break;
                    }
                    break;
                }
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().timeDialog = null;
                    break;
                // A date and time picked for tag 2 or 3 fill the booking or reschedule reminder as
                // "yyyy-MM-dd HH:mm".
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_OK: {
                    Date date2 = (Date) msg.obj;
                    reference.get().timeDialog = null;
                    if (msg.arg1 == 2) {
                        reference.get().mRemindDate.setTime(date2);
                        reference.get().mPromiseRemind.setText(DateUtil.formatDate(date2, "yyyy-MM-dd HH:mm"));
                    } else if (msg.arg1 == 3) {
                        reference.get().mmRemindDate.setTime(date2);
                        reference.get().mmPromiseRemind.setText(DateUtil.formatDate(date2, "yyyy-MM-dd HH:mm"));
                    }
                    break;
                }
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_FAIL:
                    reference.get().timeDialog = null;
                    break;
                case FusionCode.WORK_ORDER_COUNT_OK: {
                    // Each count key is read into a long, and the "待约/上门" tab shows dyyCount plus
                    // dsmCount, so 3 and 4 display 7.
                    @SuppressWarnings("unchecked")
                    Map<String, Long> map = (Map<String, Long>) msg.obj;
                    long total = map.get("total");
                    reference.get().tvNumAll.setText(String.valueOf(total));
                    long today = map.get("jrCount");
                    reference.get().tvNumReceive.setText(String.valueOf(today));
                    long receipt = map.get("djCount");
                    reference.get().tvNumPromise.setText(String.valueOf(receipt));
                    long waitDatePromise = map.get("dyyCount");
                    long waitPromise = map.get("dsmCount");
                    reference.get().tvNumDropIn.setText(String.valueOf(waitDatePromise + waitPromise));
                    long fitting = map.get("fittingCount");
                    reference.get().tvNumFitting.setText(String.valueOf(fitting));
                    long tomorrow = map.get("mrCount");
                    reference.get().tvNumTomorrowReceive.setText(String.valueOf(tomorrow));
                    long dropInOver = map.get("ysmCount");
                    reference.get().tvNumDropInOver.setText(String.valueOf(dropInOver));
                    break;
                }
                case FusionCode.GET_PROMISELIMIT_OK: {
                    // Refills the shared cache, then shows the choices; msg.arg1 0 fills the
                    // booking field and any other value the reschedule field.
                    FusionField.promiseLimitList.clear();
                    for (PromiseLimit promiseLimit : (ArrayList<PromiseLimit>) msg.obj) {
                        FusionField.promiseLimitList.add(promiseLimit.getName());
                    }

                    int tag = msg.arg1;
                    BaseHelper.showListDialog(reference.get().mContext, "请选择预约时间", FusionField.promiseLimitList,
                            (dialog1, which) -> {
                                if (tag == 0) {
                                    reference.get().mPromiseLimit.setText(FusionField.promiseLimitList.get(which));

                                } else {
                                    reference.get().mmPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                                }
                            });

                    break;
                }
                case FusionCode.IN_SERVICE_WORK_ORDER_LIST_FAIL: {
                    // arg1 of 1 marks a failed first page, which empties the list and shows the
                    // empty view; a failed later page only ends load-more.
                    if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                        reference.get().swipeRefreshLayout.setRefreshing(false);
                    }
                    if (msg.arg1 == 1) {
                        reference.get().workOrderAdapter.setNewData(null);
                        reference.get().workOrderAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    } else {
                        reference.get().workOrderAdapter.loadMoreEnd();
                    }
                    break;
                }
                // A successful page: arg1 of 1 replaces the list and any other value appends, arg2
                // sets the adapter's time display, and on the all tab the pinned or custom-sorted
                // orders go first with their ids removed from the server page.
                case FusionCode.IN_SERVICE_WORK_ORDER_LIST_OK: {
                    if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                        reference.get().swipeRefreshLayout.setRefreshing(false);
                    }
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> nameValuePairs = (HashMap<String, Object>) msg.obj;
                    ArrayList<Order> list = (ArrayList<Order>) nameValuePairs.get("orderList");
                    String type = (String) nameValuePairs.get("type");
                    //设置超期或正常显示状态
                    reference.get().workOrderAdapter.setTimeSwitch(msg.arg2);
                    if (msg.arg1 == 1) {
                        reference.get().workOrderAdapter.closeAllItems();
                        reference.get().recyclerView.scrollToPosition(0);
                        if ("1".equals(type)) {
                            // Not in custom mode: pinned orders are kept only when they fall
                            // inside every drawer range, with start bounds at 00:00:00 and end
                            // bounds at 23:59:59.
                            if (SharePref.getInstance().getInt(reference.get().WORK_ORDER_SORT_INDEX) != reference.get().mSortConditions.length - 1) {
                                ArrayList<Order> myOrders = new ArrayList<>();
                                Date sRepairDate = null;
                                if (!TextUtils.isEmpty(reference.get().repairSTime.getText().toString()))
                                    sRepairDate = DateUtil.string2Date(reference.get().repairSTime.getText().toString() + " 00:00:00");
                                Date eRepairDate = null;
                                if (!TextUtils.isEmpty(reference.get().repairETime.getText().toString()))
                                    eRepairDate = DateUtil.string2Date(reference.get().repairETime.getText().toString() + " 23:59:59");
                                Date sDispatchDate = null;
                                if (!TextUtils.isEmpty(reference.get().dispatchSTime.getText().toString()))
                                    sDispatchDate = DateUtil.string2Date(reference.get().dispatchSTime.getText().toString() + " 00:00:00");
                                Date eDispatchDate = null;
                                if (!TextUtils.isEmpty(reference.get().dispatchETime.getText().toString()))
                                    eDispatchDate = DateUtil.string2Date(reference.get().dispatchETime.getText().toString() + " 23:59:59");
                                Date sPromiseDate = null;
                                if (!TextUtils.isEmpty(reference.get().promiseSTime.getText().toString()))
                                    sPromiseDate = DateUtil.string2Date(reference.get().promiseSTime.getText().toString() + " 00:00:00");
                                Date ePromiseDate = null;
                                if (!TextUtils.isEmpty(reference.get().promiseETime.getText().toString()))
                                    ePromiseDate = DateUtil.string2Date(reference.get().promiseETime.getText().toString() + " 23:59:59");
                                if (sRepairDate == null && eRepairDate == null && sDispatchDate == null && eDispatchDate == null
                                        && sPromiseDate == null && ePromiseDate == null) {
                                    for (int i = 0; i < reference.get().topList.size(); i++) {
                                        myOrders.add(reference.get().topList.get(i));
                                    }
                                } else {
                                    // 置顶工单按筛选时间过滤，缺少对应时间的工单不显示
                                    for (int i = 0; i < reference.get().topList.size(); i++) {
                                        // An order is dropped when a bound is set and its date is
                                        // missing or outside it; with only a dispatch start set, a
                                        // pinned order without a dispatch time is not shown.
                                        Order topOrder = reference.get().topList.get(i);
                                        Date repairDate = DateUtil.string2Date(topOrder.getRepairTime());
                                        if (sRepairDate != null && (repairDate == null || repairDate.before(sRepairDate))
                                                || eRepairDate != null && (repairDate == null || repairDate.after(eRepairDate))) {
                                            continue;
                                        }
                                        Date dispatchDate = DateUtil.string2Date(topOrder.getDispatchTime());
                                        if (sDispatchDate != null && (dispatchDate == null || dispatchDate.before(sDispatchDate))
                                                || eDispatchDate != null && (dispatchDate == null || dispatchDate.after(eDispatchDate))) {
                                            continue;
                                        }
                                        Date promiseDate = DateUtil.string2Date(topOrder.getPromiseTime(), "yyyy-MM-dd");
                                        if (sPromiseDate != null && (promiseDate == null || promiseDate.before(sPromiseDate))
                                                || ePromiseDate != null && (promiseDate == null || promiseDate.after(ePromiseDate))) {
                                            continue;
                                        }
                                        myOrders.add(topOrder);
                                    }
                                }
                                ArrayList<Order> lastOrders = new ArrayList<>(myOrders);
                                // Ids are wrapped in commas before matching so whole ids are
                                // compared: ",12,345," contains ",12," but not ",34,".
                                String ids = SharePref.getInstance().getString(FusionField.getOrderLocalKey(reference.get()));
                                if (!TextUtils.isEmpty(ids)) {
                                    for (int i = 0; i < list.size(); i++) {
                                        Order order = list.get(i);
                                        if (!("," + ids + ",").contains("," + order.getId() + ",")) {
                                            lastOrders.add(order);
                                        }
                                    }
                                } else {
                                    lastOrders.addAll(list);
                                }
                                reference.get().workOrderAdapter.setNewData(lastOrders);
                            } else {
                                // Custom mode: the stored sort orders lead, and server orders
                                // whose id is in the stored OrderSort list are skipped so they are
                                // not shown twice.
                                ArrayList<Order> topList = new ArrayList<>(reference.get().sortList);
                                String topSp = SharePref.getInstance().getString(FusionField.getOrderSortKey(reference.get()));
                                ArrayList<OrderSort> topArr = new Gson().fromJson(topSp, new TypeToken<ArrayList<OrderSort>>() {
                                }.getType());
                                if (topArr != null) {
                                    for (Order order : list) {
                                        boolean isExist = false;
                                        for (int i = 0; i < topArr.size(); i++) {
                                            if (topArr.get(i).getOrderId().equals(order.getId())) { // 工单在sp中存在，不加入排序list
                                                isExist = true;
                                                break;
                                            }
                                        }
                                        if (!isExist) {
                                            topList.add(order);
                                        }
                                    }
                                } else {
                                    topList.addAll(list);
                                }
                                reference.get().workOrderAdapter.setNewData(topList);
                            }
                        } else {
                            reference.get().workOrderAdapter.setNewData(list);
                        }
                    } else {
                        // Later pages remove the same pinned or custom-sorted ids but add no
                        // leading block, since that block came with the first page.
                        if ("1".equals(type)) {
                            if (SharePref.getInstance().getInt(reference.get().WORK_ORDER_SORT_INDEX) != reference.get().mSortConditions.length - 1) {
                                ArrayList<Order> myOrders = new ArrayList<>();
                                String ids = SharePref.getInstance().getString(FusionField.getOrderLocalKey(reference.get()));
                                if (!TextUtils.isEmpty(ids)) {
                                    for (int i = 0; i < list.size(); i++) {
                                        Order order = list.get(i);
                                        if (!("," + ids + ",").contains("," + order.getId() + ",")) {
                                            myOrders.add(order);
                                        }
                                    }
                                } else {
                                    myOrders.addAll(list);
                                }
                                reference.get().workOrderAdapter.addData(myOrders);
                            } else {
                                ArrayList<Order> topList = new ArrayList<>();
                                String topSp = SharePref.getInstance().getString(FusionField.getOrderSortKey(reference.get()));
                                ArrayList<OrderSort> topArr = new Gson().fromJson(topSp, new TypeToken<ArrayList<OrderSort>>() {
                                }.getType());
                                if (topArr != null) {
                                    for (Order order : list) {
                                        boolean isExist = false;
                                        for (int i = 0; i < topArr.size(); i++) {
                                            if (topArr.get(i).getOrderId().equals(order.getId())) { // 工单在sp中存在，不加入排序list
                                                isExist = true;
                                                break;
                                            }
                                        }
                                        if (!isExist) {
                                            topList.add(order);
                                        }
                                    }
                                } else {
                                    topList.addAll(list);
                                }
                                reference.get().workOrderAdapter.addData(topList);
                            }
                        } else {
                            reference.get().workOrderAdapter.addData(list);
                        }
                    }

                    // A page of fewer than 10 ends load-more; a full page leaves it on, and pageNo
                    // moves on either way, e.g. from 1 to 2 after the first page.
                    if (list.size() < 10) {
                        reference.get().workOrderAdapter.loadMoreEnd();
                    } else {
                        reference.get().workOrderAdapter.loadMoreComplete();
                    }
                    reference.get().pageNo++;
                    break;
                }
                // Reloaded order replaces its row in place and keeps the row's local top flag and
                // custom number; status "2" keeps the row, any other status removes it, and an id
                // not in the list changes nothing.
                case FusionCode.GET_ORDER_INFO_OK: {
                    Order order = (Order) msg.obj;
                    int index = -1;
                    for (int i = 0; i < reference.get().workOrderAdapter.getData().size(); i++) {
                        Order item = reference.get().workOrderAdapter.getData().get(i);
                        if (item.getId().equals(order.getId())) {
                            index = i;
                            order.setTop(item.isTop());
                            order.setNum(item.getNum());
                            break;
                        }
                    }
                    if (index >= 0) {
                        if ("2".equals(order.getStatus())) {
                            reference.get().workOrderAdapter.remove(index);
                            reference.get().workOrderAdapter.addData(index, order);
                            reference.get().workOrderAdapter.notifyDataSetChanged();
                        } else {
                            reference.get().workOrderAdapter.remove(index);
                            reference.get().workOrderAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case FusionCode.GET_ORDER_INFO_FAIL:
                    ToastUtil.showLong("哎呀，加载工单状态失败了，请手动刷新列表");
                    break;
                case FusionCode.WORK_ORDER_COUNT_FAIL:
                    break;
                case FusionCode.PROMISE_REMIND: {
                    // 写入系统日历的预约上门提醒
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    // Builds a calendar event for the reminder only when time and order id are
                    // both present and the order is in the current list; otherwise the message is
                    // dropped.
                    String remind = map.get("promiseRemind");
                    String remindOrderId = map.get("promiseRemindOrderId");
                    if (TextUtils.isEmpty(remind) || TextUtils.isEmpty(remindOrderId)) {
                        return;
                    }
                    Order remindOrder = null;
                    for (Order item : reference.get().workOrderAdapter.getData()) {
                        if (remindOrderId.equals(item.getId())) {
                            remindOrder = item;
                            break;
                        }
                    }
                    if (remindOrder == null) {
                        return;
                    }
                    ArrayList<String> mobileList = reference.get().getList(remindOrder);
                    String title = String.format(Locale.CHINA, "预约上门-%s %s",
                            CommonUtil.getStringN(remindOrder.getCustomerName()), mobileList.size() > 0 ? mobileList.get(0) : "");
                    String location = CommonUtil.getString(String.format(Locale.CHINA, "%s%s%s%s%s",
                            CommonUtil.getStringN(remindOrder.getCustomerProvince()),
                            CommonUtil.getStringN(remindOrder.getCustomerCity()),
                            CommonUtil.getStringN(remindOrder.getCustomerArea()),
                            CommonUtil.getStringN(remindOrder.getTownship()),
                            CommonUtil.getStringN(remindOrder.getCustomerAddress())));
                    String description = String.format(Locale.CHINA, "工单信息：\n-%s\n-%s %s %s\n-%s",
                            CommonUtil.getStringN(remindOrder.getNumber()),
                            CommonUtil.getStringN(remindOrder.getApplianceBrand()),
                            CommonUtil.getStringN(remindOrder.getApplianceCategory()),
                            CommonUtil.getStringN(remindOrder.getServiceType()),
                            CommonUtil.getStringN(remindOrder.getCustomerFeedback()));
                    // The event with the same title is deleted first, so booking the same customer
                    // again replaces the event instead of adding another.
                    CalendarUtil.deleteCalendarEvent(reference.get().mContext, title);
                    Date remindDate = DateUtil.getStringToTime(remind, "yyyy-MM-dd HH:mm");
                    if (remindDate != null) {
                        CalendarUtil.addCalendarEvent(reference.get().mContext, title, location, description, remindDate.getTime());
                    }
                    break;
                }
                // Successful rescheduling: shows the server text, broadcasts a reload of just that
                // order and, if a reminder was given, stores it and asks for the calendar event.
                case FusionCode.RESERVATION_OK: {
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(map.get("solution"));
                    Intent broadCastIntent = new Intent(WorkOrderInServiceListActivityNew.ACTION_WORK_ORDER_REFRESH);
                    broadCastIntent.putExtra("orderId", map.get("orderId"));
                    reference.get().mContext.sendBroadcast(broadCastIntent);
                    HashMap<String, String> map1 = (HashMap<String, String>) msg.obj;
                    if (StringUtil.isNotBlank(map1.get("promiseRemind"))) {
                        reference.get().promiseRemind = map1.get("promiseRemind");
                        reference.get().promiseRemindOrderId = map1.get("orderId");
                        reference.get().sendPromiseRemind();
                    }
                    break;
                }
                // Successful booking, handled like the reschedule reply: reload the order and add
                // the reminder event when one was set.
                case FusionCode.SAVE_PROMISETIME_OK: {
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(map.get("solution"));
                    Intent broadCastIntent = new Intent(WorkOrderInServiceListActivityNew.ACTION_WORK_ORDER_REFRESH);
                    broadCastIntent.putExtra("orderId", map.get("orderId"));
                    reference.get().mContext.sendBroadcast(broadCastIntent);

                    HashMap<String, String> map1 = (HashMap<String, String>) msg.obj;
                    if (StringUtil.isNotBlank(map1.get("promiseRemind"))) {
                        reference.get().promiseRemind = map1.get("promiseRemind");
                        reference.get().promiseRemindOrderId = map1.get("orderId");
                        reference.get().sendPromiseRemind();
                    }

                    break;
                }
                // These three successes also set "updateStatistic", because the order may now
                // belong to a different tab count.
                case FusionCode.UPDATE_ORDER_REMARKS_OK:
                case FusionCode.ORDER_RECEIVE_OK:
                case FusionCode.DROPIN_OK: {
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(map.get("solution"));
                    Intent broadCastIntent = new Intent(WorkOrderInServiceListActivityNew.ACTION_WORK_ORDER_REFRESH);
                    broadCastIntent.putExtra("orderId", map.get("orderId"));
                    broadCastIntent.putExtra("updateStatistic", true);
                    reference.get().mContext.sendBroadcast(broadCastIntent);
                    break;
                }
                // QR step one succeeded; the returned "url" is used as the address for fetching
                // the QR picture.
                case FusionCode.GET_YOUFU_QR_OK: {
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    reference.get().loadQR(map.get("id"), map.get("dispatchId"), map.get("url"));
                    break;
                }
                // Falls through to the picture-failure branch after closing the spinner left on by
                // keepAnimation, so both QR failures end in the plain drop-in confirmation.
                case FusionCode.GET_YOUFU_QR_FAIL:
                    reference.get().closeProgress();
                case FusionCode.GET_YOUFU_QR_PIC_FAIL: {
                    // The check reply names the order "id" and the picture reply "orderId"; the
                    // action name comes from the order in the list, or "上门" when it is missing.
                    try {
                        String id = "";
                        HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                        if (map.containsKey("id")) {
                            id = map.get("id");
                        } else {
                            id = map.get("orderId");
                        }
                        String actionName = null;
                        for (Order order : reference.get().workOrderAdapter.getData()) {
                            if (order.getId().equals(id)) {
                                actionName = order.getActionName();
                                break;
                            }
                        }
                        String finalId = id;
                        BaseHelper.showCommonDialog(reference.get().mContext, String.format("确认%s?", TextUtils.isEmpty(actionName) ?
                                "上门" : actionName), view -> {
                            reference.get().dropIn(finalId, map.get("dispatchId"));
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Shows the QR picture; confirming that dialog records the drop-in.
                case FusionCode.GET_YOUFU_QR_PIC_OK: {
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    BaseHelper.showSincerityQRDialog(reference.get().mContext, map.get("pic"), view -> {
                        reference.get().dropIn(map.get("orderId"), map.get("dispatchId"));
                    });
                    break;
                }
                // These failures carry the message text itself in obj.
                case FusionCode.RESERVATION_FAIL:
                case FusionCode.UPDATE_ORDER_REMARKS_FAIL:
                case FusionCode.COPY_ORDER_FAIL:
                case FusionCode.DROPIN_FAIL:
                case FusionCode.GET_PROMISELIMIT_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // A refused accept carries the request's map, with the server's text under "solution".
                case FusionCode.ORDER_RECEIVE_FAIL:
                    ToastUtil.showShort(((HashMap<String, String>) msg.obj).get("solution"));
                    break;
                // Copy succeeded: a full reload is broadcast and the new order opens in the
                // in-service detail screen.
                case FusionCode.COPY_ORDER_OK: {
                    Order order = (Order) msg.obj;
                    ToastUtil.showShort("复制成功");
                    Intent broadCastIntent = new Intent(WorkOrderInServiceListActivityNew.ACTION_WORK_ORDER_REFRESH);
                    broadCastIntent.putExtra("updateAll", true);
                    reference.get().mContext.sendBroadcast(broadCastIntent);
                    Intent intent = new Intent(reference.get().mContext, WorkOrderInServiceDetailActivity.class);
                    intent.putExtra("Order", order);
                    reference.get().mContext.startActivity(intent);
                    break;
                }
                // Marks the returned orders as pinned and rewrites the stored ids to exactly those
                // returned, so stored "A,B,C" with A and C returned becomes "A,C"; the list and
                // counts load afterwards.
                case FusionCode.WORK_ORDER_LIST_TOP_OK: {
                    ArrayList<Order> topList = (ArrayList<Order>) msg.obj;
                    String ids = "";
                    for (Order o : topList) {
                        o.setTop(true);
                        ids = TextUtils.isEmpty(ids) ? o.getId() : ids + "," + o.getId();
                    }
                    SharePref.getInstance().putString(FusionField.getOrderLocalKey(reference.get()), ids);
                    reference.get().topList.clear();
                    reference.get().topList.addAll(topList);
                    reference.get().loadStatisticAndList();
                    break;
                }
                // With no pinned orders or a failed fetch, the leading block is emptied and the
                // normal list still loads.
                case FusionCode.WORK_ORDER_LIST_TOP_NULL:
                case FusionCode.WORK_ORDER_LIST_TOP_FAIL:
                    reference.get().topList.clear();
                    reference.get().loadStatisticAndList();
                    break;
                // Rebuilds the stored custom numbers from the returned orders' num values, keeps
                // the orders as the leading block, then loads the list.
                case FusionCode.WORK_ORDER_LIST_SORT_OK: {
                    ArrayList<Order> sortList = (ArrayList<Order>) msg.obj;
                    ArrayList<OrderSort> sortArr = new ArrayList<>();
                    for (Order sortItem : sortList) {
                        sortArr.add(new OrderSort(sortItem.getNum(), sortItem.getId()));
                    }
                    SharePref.getInstance().putString(FusionField.getOrderSortKey(reference.get()), new Gson().toJson(sortArr));
                    reference.get().sortList.clear();
                    reference.get().sortList.addAll(sortList);
                    reference.get().loadStatisticAndList();
                    break;
                }
                case FusionCode.WORK_ORDER_LIST_SORT_NULL:
                case FusionCode.WORK_ORDER_LIST_SORT_FAIL:
                    reference.get().sortList.clear();
                    reference.get().loadStatisticAndList();
                    break;
                // Any other code counts as an error: stop the spinner, fail a running load-more
                // and show obj as text.
                default:
                    if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                        reference.get().swipeRefreshLayout.setRefreshing(false);
                    }
                    if (reference.get().workOrderAdapter.isLoading()) {
                        reference.get().workOrderAdapter.loadMoreFail();
                    }
                    ToastUtil.showShort(msg.obj.toString());
            }
        }
    }

    /**
     * Unregisters the receiver and removes queued handler messages, so no reply is handled after
     * the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Inner class so it can reach the activity's loaders and current tab directly.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case ACTION_WORK_ORDER_REFRESH:
                    String orderId = intent.getStringExtra("orderId");
                    boolean updateStatistic = intent.getBooleanExtra("updateStatistic", false);
                    boolean updateAll = intent.getBooleanExtra("updateAll", false);
                    // The three extras are independent, so one broadcast can reload the order, the
                    // counts and the whole list.
                    if (!TextUtils.isEmpty(orderId)) {
                        loadOrder(orderId);
                    }
                    if (updateStatistic) {
                        loadCount();
                    }
                    if (updateAll) {
                        if (mOrderStatuses[0].equals(type)) {
                            loadSpecialData();
                        } else {
                            loadStatisticAndList();
                        }
                    }
                    break;
                case ACTION_WORK_ORDER_COUNT_REFRESH:
                    loadCount();
                    break;
            }
        }
    }

    /**
     * Persists the tab, shows pin buttons only on the all tab, highlights the chosen tab's three
     * views and loads; position 0 goes through loadSpecialData.
     */
    public void changeOrderStatus(int position) {
        SharePref.getInstance().putInt(WORK_ORDER_TAB, position);
        workOrderAdapter.setShowTopBtn(position == 0);
        type = mOrderStatuses[position];
        llAll.setSelected(position == 0);
        tvNumAll.setSelected(position == 0);
        tvAllTip.setSelected(position == 0);
        llToday.setSelected(position == 1);
        tvNumReceive.setSelected(position == 1);
        tvTodayTip.setSelected(position == 1);
        llReceipt.setSelected(position == 2);
        tvNumPromise.setSelected(position == 2);
        tvReceiptTip.setSelected(position == 2);
        llWaitAppointment.setSelected(position == 3);
        tvNumDropIn.setSelected(position == 3);
        tvWaitAppointmentTip.setSelected(position == 3);
        llWaitFitting.setSelected(position == 4);
        tvNumFitting.setSelected(position == 4);
        tvWaitFittingTip.setSelected(position == 4);
        llTomorrow.setSelected(position == 5);
        tvNumTomorrowReceive.setSelected(position == 5);
        tvTomorrowTip.setSelected(position == 5);
        llDropIn.setSelected(position == 6);
        tvNumDropInOver.setSelected(position == 6);
        tvDropInTip.setSelected(position == 6);
        if (position == 0) {
            loadSpecialData();
        } else {
            loadStatisticAndList();
        }
    }

    /**
     * Scrolls the persisted tab into the middle of the strip; a stored value outside 0 to 6 leaves
     * the strip as it is.
     */
    private void initScrollToCenter() {
        if (SharePref.getInstance().getInt(WORK_ORDER_TAB) == 0) {
            scrollToCenter(llAll);
        } else if (SharePref.getInstance().getInt(WORK_ORDER_TAB) == 1) {
            scrollToCenter(llToday);
        } else if (SharePref.getInstance().getInt(WORK_ORDER_TAB) == 2) {
            scrollToCenter(llReceipt);
        } else if (SharePref.getInstance().getInt(WORK_ORDER_TAB) == 3) {
            scrollToCenter(llWaitAppointment);
        } else if (SharePref.getInstance().getInt(WORK_ORDER_TAB) == 4) {
            scrollToCenter(llWaitFitting);
        } else if (SharePref.getInstance().getInt(WORK_ORDER_TAB) == 5) {
            scrollToCenter(llTomorrow);
        } else if (SharePref.getInstance().getInt(WORK_ORDER_TAB) == 6) {
            scrollToCenter(llDropIn);
        }
    }

    /**
     * Scrolls so the item's centre lines up with the strip's centre: a strip 1000 wide and an item
     * spanning 1200 to 1400 give 1300 - 500 = 800. smoothScrollTo keeps the scroll within range,
     * so items near the ends stay at the edge.
     */
    private void scrollToCenter(View localView) {
        // 计算ScrollView的中点横坐标
        int horizontalScrollViewMiddle = horizontalScrollView.getWidth() / 2;
        // 计算itemView的中点横坐标
        int itemViewMiddle = (localView.getLeft() + localView.getRight()) / 2;
        // 计算itemView平移需要的距离
        int dx = itemViewMiddle - horizontalScrollViewMiddle;

        // 滚动使itemView位于ScrollView的正中间
        horizontalScrollView.smoothScrollTo(dx, 0);
    }

    /**
     * Back arrow returns RESULT_OK, the title opens search, the right label opens the drawer, tabs
     * re-check the map button, centre themselves and switch, and the map button passes the current
     * rows.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            case R.id.top_title:
                startActivity(new Intent(view.getContext(), WorkOrderSearchActivity.class));
                break;
            case R.id.top_right:
                drawer.openDrawer(GravityCompat.END);
                break;
            case R.id.llAll:
                showFab();
                scrollToCenter(view);
                changeOrderStatus(0);
                break;
            case R.id.llToday:
                showFab();
                scrollToCenter(view);
                changeOrderStatus(1);
                break;
            case R.id.llReceipt:
                showFab();
                scrollToCenter(view);
                changeOrderStatus(2);
                break;
            case R.id.llWaitAppointment:
                showFab();
                scrollToCenter(view);
                changeOrderStatus(3);
                break;
            case R.id.llWaitFitting:
                showFab();
                scrollToCenter(view);
                changeOrderStatus(4);
                break;
            case R.id.llTomorrow:
                showFab();
                scrollToCenter(view);
                changeOrderStatus(5);
                break;
            case R.id.llDropIn:
                showFab();
                scrollToCenter(view);
                changeOrderStatus(6);
                break;
            case R.id.fab_map:
                Intent intent = new Intent(view.getContext(), MapShowOrderActivity.class);
                intent.putExtra("orderList", (Serializable) workOrderAdapter.getData());
                startActivity(intent);
                break;
        }
    }

    /**
     * Back closes an open drawer first; only a second press leaves, returning RESULT_OK like the
     * back arrow.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            setResult(Activity.RESULT_OK, new Intent());
            super.onBackPressed();
        }
    }

    /**
     * Code 6 (calendar) needs every requested permission granted, then posts the stored reminder
     * to the handler; code 4 (location) checks the first result and, if granted, still asks for
     * location services when they are off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6: // 日历读写权限
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (permissions.length <= 0 || grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    Message msg = Message.obtain();
                    msg.what = FusionCode.PROMISE_REMIND;
                    HashMap<String, String> result = new HashMap<>();
                    result.put("promiseRemind", promiseRemind);
                    result.put("promiseRemindOrderId", promiseRemindOrderId);
                    msg.obj = result;
                    myHandler.sendMessage(msg);
                } else {
                    PermissionUtils.requestCalendarDialog(this);
                }
                break;
            case 4: // 定位权限
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //根据定位设置项是否开启进行有效立即可用的判定
                    if (!CommonUtil.isLocationEnabled(mContext)) {
                        PermissionUtils.requestLocationServiceDialog(this);
                    }
                } else {
                    PermissionUtils.requestLocationDialog(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds an "order.add" request from the order's fields; required fields are sent even when
     * empty, optional ones only when non-blank, and "copyFlag" is "1". "feedback" comes from
     * lastFeedback, which ShowAsyncTask sets from the stored feedback.
     */
    private void copyOrder(Order order) {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            paramsMap.put("serviceMeasures", CommonUtil.getStringN(order.getServiceMeasures()));
        }
        paramsMap.put("serviceType", CommonUtil.getStringN(order.getServiceType()));
        paramsMap.put("serviceMode", CommonUtil.getStringN(order.getServiceMode()));
        paramsMap.put("origin", CommonUtil.getStringN(order.getOrigin()));
        if (StringUtil.isNotBlank(order.getCustomerType()))
            paramsMap.put("customerType", CommonUtil.getStringN(order.getCustomerType()));
        paramsMap.put("customerName", CommonUtil.getStringN(order.getCustomerName()));
        paramsMap.put("customerMobile", CommonUtil.getStringN(order.getCustomerMobile()));
        paramsMap.put("customerAddress", CommonUtil.getStringN(order.getCustomerAddress()));
        paramsMap.put("customerProvince", CommonUtil.getStringN(order.getCustomerProvince()));
        paramsMap.put("customerCity", CommonUtil.getStringN(order.getCustomerCity()));
        paramsMap.put("customerArea", CommonUtil.getStringN(order.getCustomerArea()));
        if (StringUtil.isNotBlank(order.getTownship()))
            paramsMap.put("township", CommonUtil.getStringN(order.getTownship()));
        if (StringUtil.isNotBlank(order.getCustomerLnglat()))
            paramsMap.put("customerLnglat", CommonUtil.getStringN(order.getCustomerLnglat()));

        paramsMap.put("applianceBrand", CommonUtil.getStringN(order.getApplianceBrand()));
        paramsMap.put("applianceCategory", CommonUtil.getStringN(order.getApplianceCategory()));
        if (StringUtil.isNotBlank(order.getPromiseTime()))
            paramsMap.put("promiseTime", CommonUtil.getStringN(order.getPromiseTime()));
        if (StringUtil.isNotBlank(order.getPromiseLimit()))
            paramsMap.put("promiseLimit", CommonUtil.getStringN(order.getPromiseLimit()));
        paramsMap.put("customerFeedback", CommonUtil.getStringN(order.getCustomerFeedback()));
        if (StringUtil.isNotBlank(order.getRemarks()))
            paramsMap.put("remarks", CommonUtil.getStringN(order.getRemarks()));
        if (StringUtil.isNotBlank(order.getApplianceModel()))
            paramsMap.put("applianceModel", CommonUtil.getStringN(order.getApplianceModel()));
        if (StringUtil.isNotBlank(order.getApplianceBuyTime()))
            paramsMap.put("applianceBuyTime", CommonUtil.getStringN(order.getApplianceBuyTime()));
        if (StringUtil.isNotBlank(order.getPleaseReferMall()))
            paramsMap.put("pleaseReferMall", CommonUtil.getStringN(order.getPleaseReferMall()));
        if (StringUtil.isNotBlank(order.getWarrantyType()))
            paramsMap.put("warrantyType", CommonUtil.getStringN(order.getWarrantyType()));
        if (StringUtil.isNotBlank(order.getLevel()))
            paramsMap.put("level", CommonUtil.getStringN(order.getLevel()));
        if (order.getApplianceNum() != null)
            paramsMap.put("applianceNum", String.valueOf(order.getApplianceNum()));
        if (StringUtil.isNotBlank(order.getCustomerTelephone()))
            paramsMap.put("customerTelephone", CommonUtil.getStringN(order.getCustomerTelephone()));
        if (StringUtil.isNotBlank(order.getCustomerTelephone2()))
            paramsMap.put("customerTelephone2", CommonUtil.getStringN(order.getCustomerTelephone2()));
        paramsMap.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        paramsMap.put("id", FusionField.getCurrentEmploye(mContext).getId());
        paramsMap.put("siteId", FusionField.getCurrentEmploye(mContext).getSiteId());
        paramsMap.put("copyFlag", "1");
        if (StringUtil.isNotBlank(order.getLastFeedback()))
            paramsMap.put("feedback", CommonUtil.getStringN(order.getLastFeedback()));
        startProgress();
        new CopyOrderRequest(mContext, myHandler, ServerInfo.actionUrl("order.add"), paramsMap);
    }

    /**
     * Collects mobile, telephone and second telephone in that order, skipping blanks; an order
     * with only mobile and second telephone gives two entries, with the mobile first.
     */
    private ArrayList<String> getList(Order entry) {
        ArrayList<String> mobileList = new ArrayList<>();
        if (StringUtil.isNotBlank(entry.getCustomerMobile())) {
            mobileList.add(entry.getCustomerMobile());
        }
        if (StringUtil.isNotBlank(entry.getCustomerTelephone())) {
            mobileList.add(entry.getCustomerTelephone());
        }
        if (StringUtil.isNotBlank(entry.getCustomerTelephone2())) {
            mobileList.add(entry.getCustomerTelephone2());
        }
        return mobileList;
    }

    /**
     * All-tab loading: the custom sort index loads the custom-sorted orders, any other index the
     * pinned ones; both replies then call loadStatisticAndList.
     */
    private void loadSpecialData() {
        if (SharePref.getInstance().getInt(WORK_ORDER_SORT_INDEX) == mSortConditions.length - 1) {
            loadSortData();
        } else {
            loadTopData();
        }
    }

    /**
     * With no stored pinned ids there is nothing to fetch, so the leading block is cleared and the
     * list loads directly.
     */
    private void loadTopData() {
        if (TextUtils.isEmpty(SharePref.getInstance().getString(FusionField.getOrderLocalKey(mContext)))) {
            topList.clear();
            loadStatisticAndList();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("employeId", FusionField.getCurrentEmploye(this).getId());
            map.put("orderIds", SharePref.getInstance().getString(FusionField.getOrderLocalKey(mContext), ""));
            new InServiceWorkOrderListTopRequest(WorkOrderInServiceListActivityNew.this, myHandler, ServerInfo.actionUrl("order.getAttentionOrderList"), map);
        }
    }

    /**
     * The stored OrderSort JSON is sent as "orderIds"; with nothing stored, the block is cleared
     * and the list loads directly.
     */
    private void loadSortData() {
        if (TextUtils.isEmpty(SharePref.getInstance().getString(FusionField.getOrderSortKey(mContext)))) {
            sortList.clear();
            loadStatisticAndList();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("employeId", FusionField.getCurrentEmploye(this).getId());
            map.put("orderIds", SharePref.getInstance().getString(FusionField.getOrderSortKey(mContext), ""));
            new InServiceWorkOrderListSortRequest(WorkOrderInServiceListActivityNew.this, myHandler, ServerInfo.actionUrl("order.getSortOrderList"), map);
        }
    }

    /**
     * Fetches one order after a refresh broadcast; the reply updates or removes its row.
     */
    private void loadOrder(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", id);
        new GetOrderInfoRequest(mContext, myHandler, ServerInfo.actionUrl("order.getInfo"), map);
    }

    /**
     * Posts the calendar reminder at once when calendar access is already granted; request code 6
     * is what onRequestPermissionsResult uses to post it after the user grants access.
     */
    public void sendPromiseRemind() {
        if (CommonUtil.checkSelfPermission((Activity) mContext, 6,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
            Message msg = Message.obtain();
            msg.what = FusionCode.PROMISE_REMIND;
            HashMap<String, String> result = new HashMap<>();
            result.put("promiseRemind", promiseRemind);
            result.put("promiseRemindOrderId", promiseRemindOrderId);
            msg.obj = result;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * First QR step: checks the drop-in code for this order and dispatch, with keepAnimation so
     * the spinner stays on for the picture request.
     */
    private void loadQR(Order order) {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("id", order.getId());
        params.put("dispatchId", order.getDispatchId());
        params.put("keepAnimation", "1");
        new GetYoufuQRRequest(mContext, myHandler, ServerInfo.actionUrl("youfu.checkDropInCode"), params);
    }

    /**
     * Second QR step: fetches the picture from the address returned by the first step, tagged with
     * the order and dispatch ids that the replies pass on to dropIn.
     */
    private void loadQR(String orderId, String dispatchId, String youfuCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("siteId", FusionField.getCurrentSite(mContext).getId());
        params.put("type", "1");
        params.put("orderId", orderId);
        params.put("dispatchId", dispatchId);
        new GetYoufuQRpicRequest(mContext, myHandler, youfuCode, params);
    }

    /**
     * Records the drop-in; success broadcasts a reload of the order and counts.
     */
    private void dropIn(String orderId, String dispatchId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", dispatchId);
        params.put("orderId", orderId);
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        new DropinRequest(mContext, myHandler, ServerInfo.actionUrl("order.dropIn"), params);
    }

    /**
     * Loads the order's last stored feedback off the main thread before copying; the activity is
     * held weakly, so a closed screen simply skips the copy.
     */
    static class ShowAsyncTask extends AsyncTask<Order, Void, Order> {
        WeakReference<WorkOrderInServiceListActivityNew> reference;

        ShowAsyncTask(WeakReference<WorkOrderInServiceListActivityNew> reference) {
            this.reference = reference;
        }

        /**
         * Clones the order before setting the feedback so the order shown in the list is left
         * unchanged; with no stored feedback the original order is returned.
         */
        @Override
        protected Order doInBackground(Order... order) {
            Order entity = order[0];
            OrderFeedBack back = OrderFeedBackDaoOpe.query(entity.getId());
            if (back != null) {
                entity = entity.clone();
                entity.setLastFeedback(back.getFeedback());
            }
            return entity;
        }

        /**
         * Copies only while the activity still exists.
         */
        @Override
        protected void onPostExecute(Order model) {
            super.onPostExecute(model);
            WorkOrderInServiceListActivityNew activity = reference.get();
            if (model != null && activity != null) {
                activity.copyOrder(model);
            }
        }
    }
}
