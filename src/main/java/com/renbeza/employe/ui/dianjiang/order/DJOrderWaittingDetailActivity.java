/*
 * Shows an order that is waiting to be taken, passed in through the "DJOrder" intent extra, and
 * lets the employee accept or reject it. It also shows the driving distance and time to the
 * customer. For the destination it parses the order's "lng,lat" string; if that is missing or
 * malformed, it geocodes the address instead. Once a destination exists, a one-shot location fix
 * gives the start point, and a drive route query fills djCarTime. The reject, accept and
 * processing-info requests all answer through DetailHandler, which closes the progress indicator,
 * shows a toast, and on success broadcasts a refresh and finishes or opens the next screen. The
 * click handlers and the handler read the order set in initView, while mEndPoint and cLatlon are
 * shared between the map callbacks.
 */
package com.renbeza.employe.ui.dianjiang.order;

import android.Manifest;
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
import com.renbeza.employe.request.OrderReceiveRequest;
import com.renbeza.employe.request.OrderRejectRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.MapActivity;
import com.renbeza.employe.ui.dianjiang.adapter.DJProcessDetailAdapter;
import com.renbeza.employe.ui.dianjiang.entity.DJOperationInfo;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.map.AMapUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * description: 点将待接工单详情
 */
public class DJOrderWaittingDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener {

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
    @Bind(R.id.cancel)
    Button cancel;
    @Bind(R.id.ensure)
    Button ensure;
    /**
     * Created in initProcessDetail and filled by DetailHandler when processing info arrives.
     */
    private DJProcessDetailAdapter djProcessDetailAdapter;

