/*
 * Runs a tabbed screen for collecting payment on one order, with pages such as online pay, WeChat,
 * Youfu, QR code and cash chosen from stored flags and shown through a ViewPager. Network requests
 * for the order's collected total, for adding a collection and for cost-confirmation reasons all
 * report to MyHandler. MyHandler closes the progress dialog, shows a toast, and either pushes the
 * new cost to the pages, refills the static reasonList, or closes the screen. A local broadcast
 * re-requests the total. When a site flag is set, Tencent location updates run until a fix carries
 * an address, which photo capture then uses.
 */
package com.renbeza.employe.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.orhanobut.logger.Logger;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.ConfirmCostReason;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.ChargingTotalCollectionsRequest;
import com.renbeza.employe.request.CollectionsRequest;
import com.renbeza.employe.request.GetConfirmCostReasonRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.fragment.OrderCashFragment;
import com.renbeza.employe.ui.fragment.OrderCollectionBigCustomerFragment;
import com.renbeza.employe.ui.fragment.OrderCollectionFragment;
import com.renbeza.employe.ui.fragment.OrderOnlinePayFragment;
import com.renbeza.employe.ui.fragment.OrderWxOnlinePayFragment;
import com.renbeza.employe.ui.fragment.OrderYoufuFragment;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import me.iwf.photopicker.PhotoPickerActivity;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

public class CodeCollectionImgOrderActivity extends BaseActivity implements TencentLocationListener {

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Order total parsed from the "total" extra; the handler subtracts the collected cost from it
     * to get the cash still due.
     */
    private double total;

    /**
     * Cancelled and cleared in onDestroy.
     */
    Timer curTimer;
    /**
     * Set by onLocationChanged to the fix's address followed directly by its name, with no
     * separator.
     */
    public String curAddress;

    private Order order;
    /**
     * Starts from the "cost" extra and is replaced by each successful total-collections response.
     */
    private double oCost;
    /**
     * Static, so one list is shared by every instance and outlives the activity; it is cleared and
     * refilled on each GET_CONFIRM_COST_REASON_OK.
     */
    public static ArrayList<String> reasonList = new ArrayList<>();

    private MyHandler myHandler;
    /**
     * Stored only through the setRefreshCost setters below; the handler refreshes pages through
     * the fragment package's RefreshCost type instead.
     */
    private RefreshCost refreshCost;
    private RefreshCost refreshCost2;
    private RefreshCost refreshCost3;
    private RefreshCost refreshCost4;


