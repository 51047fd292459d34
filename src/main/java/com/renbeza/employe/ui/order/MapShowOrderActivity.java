/*
 * Shows a list of orders, passed in the starting intent, as markers on a Tencent map and opens a
 * detail screen when a marker's info window is tapped. Markers are placed only after the first
 * successful location fix, in the location listener that the map starts through activate(). After
 * that fix the listener unregisters itself. Each order is placed from its stored "lng,lat" text,
 * or from a geocoded address when no coordinate text is present. Broadcasts can later remove a
 * marker, or replace it by fetching fresh order details through a network request whose reply
 * arrives in MyHandler, which updates orderList and adds a new marker.
 */
package com.renbeza.employe.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.orhanobut.logger.Logger;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DebounceHandler;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationConfig;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implements LocationSource so the map calls activate() when it needs position updates and
 * deactivate() when it no longer does.
 */
public class MapShowOrderActivity extends BaseActivity implements LocationSource {
    /**
     * Both actions are expected with an "orderId" string extra; MyReceiver ignores any broadcast
     * that lacks it.
     */
    public static final String REMOVE_ORDER_FROM_MAP_ACTION = "com.renbeza.employe.ui.order.remove_order_from_map_action";
    public static final String REPLACE_ORDER_FROM_MAP_ACTION = "com.renbeza.employe.ui.order.replace_order_from_map_action";

    ImageView topLeft;
    TextView topTitle;

    private Context context;// 上下文
    private MyHandler myHandler;// 消息处理器
    private DebounceHandler debounceHandler;// 控制按钮重复提交
    private FragmentManager fm;
    private SupportMapFragment supportMapFragment;
    protected TencentMap tencentMap;
    protected UiSettings mapUiSettings;

