/*
 * Shows one electrician work order and lets the employee book a visit date, time slot and optional
 * calendar reminder. onCreate fills the screen from the order passed in the intent and, when
 * asked, reloads it from the server. The customer's coordinates come from the stored "lng,lat"
 * value or from geocoding the address. A single device fix then feeds a drive-route query whose
 * distance and time are shown. Server requests, date pickers and the reminder step all report back
 * through DetailHandler, which updates fields on the activity. A successful booking opens the
 * drop-in detail screen, broadcasts a list refresh, may write a calendar event, and finishes this
 * screen.
 */
package com.renbeza.employe.ui.dianjiang.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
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
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.db.OrderFeedBackDaoOpe;
import com.renbeza.employe.db.entity.OrderFeedBack;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.DJGetOperationInfoRequest;
import com.renbeza.employe.request.DJGetOrderInfoRequest;
import com.renbeza.employe.request.DJGetPromiseLimitRequest;
import com.renbeza.employe.request.SavePromiseTimeRequest;
import com.renbeza.employe.tool.CalendarUtil;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.MapActivity;
import com.renbeza.employe.ui.dianjiang.adapter.DJProcessDetailAdapter;
import com.renbeza.employe.ui.dianjiang.entity.DJOperationInfo;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.map.AMapUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 功能描述: 电匠预约页
 * 内容摘要: 功能包括:查看工单详情及预约工单
 */
