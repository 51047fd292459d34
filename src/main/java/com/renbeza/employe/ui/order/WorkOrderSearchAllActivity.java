/*
 * Searches work orders by a typed or scanned key and lists them ten per page, with pull-to-refresh
 * and load-more. loadData sends pageNo and the key through GetOrderHistoryRequest, and the replies
 * reach MyHandler, which replaces or appends adapter data and advances pageNo. Tapping an item
 * opens a detail screen chosen by whether the order is the employee's own and by its status and
 * dispatch status. The call button stores the chosen order and number, and onResume reads the call
 * log and posts a call record. A broadcast receiver reloads the first page when asked.
 */
package com.renbeza.employe.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.GetOrderHistoryRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;
import com.renbeza.employe.ui.adapter.OrderSearchAdapter;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

/**
 * 工单搜索页面
 */
public class WorkOrderSearchAllActivity extends BaseActivity  {

    EditText navEdit;
    LinearLayout llNav;
    TextView tvCount;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;

    private OrderSearchAdapter mSearchAdapter;

    /**
     * Next page to request, counted from 1; reset to 1 for a new search, refresh, scan or
     * broadcast, and raised by MyHandler after each successful page.
     */
    private int pageNo = 1;
    private Context mContext;
    private MyHandler myHandler;
    private RefreshReceiver refreshReceiver; // 通知刷新工单