    /**
     * Tab order equals insertion order; filled once in initView before the adapter is attached,
     * and read live by MainAdapter.
     */
    private final ArrayList<PageInfo> list = new ArrayList<>();
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_collection_img_order_activity);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        BaseHelper.setStatusBarDarkMode(true, this);
        // The weak reference lets a late network reply arrive after the activity is gone without
        // keeping it in memory.
        myHandler = new MyHandler(new WeakReference<>(this));


        // Runs before the receiver is registered; it reads the order and may already send a
        // total-collections request.
        this.initView();
        // Any local broadcast with this action makes MyReceiver fetch the total again.
        final IntentFilter intentFilter = new IntentFilter("com.renbeza.employe.ui.order.CHARGING_TOTAL_COLLECTIONS");
        myReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
        // Reasons are fetched only for source 0; initView builds a different page set when the
        // source is 1.
        if (SharePref.getInstance().getInt("sp_source") == 0) {
            getConfirmCostReason();
        }
        // Location tracking is on only when the site flag is exactly 1; a missing value defaults
        // to 0, which leaves it off.
        boolean openStatus = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE)
                .getInt("orderCollectionLocationFlag", 0) == 1;
        if (openStatus) {
            initTencentLocation();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also reached when MyHandler handles ORDER_COLLECTIONS_OK. For orders with a library id,
        // the mini-program is opened after the screen closes, and any failure to open it is
        // rethrown unchecked.
        if (!TextUtils.isEmpty(order.getOrderLibraryId())) {
            try {
                DCUniMPSDK.getInstance().openUniMP(mContext, "__UNI__0000000");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private TencentLocationManager mLocationManager;
    /**
     * Guards startLocation so a second permission result cannot register a second update stream.
     */
    private boolean mStarted; // 是否已经开启了定位

    /**
     * Configures the Tencent manager, then asks for fine location through XXPermissions with the
     * app's interceptor and description helpers. Updates start only from the permission callback.
     */
    public void initTencentLocation() {
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        mLocationManager.setCoordinateType(1);

        mLocationManager.triggerCodeGuarder(true);

        XXPermissions.with(this)
                .permission(
                        PermissionLists.getAccessFineLocationPermission()
                )
                // 设置权限请求拦截器（局部设置）
                .interceptor(new PermissionInterceptor())
                // 设置权限说明拦截器
                .description(new PermissionDescription())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        // If any permission is denied, nothing is started and there is no retry;
                        // curAddress then stays null.
                        if (!deniedList.isEmpty()) {
                            return;
                        }
                        startLocation();
                    }

                });
    }

    /**
     * Registers this activity for a fix every 60,000 ms (60 s). Callbacks arrive on the main
     * looper, so onLocationChanged may touch UI state directly.
     */
    public void startLocation() {
        if (!mStarted) {
            mStarted = true;
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setRequestLevel(3)
                    .setLocMode(10)
                    .setInterval(60_000L);
            mLocationManager.requestLocationUpdates(request, this, getMainLooper());
        }
    }


    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // Only ERROR_OK counts as a fix. Every outcome is logged, and failures leave curAddress
        // unchanged while updates continue.
        if (i == TencentLocation.ERROR_OK) {
            StringBuilder sb = new StringBuilder();
            sb.append("(纬度=").append(tencentLocation.getLatitude()).append(",")
                    .append("经度=").append(tencentLocation.getLongitude()).append(",")
                    .append("精度=").append(tencentLocation.getAccuracy()).append(")")
                    .append(", 来源=").append(tencentLocation.getProvider())
                    .append(", address=").append(tencentLocation.getAddress())
                    .append(",name=").append(tencentLocation.getName());
            final String locationDetail = sb.toString();
            // 定位成功
            Logger.i("%s-定位成功：%s,%d,%s", getClassName(), locationDetail, i, s);
            // Either field being non-empty is enough. For example, address "A" and name "B" give
            // "AB", which is stored both here and in PhotoPickerActivity's static field.
            if (!TextUtils.isEmpty(tencentLocation.getAddress()) || !TextUtils.isEmpty(tencentLocation.getName())) {
                PhotoPickerActivity.employeLocation = curAddress = tencentLocation.getAddress() + tencentLocation.getName();
                // Stopping after the first usable fix means later movement is not tracked; fixes
                // lacking both fields keep updates coming every 60 s.
                mLocationManager.removeUpdates(null);
            }
        } else {
            // 定位失败
            final String locationDetail = "定位失败: " + s;
            Logger.i("%s-定位失败：%s,%d,%s", getClassName(), locationDetail, i, s);
        }
    }

    /**
     * Provider status changes are ignored.
     */
    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * Static so it holds no implicit reference to the activity. Every message first closes the
     * progress dialog, then dispatches on msg.what.
     */
    static class MyHandler extends Handler {
        private final WeakReference<CodeCollectionImgOrderActivity> reference;

        MyHandler(WeakReference<CodeCollectionImgOrderActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped.
            if (reference.get() == null) {
                return;
            }
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.CHARGING_TOTAL_COLLECTIONS_FAIL:
                case FusionCode.PARSE_EXCEPTION:
                    // These cases expect msg.obj to be a displayable message.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.ORDER_COLLECTIONS_OK:
                    ToastUtil.showShort(msg.obj.toString());
                    // On a successful collection the screen closes through the same path as the
                    // back button.
                    reference.get().onBackPressed();
                    break;
                case FusionCode.ORDER_COLLECTIONS_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.CHARGING_TOTAL_COLLECTIONS_OK:
                    try {
                        // The response carries the collected amount as text. Cash due is total
                        // minus that amount, or "0" when the result is not positive; for example,
                        // total 120 and cost 80 yield the formatted difference 40, while total 50
                        // and cost 80 yield "0".
                        reference.get().oCost = Double
                                .parseDouble(msg.obj.toString());
                        final String cashAmount = reference.get().total - reference.get().oCost > 0
                                ? MathUtil.remainDecimal(Arith.sub(reference.get().total, reference.get().oCost)) : "0";
                        // Every page fragment implementing the fragment package's RefreshCost
                        // receives the new cost, whether or not it is currently visible.
                        for (PageInfo page : reference.get().list) {
                            if (page.fragment instanceof com.renbeza.employe.ui.fragment.RefreshCost) {
                                ((com.renbeza.employe.ui.fragment.RefreshCost) page.fragment)
                                        .onRefresh(reference.get().oCost, cashAmount);
                            }
                        }
                    } catch (NumberFormatException e) {
                        // A non-numeric reply throws before oCost is assigned, so the old cost
                        // stays and no page is refreshed.
                        e.printStackTrace();
                    }
                    break;
                case FusionCode.GET_CONFIRM_COST_REASON_OK:
                    // Assumes the request put an ArrayList of ConfirmCostReason into msg.obj; each
                    // reason passes through CommonUtil.getString before being stored.
                    ArrayList<ConfirmCostReason> arrReason = (ArrayList<ConfirmCostReason>) msg.obj;
                    CodeCollectionImgOrderActivity.reasonList.clear();
                    for (ConfirmCostReason reason : arrReason) {
                        CodeCollectionImgOrderActivity.reasonList.add(CommonUtil.getString(reason.getReason()));
                    }
                    break;

                // A failed reason fetch is silent and leaves the previous reasonList in place.
                case FusionCode.GET_CONFIRM_COST_REASON_FAIL:
                    break;
                default:
                    // Any unrecognised code shows the generic server-error text.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    /**
     * Dispatches by view id. The right button opens the collection record list with code 1 and,
     * when present, the order.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.top_right:
                Intent collection = new Intent(mContext, CodeCollectionListAllActivity.class);
                if (order != null) {
                    collection.putExtra("order", order);
                }
                collection.putExtra("code", 1);
                startActivity(collection);
                break;
        }
    }

    private void initView() {
        // The intent must carry an order; later lines dereference it without checks.
        order = (Order) getIntent().getSerializableExtra("order");
        try {
            // Both values share one try block, so a missing or malformed "cost" also skips parsing
            // "total"; both then keep the field default of 0.0.
            oCost = Double.parseDouble(getIntent().getStringExtra("cost"));
            total = Double
                    .parseDouble(getIntent().getStringExtra("total"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Library orders fetch their collected total immediately rather than waiting for a
        // broadcast.
        if (!TextUtils.isEmpty(order.getOrderLibraryId())) {
            chargingTotalCollections();
        }
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("二维码收款");
        topRight.setText("收款记录");
        SharedPreferences share = getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        int bigScreen = share.getInt("collectionFlag", 0);
        int hasCashFlag = share.getInt("collectionXJFlag", 0);
        // Source 1 adds online pay if openSPDB is set, WeChat if openWxPay is set or else Youfu if
        // youfuQr is 1, big-customer QR if collectionFlag is 1, and cash if collectionXJFlag is 1.
        // This branch can end with no pages.
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            if (SharePref.getInstance().getBoolean("openSPDB", false)) {
                list.add(new PageInfo("线上收款", new OrderOnlinePayFragment()));
            }
            if (SharePref.getInstance().getBoolean("openWxPay", false)) {
                // The WeChat page receives the order id and type 0 as arguments.
                OrderWxOnlinePayFragment wxOnlinePayFragment = new OrderWxOnlinePayFragment();
                Bundle wxBundle = new Bundle();
                wxBundle.putString("orderId", order.getId());
                wxBundle.putInt("type", 0);
                wxOnlinePayFragment.setArguments(wxBundle);
                list.add(new PageInfo("微信线上收款", wxOnlinePayFragment));
            } else if (SharePref.getInstance().getInt("youfuQr") == 1) {
                list.add(new PageInfo("优服线上收款", new OrderYoufuFragment()));
            }
            if (bigScreen == 1) {
                list.add(new PageInfo("二维码收款", new OrderCollectionBigCustomerFragment()));
            }
            if (hasCashFlag == 1) {//是否有现金支付权限
                list.add(new PageInfo("现金", new OrderCashFragment()));
            }

        } else {
            // In the other source, the QR page is always added, while Youfu and cash each also
            // require collectionFlag to be 1. For example, openWxPay off, collectionFlag 1,
            // youfuQr 1 and collectionXJFlag 0 give the tabs Youfu and QR.
            if (SharePref.getInstance().getBoolean("openWxPay", false)) {
                OrderWxOnlinePayFragment wxOnlinePayFragment = new OrderWxOnlinePayFragment();
                Bundle wxBundle = new Bundle();
                wxBundle.putString("orderId", order.getId());
                wxBundle.putInt("type", 0);
                wxOnlinePayFragment.setArguments(wxBundle);
                list.add(new PageInfo("微信线上收款", wxOnlinePayFragment));
            } else if (bigScreen == 1 && SharePref.getInstance().getInt("youfuQr") == 1) {//优服收款判断
                list.add(new PageInfo("优服线上收款", new OrderYoufuFragment()));
            }
            list.add(new PageInfo("二维码收款", new OrderCollectionFragment()));
            if (bigScreen == 1 && hasCashFlag == 1) {
                list.add(new PageInfo("现金", new OrderCashFragment()));
            }
        }
        // With a single page, the tab strip is hidden.
        if (list.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.setAdapter(new MainAdapter(getSupportFragmentManager()));
        // Neither branch adds more than four pages, so a limit of 3 on each side keeps every page
        // created once it has been built.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }

    private AMapLocationClient mLocationClient;

    /**
     * 停止定位
     */
    public void deactivate() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        // Tencent updates still running (no fix carried an address) stop too.
        if (null != mLocationManager) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup order: timer, location, receiver, then any queued handler messages so no reply
        // reaches a destroyed screen.
        super.onDestroy();
        if (curTimer != null) {
            curTimer.cancel();
            curTimer = null;
        }
        deactivate();
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Registered only for the CHARGING_TOTAL_COLLECTIONS action in onCreate; every receipt
     * re-requests the total.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            chargingTotalCollections();
        }
    }


    public void setRefreshCost(final RefreshCost refreshCost) {
        this.refreshCost = refreshCost;
    }

    public void setRefreshCost2(final RefreshCost refreshCost2) {
        this.refreshCost2 = refreshCost2;
    }

    public void setRefreshCost3(final RefreshCost refreshCost3) {
        this.refreshCost3 = refreshCost3;
    }

    public void setRefreshCost4(final RefreshCost refreshCost4) {
        this.refreshCost4 = refreshCost4;
    }

    /**
     * 获取总的收款数据
     */
    void chargingTotalCollections() {
        HashMap params = new HashMap<>();
        params.put("orderNumber", order.getNumber());
        if (!TextUtils.isEmpty(order.getOrderLibraryId())) {
            params.put("orderLibraryId", order.getOrderLibraryId());
        }
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        new ChargingTotalCollectionsRequest(mContext, myHandler,
                ServerInfo.actionUrl("charging.totalCollections"), params);
    }

    /**
     * 添加收款记录
     */
    public void addCollections(String desc, String type, String amount, String imgs) {
        HashMap params = new HashMap<>();
        params.put("apiV", "2.0");
        params.put("paymentType", type);
        params.put("paymentAmount", amount);
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("orderId", order.getId());
        if (TextUtils.isEmpty(order.getOrderLibraryId())) {
            params.put("dispatchId", order.getDispatchId());
        } else {
            params.put("orderLibraryId", order.getOrderLibraryId());
        }
        params.put("description", desc);
        if (StringUtil.isNotBlank(imgs)) {
            params.put("imgs", imgs);
        }
        new CollectionsRequest(this, myHandler, ServerInfo.actionUrl("order.collections"), params);
    }

    /**
     * 获取理由
     */
    public void getConfirmCostReason() {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", FusionField.getCurrentEmploye(this).getSiteId());
        new GetConfirmCostReasonRequest(this, myHandler,
                ServerInfo.actionUrl("order.getConfirmCostReason"), params);
    }


    /**
     * Callback taking the collected cost and the cash still due, already formatted as text.
     */
    public interface RefreshCost {

        void onRefresh(double oCost, String cashCost);
    }

    /**
     * Pairs a tab title with the fragment shown under it.
     */
    public class PageInfo {

        public String title;
        public Fragment fragment;

        public PageInfo(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    /**
     * Reads list on every call, so the list must stay unchanged once the adapter is attached,
     * because the adapter is never notified of changes.
     */
    class MainAdapter extends FragmentPagerAdapter {


        public MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i).fragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).title;
        }
    }
}
