package com.renbeza.employe.ui.order;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.eventbus.EventBusCenter;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.ProcessPicClassify;
import com.renbeza.employe.model.SiteTransferFeedback;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.renbeza.employe.widget.commonview.ShowPicLayout;
import com.renbeza.employe.widget.library.PullToRefreshListView;
import com.tencent.map.geolocation.TencentLocationListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Detail screen for a work order that is in service. It acts as listener for route and geocode
 * searches, image previews from both picture layouts, and location updates, so those callbacks all
 * land on this activity.
 */
public class WorkOrderInServiceDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, OnPreviewListener, OnPreviewListenerNew, TencentLocationListener {

    TextView topTitle;

    ImageView categoryDown;
    ImageView brandDown;
    ImageView topLeft;
    TextView topRight;

    ImageView qrCode;
    RadioButton fittingBt;
    RadioGroup radioGroup;
    TextView number; // 收费金额
    RelativeLayout rlFeedBack;
    TextView repairTime; // 预约时间
    TextView serviceType; // 服务方式
    TextView origin; // 工单来源
    TextView customerFeedback; // 客户反馈
    TextView carTime;
    TextView applianceBrand; // 产品品牌
    TextView applianceCategory;
    EditText applianceModel;
    EditText applianceBarcode;
    EditText applianceMachineCode;
    TextView applianceBuyTime;
    TextView warrantyType; // 保修方式
    EditText malfunctionType; // 故障类型
    EditText feedback; // 完成情况
    EditText serveCost;
    TextView auxiliaryCost; // 辅料费
    EditText warrantyCost; // 保外支出
    TextView confirmCost; // 收费确认
    PullToRefreshListView fittingListView;
    Button confirm;
    LinearLayout baseView;
    LinearLayout feedbackView;
    LinearLayout fittingView;
    AddPicLayoutNew addPicLayout;
    LinearLayout layout;
    LinearLayout layoutFull;
    LinearLayout layoutBlank;
    TextView remarks;
    Button register;
    ShowPicLayout showPicLayout;
    LinearLayout layoutImage;
    TextView pleaseReferMall;
    TextView tvPleaseReferMall; // 请参考商家名称

    TextView xApplianceModel;
    TextView xApplianceBarcode;
    TextView xApplianceMachineCode;
    TextView xApplianceBuyTime;
    TextView xPleaseReferMall;
    TextView xWarrantyType;
    TextView xMalfunctionType;
    TextView xProcessImage;
    TextView xServeCost;
    TextView xWarrantyCost;

    TextView customerName;// 用户名
    TextView customerMobile;// 手机号码
    TextView customerAddress;// 用户地址

    LinearLayout llBuyDate;
    TextView tvBuyDate;

    LinearLayout llAppointmentDateUser;
    LinearLayout llAppointmentTime; //客户约定时间
    TextView tvAppointmentTime;
    RelativeLayout rlNearBy;
    LinearLayout llApplianceBrand;
    LinearLayout llApplianceModel;

    private AlertDialog diydialog;
    TextView applianceNumber;
    LinearLayout llApplianceNumber;
    LinearLayout llVisitDate;
    TextView tvVisitTime;
    RecyclerView ervList;
    ImageView ivToggle;
    LinearLayout llWorkOrder;
    LinearLayout llApplianceTab;
    LinearLayout llApplianceContent;
    TextView applianceArrow;
    TextView customerType;
    LinearLayout llBuyTime;
    LinearLayout llBuyMall;
    ImageView ivToggleVehicle;
    LinearLayout llVehicleTab;
    View interval;
    TextView tvDistributeNumber;
    TextView tvDistributeTime;
    TextView tvVehicleInfo;
    RelativeLayout rlVehicleInfo;
    ImageView ivVehicleClick;
    NestedScrollView scroll;
    LinearLayout llEmpRemarks;
    TextView tvEmpRemarks;
    EditText etSelfMaterial;
    LinearLayout llSelfMaterial;
    EditText etSelfCost;
    LinearLayout llSelfCost;
    EditText etOtherCost;
    LinearLayout llOtherCost;
    TextView tvChargeA;
    EditText etChargeACost;
    LinearLayout llChargeA;
    TextView tvChargeB;
    EditText etChargeBCost;
    LinearLayout llChargeB;
    TextView tvChargeC;
    EditText etChargeCCost;
    LinearLayout llChargeC;
    EditText etCostRemark;
    LinearLayout llCostRemarks;
    TextView couponCost;
    LinearLayout llFactoryNumber;
    TextView tvFactoryNumber;
    LinearLayout addDiscount;
    TextView serveCostYuan;
    LinearLayout showDiscount;
    TextView btnReceipt;
    private Context context;
    TextView tvReject;
    LinearLayout llProductDate;
    TextView xProductDate;
    TextView tvProductDate;
    ImageView arrowProductDate;
    ImageView ivTransferFeedback;
    LinearLayout llEvaluateImg;
    AddPicLayoutNew eAddPicLayout;
    View vEvaluateLine;
    TextView tvImageTip;

