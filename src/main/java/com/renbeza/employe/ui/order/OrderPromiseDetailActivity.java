/*
 * Shows one work order passed in the launching intent under the key "Order" and lets the employee
 * call the customer, open a map app to the address, mark the order invalid, return it, or record
 * an appointment, a failed appointment or an arrival. Each server request is built from a
 * parameter map and given the shared MyHandler, whose handleMessage closes the progress indicator,
 * updates views, sends refresh broadcasts and may finish the activity. The customer end point
 * comes from the order's stored "longitude,latitude" text or, failing that, from geocoding the
 * displayed address; Tencent location starts only after that, and a fix with a destination yields
 * a driving estimate and a single GPS upload. Permission request codes 3 to 7 each tie a
 * permission prompt to the action that onRequestPermissionsResult resumes.
 */
package com.renbeza.employe.ui.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.renbeza.employe.model.ChargeBack;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.OrderDistribution;
import com.renbeza.employe.model.PromiseLimit;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.AddGPSRequest;
import com.renbeza.employe.request.DropinRequest;
import com.renbeza.employe.request.GetOrderDistributionListRequest;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.request.GetPromiseLimitRequest;
import com.renbeza.employe.request.ReservationFailRequest;
import com.renbeza.employe.request.SavePromiseTimeRequest;
import com.renbeza.employe.request.SetChargeBackRequest;
import com.renbeza.employe.request.SetInvalidRequest;
import com.renbeza.employe.tool.CalendarUtil;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MapDialogUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.DialogAdapter;
import com.renbeza.employe.ui.adapter.ProcessDetailAdapter;
import com.renbeza.employe.ui.adapter.PromiseAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;
import com.renbeza.employe.widget.map.AMapUtil;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * Acts as its own AMap route and geocode listener and its own Tencent location listener, so search
 * and location callbacks land on this activity's methods; Tencent updates are delivered on the
 * main looper passed in startLocation.
 */
