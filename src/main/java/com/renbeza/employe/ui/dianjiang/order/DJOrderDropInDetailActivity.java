/*
 * Shows one on-site service order, lets the worker reschedule it or confirm arrival, and estimates
 * drive distance and time to the customer. The order arrives in the intent and is optionally
 * reloaded from the server. Every network reply and date-picker result comes back as a Message on
 * DetailHandler, which updates the order, the views and the dialog fields. For the drive estimate,
 * the customer's coordinates come from the order's "lon,lat" string or from geocoding the address.
 * A one-shot location fix and a drive route search then follow. Rescheduling can also write a
 * calendar reminder, and confirming the visit hands the order to the in-service screen and closes
 * this one.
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
import com.renbeza.employe.request.DropinRequest;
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
 * 点匠工单详情
 */

public class DJOrderDropInDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener {

    /**
     * Holds the activity only weakly, so messages still queued after the screen closes do not keep
     * it reachable. Created in onCreate, so it handles messages on the main thread.
     */
    private static class DetailHandler extends Handler {
        private final WeakReference<DJOrderDropInDetailActivity> reference;

        DetailHandler(DJOrderDropInDetailActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.reference.get() == null) return;
            // Runs for every message, including date-picker results that never started a progress
            // indicator, so each request's reply ends its spinner whatever the outcome.
            this.reference.get().closeProgress();
            switch (msg.what) {
                // Replaces the order passed in the intent with the server copy and runs initView
                // again. That deletes cached feedback again, refills the views and builds a new
                // process adapter.
                case FusionCode.DJ_ORDER_INFO_OK:
                    //加载并显示工单
                    this.reference.get().order = (DJOrder) msg.obj;
                    this.reference.get().initView();
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.ERROR_NETWORK:
                    ToastUtil.showShort(msg.obj.toString());

                    break;
                case FusionCode.DJ_ORDER_INFO_FAIL:
                    break;
                // The options are stored in the static FusionField list, so later taps on the
                // limit field (see showPromiseDialog) list them without another request. The
                // chosen entry is written into the dialog's limit field.
                case FusionCode.DJ_GET_PROMISE_LIMIT_OK: {//显示下拉列表
                    //预约上门时的预约时间限制
                    FusionField.djPromiseLimitList.clear();
                    ArrayList<String> list = (ArrayList<String>) msg.obj;
                    FusionField.djPromiseLimitList.addAll(list);
                    BaseHelper.showListDialog(this.reference.get(), "请选择预约时间", FusionField.djPromiseLimitList,
                            (dialog, which) -> this.reference.get().mPromiseLimit.setText(FusionField.djPromiseLimitList.get(which)));
                    break;
                }
                case FusionCode.DJ_GET_PROMISE_LIMIT_FAIL:
                    BaseHelper.showToast(this.reference.get(), msg.obj.toString());
                    break;
                // Result of the date-only picker. mCalendarDate remembers the date and timeDialog
                // is cleared, so the next tap builds a fresh picker seeded with it. The
                // "yyyy-MM-dd" text is what the reminder picker and the save request read back.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK: {//日期选择完成事件
                    //预约上门时的预约时间选择
                    Date date = (Date) msg.obj;
                    this.reference.get().mCalendarDate.setTime(date);
                    this.reference.get().mPromiseTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                    this.reference.get().timeDialog = null;
                    break;
                }
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL: {//取消日期选择事件
                    //预约上门时的预约时间取消
                    this.reference.get().timeDialog = null;
                    break;
                }
                // Result of the date-time picker. The "yyyy-MM-dd HH:mm" text written here is the
                // same pattern PROMISE_REMIND parses when it creates the calendar event.
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_OK: {//日期时间选择完成事件
                    //预约上门时的预约提醒时间选择
                    Date date = (Date) msg.obj;
                    this.reference.get().mRemindDate.setTime(date);
                    this.reference.get().mPromiseRemind.setText(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm"));
                    this.reference.get().remindTimeDialog = null;
                    break;
                }
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_FAIL: {//取消日期时间选择事件
                    //预约上门时的预约提醒时间取消
                    this.reference.get().remindTimeDialog = null;
                    break;
                }
                // Needs djProcessDetailAdapter, which initProcessDetail creates only when an order
                // was present. The process detail string is turned into a list by
                // CommonUtil.getDJProcess and handed to the adapter.
                case FusionCode.DJ_OPERATION_INFO_OK: {   //获取工单流程数据返回
                    DJOperationInfo info = (DJOperationInfo) msg.obj;
                    this.reference.get().djProcessDetailAdapter.setProcessDetailList(CommonUtil.getDJProcess(CommonUtil.getStringN(info.getProcessDetail())));
                    break;
                }
                case FusionCode.DJ_OPERATION_INFO_FAIL: {
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                }
                // Copies the returned promiseTime and promiseLimit into the order and the header.
                // A non-blank promiseRemind is stored and routed back through this handler as
                // PROMISE_REMIND to write the calendar entry. The broadcast then lets screens
                // listening for the refresh action reload.
                case FusionCode.SAVE_PROMISETIME_OK: {
                    //刷新数据
                    HashMap<String, Object> map1 = (HashMap<String, Object>) msg.obj;
                    BaseHelper.showToast(this.reference.get(), "改约成功");

                    //刷新数据
                    this.reference.get().order.setPromiseTime((String) map1.get("promiseTime"));
                    this.reference.get().order.setPromiseLimit((String) map1.get("promiseLimit"));
                    this.reference.get().djPromiseTimeTop.setText(String.format("%s %s", CommonUtil.getStringN(this.reference.get().order.getPromiseTime()), CommonUtil.getStringN(this.reference.get().order.getPromiseLimit())));

                    //判断提醒时间
                    if (StringUtil.isNotBlank((String) map1.get("promiseRemind"))) {
                        this.reference.get().promiseRemind = (String) map1.get("promiseRemind");
                        this.reference.get().sendPromiseRemind();
                    }

                    Intent refreshIntent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    this.reference.get().sendBroadcast(refreshIntent);

                    break;
                }
                case FusionCode.SAVE_PROMISETIME_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Shows the server's "solution" text and opens the in-service screen with the
                // current order and refresh_order=true, so that screen reloads it. It broadcasts
                // the refresh action and finishes, so going back skips this screen.
                case FusionCode.DROPIN_OK: {
                    BaseHelper.showToast(this.reference.get(), (String) ((HashMap) msg.obj).get("solution"));
                    Intent intent = new Intent(this.reference.get(), DJWorkOrderInServiceDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DJOrder", this.reference.get().order);
                    bundle.putBoolean("refresh_order", true);
                    intent.putExtras(bundle);
                    this.reference.get().startActivity(intent);

                    Intent refreshIntent1 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    this.reference.get().sendBroadcast(refreshIntent1);

                    this.reference.get().finish();
                    break;
                }
                case FusionCode.DROPIN_FAIL:
                    BaseHelper.showToast(this.reference.get(), msg.obj.toString());
                    break;
                // Ignored when no order is loaded. The event title combines the customer name with
                // the phone text currently shown, the location is province, city, area and street
                // joined, and the notes list order number, appliance and service type.
                case FusionCode.PROMISE_REMIND: {  //保存上门提醒标识

                    if (this.reference.get().order != null) {
                        String promiseTime = (String) msg.obj;

                        //日历中标题
                        String customerName = String.format(Locale.CHINA, "预约上门-%s %s", CommonUtil.getStringN(this.reference.get().order.getCustomerName()),
                                this.reference.get().djMobile.getText().toString());

                        //内容
                        String alertMessage = String.format(Locale.CHINA, "%s%s%s%s", CommonUtil.getStringN(this.reference.get().order.getProvince()), CommonUtil.getStringN(this.reference.get().order.getCity()), CommonUtil.getStringN(this.reference.get().order.getArea()),
                                CommonUtil.getStringN(this.reference.get().order.getCustomerAddress()));

                        //备注
                        String dsc = String.format(Locale.CHINA, "工单信息：\n-%s\n-%s %s %s",
                                CommonUtil.getStringN(this.reference.get().order.getNumber()),
                                CommonUtil.getStringN(this.reference.get().order.getApplianceBrand()),
                                CommonUtil.getStringN(this.reference.get().order.getApplianceCategory()),
                                CommonUtil.getStringN(this.reference.get().order.getServiceType()));

                        //删除日历中已经存在的计划
                        CalendarUtil.deleteCalendarEvent(this.reference.get(), customerName);

                        long time;
                        // If the reminder text does not parse with this pattern, the old event has
                        // already been removed and no new one is added.
                        Date date = DateUtil.getStringToTime(promiseTime, "yyyy-MM-dd HH:mm");
                        if (date != null) {
                            time = date.getTime();
                            //添加至日历
                            CalendarUtil.addCalendarEvent(this.reference.get(), customerName, alertMessage, dsc, time);
                        }

                    }
                    break;
                }
                // Any message code not listed above shows a generic server error.
                // DJ_ORDER_INFO_FAIL is listed on purpose, so it stays silent.
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }

        }
    }