    TextView serviceMeasures; // 服务措施
    LinearLayout llServiceMeasures;

    TextView xServiceType;
    TextView serviceTypeNew;
    TextView xServiceMode;
    TextView serviceModeNew;

    TextView serviceMeasuresC;
    TextView xServiceMeasures;
    LinearLayout llServiceMeasuresC;
    LinearLayout llPasteCode;
    AddPicLayout pAddPicLayout;

    FloatingActionButton fabServicePush;
    TextView chargeBack;
    EditText serveCostEdit;

    private SharedPreferences preferences;
    private SharedPreferences sitePreferences;

    private WorkHandler handler;
    private MyReceiver myReceiver;

    private Order order;
    private String names;
    private String orderNames;
    /**
     * Set to 1 only when the intent asks for a refresh; otherwise it keeps the int default of 0.
     */
    private int mAfterLoadOrderDirection;

    /**
     * Insertion order is kept, so the evaluation picture slots appear in the order they are put
     * in.
     */
    private final LinkedHashMap<String, String> twoImageMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_repair);

        categoryDown = findViewById(R.id.category_down);
        brandDown = findViewById(R.id.brand_down);

        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        radioGroup = findViewById(R.id.radio_group);
        number = findViewById(R.id.tvRealAmount);

        rlFeedBack = findViewById(R.id.rlFeedBack);
        repairTime = findViewById(R.id.repair_time);
        serviceType = findViewById(R.id.service_type);
        origin = findViewById(R.id.origin);
        customerFeedback = findViewById(R.id.customerFeedback);
        carTime = findViewById(R.id.car_time);
        applianceBrand = findViewById(R.id.applianceBrand);
        applianceCategory = findViewById(R.id.applianceCategory);
        applianceModel = findViewById(R.id.applianceModel);

        applianceBarcode = findViewById(R.id.applianceBarcode);
        applianceMachineCode = findViewById(R.id.applianceMachineCode);

        applianceBuyTime = findViewById(R.id.applianceBuyTime);

        warrantyType = findViewById(R.id.warranty_type);
        malfunctionType = findViewById(R.id.malfunctionType);
        feedback = findViewById(R.id.feedback);
        serveCost = findViewById(R.id.serve_cost);
        auxiliaryCost = findViewById(R.id.auxiliary_cost);
        warrantyCost = findViewById(R.id.warranty_cost);

        confirmCost = findViewById(R.id.confirm_cost);
        fittingListView = findViewById(R.id.fitting_listView);

        confirm = findViewById(R.id.confirm);
        baseView = findViewById(R.id.base_view);
        feedbackView = findViewById(R.id.feedback_view);
        fittingView = findViewById(R.id.fitting_view);
        addPicLayout = findViewById(R.id.addPicLayout);

        layout = findViewById(R.id.layout);
        layoutFull = findViewById(R.id.layout_full);
        layoutBlank = findViewById(R.id.layout_blank);
        remarks = findViewById(R.id.remarks);
        register = findViewById(R.id.register);
        fittingBt = findViewById(R.id.fitting_bt);
        qrCode = findViewById(R.id.qr_code);
        showPicLayout = findViewById(R.id.showPicLayout);

        layoutImage = findViewById(R.id.layout_image);

        // 请参考商家名
        pleaseReferMall = findViewById(R.id.pleaseRefer_mall);
        tvPleaseReferMall = findViewById(R.id.tv_pleaseRefer_mall);

        // 必填标识
        xApplianceModel = findViewById(R.id.x_appliance_model);
        xApplianceBarcode = findViewById(R.id.x_appliance_barcode);
        xApplianceMachineCode = findViewById(R.id.x_appliance_machine_code);
        xApplianceBuyTime = findViewById(R.id.x_appliance_buy_time);
        xPleaseReferMall = findViewById(R.id.x_pleaseRefer_mall);
        xWarrantyType = findViewById(R.id.x_warranty_type);
        xMalfunctionType = findViewById(R.id.x_malfunction_type);
        xProcessImage = findViewById(R.id.x_process_image);
        xServeCost = findViewById(R.id.x_serve_cost);
        xWarrantyCost = findViewById(R.id.x_warranty_cost);

        customerName = findViewById(R.id.customerName);
        customerMobile = findViewById(R.id.customerMobile);
        customerAddress = findViewById(R.id.customerAddress);

        llBuyDate = findViewById(R.id.llBuyDate);
        llAppointmentTime = findViewById(R.id.llAppointmentTime);
        tvAppointmentTime = findViewById(R.id.tvAppointmentTime);
        tvBuyDate = findViewById(R.id.tvBuyDate);

        rlNearBy = findViewById(R.id.rlNearBy);
        llAppointmentDateUser = findViewById(R.id.llAppointmentDateUser);

        llApplianceBrand = findViewById(R.id.llApplianceBrand);
        llApplianceModel = findViewById(R.id.llApplianceModel);

        applianceNumber = findViewById(R.id.applianceNumber);
        llApplianceNumber= findViewById(R.id.llApplianceNumber);
        llVisitDate= findViewById(R.id.llVisitDate);
        tvVisitTime= findViewById(R.id.tvVisitTime);
        ervList= findViewById(R.id.ervList);
        ivToggle= findViewById(R.id.ivToggle);
        llWorkOrder= findViewById(R.id.ll_work_order);
        llApplianceTab= findViewById(R.id.ll_appliance_tab);
        llApplianceContent= findViewById(R.id.ll_appliance_content);
        applianceArrow= findViewById(R.id.appliance_arrow);
        customerType = findViewById(R.id.customerType);
        llBuyTime= findViewById(R.id.ll_buy_time);
        llBuyMall= findViewById(R.id.ll_buy_mall);
        ivToggleVehicle= findViewById(R.id.iv_toggle_vehicle);
        llVehicleTab= findViewById(R.id.ll_vehicle_tab);
        interval= findViewById(R.id.interval);
        tvDistributeNumber = findViewById(R.id.tv_distribute_number);
        tvDistributeTime = findViewById(R.id.tv_distribute_time);
        tvVehicleInfo = findViewById(R.id.tv_vehicle_info);
        rlVehicleInfo = findViewById(R.id.rl_vehicle_info);
        ivVehicleClick = findViewById(R.id.iv_vehicle_click);
        scroll = findViewById(R.id.scroll);
        llEmpRemarks = findViewById(R.id.ll_emp_remarks);
        tvEmpRemarks = findViewById(R.id.tv_emp_remarks);
        etSelfMaterial = findViewById(R.id.et_self_material);
        llSelfMaterial = findViewById(R.id.ll_self_material);
        etSelfCost = findViewById(R.id.et_self_cost);
        llSelfCost = findViewById(R.id.ll_self_cost);
        etOtherCost = findViewById(R.id.et_other_cost);
        llOtherCost = findViewById(R.id.ll_other_cost);
        tvChargeA = findViewById(R.id.tv_chargeA);
        etChargeACost = findViewById(R.id.et_chargeA_cost);
        llChargeA = findViewById(R.id.ll_chargeA);
        tvChargeB = findViewById(R.id.tv_chargeB);
        etChargeBCost = findViewById(R.id.et_chargeB_cost);
        llChargeB = findViewById(R.id.ll_chargeB);
        tvChargeC = findViewById(R.id.tv_chargeC);
        etChargeCCost = findViewById(R.id.et_chargeC_cost);
        llChargeC = findViewById(R.id.ll_chargeC);
        etCostRemark = findViewById(R.id.et_cost_remark);
        llCostRemarks = findViewById(R.id.ll_cost_remarks);
        couponCost = findViewById(R.id.coupon_cost);
        llFactoryNumber = findViewById(R.id.ll_factory_number);
        tvFactoryNumber = findViewById(R.id.tv_factory_number);

        addDiscount = findViewById(R.id.add_discount);
        serveCostYuan = findViewById(R.id.serve_cost_yuan);
        showDiscount = findViewById(R.id.show_discount);
        btnReceipt = findViewById(R.id.btn_receipt);
        tvReject = findViewById(R.id.tvReject);
        llProductDate = findViewById(R.id.ll_product_date);
        xProductDate = findViewById(R.id.x_product_date);
        tvProductDate = findViewById(R.id.tv_product_date);
        arrowProductDate = findViewById(R.id.arrow_product_date);
        ivTransferFeedback = findViewById(R.id.iv_transfer_feedback);
        llEvaluateImg = findViewById(R.id.ll_evaluate_img);
        eAddPicLayout = findViewById(R.id.eAddPicLayout);
        vEvaluateLine = findViewById(R.id.v_evaluate_line);
        tvImageTip = findViewById(R.id.tv_image_tip);
        serviceMeasures = findViewById(R.id.service_measures);
        llServiceMeasures = findViewById(R.id.ll_service_measures);
        serviceMeasuresC = findViewById(R.id.service_measures_c);
        xServiceMeasures = findViewById(R.id.x_service_measures);
        llServiceMeasuresC = findViewById(R.id.ll_service_measures_c);

        llPasteCode = findViewById(R.id.ll_paste_code);
        pAddPicLayout = findViewById(R.id.pAddPicLayout);
        xServiceType = findViewById(R.id.x_service_type);
        serviceTypeNew = findViewById(R.id.service_type_new);
        xServiceMode = findViewById(R.id.x_service_mode);
        serviceModeNew = findViewById(R.id.service_mode_new);
        fabServicePush = findViewById(R.id.fab_service_push);
        chargeBack = findViewById(R.id.charge_back);
        serveCostEdit = findViewById(R.id.serve_cost_edit);

        // Every clickable view below forwards to onViewClick. A new clickable view needs its own
        // entry here, or its taps are ignored.
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.customerAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.car_time).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.customerMobile).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.warranty_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.scan_am).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.tvFeedBackRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.tvReject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.tvFeedBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.layout_fitting_cost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.rlNearBy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.tv_pleaseRefer_mall).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.rlCustomModify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.llServiceProcess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.ll_appliance_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.llModifyAppointmentTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.ll_vehicle_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.rl_vehicle_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.ll_emp_remarks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.add_discount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.show_discount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.btn_receipt).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.tv_product_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.iv_transfer_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.service_measures_c).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.service_mode_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.service_type_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.fab_service_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.charge_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        BaseHelper.setStatusBarDarkMode(true, this);

        // The receiver is registered with the local broadcast manager, so only broadcasts sent
        // inside this app with this exact action reach it. It must be unregistered on the same
        // manager.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("com.baidu.ocr.ui.camera_OCR_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);

        EventBusCenter.register(this);

        context = this;
        // Handing the handler a WeakReference lets it reach the activity without itself keeping
        // the activity alive after it finishes.
        handler = new WorkHandler(new WeakReference<>(this));

        // The feedback row starts hidden regardless of the site settings read below.
        rlFeedBack.setVisibility(View.GONE);

        // One dialog is created up front and kept in a field, so later code reuses it instead of
        // building a new one.
        diydialog = new AlertDialog.Builder(context).create();
        // All of the visibility flags below come from this one site settings file. Each has its
        // own default for when the key is missing.
        sitePreferences = context.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        // 0 shows the fixed charge confirmation and 1 shows the editable amount. Any other stored
        // value, for example 2, hides both, leaving no way to enter or confirm the charge.
        int collectionFixFlag = sitePreferences.getInt("collectionFixFlag", 0);// 0：收费确认 1：手动填写收费
        confirmCost.setVisibility(collectionFixFlag == 0 ? View.VISIBLE : View.GONE);
        // This reads the same key as collectionFixFlag above, so the two views are never both
        // visible.
        serveCostEdit.setVisibility(sitePreferences.getInt("collectionFixFlag",0) == 1 ? View.VISIBLE:View.GONE);
        // 周边工单入口
        rlNearBy.setVisibility(sitePreferences.getInt("perimeterCompletedOrderFlag",1) == 1 ? View.VISIBLE : View.GONE);
        // 无效单按钮
        tvReject.setVisibility(sitePreferences.getInt("invalidOrderFlag",1) == 1 ? View.VISIBLE : View.GONE);
        // 销单按钮
        chargeBack.setVisibility(sitePreferences.getInt("orderReturnFlag",0) == 1 ? View.VISIBLE:View.GONE);
        // 客评图 0:显示 ，1:隐藏
        llEvaluateImg.setVisibility(sitePreferences.getInt("evaluateImgFlag",1) == 1 ? View.GONE:View.VISIBLE);
        // This uses the same inverted rule as the evaluation picture area, so the divider and the
        // area always show or hide together.
        vEvaluateLine.setVisibility(sitePreferences.getInt("evaluateImgFlag",1) == 1 ? View.GONE:View.VISIBLE);
        // 品牌品类修改入口 0:显示 ，1:隐藏
        categoryDown.setVisibility(sitePreferences.getInt("modifyBrandAndCategoryFlag",0) == 1 ? View.GONE:View.VISIBLE);//品类
        brandDown.setVisibility(sitePreferences.getInt("modifyBrandAndCategoryFlag",0) == 1 ? View.GONE:View.VISIBLE);//品牌


        // Both must-fill lists are read from their own preference files. Each is an empty string
        // when nothing is stored.
        SharedPreferences file1 = getSharedPreferences("base.feedback_must_fill", Context.MODE_PRIVATE);
        names = file1.getString("feedbackMustFill", "");
        SharedPreferences file2 = getSharedPreferences("base.order_must_fill", Context.MODE_PRIVATE);
        orderNames = file2.getString("orderMustFill", "");

        // This is kept in a field for later use and is separate from the site settings file above.
        preferences = getSharedPreferences("base.site_vip", Context.MODE_PRIVATE);

        // This is null when the caller put no "Order" extra. The later steps that need it check
        // for null before using it.
        order = (Order) getIntent().getSerializableExtra("Order");
        // A refresh happens only on request. Without the extra, the order from the intent is shown
        // as passed in. The direction flag is set before the request starts.
        if (getIntent().getBooleanExtra("refresh_order", false)) {
            mAfterLoadOrderDirection = 1;
            getOrderDetail(0);
        }
        // This runs whether or not a refresh was requested.
        loadOrderExtendRecord();

        // The receipt is loaded only when the stored value is exactly 1. A missing key or any
        // other value skips it.
        if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
            loadReceipt();
        }

        showMustFill();
        initTopView();
        initMap();
        initView();
        initData();
        setViewVisibility(feedbackView);

        EventBusCenter.register(this);

        // An empty or missing value hides the transfer feedback icon. If parsing throws, the
        // exception is only printed: the list keeps its earlier value, the position step is
        // skipped and the icon stays visible.
        String siteTransfers = SharePref.getInstance().getString("siteTransferFeedback");
        if (!TextUtils.isEmpty(siteTransfers)) {
            try {
                // The stored value must be a JSON array of SiteTransferFeedback objects. Anything
                // else ends in the catch below.
                allFeedbackList = new Gson().fromJson(siteTransfers, new TypeToken<ArrayList<SiteTransferFeedback>>() {
                }.getType());
                modifyFeedbackPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ivTransferFeedback.setVisibility(View.GONE);
        }

        // Parse failures here are also only printed. The map is then left unset and the process
        // text is not changed.
        String processPicTypes = SharePref.getInstance().getString("processPicClassify");
        if (!TextUtils.isEmpty(processPicTypes)) {
            try {
                // The expected shape is a map of string keys to maps of string keys to lists of
                // ProcessPicClassify.
                processPicTextMap = new Gson().fromJson(processPicTypes, new TypeToken<HashMap<String, HashMap<String, ArrayList<ProcessPicClassify>>>>() {
                }.getType());
                // This check runs after the init calls above, so it sees whatever those calls
                // wrote into the service type and category fields. Both must be non-empty and an
                // order must be present before the process text is switched by category.
                if (order != null && !TextUtils.isEmpty(serviceTypeNew.getText().toString()) && !TextUtils.isEmpty(applianceCategory.getText().toString()))
                    changeProcessTextByCategory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The map is cleared first so it holds exactly these two entries, each with an empty path,
        // before it is given to the picture layout.
        twoImageMap.clear();
        twoImageMap.put("电商截图", "");
        twoImageMap.put("短信回复", "");
        // Each key becomes a picture slot label, and its empty value means no picture has been
        // chosen yet.
        eAddPicLayout.setPaths(twoImageMap);
        // This is the same key and default as the evaluation picture area. Pictures are fetched
        // only when that area is visible, so change both places together.
        int evaluateFlag = sitePreferences.getInt("evaluateImgFlag", 1);
        if (evaluateFlag != 1)
            evaluateImgsGet();

        // The background task is started only when an order is present. It receives the order id
        // and reaches the activity through a weak reference.
        if (order != null)
            new ShowAsyncTask(new WeakReference<>(this)).execute(order.getId());
    }

}
