/*
 * Collects payment for a goods order through a tabbed pager. The QR page is always present, a cash
 * page appears when two site flags are both 1, and a WeChat online page appears when a preference
 * allows it. Amounts come in as "cost" and "total" intent extras. A local broadcast makes the
 * screen re-fetch the amount collected so far, and the handler then sends the collected and
 * remaining figures to every page that implements RefreshCost. Submitting a collection sends
 * refresh broadcasts and finishes the screen on success. When a site flag enables it, Tencent
 * location fills a shared address string used by the photo picker.
 */
package com.renbeza.employe.ui.order;

import android.app.Activity;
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
import com.orhanobut.logger.Logger;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.ConfirmCostReason;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.request.ChargingTotalCollectionsRequest;
import com.renbeza.employe.request.CollectionsRequest;
import com.renbeza.employe.request.GetConfirmCostReasonRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.fragment.GoodsCashFragment;
import com.renbeza.employe.ui.fragment.GoodsCollectionFragment;
import com.renbeza.employe.ui.fragment.OrderWxOnlinePayFragment;
import com.renbeza.employe.ui.fragment.RefreshCost;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 *   二维码收款
 */
public class CodeCollectionImgGoodsActivity extends BaseActivity implements TencentLocationListener {

    /**
     * Static, so the list is shared by every instance. It is cleared and refilled on each
     * successful reason reply, and it is requested only when sp_source is 0; otherwise it keeps
     * whatever an earlier load left in it.
     */
    public static ArrayList<String> reasonList = new ArrayList<>();
    ImageView topLeft;
    TextView  topTitle;
    TextView  topRight;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * 页面集合
     */
    private final ArrayList<PageInfo> list = new ArrayList<>();
    Timer          curTimer;

    private MyHandler myHandler;

