package com.renbeza.employe.ui.order;
import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.google.common.eventbus.Subscribe;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.renbeza.employe.eventbus.BaseEvent;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.model.SiteTransferFeedback;
import com.renbeza.employe.tool.CalendarUtil;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import me.iwf.photopicker.PhotoPickerActivity;

public class WorkOrderInServiceDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener,
        GeocodeSearch.OnGeocodeSearchListener, OnPreviewListener, OnPreviewListenerNew, TencentLocationListener {
    TextView carTime;

    TextView customerAddress;
    LinearLayout baseView;
    final ArrayList<String> phoneList = new ArrayList<>();
    LinearLayout feedbackView;
    LinearLayout fittingView;
    TextView applianceCategory;
    EditText feedback;
    TextView tvAppointmentTime;
    LinearLayout layout;

    // 储存类型的所有反馈记录
    private final ArrayList<SiteTransferFeedback> categoryFeedbackList = new ArrayList<>();
    ImageView ivTransferFeedback;
    //客户地址坐标（经度,纬度）
    private String cLatLon;
    private ListDataSave dataSave;
    List<PCDInfo> pcdList;
    //定位服务
    private TencentLocationManager mLocationManager;
    private boolean mStarted;
    //当前当前地址信息
    private String curAddress;
    private RouteSearch mRouteSearch;
    //终点坐标
    private LatLng mEndPoint;
    private GeocodeSearch geocodeSearch;
    //预约提醒
    private String promiseRemind;

    //全部反馈记录
    private ArrayList<SiteTransferFeedback> allFeedbackList = new ArrayList<>();
    private Order order;

    /**
     * 初始化定位
     */
    private void initTencentLocation() {
        mLocationManager = TencentLocationManager.getInstance(this.getApplicationContext());
        // Use GCJ-02 so the device position matches the coordinate system of the Tencent geocoder
        // result used as the route end point.
        mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        mLocationManager.triggerCodeGuarder(true);

        // Location only starts once fine-location permission is granted; otherwise nothing here
        // calls startLocation.
        if (CommonUtil.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 4)) {
            startLocation();
        }
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Once set, later calls do nothing, so repeated geocoder successes never register this
        // listener twice.
        if (!mStarted) {
            mStarted = true;
            final TencentLocationRequest request = TencentLocationRequest.create()
                    .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
                    .setLocMode(10)
                    .setInterval(5000);
            // Callbacks arrive on the main looper, so onLocationChanged can update views directly.
            mLocationManager.requestLocationUpdates(request, this, getMainLooper());
        }
    }

    /**
     * 定位结果回调
     *
     * @param location 位置信息
     * @param error    错误码
     * @param reason   失败原因
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error == TencentLocation.ERROR_OK) {
            final String msg = "(纬度=" + location.getLatitude() + ",经度=" + location.getLongitude() +
                    ",精度=" + location.getAccuracy() + "), 来源=" + location.getProvider() +
                    ", address=" + location.getAddress() + ",name=" + location.getName();
            Logger.i("%s-定位成功：%s,%d,%s", getClassName(), msg, error, reason);

            // Updates stop only after a fix with an address or name; until then they repeat every
            // 5000 ms.
            if (!TextUtils.isEmpty(location.getAddress()) || !TextUtils.isEmpty(location.getName())) {
                curAddress = location.getAddress() + location.getName();
                //public 定位地址用于自定义相机使用
                PhotoPickerActivity.employeLocation = curAddress;
                customerAddress.setEnabled(true);
                //停止定位
                mLocationManager.removeUpdates(null);
            }

            // A null end point means the customer address has not been geocoded yet, so route
            // planning and the GPS upload are skipped for this fix.
            if (mEndPoint == null)
                return;
            getDrivingRoute(new LatLng(location.getLatitude(), location.getLongitude()), mEndPoint);
            addGps(location.getLatitude(), location.getLongitude());
        } else {
            String info1 = "定位失败: " + reason;
            Logger.i("%s-定位失败：%s,%d,%s", getClassName(), info1, error, reason);
            customerAddress.setEnabled(false);
            carTime.setEnabled(false);
            carTime.setText(reason);
        }
    }

    private void getDrivingRoute(LatLng latLng1, LatLng latLng2) {
        DrivingParam drivingParam = new DrivingParam(latLng1, latLng2);
        TencentSearch tencentSearch = new TencentSearch(this);
        tencentSearch.getRoutePlan(drivingParam, new HttpResponseListener<DrivingResultObject>() {
            @Override
            public void onSuccess(int arg0, DrivingResultObject obj) {
                if (obj == null) {
                    return;
                }
                if (!obj.result.routes.isEmpty()) {
                    // Only the first route is shown. Duration is multiplied by 60 before
                    // formatting, so a duration of 25 becomes 1500.
                    String smg = "距离" + AMapUtil.getFriendlyLength((int) obj.result.routes.get(0).distance) + ",用时约" + AMapUtil.getFriendlyTime(((int) obj.result.routes.get(0).duration) * 60);
                    Logger.i(smg);
                    carTime.setText(smg);
                    carTime.setEnabled(true);
                    //终点地址
                    customerAddress.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                Logger.i("%s-getDrivingRoute失败：%d,%s", getClassName(), i, s);
                customerAddress.setEnabled(false);
                carTime.setEnabled(false);
                carTime.setText("未获取到路径规划信息");
            }
        });
    }


    protected void geocoder() {
        TencentSearch tencentSearch = new TencentSearch(this);
        Address2GeoParam address2GeoParam = new Address2GeoParam(
                String.valueOf(customerAddress.getText()));
        tencentSearch.address2geo(address2GeoParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int arg0, BaseObject obj) {
                if (obj == null) {
                    return;
                }

                // The cast assumes address2geo always delivers an Address2GeoResultObject.
                Address2GeoResultObject address2GeoResultObject = (Address2GeoResultObject) obj;
                String success = "坐标：" + address2GeoResultObject.result.latLng;
                Logger.i("%s geocoder onSuccess:%s", getClassName(), success);
                // cLatLon is stored as "longitude,latitude", the reverse of LatLng's argument
                // order. For example, latitude 31.2 and longitude 121.5 give "121.5,31.2".
                cLatLon = address2GeoResultObject.result.latLng.getLongitude() + ","
                        + address2GeoResultObject.result.latLng.getLatitude();

                mEndPoint = new LatLng(address2GeoResultObject.result.latLng.getLatitude(),
                        address2GeoResultObject.result.latLng.getLongitude());
                // Location starts only here, after mEndPoint is set, so the first usable fix can
                // plan a route straight away.
                initTencentLocation();

            }

            @Override
            public void onFailure(int arg0, String arg1, Throwable arg2) {
                // When the address cannot be geocoded, the address and travel time stay disabled
                // and no location is requested.
                customerAddress.setEnabled(false);
                carTime.setEnabled(false);
                carTime.setText("暂无搜索到该地址信息");
            }
        });
    }


    /**
     * 根据类型重新修改反馈记录位置
     */
    private void modifyFeedbackPosition() {
        // The list is rebuilt from allFeedbackList on every call, so stale matches from an earlier
        // order or category never remain.
        categoryFeedbackList.clear();
        for (int i = 0; i < allFeedbackList.size(); i++) {
            SiteTransferFeedback feedback = allFeedbackList.get(i);
            // A feedback is kept only when the order and its service type exist, the service types
            // are equal, and the shown appliance category is non-empty and a substring of the
            // feedback's category.
            if (order == null || TextUtils.isEmpty(order.getServiceType())
                    || feedback == null
                    || !order.getServiceType().equals(feedback.getServiceType())
                    || TextUtils.isEmpty(applianceCategory.getText().toString())
                    || !feedback.getServiceCategory().contains(applianceCategory.getText().toString()))
                continue;
            categoryFeedbackList.add(feedback);
        }
        // The transfer-feedback icon is hidden whenever no feedback matches.
        ivTransferFeedback.setVisibility(categoryFeedbackList.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void event(BaseEvent event) {
        switch (event.type) {
            case 2:
                //刷新订单详情
                getOrderDetail(0);
                break;
            case 3:
                // Type 3 carries a map with "promiseTime" and, optionally, "promiseRemind".
                Map map = (Map) event.content;
                String promiseTime = (String) map.get("promiseTime");
                tvAppointmentTime.setText(promiseTime);
                // A calendar reminder is written only when the event includes a reminder time and
                // both calendar permissions are granted.
                if (map.containsKey("promiseRemind")) {
                    promiseRemind = (String) map.get("promiseRemind");
                    if (CommonUtil.checkSelfPermission(this, 6, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
                        //设置提醒
                        setPromiseRemind(promiseRemind);
                    }
                }
                break;
        }
    }


    /**
     * 添加预约提醒
     *
     * @param time 预约时间，格式 yyyy-MM-dd HH:mm
     */
    private void setPromiseRemind(String time) {
        if (order != null) {
            // The title doubles as the event key. The first phone number is used, or nothing if
            // the list is empty.
            final String title = String.format(Locale.CHINA, "预约上门-%s %s", CommonUtil.getStringN(order.getCustomerName()),
                    phoneList.size() > 0 ? phoneList.get(0) : "");
            final String address = String.format(Locale.CHINA, "%s%s%s%s%s", CommonUtil.getStringN(order.getCustomerProvince()),
                    CommonUtil.getStringN(order.getCustomerCity()), CommonUtil.getStringN(order.getCustomerArea()),
                    CommonUtil.getStringN(order.getTownship()), CommonUtil.getStringN(order.getCustomerAddress()));
            final String description = String.format(Locale.CHINA, "工单信息：\n-%s\n-%s %s %s\n-%s",
                    CommonUtil.getStringN(order.getNumber()), CommonUtil.getStringN(order.getApplianceBrand()),
                    CommonUtil.getStringN(order.getApplianceCategory()), CommonUtil.getStringN(order.getServiceType()),
                    CommonUtil.getStringN(order.getCustomerFeedback()));

            //删除同名的日历事件
            CalendarUtil.deleteCalendarEvent(WorkOrderInServiceDetailActivity.this, title);

            //记录时间
            final Date date = DateUtil.getStringToTime(time, "yyyy-MM-dd HH:mm");
            // If the time does not parse, the old event is still deleted but no new one is added.
            if (date != null) {
                CalendarUtil.addCalendarEvent(WorkOrderInServiceDetailActivity.this, title,
                        address, description, date.getTime());
            }

        }
    }

    private void initMap() {
        //导航map
        try {
            // Each search is created in its own try block, so a failure creating one does not
            // prevent the other.
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        //地理编码
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置显示
     *
     * @param view 要显示的视图
     */
    public void setViewVisibility(View view) {
        // Hide all three panels first so that exactly one is visible afterwards.
        baseView.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);
        fittingView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);

        //仅反馈页显示底部布局
        if (view.equals(feedbackView)) {
            layout.setVisibility(View.VISIBLE);
        } else if (view.equals(baseView)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        dataSave = new ListDataSave(this, "base.pcd_info");
        pcdList = dataSave.getDataList("pcd", new TypeToken<List<PCDInfo>>() {
        }.getType());
        // The province/city/district list is loaded only when nothing is cached under the "pcd"
        // key.
        if (pcdList.size() == 0) {
            loadPCD();
        }
    }
}
