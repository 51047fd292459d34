/*
 * Shows a form for one appliance and its customer, prefilled from a Code passed in the launching
 * intent, and submits it to the code.update endpoint together with the "result" string from that
 * intent. Fields are filled by hand or through helpers: a category list (cached in FusionField or
 * fetched), a brand picker, barcode scans, a date picker, an order picker and a Tencent location
 * fix for the address. Network replies and date-picker results come back as messages to QRHandler,
 * which updates the same views and the shared fields category_id, timeDialog and mCalendarDate.
 * Save runs checkParams, then a confirmation dialog, then uploadCode; a success reply sets
 * RESULT_OK and finishes the screen.
 */
package com.renbeza.employe.ui.electronicNCard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.orhanobut.logger.Logger;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Category;
import com.renbeza.employe.model.Code;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.GetCategoryRequest;
import com.renbeza.employe.request.UpdateCodeRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.SelectBrandActivity;
import com.renbeza.employe.ui.fitting.FittingUseOrderListActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.PermissionUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements TencentLocationListener so that location fixes requested in startLocation arrive in
 * onLocationChanged on the main looper.
 */
public class QRImportByHandActivity extends BaseActivity implements TencentLocationListener {
    ImageView topLeft;
    TextView topTitle;
    TextView applianceCategory;
    TextView applianceBrand;
    EditText applianceBarcode;
    EditText applianceModel;
    TextView applianceBuyTime;
    EditText applianceMachineCode;
    EditText customerName;
    EditText customerMobile;
    EditText customerAddress;
    /**
     * Builds the purchase-date picker; its display pattern and start date are given in onCreate.
     */
    private DateTimePickDialogUtil dialogUtil;
    /**
     * Record from the intent's "code" extra, read only by initView to prefill the form; it may be
     * null.
     */
    private Code mCode;

    private TencentLocationManager mLocationManager;
    /**
     * Guards startLocation so that repeated taps or permission callbacks do not register a second
     * update request.
     */
    private boolean mStarted;