    @Bind(R.id.top_left)
    ImageView topLeft;
    @Bind(R.id.top_title)
    TextView topTitle;
    @Bind(R.id.top_right)
    TextView topRight;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.tv)
    TextView tv;
    @Bind(R.id.dj_customer_name)
    TextView djCustomerName;
    @Bind(R.id.dj_mobile)
    TextView djMobile;
    @Bind(R.id.dj_mobile_icon)
    ImageView djMobileIcon;
    @Bind(R.id.rl)
    RelativeLayout rl;
    @Bind(R.id.dj_customer_address)
    TextView djCustomerAddress;
    @Bind(R.id.dj_car_time)
    TextView djCarTime;
    @Bind(R.id.iv2)
    ImageView iv2;
    @Bind(R.id.tv2)
    TextView tv2;
    @Bind(R.id.dj_promise_time_top)
    TextView djPromiseTimeTop;
    @Bind(R.id.dj_order_number)
    TextView djOrderNumber;
    @Bind(R.id.dj_service_type)
    TextView djServiceType;
    @Bind(R.id.dj_appliance_brand)
    TextView djApplianceBrand;
    @Bind(R.id.dj_appliance_model)
    TextView djApplianceModel;
    @Bind(R.id.dj_appliance_barcode)
    TextView djApplianceBarcode;
    @Bind(R.id.dj_pleaseRefer_mall)
    TextView djPleaseReferMall;
    @Bind(R.id.dj_appliance_buy_time)
    TextView djApplianceBuyTime;
    @Bind(R.id.dj_warranty_type)
    TextView djWarrantyType;
    @Bind(R.id.dj_order_urgent)
    TextView djOrderUrgent;
    @Bind(R.id.ll_order_urgent)
    LinearLayout llOrderUrgent;
    @Bind(R.id.dj_remarks)
    TextView djRemarks;
    @Bind(R.id.dj_create_time)
    TextView djCreateTime;
    @Bind(R.id.dj_promise_time)
    TextView djPromiseTime;
    @Bind(R.id.dj_layout_promise)
    LinearLayout djLayoutPromise;
    @Bind(R.id.dj_promise_arrow)
    ImageView djPromiseArrow;
    @Bind(R.id.dj_dropIn_time)
    TextView djDropInTime;
    @Bind(R.id.dj_layout_dropIn)
    LinearLayout djLayoutDropIn;
    @Bind(R.id.ivToggle)
    ImageView ivToggle;
    @Bind(R.id.llServiceProcess)
    RelativeLayout llServiceProcess;
    @Bind(R.id.ervList)
    RecyclerView ervList;
    @Bind(R.id.scroll)
    NestedScrollView scroll;
    @Bind(R.id.confirm)
    Button confirm;

    /**
     * Null until initProcessDetail runs, which initView does only for a non-null order.
     */
    private DJProcessDetailAdapter djProcessDetailAdapter;

    /**
     * Assumed non-null by onClick's map case, showPromiseDialog, dropIn, loadOrder and
     * getOperationInfo. The handler replaces it when a reload succeeds.
     */
    private DJOrder order; //工单详情

    /**
     * Non-null from the first activate until onDestroy. While it exists, activate does nothing, so
     * only one location fix is ever requested per client.
     */
    private AMapLocationClient mlocationClient;
    private RouteSearch mRouteSearch;
    private GeocodeSearch geocoderSearch;
    /**
     * Customer position as latitude then longitude, taken either from the order's "lon,lat" string
     * or from geocoding. The route search gives up when it is still null.
     */
    private LatLonPoint mEndPoint;
    /**
     * Geocoded "lon,lat", in the same order as the order's own coordinate string, used as the map
     * fallback when the order carries none.
     */
    private String cLatlon;

    private Handler mHandler;

    //预约上门对话框组件
    private Dialog mModifyDialog;
    /**
     * Shared by the date and the date-time picker, so setFormat is called before every use to
     * switch the display pattern.
     */
    private DateTimePickDialogUtil dialogUtil;
    /**
     * Re-pointed at new views each time showPromiseDialog builds its dialog. Handler results and
     * permission results always write into the most recent dialog.
     */
    private TextView mPromiseTime;
    private TextView mPromiseLimit;
    private TextView mPromiseRemind;

    /**
     * Seed dates for the two pickers, updated from their results so a reopened picker starts where
     * the user left it.
     */
    private Calendar mCalendarDate = Calendar.getInstance();
    private Calendar mRemindDate = Calendar.getInstance();

    /**
     * A non-null picker is shown again instead of being rebuilt. The handler clears it after a
     * pick or a cancel.
     */
    private AlertDialog timeDialog;
    private AlertDialog remindTimeDialog;
    /**
     * Holds the reminder text between the save reply and sendPromiseRemind.
     */
    private String promiseRemind;

    /**
     * Order of steps matters. bind needs the inflated layout, and the handler must exist before
     * loadOrder sends a request that replies to it. initView first shows the intent's order; with
     * refresh_order set, it runs again when the server copy arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_order_dropin_view);
        //设置状态栏深色字体。
        BaseHelper.setStatusBarDarkMode(true, this);
        ButterKnife.bind(this);

        this.dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        this.mHandler = new DetailHandler(this);

        this.order = (DJOrder) getIntent().getSerializableExtra("DJOrder");
        boolean isLoad = getIntent().getBooleanExtra("refresh_order", false);
        if (isLoad) {
            // loadOrder reads the id of the intent's order, so a refresh requires that the intent
            // carries DJOrder.
            loadOrder();
        }

        initMap();
        initTopView();
        initView();
    }

    private void initMap() {
        // Both searches reply asynchronously to this activity's listener methods, which continue
        // the coordinate-to-route chain.
        this.mRouteSearch = new RouteSearch(this);
        this.mRouteSearch.setRouteSearchListener(this);
        this.geocoderSearch = new GeocodeSearch(this);
        this.geocoderSearch.setOnGeocodeSearchListener(this);

    }

    /**
     * Rotates from 0 to 90 degrees about the view's centre over 200 ms. The pivot uses the current
     * size with integer division, so it is 0,0 before layout. fillAfter keeps the arrow at its end
     * angle after the animation.
     */
    private void antiClockwise(View view) {
        RotateAnimation rotateAnimation = new RotateAnimation(
                0f, 90f,
                view.getWidth() / 2, view.getHeight() / 2);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(200);
        view.startAnimation(rotateAnimation);
    }

    /**
     * Reverse of antiClockwise, from 90 back to 0 degrees, so the two calls alternate with the
     * list's visibility.
     */
    private void clockwise(View view) {
        RotateAnimation rotateAnimation = new RotateAnimation(
                90f, 0f,
                view.getWidth() / 2, view.getHeight() / 2);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(200);
        view.startAnimation(rotateAnimation);
    }

    /**
     * 初始化工单详情界面
     */
    private void initView() {
        // Deletes any cached feedback for this order off the main thread, then fills the customer
        // block and picks how to obtain the destination coordinates.
        this.djPromiseArrow.setVisibility(View.VISIBLE);
        if (this.order != null) {

            //删除本地缓存中的工单反馈
            new DeleteAsyncTask(new WeakReference<DJOrderDropInDetailActivity>(this)).execute(this.order.getId());

            // Only "1" shows 先生. Every other value, including null, shows 女士.
            String sexText = "1".equals(this.order.getCustomerSex()) ? "先生" : "女士";
            this.djCustomerName.setText(String.format("%s(%s)", CommonUtil.getStringN(this.order.getCustomerName()), sexText));
            this.djMobile.setText(CommonUtil.combinePhone(this.order));
            // Without an address both location views are disabled, so no map can be opened and no
            // route is searched.
            if (!StringUtil.isNotBlank(this.order.getCustomerAddress())) {
                this.djCustomerAddress.setText("无");

                this.djCarTime.setText("暂无用户地址,定位失败");

                this.djCustomerAddress.setEnabled(false);
                this.djCarTime.setEnabled(false);
            } else {
                this.djCustomerAddress.setText(CommonUtil.combineAddress(this.order));

                // Coordinates are stored longitude first: "116.4,39.9" splits into [116.4, 39.9]
                // and becomes LatLonPoint(39.9, 116.4). A bad number or a missing second part
                // falls back to geocoding the displayed address.
                if (StringUtil.isNotBlank(this.order.getCustomerLnglat())) {
                    if (this.order.getCustomerLnglat().contains(",")) {
                        String[] latlon = this.order.getCustomerLnglat().split(",");
                        try {
                            this.mEndPoint = new LatLonPoint(Double.valueOf(latlon[1]), Double.valueOf(latlon[0]));
                            activate();
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            getLatlon(this.djCustomerAddress.getText().toString());
                        }
                    } else {
                        getLatlon(this.djCustomerAddress.getText().toString());
                    }
                } else {
                    getLatlon(this.djCustomerAddress.getText().toString());
                }
            }

            if (!TextUtils.isEmpty(this.order.getPromiseTime())) {
                // Header shows "date limit", for example the date followed by the chosen time
                // slot; with no promise date it shows 无.
                this.djPromiseTimeTop.setText(String.format("%s %s", CommonUtil.getStringN(this.order.getPromiseTime()), CommonUtil.getStringN(this.order.getPromiseLimit())));
            } else {
                this.djPromiseTimeTop.setText("无");
            }
            this.djOrderNumber.setText(CommonUtil.getString(this.order.getNumber()));
            this.djServiceType.setText(CommonUtil.getString(this.order.getServiceType()));
            // Brand, category and count, e.g. brand and category followed by "x2" for two
            // appliances.
            this.djApplianceBrand.setText(String.format(Locale.CHINA, "%s %s x%d",
                    CommonUtil.getStringN(this.order.getApplianceBrand()),
                    CommonUtil.getStringN(this.order.getApplianceCategory()),
                    this.order.getApplianceNum()));
            this.djApplianceModel.setText(CommonUtil.getString(this.order.getApplianceModel()));
            this.djApplianceBarcode.setText(CommonUtil.getString(this.order.getApplianceBarcode()));
            this.djPleaseReferMall.setText(CommonUtil.getString(this.order.getPleaseReferMall()));
            this.djApplianceBuyTime.setText(CommonUtil.getString(this.order.getApplianceBuyTime()));
            this.djWarrantyType.setText(CommonUtil.getWarrantyType(this.order.getWarrantyType()));
            // getCompleteLimitLength fills the hours in "加急:%d小时", e.g. 24 gives "加急:24小时".
            this.djOrderUrgent.setText(String.format(Locale.CHINA, "加急:%d小时", this.order.getCompleteLimitLength()));
            this.djRemarks.setText(CommonUtil.getString(this.order.getRemarks()));
            this.djCreateTime.setText(CommonUtil.getString(this.order.getCreateTime()));


            // Builds a new, empty adapter each time. The list fills only when the user expands it
            // (getOperationInfo).
            initProcessDetail();


        }
    }

    private void initTopView() {
        this.topLeft.setVisibility(View.VISIBLE);
        this.topTitle.setText("工单详情");
    }

    private void initProcessDetail() {
        // Nested scrolling is turned off so that the list moves with the surrounding
        // NestedScrollView instead of scrolling on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.ervList.setLayoutManager(linearLayoutManager);
        this.ervList.setNestedScrollingEnabled(false);
        this.djProcessDetailAdapter = new DJProcessDetailAdapter();
        this.ervList.setAdapter(this.djProcessDetailAdapter);

    }


    @Override
    protected void onDestroy() {
        // Stops the location client, then drops queued handler messages so no reply touches this
        // screen's views after destruction.
        super.onDestroy();

        deactivate();

        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The ids here are the same ones the ViewBinder routes to onClick, and the switch below tells
     * them apart.
     */
    @OnClick({R.id.top_left, R.id.dj_ll_promise,
            R.id.dj_car_time,
            R.id.dj_customer_address,
            R.id.llServiceProcess, R.id.confirm, R.id.dj_mobile, R.id.dj_mobile_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;

            case R.id.dj_car_time:
            case R.id.dj_customer_address:
                //打开地图
                Intent intent = new Intent(this, MapActivity.class);
                if (StringUtil.isNotBlank(this.order.getCustomerLnglat())) {
                    intent.putExtra("latlon", this.order.getCustomerLnglat());
                } else if (StringUtil.isNotBlank(this.cLatlon)) {
                    intent.putExtra("latlon", this.cLatlon);
                } else {
                    return;
                }
                startActivity(intent);
                break;
            case R.id.confirm: //上门
                showDropInDialog();
                break;
            case R.id.dj_ll_promise: //预约上门
                showPromiseDialog();
                break;
            // isShown also requires every ancestor to be visible. Each expand requests the process
            // data again, while collapsing only hides the list and rotates the arrow back.
            case R.id.llServiceProcess:

                //信息扩展
                if (this.ervList.isShown()) {
                    clockwise(this.ivToggle);
                    this.ervList.setVisibility(View.GONE);
                } else {
                    startProgress();
                    getOperationInfo();
                    antiClockwise(this.ivToggle);
                    this.ervList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.dj_mobile:
            case R.id.dj_mobile_icon:
                //拨打用户电话
                if(CommonUtil.checkSelfPermission(this, Manifest.permission.CALL_PHONE,3)){
                    BaseHelper.calCustomerDialog(this, this.djMobile.getText().toString());
                }


                break;
        }
    }

    private void showPromiseDialog() {
        // A second tap while the dialog is open is ignored. Otherwise the dialog's view is
        // inflated again and the three fields are re-pointed at it.
        if (this.mModifyDialog != null && this.mModifyDialog.isShowing()) return;
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        View view = inflater.inflate(R.layout.promise_time_dialog, null);
        TextView title = view.findViewById(R.id.title);
        Button ensure = view.findViewById(R.id.ensure);
        Button cancel = view.findViewById(R.id.cancel);
        this.mPromiseTime = view.findViewById(R.id.promiseTime);
        this.mPromiseLimit = view.findViewById(R.id.promise_limit);
        this.mPromiseRemind = view.findViewById(R.id.promise_remind);
        // Prefills with the current promise so that saving without changes resubmits the same date
        // and slot.
        if (this.order.getPromiseTime() != null && StringUtil.isNotBlank(this.order.getPromiseTime())) {
            this.mPromiseTime.setText(this.order.getPromiseTime());
            if (StringUtil.isNotBlank(this.order.getPromiseLimit()))
                this.mPromiseLimit.setText(this.order.getPromiseLimit());
        }
        title.setText("改约");
        cancel.setText("取消");
        ensure.setText("确认");

        // Calendar permission uses request code 6, whose result branch repeats this logic. A new
        // picker is seeded with the chosen date at midnight, then minute 0 and the hour from
        // djGetHour of the slot text.
        this.mPromiseRemind.setOnClickListener(view1 -> {
            if (CommonUtil.checkSelfPermission(DJOrderDropInDetailActivity.this, 6, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
                this.dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                if (this.remindTimeDialog != null) {
                    this.remindTimeDialog.show();
                } else {
                    if (!TextUtils.isEmpty(this.mPromiseTime.getText().toString())) {
                        this.mRemindDate.setTime(DateUtil.getStringToTime(this.mPromiseTime.getText().toString(), "yyyy-MM-dd"));
                    }
                    if (!TextUtils.isEmpty(this.mPromiseLimit.getText().toString())) {
                        this.mRemindDate.set(Calendar.MINUTE, 0);
                        this.mRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.djGetHour(this.mPromiseLimit.getText().toString()));
                    }
                    this.remindTimeDialog = this.dialogUtil.dateTimePicKDialog(this.mHandler, mRemindDate.getTime(), 3);
                }
            }

        });
        // Date-only picker seeded from mCalendarDate. The 1 here and the 3 for the reminder are
        // the last argument passed to dialogUtil.
        this.mPromiseTime.setOnClickListener(view12 -> {
            this.dialogUtil.setFormat("yyyy年MM月dd日");
            if (this.timeDialog != null) {
                this.timeDialog.show();
            } else {
                this.timeDialog = this.dialogUtil.datePicKDialog(this.mHandler, this.mCalendarDate.getTime(), 1);
            }
        });

        // Uses the slot list cached in FusionField when it is non-empty. Otherwise it fetches it,
        // and the handler shows the list when the reply arrives.
        this.mPromiseLimit.setOnClickListener(view1 -> {
            if (FusionField.djPromiseLimitList.size() > 0) {
                BaseHelper.showListDialog(this.mContext, "请选择预约时间", FusionField.djPromiseLimitList,
                        (dialog, which) -> this.mPromiseLimit.setText(FusionField.djPromiseLimitList.get(which)));
            } else {
                ((BaseActivity) DJOrderDropInDetailActivity.this.mContext).startProgress();
                new DJGetPromiseLimitRequest(DJOrderDropInDetailActivity.this.mContext, DJOrderDropInDetailActivity.this.mHandler, ServerInfo.actionUrl("djCommon.getPromiseLimit"));
            }
        });
        cancel.setOnClickListener(view13 -> DJOrderDropInDetailActivity.this.mModifyDialog.cancel());
        // Date and slot are required, while the reminder may be empty. The dialog closes right
        // after the request is sent, and the outcome arrives as SAVE_PROMISETIME_OK or FAIL.
        ensure.setOnClickListener(view14 -> {
            //判断预约日期,预约时间
            if (!StringUtil.isNotBlank(DJOrderDropInDetailActivity.this.mPromiseTime.getText().toString())) {
                BaseHelper.showToast(DJOrderDropInDetailActivity.this.mContext, "请选择预约日期");
                return;
            }
            if (!StringUtil.isNotBlank(DJOrderDropInDetailActivity.this.mPromiseLimit.getText().toString())) {
                BaseHelper.showToast(DJOrderDropInDetailActivity.this.mContext, "请选择预约时间");
                return;
            }

            ((BaseActivity) DJOrderDropInDetailActivity.this.mContext).startProgress();
            HashMap<String, Object> params = new HashMap<>();
            params.put("siteDispatchId", DJOrderDropInDetailActivity.this.order.getSiteDispatchId());
            params.put("employeId", FusionField.getCurrentEmploye(DJOrderDropInDetailActivity.this.mContext).getId());
            params.put("promiseTime", DJOrderDropInDetailActivity.this.mPromiseTime.getText().toString());
            params.put("promiseLimit", DJOrderDropInDetailActivity.this.mPromiseLimit.getText().toString());
            params.put("promiseRemind", DJOrderDropInDetailActivity.this.mPromiseRemind.getText().toString());
            new SavePromiseTimeRequest(DJOrderDropInDetailActivity.this.mContext, DJOrderDropInDetailActivity.this.mHandler, ServerInfo.actionUrl("djOrder.savePromiseTime"), params);
            DJOrderDropInDetailActivity.this.mModifyDialog.cancel();
        });
        // Android requires requestFeature before content is set, so FEATURE_NO_TITLE comes before
        // setContentView. If the window is null, the dialog is never shown.
        this.mModifyDialog = new Dialog(this.mContext);
        Window win = this.mModifyDialog.getWindow();
        if (win != null) {
            win.requestFeature(Window.FEATURE_NO_TITLE);
            win.setContentView(view);
            this.mModifyDialog.setCanceledOnTouchOutside(false);
            this.mModifyDialog.show();
        }
    }

    private void showDropInDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this.mContext).create();
        // dropIn runs only from the positive button. Both buttons dismiss the dialog first.
        BaseHelper.showDialog(dialog, "确认上门？", view1 -> {
            dialog.dismiss();
            dropIn();
        }, view14 -> dialog.dismiss());
    }

    /**
     * 上门
     */
    private void dropIn() {
        ((BaseActivity) this.mContext).startProgress();
        // The reply comes back as DROPIN_OK, which hands off to the in-service screen, or
        // DROPIN_FAIL, which shows the message.
        HashMap<String, Object> dropInRequestParams = new HashMap<>();
        dropInRequestParams.put("siteDispatchId", this.order.getSiteDispatchId());
        dropInRequestParams.put("orderId", this.order.getId());
        dropInRequestParams.put("employeId", FusionField.getCurrentEmploye(this.mContext).getId());
        new DropinRequest(this.mContext, this.mHandler, ServerInfo.actionUrl("djOrder.dropIn"), dropInRequestParams);
    }

    /**
     * 加载工单
     */
    private void loadOrder() {
        // The reply DJ_ORDER_INFO_OK replaces order and re-runs initView.
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(DJOrderDropInDetailActivity.this).getId());
        params.put("orderId", this.order.getId());
        new DJGetOrderInfoRequest(this, this.mHandler, ServerInfo.actionUrl("djOrder.getInfo"), params);
    }

    /**
     * Looks up the cached feedback row for the order id passed to execute and deletes it when one
     * exists, off the main thread.
     */
    static class DeleteAsyncTask extends AsyncTask<String, Void, OrderFeedBack> {

        WeakReference<DJOrderDropInDetailActivity> reference;

        DeleteAsyncTask(WeakReference<DJOrderDropInDetailActivity> reference) {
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

    /**
     * Posts through the handler instead of calling directly, so the calendar write runs inside the
     * PROMISE_REMIND case with the same null check on order.
     */
    private void sendPromiseRemind() {
        Message msg = new Message();
        msg.obj = this.promiseRemind;
        msg.what = FusionCode.PROMISE_REMIND;
        this.mHandler.sendMessage(msg);

    }

    /**
     * 开始定位。
     */
    public void activate() {
        // One-shot, high-accuracy fix reported to onLocationChanged. Calls while a client exists
        // are ignored, so a later initView or geocode result does not request a new fix.
        if (this.mlocationClient == null) {
            this.mlocationClient = new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            this.mlocationClient.setLocationListener(this);
            //单次定位，高精度定位模式
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            this.mlocationClient.setLocationOption(mLocationOption);
            this.mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位。
     */
    public void deactivate() {
        // Clears the field either way, so calling it again does nothing.
        if (this.mlocationClient != null) {
            this.mlocationClient.stopLocation();
            this.mlocationClient.onDestroy();
        }
        this.mlocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // On a successful fix, searches a drive route from the current position to mEndPoint. On
        // failure, codes 12 and 13 show the permission hint text and every other code shows a
        // generic failure.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                this.djCustomerAddress.setEnabled(true);
                LatLonPoint mStartPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());//起点，
                if (this.mEndPoint == null) return;
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, this.mEndPoint);
                // Mode 0, with no waypoints, avoid areas or avoid road. The result arrives in
                // onDriveRouteSearched.
                RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                this.mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                this.djCustomerAddress.setEnabled(false);
                this.djCarTime.setEnabled(false);
                if (aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13)
                    this.djCarTime.setText("手机定位启动失败\n请尝试在手机应用权限管理中打开权限");
                else
                    this.djCarTime.setText("定位失败");
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // AMap reports success as 1000. Only the first path is shown, its distance and duration
        // truncated to int before AMapUtil formats them. Any other code or an empty result leaves
        // the previous text unchanged.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                final DrivePath drivePath = result.getPaths().get(0);
                int dis = (int) drivePath.getDistance();
                int dur = (int) drivePath.getDuration();
                String des = "距离" + AMapUtil.getFriendlyLength(dis) + ",用时约" + AMapUtil.getFriendlyTime(dur);
                this.djCarTime.setText(des);

                this.djCarTime.setEnabled(true);
                this.djCustomerAddress.setEnabled(true);
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Success takes the first geocode hit, keeps it as "lon,lat" for the map and as the route
        // end point, then starts a location fix. A failure or empty result disables both location
        // views.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                this.cLatlon = address.getLatLonPoint().getLongitude() + "," + address.getLatLonPoint().getLatitude();
                this.mEndPoint = new LatLonPoint(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
                activate();
            } else {

                this.djCustomerAddress.setEnabled(false);
                this.djCarTime.setEnabled(false);
                this.djCarTime.setText("暂无搜索到该地址信息");
            }
        } else {

            this.djCustomerAddress.setEnabled(false);
            this.djCarTime.setEnabled(false);
            this.djCarTime.setText("暂无搜索到该地址信息");
        }
    }

    /**
     * The empty city argument leaves the address search unrestricted. The reply arrives in
     * onGeocodeSearched.
     */
    public void getLatlon(String name) {
        GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        this.geocoderSearch.getFromLocationNameAsyn(query);// 设置异步解析接口
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        switch (requestCode) {
            case 6: {
                // Any denied entry shows the calendar permission dialog and stops. An empty
                // grantResults skips the loop, so result stays true and the reminder picker opens
                // anyway.
                boolean result = true;
                for (int grantResult : grantResults) {
                    if (!(permissions.length > 0 && (grantResult == PackageManager.PERMISSION_GRANTED))) {
                        result = false;
                        PermissionUtils.requestCalendarDialog(this);
                        break;
                    }
                }

                if (result) {
                    this.dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                    if (this.remindTimeDialog != null) {
                        this.remindTimeDialog.show();
                    } else  if (mPromiseTime != null && mRemindDate != null && mPromiseLimit != null) {
                        if (!TextUtils.isEmpty(this.mPromiseTime.getText().toString())) {
                            this.mRemindDate.setTime(DateUtil.getStringToTime(this.mPromiseTime.getText().toString(), "yyyy-MM-dd"));
                        }
                        if (!TextUtils.isEmpty(this.mPromiseLimit.getText().toString())) {
                            this.mRemindDate.set(Calendar.MINUTE, 0);
                            this.mRemindDate.set(Calendar.HOUR_OF_DAY, CommonUtil.djGetHour(this.mPromiseLimit.getText().toString()));
                        }
                        this.remindTimeDialog = this.dialogUtil.dateTimePicKDialog(this.mHandler, mRemindDate.getTime(), 3);
                    }
                }

                break;
            }
            case 3:
                // permissions.length is checked before grantResults[0] is read. A denial shows the
                // call permission explanation instead of the call dialog.
                if (permissions.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    BaseHelper.calCustomerDialog(this, this.djMobile.getText().toString());
                }else{
                    PermissionUtils.requestCallDialog(this);
                }
        }
    }

    private void getOperationInfo() {

        // Builds the URL through Uri without adding anything. The onClick caller has already
        // started the progress indicator that the reply closes. The reply, DJ_OPERATION_INFO_OK,
        // fills the adapter that initProcessDetail created.
        Uri.Builder urlBuilder = Uri.parse(ServerInfo.actionUrl("djOrder.getOperationInfo")).buildUpon();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this.mContext).getId());
        params.put("orderId", this.order.getId());
        new DJGetOperationInfoRequest(this.mContext, this.mHandler, urlBuilder.toString(), params);


    }
}
