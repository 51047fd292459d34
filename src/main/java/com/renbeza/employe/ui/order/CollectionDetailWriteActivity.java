/*
 * Fills in a payment record (amount, item, customer name, mobile, region, detail address and
 * optional appliance category, model and purchase date) and passes it on as a Collection to
 * CodeCollectionImgActivity. The region comes either from a picker fed by a province/city/district
 * list or from a single Tencent location fix started from the location icon. The list is read from
 * the ListDataSave cache under "pcd" and fetched from the server when empty. Server replies,
 * date-picker results and city-picker results all arrive as messages on MyHandler, which writes
 * them back into this activity's fields. The record screen's result with request code 8000 closes
 * this form.
 */
package com.renbeza.employe.ui.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.orhanobut.logger.Logger;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.request.GetPCDListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.wheel.CityPicker;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

/**
 * Listens for both AMap and Tencent fixes; both callbacks write the same address fields, but only
 * the Tencent path is started here.
 */
public class CollectionDetailWriteActivity extends BaseActivity implements AMapLocationListener, TencentLocationListener {

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    EditText cost;
    EditText content;
    EditText name;
    EditText mobile;
    TextView address;
    EditText addressDetail;
    EditText category;
    EditText model;
    TextView buyTime;
    Button commit;

    AlertDialog dialog;
    AlertDialog timeDialog;
    /**
     * Province/city/district entries from the cache or the server; while empty, the region picker
     * refuses to open.
     */
    List<PCDInfo> pcdList;
    /**
     * Last located address text, reset to an empty string after a failed fix.
     */
    String location;
    private ListDataSave dataSave;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Keeps the last chosen purchase date so the next picker opens on it.
     */
    private final Calendar mCalendarBuyTime = Calendar
            .getInstance();
    private DateTimePickDialogUtil dialogUtil;
    private Context context;
    private MyHandler mHandler;
    private AMapLocationClient mlocationClient;
    private TencentLocationManager mLocationManager; // 位置服务
    /**
     * Prevents a second Tencent request while one is running; the first callback clears it.
     */
    private boolean mStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_message);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        cost = (EditText) findViewById(R.id.cost);
        content = (EditText) findViewById(R.id.project);
        name = (EditText) findViewById(R.id.name);
        mobile = (EditText) findViewById(R.id.mobile);
        address = (TextView) findViewById(R.id.address);
        addressDetail = (EditText) findViewById(R.id.address_detail);
        category = (EditText) findViewById(R.id.category);
        model = (EditText) findViewById(R.id.model);
        buyTime = (TextView) findViewById(R.id.buy_time);
        commit = (Button) findViewById(R.id.commit);
        findViewById(R.id.address_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.buy_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.location_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        context = this;
        // The handler holds the activity only weakly and skips work once it is gone, so queued
        // replies do not keep a finished screen alive.
        mHandler = new MyHandler(new WeakReference<CollectionDetailWriteActivity>(this));
        initTopView();
        initView();
    }


    private void initTencentLocation() {
        // Coordinates are requested as GCJ-02. Code 4 matches the request code handled in
        // onRequestPermissionsResult, which calls this method again on a grant.
        mLocationManager = TencentLocationManager.getInstance(this
                .getApplicationContext());
        mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        mLocationManager.triggerCodeGuarder(true);
        if (CommonUtil.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION, 4)) {
            startLocation();
        }

    }

    @SuppressWarnings("deprecation")
    public void startLocation() {
        // The 60000 ms interval is one minute, but the first callback removes the updates, so each
        // tap yields a single fix.
        if (!mStarted) {
            mStarted = true;
            // 创建定位请求
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setRequestLevel(3).setLocMode(10)
                    .setInterval(60000);

            // Callbacks are delivered on the main looper, so onLocationChanged can write to views
            // directly.
            mLocationManager.requestLocationUpdates(request, this,
                    CollectionDetailWriteActivity.this.getMainLooper());
        }
    }


    @Override
    public void onLocationChanged(TencentLocation location, int error,
                                  String reason) {
        // Stopping updates and clearing mStarted first lets the next tap on the location icon
        // start a fresh request.
        mLocationManager.removeUpdates(this);
        mStarted = false;
        String desc = "";
        if (error == TencentLocation.ERROR_OK) {
            desc = "(纬度=" + location.getLatitude() + ",经度="
                    + location.getLongitude() + ",精度=" + location.getAccuracy()
                    + "), 来源=" + location.getProvider();
            desc = desc + ", address=" + location.getAddress() + ",name="
                    + location.getName();

            Logger.i("%s-定位成功：%s,%d,%s", getClassName(), desc, error, reason);
            this.location = location.getAddress() + location.getName();
            String add = location.getProvince() + location.getCity() + location.getDistrict();
            String detail = location.getAddress() + location.getName();
            address.setText(add);
            // replaceFirst takes each region name as a regex and removes its first match. Example:
            // address "P C D Road 1" with province "P", city "C", district "D" and name "Tower"
            // becomes "Road 1Tower" once the spaces are trimmed away.
            addressDetail.setText(detail.replaceFirst(location.getProvince(), "").replaceFirst(location.getCity(), "").replaceFirst(location.getDistrict(), ""));

        } else {
            desc = "定位失败: " + reason;
            Logger.i("%s-定位失败：%s,%d,%s", getClassName(), desc, error, reason);
            // The region and detail fields keep whatever they held before the failure.
            this.location = "";
            BaseHelper.showToast(context, "定位失败");
        }
    }


    private void initView() {
        // The region starts as the current site's province, city and area until the user picks or
        // locates one.
        address.setText(String.format(Locale.CHINA, "%s%s%s", FusionField.getCurrentSite(this).getProvince(), FusionField.getCurrentSite(this).getCity(), FusionField.getCurrentSite(this).getArea()));
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        dataSave = new ListDataSave(this, "base.pcd_info");
        Type type = new TypeToken<List<PCDInfo>>() {
        }.getType();
        // A cached list skips the network. An empty one triggers loadPCD, whose GET_PCD_OK reply
        // is saved only when it is non-empty, so an empty reply is fetched again on the next
        // visit.
        pcdList = dataSave.getDataList("pcd", type);
        if (pcdList.size() == 0) {
            loadPCD();
        }


    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("收款信息");
        topRight.setText("收款记录");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops Tencent updates and releases the AMap client so neither calls back into a
        // destroyed activity.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        deactivate();
    }

    private void setAddress() {
        // Tapping before the list has loaded only shows a loading toast.
        if (pcdList.size() <= 0) {
            BaseHelper.showToast(context, "正在加载中...");
            return;
        }
        dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.city_picker_dialog);
        // Non-cancelable, so the dialog closes only through the picker's MSG_SELECTED or
        // MSG_CANCEL messages, which dismiss it in MyHandler.
        dialog.setCancelable(false);
        CityPicker cityPicker = (CityPicker) window.findViewById(R.id.citypicker);
        // Preselects the current site's province, city and area in the wheels.
        cityPicker.setaddressinfo(pcdList,
                FusionField.getCurrentSite(context).getProvince(), FusionField.getCurrentSite(context).getCity(),
                FusionField.getCurrentSite(context).getArea());
        cityPicker.setHandler(mHandler);

    }

    void loadPCD() {
        // The progress indicator is cancelled by MyHandler on every message it receives, whatever
        // the outcome.
        BaseHelper.showProgress(context);
        // The URL is only the action URL for "pcd.getList", with no query parameters added.
        String url = Uri.parse(ServerInfo.actionUrl("pcd.getList")).buildUpon().toString();
        new GetPCDListRequest(context,
                mHandler, url, null);
    }


    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.address:
            case R.id.address_icon:
                setAddress();
                break;
            case R.id.buy_time:
                // MyHandler nulls timeDialog after every confirm or cancel, so the else branch
                // usually runs. It builds a new dialog whose initial calendar has hour and minute
                // zeroed, and whose default date is the last chosen purchase date.
                if (timeDialog != null) {
                    timeDialog.show();
                } else {

                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.set(Calendar.MINUTE, 0);
                    mCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    dialogUtil.setInitCalendar(mCalendar);
                    dialogUtil.setTag(0);
                    timeDialog = dialogUtil.datePicKDialog(mHandler, mCalendarBuyTime.getTime(), 3);
                }
                break;
            case R.id.top_right:
                Intent intent1 = new Intent(context, CodeCollectionListAllActivity.class);
                intent1.putExtra("code", 2);
                startActivity(intent1);
                break;
            case R.id.location_icon:
                XXPermissions.with(CollectionDetailWriteActivity.this)
                        .permission(PermissionLists.getAccessFineLocationPermission())
                        .interceptor(new PermissionInterceptor())
                        .description(new PermissionDescription())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> granted, List<IPermission> denied) {
                                // Any denied permission stops here; only a full grant goes on to
                                // locate.
                                if (!denied.isEmpty()) {
                                    return;
                                }
                                initTencentLocation();
                            }
                        });
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.commit:
                // Required fields are checked in screen order, and the first blank one shows its
                // toast and ends the click.
                if (!StringUtil.isNotBlank(cost.getText().toString())) {
                    BaseHelper.showToast(context, "请输入收费金额");
                    return;
                }
                if (!StringUtil.isNotBlank(content.getText().toString())) {
                    BaseHelper.showToast(context, "请输入收费项目");
                    return;
                }
                if (!StringUtil.isNotBlank(name.getText().toString())) {
                    BaseHelper.showToast(context, "请输入用户姓名");
                    return;
                }
                if (!StringUtil.isNotBlank(mobile.getText().toString())) {
                    BaseHelper.showToast(context, "请输入手机号码");
                    return;
                }
                if (!StringUtil.isNotBlank(address.getText().toString())) {
                    BaseHelper.showToast(context, "请选择省市区");
                    return;
                }

                if (!StringUtil.isNotBlank(addressDetail.getText().toString())) {
                    BaseHelper.showToast(context, "请输入详细地址");
                    return;
                }
                Collection collection = new Collection();
                try {
                    // Text like "12.50" becomes 12.5, while "12a" throws NumberFormatException,
                    // which is caught and reported with a toast.
                    collection.setPaymentAmount(Double.valueOf(cost.getText().toString().trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseHelper.showToast(context, "请检查收费金额是否正确");
                    return;
                }
                collection.setPaymentCategory(content.getText().toString().trim());
                collection.setCustomerName(name.getText().toString().trim());
                collection.setCustomerMobile(mobile.getText().toString().trim());
                // The region and the detail are joined with no separator, for example "P C D" and
                // "Road 1" give "P C DRoad 1".
                collection.setCustomerAddress(address.getText().toString().trim() + addressDetail.getText().toString().trim());
                // Optional appliance fields are set only when filled, so blank ones stay unset on
                // the Collection.
                if (StringUtil.isNotBlank(category.getText().toString()))
                    collection.setApplianceCategory(category.getText().toString().trim());
                if (StringUtil.isNotBlank(model.getText().toString()))
                    collection.setApplianceModel(model.getText().toString().trim());
                if (StringUtil.isNotBlank(buyTime.getText().toString()))
                    collection.setApplianceBuytime(buyTime.getText().toString().trim());
                Intent intent = new Intent(context, CodeCollectionImgActivity.class);
                intent.putExtra("collection", collection);
                intent.putExtra("code", 2);
                // Code 8000 is matched in onActivityResult to close this form once the record has
                // been saved.
                startActivityForResult(intent, 8000);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries intent data finishes this screen; a cancel leaves the
        // form as filled.
        if (resultCode == RESULT_OK && requestCode == 8000) {
            if (data != null) {
                finish();
            }
        }
    }

    /**
     * 停止定位
     */
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Cleared in all cases, so calling this twice is harmless.
        mlocationClient = null;
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is success and fills the region and detail like the Tencent path; codes 12
        // and 13 get the permission-settings toast, and any other code gets the generic one.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                location = aMapLocation.getAddress();
                String add = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict();
                String detail = aMapLocation.getAddress();
                address.setText(add);
                addressDetail.setText(detail.replaceFirst(aMapLocation.getProvince(), "").replaceFirst(aMapLocation.getCity(), "").replaceFirst(aMapLocation.getDistrict(), ""));
            } else {
                location = "";
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e(TAG, errText);
                if (aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13) {
                    BaseHelper.showToast(context, "手机定位启动失败，请尝试在手机应用权限管理中打开权限");
                } else {
                    BaseHelper.showToast(context, "定位失败");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 4, the one passed by initTencentLocation, is handled: a grant retries
        // location, and a denial shows the location permission dialog.
        if (requestCode == 4) {
            if ((permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                initTencentLocation();
            } else {
                PermissionUtils.requestLocationDialog(context);
            }

        }


    }


    /**
     * Status changes from the Tencent provider are ignored.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }


    /**
     * Runs on the thread that created it, the main thread here, and casts msg.obj according to
     * msg.what.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CollectionDetailWriteActivity> reference;

        private MyHandler(WeakReference<CollectionDetailWriteActivity> reference) {
            this.reference = reference;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cancelled before the null check, so the indicator closes even if the activity is
            // gone.
            BaseHelper.cancelProgress();
            if (reference.get() == null) {
                return;
            }
            Date date;
            switch (msg.what) {

                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // For network and parse errors, msg.obj carries the message text to show.
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_PCD_OK:
                    // The reply replaces the in-memory list, and is cached only when it is
                    // non-empty.
                    reference.get().pcdList = (ArrayList<PCDInfo>) msg.obj;
                    if (reference.get().pcdList.size() > 0)
                        reference.get().dataSave.setDataList("pcd", reference.get().pcdList);
                    break;
                case FusionCode.GET_PCD_FAIL:
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    date = (Date) msg.obj;
                    reference.get().mCalendarBuyTime.setTime(date);
                    // Shown as yyyy-MM-dd even though the picker displays a different pattern.
                    reference.get().buyTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                    reference.get().timeDialog = null;
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().timeDialog = null;
                    break;
                case CityPicker.MSG_SELECTED:
                    PCDInfo info = (PCDInfo) msg.obj;
                    // A new region makes any old detail address wrong, so the detail field is
                    // cleared.
                    reference.get().address.setText(String.format("%s%s%s", info.getProvinceName(), info.getCityName(), info.getDistrictName()));
                    reference.get().addressDetail.setText("");
                    // 选择完成后同样关闭对话框
                case CityPicker.MSG_CANCEL:
                    reference.get().dialog.dismiss();
                    break;
                default:
                    // Any other message code is reported as a server error.
                    BaseHelper.showToast(
                            reference.get(),
                            CommonUtil.getResouceStr(reference.get(),
                                    R.string.server_error));
                    break;
            }
        }
    }


}