    /**
     * Read from the "orderList" intent extra in initView; MyHandler later swaps entries in place
     * when a replaced order's details come back.
     */
    ArrayList<Order> orderList;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    private OnLocationChangedListener locationChangedListener;
    private TencentLocationListener locationListener;
    /**
     * Every marker this screen adds, each tagged with its Order, so MyReceiver can find a marker
     * by order id and remove it from both the map and this list.
     */
    private final ArrayList<Marker> markers = new ArrayList<>();
    private MyLocationStyle locationStyle;
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_show_order_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        findViewById(R.id.top_left).setOnClickListener(view -> onViewClicked());
        context = this;
        // The handler holds the activity only weakly, so a network reply that arrives after the
        // screen is gone does not keep it alive; handleMessage checks for that case.
        myHandler = new MyHandler(new WeakReference(this));
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REMOVE_ORDER_FROM_MAP_ACTION);
        intentFilter.addAction(REPLACE_ORDER_FROM_MAP_ACTION);
        // Registered here and unregistered in onDestroy, so broadcasts are handled only while this
        // screen exists.
        registerReceiver(myReceiver, intentFilter);

        // initView must run first so orderList is already set when the location callback, started
        // from initTencentMap, reads it.
        initView();
        initTencentMap();
    }

    private void initTencentMap() {
        // 使用 SupportMapFragment 获取地图
        fm = getSupportFragmentManager();
        supportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_frag);

        // The map comes from the fragment declared in the layout, so this needs setContentView to
        // have run already.
        tencentMap = supportMapFragment.getMap();
        mapUiSettings = tencentMap.getUiSettings();
        CameraUpdate cu = CameraUpdateFactory.zoomTo(15);
        tencentMap.animateCamera(cu);
        // 设置多个InfoWindow同时展开
        tencentMap.enableMultipleInfowindow(true);
        initLocation();
    }

    /**
     * Fallback for orders without coordinate text: the concatenated address is sent to the Tencent
     * search service and, on a non-null result, a marker is added at the returned position in the
     * same way as coordinate-based markers. Results arrive asynchronously, so these markers can
     * appear after the others and in any order.
     */
    protected void geocoder(Order order) {
        TencentSearch tencentSearch = new TencentSearch(this);
        Address2GeoParam param = new Address2GeoParam(getAddress(order));
        tencentSearch.address2geo(param, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                if (baseObject == null) {
                    return;
                }
                Address2GeoResultObject address2GeoResultObject = (Address2GeoResultObject) baseObject;
                Logger.i("%s geocoder onSuccess:%s", MapShowOrderActivity.this.getClassName(), "坐标：" + address2GeoResultObject.result.latLng);

                MarkerOptions marker = new MarkerOptions(address2GeoResultObject.result.latLng);
                marker.infoWindowEnable(false);
                marker.title(order.getCustomerName())// 标记的标题
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_fill));

                // The marker is tracked and tagged with its Order before its info window opens,
                // because the info window click handler and MyReceiver both depend on the tag.
                Marker m = tencentMap.addMarker(marker);
                markers.add(m);
                m.setTag(order);
                m.setInfoWindowEnable(true);
                m.showInfoWindow();
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }

    /**
     * 逆地址/坐标解析（获取指定坐标点的地址描述）
     *
     * @param latLng 坐标
     */
    protected void reGeocoder(LatLng latLng) {
        // Turns a coordinate into an address description and only logs the result: the full
        // address, the administrative division fields and the recommended formatted address.
        if (latLng == null) {
            return;
        }

        TencentSearch tencentSearch = new TencentSearch(MapShowOrderActivity.this);
        Geo2AddressParam param = new Geo2AddressParam(latLng);
        tencentSearch.geo2address(param, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                if (baseObject == null) {
                    return;
                }
                Geo2AddressResultObject object = (Geo2AddressResultObject) baseObject;
                StringBuilder sb = new StringBuilder();
                sb.append("\n地址：" + object.result.address);
                sb.append("  " + object.result.ad_info.province + "," + object.result.ad_info.city + "," + object.result.ad_info.district
                        + "," + object.result.ad_info.name + "," + object.result.ad_info.nation);
                sb.append("  " + object.result.formatted_addresses.recommend);
                Logger.i("逆地址解析" + sb.toString());
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                Logger.i("逆地址解析失败：%s", s);
            }
        });
    }

    /**
     * Joins province, city, district and street address with no separators, for example a
     * province, a city, a district and a street become one continuous string for the geocoder.
     */
    private String getAddress(Order order) {
        return String.format(Locale.CHINA, "%s%s%s%s"
                , CommonUtil.getStringN(order.getCustomerProvince())
                , CommonUtil.getStringN(order.getCustomerCity())
                , CommonUtil.getStringN(order.getCustomerArea())
                , CommonUtil.getStringN(order.getCustomerAddress())
        );
    }

    /**
     * 用户定位
     */
    private void initLocation() {
        // Location requests are set to a 60-second interval, though the listener in activate
        // removes itself after its first successful fix.
        locationManager = TencentLocationManager.getInstance(this);
        locationManager.setCoordinateType(1);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setInterval(60 * 1000L);
        locationRequest.setLocMode(10);
        // 设置定位数据源的接口
        tencentMap.setMyLocationConfig(MyLocationConfig.newBuilder().setLocationSource(this).build());
        // Rebuilds from the current config rather than a fresh builder so the location source set
        // just above is kept while the location layer is turned on.
        tencentMap.setMyLocationConfig(MyLocationConfig.newBuilder(tencentMap.getMyLocationConfig())
                .setMyLocationEnabled(true).build());
    }

    @Override
    public void activate(OnLocationChangedListener locationChangedListener) {
        // Stored so the fix received below can be forwarded to the map's location layer.
        MapShowOrderActivity.this.locationChangedListener = locationChangedListener;
        // The listener is also saved in locationListener so deactivate() can unregister it;
        // callbacks run on this thread's Looper, the main thread when the map calls this.
        int status = locationManager.requestLocationUpdates(locationRequest, locationListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                // Only an error code of 0 is handled; any other code is ignored and updates keep
                // coming until a successful fix arrives, which then places markers and stops
                // updates.
                if (i == 0) {
                    Location location = new Location(tencentLocation.getProvider());
                    Logger.i("province:%s,city:%s,area:%s,street:%s,town:%s,address:%s,village:%s,name:%s"
                            , tencentLocation.getProvince()
                            , tencentLocation.getCity()
                            , tencentLocation.getDistrict()
                            , tencentLocation.getStreet()
                            , tencentLocation.getTown()
                            , tencentLocation.getAddress()
                            , tencentLocation.getVillage()
                            , tencentLocation.getName()
                    );
                    // 定位成功
                    location.setLatitude(tencentLocation.getLatitude());
                    location.setLongitude(tencentLocation.getLongitude());
                    location.setAccuracy(tencentLocation.getAccuracy());
                    MapShowOrderActivity.this.locationChangedListener.onLocationChanged(location);
                    // The click handler is set only once a fix has arrived, together with the
                    // markers whose tags it reads.
                    tencentMap.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            Logger.i("onInfoWindowClick");
                            Order order = (Order) marker.getTag();
                            Intent intent;
                            Bundle bundle;
                            // Picks the detail screen from the dispatch status: "1" opens the
                            // waiting screen, "2" opens the promise or drop-in screen, "4" opens
                            // the in-service screen; any other status does nothing. Each passes
                            // the order as the "Order" extra.
                            switch (order.getDispatchStatus()) {
                                case "1":
                                    intent = new Intent(context, OrderWaittingDetailActivity.class);
                                    bundle = new Bundle();
                                    bundle.putSerializable("Order", order);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                    break;
                                case "2":
                                    // Only a promise flag of exactly "0" selects the promise
                                    // screen; null or any other value goes to the drop-in screen.
                                    if (order.getPromiseFlag()!=null && "0".equals(order.getPromiseFlag())) {
                                        intent = new Intent(context,OrderPromiseDetailActivity.class);
                                    } else {
                                        intent = new Intent(context,OrderDropInDetailActivity.class);
                                    }
                                    bundle = new Bundle();
                                    bundle.putSerializable("Order", order);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                    break;
                                case "4":
                                    intent = new Intent(context, WorkOrderInServiceDetailActivity.class);
                                    bundle = new Bundle();
                                    bundle.putSerializable("Order", order);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                    break;

                            }
                        }

                        @Override
                        public void onInfoWindowClickLocation(int i, int i1, int i2, int i3) {

                        }
                    });

                    // Markers are built once per successful fix; after this loop the listener
                    // removes its own updates, so the orders are placed a single time.
                    if(orderList!=null && !orderList.isEmpty()){
                        for(Order order : orderList){
                            if(order == null){
                                continue;
                            }
                            // The stored value is read as "longitude,latitude": for
                            // "116.40,39.90", index 1 gives latitude 39.90 and index 0 gives
                            // longitude 116.40. Orders with neither coordinate text nor an address
                            // get no marker.
                            if(order.getCustomerLnglat()!=null && order.getCustomerLnglat().contains(",")){
                                String strLnglat[] = order.getCustomerLnglat().split(","); //分割LatLng
                                LatLng latLng = new LatLng(Double.valueOf(strLnglat[1]), Double.valueOf(strLnglat[0]));

                                MarkerOptions marker = new MarkerOptions(latLng);
                                marker.infoWindowEnable(false);
                                marker.title(order.getCustomerName())// 标记的标题
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_fill));

                                Marker m = tencentMap.addMarker(marker);
                                markers.add(m);
                                m.setTag(order);
                                m.setInfoWindowEnable(true);
                                m.showInfoWindow();

                            }else if(!TextUtils.isEmpty(order.getCustomerAddress())){
                                // The geocoder is used only when no comma-separated coordinate is
                                // stored.
                                geocoder(order);
                            }
                        }
                    }

                    runOnUiThread(() -> {
                    });

                    // 不再需要进行定位时，删除定位监听
                    locationManager.removeUpdates(this);
                }
            }

            // 实时返回网络请求等的状态码
            @Override
            public void onStatusUpdate(String name, int status, String desc) {
                Log.v("State changed", name + "===" + desc);
            }
        },Looper.myLooper());
        // 根据注册结果提示错误
        switch (status) {
            // Status codes 1 to 3 each show a toast naming a registration problem; any other
            // status shows nothing.
            case 1: {
                Toast.makeText(getApplicationContext(), "设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show();
                break;
            }

            case 2: {
                Toast.makeText(getApplicationContext(), "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show();
                break;
            }

            case 3: {
                Toast.makeText(getApplicationContext(), "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show();
                break;
            }

            default: {
                break;
            }
        }
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);

        // If the extra is missing, orderList stays null and the marker loop places nothing.
        orderList = (ArrayList<Order>) getIntent().getSerializableExtra("orderList");
    }

    public void onViewClicked() {
        finish();
    }

    private void getOrderDetail(String orderId) {
        String serverURL = Uri.parse(ServerInfo.actionUrl("order.getInfo")).buildUpon().toString();
        HashMap<String, String> valuePairs = new HashMap<String, String>();
        // The request sends the current employee's id with the order id; its outcome is delivered
        // as a message to myHandler.
        valuePairs.put("employeId", FusionField.getCurrentEmploye(context).getId());
        valuePairs.put("id", orderId);
        // 创建网络请求的处理进程
        new GetOrderInfoRequest(context, myHandler, serverURL, valuePairs);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before location updates stop; both are torn down here so
        // neither outlives the screen.
        if(myReceiver!=null){
            unregisterReceiver(myReceiver);
        }
        deactivate();
    }

    @Override
    public void deactivate() {
        // Only acts while a listener is registered and clears it afterwards, so a later call from
        // the map or from onDestroy does nothing.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // The orderId identifies which tagged marker to act on; markers whose tag is not an
            // Order are skipped.
            String orderId=intent.getStringExtra("orderId");
            if(action==null || orderId==null){
                return;
            }
            switch (action){
                case REMOVE_ORDER_FROM_MAP_ACTION:
                    // All markers added by this screen are searched. The loop stops at
                    // the first match, so one marker per broadcast is removed.
                    for (Marker marker : markers) {
                        if ((marker.getTag() instanceof Order) && ((Order) marker.getTag()).getId().equals(orderId)) {
                            marker.remove();
                            markers.remove(marker);
                            break;
                        }
                    }
                    break;
                case REPLACE_ORDER_FROM_MAP_ACTION:
                    // Same search as for removal, but after taking the old marker off the map the
                    // order's details are fetched again, so the replacement marker comes from
                    // MyHandler. If no marker matches, no request is made. The break directly
                    // after removing from the list also keeps the for-each loop from continuing
                    // over a modified list.
                    for (Marker marker : markers) {
                        if ((marker.getTag() instanceof Order) && ((Order) marker.getTag()).getId().equals(orderId)) {
                            marker.remove();
                            markers.remove(marker);
                            getOrderDetail(orderId);
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Receives the outcome of getOrderDetail on the thread whose Looper it was created with, the
     * main thread here since it is built in onCreate.
     */
    static class MyHandler extends Handler {
        WeakReference<MapShowOrderActivity> reference;

        public MyHandler(WeakReference<MapShowOrderActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress indicator is cancelled for every message, before checking whether the
            // activity still exists.
            BaseHelper.cancelProgress();
            MapShowOrderActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            // Network and parse errors show the message text carried in msg.obj, a failed order
            // lookup is silent, and any other code shows the generic server error text.
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK: // 网络创建错误
                case FusionCode.PARSE_EXCEPTION:// 网络连接错误
                    BaseHelper.showToast(activity, msg.obj.toString());
                    break;
                case FusionCode.GET_ORDER_INFO_OK:// 获取工单详情成功
                    Order order = (Order) msg.obj;
                    // Removes the first order with the same id so the list keeps one entry per
                    // order, then appends the fresh copy at the end.
                    Iterator<Order> iterator = activity.orderList.iterator();
                    while (iterator.hasNext()){
                        if(iterator.next().getId().equals(order.getId())){
                            iterator.remove();
                            break;
                        }
                    }
                    activity.orderList.add(order);

                    // Places the replacement marker by the same rules as the initial pass: stored
                    // "lng,lat" text first, geocoded address otherwise.
                    if(order.getCustomerLnglat()!=null && order.getCustomerLnglat().contains(",")){
                        String strLnglat[] = order.getCustomerLnglat().split(","); //分割LatLng
                        LatLng latLng = new LatLng(Double.valueOf(strLnglat[1]), Double.valueOf(strLnglat[0]));

                        MarkerOptions marker = new MarkerOptions(latLng);
                        marker.infoWindowEnable(false);
                        marker.title(order.getCustomerName())// 标记的标题
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_fill));

                        Marker m = activity.tencentMap.addMarker(marker);
                        activity.markers.add(m);
                        m.setTag(order);
                        m.setInfoWindowEnable(true);
                        m.showInfoWindow();

                    }else if(!TextUtils.isEmpty(order.getCustomerAddress())){
                        activity.geocoder(order);
                    }
                    break;
                case FusionCode.GET_ORDER_INFO_FAIL:
                    break;
                // Any message code not matched above is treated as a server error.
                default:
                    BaseHelper.showToast(activity, CommonUtil.getResouceStr(activity, R.string.server_error));
                    break;
            }
        }
    }

}
