/*
 * Builds and submits a new service work order from one form screen. Pickers for service type,
 * mode, source, customer type, category and time window read lists cached in FusionField; when a
 * list is empty they send a request instead, and the matching MyHandler case fills the list and
 * opens the dialog. Child screens (map address, brand, mall, staff, vehicles, order copy, scanner,
 * photo picker) report back through onActivityResult, keyed by request code. Date pickers, the
 * city picker and server replies all post Messages to the one MyHandler. On commit the form is
 * validated and flattened into the shared parameters map, then sent at once or after each selected
 * photo is base64-encoded and uploaded, with the uploaded paths joined into bdImgs.
 */
package com.renbeza.employe.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.sf.common.util.FileUtil;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.db.OrderFeedBackDaoOpe;
import com.renbeza.employe.db.entity.OrderFeedBack;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.BarcodeBcmRel;
import com.renbeza.employe.model.Category;
import com.renbeza.employe.model.CustomerType;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.Mall;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.model.PromiseLimit;
import com.renbeza.employe.model.ServiceMode;
import com.renbeza.employe.model.ServiceType;
import com.renbeza.employe.model.SiteOrderOrigin;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.model.VehicleParams;
import com.renbeza.employe.picker.OnCityItemClickListener;
import com.renbeza.employe.picker.TownshipPicker;
import com.renbeza.employe.picker.NameBean;
import com.renbeza.employe.request.AddOrderRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.GetBarcodeCountRequest;
import com.renbeza.employe.request.GetCategoryRequest;
import com.renbeza.employe.request.GetCustomerTypeRequest;
import com.renbeza.employe.request.GetOcrAmountRequest;
import com.renbeza.employe.request.GetPCDListRequest;
import com.renbeza.employe.request.GetPromiseLimitRequest;
import com.renbeza.employe.request.GetServiceModeRequest;
import com.renbeza.employe.request.GetServiceTypeRequest;
import com.renbeza.employe.request.GetSiteOrderOriginRequest;
import com.renbeza.employe.request.GetTownshipListRequest;
import com.renbeza.employe.request.UpdateOcrAmountRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.fitting.FittingUseOrderListActivity;
import com.renbeza.employe.ui.order.AddVehicleInfoActivity;
import com.renbeza.employe.ui.order.MallSelectActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceListActivityNew;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.wheel.CityPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

/**
 * Implements OnPreviewListener so the AddPicLayout photo grid can call back here, either to
 * preview or delete a photo (onPreview) or to add more (onPick). Both paths return their changes
 * through onActivityResult, which rewrites selectedPhotos and resets any finished uploads.
 */
public class CreateOrderActivity extends BaseActivity implements OnPreviewListener {

    /**
     * View references are bound once in onCreate. The unprefixed TextViews and EditTexts hold the
     * values that the commit branch and checkMustFill read. The x-prefixed TextViews declared
     * further down are only the required-field markers that showMustFill reveals.
     */
    ImageView topLeft;
    TextView topTitle;
    LinearLayout distributeTab;
    TextView topRight;
    TextView serviceType;
    TextView customerType;
    TextView serviceMode;
    TextView origin;
    EditText customerName;
    EditText customerMobile;
    EditText customerTelephone;
    TextView address;
    EditText addressDetail;
    TextView applianceBrand;
    TextView applianceCategory;
    TextView promiseTime;
    TextView promiseLimit;
    EditText remarks;
    EditText applianceModel;
    EditText applianceBarcode;
    EditText applianceMachineCode;
    EditText customerFeedback;
    EditText applianceNum;
    EditText feedback;
    TextView applianceBuyTime;
    TextView productDate;
    TextView warrantyType;
    TextView level;
    Button commit;
    LinearLayout layoutPhone;

    /**
     * Request code used when picking an order to copy. Its result calls setOrderInfo with type 1,
     * so the barcode and machine code are copied too.
     */
    public static final int COPY_ORDER_MESSAGE = 1006;
    /**
     * Shown only when the SharePref key sp_source equals 1. The same test decides whether
     * serviceMeasures is submitted and checked as required.
     */
    LinearLayout llServiceMeasures; // 售后措施
    TextView serviceMeasures; // 售后措施
    TextView vehicleInfo;
    /**
     * Container for the distribution number, time and vehicle lines. It is made visible only by a
     * CODE_VEHICLE_INFO result that carries data, and hidden again when that result carries none.
     */
    LinearLayout distributeInfo;
    TextView distributeNumber;
    TextView distributeTime;
    /**
     * Imports only the customer part of an existing order through request code 1005; the service
     * and appliance fields are left alone.
     */
    TextView obtainCustomer;
    /**
     * Row for the feedback field. onCreate shows it only when the screen was opened with copyFlag
     * set, and ShowAsyncTask fills it in that case.
     */
    LinearLayout llFeedBack;
    /**
     * Township text is submitted as township. A map address pick clears it, because the new point
     * may lie in another township.
     */
    TextView townShip;
    TextView xServiceMeasures;


    TextView phoneLine;
    EditText customerTelephone2;
    LinearLayout layoutPhone2;
    TextView phoneLine2;
    TextView employeName;
    ImageView searchMobile;
    TextView pleaseReferMall;


    //文字必填
    TextView xOrigin;
    TextView xApplianceNum;
    TextView xPromiseTime;
    TextView xPromiseLimit;
    TextView xCustomerFeedback;
    TextView xRemarks;
    TextView xApplianceModel;
    TextView xApplianceBarcode;
    TextView xApplianceMachineCode;
    TextView xApplianceBuyTime;

    TextView xPleaseReferMall;
    TextView xWarrantyType;
    TextView xLevel;
    TextView xCustomerType;


    /**
     * Photo grid. It receives the selectedPhotos paths through setPaths after every pick or
     * removal, and routes its preview and add taps to this activity.
     */
    AddPicLayout addPicLayout;


    /**
     * Three separate picker helpers, one per date field. Each is tagged 0, 1 or 2 before its
     * dialog is built, and MyHandler branches on msg.arg1 with those same values to know which
     * field to fill.
     */
    private DateTimePickDialogUtil dialogUtil;

    private DateTimePickDialogUtil btdialogUtil;

    private DateTimePickDialogUtil pddialogUtil;

    /**
     * Each calendar keeps the last date chosen for its field. It is passed as the starting date
     * when that field's dialog is next built, so reopening after a pick starts from the previous
     * choice.
     */
    private Calendar mCalendarDate = Calendar.getInstance();
    private Calendar mCalendarBuyTime = Calendar.getInstance();
    private Calendar mCalendarProductDate = Calendar.getInstance();

    //地图标注
    private boolean location_code = false; //如果是通过地图标注地址信息，该值为true
    String customerLnglat; //地图标注经纬度
    /**
     * Server id of the chosen category, taken from the FusionField.categoryIdList slot that
     * matches the category name. An empty string means it has not been resolved yet, and the brand
     * button then derives it from the category text.
     */
    private String category_Id = "";

    private Context context;

    /**
     * Province, city and district names submitted with the order. They default to the current
     * site's values and are replaced by a map pick, a city-picker selection or a copied order. The
     * commit branch refuses to submit while any of the three is empty.
     */
    private String customerProvince;
    private String customerCity;
    private String customerArea;

    /**
     * Extra staff returned by the staff picker. It is passed back into that picker so the previous
     * selection shows, and it is appended after the current employee in employeIds.
     */
    private ArrayList<Employe> employes = new ArrayList<>();

    /**
     * Province/city/district tree for the city picker. It is read from the ListDataSave cache in
     * onCreate and replaced by a GET_PCD_OK reply. setAddress refuses to open while it is empty.
     */
    List<PCDInfo> pcdList;

    /**
     * Local paths of the photos to attach, at most CAPACITY_PHOTOS. MyAsyncTask encodes them in
     * this order, so the index of a path is also its index in imageUrls and in uploadImgUrls.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Request code for the photo pager; its result replaces selectedPhotos with whatever the pager
     * kept.
     */
    private static final int CODE_REMOVE_PHOTO = 8007;

    /**
     * Request code for the photo picker; its result is appended to selectedPhotos.
     */
    private static final int CODE_PICK_PHOTO = 8008;

    /**
     * Comma-joined server paths of the uploaded photos, sent as bdImgs. It is cleared whenever the
     * photo list changes, so stale paths are never sent with a new set.
     */
    String feedbackImg;

    /**
     * Request code for AddVehicleInfoActivity; its result fills or clears the distribution block.
     */
    private static final int CODE_VEHICLE_INFO = 8009;

    private static final int CAPACITY_PHOTOS = 4; // 上传图片最大限制张数

    /**
     * Distribution data from the vehicle screen. It is sent back into that screen when it is
     * reopened, and on commit it is sent as distributionNumber, distributionTime and a vehicleInfo
     * JSON array.
     */
    String distributionNumber;
    String distributionTime;
    ArrayList<VehicleParams> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView, and every findViewById below depends on
        // the layout that setContentView has just inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_order);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        serviceType = findViewById(R.id.service_type);
        customerType = findViewById(R.id.customer_type);
        serviceMode = findViewById(R.id.service_mode);
        origin = findViewById(R.id.origin);
        customerName = findViewById(R.id.customerName);
        customerMobile = findViewById(R.id.customerMobile);
        customerTelephone = findViewById(R.id.customerTelephone);
        address = findViewById(R.id.address);
        addressDetail = findViewById(R.id.address_detail);
        applianceBrand = findViewById(R.id.applianceBrand);
        applianceCategory = findViewById(R.id.applianceCategory);
        promiseTime = findViewById(R.id.promiseTime);
        promiseLimit = findViewById(R.id.promise_limit);
        remarks = findViewById(R.id.remarks);
        applianceModel = findViewById(R.id.applianceModel);
        applianceBarcode = findViewById(R.id.applianceBarcode);
        applianceMachineCode = findViewById(R.id.applianceMachineCode);
        customerFeedback = findViewById(R.id.customer_feedback);
        applianceNum = findViewById(R.id.applianceNum);
        feedback = findViewById(R.id.feedback);
        applianceBuyTime = findViewById(R.id.applianceBuyTime);
        productDate = findViewById(R.id.product_date);
        warrantyType = findViewById(R.id.warranty_type);
        level = findViewById(R.id.level);
        commit = findViewById(R.id.commit);
        layoutPhone = findViewById(R.id.layout_phone);
        phoneLine = findViewById(R.id.phone_line);
        customerTelephone2 = findViewById(R.id.customerTelephone2);
        layoutPhone2 = findViewById(R.id.layout_phone2);
        phoneLine2 = findViewById(R.id.phone_line2);
        employeName = findViewById(R.id.employe_name);
        searchMobile = findViewById(R.id.search_mobile);
        pleaseReferMall = findViewById(R.id.pleaseRefer_mall);
        xOrigin = findViewById(R.id.x_origin);
        xApplianceNum = findViewById(R.id.x_appliance_num);
        xPromiseTime = findViewById(R.id.x_promise_time);
        xPromiseLimit = findViewById(R.id.x_promise_limit);
        xCustomerFeedback = findViewById(R.id.x_customer_feedback);
        xRemarks = findViewById(R.id.x_remarks);
        xApplianceModel = findViewById(R.id.x_appliance_model);
        xApplianceBarcode = findViewById(R.id.x_appliance_barcode);
        xApplianceMachineCode = findViewById(R.id.x_appliance_machine_code);
        xApplianceBuyTime = findViewById(R.id.x_appliance_buy_time);
        xPleaseReferMall = findViewById(R.id.x_pleaseRefer_mall);
        xWarrantyType = findViewById(R.id.x_warranty_type);
        xLevel = findViewById(R.id.x_level);
        xCustomerType = findViewById(R.id.x_customer_type);
        addPicLayout = findViewById(R.id.addPicLayout);
        distributeTab = findViewById(R.id.distribute_tab);
        distributeNumber = findViewById(R.id.distribute_number);
        distributeTime = findViewById(R.id.distribute_time);
        vehicleInfo = findViewById(R.id.vehicle_info);
        distributeInfo = findViewById(R.id.distribute_info);
        obtainCustomer = findViewById(R.id.obtainCustomer);
        llFeedBack = findViewById(R.id.ll_feed_back);
        townShip = findViewById(R.id.town_ship);

