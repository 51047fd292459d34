/*
 * Shows an in-progress work order and lets the worker record progress feedback or mark the service
 * complete. The screen has three panels, chosen by a radio group: an editable appliance form, a
 * feedback form with photos, and a list of fitting applications. Every server request is handed
 * the shared WorkHandler, which switches on msg.what to update fields and views. A submission runs
 * as a chain: photos are base64-encoded in MyAsyncTask, uploaded with one request per image, then
 * UpdateOrderRequest is sent, and its success sends a FeedbackRequest. Unsent feedback text and
 * photo paths are stored locally in onDestroy and restored, then deleted, when the order is opened
 * again.
 */
package com.renbeza.employe.ui.dianjiang.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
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
import com.google.gson.reflect.TypeToken;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.db.OrderFeedBackDaoOpe;
import com.renbeza.employe.db.entity.OrderFeedBack;
import com.renbeza.employe.eventbus.EventBusCenter;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Mall;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.DJGetFeedbackRequest;
import com.renbeza.employe.request.DJGetFittingApplyListRequest;
import com.renbeza.employe.request.DJGetMeasuresRequest;
import com.renbeza.employe.request.DJGetOperationInfoRequest;
import com.renbeza.employe.request.DJGetOrderInfoRequest;
import com.renbeza.employe.request.FeedbackRequest;
import com.renbeza.employe.request.GetPCDListRequest;
import com.renbeza.employe.request.UpdateCustomerRequest;
import com.renbeza.employe.request.UpdateOrderRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.ChooseAddressActivity;
import com.renbeza.employe.ui.MapActivity;
import com.renbeza.employe.ui.adapter.DJOrderFittingAdapter;
import com.renbeza.employe.ui.dianjiang.adapter.DJProcessDetailAdapter;
import com.renbeza.employe.ui.dianjiang.entity.DJFeedback;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;
import com.renbeza.employe.ui.dianjiang.entity.DJOperationInfo;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;
import com.renbeza.employe.ui.recognize.VoiceAssistInputView;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.library.PullToRefreshListView;
import com.renbeza.employe.widget.map.AMapUtil;
import com.renbeza.employe.widget.wheel.CityPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 正在处理中 待上门 工单详情
 */
public class DJWorkOrderInServiceDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener,
        GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener,
        OnPreviewListener, VoiceAssistInputView.OnDismissListener {
    /**
     * Request codes for the photo picker and the photo pager, and the code for the record-audio
     * permission request; onActivityResult and onRequestPermissionsResult switch on them.
     */
    private static final int CODE_PICK_PHOTO = 8006;
    private static final int CODE_REMOVE_PHOTO = 8007;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 10;
    // 最大选择图片数目
    private static final int CAPACITY_PHOTOS = 8;
    /**
     * Public request code. A RESULT_OK for it is handled like request code 8003: it broadcasts a
     * work-order refresh and reloads the fitting applications.
     */
    public static final int CODE_FITTING = 8008;

    /**
     * The views below are injected by ButterKnife.bind in onCreate and are null until that call.
     */
    @Bind(R.id.arrow_applianceBuyTime)
    ImageView arrowApplianceBuyTime;
    @Bind(R.id.arrow_pleaseRefer)
    ImageView arrowPleaseRefer;
    /**
     * Visible only while the feedback panel is showing; setViewVisibility switches it together
     * with the panels.
     */
    @Bind(R.id.layout)
    LinearLayout layout;
    @Bind(R.id.warranty_type)
    TextView warrantyType;
    @Bind(R.id.appliance_arrow)
    TextView applianceArrow;
    @Bind(R.id.x_process_image)
    TextView xProcessImage;
    @Bind(R.id.layout_full)
    LinearLayout layoutFull;
    @Bind(R.id.radio_group)
    RadioGroup radioGroup;
    @Bind(R.id.feedback_bt)
    RadioButton feedbackBt;
    @Bind(R.id.fitting_bt)
    RadioButton fittingBt;
    @Bind(R.id.dj_layout_promise)
    LinearLayout djLayoutPromise;
    @Bind(R.id.dj_layout_dropIn)
    LinearLayout djLayoutDropIn;
    /**
     * Pull-to-refresh list of fitting applications. A pull reloads the list, and WorkHandler ends
     * the refresh animation on whatever message arrives next.
     */
    @Bind(R.id.fitting_listView)
    PullToRefreshListView fittingListView;
    @Bind(R.id.feedback_listView)
    PullToRefreshListView feedbackListView;
    @Bind(R.id.dj_arrow)
    ImageView djArrow;
    @Bind(R.id.dj_customer_name)
    TextView djCustomerName;
    @Bind(R.id.dj_mobile_icon)
    ImageView djMobileIcon;
    @Bind(R.id.dj_mobile)
    TextView djMobile;
    @Bind(R.id.dj_customer_address)
    TextView djCustomerAddress;
    @Bind(R.id.dj_car_time)
    TextView djCarTime;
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
    @Bind(R.id.feedback_kong)
    TextView feedbackKong;
    @Bind(R.id.ll_order_urgent)
    LinearLayout llOrderUrgent;
    @Bind(R.id.dj_remarks)
    TextView djRemarks;
    @Bind(R.id.dj_create_time)
    TextView djCreateTime;
    @Bind(R.id.dj_dropIn_time)
    TextView djDropInTime;
    @Bind(R.id.dj_promise_time)
    TextView djPromiseTime;
    @Bind(R.id.ll_work_order)
    LinearLayout llWorkOrder;
    @Bind(R.id.x_appliance_model)
    TextView xApplianceModel;
    @Bind(R.id.x_appliance_barcode)
    TextView xApplianceBarcode;
    @Bind(R.id.x_pleaseRefer_mall)
    TextView xPleaseReferMall;
    @Bind(R.id.x_appliance_buy_time)
    TextView xApplianceBuyTime;
    @Bind(R.id.x_warranty_type)
    TextView xWarrantyType;
    @Bind(R.id.ll_appliance_content)
    LinearLayout llApplianceContent;
    @Bind(R.id.ll_appliance_tab)
    LinearLayout llApplianceTab;
    @Bind(R.id.top_left)
    ImageView topLeft;
    @Bind(R.id.top_title)
    TextView topTitle;
    @Bind(R.id.top_right)
    TextView topRight;
    @Bind(R.id.layout_blank)
    LinearLayout layoutBlank;
    @Bind(R.id.base_bt)
    RadioButton baseBt;
    @Bind(R.id.tv_product)
    TextView tvProduct;
    @Bind(R.id.service_measures)
    TextView serviceMeasures;
    /**
     * Editable appliance model. updateMessage sends it only when it is not blank.
     */
    @Bind(R.id.applianceModel)
    EditText applianceModel;
    /**
     * Barcode field. The scanner result fills it, completion requires it, and the layout listener
     * set in onResume clears its focus.
     */
    @Bind(R.id.applianceBarcode)
    EditText applianceBarcode;
    @Bind(R.id.applianceBuyTime)
    TextView applianceBuyTime;
    @Bind(R.id.base_view)
    LinearLayout baseView;
    @Bind(R.id.feedback)
    EditText feedback;
    /**
     * Displays selectedPhotos and calls back onPreview and onPick on this activity.
     */
    @Bind(R.id.addPicLayout)
    AddPicLayout addPicLayout;
    @Bind(R.id.pleaseRefer_mall)
    TextView pleaseReferMall;
    @Bind(R.id.scroll)
    NestedScrollView scroll;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.tv)
    TextView tv;
    @Bind(R.id.iv2)
    ImageView iv2;
    @Bind(R.id.tv2)
    TextView tv2;
    @Bind(R.id.rl)
    RelativeLayout rl;
    @Bind(R.id.commit)
    Button commit;
    @Bind(R.id.confirm)
    Button confirm;
    @Bind(R.id.feedback_view)
    LinearLayout feedbackView;
    @Bind(R.id.fitting_view)
    LinearLayout fittingView;
    @Bind(R.id.tvFeedBack)
    Button tvFeedBack;
    @Bind(R.id.tvFeedBackRecord)
    TextView tvFeedBackRecord;
    @Bind(R.id.rlFeedBack)
    RelativeLayout rlFeedBack;
    /**
     * List of process steps, filled from the operation info response; tapping llServiceProcess
     * shows or hides it.
     */
    @Bind(R.id.ervList)
    RecyclerView ervList;
    @Bind(R.id.ivToggle)
    ImageView ivToggle;
    @Bind(R.id.llServiceProcess)
    RelativeLayout llServiceProcess;
    @Bind(R.id.ivRecognize)
    ImageView ivRecognize;
    /**
     * Created in initView with the current date; buildsbuy-time pickers that post
     * HANDLER_CODE_TIMER_OK or HANDLER_CODE_TIMER_FAIL to the handler.
     */
    private DateTimePickDialogUtil btdialogUtil;
    /**
     * Upload progress dialog, built on first use by showLoadDialog and then reused. WorkHandler
     * dismisses it on failures and when the chain ends, and onDestroy dismisses it too.
     */
    AlertDialog alertDialog;
    /**
     * Built on the first tap of the buy-time field and shown again on later taps, so the picker
     * keeps its last state.
     */
    AlertDialog buyTimeDialog;
    /**
     * Number of layout passes since the last onResume, read by the layout listener.
     */
    int count;
    private View.OnLayoutChangeListener mLayoutChangeListener;
    /**
     * Comma-separated URLs of the uploaded photos, in index order. It is built when the last
     * upload succeeds and sent as feedbackImg, and it is reset to null whenever the selected photo
     * set changes.
     */
    String feedbackImg;
    /**
     * Persists the province/city/district list under the key "pcd" in the "base.pcd_info" store,
     * so the list is downloaded only when the cache is empty.
     */
    private ListDataSave dataSave;
    /**
     * Text view inside the progress dialog. It stays null until showLoadDialog first inflates the
     * dialog, which is why uploadFile calls showLoadDialog before writing to it.
     */
    TextView mContent;
    /**
     * Dialog for editing the customer. onActivityResult and the city picker update its fields only
     * while it is showing.
     */
    private AlertDialog mModifyCustomDialog;

    private Context context;
    /**
     * Shared target for every request and dialog callback. It holds the activity weakly, and
     * onDestroy removes its pending messages.
     */
    private WorkHandler handler;
    /**
     * Working province, city, district and coordinates for the customer dialog. They are seeded
     * from the order or the current site, then overwritten by the city picker or the address
     * chooser, and sent by saveCustomInfo.
     */
    private String customerProvince;
    private String customerCity;
    private String customerArea;
    private String customerLnglat;

    private AMapLocationClient mLocationClient;
    /**
     * Route destination, set either from the stored coordinates or from geocoding.
     * onLocationChanged skips the route search while it is null.
     */
    private LatLonPoint mEndPoint;
    private RouteSearch mRouteSearch;
    private GeocodeSearch geocodeSearch;

    /**
     * Order being shown. It comes from the intent extra "DJOrder" and is replaced whenever
     * DJ_ORDER_INFO_OK arrives.
     */
    private DJOrder order;

    /**
     * Hides all three panels and then shows v, so exactly one of them is visible when v is one of
     * the three. The extra layout is shown only together with the feedback panel.
     */
    public void setViewVisibility(View v) {
        baseView.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);
        fittingView.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        if (v.equals(feedbackView)) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * The steps depend on their order. Views must be bound and the handler created before any
     * request is issued, and initView, the fitting load and getOrderDetail all read order.getId(),
     * so the intent has to carry a DJOrder. When refresh_order is set, the views are filled from
     * the intent order first and filled again once the server copy arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_order_details_repair);
        BaseHelper.setStatusBarDarkMode(true, this);
        ButterKnife.bind(this);
        EventBusCenter.register(this);
        this.context = this;
        handler = new WorkHandler(new WeakReference<>(this));
        rlFeedBack.setVisibility(View.GONE);
        order = (DJOrder) getIntent().getSerializableExtra("DJOrder");
        if (getIntent().getBooleanExtra("refresh_order", false)) {
            // Direction 1 makes the order response rebuild this screen through initView. Direction
            // 2, set after completion, opens the completed-order screen instead.
            mAfterLoadOrderDirection = 1;
            getOrderDetail();
        }
        dataSave = new ListDataSave(this, "base.pcd_info");
        // The PCD list is read from the local cache; an empty cache starts a download that is
        // stored on GET_PCD_OK.
        pcdList = dataSave.getDataList("pcd", new TypeToken<List<PCDInfo>>() {
        }.getType());
        if (pcdList.size() == 0) {
            loadPCD();
        }
        initTopView();
        initMap();
        initView();
        loadDataFittingApply();
        // The feedback panel is shown first, regardless of which radio button the layout marks as
        // checked.
        setViewVisibility(feedbackView);
    }

    /**
     * This activity receives both callbacks: drive-route results in onDriveRouteSearched and
     * geocode results in onGeocodeSearched.
     */
    private void initMap() {
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Fills both the editable base form and the read-only summary from order, then picks the route
     * destination. A blank address disables the address and route fields. Parsable stored
     * coordinates start a location fix straight away, and anything else geocodes the displayed
     * address text first. Nothing happens when order is null. The method runs again after a
     * refreshed order arrives, and each run recreates the adapters and listeners.
     */
    private void initView() {
        if (order != null) {
            serviceMeasures.setText(CommonUtil.getStringN(order.getServiceMeasures()));
            // For brand "A", category "B" and quantity 2, this shows "A B x2"; the quantity is
            // formatted with %d, so it has to be an integer type.
            tvProduct.setText(String.format(Locale.CHINA, "%s %s x%d", CommonUtil.getStringN(order.getApplianceBrand()), CommonUtil.getStringN(order.getApplianceCategory()), order.getApplianceNum()));
            warrantyType.setText(CommonUtil.getWarrantyType(order.getWarrantyType()));
            applianceBarcode.setText((CommonUtil.getStringN(order.getApplianceBarcode())));
            applianceModel.setText(CommonUtil.getStringN(order.getApplianceModel()));
            pleaseReferMall.setText(CommonUtil.getStringN(order.getPleaseReferMall()));
            applianceBuyTime.setText(CommonUtil.getStringN(order.getApplianceBuyTime()));
            //客户信息
            djArrow.setVisibility(View.VISIBLE);
            // Only the value "1" gives the male title; any other value, null included, gives the
            // female one.
            String sex = "1".equals(order.getCustomerSex()) ? "先生" : "女士";
            djCustomerName.setText(String.format("%s(%s)", CommonUtil.getStringN(order.getCustomerName()), sex));
            djMobile.setText(CommonUtil.combinePhone(order));
            if (!StringUtil.isNotBlank(order.getCustomerAddress())) {
                djCustomerAddress.setText("无");
                djCarTime.setText("暂无用户地址,定位失败");
                djCustomerAddress.setEnabled(false);
                djCarTime.setEnabled(false);
            } else {
                // The displayed combined address is the text that is geocoded below when no usable
                // coordinates are stored.
                djCustomerAddress.setText(CommonUtil.combineAddress(order));
                if (StringUtil.isNotBlank(order.getCustomerLnglat())) {
                    if (order.getCustomerLnglat().contains(",")) {
                        String[] cLatLon = order.getCustomerLnglat().split(",");
                        // Stored as "longitude,latitude", so index 1 is the latitude.
                        // "120.15,30.28" gives LatLonPoint(30.28, 120.15). A value without a comma
                        // falls back to geocoding the address text, as does one that does not parse.
                        try {
                            mEndPoint = new LatLonPoint(Double.valueOf(cLatLon[1]), Double.valueOf(cLatLon[0]));
                            activate();
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            getLatLon(djCustomerAddress.getText().toString());
                        }
                    } else {
                        getLatLon(djCustomerAddress.getText().toString());
                    }
                } else {
                    getLatLon(djCustomerAddress.getText().toString());
                }
            }

            //工单信息
            //顶部

            djPromiseTimeTop.setText(String.format("%s %s", CommonUtil.getStringN(order.getPromiseTime()), CommonUtil
                    .getStringN(order.getPromiseLimit())));
            djOrderNumber.setText(CommonUtil.getString(order.getNumber()));
            djServiceType.setText(CommonUtil.getString(order.getServiceType()));
            djApplianceBrand.setText(String.format(Locale.CHINA, "%s %s x%d",
                    CommonUtil.getStringN(order.getApplianceBrand()), CommonUtil.getStringN(order.getApplianceCategory
                            ()), order.getApplianceNum()));
            djApplianceModel.setText(CommonUtil.getString(order.getApplianceModel()));
            djApplianceBarcode.setText(CommonUtil.getString(order.getApplianceBarcode()));
            djPleaseReferMall.setText(CommonUtil.getString(order.getPleaseReferMall()));
            djApplianceBuyTime.setText(CommonUtil.getString(order.getApplianceBuyTime()));
            djWarrantyType.setText(CommonUtil.getWarrantyType(order.getWarrantyType()));
            // The urgency line is the complete-limit length in hours; for example, 24 becomes
            // "加急:24小时".
            djOrderUrgent.setText(String.format(Locale.CHINA, "加急:%d小时", order.getCompleteLimitLength()));
            djRemarks.setText(CommonUtil.getString(order.getRemarks()));
            djCreateTime.setText(CommonUtil.getString(order.getCreateTime()));
            djPromiseTime.setVisibility(View.VISIBLE);
            djDropInTime.setVisibility(View.VISIBLE);
            djPromiseTime.setText(CommonUtil.getString(order.getPromiseTime()));
            djDropInTime.setText(CommonUtil.getString(order.getDropInTime()));
            //服务流程
            initProcessDetail();

            // Restores and consumes any draft saved locally for this order id; see ShowAsyncTask.
            new ShowAsyncTask(new WeakReference<>(this)).execute(order.getId());

            addPicLayout.setOnPreviewListener(this);

            // The adapter shares fittingAList and the handler. WorkHandler refills the list in
            // place, so notifyDataSetChanged is enough for the adapter to see the new rows.
            orderFittingAdapter = new DJOrderFittingAdapter(this, fittingAList, order, handler, true);
            fittingListView.setAdapter(orderFittingAdapter);
            fittingListView.setOnRefreshListener(refreshView -> loadDataFittingApply());
            // Only the fitting panel triggers a load, and only while its list is empty; otherwise
            // the panels just switch.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.base_bt:
                        setViewVisibility(baseView);
                        break;
                    case R.id.feedback_bt:
                        setViewVisibility(feedbackView);
                        break;
                    case R.id.fitting_bt:
                        setViewVisibility(fittingView);
                        if (fittingAList.size() == 0) {
                            startProgress();
                            loadDataFittingApply();
                        }
                        break;
                }
            });
            // walist is cleared before it is filled, so repeated initView runs do not duplicate
            // the warranty entries.
            String[] array = getResources().getStringArray(R.array.warrantyType);
            walist.clear();
            Collections.addAll(walist, array);
            btdialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        }
    }

    /**
     * Nested scrolling is turned off so that the list scrolls with the enclosing NestedScrollView
     * instead of on its own.
     */
    private void initProcessDetail() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ervList.setLayoutManager(linearLayoutManager);
        ervList.setNestedScrollingEnabled(false);
        djProcessDetailAdapter = new DJProcessDetailAdapter();
        ervList.setAdapter(djProcessDetailAdapter);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topRight.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
    }

    /**
     * count is reset here, so the first two layout passes after each resume are skipped by the
     * listener below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        count = 0;
        // Layout passes are counted and the first two are ignored. After that, the barcode field
        // loses focus when the new bottom is below 1.5 times the visible frame's bottom. For
        // example, a frame bottom of 1000 with bottom 1400 clears focus, while 1600 does not. Each
        // onResume replaces the previous listener, and count is reset to 0 just above.
        getWindow().getDecorView().removeOnLayoutChangeListener(mLayoutChangeListener);
        mLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                                                              oldBottom) -> {
            count++;
            if (count <= 2) {
                return;
            }
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            if (bottom != 0 && oldBottom != 0) {
                if (bottom < r.bottom * 1.5) {
                    if (applianceBarcode.isFocused()) {
                        applianceBarcode.clearFocus();
                    }
                }
            }
        };
        getWindow().getDecorView().addOnLayoutChangeListener(mLayoutChangeListener);
    }


    /**
     * Stops and destroys the location client and drops pending handler messages. Unless a
     * completed order turned saveFeedback off, it starts AddAsyncTask to keep the current feedback
     * text and photos as a local draft. That task reads the views on a background thread.
     */
    @Override
    protected void onDestroy() {
        deactivate();
        if (alertDialog != null)
            alertDialog.dismiss();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (saveFeedback) {
            new AddAsyncTask(new WeakReference<>(this)).execute();
        }
        super.onDestroy();
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled picker or scanner changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The scanned text goes into the field selected by curCode. onClick sets curCode
                // to 1 before scanning, so 1 is the barcode field and any other value drops the
                // result.
                case FusionCode.SCANNING_REQUEST_CODE:
                    String barcode = data.getStringExtra("result_data");
                    if (!StringUtil.isNotBlank(barcode)) {
                        ToastUtil.showShort("未扫描到任何信息!");
                        return;
                    }
                    switch (curCode) {
                        case 1:
                            StringUtil.setEditText(applianceBarcode, barcode);
                            break;
                    }
                    break;
                // Result of the address chooser. location_code is set after the detail field's
                // setText, so that programmatic edit does not clear customerLnglat; a later manual
                // edit of the detail text does clear it.
                case 8000://修改用户地址
                    String customerAddress = data.getStringExtra("address");
                    customerProvince = data.getStringExtra("customerProvince");
                    customerCity = data.getStringExtra("customerCity");
                    customerArea = data.getStringExtra("customerArea");
                    if (mModifyCustomDialog != null && mModifyCustomDialog.isShowing()) {
                        TextView pcd = (TextView) mModifyCustomDialog.findViewById(R.id.tvAddress);
                        EditText address = (EditText) mModifyCustomDialog.findViewById(R.id.etAddressDetail);
                        if (pcd != null) {
                            pcd.setText(String.format(Locale.CHINA, "%s%s%s", customerProvince, customerCity,
                                    customerArea));
                        }
                        if (address != null) {
                            address.setText(customerAddress);
                        }
                    }
                    customerLnglat = data.getStringExtra("point");
                    location_code = true;

                    break;
                // Request code 8003 is handled like CODE_FITTING: a work-order refresh broadcast,
                // then a progress indicator and a fresh fitting list.
                case 8003:
                    sendBroadcast(new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH"));
                    startProgress();
                    loadDataFittingApply();
                    break;
                // The chosen mall name comes back under the extra "mall" and is written into the
                // mall field.
                case 8005:
                    if (data != null) {
                        String fitting = data.getStringExtra("mall");
                        pleaseReferMall.setText(fitting);
                    }
                    break;
                // New picks are appended to the selection. Uploads are keyed by position, so
                // earlier upload results and the joined URL string are discarded to force a full
                // re-upload.
                case CODE_PICK_PHOTO://图库
                    ArrayList<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    if (photos == null) {
                        return;
                    }
                    selectedPhotos.addAll(photos);
                    uploadImgUrls.clear();
                    feedbackImg=null;
                    addPicLayout.setPaths(selectedPhotos);
                    break;
                // The pager returns the full remaining list, which replaces the selection.
                // Uploaded results are discarded because the positions may have shifted; with no
                // data the selection ends up empty.
                case CODE_REMOVE_PHOTO:
                    ArrayList<String> selectedPhotoList = null;
                    if (data != null) {
                        selectedPhotoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    selectedPhotos.clear();
                    uploadImgUrls.clear();
                    feedbackImg = null;
                    if (selectedPhotoList != null) {
                        selectedPhotos.addAll(selectedPhotoList);
                    }

                    addPicLayout.setPaths(selectedPhotos);
                    break;
                case CODE_FITTING:
                    sendBroadcast(new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH"));
                    startProgress();
                    loadDataFittingApply();
                    break;
            }
        }
    }

    /**
     * Needs the PCD list to be loaded; until it is, a loading toast is shown instead. The picker
     * dialog cannot be cancelled, so it closes only when the CityPicker posts MSG_SELECTED or
     * MSG_CANCEL to the handler, which then dismisses pcdDialog.
     */
    private void setAddress() {
        if (pcdList.size() <= 0) {
            ToastUtil.showShort("正在加载中...");
            return;
        }
        pcdDialog = new AlertDialog.Builder(context).create();
        pcdDialog.show();
        Window window = pcdDialog.getWindow();
        if (null == window) {
            return;
        }
        window.setContentView(R.layout.city_picker_dialog);
        pcdDialog.setCancelable(false);
        window.setGravity(Gravity.BOTTOM);
        CityPicker citypicker = (CityPicker) window.findViewById(R.id.citypicker);
        citypicker.setaddressinfo(pcdList);
        citypicker.setHandler(handler);
    }

    /**
     * Fetches the service measures for the order's service type. GET_SERVICE_MEASURES_OK caches
     * them and opens the selection list.
     */
    void loadServiceMeasures() {
        HashMap<String, String> spec = new HashMap<>();
        spec.put("serviceType", order.getServiceType());
        new DJGetMeasuresRequest(context, handler, ServerInfo.actionUrl("djOrder.serviceMeasures"), spec);
    }

    /**
     * Downloads the province/city/district list with no parameters; GET_PCD_OK stores it in memory
     * and in the cache.
     */
    void loadPCD() {
        String url = Uri.parse(ServerInfo.actionUrl("pcd.getList")).buildUpon().toString();
        new GetPCDListRequest(context, handler, url, null);
    }

    /**
     * Loads the feedback records of this order for the current employee; GET_FEEDBACKLIST_OK shows
     * them in a dialog.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", order.getId());
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        new DJGetFeedbackRequest(context, handler, map);
    }

    /**
     * Loads the fitting applications of this order. The OK, NULL and FAIL results refill the list,
     * clear it, or show a toast.
     */
    private void loadDataFittingApply() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", order.getId());
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        new DJGetFittingApplyListRequest(context, handler, ServerInfo.actionUrl("djFitting.getFittingApplyListByOrderId"),
                map);
    }

    /**
     * Reloads the order from the server. What happens with the response is chosen by
     * mAfterLoadOrderDirection when DJ_ORDER_INFO_OK arrives.
     */
    private void getOrderDetail() {
        String url = Uri.parse(ServerInfo.actionUrl("djOrder.getInfo"))
                .buildUpon().toString();
        HashMap<String, String> param = new HashMap<>();
        param.put("employeId", FusionField.getCurrentEmploye(context).getId());
        param.put("orderId", order.getId());
        new DJGetOrderInfoRequest(context, handler, url, param);
    }

    /**
     * Fetches the operation info, whose process detail fills the step list.
     */
    private void getOperationInfo() {
        String url = Uri.parse(ServerInfo.actionUrl("djOrder.getOperationInfo")).buildUpon().toString();
        HashMap<String, String> param = new HashMap<>();
        param.put("employeId", FusionField.getCurrentEmploye(context).getId());
        param.put("orderId", order.getId());
        new DJGetOperationInfoRequest(context, handler, url, param);
    }

    /**
     * The number list built on a tap is kept as a field, so the permission result for code 3 can
     * offer the same numbers once the call permission is granted.
     */
    final ArrayList<String> phoneList = new ArrayList<>();

    /**
     * 0 by default, and then a loaded order only replaces the order field. 1 rebuilds the views
     * and 2 opens the completed-order screen.
     */
    private int mAfterLoadOrderDirection;

    @OnClick({R.id.scan_bar_code, R.id.arrow_pleaseRefer, R.id.top_left, R.id.confirm, R.id.dj_mobile_icon,
            R.id.dj_customer_address, R.id.dj_mobile, R.id.dj_arrow, R.id.ivRecognize,
            R.id.arrow_applianceBuyTime, R.id.service_measures, R.id.pleaseRefer_mall, R.id.applianceBuyTime, R
            .id.tvFeedBack, R.id.dj_car_time, R.id.tvFeedBackRecord, R.id.arrow_measures, R.id.llServiceProcess})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_bar_code:
                curCode = 1;
                scan();
                break;
            case R.id.top_left:
                onBackPressed();
                break;
            // Completion requires a service measure, a barcode and feedback text. After the
            // confirmation dialog, updateMessage(1) sends the update with feedback type 1.
            case R.id.confirm:
                if (NotNULLCheck(1)) {
                    AlertDialog dialog = BaseHelper.createDialog(context);
                    BaseHelper.showSelectDialog(context, dialog, "确认服务完成？", v1 -> {
                        dialog.cancel();
                        updateMessage(1);
                    }, v1 -> dialog.cancel());
                }
                break;
            case R.id.pleaseRefer_mall:
            case R.id.arrow_pleaseRefer:
                startActivityForResult(new Intent(this, DJMallSelectActivity.class), 8005);
                break;
            // A progress feedback only needs the feedback text, and it is sent with type 0.
            case R.id.tvFeedBack:
                if (NotNULLCheck(0)) {
                    AlertDialog dialog2 = BaseHelper.createDialog(context);
                    BaseHelper.showSelectDialog(context, dialog2, "确认过程反馈？", v1 -> {
                        dialog2.dismiss();
                        updateMessage(0);
                    }, v1 -> dialog2.dismiss());
                }
                break;
            case R.id.tvFeedBackRecord:
                startProgress();
                loadData();
                break;
            // The map screen gets "longitude,latitude" text, taken from the order first and from
            // the geocoded cLatLon second; with neither, the tap does nothing.
            case R.id.dj_car_time:
            case R.id.dj_customer_address:
                Intent intent1 = new Intent(context, MapActivity.class);
                if (StringUtil.isNotBlank(order.getCustomerLnglat())) {
                    intent1.putExtra("latlon", order.getCustomerLnglat());
                } else {
                    if (StringUtil.isNotBlank(cLatLon)) {
                        intent1.putExtra("latlon", cLatLon);
                    } else {
                        return;
                    }
                }
                startActivity(intent1);
                break;
            // Numbers are offered mobile first, then telephone. If the call permission is missing,
            // the check requests it with code 3, and onRequestPermissionsResult shows the dialog
            // after the grant.
            case R.id.dj_mobile_icon:
            case R.id.dj_mobile:
                phoneList.clear();
                if (StringUtil.isNotBlank(order.getCustomerMobile())) {
                    phoneList.add(order.getCustomerMobile());
                }
                if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
                    phoneList.add(order.getCustomerTelephone());
                }
                if (CommonUtil.checkSelfPermission(DJWorkOrderInServiceDetailActivity.this, Manifest.permission
                        .CALL_PHONE, 3) && phoneList.size() > 0) {
                    BaseHelper.calCustomerDialog(this, phoneList);
                }
                break;
            case R.id.dj_arrow:
                showModifyCustomInfoDialog();
                break;
            // The first tap builds the picker with the hour and minute of the current day set to
            // zero. It opens at mCalendarBuyTime, which is now at first and is moved to each
            // picked date.
            case R.id.arrow_applianceBuyTime:
            case R.id.applianceBuyTime:
                if (buyTimeDialog != null) {
                    buyTimeDialog.show();
                } else {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    btdialogUtil.setInitCalendar(c);
                    buyTimeDialog = btdialogUtil.datePicKDialog(handler, mCalendarBuyTime.getTime(), 2);
                }
                break;
            // Without the record permission, the settings dialog is shown when a rationale is due
            // and the permission is requested otherwise; the voice view opens only once it is
            // granted. Its result replaces the feedback text through onDismiss.
            case R.id.ivRecognize:
                int hasRecordAudioPermission = ContextCompat.checkSelfPermission(this, Manifest
                        .permission.RECORD_AUDIO);
                if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.RECORD_AUDIO)) {
                        showNoPermissionDialog();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                REQUEST_RECORD_AUDIO_PERMISSION);
                    }
                    return;
                }
                VoiceAssistInputView.getInstance().showView(this);
                VoiceAssistInputView.getInstance().setOnDismissListener(this);
                break;
            // Cached measures open the selection list at once; an empty cache fetches them first,
            // and the list opens on arrival.
            case R.id.service_measures:
            case R.id.arrow_measures:
                if (serviceMeasuresList.size() > 0) {
                    BaseHelper.showListDialog(this, "请选择服务措施", serviceMeasuresList, (dialogInterface, which) -> serviceMeasures
                            .setText(serviceMeasuresList.get(which)));
                } else {
                    startProgress();
                    loadServiceMeasures();
                }
                break;
            // Collapsing hides the steps and turns the arrow back. Expanding fetches the operation
            // info again on every open before showing the list.
            case R.id.llServiceProcess:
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

    /**
     * Only one instance is shown at a time. The fields are prefilled from the order. When the
     * order has no province, city or district at all, the current site's region is used; otherwise
     * each part is taken from the order, with null values passed through getStringN.
     */
    private void showModifyCustomInfoDialog() {
        if (mModifyCustomDialog != null && mModifyCustomDialog.isShowing()) {
            return;
        }
        mModifyCustomDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dj_order_update_customer, null);

        EditText etName = (EditText) view.findViewById(R.id.etName);
        EditText etContact1 = (EditText) view.findViewById(R.id.etContact1);
        EditText etContact2 = (EditText) view.findViewById(R.id.etContact2);
        TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        EditText etAddressDetail = (EditText) view.findViewById(R.id.etAddressDetail);
        ImageView ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
        ImageView ivAddress = (ImageView) view.findViewById(R.id.ivAddress);
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            etName.setText(order.getCustomerName());
        }
        if (!TextUtils.isEmpty(order.getCustomerMobile())) {
            etContact1.setText(order.getCustomerMobile());
        }
        if (!TextUtils.isEmpty(order.getCustomerTelephone())) {
            etContact2.setText(order.getCustomerTelephone());
            etContact2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(order.getCustomerAddress())) {
            etAddressDetail.setText(order.getCustomerAddress());
        }
        if (TextUtils.isEmpty(order.getProvince()) && TextUtils.isEmpty(order.getCity()) && TextUtils.isEmpty(order
                .getArea())) {
            customerProvince = FusionField.getCurrentSite(context).getProvince();
            customerCity = FusionField.getCurrentSite(context).getCity();
            customerArea = FusionField.getCurrentSite(context).getArea();
        } else {
            customerProvince = CommonUtil.getStringN(order.getProvince());
            customerCity = CommonUtil.getStringN(order.getCity());
            customerArea = CommonUtil.getStringN(order.getArea());
        }
        tvAddress.setText(String.format(Locale.CHINA, "%s%s%s", customerProvince, customerCity, customerArea));
        tvAddress.setOnClickListener(v -> setAddress());
        // After a chooser result has set location_code, the first edit of the detail text clears
        // the chooser coordinates, because they no longer match the address.
        etAddressDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (location_code) {
                    location_code = false;
                    customerLnglat = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivAdd.setOnClickListener(v -> {
            if (!etContact2.isShown()) {
                etContact2.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.INVISIBLE);
            }
        });
        // location_code is turned off before the chooser opens, so the detail text written from
        // its result does not count as a manual edit.
        ivAddress.setOnClickListener(v -> {
            location_code = false;
            startActivityForResult(new Intent(this,
                    ChooseAddressActivity.class), 8000);
        });
        // Checks run in the order name, contact, region text, province, city, district, detail
        // address; the first failure shows a toast and keeps the dialog open. The first non-empty
        // contact is sent as customerMobile and the second as customerTelephone. For example, an
        // empty first field and a filled second one send the second value as customerMobile with
        // no telephone.
        view.findViewById(R.id.tvModify).setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShort("姓名不能为空");
                return;
            }
            params.put("customerName", name);
            String c1 = etContact1.getText().toString().trim();
            String c2 = etContact2.getText().toString().trim();
            List<String> contacts = new ArrayList<>(2);
            if (!TextUtils.isEmpty(c1)) {
                contacts.add(c1);
            }
            if (!TextUtils.isEmpty(c2)) {
                contacts.add(c2);
            }
            if (contacts.size() == 0) {
                ToastUtil.showShort("必须填写一个联系方式");
                return;
            }
            if (contacts.size() >= 2) {
                params.put("customerTelephone", contacts.get(1));
            }
            params.put("customerMobile", contacts.get(0));
            String address = tvAddress.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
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
            String addressDetail = etAddressDetail.getText().toString().trim();
            if (TextUtils.isEmpty(addressDetail)) {
                ToastUtil.showShort("请填写详细地址");
                return;
            }
            params.put("province", customerProvince);
            params.put("city", customerCity);
            params.put("area", customerArea);
            params.put("customerAddress", addressDetail);
            // Coordinates are sent only while set; the city picker and manual edits of the detail
            // address clear them.
            if (!TextUtils.isEmpty(customerLnglat)) {
                params.put("customerLngLat", customerLnglat);
            }
            saveCustomInfo(params);
            mModifyCustomDialog.dismiss();
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            mModifyCustomDialog.dismiss();
        });
        mModifyCustomDialog.setView(view);
        mModifyCustomDialog.show();
    }

    //将修改的用户信息发给服务器
    private void saveCustomInfo(Map<String, String> params) {
        startProgress();
        params.put("siteDispatchId", order.getSiteDispatchId());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new UpdateCustomerRequest(this, handler, ServerInfo.actionUrl("djOrder.updateCustomer"), params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取定位数据
    ///////////////////////////////////////////////////////////////////////////
    public void activate() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            //单次定位，高精度定位模式
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } else {
            mLocationClient.startLocation();
        }
    }

    public void deactivate() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 地址点经纬度
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A successful fix broadcasts the address within this app's package and then asks for a
        // driving route from here to mEndPoint. Error codes 12 and 13 show the permission hint and
        // any other error a generic failure; all errors disable the address and route fields.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                Intent intent = new Intent();
                intent.setAction("com.renbeza.employe.action.location.employe.location");
                intent.setPackage(getPackageName());
                intent.putExtra("location", aMapLocation.getAddress());
                sendBroadcast(intent);
                LatLonPoint mStartPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (null == mEndPoint) {
                    return;
                }
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                mRouteSearch.calculateDriveRouteAsyn(query);
            } else {
                djCustomerAddress.setEnabled(false);
                djCarTime.setEnabled(false);
                if (aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13) {
                    //定位权限未开启
                    djCarTime.setText("手机定位启动失败\n请尝试在手机应用权限管理中打开权限");
                } else {
                    djCarTime.setText("定位失败");
                }
            }
        }
    }

    /**
     * Uses the first returned path, with distance and duration truncated to int and formatted by
     * AMapUtil. A success with no paths leaves the route text as it was.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                int dis = 0;
                int dur = 0;
                DrivePath drivePath = result.getPaths().get(0);
                dis = (int) drivePath.getDistance();
                dur = (int) drivePath.getDuration();
                String des = "距离" + AMapUtil.getFriendlyLength(dis) + ",用时约" + AMapUtil.getFriendlyTime(dur);
                djCarTime.setText(des);
                djCarTime.setEnabled(true);
            }
        } else {
            djCarTime.setText("定位失败");
            djCarTime.setEnabled(false);
        }
    }

    /**
     * Only driving queries are issued here, so the bus, walk and ride callbacks have nothing to
     * do.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    /**
     * Only forward geocoding is requested, so reverse results are never used.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    /**
     * Takes the first match. It keeps "longitude,latitude" text in cLatLon for the map screen, the
     * same order as the stored customer coordinates, sets the destination, and starts a fix so
     * that the route can be computed.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult
                    .getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                cLatLon = address.getLatLonPoint().getLongitude() + "," + address.getLatLonPoint().getLatitude();
                mEndPoint = new LatLonPoint(address.getLatLonPoint().getLatitude(), address.getLatLonPoint()
                        .getLongitude());
                activate();
            } else {
                djCarTime.setEnabled(false);
                djCarTime.setText("暂无搜索到该地址信息");
            }
        } else {
            djCarTime.setEnabled(false);
            djCarTime.setText("暂无搜索到该地址信息");
        }
    }

    /**
     * The result arrives asynchronously in onGeocodeSearched.
     */
    public void getLatLon(String address) {
        GeocodeQuery query = new GeocodeQuery(address, "");
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * Builds uploadmap as a field because the upload chain sends it later from another callback. A
     * blank barcode is replaced by the default_zero string, and other blank fields are left out.
     * imageUrls is emptied so encodings from an earlier attempt do not pile up; with photos,
     * MyAsyncTask encodes and uploads them before the update, and without photos the update is
     * sent directly.
     */
    private void updateMessage(int type) {
        uploadmap = new HashMap<>();
        uploadmap.put("feedbackType", String.valueOf(type));
        uploadmap.put("siteDispatchId", order.getSiteDispatchId());
        uploadmap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        if (StringUtil.isNotBlank(applianceModel.getText().toString())) {
            uploadmap.put("applianceModel", applianceModel.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(applianceBarcode.getText().toString())) {
            uploadmap.put("applianceBarcode", applianceBarcode.getText().toString().trim());
        } else {
            uploadmap.put("applianceBarcode", getString(R.string.default_zero));
        }

        if (StringUtil.isNotBlank(applianceBuyTime.getText().toString())) {
            uploadmap.put("applianceBuyTime", applianceBuyTime.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(pleaseReferMall.getText().toString())) {
            uploadmap.put("pleaseReferMall", pleaseReferMall.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(serviceMeasures.getText().toString())) {
            uploadmap.put("serviceMeasures", serviceMeasures.getText().toString().trim());
        }
        imageUrls.clear();
        if (selectedPhotos.size() > 0) {
            showLoadDialog();
            new MyAsyncTask(new WeakReference<>(this)).execute();
        } else {
            new UpdateOrderRequest(context, handler, ServerInfo.actionUrl("djOrder.update"), uploadmap);
        }
    }

    /**
     * Code 1, completion, also requires a service measure and a barcode, checked in that order
     * before the feedback text; the first missing item gives the toast.
     */
    private boolean NotNULLCheck(int code) {
        if (code == 1) {
            if (!StringUtil.isNotBlank(serviceMeasures.getText().toString().trim())) {
                ToastUtil.showShort("请选择服务措施！");
                return false;
            } else if (!StringUtil.isNotBlank(applianceBarcode.getText().toString().trim())) {
                ToastUtil.showShort("请输入机身条码！");
                return false;
            }
        }
        if (!StringUtil.isNotBlank(feedback.getText().toString().trim())) {
            ToastUtil.showShort("请输入反馈内容！");
            return false;
        }
        return true;
    }

    /**
     * Sends one upload for each index in imageUrls that is not yet in uploadImgUrls and returns
     * whether any request went out. For example, with 3 images where index 1 is already uploaded,
     * indexes 0 and 2 are sent and the dialog reads "共1/3张". It returns false when nothing needed
     * sending.
     */
    private boolean uploadFile() {
        if (imageUrls.size() > 0) {
            showLoadDialog();
            mContent.setText(String.format(Locale.CHINA, "共%d/%d张", uploadImgUrls.size(), imageUrls.size()));
            boolean upload = false;
            for (int i = 0; i < imageUrls.size(); i++) {
                if (!uploadImgUrls.containsKey(i)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", order.getId());
                    params.put("file", imageUrls.get(i));
                    params.put("index", String.valueOf(i));
                    new CommonUploadFileRequest(context, handler, ServerInfo
                            .actionUrl("common.uploadFile"), params);
                    upload = true;
                }
            }
            return upload;
        } else {
            return false;
        }
    }

    /**
     * Reuses the dialog once it exists. It cannot be cancelled, so only WorkHandler dismisses it.
     * The text is reset on every call.
     */
    private void showLoadDialog() {
        if (alertDialog != null) {
            alertDialog.show();
        } else {
            View customView = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(context);
            alertDialog.setCancelable(false);
            alertDialog.setView(customView);
            mContent = (TextView) customView
                    .findViewById(R.id.content);
            alertDialog.show();
        }
        if (mContent != null) {
            mContent.setText("正在上传图片，请耐心等待...");
        }
    }

    /**
     * The pager may delete only local files. It returns the remaining list under
     * CODE_REMOVE_PHOTO.
     */
    @Override
    public void onPreview(int position, boolean isLocalFile) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        intent.putExtra("show_delete", isLocalFile);
        intent.putExtra("photos", selectedPhotos);
        startActivityForResult(intent, CODE_REMOVE_PHOTO);
    }

    /**
     * Storage permission is checked with code 1, and a later grant opens the picker from
     * onRequestPermissionsResult. The picker may add up to 8 minus the photos already chosen; with
     * 3 chosen, that is 5. The site setting cameraLocationFlag, read with a default of 2, turns on
     * the watermark and employee name only when it is 1. A location fix is started as well.
     */
    @Override
    public void onPick() {
        if (!CommonUtil.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE, 1)) {
            return;
        }
        try {
            PhotoPickerIntent intent = new PhotoPickerIntent(context);
            intent.setPhotoCount(
                    CAPACITY_PHOTOS - (selectedPhotos == null ? 0 : selectedPhotos.size()));
            sharedPreferences = getSharedPreferences("base.site_set", MODE_PRIVATE);
            if (sharedPreferences.getInt("cameraLocationFlag", 2) == 1) {
                intent.addWaterMark(true);
                intent.addEmployeName(FusionField.getCurrentEmploye(context).getName());
            }
            intent.setShowCamera(true);
            intent.setShowGif(false);
            startActivityForResult(intent, CODE_PICK_PHOTO);
            activate();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
        }
    }

    /**
     * Camera permission is checked with code 2, and a later grant opens the scanner from
     * onRequestPermissionsResult.
     */
    void scan() {
        if (CommonUtil.checkSelfPermission(DJWorkOrderInServiceDetailActivity.this,
                Manifest.permission.CAMERA, 2)) {
            Intent intent = new Intent();
            intent.setClass(context, CaptureNewActivity.class);
            startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Code 1 comes from onPick's storage check. Like onPick, the watermark and name
                // follow the site setting.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        PhotoPickerIntent intent = new PhotoPickerIntent(context);
                        intent.setPhotoCount(
                                CAPACITY_PHOTOS - (selectedPhotos == null ? 0 : selectedPhotos.size()));
                        sharedPreferences = getSharedPreferences("base.site_set", MODE_PRIVATE);
                        if (sharedPreferences.getInt("cameraLocationFlag", 2) == 1) {
                            intent.addWaterMark(true);
                            intent.addEmployeName(FusionField.getCurrentEmploye(context).getName());
                        }
                        intent.setShowCamera(true);
                        intent.setShowGif(false);
                        startActivityForResult(intent, CODE_PICK_PHOTO);
                        activate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                    }
                } else {
                    PermissionUtils.requestStoreDialog(context);
                }
                break;
            // The scanner result comes back to onActivityResult under SCANNING_REQUEST_CODE.
            case 2:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setClass(context, CaptureNewActivity.class);
                    startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
                } else {
                    PermissionUtils.requestCameraDialog(context);
                }
                break;
            // With on_off false, only the first number is offered; for example, a mobile plus a
            // telephone gives a dialog with just the mobile. With on_off true, every collected
            // number is listed.
            case 3:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (phoneList.size() > 0) {
                        if (!on_off) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(phoneList.get(0));
                            BaseHelper.calCustomerDialog(this, list);
                        } else {
                            BaseHelper.calCustomerDialog(this, phoneList);
                        }
                    }
                } else {
                    PermissionUtils.requestCallDialog(context);
                }
                break;
            case REQUEST_RECORD_AUDIO_PERMISSION:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    VoiceAssistInputView.getInstance().showView(this);
                    VoiceAssistInputView.getInstance().setOnDismissListener(this);
                } else {
                    showNoPermissionDialog();
                }
                break;
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it; its positive button opens this app's
     * system details page so the user can grant the record permission.
     */
    private void showNoPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("录音权限");
        String dialogContent = "\"我们需要录音权限，完成语音识别；否则，你将无法使用语音输入\\n设置路径：设置->应用->服务宝->权限\"";
        builder.setMessage(dialogContent);
        builder.setCancelable(false);
        builder.setPositiveButton("去设置", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * The recognised text replaces the feedback text completely, and the cursor moves to its end.
     */
    @Override
    public void onDismiss(String result) {
        feedback.setText(result);
        feedback.setSelection(result.length());
    }

    /**
     * Holds the activity weakly and drops messages once it has been collected. Each message first
     * ends a running pull refresh and closes the progress indicator, then is dispatched on
     * msg.what. Java tries default only when no case label matches, wherever it is placed, so
     * unlisted codes dismiss the upload dialog and toast msg.obj.
     */
    private static class WorkHandler extends Handler {
        private WeakReference<DJWorkOrderInServiceDetailActivity> reference;

        private WorkHandler(WeakReference<DJWorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() == null) {
                return;
            }
            if (reference.get().fittingListView != null && reference.get().fittingListView.isRefreshing()) {
                reference.get().fittingListView.onRefreshComplete();
            }
            reference.get().closeProgress();
            switch (msg.what) {
                // Code 100124 carries mall search results. They replace the shared mall name list,
                // and the chosen name goes into the mall field.
                case 100124://搜索的数据
                    final ArrayList<Mall> result = (ArrayList<Mall>) msg.obj;
                    FusionField.mallNameList.clear();
                    for (Mall mall : result) {
                        FusionField.mallNameList.add(mall.getMallName());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择购机商场", FusionField
                            .mallNameList, (dialog, which) -> reference.get().pleaseReferMall
                            .setText(FusionField.mallNameList.get(which)));
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                default:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // These failures are consumed with no message; the progress indicator was already
                // closed above.
                case FusionCode.GET_PCD_FAIL:
                case FusionCode.DJ_ORDER_INFO_FAIL:
                case 900125:
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    break;
                case 100125:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // The cache is written only for a non-empty list, so an empty response does not
                // overwrite stored data.
                case FusionCode.GET_PCD_OK:
                    reference.get().pcdList = (ArrayList<PCDInfo>) msg.obj;
                    if (reference.get().pcdList.size() > 0) {
                        reference.get().dataSave.setDataList("pcd", reference.get().pcdList);
                    }
                    break;
                // Replaces the order and then acts on mAfterLoadOrderDirection: 1 refills the
                // views, and 2 opens the completed-order screen and closes this one.
                case FusionCode.DJ_ORDER_INFO_OK:
                    reference.get().order = (DJOrder) msg.obj;
                    if (1 == reference.get().mAfterLoadOrderDirection) {
                        reference.get().initView();
                    } else if (2 == reference.get().mAfterLoadOrderDirection) {
                        Intent intent = new Intent(reference.get(), DJOrderCompleteDetailActivity.class);
                        intent.putExtra("DJOrder", reference.get().order);
                        reference.get().startActivity(intent);
                        // Turned off before finish, so onDestroy keeps no draft for a completed
                        // order.
                        reference.get().saveFeedback = false;
                        reference.get().finish();
                    }
                    break;
                case FusionCode.GET_FEEDBACKLIST_OK:// 获取工单反馈列表
                    final ArrayList<DJFeedback> records = (ArrayList<DJFeedback>) msg.obj;
                    reference.get().feedbackList.clear();
                    reference.get().feedbackList.addAll(records);
                    BaseHelper.showDJFeedbackRecordDialog(reference.get(), records);
                    break;
                // After a customer edit, the order is reloaded into this screen, and the list and
                // map refresh broadcasts go out with the order id.
                case FusionCode.UPDATECUSTOMER_OK:
                    ToastUtil.showShort(((HashMap<String, String>) msg.obj).get("solution"));
                    reference.get().mAfterLoadOrderDirection = 1;
                    reference.get().getOrderDetail();
                    Intent deliverIntent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    reference.get().sendBroadcast(deliverIntent);

                    Intent broadcast = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    broadcast.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(broadcast);
                    break;
                // msg.obj is read as the submitted field map. The appliance fields are copied into
                // the order, with missing keys becoming empty strings, and the summary is
                // refreshed. Then the feedback request is sent to this same handler with the same
                // feedback type, so the order update always comes before the feedback.
                case FusionCode.UPDATE_ORDER_OK://更新订单
                    Intent updateRefreshIntent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    reference.get().sendBroadcast(updateRefreshIntent);

                    Intent updateBroadcast = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    updateBroadcast.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(updateBroadcast);
                    Map<String, String> updateMap = (Map<String, String>) msg.obj;
                    if (updateMap.containsKey("applianceBarcode")) {
                        reference.get().order.setApplianceBarcode(updateMap.get("applianceBarcode"));
                    } else {
                        reference.get().order.setApplianceBarcode("");
                    }

                    if (updateMap.containsKey("applianceModel")) {
                        reference.get().order.setApplianceModel(updateMap.get("applianceModel"));
                    } else {
                        reference.get().order.setApplianceModel("");
                    }

                    if (updateMap.containsKey("applianceBuyTime")) {
                        reference.get().order.setApplianceBuyTime(updateMap.get("applianceBuyTime"));
                    } else {
                        reference.get().order.setApplianceBuyTime("");
                    }

                    if (updateMap.containsKey("pleaseReferMall")) {
                        reference.get().order.setPleaseReferMall(updateMap.get("pleaseReferMall"));
                    } else {
                        reference.get().order.setPleaseReferMall("");
                    }
                    reference.get().djApplianceBarcode.setText(reference.get().order.getApplianceBarcode());
                    reference.get().djApplianceModel.setText(reference.get().order.getApplianceModel());
                    reference.get().djApplianceBuyTime.setText(reference.get().order.getApplianceBuyTime());
                    reference.get().djPleaseReferMall.setText(reference.get().order.getPleaseReferMall());
                    HashMap<String, String> map = new HashMap<>();
                    map.put("employeId", FusionField.getCurrentEmploye(reference.get()).getId());
                    map.put("siteDispatchId", reference.get().order.getSiteDispatchId());
                    map.put("feedback", reference.get().feedback.getText().toString().trim());
                    if (StringUtil.isNotBlank(reference.get().feedbackImg)) {
                        map.put("feedbackImg", reference.get().feedbackImg);
                    }
                    map.put("feedbackType", updateMap.get("feedbackType"));
                    new FeedbackRequest(reference.get(), this, ServerInfo.actionUrl
                            ("djOrder.feedback"), map);
                    break;
                case FusionCode.UPDATE_ORDER_FAIL:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Type "1", completion, broadcasts the removal of the order from the map and
                // reloads it with direction 2 to move to the completed screen. Any other type
                // broadcasts a replace and clears the text, the photos and the upload state, ready
                // for the next feedback.
                case FusionCode.FEEDBACK_OK://反馈
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    HashMap<String, String> handler = (HashMap<String, String>) msg.obj;
                    Intent deliverIntent1 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    reference.get().sendBroadcast(deliverIntent1);
                    Intent broadcast1 = new Intent();
                    broadcast1.putExtra("orderId", reference.get().order.getId());

                    if ("1".equals(handler.get("feedbackType"))) {
                        broadcast1.setAction("com.renbeza.employe.ui.order.remove_order_from_map_action");
                    } else {
                        broadcast1.setAction("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    }
                    reference.get().sendBroadcast(broadcast1);
                    reference.get().uploadImgUrls.clear();
                    reference.get().feedbackImg=null;
                    if ("1".equals(handler.get("feedbackType"))) {
                        ToastUtil.showShort("服务完成");
                        reference.get().mAfterLoadOrderDirection = 2;
                        reference.get().getOrderDetail();
                    } else {
                        ToastUtil.showShort(handler.get("solution"));
                        reference.get().feedback.setText(null);
                        reference.get().uploadImgUrls.clear();
                        reference.get().feedbackImg=null;
                        reference.get().selectedPhotos.clear();
                        reference.get().addPicLayout.setPaths(reference.get().selectedPhotos);
                    }
                    break;
                case FusionCode.FEEDBACK_FAIL:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // arg1 is the image index sent with the upload. When the count reaches the number
                // of images, the URLs are joined in index order, so {0:a, 1:b} gives "a,b", and
                // the order update is sent with uploadmap.
                case FusionCode.COMMON_UPLOADFILE_OK:
                    String url = ((UploadFileResponse) msg.obj).getPath();
                    reference.get().uploadImgUrls.put(msg.arg1, url);
                    if (reference.get().mContent != null) {
                        reference.get().mContent.setText(String.format(Locale.CHINA, "共%d/%d张", reference.get().uploadImgUrls
                                .size(), reference.get().imageUrls.size()));
                    }
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        reference.get().feedbackImg=null;
                        for (int i = 0; i < reference.get().uploadImgUrls.size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().feedbackImg)) {
                                reference.get().feedbackImg += "," + reference.get().uploadImgUrls.get(i);
                            } else {
                                reference.get().feedbackImg = reference.get().uploadImgUrls.get(i);
                            }
                        }
                        reference.get().startProgress();
                        new UpdateOrderRequest(reference.get(), this, ServerInfo.actionUrl("djOrder.update"),
                                reference.get().uploadmap);
                    }
                    break;
                // Successful uploads are kept, so the next submission resends only the missing
                // indexes.
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.DJ_OPERATION_INFO_OK:
                    DJOperationInfo info = (DJOperationInfo) msg.obj;
                    String processDetail = info.getProcessDetail();
                    // The process detail text is parsed by CommonUtil.getDJProcess, with null
                    // turned into a string first, and handed to the step adapter.
                    reference.get().djProcessDetailAdapter.setProcessDetailList(CommonUtil.getDJProcess(CommonUtil.getStringN(processDetail)));
                    break;
                case FusionCode.DJ_OPERATION_INFO_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // The list is refilled in place, because the adapter holds this same list
                // instance.
                case FusionCode.DJ_GET_FITTING_APPLY_LIST_OK://获取配件申请列表成功
                    ArrayList<DJFittingApply> fittingAList = (ArrayList<DJFittingApply>) msg.obj;
                    reference.get().fittingAList.clear();
                    reference.get().fittingAList.addAll(fittingAList);
                    reference.get().orderFittingAdapter.notifyDataSetChanged();
                    break;
                case FusionCode.DJ_GET_FITTING_APPLY_LIST_NULL:
                    reference.get().fittingAList.clear();
                    reference.get().orderFittingAdapter.notifyDataSetChanged();
                    break;
                case FusionCode.DJ_GET_FITTING_APPLY_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_SERVICE_MEASURES_OK:
                    reference.get().serviceMeasuresList.clear();
                    ArrayList<String> measures = (ArrayList<String>) msg.obj;
                    reference.get().serviceMeasuresList.addAll(measures);
                    BaseHelper.showListDialog(reference.get(), "请选择服务措施", reference.get().serviceMeasuresList,
                            (dialog, which) -> reference.get().serviceMeasures
                                    .setText(reference.get().serviceMeasuresList.get(which)));
                    break;
                case FusionCode.GET_SERVICE_MEASURES_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // The picked date becomes the new start date for the picker and is shown as
                // yyyy-MM-dd.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    Date buyTime = (Date) msg.obj;
                    reference.get().mCalendarBuyTime.setTime(buyTime);
                    reference.get().applianceBuyTime.setText(DateUtil.formatDate(buyTime, "yyyy-MM-dd"));
                    break;
                // Writes the chosen region into the dialog and clears the coordinates, since they
                // belonged to the old address. It then falls through to MSG_CANCEL so that the
                // picker dialog closes in both cases.
                case CityPicker.MSG_SELECTED:
                    PCDInfo pcdInfo = (PCDInfo) msg.obj;
                    if (reference.get().mModifyCustomDialog != null && reference.get().mModifyCustomDialog
                            .isShowing()) {
                        TextView pcd = (TextView) reference.get().mModifyCustomDialog.findViewById(R.id.tvAddress);
                        if (pcd != null) {
                            reference.get().customerProvince = pcdInfo.getProvinceName();
                            reference.get().customerCity = pcdInfo.getCityName();
                            reference.get().customerArea = pcdInfo.getDistrictName();
                            pcd.setText(String.format("%s%s%s", reference.get().customerProvince, reference.get()
                                    .customerCity, reference.get().customerArea));
                        }
                        reference.get().customerLnglat = "";
                    }
                    // 选择后同样关闭地址选择框
                case CityPicker.MSG_CANCEL:
                    reference.get().pcdDialog.dismiss();
                    break;
                case FusionCode.GET_FEEDBACKLIST_FAIL:
                case FusionCode.GET_FEEDBACKLIST_NULL:
                case FusionCode.UPDATECUSTOMER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // A fitting application was deleted; the list is refreshed and the fittings are reloaded.
                case FusionCode.DELET_FITTING_OK:
                    //修改客户信息成功
                    Intent deliverIntent2 = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    reference.get().sendBroadcast(deliverIntent2);
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().startProgress();
                    reference.get().loadDataFittingApply();
                    break;
                // The fitting list is left unchanged, and the message is shown.
                case FusionCode.DELET_FITTING_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
            }
        }
    }

    /**
     * Restores a locally saved draft for an order id. The record is deleted as it is read, so a
     * draft is restored once, until onDestroy saves a new one.
     */
    static class ShowAsyncTask extends AsyncTask<String, Void, OrderFeedBack> {
        WeakReference<DJWorkOrderInServiceDetailActivity> reference;

        ShowAsyncTask(WeakReference<DJWorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected OrderFeedBack doInBackground(String... params) {
            // Runs on a background thread. params[0] is the order id passed from initView.
            OrderFeedBack query = OrderFeedBackDaoOpe.query(params[0]);
            if (query != null) {
                OrderFeedBackDaoOpe.delete(query.getId());
            }
            return query;
        }

        @Override
        protected void onPostExecute(OrderFeedBack orderFeedBack) {
            super.onPostExecute(orderFeedBack);
            if (orderFeedBack != null) {
                reference.get().feedback.setText(orderFeedBack.getFeedback());
                reference.get().selectedPhotos.clear();
                if (!TextUtils.isEmpty(orderFeedBack.getFeedbackImgs())) {
                    String[] paths = orderFeedBack.getFeedbackImgs().split(";");
                    reference.get().selectedPhotos.addAll(Arrays.asList(paths));
                    reference.get().addPicLayout.setPaths(reference.get().selectedPhotos);
                }
            }
        }
    }

    /**
     * Saves the current feedback text and photo paths as a local draft for the order. It is
     * skipped when both are empty.
     */
    static class AddAsyncTask extends AsyncTask<Void, Void, Void> {
        WeakReference<DJWorkOrderInServiceDetailActivity> reference;

        AddAsyncTask(WeakReference<DJWorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (!TextUtils.isEmpty(reference.get().feedback.getText().toString()) || reference.get().selectedPhotos != null &&
                    reference.get().selectedPhotos.size() > 0) {
                OrderFeedBack data = new OrderFeedBack();
                // A null id leaves the new record's key to the database; the date is the current
                // time in milliseconds.
                data.setId(null);
                data.setDate(new Date().getTime());
                data.setOrderId(reference.get().order.getId());
                if (!TextUtils.isEmpty(reference.get().feedback.getText().toString())) {
                    data.setFeedback(reference.get().feedback.getText().toString());
                }
                if (reference.get().selectedPhotos != null && reference.get().selectedPhotos.size() > 0) {
                    // Paths are joined with ";", so ["a", "b"] becomes "a;b", which ShowAsyncTask
                    // splits again.
                    StringBuilder builder = new StringBuilder();
                    for (String path : reference.get().selectedPhotos) {
                        if (builder.length() == 0) {
                            builder.append(path);
                        } else {
                            builder.append(";").append(path);
                        }
                    }
                    data.setFeedbackImgs(builder.toString());
                }
                OrderFeedBackDaoOpe.insert(data);
            }
            return null;
        }
    }

    /**
     * Encodes the selected photos off the main thread, then starts the uploads or, when nothing is
     * left to upload, the order update.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        WeakReference<DJWorkOrderInServiceDetailActivity> reference;

        MyAsyncTask(WeakReference<DJWorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DJWorkOrderInServiceDetailActivity activity = reference.get();
            if (activity == null) {
                return null;
            }
            for (String path : activity.selectedPhotos) {
                // Each entry is "jpg@" followed by the base64 of the image, at the same position
                // as its path, and that position is later used as the upload index.
                activity.imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(path));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (reference.get() == null) {
                return;
            }
            // uploadFile returns false when every image was already uploaded, so the update is
            // sent here directly with the stored uploadmap.
            if (!reference.get().uploadFile()) {
                reference.get().startProgress();
                new UpdateOrderRequest(reference.get(), reference.get().handler, ServerInfo.actionUrl
                        ("djOrder.update"), reference.get().uploadmap);
            }
        }
    }

    //region 修改服务措施
    private ArrayList<String> serviceMeasuresList = new ArrayList<>();

    //endregion
    //购机时间
    private Calendar mCalendarBuyTime = Calendar.getInstance();
    /**
     * Fields of the pending submission. updateMessage builds it, and it is sent after the uploads
     * finish or directly.
     */
    HashMap<String, String> uploadmap;
    ArrayList<String> walist = new ArrayList<>();
    /**
     * Base64 payloads for the current submission, at the same positions as selectedPhotos and as
     * the upload indexes.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<DJFeedback> feedbackList = new ArrayList<>();
    ArrayList<DJFittingApply> fittingAList = new ArrayList<>();
    DJOrderFittingAdapter orderFittingAdapter;
    /**
     * Geocoded "longitude,latitude" text, used by the map screen when the order has no stored
     * coordinates.
     */
    private String cLatLon;
    /**
     * Set when the address chooser supplies coordinates; the next manual edit of the detail
     * address consumes it and clears them.
     */
    private boolean location_code = false;
    /**
     * Decides whether onDestroy saves a draft; it is turned off only after completion, when this
     * screen hands over to the completed-order screen.
     */
    private boolean saveFeedback = true;
    List<PCDInfo> pcdList;
    SharedPreferences sharedPreferences;
    /**
     * Target field for a scan result; 1 means the barcode field.
     */
    int curCode = 1;


    private DJProcessDetailAdapter djProcessDetailAdapter;
    /**
     * Decides whether the call dialog after a permission grant lists every number or only the
     * first.
     */
    boolean on_off = false;
    AlertDialog pcdDialog;
    /**
     * Rotates the view from 0 to 90 degrees in 200 ms around its centre in pixels, for example
     * 24,24 for a 48-pixel square; setFillAfter keeps the final angle.
     */
    private void antiClockwise(View v) {
        RotateAnimation animation = new RotateAnimation(0,90, v.getWidth()/2, v.getHeight()/2);
        animation.setFillAfter(true);
        animation.setDuration(200);
        v.startAnimation(animation);
    }

    /**
     * Rotates the view back from 90 to 0 degrees around the same pixel centre, with the same
     * duration and fill.
     */
    private void clockwise(View v) {
        RotateAnimation animation = new RotateAnimation(90, 0, v.getWidth()/2, v.getHeight()/2);
        animation.setFillAfter(true);
        animation.setDuration(200);
        v.startAnimation(animation);
    }

    /**
     * Upload results, from image index to returned URL. Entries kept after a failure let the next
     * attempt skip those indexes.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    /**
     * Local paths of the chosen photos, shown by addPicLayout and saved in drafts. onPick limits
     * the picker so the total stays at 8.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
}