public class DJOrderPromiseDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener,
        GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener {

    @Bind(R.id.top_left)
    ImageView topLeft;
    @Bind(R.id.top_title)
    TextView topTitle;
    @Bind(R.id.top_right)
    TextView topRight;
    @Bind(R.id.confirm)
    Button confirm;
    @Bind(R.id.dj_appliance_barcode)
    TextView djApplianceBarcode;
    @Bind(R.id.dj_appliance_brand)
    TextView djApplianceBrand;
    @Bind(R.id.dj_appliance_buy_time)
    TextView djApplianceBuyTime;
    @Bind(R.id.dj_appliance_model)
    TextView djApplianceModel;
    @Bind(R.id.dj_car_time)
    TextView djCarTime;
    @Bind(R.id.dj_create_time)
    TextView djCreateTime;
    @Bind(R.id.dj_customer_address)
    TextView djCustomerAddress;
    @Bind(R.id.dj_customer_name)
    TextView djCustomerName;
    @Bind(R.id.dj_dropIn_time)
    TextView djDropInTime;
    @Bind(R.id.dj_layout_dropIn)
    LinearLayout djLayoutDropIn;
    @Bind(R.id.dj_layout_promise)
    LinearLayout djLayoutPromise;
    @Bind(R.id.dj_mobile)
    TextView djMobile;
    @Bind(R.id.dj_mobile_icon)
    ImageView djMobileIcon;
    @Bind(R.id.dj_order_number)
    TextView djOrderNumber;
    @Bind(R.id.dj_order_urgent)
    TextView djOrderUrgent;
    @Bind(R.id.dj_pleaseRefer_mall)
    TextView djPleaseReferMall;
    @Bind(R.id.dj_promise_time)
    TextView djPromiseTime;
    @Bind(R.id.dj_remarks)
    TextView djRemarks;
    @Bind(R.id.dj_service_type)
    TextView djServiceType;
    @Bind(R.id.dj_warranty_type)
    TextView djWarrantyType;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.iv2)
    ImageView iv2;
    @Bind(R.id.ll_order_urgent)
    LinearLayout llOrderUrgent;
    @Bind(R.id.rl)
    RelativeLayout rl;
    @Bind(R.id.tv)
    TextView tv;
    @Bind(R.id.tv2)
    TextView tv2;
    @Bind(R.id.llServiceProcess)
    RelativeLayout llServiceProcess;
    @Bind(R.id.ervList)
    RecyclerView ervList;
    @Bind(R.id.ivToggle)
    ImageView ivToggle;
    @Bind(R.id.scroll)
    NestedScrollView scroll;
    @Bind(R.id.dj_promise_time_top)
    TextView djPromiseTimeTop;
    /**
     * Drive-route searcher. Its results arrive in onDriveRouteSearched because the activity
     * registers itself in initMap.
     */
    private RouteSearch mRouteSearch;
    /**
     * Null whenever no location request is active. activate creates it only when null, and
     * deactivate destroys it and sets it back to null.
     */
    private AMapLocationClient mlocationClient;

    /**
     * The appointment dialog. It is rebuilt on each showPromiseDialog unless the previous one is
     * still showing.
     */
    private android.app.Dialog mModifyDialog;
    /**
     * Text views inside the current appointment dialog. They stay null until the dialog is first
     * opened, and each new dialog rebinds them.
     */
    private TextView mPromiseRemind, mPromiseTime, mPromiseLimit;
    /**
     * Shared picker helper. Its format is switched between date-only and date-time before each
     * picker opens.
     */
    private DateTimePickDialogUtil dialogUtil;
    /**
     * Initial and last-picked date for the visit-date picker. DetailHandler updates it when a date
     * is chosen.
     */
    private Calendar mCalendarDate = Calendar.getInstance();// 时间对话框对象
    /**
     * Starting time for the reminder picker. It is set from the chosen visit date and slot, and
     * overwritten by the picked reminder time.
     */
    private Calendar mRemindDate = Calendar.getInstance();// 时间对话框对象

    private DJProcessDetailAdapter djProcessDetailAdapter;

    private GeocodeSearch geocoderSearch;

    /**
     * The order on display. It starts as the intent extra and is replaced when DJ_ORDER_INFO_OK
     * delivers the server copy.
     */
    private DJOrder order;
    /**
     * Customer location used as the route destination. It is set from the stored coordinates or
     * from geocoding.
     */
    private LatLonPoint mEndPoint;
    /**
     * promiseRemind holds the reminder time the server returned after a booking. cLatlon holds
     * geocoded coordinates in the same "lng,lat" order as the stored value.
     */
    private String promiseRemind, cLatlon;

    /**
     * Pickers are cached while open. DetailHandler sets them back to null on OK or cancel, so the
     * next tap builds a fresh picker from the updated Calendar.
     */
    private AlertDialog timeDialog;// 预约时间选择对话框
    private AlertDialog remindTimeDialog;// 提醒时间选择对话框


    /**
     * Every request and picker in this screen reports to this handler.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_order_promise_view);
        BaseHelper.setStatusBarDarkMode(true, this);
        // Binding must follow setContentView so the lookups find the inflated views.
        ButterKnife.bind(this);
        // The handler is created before loadOrder, because the request posts its result to it.
        mHandler = new DetailHandler(this);
        order = (DJOrder) getIntent().getSerializableExtra("DJOrder");
        // With refresh_order, initView runs below with the intent copy and runs again when the
        // server copy arrives.
        if (getIntent().getBooleanExtra("refresh_order", false)) {
            loadOrder();
        }
        // Date-only format by default; the reminder picker switches to date plus time.
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        // initMap must run before initView, because initView may call getLatlon or start a route
        // query using the searchers created there.
        initMap();
        initTopView();
        initView();
    }

    private void initMap() {
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Turns the view from 0 to 90 degrees about its centre over 200 ms. fillAfter keeps it at 90
     * so the expanded state stays visible.
     */
    private void antiClockwise(View view) {
        RotateAnimation mRotateAnim = new RotateAnimation(0.0f, 90.0f,
                view.getWidth() / 2, view.getHeight() / 2);
        mRotateAnim.setFillAfter(true);
        mRotateAnim.setDuration(200);
        view.startAnimation(mRotateAnim);
    }

    /**
     * Reverses antiClockwise, turning the view from 90 back to 0 degrees and keeping that end
     * position.
     */
    private void clockwise(View view) {
        RotateAnimation mRotateAnim = new RotateAnimation(90.0f, 0.0f,
                view.getWidth() / 2, view.getHeight() / 2);
        mRotateAnim.setFillAfter(true);
        mRotateAnim.setDuration(200);
        view.startAnimation(mRotateAnim);
    }

    /**
     * Fills every detail field from order and starts the location chain. With a null order the
     * screen keeps its layout defaults.
     */
    private void initView() {
        if (order != null) {
            // Runs off the main thread to delete any locally stored feedback record whose lookup
            // key is this order id.
            new DeleteAsyncTask(new WeakReference<>(this)).execute(order.getId());
            // Only "1" gives 先生. Any other value, including null, gives 女士.
            String sex = "1".equals(order.getCustomerSex()) ? "先生" : "女士";
            djCustomerName.setText(String.format("%s(%s)", CommonUtil.getStringN(order.getCustomerName()), sex));//客户姓名拼接
            djMobile.setText(CommonUtil.combinePhone(order));//客户电话拼接
            // With no address, both views are disabled so their clicks cannot open the map.
            if (!StringUtil.isNotBlank(order.getCustomerAddress())) {//用户地址 为空
                djCustomerAddress.setText("无");
                djCarTime.setText("暂无用户地址,定位失败");
                djCustomerAddress.setEnabled(false);
                djCarTime.setEnabled(false);
            } else {
                djCustomerAddress.setText(CommonUtil.combineAddress(order));//客户地址拼接
                // Chain: usable coordinates lead straight to activate. Otherwise getLatlon
                // geocodes the address, and onGeocodeSearched calls activate. The single location
                // fix then starts the route query.
                if (StringUtil.isNotBlank(order.getCustomerLnglat())) {//经纬度 数据
                    // Stored as "lng,lat", so split[1] is the latitude and split[0] the longitude.
                    // For example "120.1,30.2" gives lat 30.2, lng 120.1. A value that does not
                    // parse is treated as missing, and the address text is geocoded instead.
                    if (order.getCustomerLnglat().contains(",")) {
                        String[] split = order.getCustomerLnglat().split(",");
                        try {
                            mEndPoint = new LatLonPoint(Double.valueOf(split[1]),
                                    Double.valueOf(split[0]));
                            activate();//定位
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            getLatlon(djCustomerAddress.getText().toString());
                        }
                    } else {//字符串 不含 ,
                        getLatlon(djCustomerAddress.getText().toString());
                    }
                } else {//经纬度为 空
                    getLatlon(djCustomerAddress.getText().toString());
                }
            }
            //预约时间 拼接
            if (!TextUtils.isEmpty(order.getPromiseTime())) {
                // Date and slot are joined by a space; each null part becomes the text that
                // getStringN gives for null.
                djPromiseTimeTop.setText(String.format("%s %s", CommonUtil.getStringN(order.getPromiseTime()), CommonUtil.getStringN(order.getPromiseLimit())));
            } else {
                djPromiseTimeTop.setText("无");
            }
            djOrderNumber.setText(CommonUtil.getString(order.getNumber()));//服务单号
            djServiceType.setText(CommonUtil.getString(order.getServiceType()));//服务类型
            // For brand A, category B and a count of 2, this gives "A B x2".
            djApplianceBrand.setText(String.format(Locale.CHINA, "%s %s x%d", CommonUtil.getStringN(order.getApplianceBrand()), CommonUtil.getStringN(order.getApplianceCategory()), order.getApplianceNum()));//产品
            djApplianceModel.setText(CommonUtil.getString(order.getApplianceModel()));
            djApplianceBarcode.setText(CommonUtil.getString(order.getApplianceBarcode()));
            djPleaseReferMall.setText(CommonUtil.getString(order.getPleaseReferMall()));
            djApplianceBuyTime.setText(CommonUtil.getString(order.getApplianceBuyTime()));//购买日期
            djWarrantyType.setText(CommonUtil.getWarrantyType(order.getWarrantyType()));//质保类型
            // A complete limit of 24 gives "加急:24小时".
            djOrderUrgent.setText(String.format(Locale.CHINA, "加急:%d小时", order.getCompleteLimitLength()));
            djRemarks.setText(CommonUtil.getString(order.getRemarks()));
            djCreateTime.setText(CommonUtil.getString(order.getCreateTime()));
            // The adapter starts empty. The list is filled only when DJ_OPERATION_INFO_OK arrives
            // after the section is expanded.
            initProcessDetail();
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
    }

    private void initProcessDetail() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ervList.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the list scrolls with the outer NestedScrollView instead of
        // on its own.
        ervList.setNestedScrollingEnabled(false);
        djProcessDetailAdapter = new DJProcessDetailAdapter();
        ervList.setAdapter(djProcessDetailAdapter);
    }

    @Override
    protected void onDestroy() {
        // Stops any pending location fix and drops queued handler messages, so no result reaches
        // views of a destroyed screen.
        super.onDestroy();
        deactivate();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @OnClick({R.id.top_left, R.id.confirm, R.id.dj_mobile_icon, R.id.dj_mobile, R.id.dj_customer_address,
            R.id.dj_car_time, R.id.llServiceProcess})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.dj_mobile_icon:
            case R.id.dj_mobile:
                // Request code 3 pairs with the code-3 branch of onRequestPermissionsResult, which
                // opens the call dialog once the permission is granted.
                if (CommonUtil.checkSelfPermission(this, Manifest.permission.CALL_PHONE, 3)) {
                    BaseHelper.calCustomerDialog(this, djMobile.getText().toString());
                }
                break;
            case R.id.dj_customer_address:
            case R.id.dj_car_time:
                Intent intent = new Intent(this, MapActivity.class);
                // Uses the geocoded cLatlon when there is one (initView geocodes only when the
                // stored "lng,lat" value is unusable), else a stored value with a comma. Without
                // either the map is not opened.
                if (!StringUtil.isNotBlank(order.getCustomerLnglat())
                        || !order.getCustomerLnglat().contains(",") || StringUtil.isNotBlank(cLatlon)) {
                    if (!StringUtil.isNotBlank(cLatlon)) {//如果没有数据 返回
                        return;
                    }
                    intent.putExtra("latlon", cLatlon);
                } else {
                    intent.putExtra("latlon", order.getCustomerLnglat());
                }
                startActivity(intent);
                break;
            case R.id.confirm:
                showPromiseDialog();
                break;
            case R.id.llServiceProcess:
                // Collapsing only hides the list. Every expand shows progress and fetches the
                // process again; the handler closes the progress.
                if (ervList.isShown()) {
                    clockwise(ivToggle);
                    ervList.setVisibility(View.GONE);
                } else {
                    startProgress();
                    getOperationInfo();
                    antiClockwise(ivToggle);
                    ervList.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void showPromiseDialog() {
        // Stops a second tap from stacking another dialog over the open one.
        if (mModifyDialog != null && mModifyDialog.isShowing()) {
            return;
        }
        // A new view tree is inflated each time, so the mPromise* fields always point at the
        // newest dialog.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.promise_time_dialog, null);
        Button ensure = (Button) dialogView.findViewById(R.id.ensure);
        Button cancel = (Button) dialogView.findViewById(R.id.cancel);
        mPromiseTime = (TextView) dialogView.findViewById(R.id.promiseTime);
        mPromiseLimit = (TextView) dialogView.findViewById(R.id.promise_limit);
        mPromiseRemind = (TextView) dialogView.findViewById(R.id.promise_remind);

        // Prefills the current booking. The slot is shown only together with a non-blank date.
        if (order.getPromiseTime() != null && StringUtil.isNotBlank(order.getPromiseTime())) {
            mPromiseTime.setText(order.getPromiseTime());
            if (StringUtil.isNotBlank(order.getPromiseLimit())) {
                mPromiseLimit.setText(order.getPromiseLimit());
            }
        }
        cancel.setText("取消");
        ensure.setText("确认");
        // An explicit reference for the lambdas, which read the activity's fields after the dialog
        // is built.
        DJOrderPromiseDetailActivity activity = this;
        // Request code 6 pairs with the calendar branch of onRequestPermissionsResult, which
        // repeats this picker logic after a grant.
        mPromiseRemind.setOnClickListener(v -> {
            if (CommonUtil.checkSelfPermission(activity, 6,
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR)) {
                // 时间选择对话框修改
                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                // A cached picker is reused as it is, so the start time below is computed only
                // when a new picker is built.
                if (remindTimeDialog != null) {
                    remindTimeDialog.show();
                    return;
                }
                // For example, if djGetHour returns 9 for the chosen slot, the reminder picker
                // opens at 09:00 on the chosen visit date.
                if (!TextUtils.isEmpty(mPromiseTime.getText().toString()))
                    mRemindDate.setTime(DateUtil.getStringToTime(mPromiseTime.getText().toString(), "yyyy-MM-dd"));
                if (!TextUtils.isEmpty(mPromiseLimit.getText().toString())) {
                    mRemindDate.set(Calendar.MINUTE, 0);
                    mRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.djGetHour(mPromiseLimit.getText().toString()));
                }
                remindTimeDialog = dialogUtil.dateTimePicKDialog(mHandler, mRemindDate.getTime(), 3);
            }
        });

        mPromiseTime.setOnClickListener(v -> {
            dialogUtil.setFormat("yyyy年MM月dd日"); // 时间选择对话框修改
            if (timeDialog != null) {
                timeDialog.show();
                return;
            }
            // The picked date arrives as HANDLER_CODE_TIMER_OK.
            timeDialog = dialogUtil.datePicKDialog(mHandler, mCalendarDate.getTime(), 1);
        });

        //活动预约时间
        mPromiseLimit.setOnClickListener(v -> {
            // Slots are cached in FusionField. Only an empty cache triggers a server fetch, and
            // the list dialog then opens from the handler.
            if (FusionField.djPromiseLimitList.size() > 0) {
                BaseHelper.showListDialog(mContext, "请选择预约时间", FusionField.djPromiseLimitList, (dialog, which) ->
                        activity.mPromiseLimit.setText(FusionField.djPromiseLimitList.get(which)));
            } else {
                ((BaseActivity) mContext).startProgress();
                new DJGetPromiseLimitRequest(mContext, mHandler, ServerInfo.actionUrl("djCommon.getPromiseLimit"));
            }
        });

        //取消
        cancel.setOnClickListener(v -> activity.mModifyDialog.cancel());

        //确认修改
        ensure.setOnClickListener(v -> {
            // The date is checked before the slot, so with both empty only the date prompt is
            // shown. The reminder is optional.
            if (!StringUtil.isNotBlank(activity.mPromiseTime.getText().toString())) {
                BaseHelper.showToast(mContext, "请选择预约日期");
                return;
            }

            if (!StringUtil.isNotBlank(activity.mPromiseLimit.getText().toString())) {
                BaseHelper.showToast(mContext, "请选择预约时间");
                return;
            }

            ((BaseActivity) mContext).startProgress();
            HashMap<String, String> params = new HashMap<>();
            params.put("siteDispatchId", order.getSiteDispatchId());
            params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            params.put("promiseTime", activity.mPromiseTime.getText().toString());
            params.put("promiseLimit", activity.mPromiseLimit.getText().toString());
            // May be an empty string. A calendar event is written only if the server echoes back a
            // non-blank promiseRemind.
            params.put("promiseRemind", activity.mPromiseRemind.getText().toString());
            new SavePromiseTimeRequest(mContext, mHandler, ServerInfo.actionUrl("djOrder.savePromiseTime"),
                    params);
            // The dialog closes as soon as the request is sent. The outcome arrives later as
            // SAVE_PROMISETIME_OK or SAVE_PROMISETIME_FAIL.
            activity.mModifyDialog.cancel();
        });

        mModifyDialog = new Dialog(mContext);
        Window window = mModifyDialog.getWindow();
        if (window != null) {
            // Android requires requestFeature before content is set, so this order must stay.
            // Without a window, nothing is shown.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setContentView(dialogView);
            mModifyDialog.setCanceledOnTouchOutside(false);

            mModifyDialog.show();
        }
    }

    /**
     * 加载工单详情
     */
    private void loadOrder() {
        // The server copy comes back as DJ_ORDER_INFO_OK. A failure is handled silently.
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("orderId", order.getId());
        new DJGetOrderInfoRequest(this, mHandler, ServerInfo.actionUrl("djOrder.getInfo"),
                params);
    }

    /**
     * 预约提醒
     */
    private void sendPromiseRemind() {
        // The reminder is routed through the handler, so the calendar write runs in the
        // PROMISE_REMIND case.
        Message msg = new Message();
        msg.obj = promiseRemind;
        msg.what = FusionCode.PROMISE_REMIND;
        mHandler.sendMessage(msg);
    }

    /**
     * 激活定位
     */

    public void activate() {
        // The null check makes repeat calls while a request is pending do nothing. After
        // deactivate, a new client is created.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // Single-fix mode gives one callback, so one route query is run per activate.
            mLocationOption.setOnceLocation(true);// 设置为单次方位模式
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 发定位事件
            mlocationClient.startLocation();// 开始方位
        }
    }

    /**
     * 停止定位
     */

    public void deactivate() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }

        mlocationClient = null;
    }

    /*
     *位置改变监听
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Success enables the address link. A failure disables both views and shows a reason.
        // Error codes 12 and 13 get the permissions hint text.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                djCustomerAddress.setEnabled(true);
                LatLonPoint mStartPoint = new LatLonPoint(amapLocation.getLatitude(),
                        amapLocation.getLongitude());

                // With no destination there is no route query, and djCarTime keeps its current
                // text.
                if (mEndPoint == null) {
                    return;
                }
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        mStartPoint, mEndPoint);
                // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                        fromAndTo, 0, null,
                        null, "");
                // The result arrives in onDriveRouteSearched.
                mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            } else {
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo());
                djCustomerAddress.setEnabled(false);
                djCarTime.setEnabled(false);
                if (amapLocation.getErrorCode() == 12 || amapLocation.getErrorCode() == 13) {
                    djCarTime.setText("手机定位启动失败\n请尝试在手机应用权限管理中打开权限");
                } else {
                    djCarTime.setText("定位失败");
                }
            }
        }
    }

    /**
     * 路径规划
     *
     * @param driveRouteResult driveRouteResult
     * @param errorCode        errorCode
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {

        // Only 1000 counts as success. Other codes, or a result without paths, leave djCarTime as
        // it is.
        if (errorCode == 1000) {// 解析成功
            if (driveRouteResult == null || driveRouteResult.getPaths() == null
                    || driveRouteResult.getPaths().size() <= 0) {
                return;
            }
            // Only the first returned path is shown.
            DrivePath drivePath = driveRouteResult.getPaths().get(0);
            int dis = (int) drivePath.getDistance();// 距离
            int dur = (int) drivePath.getDuration();// 耗时
            String des = "距离" + AMapUtil.getFriendlyLength(dis) + ",用时约"
                    + AMapUtil.getFriendlyTime(dur);
            djCarTime.setText(des);
            djCarTime.setEnabled(true);
            djCustomerAddress.setEnabled(true);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);

                // Longitude first, matching the stored "lng,lat" format that MapActivity receives
                // in onClick.
                cLatlon = geocodeAddress.getLatLonPoint().getLongitude() + "," + geocodeAddress.getLatLonPoint().getLatitude();

                mEndPoint = new LatLonPoint(geocodeAddress.getLatLonPoint().getLatitude(),
                        geocodeAddress.getLatLonPoint().getLongitude());
                // Geocoding succeeded, so the location fix and route query follow.
                activate();
            } else {
                djCustomerAddress.setEnabled(false);
                djCarTime.setEnabled(false);
                djCarTime.setText("暂无搜索到该地址信息");
            }
        } else {
            djCustomerAddress.setEnabled(false);
            djCarTime.setEnabled(false);
            djCarTime.setText("暂无搜索到该地址信息");
        }
    }

    /*地址转经纬度*/
    public void getLatlon(String tempLatlon) {
        // An empty city argument leaves the search unrestricted to any city.
        GeocodeQuery query = new GeocodeQuery(tempLatlon, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //是否获取电话拨打权限
        if (requestCode == 3) {
            // Only the first result is checked, because the request asks for the call permission
            // alone.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BaseHelper.calCustomerDialog(this, djMobile.getText().toString());
            } else {
                PermissionUtils.requestCallDialog(this);
            }
        } else if (requestCode == 6) {
            //如果授权 进行接下来的操作
            boolean requestResult = true;
            // Any denied result shows the calendar-permission dialog and skips the picker.
            for (int result : grantResults) {
                if (!(permissions.length > 0 && result == PackageManager.PERMISSION_GRANTED)) {
                    PermissionUtils.requestCalendarDialog(this);
                    requestResult = false;
                    break;
                }
            }
            //进行预约时间选择 提醒时间选择
            if (requestResult) {

                // 时间选择对话框修改
                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                if (remindTimeDialog != null) {
                    remindTimeDialog.show();
                    return;
                }
                // The dialog's views may not exist yet when this callback runs, so the picker is
                // opened only if they do.
                if (mPromiseTime == null || mRemindDate == null || mPromiseLimit == null) {
                    return;
                }
                if (!TextUtils.isEmpty(mPromiseTime.getText().toString())) {
                    mRemindDate.setTime(DateUtil.getStringToTime(mPromiseTime.getText().toString(), "yyyy-MM-dd"));
                }
                if (!TextUtils.isEmpty(mPromiseLimit.getText().toString())) {
                    mRemindDate.set(Calendar.MINUTE, 0);
                    mRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.djGetHour(mPromiseLimit.getText().toString()));
                }
                remindTimeDialog =
                        dialogUtil.dateTimePicKDialog(mHandler, mRemindDate.getTime(),
                                3);
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result,
                                    int errorCode) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result,
                                   int errorCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    /**
     * The result comes back as DJ_OPERATION_INFO_OK or DJ_OPERATION_INFO_FAIL.
     */
    private void getOperationInfo() {
        String url = Uri.parse(ServerInfo.actionUrl("djOrder.getOperationInfo")).buildUpon()
                .toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("orderId", order.getId());
        new DJGetOperationInfoRequest(mContext, mHandler, url, params);
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished screen alive. A message
     * that arrives after collection is dropped.
     */
    private static class DetailHandler extends Handler {
        private final WeakReference<DJOrderPromiseDetailActivity> reference;

        DetailHandler(DJOrderPromiseDetailActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (reference.get() == null) {
                return;
            }
            // Every message closes both progress indicators first, whatever its code.
            reference.get().closeProgress();
            BaseHelper.cancelProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.SAVE_PROMISETIME_FAIL:
                case FusionCode.DJ_OPERATION_INFO_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.DJ_ORDER_INFO_OK://工单详情
                    reference.get().order = (DJOrder) msg.obj;
                    reference.get().initView();
                    break;
                // No toast here, so a failed reload leaves the intent copy on screen.
                case FusionCode.DJ_ORDER_INFO_FAIL:
                    break;
                case FusionCode.SAVE_PROMISETIME_OK://预约成功
                    // The saved values are copied into order before it is passed on, so the next
                    // screen shows the new booking.
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    BaseHelper.showToast(reference.get(), "预约成功");
                    reference.get().order.setPromiseTime(map.get("promiseTime"));
                    reference.get().order.setPromiseLimit(map.get("promiseLimit"));
                    reference.get().order.setPromiseFlag("1");
                    Intent intent = new Intent(reference.get(), DJOrderDropInDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DJOrder", reference.get().order);
                    bundle.putBoolean("refresh_order", true);
                    intent.putExtras(bundle);
                    reference.get().startActivity(intent);
                    //当页面跳转后recycleView刷新
                    Intent intent1 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    reference.get().sendBroadcast(intent1);
                    //是否有预约提醒
                    if (StringUtil.isNotBlank(map.get("promiseRemind"))) {
                        reference.get().promiseRemind = map.get("promiseRemind");
                        reference.get().sendPromiseRemind();
                    }
                    // This screen finishes after starting the next one.
                    reference.get().finish();
                    break;
                case FusionCode.DJ_OPERATION_INFO_OK://服务过程
                    DJOperationInfo djOperationInfo = (DJOperationInfo) msg.obj;
                    reference.get().djProcessDetailAdapter.setProcessDetailList(CommonUtil.getDJProcess(CommonUtil.getStringN(djOperationInfo.getProcessDetail())));
                    break;
                case FusionCode.DJ_GET_PROMISE_LIMIT_OK://预约时间段
                    // The cache is cleared before refilling, so repeated fetches never duplicate
                    // slots.
                    FusionField.djPromiseLimitList.clear();
                    ArrayList<String> promiseLimitList = (ArrayList<String>) msg.obj;
                    FusionField.djPromiseLimitList.addAll(promiseLimitList);
                    BaseHelper.showListDialog(reference.get(), "请选择预约时间", FusionField.djPromiseLimitList,
                            (dialog, which) -> reference.get().mPromiseLimit.setText(FusionField.djPromiseLimitList.get(which)));
                    break;
                case FusionCode.DJ_GET_PROMISE_LIMIT_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK://日期选择
                    // 设置到指定Calendar对象日期
                    Date date = (Date) msg.obj;
                    reference.get().mCalendarDate.setTime(date);
                    reference.get().mPromiseTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                    // Clearing the cached picker makes the next open start from the newly chosen
                    // date.
                    reference.get().timeDialog = null;
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:// 取消按键事件
                    reference.get().timeDialog = null;
                    break;
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_OK://时间选择
                    // 设置到指定Calendar对象日期
                    Date date2 = (Date) msg.obj;
                    reference.get().mRemindDate.setTime(date2);
                    // The picked reminder time is what ensure sends as promiseRemind.
                    reference.get().mPromiseRemind.setText(DateUtil.formatDate(date2,
                            "yyyy-MM-dd HH:mm"));
                    reference.get().remindTimeDialog = null;
                    break;
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_FAIL://取消按键事件
                    reference.get().remindTimeDialog = null;
                    break;
                case FusionCode.PROMISE_REMIND://写入日历提醒
                    // Stops here if no order is loaded; there is no data for the event text.
                    if (reference.get().order == null) {
                        return;
                    }
                    String promiseTime = (String) msg.obj;
                    String title = String.format(Locale.CHINA,
                            "预约上门-%s %s", CommonUtil.getStringN(reference.get().order.getCustomerName()),
                            reference.get().djMobile.getText().toString());
                    String addr = String.format(Locale.CHINA,
                            "%s%s%s%s", CommonUtil.getStringN(reference.get().order.getProvince()),
                            CommonUtil.getStringN(reference.get().order.getCity()),
                            CommonUtil.getStringN(reference.get().order.getArea()),
                            CommonUtil.getStringN(reference.get().order.getCustomerAddress()));
                    String description = String.format(
                            Locale.CHINA, "工单信息：\n-%s\n-%s %s %s",
                            CommonUtil.getStringN(reference.get().order.getNumber()),
                            CommonUtil.getStringN(reference.get().order.getApplianceBrand()),
                            CommonUtil.getStringN(reference.get().order.getApplianceCategory()),
                            CommonUtil.getStringN(reference.get().order.getServiceType()));
                    // Delete by title runs before add. The title combines customer name and phone,
                    // so rebooking the same customer targets the same title.
                    CalendarUtil.deleteCalendarEvent(reference.get(), title);
                    // A reminder string that does not parse gives null, and then no event is
                    // added.
                    Date date1 = DateUtil.getStringToTime(promiseTime, "yyyy-MM-dd HH:mm");
                    if (date1 != null) {
                        CalendarUtil.addCalendarEvent(reference.get(), title, addr, description, date1.getTime());
                    }
                    break;
                default:
                    // Any code not listed above shows the generic server-error message.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    /**
     * Looks up the local feedback record for an order id in the background. If one exists, it
     * deletes that record by its own id.
     */
    static class DeleteAsyncTask extends AsyncTask<String, Void, OrderFeedBack> {
        WeakReference<DJOrderPromiseDetailActivity> reference;

        DeleteAsyncTask(WeakReference<DJOrderPromiseDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected OrderFeedBack doInBackground(String... params) {
            // params[0] is the order id passed in initView.
            OrderFeedBack orderFeedBack = OrderFeedBackDaoOpe.query(params[0]);
            if (orderFeedBack != null)
                OrderFeedBackDaoOpe.delete(orderFeedBack.getId());
            return orderFeedBack;
        }
    }
}