        xServiceMeasures = findViewById(R.id.x_service_measures);
        serviceMeasures = findViewById(R.id.service_measures);
        llServiceMeasures = findViewById(R.id.ll_service_measures);

        // Every clickable view is routed to onViewClick, which dispatches on the view id. A new
        // button needs both a listener here and a matching case there, or the tap does nothing.
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.arrow_applianceBuyTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.applianceBuyTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.scan_wj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.scan_cp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.arrow_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.arrow_promiseTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.promiseTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.addressMark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.search_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.brand_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.applianceBrand).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.category_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.applianceCategory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.service_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.service_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.warranty_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.promise_limit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.employe_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.origin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.obtainCustomer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.pleaseRefer_mall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.arrow_pleaseRefer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.customer_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.distribute_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.town_ship).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.service_measures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        findViewById(R.id.arrow_product_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.product_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        // Listens for the local broadcast sent after a camera capture for text recognition. It
        // must be unregistered in onDestroy, which onDestroy does when myReceiver is set.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("com.baidu.ocr.ui.camera_OCR_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);

        context = this;
        // The handler holds the activity only through a WeakReference, so replies that arrive
        // after the screen is gone are dropped by the null check in handleMessage.
        handler = new MyHandler(new WeakReference<CreateOrderActivity>(this));
        // The city picker data comes from a local cache first. Only when the cache is empty is
        // loadPCD called, and its reply stores a non-empty list back into the same cache.
        dataSave = new ListDataSave(CreateOrderActivity.this, "base.pcd_info");
        pcdList = dataSave.getDataList("pcd", new TypeToken<List<PCDInfo>>() {
        }.getType());
        if (pcdList.size() == 0) {
            loadPCD();
        }
        // Comma-style string of required-field keys, with an empty default. With the default, no
        // key matches in showMustFill or checkMustFill, so no optional field becomes required.
        SharedPreferences preferences = getSharedPreferences("base.order_must_fill", 0);
        names = preferences.getString("orderMustFill", "");
        // Site switches, defaulting to 1, for the copy-order and copy-customer buttons. The
        // visibility set here is overridden below once copyFlag is known.
        SharedPreferences sp = context.getSharedPreferences("base.site_set", 0);
        int copyOrderFlag = sp.getInt("copyOrderFlag", 1);
        if (copyOrderFlag == 1) {
            topRight.setVisibility(View.VISIBLE);
        } else {
            topRight.setVisibility(View.GONE);
        }
        int copyCustomerInfoFlag = sp.getInt("copyCustomerInfoFlag", 1);
        if (copyCustomerInfoFlag == 1) {
            obtainCustomer.setVisibility(View.VISIBLE);
        } else {
            obtainCustomer.setVisibility(View.GONE);
        }
        // initTopView and initView run before setOrderInfo because initView writes defaults (site
        // address, current employee) that a copied order must then be able to overwrite.
        initTopView();
        initView();
        copyFlag = getIntent().getBooleanExtra("copyFlag", false);
        copyOrder = (Order) getIntent().getSerializableExtra("copyOrder");
        // Final visibility: both copy buttons are hidden when this screen is itself a copy, and
        // otherwise follow the site switches. For example, copyFlag false with copyOrderFlag 1
        // shows the copy button.
        topRight.setVisibility(!copyFlag && copyOrderFlag == 1 ? View.VISIBLE : View.GONE);
        obtainCustomer.setVisibility(!copyFlag && copyCustomerInfoFlag == 1 ? View.VISIBLE : View.GONE);
        llFeedBack.setVisibility(copyFlag ? View.VISIBLE : View.GONE);
        // Type 0 marks the initial fill from the launching intent. When no copyOrder extra was
        // given, order is null and setOrderInfo changes nothing.
        setOrderInfo(copyOrder, 0);
    }

    /**
     * Sets defaults that depend on the logged-in employee and site, and attaches the listeners
     * that react to field edits.
     */
    private void initView() {
        llServiceMeasures.setVisibility(SharePref.getInstance().getInt("sp_source") == 1 ? View.VISIBLE : View.GONE);
        // The distribution tab is offered only to employees whose vehicle flag is 1. The commit
        // branch checks the same flag before it sends vehicle data.
        if (FusionField.getCurrentEmploye(this).getVehicleFlag() == 1) {
            distributeTab.setVisibility(View.VISIBLE);
        } else {
            distributeTab.setVisibility(View.GONE);
        }
        addPicLayout.setOnPreviewListener(this);
        // Default address is the current site's province, city and district. When there is no
        // current site, the three fields stay null and commit validation will ask for them.
        if (FusionField.getCurrentSite(context) != null) {
            customerProvince = FusionField.getCurrentSite(context).getProvince();
            customerCity = FusionField.getCurrentSite(context).getCity();
            customerArea = FusionField.getCurrentSite(context).getArea();
            address.setText(String.format(Locale.CHINA, "%s%s%s", customerProvince, customerCity, customerArea));
        }
        // Leaving the barcode or machine-code field starts a history lookup for the typed value.
        // The layout listener in onResume clears focus when the keyboard closes, which also
        // triggers this.
        applianceBarcode.setOnFocusChangeListener((v1, hasFocus) -> {
            if (!hasFocus) {
                getBarcodeCount(applianceBarcode.getText().toString());
            }
        });
        applianceMachineCode.setOnFocusChangeListener((v1, hasFocus) -> {
            if (!hasFocus) {
                getBarcodeCount(applianceMachineCode.getText().toString());
            }
        });
        showMustFill();
        // The current employee is always the first assignee. employeIds starts as that id alone,
        // and the staff picker result appends to it.
        employeName.setText(FusionField.getCurrentEmploye(context).getName());
        employeIds = FusionField.getCurrentEmploye(context).getId();
        dialogUtil = new DateTimePickDialogUtil(CreateOrderActivity.this, new Date(), "yyyy年MM月dd日");
        btdialogUtil = new DateTimePickDialogUtil(CreateOrderActivity.this, new Date(), "yyyy年MM月dd日");
        pddialogUtil = new DateTimePickDialogUtil(CreateOrderActivity.this, new Date(), "yyyy年MM月dd日");
        // Any edit to the detailed address after a map pick drops the map coordinates. This keeps
        // a typed-over address from being submitted with a point that no longer matches it.
        addressDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first change after a map pick clears customerLnglat; location_code goes
                // false, so later edits skip this.
                if (location_code) {
                    location_code = false;
                    customerLnglat = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 标题栏的布局
     */
    private void initTopView() {
        // Sets the title and turns the right-hand header text into the copy-order button with its
        // icon.
        topTitle.setText("新增工单");
        topLeft.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_copy);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its intrinsic size first.
        Rect rect = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setBounds(rect);
        topRight.setCompoundDrawables(drawable, null, null, null);
        topRight.setText("复制工单");
    }

    /**
     * 加载省、市、区的服务
     */
    void loadPCD() {
        // Requests the province/city/district list without parameters. The GET_PCD_OK and
        // GET_PCD_FAIL cases of MyHandler close the progress shown here, and only the first of
        // them stores the list.
        startProgress();
        Uri.Builder urlBuilder = Uri.parse(ServerInfo.actionUrl("pcd.getList")).buildUpon();
        String url = urlBuilder.toString();
        HashMap<String, String> parameters = null;
        GetPCDListRequest pcdRequest = new GetPCDListRequest(context, handler, url, parameters);
    }

    /**
     * Counts layout changes since the last onResume, so the first two passes can be ignored.
     */
    int count;

    /**
     * Kept as a field so onResume can remove the previous listener before adding a new one;
     * otherwise each resume would stack one more listener.
     */
    private View.OnLayoutChangeListener layoutChangeListener;

    @Override
    protected void onResume() {
        // Rebuilds the keyboard watcher on every resume and resets the pass counter, so the first
        // layouts after returning from another screen are ignored again.
        super.onResume();
        count = 0;
        if (layoutChangeListener != null) {
            getWindow().getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
        }
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The first two layout passes after resume come from the screen settling, not from
                // the keyboard, so they are skipped.
                count++;
                if (count <= 2) {
                    return;
                }
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Zero bottoms mean the view has not been measured yet. The rest is a worked case:
                // if the visible frame ends at 1950 while the keyboard is hidden, 1950 × 1.5 =
                // 2925 exceeds a decor bottom of 2000, so focus is cleared. If the keyboard
                // shrinks the frame to 1100, 1650 is below 2000 and nothing happens.
                if (bottom != 0 && oldBottom != 0) {
                    if (bottom < r.bottom * 1.5) {
                        // Clearing focus fires the focus listeners set in initView, so closing the
                        // keyboard starts the barcode history lookup without the user leaving the
                        // field.
                        if (applianceBarcode.isFocused()) {
                            applianceBarcode.clearFocus();
                        }
                        if (applianceMachineCode.isFocused()) {
                            applianceMachineCode.clearFocus();
                        }
                    }
                }
            }
        };
        getWindow().getDecorView().addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void onPreview(int cur, boolean delete) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("current_item", cur);
        intent.putExtra("show_delete", delete);
        intent.putExtra("photos", selectedPhotos);
        startActivityForResult(intent, CODE_REMOVE_PHOTO);
    }

    @Override
    public void onPick() {
        // Asks for storage access through the permission library. The picker opens only when
        // nothing was denied, so a partial grant silently does nothing.
        XXPermissions.with(this)
                .permission(PermissionLists.getManageExternalStoragePermission())
                .interceptor(new PermissionInterceptor())
                .description(new PermissionDescription())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        boolean allGranted = deniedList.isEmpty();
                        if (!allGranted) {
                            return;
                        }
                        PhotoPickerIntent intent = new PhotoPickerIntent(context);
                        // The picker is limited to the slots left. For example, with 1 photo
                        // already chosen and CAPACITY_PHOTOS 4, at most 3 more can be picked.
                        intent.setPhotoCount(CAPACITY_PHOTOS - (null == selectedPhotos ? 0 : selectedPhotos.size()));
                        intent.setShowCamera(true);
                        intent.setShowGif(false);
                        startActivityForResult(intent, CODE_PICK_PHOTO);
                    }
                });
    }

    private MyReceiver myReceiver;

    @Override
    protected void onDestroy() {
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Runs text recognition on the image that CameraActivity saved, then puts the result into the
     * field chosen by the broadcast tag: 1 barcode, 2 machine code, 3 model. These are the same
     * values that curCode uses for the scanner.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing tag defaults to 1, so an untagged capture goes to the barcode field.
            int tag = intent.getIntExtra("tag", 1);
            startProgress();
            GeneralParams params = new GeneralParams();
            params.setDetectDirection(true);
            params.setVertexesLocation(true);
            params.setRecognizeGranularity("small");
            // Reads the file from the same FileUtil.getSaveFile location that the camera was told
            // to write to in the SITE_GET_OCR_AMOUNT_OK branch.
            params.setImageFile(FileUtil.getSaveFile(getApplicationContext()));
            OCR.getInstance(CreateOrderActivity.this.mContext).recognizeAccurateBasic(params, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult result) {
                    closeProgress();
                    // words collects all recognised lines for the usage report, while strings
                    // keeps them apart for choosing. For example, lines A and B give words "A,B".
                    StringBuilder words = new StringBuilder();
                    ArrayList<String> strings = new ArrayList<>();
                    for (WordSimple section : result.getWordList()) {
                        strings.add(section.getWords());
                        if (words.length() == 0) {
                            words.append(section.getWords());
                        } else {
                            words.append(",").append(section.getWords());
                        }
                    }
                    // One line is used directly. Several lines open a chooser whose index maps
                    // back into strings. An empty result only shows a toast, but is still reported
                    // below.
                    if (strings.size() == 1) {
                        switch (tag) {
                            case 1:
                                applianceBarcode.setText(strings.get(0));
                                break;
                            case 2:
                                applianceMachineCode.setText(strings.get(0));
                                break;
                            case 3:
                                applianceModel.setText(strings.get(0));
                                break;
                        }
                    } else if (strings.size() > 1) {
                        BaseHelper.showListDialog(mContext, "请选择识别内容", strings, (dialog, which) -> {
                            switch (tag) {
                                case 1:
                                    applianceBarcode.setText(strings.get(which));
                                    break;
                                case 2:
                                    applianceMachineCode.setText(strings.get(which));
                                    break;
                                case 3:
                                    applianceModel.setText(strings.get(which));
                                    break;
                            }
                        });
                    } else {
                        ToastUtil.showShort("未识别到任何信息！");
                    }
                    // Reports each successful recognition, with its log id, joined text and tag,
                    // so the site's recognition quota can be updated. A recognition that ends in
                    // onError is not reported.
                    updateOcrAmount(String.valueOf(result.getLogId()), words.toString(), String.valueOf(tag));
                }

                @Override
                public void onError(OCRError error) {
                    closeProgress();
                }
            });
        }
    }

    /**
     * Sends one upload request for each encoded image whose index has no server path yet. It
     * returns true when at least one request was sent, so the caller knows the add request will be
     * sent from the COMMON_UPLOADFILE_OK branch instead.
     */
    private boolean uploadFile() {
        if (imageUrls.size() > 0) {
            showLoadDialog();
            // Progress text starts from the uploads already finished. For example, with 3 images
            // of which 2 are already stored it shows 共2/3张, and only index 1 is sent again.
            mContent.setText(String.format(Locale.CHINA, "共%d/%d张", uploadImgUrls.size(), imageUrls.size()));
            boolean b = false;
            for (int i = 0; i < imageUrls.size(); i++) {
                if (!uploadImgUrls.containsKey(i)) {
                    HashMap<String, String> parameters = new HashMap<>();
                    // Each request gets a millisecond timestamp id, and index i is sent so the
                    // reply can be stored at its slot in uploadImgUrls.
                    parameters.put("id", DateUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
                    parameters.put("file", imageUrls.get(i));
                    parameters.put("index", String.valueOf(i));
                    CommonUploadFileRequest request = new CommonUploadFileRequest(context, handler, ServerInfo.actionUrl("common.uploadFile"), parameters);
                    b = true;
                }
            }
            // false with a non-empty list means every image was already uploaded on an earlier
            // attempt.
            return b;
        }
        return false;
    }

    /**
     * Reuses one non-cancellable progress dialog and resets its text each time it is shown, so a
     * retry does not show an old count.
     */
    private void showLoadDialog() {
        if (alertDialog != null) {
            alertDialog.show();
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(context);
            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            mContent = view.findViewById(R.id.content);
            alertDialog.show();
        }
        if (mContent != null) {
            mContent.setText("正在上传图片，请耐心等待...");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The scan result goes into the field that curCode selected before scanning (1
                // barcode, 2 machine code), and then the history lookup runs for it.
                case FusionCode.SCANNING_REQUEST_CODE:
                    String s = intent.getStringExtra("result_data");
                    if (StringUtil.isNotBlank(s)) {
                        switch (curCode) {
                            case 1:
                                StringUtil.setEditText(applianceBarcode, s);
                                getBarcodeCount(s);
                                break;
                            case 2:
                                StringUtil.setEditText(applianceMachineCode, s);
                                getBarcodeCount(s);
                                break;
                        }
                    } else {
                        BaseHelper.showToast(context, "未扫描到任何信息!");
                    }
                    break;
                // Map address result. addressDetail is set before location_code and
                // customerLnglat, because setting the text runs the address watcher; in the other
                // order that watcher would wipe the new point at once.
                case 8000:
                    townShip.setText("");
                    String detailAddress = intent.getStringExtra("address");
                    addressDetail.setText(detailAddress);
                    customerProvince = intent.getStringExtra("customerProvince");
                    customerCity = intent.getStringExtra("customerCity");
                    customerArea = intent.getStringExtra("customerArea");
                    address.setText(String.format(Locale.CHINA, "%s%s%s", customerProvince, customerCity, customerArea));
                    customerLnglat = intent.getStringExtra("point");
                    location_code = true;
                    break;
                // The brand screen either asks for a clear, which restores the hint, or returns a
                // brand name.
                case 8001:
                    String brandname;
                    if ("clear".equals(intent.getStringExtra("clear"))) {
                        applianceBrand.setText("");
                        applianceBrand.setHint("选择品牌");
                    } else {
                        brandname = intent.getStringExtra("brandName");
                        applianceBrand.setText(brandname);
                    }
                    break;
                case 8005:
                    if (intent != null) {
                        String mall = intent.getStringExtra("mall");
                        pleaseReferMall.setText(mall);
                    }
                    break;
                // Rebuilds the assignee strings from the current employee plus the selection. For
                // example, current employee A with id 7 and a selected B with id 9 give names
                // "A,B" and ids "7,9".
                case 8006:
                    employeNames = FusionField.getCurrentEmploye(context).getName();
                    employeIds = FusionField.getCurrentEmploye(context).getId();
                    // The stored selection is replaced only when the result carries a list; with
                    // no list, the previous selection is appended again.
                    if (intent.getExtras().get("list") != null) {
                        employes.clear();
                        employes.addAll((ArrayList<Employe>) intent.getExtras().get("list"));
                    }
                    if (employes.size() > 0) {
                        for (Employe employe : employes) {
                            employeNames = employeNames + "," + employe.getName();
                            employeIds = employeIds + "," + employe.getId();
                        }
                    }
                    employeName.setText(employeNames);
                    break;
                // The pager's kept list replaces selectedPhotos. Finished uploads and the joined
                // path string are dropped because the indexes no longer match the photos.
                case CODE_REMOVE_PHOTO: {
                    ArrayList<String> photos = null;

                    if (intent != null) {
                        photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    selectedPhotos.clear();
                    uploadImgUrls.clear();
                    feedbackImg = null;
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }
                    addPicLayout.setPaths(selectedPhotos);
                    break;
                }
                // New picks are appended. A missing result returns before the upload state is
                // reset, so earlier uploads stay valid.
                case CODE_PICK_PHOTO: {
                    ArrayList<String> photos = null;

                    if (intent != null) {
                        photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                    }

                    if (photos == null) {
                        return;
                    }
                    selectedPhotos.addAll(photos);
                    uploadImgUrls.clear();
                    feedbackImg = null;
                    addPicLayout.setPaths(selectedPhotos);
                    break;
                }
                // A result with data shows the block and lists each vehicle as vehicle name and
                // driver name on its own line. A result without data clears all distribution
                // fields.
                case CODE_VEHICLE_INFO:
                    if (intent != null) {
                        distributionNumber = intent.getStringExtra("distributionNumber");
                        distributionTime = intent.getStringExtra("distributionTime");
                        params = (ArrayList<VehicleParams>) intent.getSerializableExtra("vehicleInfo");
                        distributeInfo.setVisibility(View.VISIBLE);
                        distributeNumber.setText(distributionNumber);
                        distributeTime.setText(distributionTime);
                        StringBuilder sb = new StringBuilder();
                        for (VehicleParams param : params) {
                            sb.append(param.getVehicleName()).append("  ").append(param.getDriverName()).append("\n");
                        }
                        vehicleInfo.setText(sb.toString().trim());
                    } else {
                        distributeInfo.setVisibility(View.GONE);
                        distributionNumber = null;
                        distributionTime = null;
                        params = null;
                        distributeNumber.setText("");
                        distributeTime.setText("");
                        vehicleInfo.setText("");
                    }
                    break;
                // Copy-order result: fills the whole form from the chosen order, including barcode
                // and machine code.
                case COPY_ORDER_MESSAGE:
                    Order order = (Order) intent.getSerializableExtra("Order");
                    setOrderInfo(order, 1);
                    break;
                // Customer-only copy from the chosen order. The address falls back to the current
                // site when the order has no province, city or district.
                case 1005:
                    Order order2 = (Order) intent.getSerializableExtra("Order");
                    if (order2 != null) {
                        customerType.setText(CommonUtil.getStringN(order2.getCustomerType()));
                        customerName.setText(CommonUtil.getStringN(order2.getCustomerName()));
                        customerMobile.setText(CommonUtil.getStringN(order2.getCustomerMobile()));
                        addressDetail.setText(CommonUtil.getStringN(order2.getCustomerAddress()));
                        townShip.setText(CommonUtil.getStringN(order2.getTownship()));
                        if (TextUtils.isEmpty(order2.getCustomerProvince()) && TextUtils.isEmpty(order2.getCustomerCity()) && TextUtils.isEmpty(order2.getCustomerArea())) {
                            customerProvince = FusionField.getCurrentSite(context).getProvince();
                            customerCity = FusionField.getCurrentSite(context).getCity();
                            customerArea = FusionField.getCurrentSite(context).getArea();
                        } else {
                            customerProvince = CommonUtil.getStringN(order2.getCustomerProvince());
                            customerCity = CommonUtil.getStringN(order2.getCustomerCity());
                            customerArea = CommonUtil.getStringN(order2.getCustomerArea());
                        }
                        address.setText(String.format(Locale.CHINA, "%s%s%s", customerProvince, customerCity, customerArea));
                        customerLnglat = CommonUtil.getStringN(order2.getCustomerLnglat());
                        List<String> phones = new ArrayList<>();
                        if (StringUtil.isNotBlank(order2.getCustomerTelephone())) {
                            phones.add(order2.getCustomerTelephone());
                        }
                        if (StringUtil.isNotBlank(order2.getCustomerTelephone2())) {
                            phones.add(order2.getCustomerTelephone2());
                        }
                        // Shows as many phone rows as the order has numbers, and sets mCount to
                        // match so the add-phone button continues from there. With two rows the
                        // button is hidden.
                        switch (phones.size()) {
                            case 0:
                                layoutPhone.setVisibility(View.GONE);
                                phoneLine.setVisibility(View.GONE);
                                layoutPhone2.setVisibility(View.GONE);
                                phoneLine2.setVisibility(View.GONE);
                                searchMobile.setVisibility(View.VISIBLE);
                                mCount = 0;
                                customerTelephone.setText("");
                                customerTelephone2.setText("");
                                break;
                            case 1:
                                layoutPhone.setVisibility(View.VISIBLE);
                                phoneLine.setVisibility(View.VISIBLE);
                                layoutPhone2.setVisibility(View.GONE);
                                phoneLine2.setVisibility(View.GONE);
                                searchMobile.setVisibility(View.VISIBLE);
                                mCount = 1;
                                customerTelephone.setText(phones.get(0));
                                customerTelephone2.setText("");
                                break;
                            case 2:
                                layoutPhone.setVisibility(View.VISIBLE);
                                phoneLine.setVisibility(View.VISIBLE);
                                layoutPhone2.setVisibility(View.VISIBLE);
                                phoneLine2.setVisibility(View.VISIBLE);
                                searchMobile.setVisibility(View.GONE);
                                mCount = 2;
                                customerTelephone.setText(phones.get(0));
                                customerTelephone2.setText(phones.get(1));
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 复制工单信息
     *
     * @param order
     * @param type  0--新建工单页面；1--复制工单
     */
    private void setOrderInfo(Order order, int type) {
        if (order != null) {
            serviceType.setText(FusionField.serviceTypeList.contains(order.getServiceType()) ? CommonUtil.getStringN(order.getServiceType()) : "");
            serviceMode.setText(FusionField.serviceModeList.contains(order.getServiceMode()) ? CommonUtil.getStringN(order.getServiceMode()) : "");
            // Reset so the brand button resolves the id again from the copied category name.
            category_Id = "";
            if (FusionField.categoryList.contains(order.getApplianceCategory())) {
                applianceCategory.setText(CommonUtil.getStringN(order.getApplianceCategory()));
                applianceBrand.setText(CommonUtil.getStringN(order.getApplianceBrand()));
            } else {
                applianceCategory.setText("");
                applianceBrand.setText("");
            }
            // Service measures are copied only when both service type and category survived the
            // list checks, because the measures are tied to those two.
            if (SharePref.getInstance().getInt("sp_source") == 1) {
                if (!TextUtils.isEmpty(serviceType.getText().toString()) && !TextUtils.isEmpty(applianceCategory.getText().toString())) {
                    serviceMeasures.setText(CommonUtil.getStringN(order.getServiceMeasures())); //售后措施
                } else {
                    serviceMeasures.setText("");
                }
            }
            applianceNum.setText(order.getApplianceNum() != null ? String.valueOf(order.getApplianceNum()) : "");
            customerFeedback.setText(CommonUtil.getStringN(order.getCustomerFeedback()));
            remarks.setText(CommonUtil.getStringN(order.getRemarks()));
            // Type 0 (the initial fill from the intent) also copies source, promise time and
            // window, and level, and starts the lookup of the last saved feedback for that order
            // id. Type 1 (the copy-order result) copies barcode and machine code instead.
            if (type == 0) {
                //查询上次反馈信息
                new ShowAsyncTask(new WeakReference<>(this)).execute(order.getId());
                origin.setText(FusionField.siteOrderOriginList.contains(order.getOrigin()) ? CommonUtil.getStringN(order.getOrigin()) : "");
                promiseTime.setText(CommonUtil.getStringN(order.getPromiseTime()));
                promiseLimit.setText(CommonUtil.getStringN(order.getPromiseLimit()));
                if (StringUtil.isNotBlank(order.getLevel())) {
                    // Level codes "1" and "2" map to the two picker entries and set levelN to the
                    // code sent on commit. Any other value leaves levelN and the text as they
                    // were.
                    switch (order.getLevel()) {
                        case "1":
                            levelN = 1;
                            this.level.setText("紧急");
                            break;
                        case "2":
                            levelN = 2;
                            this.level.setText("一般");
                            break;
                    }
                }
            } else {
                applianceBarcode.setText(CommonUtil.getStringN(order.getApplianceBarcode()));
                applianceMachineCode.setText(CommonUtil.getStringN(order.getApplianceMachineCode()));
            }
            applianceModel.setText(CommonUtil.getStringN(order.getApplianceModel()));
            applianceBuyTime.setText(CommonUtil.getStringN(order.getApplianceBuyTime()));
            pleaseReferMall.setText(FusionField.mallNameList.contains(order.getPleaseReferMall()) ? CommonUtil.getStringN(order.getPleaseReferMall()) : "");
            // A blank warranty resets warrantyTypeN to 0 and clears the text. Since the text is
            // then blank, commit omits warrantyType.
            if (StringUtil.isNotBlank(order.getWarrantyType())) {
                switch (order.getWarrantyType()) {
                    case "1":
                        warrantyTypeN = 1;
                        this.warrantyType.setText("保内");
                        break;
                    case "2":
                        warrantyTypeN = 2;
                        this.warrantyType.setText("保外");
                        break;
                }
            } else {
                warrantyTypeN = 0;
                this.warrantyType.setText("");
            }
            customerType.setText(FusionField.customerTypeList.contains(order.getCustomerType()) ? CommonUtil.getStringN(order.getCustomerType()) : "");
            customerName.setText(CommonUtil.getStringN(order.getCustomerName()));
            customerMobile.setText(CommonUtil.getStringN(order.getCustomerMobile()));
            addressDetail.setText(CommonUtil.getStringN(order.getCustomerAddress()));
            townShip.setText(CommonUtil.getStringN(order.getTownship()));
            // With no province, city or district on the order, the current site's values are used,
            // as in initView.
            if (TextUtils.isEmpty(order.getCustomerProvince()) && TextUtils.isEmpty(order.getCustomerCity()) && TextUtils.isEmpty(order.getCustomerArea())) {
                customerProvince = FusionField.getCurrentSite(context).getProvince();
                customerCity = FusionField.getCurrentSite(context).getCity();
                customerArea = FusionField.getCurrentSite(context).getArea();
            } else {
                customerProvince = CommonUtil.getStringN(order.getCustomerProvince());
                customerCity = CommonUtil.getStringN(order.getCustomerCity());
                customerArea = CommonUtil.getStringN(order.getCustomerArea());
            }
            address.setText(String.format(Locale.CHINA, "%s%s%s", customerProvince, customerCity, customerArea));
            customerLnglat = CommonUtil.getStringN(order.getCustomerLnglat());
            // Blank numbers are skipped, so a second number alone fills the first row.
            List<String> phones = new ArrayList<>();
            if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
                phones.add(order.getCustomerTelephone());
            }
            if (StringUtil.isNotBlank(order.getCustomerTelephone2())) {
                phones.add(order.getCustomerTelephone2());
            }
            switch (phones.size()) {
                case 0:
                    layoutPhone.setVisibility(View.GONE);
                    phoneLine.setVisibility(View.GONE);
                    layoutPhone2.setVisibility(View.GONE);
                    phoneLine2.setVisibility(View.GONE);
                    searchMobile.setVisibility(View.VISIBLE);
                    mCount = 0;
                    customerTelephone.setText("");
                    customerTelephone2.setText("");
                    break;
                case 1:
                    layoutPhone.setVisibility(View.VISIBLE);
                    phoneLine.setVisibility(View.VISIBLE);
                    layoutPhone2.setVisibility(View.GONE);
                    phoneLine2.setVisibility(View.GONE);
                    searchMobile.setVisibility(View.VISIBLE);
                    mCount = 1;
                    customerTelephone.setText(phones.get(0));
                    customerTelephone2.setText("");
                    break;
                case 2:
                    layoutPhone.setVisibility(View.VISIBLE);
                    phoneLine.setVisibility(View.VISIBLE);
                    layoutPhone2.setVisibility(View.VISIBLE);
                    phoneLine2.setVisibility(View.VISIBLE);
                    searchMobile.setVisibility(View.GONE);
                    mCount = 2;
                    customerTelephone.setText(phones.get(0));
                    customerTelephone2.setText(phones.get(1));
                    break;
            }
        }
    }

    /**
     * Opens the bottom-sheet city picker. It needs pcdList, and the picker reports back through
     * the handler with MSG_SELECTED or MSG_CANCEL, both of which dismiss this dialog.
     */
    private void setAddress() {
        // An empty list means the loadPCD call from onCreate has not answered yet.
        if (pcdList.size() <= 0) {
            BaseHelper.showToast(context, "正在加载中...");
            return;
        }
        dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        dialog.show();
        Window window = dialog.getWindow();
        // getWindow may return null, and the content view has to be set on the window after show.
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.city_picker_dialog);
        dialog.setCancelable(false);
        window.setGravity(Gravity.BOTTOM);
        CityPicker cityPicker = window.findViewById(R.id.citypicker);
        // The picker always starts at the current site's location, not at the address already
        // shown in the form.
        cityPicker.setaddressinfo(pcdList,
                FusionField.getCurrentSite(context).getProvince(),
                FusionField.getCurrentSite(context).getCity(),
                FusionField.getCurrentSite(context).getArea());
        cityPicker.setHandler(handler);
    }

    /**
     * 1-based level code sent as level; it is 0 until a level is chosen or copied.
     */
    private int levelN;

    /**
     * 1-based warranty code sent as warrantyType: 1 and 2 from a copied order, or the picker index
     * plus one.
     */
    private int warrantyTypeN;

    /**
     * Single dispatcher for every click listener bound in onCreate, keyed by the view id.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                this.finish();
                break;
            case R.id.commit:
                // Fixed checks run in form order and stop at the first failure with a toast. The
                // site-configured checks run only after all of them pass.
                if (!StringUtil.isNotBlank(serviceType.getText().toString().trim())) {
                    BaseHelper.showToast(context, "请选择服务类型");
                    return;
                }
                if (!StringUtil.isNotBlank(serviceMode.getText().toString().trim())) {
                    BaseHelper.showToast(context, "请选择服务方式");
                    return;
                }
                if (!StringUtil.isNotBlank(customerName.getText().toString().trim())) {
                    BaseHelper.showToast(context, "请输入用户姓名");
                    return;
                }
                if (!StringUtil.isNotBlank(customerMobile.getText().toString().trim())) {
                    BaseHelper.showToast(context, "请输入用户的联系方式");
                    return;
                }
                if (!StringUtil.isNotBlank(address.getText().toString().trim())) {
                    BaseHelper.showToast(context, "请选择省/市/区");
                    return;
                }
                // The combined address text can be non-blank while one part is missing (the format
                // prints null), so each part is checked separately.
                if (TextUtils.isEmpty(customerProvince)) {
                    BaseHelper.showToast(context, "请选择省信息");
                    return;
                }
                if (TextUtils.isEmpty(customerCity)) {
                    BaseHelper.showToast(context, "请选择市信息");
                    return;
                }
                if (TextUtils.isEmpty(customerArea)) {
                    BaseHelper.showToast(context, "请选择区信息");
                    return;
                }
                if (!StringUtil.isNotBlank(addressDetail.getText().toString().trim())) {
                    BaseHelper.showToast(context, "请输入或地图获取详细地址");
                    return;
                }
                if (!StringUtil.isNotBlank(applianceBrand.getText().toString().trim())) {
                    BaseHelper.showToast(context, "请选择品牌");
                    return;
                }
                if (!StringUtil.isNotBlank(applianceCategory.getText().toString().trim())) {
                    BaseHelper.showToast(context, "请选择品类");
                    return;
                }
                // true means a configured required field is empty; checkMustFill has already shown
                // its hint.
                if (checkMustFill()) {
                    return;
                }
                // A fresh parameters map is built on every commit. The upload path reads this same
                // field later, in MyAsyncTask and MyHandler, so it must hold the values of this
                // commit until the add request is sent.
                parameters = new HashMap<>();
                if (SharePref.getInstance().getInt("sp_source") == 1) { //售后措施字段
                    parameters.put("serviceMeasures", serviceMeasures.getText().toString());
                }
                parameters.put("serviceType", serviceType.getText().toString().trim());
                parameters.put("serviceMode", serviceMode.getText().toString().trim());
                if (StringUtil.isNotBlank(origin.getText().toString().trim())) {
                    parameters.put("origin", origin.getText().toString().trim());
                }
                if (StringUtil.isNotBlank(customerType.getText().toString().trim())) {
                    parameters.put("customerType", customerType.getText().toString().trim());
                }
                parameters.put("customerName", customerName.getText().toString().trim());
                parameters.put("customerMobile", customerMobile.getText().toString().trim());
                parameters.put("customerAddress", addressDetail.getText().toString().trim());
                parameters.put("customerProvince", CommonUtil.getStringN(customerProvince));
                parameters.put("customerCity", CommonUtil.getStringN(customerCity));
                parameters.put("customerArea", CommonUtil.getStringN(customerArea));
                parameters.put("township", CommonUtil.getStringN(townShip.getText().toString()));
                if (StringUtil.isNotBlank(customerLnglat)) {
                    parameters.put("customerLnglat", customerLnglat);
                }
                parameters.put("applianceBrand", applianceBrand.getText().toString().trim());
                parameters.put("applianceCategory", applianceCategory.getText().toString().trim());
                if (StringUtil.isNotBlank(promiseTime.getText().toString())) {
                    parameters.put("promiseTime", promiseTime.getText().toString());
                }
                if (StringUtil.isNotBlank(promiseLimit.getText().toString().trim())) {
                    parameters.put("promiseLimit", promiseLimit.getText().toString().trim());
                }
                parameters.put("customerFeedback", customerFeedback.getText().toString().trim());
                if (StringUtil.isNotBlank(remarks.getText().toString())) {
                    parameters.put("remarks", remarks.getText().toString());
                }
                if (StringUtil.isNotBlank(applianceModel.getText().toString())) {
                    parameters.put("applianceModel", applianceModel.getText().toString());
                }
                if (StringUtil.isNotBlank(applianceBarcode.getText().toString())) {
                    parameters.put("applianceBarcode", applianceBarcode.getText().toString());
                }
                if (StringUtil.isNotBlank(applianceMachineCode.getText().toString())) {
                    parameters.put("applianceMachineCode", applianceMachineCode.getText().toString());
                }
                if (StringUtil.isNotBlank(applianceBuyTime.getText().toString())) {
                    parameters.put("applianceBuyTime", applianceBuyTime.getText().toString());
                }
                if (StringUtil.isNotBlank(pleaseReferMall.getText().toString())) {
                    parameters.put("pleaseReferMall", pleaseReferMall.getText().toString());
                }
                // The warranty and level codes are sent only when their text is set, so a stale
                // code is not sent for a blank field.
                if (StringUtil.isNotBlank(warrantyType.getText().toString().trim())) {
                    parameters.put("warrantyType", String.valueOf(warrantyTypeN));
                }
                if (StringUtil.isNotBlank(level.getText().toString().trim())) {
                    parameters.put("level", String.valueOf(levelN));
                }
                // applianceNum and customerFeedback are sent even when empty.
                parameters.put("applianceNum", applianceNum.getText().toString().trim());
                if (StringUtil.isNotBlank(customerTelephone.getText().toString().trim())) {
                    parameters.put("customerTelephone", customerTelephone.getText().toString().trim());
                }
                if (StringUtil.isNotBlank(customerTelephone2.getText().toString().trim())) {
                    parameters.put("customerTelephone2", customerTelephone2.getText().toString().trim());
                }
                // employeId holds the comma-joined assignee ids, while id and siteId identify the
                // submitting employee.
                parameters.put("employeId", employeIds);
                parameters.put("id", FusionField.getCurrentEmploye(context).getId());
                parameters.put("siteId", FusionField.getCurrentEmploye(context).getSiteId());
                // copyFlag is sent only when set, so a normal order carries no copyFlag key.
                if (copyFlag) {
                    parameters.put("copyFlag", "1");
                }
                parameters.put("feedback", feedback.getText().toString());
                if (StringUtil.isNotBlank(productDate.getText().toString())) {
                    parameters.put("productDate", productDate.getText().toString());
                }
                // Vehicle data is added only for vehicle-enabled employees who filled the
                // distribution block. Each entry is sent with keys vehicleId and dirverId, as
                // written.
                if (FusionField.getCurrentEmploye(this).getVehicleFlag() == 1 && !TextUtils.isEmpty(distributeNumber.getText().toString())) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < params.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("vehicleId", params.get(i).getVehicleId());
                        jsonObject.put("dirverId", params.get(i).getDriverId());
                        jsonArray.add(jsonObject);
                    }
                    parameters.put("distributionNumber", distributionNumber);
                    parameters.put("distributionTime", distributionTime);
                    parameters.put("vehicleInfo", jsonArray.toJSONString());
                }
                // Sending waits for a confirm dialog. The negative button only dismisses it, and
                // the form stays filled.
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                BaseHelper.showDialog(dialog, "确认提交？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // imageUrls is rebuilt from selectedPhotos on each attempt, but
                        // uploadImgUrls is kept, so a retry re-encodes everything and uploads only
                        // the slots still missing.
                        imageUrls.clear();
                        // With photos, encoding runs off the main thread in MyAsyncTask and the
                        // add request is sent after the uploads. Without photos, the add request
                        // is sent at once.
                        if (selectedPhotos.size() > 0) {
                            showLoadDialog();
                            new MyAsyncTask(new WeakReference<>(CreateOrderActivity.this)).execute();
                        } else {
                            AddOrderRequest addOrderRequest = new AddOrderRequest(context, handler, ServerInfo.actionUrl("order.add"), parameters);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            // Each press reveals the next phone row: the first press shows row one, and the second
            // shows row two and hides this button.
            case R.id.search_mobile:
                if (mCount == 0) {
                    layoutPhone.setVisibility(View.VISIBLE);
                    phoneLine.setVisibility(View.VISIBLE);
                } else if (mCount == 1) {
                    layoutPhone2.setVisibility(View.VISIBLE);
                    phoneLine2.setVisibility(View.VISIBLE);
                    searchMobile.setVisibility(View.GONE);
                }
                mCount++;
                break;
            // curCode tells the scanner, and the scan result branch, which field to fill: 2 for
            // machine code, 1 for barcode.
            case R.id.scan_wj:
                curCode = 2;
                scan();
                break;
            case R.id.scan_cp:
                curCode = 1;
                scan();
                break;
            // Uses the cached list when present. Otherwise it requests the site's list, and
            // GET_SERVICETYPE_OK caches it and opens the same dialog. The same pattern is used for
            // mode, source, customer type, time window and category below.
            case R.id.service_type:
                if (FusionField.serviceTypeList.size() > 0) {
                    BaseHelper.showListDialog(context, "请选择服务类型", FusionField.serviceTypeList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing a different service type clears the service measures, since
                            // they depend on type and category. Picking the same entry keeps them.
                            boolean changed = !serviceType.getText().toString().equals(FusionField.serviceTypeList.get(which));
                            serviceType.setText(FusionField.serviceTypeList.get(which));
                            if (SharePref.getInstance().getInt("sp_source") == 1 && changed) {
                                serviceMeasures.setText("");
                            }
                        }
                    });
                } else {
                    startProgress();
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                    new GetServiceTypeRequest(context, handler, ServerInfo.actionUrl("serviceType.getList"), parameters);
                }
                break;
            case R.id.service_mode:
                if (FusionField.serviceModeList.size() > 0) {
                    BaseHelper.showListDialog(context, "请选择服务方式", FusionField.serviceModeList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            serviceMode.setText(FusionField.serviceModeList.get(which));
                        }
                    });
                } else {
                    startProgress();
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                    new GetServiceModeRequest(context, handler, ServerInfo.actionUrl("serviceMode.getList"), parameters);
                }
                break;
            case R.id.origin:
                if (FusionField.siteOrderOriginList.size() > 0) {
                    BaseHelper.showListDialog(context, "请选择信息来源", FusionField.siteOrderOriginList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            origin.setText(FusionField.siteOrderOriginList.get(which));
                        }
                    });
                } else {
                    startProgress();
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                    new GetSiteOrderOriginRequest(context, handler, ServerInfo.actionUrl("siteOrderOrigin.getList"), parameters);
                }
                break;
            case R.id.customer_type:
                if (FusionField.customerTypeList.size() > 0) {
                    BaseHelper.showListDialog(context, "请选择用户类型", FusionField.customerTypeList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            customerType.setText(FusionField.customerTypeList.get(which));
                        }
                    });
                } else {
                    startProgress();
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                    new GetCustomerTypeRequest(context, handler, ServerInfo.actionUrl("customerType.getList"), parameters);
                }
                break;
            // The time-window request is sent without a site id, unlike the other list requests.
            case R.id.promise_limit:
                if (FusionField.promiseLimitList.size() > 0) {
                    BaseHelper.showListDialog(context, "请选择预约时间", FusionField.promiseLimitList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            promiseLimit.setText(FusionField.promiseLimitList.get(which));
                        }
                    });
                } else {
                    startProgress();
                    HashMap<String, String> parameters = new HashMap<>();
                    GetPromiseLimitRequest request = new GetPromiseLimitRequest(context, handler, ServerInfo.actionUrl("promiseLimit.getList"), parameters);
                }
                break;
            case R.id.address:
                setAddress();
                break;
            // Brand needs a category first. The category id is resolved from the name when it is
            // empty, such as after a copied order. If the name is not in the list, an empty id is
            // sent.
            case R.id.applianceBrand:
            case R.id.brand_down:
                if (!StringUtil.isNotBlank(applianceCategory.getText().toString().trim())) {
                    BaseHelper.showToast(context, "请先选择品类");
                    return;
                }
                Intent intent = new Intent(context, SelectBrandActivity.class);
                if (TextUtils.isEmpty(category_Id)) { //把品类转化为category_Id
                    int position = FusionField.categoryList.indexOf(applianceCategory.getText().toString());
                    if (position >= 0) {
                        category_Id = FusionField.categoryIdList.get(position);
                    }
                }
                intent.putExtra("category", category_Id);
                startActivityForResult(intent, 8001);
                break;
            // Category names and ids are parallel lists, so the chosen index gives both. A new
            // category clears the brand, because brands are filtered by category.
            case R.id.applianceCategory:
            case R.id.category_down:
                if (FusionField.categoryList.size() > 0) {
                    BaseHelper.showListDialog(context, "请选择品类", FusionField.categoryList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean changed = !applianceCategory.getText().toString().equals(FusionField.categoryList.get(which));
                            applianceCategory.setText(FusionField.categoryList.get(which));
                            applianceBrand.setText("");
                            category_Id = FusionField.categoryIdList.get(which);
                            if (SharePref.getInstance().getInt("sp_source") == 1 && changed) {
                                serviceMeasures.setText("");
                            }
                        }
                    });
                } else {
                    startProgress();
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                    new GetCategoryRequest(context, handler, ServerInfo.actionUrl("category.getList"), parameters);
                }
                break;
            // A built dialog is cached and shown again until a date is picked or the pick fails;
            // the handler then nulls it, so the next tap builds one starting from the last chosen
            // date.
            case R.id.arrow_promiseTime:
            case R.id.promiseTime:
                if (timeDialog != null) {
                    timeDialog.show();
                    return;
                }
                // The earliest pickable date is set to today at 00:00.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                dialogUtil.setInitCalendar(calendar);
                dialogUtil.setTag(0);
                timeDialog = dialogUtil.datePicKDialog(handler, mCalendarDate.getTime(), 1);
                break;
            case R.id.arrow_applianceBuyTime:
            case R.id.applianceBuyTime:
                if (buyTimeDialog != null) {
                    buyTimeDialog.show();
                    return;
                }
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.HOUR_OF_DAY, 0);
                btdialogUtil.setInitCalendar(calendar1);
                btdialogUtil.setTag(1);
                buyTimeDialog = btdialogUtil.datePicKDialog(handler, mCalendarBuyTime.getTime(), 3);
                break;
            case R.id.arrow_product_date:
            case R.id.product_date:
                if (productDateDialog != null) {
                    productDateDialog.show();
                    return;
                }
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(Calendar.MINUTE, 0);
                calendar2.set(Calendar.HOUR_OF_DAY, 0);
                pddialogUtil.setInitCalendar(calendar2);
                pddialogUtil.setTag(2);
                productDateDialog = pddialogUtil.datePicKDialog(handler, mCalendarProductDate.getTime(), 3);
                break;
            // Location access is requested first. location_code is reset before the map screen
            // opens, and its result sets it again.
            case R.id.addressMark:
                XXPermissions.with(this)
                        .permission(PermissionLists.getAccessFineLocationPermission())
                        .interceptor(new PermissionInterceptor())
                        .description(new PermissionDescription())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                boolean allGranted = deniedList.isEmpty();
                                if (!allGranted) {
                                    return;
                                }
                                location_code = false;
                                Intent intent1 = new Intent(context, ChooseAddressActivity.class);
                                startActivityForResult(intent1, 8000);
                            }
                        });
                break;
            // Before opening the camera for model recognition, the site's remaining recognition
            // quota is checked. SITE_GET_OCR_AMOUNT_OK opens the camera with tag 3 only when the
            // quota is above 0.
            case R.id.arrow_model:
                startProgress();
                getOcrAmount();
                break;
            case R.id.pleaseRefer_mall:
            case R.id.arrow_pleaseRefer:
                startActivityForResult(new Intent(this, MallSelectActivity.class), 8005);
                break;
            // Passes the current selection so the picker can show it. The current employee is
            // added separately in the result branch.
            case R.id.employe_name:
                Intent intent12 = new Intent(context, EmployeSelectListActivity.class);
                intent12.putExtra("SelectedEmployee", employes);
                startActivityForResult(intent12, 8006);
                break;
            // Entries come from the level string array, and levelN is the index plus one. For
            // example, picking the second entry sends level 2.
            case R.id.level:
                String[] array = getResources().getStringArray(R.array.level);
                lelist = new ArrayList<>();
                Collections.addAll(lelist, array);
                BaseHelper.showListDialog(context, "请选择重要程度", lelist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CreateOrderActivity.this.level.setText(lelist.get(which));
                        levelN = which + 1;
                    }
                });
                break;
            case R.id.warranty_type:
                String[] warrantyTypes = getResources().getStringArray(R.array.warrantyType);
                walist = new ArrayList<>();
                Collections.addAll(walist, warrantyTypes);
                BaseHelper.showListDialog(context, "请选择保修类型", walist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CreateOrderActivity.this.warrantyType.setText(walist.get(which));
                        warrantyTypeN = which + 1;
                    }
                });
                break;
            // Reopens the vehicle screen with any existing distribution data so it can be edited
            // rather than entered again.
            case R.id.distribute_tab:
                Intent intent2 = new Intent(this, AddVehicleInfoActivity.class);
                if (!TextUtils.isEmpty(distributionNumber)) {
                    intent2.putExtra("distributionNumber", distributionNumber);
                }
                if (!TextUtils.isEmpty(distributionTime)) {
                    intent2.putExtra("distributionTime", distributionTime);
                }
                if (params != null && params.size() > 0) {
                    intent2.putExtra("vehicleInfo", params);
                }
                startActivityForResult(intent2, CODE_VEHICLE_INFO);
                break;
            // Both copy buttons open the same order list; the request code decides whether the
            // whole order (COPY_ORDER_MESSAGE) or only the customer (1005) is copied.
            case R.id.top_right:
                Intent intent3 = new Intent(this, FittingUseOrderListActivity.class);
                intent3.putExtra("Tag", "Order");
                startActivityForResult(intent3, COPY_ORDER_MESSAGE);
                break;
            case R.id.obtainCustomer:
                Intent intent4 = new Intent(this, FittingUseOrderListActivity.class);
                intent4.putExtra("Tag", "Order");
                startActivityForResult(intent4, 1005);
                break;
            case R.id.town_ship:
                startProgress();
                getTownshipList();
                break;
            // Measures depend on both service type and category, so both must be chosen before
            // CommonUtil writes a choice into serviceMeasures.
            case R.id.service_measures:
                if (TextUtils.isEmpty(serviceType.getText().toString())) {
                    ToastUtil.showShort("请先选择服务类型");
                    return;
                }
                if (TextUtils.isEmpty(applianceCategory.getText().toString())) {
                    ToastUtil.showShort("请先选择产品品类");
                    return;
                }
                CommonUtil.setServiceMeasures(this, serviceType.getText().toString(), applianceCategory.getText().toString(), serviceMeasures);
                break;
        }
    }

    /**
     * 获取乡镇列表
     */
    void getTownshipList() {
        Uri.Builder urlBuilder = Uri.parse(ServerInfo.actionUrl("1.0", "site.getTownship")).buildUpon();
        String url = urlBuilder.toString();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        new GetTownshipListRequest(context, handler, url, parameters);
    }

    /**
     * Option lists of the level and warranty dialogs, kept as fields so the click callbacks can
     * map the chosen index back to its text.
     */
    ArrayList<String> lelist;
    ArrayList<String> walist;

    /**
     * Request codes answered in onRequestPermissionsResult: storage, camera and location.
     */
    private static final int WRITE_READ_PERMISSION_REQUEST = 1;

    private static final int CALL_PERMISSION_REQUEST = 2;

    private static final int LOCATION_PERMISSION_REQUEST = 4;

    /**
     * Field the scan targets: 1 barcode, 2 machine code. It is sent to the scanner as tag and read
     * again when the scan result arrives.
     */
    int curCode = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_READ_PERMISSION_REQUEST:
                // The result arrays are checked for length before index 0 is read, since an
                // interrupted request can return them empty.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        PhotoPickerIntent intent = new PhotoPickerIntent(context);
                        intent.setPhotoCount(CAPACITY_PHOTOS - (null == selectedPhotos ? 0 : selectedPhotos.size()));
                        intent.setShowCamera(true);
                        intent.setShowGif(false);
                        startActivityForResult(intent, CODE_PICK_PHOTO);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseHelper.showToast(context, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                    }
                } else {
                    PermissionUtils.requestStoreDialog(context);
                }
                break;
            case CALL_PERMISSION_REQUEST:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setClass(context, CaptureNewActivity.class);
                    intent.putExtra("tag", curCode);
                    intent.putExtra("ocr", true);
                    startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
                } else {
                    PermissionUtils.requestCameraDialog(context);
                }
                break;
            case LOCATION_PERMISSION_REQUEST:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    location_code = false;
                    Intent intent = new Intent(context, ChooseAddressActivity.class);
                    startActivityForResult(intent, 8000);
                } else {
                    PermissionUtils.requestLocationDialog(context);
                }
                break;
        }
    }

    /**
     * Opens the scanner, with text recognition enabled, once camera access is granted; the target
     * field comes from curCode.
     */
    void scan() {
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .interceptor(new PermissionInterceptor())
                .description(new PermissionDescription())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        boolean allGranted = deniedList.isEmpty();
                        if (!allGranted) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, CaptureNewActivity.class);
                        intent.putExtra("tag", curCode);
                        intent.putExtra("ocr", true);
                        startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
                    }
                });
    }

    /**
     * Required-field keys from base.order_must_fill. A key counts as present when it appears
     * anywhere in this string.
     */
    private String names;

    /**
     * Comma-joined names of the current employee followed by the selected staff, shown in
     * employeName.
     */
    String employeNames;

    /**
     * Comma-joined ids in the same order as employeNames, sent as employeId.
     */
    String employeIds;

    /**
     * Maps each configurable key to its marker and shows the marker when the key appears in names.
     * For example, names "origin,remarks" shows the markers for source and remarks only.
     */
    private void showMustFill() {
        Map<String, TextView> map = new HashMap<>();
        map.put("customerType", xCustomerType);
        map.put("origin", xOrigin);
        map.put("applianceNum", xApplianceNum);
        map.put("promiseTime", xPromiseTime);
        map.put("promiseLimit", xPromiseLimit);
        map.put("customerFeedback", xCustomerFeedback);
        map.put("remarks", xRemarks);
        map.put("applianceModel", xApplianceModel);
        map.put("applianceBarcode", xApplianceBarcode);
        map.put("applianceMachineCode", xApplianceMachineCode);
        map.put("applianceBuyTime", xApplianceBuyTime);
        map.put("pleaseReferMall", xPleaseReferMall);
        map.put("warrantyType", xWarrantyType);
        map.put("level", xLevel);
        // serviceMeasures can be made required only when that field is enabled by sp_source 1.
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            map.put("serviceMeasures", xServiceMeasures);
        }
        for (Map.Entry<String, TextView> entry : map.entrySet()) {
            if (names.contains(entry.getKey())) {
                entry.getValue().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same keys as showMustFill, but maps them to the value views, and returns true at
     * the first required field that is blank.
     */
    private boolean checkMustFill() {
        Map<String, TextView> map = new HashMap<>();
        map.put("origin", origin);
        map.put("customerType", customerType);
        map.put("applianceNum", applianceNum);
        map.put("promiseTime", promiseTime);
        map.put("promiseLimit", promiseLimit);
        map.put("customerFeedback", customerFeedback);
        map.put("remarks", remarks);
        map.put("applianceModel", applianceModel);
        map.put("applianceBarcode", applianceBarcode);
        map.put("applianceMachineCode", applianceMachineCode);
        map.put("applianceBuyTime", applianceBuyTime);
        map.put("pleaseReferMall", pleaseReferMall);
        map.put("warrantyType", warrantyType);
        map.put("level", level);
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            map.put("serviceMeasures", serviceMeasures);
        }

        // HashMap iteration order is not the order of the puts, so when several required fields
        // are empty, which one is reported first does not follow the form layout.
        for (Map.Entry<String, TextView> entry : map.entrySet()) {
            if (names.contains(entry.getKey())) {
                if (!StringUtil.isNotBlank(entry.getValue().getText().toString())) {
                    // The toast text is the field's hint, so each required field needs a
                    // meaningful hint in the layout.
                    BaseHelper.showToast(context, String.valueOf(entry.getValue().getHint()));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cached date dialogs are reset to null by the handler after a pick or failure. mContent is
     * the text line of the upload progress dialog alertDialog, and dialog is the city picker.
     */
    AlertDialog timeDialog;
    AlertDialog buyTimeDialog;
    AlertDialog productDateDialog;
    AlertDialog alertDialog;
    TextView mContent;
    AlertDialog dialog;
    private MyHandler handler;
    private ListDataSave dataSave;

    /**
     * Receives server replies, picker results and date results on the main thread. It holds the
     * activity weakly and does nothing once the activity has been collected.
     */
    static class MyHandler extends Handler {
        WeakReference<CreateOrderActivity> reference;

        MyHandler(WeakReference<CreateOrderActivity> theActivity) {
            reference = theActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // Progress is closed for every message before dispatch, so each reply ends the spinner
            // of the request that caused it.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.GET_CUSTOMER_TYPE_OK: //用户类型
                    reference.get().closeProgress();
                    // Each list reply replaces the shared FusionField list and opens the picker at
                    // once, so the user's tap that started the request is completed without a
                    // second tap.
                    FusionField.customerTypeList.clear();
                    for (CustomerType customerType : (ArrayList<CustomerType>) msg.obj) {
                        FusionField.customerTypeList.add(customerType.getName());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择用户类型", FusionField.customerTypeList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reference.get().customerType.setText(FusionField.customerTypeList.get(which));
                        }
                    });
                    break;
                case FusionCode.GET_CUSTOMER_TYPE_FAIL: //用户类型
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_SERVICETYPE_OK: //服务类型
                    reference.get().closeProgress();
                    FusionField.serviceTypeList.clear();
                    for (ServiceType serviceType : (ArrayList<ServiceType>) msg.obj) {
                        FusionField.serviceTypeList.add(serviceType.getName());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择服务类型", FusionField.serviceTypeList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean changed = !reference.get().serviceType.getText().toString().equals(FusionField.serviceTypeList.get(which));
                            reference.get().serviceType.setText(FusionField.serviceTypeList.get(which));
                            if (SharePref.getInstance().getInt("sp_source") == 1 && changed) {
                                reference.get().serviceMeasures.setText("");
                            }
                        }
                    });
                    break;
                case FusionCode.GET_SERVICETYPE_FAIL://服务类型
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_CATEGORY_OK://品类
                    reference.get().closeProgress();
                    FusionField.categoryList.clear();
                    // Names and ids are rebuilt together so the same index stays valid in both
                    // lists.
                    FusionField.categoryIdList.clear();
                    for (Category category : (ArrayList<Category>) msg.obj) {
                        FusionField.categoryList.add(category.getName());
                        FusionField.categoryIdList.add(String.valueOf(category.getId()));
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择品类", FusionField.categoryList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean changed = !reference.get().applianceCategory.getText().toString().equals(FusionField.categoryList.get(which));
                            reference.get().applianceCategory.setText(FusionField.categoryList.get(which));
                            reference.get().applianceBrand.setText("");
                            reference.get().category_Id = FusionField.categoryIdList.get(which);
                            if (SharePref.getInstance().getInt("sp_source") == 1 && changed) {
                                reference.get().serviceMeasures.setText("");
                            }
                        }
                    });
                    break;
                case FusionCode.GET_SERVICEMODE_OK://服务方式
                    reference.get().closeProgress();
                    FusionField.serviceModeList.clear();
                    for (ServiceMode serviceMode : (ArrayList<ServiceMode>) msg.obj) {
                        FusionField.serviceModeList.add(serviceMode.getName());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择服务方式", FusionField.serviceModeList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reference.get().serviceMode.setText(FusionField.serviceModeList.get(which));
                        }
                    });
                    break;
                case FusionCode.GET_SITEORDERORIGIN_OK:
                    reference.get().closeProgress();
                    FusionField.siteOrderOriginList.clear();
                    for (SiteOrderOrigin siteOrderOrigin : (ArrayList<SiteOrderOrigin>) msg.obj) {
                        FusionField.siteOrderOriginList.add(siteOrderOrigin.getName());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择信息来源", FusionField.siteOrderOriginList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reference.get().origin.setText(FusionField.siteOrderOriginList.get(which));
                        }
                    });
                    break;
                case 100125: //购机商场
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case 100124: //购机商场
                    reference.get().closeProgress();
                    FusionField.mallNameList.clear();
                    for (Mall mall : (ArrayList<Mall>) msg.obj) {
                        FusionField.mallNameList.add(mall.getMallName());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择购机商场", FusionField.mallNameList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reference.get().pleaseReferMall.setText(FusionField.mallNameList.get(which));
                        }
                    });
                    break;
                case 10000025: //型号
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), "暂无搜索到匹配型号");
                    break;
                // Builds the model names from the returned records, keeping their order, and lets
                // the user pick one into the model field.
                case 10000026:
                    reference.get().closeProgress();
                    ArrayList<BarcodeBcmRel> barcodeBcmRels = (ArrayList<BarcodeBcmRel>) msg.obj;
                    ArrayList<String> models = new ArrayList<>();
                    for (BarcodeBcmRel barcodeBcmRel : barcodeBcmRels) {
                        models.add(barcodeBcmRel.getModel());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择产品型号", models, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reference.get().applianceModel.setText(models.get(which));
                        }
                    });
                    break;
                case FusionCode.ADD_ORDER_FAIL:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // The reply body is a count in text form. A positive count shows how many earlier
                // records use this code; text that cannot be parsed is ignored.
                case FusionCode.GET_BARCODE_COUNT_OK: //条码是否有过旧工单（有则提示）
                    AlertDialog alertDialog = BaseHelper.createDialog(reference.get());
                    alertDialog.setCanceledOnTouchOutside(true);
                    try {
                        Long count = Long.valueOf((String) msg.obj);
                        if (count > 0) {
                            BaseHelper.showCheckDialog(alertDialog, String.format("该条码有%s条历史记录", count.toString()), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FusionCode.GET_BARCODE_COUNT_FAIL: //条码是否有过旧工单（没有则不提示）
                    break;
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    // A failed upload closes the progress dialog. Slots already uploaded stay in
                    // uploadImgUrls for the next attempt.
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // After a successful add, the caller gets RESULT_OK, the in-service order list is
                // opened, and this screen closes.
                case FusionCode.ADD_ORDER_OK://订单创建
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    Intent intent = new Intent();
                    reference.get().setResult(RESULT_OK, intent);
                    Intent intent1 = new Intent(reference.get(), WorkOrderInServiceListActivityNew.class);
                    reference.get().startActivity(intent1);
                    reference.get().finish();
                    break;
                case FusionCode.GET_CATEGORY_FAIL:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_PROMISELIMIT_FAIL:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_SERVICEMODE_FAIL:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_SITEORDERORIGIN_FAIL:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // Selecting from the city picker replaces the address and drops any map point,
                // because the point belonged to the previous address. It then falls through to
                // dismiss the picker.
                case CityPicker.MSG_SELECTED:
                    PCDInfo pcdInfo = (PCDInfo) msg.obj;
                    reference.get().customerProvince = pcdInfo.getProvinceName();
                    reference.get().customerCity = pcdInfo.getCityName();
                    reference.get().customerArea = pcdInfo.getDistrictName();
                    reference.get().address.setText(String.format("%s%s%s", reference.get().customerProvince, reference.get().customerCity, reference.get().customerArea));
                    reference.get().customerLnglat = "";
                    // 选中地址后继续关闭选择框
                case CityPicker.MSG_CANCEL:
                    reference.get().dialog.dismiss();
                    break;
                // msg.arg1 picks the field with the tags set in onViewClick (0 promise time, 1 buy
                // time, 2 production date). The date is stored in that field's calendar and shown
                // as yyyy-MM-dd.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    Date date = (Date) msg.obj;
                    int type = msg.arg1;
                    if (type == 0) {
                        reference.get().mCalendarDate.setTime(date);
                        reference.get().promiseTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                        reference.get().timeDialog = null;
                    } else if (type == 1) {
                        reference.get().mCalendarBuyTime.setTime(date);
                        reference.get().applianceBuyTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                        reference.get().buyTimeDialog = null;
                    } else if (type == 2) {
                        reference.get().mCalendarProductDate.setTime(date);
                        reference.get().productDate.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                        reference.get().productDateDialog = null;
                    }
                    break;
                // On a failed pick all three cached dialogs are dropped, so each date field builds
                // a fresh dialog on its next tap.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().timeDialog = null;
                    reference.get().buyTimeDialog = null;
                    reference.get().productDateDialog = null;
                    break;
                // Only a quota above 0 opens the camera. The tag 3 passed to it comes back in the
                // recognition broadcast and sends the text to the model field.
                case FusionCode.SITE_GET_OCR_AMOUNT_OK: //查看ocr余量
                    Integer sumAmount = (Integer) msg.obj;
                    if (sumAmount > 0) {
                        Intent intent3 = new Intent(reference.get(), CameraActivity.class);
                        intent3.putExtra("outputFilePath",
                                FileUtil.getSaveFile(reference.get().getApplication()).getAbsolutePath());
                        intent3.putExtra("tag",
                                3);
                        reference.get().startActivity(intent3);
                    } else {
                        ToastUtil.showShort("开通后即可使用");
                    }
                    break;
                case FusionCode.SITE_GET_OCR_AMOUNT_FAIL: //查看ocr余量
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // The reply replaces pcdList and is cached only when non-empty, so an empty reply
                // does not overwrite a good cache.
                case FusionCode.GET_PCD_OK:
                    reference.get().closeProgress();
                    reference.get().pcdList = (ArrayList<PCDInfo>) msg.obj;
                    if (reference.get().pcdList.size() > 0) {
                        reference.get().dataSave.setDataList("pcd", reference.get().pcdList);
                    }
                    break;
                case FusionCode.GET_PCD_FAIL:
                    reference.get().closeProgress();
                    break;
                // The township picker is anchored on the header's left view, and the selection is
                // written into townShip.
                case FusionCode.GET_TOWNSHIP_LIST_OK:
                    TownshipPicker townshipPicker = new TownshipPicker();
                    List<NameBean> list = (List<NameBean>) msg.obj;
                    townshipPicker.showCityPicker(reference.get(), list, reference.get().topLeft);
                    townshipPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                        @Override
                        public void onSelected(String result) {
                            reference.get().townShip.setText(result);
                        }
                    });
                    break;
                case FusionCode.GET_TOWNSHIP_LIST_NULL:
                    ToastUtil.showShort("未获取到乡镇信息！");
                    break;
                case FusionCode.GET_TOWNSHIP_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case 900125:
                    reference.get().closeProgress();
                    break;
                // Parse and network errors also close the upload dialog, so a failure during
                // uploading does not leave it open.
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.ERROR_NETWORK:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // Stores each uploaded path at the slot given by msg.arg1. Once the slot count
                // reaches the image count, the paths are joined in index order into bdImgs and the
                // add request is sent.
                case FusionCode.COMMON_UPLOADFILE_OK:
                    String imgResult = ((UploadFileResponse) (msg.obj)).getPath();
                    reference.get().uploadImgUrls.put(msg.arg1, imgResult);
                    if (reference.get().mContent != null) {
                        reference.get().mContent.setText(String.format(Locale.CHINA, "共%d/%d张", reference.get().uploadImgUrls.size(), reference.get().imageUrls.size()));
                    }
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        reference.get().feedbackImg = null;
                        // Joining reads slots 0 to size-1, so the keys must be exactly those
                        // indexes. For example, paths p0, p1 and p2 give "p0,p1,p2".
                        for (int i = 0; i < reference.get().uploadImgUrls.size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().feedbackImg)) {
                                reference.get().feedbackImg = reference.get().feedbackImg + "," + reference.get().uploadImgUrls.get(i);
                            } else {
                                reference.get().feedbackImg = reference.get().uploadImgUrls.get(i);
                            }
                        }
                        reference.get().startProgress();
                        reference.get().parameters.put("bdImgs", reference.get().feedbackImg);
                        AddOrderRequest addOrderRequest = new AddOrderRequest(reference.get(), reference.get().handler, ServerInfo.actionUrl("order.add"), reference.get().parameters);
                    }
                    break;
                // Any message without its own case is treated as a server error: the upload dialog
                // and the progress are closed and the generic error text is shown.
                default:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }
    }

    /**
     * Asks for the recognition quota of the current employee's site; the reply decides in
     * MyHandler whether the camera opens.
     */
    private void getOcrAmount() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("employeId", FusionField.getCurrentEmploye(this).getId());
        GetOcrAmountRequest getOcrAmountRequest = new GetOcrAmountRequest(this, handler, ServerInfo.actionUrl("site.getOcrAmount"), parameters);
    }

    /**
     * Reports one recognition: its log id, the recognised text, and the target tag as objType,
     * sent with fixed orderType 1 and operatorType 4 and the current employee as operator.
     */
    private void updateOcrAmount(String ocrId, String content, String objType) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("ocrId", ocrId);
        parameters.put("content", content);
        parameters.put("orderType", "1");
        parameters.put("objType", objType);
        parameters.put("operatorId", FusionField.getCurrentEmploye(this).getId());
        parameters.put("operatorType", "4");
        UpdateOcrAmountRequest updateOcrAmountRequest = new UpdateOcrAmountRequest(this, handler, ServerInfo.actionUrl("site.updateOcrAmount"), parameters);
    }

    /**
     * Set from the launching intent. It hides both copy buttons, shows the feedback row, and adds
     * copyFlag 1 to the submitted order.
     */
    private boolean copyFlag;
    private Order copyOrder;

    /**
     * Number of phone rows shown, 0 to 2. setOrderInfo and the 1005 branch set it directly, and
     * the add-phone button steps it up.
     */
    private int mCount = 0;
    /**
     * One "jpg@" plus base64 string per selected photo, filled by MyAsyncTask in the same order as
     * selectedPhotos.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Upload slot index to server path. It survives a failed attempt so only missing slots are
     * uploaded again, and it is cleared when the photo list changes.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    /**
     * Request body built by the commit branch and read later by the upload path, which adds bdImgs
     * before sending.
     */
    private HashMap<String, String> parameters;

    /**
     * Asks how many records already use this barcode or machine code. It skips empty input, and
     * input made only of zeros, such as "0000", so placeholder codes raise no warning; "00012" is
     * still checked.
     */
    private void getBarcodeCount(String barcode) {
        if (!TextUtils.isEmpty(barcode)) {
            if (barcode.matches("[0]+")) {
                return;
            }
            Uri.Builder urlBuilder = Uri.parse(ServerInfo.actionUrl("order.getBarcodeCount")).buildUpon();
            String url = urlBuilder.toString();
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("siteId", FusionField.getCurrentEmploye(context).getSiteId());
            // The code value is sent under the parameter name type.
            parameters.put("type", barcode);
            new GetBarcodeCountRequest(this, handler, url, parameters);
        }
    }

    /**
     * Encodes the selected photos off the main thread, then starts the uploads on the main thread.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        WeakReference<CreateOrderActivity> reference;

        MyAsyncTask(WeakReference<CreateOrderActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(Void... params) {
            CreateOrderActivity activity = reference.get();
            if (activity == null) {
                return null;
            }
            for (String path : activity.selectedPhotos) {
                // Each image is sent as the "jpg@" prefix followed by its base64 text.
                String base64 = "jpg@" + ReadImgToBinary.imgToBase64(path);
                activity.imageUrls.add(base64);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            if (reference.get() == null) {
                return;
            }
            if (!reference.get().uploadFile()) {
                if (reference.get().alertDialog != null && reference.get().alertDialog.isShowing()) {
                    reference.get().alertDialog.dismiss();
                }
                reference.get().startProgress();
                if (reference.get().feedbackImg != null) {
                    reference.get().parameters.put("bdImgs", reference.get().feedbackImg);
                }
                AddOrderRequest addOrderRequest = new AddOrderRequest(reference.get(), reference.get().handler, ServerInfo.actionUrl("order.add"), reference.get().parameters);
            }
        }
    }

    /**
     * Looks up locally saved feedback for the copied order by its id in the background, then fills
     * the feedback field.
     */
    static class ShowAsyncTask extends AsyncTask<String, Void, OrderFeedBack> {
        WeakReference<CreateOrderActivity> reference;

        ShowAsyncTask(WeakReference<CreateOrderActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected OrderFeedBack doInBackground(String... params) {
            return OrderFeedBackDaoOpe.query(params[0]);
        }

        @Override
        protected void onPostExecute(OrderFeedBack s) {
            super.onPostExecute(s);
            if (s != null) {
                if (!TextUtils.isEmpty(s.getFeedback())) {
                    reference.get().feedback.setText(s.getFeedback());
                } else {
                    if (reference.get().copyOrder != null) {
                        reference.get().feedback.setText(CommonUtil.getStringN(reference.get().copyOrder.getLastFeedback()));
                    }
                }
            } else {
                if (reference.get().copyOrder != null) {
                    reference.get().feedback.setText(CommonUtil.getStringN(reference.get().copyOrder.getLastFeedback()));
                }
            }
        }
    }
}
