/*
 * Shows an employee's butler card purchase records and a help-centre FAQ list in one screen,
 * switched by a radio group, and routes QR scans to card lookups. Each load builds a request
 * object with the shared MyHandler, and MyHandler turns the returned message codes into list
 * updates, new screens or toasts. The curTab and pageNo fields are shared between the
 * swipe-refresh, load-more and tab listeners, so they decide which list reloads and which page is
 * asked for next. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * reports how long an FAQ page was read.
 */
package com.renbeza.employe.ui.youfuShare;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CommonResponse;
import com.renbeza.employe.model.CustomerButlerCardOrder;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.SysFaq;
import com.renbeza.employe.model.VipCard;
import com.renbeza.employe.request.ButlerCardAddFaqRecordRequest;
import com.renbeza.employe.request.ButlerCardOrderListRequest;
import com.renbeza.employe.request.ButlerCardOrderSingleRequest;
import com.renbeza.employe.request.ButlerCardSysFaqListRequest;
import com.renbeza.employe.request.GetVipCardRequest;
import com.renbeza.employe.request.GetYoufuStoreParamsRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ButlerCardHelpCenterAdapter;
import com.renbeza.employe.ui.adapter.ButlerCardOrderAdapter;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.webview.WebViewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the butler card tab pair; every network reply is handled in MyHandler on the main
 * thread, not where the request is built.
 */
public class ButlerCardOrderListActivity extends BaseActivity {

    /**
     * Request code for a result that carries an Order; handled in onActivityResult next to the
     * scan result.
     */
    private static final int MEMBERSHIP_CARD_CODE = 4701;
    /**
     * Broadcast action the RefreshReceiver listens for; its extras "startTime" and "faqId" feed
     * addRecord.
     */
    public static final String SYS_FAQ_READ_ACTION = "com.renbeza.employe.SYS_FAQ_READ";
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    RecyclerView recyclerView;
    Button scan;
    Button ask;
    SwipeRefreshLayout swipeRefreshLayout;
    RadioButton rbBuyRecord;
    RadioButton rbHelpCenter;
    RadioGroup radioGroup;
    private ButlerCardOrderAdapter adapter;
    private ButlerCardHelpCenterAdapter helpCenterAdapter;

    /**
     * Holds the activity only through a WeakReference, so pending replies do not keep a finished
     * screen alive.
     */
    private MyHandler myHandler;
    private Context mContext;

    /**
     * Next page to request from the order list; reset to 1 for a full reload and increased by
     * MyHandler after each page that arrives.
     */
    private int pageNo = 1;
    /**
     * 0 means the purchase record tab, 1 the help centre; the swipe-refresh listener reads it to
     * pick which list to reload.
     */
    private int curTab = 0;

