/*
 * Shows the current employee's work orders one status tab at a time, with a per-status count above
 * the list. Switching tabs, pulling to refresh or receiving a refresh broadcast resets to page 1
 * and sends two requests: a paged list request and a count request. Both requests reply through
 * myHandler. Replies land in WorkOrderHandler, which fills the adapter, advances pageNo and
 * updates the five counters. Each first-page load installs a new handler, and the handler drops
 * any message not sent to the activity's current one, so replies from an earlier tab or refresh
 * are ignored.
 */
package com.renbeza.employe.ui.dianjiang.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.DJGetOrderListRequest;
import com.renbeza.employe.request.DJStatisticOrderRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.dianjiang.adapter.DJWorkOrderAdapter;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;
import com.renbeza.employe.ui.dianjiang.entity.DJStatisticOrderByStatus;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单列表
 */
public class DJWorkOrderInServiceListActivity extends BaseActivity {
    /**
     * Used both as the requested page size and as the threshold for deciding that no further page
     * exists.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Broadcast by other screens: this action reloads the list from page 1 and the counts, while
     * the count action reloads only the counts.
     */
    public static final String ACTION_WORK_ORDER_REFRESH = "com.renbeza.employe.ACTION_WORK_ORDER_REFRESH";
    public static final String ACTION_WORK_ORDER_COUNT_REFRESH = "com.renbeza.employe.ACTION_WORK_ORDER_COUNT_REFRESH";

    private DJWorkOrderAdapter workOrderAdapter;
    /**
     * Replaced on every first-page load; WorkOrderHandler compares itself with this field to
     * discard stale replies.
     */
    private Handler myHandler;
    /**
     * Always one of mOrderStatuses; getType turns it into the code sent with the list request.
     */
    private String type = "待接";
    /**
     * Next page to request; reset to 1 on tab change or refresh and advanced by WorkOrderHandler
     * only after a successful list reply.
     */
    private int pageNo = 1;

    private RefreshReceiver refreshReceiver;

    @Bind(R.id.top_left)
    ImageView topLeft;
    @Bind(R.id.top_title)
    TextView topTitle;

    @Bind(R.id.tv_num_wait)
    TextView tvNumWait;
    @Bind(R.id.tv_wait)
    TextView tvWait;
    @Bind(R.id.ll_wait)
    LinearLayout llWait;

    @Bind(R.id.tv_num_dropIn)
    TextView tvNumDropIn;
    @Bind(R.id.tv_dropIn)
    TextView tvDropIn;
    @Bind(R.id.ll_dropIn)
    LinearLayout llDropIn;

    @Bind(R.id.tv_num_service)
    TextView tvNumService;
    @Bind(R.id.tv_service)
    TextView tvService;
    @Bind(R.id.ll_service)
    LinearLayout llService;

    @Bind(R.id.tv_num_fitting)
    TextView tvNumFitting;
    @Bind(R.id.tv_fitting)
    TextView tvFitting;
    @Bind(R.id.ll_fitting)
    LinearLayout llFitting;

    @Bind(R.id.tv_num_complete)
    TextView tvNumComplete;
    @Bind(R.id.tv_complete)
    TextView tvComplete;
    @Bind(R.id.ll_complete)
    LinearLayout llComplete;

    @Bind(R.id.rvWorkOrder)
    EasyRecyclerView rvWorkOrder;