    private GoodsSiteselfOrder order;
    private MyReceiver  myReceiver;
    /**
     * The amount already collected. It starts from the "cost" extra and is overwritten by each
     * total-collections reply.
     */
    private double      oCost;
    /**
     * The order total from the "total" extra. It stays 0.0 if that extra is missing or not a
     * number.
     */
    private double      total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_collection_img_order_activity);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Both title-bar buttons route to onViewClicked, which tells them apart by view id.
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        BaseHelper.setStatusBarDarkMode(true, this);
        myHandler = new MyHandler(new WeakReference<CodeCollectionImgGoodsActivity>(this));
        initView();
        // Any local broadcast with this action triggers getGoodsCollectionMoney through
        // MyReceiver. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("com.renbeza.employe.ui.order.CHARGING_TOTAL_COLLECTIONS");
        myReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, filter);
        if (SharePref.getInstance().getInt("sp_source") == 0) {
            getConfirmCostReason();
        }
        // The location setting is read from the application context's "base.site_set" preferences.
        // Location runs only when orderCollectionLocationFlag is exactly 1.
        SharedPreferences sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", MODE_PRIVATE);
        int locationFlag = sharedPreferences.getInt("orderCollectionLocationFlag", 0);
        if (locationFlag == 1) {
            initTencentLocation();
        }
    }

    public void initTencentLocation() {
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        mLocationManager.setCoordinateType(1);
        mLocationManager.triggerCodeGuarder(true);
        // Updates start only if the permission check returns true. The request code 4 is passed
        // along with the permission name.
        if (CommonUtil.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION", 4)) {
            startLocation();
        }
    }

    public void startLocation() {
        // The mStarted guard keeps requestLocationUpdates from being registered twice on the same
        // instance.
        if (!mStarted) {
            mStarted = true;
            TencentLocationRequest request = TencentLocationRequest.create().setRequestLevel(3).setLocMode(10);
            // Updates are requested every 60000 ms (one minute) and delivered on the main looper,
            // so this callback can touch activity fields directly.
            request.setInterval(60000);
            mLocationManager.requestLocationUpdates(request, this, getMainLooper());
        }
    }
    private TencentLocationManager mLocationManager;
    private boolean mStarted;

    @Override
    public void onLocationChanged(TencentLocation amapLocation, int i, String errorInfo) {
        // An error code of 0 means success; any other code is only logged.
        if (i == 0) {
            String coords = "(纬度=" + amapLocation.getLatitude() + ","
                    + "经度=" + amapLocation.getLongitude() + "," + "精度="
                    + amapLocation.getAccuracy() + "), 来源="
                    + amapLocation.getProvider() + ", address="
                    + amapLocation.getAddress()+",name="+amapLocation.getName();
            Logger.i("%s-定位成功：%s,%d,%s", getClassName(), coords, i, errorInfo);
            // A fix with neither an address nor a name is skipped and updates keep running, so a
            // later fix can supply them.
            if (TextUtils.isEmpty(amapLocation.getAddress())&&TextUtils.isEmpty(amapLocation.getName())) {
                return;
            }
            // Address and name are concatenated and written both to curAddress and to the static
            // PhotoPickerActivity.employeLocation. Updates are then removed, so only the first
            // usable fix is kept.
            PhotoPickerActivity.employeLocation = curAddress = amapLocation.getAddress() + amapLocation.getName();
            mLocationManager.removeUpdates(null);
        } else {
            String coords = "定位失败: " + errorInfo;
            Logger.i("%s-定位失败：%s,%d,%s", getClassName(), coords, i, errorInfo);
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    private void initView() {
        // The order extra must be present. Its id is read when the WeChat page is built, and again
        // in addCollections and getGoodsCollectionMoney.
        order = (GoodsSiteselfOrder) getIntent().getSerializableExtra("order");
        try {
            // oCost is parsed first, so a bad "total" still leaves a parsed cost. Either failure
            // is printed and leaves that field at 0.0.
            oCost = Double.parseDouble(getIntent().getStringExtra("cost"));
            total = Double.parseDouble(getIntent().getStringExtra("total"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("二维码收款");
        topRight.setText("收款记录");
        SharedPreferences sharedPreferences1 = getSharedPreferences("base.site_set", MODE_PRIVATE);
        int codeCollection = sharedPreferences1.getInt("goodsCollectionFlag", 0);
        int codeCash = sharedPreferences1.getInt("goodsCollectionXJFlag", 0);
        // Example: goodsCollectionFlag = 1, goodsCollectionXJFlag = 1 and openWxPay = true give
        // three tabs. With only the QR page, the tab bar is hidden.
        list.add(new PageInfo("二维码收款", new GoodsCollectionFragment()));
        if (codeCollection == 1) {
            if (codeCash == 1) {
                list.add(new PageInfo("现金", new GoodsCashFragment()));
            }
        }
        boolean openWxPay = SharePref.getInstance().getBoolean("openWxPay", false);
        if (openWxPay) {
            OrderWxOnlinePayFragment orderWxOnlinePayFragment = new OrderWxOnlinePayFragment();
            Bundle bundle = new Bundle();
            bundle.putString("orderId", order.getId());
            bundle.putInt("type",1);
            orderWxOnlinePayFragment.setArguments(bundle);
            list.add(new PageInfo("微信线上收款", orderWxOnlinePayFragment));
        }
        if (list.size() == 1){
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.setAdapter(new MainAdapter(getSupportFragmentManager()));
        // An offscreen limit of 3 covers the most pages this list can hold, so no page's view is
        // torn down while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                // The records screen receives the order only when one was passed in. It always
                // receives code 0.
                Intent dto = new Intent(mContext, CodeCollectionListAllActivity.class);
                if (order != null) {
                    dto.putExtra("goodsSiteselfOrder", order);
                }
                dto.putExtra("code", 0);
                startActivity(dto);
                break;
        }
    }

    /**
     * Called only from MyReceiver. The reply arrives as CHARGING_TOTAL_COLLECTIONS_OK or
     * CHARGING_TOTAL_COLLECTIONS_FAIL.
     */
    void getGoodsCollectionMoney() {
        HashMap<String, String> message = new HashMap();
        message.put("orderId", order.getId());
        message.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        ChargingTotalCollectionsRequest employeRequest = new ChargingTotalCollectionsRequest(mContext, myHandler, ServerInfo.actionUrl("goods.totalCollections"), message);
    }


    /**
     * 添加收款
     *
     * @param description 收款说明
     * @param payType     支付方式
     * @param amount      收款金额
     * @param imgs        图片
     */
    public void addCollections(String description, String payType, String amount, String imgs) {
        // imgs is added only when it is not blank. Success is reported as ORDER_COLLECTIONS_OK,
        // which closes this screen.
        HashMap<String, String> message = new HashMap();
        message.put("apiV", "2.0");
        message.put("paymentType", payType);
        message.put("paymentAmount", amount);
        message.put("employeId", FusionField.getCurrentEmploye(this).getId());
        message.put("orderId", order.getId());
        message.put("description", description);
        if (StringUtil.isNotBlank(imgs)) {
            message.put("imgs", imgs);
        }
        CollectionsRequest angSAjaxCallbackRequest = new CollectionsRequest(this, myHandler, ServerInfo.actionUrl("goods.collections"), message);
    }


    public void getConfirmCostReason() {
        HashMap<String, String> message = new HashMap();
        message.put("siteId", FusionField.getCurrentEmploye(this).getSiteId());
        GetConfirmCostReasonRequest getConfirmCostReasonRequest = new GetConfirmCostReasonRequest(this, myHandler, ServerInfo.actionUrl("order.getConfirmCostReason"), message);
    }

// ############## 定位 #####################################################

    public String curAddress;
    private AMapLocationClient mLocationClient;
    /**
     * Stops and destroys the AMap client if one exists, then clears the field so a repeated call
     * does nothing.
     */
    public void deactivate() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (curTimer != null) {
            curTimer.cancel();
            curTimer = null;
        }
        deactivate();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static, with a weak reference, so pending request replies do not keep a finished activity
     * alive.
     */
    static class MyHandler extends Handler {
        private final WeakReference<CodeCollectionImgGoodsActivity> reference;

        MyHandler(WeakReference<CodeCollectionImgGoodsActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // The progress indicator is closed for every reply before the message code is
            // examined, whether the request succeeded or failed.
            reference.get().closeProgress();
            switch (msg.what) {
                // collection saved: refresh the order lists and close
                case FusionCode.ORDER_COLLECTIONS_OK:
                    ToastUtil.showShort(msg.obj.toString());
                    // RESULT_OK is set before finish so the caller sees success. The two
                    // broadcasts let the order and shop screens reload.
                    reference.get().setResult(Activity.RESULT_OK, new Intent());
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(new Intent("com.renbeza.employe.action.ACTION_REFRESH_ORDER"));
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(new Intent("com.renbeza.employe.ui.shop_action_refresh"));
                    reference.get().finish();
                    break;
                // confirm cost reasons loaded
                case FusionCode.GET_CONFIRM_COST_REASON_OK:
                    ArrayList<ConfirmCostReason> confirmCostReasons = (ArrayList<ConfirmCostReason>) msg.obj;
                    // The list is cleared first so it holds only the latest reply, even though it
                    // is static and shared.
                    CodeCollectionImgGoodsActivity.reasonList.clear();
                    for (ConfirmCostReason confirmCostReason : confirmCostReasons) {
                        CodeCollectionImgGoodsActivity.reasonList.add(CommonUtil.getString(confirmCostReason.getReason()));
                    }
                    break;
                case FusionCode.GET_CONFIRM_COST_REASON_FAIL:
                    break;
                // collected total received: pass the remaining amount to the pages
                case FusionCode.CHARGING_TOTAL_COLLECTIONS_OK:
                    try {
                        // Example: total 100 and a reply of 30 set oCost to 30 and back to
                        // remainDecimal(70). A reply of 100 or more leaves back as "0". A
                        // non-numeric reply throws, and the pages are not updated.
                        reference.get().oCost = Double.parseDouble(msg.obj.toString());
                        String back = "0";
                        if (reference.get().total - reference.get().oCost > 0) {
                            back = MathUtil.remainDecimal(Arith.sub(reference.get().total, reference.get().oCost));
                        }

                        // Only pages implementing RefreshCost receive the new collected and
                        // remaining amounts.
                        for (PageInfo pageInfo : reference.get().list) {
                            if (pageInfo.fragment instanceof RefreshCost) {
                                ((RefreshCost) pageInfo.fragment).onRefresh(reference.get().oCost, back);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.ORDER_COLLECTIONS_FAIL:
                case FusionCode.CHARGING_TOTAL_COLLECTIONS_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ToastUtil.showShort(com.renbeza.employe.R.string.server_error);
                    break;
            }
        }
    }


    /**
     * 页面适配器
     */
    class MainAdapter extends FragmentPagerAdapter {


        /**
         * Serves the fragments already built in list, so their order and titles follow initView.
         */
        public MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position).fragment;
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

    /**
     * 页面信息
     */
    public class PageInfo {
        public Fragment fragment;
        public String title;

        /**
         * Pairs a tab title with the fragment instance that the adapter and the handler both reach
         * through list.
         */
        public PageInfo(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    /**
     * 内部类广播接收器
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's content is ignored; receiving the action is enough to re-fetch the
            // total.
            getGoodsCollectionMoney();
        }
    }
}
