/*
 * Shows one dispatched repair order to an employee and lets them confirm the visit, reject the
 * order as invalid, return it, change the appointment, edit customer details and add remarks.
 * onCreate binds the views, reads site flags and the Order extra, then initView fills the screen
 * and sends background requests for transport, QR and region data. Every request reports back
 * through MyHandler, which closes the progress indicator, updates views and, after successful
 * writes, re-fetches the order and broadcasts refresh intents. Customer coordinates, taken from
 * the order or from Tencent address lookup, set mEndPoint; a location fix then draws a driving
 * route and uploads GPS once.
 */
package com.renbeza.employe.ui.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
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
import com.renbeza.employe.db.OrderFeedBackDaoOpe;
import com.renbeza.employe.db.entity.OrderFeedBack;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.ChargeBack;
import com.renbeza.employe.model.CustomerType;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.OrderDistribution;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.model.PromiseLimit;
import com.renbeza.employe.picker.NameBean;
import com.renbeza.employe.picker.OnCityItemClickListener;
import com.renbeza.employe.picker.TownshipPicker;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.AddGPSRequest;
import com.renbeza.employe.request.DropinRequest;
import com.renbeza.employe.request.GetCustomerTypeRequest;
import com.renbeza.employe.request.GetOrderDistributionListRequest;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.request.GetPCDListRequest;
import com.renbeza.employe.request.GetPromiseLimitRequest;
import com.renbeza.employe.request.GetTownshipListRequest;
import com.renbeza.employe.request.GetYoufuQRRequest;
import com.renbeza.employe.request.GetYoufuQRpicRequest;
import com.renbeza.employe.request.ReservationFailRequest;
import com.renbeza.employe.request.SavePromiseTimeRequest;
import com.renbeza.employe.request.SetChargeBackRequest;
import com.renbeza.employe.request.SetInvalidRequest;
import com.renbeza.employe.request.UpdateCustomerRequest;
import com.renbeza.employe.request.UpdateEmpRemarksRequest;
import com.renbeza.employe.tool.CalendarUtil;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MapDialogUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.ChooseAddressActivity;
import com.renbeza.employe.ui.adapter.DialogAdapter;
import com.renbeza.employe.ui.adapter.ProcessDetailAdapter;
import com.renbeza.employe.ui.adapter.PromiseAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;
import com.renbeza.employe.widget.map.AMapUtil;
import com.renbeza.employe.widget.wheel.CityPicker;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * Acts as its own listener for AMap route and geocode results and for Tencent location updates.
 * Server responses come back through a MyHandler that holds the activity only weakly, and the
 * handler writes many of the fields below directly.
 */