public class OrderPromiseDetailActivity extends BaseActivity implements
        RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, TencentLocationListener {
    TextView number;
    TextView tvDistributeNumber;
    TextView tvDistributeTime;
    TextView serviceType;
    TextView repairTime;
    TextView origin;
    TextView applianceBrand;
    TextView applianceModel;
    TextView remarks;
    TextView customerFeedback;
    TextView customerName;
    TextView customerMobile;
    TextView customerAddress;
    TextView carTime;
    TextView promiseTime;
    RecyclerView ervList;
    Button confirm;
    Button reject;
    Button chargeBack;
    private Dialog mModifyDialog;
    private TextView mPromiseTime;
    private TextView mPromiseLimit;
    private TextView mmPromiseTime;
    private TextView mmPromiseLimit;
    private TextView mPromiseRemind;
    private TextView mmPromiseRemind;
    /**
     * Order shown by the screen, first read from the intent and replaced each time a
     * GET_ORDER_INFO_OK message arrives, so later dialogs and requests read the refreshed copy.
     */
    private Order order;
    /**
     * Filled by getPhoneList with the mobile, telephone and second telephone in that order,
     * skipping blanks; the call chooser offers these numbers and the calendar reminder title uses
     * the first one.
     */
    private final ArrayList<String> phoneList = new ArrayList<>();
    private DateTimePickDialogUtil dialogUtil;
    /**
     * Start date for the appointment date picker; the handler moves it to each picked date, so the
     * picker reopens on the last choice for either tab.
     */
    private final Calendar mCalendarDate = Calendar.getInstance();
    /**
     * Reminder date and time for the booked tab, seeded from that tab's date and time slot when
     * its reminder picker is first built, then updated to each picked value.
     */
    private final Calendar mRemindDate = Calendar.getInstance();
    /**
     * Same role as mRemindDate, for the reschedule tab's reminder.
     */
    private final Calendar mmRemindDate = Calendar.getInstance();
    /**
     * One date picker shared by the booked and reschedule tabs; it is rebuilt only while null, and
     * the handler nulls it after every result so the next click builds a fresh one with the
     * current tab's tag.
     */
    AlertDialog timeDialog;
    /**
     * Reminder picker for the booked tab, cached while open and nulled by the handler after a pick
     * or a failure so the next click rebuilds it from the current date and slot.
     */
    AlertDialog remindTimeDialog;
    AlertDialog mmRemindTimeDialog;
    /**
     * Reminder text taken from a successful save response; sendPromiseRemind passes it to the
     * handler to write the calendar event.
     */
    private String promiseRemind;
    /**
     * Page index in the appointment dialog: 0 booked, 1 rescheduled or not booked, 2 arrived,
     * matching the PromiseAdapter titles; the confirm button chooses its request from this value.
     */
    int curTab = 0;
    /**
     * MyHandler instance holding the activity weakly; every request and picker dialog in this
     * class posts its result here.
     */
    private Handler handler;
    EditText mContent;
    ShowPicLayout showPicLayout;
    LinearLayout layoutImage;
    ImageView topLeft;
    TextView topTitle;
    ImageView ivToggle;
    /**
     * Set by the call chooser callback together with call_phoneNumber and consumed by onResume; an
     * empty or null value means no call is waiting to be logged.
     */
    private String call_orderId = "";
    private String call_phoneNumber = "";
    TextView customerType;
    TextView BuyTime;
    TextView pleaseReferMall;
    ImageView ivToggleVehicle;
    RelativeLayout rlVehicleInfo;
    TextView tvVehicleInfo;
    View interval;
    LinearLayout llVehicleTab;
    ImageView ivRight;
    ImageView ivAppointmentModify;
    NestedScrollView scroll;
    /**
     * AMap geocoder; getLatlon queries it and onGeocodeSearched receives the answer.
     */
    private GeocodeSearch geocoderSearch;
    private RouteSearch mRouteSearch;
    /**
     * Customer destination; null until parsed or geocoded, and while null the address and
     * travel-time clicks do nothing and location fixes are only logged.
     */
    private LatLng mEndPoint;
    /**
     * Customer coordinates as "longitude,latitude" text, written by both the Tencent and the AMap
     * geocode paths.
     */
    private String cLatlon;
    /**
     * 是否已经上传位置
     */
    private boolean hasUpdateGps = false;
    LinearLayout llFactoryNumber;
    TextView tvFactoryNumber;
    TextView productDate;
    TextView serviceMeasures;
    LinearLayout llServiceMeasures;
    /**
     * Site settings from "base.site_set"; the confirm button reads locationPermissionFlag from it
     * to decide whether location permission and service are needed first.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_promise_view);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        number = (TextView) findViewById(R.id.tvRealAmount);
        repairTime = (TextView) findViewById(R.id.repair_time);
        serviceType = (TextView) findViewById(R.id.service_type);
        origin = (TextView) findViewById(R.id.origin);
        applianceBrand = (TextView) findViewById(R.id.tvApplianceBrand);
        remarks = (TextView) findViewById(R.id.remarks);
        customerFeedback = (TextView) findViewById(R.id.customerFeedback);
        customerName = (TextView) findViewById(R.id.customerName);
        customerMobile = (TextView) findViewById(R.id.customerMobile);
        customerAddress = (TextView) findViewById(R.id.customerAddress);
        carTime = (TextView) findViewById(R.id.car_time);
        reject = (Button) findViewById(R.id.reject);
        chargeBack = (Button) findViewById(R.id.charge_back);
        confirm = (Button) findViewById(R.id.confirm);
        showPicLayout = (ShowPicLayout) findViewById(R.id.showPicLayout);
        layoutImage = (LinearLayout) findViewById(R.id.layout_image);

        applianceModel = (TextView) findViewById(R.id.appliance_model);
        promiseTime = (TextView) findViewById(R.id.promiseTime);
        ervList = (RecyclerView) findViewById(R.id.ervList);
        ivToggle = (ImageView) findViewById(R.id.ivToggle);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        ivAppointmentModify = (ImageView) findViewById(R.id.ivAppointmentModify);
        customerType = (TextView) findViewById(R.id.customerType);
        BuyTime = (TextView) findViewById(R.id.buy_time);
        pleaseReferMall = (TextView) findViewById(R.id.pleaseRefer_mall);
        ivToggleVehicle = (ImageView) findViewById(R.id.iv_toggle_vehicle);
        llVehicleTab = (LinearLayout) findViewById(R.id.ll_vehicle_tab);
        interval = findViewById(R.id.interval);
        tvDistributeNumber = (TextView) findViewById(R.id.tv_distribute_number);
        tvDistributeTime = (TextView) findViewById(R.id.tv_distribute_time);
        tvVehicleInfo = (TextView) findViewById(R.id.tv_vehicle_info);
        rlVehicleInfo = (RelativeLayout) findViewById(R.id.rl_vehicle_info);
        scroll = (NestedScrollView) findViewById(R.id.scroll);
        llFactoryNumber = (LinearLayout) findViewById(R.id.ll_factory_number);
        tvFactoryNumber = (TextView) findViewById(R.id.tv_factory_number);
        productDate = (TextView) findViewById(R.id.product_date);
        serviceMeasures = (TextView) findViewById(R.id.service_measures);
        llServiceMeasures = (LinearLayout) findViewById(R.id.ll_service_measures);

        // Every clickable view below is routed to onViewClicked, which dispatches on the view id,
        // so new buttons need both a listener here and a case there.
        findViewById(R.id.search_mobile).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.reject).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.car_time).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.customerAddress).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.llServiceProcess).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.customerMobile).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.ll_vehicle_tab).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.charge_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });

        // The field and the local variable a few lines down open the same "base.site_set" file;
        // the button visibility checks read the local one.
        sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        // Created before initView, because the distribution request and any other request started
        // while filling the views are handed this handler.
        handler = new MyHandler(new WeakReference<>(this));
        BaseHelper.setStatusBarDarkMode(true, this);
        // Null when the intent carries no order; initView then skips all order fields and the
        // views keep their layout defaults.
        order = (Order) getIntent().getSerializableExtra("Order");
        SharedPreferences sharedPreferences = getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        // With no stored value the invalid-order button is shown (default 1) while the charge-back
        // button stays hidden unless orderReturnFlag is exactly 1.
        reject.setVisibility(sharedPreferences.getInt("invalidOrderFlag", 1) == 1 ? View.VISIBLE : View.GONE);
        chargeBack.setVisibility(sharedPreferences.getInt("orderReturnFlag", 0) == 1 ? View.VISIBLE : View.GONE);
        // Title bar first, then the AMap search objects, then the order views, which may start
        // geocoding or location right away.
        initTopView();
        initMap();
        initView();
    }

    /**
     * Created only in initTencentLocation, which runs after a destination is found, so onDestroy
     * and permission code 5 check it for null.
     */
    private TencentLocationManager mLocationManager;
    /**
     * Set on the first startLocation call and never cleared, so later calls from geocoding or from
     * the permission result register no second update request.
     */
    private boolean mStarted;

    /**
     * Location is only requested here when fine-location permission is already held. Otherwise
     * permission is asked with request code 5, whose result calls startLocation. Code 4 belongs
     * to the confirm flow.
     */
    private void initTencentLocation() {
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        mLocationManager.setCoordinateType(1);
        mLocationManager.triggerCodeGuarder(true);
        if (CommonUtil.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 5)) {
            startLocation(); // 开始定位
        }
    }

    /**
     * Registers this activity for location updates every 60 * 1000 ms on the main looper; the
     * mStarted guard makes every call after the first return at once.
     */
    public void startLocation() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        TencentLocationRequest request = TencentLocationRequest.create()
                .setRequestLevel(3)
                .setLocMode(10)
                .setInterval(60 * 1000);
        mLocationManager.requestLocationUpdates(request, this, getMainLooper());
    }

    /**
     * A good fix enables the address view and, when a destination exists, requests a driving route
     * from the fix, uploads the position once and removes updates; on an error code both views are
     * disabled and the error reason replaces the travel text.
     */
    @Override public void onLocationChanged(TencentLocation location, int error, String reason) {
        if(error == TencentLocation.ERROR_OK){
            String strLog = "(纬度=" + location.getLatitude() +",经度="+ location.getLongitude()+",精度="+ location.getAccuracy()
                    +"), 来源=" + location.getProvider() + ", address=" + location.getAddress() + ",name="+location.getName();
            Logger.i("%s-定位成功：%s,%d,%s", getClassName(), strLog, error, reason);
            customerAddress.setEnabled(true);
            // Without a destination there is nothing to route to; updates are left registered, so
            // a later fix runs this check again.
            if (mEndPoint == null) {
                return;
            }
            getDrivingRoute(new LatLng(location.getLatitude(), location.getLongitude()), mEndPoint);
            addGps(location.getLatitude(), location.getLongitude());
            // Reached only after a fix that had a destination, so removal follows the first routed
            // fix.
            mLocationManager.removeUpdates(null);
        } else {
            String strLog = "定位失败: " + reason;
            Logger.i("%s-定位失败：%s,%d,%s", getClassName(), strLog, error, reason);
            customerAddress.setEnabled(false);
            carTime.setEnabled(false);
            carTime.setText(reason);
        }
    }

    /**
     * 腾讯地图-路径规划
     * @param from 起点
     * @param to 终点
     */
    private void getDrivingRoute(LatLng from, LatLng to) {
        DrivingParam drivingParam = new DrivingParam(from, to);
        TencentSearch search = new TencentSearch(this);
        search.getRoutePlan(drivingParam, new HttpResponseListener<DrivingResultObject>() {
            @Override
            public void onSuccess(int statusCode, DrivingResultObject object) {
                // A null result returns quietly and leaves the travel text unchanged.
                if(object == null){
                    return;
                }
                // An empty route list also leaves the text unchanged; otherwise only the first
                // route is shown.
                if(object.result.routes.isEmpty()){
                    return;
                }
                // The cast binds before the multiply, so a duration of 25.7 becomes 25 and then
                // 1500 before formatting, while the distance is truncated to whole units the same
                // way.
                String info = "距离"+AMapUtil.getFriendlyLength((int) object.result.routes.get(0).distance) + ",用时约"
                        + AMapUtil.getFriendlyTime((int) object.result.routes.get(0).duration * 60);
                Logger.i(info);
                carTime.setText(info);
                carTime.setEnabled(true);
                customerAddress.setEnabled(true);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // A failed route disables both views and shows a no-route message, so tapping the
                // address opens no map chooser.
                Logger.i("%s-getDrivingRoute失败：%d,%s", getClassName(), i, s);
                customerAddress.setEnabled(false);
                carTime.setEnabled(false);
                carTime.setText("未获取到路径规划信息");
            }
        });
    }

    /**
     * Geocodes the address text shown on screen, which initView built from province down to
     * street, rather than the raw order fields. Success stores the point as cLatlon text and as
     * mEndPoint and then starts location; failure disables the address and travel-time views and
     * shows a not-found message.
     */
    protected void geocoder() {
        new TencentSearch(this).address2geo(new Address2GeoParam(String.valueOf(customerAddress.getText())), new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                // A null response returns without touching the views or starting location.
                if(baseObject == null){
                    return;
                }
                Address2GeoResultObject result = (Address2GeoResultObject) baseObject;
                Logger.i("%s geocoder onSuccess:%s", getClassName(), "坐标：" + result.result.latLng);
                // Text is longitude first, while LatLng takes latitude first, so the two lines
                // store the same point in opposite orders.
                cLatlon = result.result.latLng.getLongitude() + "," + result.result.latLng.getLatitude();
                mEndPoint = new LatLng(result.result.latLng.getLatitude(), result.result.latLng.getLongitude());
                initTencentLocation();
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                customerAddress.setEnabled(false);
                carTime.setEnabled(false);
                carTime.setText("暂无搜索到该地址信息");
            }
        });
    }

    /**
     * Logs a call placed from this screen once the user returns: it reads the call log for the
     * dialed number, falls back to an empty duration and the current time when no entry is found,
     * posts order.addCallRecord, then nulls both fields so the same call is never posted twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)) {
            CallLogInfo callLog = CommonUtil.getCallHistoryList(this, call_phoneNumber);
            HashMap<String, String> map = new HashMap<>();
            map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            map.put("callDuration", callLog != null ? callLog.getDurationStr() : "");
            // Start time comes from the call log entry's timestamp, formatted to seconds.
            map.put("startTime", DateUtil.formatDate(callLog != null ? new Date(callLog.getDate()) : new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("phoneNumber", call_phoneNumber);
            map.put("orderId", call_orderId);
            new AddCallRecordRequest(mContext, handler, ServerInfo.actionUrl("order.addCallRecord"), map);
            call_orderId = null;
            call_phoneNumber = null;
        }

    }

    /**
     * Each AMap object is built in its own try block, so a failure creating the route search still
     * lets the geocoder be set up; a failed constructor leaves that field null.
     */
    private void initMap() {
        try {
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        // The service measures row is shown only when the sp_source preference equals 1.
        llServiceMeasures.setVisibility(SharePref.getInstance().getInt("sp_source") == 1 ? View.VISIBLE : View.GONE);
        ivRight.setVisibility(View.GONE);
        ivAppointmentModify.setVisibility(View.GONE);
        // One picker helper serves every date and reminder picker; each click sets its format and
        // tag before asking it for a dialog.
        dialogUtil = new DateTimePickDialogUtil(OrderPromiseDetailActivity.this, new Date(), "yyyy年MM月dd日");
        if (order != null) {
            if (!TextUtils.isEmpty(order.getActionName())) {
                confirm.setText(order.getActionName());
            }
            serviceMeasures.setText(CommonUtil.getString(order.getServiceMeasures()));
            productDate.setText(CommonUtil.getString(order.getProductDate()));
            if (TextUtils.isEmpty(order.getFactoryNumber())) {
                llFactoryNumber.setVisibility(View.GONE);
            } else {
                llFactoryNumber.setVisibility(View.VISIBLE);
                tvFactoryNumber.setText(CommonUtil.getStringN(order.getFactoryNumber()));
            }
            // The progress indicator started here is closed by MyHandler, which closes it on any
            // message it receives.
            loadOrderDistribution();
            // Deletes any feedback record stored locally under this order's id, on a background
            // thread.
            new DeleteAsyncTask(new WeakReference<>(this)).execute(order.getId());
            BuyTime.setText(CommonUtil.getString(order.getApplianceBuyTime()));
            pleaseReferMall.setText(CommonUtil.getString(order.getPleaseReferMall()));
            customerType.setText(CommonUtil.getStringN(order.getCustomerType()));
            applianceModel.setText(StringUtil.isNotBlank(order.getApplianceModel()) ? order.getApplianceModel() : "无");
            // The image block is shown only for a non-blank image list; picking is a no-op and
            // previewing opens the pager.
            if (StringUtil.isNotBlank(order.getBdImgs())) {
                layoutImage.setVisibility(View.VISIBLE);
                showPicLayout.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onPick() {
                    }

                    @Override
                    public void onPreview(int position, boolean isDelete, ArrayList<String> data) {
                        // Opens the full-screen pager at the tapped index with the same path list
                        // and the delete flag the layout passed in.
                        Intent intent = new Intent(OrderPromiseDetailActivity.this,
                                PhotoPagerActivity.class);
                        intent.putExtra("current_item", position);
                        intent.putExtra("show_delete", isDelete);
                        intent.putExtra("photos", data);
                        startActivity(intent);
                    }
                });
                String bdImgs = order.getBdImgs();
                ArrayList<String> paths = new ArrayList<>();
                if (StringUtil.isNotBlank(bdImgs)) {
                    // Image names are split on both commas and semicolons and prefixed with the
                    // image server; "a.jpg;b.jpg" gives two URLs and the empty piece in
                    // "a.jpg,,b.jpg" is skipped by StringTokenizer.
                    StringTokenizer bdImgsArray = new StringTokenizer(bdImgs, ",;");
                    while (bdImgsArray.hasMoreTokens()) {
                        paths.add(ServerInfo.imageServer + bdImgsArray.nextToken());
                    }
                    showPicLayout.setPaths(paths);
                }
            }
            // Order types "1" and "6" get the self-taken label; any other value, null included,
            // gets the 400 label.
            String type = !"1".equals(order.getOrderType()) && !"6".equals(order.getOrderType()) ? "(400工单)" : "(自接工单)";
            number.setText(String.format("%s%s", order.getNumber(), type));

            // Service type and mode are joined without a separator; when both are empty the view
            // shows "无".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(order.getServiceType())) {
                builder.append(order.getServiceType());
            }
            if (!TextUtils.isEmpty(order.getServiceMode())) {
                builder.append(order.getServiceMode());
            }
            if (builder.length() == 0) {
                builder.append("无");
            }
            serviceType.setText(builder.toString());
            repairTime.setText(StringUtil.isNotBlank(order.getRepairTime()) ? order.getRepairTime() : "无");
            origin.setText(CommonUtil.getString(order.getOrigin()));

            customerName.setText(StringUtil.isNotBlank(order.getCustomerName()) ? order.getCustomerName() : "无");

            // Rebuilds phoneList before joining it, so the view, the call chooser and the calendar
            // title all see the same numbers, one per line here.
            getPhoneList();
            StringBuilder phones = new StringBuilder();
            for (String phone : phoneList) {
                if (phones.length() == 0) {
                    phones.append(phone);
                } else {
                    phones.append("\n").append(phone);
                }
            }
            if (phones.length() == 0) {
                phones.append("无");
            }
            customerMobile.setText(phones.toString());
            // A blank street address disables both the address and travel-time views, so no
            // geocoding, location or map chooser starts for this order.
            if (!StringUtil.isNotBlank(order.getCustomerAddress())) {
                customerAddress.setText("无");
                carTime.setText("暂无用户地址,定位失败");
                customerAddress.setEnabled(false);
                carTime.setEnabled(false);
            } else {
                // Province, city, area, township and street are run through getStringN and
                // concatenated without separators; this same text is later used for geocoding and
                // the map chooser.
                String address = String.format(Locale.CHINA, "%s%s%s%s%s",
                        CommonUtil.getStringN(order.getCustomerProvince()),
                        CommonUtil.getStringN(order.getCustomerCity()),
                        CommonUtil.getStringN(order.getCustomerArea()),
                        CommonUtil.getStringN(order.getTownship()),
                        CommonUtil.getStringN(order.getCustomerAddress()));
                customerAddress.setText(address);
                // Stored coordinates are used only when they contain a comma. Any other non-blank
                // value, or one that does not parse, falls back to geocoding the address text.
                if (StringUtil.isNotBlank(order.getCustomerLnglat())) {
                    if (order.getCustomerLnglat().contains(",")) {
                        // 经纬度格式为 "经度,纬度"
                        String[] f = order.getCustomerLnglat().split(",");
                        try {
                            // Index 0 is longitude and index 1 latitude, so "116.40,39.90" yields
                            // LatLng(39.90, 116.40); "116.40," splits into one element, and the
                            // index error also falls back to geocoding.
                            mEndPoint = new LatLng(Double.valueOf(f[1]), Double.valueOf(f[0]));
                            initTencentLocation();
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            geocoder();
                        }
                    } else {
                        geocoder();
                    }
                } else {
                    geocoder();
                }
            }

            // Brand and category are concatenated, then " *" and the count when it is above zero;
            // brand "A", category "B" and count 2 show "AB *2", and a null or zero count adds
            // nothing.
            StringBuilder applianceBrandInfo = new StringBuilder("");
            if (StringUtil.isNotBlank(order.getApplianceBrand())) {
                applianceBrandInfo.append(order.getApplianceBrand());
            }
            if (StringUtil.isNotBlank(order.getApplianceCategory())) {
                applianceBrandInfo.append(order.getApplianceCategory());
            }
            if (order.getApplianceNum() != null && order.getApplianceNum() > 0) {
                applianceBrandInfo.append(" *").append(order.getApplianceNum());
            }
            applianceBrand.setText(applianceBrandInfo.toString());
            remarks.setText(StringUtil.isNotBlank(order.getRemarks()) ? order.getRemarks() : "无");
            customerFeedback
                    .setText(StringUtil.isNotBlank(order.getCustomerFeedback()) ? order.getCustomerFeedback() : "无");

            // Fills the appointment summary and the process list from the same order.
            initProcessDetail();
        }
    }

    /**
     * Runs at startup and again when a refreshed order arrives without the navigate flag, building
     * a new adapter each time. The time slot is appended only after a non-empty date, so a slot
     * without a date shows "无".
     */
    private void initProcessDetail() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(order.getPromiseTime())) {
            sb.append(order.getPromiseTime());
            if (!TextUtils.isEmpty(order.getPromiseLimit())) {
                sb.append(" ").append(order.getPromiseLimit());
            }
        }
        if (sb.length() == 0) {
            sb.append("无");
        }
        promiseTime.setText(sb.toString());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ervList.setLayoutManager(layoutManager);
        // Nested scrolling is switched off because the list sits inside the NestedScrollView and
        // should scroll with the page.
        ervList.setNestedScrollingEnabled(false);
        ProcessDetailAdapter adapter = new ProcessDetailAdapter();
        ervList.setAdapter(adapter);
        // CommonUtil.getProcess turns the order's process detail text into the rows this adapter
        // shows.
        adapter.setProcessDetailList(CommonUtil.getProcess(order.getProcessDetail()));
    }

    /**
     * Clears and refills phoneList in a fixed order; blank entries are skipped and duplicates
     * between the three fields are kept.
     */
    private void getPhoneList() {
        phoneList.clear();
        if (StringUtil.isNotBlank(order.getCustomerMobile())) {
            phoneList.add(order.getCustomerMobile());
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
            phoneList.add(order.getCustomerTelephone());
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone2())) {
            phoneList.add(order.getCustomerTelephone2());
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
    }


    /**
     * Turns the arrow from 0 to 90 degrees in 200 ms around its centre in pixels; fill-after holds
     * it at 90 once done, and clockwise below runs the reverse, so the two alternate as a section
     * opens and closes.
     */
    private void antiClockwise(final View view) {
        RotateAnimation animation =
                new RotateAnimation(0f, 90F,
                        view.getWidth() / 2, view.getHeight() / 2);
        animation.setFillAfter(true);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    private void clockwise(final View view) {
        RotateAnimation animation =
                new RotateAnimation(90F, 0F,
                        view.getWidth() / 2, view.getHeight() / 2);
        animation.setFillAfter(true);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    /**
     * Stops the AMap client if one exists, removes Tencent updates when the manager was created,
     * and drops queued handler messages so no pending result runs against the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deactivate();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            // Both views open the map app chooser with the destination and the displayed address;
            // before a destination exists the click is ignored.
            case R.id.customerAddress:
            case R.id.car_time:
                // 目的地坐标尚未获取时不处理
                if (mEndPoint == null) {
                    break;
                }
                MapDialogUtil.showMapChooserDialog(OrderPromiseDetailActivity.this,
                        mEndPoint.getLatitude(), mEndPoint.getLongitude(), String.valueOf(customerAddress.getText()), "sifubang");
                break;
            case R.id.reject:
                // Invalid-order flow: the dialog lists the invalidOrder string array, and any
                // entry but the last sends order.setInvalid at once with that entry as the reason.
                final AlertDialog dialog = new AlertDialog.Builder(OrderPromiseDetailActivity.this, R.style.MyDialog).create();
                View dialogLayout = LayoutInflater.from(OrderPromiseDetailActivity.this).inflate(R.layout.invalid_order_dialog, null);
                dialog.setView(dialogLayout);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                Button cancel = dialogLayout.findViewById(R.id.cancel);
                ListView listView = dialogLayout.findViewById(R.id.listView);
                String[] invalidOrder = getResources().getStringArray(R.array.invalidOrder);
                final ArrayList<String> invalidList = new ArrayList<>();
                Collections.addAll(invalidList, invalidOrder);
                listView.setAdapter(new DialogAdapter(OrderPromiseDetailActivity.this, invalidList));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                        // 最后一项为自定义理由
                        if (parent.getCount() == position + 1) {
                            // The list dialog is cancelled before the text dialog opens; the text
                            // dialog stays open until a non-blank reason is entered or cancel is
                            // tapped.
                            dialog.cancel();
                            final AlertDialog dialog1 = BaseHelper.createDialog(OrderPromiseDetailActivity.this);
                            View dialogLayout = LayoutInflater.from(OrderPromiseDetailActivity.this).inflate(R.layout.refuse_order_dialog, null);
                            dialog1.setView(dialogLayout);
                            Button ensure = dialogLayout.findViewById(R.id.ensure);
                            Button cancel = dialogLayout.findViewById(R.id.cancel);
                            final EditText content = dialogLayout.findViewById(R.id.content);
                            dialog1.show();
                            dialog1.setCanceledOnTouchOutside(false);
                            cancel.setText("取消");
                            ensure.setText("确认");
                            content.setHint("请输入您的无效理由（200字以内）");
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    dialog1.dismiss();
                                }
                            });

                            ensure.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    if (StringUtil.isNotBlank(content.getText().toString())) {
                                        dialog1.dismiss();
                                        HashMap<String, String> map = new HashMap<>();
                                        // Invalid and charge-back requests send the dispatch id as
                                        // "id", not the order id; charge-back adds the order id
                                        // separately.
                                        map.put("id", order.getDispatchId());
                                        map.put("employeId", FusionField.getCurrentEmploye(OrderPromiseDetailActivity.this).getId());
                                        // The typed reason is trimmed only when sent; the blank
                                        // check above also rejects text made only of spaces if
                                        // StringUtil treats it as blank.
                                        map.put("feedbackResult", content.getText().toString().trim());
                                        startProgress();
                                        new SetInvalidRequest(OrderPromiseDetailActivity.this, handler, ServerInfo.actionUrl("order.setInvalid"), map);
                                    } else {
                                        ToastUtil.showShort("请输入无效理由");
                                    }
                                }
                            });
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", order.getDispatchId());
                            map.put("employeId", FusionField.getCurrentEmploye(OrderPromiseDetailActivity.this).getId());
                            map.put("feedbackResult", invalidList.get(position));
                            startProgress();
                            new SetInvalidRequest(OrderPromiseDetailActivity.this, handler, ServerInfo.actionUrl("order.setInvalid"), map);
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                break;
            case R.id.charge_back:
                // Return reasons are cached per employee as JSON under "orderReturn" plus the
                // employee id; a missing value is replaced by an empty string, which Gson parses
                // to null, so the flow goes straight to the free-text dialog.
                String orderReturnStr = SharePref.getInstance().getString(String.format("orderReturn%s", FusionField.getCurrentEmploye(this).getId()));
                Gson gson = new Gson();
                ArrayList<ChargeBack> orderReturnList =
                        gson.fromJson(orderReturnStr == null ? "" : orderReturnStr,
                                new TypeToken<ArrayList<ChargeBack>>() {
                                }.getType());
                if (orderReturnList != null && orderReturnList.size() > 0) {
                    // One extra slot holds the "other reason" row; with two cached reasons the
                    // array has three entries and index 2 is the free-text choice.
                    final String[] orderReturn = new String[orderReturnList.size() + 1];
                    for (int i = 0;i < orderReturnList.size();i++) {
                        orderReturn[i] = orderReturnList.get(i).getName();
                    }
                    orderReturn[orderReturnList.size()] = "输入其他原因";
                    final AlertDialog dialog1 = new AlertDialog.Builder(OrderPromiseDetailActivity.this, R.style.MyDialog).create();
                    View dialogLayout1 = LayoutInflater.from(OrderPromiseDetailActivity.this).inflate(R.layout.invalid_order_dialog, null);
                    dialog1.setView(dialogLayout1);
                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.show();
                    Button cancel1 = dialogLayout1.findViewById(R.id.cancel);
                    ListView listView1 = dialogLayout1.findViewById(R.id.listView);
                    final ArrayList<String> invalidList1 = new ArrayList<>();
                    Collections.addAll(invalidList1, orderReturn);
                    listView1.setAdapter(new DialogAdapter(OrderPromiseDetailActivity.this, invalidList1));
                    final AlertDialog finalDialog1 = dialog1;
                    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                            finalDialog1.cancel();
                            // The last row is detected by count, so with three rows a tap at index
                            // 2 opens the free-text dialog and indices 0 and 1 send their reason
                            // names directly.
                            if (parent.getCount() == position + 1) {
                                showChargeBackEdit();
                            } else {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", order.getDispatchId());
                                map.put("orderId", order.getId());
                                map.put("employeId", FusionField.getCurrentEmploye(OrderPromiseDetailActivity.this).getId());
                                map.put("feedback", invalidList1.get(position));
                                startProgress();
                                new SetChargeBackRequest(OrderPromiseDetailActivity.this,
                                        handler, ServerInfo.actionUrl("order.chargeBack"), map);
                            }
                        }
                    });
                    cancel1.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            finalDialog1.cancel();
                        }
                    });
                } else {
                    showChargeBackEdit();
                }
                break;
            case R.id.confirm:
                // When locationPermissionFlag is 0 the appointment dialog needs location
                // permission (request code 4) and an enabled location service; with the default 1
                // it opens without either check.
                if (sharedPreferences.getInt("locationPermissionFlag", 1) == 0) {
                    if (CommonUtil.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 4)) {
                        if (CommonUtil.isLocationEnabled(mContext)) {
                            showChangeAppointmentDialog();
                        } else {
                            PermissionUtils.requestLocationServiceDialog(this);
                        }
                    }
                } else {
                    showChangeAppointmentDialog();
                }
                break;
            case R.id.search_mobile:
            case R.id.customerMobile:
                // Call permission uses code 3; the chooser callback records the order id and
                // picked number so onResume can log the call on return.
                if (CommonUtil.checkSelfPermission(this, Manifest.permission.CALL_PHONE, 3)) {
                    BaseHelper.calCustomerDialog(OrderPromiseDetailActivity.this, phoneList, call -> {
                        call_orderId = order.getId();
                        call_phoneNumber = call;
                    });
                }
                break;
            case R.id.llServiceProcess:
                // Toggles the process list and turns its arrow; the check uses isShown, while the
                // vehicle section below uses its own visibility.
                if (ervList.isShown()) {
                    clockwise(ivToggle);
                    ervList.setVisibility(View.GONE);
                } else {
                    antiClockwise(ivToggle);
                    ervList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_vehicle_tab:
                if (rlVehicleInfo.getVisibility() == View.VISIBLE) {
                    clockwise(ivToggleVehicle);
                    rlVehicleInfo.setVisibility(View.GONE);
                } else {
                    antiClockwise(ivToggleVehicle);
                    rlVehicleInfo.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Free-text return dialog used when no cached reasons exist or the last row is picked; blank
     * input only shows a toast and leaves the dialog open, and a valid reason is trimmed and sent
     * to order.chargeBack.
     */
    public void showChargeBackEdit() {
        final AlertDialog dialog1 = BaseHelper.createDialog(OrderPromiseDetailActivity.this);
        View dialogLayout = LayoutInflater.from(OrderPromiseDetailActivity.this).inflate(R.layout.refuse_order_dialog, null);
        dialog1.setView(dialogLayout);
        Button ensure = dialogLayout.findViewById(R.id.ensure);
        Button cancel = dialogLayout.findViewById(R.id.cancel);
        final EditText content = dialogLayout.findViewById(R.id.content);
        dialog1.show();
        dialog1.setCanceledOnTouchOutside(false);
        cancel.setText("取消");
        ensure.setText("确认");
        content.setHint("请输入您的退单理由（200字以内）");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog1.dismiss();
            }
        });

        ensure.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (StringUtil.isNotBlank(content.getText().toString())) {
                    dialog1.dismiss();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", order.getDispatchId());
                    map.put("orderId", order.getId());
                    map.put("employeId", FusionField.getCurrentEmploye(OrderPromiseDetailActivity.this).getId());
                    map.put("feedback", content.getText().toString().trim());
                    startProgress();
                    new SetChargeBackRequest(OrderPromiseDetailActivity.this, handler, ServerInfo.actionUrl("order.chargeBack"), map);
                } else {
                    ToastUtil.showShort("请输入退单理由");
                }
            }
        });
    }

    /**
     * 加载工单配送信息
     */
    private void loadOrderDistribution() {
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", order.getId());
        // Results come back as the GET_ORDER_DISTRIBUTION_LIST codes handled in MyHandler.
        new GetOrderDistributionListRequest(this, handler, ServerInfo.actionUrl("order.getOrderDistribution"), map);
    }

    /**
     * 更新工单详情
     */
    private void updateOrderInfo(int tag) {
        String orderInfo, orderInfoApi = "order.getInfo";
        // Parsing and rebuilding the URI returns the same action URL as a string.
        String order_api = Uri.parse(ServerInfo.actionUrl(orderInfoApi)).buildUpon()
                .toString();
        orderInfo = order_api;
        HashMap<String, String> orderInfoParam = new HashMap<>();
        orderInfoParam.put("employeId", FusionField.getCurrentEmploye(this).getId());
        orderInfoParam.put("id", order.getId());
        orderInfoParam.put("tag", String.valueOf(tag));
        new GetOrderInfoRequest(this, handler, orderInfo, orderInfoParam);
    }

    /**
     * Builds the three-page appointment dialog and wires its pickers and its confirm button; all
     * page views are inflated again on each open, so the m and mm text fields always refer to the
     * latest dialog.
     */
    private void showChangeAppointmentDialog() {
        // A dialog already showing is kept, so a second tap on confirm does not stack another
        // copy.
        if (mModifyDialog != null && mModifyDialog.isShowing()) {
            return;
        }
        final View modifyView = LayoutInflater.from(OrderPromiseDetailActivity.this).inflate(R.layout.promise_time_new_dialog, null);
        View leftView;

        Button ensure = modifyView.findViewById(R.id.ensure);
        Button cancel = modifyView.findViewById(R.id.cancel);
        ViewPager viewPager = modifyView.findViewById(R.id.view_pager);
        TabLayout tabLayout = modifyView
                .findViewById(R.id.tlTab);
        leftView = LayoutInflater.from(OrderPromiseDetailActivity.this).inflate(R.layout.promise_time_left, null);
        mPromiseTime = leftView.findViewById(R.id.promiseTime);
        mPromiseLimit = leftView.findViewById(R.id.promise_limit);
        mPromiseRemind = leftView.findViewById(R.id.promise_remind);
        View middleView = LayoutInflater.from(OrderPromiseDetailActivity.this).inflate(R.layout.promise_time_middle, null);
        mmPromiseTime = middleView.findViewById(R.id.promiseTime);
        mmPromiseLimit = middleView.findViewById(R.id.promise_limit);
        mmPromiseRemind = middleView.findViewById(R.id.promise_remind);
        mContent = middleView.findViewById(R.id.content);
        mContent.setHint("请输入您的反馈内容（200字以内）");
        View rightView = LayoutInflater.from(OrderPromiseDetailActivity.this).inflate(R.layout.promise_time_right, null);
        ArrayList<View> views = new ArrayList<>(3);
        views.add(leftView);
        views.add(middleView);
        views.add(rightView);
        // Page titles are booked, rescheduled or not booked, and arrived; their order fixes the
        // meaning of curTab.
        PromiseAdapter adapter = new PromiseAdapter(views, new String[]{"已预约", "改约/未预约", "已上门"});
        viewPager.setAdapter(adapter);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.assist_grey), ContextCompat.getColor(this, R.color.assist_blue));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.assist_blue));
        tabLayout.setupWithViewPager(viewPager);
        CommonUtil.reflex(tabLayout, 6, 6, 25);

        // A new dialog always opens on its first page, so curTab is reset here and onPageSelected
        // keeps it in step afterwards.
        curTab = 0;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                curTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The booked tab is prefilled with the order's current date and, when present, its time
        // slot.
        if (order.getPromiseTime() != null && StringUtil.isNotBlank(order.getPromiseTime())) {
            mPromiseTime.setText(order.getPromiseTime());
            if (StringUtil.isNotBlank(order.getPromiseLimit())) {
                mPromiseLimit.setText(order.getPromiseLimit());
            }
        }

        cancel.setText("取消");
        ensure.setText("确认");

        mPromiseRemind.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Calendar permissions use code 6 for the booked tab; when they must be requested
                // first, onRequestPermissionsResult runs the same picker setup.
                if (CommonUtil.checkSelfPermission(OrderPromiseDetailActivity.this, 6,
                        Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
                    dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                    if (remindTimeDialog != null) {
                        remindTimeDialog.show();
                    } else {
                        // The seed is the chosen date with the slot's hour at minute 0; a date
                        // plus a slot for which CommonUtil.getHour returns 14 seeds the picker at
                        // 14:00 that day. With no date the calendar keeps its earlier value.
                        if (!TextUtils.isEmpty(mPromiseTime.getText().toString())) {
                            mRemindDate.setTime(DateUtil.getStringToTime(mPromiseTime.getText().toString(), "yyyy-MM-dd"));
                        }
                        if (!TextUtils.isEmpty(mPromiseLimit.getText().toString())) {
                            mRemindDate.set(Calendar.MINUTE, 0);
                            mRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.getHour(mPromiseLimit.getText().toString()));
                        }
                        // Tag 2 matches the handler's arg1 == 2 branch, which writes the booked
                        // tab's reminder; tag 3 below writes the reschedule tab's.
                        dialogUtil.setTag(2);
                        remindTimeDialog = dialogUtil.dateTimePicKDialog(handler, mRemindDate.getTime(), 3);
                    }
                }
            }
        });

        mmPromiseRemind.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Code 7 is the reschedule tab's calendar permission request, resumed in
                // onRequestPermissionsResult like code 6.
                if (CommonUtil.checkSelfPermission(OrderPromiseDetailActivity.this, 7,
                        Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
                    dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                    if (mmRemindTimeDialog != null) {
                        mmRemindTimeDialog.show();
                    } else {
                        if (!TextUtils.isEmpty(mmPromiseTime.getText().toString())) {
                            mmRemindDate.setTime(DateUtil.getStringToTime(mmPromiseTime.getText().toString(), "yyyy-MM-dd"));
                        }
                        if (!TextUtils.isEmpty(mmPromiseLimit.getText().toString())) {
                            mmRemindDate.set(Calendar.MINUTE, 0);
                            mmRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.getHour(mmPromiseLimit.getText().toString()));
                        }
                        dialogUtil.setTag(3);
                        mmRemindTimeDialog = dialogUtil.dateTimePicKDialog(handler, mmRemindDate.getTime(), 3);
                    }
                }
            }
        });

        mPromiseTime.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialogUtil.setFormat("yyyy年MM月dd日");
                // A reused picker keeps the tag it was built with, which is why the handler nulls
                // timeDialog after each result so a click on the other tab rebuilds it with that
                // tab's tag.
                if (timeDialog != null) {
                    timeDialog.show();
                } else {
                    dialogUtil.setTag(0);
                    timeDialog = dialogUtil.datePicKDialog(handler, mCalendarDate.getTime(), 1);
                }
            }
        });

        mPromiseLimit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Uses the app-wide slot cache when it has entries; otherwise fetches
                // promiseLimit.getList with tag "0", and GET_PROMISELIMIT_OK fills the cache and
                // shows the list for the tab in msg.arg1.
                if (FusionField.promiseLimitList.size() > 0) {
                    BaseHelper.showListDialog(OrderPromiseDetailActivity.this, "请选择预约时间", FusionField.promiseLimitList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                        }
                    });
                } else {
                    HashMap<String, String> map = new HashMap<>(1);
                    map.put("tag", "0");
                    startProgress();
                    new GetPromiseLimitRequest(OrderPromiseDetailActivity.this, handler, ServerInfo.actionUrl("promiseLimit.getList"),
                            map);
                }
            }
        });

        mmPromiseTime.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialogUtil.setFormat("yyyy年MM月dd日");
                if (timeDialog != null) {
                    timeDialog.show();
                } else {
                    dialogUtil.setTag(1);
                    timeDialog = dialogUtil.datePicKDialog(handler, mCalendarDate.getTime(), 1);
                }
            }
        });

        mmPromiseLimit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (FusionField.promiseLimitList.size() > 0) {
                    BaseHelper
                            .showListDialog(OrderPromiseDetailActivity.this, "请选择预约时间", FusionField.promiseLimitList, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mmPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                                }
                            });
                } else {
                    HashMap<String, String> map = new HashMap<>(1);
                    // Same fetch for the reschedule tab, sent with tag "1".
                    map.put("tag", "1");
                    startProgress();
                    new GetPromiseLimitRequest(OrderPromiseDetailActivity.this, handler, ServerInfo.actionUrl("promiseLimit.getList"),
                            map);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Cancelling fires the cancel listener set at the end of this method, which hides
                // the keyboard.
                mModifyDialog.cancel();
            }
        });

        ensure.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The booked tab requires both a date and a time slot; each missing value shows
                // its own toast and keeps the dialog open.
                if (curTab == 0) {
                    if (!StringUtil.isNotBlank(mPromiseTime.getText().toString())) {
                        ToastUtil.showShort("请选择预约日期");
                        return;
                    } else if (!StringUtil.isNotBlank(mPromiseLimit.getText().toString())) {
                        ToastUtil.showShort("请选择预约时间");
                        return;
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", order.getDispatchId());
                        map.put("employeId", FusionField.getCurrentEmploye(OrderPromiseDetailActivity.this).getId());
                        map.put("promiseTime", mPromiseTime.getText().toString());
                        map.put("promiseLimit", mPromiseLimit.getText().toString());

                        // Reminder text is always sent, and may be empty when no reminder was
                        // picked.
                        map.put("promiseRemind", mPromiseRemind.getText().toString());
                        startProgress();
                        new SavePromiseTimeRequest(OrderPromiseDetailActivity.this, handler, ServerInfo.actionUrl("order.savePromiseTime"), map);
                    }
                } else if (curTab == 1) {
                    // The reschedule tab requires only feedback text; date and slot are added when
                    // filled, and the trimmed feedback goes out as remarks.
                    if (!StringUtil.isNotBlank(mContent.getText().toString())) {
                        ToastUtil.showShort("请输入反馈内容");
                        return;
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", order.getDispatchId());
                        map.put("employeId", FusionField.getCurrentEmploye(OrderPromiseDetailActivity.this).getId());
                        map.put("remarks", mContent.getText().toString().trim());
                        if (!TextUtils.isEmpty(mmPromiseTime.getText().toString())) {
                            map.put("promiseTime", mmPromiseTime.getText().toString());
                        }
                        if (!TextUtils.isEmpty(mmPromiseLimit.getText().toString())) {
                            map.put("promiseLimit", mmPromiseLimit.getText().toString());
                        }
                        map.put("promiseRemind", mmPromiseRemind.getText().toString());
                        startProgress();
                        new ReservationFailRequest(OrderPromiseDetailActivity.this, handler, ServerInfo.actionUrl("order.reservationFail"), map);
                    }
                } else {
                    // Any other page sends order.dropIn with only the dispatch id and the employee
                    // id.
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("id", order.getDispatchId());
                    paramMap.put("employeId", FusionField.getCurrentEmploye(OrderPromiseDetailActivity.this).getId());
                    startProgress();
                    new DropinRequest(OrderPromiseDetailActivity.this, handler, ServerInfo.actionUrl("order.dropIn"), paramMap);
                }
                // Reached only after validation passed, since each failing check returns first;
                // the dialog closes while the request runs.
                mModifyDialog.cancel();
            }
        });

        // The content view is set through the window after removing the title feature; when
        // getWindow returns null the dialog is created but not shown.
        mModifyDialog = new Dialog(OrderPromiseDetailActivity.this);
        Window window = mModifyDialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setContentView(modifyView);
            mModifyDialog.setCanceledOnTouchOutside(false);
            mModifyDialog.show();
        }

        // Hides the keyboard from the feedback field on every cancel, including the one after a
        // successful confirm.
        mModifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CommonUtil.hideInputSoft(mContent);
            }
        });
    }

    /**
     * Posts the reminder to the handler's PROMISE_REMIND branch, which replaces the calendar event
     * titled for this customer.
     */
    private void sendPromiseRemind() {
        Message m = new Message();
        m.obj = promiseRemind;
        m.what = FusionCode.PROMISE_REMIND;
        handler.sendMessage(m);
    }

    private AMapLocationClient mlocationClient;

    /**
     * Stops and destroys the AMap location client when one is set, then clears the field, so a
     * second call does nothing further.
     */
    public void deactivate() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Uploads the position at most once per activity; the request is given no handler, so its
     * outcome never reaches MyHandler and never closes a progress indicator.
     */
    private void addGps(double latitude, double longitude) {
        if (!hasUpdateGps) {
            HashMap<String, String> map = new HashMap<>();
            map.put("roleId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
            map.put("roleType", "4");
            map.put("siteId", FusionField.getCurrentEmploye(getApplicationContext()).getSiteId());
            map.put("roleMobile", FusionField.getCurrentEmploye(getApplicationContext()).getMobile());
            map.put("longitude", longitude + "");
            map.put("latitude", latitude + "");
            map.put("appType", "0");
            new AddGPSRequest(this, null, ServerInfo.actionUrl("gps.add"), map);
            hasUpdateGps = true;
        }
    }

    /**
     * Only errorCode 1000 with at least one path updates the travel text, using the first path's
     * distance and duration as returned, without the times-60 scaling the Tencent route applies.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                DrivePath drivePath = result.getPaths().get(0);
                int dis = (int) drivePath.getDistance();
                int dur = (int) drivePath.getDuration();
                String des = "距离" + AMapUtil.getFriendlyLength(dis) + ",用时约" + AMapUtil.getFriendlyTime(dur);
                carTime.setText(des);
                carTime.setEnabled(true);
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }

    /**
     * A successful search with at least one match stores the first match as "longitude,latitude"
     * in cLatlon but leaves mEndPoint as it was; every other outcome disables the address and
     * travel-time views and shows the not-found message.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int errorCode) {
        if (errorCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                cLatlon = address.getLatLonPoint().getLongitude() + "," + address.getLatLonPoint().getLatitude();
            } else {
                customerAddress.setEnabled(false);
                carTime.setEnabled(false);
                carTime.setText("暂无搜索到该地址信息");
            }
        } else {
            customerAddress.setEnabled(false);
            carTime.setEnabled(false);
            carTime.setText("暂无搜索到该地址信息");
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    /**
     * Starts an AMap geocode for the given name with an empty city string; the answer arrives in
     * onGeocodeSearched.
     */
    public void getLatlon(String name) {
        GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode
        geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
    }

    @Override public void onStatusUpdate(String name, int status, String desc) {
        // 暂不处理
    }

    /**
     * Resumes the action that asked for a permission, keyed by request code: 3 call, 4 appointment
     * dialog, 5 location updates, 6 and 7 the two reminder pickers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3: {
                // Only the first result is read, after checking that permissions is not empty; a
                // denial opens the call permission dialog.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BaseHelper.calCustomerDialog(OrderPromiseDetailActivity.this, phoneList, call -> {
                        call_orderId = order.getId();
                        call_phoneNumber = call;
                    });
                } else {
                    PermissionUtils.requestCallDialog(this);
                }
                break;
            }
            case 4:
                // Mirrors the confirm click: a grant still needs the location service on before
                // the appointment dialog opens.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (CommonUtil.isLocationEnabled(mContext)) {
                        showChangeAppointmentDialog();
                    } else {
                        PermissionUtils.requestLocationServiceDialog(this);
                    }
                } else {
                    PermissionUtils.requestLocationDialog(this);
                }
                break;
            case 5:
                // Location starts only if the manager was already created by initTencentLocation;
                // a denial leaves location off with no prompt.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && mLocationManager != null) {
                    startLocation();
                }
                break;
            case 6:
                // The flag turns true when any calendar permission was denied, and then the
                // calendar permission dialog is shown; an empty result array leaves it false.
                boolean hasSuccessful = false;
                for (int grantResult : grantResults) {
                    if (permissions.length <= 0 || grantResult != PackageManager.PERMISSION_GRANTED) {
                        hasSuccessful = true;
                        break;
                    }
                }
                if (hasSuccessful) {
                    PermissionUtils.requestCalendarDialog(this);
                } else {
                    dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                    if (remindTimeDialog != null) {
                        remindTimeDialog.show();
                    } else if (mPromiseTime != null && mRemindDate != null && mPromiseLimit != null) {
                        if (!TextUtils.isEmpty(mPromiseTime.getText().toString())) {
                            mRemindDate.setTime(DateUtil.getStringToTime(mPromiseTime.getText().toString(), "yyyy-MM-dd"));
                        }
                        if (!TextUtils.isEmpty(mPromiseLimit.getText().toString())) {
                            mRemindDate.set(Calendar.MINUTE, 0);
                            mRemindDate.set(Calendar.HOUR_OF_DAY,
                                    CommonUtil.getHour(mPromiseLimit.getText().toString()));
                        }
                        dialogUtil.setTag(2);
                        remindTimeDialog = dialogUtil.dateTimePicKDialog(handler, mRemindDate.getTime(), 3);
                    }
                }
                break;
            case 7:
                // Same denial check and picker setup as code 6, for the reschedule tab's reminder
                // fields and tag 3.
                boolean has = false;
                for (int grantResult : grantResults) {
                    if (permissions.length <= 0 || grantResult != PackageManager.PERMISSION_GRANTED) {
                        has = true;
                        break;
                    }
                }
                if (has) {
                    PermissionUtils.requestCalendarDialog(this);
                } else {
                    dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                    if (mmRemindTimeDialog != null) {
                        mmRemindTimeDialog.show();
                    } else if (mmPromiseTime != null && mmRemindDate != null && mmPromiseLimit != null) {
                        if (!TextUtils.isEmpty(mmPromiseTime.getText().toString())) {
                            mmRemindDate.setTime(DateUtil.getStringToTime(mmPromiseTime.getText().toString(), "yyyy-MM-dd"));
                        }
                        if (!TextUtils.isEmpty(mmPromiseLimit.getText().toString())) {
                            mmRemindDate.set(Calendar.MINUTE, 0);
                            mmRemindDate.set(Calendar.HOUR_OF_DAY,
                                    CommonUtil.getHour(mmPromiseLimit.getText().toString()));
                        }
                        dialogUtil.setTag(3);
                        mmRemindTimeDialog = dialogUtil.dateTimePicKDialog(handler, mmRemindDate.getTime(), 3);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the local feedback lookup and delete off the main thread; args[0] is the order id, and
     * the found record, or null, is returned.
     */
    static class DeleteAsyncTask extends AsyncTask<String, Void, OrderFeedBack> {
        WeakReference<OrderPromiseDetailActivity> reference;

        DeleteAsyncTask(WeakReference<OrderPromiseDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected OrderFeedBack doInBackground(String... args) {
            OrderFeedBack feedBack = OrderFeedBackDaoOpe.query(args[0]);
            if (feedBack != null) {
                OrderFeedBackDaoOpe.delete(feedBack.getId());
            }
            return feedBack;
        }
    }
    /**
     * Holds the activity weakly so queued results do not keep a finished screen alive; each
     * message first closes the progress indicator, picker results included, then dispatches on
     * msg.what.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<OrderPromiseDetailActivity> reference;

        private MyHandler(WeakReference<OrderPromiseDetailActivity> reference) {
            this.reference = reference;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            reference.get().closeProgress();
            switch (msg.what) {
                // A picked appointment date moves mCalendarDate and goes to the booked tab when
                // arg1 is 0 and to the reschedule tab otherwise, both as yyyy-MM-dd.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    Date date = (Date) msg.obj;
                    reference.get().mCalendarDate.setTime(date);
                    if (msg.arg1 == 0) {
                        reference.get().mPromiseTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                    } else {
                        reference.get().mmPromiseTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                    }
                    reference.get().timeDialog = null;
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().timeDialog = null;
                    break;
                // A picked reminder is stored and shown as yyyy-MM-dd HH:mm; arg1 2 targets the
                // booked tab and 3 the reschedule tab, and any other value changes nothing.
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_OK:
                    Date date1 = (Date) msg.obj;
                    if (msg.arg1 == 2) {
                        reference.get().mRemindDate.setTime(date1);
                        reference.get().mPromiseRemind.setText(DateUtil.formatDate(date1, "yyyy-MM-dd HH:mm"));
                        reference.get().remindTimeDialog = null;//该值为全局变量  值为空的时候才能刷新日期
                    } else if (msg.arg1 == 3) {
                        reference.get().mmRemindDate.setTime(date1);
                        reference.get().mmPromiseRemind.setText(DateUtil.formatDate(date1, "yyyy-MM-dd HH:mm"));
                        reference.get().mmRemindTimeDialog = null;//该值为全局变量  值为空的时候才能刷新日期
                    }
                    break;
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_FAIL:
                    // A cancelled reminder pick clears both cached reminder pickers, so either tab
                    // rebuilds from current values.
                    reference.get().remindTimeDialog = null;//该值为全局变量  值为空的时候才能刷新日期
                    reference.get().mmRemindTimeDialog = null;//该值为全局变量  值为空的时候才能刷新日期
                    break;
                case FusionCode.RESERVATION_OK://保存预约时间
                    // Refreshes the order with tag 0 and broadcasts a list refresh without the
                    // statistics flag.
                    reference.get().updateOrderInfo(0);
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(intent);
                    // The payload is a map; a non-blank promiseRemind triggers a calendar event
                    // and a solution entry is shown as a toast.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
                    if (StringUtil.isNotBlank((String) hashMap.get("promiseRemind"))) {
                        reference.get().promiseRemind = (String) hashMap.get("promiseRemind");
                        reference.get().sendPromiseRemind();
                    }
                    if (hashMap.containsKey("solution")) {
                        ToastUtil.showShort((String) hashMap.get("solution"));
                    }
                    break;
                case FusionCode.RESERVATION_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_FAIL:
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_NULL:
                    // On a failed or empty distribution list the vehicle section appears only for
                    // employees whose vehicle flag is 1, with "无" in every field.
                    if (FusionField.getCurrentEmploye(reference.get()).getVehicleFlag() == 1) {
                        reference.get().llVehicleTab.setVisibility(View.VISIBLE);
                        reference.get().interval.setVisibility(View.VISIBLE);
                        reference.get().tvDistributeNumber.setText("无");
                        reference.get().tvDistributeTime.setText("无");
                        reference.get().tvVehicleInfo.setText("无");
                    }
                    break;
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_OK:
                    // A successful list always shows the section; number and time come from the
                    // first entry, so an empty list leaves them at their layout text.
                    reference.get().llVehicleTab.setVisibility(View.VISIBLE);
                    reference.get().interval.setVisibility(View.VISIBLE);
                    ArrayList<OrderDistribution> distributionInfos = (ArrayList<OrderDistribution>) msg.obj;
                    if (distributionInfos != null) {
                        if (distributionInfos.size() > 0) {
                            reference.get().tvDistributeNumber.setText(distributionInfos.get(0).getDistributionNumber());
                            reference.get().tvDistributeTime.setText(distributionInfos.get(0).getDistributionTime());
                        }
                        StringBuilder vehicleInfo = new StringBuilder();
                        for (OrderDistribution info : distributionInfos) {
                            // Each entry adds "plate  driver" on its own line, and the trailing
                            // newline is trimmed; two entries give two lines.
                            vehicleInfo.append(info.getPlateNumber()).append("  ").append(info.getDriverName()).append("\n");
                        }
                        reference.get().tvVehicleInfo.setText(vehicleInfo.toString().trim());
                    }
                    break;
                case FusionCode.GET_PROMISELIMIT_OK:
                    // Replaces the app-wide slot cache with the fetched names, so later clicks on
                    // either tab use the cache without a request.
                    FusionField.promiseLimitList.clear();
                    final ArrayList<PromiseLimit> list = (ArrayList<PromiseLimit>) msg.obj;
                    for (PromiseLimit promiseLimit : list) {
                        FusionField.promiseLimitList.add(promiseLimit.getName());
                    }
                    // msg.arg1 decides which tab's slot field receives the pick: 0 the booked tab,
                    // anything else the reschedule tab.
                    final int tab = msg.arg1;
                    BaseHelper.showListDialog(reference.get(), "请选择预约时间", FusionField.promiseLimitList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (tab == 0) {
                                reference.get().mPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                            } else {
                                reference.get().mmPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                            }
                        }
                    });
                    break;
                case FusionCode.SET_INVALID_OK://无效工单
                    ToastUtil.showShort(msg.obj.toString());
                    // An invalid order sends a list refresh that also updates statistics, asks the
                    // map screen to remove the order, then closes this screen.
                    Intent intent1 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent1.putExtra("orderId", reference.get().order.getId());
                    intent1.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent1);
                    Intent intent3 = new Intent("com.renbeza.employe.ui.order.remove_order_from_map_action");
                    intent3.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(intent3);
                    reference.get().finish();
                    break;
                case FusionCode.SAVE_PROMISETIME_OK:
                    // The payload is a string map; its solution is shown, the order is refreshed
                    // with tag 1, the list and map are told to refresh, and a non-blank reminder
                    // becomes a calendar event.
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(map.get("solution"));
                    reference.get().updateOrderInfo(1);
                    Intent intent2 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent2.putExtra("orderId", reference.get().order.getId());
                    intent2.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent2);
                    Intent intent4 = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    intent4.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(intent4);
                    if (StringUtil.isNotBlank(map.get("promiseRemind"))) {
                        reference.get().promiseRemind = map.get("promiseRemind");
                        reference.get().sendPromiseRemind();
                    }
                    break;
                case FusionCode.SET_CHARGE_BACK_OK:
                    ToastUtil.showShort(msg.obj.toString());
                    // A returned order refreshes the list with statistics and closes this screen;
                    // no map broadcast is sent.
                    Intent intent6 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent6.putExtra("orderId", reference.get().order.getId());
                    intent6.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent6);
                    reference.get().finish();
                    break;
                case FusionCode.SET_CHARGE_BACK_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_ORDER_INFO_OK:
                    // The refreshed order replaces the field before either branch runs.
                    reference.get().order = ((Order) msg.obj);
                    if (msg.arg2 == 1) {//主动跳转
                        // With arg2 == 1, status "2" opens the drop-in screen only when
                        // promiseFlag is "1" and status "4" opens the in-service screen; every
                        // status, including ones that start nothing, then finishes this screen.
                        switch (reference.get().order.getDispatchStatus()) {
                            case "2":
                                if ("1".equals(reference.get().order.getPromiseFlag())) {
                                    Intent dropInIntent = new Intent(reference.get(), OrderDropInDetailActivity.class);
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putSerializable("Order", reference.get().order);
                                    dropInIntent.putExtras(bundle1);
                                    reference.get().startActivity(dropInIntent);
                                }
                                break;
                            case "4":
                                Intent serviceIntent = new Intent(reference.get(), WorkOrderInServiceDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Order", reference.get().order);
                                serviceIntent.putExtras(bundle);
                                reference.get().startActivity(serviceIntent);
                                break;
                            default:
                                break;
                        }
                        reference.get().finish();
                    } else {
                        if (reference.get().order != null) {
                            // Without the navigate flag only the appointment summary and process
                            // list are redrawn from the refreshed order.
                            reference.get().initProcessDetail();
                        }
                    }
                    break;
                case FusionCode.ERROR_NETWORK:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.PROMISE_REMIND:
                    if (reference.get().order != null) {
                        String start = (String) msg.obj;
                        // Title is the customer name and first phone number; the event with this
                        // exact title is deleted before a new one is added, so saving again
                        // replaces the reminder.
                        String title = String.format(Locale.CHINA, "预约上门-%s %s", CommonUtil.getStringN(reference.get().order.getCustomerName()), (reference.get().phoneList != null && reference.get().phoneList.size() > 0) ? reference.get().phoneList.get(0) : "");
                        String location = String.format(Locale.CHINA, "%s%s%s%s%s",
                                CommonUtil.getStringN(reference.get().order.getCustomerProvince()),
                                CommonUtil.getStringN(reference.get().order.getCustomerCity()),
                                CommonUtil.getStringN(reference.get().order.getCustomerArea()),
                                CommonUtil.getStringN(reference.get().order.getTownship()),
                                CommonUtil.getStringN(reference.get().order.getCustomerAddress()));
                        String description = String.format(Locale.CHINA, "工单信息：\n-%s\n-%s %s %s\n-%s", CommonUtil.getStringN(reference.get().order.getNumber()), CommonUtil.getStringN(reference.get().order.getApplianceBrand()), CommonUtil.getStringN(reference.get().order.getApplianceCategory()), CommonUtil.getStringN(reference.get().order.getServiceType()), CommonUtil.getStringN(reference.get().order.getCustomerFeedback()));
                        CalendarUtil.deleteCalendarEvent(reference.get(), title);
                        // A start that does not parse as yyyy-MM-dd HH:mm adds no event, though
                        // the old one has already been deleted.
                        Date date2 = DateUtil.getStringToTime(start, "yyyy-MM-dd HH:mm");
                        if (date2 != null) {
                            CalendarUtil.addCalendarEvent(reference.get(), title, location, description, date2.getTime());
                        }
                    }
                    break;
                case FusionCode.GET_PROMISELIMIT_FAIL:
                    String toast = msg.obj.toString();
                    ToastUtil.showShort(toast);
                    break;
                case FusionCode.SET_INVALID_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.SAVE_PROMISETIME_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.DROPIN_FAIL:
                    String toast2 = msg.obj.toString();
                    ToastUtil.showShort(toast2);
                    break;
                case FusionCode.DROPIN_OK:
                    HashMap<String, Object> resultMap1 = (HashMap<String, Object>) msg.obj;
                    // A drop-in refreshes the order with tag 1, sends the statistics list refresh
                    // and asks the map to replace the order entry, as a saved time does.
                    ToastUtil.showShort((String) resultMap1.get("solution"));
                    reference.get().updateOrderInfo(1);
                    Intent i = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    i.putExtra("orderId", reference.get().order.getId());
                    i.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(i);
                    Intent intent15 = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    intent15.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(intent15);
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    // Any code without a case shows the generic server error toast, after the
                    // progress indicator has been closed.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

}