    AlertDialog msDialog;
    /**
     * Order picked through the MEMBERSHIP_CARD_CODE result.
     */
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_recylcerview_btn_full);

        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        recyclerView = findViewById(R.id.recycler_view);
        scan = findViewById(R.id.scan);
        ask = findViewById(R.id.ask);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        rbBuyRecord = findViewById(R.id.rb_buy_record);
        rbHelpCenter = findViewById(R.id.rb_help_center);
        radioGroup = findViewById(R.id.radio_group);

        // All four buttons share onViewClicked, which switches on the view id.
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButlerCardOrderListActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButlerCardOrderListActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButlerCardOrderListActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButlerCardOrderListActivity.this.onViewClicked(v);
            }
        });

        mContext = this;
        // Created before initView and any load call, because every request built later is given
        // this handler.
        myHandler = new MyHandler(new WeakReference<>(this));

        BaseHelper.setStatusBarDarkMode(true, this);
        initView();

        // Registered here and unregistered in onDestroy, so FAQ read broadcasts are only acted on
        // while this screen exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SYS_FAQ_READ_ACTION);
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver, filter);

        // Swapping adapters keeps each list's rows, so a tab's data is fetched only when that list
        // is still empty, e.g. the FAQ list is requested on the first switch to the help centre
        // and not on later ones.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_buy_record:
                    curTab = 0;
                    scan.setVisibility(View.VISIBLE);
                    ask.setVisibility(View.GONE);
                    recyclerView.setAdapter(adapter);
                    // Resetting pageNo before the load makes the reply arrive as page 1, which
                    // replaces the list rather than appending.
                    if (adapter.getData().size() == 0) {
                        pageNo = 1;
                        loadData();
                    }
                    break;
                case R.id.rb_help_center:
                    curTab = 1;
                    scan.setVisibility(View.GONE);
                    ask.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(helpCenterAdapter);
                    if (helpCenterAdapter.getData().size() == 0) {
                        loadSysFaq();
                    }
                    break;
            }
        });
    }

    /**
     * Runs after onCreate and each time the screen returns, so the purchase list always restarts
     * from page 1 and gets the latest records.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageNo = 1;
        loadData();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.vip_card);
        topRight.setText("扫一扫");

        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue);
        // Posted so the spinner is set after the layout is attached; MyHandler turns it off on the
        // first reply of any kind.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        // Pull-to-refresh reloads only the list of the visible tab.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (curTab == 0) {
                pageNo = 1;
                loadData();
            } else {
                loadSysFaq();
            }
        });


        //买卡记录
        adapter = new ButlerCardOrderAdapter(null);
        // Load-more calls loadData with the current pageNo, which MyHandler has already moved on,
        // e.g. after page 1 arrives the next call asks for page 2.
        adapter.setOnLoadMoreListener(this::loadData, recyclerView);
        // Child clicks on a purchase row: open its detail, add a TDS record, open the scan-card
        // page, or open the appliance page.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            CustomerButlerCardOrder order = (CustomerButlerCardOrder) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.item: {
                    Intent intent = new Intent(mContext, ButlerCardOrderDetailActivity.class);
                    intent.putExtra("ButlerCard", order);
                    // Detail opened from the list passes "action" as false; the detail opened from
                    // a scan result passes no such extra.
                    intent.putExtra("action", false);
                    startActivity(intent);
                    break;
                }
                case R.id.btn_add_tds: {
                    Intent intent = new Intent(mContext, TDSActivity.class);
                    intent.putExtra("customerId", order.getCustomerId());
                    intent.putExtra("cardId", order.getId());
                    startActivity(intent);
                    break;
                }
                case R.id.btn_scan_card: {
                    // The scan-card URL is filled, in order, with the card order id, the current
                    // employee id and the current site id.
                    if (order != null) {
                        WebViewActivity.loadUrl(this, String.format(Locale.CHINA,
                                ServerInfo.scanCardUrl, order.getId(),
                                FusionField.getCurrentEmploye(mContext).getId(),
                                FusionField.getCurrentSite(mContext).getId()), "订单详情");
                    }
                    break;
                }

                case R.id.btn_add_appliance: {
                    // Opens the appliance page only when app id, customer id and open id are all
                    // non-empty; otherwise the tap does nothing.
                    if (order != null && !TextUtils.isEmpty(order.getAppId()) &&
                            !TextUtils.isEmpty(order.getCustomerId()) && !TextUtils.isEmpty(order.getOpenId())) {
                        // Format slots get customer id, open id and app id, then eight empty
                        // strings, then the employee id, in that order.
                        String url = String.format(Locale.CHINA, ServerInfo.appApplianceUrl,
                                order.getCustomerId(),
                                order.getOpenId(),
                                order.getAppId(),
                                "", "", "", "", "", "",
                                "", "",
                                FusionField.getCurrentEmploye(this).getId());
                        WebViewActivity.loadUrl(this, url, "维护产品");
                    }
                    break;
                }
            }
        });
        // Empty view shown when the purchase list has no rows.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
        adapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        //帮助中心
        helpCenterAdapter = new ButlerCardHelpCenterAdapter(null);
        // Tapping an FAQ's text opens its solution page, passing the open time and FAQ id so a
        // read record can be sent later.
        helpCenterAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            SysFaq faq = (SysFaq) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.tv_content:
                    if (faq != null && !TextUtils.isEmpty(faq.getId())) {
                        String url = String.format(Locale.CHINA, ServerInfo.butlerSysFaqUrl, faq.getId());
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("mUrl", url);
                        intent.putExtra("mTitle", "解决方案");
                        // This start time is what comes back in the SYS_FAQ_READ_ACTION broadcast
                        // and becomes the record's startTime.
                        intent.putExtra("startTime", DateUtil.getCurrentTime());
                        intent.putExtra("faqId", faq.getId());
                        startActivity(intent);
                    }
                    break;
            }
        });
        helpCenterAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
    }

    /**
     * Handles the top-left back, top-right scan, bottom scan and ask buttons by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                scan();
                break;
            // The progress dialog shown here is closed by MyHandler when the parameters reply
            // arrives.
            case R.id.scan:
                startProgress();
                getYoufuParams();
                break;
            case R.id.ask:
                startActivity(new Intent(mContext, ButlerCardConsultActivity.class));
                break;
        }
    }

    RefreshReceiver refreshReceiver;

    //获取友孚配置参数
    private void getYoufuParams() {
        // The reply comes back as GET_YOUFU_STORE_PARAMS_OK or _FAIL and is used there to build
        // the membership card page URL.
        Uri uri = Uri.parse(ServerInfo.actionUrl("youfu.getButlerCardParams"));
        Uri.Builder builder = uri.buildUpon();
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        GetYoufuStoreParamsRequest request = new GetYoufuStoreParamsRequest(this, myHandler, builder.toString(), map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none are handled after the screen is destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    void scan() {
        // Request code 2 is the one answered in onRequestPermissionsResult; when permission is
        // already held the scanner opens at once.
        if (CommonUtil.checkSelfPermission(this, Manifest.permission.CAMERA, 2)) {
            Intent intent = new Intent();
            intent.setClass(this, CaptureNewActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Same scanner launch as scan(), reached after the user grants the camera permission;
            // a denial shows the camera permission dialog instead.
            case 2:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setClass(this, CaptureNewActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
                } else {
                    PermissionUtils.requestCameraDialog(this);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is never read for them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case FusionCode.SCANNING_REQUEST_CODE:
                String result_data = data.getStringExtra("result_data");
                // A blank scan shows a toast and stops before the progress dialog is opened.
                if (!StringUtil.isNotBlank(result_data)) {
                    ToastUtil.showShort("未扫描到任何信息!");
                    return;
                }
                startProgress();
                try {
                    // JSON with a "butlerNumber" key looks up a butler card; valid JSON without it
                    // just closes the progress; text that is not JSON at all is treated as a VIP
                    // card number, e.g. {"butlerNumber":"B1"} goes to loadButlerCard("B1").
                    if (new JSONObject(result_data).has("butlerNumber")) {
                        loadButlerCard(new JSONObject(result_data).getString("butlerNumber"));
                    } else {
                        closeProgress();
                    }
                } catch (JSONException e) {
                    // Reached for any non-JSON scan text, which is passed unchanged as the VIP
                    // card number.
                    e.printStackTrace();
                    loadVipCard(result_data);
                }
                break;
            case MEMBERSHIP_CARD_CODE:
                order = (Order) data.getSerializableExtra("order");
                // The picked order's number is shown in the dialog's tv_order text view.
                if (order != null) {
                    ((TextView) msDialog.findViewById(R.id.tv_order)).setText(order.getNumber());
                }
                break;
        }
    }

    //加载会员卡记录
    private void loadVipCard(String number) {
        // Reply arrives as GET_VALID_VIP_CARD_OK, which opens VipCardActivity, or
        // GET_VALID_VIP_CARD_FAIL, which shows a toast.
        String url = ServerInfo.actionUrl("vipCard.getValidVipCardOrderByNumber");
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", number);
        GetVipCardRequest request = new GetVipCardRequest(this, myHandler, url, map);
    }

    //加载管家卡记录
    private void loadButlerCard(String cardNumber) {
        // Reply arrives as BUTLER_ORDER_SINGLE_OK, which opens the order detail, or
        // BUTLER_ORDER_SINGLE_FAIL.
        String url = ServerInfo.actionUrl("butlerCard.getButlerCardOrderByCardNumber");
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("cardNumber", cardNumber);
        ButlerCardOrderSingleRequest request = new ButlerCardOrderSingleRequest(this, myHandler, url, map);
    }

    /**
     * Requests one page of the employee's card orders using the current pageNo; callers reset
     * pageNo to 1 first when they want a full reload.
     */
    public void loadData() {
        String url = ServerInfo.actionUrl("butlerCard.getButlerCardListByEmployeeId");
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageNo));
        // The page size of 10 matches the check in MyHandler that ends load-more when fewer than
        // 10 rows arrive.
        map.put("pageSize", String.valueOf(10));
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        ButlerCardOrderListRequest request = new ButlerCardOrderListRequest(this, myHandler, url, map);
    }

    /**
     * Loads the whole FAQ list in one request; there is no paging for the help centre.
     */
    public void loadSysFaq() {
        String url = ServerInfo.actionUrl("butlerCard.getSystemFaqList");
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        ButlerCardSysFaqListRequest request = new ButlerCardSysFaqListRequest(this, myHandler, url, map);
    }

    //上报帮助中心问题阅读记录
    public void addRecord(String startTime, String faqId) {
        String url = ServerInfo.actionUrl("butlerCard.addReadRecord");
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", faqId);
        map.put("startTime", startTime);
        // End time is taken when the broadcast is handled, so the record spans from opening the
        // FAQ page to this moment.
        map.put("endTime", DateUtil.getCurrentTime());
        ButlerCardAddFaqRecordRequest request = new ButlerCardAddFaqRecordRequest(this, myHandler, url, map);
    }

    //接收帮助中心问题已阅读的广播
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case SYS_FAQ_READ_ACTION:
                    String startTime = intent.getStringExtra("startTime");
                    String faqId = intent.getStringExtra("faqId");
                    addRecord(startTime, faqId);
                    break;
            }
        }
    }

    /**
     * Receives every reply code for this screen; all branches assume the activity is still
     * referenced, which the early return checks.
     */
    static class MyHandler extends Handler {
        private final WeakReference<ButlerCardOrderListActivity> reference;

        MyHandler(WeakReference<ButlerCardOrderListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops handling once the activity has been collected.
            if (reference.get() == null) {
                return;
            }
            // Whatever the code, the refresh spinner and progress dialog are cleared first, so
            // each reply, even an ignored one, ends the loading state.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.BUTLER_ORDER_LIST_OK:
                    ArrayList<CustomerButlerCardOrder> orders = (ArrayList<CustomerButlerCardOrder>) msg.obj;
                    // arg1 of 1 replaces the list, any other value appends, e.g. page 1 replaces
                    // and page 2 is added below it.
                    if (msg.arg1 == 1) {
                        reference.get().adapter.setNewData(orders);
                    } else {
                        reference.get().adapter.addData(orders);
                    }
                    // A short page means no more data: 7 rows ends load-more, while exactly 10
                    // rows leaves it open for the next page.
                    if (orders.size() < 10) {
                        reference.get().adapter.loadMoreEnd();
                    } else {
                        reference.get().adapter.loadMoreComplete();
                    }
                    // Increased after every page that arrives, whether it replaced or appended,
                    // e.g. 1 becomes 2 after the first page.
                    reference.get().pageNo++;
                    break;
                case FusionCode.BUTLER_ORDER_LIST_NULL:
                    // An empty first page clears the list and restores the empty view; an empty
                    // later page only ends load-more.
                    if (msg.arg1 == 1) {
                        reference.get().adapter.setNewData(null);
                        reference.get().adapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    } else {
                        reference.get().adapter.loadMoreEnd();
                    }
                    break;
                case FusionCode.BUTLER_ORDER_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    // Lets the adapter show its retry state for the failed page; pageNo is
                    // unchanged, so a retry asks for the same page.
                    reference.get().adapter.loadMoreFail();
                    break;
                // Opened after a butler card scan; unlike a list tap it sets no "action" extra.
                case FusionCode.BUTLER_ORDER_SINGLE_OK:
                    CustomerButlerCardOrder order = (CustomerButlerCardOrder) msg.obj;
                    Intent intent = new Intent(reference.get(), ButlerCardOrderDetailActivity.class);
                    intent.putExtra("ButlerCard", order);
                    reference.get().startActivity(intent);
                    break;
                case FusionCode.BUTLER_ORDER_SINGLE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_VALID_VIP_CARD_OK:
                    VipCard card = (VipCard) msg.obj;
                    Intent intent2 = new Intent(reference.get(), VipCardActivity.class);
                    intent2.putExtra("vipCard", card);
                    reference.get().startActivity(intent2);
                    break;
                case FusionCode.GET_VALID_VIP_CARD_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // Load-more is marked failed only if a page load was under way, since these
                    // codes can also answer other requests.
                    if (reference.get().adapter.isLoading()) {
                        reference.get().adapter.loadMoreFail();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_YOUFU_STORE_PARAMS_OK:
                    CommonResponse response = (CommonResponse) msg.obj;
                    // Nothing opens when the reply or its merchant id is missing or empty.
                    if (response != null && !TextUtils.isEmpty(response.getMchId())) {
                        // The site id is added to the format string as a query parameter; the
                        // merchant id and employee id fill the format slots in that order.
                        StringBuilder params = new StringBuilder("&siteId=" + FusionField.getCurrentSite(reference.get()).getId());
                        String url = String.format(Locale.CHINA, ServerInfo.butlerCardUrl + params,
                                response.getMchId(), FusionField.getCurrentEmploye(reference.get()).getId());
                        Log.i("会员卡链接", "会员卡链接: " + url);
                        WebViewActivity.loadUrl(reference.get(), url, "会员卡");
                    }
                    break;
                case FusionCode.GET_YOUFU_STORE_PARAMS_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // The FAQ list always replaces the help centre rows, as it is not paged.
                case FusionCode.GET_SYS_FAQ_LIST_OK:
                    ArrayList<SysFaq> sysFaqs = (ArrayList<SysFaq>) msg.obj;
                    reference.get().helpCenterAdapter.setNewData(sysFaqs);
                    break;
                case FusionCode.GET_SYS_FAQ_LIST_NULL:
                    reference.get().helpCenterAdapter.setNewData(null);
                    reference.get().helpCenterAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    break;
                case FusionCode.GET_SYS_FAQ_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Read-record replies need no UI change beyond the spinner and progress already
                // cleared above.
                case FusionCode.ADD_FAQ_RECORD_OK:
                case FusionCode.ADD_FAQ_RECORD_FAIL:
                    break;
                // Any unknown code fails a load in progress and shows the generic server error
                // toast.
                default:
                    if (reference.get().adapter.isLoading()) {
                        reference.get().adapter.loadMoreFail();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