    /**
     * Read from the intent in initView. The click handlers, the requests and the accept-success
     * routing in DetailHandler all read it.
     */
    private DJOrder order;
    /**
     * Every request is given this handler, so all responses arrive on the main thread in
     * DetailHandler.handleMessage.
     */
    private Handler mHandler;
    /**
     * Set only by a geocode result, as longitude then latitude joined by a comma. This matches the
     * order's own coordinate format, so MapActivity receives the same layout from either source.
     */
    private String cLatlon;//  lng,lat
    /**
     * The route destination, built latitude first. It must be set before activate is called, or
     * onLocationChanged skips the route query.
     */
    private LatLonPoint mEndPoint;
    private RouteSearch mRouteSearch;
    private GeocodeSearch geocoderSearch;
    /**
     * Non-null only between activate and deactivate. Because it is non-null, a second activate
     * call does nothing.
     */
    private AMapLocationClient mlocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must come before initTopView and initView, because both write to bound
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_wait_order_detail);
        BaseHelper.setStatusBarDarkMode(true, this);
        ButterKnife.bind(this);

        // The handler holds the activity through a WeakReference, so a late response does not keep
        // a destroyed screen alive.
        mHandler = new DetailHandler(this);

        // initMap runs before initView because initView may call getLatlon or activate, and their
        // callbacks rely on geocoderSearch and mRouteSearch already existing.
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
     * 旋转 0 -> 90 度（展开）
     */
    private void antiClockwise(View view) {
        // The pivot is the view's centre in pixels, using integer halves of its size. setFillAfter
        // keeps the arrow at 90 degrees after the 200 ms animation ends, instead of snapping back.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 90, view.getWidth() / 2, view.getHeight() / 2);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(200);
        view.startAnimation(rotateAnimation);
    }

    /**
     * 旋转 90 -> 0 度（收起）
     */
    private void clockwise(View view) {
        // This reverses antiClockwise from 90 back to 0 around the same centre, again holding the
        // end state.
        RotateAnimation rotateAnimation = new RotateAnimation(90, 0, view.getWidth() / 2, view.getHeight() / 2);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(200);
        view.startAnimation(rotateAnimation);

    }

    private void initView() {
        // If the extra is missing, order is null. The views then keep their layout text, but the
        // process list is still set up below.
        this.order = (DJOrder) getIntent().getSerializableExtra("DJOrder");

        if (order != null) {

            // In the background, this looks up a stored OrderFeedBack row keyed by this order's id
            // and deletes it.
            new DeleteAsyncTask(new WeakReference<>(this)).execute(order.getId());

            // A customerSex of "1" shows 先生. Any other value, including null, shows 女士.
            String sex = "1".equals(order.getCustomerSex()) ? "先生" : "女士";
            djCustomerName.setText(String.format("%s(%s)", CommonUtil.getStringN(order.getCustomerName()), sex));
            djMobile.setText(CommonUtil.combinePhone(order));
            // If the address is blank, no geocoding or location runs. Both map views are disabled,
            // so tapping them does not reach onClick.
            if (!StringUtil.isNotBlank(order.getCustomerAddress())) {
                djCustomerAddress.setText("无");
                djCarTime.setText("暂无用户地址,定位失败");
                djCustomerAddress.setEnabled(false);
                djCarTime.setEnabled(false);
            } else {
                djCustomerAddress.setText(CommonUtil.combineAddress(order));
                if (StringUtil.isNotBlank(order.getCustomerLnglat())) {
                    // Coordinates are stored longitude first. For example, "113.2,23.1" gives
                    // latLng[0]="113.2" as longitude and latLng[1]="23.1" as latitude, which are
                    // then passed to LatLonPoint in latitude-first order.
                    if (order.getCustomerLnglat().contains(",")) {
                        String[] latLng = order.getCustomerLnglat().split(",");
                        try {
                            mEndPoint = new LatLonPoint(Double.valueOf(latLng[1]), Double.valueOf(latLng[0]));
                            activate();
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            getLatlon(djCustomerAddress.getText().toString());
                        }
                    } else {
                        // A coordinate string without a comma cannot be split into two parts, so
                        // the address is geocoded.
                        getLatlon(djCustomerAddress.getText().toString());
                    }
                } else {
                    getLatlon(djCustomerAddress.getText().toString());
                }
            }
            //预约时间
            if (!TextUtils.isEmpty(order.getPromiseTime())) {
                // When a promise time exists, it is shown followed by the promise limit, separated
                // by a space.
                djPromiseTimeTop.setText(String.format("%s %s", CommonUtil.getStringN(order.getPromiseTime()), CommonUtil.getStringN(order.getPromiseLimit())));
            } else {
                djPromiseTimeTop.setText("无");
            }

            djOrderNumber.setText(CommonUtil.getString(order.getNumber()));
            djServiceType.setText(CommonUtil.getString(order.getServiceType()));
            // Brand, category and count combine into one line. For example, brand "A", category
            // "B" and a count of 2 give "A B x2".
            djApplianceBrand.setText(String.format(Locale.CHINA, "%s %s x%d", CommonUtil.getStringN(order.getApplianceBrand()), CommonUtil.getStringN(order.getApplianceCategory()), order.getApplianceNum()));
            djApplianceModel.setText(CommonUtil.getString(order.getApplianceModel()));
            djApplianceBarcode.setText(CommonUtil.getString(order.getApplianceBarcode()));
            djPleaseReferMall.setText(CommonUtil.getString(order.getPleaseReferMall()));
            djApplianceBuyTime.setText(CommonUtil.getString(order.getApplianceBuyTime()));
            djWarrantyType.setText(CommonUtil.getWarrantyType(order.getWarrantyType()));
            // The completion limit is shown as a whole number of hours.
            djOrderUrgent.setText(String.format(Locale.CHINA, "加急:%d小时", order.getCompleteLimitLength()));
            djRemarks.setText(CommonUtil.getString(order.getRemarks()));
            djCreateTime.setText(CommonUtil.getString(order.getCreateTime()));
        }

        // This runs even when order is null, so ervList always has a layout manager and an adapter
        // before it is first expanded.
        initProcessDetail();
    }

    private void initProcessDetail() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ervList.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off, so the list moves with the outer NestedScrollView
        // instead of scrolling on its own.
        ervList.setNestedScrollingEnabled(false);
        djProcessDetailAdapter = new DJProcessDetailAdapter();
        ervList.setAdapter(djProcessDetailAdapter);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deactivate stops any pending location request. Clearing every queued message means no
        // response is handled after the screen is destroyed.
        deactivate();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @OnClick({R.id.cancel, R.id.ensure, R.id.dj_mobile, R.id.dj_mobile_icon, R.id.dj_car_time, R.id.dj_customer_address, R.id.llServiceProcess, R.id.top_left})
    public void onClick(View v) {
        // Every id listed in @OnClick reaches this switch, and ids it does not list fall through
        // without effect.
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.cancel:
                final AlertDialog alertDialog = BaseHelper.createDialog(this);
                View view = LayoutInflater.from(this).inflate(R.layout.refuse_order_dialog, null);
                alertDialog.setView(view);
                // These locals shadow the activity's cancel and ensure fields. They are the
                // dialog's own buttons from refuse_order_dialog.
                final Button ensure = (Button) view.findViewById(R.id.ensure);
                final Button cancel = (Button) view.findViewById(R.id.cancel);
                final TextView content = (TextView) view.findViewById(R.id.content);
                cancel.setText("取消");
                ensure.setText("确认");
                cancel.setOnClickListener(v2 -> alertDialog.dismiss());
                ensure.setOnClickListener(v1 -> {
                    // A reason is required after trimming. If it is blank, a toast appears and the
                    // dialog stays open, so the user can type one.
                    if (StringUtil.isNotBlank(content.getText().toString().trim())) {
                        startProgress();
                        // 拒绝
                        HashMap<String, String> map = new HashMap<>();
                        map.put("siteDispatchId", order.getSiteDispatchId());
                        //放入经办人id
                        map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
                        //拒单理由
                        map.put("feedback", content.getText().toString().trim());
                        // The reply comes back to DetailHandler as ORDER_REJECT_OK, whose handling
                        // finishes this screen, or as ORDER_REJECT_FAIL, which only shows a toast.
                        new OrderRejectRequest(mContext, mHandler, ServerInfo.actionUrl("djOrder.reject"), map);
                    } else {
                        ToastUtil.showShort("请输入拒单理由!");
                    }

                });
                // Taps outside the dialog do not close it, so it closes only through its cancel
                // button or when the activity finishes.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;
            case R.id.ensure:
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                // The first listener confirms: it dismisses the dialog, shows progress and sends
                // the receive request. The second listener only dismisses the dialog.
                BaseHelper.showDialog(dialog, "确认接单？", v3 -> {
                    dialog.dismiss();
                    startProgress();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("siteDispatchId", order.getSiteDispatchId());
                    //放入经办人id
                    map.put("employeId", FusionField.getCurrentEmploye(DJOrderWaittingDetailActivity.this).getId());
                    // The answer arrives as ORDER_RECEIVE_OK, which routes on to the next detail
                    // screen, or as ORDER_RECEIVE_FAIL.
                    new OrderReceiveRequest(DJOrderWaittingDetailActivity.this, mHandler, ServerInfo.actionUrl("djOrder.receive"), map);
                }, v4 -> {
                    dialog.dismiss();
                });
                break;
            case R.id.dj_mobile:
                // Request code 3 must match the check in onRequestPermissionsResult. When this
                // check returns false, the later permission result is what opens the same call
                // dialog.
                if (CommonUtil.checkSelfPermission(this, Manifest.permission.CALL_PHONE, 3)) {
                    BaseHelper.calCustomerDialog(this, djMobile.getText().toString());
                }
                break;
            case R.id.dj_mobile_icon:
                if (CommonUtil.checkSelfPermission(this, Manifest.permission.CALL_PHONE, 3)) {
                    BaseHelper.calCustomerDialog(this, djMobile.getText().toString());
                }
                break;
            case R.id.dj_car_time:
            case R.id.dj_customer_address:
                Intent intent = new Intent(DJOrderWaittingDetailActivity.this, MapActivity.class);
                // The order's own coordinate string is passed on whenever it contains a comma.
                // Otherwise the geocoded cLatlon is used, and if neither exists the map is not
                // opened.
                if (StringUtil.isNotBlank(order.getCustomerLnglat()) && order.getCustomerLnglat().contains(",")) {
                    intent.putExtra("latlon", order.getCustomerLnglat());
                } else {
                    if (!StringUtil.isNotBlank(cLatlon)) {
                        return;
                    }
                    intent.putExtra("latlon", cLatlon);
                }
                startActivity(intent);
                break;
            case R.id.llServiceProcess:
                // isShown is true only when the list and all its ancestors are visible. In that
                // case the tap collapses the list; otherwise it expands it.
                if (ervList.isShown()) {
                    clockwise(ivToggle);
                    ervList.setVisibility(View.GONE);
                } else {
                    // Each expand fetches the processing info again. DetailHandler closes the
                    // progress indicator when the reply arrives.
                    startProgress();
                    getOperationInfo();
                    antiClockwise(ivToggle);
                    ervList.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 获取处理信息
     */
    private void getOperationInfo() {
        // The builder adds nothing to the URI, so url ends up as the action URL string itself.
        Uri baseUri = Uri.parse(ServerInfo.actionUrl("djOrder.getOperationInfo"));
        Uri.Builder builder = baseUri.buildUpon();
        String url = builder.toString();

        HashMap<String, String> map = new HashMap<>();
        //放入经办人id
        map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        // The server looks up processing info by order id and the current employee id. The reply
        // arrives as DJ_OPERATION_INFO_OK or DJ_OPERATION_INFO_FAIL.
        map.put("orderId", order.getId());
        new DJGetOperationInfoRequest(mContext, mHandler, url, map);
    }

    /**
     * Shows progress and asks for the order's full details by employee id and order id, with the
     * reply sent to mHandler.
     */
    private void loadOrder() {
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(DJOrderWaittingDetailActivity.this).getId());
        map.put("orderId", order.getId());
        new DJGetOrderInfoRequest(this, mHandler, ServerInfo.actionUrl("djOrder.getInfo"), map);
    }

    /**
     * This starts a single high-accuracy location fix, whose result arrives in onLocationChanged.
     * It is called from initView and onGeocodeSearched, but only the first call creates a client.
     */
    public void activate() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //单次定位，高精度定位模式
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }


    /**
     * The client is stopped and destroyed, then set to null, so activate could start a new one and
     * a repeated call does nothing.
     */
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 is the success path. The current position becomes the route's start,
        // and mEndPoint is its end.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                djCustomerAddress.setEnabled(true);
                LatLonPoint mStartPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // This guard skips the route query if no destination has been set yet.
                if (mEndPoint == null) {
                    return;
                }
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        mStartPoint, mEndPoint);
                // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                        null, "");
                // The query runs asynchronously, and its result comes back in
                // onDriveRouteSearched.
                mRouteSearch.calculateDriveRouteAsyn(query);
            } else {
                // On any location failure, both views are disabled, so the map cannot be opened
                // from them.
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                djCustomerAddress.setEnabled(false);
                djCarTime.setEnabled(false);
                // 错误码 12、13 时提示用户检查定位权限
                if (aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13) {
                    djCarTime.setText("手机定位启动失败\n请尝试在手机应用权限管理中打开权限");

                } else {
                    djCarTime.setText("定位失败");
                }
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Per the inline comment, 1000 means results are present. Any other code leaves
        // djCarTime's existing text unchanged.
        if (errorCode == 1000) {//有结果
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                // Only the first path is used. Its distance and duration are cast to int before
                // AMapUtil formats them for display.
                DrivePath drivePath = result.getPaths().get(0);
                int dis = (int) drivePath.getDistance();
                int dur = (int) drivePath.getDuration();
                String des = "距离" + AMapUtil.getFriendlyLength(dis) + ",用时约" + AMapUtil.getFriendlyTime(dur);
                djCarTime.setText(des);
                // Both views are re-enabled, undoing any earlier disable from a failed location
                // fix.
                djCarTime.setEnabled(true);
                djCustomerAddress.setEnabled(true);
            }
        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // The first geocode match becomes the destination. Its point is saved both as cLatlon,
        // longitude first, for the map, and as mEndPoint, latitude first, for routing.
        if (rCode == 1000) {
            //有结果
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                cLatlon = geocodeAddress.getLatLonPoint().getLongitude() + "," + geocodeAddress.getLatLonPoint().getLatitude();
                mEndPoint = new LatLonPoint(geocodeAddress.getLatLonPoint().getLatitude(), geocodeAddress.getLatLonPoint().getLongitude());
                // Location starts only after a destination exists, so onLocationChanged always has
                // an end point on this path.
                activate();
            } else {
                // No match or a failed search disables both views and shows the same not-found
                // text.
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

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * 地理编码查询
     */
    public void getLatlon(String name) {
        // The query goes out asynchronously, and its result is delivered to onGeocodeSearched.
        GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 3 is the request code used by the CALL_PHONE checks in onClick. The length check guards
        // against empty arrays before grantResults[0] is read.
        if (requestCode == 3) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BaseHelper.calCustomerDialog(this, djMobile.getText().toString());
            } else {
                // When permission is refused, a dialog is shown instead of the call dialog.
                PermissionUtils.requestCallDialog(this);
            }
        }
    }

    /**
     * A static class holding a WeakReference does not keep the activity alive. If the activity has
     * been collected, messages are ignored.
     */
    private static class DetailHandler extends Handler {
        private final WeakReference<DJOrderWaittingDetailActivity> mActivity;

        DetailHandler(DJOrderWaittingDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            // The progress indicators are closed before the switch, so every reply clears them,
            // whatever its code.
            mActivity.get().closeProgress();
            BaseHelper.cancelProgress();
            // The position of the default label among the cases does not matter in a Java switch.
            // Only codes not listed fall to the server_error toast.
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.DJ_OPERATION_INFO_FAIL:
                case FusionCode.ORDER_REJECT_FAIL:
                case FusionCode.ORDER_RECEIVE_FAIL:
                    // These failure codes carry a message in obj, which is shown as it is.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
                case FusionCode.DJ_OPERATION_INFO_OK://获取处理信息
                    DJOperationInfo dJOperationInfo = (DJOperationInfo) msg.obj;
                    // The processDetail text is turned into a list by CommonUtil.getDJProcess and
                    // handed to the adapter, which then shows it in ervList.
                    mActivity.get().djProcessDetailAdapter.setProcessDetailList(CommonUtil.getDJProcess(CommonUtil.getStringN(dJOperationInfo.getProcessDetail())));
                    break;
                case FusionCode.ORDER_REJECT_OK:
                    ToastUtil.showShort(msg.obj.toString());
                    //刷新首页
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    mActivity.get().sendBroadcast(intent);
                    //回到列表
                    mActivity.get().finish();
                    break;
                case FusionCode.ORDER_RECEIVE_OK:
                    // On success, obj is a map, and its "solution" entry is shown as the toast.
                    ToastUtil.showShort(((HashMap<String, String>) msg.obj).get("solution"));
                    //刷新首页
                    Intent refresh = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    mActivity.get().sendBroadcast(refresh);
                    Intent next;
                    // A promiseFlag of "1" opens DJOrderDropInDetailActivity, and any other value
                    // opens DJOrderPromiseDetailActivity. Both receive this order with
                    // refresh_order set to true.
                    if ("1".equals(mActivity.get().order.getPromiseFlag())) {
                        next = new Intent(mActivity.get(), DJOrderDropInDetailActivity.class);
                    } else {
                        next = new Intent(mActivity.get(), DJOrderPromiseDetailActivity.class);
                    }
                    next.putExtra("DJOrder", mActivity.get().order);
                    next.putExtra("refresh_order", true);
                    mActivity.get().startActivity(next);
                    mActivity.get().finish();
                    break;
            }
        }
    }

    /**
     * Holds the activity weakly and runs the stored-row lookup off the main thread.
     */
    static class DeleteAsyncTask extends AsyncTask<String, Void, OrderFeedBack> {
        WeakReference<DJOrderWaittingDetailActivity> reference;

        DeleteAsyncTask(WeakReference<DJOrderWaittingDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected OrderFeedBack doInBackground(String... params) {
            // params[0] is the order id passed in from initView. The matching row, if any, is
            // deleted by its own id and then returned, or null is returned when there was none.
            OrderFeedBack query = OrderFeedBackDaoOpe.query(params[0]);
            if (query != null) {
                OrderFeedBackDaoOpe.delete(query.getId());
            }
            return query;
        }
    }
}
