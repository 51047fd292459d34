/*
 * Shows a work order that is still waiting to be accepted, taken from the "Order" intent extra,
 * and lets the worker accept or reject it, call the customer, open a map app and see the driving
 * distance. onCreate binds the views and then calls initView. initView fills the fields, asks the
 * server for vehicle distribution data and deletes any stored feedback row for the order in the
 * background. It then resolves the destination from the order's coordinates or by geocoding the
 * address, and starts Tencent location; the first fix with a destination requests a driving route
 * and reports GPS once. Every server reply arrives on mHandler, and a successful accept refetches
 * the order, whose reply opens the matching next screen and closes this one.
 */
package com.renbeza.employe.ui.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.renbeza.employe.model.OrderDistribution;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.AddGPSRequest;
import com.renbeza.employe.request.GetOrderDistributionListRequest;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.request.OrderReceiveRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MapDialogUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ProcessDetailAdapter;
import com.renbeza.employe.widget.BaseHelper;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * Implements the AMap route and geocode listeners as well as the Tencent location listener. The
 * AMap callbacks write the same carTime and customerAddress state that the Tencent route and
 * geocode paths write.
 */
public class OrderWaittingDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, TencentLocationListener {

    ImageView topLeft;
    TextView topTitle;
    TextView number;
    TextView serviceType;
    TextView origin;
    TextView repairTime;
    TextView customerName;
    TextView applianceModel;
    TextView tvApplianceBrand;
    TextView customerMobile;
    ImageView searchMobile;
    ImageView ivToggle;
    ImageView ivRight;
    ImageView ivAppointmentModify;
    TextView customerAddress;
    TextView promiseTime;
    TextView description;
    TextView customerType;
    RecyclerView ervList;
    TextView remarks;
    TextView BuyTime;
    TextView pleaseReferMall;
    TextView carTime;
    ShowPicLayout showPicLayout;
    LinearLayout layoutImage;
    Button cancel;  //拒绝
    Button ensure;  //接单
    TextView tvDistributeNumber;
    TextView tvDistributeTime;
    TextView tvVehicleInfo;
    LinearLayout llVehicleTab;//车辆信息
    ImageView ivToggleVehicle;
    RelativeLayout rlVehicleInfo;
    NestedScrollView scroll;
    View interval;
    LinearLayout llFactoryNumber;
    TextView tvFactoryNumber;
    TextView productDate;
    TextView serviceMeasures;
    LinearLayout llServiceMeasures;
    /**
     * Tencent location manager; it is only assigned once a destination exists, so it stays null
     * when the order has no usable address.
     */
    private TencentLocationManager mLocationManager;
    /**
     * Destination as a "longitude,latitude" string, set only by the Tencent geocode success path.
     */
    private String cLatlon;
    private AMapLocationClient mlocationClient;
    /**
     * Destination coordinates; stays null until customerLnglat parses or geocoding succeeds.
     * onLocationChanged and the map-open click both do nothing while it is null.
     */
    private LatLng mEndPoint;
    private RouteSearch mRouteSearch;
    private GeocodeSearch geocoderSearch;
    /**
     * DetailHandler that receives the results of every server request this screen sends, except
     * the GPS report.
     */
    private Handler mHandler;
    /**
     * Order from the intent extra; the click handlers, dialogs and DetailHandler read it without a
     * null check.
     */
    private Order order;



