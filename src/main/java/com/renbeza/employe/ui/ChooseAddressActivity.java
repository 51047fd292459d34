/*
 * Lets the user pick an address on a Tencent map and returns it to the caller. When the map
 * enables its location layer, the location SDK reports the device position, which fills the
 * address text, the province, city and district fields, and point as "longitude,latitude". After
 * that, each finished camera move goes through debounceHandler and reverse geocodes the map
 * centre, refilling the same fields. Confirm returns RESULT_OK with the address text, minus those
 * region names, plus point and the region parts, and only while point is non-blank.
 */
package com.renbeza.employe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.orhanobut.logger.Logger;
import com.renbeza.employe.R;
import com.renbeza.employe.tool.DebounceHandler;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.widget.BaseHelper;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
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
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationConfig;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

/**
 * 选择地址
 */
public class ChooseAddressActivity extends BaseActivity implements LocationSource {

    /**
     * Holds the same activity as BaseActivity's mContext. It is used for the empty-address toast.
     */
    private Context context;

    //标题栏
    ImageView topLeft;
    TextView topTitle;

    EditText address;

    TextView sure;
    /**
     * Stays null until the first fill. A blank value makes confirm do nothing.
     */
    private String point;


    private FragmentManager fm;
    private SupportMapFragment supportMapFragment;
    /**
     * 腾讯地图对象
     */
    protected TencentMap tencentMap;

    protected UiSettings mapUiSettings;


    /***** 定位地图 ****/

    private TencentLocationManager locationManager;

    private MyLocationStyle locationStyle;