public class OrderDropInDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener,
        GeocodeSearch.OnGeocodeSearchListener, TencentLocationListener {

    ImageView topLeft;
    TextView topTitle;

    // 工单号
    TextView number;
    TextView repairTime;
    // 服务类型
    TextView serviceType;
    // 工单来源
    TextView origin;
    // 品牌
    TextView applianceBrand;
    // 客户留言
    TextView remarks;
    // 客服反馈
    TextView customerFeedback;

    // 客户姓名
    TextView customerName;
    // 主号码
    TextView customerMobile;
    // 客户地址
    TextView customerAddress;
    // 距离和路程
    TextView carTime;
    /**
     * Shows the appointment date and time slot joined by a space, or "无" when there is no date;
     * initView and the SAVE_PROMISETIME_OK handler build it the same way.
     */
    TextView promiseTime;

    /**
     * Shown or hidden in onCreate from the invalidOrderFlag site setting, which defaults to
     * showing it.
     */
    Button reject;
    /**
     * Shown only when the orderReturnFlag site setting is 1; the default of 0 hides it.
     */
    Button chargeBack;
    /**
     * Its text is replaced by the order's action name when one is present, and that same name is
     * used in the drop-in confirmation prompt.
     */
    Button confirm;

    ShowPicLayout showPicLayout;
    LinearLayout layoutImage;
    TextView applianceModel;// 产品型号
    RecyclerView ervList;
    /**
     * Rotated to 90 degrees while the process list is open and back to 0 when it closes, through
     * antiClockwise and clockwise.
     */
    ImageView ivToggle;
    TextView customerType;
    //购买日期
    TextView BuyTime;
    //经销商
    TextView pleaseReferMall;
    /**
     * Arrow for the transport panel, rotated the same way as ivToggle when rlVehicleInfo is opened
     * or closed.
     */
    ImageView ivToggleVehicle;
    /**
     * Hidden until the transport request answers, or until it fails for an employee whose vehicle
     * flag is 1.
     */
    LinearLayout llVehicleTab;
    View interval;
    TextView tvDistributeNumber;
    TextView tvDistributeTime;
    TextView tvVehicleInfo;
    RelativeLayout rlVehicleInfo;
    NestedScrollView scroll;
    LinearLayout llEmpRemarks;
    TextView tvEmpRemarks;
    LinearLayout llFactoryNumber;
    TextView tvFactoryNumber;
    // 生产日期
    TextView productDate;
    TextView serviceMeasures;//服务措施
    LinearLayout llServiceMeasures;


    /**
     * Holds the customer's non-blank numbers in the order mobile, telephone, telephone2; index 0
     * is shown on screen and used in the calendar event title, and the whole list feeds the call
     * dialog.
     */
    private final ArrayList<String> phoneList = new ArrayList<>();

    /**
     * Seed date for the appointment date picker on both dialog pages; the handler overwrites it
     * with every date the user picks.
     */
    private final Calendar mCalendarDate = Calendar.getInstance();
    /**
     * Seed for the reminder picker on the first page; the handler stores the chosen reminder time
     * here.
     */
    private final Calendar mRemindDate = Calendar.getInstance();
    /**
     * Same role as mRemindDate for the second page of the appointment dialog.
     */
    private final Calendar mmRemindDate = Calendar.getInstance();
    private GeocodeSearch geocoderSearch;
    /**
     * Written as "longitude,latitude" by both the Tencent and AMap address lookups, which is the
     * reverse of the LatLng argument order.
     */
    private String cLatlon;
    private Context context;
    /**
     * The region picker dialog opened by setAddress; the handler dismisses it on both the select
     * and cancel messages from CityPicker.
     */
    AlertDialog dialog;
    private Order order;// 工单实体类
    private DateTimePickDialogUtil dialogUtil;
    private ListDataSave dataSave;//保存的本地数组列表
    /**
     * Province, city and district list cached through ListDataSave under the key "pcd"; setAddress
     * refuses to open the picker while it is empty.
     */
    List<PCDInfo> pcdList;// 查询本地省市区保存之前的数组
    /**
     * Appointment dialog; a second tap on the appointment row is ignored while it is showing.
     */
    private Dialog mModifyDialog;
    /**
     * These three views live on the first page of the appointment dialog and are replaced each
     * time the dialog is built, so the handler always writes into the latest copy.
     */
    TextView mPromiseTime;
    TextView mPromiseLimit;
    TextView mPromiseRemind;
    /**
     * Feedback text box on the second page; the second-page confirm requires it and the dialog's
     * cancel listener hides the keyboard through it.
     */
    EditText mContent;
    /**
     * Cached reminder picker for the second page; the handler clears it after a pick or a cancel
     * so the next tap builds a fresh one.
     */
    AlertDialog mmRemindTimeDialog;
    private TextView mmPromiseTime;
    private TextView mmPromiseLimit;
    private TextView mmPromiseRemind;
    /**
     * One date picker shared by both pages; the handler sets it to null after a pick or a cancel,
     * so a later tap builds a new picker with the current page's tag.
     */
    AlertDialog timeDialog;
    AlertDialog remindTimeDialog;
    /**
     * Point chosen on the address screen; it is cleared when the region changes or the detail
     * address is edited after a pick, and it is sent only when non-empty.
     */
    String customerLnglat;
    /**
     * Working copy of the customer region that the edit dialog shows and submits; initView, the
     * address screen result, the region picker and showModifyCustomInfoDialog all overwrite it.
     */
    private String customerProvince;
    private String customerCity;
    private String customerArea;
    /**
     * Customer edit dialog; onActivityResult and the handler search it for tvAddress, tvTownship,
     * etAddressDetail and tvType by id, so those views must stay in its layout.
     */
    private AlertDialog mModifyCustomDialog;

    /**
     * Index of the selected tab in the appointment dialog, reset to 0 each time the dialog is
     * built and read by its confirm button.
     */
    int curTab = 0;
    /**
     * Created in onCreate before any request is sent, because every request and the date and
     * region pickers post their results to it.
     */
    private MyHandler handler;
    private RouteSearch mRouteSearch;
    /**
     * Customer destination used for the route and the map chooser; while it is null, location
     * fixes are ignored and taps on the address or the route text do nothing.
     */
    private LatLng mEndPoint;
    private TencentLocationManager mLocationManager;
    private AMapLocationClient mlocationClient;
    /**
     * Makes startLocation run once, even when initView runs again after the order is reloaded.
     */
    private boolean mStarted;
    /**
     * Set once a point comes back from the address screen, so that the next edit of the detail
     * address drops that point.
     */
    private boolean location_code = false;//是否经过定位按钮获取到数据
    /**
     * Comma-free list of field names read from preferences; the edit dialog requires a customer
     * type only when this text contains "customerType".
     */
    private String names;//需要必填的信息
    /**
     * Together with call_phoneNumber, this is set when a number is picked in the call dialog, and
     * onResume reports the call once both are non-empty.
     */
    private String call_orderId = "";
    private String call_phoneNumber = "";

    /**
     * Picture address of the drop-in QR code; when it is set, confirming shows the QR dialog
     * instead of the plain confirmation.
     */
    String qrUrl;
    /**
     * Site settings read here: invalidOrderFlag, orderReturnFlag, locationPermissionFlag and
     * modifyMobileFlag.
     */
    private SharedPreferences sitePreferences;
    /**
     * Reminder time text saved from the last successful appointment change; it becomes the message
     * object for PROMISE_REMIND.
     */
    private String promiseRemind;// 预约提醒时间
    /**
     * Remark text waiting for the server; the UPDATE_ORDER_REMARKS_OK handler shows it and then
     * clears it.
     */
    private String empRemarks;
    /**
     * Limits addGps to one upload for each instance of this screen.
     */
    private boolean hasUpdateGps = false;
    private boolean locationStartPending = false;// 定位启动时请求的权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound first, because initView and the location callbacks write into them; the
        // order extra is read only after the handler and the maps objects exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_dropin_view);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        number = findViewById(R.id.tvRealAmount);
        repairTime = findViewById(R.id.repair_time);
        serviceType = findViewById(R.id.service_type);
        origin = findViewById(R.id.origin);
        applianceBrand = findViewById(R.id.tvApplianceBrand);
        remarks = findViewById(R.id.remarks);
        customerFeedback = findViewById(R.id.customerFeedback);
        customerName = findViewById(R.id.customerName);
        customerMobile = findViewById(R.id.customerMobile);
        customerAddress = findViewById(R.id.customerAddress);
        carTime = findViewById(R.id.car_time);
        promiseTime = findViewById(R.id.promiseTime);
        reject = findViewById(R.id.reject);
        chargeBack = findViewById(R.id.charge_back);
        confirm = findViewById(R.id.confirm);
        showPicLayout = findViewById(R.id.showPicLayout);
        layoutImage = findViewById(R.id.layout_image);
        applianceModel = findViewById(R.id.appliance_model);
        ervList = findViewById(R.id.ervList);
        ivToggle = findViewById(R.id.ivToggle);
        customerType = findViewById(R.id.customerType);
        BuyTime = findViewById(R.id.buy_time);
        pleaseReferMall = findViewById(R.id.pleaseRefer_mall);
        ivToggleVehicle = findViewById(R.id.iv_toggle_vehicle);
        llVehicleTab = findViewById(R.id.ll_vehicle_tab);
        interval = findViewById(R.id.interval);
        tvDistributeNumber = findViewById(R.id.tv_distribute_number);
        tvDistributeTime = findViewById(R.id.tv_distribute_time);
        tvVehicleInfo = findViewById(R.id.tv_vehicle_info);
        rlVehicleInfo = findViewById(R.id.rl_vehicle_info);
        scroll = findViewById(R.id.scroll);
        llEmpRemarks = findViewById(R.id.ll_emp_remarks);
        tvEmpRemarks = findViewById(R.id.tv_emp_remarks);
        llFactoryNumber = findViewById(R.id.ll_factory_number);
        tvFactoryNumber = findViewById(R.id.tv_factory_number);
        productDate = findViewById(R.id.product_date);
        serviceMeasures = findViewById(R.id.service_measures);
        llServiceMeasures = findViewById(R.id.ll_service_measures);

        // Each clickable view sends its taps to onViewClicked, which switches on the view id.
        View.OnClickListener clickListener = this::onViewClicked;
        findViewById(R.id.top_left).setOnClickListener(clickListener);
        findViewById(R.id.confirm).setOnClickListener(clickListener);
        findViewById(R.id.reject).setOnClickListener(clickListener);
        findViewById(R.id.car_time).setOnClickListener(clickListener);
        findViewById(R.id.customerAddress).setOnClickListener(clickListener);
        findViewById(R.id.customerMobile).setOnClickListener(clickListener);
        findViewById(R.id.search_mobile).setOnClickListener(clickListener);
        findViewById(R.id.rlAppointmentModify).setOnClickListener(clickListener);
        findViewById(R.id.rlCustomModify).setOnClickListener(clickListener);
        findViewById(R.id.llServiceProcess).setOnClickListener(clickListener);
        findViewById(R.id.ll_vehicle_tab).setOnClickListener(clickListener);
        findViewById(R.id.ll_emp_remarks).setOnClickListener(clickListener);
        findViewById(R.id.charge_back).setOnClickListener(clickListener);

        BaseHelper.setStatusBarDarkMode(true, this);//设置状态栏字体颜色为深色
        // The handler holds only a weak reference, so a request that is still running does not
        // keep a finished screen alive.
        handler = new MyHandler(new WeakReference<>(this));
        context = OrderDropInDetailActivity.this;

        // The must-fill list defaults to an empty string, so with no saved value the customer type
        // check in the edit dialog never fires.
        SharedPreferences preferences = getSharedPreferences("base.order_must_fill", Context.MODE_PRIVATE);
        names = preferences.getString("orderMustFill", "");//需要必填的信息

        sitePreferences = context.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        //是否显示 “拒收”按钮 -> 1、显示 0、 不显示  默认显示
        int invalidOrderFlag = sitePreferences.getInt("invalidOrderFlag", 1);
        // The reject button is visible when the flag is 1; with no stored value it defaults to 1,
        // so the button shows.
        reject.setVisibility(1 == invalidOrderFlag ? View.VISIBLE : View.GONE);
        //是否显示 “退单”按钮 -> 1、显示 0、 不显示  默认不显示
        int orderReturnFlag = sitePreferences.getInt("orderReturnFlag", 0);
        // The return button is visible only when the flag is 1; with no stored value it stays
        // hidden.
        chargeBack.setVisibility(1 == orderReturnFlag ? View.VISIBLE : View.GONE);

        initTopView();
        initMap();
        // 选择日期
        dialogUtil = new DateTimePickDialogUtil(OrderDropInDetailActivity.this, new Date(),
                "yyyy年MM月dd日");

        // Reads the order passed by the caller; initView dereferences it before its own null
        // check, so callers must supply this extra.
        order = (Order) getIntent().getSerializableExtra("Order");
        initView();
    }

    /**
     * Runs only once the destination is known, from initView or after a successful address lookup,
     * so the first fix can plan a route straight away.
     */
    private void initTencentLocation() {
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        mLocationManager.setCoordinateType(1);
        mLocationManager.triggerCodeGuarder(true);//开启自动触发功能
        // If permission is missing, the grant comes back under request code 4. That result starts
        // location and does not open the drop-in dialog.
        if (CommonUtil.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 4)) {
            startLocation();
        } else {
            locationStartPending = true;
        }
    }

    /**
     * Asks for updates every 60000 ms, that is 60 seconds, and delivers them on the main looper so
     * that onLocationChanged can touch views directly.
     */
    public void startLocation() {
        if (!mStarted) {
            mStarted = true;
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setRequestLevel(3)// 只识别国家、省、市、区，其他不识别
                    .setLocMode(10)
                    .setInterval(60000L);//时间
            mLocationManager.requestLocationUpdates(
                    request, this, getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // On success the address becomes tappable; if no destination is known yet, the method
        // returns before the route, the GPS upload and the removeUpdates call.
        if (error == TencentLocation.ERROR_OK) {
            String info = "(纬度=" + location.getLatitude() + ",经度=" + location.getLongitude() + ",精度="
                    + location.getAccuracy() + "), 来源=" + location.getProvider() + ", address=" + location.getAddress() + ",name=" + location.getName();
            Logger.i("%s-定位成功：%s,%d,%s", getClassName(), info, error, reason);
            customerAddress.setEnabled(true);
            if (mEndPoint == null) return;
            getDrivingRoute(new LatLng(location.getLatitude(), location.getLongitude()), mEndPoint);
            // 定位成功时上传经纬度
            addGps(location.getLatitude(), location.getLongitude());

            mLocationManager.removeUpdates(null);
        } else {
            String info = "定位失败: " + reason;
            Logger.i("%s-定位失败：%s,%d,%s", getClassName(), info, error, reason);
            customerAddress.setEnabled(false);//保证失败不可以点击
            carTime.setEnabled(false);
            carTime.setText(reason);
        }
    }


    /**
     * 腾讯地图驾车路线规划
     */
    private void getDrivingRoute(LatLng from, LatLng to) {
        //初始化
        TencentSearch tencentSearch = new TencentSearch(OrderDropInDetailActivity.this);
        // Plans a car route from the current fix to the customer and, on success, writes the
        // distance and time of the first route into carTime.
        DrivingParam driving = new DrivingParam(from, to);

        tencentSearch.getRoutePlan(driving, new HttpResponseListener<DrivingResultObject>() {
            @Override
            public void onSuccess(int statusCode, DrivingResultObject o) {
                if (o == null) return;
                // Only the first route is used. The cast binds to the duration before the
                // multiplication, so a duration of 12.0 becomes 12 * 60 = 720 before it is
                // formatted by getFriendlyTime.
                if (!o.result.routes.isEmpty()) {
                    String info = "距离" + AMapUtil.getFriendlyLength((int) o.result.routes.get(0).distance) + ",用时约" + AMapUtil.getFriendlyTime((int) o.result.routes.get(0).duration * 60);
                    Logger.i(info);
                    carTime.setText(info);
                    carTime.setEnabled(true);
                    customerAddress.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // A failed route disables both the address and the route line, so the map chooser
                // cannot open.
                Logger.i("%s-getDrivingRoute失败：%d,%s", getClassName(), statusCode, responseString);
                customerAddress.setEnabled(false);//保证失败不可以点击
                carTime.setEnabled(false);
                carTime.setText("未获取到路径规划信息");
            }
        });
    }

    /**
     * 腾讯Geocoder地址与经纬度转换
     */
    protected void geocoder() {
        // Looks up coordinates for the full address text already shown in customerAddress, which
        // initView builds from province, city, district, township and the street address.
        TencentSearch tencentSearch = new TencentSearch(OrderDropInDetailActivity.this);
        Address2GeoParam address2geoParam = new Address2GeoParam(String.valueOf(customerAddress.getText()));
        tencentSearch.address2geo(address2geoParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int i, BaseObject it) {
                if (it == null) {
                    return;
                }
                Address2GeoResultObject address2geoResultObject = (Address2GeoResultObject) it;
                Logger.i("%s geocoder onSuccess:%s", getClassName(), "坐标：" + address2geoResultObject.result.latLng);
                // Coordinates are saved twice: as "longitude,latitude" text and as a LatLng in
                // latitude, longitude order for the route and the map chooser.
                cLatlon = address2geoResultObject.result.latLng.getLongitude() + "," + address2geoResultObject.result.latLng.getLatitude();
                mEndPoint = new LatLng(address2geoResultObject.result.latLng.getLatitude(), address2geoResultObject.result.latLng.getLongitude());
                // Location starts only after the destination is set, so the first fix can plan a
                // route at once.
                initTencentLocation();
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                customerAddress.setEnabled(false);//保证失败不可以点击
                carTime.setEnabled(false);
                carTime.setText("暂无搜索到该地址信息");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a call was started from this screen, the return from the dialer reports it once,
        // using the latest call log entry for that number if one is found.
        if (!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)) {
            CallLogInfo info = CommonUtil.getCallHistoryList(this, call_phoneNumber);// 获取通话记录列表数据
            HashMap<String, String> map = new HashMap<>();
            map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            map.put("callDuration", info != null ? info.getDurationStr() : "");
            // If there is no call log entry, the duration is sent empty and the start time falls
            // back to the current time.
            map.put("startTime", DateUtil.formatDate(info != null ? new Date(info.getDate()) : new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("phoneNumber", call_phoneNumber);
            map.put("orderId", call_orderId);

            String url = ServerInfo.actionUrl("order.addCallRecord");
            new AddCallRecordRequest(mContext, handler, url, map);
            // Setting both to null ends the report; TextUtils.isEmpty treats null as empty, so
            // later resumes send nothing until another number is picked.
            call_orderId = null;
            call_phoneNumber = null;
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Each constructor is wrapped in its own try block, so if the route search fails to build,
        // the geocoder is still created, and a failed field stays null.
        try {
            mRouteSearch = new RouteSearch(this);//初始化routeSearch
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
        // Whether service measures are shown depends only on the stored sp_source value being 1.
        llServiceMeasures.setVisibility(SharePref.getInstance().getInt("sp_source") == 1 ? View.VISIBLE : View.GONE);// 是否显示服务措施
        productDate.setText(CommonUtil.getString(order.getProductDate()));
        llEmpRemarks.setVisibility(View.VISIBLE);
        // The region list comes from local storage first, and the server is asked for it only when
        // nothing is stored.
        dataSave = new ListDataSave(this, "base.pcd_info");
        pcdList = dataSave.getDataList("pcd", new TypeToken<List<PCDInfo>>() {
        }.getType());

        if (pcdList.size() == 0) {
            loadPCD();
        }
        if (order == null) return;
        // 加载确认操作名称
        if (!TextUtils.isEmpty(order.getActionName())) confirm.setText(order.getActionName());
        serviceMeasures.setText(CommonUtil.getString(order.getServiceMeasures()));
        // The factory number row is hidden when the value is null or empty.
        if (TextUtils.isEmpty(order.getFactoryNumber())) {// 判断出厂编号是否为空
            llFactoryNumber.setVisibility(View.GONE);
        } else {
            llFactoryNumber.setVisibility(View.VISIBLE);
            tvFactoryNumber.setText(CommonUtil.getStringN(order.getFactoryNumber()));
        }

        // With youfuSwitch set to 1, the QR code check starts now, so qrUrl may be ready before
        // the user presses confirm.
        if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
            loadQR();
        }

        tvEmpRemarks.setText(CommonUtil.getStringN(order.getEmpRemarks()));

        loadOrderDistribution();

        // Removes any locally saved feedback record for this order id on a background thread.
        DeleteAsyncTask task = new DeleteAsyncTask(new WeakReference<>(this));
        task.execute(order.getId());
        BuyTime.setText(CommonUtil.getString(order.getApplianceBuyTime()));
        pleaseReferMall.setText(CommonUtil.getString(order.getPleaseReferMall()));
        customerType.setText(CommonUtil.getStringN(order.getCustomerType()));
        customerProvince = order.getCustomerProvince();
        customerCity = order.getCustomerCity();
        customerArea = order.getCustomerArea();
        // 产品型号
        applianceModel.setText(StringUtil.isNotBlank(order.getApplianceModel())
                ? order.getApplianceModel() : "无");
        // Image names are split on commas and semicolons, and each is prefixed with the image
        // server address; for example "a.jpg,b.jpg;c.jpg" yields three full addresses in that
        // order.
        if (StringUtil.isNotBlank(order.getBdImgs())) {
            layoutImage.setVisibility(View.VISIBLE);
            showPicLayout.setOnShowListener(new OnShowListener() {
                //点击预览照片
                @Override
                public void onPreview(int position, boolean isCanDelete, ArrayList<String> photos) {
                    Intent intent = new Intent(context, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("show_delete", isCanDelete);
                    intent.putExtra("photos", photos);
                    startActivity(intent);
                }

                @Override
                public void onPick() {
                }
            });
            String bdImgs = order.getBdImgs();
            ArrayList<String> picList = new ArrayList<>();
            if (StringUtil.isNotBlank(bdImgs)) {
                StringTokenizer stringTokenizer = new StringTokenizer(bdImgs, ",;");
                while (stringTokenizer.hasMoreTokens()) {
                    String token = stringTokenizer.nextToken();
                    picList.add(ServerInfo.imageServer + token);
                }
                showPicLayout.setPaths(picList);
            }
        }
        String orderType = "";
        // Order types "1" and "6" get the self-received label; any other value, including null,
        // gets the 400 label, which is appended to the order number.
        if ("1".equals(order.getOrderType()) || "6".equals(order.getOrderType())) {
            orderType = "(自接工单)";
        } else {
            orderType = "(400工单)";
        }
        number.setText(String.format("%s%s", order.getNumber(), orderType));
        // The service mode is added only after a service type; a mode alone is dropped, and with
        // neither the text is "无".
        StringBuilder build = new StringBuilder();
        if (!TextUtils.isEmpty(order.getServiceType())) {
            build.append(order.getServiceType());
            if (!TextUtils.isEmpty(order.getServiceMode())) {
                build.append(" ").append(order.getServiceMode());
            }
        }
        if (build.length() == 0) build.append("无");
        serviceType.setText(build.toString());
        repairTime.setText(StringUtil.isNotBlank(order.getRepairTime())
                ? order.getRepairTime() : "无");
        origin.setText(CommonUtil.getString(order.getOrigin()));
        customerName.setText(StringUtil.isNotBlank(order.getCustomerName())
                ? order.getCustomerName() : "无");
        // Builds the phone list before the first number is shown.
        getPhoneList();
        if (phoneList.size() > 0) customerMobile.setText(phoneList.get(0));

        // With no street address, nothing is looked up, and both the address and the route line
        // are disabled.
        if (!StringUtil.isNotBlank(order.getCustomerAddress())) {
            customerAddress.setText("无");
            carTime.setText("暂无用户地址,定位失败");
            customerAddress.setEnabled(false);//保证失败不可以点击
            carTime.setEnabled(false);
        } else {
            String formattedAddress = String.format(Locale.CHINA, "%s%s%s%s%s",
                    CommonUtil.getStringN(order.getCustomerProvince()),
                    CommonUtil.getStringN(order.getCustomerCity()),
                    CommonUtil.getStringN(order.getCustomerArea()),
                    CommonUtil.getStringN(order.getTownship()),
                    CommonUtil.getStringN(order.getCustomerAddress()));
            customerAddress.setText(formattedAddress);
            // A stored "longitude,latitude" value is used directly: "113.9,22.5" becomes
            // LatLng(22.5, 113.9). A value that is blank or has no comma falls back to address
            // lookup.
            if (StringUtil.isNotBlank(order.getCustomerLnglat())) {
                if (order.getCustomerLnglat().contains(",")) {
                    String[] split = order.getCustomerLnglat().split(",");

                    mEndPoint = new LatLng(Double.valueOf(split[1]), Double.valueOf(split[0]));
                    initTencentLocation();
                } else {
                    geocoder();
                }
            } else {
                geocoder();
            }
        }

        // The brand line joins brand and category with no separator and then adds " *" and the
        // count when the count is above zero; brand "A", category "B" and count 2 give "AB *2".
        StringBuilder brand = new StringBuilder();
        brand.append("");
        if (StringUtil.isNotBlank(order.getApplianceBrand())) {
            brand.append(order.getApplianceBrand());
        }

        if (StringUtil.isNotBlank(order.getApplianceCategory())) {
            brand.append(order.getApplianceCategory());
        }

        if (order.getApplianceNum() != null && order.getApplianceNum() > 0) {
            brand.append(" *").append(order.getApplianceNum());
        }
        applianceBrand.setText(brand);
        remarks.setText(StringUtil.isNotBlank(order.getRemarks())
                ? order.getRemarks()
                : "无");
        customerFeedback.setText(StringUtil.isNotBlank(order.getCustomerFeedback())
                ? order.getCustomerFeedback()
                : "无");

        // Same rule as the service type line: the time slot is shown only after a date, and "无" is
        // used when there is no date.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(order.getPromiseTime())) {
            builder.append(order.getPromiseTime());
            if (!TextUtils.isEmpty(order.getPromiseLimit())) {
                builder.append(" ").append(order.getPromiseLimit());
            }
        }
        if (builder.length() == 0) builder.append("无");
        promiseTime.setText(builder.toString());

        initProcessDetail();
    }

    /**
     * Nested scrolling is turned off so the list scrolls with the outer NestedScrollView instead
     * of on its own.
     */
    private void initProcessDetail() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ervList.setLayoutManager(linearLayoutManager);
        ervList.setNestedScrollingEnabled(false);
        ProcessDetailAdapter processDetailAdapter = new ProcessDetailAdapter();
        ervList.setAdapter(processDetailAdapter);
        processDetailAdapter.setProcessDetailList(CommonUtil.getProcess(order.getProcessDetail()));
    }

    /**
     * Clears the list first, so a second initView after reloading the order does not add the
     * numbers again.
     */
    private void getPhoneList() {
        phoneList.clear();
        if (StringUtil.isNotBlank(order.getCustomerMobile()))
            phoneList.add(order.getCustomerMobile());
        if (StringUtil.isNotBlank(order.getCustomerTelephone()))
            phoneList.add(order.getCustomerTelephone());
        if (StringUtil.isNotBlank(order.getCustomerTelephone2()))
            phoneList.add(order.getCustomerTelephone2());
    }

    /**
     * 初始化标题栏
     */
    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
    }

    /**
     * Only request code 8000, sent by the location icon in the customer edit dialog, is handled,
     * and only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 8000) {
                String address = data.getStringExtra("address");
                customerProvince = data.getStringExtra("customerProvince");
                customerCity = data.getStringExtra("customerCity");
                customerArea = data.getStringExtra("customerArea");
                // A new address point clears the township, because it may not belong to the newly
                // chosen district.
                if (mModifyCustomDialog != null && mModifyCustomDialog.isShowing()) {
                    TextView tvTownship = mModifyCustomDialog.findViewById(R.id.tvTownship);
                    if (tvTownship != null) {
                        tvTownship.setText("");
                    }
                    TextView tvAddress = mModifyCustomDialog.findViewById(R.id.tvAddress);
                    EditText etAddressDetail = mModifyCustomDialog.findViewById(R.id.etAddressDetail);
                    if (tvAddress != null) {
                        tvAddress.setText(String.format(Locale.CHINA, "%s%s%s",
                                customerProvince,
                                customerCity,
                                customerArea));
                    }
                    if (etAddressDetail != null) {
                        // The detail text is set while location_code is still false, so the text
                        // watcher keeps the incoming point; setting the flag afterwards makes only
                        // the user's next edit drop it.
                        etAddressDetail.setText(address);
                    }
                }

                customerLnglat = data.getStringExtra("point");
                location_code = true;
            }

        }
    }

    /**
     * Handles every request result and picker message for the screen on the main thread; most
     * cases simply return when the weak reference is gone.
     */
    private static class MyHandler extends Handler {
        WeakReference<OrderDropInDetailActivity> reference;

        MyHandler(WeakReference<OrderDropInDetailActivity> activity) {
            this.reference = activity;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops here if the activity has been collected, because every case below dereferences
            // it.
            if (reference.get() == null) return;
            try {
                // The progress indicator stays open only when the message carries a HashMap whose
                // keepAnimation entry is "1"; any other message closes it, including when an
                // exception is thrown here.
                if (msg.obj instanceof HashMap) {
                    HashMap map = (HashMap) msg.obj;
                    if (map.containsKey("keepAnimation") && "1".equals(map.get("keepAnimation"))) {
                    } else {
                        reference.get().closeProgress();
                    }
                } else {
                    reference.get().closeProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
                reference.get().closeProgress();
            }

            switch (msg.what) {
                // Network and parse errors carry a text message, which is shown as a toast.
                case FusionCode.ERROR_NETWORK:// 无网络
                case FusionCode.PARSE_EXCEPTION:// 网站报错
                    reference.get().closeProgress();
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // The reloaded order replaces the field. A response with arg2 of 1 and dispatch
                // status "4" opens the in-service screen and closes this one; other arg2 values
                // re-run initView when the order is not null.
                case FusionCode.GET_ORDER_INFO_OK: {// 获取工单详细信息成功
                    reference.get().order = (Order) msg.obj;
                    if (msg.arg2 == 1) {
                        String dispatchStatus = reference.get().order.getDispatchStatus();
                        if ("4".equals(dispatchStatus)) {
                            Intent intent = new Intent(reference.get(), WorkOrderInServiceDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Order", reference.get().order);
                            intent.putExtras(bundle);
                            reference.get().startActivity(intent);
                            reference.get().finish();
                        }
                    } else if (reference.get().order != null) {
                        reference.get().initView();
                    }
                    break;
                }
                // The list is saved only when non-empty, so an empty reply does not overwrite the
                // stored copy.
                case FusionCode.GET_PCD_OK:// 获取省市区列表
                    reference.get().pcdList = (ArrayList<PCDInfo>) msg.obj;
                    if (reference.get().pcdList.size() > 0) reference.get().dataSave.setDataList("pcd", reference.get().pcdList);
                    break;
                case FusionCode.GET_PCD_FAIL:
                case FusionCode.GET_YOUFU_QR_PIC_FAIL:
                    break;

                // Puts a calendar event at the reminder time. Events with the same title are
                // deleted first, so saving the same customer again replaces the old reminder
                // instead of adding another.
                case FusionCode.PROMISE_REMIND: {// 添加预约上门日历提醒
                    if (reference.get().order != null) {
                        String remindTime = (String) msg.obj;
                        String title = String.format(Locale.CHINA, "预约上门-%s %s",
                                CommonUtil.getStringN(reference.get().order.getCustomerName()),
                                reference.get().phoneList != null && reference.get().phoneList.size() > 0
                                        ? reference.get().phoneList.get(0) : "");
                        String location = String.format(Locale.CHINA, "%s%s%s%s%s",
                                CommonUtil.getStringN(reference.get().order.getCustomerProvince()),
                                CommonUtil.getStringN(reference.get().order.getCustomerCity()),
                                CommonUtil.getStringN(reference.get().order.getCustomerArea()),
                                CommonUtil.getStringN(reference.get().order.getTownship()),
                                CommonUtil.getStringN(reference.get().order.getCustomerAddress()));
                        String description = String.format(Locale.CHINA, "工单信息：\n-%s\n-%s %s %s\n-%s",
                                CommonUtil.getStringN(reference.get().order.getNumber()),
                                CommonUtil.getStringN(reference.get().order.getApplianceBrand()),
                                CommonUtil.getStringN(reference.get().order.getApplianceCategory()),
                                CommonUtil.getStringN(reference.get().order.getServiceType()),
                                CommonUtil.getStringN(reference.get().order.getCustomerFeedback()));
                        CalendarUtil.deleteCalendarEvent(reference.get(), title);
                        Date remindDate = DateUtil.getStringToTime(remindTime, "yyyy-MM-dd HH:mm");
                        // A reminder text that fails to parse as "yyyy-MM-dd HH:mm" adds nothing,
                        // but the matching old event has already been deleted.
                        if (remindDate != null) {
                            CalendarUtil.addCalendarEvent(reference.get(), title, location, description, remindDate.getTime());
                        }
                    }
                    break;
                }

                // A failed reservation result still records a reminder when one was entered, then
                // reloads the order and tells the list and map screens to refresh it.
                case FusionCode.RESERVATION_OK: {
                    HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                    if (StringUtil.isNotBlank(hashMap.get("promiseRemind"))) {
                        reference.get().promiseRemind = hashMap.get("promiseRemind");
                        reference.get().sendPromiseRemind();
                    }
                    if (hashMap.containsKey("solution")) {
                        ToastUtil.showShort(hashMap.get("solution"));
                    }
                    reference.get().updateOrderInfo(0);
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    intent.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent);
                    Intent orderActionReceiver = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    orderActionReceiver.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(orderActionReceiver);
                    break;
                }
                case FusionCode.RESERVATION_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // Fills the shared customer type cache, so later taps on the type field use the
                // cached list without a new request, and writes the choice into the edit dialog if
                // it still exists.
                case FusionCode.GET_CUSTOMER_TYPE_OK: {// 获取用户类型
                    FusionField.customerTypeList.clear();
                    List<CustomerType> lists = (ArrayList<CustomerType>) msg.obj;
                    for (CustomerType c : lists) {
                        FusionField.customerTypeList.add(c.getName());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择用户类型", FusionField.customerTypeList, (dialog, which) -> {
                        if (reference.get().mModifyCustomDialog != null) {
                            TextView tvType = reference.get().mModifyCustomDialog.findViewById(R.id.tvType);
                            if (tvType != null) {
                                tvType.setText(FusionField.customerTypeList.get(which));
                            }
                        }
                    });
                    break;
                }
                case FusionCode.GET_CUSTOMER_TYPE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // Shows the first transport record's number and time, and lists each record's
                // plate and driver name on its own line; the trim removes the last line break.
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_OK: {// 运输单信息
                    reference.get().llVehicleTab.setVisibility(View.VISIBLE);
                    reference.get().interval.setVisibility(View.VISIBLE);
                    List<OrderDistribution> list =
                            (ArrayList<OrderDistribution>) msg.obj;
                    if (list != null) {
                        if (list.size() > 0) {
                            reference.get().tvDistributeNumber.setText(list.get(0).getDistributionNumber());
                            reference.get().tvDistributeTime.setText(list.get(0).getDistributionTime());
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        for (OrderDistribution orderDistribution : list) {
                            stringBuilder.append(orderDistribution.getPlateNumber()).append("  ").append(orderDistribution.getDriverName()).append("\n");
                        }
                        reference.get().tvVehicleInfo.setText(stringBuilder.toString().trim());
                    }
                    break;
                }
                // A failed or empty transport request shows "无" in the panel only for employees
                // whose vehicle flag is 1; for others the panel stays hidden.
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_FAIL:// 运输单信息
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_NULL:// 运输单信息
                    if (FusionField.getCurrentEmploye(reference.get()).getVehicleFlag() == 1) {
                        reference.get().llVehicleTab.setVisibility(View.VISIBLE);
                        reference.get().interval.setVisibility(View.VISIBLE);
                        reference.get().tvDistributeNumber.setText("无");
                        reference.get().tvDistributeTime.setText("无");
                        reference.get().tvVehicleInfo.setText("无");
                    }
                    break;

                // Shows the remark that was sent, clears the pending copy and asks the order list
                // to refresh this order.
                case FusionCode.UPDATE_ORDER_REMARKS_OK: {// 修改工单备注成功
                    HashMap<String, String> remarksMap = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(remarksMap.get("solution"));
                    reference.get().tvEmpRemarks.setText(reference.get().empRemarks);
                    reference.get().empRemarks = "";
                    Intent intent3 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent3.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(intent3);
                    break;
                }
                case FusionCode.UPDATE_ORDER_REMARKS_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // The first QR reply gives the address of the next request, which fetches the
                // picture; its picture address becomes qrUrl.
                case FusionCode.GET_YOUFU_QR_OK: {
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    reference.get().loadQR((String) map.get("url"));
                    break;
                }
                case FusionCode.GET_YOUFU_QR_FAIL:
                    reference.get().closeProgress();
                    break;
                case FusionCode.GET_YOUFU_QR_PIC_OK: {
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    reference.get().qrUrl = (String) map.get("pic");
                    break;
                }

                // An empty township list still opens the edit dialog; only a failure stops it,
                // with a toast.
                case FusionCode.GET_TOWNSHIP_LIST_OK:
                case FusionCode.GET_TOWNSHIP_LIST_NULL:
                    reference.get().showModifyCustomInfoDialog();
                    break;
                case FusionCode.GET_TOWNSHIP_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // A returned order cannot be worked further here, so the list is refreshed with
                // statistics and the screen closes.
                case FusionCode.SET_CHARGE_BACK_OK: {
                    ToastUtil.showShort(msg.obj.toString());
                    Intent intent1 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent1.putExtra("orderId", reference.get().order.getId());
                    intent1.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent1);
                    reference.get().finish();
                    break;
                }
                case FusionCode.SET_CHARGE_BACK_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // arg1 of 0 writes the date to the first page and any other value to the second,
                // in "yyyy-MM-dd" form, which is the form the reminder seeding parses back.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK: {// 选择日期
                    Date date = (Date) msg.obj;
                    reference.get().mCalendarDate.setTime(date);
                    if (msg.arg1 == 0) {//预约上门 第一页
                        reference.get().mPromiseTime.setText(
                                DateUtil.formatDate(date, "yyyy-MM-dd")
                        );
                    } else {//预约上门 第二页
                        reference.get().mmPromiseTime.setText(
                                DateUtil.formatDate(date, "yyyy-MM-dd")
                        );

                    }
                    reference.get().timeDialog = null;
                    break;
                }
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL: // 取消日期
                    reference.get().timeDialog = null;
                    break;
                // arg1 of 2 belongs to the first page's reminder and 3 to the second's; these
                // match the tags set before each reminder picker is built.
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_OK: {// 选择提醒时间
                    Date date = (Date) msg.obj;
                    if (msg.arg1 == 2) {//预约上门 第一页
                        reference.get().mRemindDate.setTime(date);
                        reference.get().mPromiseRemind.setText(
                                DateUtil.formatDate(date, "yyyy-MM-dd HH:mm")
                        );
                        reference.get().remindTimeDialog = null;
                    } else if (msg.arg1 == 3) {
                        reference.get().mmRemindDate.setTime(date);
                        reference.get().mmPromiseRemind.setText(
                                DateUtil.formatDate(date, "yyyy-MM-dd HH:mm")
                        );
                        reference.get().mmRemindTimeDialog = null;
                    }

                    break;
                }
                // A cancel clears both cached reminder pickers, because the message does not say
                // which page it came from.
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_FAIL: // 取消日期
                    reference.get().remindTimeDialog = null;
                    reference.get().mmRemindTimeDialog = null;
                    break;

                // Fills the shared time-slot cache. arg1 says which page asked, 0 for the first
                // and anything else for the second, and the chosen slot is written to that page.
                case FusionCode.GET_PROMISELIMIT_OK: {// 获取预约时间段
                    FusionField.promiseLimitList.clear();
                    List<PromiseLimit> list1 = (ArrayList<PromiseLimit>) msg.obj;
                    for (PromiseLimit a : list1) {
                        FusionField.promiseLimitList.add(a.getName());
                    }
                    int tag = msg.arg1;
                    BaseHelper.showListDialog(reference.get(), "请选择预约时间", FusionField.promiseLimitList, (dialog, which) -> {
                        if (tag == 0) reference.get().mPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                        else reference.get().mmPromiseLimit.setText(FusionField.promiseLimitList.get(which));
                    });
                    break;
                }

                // An invalid order leaves the map as well as the list: a remove broadcast is sent
                // instead of a replace, and the screen closes.
                case FusionCode.SET_INVALID_OK: {
                    ToastUtil.showShort(msg.obj.toString());
                    Intent intent1 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent1.putExtra("orderId", reference.get().order.getId());
                    intent1.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent1);

                    Intent orderActionReceiver3 = new Intent("com.renbeza.employe.ui.order.remove_order_from_map_action");
                    orderActionReceiver3.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(orderActionReceiver3);
                    reference.get().finish();
                    break;
                }

                // Updates the local order and the visible text straight away with the same
                // date-plus-slot rule as initView, reloads from the server, notifies the list and
                // map, and then records the reminder if one was given.
                case FusionCode.SAVE_PROMISETIME_OK: {//更换预约日期
                    reference.get().updateOrderInfo(0);
                    HashMap<String, String> hashMap10 = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort("修改成功");
                    reference.get().order.setPromiseTime(hashMap10.get("promiseTime"));
                    reference.get().order.setPromiseLimit(hashMap10.get("promiseLimit"));

                    StringBuilder builderPromiseTime = new StringBuilder();
                    if (!TextUtils.isEmpty(hashMap10.get("promiseTime"))) {
                        builderPromiseTime.append(hashMap10.get("promiseTime"));
                        if (!TextUtils.isEmpty(hashMap10.get("promiseLimit"))) {
                            builderPromiseTime.append(" ").append(hashMap10.get("promiseLimit"));
                        }
                    }
                    if (builderPromiseTime.length() == 0) builderPromiseTime.append("无");
                    reference.get().promiseTime.setText(builderPromiseTime.toString());
                    Intent intentTime = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intentTime.putExtra("orderId", reference.get().order.getId());
                    intentTime.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intentTime);

                    Intent orderActionReceiver7 = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    orderActionReceiver7.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(orderActionReceiver7);

                    if (StringUtil.isNotBlank(hashMap10.get("promiseRemind"))) {
                        reference.get().promiseRemind = hashMap10.get("promiseRemind");
                        reference.get().sendPromiseRemind();
                    }
                    break;
                }

                // After a successful drop-in, the reload is sent with argument 1, the only call
                // that uses it, and other screens are told to refresh the order.
                case FusionCode.DROPIN_OK: {
                    HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(hashMap.get("solution"));
                    reference.get().updateOrderInfo(1);
                    Intent intent19 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent19.putExtra("orderId", reference.get().order.getId());
                    intent19.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent19);
                    Intent orderActionReceiver11 = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    orderActionReceiver11.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(orderActionReceiver11);
                    break;
                }

                // Reloads the order so the customer section shows the saved values, then notifies
                // the list and the map.
                case FusionCode.UPDATECUSTOMER_OK: {
                    reference.get().updateOrderInfo(0);
                    Intent i = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    i.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(i);
                    Intent orderActionReceiver = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    orderActionReceiver.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(orderActionReceiver);
                    break;
                }

                // A new region also clears the chosen point, since it may lie outside that region.
                // The case has no break and falls into MSG_CANCEL, so the picker dialog closes
                // after a selection as well.
                case CityPicker.MSG_SELECTED: {// 选择省市区
                    PCDInfo pcdInfo = (PCDInfo) msg.obj;
                    if (reference.get().mModifyCustomDialog != null
                            && reference.get().mModifyCustomDialog.isShowing()) {
                        TextView tvAddress = reference.get().mModifyCustomDialog.findViewById(R.id.tvAddress);
                        if (tvAddress != null) {
                            reference.get().customerProvince = pcdInfo.getProvinceName();
                            reference.get().customerCity = pcdInfo.getCityName();
                            reference.get().customerArea = pcdInfo.getDistrictName();
                            tvAddress.setText(String.format("%s%s%s", reference.get().customerProvince,
                                    reference.get().customerCity, reference.get().customerArea));
                        }
                        reference.get().customerLnglat = "";
                    }
                }
                // 选择后同样关闭选择框
                case CityPicker.MSG_CANCEL:
                    reference.get().dialog.dismiss();
                    break;

                // These failures only show the server text; the progress indicator was already
                // closed at the top of the method.
                case FusionCode.GET_PROMISELIMIT_FAIL:
                case FusionCode.SET_INVALID_FAIL:
                case FusionCode.DROPIN_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.SAVE_PROMISETIME_FAIL:
                case FusionCode.UPDATECUSTOMER_FAIL:
                    reference.get().closeProgress();
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Any message code not listed above shows the generic server error text.
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    /**
     * Turns the arrow from 0 to 90 degrees over 200 ms around its centre, and fillAfter keeps it
     * at the final angle; clockwise plays the reverse. Both must run on a laid-out view, because
     * the pivot uses its width and height.
     */
    private void antiClockwise(View view) {
        RotateAnimation rotate = new RotateAnimation(0, 90, view.getWidth() / 2,
                view.getHeight() / 2);
        rotate.setFillAfter(true);
        rotate.setDuration(200);
        view.startAnimation(rotate);
    }

    private void clockwise(View view) {
        RotateAnimation rotate = new RotateAnimation(90, 0, view.getWidth() / 2,
                view.getHeight() / 2);
        rotate.setFillAfter(true);
        rotate.setDuration(200);
        view.startAnimation(rotate);
    }

    /**
     * Opens a free-text box for a return reason; an empty or blank reason shows a toast and keeps
     * the box open.
     */
    public void showChargeBackEdit() {
        final AlertDialog dialog = BaseHelper.createDialog(OrderDropInDetailActivity.this);
        LayoutInflater inflater = LayoutInflater.from(OrderDropInDetailActivity.this);
        View layout = inflater.inflate(R.layout.refuse_order_dialog, null);
        dialog.setView(layout);
        Button ensure = layout.findViewById(R.id.ensure);
        Button cancel = layout.findViewById(R.id.cancel);
        EditText content = layout.findViewById(R.id.content);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        cancel.setText("取消");
        ensure.setText("确认");
        content.setHint("请输入您的退单理由（200字以内）");

        cancel.setOnClickListener(v -> dialog.dismiss());

        ensure.setOnClickListener(v -> {
            if (StringUtil.isNotBlank(content.getText().toString())) {
                dialog.dismiss();
                HashMap<String, String> map = new HashMap<>();
                // A return sends both the dispatch id and the order id, together with the trimmed
                // reason.
                map.put("id", order.getDispatchId());
                map.put("orderId", order.getId());
                map.put("employeId", FusionField.getCurrentEmploye(OrderDropInDetailActivity.this).getId());
                map.put("feedback", content.getText().toString().trim());
                startProgress();
                String url = ServerInfo.actionUrl("order.chargeBack");
                new SetChargeBackRequest(OrderDropInDetailActivity.this, handler, url, map);
            } else {
                ToastUtil.showShort("请输入退单理由");
            }
        });
    }

    /**
     * Handles every clickable view bound in onCreate, and the dialogs built here send their
     * results back through the handler.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.confirm:        //点击确认按钮
                // When locationPermissionFlag is 0, confirming needs the fine location permission
                // and location services turned on. If permission is missing, the grant comes back
                // under code 4 and continues there; any other value skips both checks.
                if (sitePreferences.getInt("locationPermissionFlag", 1) == 0) {
                    if (CommonUtil.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 4)) {
                        if (CommonUtil.isLocationEnabled(mContext)) {
                            locationDropInDialog();
                        } else {
                            PermissionUtils.requestLocationServiceDialog(this);
                        }
                    }
                } else {
                    locationDropInDialog();
                }
                break;
            case R.id.customerMobile://拨打号码
            case R.id.search_mobile://拨打号码
                // Needs the call permission first; if it is missing, onRequestPermissionsResult
                // opens the same dialog under code 3 once it is granted.
                if (CommonUtil.checkSelfPermission(this, Manifest.permission.CALL_PHONE, 3)) {
                    BaseHelper.calCustomerDialog(this, phoneList, tel -> {
                        call_orderId = order.getId();
                        call_phoneNumber = tel;
                    });
                }
                break;
            // Lists the invalid reasons from resources. The last row opens a free-text reason, and
            // any other row sends its own text as the reason straight away.
            case R.id.reject: {// 点击拒收
                AlertDialog dialog1 = new AlertDialog.Builder(context, R.style.MyDialog).create();
                LayoutInflater inflater1 = LayoutInflater.from(context);
                View layout1 = inflater1.inflate(R.layout.invalid_order_dialog, null);
                dialog1.setView(layout1);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.show();
                Button cancel = layout1.findViewById(R.id.cancel);
                ListView listView = layout1.findViewById(R.id.listView);
                String[] invalidOrder = getResources().getStringArray(R.array.invalidOrder);
                ArrayList<String> list = new ArrayList<>();
                Collections.addAll(list, invalidOrder);
                DialogAdapter adapter = new DialogAdapter(context, list);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener((parent, view1, position, id) -> {
                    // The last row is found by position: with five rows, position 4 gives
                    // getCount() == 5 == 4 + 1.
                    if (parent.getCount() == position + 1) {
                        dialog1.cancel();
                        final AlertDialog dialog = BaseHelper.createDialog(context);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View layout = inflater.inflate(R.layout.refuse_order_dialog, null);
                        dialog.setView(layout);
                        Button ensure = layout.findViewById(R.id.ensure);
                        Button cancel2 = layout.findViewById(R.id.cancel);
                        EditText content = layout.findViewById(R.id.content);
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                        cancel2.setText("取消");
                        ensure.setText("确认");
                        content.setHint("请输入您的无效理由（200字以内）");

                        cancel2.setOnClickListener(v -> dialog.dismiss());

                        ensure.setOnClickListener(v -> {
                            if (StringUtil.isNotBlank(content.getText().toString())) {
                                dialog.dismiss();
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("id", order.getDispatchId());
                                hashMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
                                hashMap.put("feedbackResult", content.getText().toString());
                                startProgress();
                                String url = ServerInfo.actionUrl("order.setInvalid");
                                new SetInvalidRequest(context, handler, url, hashMap);
                            } else {
                                ToastUtil.showShort("请输入无效理由");
                            }
                        });
                    } else {  // 点击布局触发方法

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("id", order.getDispatchId());
                        hashMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
                        hashMap.put("feedbackResult", list.get(position));
                        startProgress();
                        String url = ServerInfo.actionUrl("order.setInvalid");
                        new SetInvalidRequest(context, handler, url, hashMap);
                    }
                });

                cancel.setOnClickListener(v -> dialog1.cancel());
                break;
            }
            // Return reasons are stored as JSON under a key built from the employee id; a missing
            // value becomes "", which Gson reads as null, and that is replaced by an empty list so
            // only the free-text box is shown.
            case R.id.charge_back: {// 点击退单
                String orderReturn = SharePref.getInstance().getString(String.format("orderReturn%s", FusionField.getCurrentEmploye(this).getId()));
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<ChargeBack>>() {
                }.getType();
                ArrayList<ChargeBack> returnList = gson.fromJson(orderReturn == null ? "" : orderReturn, type);
                if (returnList == null) {
                    returnList = new ArrayList<>();
                }

                if (returnList.size() > 0) {
                    // The array is one longer than the saved reasons so that "输入其他原因" can go last;
                    // with two reasons, positions 0 and 1 submit directly and position 2 opens the
                    // text box.
                    String[] stringArray = new String[returnList.size() + 1];
                    for (int i = 0; i < returnList.size(); i++) {
                        stringArray[i] = returnList.get(i).getName();
                    }
                    stringArray[returnList.size()] = "输入其他原因";
                    final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View layout = inflater.inflate(R.layout.invalid_order_dialog, null);
                    dialog.setView(layout);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    Button btnCancel = layout.findViewById(R.id.cancel);
                    ListView listView = layout.findViewById(R.id.listView);
                    ArrayList<String> arrayList = new ArrayList<>();
                    Collections.addAll(arrayList, stringArray);
                    DialogAdapter dialogAdapter = new DialogAdapter(this, arrayList);
                    listView.setAdapter(dialogAdapter);

                    listView.setOnItemClickListener((parent, view1, position, id) -> {
                        dialog.cancel();
                        if (parent.getCount() == position + 1) {
                            showChargeBackEdit();
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", order.getDispatchId());
                            map.put("orderId", order.getId());
                            map.put("employeId", FusionField.getCurrentEmploye(OrderDropInDetailActivity.this).getId());
                            map.put("feedback", arrayList.get(position));
                            startProgress();
                            String url = ServerInfo.actionUrl("order.chargeBack");
                            new SetChargeBackRequest(OrderDropInDetailActivity.this, handler, url, map);
                        }
                    });
                    btnCancel.setOnClickListener(v -> dialog.cancel());
                } else {
                    showChargeBackEdit();
                }
                break;
            }
            case R.id.car_time:
            case R.id.customerAddress:
                // Taps do nothing until a destination is known; after that a map chooser opens
                // with the customer's coordinates and the shown address.
                if (mEndPoint == null) break;
                MapDialogUtil.showMapChooserDialog(this, mEndPoint.getLatitude(), mEndPoint.getLongitude(), String.valueOf(customerAddress.getText()), "sifubang");
                break;
            case R.id.llServiceProcess:
                // Toggles the process list and turns its arrow to match.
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
            case R.id.rlAppointmentModify: {
                // Builds a fresh two-page appointment dialog on each tap; the first page records a
                // confirmed appointment and the second a changed or failed one with feedback.
                if (mModifyDialog != null && mModifyDialog.isShowing()) return;
                View view1 = LayoutInflater.from(this).inflate(R.layout.promise_time_new_dialog, null);
                Button confirm = view1.findViewById(R.id.ensure);
                Button cancel = view1.findViewById(R.id.cancel);
                ViewPager viewPager = view1.findViewById(R.id.view_pager);
                TabLayout tabLayout = view1.findViewById(R.id.tlTab);

                //------------viewPager
                View view2 = LayoutInflater.from(this).inflate(R.layout.promise_time_left, null);
                // Both pages inflate the same ids, so each page's views are looked up in that
                // page's own root.
                mPromiseTime = view2.findViewById(R.id.promiseTime);
                mPromiseLimit = view2.findViewById(R.id.promise_limit);
                mPromiseRemind = view2.findViewById(R.id.promise_remind);

                View view3 = LayoutInflater.from(this).inflate(R.layout.promise_time_middle, null);
                mmPromiseTime = view3.findViewById(R.id.promiseTime);
                mmPromiseLimit = view3.findViewById(R.id.promise_limit);
                mmPromiseRemind = view3.findViewById(R.id.promise_remind);

                mContent = view3.findViewById(R.id.content);
                mContent.setHint("请输入您的反馈内容（200字以内）");

                ArrayList<View> views = new ArrayList<>(2);
                views.add(view2);
                views.add(view3);
                String[] titles = new String[]{"已预约", "改约/未预约"};
                // 设置适配器
                PromiseAdapter promiseAdapter = new PromiseAdapter(views, titles);
                viewPager.setAdapter(promiseAdapter);
                // 设置颜色
                tabLayout.setTabTextColors(
                        ContextCompat.getColor(this, R.color.assist_grey),
                        ContextCompat.getColor(this, R.color.assist_blue));
                // 设置选中指示器颜色
                tabLayout.setSelectedTabIndicatorColor(
                        ContextCompat.getColor(this, R.color.assist_blue)
                );
                tabLayout.setupWithViewPager(viewPager);
                CommonUtil.reflex(tabLayout, 6, 6, 25);

                // Resets curTab because a new ViewPager starts on page 0; without this, confirm
                // could read the last page of a previous dialog.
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
                // 显示数据
                if (order.getPromiseTime() != null && StringUtil.isNotBlank(order.getPromiseTime())) {
                    mPromiseTime.setText(order.getPromiseTime());
                    if (StringUtil.isNotBlank(order.getPromiseLimit()))
                        mPromiseLimit.setText(order.getPromiseLimit());
                }

                cancel.setText("取消");
                confirm.setText("确认");

                // Reopens the cached reminder picker when there is one. Otherwise it starts from
                // the chosen date at the slot's hour with minutes set to 0, and tags the picker 2
                // so the result lands on the first page.
                mPromiseRemind.setOnClickListener(v -> {
                    dialogUtil.setFormat("yyyy年MM月dd日 HH:mm"); // 更换时间格式
                    if (remindTimeDialog != null) {
                        remindTimeDialog.show();
                    } else {
                        if (!TextUtils.isEmpty(mPromiseTime.getText().toString())) {
                            // The date text is parsed in the same "yyyy-MM-dd" form that the
                            // handler writes after a date is picked.
                            mRemindDate.setTime(DateUtil.getStringToTime(
                                    mPromiseTime.getText().toString(), "yyyy-MM-dd"
                            ));
                        }

                        if (!TextUtils.isEmpty(mPromiseLimit.getText().toString())) {
                            mRemindDate.set(Calendar.MINUTE, 0);
                            mRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.getHour(mPromiseLimit.getText().toString()));
                        }
                        dialogUtil.setTag(2);
                        remindTimeDialog = dialogUtil.dateTimePicKDialog(handler, mRemindDate.getTime(), 3);
                    }
                });
                mmPromiseRemind.setOnClickListener(v -> {
                    dialogUtil.setFormat("yyyy年MM月dd日 HH:mm"); // 更换时间格式
                    if (mmRemindTimeDialog != null) {
                        mmRemindTimeDialog.show();
                    } else {
                        if (!TextUtils.isEmpty(mmPromiseTime.getText().toString())) {
                            mmRemindDate.setTime(DateUtil.getStringToTime(
                                    mmPromiseTime.getText().toString(), "yyyy-MM-dd"
                            ));
                        }

                        if (!TextUtils.isEmpty(mmPromiseLimit.getText().toString())) {
                            mmRemindDate.set(Calendar.MINUTE, 0);
                            mmRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.getHour(mmPromiseLimit.getText().toString()));
                        }
                        dialogUtil.setTag(3);
                        mmRemindTimeDialog = dialogUtil.dateTimePicKDialog(handler, mmRemindDate.getTime(), 3);
                    }
                });

                // Tag 0 sends the picked date to the first page's date field.
                mPromiseTime.setOnClickListener(v -> {
                    dialogUtil.setFormat("yyyy年MM月dd日"); // 更换时间格式
                    if (timeDialog != null) {
                        timeDialog.show();
                    } else {
                        dialogUtil.setTag(0);
                        timeDialog = dialogUtil.datePicKDialog(handler, mCalendarDate.getTime(), 1);
                    }
                });

                // Uses the cached slot list when it has entries; otherwise it asks the server with
                // tag "0", so the handler writes the reply into the first page.
                mPromiseLimit.setOnClickListener(v -> {
                    if (FusionField.promiseLimitList.size() > 0) {
                        BaseHelper.showListDialog(context, "请选择预约时间", FusionField.promiseLimitList,
                                (dialog12, which) -> mPromiseLimit.setText(FusionField.promiseLimitList.get(which)));
                        return;
                    }
                    HashMap<String, String> hashMap = new HashMap<>(1);
                    hashMap.put("tag", "0");
                    startProgress();
                    String url = ServerInfo.actionUrl("promiseLimit.getList");
                    new GetPromiseLimitRequest(context, handler, url, hashMap);
                });

                // Tag 1 sends the picked date to the second page.
                mmPromiseTime.setOnClickListener(v -> {
                    dialogUtil.setFormat("yyyy年MM月dd日"); // 更换时间格式
                    if (timeDialog != null) {
                        timeDialog.show();
                    } else {
                        dialogUtil.setTag(1);
                        timeDialog = dialogUtil.datePicKDialog(handler, mCalendarDate.getTime(), 1);
                    }
                });

                // Same as the first page's slot field, but the tag "1" sends the reply to the
                // second page.
                mmPromiseLimit.setOnClickListener(v -> {
                    if (FusionField.promiseLimitList.size() > 0) {
                        BaseHelper.showListDialog(OrderDropInDetailActivity.this, "请选择预约时间", FusionField.promiseLimitList,
                                (dialog12, which) -> mmPromiseLimit.setText(FusionField.promiseLimitList.get(which)));
                        return;
                    }
                    HashMap<String, String> hashMap = new HashMap<>(1);
                    hashMap.put("tag", "1");
                    startProgress();
                    String url = ServerInfo.actionUrl("promiseLimit.getList");
                    new GetPromiseLimitRequest(OrderDropInDetailActivity.this, handler, url, hashMap);
                });

                cancel.setOnClickListener(v -> mModifyDialog.cancel());
                confirm.setOnClickListener(v -> {
                    HashMap<String, String> map;
                    // The first page requires both date and slot and keeps the progress indicator
                    // open through keepAnimation. The second page requires only feedback, and
                    // sends date and slot only when they are filled.
                    if (curTab == 0) {
                        if (!StringUtil.isNotBlank(mPromiseTime.getText().toString())) {
                            ToastUtil.showShort("请选择预约日期");
                            return;
                        }

                        if (!StringUtil.isNotBlank(mPromiseLimit.getText().toString())) {
                            ToastUtil.showShort("请选择预约时间");
                            return;
                        }
                        map = new HashMap<>();
                        map.put("id", order.getDispatchId());
                        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
                        map.put("promiseTime", mPromiseTime.getText().toString());
                        map.put("promiseLimit", mPromiseLimit.getText().toString());
                        map.put("promiseRemind", mPromiseRemind.getText().toString());
                        map.put("keepAnimation", "1");
                        startProgress();
                        String url = ServerInfo.actionUrl("order.savePromiseTime");
                        new SavePromiseTimeRequest(context, handler, url, map);
                    } else if (curTab == 1) {
                        if (!StringUtil.isNotBlank(mContent.getText().toString())) {
                            ToastUtil.showShort("请输入反馈内容");
                            return;
                        }
                        map = new HashMap<>();
                        map.put("id", order.getDispatchId());
                        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
                        map.put("remarks", mContent.getText().toString());
                        if (!TextUtils.isEmpty(mmPromiseTime.getText().toString())) {
                            map.put("promiseTime", mmPromiseTime.getText().toString());
                        }
                        if (!TextUtils.isEmpty(mmPromiseLimit.getText().toString())) {
                            map.put("promiseLimit", mmPromiseLimit.getText().toString());
                        }
                        map.put("promiseRemind", mmPromiseRemind.getText().toString());
                        startProgress();
                        String url = ServerInfo.actionUrl("order.reservationFail");
                        new ReservationFailRequest(this, handler, url, map);
                    }
                    // The dialog closes once a request has been sent, and the early returns keep
                    // it open while a required field is empty.
                    mModifyDialog.cancel();
                });

                // requestFeature must come before setContentView on the window, and nothing is
                // shown if the dialog has no window.
                mModifyDialog = new Dialog(this);
                Window window = mModifyDialog.getWindow();
                if (window != null) {
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                    window.setContentView(view1);
                    mModifyDialog.setCanceledOnTouchOutside(false);
                    mModifyDialog.show();
                }
                // Hides the keyboard of the feedback box whenever the appointment dialog is
                // cancelled, including by its own buttons.
                mModifyDialog.setOnCancelListener(dialog -> CommonUtil.hideInputSoft(mContent));
                break;
            }
            case R.id.rlCustomModify:
                // When sp_source is 0, the township list is fetched before the dialog opens, and
                // the handler opens it when the reply is OK or empty; other sources open it at
                // once.
                if (SharePref.getInstance().getInt("sp_source") == 0) {
                    startProgress();
                    getTownshipList();
                } else {
                    showModifyCustomInfoDialog();
                }
                break;
            // Pre-fills the current remark with the cursor at the end; a blank entry shows a
            // toast, and the text is kept in empRemarks until the server confirms.
            case R.id.ll_emp_remarks: {
                final AlertDialog dialog3 = BaseHelper.createDialog(context);
                View layout3 = LayoutInflater.from(context).inflate(R.layout.refuse_order_dialog, null);
                dialog3.setView(layout3);
                Button ensure3 = layout3.findViewById(R.id.ensure);
                Button cancel3 = layout3.findViewById(R.id.cancel);
                EditText content3 = layout3.findViewById(R.id.content);
                dialog3.show();
                dialog3.setCanceledOnTouchOutside(false);
                cancel3.setText("取消");
                ensure3.setText("确认");
                content3.setHint("添加工单备注（200字以内）");
                content3.setText(CommonUtil.getStringN(order.getEmpRemarks()));
                content3.setSelection(content3.getText().toString().length());

                cancel3.setOnClickListener(v -> dialog3.dismiss());

                ensure3.setOnClickListener(v -> {
                    if (StringUtil.isNotBlank(content3.getText().toString())) {
                        dialog3.dismiss();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("id", order.getDispatchId());
                        hashMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
                        hashMap.put("remarks", content3.getText().toString());
                        startProgress();
                        String url = ServerInfo.actionUrl("order.updateEmpRemarks");
                        new UpdateEmpRemarksRequest(context, handler, url, hashMap);
                        empRemarks = content3.getText().toString();
                    } else {
                        ToastUtil.showShort("请添加工单备注");
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * With youfuSwitch set to 1 and a QR picture loaded, the QR dialog is shown and its action
     * calls dropIn directly; in every other case the plain confirmation prompt is shown.
     */
    private void locationDropInDialog() {
        if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
            // 有签到二维码时先展示二维码
            if (!TextUtils.isEmpty(qrUrl)) {
                BaseHelper.showSincerityQRDialog(this, qrUrl, v -> dropIn());
            } else {
                showDropInDialog();
            }
        } else {
            showDropInDialog();
        }
    }

    /**
     * The prompt reads "确认" plus the order's action name, or "上门" when there is none; only its
     * confirm button calls dropIn.
     */
    private void showDropInDialog() {
        final AlertDialog builder = new AlertDialog.Builder(context).create();
        BaseHelper.showDialog(builder,
                String.format("确认%s?", TextUtils.isEmpty(order.getActionName()) ? "上门" : order.getActionName()),
                v -> {
                    builder.dismiss();
                    dropIn();
                },
                v -> builder.dismiss());
    }

    /**
     * 上门操作
     */
    private void dropIn() {
        // Sends only the dispatch id and the employee id; DROPIN_OK then reloads the order with
        // argument 1.
        startProgress();// 开始等待框
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", order.getDispatchId());
        hashMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        String url = ServerInfo.actionUrl("order.dropIn");
        new DropinRequest(context, handler, url, hashMap);
    }

    /**
     * 获取二维码信息
     */
    private void loadQR() {
        // First step of the QR lookup: asks whether this order has a drop-in code and keeps the
        // progress indicator open while it waits.
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", order.getId());
        map.put("keepAnimation", "1");
        String url = ServerInfo.actionUrl("youfu.checkDropInCode");
        new GetYoufuQRRequest(this, handler, url, map);
    }

    /**
     * 获取二维码图片信息
     *
     * @param url 地址
     */
    private void loadQR(String url) {
        // Second step: the address comes from the first reply, and type "1" is sent as is with the
        // site, employee and order ids.
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("siteId", FusionField.getCurrentSite(this).getId());
        map.put("orderId", order.getId());
        map.put("type", "1");
        new GetYoufuQRpicRequest(this, handler, url, map);// 上门二维码
    }

    /**
     * 获取运输单信息
     */
    private void loadOrderDistribution() {
        // The reply either fills the transport panel or, on failure or an empty result, shows "无"
        // for vehicle-flagged employees.
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", order.getId());
        String url = ServerInfo.actionUrl("order.getOrderDistribution");
        new GetOrderDistributionListRequest(this, handler, url, map);
    }

    /**
     * Asks the server for the order again and sends i as "tag"; the handler opens the in-service
     * screen only on a reply with arg2 of 1, and updateOrderInfo(1) is called only after a
     * drop-in.
     */
    private void updateOrderInfo(int i) {// 根据订单详细Id,员工Id获取工单详细信息
        String url = Uri.parse(ServerInfo.actionUrl("order.getInfo"))
                .buildUpon().toString();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("employeId", FusionField.getCurrentEmploye(this).getId());
        hashMap.put("id", order.getId());
        hashMap.put("tag", String.valueOf(i));
        new GetOrderInfoRequest(this, handler, url, hashMap);
    }

    /**
     * No parameters are sent; the handler stores a non-empty reply both in pcdList and in local
     * storage.
     */
    void loadPCD() {// 获取省市区列表
        String url = Uri.parse(ServerInfo.actionUrl("pcd.getList")).buildUpon()
                .toString();
        new GetPCDListRequest(context, handler, url, null);
    }

    /**
     * 选择省市区
     */
    private void setAddress() {
        // Returns with a loading toast while the region list is empty; the picker opens at the
        // current site's province, city and district and posts its result to the handler.
        if (pcdList.size() <= 0) {
            ToastUtil.showShort("正在加载中...");
            return;
        }

        dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        dialog.show();

        Window window = dialog.getWindow();
        if (window == null) return;
        window.setContentView(R.layout.city_picker_dialog);
        // Not cancellable, so the picker closes only through its own select or cancel messages,
        // which the handler turns into dismiss.
        dialog.setCancelable(false);
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

        CityPicker CountryPicker = window.findViewById(R.id.citypicker);
        CountryPicker.setaddressinfo(pcdList, FusionField.getCurrentSite(context).getProvince(), FusionField.getCurrentSite(context).getCity(), FusionField.getCurrentSite(context).getArea());
        CountryPicker.setHandler(handler);
    }

    /**
     * Builds the customer edit form from the order, falls back to the site's region when the order
     * has none, checks the input and sends it through saveCustomInfo.
     */
    private void showModifyCustomInfoDialog() {
        if (mModifyCustomDialog != null && mModifyCustomDialog.isShowing()) {
            return;
        }
        mModifyCustomDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.order_appointment_dialog_view, null);
        TextView tvType = layout.findViewById(R.id.tvType);
        EditText etName = layout.findViewById(R.id.etName);
        EditText etContact1 = layout.findViewById(R.id.etContact1);
        EditText etContact2 = layout.findViewById(R.id.etContact2);
        EditText etContact3 = layout.findViewById(R.id.etContact3);
        TextView tvAddress = layout.findViewById(R.id.tvAddress);
        TextView tvTownship = layout.findViewById(R.id.tvTownship);
        LinearLayout llTownShip = layout.findViewById(R.id.ll_town_ship);
        EditText etAddressDetail = layout.findViewById(R.id.etAddressDetail);
        ImageView iVAdd = layout.findViewById(R.id.ivAdd);
        ImageView iVAddress = layout.findViewById(R.id.ivAddress);
        if (!TextUtils.isEmpty(order.getCustomerType())) {
            tvType.setText(order.getCustomerType());
        }
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            etName.setText(order.getCustomerName());
        }

        // The add-number icon shows while any of the three number fields on the order is empty.
        iVAdd.setVisibility(TextUtils.isEmpty(order.getCustomerMobile())
                || TextUtils.isEmpty(order.getCustomerTelephone())
                || TextUtils.isEmpty(order.getCustomerTelephone2())
                ? View.VISIBLE : View.INVISIBLE);

        boolean canModify;
        // A stored modifyMobileFlag of 1, which is also the default, lets existing numbers be
        // edited; any other value locks only the fields that were filled from the order.
        int modifyMobileFlag = sitePreferences.getInt("modifyMobileFlag", 1);//1:可编辑
        canModify = (1 == modifyMobileFlag);

        if (!TextUtils.isEmpty(order.getCustomerMobile())) {
            etContact1.setText(order.getCustomerMobile());
            etContact1.setEnabled(canModify);
        }
        if (!TextUtils.isEmpty(order.getCustomerTelephone())) {
            etContact2.setText(order.getCustomerTelephone());
            etContact2.setVisibility(View.VISIBLE);
            etContact2.setEnabled(canModify);
        }
        if (!TextUtils.isEmpty(order.getCustomerTelephone2())) {
            etContact3.setText(order.getCustomerTelephone2());
            etContact3.setVisibility(View.VISIBLE);
            etContact3.setEnabled(canModify);
        }
        if (!TextUtils.isEmpty(order.getCustomerAddress())) {
            etAddressDetail.setText(order.getCustomerAddress());
        }
        tvType.setOnClickListener(v -> {
            if (FusionField.customerTypeList.size() > 0) {
                BaseHelper.showListDialog(context, "请选择用户类型", FusionField.customerTypeList, (dialog, which) -> {
                    tvType.setText(FusionField.customerTypeList.get(which));
                });
                return;
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", FusionField.getCurrentEmploye(context).getSiteId());
            String url = ServerInfo.actionUrl("customerType.getList");
            new GetCustomerTypeRequest(context, handler, url, hashMap);
        });
        etAddressDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the detail address after an address pick drops the picked point, so the
                // map point is not saved with a different address.
                if (location_code) {
                    location_code = false;
                    customerLnglat = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each region part falls back to the current site's value separately, so an order missing
        // only its city takes the site's city and keeps its own province.
        customerProvince = TextUtils.isEmpty(order.getCustomerProvince()) ?
                FusionField.getCurrentSite(context).getProvince() :
                CommonUtil.getStringN(order.getCustomerProvince());
        customerCity = TextUtils.isEmpty(order.getCustomerCity()) ?
                FusionField.getCurrentSite(context).getCity() :
                CommonUtil.getStringN(order.getCustomerCity());
        customerArea = TextUtils.isEmpty(order.getCustomerArea()) ?
                FusionField.getCurrentSite(context).getArea() :
                CommonUtil.getStringN(order.getCustomerArea());

        int sp_source = SharePref.getInstance().getInt("sp_source");
        // The township row is shown only when sp_source is 0, which is also the case in which the
        // township list was fetched before the dialog opened.
        if (sp_source == 0) {
            llTownShip.setVisibility(View.VISIBLE);
            tvTownship.setText(CommonUtil.getStringN(order.getTownship()));
        } else {
            llTownShip.setVisibility(View.GONE);
        }
        tvAddress.setText(String.format(Locale.CHINA, "%s%s%s",
                customerProvince,
                customerCity,
                customerArea));
        tvAddress.setOnClickListener(v ->
                setAddress()
        );

        // Each tap reveals the next hidden number field, and the icon disappears once the third is
        // shown.
        iVAdd.setOnClickListener(v -> {
            if (!etContact2.isShown()) {
                etContact2.setVisibility(View.VISIBLE);
            } else if (!etContact3.isShown()) {
                etContact3.setVisibility(View.VISIBLE);
                iVAdd.setVisibility(View.INVISIBLE);
            }
        });

        // The township choices come from the JSON stored under "township" and are read once when
        // the dialog is built.
        String township = SharePref.getInstance().getString("township");
        Gson gson2 = new Gson();
        Type type2 = new TypeToken<ArrayList<NameBean>>() {
        }.getType();
        ArrayList<NameBean> townshipList = gson2.fromJson(township, type2);
        //乡镇弹框选择
        tvTownship.setOnClickListener(view-> {
            TownshipPicker picker = new TownshipPicker();
            picker.showCityPicker(this,townshipList,layout);
            picker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(String townshipCode) {
                    tvTownship.setText(townshipCode);
                }
            });
        });

        // Clears location_code before leaving, so edits made before the result returns do not
        // clear a point that is not there yet.
        iVAddress.setOnClickListener(v -> {
            location_code = false;
            Intent intent = new Intent(this, ChooseAddressActivity.class);
            startActivityForResult(intent, 8000);
        });

        // The checks run in screen order and the first failure stops the save; the dialog closes
        // only after saveCustomInfo has been called.
        layout.findViewById(R.id.tvModify).setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShort("姓名不能为空");
                return;
            }
            map.put("customerName", name);
            if (names.contains("customerType")) {
                if (TextUtils.isEmpty(tvType.getText().toString())) {
                    ToastUtil.showShort("请选择用户类型");
                    return;
                }
            }
            if (!TextUtils.isEmpty(tvType.getText().toString().trim())) {
                map.put("customerType", tvType.getText().toString().trim());
            }
            String contact1 = etContact1.getText().toString().trim();
            String contact2 = etContact2.getText().toString().trim();
            String contact3 = etContact3.getText().toString().trim();
            // Non-empty numbers are packed to the front. If only the second and third boxes are
            // filled, they become customerMobile and customerTelephone and no customerTelephone2
            // is sent.
            List<String> contactList = new ArrayList<>(3);
            if (!TextUtils.isEmpty(contact1)) contactList.add(contact1);
            if (!TextUtils.isEmpty(contact2)) contactList.add(contact2);
            if (!TextUtils.isEmpty(contact3)) contactList.add(contact3);
            if (contactList.size() == 0) {
                ToastUtil.showShort("必须填写一个联系方式");
                return;
            } else if (contactList.size() >= 3) {
                map.put("customerTelephone2", contactList.get(2));
            }
            if (contactList.size() >= 2) {
                map.put("customerTelephone", contactList.get(1));
            }
            map.put("customerMobile", contactList.get(0));


            // The region text, then each of its three parts, must be non-empty before the detail
            // address is checked.
            if (TextUtils.isEmpty(
                    tvAddress.getText().toString().trim())) {
                ToastUtil.showShort("请选择省/市/区");
                return;
            }
            if (TextUtils.isEmpty(customerProvince)) {
                ToastUtil.showShort("请选择省信息");
                return;
            }
            if (TextUtils.isEmpty(customerCity)) {
                ToastUtil.showShort("请选择市信息");
                return;
            }
            if (TextUtils.isEmpty(customerArea)) {
                ToastUtil.showShort("请选择区信息");
                return;
            }
            String customerAddressDetail = etAddressDetail.getText().toString().trim();
            if (TextUtils.isEmpty(customerAddressDetail)) {
                ToastUtil.showShort("请填写详细地址");
                return;
            }
            map.put("customerProvince", customerProvince);
            map.put("customerCity", customerCity);
            map.put("customerArea", customerArea);
            map.put("customerAddress", customerAddressDetail);
            map.put("township",tvTownship.getText().toString());
            // The point is sent only if one is set, so an unchanged or cleared point leaves the
            // server's value alone.
            if (!TextUtils.isEmpty(customerLnglat))
                map.put("customerLngLat", customerLnglat);

            saveCustomInfo(map);
            mModifyCustomDialog.dismiss();
        });
        layout.findViewById(R.id.tvCancel).setOnClickListener(v -> mModifyCustomDialog.dismiss());

        mModifyCustomDialog.setView(layout);
        mModifyCustomDialog.show();
    }

    /**
     * Uses the "1.0" form of the action address and the employee's site id.
     */
    void getTownshipList() {//获取乡镇信息
        String url = Uri.parse(ServerInfo.actionUrl("1.0", "site.getTownship"))
                .buildUpon().toString();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        new GetTownshipListRequest(context, handler, url, maps);
    }

    /**
     * Adds order, employee and site ids to the form's fields and keeps the progress indicator
     * open; UPDATECUSTOMER_OK reloads the order and UPDATECUSTOMER_FAIL closes the indicator.
     */
    private void saveCustomInfo(Map<String, String> map) {
        startProgress();
        map.put("id", order.getId());
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("siteId", FusionField.getCurrentEmploye(this).getSiteId());
        map.put("keepAnimation", "1");
        String url = ServerInfo.actionUrl("order.updateCustomer");
        new UpdateCustomerRequest(this, handler, url, map);
    }

    /**
     * Stops and destroys the AMap location client when one exists, then clears the field so a
     * second call does nothing.
     */
    public void deactivate() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 提交经纬度坐标
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void addGps(double latitude, double longitude) {
        // Uploads only the first fix; values are sent as decimal text and no handler is given, so
        // no reply reaches this screen.
        if (!hasUpdateGps) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("roleId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
            hashMap.put("roleType", "4");
            hashMap.put("siteId", FusionField.getCurrentEmploye(getApplicationContext()).getSiteId());
            hashMap.put("roleMobile", FusionField.getCurrentEmploye(getApplicationContext()).getMobile());
            hashMap.put("longitude", longitude + "");
            hashMap.put("latitude", latitude + "");
            hashMap.put("appType", "0");
            String url = ServerInfo.actionUrl("gps.add");
            new AddGPSRequest(this, null, url, hashMap);
            hasUpdateGps = true;
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // A code of 1000 with at least one path writes the first path's distance and duration into
        // the route line; any other code leaves it unchanged.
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
    public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // Only code 1000 with at least one result stores coordinates; an empty result or any other
        // code disables the address and the route line.
        if (1000 == i) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                // 坐标
                GeocodeAddress geocodeAddress1 = geocodeResult.getGeocodeAddressList().get(0);
                cLatlon = geocodeAddress1.getLatLonPoint().getLongitude() + "," + geocodeAddress1.getLatLonPoint().getLatitude();
            } else {
                customerAddress.setEnabled(false);//保证失败不可以点击
                carTime.setEnabled(false);
                carTime.setText("暂无搜索到该地址信息");
            }
        } else {
            customerAddress.setEnabled(false);//保证失败不可以点击
            carTime.setEnabled(false);
            carTime.setText("暂无搜索到该地址信息");
        }
    }

    /**
     * getLatlon转化为经度纬度
     */
    public void getLatlon(String address) {//同样，获取经纬度也需要异步运行
        // Sends the lookup with an empty city and delivers the answer to onGeocodeSearched.
        GeocodeQuery geocodeQuery = new GeocodeQuery(address, "");//address就是你想要通过地址获取经度纬度的地址
        geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
    }


    /**
     * Needs both calendar permissions. If either is missing, the request comes back under code 6,
     * and that result calls this method again, posting the reminder when the permissions are
     * granted.
     */
    private void sendPromiseRemind() {
        if (CommonUtil.checkSelfPermission(this, 6, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
            Message msgRemindTime = Message.obtain();
            msgRemindTime.obj = promiseRemind;
            msgRemindTime.what = FusionCode.PROMISE_REMIND;
            handler.sendMessage(msgRemindTime);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6:// 日历权限
                // Any denied result, or an empty permission array, shows the calendar settings
                // dialog and returns; an empty grant array skips the loop and retries
                // sendPromiseRemind.
                for (int i : grantResults) {
                    if (!(permissions.length > 0 && i == PackageManager.PERMISSION_GRANTED)) {
                        PermissionUtils.requestCalendarDialog(context);
                        return;
                    }
                }
                sendPromiseRemind();
                break;
            case 4:// 定位权限
                // Request code 4 is shared with initTencentLocation. A grant from there starts
                // location; otherwise it leads to the service check and then the drop-in dialog.
                boolean fromStart = locationStartPending;
                locationStartPending = false;
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (fromStart) {
                        startLocation();
                    } else if (!CommonUtil.isLocationEnabled(mContext)) {
                        PermissionUtils.requestLocationServiceDialog(this);
                    } else {
                        locationDropInDialog();
                    }
                } else {
                    PermissionUtils.requestLocationDialog(this);
                }
                break;
            case 3:// 拨打电话权限
                // After a grant the call dialog opens just as on the original tap; a denial opens
                // the settings prompt.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BaseHelper.calCustomerDialog(this, phoneList, tel -> {
                        call_orderId = order.getId();
                        call_phoneNumber = tel;
                    });
                } else {
                    PermissionUtils.requestCallDialog(context); // 调用拨打电话权限
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Stops both location sources and drops pending handler messages, so no queued result
        // reaches the finished screen.
        super.onDestroy();
        deactivate();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }


    /**
     * Looks up the locally saved feedback record for the order id given to execute on a background
     * thread and deletes it by its own id when one exists.
     */
    static class DeleteAsyncTask extends AsyncTask<String, Void, OrderFeedBack> {
        WeakReference<OrderDropInDetailActivity> reference;

        DeleteAsyncTask(WeakReference<OrderDropInDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected OrderFeedBack doInBackground(final String... params) {
            // params[0] is the order id passed in initView; a missing record makes the task return
            // null without deleting anything.
            OrderFeedBack orderFeedBack = OrderFeedBackDaoOpe.query(params[0]);
            if (orderFeedBack != null) {
                OrderFeedBackDaoOpe.delete(orderFeedBack.getId());
            }
            return orderFeedBack;
        }
    }
}