    /**
     * Customer numbers in the order mobile, telephone, telephone2, skipping blank ones; the first
     * one is displayed and the whole list goes to the call dialog.
     */
    ArrayList<String> sList;
    /**
     * Site settings file "base.site_set", read for orderRejectFlag, hideMobileFlag and
     * locationPermissionFlag.
     */
    SharedPreferences sharedPreferences;
    /**
     * Set on the first startLocation call so that location updates are registered at most once per
     * activity.
     */
    private boolean mStarted;
    /**
     * True only while a code 4 permission request made by initTencentLocation is outstanding; it
     * tells the shared code 4 result handler which caller to resume.
     */
    private boolean mLocationPermissionPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_order_detail);

        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        number = findViewById(R.id.tvRealAmount);
        serviceType = findViewById(R.id.service_type);
        origin = findViewById(R.id.origin);
        repairTime = findViewById(R.id.repair_time);
        customerName = findViewById(R.id.customerName);
        customerMobile = findViewById(R.id.customerMobile);
        customerAddress = findViewById(R.id.customerAddress);
        promiseTime = findViewById(R.id.promiseTime);
        description = findViewById(R.id.customerFeedback);
        remarks = findViewById(R.id.remarks);
        carTime = findViewById(R.id.car_time);
        showPicLayout = findViewById(R.id.showPicLayout);
        layoutImage = findViewById(R.id.layout_image);
        applianceModel = findViewById(R.id.appliance_model);
        tvApplianceBrand = findViewById(R.id.tvApplianceBrand);
        ervList = findViewById(R.id.ervList);
        ivToggle = findViewById(R.id.ivToggle);
        ivRight = findViewById(R.id.ivRight);
        ivAppointmentModify = findViewById(R.id.ivAppointmentModify);
        customerType = findViewById(R.id.customerType);
        BuyTime = findViewById(R.id.buy_time);
        pleaseReferMall = findViewById(R.id.pleaseRefer_mall);
        ivToggleVehicle = findViewById(R.id.iv_toggle_vehicle);
        llVehicleTab = findViewById(R.id.ll_vehicle_tab);
        tvDistributeNumber = findViewById(R.id.tv_distribute_number);
        tvDistributeTime = findViewById(R.id.tv_distribute_time);
        tvVehicleInfo = findViewById(R.id.tv_vehicle_info);
        rlVehicleInfo = findViewById(R.id.rl_vehicle_info);
        scroll = findViewById(R.id.scroll);
        interval = findViewById(R.id.interval);
        llFactoryNumber = findViewById(R.id.ll_factory_number);
        tvFactoryNumber = findViewById(R.id.tv_factory_number);
        cancel = findViewById(R.id.cancel);
        searchMobile = findViewById(R.id.search_mobile);
        ensure = findViewById(R.id.ensure);
        productDate = findViewById(R.id.product_date);
        serviceMeasures = findViewById(R.id.service_measures);
        llServiceMeasures = findViewById(R.id.ll_service_measures);

        // All nine click listeners forward to onViewClicked, which dispatches on the view id.
        findViewById(R.id.car_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.customerAddress).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.search_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.llServiceProcess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.customerMobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.ll_vehicle_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        BaseHelper.setStatusBarDarkMode(true, OrderWaittingDetailActivity.this);
        // The handler must exist before initView, because initView already sends requests that
        // reply through it.
        mHandler = new DetailHandler(this);
        // Must be loaded before initView, which reads hideMobileFlag from it to mask the phone
        // number.
        sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        // A missing orderRejectFlag defaults to 1, so the reject button is shown unless the site
        // stores some other value.
        if (sharedPreferences.getInt("orderRejectFlag", 1) != 1) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }

        // initView runs last because it reads the bound views and the preferences, and it may
        // start geocoding and location right away.
        initMap();
        initTopView();
        initView();


    }

    /**
     * Location starts only if fine location is already granted. A request made here uses code 4,
     * which it shares with the accept button's check. The code 4 result handler starts location
     * when the request came from here, and opens the receive dialog otherwise.
     */
    private void initTencentLocation() {
        // Coordinate type 1 and the code guarder are set on the shared instance before any update
        // request is made.
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        mLocationManager.setCoordinateType(1);
        mLocationManager.triggerCodeGuarder(true);
        if (CommonUtil.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 4)) {
            startLocation();
        } else {
            mLocationPermissionPending = true;
        }
    }

    /*
     * 开始定位
     */
    public void startLocation() {
        // Guard so that a second call, for example from the permission result after a direct
        // start, does not register a second listener.
        if (!mStarted) {
            mStarted = true;
            // The interval is 1000 * 60 ms, one update per minute, until updates are removed after
            // the first usable fix.
            TencentLocationRequest request = TencentLocationRequest.create().setRequestLevel(3)
                    .setLocMode(10).setInterval(1000 * 60);
            // Callbacks are delivered on the main looper, so onLocationChanged updates views
            // directly.
            mLocationManager.requestLocationUpdates(request, this, getMainLooper());
        }
    }


    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Only ERROR_OK counts as a fix; any other code shows the reason text in carTime and
        // disables both map entry points.
        if (error == TencentLocation.ERROR_OK) {

            String msg = "(纬度=" + location.getLatitude() + ",经度=" + location.getLongitude() +
                    ",精度=" + location.getAccuracy() + "), 来源=" + location.getProvider() +
                    ", address=" + location.getAddress() + ",name=" + location.getName();
            Logger.i("%s-定位成功：%s,%d,%s", getClassName(), msg, error, reason);
            customerAddress.setEnabled(true);
            // Without a destination, the method returns before removing updates, so later fixes
            // keep arriving once per minute.
            if (mEndPoint == null) {
                return;
            }

            // The route is planned from the current fix to the order's destination; its result
            // replaces the carTime text.
            getDrivingRoute(new LatLng(location.getLatitude(), location.getLongitude()), mEndPoint);

            // addGps sends only once per activity, so later fixes do not post again.
            addGps(location.getLatitude(), location.getLongitude());

            mLocationManager.removeUpdates(null);
        } else {
            String msg = "定位失败: " + reason;
            Logger.i("%s-定位失败：%s,%d,%s", getClassName(), msg, error, reason);
            customerAddress.setEnabled(false);
            carTime.setEnabled(false);
            carTime.setText(reason);
        }
    }

    /**
     * Uses Tencent driving route planning and shows only the first route returned, as
     * "距离<length>,用时约<time>".
     */
    private void getDrivingRoute(LatLng fromLocation, LatLng toLocation) {
        DrivingParam param = new DrivingParam(fromLocation, toLocation);
        TencentSearch service = new TencentSearch(this);
        service.getRoutePlan(param, new HttpResponseListener<DrivingResultObject>() {
            @Override
            public void onSuccess(int statusCode, DrivingResultObject response) {
                if (response == null) {
                    return;
                }
                // An empty route list leaves carTime and the enabled states as they were.
                if (!response.result.routes.isEmpty()) {
                    // The int cast applies before the multiplication, so a duration of 12.7
                    // becomes 12 and then 720 before it reaches the same formatter the AMap
                    // callback feeds with its raw duration.
                    String searchTime = "距离" + AMapUtil.getFriendlyLength((int) response.result.routes.get(0).distance)
                            + ",用时约" + AMapUtil.getFriendlyTime((int) response.result.routes.get(0).duration * 60);
                    Logger.i(searchTime);
                    carTime.setText(searchTime);
                    carTime.setEnabled(true);
                    customerAddress.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // On failure both map entry points are disabled and a fixed message replaces the
                // distance text.
                Logger.i("%s-getDrivingRoute失败：%d,%s", getClassName(), statusCode, responseString);
                customerAddress.setEnabled(false);
                carTime.setEnabled(false);
                carTime.setText("未获取到路径规划信息");
            }
        });
    }


    /**
     * Geocodes the address text shown on screen, which initView built from province, city, area,
     * township and street. On success it stores the destination and starts location.
     */
    protected void geocoder() {
        TencentSearch service = new TencentSearch(this);

        Address2GeoParam param = new Address2GeoParam(String.valueOf(customerAddress.getText()));

        service.address2geo(param, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject response) {
                if (response == null) {
                    return;
                }
                // The response is cast to Address2GeoResultObject with no type check.
                Address2GeoResultObject resultObject = (Address2GeoResultObject) response;
                Logger.i("%s geocoder onSuccess:%s", getClassName(), "坐标：" + resultObject.result.latLng);
                // Stored in longitude-first order, the reverse of the LatLng built on the next
                // line.
                cLatlon = resultObject.result.latLng.getLongitude() + "," + resultObject.result.latLng.getLatitude();
                mEndPoint = new LatLng(resultObject.result.latLng.getLatitude(), resultObject.result.latLng.getLongitude());

                initTencentLocation();

            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                customerAddress.setEnabled(false);
                carTime.setEnabled(false);
                carTime.setText("暂无搜索到该地址信息");
            }
        });
    }

    /**
     * Logs a customer call when the activity comes back from the dialer. The call dialog callback
     * fills call_orderId and call_phoneNumber, and both are cleared here, so each dialled call is
     * posted once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)) {
            // When no call log entry is found, the duration is sent as "" and the start time is
            // the current time.
            CallLogInfo calllog = CommonUtil.getCallHistoryList(this, call_phoneNumber);
            HashMap<String, String> map = new HashMap<>();
            map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            map.put("callDuration", calllog != null ? calllog.getDurationStr() : "");
            // For example, a call log entry at epoch millis 0 is formatted in the device time zone
            // as "1970-01-01 08:00:00" on a UTC+8 device.
            map.put("startTime", DateUtil.formatDate(calllog != null ? new Date(calllog.getDate()) : new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("phoneNumber", call_phoneNumber);
            map.put("orderId", call_orderId);
            // The reply reaches DetailHandler, where no case matches its result code explicitly.
            new AddCallRecordRequest(mContext, mHandler, ServerInfo.actionUrl("order.addCallRecord"), map);
            call_orderId = null;
            call_phoneNumber = null;
        }
    }

    /**
     * Starts as "" rather than null, so the first onResume sees them as empty and sends nothing.
     */
    private String call_orderId = "";
    private String call_phoneNumber = "";

    /**
     * Creates the AMap route and geocode searchers, each in its own try so that one failing does
     * not stop the other; a failure leaves that field null.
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




    /**
     * 逆时针旋转 ↑
     */
    private void antiClockwise(View mView) {
        // Rotates from 0 to 90 degrees about the view's centre in 200 ms; clockwise plays the
        // reverse, so the pair toggles an arrow between two fixed positions.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 90, mView.getWidth() / 2, mView.getHeight() / 2);
        //设置动画终止时停留在最后一帧，不然会回到没有执行前的状态
        rotateAnimation.setFillAfter(true);
        //设置动画执行时间
        rotateAnimation.setDuration(200);
        mView.startAnimation(rotateAnimation);
    }

    /**
     * 顺时针旋转 ↓
     */
    private void clockwise(View mView) {
        // Reverse of antiClockwise: from 90 back to 0 degrees, keeping the final frame.
        RotateAnimation rotateAnimation = new RotateAnimation(90, 0, mView.getWidth() / 2, mView.getHeight() / 2);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(200);
        mView.startAnimation(rotateAnimation);
    }

    /**
     * The service-measures row is visible only when sp_source equals 1 in SharePref.
     */
    private void initView() {
        llServiceMeasures.setVisibility(SharePref.getInstance().getInt("sp_source") == 1 ? View.VISIBLE : View.GONE);
        ivRight.setVisibility(View.GONE);
        ivAppointmentModify.setVisibility(View.GONE);
        // With no "Order" extra the whole block is skipped, so the views keep their layout text
        // and no request, geocoding or location starts.
        order = (Order) getIntent().getSerializableExtra("Order");
        if (order != null) {

            if (!TextUtils.isEmpty(order.getActionName())) {
                // A non-empty action name replaces the accept button's label, and
                // showReceiveDialog uses the same name in its prompt.
                ensure.setText(order.getActionName());
            }
            serviceMeasures.setText(CommonUtil.getString(order.getServiceMeasures()));
            productDate.setText(CommonUtil.getString(order.getProductDate()));
            if (TextUtils.isEmpty(order.getFactoryNumber())){
                llFactoryNumber.setVisibility(View.GONE);
            }else {
                llFactoryNumber.setVisibility(View.VISIBLE);
                tvFactoryNumber.setText(CommonUtil.getStringN(order.getFactoryNumber()));
            }

            // The distribution reply decides whether the vehicle tab is shown; see DetailHandler.
            loadOrderDistribution();
            // Removes any locally stored OrderFeedBack row for this order id off the main thread;
            // the activity is passed as a WeakReference.
            DeleteAsyncTask asyncTask = new DeleteAsyncTask(new WeakReference<>(this));
            asyncTask.execute(order.getId());
            BuyTime.setText(CommonUtil.getString(order.getApplianceBuyTime()));
            pleaseReferMall.setText(CommonUtil.getString(order.getPleaseReferMall()));
            customerType.setText(CommonUtil.getStringN(order.getCustomerType()));
            applianceModel.setText(StringUtil.isNotBlank(order.getApplianceModel()) ? order.getApplianceModel() : "无");

            // The image section is shown only when bdImgs is not blank; a blank value leaves the
            // layout's own visibility unchanged.
            if (StringUtil.isNotBlank(order.getBdImgs())) {
                layoutImage.setVisibility(View.VISIBLE);
                showPicLayout.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onPreview(int i, boolean showDelete, ArrayList<String> photos) {
                        Intent intent = new Intent(OrderWaittingDetailActivity.this, PhotoPagerActivity.class);
                        intent.putExtra("current_item", i);
                        intent.putExtra("show_delete", showDelete);
                        intent.putExtra("photos", photos);
                        startActivity(intent);
                    }

                    @Override
                    public void onPick() {

                    }
                });
                String img = order.getBdImgs();
                ArrayList<String> photos = new ArrayList<>();
                if (StringUtil.isNotBlank(img)) {
                    // Splits on both ',' and ';' and prefixes each part with the image server, so
                    // "a.jpg;b.jpg" gives two full URLs.
                    StringTokenizer stringTokenizer = new StringTokenizer(img, ",;");
                    while (stringTokenizer.hasMoreTokens()) {
                        photos.add(ServerInfo.imageServer + stringTokenizer.nextToken());
                    }
                    showPicLayout.setPaths(photos);
                }
            }
            String orderType = "";
            // Order type "1" or "6" is labelled as self-taken; every other value, null included,
            // is labelled as a 400 order.
            if ("1".equals(order.getOrderType()) || "6".equals(order.getOrderType())) { //自接
                orderType = "(自接工单)";
            } else {
                orderType = "(400工单)";
            }
            // For example, number "W001" with type "2" is shown as "W001(400工单)".
            number.setText(String.format("%s%s", order.getNumber(), orderType));

            serviceType.setText(StringUtil.isNotBlank(order.getServiceType()) ? order.getServiceType() : "无");
            repairTime.setText(StringUtil.isNotBlank(order.getRepairTime()) ? order.getRepairTime() : "无");
            origin.setText(CommonUtil.getString(order.getOrigin()));
            customerName.setText(StringUtil.isNotBlank(order.getCustomerName()) ? order.getCustomerName() : "无");
            sList = new ArrayList<>();
            if (StringUtil.isNotBlank(order.getCustomerMobile())) {
                sList.add(order.getCustomerMobile());
            }
            if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
                sList.add(order.getCustomerTelephone());
            }
            if (StringUtil.isNotBlank(order.getCustomerTelephone2())) {
                sList.add(order.getCustomerTelephone2());
            }
            if (sList.size() > 0) {
                // When hideMobileFlag is 1, the last four characters are masked, so "13812345678"
                // shows as "1381234****". Numbers of four characters or fewer show only "****",
                // the search icon is hidden and onViewClicked ignores taps on the number.
                if (sharedPreferences.getInt("hideMobileFlag", 0) == 1) {
                    searchMobile.setVisibility(View.GONE);
                    if (sList.get(0).length() > 4) {
                        customerMobile.setText(String.format("%s****", sList.get(0).substring(0, sList.get(0).length() - 4)));
                    } else {
                        customerMobile.setText("****");
                    }
                } else {
                    searchMobile.setVisibility(View.VISIBLE);
                    customerMobile.setText(sList.get(0));
                }

            } else {
                // With no number at all, the search icon still shows; tapping it opens the call
                // dialog with an empty list.
                searchMobile.setVisibility(View.VISIBLE);
                customerMobile.setText("无");
            }

            // With no street address, no geocoding or location is started and both map entry
            // points stay disabled.
            if (!StringUtil.isNotBlank(order.getCustomerAddress())) {
                customerAddress.setText("无");
                carTime.setText("暂无用户地址,定位失败");
                customerAddress.setEnabled(false);
                carTime.setEnabled(false);

            } else {
                // Builds the full address string that is shown on screen and that geocoder later
                // sends for lookup.
                String address = String.format(Locale.CHINA, "%s%s%s%s%s", CommonUtil.getStringN(order.getCustomerProvince()),
                        CommonUtil.getStringN(order.getCustomerCity()),
                        CommonUtil.getStringN(order.getCustomerArea()),
                        CommonUtil.getStringN(order.getTownship()),
                        CommonUtil.getStringN(order.getCustomerAddress()));
                customerAddress.setText(address);
                if (StringUtil.isNotBlank(order.getCustomerLnglat())) {
                    // customerLnglat is read as "longitude,latitude", so "116.40,39.90" becomes
                    // LatLng(39.90, 116.40). A value with no comma is resolved from the address
                    // text instead, as is one that does not parse.
                    if (order.getCustomerLnglat().contains(",")) {
                        String lngLatS[] = order.getCustomerLnglat().split(",");
                        try {
                            mEndPoint = new LatLng(Double.valueOf(lngLatS[1]).doubleValue(), Double.valueOf(lngLatS[0]).doubleValue());

                            initTencentLocation();
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            geocoder();
                        }
                    } else {
                        geocoder();
                    }

                } else {
                    Logger.i("没有经纬度");
                    geocoder();
                }
            }
            // Brand and category are joined with no separator, and the count is added only when it
            // is above 0, so brand "X", category "Fridge" and count 2 give "XFridge *2".
            StringBuilder sb = new StringBuilder("");
            if (StringUtil.isNotBlank(order.getApplianceBrand())) {
                sb.append(order.getApplianceBrand());
            }
            if (StringUtil.isNotBlank(order.getApplianceCategory())) {
                sb.append(order.getApplianceCategory());
            }
            if (order.getApplianceNum() != null && order.getApplianceNum() > 0) {
                sb.append(" *");
                sb.append(order.getApplianceNum());
            }
            tvApplianceBrand.setText(sb.toString());
            // Promise time and promise limit are joined with one space; when both are empty the
            // text is "无".
            StringBuilder promiseBuild = new StringBuilder();
            if (!TextUtils.isEmpty(order.getPromiseTime())){
                promiseBuild.append(order.getPromiseTime());
            }
            if (!TextUtils.isEmpty(order.getPromiseLimit())){
                promiseBuild.append(" ").append(order.getPromiseLimit());
            }
            if (promiseBuild.length()==0){
                promiseTime.setText("无");
            }else {
                promiseTime.setText(promiseBuild.toString());
            }

            remarks.setText(StringUtil.isNotBlank(order.getRemarks()) ? order.getRemarks() : "无");
            description.setText(StringUtil.isNotBlank(order.getCustomerFeedback()) ? order.getCustomerFeedback() : "无");

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            ervList.setLayoutManager(linearLayoutManager);
            // Nested scrolling is off so that the list scrolls together with the outer
            // NestedScrollView.
            ervList.setNestedScrollingEnabled(false);

            ProcessDetailAdapter processDetailAdapter = new ProcessDetailAdapter();
            ervList.setAdapter(processDetailAdapter);
            processDetailAdapter.setProcessDetailList(CommonUtil.getProcess(order.getProcessDetail()));
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the AMap client if there is one, and then removes this activity as the Tencent
        // location listener.
        deactivate();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }

        if (mHandler != null) {
            // Drops pending replies so that DetailHandler does not start screens or toasts after
            // the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.ensure:
                // A locationPermissionFlag of 0 makes accepting require location permission and
                // enabled location services; the default of 1 opens the confirm dialog directly.
                if (sharedPreferences.getInt("locationPermissionFlag", 1) == 0) {
                    // When permission is missing, the check requests it with code 4, and the
                    // dialog is opened later from the code 4 result branch.
                    if (CommonUtil.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 4)) {
                        if (CommonUtil.isLocationEnabled(mContext)) {
                            showReceiveDialog();
                        } else {
                            PermissionUtils.requestLocationServiceDialog(this);
                        }
                    }
                } else {
                    showReceiveDialog();
                }
                break;
            case R.id.cancel:
                // The refusal dialog reports through mHandler, which handles ORDER_REJECT_OK by
                // broadcasting and finishing.
                BaseHelper.showRefuseDialog(this, mHandler, order);

                break;
            case R.id.search_mobile:
            case R.id.customerMobile:
                // Calling is blocked entirely while numbers are masked.
                if (sharedPreferences.getInt("hideMobileFlag", 0) != 1) {
                    if (CommonUtil.checkSelfPermission(this, Manifest.permission.CALL_PHONE, 3)) {

                        // The callback remembers the order and the chosen number so that onResume
                        // can log the call after returning from the dialer.
                        BaseHelper.calCustomerDialog(this, sList, (number -> {
                            call_orderId = order.getId();
                            call_phoneNumber = number;
                        }));
                    }
                }

                break;
            case R.id.customerAddress:
            case R.id.car_time:
                // 终点坐标尚未获取时不打开地图
                if (mEndPoint == null) {
                    break;
                }
                // Opens a chooser of map apps at the destination, labelled with the displayed
                // address.
                MapDialogUtil.showMapChooserDialog(this, mEndPoint.getLatitude(), mEndPoint.getLongitude(), String.valueOf(customerAddress.getText()), "sifubang");
                break;
            case R.id.llServiceProcess:
                // The process list's current visibility decides the direction, and the arrow
                // rotates to match.
                if (ervList.isShown()) {//收起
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
     * Asks for confirmation, then posts the receive request with the order's dispatch id rather
     * than its order id, and keeps the progress animation running.
     */
    private void showReceiveDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        BaseHelper.showDialog(dialog, String.format("确认%s?", TextUtils.isEmpty(order.getActionName()) ? "接单" : order.getActionName()),
                view -> {
                    dialog.dismiss();
                    startProgress();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", order.getDispatchId());
                    map.put("employeId", FusionField.getCurrentEmploye(this).getId());
                    // DetailHandler looks for this key in a HashMap message object; when it is "1"
                    // the progress stays open, and the receive-failure branch closes it itself.
                    map.put("keepAnimation", "1");
                    new OrderReceiveRequest(this, mHandler, ServerInfo.actionUrl("order.receive"), map);
                },
                view -> dialog.dismiss());
    }

    /**
     * Called after a successful receive; the GET_ORDER_INFO_OK reply picks the next detail screen
     * from the refreshed dispatch status.
     */
    private void updateOrderInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", order.getId());

        new GetOrderInfoRequest(this, mHandler, ServerInfo.actionUrl("order.getInfo"), map);

    }

    /**
     * An OK reply shows the vehicle tab with the data, while a fail or empty reply shows it with
     * "无" only for employees whose vehicleFlag is 1.
     */
    private void loadOrderDistribution() {
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", order.getId());
        new GetOrderDistributionListRequest(this, mHandler, ServerInfo.actionUrl("order.getOrderDistribution"), map);
    }

    /**
     * Stops and destroys the AMap client when one exists, and always leaves the field null.
     */
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * Set after the first report, so each activity instance posts GPS at most once.
     */
    private boolean hasUpdateGps = false;

    /**
     * Posts the worker's current position with a null handler, so no reply from it is ever handled
     * here.
     */
    private void addGps(double lat, double lng) {
        if (!hasUpdateGps) {
            HashMap<String, String> map = new HashMap<>();
            map.put("roleId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
            map.put("roleType", "4");
            map.put("siteId", FusionField.getCurrentEmploye(getApplicationContext()).getSiteId());
            map.put("roleMobile", FusionField.getCurrentEmploye(getApplicationContext()).getMobile());
            map.put("longitude", lng + "");
            map.put("latitude", lat + "");
            map.put("appType", "0");

            new AddGPSRequest(this, null, ServerInfo.actionUrl("gps.add"), map);
            hasUpdateGps = true;
        }

    }


    /**
     * 驾车路径规划结果回调方法
     *
     * @param result    DriveRouteResult 驾车规划路径结果。
     * @param errorCode 返回的错误码
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Only code 1000 with at least one path updates the text; the first path's distance and
        // duration are cast to int and shown as "距离<length>,用时约<time>".
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                DrivePath drivePath = result.getPaths().get(0);
                int dis = (int) drivePath.getDistance();
                int dur = (int) drivePath.getDuration();
                String des = "距离" + AMapUtil.getFriendlyLength(dis) + ",用时约" + AMapUtil.getFriendlyTime(dur);
                carTime.setText(des);
                carTime.setEnabled(true);
                customerAddress.setEnabled(true);
            }
        }
    }


    /**
     * 地址转坐标
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int errorCode) {
        // A code other than 1000, or a result with no addresses, disables both map entry points
        // and shows the not-found message; a result with addresses changes nothing on screen.
        if (errorCode == 1000) {


            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);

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

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }


    /**
     * 按地址查询坐标
     */
    public void getLatlon(String apsAddress) {
        // Asynchronous; the result arrives in onGeocodeSearched on the listener set in initMap.
        GeocodeQuery query = new GeocodeQuery(apsAddress, "");
        geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }


    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Code 3 is the call-permission request from the phone click, and code 4 is shared by the
        // location start and the accept check.
        switch (permsRequestCode) {
            case 3:
                // The length check guards grantResults[0] against an empty result, such as a
                // cancelled request; that case is treated as a denial.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BaseHelper.calCustomerDialog(this, sList, (number -> {
                        call_orderId = order.getId();
                        call_phoneNumber = number;
                    }));
                } else {
                    PermissionUtils.requestCallDialog(this);
                }
                break;
            case 4:
                // The flag is cleared before acting, so the next code 4 result is handled as
                // coming from the accept button.
                if (mLocationPermissionPending) {
                    mLocationPermissionPending = false;
                    if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startLocation();
                    } else {
                        PermissionUtils.requestLocationDialog(this);
                    }
                } else if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!CommonUtil.isLocationEnabled(mContext)) {
                        PermissionUtils.requestLocationServiceDialog(this);
                    } else {
                        showReceiveDialog();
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
     * Static and holding the activity only weakly, so queued replies do not keep a finished
     * activity alive; each case fetches the activity through the reference.
     */
    private static class DetailHandler extends Handler {
        private final WeakReference<OrderWaittingDetailActivity> mActivity;

        DetailHandler(OrderWaittingDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            // 带 keepAnimation=1 的请求保持加载动画，其余情况关闭
            boolean keepAnimation = false;
            try {
                // Only HashMap message objects can carry keepAnimation; the cast is unchecked, and
                // the catch covers any failure while reading it.
                if (msg.obj instanceof HashMap) {
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    keepAnimation = map.containsKey("keepAnimation") && "1".equals(map.get("keepAnimation"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!keepAnimation) {
                mActivity.get().closeProgress();
            }

            Intent intent;
            Bundle bundle;
            switch (msg.what) {
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.ERROR_NETWORK:
                    // These codes carry the error text as msg.obj, shown as a short toast.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Dispatch status "2" with promiseFlag "0" opens the promise screen, and any other
                // promiseFlag opens the drop-in screen. Status "4" opens the in-service screen,
                // while other statuses open nothing, but this screen finishes in every case.
                case FusionCode.GET_ORDER_INFO_OK:
                    Order o = (Order) msg.obj;
                    switch (o.getDispatchStatus()) {
                        case "2":  //已接单
                            if (o.getPromiseFlag() != null && "0".equals(o.getPromiseFlag())) {
                                intent = new Intent(mActivity.get(), OrderPromiseDetailActivity.class);
                            } else {
                                intent = new Intent(mActivity.get(), OrderDropInDetailActivity.class);
                            }
                            bundle = new Bundle();
                            bundle.putSerializable("Order", o);
                            intent.putExtras(bundle);
                            mActivity.get().startActivity(intent);

                            break;
                        case "4"://服务中
                            intent = new Intent(mActivity.get(), WorkOrderInServiceDetailActivity.class);
                            bundle = new Bundle();
                            bundle.putSerializable("Order", o);
                            intent.putExtras(bundle);
                            mActivity.get().startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    mActivity.get().finish();
                    break;
                case FusionCode.GET_ORDER_INFO_FAIL:
                    break;
                // The tab shows the first entry's number and time, and lists every entry as plate,
                // two spaces and driver name, one per line, with the trailing newline trimmed; two
                // entries give "P1  D1\nP2  D2".
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_OK:
                    mActivity.get().llVehicleTab.setVisibility(View.VISIBLE);
                    mActivity.get().interval.setVisibility(View.VISIBLE);
                    ArrayList<OrderDistribution> distributions = (ArrayList<OrderDistribution>) msg.obj;
                    if (distributions != null) {
                        if (distributions.size() > 0) {
                            mActivity.get().tvDistributeNumber.setText(distributions.get(0).getDistributionNumber());
                            mActivity.get().tvDistributeTime.setText(distributions.get(0).getDistributionTime());
                        }

                        StringBuilder sb = new StringBuilder();
                        for (OrderDistribution distribution : distributions) {
                            sb.append(distribution.getPlateNumber());
                            sb.append("  ");
                            sb.append(distribution.getDriverName());
                            sb.append("\n");
                        }

                        mActivity.get().tvVehicleInfo.setText(sb.toString().trim());
                    }

                    break;
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_FAIL:
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_NULL:
                    // When vehicleFlag is not 1, the tab keeps its layout visibility and no
                    // placeholders are set.
                    if (FusionField.getCurrentEmploye(mActivity.get()).getVehicleFlag() == 1) {
                        mActivity.get().llVehicleTab.setVisibility(View.VISIBLE);
                        mActivity.get().interval.setVisibility(View.VISIBLE);
                        mActivity.get().tvDistributeNumber.setText("无");
                        mActivity.get().tvDistributeTime.setText("无");
                        mActivity.get().tvVehicleInfo.setText("无");
                    }
                    break;
                case FusionCode.ORDER_REJECT_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Tells other screens to refresh the order and statistics and to remove it from
                // the map, then closes this screen.
                case FusionCode.ORDER_REJECT_OK:
                    ToastUtil.showShort(msg.obj.toString());
                    Intent intentRefresh = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intentRefresh.putExtra("orderId", mActivity.get().order.getId());
                    intentRefresh.putExtra("updateStatistic", true);
                    mActivity.get().sendBroadcast(intentRefresh);

                    Intent intent3 = new Intent("com.renbeza.employe.ui.order.remove_order_from_map_action");
                    intent3.putExtra("orderId", mActivity.get().order.getId());
                    mActivity.get().sendBroadcast(intent3);
                    mActivity.get().finish();
                    break;
                case FusionCode.ORDER_RECEIVE_FAIL:
                    // Closed explicitly because a receive reply can carry keepAnimation and leave
                    // the progress running.
                    mActivity.get().closeProgress();
                    ToastUtil.showShort(((HashMap<String, String>) msg.obj).get("solution"));
                    break;
                // Broadcasts a refresh and a map replacement, then refetches the order; this
                // screen finishes only when that reply arrives.
                case FusionCode.ORDER_RECEIVE_OK:
                    ToastUtil.showShort(((HashMap<String, String>) msg.obj).get("solution"));
                    Intent intentUpdate = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intentUpdate.putExtra("updateStatistic", true);
                    intentUpdate.putExtra("orderId", mActivity.get().order.getId());
                    mActivity.get().sendBroadcast(intentUpdate);

                    Intent intent2 = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    intent2.putExtra("orderId", mActivity.get().order.getId());
                    mActivity.get().sendBroadcast(intent2);
                    mActivity.get().updateOrderInfo();
                    break;
                default:
                    // Any result code not listed above, including those from requests without
                    // their own case, shows the generic server error toast.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }

    }


    /**
     * Background task that looks up the stored OrderFeedBack row by the order id passed to
     * execute, deletes it by its own id when found, and returns the row it found or null.
     */
    static class DeleteAsyncTask extends AsyncTask<String, Void, OrderFeedBack> {
        WeakReference<OrderWaittingDetailActivity> reference;

        DeleteAsyncTask(WeakReference<OrderWaittingDetailActivity> reference) {
            this.reference = reference;
        }


        @Override
        protected OrderFeedBack doInBackground(String... strings) {
            OrderFeedBack feedBack = OrderFeedBackDaoOpe.query(strings[0]);
            if (feedBack != null) {
                OrderFeedBackDaoOpe.delete(feedBack.getId());
            }
            return feedBack;
        }
    }
}