    private OnLocationChangedListener locationChangedListener;
    private TencentLocationRequest locationRequest;
    private AlertDialog mProgress;
    private DebounceHandler debounceHandler;
    private String customerProvince;
    private String customerCity;
    private String customerArea;
    /**
     * Starts false. It is set to false just before each programmatic setText, and afterTextChanged
     * turns it back to true.
     */
    private boolean change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_address);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);

        address = findViewById(R.id.address);

        sure = findViewById(R.id.sure);

        // Both clicks go through onViewClick, which chooses the action by view id.
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        initTopView();

        this.context = this;

        // The reverse geocoding triggered by camera moves is passed to this handler's debounce
        // rather than being run directly.
        this.debounceHandler = new DebounceHandler(1000);
        initTencentMap();
    }

    private void initTencentMap() {
        this.fm = getSupportFragmentManager();
        // choose_address must hold a SupportMapFragment with id map_frag. Without it,
        // findFragmentById returns null and getMap throws.
        this.supportMapFragment = (SupportMapFragment) (fm).findFragmentById(R.id.map_frag);
        this.tencentMap = this.supportMapFragment.getMap();
        this.mapUiSettings = this.tencentMap.getUiSettings();
        // The map animates to zoom level 15 at start.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(15f);
        this.tencentMap.animateCamera(cameraUpdate);

        // The location source is installed before the camera listener, so the first fill can come
        // from the device position.
        initLocation();
        this.tencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                Logger.i("onCameraChangeFinished:%s", cameraPosition);
                debounceHandler.debounce(() -> {
                    //获取地图经纬度中心点，并逆地址解析
                    reGeocoder(new LatLng(cameraPosition.target));
                    Logger.i("debounceHandler:%s", cameraPosition);
                });
            }
        });
        this.address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text change clears point only while change is true. Both fills set change to
                // false before their own setText, so only the edits that follow clear point.
                if (change) {
                    point = "";
                }
                change = true;
            }
        });
    }

    /**
     * 逆地址解析
     */
    protected void reGeocoder(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // A new search object is created for each request. onSuccess runs later, and the fields it
        // writes can overwrite values from an earlier reply or from the location fix.
        TencentSearch search = new TencentSearch(this);
        //创建逆地址解析参数
        Geo2AddressParam param = new Geo2AddressParam(latLng);
        //发起逆地址解析请求
        search.geo2address(param, new HttpResponseListener<BaseObject>() { //设置回调
            @Override
            public void onSuccess(int arg0, BaseObject arg1) {
                // A null reply is ignored. The reads below assume result and ad_info are present.
                if (arg1 == null) {
                    return;
                }
                Geo2AddressResultObject obj = (Geo2AddressResultObject) arg1;
                // formatted_addresses may be absent, and recommend then falls back to an empty
                // string.
                String recommend = obj.result.formatted_addresses != null
                        ? obj.result.formatted_addresses.recommend : "";
                // address, adInfo and venueInfo are used only to build the log line below, not the
                // text shown to the user.
                String address = "\n地址：" + obj.result.address;
                String adInfo =
                        "  " + obj.result.ad_info.province + "," + obj.result.ad_info.city + ","
                                + obj.result.ad_info.district + "," + obj.result.ad_info.name
                                + "," + obj.result.ad_info.nation;
                String venueInfo =
                        "  " + recommend;

                change = false;
                // The text is province + city + district + recommend, with the first match of the
                // district removed from recommend so that it is not repeated. For example,
                // province P, city C, district D and recommend "D Park" give "PCD Park".
                // replaceFirst treats the district as a regular expression.
                ChooseAddressActivity.this.address.setText(
                        String.format("%s%s%s%s", obj.result.ad_info.province,
                                obj.result.ad_info.city, obj.result.ad_info.district,
                                recommend
                                        .replaceFirst(obj.result.ad_info.district, "")));
                // These three fields are stripped from the text on confirm and also returned on
                // their own.
                customerProvince = obj.result.ad_info.province;
                customerCity = obj.result.ad_info.city;
                customerArea = obj.result.ad_info.district;
                // Format is "longitude,latitude", longitude first. It is taken from the camera
                // target that was geocoded.
                point =
                        latLng.longitude + "," + latLng.latitude;
                String info = address + adInfo + venueInfo;

                Logger.i("逆地址解析" + info);
            }

            @Override
            public void onFailure(int arg0, String arg1, Throwable arg2) {
                Logger.i("逆地址解析失败：%s", arg1);
            }
        });
    }

    private void initLocation() {
        locationManager = TencentLocationManager.getInstance(this);
        // Positions are requested in GCJ-02 coordinates.
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        locationRequest = TencentLocationRequest.create();
        // The request interval is 60000 ms, one minute.
        locationRequest.setInterval(60000);
        locationRequest.setLocMode(10);

        //启动蓝点图层
        tencentMap.setMyLocationConfig(MyLocationConfig.newBuilder().setLocationSource(this)
                .build());
        tencentMap.setMyLocationConfig(
                MyLocationConfig.newBuilder(tencentMap.getMyLocationConfig())
                        .setMyLocationEnabled(true).build());
    }

    @Override
    public void activate(final OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        Logger.i("activate === %s", onLocationChangedListener);
        // Callbacks arrive on the looper of the thread that calls activate. The int returned
        // reports whether registration succeeded, and the switch below handles it.
        int error = locationManager.requestLocationUpdates(locationRequest, new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation,
                                          int error, String reason) {
                // Fixes with any other error code are ignored, and no field is changed.
                if (TencentLocation.ERROR_OK == error) {
                    // 定位成功
                    Location location = new Location(tencentLocation.getProvider());
                    Logger.i(
                            "province:%s,city:%s,area:%s,street:%s,town:%s,address:%s," +
                                    "village:%s," +
                                    "name:%s",
                            tencentLocation.getProvince(), tencentLocation.getCity(),
                            tencentLocation.getDistrict(), tencentLocation.getStreet(),
                            tencentLocation.getTown(), tencentLocation.getAddress(),
                            tencentLocation.getVillage(), tencentLocation.getName());
                    //设置经纬度
                    location.setLatitude(tencentLocation.getLatitude());
                    location.setLongitude(tencentLocation.getLongitude());
                    //设置精度
                    location.setAccuracy(tencentLocation.getAccuracy());
                    // This hands the fix to the map so that it can draw the my-location marker.
                    locationChangedListener.onLocationChanged(location);
                    // Field and text updates are posted to the UI thread. change is cleared before
                    // setText so that this fill keeps the point it sets.
                    runOnUiThread(() -> {
                        change = false;
                        address.setText(String.format("%s%s", tencentLocation.getAddress(),
                                tencentLocation.getName()));
                        customerProvince = tencentLocation.getProvince();
                        customerCity = tencentLocation.getCity();
                        customerArea = tencentLocation.getDistrict();
                        // The point uses the same longitude-first order as the reverse-geocoding
                        // path.
                        point = tencentLocation.getLongitude() + "," +
                                tencentLocation.getLatitude();
                    });
                    //移除监听回调
                    locationManager.removeUpdates(null);
                }
            }

            @Override
            public void onStatusUpdate(String name, int status, String s2) {
                Log.v("State changed", name + "===" + s2);
            }
        }, Looper.myLooper());

        // Codes 1, 2 and 3 each show a toast. Any other value shows nothing.
        switch (error) {
            case 3:
                Toast.makeText(getApplicationContext(), "自动加载libtencentloc.so失败",
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getApplicationContext(), "manifest 中配置的 key 不正确",
                        Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(getApplicationContext(), "设备缺少使用腾讯定位服务需要的基本条件",
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void deactivate() {
        // All location references are dropped here. activate reads locationManager and
        // locationRequest, and only initLocation sets them.
        locationManager.removeUpdates(null);
        locationManager = null;
        locationRequest = null;
        locationChangedListener = null;
    }

    private void initTopView() {
        topTitle.setText("地址获取");
        topLeft.setVisibility(View.VISIBLE);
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
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.sure:
                // A blank address shows a toast and stops. A non-blank address with a blank point
                // closes nothing and shows nothing.
                if (!StringUtil.isNotBlank(address.getText().toString())) {
                    BaseHelper.showToast(context, "请输入地址");
                    return;
                }
                if (StringUtil.isNotBlank(point)) {
                    Intent intent = new Intent();

                    intent.putExtra("point", point);
                    // point is non-blank only after a fill, and every fill also sets the three
                    // region fields. Each replaceFirst removes the first regex match, so "PCD
                    // Park" with P, C and D becomes " Park".
                    intent.putExtra("address",
                            address.getText().toString().replaceFirst(customerProvince, "")
                                    .replaceFirst(customerCity, "")
                                    .replaceFirst(customerArea, ""));

                    intent.putExtra("customerProvince", customerProvince);

                    intent.putExtra("customerCity", customerCity);

                    intent.putExtra("customerArea", customerArea);

                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Left empty, so calls to startProgress open no dialog on this page.
     */
    @Override
    public void startProgress() {
    }

    @Override
    public void closeProgress() {
        // This works on this class's own mProgress, not the private dialog in BaseActivity. Any
        // exception thrown while dismissing is printed and swallowed.
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