    /**
     * Order id and phone number picked in the call dialog; onResume posts a call record only when
     * both are non-empty and then sets them to null, so each call is reported once.
     */
    private String call_orderId = "";
    private String call_phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_search_list_activity);
        navEdit = findViewById(R.id.nav_edit);
        llNav = findViewById(R.id.ll_nav);
        tvCount = findViewById(R.id.tv_count);
        recyclerView = findViewById(R.id.recycler_view);
        swipeLayout = findViewById(R.id.swipe_layout);
        findViewById(R.id.nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        mContext = this;
        // The handler holds the activity only through a weak reference, so replies still pending
        // do not keep a finished activity in memory.
        myHandler = new MyHandler(new WeakReference<>(this));

        initView();

        // Any broadcast with this action reloads page 1; the receiver is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // True only when returning to the screen after a number was chosen in the call dialog.
        if (!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)) {
            CallLogInfo callInfo = CommonUtil.getCallHistoryList(this, call_phoneNumber);
            HashMap<String, String> map = new HashMap<>();
            map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            // Without a matching call log entry the duration is sent empty and the start time
            // falls back to the current time.
            map.put("callDuration", callInfo != null ? callInfo.getDurationStr() : "");
            map.put("startTime", DateUtil.formatDate(callInfo != null ? new Date(callInfo.getDate()) : new Date(),"yyyy-MM-dd HH:mm:ss"));
            map.put("phoneNumber", call_phoneNumber);
            map.put("orderId", call_orderId);
            new AddCallRecordRequest(mContext, myHandler, ServerInfo.actionUrl("order.addCallRecord"), map);

            // Cleared so a later resume does not post the same call again; TextUtils.isEmpty
            // treats null as empty.
            call_orderId = null;
            call_phoneNumber = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        if (myHandler != null) {
            // Drops queued replies so the handler does not touch views after the activity is
            // destroyed.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {

        swipeLayout.setColorSchemeResources(R.color.assist_blue);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes MyHandler replace the list instead of appending to
                // it.
                pageNo = 1;
                loadData();
            }
        });


        mSearchAdapter = new OrderSearchAdapter(R.layout.order_history_item_backup, new ArrayList<Order>());
        mSearchAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
        // Load-more requests the current pageNo, which MyHandler has already moved past the last
        // page received.
        mSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, recyclerView);
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() { // 点击事件(指点击Item)
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Order order = mSearchAdapter.getItem(position);
                if (order == null) {
                    return;
                }

                // 自己的工单
                if  (order.getSelectYear() == 0 && order.getEmployeId() != null && order.getEmployeId().contains(FusionField.getCurrentEmploye(mContext).getId())) {
                    // Status 3, 4 or 5 marks a finished order, which opens the history detail
                    // screen for a result under request code 8000.
                    if ("3".equals(order.getStatus()) || "4".equals(order.getStatus()) || "5".equals(order.getStatus())) {
                        // 已结束工单
                        Intent mIntent = new Intent(mContext, OrderHistoryDetailActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("Order", order);
                        mIntent.putExtras(mBundle);
                        startActivityForResult(mIntent, 8000);
                    } else {
                        // A null dispatch status becomes an empty string, so the switch falls to
                        // default and nothing opens; only 1, 2 and 4 have screens here.
                        switch (order.getDispatchStatus() != null ? order.getDispatchStatus() : ""){
                            case "1": // 待接单
                                Intent intent1 = new Intent(mContext, OrderWaittingDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Order", order);
                                intent1.putExtras(bundle);
                                startActivity(intent1);

                                break;
                            case "2": // 待预约
                                Intent intent2;
                                // Promise flag "0" opens the promise screen; any other value, null
                                // included, opens the drop-in screen.
                                if (order.getPromiseFlag() != null && "0".equals(order.getPromiseFlag())) {
                                    intent2 = new Intent(mContext, OrderPromiseDetailActivity.class);
                                } else {
                                    intent2 = new Intent(mContext, OrderDropInDetailActivity.class);
                                }
                                Bundle bundle2 = new Bundle();
                                bundle2.putSerializable("Order", order);
                                intent2.putExtras(bundle2);
                                startActivity(intent2);
                                break;
                            case "4":
                                Intent intent3 = new Intent(mContext, WorkOrderInServiceDetailActivity.class);
                                Bundle bundle3 = new Bundle();
                                bundle3.putSerializable("Order", order);
                                intent3.putExtras(bundle3);
                                startActivity(intent3);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // These screens receive the order through putExtra under the key "order",
                    // while the own-order screens receive it in a bundle under "Order".
                    switch (order.getStatus() != null ? order.getStatus() : ""){

                        case "0": // 待抢单
                        case "1": // 待派工
                        case "7": // 暂停中
                            Intent intent = new Intent(mContext, WorkOrderSingleDetailActivity.class);
                            intent.putExtra("order",order);
                            startActivity(intent);
                            break;
                        case "2": // 进行中
                            // An in-progress order opens the single detail screen only while
                            // waiting for acceptance (dispatch status 1); any other or null
                            // dispatch status opens the multiple detail screen.
                            if (order.getDispatchStatus() != null) {

                                switch (order.getDispatchStatus()) {
                                    case "1": // 等待接单
                                        Intent mIntent = new Intent(mContext, WorkOrderSingleDetailActivity.class);
                                        mIntent.putExtra("order",order);
                                        startActivity(mIntent);
                                        break;

                                    case "2": // 待预约
                                    case "3": // 待上门
                                    case "4": // 待确认
                                    default:
                                        Intent intent4 = new Intent(mContext, WorkOrderMultipleDetailActivity.class);
                                        intent4.putExtra("order",order);
                                        startActivity(intent4);
                                        break;
                                }
                            } else {
                                Intent mIntent = new Intent(mContext, WorkOrderMultipleDetailActivity.class);
                                mIntent.putExtra("order",order);
                                startActivity(mIntent);
                            }
                            break;
                        case "3": // 已完成
                        case "4": // 已评价
                        case "5": // 已结清
                        default:
                            Intent mIntent = new Intent(mContext, WorkOrderMultipleDetailActivity.class);
                            mIntent.putExtra("order",order);
                            startActivity(mIntent);
                            break;
                    }
                }



            }
        });
        mSearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() { // 拨打电话
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                if (viewId == R.id.call) {
                    Order order = (Order) adapter.getItem(position); // 订单实例化
                    if (order == null) {
                        return;
                    }
                    // The number dialog opens only when CommonUtil.checkSelfPermission returns
                    // true for CALL_PHONE, called with request code 3.
                    if (CommonUtil.checkSelfPermission((Activity) mContext, Manifest.permission.CALL_PHONE, 3)) {
                        // The callback only stores the chosen order and number; the call record is
                        // sent from onResume once the user comes back to this screen.
                        BaseHelper.calCustomerDialog(((Activity) mContext),getList(order), phoneNumber -> {
                            // 计算通话时间
                            call_orderId = order.getId();
                            call_phoneNumber = phoneNumber;
                        });

                    }
                }

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mSearchAdapter);

        navEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard search hides the keyboard, restarts at page 1 and shows the spinner
                // until MyHandler stops it; returning false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtil.hideInputSoft(navEdit);
                    pageNo = 1;
                    loadData();
                    swipeLayoutAnimation();
                }
                return false;
            }
        });

    }

    /**
     * Each request carries site id, employee id, pageNo, a fixed page size of 10 and the trimmed
     * search text; MyHandler compares against the same 10 to decide whether more pages exist.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentSite(this).getId());
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(10));
        map.put("key",navEdit.getText().toString().trim());
        new GetOrderHistoryRequest(mContext, myHandler, map,pageNo, ServerInfo.actionUrl("siteOrder.searchERPOrderList"));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                WorkOrderSearchAllActivity.this.finish();
                break;
            case R.id.nav_right:
                scan();
                break;
        }
    }

    void scan(){
        // Asks for the camera permission; the scanner opens only if nothing was denied, and its
        // result returns to onActivityResult under SCANNING_REQUEST_CODE.
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .interceptor(new PermissionInterceptor())
                .description(new PermissionDescription())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        if (!deniedList.isEmpty()) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, CaptureNewActivity.class);
                        startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are read, so a cancelled scan leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FusionCode.SCANNING_REQUEST_CODE: // 扫描结果
                    String key = data.getStringExtra("result_data");
                    // A non-blank scanned value becomes the search text and starts a fresh search
                    // from page 1; a blank one only shows a toast.
                    if (StringUtil.isNotBlank(key)) {
                        navEdit.setText(key);
                        swipeLayoutAnimation();
                        pageNo = 1;
                        loadData();
                    } else {
                        BaseHelper.showToast(mContext, "未扫描到任何信息!");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        switch (permsRequestCode) {
            // For request code 2 a granted answer opens the scanner, and any other answer shows
            // the camera dialog from PermissionUtils.
            case 2: // 相机权限
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CaptureNewActivity.class);
                    startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
                } else {
                    PermissionUtils.requestCameraDialog(mContext);
                }
                break;

            default:
                break;
        }
    }

    private void swipeLayoutAnimation() {
        // Shows the spinner for searches started in code rather than by a pull, queuing the call
        // on the view's message queue.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Created in onCreate, so it handles replies on the main thread; each reply first stops the
     * spinner, then msg.what selects the outcome and msg.arg1 carries the requested page.
     */
    static class MyHandler extends Handler{
        private final WeakReference<WorkOrderSearchAllActivity> reference;
        public MyHandler(WeakReference<WorkOrderSearchAllActivity> reference){
            super();
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get().swipeLayout.isRefreshing()) {
                reference.get().swipeLayout.setRefreshing(false);
            }
            int pageNow = msg.arg1;
            switch (msg.what) {

                case FusionCode.GET_ORDER_HISTORY_LIST_OK: // 查询历史订单成功
                    ArrayList<Order> orders = (ArrayList<Order>) msg.obj;
                    // Page 1 replaces the list and shows the total from arg2; later pages are
                    // appended. Example: a search returning 10 orders leaves load-more on and sets
                    // pageNo to 2; page 2 returning 4 orders appends them, ends load-more and sets
                    // pageNo to 3.
                    if (pageNow <= 1) {
                        reference.get().tvCount.setText(String.valueOf(msg.arg2));
                        reference.get().mSearchAdapter.setNewData(orders);
                    } else {
                        reference.get().mSearchAdapter.addData(orders);
                    }
                    if (orders.size() < 10) {
                        reference.get().mSearchAdapter.loadMoreEnd();
                    } else {
                        reference.get().mSearchAdapter.loadMoreComplete();
                    }
                    // pageNo advances only on this success path, so a failed or empty reply leaves
                    // the next request on the same page.
                    reference.get().pageNo++;
                    break;
                case FusionCode.ERROR_NETWORK: // 查询历史订单失败
                case FusionCode.PARSE_EXCEPTION: // 查询历史订单失败
                    BaseHelper.showToast(reference.get(), (String) msg.obj);
                    break;
                // A failed load-more marks the footer as failed without touching pageNo, so a
                // retry asks for the same page again.
                case FusionCode.GET_ORDER_HISTORY_LIST_FAIL: // 加载更多时查询失败
                    reference.get().mSearchAdapter.loadMoreFail();
                    break;
                case FusionCode.GET_ORDER_HISTORY_LIST_NULL: // 查询结果为空
                    // An empty first page clears the list, sets the count to 0 and inflates the
                    // empty view again; an empty later page only ends load-more.
                    if (pageNow <= 1) {
                        reference.get().tvCount.setText("0");
                        reference.get().mSearchAdapter.setNewData(new ArrayList<>());
                        reference.get().mSearchAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    }else {
                        reference.get().mSearchAdapter.loadMoreEnd();
                    }

                    break;
                default: // 服务器错误
                    // Any other message code shows the generic server error text.
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.server_error));
                    break;
            }
        }

    }

    /**
     * Collects the customer's mobile and both telephone numbers in that order, skipping blank
     * ones; an order with none gives an empty list.
     */
    private ArrayList<String> getList(Order order) {
        ArrayList<String> list = new ArrayList<>();
        if (StringUtil.isNotBlank(order.getCustomerMobile())) {
            list.add(order.getCustomerMobile());
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
            list.add(order.getCustomerTelephone());
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone2())) {
            list.add(order.getCustomerTelephone2());
        }
        return list;
    }

    // 更新工单列表的广播
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // Reloads from page 1 with the spinner shown, the same as a manual search.
                case "com.renbeza.employe.ACTION_WORK_ORDER_REFRESH": { // 广播刷新调整工单
                    pageNo = 1;
                    loadData();
                    swipeLayoutAnimation();
                    break;
                }
            }
        }
    }
}