    /**
     * Order tied to this code, taken from mCode or from the order picker (request 1005); when
     * present, its id is sent as "id" on upload.
     */
    private Order mOrder;
    /**
     * Code string from the "result" extra, sent unchanged as the "code" parameter in uploadCode.
     */
    private String result;
    private Bitmap qrCodeImage;
    private static final String TAG = "QRImportByHandActivity";
    private AMapLocationClientOption mLocationOption;
    /**
     * deactivate stops and destroys this AMap client when it is set and then clears it.
     */
    private AMapLocationClient mlocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_service_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        applianceCategory = (TextView) findViewById(R.id.applianceCategory);
        applianceBrand = (TextView) findViewById(R.id.applianceBrand);
        applianceBarcode = (EditText) findViewById(R.id.applianceBarcode);
        applianceModel = (EditText) findViewById(R.id.applianceModel);
        applianceBuyTime = (TextView) findViewById(R.id.applianceBuyTime);
        applianceMachineCode = (EditText) findViewById(R.id.applianceMachineCode);
        customerName = (EditText) findViewById(R.id.customer_name);
        customerMobile = (EditText) findViewById(R.id.customer_mobile);
        customerAddress = (EditText) findViewById(R.id.customer_address);
        // One listener routes every id in clickIds to the switch in onViewClicked, so a new button
        // needs both an id here and a case there.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        };
        int[] clickIds = {R.id.scan_wj, R.id.arrow_applianceBuyTime, R.id.scan_cp, R.id.brand_down,
                R.id.applianceBrand, R.id.category_down, R.id.applianceCategory, R.id.select_order,
                R.id.scan, R.id.qr_code, R.id.save, R.id.top_left, R.id.location};
        // findViewById must find each id in qr_service_activity; a missing view would make
        // setOnClickListener throw a NullPointerException.
        for (int clickId : clickIds) {
            findViewById(clickId).setOnClickListener(clickListener);
        }
        // Clicks, dialogs and handler callbacks all use context for toasts and dialogs, so it must
        // be set before any of them can fire.
        context = this;
        // The launching intent must carry an extras bundle; a bundle without "code" only leaves
        // mCode null, which initView tolerates.
        mCode = (Code) getIntent().getExtras().getSerializable("code");
        result = getIntent().getStringExtra("result");
        // The picker starts from today and shows dates as year, month and day in Chinese; the
        // handler later stores dates in a different pattern, yyyy-MM-dd.
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        // Long press fills in the default code prefix
        applianceBarcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                applianceBarcode.setText(R.string.default_code);
                // Puts the cursor after the seventh character, so R.string.default_code must be at
                // least seven characters long or setSelection throws.
                applianceBarcode.setSelection(7);
                // Returning true consumes the long press, so the normal text-selection handling
                // does not also run.
                return true;
            }
        });
        initTopView();
        initView();
    }
    /**
     * Reached from the location button and from a granted location permission (request code 4); it
     * configures the shared Tencent manager and starts updates only when the permission check
     * passes.
     */
    private void initTencentLocation(){
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        // GCJ-02 coordinates
        mLocationManager.setCoordinateType(1);
        mLocationManager.triggerCodeGuarder(true);
        if(CommonUtil.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION"
            , 4)){
            startLocation();
        }
    }

    /**
     * The request is registered only once per activity; callbacks go to this activity on the main
     * looper, so onLocationChanged can write views directly.
     */
    public void startLocation(){
        if(!mStarted){
            mStarted = true;
            TencentLocationRequest request = TencentLocationRequest.create().setRequestLevel(
                3).setLocMode(10)
                .setInterval(60000);
            mLocationManager.requestLocationUpdates(request, this, getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int errorNo, String reason) {
        // On success the address field becomes the fix's address followed by its name with no
        // separator, e.g. "North Road 5" and "Tower A" give "North Road 5Tower A", and the full
        // fix is logged. On failure only a log entry and a toast are produced and the field keeps
        // its text.
        String msg = "";
        if(errorNo == TencentLocation.ERROR_OK){
            msg = "(纬度=" + tencentLocation.getLatitude() + ",经度=" +
                tencentLocation.getLongitude() + ",精度=" + tencentLocation.getAccuracy() + ")," +
                " 来源=" + tencentLocation.getProvider() + ", address=" + tencentLocation
                .getAddress()+",name="+tencentLocation.getName();
            Logger.i("%s-定位成功：%s,%d,%s",getClassName(),msg,errorNo,reason);
            customerAddress.setText(String.format("%s%s",tencentLocation
                .getAddress(),tencentLocation.getName()));
            mLocationManager.removeUpdates(null);
        }else {
            msg = "定位失败: " + reason;
            Logger.i("%s-定位失败：%s,%d,%s",getClassName(),msg,errorNo,reason);
            BaseHelper.showToast(context, "定位失败");
        }
    }
    /**
     * Copies each field of the passed-in code into its view through CommonUtil.getStringN; an
     * attached order is kept so that uploadCode sends its id.
     */
    private void initView() {
        if (null != mCode) {
            applianceCategory.setText(CommonUtil.getStringN(mCode.getApplianceCategory()));
            applianceBrand.setText(CommonUtil.getStringN(mCode.getApplianceBrand()));
            applianceBarcode.setText(CommonUtil.getStringN(mCode.getApplianceBarcode()));
            applianceModel.setText(CommonUtil.getStringN(mCode.getApplianceModel()));
            applianceBuyTime.setText(CommonUtil.getStringN(mCode.getApplianceBuyTime()));
            applianceMachineCode.setText(CommonUtil.getStringN(mCode.getApplianceMachineCode()));
            customerName.setText(CommonUtil.getStringN(mCode.getCustomerName()));
            customerMobile.setText(CommonUtil.getStringN(mCode.getCustomerMobile()));
            customerAddress.setText(CommonUtil.getStringN(mCode.getCustomerAddress()));
            if (mCode.getOrder() != null) {
                mOrder = mCode.getOrder();
            }
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.electronic_name_card);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies and date results so that none are handled after the screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // deactivate tolerates a null AMap client and always clears the field; it also stops
        // Tencent location updates.
        deactivate();
    }

    /**
     * Dispatches every button registered in onCreate; each case either changes the form directly
     * or starts a flow whose result comes back through onActivityResult,
     * onRequestPermissionsResult or mHandler.
     */
    public void onViewClicked(View view) {
        Intent intent;
        int i;
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case  R.id.location:
                // If the permission check fails here, any grant or denial comes back to
                // onRequestPermissionsResult under the same request code 4.
                if(CommonUtil.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION"
                    , 4)){
                    initTencentLocation();
                }
                break;
            case R.id.category_down:
            case R.id.applianceCategory:
                // FusionField.categoryList and categoryIdList are static lists kept aligned by
                // index, so position which selects both a name and its id; choosing a category
                // clears the brand because brands are looked up per category.
                if (FusionField.categoryList.size() > 0) {
                    BaseHelper.showListDialog(context, "请选择品类"
                        , FusionField.categoryList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applianceCategory.setText(FusionField.categoryList.get(which));
                                applianceBrand.setText("");
                                category_id = FusionField.categoryIdList.get(which);
                            }
                        });
                } else {
                    // The progress dialog is closed by QRHandler, which cancels it first on every
                    // message.
                    BaseHelper.showProgress(context, "", true);
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Categories are fetched for the current employee's site; the reply arrives as
                    // GET_CATEGORY_OK and opens the same list dialog.
                    params.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                    new GetCategoryRequest(context, mHandler, ServerInfo.actionUrl("category.getList")
                        , params);
                }
                break;
            case R.id.brand_down:
            case R.id.applianceBrand:
                // The category id is found again by matching the shown name against the cached
                // list; with duplicate names the last match wins. If nothing matches, as with a
                // category copied from an order but missing from the cache, category_id keeps its
                // earlier value, which may be null and lead to the toast.
                if (StringUtil.isNotBlank(applianceCategory.getText().toString().trim())) {
                    for (i = 0; i < FusionField.categoryList.size(); i++) {
                        if (applianceCategory.getText().toString().trim()
                            .equals(FusionField.categoryList.get(i))) {
                            category_id = FusionField.categoryIdList.get(i);
                        }
                    }
                    if (StringUtil.isNotBlank(category_id)) {
                        intent = new Intent(context, SelectBrandActivity.class);
                        intent.putExtra("category", category_id);
                        // Request 8000 is read back in onActivityResult from the "brandName"
                        // extra.
                        startActivityForResult(intent, 8000);
                    } else {
                        BaseHelper.showToast(context, "暂无品牌信息，请重新选择品类！");
                    }
                } else {
                    BaseHelper.showToast(context, "请先选择品类");
                }
                break;
            case R.id.select_order:
                // Without a "result" extra the picker returns the tapped order (request 1005)
                // instead of uploading the code itself.
                intent = new Intent(context, FittingUseOrderListActivity.class);
                intent.putExtra("Tag", "Electronic");
                intent.putExtra("disappear", true);
                startActivityForResult(intent, 1005);
                break;
            case R.id.scan_cp:
                // curCode records which field the next scan fills, 2 for the barcode and 3 for the
                // machine code; onActivityResult reads it after the scanner returns.
                curCode = 2;
                scan();
                break;
            case R.id.scan_wj:
                curCode = 3;
                scan();
                break;
            case R.id.arrow_applianceBuyTime:
                // While the last picker has not reported OK or cancel, its dialog is shown again
                // rather than a new one being built; the handler clears timeDialog on both
                // outcomes.
                if (null != timeDialog) {
                    timeDialog.show();
                    return;
                }
                // The picker's initial date comes from mCalendarDate, which holds the last chosen
                // date or the time this activity was created.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                dialogUtil.setInitCalendar(calendar);
                timeDialog = dialogUtil.datePicKDialog(mHandler, mCalendarDate.getTime(), 2);
                break;
            case R.id.save:
                checkParams();
                break;
        }
    }

    /**
     * Checks six required fields in order and stops at the first blank one with a toast naming it;
     * e.g. with category and brand set but no barcode, only the barcode toast appears and the
     * later fields are not checked. Model, machine code and address are optional, matching the
     * conditional parameters in uploadCode. Only the confirm button of the dialog starts the
     * upload.
     */
    private void checkParams() {
        if (!StringUtil.isNotBlank(applianceCategory.getText().toString())) {
            BaseHelper.showToast(context, "请选择品类");
            return;
        }
        if (!StringUtil.isNotBlank(applianceBrand.getText().toString())) {
            BaseHelper.showToast(context, "请选择品牌");
            return;
        }
        if (!StringUtil.isNotBlank(applianceBarcode.getText().toString())) {
            BaseHelper.showToast(context, "请输入内机条码");
            return;
        }
        if (!StringUtil.isNotBlank(applianceBuyTime.getText().toString())) {
            BaseHelper.showToast(context, "请选择购机日期");
            return;
        }
        if (!StringUtil.isNotBlank(customerName.getText().toString())) {
            BaseHelper.showToast(context, "请输入用户姓名");
            return;
        }
        if (!StringUtil.isNotBlank(customerMobile.getText().toString())) {
            BaseHelper.showToast(context, "请输入联系方式");
            return;
        }
        final AlertDialog dialog = BaseHelper.createDialog(context);
        BaseHelper.showSelectDialog(context, dialog, "确认保存？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                uploadCode();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses request code 2 for the camera; if the permission is not held yet, the grant branch of
     * onRequestPermissionsResult opens the same scanner with the same request code, so both paths
     * end in onActivityResult.
     */
    void scan() {
        if (CommonUtil.checkSelfPermission(this, "android.permission.CAMERA", 2)) {
            Intent intent = new Intent();
            intent.setClass(context, CaptureNewActivity.class);
            startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // Only the first grant result is checked, since each request asks for a single
                // permission; a denial shows PermissionUtils' camera dialog.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setClass(context, CaptureNewActivity.class);
                    startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
                } else {
                    PermissionUtils.requestCameraDialog(context);
                }
                break;
            case 4:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // initTencentLocation checks the permission again before starting updates, so
                    // this branch and the location button share one path.
                    initTencentLocation();
                } else {
                    PermissionUtils.requestLocationDialog(context);
                }
                break;
        }
    }

    /**
     * Starts at 1, which matches neither scan case; both scan buttons set it before scanning.
     */
    private int curCode = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, so no field changes; for RESULT_OK the returned
        // intent is read without a null check.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case FusionCode.SCANNING_REQUEST_CODE:
                String bar_code = intent.getStringExtra("result_data");
                if (!StringUtil.isNotBlank(bar_code)) {
                    BaseHelper.showToast(context, "未扫描到任何信息!");
                    return;
                }
                switch (curCode) {
                    case 2:
                        // Scans longer than 100 characters are rejected and the field keeps its
                        // text; a 101-character result gives the toast, a 100-character one is
                        // used.
                        if (bar_code.length() > 100) {
                            BaseHelper.showToast(context, "条码长度过长，请重新扫描");
                        } else {
                            applianceBarcode.setText(bar_code);
                        }
                        break;
                    case 3:
                        if (bar_code.length() > 100) {
                            BaseHelper.showToast(context, "条码长度过长，请重新扫描");
                        } else {
                            applianceMachineCode.setText(bar_code);
                        }
                        break;
                }

                break;
            case 8000:// 选择品牌的requestCode
                String brandName = intent.getStringExtra("brandName");
                applianceBrand.setText(brandName);
                break;

            case 1005:
                // mOrder is replaced even when the result has no "Order" extra, in which case it
                // becomes null and the next upload sends no "id".
                mOrder = (Order) intent.getSerializableExtra("Order");
                if (null != mOrder) {
                    applianceCategory.setText(CommonUtil.getStringN(mOrder.getApplianceCategory()));
                    applianceBrand.setText(CommonUtil.getStringN(mOrder.getApplianceBrand()));
                    applianceBarcode.setText(CommonUtil.getStringN(mOrder.getApplianceBarcode()));
                    applianceModel.setText(CommonUtil.getStringN(mOrder.getApplianceModel()));
                    applianceBuyTime.setText(CommonUtil.getStringN(mOrder.getApplianceBuyTime()));
                    applianceMachineCode.setText(CommonUtil.getStringN(mOrder.getApplianceMachineCode()));
                    customerName.setText(CommonUtil.getStringN(mOrder.getCustomerName()));
                    customerMobile.setText(CommonUtil.getStringN(mOrder.getCustomerMobile()));
                    // Province, city, area and street address are joined with no separators into
                    // one address string.
                    customerAddress.setText(String.format(Locale.CHINA,"%s%s%s%s"
                        ,CommonUtil.getStringN(mOrder.getCustomerProvince())
                        ,CommonUtil.getStringN(mOrder.getCustomerCity())
                        ,CommonUtil.getStringN(mOrder.getCustomerArea())
                        ,CommonUtil.getStringN(mOrder.getCustomerAddress())));
                }
                break;
        }
    }


    /**
     * Created with the activity and given to every request and to the date picker, so all their
     * replies pass through QRHandler.
     */
    private final Handler mHandler = new QRHandler(this);

    /**
     * Static, holding the activity only weakly, so messages still queued after the screen closes
     * do not keep it alive. A reply that arrives after the activity is gone is dropped, since
     * removeCallbacksAndMessages in onDestroy only clears replies already queued.
     */
    private static class QRHandler extends Handler {
        private final WeakReference<QRImportByHandActivity> mActivity;

        private QRHandler(QRImportByHandActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is cancelled before the activity check, so it closes even when
            // the reply is otherwise dropped.
            BaseHelper.cancelProgress();
            if (mActivity.get() == null) return;
            switch (msg.what) {
                case FusionCode.GET_CATEGORY_OK:
                    // Both static lists are cleared and refilled together, which keeps names and
                    // ids aligned by index for every screen that reads FusionField.
                    FusionField.categoryList.clear();
                    FusionField.categoryIdList.clear();
                    // For GET_CATEGORY_OK, msg.obj is cast to a list of Category.
                    ArrayList<Category> cs = (ArrayList<Category>) msg.obj;
                    for (Category c : cs) {
                        FusionField.categoryList.add(c.getName());
                        FusionField.categoryIdList.add(String.valueOf(c.getId()));
                    }
                    BaseHelper.showListDialog(mActivity.get(),
                        "请选择品类", FusionField.categoryList,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.get().applianceCategory.setText(FusionField.categoryList.get(which));
                                mActivity.get().applianceBrand.setText("");
                                mActivity.get().category_id = FusionField.categoryIdList.get(which);
                            }
                        });
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // For these error codes, and for the code-update results below, msg.obj
                    // carries the text shown in the toast.
                    BaseHelper.showToast(mActivity.get(), msg.obj.toString());
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    // The chosen date is stored in mCalendarDate so that the next picker opens on
                    // it, and shown as yyyy-MM-dd, e.g. 2-digit month and day; this text is what
                    // uploadCode sends as applianceBuyTime.
                    Date date = (Date) msg.obj;
                    mActivity.get().mCalendarDate.setTime(date);
                    mActivity.get().applianceBuyTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                    mActivity.get().timeDialog = null;
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:// 取消重新选择
                    mActivity.get().timeDialog = null;
                    break;
                case FusionCode.UPDATE_CODE_OK:
                    BaseHelper.showToast(mActivity.get(), msg.obj.toString());
                    // RESULT_OK tells the starting screen that the code was saved before this one
                    // closes.
                    mActivity.get().setResult(Activity.RESULT_OK);
                    mActivity.get().finish();
                    break;
                case FusionCode.UPDATE_CODE_FAIL:
                    BaseHelper.showToast(mActivity.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_CATEGORY_FAIL:
                    BaseHelper.showToast(mActivity.get(),
                        msg.obj.toString());
                    break;
                default:
                    // Any message code not listed above is reported as a generic server error.
                    BaseHelper.showToast(mActivity.get(),
                        CommonUtil.getResouceStr(mActivity.get(), R.string.server_error));
                    break;
            }
        }
    }

    /**
     * Id of the chosen category, set from the list dialog or by name lookup in onViewClicked; it
     * is passed to the brand picker but not uploaded.
     */
    private String category_id;

    private Context context;
    /**
     * Holds the last picked purchase date and seeds the next date picker.
     */
    private final Calendar mCalendarDate = Calendar.getInstance();

    AlertDialog dialog;
    /**
     * Open date picker, or null when none is pending; QRHandler resets it.
     */
    AlertDialog timeDialog;

    /**
     * Called from onDestroy; it releases the AMap client and removes this listener from the
     * Tencent manager when one was created.
     */
    public void deactivate() {
        if(null != mlocationClient){
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        // Tencent updates still running (no fix succeeded yet) stop too.
        if(null != mLocationManager){
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusUpdate(String provider, int status, String extras) {

    }


    /**
     * 上传服务码.
     */
    private void uploadCode() {
        // The progress dialog stays until QRHandler receives UPDATE_CODE_OK, UPDATE_CODE_FAIL or
        // another reply code.
        BaseHelper.showProgress(context, "", true);
        Uri picUri = Uri.parse(ServerInfo.actionUrl("code.update"));

        String url = picUri.buildUpon().toString();
        HashMap<String, String> params = new HashMap<String, String>();


        // Employee and site ids come from the current employee stored in FusionField.
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("siteId", FusionField.getCurrentEmploye(context).getSiteId());
        params.put("code", result);
        // The six fields required by checkParams are always sent as they are shown, without
        // trimming.
        params.put("applianceCategory", applianceCategory.getText().toString());
        params.put("applianceBrand", applianceBrand.getText().toString());
        params.put("applianceBarcode", applianceBarcode.getText().toString());
        params.put("applianceBuyTime", applianceBuyTime.getText().toString());
        params.put("customerName", customerName.getText().toString());
        params.put("customerMobile", customerMobile.getText().toString());
        // Optional fields are sent only when not blank, so the server sees them absent rather than
        // empty.
        if (StringUtil.isNotBlank(applianceModel.getText().toString())) {
            params.put("applianceModel", applianceModel.getText().toString());
        }
        if (StringUtil.isNotBlank(applianceMachineCode.getText().toString())) {
            params.put("applianceMachineCode", applianceMachineCode.getText().toString());
        }
        if (StringUtil.isNotBlank(customerAddress.getText().toString())) {
            params.put("customerAddress", customerAddress.getText().toString());
        }
        if (null != mOrder) {
            params.put("id", mOrder.getId());
        }
        // The reply is posted to mHandler, where success closes the screen with RESULT_OK and
        // failure shows the server's message.
        new UpdateCodeRequest(this, mHandler, url, params);
    }
}