    /**
     * Index matches the tab position used by changeOrderStatus and onClick, and getType maps index
     * i to the string i + 1.
     */
    private String[] mOrderStatuses = new String[]{
            "待接",
            "待约/上门",
            "服务",
            "待件",
            "完工"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_service_order);
        // Binding must follow setContentView and come before initView, which uses the bound views.
        ButterKnife.bind(this);
        myHandler = new WorkOrderHandler(this);
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WORK_ORDER_REFRESH);//通知工单刷新
        filter.addAction(ACTION_WORK_ORDER_COUNT_REFRESH);//通知工单状态数目刷新
        refreshReceiver = new RefreshReceiver();
        // Registered here and unregistered in onDestroy, so refresh broadcasts are handled only
        // while the activity exists.
        registerReceiver(refreshReceiver, filter);
    }

    private void initView() {
        initTopView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvWorkOrder.setLayoutManager(linearLayoutManager);
        ArrayList<DJOrder> workOrderList = new ArrayList<>();
        workOrderAdapter = new DJWorkOrderAdapter(this, workOrderList);
        View empty = LayoutInflater.from(this).inflate(R.layout.empty_work_order, null);
        TextView kong = (TextView) empty.findViewById(R.id.kong);
        kong.setText("暂无需处理的工单");
        rvWorkOrder.setEmptyView(empty);
        rvWorkOrder.setAdapterWithProgress(workOrderAdapter);
        // Shows the refresh indicator for the first load that changeOrderStatus(0) starts below.
        rvWorkOrder.setRefreshing(true, false);
        rvWorkOrder.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green,
                R.color.assist_yellow, R.color.assist_red);
        // A pull refresh reloads the current tab from page 1 and refreshes all five counts.
        rvWorkOrder.setRefreshListener(() -> {
            pageNo = 1;
            loadData();
            loadCount();
        });
        workOrderAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // If the list holds fewer than PAGE_SIZE items, the first page was already the
                // last. For example, 7 items stops loading more, while 10 items requests the page
                // in pageNo.
                if (workOrderAdapter.getCount() < PAGE_SIZE) {
                    workOrderAdapter.stopMore();
                } else {
                    loadData();
                }
            }

            @Override
            public void onMoreClick() {
            }
        });
        workOrderAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Retrying after a failed page resumes load-more, which requests the same pageNo
                // again because it was not advanced.
                workOrderAdapter.resumeMore();
            }
        });
        // Selects the first tab and starts the initial list and count requests.
        changeOrderStatus(0);
        workOrderAdapter.setNoMore(R.layout.colorful_item);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("我的工单");
    }

    /**
     * Sends the employee id, pageNo, PAGE_SIZE and the type code. The reply is posted to
     * myHandler.
     */
    private void loadData() {
        // A first-page load starts a new handler so replies to earlier list requests are dropped.
        if (pageNo == 1) {
            myHandler = new WorkOrderHandler(this);
        }
        HashMap<String, String> argMap = new HashMap<>();
        argMap.put("employeId", FusionField.getCurrentEmploye(this).getId());
        argMap.put("pageNo", String.valueOf(pageNo));
        argMap.put("pageSize", String.valueOf(PAGE_SIZE));
        argMap.put("type", getType());
        new DJGetOrderListRequest(this, myHandler, ServerInfo.actionUrl("djOrder.getOrderListByPage"), argMap);
    }

    private void loadCount() {
        String employeeId = FusionField.getCurrentEmploye(this).getId();
        Map<String, String> argMap = new HashMap<>();
        argMap.put("employeId", employeeId);
        // Uses whatever handler is current, so a count reply is also dropped if a later first-page
        // load replaces the handler first.
        new DJStatisticOrderRequest(this, myHandler, ServerInfo.actionUrl("djOrder.statisticOrderByStatus"), argMap);
    }

    /**
     * Compares type with each label in order. For example, "服务" matches index 2 and returns "3". A
     * value matching no label falls back to "1".
     */
    public String getType() {
        if (type.equals(mOrderStatuses[0])) {
            return "1";
        } else if (type.equals(mOrderStatuses[1])) {
            return "2";
        } else if (type.equals(mOrderStatuses[2])) {
            return "3";
        } else if (type.equals(mOrderStatuses[3])) {
            return "4";
        } else if (type.equals(mOrderStatuses[4])) {
            return "5";
        }
        return "1";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate reached the registration.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        if (myHandler != null) {
            // Clears only the current handler's queue. Messages left on replaced handlers are
            // dropped by the identity check when delivered.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the activity weakly so pending network replies do not keep a finished activity alive.
     */
    private static class WorkOrderHandler extends Handler {
        private final WeakReference<DJWorkOrderInServiceListActivity> activity;

        WorkOrderHandler(DJWorkOrderInServiceListActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message if the activity has been collected or this handler is no longer
            // the activity's current one.
            if (activity.get() == null || activity.get().myHandler != this) {
                return;
            }
            switch (msg.what) {
                case FusionCode.DJ_GET_ORDER_LIST_OK: // 工单列表获取成功
                    List<DJOrder> orderList = (List<DJOrder>) msg.obj;
                    // arg1 is read as the page the reply is for: page 1 replaces the list and
                    // scrolls to the top, and any other page appends.
                    if (msg.arg1 == 1) {
                        activity.get().workOrderAdapter.clear();
                        activity.get().workOrderAdapter.addAll(orderList);
                        activity.get().rvWorkOrder.scrollToPosition(0);
                        // A short first page means no second page exists, so load-more stops right
                        // away.
                        if (orderList.size() < PAGE_SIZE) {
                            activity.get().workOrderAdapter.stopMore();
                        }
                    } else {
                        activity.get().workOrderAdapter.addAll(orderList);
                    }
                    activity.get().pageNo = activity.get().pageNo + 1;
                    break;
                // An empty result on page 1 clears the list so the empty view shows. On a later
                // page nothing is added and a toast is shown.
                case FusionCode.DJ_GET_ORDER_LIST_NULL: // 工单列表无数据
                    activity.get().rvWorkOrder.setRefreshing(false);
                    if (msg.arg1 == 1) {
                        activity.get().workOrderAdapter.clear();
                    } else {
                        activity.get().workOrderAdapter.addAll(new ArrayList<>());
                        BaseHelper.showToast(activity.get(), "暂无更多工单！");
                    }
                    break;
                case FusionCode.DJ_ORDER_STATISTIC_OK: // 各状态工单数目获取成功
                    DJStatisticOrderByStatus orderByStatus = (DJStatisticOrderByStatus) msg.obj;
                    activity.get().tvNumWait.setText(String.valueOf(orderByStatus.getWaitCount()));
                    activity.get().tvNumDropIn.setText(String.valueOf(orderByStatus.getDropInCount()));
                    activity.get().tvNumService.setText(String.valueOf(orderByStatus.getServiceCount()));
                    activity.get().tvNumFitting.setText(String.valueOf(orderByStatus.getFittingCount()));
                    activity.get().tvNumComplete.setText(String.valueOf(orderByStatus.getCompleteCount()));
                    break;
                // A failed count request leaves the last shown numbers unchanged.
                case FusionCode.DJ_ORDER_STATISTIC_FAIL:
                    break;
                // Any other code is treated as a list failure whose message text is in msg.obj.
                // Page 1 clears the list, and later pages pause load-more so the error footer
                // offers a retry.
                default:
                    activity.get().rvWorkOrder.setRefreshing(false);
                    if (msg.arg1 == 1) {
                        activity.get().workOrderAdapter.clear();
                    }else if (msg.arg1 > 1){
                        activity.get().workOrderAdapter.pauseMore();
                    }
                    BaseHelper.showToast(activity.get(), (String) msg.obj);
                    break;
            }
        }
    }

    /**
     * position must be 0 to 4, or the lookup in mOrderStatuses throws. Each tab's three views are
     * selected only for their own index, so exactly one tab shows as selected. The list and counts
     * then reload from page 1.
     */
    public void changeOrderStatus(int position) {
        type = mOrderStatuses[position];
        llWait.setSelected(position == 0);
        tvNumWait.setSelected(position == 0);
        tvWait.setSelected(position == 0);
        llDropIn.setSelected(position == 1);
        tvNumDropIn.setSelected(position == 1);
        tvDropIn.setSelected(position == 1);
        llService.setSelected(position == 2);
        tvNumService.setSelected(position == 2);
        tvService.setSelected(position == 2);
        llFitting.setSelected(position == 3);
        tvNumFitting.setSelected(position == 3);
        tvFitting.setSelected(position == 3);
        llComplete.setSelected(position == 4);
        tvNumComplete.setSelected(position == 4);
        tvComplete.setSelected(position == 4);
        pageNo = 1;
        loadData();
        loadCount();
    }

    /**
     * Tab ids map to positions in the same order as mOrderStatuses.
     */
    @OnClick({R.id.top_left, R.id.ll_wait, R.id.ll_dropIn, R.id.ll_service,
            R.id.ll_fitting, R.id.ll_complete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                // Returns RESULT_OK with an empty intent, the same result onBackPressed sets.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.ll_wait:
                changeOrderStatus(0);
                break;
            case R.id.ll_dropIn:
                changeOrderStatus(1);
                break;
            case R.id.ll_service:
                changeOrderStatus(2);
                break;
            case R.id.ll_fitting:
                changeOrderStatus(3);
                break;
            case R.id.ll_complete:// 完工
                changeOrderStatus(4);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 6 is the calendar permission request whose grant lets the adapter add a
        // reminder.
        if (requestCode == 6) {
            // Starts false for an empty result, so a cancelled request neither shows the dialog
            // nor adds the reminder.
            boolean isAllGranted = grantResults.length > 0; // 是否所有的权限已经授权
            for (int grant : grantResults) {
                // The first denial shows the calendar permission dialog once and stops checking.
                // For example, grants [GRANTED, DENIED] show the dialog and add no reminder.
                if (permissions.length <= 0 || grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    PermissionUtils.requestCalendarDialog(this);
                    break;
                }
            }
            if (isAllGranted) {
                // 如果所有的权限都授予了, 则执行加日程操作
                workOrderAdapter.sendPromiseRemind();
            }
        }
    }

    /**
     * Inner, not static, because it reads and resets the activity's pageNo and calls its load
     * methods. An intent with no action is ignored.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case ACTION_WORK_ORDER_REFRESH:
                    pageNo = 1;
                    loadData();
                    loadCount();
                    break;
                case ACTION_WORK_ORDER_COUNT_REFRESH:
                    loadCount();
                    break;
                default:
                    break;
            }
        }
    }
}
