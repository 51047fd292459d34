package com.renbeza.employe.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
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
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.orhanobut.logger.Logger;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.db.OrderFeedBackDaoOpe;
import com.renbeza.employe.db.entity.OrderFeedBack;
import com.renbeza.employe.entity.CategoryEntity;
import com.renbeza.employe.entity.FileInfo;
import com.renbeza.employe.entity.TypeEntity;
import com.renbeza.employe.eventbus.BaseEvent;
import com.renbeza.employe.eventbus.EventBusCenter;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.BarcodeBcmRel;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.Category;
import com.renbeza.employe.model.ChargeBack;
import com.renbeza.employe.model.Code;
import com.renbeza.employe.model.Coupon;
import com.renbeza.employe.model.CustomerButlerCardOrderRights;
import com.renbeza.employe.model.CustomerType;
import com.renbeza.employe.model.EvaluateCode;
import com.renbeza.employe.model.EvaluateImgs;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.MASCard;
import com.renbeza.employe.model.Mall;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.OrderDiscountAmount;
import com.renbeza.employe.model.OrderDistribution;
import com.renbeza.employe.model.OrderExtend;
import com.renbeza.employe.model.OrderExtendRecord;
import com.renbeza.employe.model.OrderFeedback;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.model.ProcessPicClassify;
import com.renbeza.employe.model.ServiceMode;
import com.renbeza.employe.model.ServicePush;
import com.renbeza.employe.model.ServiceType;
import com.renbeza.employe.model.SiteTransferFeedback;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.model.VehicleParams;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.picker.NameBean;
import com.renbeza.employe.picker.OnCityItemClickListener;
import com.renbeza.employe.picker.TownshipPicker;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.AddEmpFillMoney;
import com.renbeza.employe.request.AddGPSRequest;
import com.renbeza.employe.request.ApplianceCategoryAndTypeRequest;
import com.renbeza.employe.request.ButlerCardOrderRightsListRequest;
import com.renbeza.employe.request.ChargingTotalCollectionsRequest;
import com.renbeza.employe.request.CheckElectronicReceiptModify;
import com.renbeza.employe.request.CheckFeedbackRemindCollectionRequest;
import com.renbeza.employe.request.CheckServicePushQrRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.CommonUploadImageRequest;
import com.renbeza.employe.request.EvaluateImgsAddRequest;
import com.renbeza.employe.request.EvaluateImgsDeleteRequest;
import com.renbeza.employe.request.EvaluateImgsGetRequest;
import com.renbeza.employe.request.FeedbackRequest;
import com.renbeza.employe.request.GetBarcodeCountRequest;
import com.renbeza.employe.request.GetCategoryRequest;
import com.renbeza.employe.request.GetCustomerTypeRequest;
import com.renbeza.employe.request.GetDiscountOfOrderRequest;
import com.renbeza.employe.request.GetEmployeFittingInfo2Request;
import com.renbeza.employe.request.GetFeedbackRequest;
import com.renbeza.employe.request.GetFittingApplyListByOrderRequest;
import com.renbeza.employe.request.GetFittingUsedListByOrderRequest;
import com.renbeza.employe.request.GetOcrAmountRequest;
import com.renbeza.employe.request.GetOldFittingListByOrderRequest;
import com.renbeza.employe.request.GetOrderDiscountAmountRequest;
import com.renbeza.employe.request.GetOrderDistributionListRequest;
import com.renbeza.employe.request.GetOrderExtendRecordRequest;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.request.GetPCDListRequest;
import com.renbeza.employe.request.GetServiceModeRequest;
import com.renbeza.employe.request.GetServiceTypeRequest;
import com.renbeza.employe.request.GetTownshipListRequest;
import com.renbeza.employe.request.GetVipCardListForOrderUseRequest;
import com.renbeza.employe.request.GetVoucherForOrderUseRequest;
import com.renbeza.employe.request.GetYoufuQRpicRequest;
import com.renbeza.employe.request.GetYoufuReceiptRequest;
import com.renbeza.employe.request.OrderProcessGetQRRequest;
import com.renbeza.employe.request.PasteCodeImgUpdateRequest;
import com.renbeza.employe.request.SetChargeBackRequest;
import com.renbeza.employe.request.SetInvalidRequest;
import com.renbeza.employe.request.UpdateCustomerRequest;
import com.renbeza.employe.request.UpdateEmpRemarksRequest;
import com.renbeza.employe.request.UpdateOcrAmountRequest;
import com.renbeza.employe.request.UpdateOrderRequest;
import com.renbeza.employe.request.YoufuDeleteDiscountRequest;
import com.renbeza.employe.tool.CalendarUtil;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MapDialogUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.ChooseAddressActivity;
import com.renbeza.employe.ui.SelectBrandActivity;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;
import com.renbeza.employe.ui.adapter.DialogAdapter;
import com.renbeza.employe.ui.adapter.OrderFittingAdapter;
import com.renbeza.employe.ui.adapter.ProcessDetailAdapter;
import com.renbeza.employe.ui.dialog.WorkOrderSimplePromiseDialog;
import com.renbeza.employe.ui.fitting.AddOldFittingActivity;
import com.renbeza.employe.ui.fitting.OrderFittingUseActivity;
import com.renbeza.employe.ui.youfuShare.ApplianceCollectionActivity;
import com.renbeza.employe.ui.youfuShare.ButlerCardOrderRightsActivity;
import com.renbeza.employe.ui.youfuShare.ServicePushListActivity;
import com.renbeza.employe.ui.youfuShare.UseCouponForOrderActivity;
import com.renbeza.employe.ui.youfuShare.UseVipCardForOrderActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.ui.zbar.QRUtils;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;
import com.renbeza.employe.widget.library.PullToRefreshListView;
import com.renbeza.employe.widget.map.AMapUtil;
import com.renbeza.employe.widget.wheel.CityPicker;
import com.sf.common.util.FileUtil;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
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
import org.json.JSONException;
import org.json.JSONObject;
import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.customCamera.WaterCameraActivity;
import me.iwf.photopicker.utils.ImageCaptureManager;
import me.iwf.photopicker.utils.PhotoPickerIntent;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;

/**
 * 类描述： 服务中
 *
 * The activity itself receives the callbacks for route search, geocoding, both preview listeners
 * and Tencent location updates, so their results arrive in methods of this class.
 */
public class WorkOrderInServiceDetailActivity extends BaseActivity implements
        RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, OnPreviewListener, OnPreviewListenerNew, TencentLocationListener {

    /**
     * This is a separate limit from FEEDBACK_IMAGE_COUNT. Both are 8, but changing one leaves the
     * other as it is.
     */
    private static final int CAPACITY_PHOTOS = 8;

    /**
     * Request codes must stay distinct from each other, including the 8100 and 9000 groups below,
     * because a returned result is matched to its request by this number.
     */
    private static final int CODE_PICK_PHOTO = 8006;

    private static final int CODE_REMOVE_PHOTO = 8007;

    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 10;
    private static final int CODE_PAY = 8008;

    private static final int USE_COUPON_SUCCESS = 9001;

    private static final int USE_VIP_CARD_SUCCESS = 9002;

    private static final int USE_BUTLER_CARD_SUCCESS = 9003;

    private static final int FEEDBACK_IMAGE_COUNT = 8;

    private static final int CODE_VEHICLE_INFO = 8009;

    private static final int EVALUATE_PICK_PHOTO = 8100;

    private static final int EVALUATE_REMOVE_PHOTO = 8101;

    private static final int PASTE_CODE_PICK_PHOTO = 8102;

    private static final int PASTE_CODE_REMOVE_PHOTO = 8103;

    TextView tvReject;
    TextView tvImageTip;

    /**
     * 订单详情
     */
    private Order order;
    private OrderExtendRecord orderExtendRecord;

    LinearLayout llVehicleTab;
    LinearLayout llApplianceTab;

    RelativeLayout rlNearBy;
    RelativeLayout rlVehicleInfo;
    RelativeLayout rlFeedBack;

    TextView tvProductDate;
    TextView tvBuyDate;
    TextView tvPleaseReferMall; // 请参考商家名称

    // 以下是必填项文本框
    TextView xServiceType;

    TextView xServiceMode;

    TextView xServiceMeasures;

    TextView xWarrantyType;

    TextView xMalfunctionType;

    TextView xWarrantyCost;

    TextView xProductDate;

    TextView xApplianceBuyTime;

    TextView xApplianceBarcode;

    TextView xApplianceModel;

    TextView xApplianceMachineCode;

    TextView xPleaseReferMall;
    ImageView qrCode;
    TextView xProcessImage;

    TextView carTime;

    TextView repairTime; // 预约时间

    TextView mContent;

    TextView customerName;// 用户名

    TextView customerMobile;// 手机号码

    TextView remarks;

    TextView serviceMeasures; // 服务措施

    TextView serviceMeasuresC;

    TextView chargeBack;

    //保养费用
    TextView tvChargeA;
    TextView tvChargeB;
    TextView tvChargeC;

    TextView confirmCost; // 收费确认

    TextView serveCostYuan;

    EditText serveCost;                         //收费金额

    EditText serveCostEdit;

    EditText warrantyCost; // 保外支出

    LinearLayout showDiscount;

    LinearLayout addDiscount;

    EditText malfunctionType; // 故障类型

    TextView warrantyType; // 保修方式

    TextView couponCost;

    String qrUrl;
    String youfuQRUrl;

    TextView customerAddress;// 用户地址

    TextView origin; // 工单来源

    TextView tvVisitTime;

    TextView customerFeedback; // 客户反馈

    EditText feedback; // 完成情况

    TextView btnReceipt;

    TextView pleaseReferMall;

    TextView number; // 收费金额

    TextView tvVehicleInfo;

    ImageView ivVehicleClick;

    TextView tvDistributeTime;
    TextView tvDistributeNumber;

    //分销上级派单流水号
    private String distributionNumber;
    //分销上级派单时间
    private String distributionTime;
    TextView tvEmpRemarks;

    TextView serviceModeNew;
    TextView serviceTypeNew;
    TextView serviceType; // 服务方式
    LinearLayout layout;
    TextView xServeCost;

    double total;

    double coupon;

    TextView auxiliaryCost; // 辅料费

    FloatingActionButton fabServicePush;

    NestedScrollView scroll;

    Button confirm;

    LinearLayout llProductDate;

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;

    RadioButton fittingBt;

    PullToRefreshListView fittingListView;

    LinearLayout feedbackView;
    LinearLayout fittingView;

    RecyclerView ervList;


    AddPicLayout pAddPicLayout;
    ShowPicLayout showPicLayout;

    AlertDialog dialog;//配件弹框
    AlertDialog alertDialog;
    String feedbackImg;

    View vEvaluateLine;
    LinearLayout llEvaluateImg;
    AddPicLayoutNew eAddPicLayout;
    private String evaluateType;
    private String evaluateImgStream;

    LinearLayout baseView;

    //终点坐标
    private LatLng mEndPoint;
    private RouteSearch mRouteSearch;
    //获取经纬度
    private GeocodeSearch geocodeSearch;
    private String names; // 用于保存服务订单修改必填项字段
    private ListDataSave dataSave;

    TextView tvAppointmentTime;

    /**
     * Identifies the kind of scan in progress; each scan button sets it before calling scan().
     */
    int curCode = 1;
    HashMap<String, String> uploadmap;
    private SharedPreferences preferences;
    private SharedPreferences sitePreferences;
    AddPicLayoutNew addPicLayout;
    LinearLayout llAppointmentTime; //客户约定时间
    RadioGroup radioGroup;
    boolean showFocus = false;
    AlertDialog productDateDialog;
    AlertDialog buyTimeDialog;
    ImageView ivToggle;
    boolean showQr = false;
    ImageView ivToggleVehicle;
    LinearLayout layoutFull;
    LinearLayout layoutBlank;
    boolean on_off = false;

    LinearLayout layoutImage;
    ImageView arrowProductDate;

    /**
     * These are public, so code outside this class can use the same values to start requests or
     * match their results. Changing a value changes it for that code too.
     */
    public static final int ONLY_CAMERA_RESULT = 9004;

    public static final int REQUEST_CODE_SCAN = 9005;

    public static final int REQUEST_CODE_SCAN_WJ = 9006;

    /**
     * Final so the reference can be captured by inner classes and lambdas. The list contents can
     * still change.
     */
    final ArrayList<String> phoneList = new ArrayList<>();
    LinearLayout llAppointmentDateUser;
    ImageView brandDown;
    ImageView categoryDown;
    TextView applianceNumber;
    TextView applianceBuyTime;
    TextView applianceCategory;
    TextView applianceBrand; // 产品品牌
    EditText applianceModel;

    LinearLayout llApplianceContent;
    LinearLayout llBuyDate;
    LinearLayout llBuyTime;
    LinearLayout llApplianceBrand;
    LinearLayout llApplianceModel;
    LinearLayout llApplianceNumber;
    private DateTimePickDialogUtil btdialogUtil;
    /**
     * Each date picker has its own Calendar, so picking a buy time never moves the product date.
     * Both start at the time the activity object is created. The references are final, but the
     * calendars themselves can still be changed.
     */
    private final Calendar mCalendarBuyTime = Calendar.getInstance();
    private final Calendar mCalendarProductDate = Calendar.getInstance();
    TextView applianceArrow;
    LinearLayout llWorkOrder;
    //==================  处理过程图片  ================//
    /**
     * LinkedHashMap keeps insertion order, so iterating the fixed images returns them in the order
     * they were added. A plain HashMap would not keep that order.
     */
    private final LinkedHashMap<String, AddPicLayoutNew.Model> fixdImageMap = new LinkedHashMap<>();
    /**
     * Same ordering rule as fixdImageMap: iteration follows insertion order.
     */
    private final LinkedHashMap<String, String> twoImageMap = new LinkedHashMap<>();


    EditText applianceMachineCode;
    EditText applianceBarcode;
    EditText etOtherCost;
    LinearLayout llOtherCost;
    EditText etChargeCCost;
    LinearLayout llChargeC;
    EditText etChargeACost;
    LinearLayout llChargeA;
    EditText etChargeBCost;
    LinearLayout llChargeB;
    EditText etSelfCost;
    LinearLayout llSelfCost;
    EditText etSelfMaterial;
    LinearLayout llSelfMaterial;
    LinearLayout llServiceMeasures;
    LinearLayout llServiceMeasuresC;
    EditText etCostRemark;
    LinearLayout llCostRemarks;
    LinearLayout llFactoryNumber;
    TextView tvFactoryNumber;
    View interval;

    LinearLayout llPasteCode;

    private String receiveUrl;
    /**
     * 1 means redraw this screen after the order reloads, and 2 means open the history screen and
     * finish.
     */
    private int mAfterLoadOrderDirection;

    LinearLayout llVisitDate;

    //客户地址坐标（经度,纬度）
    private String cLatLon;
    private final ArrayList<String> pasteCodeList = new ArrayList<>();

    // 储存类型的所有反馈记录
    private final ArrayList<SiteTransferFeedback> categoryFeedbackList = new ArrayList<>();
    private String customerLnglat;
    private String curProcessClassifyText;
    private String customerArea;
    private String customerCity;
    private String customerProvince;
    private AlertDialog diydialog;

    /**
     * Built with the no-argument Handler constructor, which binds to the Looper of the thread
     * creating the activity, normally the main thread. Work that runnableEdit posts here therefore
     * runs on the UI thread and may touch views.
     */
    private final Handler handlerEdit = new Handler();
    private Runnable runnableEdit;

    /**
     * Decremented once per handler message and reset to 0 before each batch of list reloads.
     */
    private int mCount = 0;

    private boolean receiptFlag = false;

    private final ArrayList<String> siteFeedback = new ArrayList<>();
    private final ArrayList<VehicleParams> params = new ArrayList<>();
    /**
     * Keys are the names of the charge inputs, for example "etSelfMaterial", so replies can be
     * matched to fields.
     */
    private final HashMap<String, String> costMap = new HashMap<>();

    private final ImageCaptureManager captureManager = new ImageCaptureManager(this);

    private WorkHandler handler;
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so use this shared instance
     * from one thread only. The pattern always gives a four-digit year and a zero-padded month and
     * day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Entries for the warranty type dialog, indexed by the selected position.
     */
    ArrayList<String> walist = new ArrayList<>();

    /**
     * 上传文件集合
     */
    ArrayList<FileInfo> imageUrls = new ArrayList<>();
    ArrayList<OrderFeedback> feedbackList = new ArrayList<>();
    ArrayList<FittingApply> fittingAList = new ArrayList<>();
    ArrayList<FittingUsed> fittingUList = new ArrayList<>();
    ArrayList<OldFitting> fittingOList = new ArrayList<>();

    OrderFittingAdapter orderFittingAdapter;

    private String empRemarks;

    //预约提醒
    private String promiseRemind;

    private String orderNames;

    private String category_id;
    private AlertDialog closeDialog;
    private Context context;
    int count;
    //当前当前地址信息
    private String curAddress;
    private String curInviteEvaluateText;
    private String curText;
    Timer curTimer;
    TextView customerType;
    ImageView ivTransferFeedback;
    LinearLayout llBuyMall;
    LinearLayout llEmpRemarks;
    private AMapLocationClient mLocationClient;
    //定位服务
    private TencentLocationManager mLocationManager;
    private AlertDialog mModifyCustomDialog;
    private boolean mStarted;
    private MyReceiver myReceiver;
    AlertDialog pcdDialog;
    List<PCDInfo> pcdList;
    Button register;
    //====================   辅料列表  =======================//
    ArrayList<FittingUsed> fs = new ArrayList<>();
    /**
     * A HashMap does not iterate in key order, so read these URLs back by their Integer keys, not
     * by iteration order.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    //====================     图片控件 ，显示图片选取控件    ====================//
    /**
     * 本地照片路径
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    ArrayList<FileInfo> selectedPhotosAll = new ArrayList<>(); // 所有的新增图片
    private boolean location_code = false;
    private boolean saveFeedback = true;
    //全部反馈记录
    private ArrayList<SiteTransferFeedback> allFeedbackList = new ArrayList<>();
    /**
     * Two-level lookup: the outer key gives an inner map, and its key gives the list of
     * classifications. A missing key at either level makes get return null.
     */
    private HashMap<String, HashMap<String, ArrayList<ProcessPicClassify>>> processPicTextMap = new HashMap<>();
    private String call_orderId = "";
    private String call_phoneNumber = "";
    private boolean hasUpdateGps = false;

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

        // One dialog is created up front and kept in a field; the 200199 reply replaces it with a
        // new one each time.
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

    /**
     * 初始化定位
     */
    private void initTencentLocation() {
        mLocationManager = TencentLocationManager.getInstance(this.getApplicationContext());
        // Use GCJ-02 so the device position matches the coordinate system of the Tencent geocoder
        // result used as the route end point.
        mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        mLocationManager.triggerCodeGuarder(true);

        // Location only starts once fine-location permission is granted; otherwise permission is
        // asked with request code 7, whose result calls startLocation. Code 4 belongs to feedback.
        if (CommonUtil.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 7)) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        //地理编码
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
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

    private void initView() {
        // The push button shows only when sp_source is 1 and the current site's push service is
        // "1". In every other case it is hidden.
        if (SharePref.getInstance().getInt("sp_source") == 1 && "1".equals(FusionField.getCurrentSite(this).getPushService())) {
            fabServicePush.show();
        } else {
            fabServicePush.hide();
        }
        llPasteCode.setVisibility(TextUtils.isEmpty(FusionField.getCurrentSite(this).getPasteCodeContent()) ? View.GONE : View.VISIBLE);
        llServiceMeasures.setVisibility(SharePref.getInstance().getInt("sp_source") == 1 ? View.VISIBLE : View.GONE);
        llServiceMeasuresC.setVisibility(SharePref.getInstance().getInt("sp_source") == 1 ? View.VISIBLE : View.GONE);
        llProductDate.setVisibility(View.GONE);
        llEmpRemarks.setVisibility(View.VISIBLE);
        llBuyTime.setVisibility(View.GONE);
        // Leaving the barcode field triggers a count lookup with its current text, including an
        // empty one.
        this.applianceBarcode.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                this.getBarcodeCount(this.applianceBarcode.getText().toString());
            }
        });
        // The machine code uses the same count lookup as the barcode when it loses focus.
        this.applianceMachineCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                this.getBarcodeCount(this.applianceMachineCode.getText().toString());
            }
        });
        llAppointmentTime.setVisibility(View.VISIBLE);
        llBuyDate.setVisibility(View.VISIBLE);
        llAppointmentDateUser.setVisibility(View.GONE);
        llApplianceBrand.setVisibility(View.GONE);
        llApplianceModel.setVisibility(View.GONE);
        llApplianceNumber.setVisibility(View.VISIBLE);
        llVisitDate.setVisibility(View.VISIBLE);

        if (order != null) {
            pleaseReferMall.setText(CommonUtil.getString(order.getPleaseReferMall()));

            if (!TextUtils.isEmpty(order.getActionName())) {
                confirm.setText(order.getActionName());
            }

            serviceTypeNew.setText(CommonUtil.getString(order.getServiceType()));
            serviceModeNew.setText(CommonUtil.getString(order.getServiceMode()));
            serviceMeasures.setText(CommonUtil.getString(order.getServiceMeasures()));
            serviceMeasuresC.setText(CommonUtil.getStringN(order.getServiceMeasures()));
            tvProductDate.setText(CommonUtil.getStringN(order.getProductDate()));

            // The discount amount is fetched only when "youfuSwitch" is 1. The progress indicator
            // is started before the request.
            if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
                startProgress();
                getDiscountAmount();
            }
            initCostView();

            if (TextUtils.isEmpty(order.getFactoryNumber())) {
                llFactoryNumber.setVisibility(View.GONE);
            } else {
                llFactoryNumber.setVisibility(View.VISIBLE);
                tvFactoryNumber.setText(CommonUtil.getStringN(order.getFactoryNumber()));
            }

            tvEmpRemarks.setText(CommonUtil.getStringN(order.getEmpRemarks()));

            if (FusionField.getCurrentEmploye(this).getVehicleFlag() == 1) {
                ivVehicleClick.setVisibility(View.VISIBLE);
            }

            this.loadOrderDistribution();

            // The image section is made visible only when the order has images; otherwise it keeps
            // its layout visibility.
            if (StringUtil.isNotBlank(order.getBdImgs())) {
                layoutImage.setVisibility(View.VISIBLE);
                showPicLayout.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onPreview(int clickIndex, boolean show, ArrayList<String> paths) {
                        Intent intent = new Intent(context, PhotoPagerActivity.class);
                        intent.putExtra("current_item", clickIndex);
                        intent.putExtra("show_delete", show);
                        intent.putExtra("photos", paths);
                        WorkOrderInServiceDetailActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onPick() {

                    }
                });
                String bdImgs = order.getBdImgs();
                ArrayList<String> arrayList = new ArrayList<>();
                if (StringUtil.isNotBlank(bdImgs)) {
                    // Image paths may be separated by commas or semicolons. Each backslash becomes
                    // a forward slash, and the image server prefix is added. For example,
                    // "x\\a.jpg;b.jpg" yields two URLs: imageServer+"x/a.jpg" and
                    // imageServer+"b.jpg".
                    StringTokenizer st = new StringTokenizer(bdImgs, ",;");
                    while (st.hasMoreTokens()) {
                        arrayList.add(ServerInfo.imageServer + st.nextToken().replaceAll("\\\\", "/"));
                    }
                    showPicLayout.setPaths(arrayList);
                }

            }

            // An empty or blank remark is shown as "无".
            remarks.setText(StringUtil.isNotBlank(order.getRemarks()) ? order.getRemarks() : "无");

            addPicLayout.setOnPreviewListener(this);
            eAddPicLayout.setOnPreviewListener(new OnPreviewListenerNew() {
                @Override
                public void onPickOne(String data) {
                    // The label is stored before the permission check, so it is kept even when the
                    // check fails and the picker does not open now.
                    curInviteEvaluateText = data;
                    // Permission request code 12 belongs to the invite-evaluate picker, and 14
                    // belongs to the paste-code picker.
                    if (CommonUtil.checkSelfPermission((Activity) mContext, 12,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        pickInviteEvaluatePhoto(data);
                    }
                }

                @Override
                public void onPreviewOne(String data) {
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("current_item", 0);
                    intent.putExtra("show_delete", true);
                    ArrayList<String> list = new ArrayList<>();
                    // twoImageMap is keyed by the label, so a label with no stored image puts null
                    // into the preview list.
                    list.add(twoImageMap.get(data));
                    intent.putExtra("photos", list);
                    intent.putExtra("photo_text", data);
                    // The result comes back under 8101. It is opened with delete enabled, so the
                    // image can be removed from the preview.
                    startActivityForResult(intent, EVALUATE_REMOVE_PHOTO);
                }

                @Override
                public void onPreview(int index, boolean show) {

                }

                @Override
                public void onPick() {

                }
            });
            pAddPicLayout.setOnPreviewListener(new OnPreviewListener() {
                @Override
                public void onPick() {
                    if (CommonUtil.checkSelfPermission((Activity) mContext, 14,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        pickPasteCodePhoto();
                    }
                }

                @Override
                public void onPreview(int index, boolean show) {
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("current_item", index);
                    intent.putExtra("show_delete", show);
                    intent.putExtra("photos", pasteCodeList);
                    startActivityForResult(intent, PASTE_CODE_REMOVE_PHOTO);
                }
            });

            String pasteCodeImg = order.getPasteCodeImg();
            // The list is cleared before refilling so repeated calls do not duplicate entries. The
            // preview at request 8103 sends this same list, so it always shows the current
            // contents.
            pasteCodeList.clear();
            if (StringUtil.isNotBlank(pasteCodeImg)) {
                StringTokenizer st = new StringTokenizer(pasteCodeImg, ",;");
                while (st.hasMoreTokens()) {
                    pasteCodeList.add(ServerInfo.imageServer + st.nextToken().replaceAll("\\\\", "/"));
                }
                pAddPicLayout.setPaths(pasteCodeList);
            }

            orderFittingAdapter = new OrderFittingAdapter(false, this, fittingUList, fittingAList, fittingOList, order, handler);
            fittingListView.setAdapter(orderFittingAdapter);
            // mCount restarts at zero before the three fitting lists are reloaded together.
            fittingListView.setOnRefreshListener(base -> {
                mCount = 0;
                loadDataA();
                loadDataU();
                loadDataO();
            });
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.base_bt) {
                    setViewVisibility(baseView);
                } else if (checkedId == R.id.fitting_bt) {
                    setViewVisibility(fittingView);
                    // A missing "siteVip" entry defaults to 1, so fittings are loaded. Any other
                    // value shows the blank layout instead of loading.
                    if (preferences.getInt("siteVip", 1) == 1) {
                        mCount = 0;
                        startProgress();
                        loadDataA();
                        loadDataU();
                        loadDataO();
                    } else {
                        layoutBlank.setVisibility(View.VISIBLE);
                        layoutFull.setVisibility(View.GONE);
                    }
                } else if (checkedId == R.id.feedback_bt) {
                    setViewVisibility(feedbackView);
                }
            });

            // walist must be filled before the warranty code is looked up further down. It is
            // cleared first so a second run of initView does not append the array twice.
            String[] stringArray = getResources().getStringArray(R.array.warrantyType);
            this.walist.clear();
            Collections.addAll(walist, stringArray);

            btdialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
            if (order.getOrderType() != null) {
                // Types "1" and "6" share the self-accepted placeholder. Every other non-null type
                // gets the 400 placeholder, and a null type gets a plain "无". A real order number
                // always wins.
                if ("1".equals(order.getOrderType()) || "6".equals(order.getOrderType())) {   // 自接单
                    number.setText(StringUtil.isNotBlank(order.getNumber()) ? order.getNumber() : "无(自接工单)");
                } else {
                    number.setText(StringUtil.isNotBlank(order.getNumber()) ? order.getNumber() : "无(400工单)");
                }
            } else {
                number.setText(StringUtil.isNotBlank(order.getNumber()) ? order.getNumber() : "无");
            }

            StringBuilder builder = new StringBuilder();
            // The mode is appended only when a service type exists, so a mode alone is never
            // shown. For example, type "安装" with mode "上门" shows "安装 上门". If both are missing, the
            // text is "无".
            if (!TextUtils.isEmpty(order.getServiceType())) {
                builder.append(order.getServiceType());

                if (!TextUtils.isEmpty(order.getServiceMode())) {
                    builder.append(" ");
                    builder.append(order.getServiceMode());
                }
            }
            if (builder.length() == 0) {
                builder.append("无");
            }
            serviceType.setText(builder.toString());

            origin.setText(CommonUtil.getString(order.getOrigin()));

            repairTime.setText(StringUtil.isNotBlank(order.getRepairTime()) ? order.getRepairTime() : "无");
            applianceBrand.setText(StringUtil.isNotBlank(order.getApplianceBrand()) ? order.getApplianceBrand() : "");
            applianceCategory.setText(StringUtil.isNotBlank(order.getApplianceCategory()) ? order.getApplianceCategory() : "");
            applianceModel.setText(StringUtil.isNotBlank(order.getApplianceModel()) ? order.getApplianceModel() : "");
            applianceBarcode.setText(StringUtil.isNotBlank(order.getApplianceBarcode()) ? order.getApplianceBarcode() : "");
            // Places the cursor after the loaded barcode so editing continues at the end.
            applianceBarcode.setSelection(applianceBarcode.getText().toString().length());
            applianceMachineCode.setText(StringUtil.isNotBlank(order.getApplianceMachineCode()) ? order.getApplianceMachineCode() : "");
            tvVisitTime.setText(TextUtils.isEmpty(order.getDropInTime()) ? "" : order.getDropInTime());

            if (order.getApplianceNum() != null) {
                // intValue() drops any fractional part before formatting, so 2.7 is shown from 2.
                applianceNumber.setText(MathUtil.remainDecimal(2, order.getApplianceNum().intValue()));
            } else {
                applianceNumber.setText("");
            }
            if (StringUtil.isNotBlank(order.getApplianceBuyTime())) {
                try {
                    // The buy time is parsed as yyyy-MM-dd. If parsing fails, the calendar keeps
                    // its current time, but the raw string is still displayed below.
                    mCalendarBuyTime.setTime(sdf.parse(order.getApplianceBuyTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                applianceBuyTime.setText(order.getApplianceBuyTime());
                tvBuyDate.setText(order.getApplianceBuyTime());
            } else {
                tvBuyDate.setText("无");
            }

            tvPleaseReferMall.setText(CommonUtil.getStringN(order.getPleaseReferMall()));

            if (StringUtil.isNotBlank(order.getWarrantyType())) {
                try {
                    if (Integer.valueOf(order.getWarrantyType()) >= 1) {
                        // The warranty code is a 1-based index into R.array.warrantyType, so "2"
                        // selects walist.get(1). A non-numeric or out-of-range code throws, is
                        // caught below, and leaves the label as it was. Codes below 1 are skipped.
                        warrantyType.setText(walist.get(Integer.valueOf(order.getWarrantyType()) - 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            malfunctionType.setText(StringUtil.isNotBlank(order.getMalfunctionType()) ? order.getMalfunctionType() : "");
            customerFeedback.setText(CommonUtil.getString(order.getCustomerFeedback()));

            builder = new StringBuilder();
            // Works the same way as the service text: the limit is added only after a promise
            // time, and the fallback is "无".
            if (!TextUtils.isEmpty(order.getPromiseTime())) {
                builder.append(order.getPromiseTime());
                if (!TextUtils.isEmpty(order.getPromiseLimit())) {
                    builder.append(" ");
                    builder.append(order.getPromiseLimit());
                }
            }
            if (builder.length() == 0) {
                builder.append("无");
            }
            tvAppointmentTime.setText(builder.toString());

            intCustomerInfo();
            initProcessDetail();
        }

        // 判断是否有一个为空 如果有 赋值为空状态
        if (!TextUtils.isEmpty(applianceBrand.getText().toString()) && !TextUtils.isEmpty(applianceCategory.getText().toString()) && !TextUtils.isEmpty(warrantyType.getText().toString())) {
            // Reached only when brand, category and warranty type all have text. The section stays
            // expanded when mustFillIsFull() is true and collapses otherwise. If any of the three
            // is empty, the section is always shown expanded. This reads the views set above, so
            // it must stay after them.
            if (mustFillIsFull()) {
                applianceArrow.setSelected(true);
                llApplianceContent.setVisibility(View.VISIBLE);
            } else {
                applianceArrow.setSelected(false);
                llApplianceContent.setVisibility(View.GONE);
            }
        } else {
            applianceArrow.setSelected(true);
            llApplianceContent.setVisibility(View.VISIBLE);
        }

        // This runs even when order is null, after the used-fitting list view setup.
        this.loadDataU();
    }

    public void pickPasteCodePhoto() {
        try {
            PhotoPickerIntent intent = new PhotoPickerIntent(context);
            // A single photo per pick, with the camera offered and GIFs excluded.
            intent.setPhotoCount(1);
            intent.setShowCamera(true);
            intent.setShowGif(false);
            intent.setEvaluteType(3);
            startActivityForResult(intent, PASTE_CODE_PICK_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
        }
    }

    public void pickInviteEvaluatePhoto(String data) {
        try {
            PhotoPickerIntent intent = new PhotoPickerIntent(context);
            intent.setPhotoCount(1);
            intent.setShowCamera(true);
            intent.setShowGif(false);
            intent.setSingle(data);
            // Only these two labels set an evaluate type, 1 and 2. The paste-code picker uses 3,
            // and any other label leaves the type unset.
            if ("电商截图".equals(data)) {
                intent.setEvaluteType(1);
            } else if ("短信回复".equals(data)) {
                intent.setEvaluteType(2);
            }

            // Invite-evaluate picks return under 8100, and paste-code picks under 8102.
            startActivityForResult(intent, EVALUATE_PICK_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
        }
    }

    private void intCustomerInfo() {
        customerName.setText(StringUtil.isNotBlank(order.getCustomerName()) ? order.getCustomerName() : "");
        customerType.setText(CommonUtil.getStringN(order.getCustomerType()));
        customerProvince = order.getCustomerProvince();
        customerCity = order.getCustomerCity();
        customerArea = order.getCustomerArea();
        phoneList.clear();
        if (!TextUtils.isEmpty(order.getCustomerMobile())) {
            phoneList.add(order.getCustomerMobile());
        }
        if (!TextUtils.isEmpty(order.getCustomerTelephone())) {
            phoneList.add(order.getCustomerTelephone());
        }
        if (!TextUtils.isEmpty(order.getCustomerTelephone2())) {
            phoneList.add(order.getCustomerTelephone2());
        }
        if (phoneList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String mobile : phoneList) {
                builder.append(mobile);
                builder.append("\n");
            }
            // This drops the trailing newline added after the last number, so "a\nb\n" becomes
            // "a\nb". It only runs when at least one number exists, so the length is never zero
            // here. With no numbers, the field keeps whatever text it had.
            customerMobile.setText(builder.substring(0, builder.length() - 1));
        }
        //如果没定位过，通过地址逆向编码获取
        if (!StringUtil.isNotBlank(order.getCustomerAddress())) {
            // Without a street address, no location lookup runs and the travel-time view is
            // disabled.
            carTime.setText("暂无用户地址,定位失败");
            carTime.setEnabled(false);
        } else {
            // The display address joins province, city, area, township and street with no
            // separators. Missing parts become empty strings.
            String address = String.format(Locale.CHINA, "%s%s%s%s%s",
                    CommonUtil.getStringN(order.getCustomerProvince()),
                    CommonUtil.getStringN(order.getCustomerCity()),
                    CommonUtil.getStringN(order.getCustomerArea()),
                    CommonUtil.getStringN(order.getTownship()),
                    CommonUtil.getStringN(order.getCustomerAddress()));

            customerAddress.setText(address);

            if (StringUtil.isNotBlank(order.getCustomerLnglat())) {
                if (order.getCustomerLnglat().contains(",")) {
                    String[] splitLnglat = order.getCustomerLnglat().split(",");
                    // Coordinates are stored as "longitude,latitude", but LatLng takes latitude
                    // first, so index 1 comes first. For example, "116.40,39.90" gives
                    // LatLng(39.90, 116.40). A value without a comma falls back to geocoding the
                    // address.
                    mEndPoint = new LatLng(Double.valueOf(splitLnglat[1]), Double.valueOf(splitLnglat[0]));
                    initTencentLocation();
                } else {
                    geocoder();
                }
            } else {
                geocoder();
            }
        }
    }

    private void changeProcessTextByCategory() {
        if (order == null) {
            return;
        }
        String applianceType = applianceCategory.getText().toString();
        String serviceTypeNew = this.serviceTypeNew.getText().toString();
        List<ProcessPicClassify> picClassifyList = null;
        // Inner keys are comma-separated appliance lists. The first key whose list contains the
        // current appliance wins, e.g. key "A,B" matches appliance "B". HashMap order is not
        // fixed, so if the appliance appears under several keys, which list is used is not fixed
        // either.
        if (processPicTextMap.containsKey(serviceTypeNew)) {
            HashMap<String, ArrayList<ProcessPicClassify>> serviceTypeMap = processPicTextMap.get(serviceTypeNew);
            Set<String> keys = serviceTypeMap.keySet();
            for (String key : keys) {
                String[] arrays = key.split(",");
                int index = -1;
                for (int i = 0; i < arrays.length; i++) {
                    if (arrays[i].equals(applianceType)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    picClassifyList = serviceTypeMap.get(key);
                    break;
                }
            }
        }
        fixdImageMap.clear();
        boolean mustFill = false;
        if (picClassifyList != null && picClassifyList.size() > 0) {
            for (ProcessPicClassify classify : picClassifyList) {
                // At most 8 picture slots. Entries with a repeated name overwrite the same slot,
                // so only distinct names count toward the limit.
                if (fixdImageMap.size() >= 8) {
                    break;
                }
                if ("1".equals(classify.getIsMustFill())) {
                    mustFill = true;
                }
                AddPicLayoutNew.Model addPicModel = new AddPicLayoutNew.Model();
                addPicModel.setIsMustFill(classify.getIsMustFill());
                fixdImageMap.put(classify.getName(), addPicModel);
            }
        }
        // The hint shows if any classify reached before the cap is must-fill.
        tvImageTip.setVisibility(mustFill ? View.VISIBLE : View.GONE);
        // 清空之前的图片上传记录
        uploadImgUrls.clear();
        feedbackImg = null;
        addPicLayout.setPaths(null, selectedPhotos, fixdImageMap);
    }

    private void initProcessDetail() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        ervList.setLayoutManager(layoutManager);

        // The list does not run its own nested scrolling, so scrolling is left to its container.
        ervList.setNestedScrollingEnabled(false);


        ProcessDetailAdapter processDetailAdapter = new ProcessDetailAdapter();
        ervList.setAdapter(processDetailAdapter);

        processDetailAdapter.setProcessDetailList(CommonUtil.getProcess(order.getProcessDetail()));
    }

    private void initCostView() {
        // Watchers are attached before the fields are prefilled below, so each prefill already
        // triggers sum().
        couplingEditText(serveCost);        //服务费
        couplingEditText(auxiliaryCost);    //辅材费
        couplingEditText(warrantyCost);     //质保费
        couplingEditText(etSelfMaterial);        //自带辅料费
        couplingEditText(etOtherCost);        //其他辅料费
        couplingEditText(etChargeACost);        //其他收费项目A
        couplingEditText(etChargeBCost);        //其他收费项目B
        couplingEditText(etChargeCCost);        //其他收费项目C
        couplingAllEditText(serveCostEdit);
        // In the discount mode the service cost is filled by initDiscountAmount as cost plus
        // discount, so it is not prefilled here.
        if (SharePref.getInstance().getInt("youfuSwitch") != 1) {
            if (order.getServeCost() != null && order.getServeCost() > 0) {
                serveCost.setText(MathUtil.remainDecimal(order.getServeCost()));
            }
        }
        if (order.getAuxiliaryCost() != null && order.getAuxiliaryCost() > 0) {
            auxiliaryCost.setText(MathUtil.remainDecimal(order.getAuxiliaryCost()));
        }
        if (order.getWarrantyCost() != null && order.getWarrantyCost() > 0) {
            warrantyCost.setText(MathUtil.remainDecimal(order.getWarrantyCost()));
        }

    }

    private void initDiscountAmount(boolean add) {
        if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
            double serveCost = 0D;
            if (order.getServeCost() != null && order.getServeCost() > 0) {
                serveCost = this.order.getServeCost();
            }
            double discountAmount = 0D;
            if (order.getDiscountAmount() != null && order.getDiscountAmount() > 0) {
                discountAmount = order.getDiscountAmount();
            }
            serveCostYuan.setVisibility(View.GONE);
            // With a discount (or when adding one), the field shows service cost + discount, e.g.
            // 80 + 20 shows 100. It is locked, and a tap offers to cancel the discount instead of
            // editing it.
            if (((order.getDiscountAmount() != null && order.getDiscountAmount() > 0) || add)) {
                addDiscount.setVisibility(View.GONE);
                showDiscount.setVisibility(View.VISIBLE);
                couponCost.setText(MathUtil.remainDecimal(order.getDiscountAmount()));
                this.serveCost.setFocusable(false);
                this.serveCost.setOnClickListener(v -> {
                    AlertDialog dialog = BaseHelper.createDialog(context);
                    BaseHelper.showSelectDialog(context, dialog, "当前服务费包含优惠金额,需取消优惠后才能修改！", "取消优惠", "关闭", v1 -> {
                        dialog.dismiss();
                        deleteDiscountOfOrder();
                    }, v1 -> {
                        dialog.dismiss();
                    });
                });
                showFocus = true;
                double selfServeCost = Arith.add(serveCost, discountAmount);
                if (selfServeCost >= 0) {
                    this.serveCost.setText(MathUtil.remainDecimal(Arith.add(Double.valueOf(serveCost), Double.valueOf(discountAmount))));
                }
            } else {
                if (Arith.add(serveCost, discountAmount) > 0) {
                    this.serveCost.setText(MathUtil.remainDecimal(Arith.add(Double.valueOf(serveCost), Double.valueOf(discountAmount))));
                }
                // Focus is taken only on a call after the first. The first pass through here just
                // sets showFocus, so opening the page does not pop the cursor into this field.
                if (showFocus) {
                    this.serveCost.setFocusableInTouchMode(true);
                    this.serveCost.requestFocus();
                    this.serveCost.setSelection(this.serveCost.getText().toString().length());
                } else {
                    showFocus = true;
                }
                // Removes the cancel-discount prompt installed while a discount was present.
                this.serveCost.setOnClickListener(null);
                addDiscount.setVisibility(View.VISIBLE);
                showDiscount.setVisibility(View.GONE);
            }
        } else {
            addDiscount.setVisibility(View.GONE);
            showDiscount.setVisibility(View.GONE);
            serveCostYuan.setVisibility(View.VISIBLE);
        }

    }

    private void couplingEditText(TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int beforeCount, int count) {
                // Blank or null text still recomputes the total, so clearing a field drops its
                // amount from the confirmed cost.
                if (charSequence == null || !StringUtil.isNotBlank(charSequence.toString())) {
                    sum();
                    return;
                }
                if (charSequence.toString().contains(".")) {
                    // Keeps at most two decimals. For "12.345" the dot is at index 2 and 6 - 1 - 2
                    // = 3 > 2, so the text becomes "12.34". setText fires this watcher again, and
                    // that nested pass calls sum() on the shortened text.
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence
                                .toString()
                                .subSequence(0,
                                        charSequence.toString().indexOf(".") + 3);
                        textView.setText(charSequence);
                        if (textView instanceof EditText) {
                            ((EditText) textView).setSelection(charSequence.length());
                        }
                    }
                }
                // A lone "." becomes "0.", with the cursor after the dot.
                if (charSequence.toString().trim().equals(".")) {
                    charSequence = "0" + charSequence;
                    textView.setText(charSequence);
                    if (textView instanceof EditText) {
                        ((EditText) textView).setSelection(2);
                    }
                }

                // A leading zero may only be followed by a dot: "05" is cut back to "0". The
                // return skips sum() here because setText already re-entered this watcher with
                // "0".
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        textView.setText(charSequence.subSequence(0, 1));
                        if (textView instanceof EditText) {
                            ((EditText) textView).setSelection(1);
                        }
                        return;
                    }
                }
                sum();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change posts its own callback and none are removed. A burst of typing runs
                // calculateValueInfo once per change, each two seconds after that change, and only
                // when the site flag collectionFixFlag is 1.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sitePreferences.getInt("collectionFixFlag", 0) == 1) {
                            calculateValueInfo();
                        }
                    }
                }, 2000);

            }
        });
    }

    public void couplingAllEditText(TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sitePreferences.getInt("collectionFixFlag", 0) == 1) {
                            calculateValueInfo();
                        }
                    }
                }, 2000);
            }
        });
    }

    private void sum() {
        double ys = 0;
        if (StringUtil.isNotBlank(serveCost.getText().toString())) {
            try {
                ys = Double.parseDouble(serveCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double fc = 0;
        if (StringUtil.isNotBlank(auxiliaryCost.getText().toString())) {
            try {
                fc = Double.parseDouble(auxiliaryCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double zc = 0;
        if (StringUtil.isNotBlank(warrantyCost.getText().toString())) {
            try {
                zc = Double.parseDouble(warrantyCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double zdfl = 0;
        if (StringUtil.isNotBlank(etSelfMaterial.getText().toString())) {
            try {
                zdfl = Double.parseDouble(etSelfMaterial.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double qtfl = 0;
        if (StringUtil.isNotBlank(etOtherCost.getText().toString())) {
            try {
                qtfl = Double.parseDouble(etOtherCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double fwfa = 0;
        if (StringUtil.isNotBlank(etChargeACost.getText().toString())) {
            try {
                fwfa = Double.parseDouble(etChargeACost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double fwfb = 0;
        if (StringUtil.isNotBlank(etChargeBCost.getText().toString())) {
            try {
                fwfb = Double.parseDouble(etChargeBCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double fwfc = 0;
        if (StringUtil.isNotBlank(etChargeCCost.getText().toString())) {
            try {
                fwfc = Double.parseDouble(etChargeCCost.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The coupon is only overwritten when the order has a discount. Otherwise it keeps its
        // earlier value, which starts at 0.
        if (order.getDiscountAmount() != null) {
            coupon = order.getDiscountAmount();
        }
        // sum() adds all eight fields whether their rows are visible or not. Text that fails to
        // parse counts as 0.
        total = Arith.addAll(ys, fc, zc, zdfl, qtfl, fwfa, fwfb, fwfc);
        total = Arith.sub(total, coupon);
        // Only the display is clamped. Fees of 50 + 20 with a coupon of 80 leave total at -10,
        // show 0, and hide the receipt button.
        confirmCost.setText(MathUtil.remainDecimal(total > 0 ? total : 0));

        // The receipt button is only managed in the discount mode. Once receiptFlag is set, it
        // stays hidden whatever the total.
        if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
            if (!receiptFlag) {
                btnReceipt.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
            } else {
                btnReceipt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 若仅有一项费用为空，且总服务费不小于其他费用之和，则把差额填入该空项
     */
    private void calculateValueInfo() {
        // A lone "." is no amount yet, so it is treated like a blank total.
        if (StringUtil.isNotBlank(serveCostEdit.getText().toString()) && !".".equals(serveCostEdit.getText().toString())) {
            double serveCostTotal = Double.parseDouble(serveCostEdit.getText().toString());
            Map<TextView, String> map = new HashMap<>();
            if (StringUtil.isNotBlank(serveCost.getText().toString())) {
                map.put(serveCost, serveCost.getText().toString().trim());
            } else {
                map.put(serveCost, "");
            }
            if (StringUtil.isNotBlank(warrantyCost.getText().toString())) {
                map.put(warrantyCost, warrantyCost.getText().toString().trim());
            } else {
                map.put(warrantyCost, "");
            }
            // Auxiliary cost goes into the map only when filled in, so a blank auxiliary field is
            // never the one that receives the remainder. Service and warranty costs always take
            // part. Optional rows take part only while visible.
            if (StringUtil.isNotBlank(auxiliaryCost.getText().toString())) {
                map.put(auxiliaryCost, auxiliaryCost.getText().toString().trim());
            }
            if (llSelfMaterial.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNotBlank(etSelfMaterial.getText().toString())) {
                    map.put(etSelfMaterial, etSelfMaterial.getText().toString().trim());
                } else {
                    map.put(etSelfMaterial, "");
                }
            }
            if (llOtherCost.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNotBlank(etOtherCost.getText().toString())) {
                    map.put(etOtherCost, etOtherCost.getText().toString().trim());
                } else {
                    map.put(etOtherCost, "");
                }
            }
            if (llChargeA.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNotBlank(etChargeACost.getText().toString())) {
                    map.put(etChargeACost, etChargeACost.getText().toString().trim());
                } else {
                    map.put(etChargeACost, "");
                }
            }
            if (llChargeB.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNotBlank(etChargeBCost.getText().toString())) {
                    map.put(etChargeBCost, etChargeBCost.getText().toString().trim());
                } else {
                    map.put(etChargeBCost, "");
                }
            }
            if (llChargeC.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNotBlank(etChargeCCost.getText().toString())) {
                    map.put(etChargeCCost, etChargeCCost.getText().toString().trim());
                } else {
                    map.put(etChargeCCost, "");
                }
            }
            Set<TextView> set = map.keySet();
            int zeroCount = 0;
            double feeValue = 0;
            for (TextView tv : set) {
                if (!StringUtil.isNotBlank(map.get(tv))) {
                    zeroCount++;
                } else {
                    feeValue = Arith.add(feeValue, Double.parseDouble(map.get(tv)));
                }
            }
            // Example: total 100, service 60, auxiliary 10, warranty blank. Then zeroCount is 1
            // and feeValue is 70, so warranty is set to "30.0". With two or more blanks, or other
            // fees above the total, nothing is filled in.
            if (zeroCount == 1 && serveCostTotal >= feeValue) {   //仅有一项费用为空：用总服务费减去其他费用之和，差额赋给该项
                double value = Arith.sub(serveCostTotal, feeValue);
                //找到空项赋值
                for (TextView tv : set) {
                    if (!StringUtil.isNotBlank(map.get(tv))) {
                        // Arith keeps the amounts decimal, so 100 - 70.1 fills in "29.9" and not
                        // "29.900000000000006". The setText also re-posts calculateValueInfo, but
                        // on that pass zeroCount is 0, so it stops.
                        tv.setText(String.valueOf(value));
                    }
                }
            }
        }
    }

    /**
     * 计算支付费用
     */
    private Double getCalculateValue() {
        // Sum of the filled-in fees, counting optional rows only while visible. Returns 0 whenever
        // the total-fee field is blank, even if the individual fees are filled. The coupon is not
        // subtracted here, unlike in sum().
        double feeValue = 0;
        if (StringUtil.isNotBlank(serveCostEdit.getText().toString())) {
            Map<TextView, String> map = new HashMap<>();
            if (StringUtil.isNotBlank(serveCost.getText().toString())) {
                map.put(serveCost, serveCost.getText().toString().trim());
            }
            if (StringUtil.isNotBlank(warrantyCost.getText().toString())) {
                map.put(warrantyCost, warrantyCost.getText().toString().trim());
            }
            if (StringUtil.isNotBlank(auxiliaryCost.getText().toString())) {
                map.put(auxiliaryCost, auxiliaryCost.getText().toString().trim());
            }
            if (llSelfMaterial.getVisibility() == View.VISIBLE && StringUtil.isNotBlank(etSelfMaterial.getText().toString())) {
                map.put(etSelfMaterial, etSelfMaterial.getText().toString().trim());
            }
            if (llOtherCost.getVisibility() == View.VISIBLE && StringUtil.isNotBlank(etOtherCost.getText().toString())) {
                map.put(etOtherCost, etOtherCost.getText().toString().trim());
            }
            if (llChargeA.getVisibility() == View.VISIBLE && StringUtil.isNotBlank(etChargeACost.getText().toString())) {
                map.put(etChargeACost, etChargeACost.getText().toString().trim());
            }
            if (llChargeB.getVisibility() == View.VISIBLE && StringUtil.isNotBlank(etChargeBCost.getText().toString())) {
                map.put(etChargeBCost, etChargeBCost.getText().toString().trim());
            }
            if (llChargeC.getVisibility() == View.VISIBLE && StringUtil.isNotBlank(etChargeCCost.getText().toString())) {
                map.put(etChargeCCost, etChargeCCost.getText().toString().trim());
            }
            Set<TextView> set = map.keySet();
            for (TextView tv : set) {
                if (StringUtil.isNotBlank(map.get(tv))) {
                    feeValue = Arith.add(feeValue, Double.parseDouble(map.get(tv)));
                }
            }
        }
        return feeValue;
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        // For this source the collect button depends on the site flag collectionBtnFlag. Otherwise
        // it is always shown.
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            topRight.setVisibility(sitePreferences.getInt("collectionBtnFlag", 0) == 1 ? View.VISIBLE : View.GONE);
        } else {
            topRight.setVisibility(View.VISIBLE);
        }
        topTitle.setText("工单详情");
        topRight.setText("收款");
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_yuan);
        // setCompoundDrawables draws nothing without bounds, so the icon is given its intrinsic
        // size first.
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        topRight.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A call started from this screen is logged here, once the user is back. TextUtils.isEmpty
        // also treats null as empty, so the fields nulled below skip this block. Without a
        // call-log entry, the duration is sent empty and the start time is now.
        if(!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)){
            CallLogInfo info = CommonUtil.getCallHistoryList(this,call_phoneNumber);
            HashMap<String, String> params = new HashMap<>();
            params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            params.put("callDuration",info!=null?info.getDurationStr():"");
            params.put("startTime", DateUtil.formatDate(info!=null?new Date(info.getDate()):new Date(),"yyyy-MM-dd HH:mm:ss"));
            params.put("phoneNumber",call_phoneNumber);
            params.put("orderId",call_orderId);
            new AddCallRecordRequest(mContext, handler, ServerInfo.actionUrl("order.addCallRecord"), params);
            // Clear both fields so the same call is not reported again on the next resume.
            this.call_orderId = null;
            this.call_phoneNumber = null;
        }

        count = 0;
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (++count <= 2) return;//防止刚界面打开就回收键盘
                Rect outRect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

                // The decor bottom is compared with 1.5 times the visible frame bottom. With a
                // frame bottom of 1200, any bottom under 1800 passes. Zero values are skipped
                // because they come from a view that has not been laid out yet.
                if (bottom != 0 && oldBottom != 0 && bottom < outRect.bottom * 1.5){
                    // drop focus from the code inputs
                    if (applianceBarcode.isFocused()) {
                        applianceBarcode.clearFocus();
                    }
                    if (applianceMachineCode.isFocused())
                        applianceMachineCode.clearFocus();
                }
            }
        });
    }

    @Subscribe
    public void subscribe(BaseEvent baseEvent) {
        // Only events of type 1 reload the data. Other types are ignored.
        if (baseEvent.type == 1) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancel the timer and unregister the receiver and event bus first, so no callback reaches
        // this activity while it is going away.
        if (curTimer != null) {
            curTimer.cancel();
            curTimer = null;
        }
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        EventBusCenter.unRegister(this);
        deactivate();
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
        // Drop pending messages, so no queued request result is handled after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The feedback text is read here, before super.onDestroy, and saved in the background
        // whenever saveFeedback is still true. The task holds only a weak reference to the
        // activity.
        if(saveFeedback){
            new AddAsyncTask(new WeakReference<>(this)).execute(feedback.getText().toString());
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. A cancelled screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case USE_COUPON_SUCCESS:
                case USE_VIP_CARD_SUCCESS:
                case USE_BUTLER_CARD_SUCCESS:
                    // All three results reload the order with direction 1.
                    mAfterLoadOrderDirection = 1;
                    getOrderDetail(0);
                    break;
                case ONLY_CAMERA_RESULT: {
                    String itemText;
                    // With cameraLocationFlag 1 the path comes from the returned intent. Any other
                    // value, including the default of 2, uses the capture manager's own file.
                    if (sitePreferences.getInt("cameraLocationFlag", 2) == 1) {
                        itemText = data != null ? data.getStringExtra("path") : null;
                    } else {
                        itemText = captureManager.getCurrentPhotoPath();
                    }
                    if (!TextUtils.isEmpty(itemText)) {
                        // A non-empty curText names a fixed slot, and its path is replaced or
                        // created. An empty curText appends to the free photo list.
                        if (!TextUtils.isEmpty(curText)) {
                            if (fixdImageMap.containsKey(curText)) {
                                AddPicLayoutNew.Model model = fixdImageMap.get(curText);
                                model.setPath(itemText);
                            } else {
                                AddPicLayoutNew.Model model = new AddPicLayoutNew.Model();
                                model.setPath(itemText);
                                fixdImageMap.put(curText, model);
                            }
                        } else {
                            selectedPhotos.add(itemText);
                        }
                        // Any change to the photos drops earlier upload results, so everything is
                        // uploaded again.
                        uploadImgUrls.clear();
                        feedbackImg = null;
                        addPicLayout.setPaths(null, selectedPhotos, fixdImageMap);
                    }
                    break;
                }
                case CODE_REMOVE_PHOTO: {
                    String itemText = null;
                    List<String> compressPhotos = null;
                    if (data != null) {
                        itemText = data.getStringExtra("SELECTED_PHOTO_TEXT");
                        compressPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }

                    // With no slot text, the returned list replaces the free photos entirely. A
                    // null list leaves them empty.
                    if(TextUtils.isEmpty(itemText)){
                        selectedPhotos.clear();
                        if (compressPhotos != null) {
                            selectedPhotos.addAll(compressPhotos);
                        }
                    }else if (compressPhotos != null && compressPhotos.size() > 0) {
                        // Only slots that already exist are updated, with the first returned
                        // photo.
                        if (fixdImageMap.containsKey(itemText)) {
                            Objects.requireNonNull(fixdImageMap.get(itemText)).setPath(compressPhotos.get(0));
                        }
                    }else if (fixdImageMap.containsKey(itemText)) {
                        AddPicLayoutNew.Model model = fixdImageMap.get(itemText);
                        // No photo was returned for a slot, so its path is blanked but the slot
                        // key is kept.
                        model.setPath("");
                    }
                    uploadImgUrls.clear();
                    feedbackImg = null;
                    addPicLayout.setPaths(null, selectedPhotos, fixdImageMap);
                    break;
                }
                case FusionCode.SCANNING_REQUEST_CODE: {//扫条码界面
                    String data1 = data.getStringExtra("result_data");
                    if(!StringUtil.isNotBlank(data1)){
                        ToastUtil.showShort("未扫描到任何信息!");
                        break;
                    }
                    handleScanResult(data1);
                    break;
                }
                case REQUEST_CODE_SCAN:
                    // A missing SCAN_RESULT_CODE also reads as 0. Only HmsScan payloads are used.
                    if (data.getIntExtra("SCAN_RESULT_CODE", 0) == 0) {
                        Parcelable parcelable = data.getParcelableExtra("SCAN_RESULT");
                        if (parcelable instanceof HmsScan) {
                            HmsScan scan = (HmsScan) parcelable;
                            String data1 = scan.getOriginalValue();
                            handleScanResult(data1);
                            Logger.t("REQUEST_CODE_SCAN_ONE ======").i(scan.getOriginalValue());
                        }
                    }
                    break;
                case 8000: {//地址更改
                    String address = data.getStringExtra("address");
                    customerProvince = data.getStringExtra("customerProvince");
                    customerCity = data.getStringExtra("customerCity");
                    customerArea = data.getStringExtra("customerArea");

                    if (mModifyCustomDialog != null && mModifyCustomDialog.isShowing()) {
                        TextView zoneCode = mModifyCustomDialog.findViewById(R.id.tvTownship);
                        if (zoneCode != null) {
                            // The province, city or area may have changed, so the township chosen
                            // before is cleared.
                            zoneCode.setText("");
                        }
                        TextView tvAddress = mModifyCustomDialog.findViewById(R.id.tvAddress);
                        EditText etAddressDetail = mModifyCustomDialog.findViewById(R.id.etAddressDetail);
                        if (tvAddress != null) {
                            tvAddress.setText(String.format(Locale.CHINA, "%s%s%s", customerProvince, customerCity, customerArea));
                        }
                        if (etAddressDetail != null) {
                            etAddressDetail.setText(address);
                        }
                    }
                    customerLnglat = data.getStringExtra("point");
                    // This marks customerLnglat as coming from the address picker.
                    location_code = true;
                    break;
                }
                case EVALUATE_PICK_PHOTO: {
                    String itemText = null;
                    List<String> compressPhotos = null;
                    if (data != null) {
                        // A missing EVALUATE_TYPE gives the type "0". Only the first photo is
                        // encoded, and only when "single" is non-empty.
                        evaluateType = String.valueOf(data.getIntExtra("EVALUATE_TYPE", 0));
                        itemText = data.getStringExtra("single");
                        compressPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }

                    if(compressPhotos==null){
                        break;
                    }
                    if(!TextUtils.isEmpty(itemText)){
                        startProgress();
                        new WorkOrderInServiceDetailActivity.EvaluateAsyncTask(new WeakReference<>(this)).execute(compressPhotos.get(0));
                    }
                    break;
                }
                case CODE_PICK_PHOTO: {
                    String itemText = null;
                    List<String> compressPhotos = null;
                    if (data != null) {
                        itemText = data.getStringExtra("single");
                        compressPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }

                    if(compressPhotos==null){
                        break;
                    }
                    if(!TextUtils.isEmpty(itemText)){
                        if (fixdImageMap.containsKey(itemText)) {
                            AddPicLayoutNew.Model model = fixdImageMap.get(itemText);
                            model.setPath(compressPhotos.get(0));
                        } else {
                            AddPicLayoutNew.Model model = new AddPicLayoutNew.Model();
                            model.setPath(compressPhotos.get(0));
                            fixdImageMap.put(itemText, model);
                        }
                    }else{
                        // Untitled photos are appended to the existing ones, not replacing them.
                        selectedPhotos.addAll(compressPhotos);
                    }
                    uploadImgUrls.clear();
                    feedbackImg = null;
                    addPicLayout.setPaths(null, selectedPhotos, fixdImageMap);
                    break;
                }
                case EVALUATE_REMOVE_PHOTO:
                    if(data!=null){
                        String itemText = data.getStringExtra("SELECTED_PHOTO_TEXT");
                        if (data.getStringArrayListExtra("SELECTED_PHOTOS") == null) {
                            // These run only when no photos came back. The slot text selects which
                            // evaluation image type to delete, "1" or "2". Any other text does
                            // nothing.
                            if("电商截图".equals(itemText)){
                                startProgress();
                                evaluateImgsDelete("1");
                            }else if("短信回复".equals(itemText)){
                                startProgress();
                                evaluateImgsDelete("2");
                            }
                        }
                    }
                    break;
                case PASTE_CODE_PICK_PHOTO:
                    if (data != null) {
                        evaluateType = String.valueOf(data.getIntExtra("EVALUATE_TYPE", 0));
                        List<String> compressPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (compressPhotos != null && compressPhotos.size() > 0) {
                            if (SFApplication.sApplication.getSharedPreferences("base.site_set", 0)
                                    .getInt("pasteCodeImgCompareFlag", 0) == 1) {
                                new PasteCodeAsyncTask(new WeakReference<>(this)).execute(compressPhotos.get(0));
                            } else {
                                startProgress();
                                new WorkOrderInServiceDetailActivity.EvaluateAsyncTask(new WeakReference<>(this)).execute(compressPhotos.get(0));
                            }
                        }
                    }
                    break;
                case PASTE_CODE_REMOVE_PHOTO:
                    // The paste code is cleared when no photos came back or when phoneList is
                    // empty.
                    if (data != null && (data.getStringArrayListExtra("SELECTED_PHOTOS") == null || phoneList.size() == 0)) {
                        pasteCodeImgUpdate("");
                    }
                    break;
                case CODE_VEHICLE_INFO:
                    loadOrderDistribution();
                    break;
                // Cases after default are still matched by value in a Java switch. Their position
                // here has no effect.
                default:
                    break;
                case 8011: {
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", order.getId());
                    intent.putExtra("updateStatistic", true);
                    sendBroadcast(intent);

                    mCount = 0;
                    loadDataA();
                    loadDataU();
                    loadDataO();
                    break;
                }
                case 8001: {
                    String itemText = data.getStringExtra("brandName");
                    applianceBrand.setText(itemText);

                    break;
                }
                case 8003: {
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", order.getId());
                    intent.putExtra("updateStatistic", true);
                    sendBroadcast(intent);

                    startProgress();
                    // Same refresh as 8011, but with a progress indicator and loadDataU(1). mCount
                    // is reset before the three loads start.
                    mCount = 0;
                    loadDataA();
                    loadDataU(1);
                    loadDataO();
                    break;
                }
                case 8004: {
                    ArrayList<FittingUsed> list = (ArrayList<FittingUsed>) data.getSerializableExtra("list");
                    // With no fittings there is nothing to register, so the order is reloaded with
                    // direction 2.
                    if(list.size()<=0){
                        mAfterLoadOrderDirection = 2;
                        getOrderDetail(0);
                        break;
                    }

                    // The old-fitting prompt is shown only when showOldFittingFlag is 0. The
                    // default of 1 and any other value end the case here, without the reload done
                    // for an empty list.
                    if (sitePreferences.getInt("showOldFittingFlag", 1) != 0) break;

                    fs = list;

                    // The dialog is built once and reused. Its listeners read the fs field, so
                    // showing it again still uses the latest list.
                    if(dialog!=null){
                        dialog.show();
                        break;
                    }

                    dialog = BaseHelper.createDialog(context);
                    dialog.show();
                    Window window = dialog.getWindow();
                    if (window == null){
                        break;
                    }
                    window.setContentView(R.layout.common_dialog);
                    final Button ensure = window.findViewById(R.id.ensure);
                    Button cancel = window.findViewById(R.id.cancel);
                    TextView tvContent = window.findViewById(R.id.content);
                    tvContent.setText("工单中使用了新的配件,现在是否去登记旧件?");
                    ensure.setText("去登记");
                    tvContent.setGravity(Gravity.CENTER);
                    ensure.setOnClickListener(view -> {
                        Intent intent1 = new Intent(context, AddOldFittingActivity.class);
                        intent1.putExtra("order", order);
                        intent1.putExtra("FittingList", fs);
                        // This uses the same request code, so the result of registering old
                        // fittings comes back to this case.
                        startActivityForResult(intent1, 8004);
                    });
                    cancel.setOnClickListener(arg0 -> {
                        dialog.dismiss();
                        mAfterLoadOrderDirection = 2;
                        getOrderDetail(0);
                    });
                    break;
                }
                case 8005: //订单处理码返回,获取所在商场
                    if (data != null) {
                        String mall = data.getStringExtra("mall");
                        tvPleaseReferMall.setText(mall);
                    }
                    break;
            }
        }
    }

    // Fills the barcode/machine code, or reads a coupon, rights number or VIP card from the scanned value.
    private void handleScanResult(String data1) {
        // curCode selects the target: 1 is the barcode, 2 the machine code, 4 a JSON code. Any
        // other value is ignored.
        if(curCode==1){
            StringUtil.setEditText(applianceBarcode,data1);
            getBarcodeCount(data1);
        }else if(curCode==2){
            StringUtil.setEditText(applianceMachineCode,data1);
            getBarcodeCount(data1);
        }else if (curCode == 4) {
            try {
                // JSON with neither couponId nor butlerNumber is ignored.
                JSONObject jsonObject = new JSONObject(data1);
                if(jsonObject.has("couponId")){
                    JSONObject tobj = new JSONObject(data1);
                    String couponId = tobj.getString("couponId");
                    getCouponForOrder(couponId);
                }else if(jsonObject.has("butlerNumber")){
                    JSONObject tobj = new JSONObject(data1);
                    String butlerNumber = tobj.getString("butlerNumber");
                    loadRightsData(butlerNumber);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // not JSON: treat the value as a VIP card code
                getVipCardForOrder(data1);
            }
        }
    }

    private void setAddress(){
        // An empty list means the regions are still loading, so no picker is shown yet.
        if (pcdList.size() <= 0) {
            ToastUtil.showShort("正在加载中...");
            return;
        }
        pcdDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        pcdDialog.show();
        Window window = pcdDialog.getWindow();
        if (window == null) return;
        window.setContentView(R.layout.city_picker_dialog);
        // The picker cannot be dismissed by back or an outside tap. It starts at the current
        // site's province, city and area and reports through the handler.
        pcdDialog.setCancelable(false);
        window.setGravity(Gravity.BOTTOM);
        CityPicker cityPicker = window.findViewById(R.id.citypicker);
        cityPicker.setaddressinfo(pcdList, FusionField.getCurrentSite(context).getProvince(), FusionField.getCurrentSite(context).getCity(), FusionField.getCurrentSite(context).getArea());
        cityPicker.setHandler(handler);
    }

    private void getYoufuUrl() {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        // orderId is sent only once an order with a non-empty id is loaded. employeId is always
        // sent.
        if (order != null && !TextUtils.isEmpty(order.getId())) {
            params.put("orderId", order.getId());
        }
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new OrderProcessGetQRRequest(this, handler, ServerInfo.actionUrl("youfu.checkOrderProcess"), params);
    }

    /**
     * The caller supplies the full URL, and type is passed through unchanged.
     */
    private void loadQR(String url, String type) {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("siteId", FusionField.getCurrentSite(this).getId());
        params.put("orderId", order.getId());
        params.put("type", type);
        GetYoufuQRpicRequest request = new GetYoufuQRpicRequest(this, handler, url, params);
    }

    private void checkElectronicReceiptModify() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("orderId", order.getId());
        new CheckElectronicReceiptModify(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("order.checkElectronicReceiptModify"), params);
    }

    private void addEmpFillMoney(String appCost) {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("orderId", order.getId());
        params.put("appCost", appCost);
        new AddEmpFillMoney(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("order.addEmpFillMoney"), params);
    }

    private void loadReceipt() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        // The order id is sent under "id" here, not under "orderId".
        params.put("id", order.getId());
        GetYoufuReceiptRequest getYoufuReceiptRequest = new GetYoufuReceiptRequest(this, handler, ServerInfo.actionUrl("youfu.checkReceipt"), params);
    }

    private void getDiscountAmount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", order.getId());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        // The version is always sent as "1".
        params.put("version", "1");
        new GetOrderDiscountAmountRequest(this, handler, ServerInfo.actionUrl("order.getDiscountAmount"), params);
    }

    /**
     * 管家卡权益
     *
     * @param cardNumber 卡号
     */
    public void loadRightsData(String cardNumber) {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNumber", cardNumber);
        // Category is added only when the field has text. getCouponForOrder and getVipCardForOrder
        // always send it, even when it is empty.
        if (!TextUtils.isEmpty(applianceCategory.getText().toString()))
            params.put("category", applianceCategory.getText().toString());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        ButlerCardOrderRightsListRequest request = new ButlerCardOrderRightsListRequest(this, handler, ServerInfo.actionUrl("butlerCard.getRightsListByCardNumber"), params);
    }

    //获取订单使用的代金券
    private void getCouponForOrder(String id) {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("serviceType", order.getServiceType());
        // The amount is sent as the raw text of the field and is not parsed or checked here.
        params.put("serveCost", serveCost.getText().toString());
        params.put("category", applianceCategory.getText().toString());
        GetVoucherForOrderUseRequest request = new GetVoucherForOrderUseRequest(this, handler, ServerInfo.actionUrl("siteVoucher.getVoucherForOrderUse"), params);
    }

    //获取订单使用的会员卡
    private void getVipCardForOrder(String id) {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("serviceType", order.getServiceType());
        params.put("category", applianceCategory.getText().toString());
        GetVipCardListForOrderUseRequest request = new GetVipCardListForOrderUseRequest(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("vipCard.getValidVipCardListForOrderUse"), params);
    }

    //获取折扣
    private void getDiscountOfOrder(int isAgain) {
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", order.getId());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        // isAgain is sent under the key "tag" as decimal text, so 1 becomes "1".
        params.put("tag",String.valueOf(isAgain));
        new GetDiscountOfOrderRequest(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("youfu.getDiscountOfOrder"), params);
    }

    private void deleteDiscountOfOrder(){
        startProgress();
        HashMap<String,String> params = new HashMap<>();
        params.put("employeId",FusionField.getCurrentEmploye(this).getId());
        params.put("orderId",order.getId());
        new YoufuDeleteDiscountRequest(WorkOrderInServiceDetailActivity.this,handler,ServerInfo.actionUrl("youfu.deleteDiscountOfOrder"),params);
    }

    private void loadOrderExtendRecord() {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", FusionField.getCurrentSite(this).getId());
        params.put("id", order.getId());
        // selectYear is always sent as "0".
        params.put("selectYear", "0");
        new GetOrderExtendRecordRequest(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("orderCharge.getOrderExtend"), params);
    }

    private void loadOrderDistribution() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("id", order.getId());
        GetOrderDistributionListRequest request = new GetOrderDistributionListRequest(WorkOrderInServiceDetailActivity.this, handler, ServerInfo.actionUrl("order.getOrderDistribution"), params);
    }

    void loadPCD() {
        // Parsing the URL and rebuilding it returns the same URL text. The request is sent with
        // null params.
        String uri = Uri.parse(ServerInfo.actionUrl("pcd.getList")).buildUpon().toString();
        GetPCDListRequest request = new GetPCDListRequest(context, handler, uri, null);
    }

    void chargingTotalCollections() {
        HashMap<String, String> params = new HashMap<String, String>();
        // This request identifies the order by its number, not by its id.
        params.put("orderNumber", order.getNumber());
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        new ChargingTotalCollectionsRequest(context,handler,ServerInfo.actionUrl("charging.totalCollections"),params);
    }

    /**
     * 获取条码数量
     */
    private void getBarcodeCount(String type) {
        // Returns before building anything when type is empty or made only of zeros, such as "0"
        // or "000", so no count request goes out for those values.
        if(TextUtils.isEmpty(type) || type.matches("[0]+"))return;
        // The URL is built the same way as in loadPCD, by parsing and rebuilding the action URL.
        String uri = Uri.parse(ServerInfo.actionUrl("order.getBarcodeCount")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        // The site id comes from the current employee's getSiteId(), not from
        // FusionField.getCurrentSite() as in loadQR and loadOrderExtendRecord.
        params.put("siteId", FusionField.getCurrentEmploye(context).getSiteId());
        params.put("type", type);
        // Only this method guards order and its id against null. The other methods here
        // dereference order with no check.
        if(order != null && order.getId() != null)
            params.put("id", order.getId());
        GetBarcodeCountRequest request = new GetBarcodeCountRequest(this, handler, uri, params);

    }




    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", order.getId());
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        GetFeedbackRequest request = new GetFeedbackRequest(context, handler, params);
    }



    //加载申领配件
    private void loadDataA() {
        // mCount goes up once for each fitting list request, so calling loadDataA, loadDataU and
        // loadDataO once each takes it from 0 to 3.
        mCount++;
        HashMap<String, String> params = new HashMap<>();
        // In the three fitting list requests, "key" carries the order id and "id" carries the
        // employee id. Elsewhere in this class, "id" is the order id.
        params.put("key", order.getId());
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        GetFittingApplyListByOrderRequest request = new GetFittingApplyListByOrderRequest(context, handler,ServerInfo.actionUrl("fitting.getApplyListByOrder"), params);
    }

    //加载使用配件
    private void loadDataU() {
        // With no argument, the used-fitting list is requested with flag 0.
        loadDataU(0);
    }

    private void loadDataU(int type) {
        mCount++;
        HashMap<String, String> params = new HashMap<>();
        params.put("key", order.getId());
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        // The flag is sent as its decimal text, so 1 becomes "1".
        params.put("flag", String.valueOf(type));
        GetFittingUsedListByOrderRequest request = new GetFittingUsedListByOrderRequest(context, handler, ServerInfo.actionUrl("fitting.getUseRecordListByOrder"),params);
    }

    //加载更换下来的旧件
    private void loadDataO() {
        mCount++;
        HashMap<String, String> params = new HashMap<>();
        params.put("key", order.getId());
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        GetOldFittingListByOrderRequest request = new GetOldFittingListByOrderRequest(context, handler, ServerInfo.actionUrl("fitting.getOldFittingListByOrder"), params);
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail(int tag) {
        String uri = Uri.parse(ServerInfo.actionUrl("order.getInfo")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", order.getId());
        // tag is passed through as decimal text, so 0 becomes "0".
        params.put("tag", String.valueOf(tag));
        GetOrderInfoRequest request = new GetOrderInfoRequest(context, handler, uri, params);
    }

    // 从0度旋转到90度
    private void antiClockwise(View imgv) {
        // The pivot is the view's center in pixels, using integer division, so a width of 41 gives
        // a pivot x of 20. The view turns from 0 to 90 degrees over 200 ms.
        final RotateAnimation ra = new RotateAnimation(0, 90, imgv.getWidth() / 2, imgv.getHeight() / 2);
        ra.setFillAfter(true);   //保持旋转结束后的状态
        ra.setDuration(200);
        imgv.startAnimation(ra);
    }

    // 从90度旋转回0度
    private void clockwise(View imgv) {
        // This is the exact reverse of antiClockwise. Because fillAfter keeps the end angle, the
        // two only line up if they are called alternately.
        final RotateAnimation ra = new RotateAnimation(90, 0, imgv.getWidth() / 2, imgv.getHeight() / 2);
        ra.setFillAfter(true);   //保持旋转结束后的状态
        ra.setDuration(200);
        imgv.startAnimation(ra);        //开启旋转
    }

    //修改预约时间
    private void showModifyAppointmentTime() {
        // The dialog is given the current order and a fixed title.
        new WorkOrderSimplePromiseDialog(this, order, "修改预约时间").show();
    }

    //显示退单编辑框
    public void showChargeBackEdit() {
        final AlertDialog dialog = BaseHelper.createDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.refuse_order_dialog, null);
        dialog.setView(view);
        Button ensure = (Button) view.findViewById(R.id.ensure);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        final EditText content = (EditText) view.findViewById(R.id.content);
        dialog.show();
        // Touches outside the dialog do not close it. Only the cancel button or a valid confirm
        // dismisses it through these listeners.
        dialog.setCanceledOnTouchOutside(false);
        cancel.setText("取消");
        ensure.setText("确认");
        content.setHint("请输入您的退单理由（200字以内）");
        cancel.setOnClickListener(v -> dialog.dismiss());
        ensure.setOnClickListener(v -> {
            // The blank check runs on the untrimmed text, but the trimmed text is what gets sent.
            // Whitespace-only input is rejected with a toast and the dialog stays open.
            if (StringUtil.isNotBlank(content.getText().toString())) {
                // The dialog is dismissed before the request is built, so a second tap on confirm
                // cannot reach this branch again.
                dialog.dismiss();
                HashMap<String, String> params = new HashMap<>();
                // "id" is the dispatch id and "orderId" is the order id. The two are separate
                // values taken from the same order.
                params.put("id", order.getDispatchId());
                params.put("orderId", order.getId());
                params.put("employeId", FusionField.getCurrentEmploye(this).getId());
                params.put("feedback", content.getText().toString().trim());
                startProgress();
                SetChargeBackRequest request = new SetChargeBackRequest(this, handler, ServerInfo.actionUrl("order.chargeBack"), params);
            } else {
                ToastUtil.showShort("请输入退单理由");
            }
        });
    }

    /**
     * Dispatches every clickable view by id. Several ids share a case so an arrow and its label
     * behave the same.
     */
    public void onViewClick(View view) {

        switch (view.getId()) {

            case R.id.warranty_type:
                BaseHelper.showListDialog(context, "请选择保修类型", walist, (dialog, which) -> {
                    warrantyType.setText(walist.get(which));
                });
                break;

            case R.id.service_type_new:

                // An empty cached list means it has not been loaded yet. This tap only requests it
                // for the current site and shows no dialog.
                if (FusionField.serviceTypeList.size() > 0) {
                    BaseHelper.showListDialog(context, "请选择服务类型", FusionField.serviceTypeList, (dialog, which) -> {
                        // Re-selecting the current type does nothing, so the process text and
                        // measures are not reset needlessly.
                        if (!FusionField.serviceTypeList.get(which).equals(serviceTypeNew.getText().toString())) {
                            serviceTypeNew.setText(FusionField.serviceTypeList.get(which));
                            changeProcessTextByCategory();

                            // With sp_source 1 the service measures depend on type and category
                            // (see setServiceMeasures below), so a new type invalidates the chosen
                            // measures.
                            if (SharePref.getInstance().getInt("sp_source") == 1) {
                                serviceMeasuresC
                                        .setText("");
                            }
                        }
                    });
                } else {
                    startProgress();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                    new GetServiceTypeRequest(context, handler, ServerInfo.actionUrl("serviceType.getList"), map);
                }

                break;

            case R.id.rlCustomModify:
                // With sp_source 0 the township list is fetched first, under a progress indicator.
                // Other sources open the edit dialog directly.
                if (SharePref.getInstance().getInt("sp_source") == 0) {
                    startProgress();
                    getTownshipList();
                } else {
                    showModifyCustomInfoDialog();
                }
                break;

            case R.id.rl_vehicle_info:

                Intent intent = new Intent(WorkOrderInServiceDetailActivity.this, AddVehicleInfoActivity.class);
                // Extras are added only when present, so the vehicle screen sees absent keys
                // rather than empty strings or an empty list.
                if(!TextUtils.isEmpty(distributionNumber)) {
                    intent.putExtra("distributionNumber", distributionNumber);
                }
                if(!TextUtils.isEmpty(distributionTime)) {
                    intent.putExtra("distributionTime", distributionTime);
                }
                if (params != null && params.size() > 0) {
                    intent.putExtra("vehicleInfo", params);
                }
                intent.putExtra("orderId", order.getId());
                // The request code 8009 separates this result from the brand picker (8001) and
                // mall picker (8005).
                startActivityForResult(intent, CODE_VEHICLE_INFO);
                break;

            case R.id.service_mode_new:

                if (FusionField.serviceModeList.size() > 0) {
                    BaseHelper.showListDialog(context, "请选择服务方式", FusionField.serviceModeList, (dialog, which) -> {
                        serviceModeNew.setText(FusionField.serviceModeList.get(which));
                    });
                } else {
                    startProgress();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                    new GetServiceModeRequest(context, handler, ServerInfo.actionUrl("serviceMode.getList"), map);
                }

                break;

            case R.id.show_discount:
                startProgress();
                getDiscountOfOrder(2);
                break;
            case R.id.add_discount:
                if (TextUtils.isEmpty(serveCost.getText().toString())) {
                    ToastUtil.showShort("请先输入服务费");
                } else {
                    try {
                        // parseDouble throws on non-numeric text, which the catch below turns into
                        // a toast. Negative amounts are rejected separately.
                        double cost = Double.parseDouble(serveCost.getText().toString());
                        if (cost < 0) {
                            ToastUtil.showShort("服务费不能小于0");
                        } else {
                            // curCode and showQr are set before scan() so they describe the scan
                            // being started.
                            curCode = 4;
                            showQr = false;
                            scan(1, false);
                        }
                    } catch (Exception e) {
                        ToastUtil.showShort("请检查输入的服务费是否正确");
                    }
                }
                break;
            case R.id.category_down:
            case R.id.applianceCategory:

                // A nonzero flag locks category and brand. An unset flag defaults to 0, which
                // leaves them editable.
                if (sitePreferences.getInt("modifyBrandAndCategoryFlag", 0) != 0)
                    return;

                if (FusionField.categoryList.size() > 0) {
                    BaseHelper.showListDialog(context, "请选择品类", FusionField.categoryList, (dialog, which) -> {
                        // Only a different category triggers the reset. Picking the current one
                        // again keeps the brand and service measures.
                        if (!applianceCategory.getText().toString().equals(FusionField.categoryList.get(which))) {
                            applianceCategory.setText(FusionField.categoryList.get(which));
                            // categoryIdList is indexed in step with categoryList, so the same
                            // index maps a displayed name to its id.
                            category_id = FusionField.categoryIdList.get(which);
                            // A brand belongs to a category (the brand picker receives
                            // category_id), so changing the category clears the brand.
                            applianceBrand.setText("");
                            changeProcessTextByCategory();
                            modifyFeedbackPosition();

                            if (SharePref.getInstance().getInt("sp_source") == 1) {
                                serviceMeasuresC
                                        .setText("");
                            }
                        }
                    });
                } else {
                    startProgress();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                    new GetCategoryRequest(context, handler, ServerInfo.actionUrl("category.getList"), map);
                }
                break;

            case R.id.brand_down:
            case R.id.applianceBrand:

                if (sitePreferences.getInt("modifyBrandAndCategoryFlag", 0) != 0)
                    return;

                if (StringUtil.isNotBlank(applianceCategory.getText().toString().trim())) {

                    // Resolves the id from the displayed category name. There is no break, so the
                    // last match wins; with no match, category_id keeps whatever value it had
                    // before.
                    for (int i = 0; i < FusionField.categoryList.size(); i++) {
                        if (applianceCategory.getText().toString().trim().equals(FusionField.categoryList.get(i))) {
                            category_id = FusionField.categoryIdList.get(i);
                        }
                    }

                    if (StringUtil.isNotBlank(category_id)) {
                        Intent intent1 = new Intent(context, SelectBrandActivity.class);
                        intent1.putExtra("category", category_id);
                        startActivityForResult(intent1, 8001);
                    } else {
                        ToastUtil.showShort("暂无品牌信息，请重新选择品类！");
                    }
                } else {
                    ToastUtil.showShort("请先选择品类");
                }
                break;

            case R.id.scan_cp:
                // Each scan button sets its own curCode before scanning; the two QR scans differ
                // only in this value.
                curCode = 1;
                showQr = true;
                scan(0, true);
                break;
            case R.id.scan_wj:
                curCode = 2;
                showQr = true;
                scan(0, true);
                break;
            case R.id.scan_am:
                startProgress();
                getOcrAmount();
                break;
            case R.id.applianceBuyTime:
            case R.id.arrow_applianceBuyTime:

                // The date dialog is created once and reused, so a second tap keeps the earlier
                // selection.
                if (buyTimeDialog != null) {
                    buyTimeDialog.show();
                } else {
                    Calendar currentCalendar = Calendar.getInstance();
                    // Hour and minute are zeroed; seconds and milliseconds keep the current time.
                    currentCalendar.set(Calendar.MINUTE, 0);
                    currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    btdialogUtil.setInitCalendar(currentCalendar);
                    // Tag and the last argument differ between buy time (1, 2) and production date
                    // (0, 3), so both dialogs can share btdialogUtil and handler.
                    btdialogUtil.setTag(1);
                    buyTimeDialog = btdialogUtil.datePicKDialog(handler, mCalendarBuyTime.getTime(), 2);
                }
                break;

            case R.id.tv_product_date:
            case R.id.arrow_product_date:

                if (productDateDialog != null) {
                    productDateDialog.show();
                } else {
                    Calendar currentCalendar = Calendar.getInstance();
                    currentCalendar.set(Calendar.MINUTE, 0);
                    currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    btdialogUtil.setInitCalendar(currentCalendar);
                    btdialogUtil.setTag(0);
                    productDateDialog = btdialogUtil.datePicKDialog(handler, mCalendarProductDate.getTime(), 3);
                }
                break;

            case R.id.layout_fitting_cost:
                fittingBt.setChecked(true);
                break;
            case R.id.btn_receipt:
                // If saveCheck reports changed service info, the user must confirm and save via
                // updateMessage(3). Otherwise the receipt check runs directly.
                if (saveCheck()) {
                    AlertDialog disConfimDialog = BaseHelper.createDialog(context);
                    BaseHelper.showSelectDialog(context, disConfimDialog, "您修改了服务信息，确认要保存吗？", "保存", "取消", v -> {
                        disConfimDialog.dismiss();
                        updateMessage(3);
                    }, v -> disConfimDialog.dismiss());
                } else {
                    checkElectronicReceiptModify();
                }
                break;
            case R.id.tvFeedBack:

                // Location is enforced only when the flag is 0; an unset flag defaults to 1 and
                // skips the check. With enforcement on, both the permission and the device
                // location service must be on before feedback continues.
                if (sitePreferences.getInt("locationPermissionFlag", 1) == 0) {
                    // Request code 4 lets the permission result be told apart from the confirm
                    // action (5) and the phone call (3).
                    if (CommonUtil.checkSelfPermission(WorkOrderInServiceDetailActivity.this, "android.permission.ACCESS_FINE_LOCATION", 4)) {

                        if (CommonUtil.isLocationEnabled(mContext)) {
                            checkFeedbackRemindCollection();
                        } else {
                            PermissionUtils.requestLocationServiceDialog(this);
                        }
                    }
                } else {
                    checkFeedbackRemindCollection();
                }
                break;

            case R.id.tvFeedBackRecord:
                startProgress();
                loadData();
                break;

            case R.id.ll_appliance_tab:
                // The arrow's selected state is the toggle's only record of whether the appliance
                // section is open.
                if (applianceArrow.isSelected()) {
                    llApplianceContent.setVisibility(View.GONE);
                } else {
                    llApplianceContent.setVisibility(View.VISIBLE);
                }
                applianceArrow.setSelected(!applianceArrow.isSelected());

                break;
            case R.id.llServiceProcess:
                // isShown is also false when an ancestor is hidden, in which case this branch
                // makes the list visible.
                if (ervList.isShown()) {
                    clockwise(ivToggle);
                    ervList.setVisibility(View.GONE);
                } else {
                    antiClockwise(ivToggle);
                    ervList.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tvReject:

                AlertDialog disDialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
                View disView = LayoutInflater.from(context).inflate(R.layout.invalid_order_dialog, null);
                disDialog.setView(disView);
                disDialog.setCanceledOnTouchOutside(false);
                disDialog.show();
                Button disCancel = disView.findViewById(R.id.cancel);
                ListView disListView = disView.findViewById(R.id.listView);
                String[] disStrings = getResources().getStringArray(R.array.invalidOrder);
                ArrayList<String> disitems = new ArrayList<>();
                Collections.addAll(disitems, disStrings);
                DialogAdapter disDialogAdapter = new DialogAdapter(context, disitems);
                disListView.setAdapter(disDialogAdapter);
                disListView.setOnItemClickListener((parent, itemView, position, rowId) -> {

                    // the last item lets the user type a custom reason
                    if (parent.getCount() == position + 1) {
                        disDialog.cancel();
                        AlertDialog dialog = new AlertDialog.Builder(context).create();
                        View refuseView = LayoutInflater.from(context).inflate(R.layout.refuse_order_dialog, null);
                        dialog.setView(refuseView);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        Button ensure = refuseView.findViewById(R.id.ensure);
                        Button cancel = refuseView.findViewById(R.id.cancel);
                        EditText edit = refuseView.findViewById(R.id.content);
                        cancel.setText("取消");
                        ensure.setText("确认");
                        edit.setHint("请输入您的无效理由（200字以内）");
                        cancel.setOnClickListener(v -> dialog.dismiss());
                        ensure.setOnClickListener(v -> {
                            // Blank input keeps the dialog open with a toast, so an empty reason
                            // is never sent.
                            if (StringUtil.isNotBlank(edit.getText().toString())) {
                                dialog.dismiss();
                                HashMap<String, Object> map = new HashMap<>();
                                // The request is keyed by the dispatch id, not the order id.
                                map.put("id", order.getDispatchId());
                                map.put("employeId", FusionField.getCurrentEmploye(context).getId());
                                map.put("feedbackResult", edit.getText().toString());
                                startProgress();
                                new SetInvalidRequest(context, handler, ServerInfo.actionUrl("order.setInvalid"), map);
                            } else {
                                ToastUtil.showShort("请输入无效理由");
                            }
                        });
                    } else {
                        // A preset reason is sent as its list text without further confirmation.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("id", order.getDispatchId());
                        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
                        map.put("feedbackResult", disitems.get(position));
                        startProgress();
                        new SetInvalidRequest(context, handler, ServerInfo.actionUrl("order.setInvalid"), map);
                    }
                });
                disCancel.setOnClickListener(v -> disDialog.cancel());

                break;
            case R.id.confirm:

                if (sitePreferences.getInt("locationPermissionFlag", 1) == 0) {
                    if (CommonUtil.checkSelfPermission(WorkOrderInServiceDetailActivity.this, "android.permission.ACCESS_FINE_LOCATION", 5)) {

                        if (CommonUtil.isLocationEnabled(mContext)) {
                            showConfirmDialog();
                        } else {
                            PermissionUtils.requestLocationServiceDialog(this);
                        }
                    }
                } else {
                    showConfirmDialog();
                }
                break;
            case R.id.iv_transfer_feedback:
                try {
                    siteFeedback.clear();
                    for (SiteTransferFeedback feedback : categoryFeedbackList) {
                        siteFeedback.add(feedback.getTitle());
                    }
                    // The dialog lists titles, but the chosen entry's name is what goes into the
                    // feedback box. siteFeedback is rebuilt from categoryFeedbackList on every
                    // tap, so the index "which" addresses the same entry in both lists.
                    BaseHelper.showListDialog(context, "请选择反馈内容", siteFeedback, (dialog, which) -> feedback.setText(CommonUtil.getStringN(categoryFeedbackList.get(which).getName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.customerMobile:
            case R.id.search_mobile:
                // The list is rebuilt on each tap so repeated taps do not duplicate numbers. Order
                // is mobile, telephone, telephone2, and blank ones are skipped.
                phoneList.clear();

                if (StringUtil.isNotBlank(order.getCustomerMobile())) {
                    phoneList.add(order.getCustomerMobile());
                }

                if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
                    phoneList.add(order.getCustomerTelephone());
                }

                if (StringUtil.isNotBlank(order.getCustomerTelephone2())) {
                    phoneList.add(order.getCustomerTelephone2());
                }

                // No dialog appears when the call permission is missing or the order has no
                // number.
                if (CommonUtil.checkSelfPermission(WorkOrderInServiceDetailActivity.this, "android.permission.CALL_PHONE", 3) && phoneList.size() > 0) {

                    BaseHelper.calCustomerDialog(WorkOrderInServiceDetailActivity.this, phoneList, phoneNumber -> {
                        // Records which order and number were chosen from the dialog.
                        call_orderId = order.getId();
                        call_phoneNumber = phoneNumber;
                    });
                }
                break;
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.top_right:
                startProgress();
                chargingTotalCollections();
                break;
            case R.id.fab_service_push:
                loadServicePush();
                break;

            case R.id.llModifyAppointmentTime:
                showModifyAppointmentTime();
                break;

            case R.id.car_time:
            case R.id.customerAddress:
                // 终点坐标尚未获取时不打开地图
                if (mEndPoint == null) {
                    break;
                }
                MapDialogUtil.showMapChooserDialog(WorkOrderInServiceDetailActivity.this, mEndPoint.getLatitude(),
                        mEndPoint.getLongitude(), customerAddress.getText() + "", "sifubang");
                break;

            case R.id.tv_pleaseRefer_mall:
            case R.id.arrow_pleaseRefer:
                Intent intent2 = new Intent(WorkOrderInServiceDetailActivity.this, MallSelectActivity.class);
                startActivityForResult(intent2, 8005);
                break;

            case R.id.charge_back:
                //用户上次选择过的原因,转成集合
                String saveReason = SharePref.getInstance().getString(String.format("orderReturn%s", FusionField.getCurrentEmploye(this).getId()));
                // A missing value is replaced before parsing. When parsing yields no reasons, the
                // list dialog is skipped and showChargeBackEdit asks for free text instead.
                if (saveReason == null) {
                    saveReason = "";
                }
                Gson gson2 = new Gson();
                List<ChargeBack> selectReason = gson2.fromJson(saveReason, new TypeToken<ArrayList<ChargeBack>>() {
                }.getType());
                if (selectReason != null && selectReason.size() > 0) {
                    // One slot more than the saved reasons, for the free-text entry. With 3 saved
                    // reasons the array has 4 entries and index 3 is "输入其他原因", which the click
                    // handler detects via getCount() == i + 1.
                    String[] arr = new String[selectReason.size() + 1];
                    for (int i = 0; i < selectReason.size(); i++) {
                        arr[i] = selectReason.get(i).getName();
                    }
                    arr[selectReason.size()] = "输入其他原因";

                    //显示弹框
                    AlertDialog chargeBackDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
                    View reasonView = LayoutInflater.from(this).inflate(R.layout.invalid_order_dialog, null);
                    chargeBackDialog.setView(reasonView);
                    chargeBackDialog.setCanceledOnTouchOutside(false);
                    chargeBackDialog.show();
                    Button cancel = reasonView.findViewById(R.id.cancel);
                    ListView listView = reasonView.findViewById(R.id.listView);
                    //ListView的适配器
                    ArrayList<String> items = new ArrayList<>();
                    Collections.addAll(items, arr);
                    DialogAdapter dialogAdapter = new DialogAdapter(this, items);
                    listView.setAdapter(dialogAdapter);
                    //ListView的点击事件监听
                    listView.setOnItemClickListener((adapterView, view1, i, id) -> {
                        // The list dialog closes before either branch, so a failed free-text entry
                        // does not reopen it.
                        chargeBackDialog.cancel();
                        //判断是否本地输入
                        if (adapterView.getCount() == i + 1) {
                            showChargeBackEdit();
                        } else {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("id", order.getDispatchId());
                            map.put("orderId", order.getId());
                            map.put("employeId", FusionField.getCurrentEmploye(this).getId());
                            // The reason is sent as the displayed text, not as a ChargeBack
                            // object.
                            map.put("feedback", items.get(i));
                            startProgress();
                            new SetChargeBackRequest(this, handler, ServerInfo.actionUrl("order.chargeBack"), map);
                        }
                    });
                    cancel.setOnClickListener(v -> chargeBackDialog.cancel());
                } else {
                    showChargeBackEdit();
                }
                break;

            case R.id.ll_emp_remarks:
                AlertDialog dialog = BaseHelper.createDialog(context);
                View view1 = LayoutInflater.from(context).inflate(R.layout.refuse_order_dialog, null);
                dialog.setView(view1);
                Button ensure = view1.findViewById(R.id.ensure);
                Button cancel = view1.findViewById(R.id.cancel);
                EditText edit = view1.findViewById(R.id.content);
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                cancel.setText("取消");
                ensure.setText("确认");
                edit.setHint("添加工单备注（200字以内）");

                // The editor is prefilled with the current remarks, and the cursor is placed at
                // the end.
                edit.setText(CommonUtil.getStringN(order.getEmpRemarks()));
                edit.setSelection(edit.getText().toString().length());

                cancel.setOnClickListener(v -> dialog.dismiss());
                ensure.setOnClickListener(v -> {
                    // Blank remarks are refused; the existing remarks cannot be cleared from here.
                    if (StringUtil.isNotBlank(edit.getText().toString())) {
                        dialog.dismiss();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("id", order.getDispatchId());
                        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
                        map.put("remarks", edit.getText().toString());
                        startProgress();
                        new UpdateEmpRemarksRequest(context, handler, ServerInfo.actionUrl("order.updateEmpRemarks"), map);

                        // empRemarks is updated when the request is sent, before any reply
                        // arrives.
                        empRemarks = edit.getText().toString();
                    } else {
                        ToastUtil.showShort("请添加工单备注");
                    }
                });
                break;

            case R.id.rlNearBy:
                Intent intent1 = new Intent(context, LookAroundOrderListActivity.class);
                if (order != null && StringUtil.isNotBlank(order.getCustomerAddress())) {
                    // indexOf returns -1 when the address has no "区", so the +1 gives substring(0)
                    // and the whole address is passed. For "A市B区C路5号" the key becomes "C路5号".
                    intent1.putExtra("key", order.getCustomerAddress().substring(order.getCustomerAddress().indexOf("区") + 1));
                }
                startActivity(intent1);
                break;

            case R.id.ll_vehicle_tab:
                if (rlVehicleInfo.getVisibility() == View.VISIBLE) {
                    clockwise(ivToggleVehicle);
                    rlVehicleInfo.setVisibility(View.GONE);
                } else {
                    antiClockwise(ivToggleVehicle);
                    rlVehicleInfo.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.service_measures_c:
                // Measures depend on the category, so an empty category stops here with a toast.
                if (TextUtils.isEmpty(applianceCategory.getText().toString())) {
                    ToastUtil.showShort("请先选择服务品类");
                    return;
                }
                CommonUtil.setServiceMeasures(WorkOrderInServiceDetailActivity.this, serviceTypeNew.getText().toString(), applianceCategory.getText().toString(), serviceMeasuresC);
                break;
            default:
                break;

        }

    }

    public void checkFeedbackRemindCollection() {
        if (sitePreferences.getInt("collectionFixFlag", 0) == 1) {
            if (!StringUtil.isNotBlank(serveCostEdit.getText().toString()) || ".".equals(serveCostEdit.getText().toString())) {
                ToastUtil.showShort("请输入总费用");
                return;
            } else if (!getCalculateValue().equals(Double.parseDouble(serveCostEdit.getText().toString()))) {
                ToastUtil.showShort("请检查！总费用与实际收费金额不一致");
                return;
            }
        }
        // With feedbackRemindFlag set, the server is asked first and the reply arrives through
        // handler; otherwise the feedback dialog opens at once. The amount sent is the text of
        // confirmCost, not of serveCostEdit.
        if (sitePreferences.getInt("feedbackRemindFlag", 0) == 1) {
            startProgress();
            HashMap<String, String> params = new HashMap<>();
            params.put("employeId", FusionField.getCurrentEmploye(this).getId());
            params.put("orderId", order.getId());
            params.put("appCost", confirmCost.getText().toString());
            new CheckFeedbackRemindCollectionRequest(this, handler, ServerInfo.actionUrl("order.checkFeedbackRemindCollection"), params);
        } else {
            showFeedbackDialog();
        }
    }

    private void showConfirmDialog() {
        if (sitePreferences.getInt("collectionFixFlag", 0) == 1) {
            if (!StringUtil.isNotBlank(serveCostEdit.getText().toString()) || ".".equals(serveCostEdit.getText().toString())) {
                ToastUtil.showShort("请输入总费用");
                return;
            } else if (!getCalculateValue().equals(Double.parseDouble(serveCostEdit.getText().toString()))) {
                ToastUtil.showShort("请检查！总费用与实际收费金额不一致");
                return;
            }
        }
        // The same mode value is passed here as to updateMessage below (1 for completion).
        if (NotNULLCheck(1)) {
            // Required images are checked in the map's insertion order; the first one without a
            // path stops the confirm, and its key is shown as the image name.
            for (String o : fixdImageMap.keySet()) {
                if (fixdImageMap.get(o) != null) {
                    if ("1".equals(fixdImageMap.get(o).getIsMustFill())) {
                        if (TextUtils.isEmpty(fixdImageMap.get(o).getPath())) {
                            ToastUtil.showShort(String.format("请上传%s图片!", o));
                            return;
                        }
                    }
                }
            }
            // This local dialog is separate from the field of the same name, and the lambdas
            // cancel this instance.
            AlertDialog dialog = BaseHelper.createDialog(context);
            BaseHelper.showSelectDialog(context, dialog,
                    String.format("确认%s?", TextUtils.isEmpty(order.getActionName()) ? "服务完成" : order.getActionName()),
                    v -> {
                        dialog.cancel();
                        updateMessage(1);
                    }, v -> dialog.cancel());
        }
    }

    private void showFeedbackDialog() {
        if (NotNULLCheck(0)) {
            AlertDialog dialog = BaseHelper.createDialog(context);
            BaseHelper.showSelectDialog(context, dialog,
                    "确认过程反馈？",
                    v -> {
                        dialog.dismiss();
                        updateMessage(0);
                    }, v -> dialog.dismiss());
        }
    }

    /**
     * 显示修改客户信息Dialog
     */
    private void showModifyCustomInfoDialog() {
        // A second tap while the dialog is open does nothing, so dialogs are not stacked.
        if (mModifyCustomDialog != null && mModifyCustomDialog.isShowing()) {
            return;
        }
        mModifyCustomDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.order_appointment_dialog_view, null);
        TextView tvType = dialogView.findViewById(R.id.tvType);
        EditText etName = dialogView.findViewById(R.id.etName);
        EditText etContact1 = dialogView.findViewById(R.id.etContact1);
        EditText etContact2 = dialogView.findViewById(R.id.etContact2);
        EditText etContact3 = dialogView.findViewById(R.id.etContact3);
        TextView tvAddress = dialogView.findViewById(R.id.tvAddress);
        LinearLayout ll_town_ship = dialogView.findViewById(R.id.ll_town_ship);
        TextView tvTownship = dialogView.findViewById(R.id.tvTownship);
        EditText etAddressDetail = dialogView.findViewById(R.id.etAddressDetail);
        ImageView ivAdd = dialogView.findViewById(R.id.ivAdd);
        ImageView ivAddress = dialogView.findViewById(R.id.ivAddress);
        if (!TextUtils.isEmpty(order.getCustomerType())) {
            tvType.setText(order.getCustomerType());
        }
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            etName.setText(order.getCustomerName());
        }
        // The add button is shown while at least one of the three number slots is empty.
        ivAdd.setVisibility(TextUtils.isEmpty(order.getCustomerMobile())
                || TextUtils.isEmpty(order.getCustomerTelephone())
                || TextUtils.isEmpty(order.getCustomerTelephone2())
                ? View.VISIBLE : View.INVISIBLE);
        // Numbers can be edited unless the site sets modifyMobileFlag to something other than 1.
        // Only prefilled fields are locked; empty ones stay editable.
        boolean modifyNumberEnable = sitePreferences.getInt("modifyMobileFlag", 1) == 1;
        if (!TextUtils.isEmpty(order.getCustomerMobile())) {
            etContact1.setText(order.getCustomerMobile());
            etContact1.setEnabled(modifyNumberEnable);
        }
        if (!TextUtils.isEmpty(order.getCustomerTelephone())) {
            etContact2.setText(order.getCustomerTelephone());
            etContact2.setVisibility(View.VISIBLE);
            etContact2.setEnabled(modifyNumberEnable);
        }
        if (!TextUtils.isEmpty(order.getCustomerTelephone2())) {
            etContact3.setText(order.getCustomerTelephone2());
            etContact3.setVisibility(View.VISIBLE);
            etContact3.setEnabled(modifyNumberEnable);
        }
        if (!TextUtils.isEmpty(order.getCustomerAddress())) {
            etAddressDetail.setText(order.getCustomerAddress());
        }
        customerProvince = TextUtils.isEmpty(order.getCustomerProvince()) ? FusionField.getCurrentSite(context)
                .getProvince() : CommonUtil.getStringN(order.getCustomerProvince());
        customerCity = TextUtils.isEmpty(order.getCustomerCity()) ? FusionField.getCurrentSite(context)
                .getCity() : CommonUtil.getStringN(order.getCustomerCity());
        customerArea = TextUtils.isEmpty(order.getCustomerArea()) ? FusionField.getCurrentSite(context)
                .getArea() : CommonUtil.getStringN(order.getCustomerArea());
        // The site's location is used only when all three order parts are empty; if any one is
        // set, all three come from the order, and empty parts are then rejected when saving.
        if (TextUtils.isEmpty(order.getCustomerProvince()) && TextUtils.isEmpty(order.getCustomerCity())
                && TextUtils.isEmpty(order.getCustomerArea())) {
            customerProvince = FusionField.getCurrentSite(context)
                    .getProvince();
            customerCity = FusionField.getCurrentSite(context)
                    .getCity();
            customerArea = FusionField.getCurrentSite(context)
                    .getArea();
        } else {
            customerProvince = CommonUtil.getStringN(order.getCustomerProvince());
            customerCity = CommonUtil.getStringN(order.getCustomerCity());
            customerArea = CommonUtil.getStringN(order.getCustomerArea());
        }
        tvAddress.setText(String.format(Locale.CHINA, "%s%s%s", customerProvince,
                customerCity, customerArea));

        // The township row is offered only when sp_source is 0.
        if (SharePref.getInstance().getInt("sp_source") == 0) {
            ll_town_ship.setVisibility(View.VISIBLE);
            tvTownship.setText(CommonUtil.getStringN(order.getTownship()));
        } else {
            ll_town_ship.setVisibility(View.GONE);
        }
        //点击选择类型
        tvType.setOnClickListener(v -> {
            // Types already loaded are picked from a list; otherwise they are requested, and the
            // reply comes back through handler.
            if (FusionField.customerTypeList.size() > 0) {
                BaseHelper.showListDialog(context, "请选择用户类型", FusionField.customerTypeList, (dialog, which) -> tvType.setText(FusionField.customerTypeList.get(which)));
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("id", FusionField.getCurrentEmploye(context).getSiteId());
                new GetCustomerTypeRequest(context, handler, ServerInfo.actionUrl("customerType.getList"), params);
            }
        });
        tvAddress.setOnClickListener(v -> setAddress());

        Gson gson = new Gson();
        // The township list is read from the stored JSON once each time the dialog is built, and
        // the picker reuses it.
        String townSp = SharePref.getInstance().getString("township");
        ArrayList<NameBean> nameBeanList = gson.fromJson(townSp, new TypeToken<ArrayList<NameBean>>() {
        }.getType());

        tvTownship.setOnClickListener(v -> {
            TownshipPicker townshipPicker = new TownshipPicker();
            townshipPicker.showCityPicker(this, nameBeanList, dialogView);
            townshipPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(String township) {
                    tvTownship.setText(township);
                }
            });
        });

        etAddressDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in the detail address after a located pick clears the coordinates, so
                // they are not sent with an address they no longer match.
                if (location_code) {
                    location_code = false;
                    customerLnglat = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //显示更多号码
        ivAdd.setOnClickListener(v -> {
            // Each tap reveals the next hidden number field; after the third is shown the button
            // hides itself.
            if (!etContact2.isShown()) {
                etContact2.setVisibility(View.VISIBLE);
            } else if (!etContact3.isShown()) {
                etContact3.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.INVISIBLE);
            }
        });

        ivAddress.setOnClickListener(v -> {
            location_code = false;
            // 8000 is the request code that the chosen address comes back under.
            startActivityForResult(new Intent(this, ChooseAddressActivity.class), 8000);
        });
        //修改
        dialogView.findViewById(R.id.tvModify).setOnClickListener(v -> {
            Map<String, String> infoMap = new HashMap<>();
            //名称
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShort("姓名不能为空");
                return;
            }
            infoMap.put("customerName", name);

            // The user type is required only when orderNames contains "customerType"; otherwise it
            // is sent only if filled.
            if (orderNames.contains("customerType") && TextUtils.isEmpty(tvType.getText().toString())) {
                ToastUtil.showShort("请选择用户类型");
                return;
            } else if (!TextUtils.isEmpty(tvType.getText().toString().trim())) {
                infoMap.put("customerType", tvType.getText().toString().trim());
            }

            String customerTelephone = etContact1.getText().toString().trim();
            String customerTelephone2 = etContact2.getText().toString().trim();
            String customerTelephone3 = etContact3.getText().toString().trim();
            // Filled numbers are packed to the front, so an empty first field does not leave a
            // gap. Example: field 1 empty, field 2 "A", field 3 "B" gives customerMobile=A,
            // customerTelephone=B, and customerTelephone2 is not sent.
            List<String> list = new ArrayList<>(3);
            if (!TextUtils.isEmpty(customerTelephone)) {
                list.add(customerTelephone);
            }
            if (!TextUtils.isEmpty(customerTelephone2)) {
                list.add(customerTelephone2);
            }
            if (!TextUtils.isEmpty(customerTelephone3)) {
                list.add(customerTelephone3);
            }

            if (list.size() == 0) {
                ToastUtil.showShort("必须填写一个联系方式");
                return;
            }
            if (list.size() >= 3) {
                infoMap.put("customerTelephone2", list.get(2));
            }
            if (list.size() >= 2) {
                infoMap.put("customerTelephone", list.get(1));
            }
            infoMap.put("customerMobile", list.get(0));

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
            infoMap.put("customerProvince", customerProvince);
            infoMap.put("customerCity", customerCity);
            infoMap.put("customerArea", customerArea);
            infoMap.put("customerAddress", addressDetail);
            infoMap.put("township", tvTownship.getText().toString());
            // Coordinates are sent only when present, so a cleared value never overwrites the
            // stored ones.
            if (!TextUtils.isEmpty(customerLnglat)) {
                infoMap.put("customerLngLat", customerLnglat);
            }
            // The dialog closes as soon as the request is sent; success or failure is reported
            // through handler.
            saveCustomInfo(infoMap);
            mModifyCustomDialog.dismiss();
        });
        dialogView.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            mModifyCustomDialog.dismiss();
        });
        mModifyCustomDialog.setView(dialogView);
        mModifyCustomDialog.show();
    }

    /**
     * 保存客户信息
     */
    private void saveCustomInfo(Map<String, String> params) {
        startProgress();
        // Order and employee identifiers are added to the caller's map, which is changed in place.
        params.put("id", order.getId());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("siteId", FusionField.getCurrentEmploye(this).getSiteId());
        new UpdateCustomerRequest(this, handler, ServerInfo.actionUrl("order.updateCustomer"), params);
    }
    
    @Override
    public void onBackPressed() {
        // When saveCheck reports changes, the user chooses: "save" sends mode 2, and "don't save"
        // finishes without the default back handling.
        if (saveCheck()) {
            AlertDialog dialog = BaseHelper.createDialog(context);
            BaseHelper.showSelectDialog(context, dialog,
                    "您修改了服务信息，确认要保存吗？",
                    "保存", "不保存",
                    v -> {
                        dialog.dismiss();
                        startProgress();
                        updateMessage(2);
                    }, v -> {
                        dialog.dismiss();
                        finish();
                    });
        } else {
            super.onBackPressed();
        }
    }

    private boolean saveCheck() {
        //================== 判断保修类型是否被更改 ==================//
        if (StringUtil.isNotBlank(warrantyType.getText().toString()) && walist.size() > 0) {
            // The warranty type is stored as the 1-based position of the chosen text in walist.
            // Text not in the list gives indexOf -1, so "0" is compared.
            if (!CommonUtil.getStringN(order.getWarrantyType()).equals(String.valueOf(walist.indexOf(warrantyType.getText().toString()) + 1))) {
                return true;
            }
        }
        //===================  条码和机器编码一致时的判断  =====================//
        if (StringUtil.isNotBlank(applianceBarcode.getText().toString()) && StringUtil.isNotBlank(applianceMachineCode.getText().toString())
                && applianceBarcode.getText().toString().trim().equals(applianceMachineCode.getText().toString().trim())) {
            // When barcode and machine code match and are not the default-zero string, the method
            // reports no change at once and skips every check below.
            if (!applianceBarcode.getText().toString().trim().equals(getString(R.string.default_zero))) {//机器条码为 "0" 时继续判断
                return false;
            }
        }

        //======================= 自购材料等信息 ========================//
        double ssm1 = 0, ssfc1 = 0, ssm2 = 0, ssfc2 = 0;
        if (costMap.containsKey("etSelfMaterial")) {
            try {
                // A missing or unparseable stored value leaves this at 0.
                ssm1 = Double.parseDouble(costMap.get("etSelfMaterial"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            ssm2 = Double.parseDouble(CommonUtil.getString0(etSelfMaterial.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (costMap.containsKey("etSelfCost")) {
            try {
                ssfc1 = Double.parseDouble(costMap.get("etSelfCost"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            ssfc2 = Double.parseDouble(CommonUtil.getString0(etSelfCost.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Self-material differences only count as a change while the charge is at least the cost.
        // Otherwise they are ignored here and the later checks still run.
        if (ssm2 >= ssfc2) {
            if (ssfc1 != ssfc2 || ssm1 != ssm2) {
                return true;
            }
        }
        // This is a text comparison, so "10" and "10.0" count as different. A field with no stored
        // value counts as changed once it holds any non-blank text.
        if (costMap.containsKey("etOtherCost")) {
            if (!CommonUtil.getString0(etOtherCost.getText().toString()).equals(costMap.get("etOtherCost"))) {
                return true;
            }
        } else {
            if (StringUtil.isNotBlank(etOtherCost.getText().toString())) {
                return true;
            }
        }

        //=======================  收费项目等信息   ==========================//
        if (costMap.containsKey("etChargeACost")) {
            if (!CommonUtil.getString0(etChargeACost.getText().toString()).equals(costMap.get("etChargeACost"))) {
                return true;
            }
        } else {
            if (StringUtil.isNotBlank(etChargeACost.getText().toString())) {
                return true;
            }
        }
        if (costMap.containsKey("etChargeBCost")) {
            if (!CommonUtil.getString0(etChargeBCost.getText().toString()).equals(costMap.get("etChargeBCost"))) {
                return true;
            }
        } else {
            if (StringUtil.isNotBlank(etChargeBCost.getText().toString())) {
                return true;
            }
        }
        if (costMap.containsKey("etChargeCCost")) {
            if (!CommonUtil.getString0(etChargeCCost.getText().toString()).equals(costMap.get("etChargeCCost"))) {
                return true;
            }
        } else {
            if (StringUtil.isNotBlank(etChargeCCost.getText().toString())) {
                return true;
            }
        }

        if (costMap.containsKey("etCostRemark")) {
            // The remark is compared untrimmed, unlike the cost fields.
            if (!etCostRemark.getText().toString().equals(costMap.get("etCostRemark"))) {
                return true;
            }
        } else {
            if (StringUtil.isNotBlank(etCostRemark.getText().toString())) {
                return true;
            }
        }

        //=======================  服务费，厂家返点等等  ==========================//
        double serveCostNew = 0;
        // When youfuSwitch is 1 and the order has a positive discount, the discount is deducted
        // and the result clamped at 0. For example, 120 entered with 30 off gives 90, and 120 with
        // 150 off gives 0. updateMessage sends the same figure, so both must stay in step.
        if (SharePref.getInstance().getInt("youfuSwitch") == 1 && order.getDiscountAmount() != null && order.getDiscountAmount() > 0) {
            double costs = Arith.sub(getCost(serveCost.getText().toString().trim()), order.getDiscountAmount());
            serveCostNew = costs > 0 ? costs : 0;
        }else {
            serveCostNew = getCost(serveCost.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(applianceCategory.getText().toString()) && StringUtil.isNotBlank(applianceBrand.getText().toString())) {
            // This returns true only if some field differs from the order. The serve cost is
            // compared after the discount deduction above.
            if (CommonUtil.getStringN(order.getApplianceCategory()).equals(applianceCategory.getText().toString())
                    && CommonUtil.getStringN(order.getServiceMeasures()).equals(serviceMeasuresC.getText().toString())
                    && CommonUtil.getStringN(order.getApplianceBrand()).equals(applianceBrand.getText().toString())
                    && CommonUtil.getStringN(order.getApplianceBarcode()).equals(applianceBarcode.getText().toString().trim())
                    && CommonUtil.getStringN(order.getApplianceModel()).equals(applianceModel.getText().toString().trim())
                    && CommonUtil.getStringN(order.getApplianceBuyTime()).equals(applianceBuyTime.getText().toString().trim())
                    && CommonUtil.getStringN(order.getProductDate()).equals(tvProductDate.getText().toString().trim())
                    && CommonUtil.getStringN(order.getPleaseReferMall()).equals(tvPleaseReferMall.getText().toString().trim())
                    && CommonUtil.getStringN(order.getApplianceMachineCode()).equals(applianceMachineCode.getText().toString().trim())
                    && CommonUtil.getStringN(order.getMalfunctionType()).equals(malfunctionType.getText().toString().trim())
                    && getCost(order.getServeCost()) == serveCostNew
                    && getCost(order.getWarrantyCost()) == getCost(warrantyCost.getText().toString().trim())) {
                return false;
            } else {
                return true;
            }
        } else {
            // A blank category or brand reports no change.
            return false;
        }
    }

    private double getCost(Double a){
        return a == null ? 0 : a;
    }

    /**
     * Parses cost text. Null, blank or unparseable input gives 0 rather than an exception.
     */
    private double getCost(String a){
        double cost = 0;
        try {
            cost = Double.parseDouble(a);
        }catch (Exception e){
            e.printStackTrace();
        }
        return cost;
    }

    /**
     * Builds the update request. audit is sent as feedbackType and also decides whether images go
     * with it.
     */
    private void updateMessage(int audit) {
        uploadmap = new HashMap<>();
        if (StringUtil.isNotBlank(serviceTypeNew.getText().toString())){
            uploadmap.put("serviceType", serviceTypeNew.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(serviceModeNew.getText().toString())) {
            uploadmap.put("serviceMode", serviceModeNew.getText().toString().trim());
        }
        uploadmap.put("serviceMeasures", serviceMeasuresC.getText().toString().trim());
        uploadmap.put("id", order.getDispatchId());
        uploadmap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        uploadmap.put("siteId", FusionField.getCurrentEmploye(context).getSiteId());
        uploadmap.put("applianceCategory", applianceCategory.getText().toString().trim());
        uploadmap.put("applianceBrand", applianceBrand.getText().toString().trim());
        if (StringUtil.isNotBlank(applianceModel.getText().toString())) {
            uploadmap.put("applianceModel", applianceModel.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(applianceBarcode.getText().toString())) {
            uploadmap.put("applianceBarcode", applianceBarcode.getText().toString().trim());
        } else {
            // A blank barcode is sent as the default-zero string, never omitted.
            uploadmap.put("applianceBarcode", getString(R.string.default_zero));
        }
        if (StringUtil.isNotBlank(applianceMachineCode.getText().toString())) {
            uploadmap.put("applianceMachineCode", applianceMachineCode.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(tvProductDate.getText().toString())) {
            uploadmap.put("productDate", tvProductDate.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(applianceBuyTime.getText().toString())) {
            uploadmap.put("applianceBuyTime", applianceBuyTime.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(tvPleaseReferMall.getText().toString())){
            uploadmap.put("pleaseReferMall", tvPleaseReferMall.getText().toString().trim());
        }
        double serveCostNew = 0;
        if (SharePref.getInstance().getInt("youfuSwitch") == 1  && order.getDiscountAmount() != null && order.getDiscountAmount() > 0) {
            double costs = Arith.sub(getCost(serveCost.getText().toString().trim()), order.getDiscountAmount());
            serveCostNew = costs > 0 ? costs : 0;
        }else {
            serveCostNew = getCost(serveCost.getText().toString().trim());
        }
        // A non-positive cost after the deduction is sent as "0".
        if (serveCostNew > 0) {
            uploadmap.put("serveCost", String.valueOf(serveCostNew));
        } else {
            uploadmap.put("serveCost", "0");
        }
        if (StringUtil.isNotBlank(auxiliaryCost.getText().toString())) {
            uploadmap.put("auxiliaryCost", auxiliaryCost.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(warrantyCost.getText().toString())) {
            uploadmap.put("warrantyCost", warrantyCost.getText().toString().trim());
        } else {
            uploadmap.put("warrantyCost", "0");
        }
        if (StringUtil.isNotBlank(malfunctionType.getText().toString())){
            uploadmap.put("malfunctionType", malfunctionType.getText().toString().trim());
        }
        if (StringUtil.isNotBlank(warrantyType.getText().toString())) {
            // Sent as the 1-based position in walist, matching the code saveCheck compares
            // against.
            uploadmap.put("warrantyType", "" + (walist.indexOf(warrantyType.getText().toString()) + 1));
        }
        uploadmap.put("feedbackType", String.valueOf(audit));
        // Each optional charge section is sent only while its layout is visible. A hidden section
        // sends just its flag "0".
        if (llSelfMaterial.getVisibility() == View.VISIBLE) {
            uploadmap.put("selfFittingChargeFlag", "1");//自购材料是否存在 0：不存在 1：存在
            uploadmap.put("selfFittingChargeSum", CommonUtil.getString0(etSelfMaterial.getText().toString().trim()));//自购材料总计
            uploadmap.put("selfFittingChargeCost", CommonUtil.getString0(etSelfCost.getText().toString().trim()));//自购材料成本费用
        } else {
            uploadmap.put("selfFittingChargeFlag", "0");
        }
        if (llOtherCost.getVisibility() == View.VISIBLE) {
            uploadmap.put("otherChargeFlag", "1");//其它收费是否存在 0：不存在 1：存在
            uploadmap.put("otherChargeCost", CommonUtil.getString0(etOtherCost.getText().toString().trim()));//其它收费
        } else {
            uploadmap.put("otherChargeFlag", "0");
        }
        if (llChargeA.getVisibility() == View.VISIBLE){
            uploadmap.put("chargeAFlag", "1");//是否有收费项A 0：不存在 1：存在
            // The full-width colon is stripped from the label before it is sent as the charge
            // name.
            uploadmap.put("chargeAName", CommonUtil.getStringN(tvChargeA.getText().toString().trim().replaceAll("：","")));//收费项A名称
            uploadmap.put("chargeACost", CommonUtil.getString0(etChargeACost.getText().toString().trim()));//收费项A费用
        } else {
            uploadmap.put("chargeAFlag", "0");
        }
        if (llChargeB.getVisibility() == View.VISIBLE){
            uploadmap.put("chargeBFlag", "1");//是否有收费项B 0：不存在 1：存在
            uploadmap.put("chargeBName", CommonUtil.getStringN(tvChargeB.getText().toString().trim().replaceAll("：","")));//收费项B名称
            uploadmap.put("chargeBCost", CommonUtil.getString0(etChargeBCost.getText().toString().trim()));//收费项B费用
        } else {
            uploadmap.put("chargeBFlag", "0");
        }
        if (llChargeC.getVisibility() == View.VISIBLE) {
            uploadmap.put("chargeCFlag", "1");//是否有收费项C 0：不存在 1：存在
            uploadmap.put("chargeCName", CommonUtil.getStringN(tvChargeC.getText().toString().trim().replaceAll("：","")));//收费项C名称
            uploadmap.put("chargeCCost", CommonUtil.getString0(etChargeCCost.getText().toString().trim()));//收费项C费用
        } else {
            uploadmap.put("chargeCFlag", "0");
        }
        if (!TextUtils.isEmpty(etCostRemark.getText().toString())) {
            uploadmap.put("chargeRemarks", etCostRemark.getText().toString().trim());
        }

        // Both lists are rebuilt on every call so a repeat save does not resend earlier images.
        imageUrls.clear();
        selectedPhotosAll.clear();
        // Fixed images come first, in insertion order and keyed by their slot name. Only slots
        // with a path are included.
        for (Map.Entry<String, AddPicLayoutNew.Model> entry : fixdImageMap.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue().getPath())) {
                selectedPhotosAll.add(new FileInfo(entry.getKey(), entry.getValue().getPath()));
            }
        }
        for (String s : selectedPhotos) {
            // Freely added photos carry an empty name.
            selectedPhotosAll.add(new FileInfo("", s));
        }

        // Images are converted and sent only when there are any and audit is neither 2 nor 3.
        // Otherwise the order is updated without images.
        if (!selectedPhotosAll.isEmpty() && audit != 2 && audit != 3) {
            showLoadDialog();
            new MyAsyncTask(new WeakReference<>(this)).execute();
        } else {
            startProgress();
            new UpdateOrderRequest(context, handler, ServerInfo.actionUrl("1.1", "order.update"), uploadmap);
        }
    }

    //=================  保存时，必须项目判断  =====================//

    /**
     * 判断必填项是否填写
     *
     * @param mAudit 保存类型，为1时另外校验保修类型和其他必填项
     */
    private boolean NotNULLCheck(int mAudit) {
        //=====================品类、品牌非空判断===================//
        if (!StringUtil.isNotBlank(applianceCategory.getText().toString())) {
            ToastUtil.showShort("请选择品类！");
            return false;
        }
        if (!StringUtil.isNotBlank(applianceBrand.getText().toString())) {
            ToastUtil.showShort("请选择品牌！");
            return false;
        }
        if (mAudit == 1) {
            //===================== 保修类型非空判断=====================//
            if (!StringUtil.isNotBlank(warrantyType.getText().toString())) {
                ToastUtil.showShort("请选择保修类型！");
                return false;
            }
            // 其他必填项
            if (checkMustFill(true)) return false;
            //===========================反馈非空判断=======================//
            if (!StringUtil.isNotBlank(feedback.getText().toString().trim())) {
                ToastUtil.showShort("请输入反馈内容！");
                return false;
            }
        } else {
            //===========================反馈非空判断=======================//
            if (!StringUtil.isNotBlank(feedback.getText().toString().trim())) {
                ToastUtil.showShort("请输入反馈内容！");
                return false;
            }
            // Without mAudit 1, only the process-image requirement from names is checked, not the
            // other required fields.
            if (checkProcessImage(true)) return false;
        }
        // 判定自购材料收费是否低于自购材料成本
        double ssm = 0, ssfc = 0;
        try {
            // Blank or unparseable text counts as 0, so blank charge against a filled cost blocks
            // the save.
            ssm = Double.parseDouble(etSelfMaterial.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ssfc = Double.parseDouble(etSelfCost.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ssm < ssfc) {
            ToastUtil.showShort("自购辅材收费不能低于自购成本金额！");
            return false;
        }
        return true;
    }

    /**
     * Returns true when a required field is empty, despite the name. Fields are required when
     * their key occurs anywhere in names, since contains matches substrings.
     */
    private boolean mustFillIsFull() {
        HashMap<String, TextView> tvMap = new HashMap<>();
        tvMap.put("applianceModel", applianceModel);
        tvMap.put("applianceMachineCode", applianceMachineCode);
        tvMap.put("applianceBuyTime", applianceBuyTime);
        tvMap.put("pleaseReferMall", tvPleaseReferMall);
        tvMap.put("malfunctionType", malfunctionType);
        for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
            if (names.contains(entry.getKey())) {
                if (TextUtils.isEmpty(entry.getValue().getText().toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only turns required markers on; a marker already shown is never hidden here.
     */
    private void showMustFill() {
        HashMap<String, TextView> tvMap = new HashMap<>();// 根据names显示必填标记
        tvMap.put("applianceModel", xApplianceModel);
        tvMap.put("applianceMachineCode", xApplianceMachineCode);
        tvMap.put("applianceBuyTime", xApplianceBuyTime);
        tvMap.put("pleaseReferMall", xPleaseReferMall);
        tvMap.put("malfunctionType", xMalfunctionType);
        tvMap.put("processImage", xProcessImage);
        tvMap.put("serveCost", xServeCost);
        tvMap.put("warrantyCost", xWarrantyCost);
        // serviceMeasures is treated as required only when sp_source is 1, here and in
        // checkMustFill.
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            tvMap.put("serviceMeasures", xServiceMeasures);
        }
        for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
            if (names.contains(entry.getKey())) {
                entry.getValue().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true on the first required field that is blank. With showContent it toasts that
     * field's hint. A LinkedHashMap keeps the check order fixed, so the toast names the earliest
     * missing field in this order. The process image is checked last.
     */
    private boolean checkMustFill(boolean showContent) {
        LinkedHashMap<String, TextView> tvMap = new LinkedHashMap<>();
        tvMap.put("applianceModel", applianceModel);
        tvMap.put("applianceBuyTime", applianceBuyTime);
        tvMap.put("pleaseReferMall", tvPleaseReferMall);
        tvMap.put("applianceMachineCode", applianceMachineCode);
        tvMap.put("malfunctionType", malfunctionType);
        tvMap.put("serveCost", serveCost);
        tvMap.put("warrantyCost", warrantyCost);
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            tvMap.put("serviceMeasures", serviceMeasuresC);
        }
        for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
            if (names.contains(entry.getKey()) && !StringUtil.isNotBlank(entry.getValue().getText().toString())) {
                if (showContent) {
                    ToastUtil.showShort(String.valueOf(entry.getValue().getHint()));
                }
                return true;
            }
        }
        return checkProcessImage(showContent);
    }

    /**
     * Returns true when names requires a process image and there is neither a fixed image with a
     * path nor any added photo.
     */
    private boolean checkProcessImage(boolean showContent) {
        boolean isEmptyImage = true;// 固定图片是否全部为空
        for (String key : fixdImageMap.keySet()) {
            if (!TextUtils.isEmpty(fixdImageMap.get(key).getPath())) {
                isEmptyImage = false;
                break;
            }
        }
        if (names.contains("processImage")) {
            if (selectedPhotos.size() <= 0 && isEmptyImage) {
                if (showContent) {
                    ToastUtil.showShort("请添加过程图片");
                }
                return true;
            }
        }
        return false;
    }

    //====================   判断用户是否扫描了不能用的辅料   =======================//
    boolean checkCanUse(ArrayList<FittingUsed> fittingList) {
        boolean noCanUse = false;
        if (fittingList!= null && fittingList.size() > 0) {
            fs.clear();
            for (FittingUsed fittingUsed : fittingList) {
                if ("0".equals(fittingUsed.getOfFlag())) {
                    fs.add(fittingUsed);
                }
            }
            if (order != null && StringUtil.isNotBlank(order.getId()) && fs.size() > 0) {//存在不能用的辅料并且存在订单id
                noCanUse = true;
            }
        }
        return noCanUse;
    }

    /**
     * Refreshes the list only when mCount is zero or less. While it is positive, the call does
     * nothing.
     */
    private void showDate() {
        if (mCount <= 0) orderFittingAdapter.notifyDataSetChanged();
    }

    // 获取乡镇列表
    void getTownshipList() {
        String url = Uri.parse(ServerInfo.actionUrl("1.0", "site.getTownship")).buildUpon().toString();
        HashMap<String, String> apiParams = new HashMap<>();
        // Townships are requested for the current employee's site.
        apiParams.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        new GetTownshipListRequest(context, handler, url, apiParams);
    }

    // 获取OCR额度
    private void getOcrAmount() {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new GetOcrAmountRequest(this, handler, ServerInfo.actionUrl("site.getOcrAmount"), apiParams);
    }

    // 更新OCR服务额度
    private void updateOcrAmount(String ocrId, String content, String objType) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("ocrId", ocrId);
        apiParams.put("content", content);
        // Order fields are sent only when an order is loaded. The other parameters are always
        // sent.
        if (order != null) {
            apiParams.put("orderId", order.getId());
            apiParams.put("orderNumber", order.getNumber());
        }
        apiParams.put("orderType", "2");
        apiParams.put("objType", objType);
        apiParams.put("operatorId", FusionField.getCurrentEmploye(this).getId());
        apiParams.put("operatorType", "4");
        new UpdateOcrAmountRequest(this, handler, ServerInfo.actionUrl("site.updateOcrAmount"), apiParams);
    }

    // 获取配件信息
    private void getFittingInfo(FittingApply apply) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        apiParams.put("id", apply.getFitting().getId());
        apiParams.put("fittingApplyId", apply.getId());
        new GetEmployeFittingInfo2Request(this, handler, ServerInfo.actionUrl("fitting.getEmployeFittingInfo"), apiParams);
    }

    /**
     * Uploads only the images whose index has no entry in uploadImgUrls. Returns false for an
     * empty list, without showing the dialog, and true only when at least one request was sent.
     */
    private boolean uploadFile() {
        if (imageUrls.isEmpty()) return false;
        showLoadDialog();
        // This must come after showLoadDialog, which first creates mContent and then sets it to
        // the waiting text; run earlier, mContent could be null and the count would be
        // overwritten. Example: 2 of 5 already uploaded gives "共2/5张".
        mContent.setText(String.format(Locale.CHINA, "共%d/%d张", uploadImgUrls.size(), imageUrls.size()));
        boolean isUpload = false;
        for (int j = 0; j < imageUrls.size(); j++) {
            if (!uploadImgUrls.containsKey(j)) {
                HashMap<String, String> apiParams = new HashMap<>();
                apiParams.put("id", order.getId());
                apiParams.put("file", imageUrls.get(j).getPath());
                apiParams.put("fileName", imageUrls.get(j).getName());
                // The index goes with each request so the reply can be stored in uploadImgUrls
                // under the same position.
                apiParams.put("index", String.valueOf(j));
                new CommonUploadFileRequest(context, handler, ServerInfo.actionUrl("common.uploadFile"), apiParams);
                isUpload = true;
            }
        }
        return isUpload;
    }

    /**
     * 获取评价图片
     */
    public void evaluateImgsGet() {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("orderId", order.getId());
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new EvaluateImgsGetRequest(context, handler, ServerInfo.actionUrl("order.getEvaluateImgs"), apiParams);
    }

    private void showImages(Message msg) {
        handler.showImages(msg);
    }

    /**
     * 更新粘贴码图片
     */
    public void pasteCodeImgUpdate(String image) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("image", image);
        apiParams.put("orderId", order.getId());
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new PasteCodeImgUpdateRequest(context, handler, ServerInfo.actionUrl("order.updatePasteCodeImg"), apiParams);
    }

    /**
     * 添加评价图片
     *
     * @param type String
     * @param path String
     */
    public void evaluateImgsAdd(String type, String path) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("image", path);
        apiParams.put("type", type);
        apiParams.put("orderId", order.getId());
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new EvaluateImgsAddRequest(context, handler, ServerInfo.actionUrl("order.addEvaluateImgs"), apiParams);
    }

    /**
     * 删除评价图片
     */
    public void evaluateImgsDelete(String type) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("type", type);
        apiParams.put("orderId", order.getId());
        apiParams.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new EvaluateImgsDeleteRequest(context, handler, ServerInfo.actionUrl("order.deleteEvaluateImgs"), apiParams);
    }

    /**
     * 上传单张图片
     */
    public void uploadImage(String path, String index) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("id", order.getId());
        apiParams.put("file", path);
        apiParams.put("index", index);
        new CommonUploadImageRequest(context, handler, ServerInfo.actionUrl("common.uploadFile"), apiParams);
    }

    private void showLoadDialog() {
        // The dialog and mContent are created once, on the first call, and reused after that.
        if (alertDialog != null) alertDialog.show();
        else {
            View view = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(context);
            // Not cancelable, so the user cannot dismiss it while uploads run.
            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            mContent = view.findViewById(R.id.content);
            alertDialog.show();
        }
        // The text is reset on every show. Callers that need other text must set it afterwards.
        if (mContent != null) mContent.setText("正在上传图片，请耐心等待...");
    }

    /**
     * 停止定位
     */
    public void deactivate() {
        // Location is stopped before the client is destroyed. Nulling the field makes repeated
        // calls do nothing. Tencent updates still running (no fix carried an address) stop too.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * 增加GPS request
     *
     * @param latitude  double
     * @param longitude double
     */
    private void addGps(double latitude, double longitude) {
        // Sends at most one gps.add per activity instance. The null handler means the reply is not
        // processed here.
        if (!hasUpdateGps) {
            HashMap<String, String> apiParams = new HashMap<>();
            apiParams.put("roleId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
            apiParams.put("roleType", "4");
            apiParams.put("siteId", FusionField.getCurrentEmploye(getApplicationContext()).getSiteId());
            apiParams.put("roleMobile", FusionField.getCurrentEmploye(getApplicationContext()).getMobile());
            apiParams.put("longitude", "" + longitude);
            apiParams.put("latitude", "" + latitude);
            apiParams.put("appType", "0");
            new AddGPSRequest(this, null, ServerInfo.actionUrl("gps.add"), apiParams);
            hasUpdateGps = true;
        }
    }

    // 驾车规划结果
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Only code 1000 counts as success. A success with no paths leaves carTime unchanged.
        if (errorCode == 1000) {
            String des;
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                DrivePath drivePath = result.getPaths().get(0);
                // The first path is used. Casting to int drops the fraction, so 1234.7 becomes
                // 1234.
                int dis = (int) drivePath.getDistance();
                int dur = (int) drivePath.getDuration();
                String distanse = AMapUtil.getFriendlyLength(dis);
                String time = AMapUtil.getFriendlyTime(dur);
                des = "距离" + distanse + ",用时约" + time;
                carTime.setText(des);
                carTime.setEnabled(true);
            }
        } else {
            carTime.setText("定位失败");
            carTime.setEnabled(false);
        }
    }

    // 地址搜索
    @Override
    public void onGeocodeSearched(GeocodeResult result, int errorCode) {
        // A match leaves carTime unchanged here. Only an error or an empty address list disables
        // it and shows the not-found text.
        if (errorCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
            } else {
                carTime.setEnabled(false);
                carTime.setText("暂无搜索到该地址信息");
            }
        } else {
            carTime.setEnabled(false);
            carTime.setText("暂无搜索到该地址信息");
        }
    }

    /**
     * 根据地址获取经纬度
     *
     * @param address String
     */
    public void getLatLon(String address) {
        GeocodeQuery query = new GeocodeQuery(address, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        // geocodeSearch must be set up before this call. The result arrives in onGeocodeSearched.
        geocodeSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
    }

    // 图片预览
    @Override
    public void onPreview(int position, boolean isDeleteShow) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        intent.putExtra("show_delete", isDeleteShow);
        // Both preview paths share request code 8007, so one result handler serves them.
        intent.putExtra("photos", selectedPhotos);
        startActivityForResult(intent, CODE_REMOVE_PHOTO);
    }

    // 图片预览
    @Override
    public void onPreviewOne(String tag) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("current_item", 0);
        intent.putExtra("show_delete", true);
        ArrayList<String> photos = new ArrayList<>();
        // The tag must be a key in fixdImageMap, otherwise get returns null and getPath throws.
        photos.add(fixdImageMap.get(tag).getPath());
        intent.putExtra("photos", photos);
        // The tag is passed along so the result for code 8007 can tell which fixed image was
        // previewed.
        intent.putExtra("photo_text", tag);
        startActivityForResult(intent, CODE_REMOVE_PHOTO);
    }

    // 图片选择
    @Override
    public void onPickOne(String text) {
        try {
            if (sitePreferences.getInt("onlyCameraFlag", 0) == 1 && sitePreferences.getInt("onlyCameraProcessFlag", 0) == 1) {
                // Saved before the permission check so the case 11 or 13 handler can resume with
                // the same text after the permission prompt.
                curText = text;
                int REQUEST_CAPTURE = 11;
                if (!CommonUtil.checkSelfPermission(this, REQUEST_CAPTURE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                openCamera();
            } else {
                this.curProcessClassifyText = text;
                int REQUEST_CAPTURE = 13;
                if (!CommonUtil.checkSelfPermission(this, REQUEST_CAPTURE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                pickProcessClassifyPhoto(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PermissionUtils.requestStoreDialog(context);
        }
    }

    /**
     * 工艺分类拍照
     */
    public void pickProcessClassifyPhoto(String processClassifyText) {
        PhotoPickerIntent intent = new PhotoPickerIntent(context);
        intent.setPhotoCount(1);
        // The watermark is added only when cameraLocationFlag is 1. A missing key reads as 2,
        // which means no watermark.
        if (sitePreferences.getInt("cameraLocationFlag", 2) == 1) {
            intent.addWaterMark(true);
            intent.addEmployeName(FusionField.getCurrentEmploye(context).getName());
        }
        intent.setShowCamera(true);
        intent.setShowGif(false);
        intent.setSingle(processClassifyText);
        startActivityForResult(intent, CODE_PICK_PHOTO);
        initTencentLocation();
    }

    // 允许多图片选择
    @Override
    public void onPick() {
        try {
            // Camera-only mode needs both flags equal to 1. A missing key reads as 0, so the
            // picker is used by default.
            if (sitePreferences.getInt("onlyCameraFlag", 0) == 1 && sitePreferences.getInt("onlyCameraProcessFlag", 0) == 1) {
                // Cleared so the camera result is not tied to a text from an earlier onPickOne.
                curText = "";
                int REQUEST_CAPTURE = 11;
                if (!CommonUtil.checkSelfPermission(this, REQUEST_CAPTURE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                openCamera();
            } else {
                // This request code must match case 1 in onRequestPermissionsResult, which reopens
                // the picker once permission is granted.
                int REQUEST_CAPTURE = 1;
                if (!CommonUtil.checkSelfPermission(this, REQUEST_CAPTURE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                PhotoPickerIntent intent = new PhotoPickerIntent(context);
                // Free slots are 8 minus fixed images minus already selected photos. Example: 2
                // fixed and 3 selected allow 3 more. Nothing here keeps the count above zero.
                int count = 8 - fixdImageMap.size();
                intent.setPhotoCount(count - (selectedPhotos == null ? 0 : selectedPhotos.size()));
                if (sitePreferences.getInt("cameraLocationFlag", 2) == 1) {
                    intent.addWaterMark(true);
                    intent.addEmployeName(FusionField.getCurrentEmploye(context).getName());
                }
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, CODE_PICK_PHOTO);
                initTencentLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PermissionUtils.requestStoreDialog(context);
        }
    }

    public void openCamera() throws IOException {
        Intent intent;
        if (sitePreferences.getInt("cameraLocationFlag", 2) == 1) {
            intent = new Intent(this, WaterCameraActivity.class);
            intent.putExtra("user_name", FusionField.getCurrentEmploye(this).getName());
            // A placeholder is used when no address has been obtained, so the watermark never
            // shows a blank location.
            intent.putExtra("cur_address", TextUtils.isEmpty(curAddress) ? "暂无获取到位置信息" : curAddress);
        } else {
            // This branch can throw IOException. Callers either declare it or catch it.
            intent = captureManager.dispatchTakePictureIntent();
        }
        // Both camera variants return with code 9004.
        startActivityForResult(intent, ONLY_CAMERA_RESULT);
        initTencentLocation();
    }

    void scan(int type, boolean ocr) {
        // Request code 2 must match case 2 in onRequestPermissionsResult so scanning restarts
        // after a grant.
        if (!CommonUtil.checkSelfPermission(this, 2, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) return;
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.invalid_order_dialog, null);
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button cancle = view.findViewById(R.id.cancel);
        ListView cancle_detail = view.findViewById(R.id.listView);
        ArrayList<String> list = new ArrayList<>();
        list.add("新版扫码");
        list.add("原版扫码");
        cancle_detail.setAdapter(new DialogAdapter(this, list));
        cancle_detail.setOnItemClickListener((parent, view1, position, id) -> {
            dialog.cancel();
            // The first list entry starts the HMS scanner, whose result arrives with code 9005.
            // The second opens CaptureNewActivity.
            if (position == 0) ScanUtil.startScan(this, REQUEST_CODE_SCAN, null);
            else {
                Intent intent = new Intent();
                intent.setClass(context, CaptureNewActivity.class);
                intent.putExtra("tag", curCode);
                intent.putExtra("type", type);
                intent.putExtra("ocr", ocr);
                // This 13 is an activity result code. It is not the permission request code 13
                // handled in onRequestPermissionsResult.
                startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
            }
        });
        cancle.setOnClickListener(v -> dialog.cancel());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:// 相机
                // Any denied permission shows the settings dialog and stops. The action runs only
                // when no result is denied.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.requestCameraAndStoreDialog(this);
                        return;
                    }
                }
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    int count = 8 - fixdImageMap.size();
                    intent.setPhotoCount(count - (selectedPhotos == null ? 0 : selectedPhotos.size()));
                    // Unlike onPick, this path always adds the watermark and employee name,
                    // whatever cameraLocationFlag is.
                    intent.addWaterMark(true);
                    intent.addEmployeName(FusionField.getCurrentEmploye(context).getName());
                    intent.setShowCamera(true);
                    intent.setShowGif(false);
                    startActivityForResult(intent, CODE_PICK_PHOTO);
                    initTencentLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                }
                break;
            case 13:
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.requestCameraAndStoreDialog(this);
                        return;
                    }
                }
                pickProcessClassifyPhoto(curProcessClassifyText);
                break;
            case 12:
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.requestCameraAndStoreDialog(this);
                        return;
                    }
                }
                pickInviteEvaluatePhoto(curInviteEvaluateText);
                break;
            case 11:// 相机
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.requestCameraAndStoreDialog(this);
                        return;
                    }
                }
                try {
                    openCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:   // 扫描
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.requestCameraAndStoreDialog(this);
                        return;
                    }
                }
                // Resumes with curCode and showQr, not with the arguments of the scan call that
                // asked for permission.
                scan(curCode, showQr);
                break;
            case 3:
                // Cases 3 to 5 look only at the first grant result.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (phoneList.size() > 0) {
                        // With on_off false, only the first number is offered. Otherwise every
                        // number in phoneList is listed.
                        if (!on_off) {
                            ArrayList<String> phones = new ArrayList<>();
                            phones.add(phoneList.get(0));
                            // The chosen number and the order id are kept for later use once the
                            // call is placed.
                            BaseHelper.calCustomerDialog(this, phones, phoneNumber -> {
                                call_orderId = order.getId();
                                call_phoneNumber = phoneNumber;
                            });
                        } else BaseHelper.calCustomerDialog(this, phoneList, phoneNumber -> {
                            call_orderId = order.getId();
                            call_phoneNumber = phoneNumber;
                        });
                    }
                } else PermissionUtils.requestCallDialog(context);
                break;
            case 4:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A granted permission is not enough. If the location service is switched off,
                    // the user is sent to enable it first.
                    if (!CommonUtil.isLocationEnabled(mContext)) PermissionUtils.requestLocationServiceDialog(this);
                    else checkFeedbackRemindCollection();
                } else PermissionUtils.requestLocationDialog(this);
                break;
            case 5:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!CommonUtil.isLocationEnabled(mContext)) PermissionUtils.requestLocationServiceDialog(this);
                    else showConfirmDialog();
                } else PermissionUtils.requestLocationDialog(this);
                break;
            case 7:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startLocation();
                break;
            case 6: { // 日历权限
                boolean calendarGranted = true;
                for (int grantResult : grantResults) {
                    // The first denied result shows the dialog and skips setPromiseRemind.
                    if (permissions.length <= 0 || grantResult != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.requestCalendarDialog(context);
                        calendarGranted = false;
                        break;
                    }
                }
                if (calendarGranted) setPromiseRemind(promiseRemind);
                break;
            }
        }
    }

    private void showCancelCouponDialog(Coupon coupon) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.common_dialog).create();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cancel_coupon_dialog, null);
        alertDialog.setView(rootView);
        // Window attributes are changed after show() so the bottom gravity and full width apply to
        // the dialog already laid out.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);//显示在底部
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
            // Full display width in pixels, so the sheet spans the screen edge to edge.
            p.width = d.getWidth();
            alertDialog.getWindow().setAttributes(p);
        }
        TextView tv_name = rootView.findViewById(R.id.tv_name);
        TextView tv_type = rootView.findViewById(R.id.tv_type);
        TextView tv_val = rootView.findViewById(R.id.tv_val);
        TextView tv_optionType = rootView.findViewById(R.id.tv_optionType);
        TextView tv_effectTime = rootView.findViewById(R.id.tv_effectTime);
        Button cancel = rootView.findViewById(R.id.cancel);

        View dashLine = rootView.findViewById(R.id.dash_line);
        // Software layer so the dashed stroke draws as dashes; under hardware acceleration it can
        // render as a solid line.
        dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        tv_name.setText(String.format("【%s】%s", CommonUtil.getStringN(coupon.getName()), CommonUtil.getStringN(coupon.getSpecificUsedRange())));
        tv_type.setText(coupon.getType().equals("0") ? "元" : "折");
        // Type "0" shows the voucher value as an amount in 元; any other type is scaled by 0.1 as a
        // 折 rate, so a value of 85 shows as about 8.5. Non-numeric voucherVal throws here, as does
        // a null type.
        tv_val.setText(MathUtil.remainDecimal(Arith.mul(coupon.getType().equals("0") ? Double.valueOf(1) : Double.valueOf(0.1), Double.valueOf(coupon.getVoucherVal()))));
        tv_optionType.setText(coupon.getOptionType().equals("0") ? "使用不限" : String.format("满%s元可用", MathUtil.remainDecimal(coupon.getOptionVal())));
        tv_effectTime.setText(String.format("有效期至:%s", coupon.getEffectEndTime()));

        // Dialog is dismissed before the progress starts; all three cancel dialogs send the same
        // request whatever the discount kind.
        cancel.setOnClickListener(view -> {
            alertDialog.dismiss();
            startProgress();
            deleteDiscountOfOrder();
        });
    }

    private void showCancelVipDialog(VipCardDetail vipCardDetail) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.common_dialog).create();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cancel_vip_dialog, null);
        alertDialog.setView(rootView);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);//显示在底部
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
            p.width = d.getWidth();
            alertDialog.getWindow().setAttributes(p);
        }
        ImageView iv_type = rootView.findViewById(R.id.iv_type);
        TextView tv_name = rootView.findViewById(R.id.tv_name);
        TextView tv_tip = rootView.findViewById(R.id.tv_tip);
        TextView tv_number = rootView.findViewById(R.id.tv_number);
        CheckBox check_box = rootView.findViewById(R.id.check_box);
        Button cancel = rootView.findViewById(R.id.cancel);

        String name = "";
        String tip = "";
        String number = "";
        String unit = "";
        switch (CommonUtil.getString0(vipCardDetail.getType())) {
            case "0":
                name = "折扣";
                tip = "可用";
                number = CommonUtil.getStringN(vipCardDetail.getItemVal());
                unit = "折";
                break;
            case "1":
                name = "赠送";
                tip = "剩余";
                number = String.valueOf(vipCardDetail.getEndStocks());
                unit = "次";
                break;
            // Coupon cards set only the name, so the tip and number stay empty.
            case "2":
                name = "优惠券";
                break;
            // Unknown types leave every field empty and the title shows as "【】" plus the rights
            // name.
            default:
                break;
        }
        // Cleaning icon is the default; only scope "1" switches to the repair icon.
        int id = R.mipmap.qingxi_white;
        switch (CommonUtil.getString0(vipCardDetail.getScope())) {
            case "1":
                id = R.mipmap.weixiu_white;
                break;
            case "2":
                break;
            default:
                break;
        }
        iv_type.setImageResource(id);

        tv_name.setText(String.format("【%s】%s", name, vipCardDetail.getVipRightsName()));
        tv_tip.setText(tip);
        tv_number.setText(String.format(Locale.CHINA, "%s%s", number, unit));

        // The box always shows checked and can't be toggled; it only marks the right being
        // cancelled.
        check_box.setChecked(true);
        check_box.setClickable(false);

        cancel.setOnClickListener(view -> {
            alertDialog.dismiss();
            startProgress();
            deleteDiscountOfOrder();
        });
    }

    private void showCancelButlerDialog(CustomerButlerCardOrderRights butler) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.common_dialog).create();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cancel_butler_dialog, null);
        alertDialog.setView(rootView);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);//显示在底部
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
            p.width = d.getWidth();
            alertDialog.getWindow().setAttributes(p);
        }
        TextView tv_name = rootView.findViewById(R.id.tv_name);
        TextView tv_number = rootView.findViewById(R.id.tv_number);
        TextView tv_unit = rootView.findViewById(R.id.tv_unit);
        Button cancel = rootView.findViewById(R.id.cancel);

        tv_name.setText(CommonUtil.getStringN(butler.getCardRightsItemName()));
        // A missing or unparsable use count falls back to 0 and shows as 0 instead of failing the
        // dialog.
        double useNumber = 0.0;
        try {
            useNumber = Double.valueOf(butler.getUseNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a 折 unit the raw unitVal is shown, not the parsed use count.
        if ("折".equals(butler.getUnit())) {
            tv_number.setText(butler.getUnitVal());
        } else {
            tv_number.setText(MathUtil.remainDecimal(useNumber));
        }
        // Unit "不限" leaves tv_unit with whatever text the layout gives it.
        if (!"不限".equals(butler.getUnit())) {
            tv_unit.setText(CommonUtil.getStringN(butler.getUnit()));
        }

        cancel.setOnClickListener(view -> {
            alertDialog.dismiss();
            startProgress();
            deleteDiscountOfOrder();
        });
    }

    private void loadServicePush() {
        startProgress();
        HashMap map = new HashMap();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("orderId", order.getId());
        map.put("orderNumber", order.getNumber());
        // The result comes back through the handler.
        new CheckServicePushQrRequest(this, handler, ServerInfo.actionUrl("youfu.checkServicePushQR"), map);
    }

    private void getCategoryAndType() {
        startProgress();
        String url = Uri.parse(ServerInfo.actionUrl("applianceCard.getCategoryAndType")).buildUpon().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        // The result comes back through the handler.
        new ApplianceCategoryAndTypeRequest(this, handler, url, map);
    }

    /**
     * 路径规划相关
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * Fills the feedback box and photo list from the draft saved for the order id in params[0].
     * With no draft, the order's last server feedback is used.
     */
    static class ShowAsyncTask extends
            AsyncTask<String, Void, OrderFeedBack> {
        WeakReference<WorkOrderInServiceDetailActivity> reference;

        ShowAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected OrderFeedBack doInBackground(String... params) {

            return OrderFeedBackDaoOpe.query(params[0]);
        }

        protected void onPostExecute(OrderFeedBack feedBack) {
            super.onPostExecute(feedBack);

            if (feedBack != null) {
                if (!TextUtils.isEmpty(feedBack.getFeedback())) {
                    // Text with the invalid-order confirmation marker is never put back into the
                    // box, whether it comes from the draft or from the server.
                    if (!feedBack.getFeedback().contains("已确认无效工单")) {
                        reference.get().feedback.setText(feedBack.getFeedback());
                    }
                } else {
                    if (!CommonUtil.getStringN(
                            reference.get().order.getLastFeedback()).contains(
                            "已确认无效工单")) {
                        reference.get().feedback.setText((CommonUtil
                                .getStringN(reference.get().order
                                        .getLastFeedback())));
                    }
                }
                // Cleared before filling so that loading the draft again does not add the same
                // photos twice.
                reference.get().selectedPhotos.clear();
                if (!TextUtils.isEmpty(feedBack.getFeedbackImgs())) {

                    // The first entry may be a JSON object with the paths of the fixed images;
                    // otherwise it is a plain photo path like the others
                    String[] arr = feedBack.getFeedbackImgs().split(";");

                    ArrayList<String> arrList = new ArrayList<>();
                    for (int i = 0; i < arr.length; i++) {
                        if (i == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(arr[0]);
                                Iterator i2 = jsonObject.keys();
                                while (i2.hasNext()) {
                                    String key = (String) i2.next();
                                    // Keys that no fixed image slot on this screen uses are
                                    // ignored.
                                    if (reference.get().fixdImageMap.containsKey(key)) {
                                        reference.get().fixdImageMap.get(key).setPath(jsonObject.getString(key));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A first entry that is not JSON is an ordinary photo path, so it
                                // is kept with the others.
                                arrList.add(arr[0]);
                            }
                        } else {
                            arrList.add(arr[i]);
                        }
                    }
                    reference.get().selectedPhotos.addAll(arrList);
                    reference.get().addPicLayout.setPaths(null, reference.get().selectedPhotos, reference.get().fixdImageMap);
                }
            } else {
                if (!CommonUtil.getStringN(
                        reference.get().order.getLastFeedback()).contains(
                        "已确认无效工单")) {
                    reference.get().feedback.setText((CommonUtil
                            .getStringN(reference.get().order
                                    .getLastFeedback())));
                }
            }
        }
    }

    /**
     * Saves the current feedback text, fixed images and photos as one draft row for the order.
     */
    static class AddAsyncTask extends AsyncTask<String, Void, Void> {
        WeakReference<WorkOrderInServiceDetailActivity> reference;

        AddAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Fixed images with no path are left out, so an empty object means no fixed image was
            // set.
            JSONObject obj = new JSONObject();
            for (String s : reference.get().fixdImageMap.keySet()) {
                if (!TextUtils.isEmpty(reference.get().fixdImageMap.get(s).getPath())) {
                    try {
                        obj.put(s, reference.get().fixdImageMap.get(s).getPath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Nothing is stored when there is no text, no photo and no fixed image.
            if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0]) ||
                    reference.get().selectedPhotos != null && reference.get().selectedPhotos.size() > 0 ||
                    obj.length() > 0) {
                OrderFeedBack feedBack = new OrderFeedBack();
                feedBack.setId(null);
                feedBack.setDate((new Date()).getTime());
                feedBack.setOrderId(reference.get().order.getId());
                if (!TextUtils.isEmpty(params[0])) {
                    feedBack.setFeedback(params[0]);
                }

                // Fixed images go first, as a JSON object, because the reader only tries to parse
                // the first ';' entry as JSON. For example, {"k":"/a.jpg"};/p1.jpg;/p2.jpg, or
                // just /p1.jpg;/p2.jpg when no fixed image is set.
                StringBuilder paths = new StringBuilder();
                if (obj.length() > 0) {
                    paths.append(obj);
                }
                if (reference.get().selectedPhotos != null && reference.get().selectedPhotos.size() > 0) {
                    for (String s : reference.get().selectedPhotos) {
                        if (paths.length() == 0) {
                            paths.append(s);
                        } else {
                            paths.append(";").append(s);
                        }
                    }
                }
                if (paths.length() > 0) {
                    feedBack.setFeedbackImgs(paths.toString());
                }
                OrderFeedBackDaoOpe.insert(feedBack);
            }
            return null;
        }

    }

    /**
     * Deletes the locally stored feedback rows of one order off the main thread. The result is
     * always null and nothing is done with it.
     */
    static class DeleteAsyncTask extends AsyncTask<String, Void, OrderFeedBack> {
        WeakReference<WorkOrderInServiceDetailActivity> reference;

        DeleteAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected OrderFeedBack doInBackground(String... params) {
            // params[0] must be the order id; exactly one argument is expected.
            OrderFeedBackDaoOpe.deleteByOrderId(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(OrderFeedBack orderFeedBack) {
            super.onPostExecute(orderFeedBack);
        }
    }

    /**
     * Reads text from the saved photo for the field picked by the "tag" extra: 1 barcode, 2
     * machine code, 3 model. A missing tag counts as 1.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int tag = intent.getIntExtra("tag", 1);
            startProgress();

            // 设置OCR参数
            GeneralParams generalParams = new GeneralParams();
            generalParams.setDetectDirection(true);
            generalParams.setVertexesLocation(true);
            generalParams.setRecognizeGranularity("small");
            // OCR reads the photo saved at this file, so the camera must have written it before
            // the broadcast.
            generalParams.setImageFile(FileUtil.getSaveFile(getApplicationContext())); // 设置本地图片路径
            OCR.getInstance(mContext).recognizeAccurateBasic(generalParams, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult result) {
                    // The progress dialog is closed before the result is handled, so the list
                    // dialog below is not covered by it.
                    closeProgress();
                    // All recognised words joined by commas, for the usage report, e.g.
                    // "AB12,XY9".
                    StringBuilder builder = new StringBuilder();
                    final ArrayList<String> words = new ArrayList<>();
                    for (WordSimple wordSimple : result.getWordList()) {
                        words.add(wordSimple.getWords());
                        if (builder.length() == 0) {
                            builder.append(wordSimple.getWords());
                        } else {
                            builder.append(",");
                            builder.append(wordSimple.getWords());
                        }
                    }
                    // One word fills the field directly, several let the user pick one, and none
                    // only shows a toast.
                    if (words.size() == 1) {
                        switch (tag) {
                            case 1:
                                applianceBarcode.setText(words.get(0));
                                break;
                            case 2:
                                applianceMachineCode.setText(words.get(0));
                                break;
                            case 3:
                                applianceModel.setText(words.get(0));
                                break;
                        }
                    } else if (words.size() > 1) {
                        BaseHelper.showListDialog(mContext, "请选择识别内容", words, (dialog, which) -> {
                            switch (tag) {
                                case 1:
                                    applianceBarcode.setText(words.get(which));
                                    break;
                                case 2:
                                    applianceMachineCode.setText(words.get(which));
                                    break;
                                case 3:
                                    applianceModel.setText(words.get(which));
                                    break;
                            }
                        });
                    } else {
                        ToastUtil.showShort("未识别到任何信息！");
                    }
                    // Usage is reported after every successful call, even when no word was found.
                    updateOcrAmount(String.valueOf(result.getLogId()), builder.toString(), String.valueOf(tag));
                }

                @Override
                public void onError(OCRError error) {
                    ToastUtil.showShort(error.getMessage());
                    closeProgress();
                }
            });
        }
    }

    /**
     * Decodes the paste-code photo and, on a match with the current site's paste-code content,
     * goes on to encode and upload it.
     */
    static class PasteCodeAsyncTask extends AsyncTask<String, Void, String> {

        WeakReference<WorkOrderInServiceDetailActivity> reference;
        /**
         * Kept in a field so onPostExecute can pass the same photo on to the upload step.
         */
        private String imagePath;

        PasteCodeAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected String doInBackground(String... strings) {
            if (!isCancelled()) {
                try {
                    imagePath = strings[0];
                    String result = null;
                    if (!TextUtils.isEmpty(imagePath)) {
                        result = QRUtils.getInstance().decodeByZbar(imagePath);
                        if (TextUtils.isEmpty(result)) {
                            // ZBar is tried first, and the second decoder only runs when ZBar
                            // finds nothing.
                            result = QRUtils.getInstance().decodeByZxing(imagePath);
                        }
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached on cancel, on an empty path or after an exception, all of which show the
            // "recognition failed" toast.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (reference.get() == null) {
                return;
            }
            reference.get().closeProgress();
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showLong("识别贴码图片失败，请靠近重新拍照!");
            } else   // 扫描完成
            if (result.equals(FusionField.getCurrentSite(reference.get().mContext).getPasteCodeContent())) {
                reference.get().startProgress();
                // The same weak reference is passed on, so this step does not keep the activity
                // alive either.
                new EvaluateAsyncTask(reference).execute(imagePath);
            } else {
                ToastUtil.showLong("贴码图片不匹配，请重新选择!");
            }
        }

    }

    /**
     * A static class holding a weak reference, so the pending task does not keep the activity
     * itself.
     */
    static class EvaluateAsyncTask extends AsyncTask<String, Void, Void> {
        WeakReference<WorkOrderInServiceDetailActivity> reference;

        EvaluateAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(String... params) {
            // The image is Base64-encoded off the main thread with a "jpg@" prefix. It is stored
            // on the activity for onPostExecute to upload.
            WorkOrderInServiceDetailActivity activity = reference.get();
            if (activity == null) {
                return null;
            }
            activity.evaluateImgStream = "jpg@" + ReadImgToBinary.imgToBase64(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (reference.get() == null) {
                return;
            }
            // evaluateType is read when the upload starts, not when the task was created.
            reference.get().uploadImage(reference.get().evaluateImgStream,reference.get().evaluateType);
        }
    }


    // ============================= 异步任务，将图片转化为 Base64 =================================//
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        WeakReference<WorkOrderInServiceDetailActivity> reference;

        MyAsyncTask(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        protected Void doInBackground(Void... params) {
            WorkOrderInServiceDetailActivity activity = reference.get();
            if (activity == null) {
                return null;
            }
            for (FileInfo s : activity.selectedPhotosAll) {
                // Each image is sent as "jpg@" followed by its Base64 text, keeping the slot name
                // or the empty name.
                activity.imageUrls.add(new FileInfo(s.getName(), "jpg@" + ReadImgToBinary.imgToBase64(s.getPath())));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (reference.get() == null) {
                return;
            }
            // The update request is sent from here only when uploadFile() returns false.
            if (!reference.get().uploadFile()) {
                reference.get().startProgress();
                new UpdateOrderRequest(reference.get(), reference.get().handler, ServerInfo.actionUrl("1.1", "order.update"), reference.get().uploadmap);
            }
        }
    }

    /**
     * Static with a weak reference, so queued request results don't keep a finished activity
     * alive.
     */
    // Reacts to server responses and dialog results on the main thread and updates the screen.
    private static class WorkHandler extends Handler {
        private final WeakReference<WorkOrderInServiceDetailActivity> reference;

        private WorkHandler(WorkOrderInServiceDetailActivity activity) {
            reference = new WeakReference<>(activity);
        }

        private WorkHandler(WeakReference<WorkOrderInServiceDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the activity weakly, so replies that arrive after the screen is
            // gone are dropped before any view is touched.
            if (reference.get() == null) {
                return;
            }
            // Any reply ends a pending pull-to-refresh, so the list never stays in the refreshing
            // state after a response arrives.
            if (reference.get().fittingListView != null && reference.get().fittingListView.isRefreshing()) {
                reference.get().fittingListView.onRefreshComplete();
            }
            // Every message decrements mCount, whatever its code, and closes the progress
            // indicator. The reload branches reset mCount to 0 before issuing their three list
            // loads.
            reference.get().mCount--;
            reference.get().closeProgress();

            switch (msg.what) {
                // For these and the other message-only codes, msg.obj must be non-null, because
                // toString is called on it.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_EMPLOYE_FITTINGINFO_OK: {
                    FittingUse fittingUse = (FittingUse) msg.obj;
                    // A missing or non-positive warning value means the apply record has no stock
                    // left, so the use screen is never opened.
                    if (fittingUse.getWarning() == null || fittingUse.getWarning() <= 0.0) {
                        ToastUtil.showShort("配件申请记录无剩余库存");
                        return;
                    }
                    boolean alreadyUsed = false;
                    // Duplicates are matched by fitting id only. Entries without a fitting or with
                    // a blank id are skipped, and a new fitting with a blank id is never flagged.
                    if (fittingUse.getFitting() != null && StringUtil.isNotBlank(fittingUse.getFitting().getId())
                            && reference.get().fittingUList != null && reference.get().fittingUList.size() > 0) {
                        ArrayList<String> usedIds = new ArrayList<>();
                        for (FittingUsed used : reference.get().fittingUList) {
                            if (used != null && used.getFitting() != null && StringUtil.isNotBlank(used.getFitting().getId())) {
                                usedIds.add(used.getFitting().getId());
                            }
                        }
                        for (String usedId : usedIds) {
                            if (usedId.equals(fittingUse.getFitting().getId())) {
                                alreadyUsed = true;
                                break;
                            }
                        }
                    }
                    if (alreadyUsed) {
                        // The fitting is already recorded on this order: ask before adding it again
                        AlertDialog repeatDialog = BaseHelper.createDialog(reference.get());
                        // The confirm path starts the same use screen with the same extras and
                        // request code 8003 as the direct path below; change both together.
                        BaseHelper.showSelectDialog(reference.get(), repeatDialog, "工单已添加该配件使用记录，确认要重复添加吗？",
                                v -> {
                                    repeatDialog.cancel();
                                    Intent useIntent = new Intent(reference.get(), OrderFittingUseActivity.class);
                                    Bundle useBundle = new Bundle();
                                    useBundle.putSerializable("fittingUse", fittingUse);
                                    useBundle.putSerializable("Order", reference.get().order);
                                    useIntent.putExtras(useBundle);
                                    reference.get().startActivityForResult(useIntent, 8003);
                                }, v -> repeatDialog.cancel());
                        break;
                    }
                    Intent useIntent = new Intent(reference.get(), OrderFittingUseActivity.class);
                    Bundle useBundle = new Bundle();
                    useBundle.putSerializable("fittingUse", fittingUse);
                    useBundle.putSerializable("Order", reference.get().order);
                    useIntent.putExtras(useBundle);
                    reference.get().startActivityForResult(useIntent, 8003);
                    break;
                }

                case FusionCode.GET_EMPLOYE_FITTINGINFO_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_ORDER_INFO_OK:
                    // The fresh order always replaces the current one. Direction 1 redraws in
                    // place, with arg2 == 1 redrawing only the customer section. Direction 2 opens
                    // the history screen and finishes. Any other value just stores the order.
                    reference.get().order = (Order) msg.obj;
                    if (1 == reference.get().mAfterLoadOrderDirection) {
                        if (msg.arg2 == 1) {
                            reference.get().intCustomerInfo();
                        } else {
                            reference.get().initView();
                        }
                    } else if (2 == reference.get().mAfterLoadOrderDirection) {
                        Intent intent3 = new Intent(reference.get(), OrderHistoryDetailActivity.class);
                        intent3.putExtra("Order", reference.get().order);
                        reference.get().startActivity(intent3);
                        // saveFeedback is turned off before finish() so the closing screen treats
                        // the order as handed over to the history view.
                        reference.get().saveFeedback = false;
                        reference.get().finish();
                    }
                    break;

                // These codes need nothing beyond the shared bookkeeping above. Listing them keeps
                // them out of the server-error default.
                case FusionCode.GET_ORDER_INFO_FAIL:
                case FusionCode.GET_PCD_FAIL:
                case FusionCode.GET_BARCODE_COUNT_FAIL:
                case FusionCode.CHARGING_TOTAL_COLLECTIONS_FAIL:
                case FusionCode.GET_YOUFU_QR_PIC_FAIL:
                case FusionCode.GET_EMPLOYE_FITTINGINFO2_FAIL:
                case FusionCode.GET_QR_URL_FAIL:
                case FusionCode.EVALUATE_IMGS_GET_FAIL:
                case 900125:
                    break;

                // The counter is reset before the three list reloads are issued, and progress is
                // shown until the replies decrement it.
                case FusionCode.DELETE_OLDFITTING_OK:
                    reference.get().startProgress();
                    reference.get().mCount = 0;
                    reference.get().loadDataU();
                    reference.get().loadDataA();
                    reference.get().loadDataO();
                    break;

                case FusionCode.DELETE_OLDFITTING_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_PCD_OK:
                    reference.get().pcdList = (List<PCDInfo>) msg.obj;
                    // The region list is cached only when non-empty, so an empty reply never
                    // overwrites a previously saved list.
                    if (reference.get().pcdList.size() > 0) {
                        reference.get().dataSave.setDataList("pcd", reference.get().pcdList);
                    }
                    break;

                case FusionCode.GET_OLDFITTING_LIST_BYORDER_OK:
                    reference.get().fittingOList.clear();
                    reference.get().fittingOList.addAll((Collection<OldFitting>) msg.obj);
                    reference.get().showDate();
                    break;

                case FusionCode.GET_OLDFITTING_LIST_BYORDER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                // 100080 falls through to this case, so a failed old-fitting load shows its
                // message and then also empties the list like an empty result.
                case FusionCode.GET_OLDFITTING_LIST_BYORDER_NULL:
                    reference.get().fittingOList.clear();
                    reference.get().showDate();
                    break;

                case 100103: {
                    reference.get().qrCode.setVisibility(View.VISIBLE);
                    ToastUtil.showShort("扫码成功");
                    Code code = (Code) msg.obj;
                    reference.get().qrUrl = code.getQrCode();
                    break;
                }

                case 100104:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100124: {
                    // These option lists are shared statics, cleared and refilled on every reply.
                    // Each dialog lambda indexes into them when clicked, so they must not be
                    // refilled while the dialog is open.
                    FusionField.mallNameList.clear();
                    ArrayList<Mall> list = (ArrayList<Mall>) msg.obj;
                    //遍历存储
                    for (Mall mall : list) {
                        FusionField.mallNameList.add(mall.getMallName());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择购机商场", FusionField.mallNameList,
                            (dialog, which) -> reference.get().tvPleaseReferMall.setText(FusionField.mallNameList.get(which)));
                    break;
                }

                case 100125:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_BARCODE_COUNT_OK: {
                    AlertDialog dialog1 = BaseHelper.createDialog(reference.get());
                    dialog1.setCanceledOnTouchOutside(true);
                    try {
                        // The count arrives as a string. The dialog appears only for a positive
                        // count, for example "3" reads "该条码有3条历史记录". A non-numeric value is
                        // swallowed.
                        Long recordSum = Long.valueOf((String) msg.obj);
                        if (recordSum > 0) {
                            BaseHelper.showCheckDialog(dialog1, String.format("该条码有%s条历史记录", recordSum), v -> dialog1.dismiss());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case FusionCode.CHARGING_TOTAL_COLLECTIONS_OK:
                    try {
                        // This local total shadows the field: the field is sent as "total", and
                        // the parsed reply is sent as "cost". A non-numeric reply opens nothing.
                        double total = Double.parseDouble(msg.obj.toString());
                        Intent intent50 = new Intent(reference.get(), CodeCollectionImgOrderActivity.class);
                        intent50.putExtra("total", String.valueOf(reference.get().total));
                        intent50.putExtra("cost", String.valueOf(total));
                        intent50.putExtra("order", reference.get().order);
                        intent50.putExtra("code", 1);
                        reference.get().startActivityForResult(intent50, CODE_PAY);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;

                case FusionCode.GET_CUSTOMER_TYPE_OK: {
                    FusionField.customerTypeList.clear();
                    ArrayList<CustomerType> list5 = (ArrayList<CustomerType>) msg.obj;
                    //遍历存储
                    for (CustomerType customerType : list5) {
                        FusionField.customerTypeList.add(customerType.getName());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择用户类型", FusionField.customerTypeList,
                            (dialog, which) -> {
                                if (reference.get().mModifyCustomDialog != null) {
                                    TextView tv = reference.get().mModifyCustomDialog.findViewById(R.id.tvType);
                                    if (tv != null) {
                                        tv.setText(FusionField.customerTypeList.get(which));
                                    }
                                }
                            });
                    break;
                }

                case FusionCode.GET_CUSTOMER_TYPE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_OK: {
                    reference.get().llVehicleTab.setVisibility(View.VISIBLE);
                    reference.get().interval.setVisibility(View.VISIBLE);
                    List<OrderDistribution> res = (List<OrderDistribution>) msg.obj;
                    if (res != null) {
                        // The vehicle list is cleared before refilling so repeated replies do not
                        // stack up. The first distribution supplies the number and time shown.
                        reference.get().params.clear();
                        if (res.size() > 0) {
                            reference.get().distributionNumber = res.get(0).getDistributionNumber();
                            reference.get().distributionTime = res.get(0).getDistributionTime();
                            reference.get().tvDistributeNumber.setText(reference.get().distributionNumber);
                            reference.get().tvDistributeTime.setText(reference.get().distributionTime);
                        }
                        StringBuilder carInfo = new StringBuilder();
                        for (OrderDistribution dt : res) {
                            VehicleParams params = new VehicleParams();
                            params.setVehicleId(dt.getVehicleId());
                            params.setVehicleName(dt.getPlateNumber());
                            params.setDriverId(dt.getDriverId());
                            params.setDriverName(dt.getDriverName());
                            reference.get().params.add(params);
                            // Each vehicle adds one "plate  driver" line, and trim drops the final
                            // newline. For example, two vehicles give "A  X\nB  Y".
                            carInfo.append(dt.getPlateNumber()).append("  ").append(dt.getDriverName()).append("\n");
                        }
                        reference.get().tvVehicleInfo.setText(carInfo.toString().trim());
                    }
                    break;
                }

                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_FAIL:
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_NULL:
                    // The "无" placeholders appear only for employees whose vehicle flag is 1; for
                    // others the vehicle tab stays as it was.
                    if (FusionField.getCurrentEmploye(reference.get()).getVehicleFlag() == 1) {
                        reference.get().llVehicleTab.setVisibility(View.VISIBLE);
                        reference.get().interval.setVisibility(View.VISIBLE);
                        reference.get().tvDistributeNumber.setText("无");
                        reference.get().tvDistributeTime.setText("无");
                        reference.get().tvVehicleInfo.setText("无");
                    }
                    break;

                case FusionCode.UPDATE_ORDER_REMARKS_OK: {
                    HashMap<String, String> remarkMap = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(remarkMap.get("solution"));
                    // The remark sent earlier is shown once accepted, then the pending value is
                    // cleared so it is not reused.
                    reference.get().tvEmpRemarks.setText(reference.get().empRemarks);
                    reference.get().empRemarks = "";
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(intent);
                    break;
                }

                case FusionCode.UPDATE_ORDER_REMARKS_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_ORDER_EXTEND_RECORD_OK:
                    // Each charge row follows the same rule. A positive recorded amount forces the
                    // row visible and is cached in costMap under the input's field name.
                    // Otherwise, visibility follows the site flag "1" from OrderExtend. bool
                    // records whether any row ended up visible.
                    reference.get().orderExtendRecord = (OrderExtendRecord) msg.obj;
                    if (reference.get().orderExtendRecord != null) {
                        boolean bool = false;
                        OrderExtend orderExtend1 = FusionField.getOrderExtend(reference.get());
                        if (reference.get().orderExtendRecord.getSelfFittingChargeSum() != null && reference.get().orderExtendRecord.getSelfFittingChargeSum() > 0) {
                            bool = true;
                            reference.get().costMap.put("etSelfMaterial", MathUtil.remainDecimal(reference.get().orderExtendRecord.getSelfFittingChargeSum().doubleValue()));
                            reference.get().llSelfMaterial.setVisibility(View.VISIBLE);
                            reference.get().llSelfCost.setVisibility(View.VISIBLE);
                            reference.get().etSelfMaterial.setText(MathUtil.remainDecimal(reference.get().orderExtendRecord.getSelfFittingChargeSum().doubleValue()));
                            // The self cost is filled only when both the sum and the cost are
                            // positive; a zero cost leaves the field as it was.
                            if (reference.get().orderExtendRecord.getSelfFittingChargeCost() != null && reference.get().orderExtendRecord.getSelfFittingChargeCost() > 0) {
                                reference.get().costMap.put("etSelfCost", MathUtil.remainDecimal(reference.get().orderExtendRecord.getSelfFittingChargeCost().doubleValue()));
                                reference.get().etSelfCost.setText(MathUtil.remainDecimal(reference.get().orderExtendRecord.getSelfFittingChargeCost().doubleValue()));
                            }
                        } else {
                            // Whenever an amount is missing or not positive, this branch reads
                            // orderExtend1, so it relies on FusionField.getOrderExtend returning
                            // an object. The self-cost row always shares the self-material row's
                            // visibility.
                            if (!"1".equals(orderExtend1.getSelfFittingChargeFlag())) {
                                reference.get().llSelfMaterial.setVisibility(View.GONE);
                                reference.get().llSelfCost.setVisibility(View.GONE);
                            } else {
                                reference.get().llSelfMaterial.setVisibility(View.VISIBLE);
                                reference.get().llSelfCost.setVisibility(View.VISIBLE);
                                bool = true;
                            }
                        }
                        if (reference.get().orderExtendRecord.getOtherChargeCost() != null && reference.get().orderExtendRecord.getOtherChargeCost() > 0) {
                            bool = true;
                            reference.get().costMap.put("etOtherCost", MathUtil.remainDecimal(reference.get().orderExtendRecord.getOtherChargeCost().doubleValue()));
                            reference.get().llOtherCost.setVisibility(View.VISIBLE);
                            reference.get().etOtherCost.setText(MathUtil.remainDecimal(reference.get().orderExtendRecord.getOtherChargeCost().doubleValue()));
                        } else {
                            if (!"1".equals(orderExtend1.getOtherChargeFlag())) {
                                reference.get().llOtherCost.setVisibility(View.GONE);
                            } else {
                                bool = true;
                                reference.get().llOtherCost.setVisibility(View.VISIBLE);
                            }
                        }
                        if (reference.get().orderExtendRecord.getChargeACost() != null && reference.get().orderExtendRecord.getChargeACost() > 0) {
                            bool = true;
                            reference.get().costMap.put("etChargeACost", MathUtil.remainDecimal(reference.get().orderExtendRecord.getChargeACost().doubleValue()));
                            reference.get().llChargeA.setVisibility(View.VISIBLE);
                            // The label is the charge name followed by a full-width colon. For
                            // example, the name "X" becomes "X：".
                            reference.get().tvChargeA.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(reference.get().orderExtendRecord.getChargeAName())));
                            reference.get().etChargeACost.setText(MathUtil.remainDecimal(reference.get().orderExtendRecord.getChargeACost().doubleValue()));
                        } else {
                            if (!"1".equals(orderExtend1.getChargeADisplay())) {
                                reference.get().llChargeA.setVisibility(View.GONE);
                            } else {
                                bool = true;
                                reference.get().llChargeA.setVisibility(View.VISIBLE);
                                reference.get().tvChargeA.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(orderExtend1.getChargeA())));
                            }
                        }
                        if (reference.get().orderExtendRecord.getChargeBCost() != null && reference.get().orderExtendRecord.getChargeBCost() > 0) {
                            bool = true;
                            reference.get().costMap.put("etChargeBCost", MathUtil.remainDecimal(reference.get().orderExtendRecord.getChargeBCost().doubleValue()));
                            reference.get().llChargeB.setVisibility(View.VISIBLE);
                            reference.get().tvChargeB.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(reference.get().orderExtendRecord.getChargeBName())));
                            reference.get().etChargeBCost.setText(MathUtil.remainDecimal(reference.get().orderExtendRecord.getChargeBCost().doubleValue()));
                        } else {
                            if (!"1".equals(orderExtend1.getChargeBDisplay())) {
                                reference.get().llChargeB.setVisibility(View.GONE);
                            } else {
                                bool = true;
                                reference.get().llChargeB.setVisibility(View.VISIBLE);
                                reference.get().tvChargeB.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(orderExtend1.getChargeB())));
                            }
                        }
                        if (reference.get().orderExtendRecord.getChargeCCost() != null && reference.get().orderExtendRecord.getChargeCCost() > 0) {
                            bool = true;
                            reference.get().costMap.put("etChargeCCost", MathUtil.remainDecimal(reference.get().orderExtendRecord.getChargeCCost().doubleValue()));
                            reference.get().llChargeC.setVisibility(View.VISIBLE);
                            reference.get().tvChargeC.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(reference.get().orderExtendRecord.getChargeCName())));
                            reference.get().etChargeCCost.setText(MathUtil.remainDecimal(reference.get().orderExtendRecord.getChargeCCost().doubleValue()));
                        } else {
                            if (!"1".equals(orderExtend1.getChargeCDisplay())) {
                                reference.get().llChargeC.setVisibility(View.GONE);
                            } else {
                                bool = true;
                                reference.get().llChargeC.setVisibility(View.VISIBLE);
                                reference.get().tvChargeC.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(orderExtend1.getChargeC())));
                            }
                        }
                        // The remarks row is shown only if at least one charge row is visible.
                        // Recorded remarks are cached and filled only when non-empty.
                        reference.get().llCostRemarks.setVisibility(bool ? View.VISIBLE : View.GONE);
                        if (reference.get().orderExtendRecord.getChargeRemarks() != null && !TextUtils.isEmpty(reference.get().orderExtendRecord.getChargeRemarks())) {
                            reference.get().costMap.put("etCostRemark", CommonUtil.getStringN(reference.get().orderExtendRecord.getChargeRemarks()));
                            reference.get().etCostRemark.setText(CommonUtil.getStringN(reference.get().orderExtendRecord.getChargeRemarks()));
                        }
                    }
                    break;

                // Without a record, visibility comes from the site flags alone. If all five flags
                // are off, the remarks row hides too.
                case FusionCode.GET_ORDER_EXTEND_RECORD_FAIL: {//计费组件信息
                    OrderExtend orderExtend = FusionField.getOrderExtend(reference.get());
                    if (orderExtend != null) {
                        boolean bool = false;
                        if ("1".equals(orderExtend.getSelfFittingChargeFlag())) {
                            bool = true;
                            reference.get().llSelfMaterial.setVisibility(View.VISIBLE);
                            reference.get().llSelfCost.setVisibility(View.VISIBLE);
                        } else {
                            reference.get().llSelfMaterial.setVisibility(View.GONE);
                            reference.get().llSelfCost.setVisibility(View.GONE);
                        }
                        if ("1".equals(orderExtend.getOtherChargeFlag())) {
                            bool = true;
                            reference.get().llOtherCost.setVisibility(View.VISIBLE);
                        } else {
                            reference.get().llOtherCost.setVisibility(View.GONE);
                        }
                        if ("1".equals(orderExtend.getChargeADisplay())) {
                            bool = true;
                            reference.get().llChargeA.setVisibility(View.VISIBLE);
                            reference.get().tvChargeA.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(orderExtend.getChargeA())));
                        } else {
                            reference.get().llChargeA.setVisibility(View.GONE);
                        }
                        if ("1".equals(orderExtend.getChargeBDisplay())) {
                            bool = true;
                            reference.get().llChargeB.setVisibility(View.VISIBLE);
                            reference.get().tvChargeB.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(orderExtend.getChargeB())));
                        } else {
                            reference.get().llChargeB.setVisibility(View.GONE);
                        }
                        if ("1".equals(orderExtend.getChargeCDisplay())) {
                            bool = true;
                            reference.get().llChargeC.setVisibility(View.VISIBLE);
                            reference.get().tvChargeC.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(orderExtend.getChargeC())));
                        } else {
                            reference.get().llChargeC.setVisibility(View.GONE);
                        }
                        reference.get().llCostRemarks.setVisibility(bool ? View.VISIBLE : View.GONE);
                    }
                    break;
                }

                case FusionCode.GET_YOUFU_QR_PIC_OK: {
                    Map<String, String> urlMap = (Map<String, String>) msg.obj;
                    // The QR type decides the dialog: "22" is the receipt code, whose confirm
                    // action reloads the receipt; "25" is order process; "1" is sincerity. Any
                    // other type shows nothing.
                    if (urlMap.containsKey("type")) {
                        if ("22".equals(urlMap.get("type"))) {
                            BaseHelper.showReceiptQRDialog(reference.get(), urlMap.get("pic"), v -> {
                                reference.get().startProgress();
                                reference.get().loadReceipt();
                            });
                        } else if ("25".equals(urlMap.get("type"))) {
                            BaseHelper.showOrderProcessQRDialog(reference.get(), urlMap.get("pic"), v -> {});
                        } else if ("1".equals(urlMap.get("type"))) {
                            BaseHelper.showSincerityQRDialog(reference.get(), urlMap.get("pic"), v -> {});
                        }
                    }
                    break;
                }

                case FusionCode.GET_YOUFU_QR_PIC_OK_150: {
                    HashMap<String, String> map2 = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(map2.get("solution"));
                    reference.get().btnReceipt.setVisibility(View.GONE);
                    reference.get().receiptFlag = true;
                    break;
                }

                case FusionCode.GET_EMPLOYE_FITTINGINFO2_OK: {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> hashMapUpdate = (HashMap<String, String>) msg.obj;
                    // Only arg1 == 0 hides the use button, and only on the first apply with a
                    // matching id. The nested adapter may be null.
                    if (hashMapUpdate.containsKey("fittingApplyId") && msg.arg1 == 0) {
                        for (FittingApply fittingApply : reference.get().fittingAList) {
                            if (hashMapUpdate.get("fittingApplyId").equals(fittingApply.getId())) {
                                fittingApply.setShowUseButton(false);
                                if (reference.get().orderFittingAdapter.getOrderFittingApplyAdapter() != null) {
                                    reference.get().orderFittingAdapter.getOrderFittingApplyAdapter().notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                    break;
                }

                case FusionCode.GET_VOUCHER_FOR_ORDER_USE_OK: {
                    Coupon coupon = (Coupon) msg.obj;
                    Intent intent218 = new Intent(reference.get(), UseCouponForOrderActivity.class);
                    intent218.putExtra("orderId", reference.get().order.getId());
                    intent218.putExtra("coupon", coupon);
                    intent218.putExtra("serveCost", reference.get().serveCost.getText().toString());
                    reference.get().startActivityForResult(intent218, USE_COUPON_SUCCESS);
                    break;
                }

                case FusionCode.GET_VOUCHER_FOR_ORDER_USE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_VOUCHER_RECORD_OK: {
                    Coupon coupon = (Coupon) msg.obj;
                    reference.get().showCancelCouponDialog(coupon);
                    break;
                }

                case FusionCode.GET_VOUCHER_OR_VIP_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_VIP_RECORD_OK: {
                    VipCardDetail cardDetail = (VipCardDetail) msg.obj;
                    reference.get().showCancelVipDialog(cardDetail);
                    break;
                }

                case FusionCode.GET_VIP_CARD_LIST_OK: {
                    ArrayList<VipCardDetail> cardVips = (ArrayList<VipCardDetail>) msg.obj;
                    Intent intent217 = new Intent(reference.get(), UseVipCardForOrderActivity.class);
                    intent217.putExtra("orderId", reference.get().order.getId());
                    intent217.putExtra("vipCard", cardVips);
                    intent217.putExtra("serveCost", reference.get().serveCost.getText().toString());
                    intent217.putExtra("category", reference.get().applianceCategory.getText().toString());
                    reference.get().startActivityForResult(intent217, USE_VIP_CARD_SUCCESS);
                    break;
                }

                case FusionCode.GET_VIP_CARD_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_DISCOUNT_AMOUNT_OK:
                    try {
                        OrderDiscountAmount orderDiscountAmount = (OrderDiscountAmount) msg.obj;
                        reference.get().order.setDiscountAmount(orderDiscountAmount.getDiscountAmount());
                        reference.get().initDiscountAmount(orderDiscountAmount.isHasUsed());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case FusionCode.GET_DISCOUNT_AMOUNT_FAIL:
                    // This guard keeps the close dialog from stacking on repeated failures. Its
                    // only button finishes the screen, since the discount amount could not be
                    // loaded.
                    if (reference.get().closeDialog != null && reference.get().closeDialog.isShowing()) { return; }
                    reference.get().closeDialog =
                    BaseHelper.showCloseDialog(reference.get(),
                            "获取工单使用的优惠金额失败，请关闭工单详情，重新打开！",
                            v -> {
                                reference.get().closeDialog.dismiss();
                                reference.get().finish();
                            }
                    );
                    break;

                case FusionCode.GET_YOUFU_RECEIPT_OK: {
                    EvaluateCode evaluateCode = (EvaluateCode) msg.obj;
                    // A new evaluation URL means the receipt is not yet taken; 200037 and 100208
                    // set the flag back.
                    reference.get().receiveUrl = evaluateCode.getUrl();
                    reference.get().receiptFlag = false;
                    // The receipt button is shown only when the confirmed cost parses to a number
                    // above zero. Empty text leaves its visibility unchanged, and a parse failure
                    // is swallowed.
                    if (!TextUtils.isEmpty(reference.get().confirmCost.getText().toString())) {
                        try {
                            double money1 = Double.valueOf(reference.get().confirmCost.getText().toString());
                            if (money1 > 0) {
                                reference.get().btnReceipt.setVisibility(View.VISIBLE);
                            } else {
                                reference.get().btnReceipt.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case FusionCode.GET_YOUFU_RECEIPT_FAIL:
                    reference.get().receiptFlag = true;
                    reference.get().btnReceipt.setVisibility(View.GONE);
                    break;

                case FusionCode.SITE_GET_OCR_AMOUNT_OK:
                    // msg.obj must be an Integer here. A positive value opens the camera with tag
                    // 3; zero or less only tells the user to enable the feature first.
                    if (((Integer) msg.obj) > 0) {
                        Intent intent51 = new Intent(reference.get(), CameraActivity.class);
                        intent51.putExtra("outputFilePath",
                                FileUtil.getSaveFile(reference.get().getApplication()).getAbsolutePath());
                        intent51.putExtra("tag", 3);
                        reference.get().startActivity(intent51);
                    } else {
                        ToastUtil.showShort("开通后即可使用");
                    }
                    break;

                case FusionCode.SITE_GET_OCR_AMOUNT_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.BUTLER_ORDER_RIGHTS_LIST_OK: {
                    ArrayList<CustomerButlerCardOrderRights> cardRightsList = (ArrayList<CustomerButlerCardOrderRights>) msg.obj;
                    ArrayList<CustomerButlerCardOrderRights> cardRightsesNew = new ArrayList<>();
                    // Rights with isDefault "0" are always offered. Rights with "1" are offered
                    // only for the item named "TDS水质检测", and every other value is dropped. If
                    // nothing is left, a message is shown instead of the rights screen.
                    for (CustomerButlerCardOrderRights crrlist : cardRightsList) {
                        if ("0".equals(crrlist.getIsDefault())) {
                            cardRightsesNew.add(crrlist);
                        } else if ("1".equals(crrlist.getIsDefault())) {
                            if ("TDS水质检测".equals(crrlist.getCardRightsItemName())) {
                                cardRightsesNew.add(crrlist);
                            }
                        }
                    }
                    if (cardRightsesNew.size() > 0) {
                        Intent intent2198 = new Intent(reference.get(), ButlerCardOrderRightsActivity.class);
                        intent2198.putExtra("OrderId", reference.get().order.getId());
                        intent2198.putExtra("cardRights", cardRightsesNew);
                        intent2198.putExtra("serveCost", reference.get().serveCost.getText().toString());
                        reference.get().startActivityForResult(intent2198, USE_BUTLER_CARD_SUCCESS);
                    } else {
                        ToastUtil.showShort("没有可使用的会员卡权益项！");
                    }
                    break;
                }

                case FusionCode.BUTLER_ORDER_RIGHTS_LIST_NULL:
                case FusionCode.BUTLER_ORDER_RIGHTS_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.DELETE_DISCOUNT_OF_ORDER_OK: {
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().mAfterLoadOrderDirection = 1;
                    // The order is reloaded in place with direction 1 and the list is told to
                    // refresh.
                    reference.get().getOrderDetail(0);
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    reference.get().mContext.sendBroadcast(intent);
                    break;
                }

                case FusionCode.DELETE_DISCOUNT_OF_ORDER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_BUTLER_RECORD_OK: {
                    CustomerButlerCardOrderRights cardRights = (CustomerButlerCardOrderRights) msg.obj;
                    reference.get().showCancelButlerDialog(cardRights);
                    break;
                }

                case FusionCode.GET_CATEGORY_AND_TYPE_OK: {//获取服务卡列表
                    LinkedHashMap<String, ArrayList<MASCard>> maps = (LinkedHashMap<String, ArrayList<MASCard>>) msg.obj;
                    new ArrayList<CategoryEntity>();
                    Set<String> keySet = maps.keySet();
                    for (String key : keySet) {
                        CategoryEntity ce = new CategoryEntity(key);
                        for (MASCard card : maps.get(key)) {
                            ce.addSubItem(new TypeEntity(card.getName(), card.getApplianceCategory(),
                                    card.getApplianceType(), card.getId(), card.getCateType()));
                        }
                        // Only the group whose key equals the order's appliance category opens the
                        // card screen. Its first card is the default, or null if the group is
                        // empty. The return skips the "no card" message.
                        if (key.equals(reference.get().order.getApplianceCategory())) {
                            Intent intent2 = new Intent(reference.get(), ApplianceCollectionActivity.class);
                            intent2.putExtra("TypeEntity", ce.getSubItems().size() > 0 ? (Serializable) ce.getSubItems().get(0) : null);
                            intent2.putExtra("TypeEntityList", (ArrayList<TypeEntity>) ce.getSubItems());
                            intent2.putExtra("order", reference.get().order);
                            reference.get().startActivity(intent2);
                            return;
                        }
                    }
                    ToastUtil.showShort("暂无服务卡信息！");
                    break;
                }

                case FusionCode.GET_CATEGORY_AND_TYPE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_QR_URL_OK:
                    reference.get().loadQR(msg.obj.toString(), "25");
                    break;

                case FusionCode.COMMON_UPLOAD_IMAGE_OK: {
                    String path = ((UploadFileResponse) msg.obj).getPath();
                    int arg1 = msg.arg1;
                    // arg1 == 3 marks the paste-code image. Any other arg1 is used, as a string,
                    // as the slot key for evaluation images.
                    if (arg1 == 3) {
                        reference.get().pasteCodeImgUpdate(path);
                    } else {
                        reference.get().evaluateImgsAdd(String.valueOf(arg1), path);
                    }
                    break;
                }

                case FusionCode.COMMON_UPLOAD_IMAGE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.EVALUATE_IMGS_GET_OK:
                    reference.get().showImages(msg);
                    break;

                case FusionCode.EVALUATE_IMGS_ADD_OK:
                    ToastUtil.showShort("添加成功！");
                    reference.get().showImages(msg);
                    break;

                case FusionCode.EVALUATE_IMGS_ADD_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.EVALUATE_IMGS_DELETE_OK:
                    ToastUtil.showShort("删除成功！");
                    reference.get().showImages(msg);
                    break;

                case FusionCode.EVALUATE_IMGS_DELETE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_TOWNSHIP_LIST_OK:
                case FusionCode.GET_TOWNSHIP_LIST_NULL:
                    reference.get().showModifyCustomInfoDialog();
                    break;

                case FusionCode.GET_TOWNSHIP_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.PASTE_CODE_IMG_UPDATE_OK: {
                    HashMap<String, String> messageMap2 = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(messageMap2.get("solution"));
                    reference.get().pasteCodeList.clear();
                    if (!TextUtils.isEmpty(messageMap2.get("image"))) {
                        // Server paths may use backslashes, and the regex replaces each one with
                        // "/". For example, "a\b.jpg" becomes imageServer + "a/b.jpg". The list is
                        // cleared first, so an empty image clears the layout.
                        reference.get().pasteCodeList.add(ServerInfo.imageServer + (messageMap2.get("image")).replaceAll("\\\\", "/"));
                    }
                    reference.get().pAddPicLayout.setPaths(reference.get().pasteCodeList);
                    Intent intentN = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intentN.putExtra("orderId", reference.get().order.getId());
                    reference.get().mContext.sendBroadcast(intentN);
                    break;
                }

                case FusionCode.PASTE_CODE_IMG_UPDATE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.CHECK_FEEDBACK_REMIND_COLLECTION_OK:
                    BaseHelper.showCommonDialog(reference.get(), msg.obj.toString(), v -> {
                        reference.get().startProgress();
                        reference.get().chargingTotalCollections();
                    });
                    break;

                case FusionCode.CHECK_FEEDBACK_REMIND_COLLECTION_FAIL:
                    reference.get().showFeedbackDialog();
                    break;

                case FusionCode.CHECK_SERVICE_PUSH_QR_OK: {
                    ServicePush servicePush = (ServicePush) msg.obj;
                    // Without an openId, the user is shown a QR of type "1" to scan. With one, the
                    // push list opens for this order.
                    if (TextUtils.isEmpty(servicePush.getOpenId())) {
                        reference.get().loadQR(servicePush.getUrl(), "1");
                        break;
                    }
                    Intent pushIntent = new Intent(reference.get(), ServicePushListActivity.class);
                    pushIntent.putExtra("openId", servicePush.getOpenId());
                    pushIntent.putExtra("orderNum", reference.get().order.getNumber());
                    pushIntent.putExtra("orderId", reference.get().order.getId());
                    reference.get().startActivity(pushIntent);
                    break;
                }

                case FusionCode.CHECK_SERVICE_PUSH_QR_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.SET_CHARGE_BACK_OK: {
                    ToastUtil.showShort(msg.obj.toString());
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    intent.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent);
                    reference.get().finish();
                    break;
                }

                case FusionCode.SET_CHARGE_BACK_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.Check_Electronic_Receipt_Modify_OK: {
                    // A fresh dialog and view are made on every reply, so each shows its own amount.
                    View view = View.inflate(reference.get(), R.layout.check_electronic_receipt_modify_dialog, null);
                    reference.get().diydialog = new AlertDialog.Builder(reference.get()).create();
                    reference.get().diydialog.setView(view);
                    reference.get().diydialog.show();
                    TextView tv_pay_money = view.findViewById(R.id.tv_pay_money);
                    EditText et_pay_money = view.findViewById(R.id.et_pay_money);
                    Button bt_cancle = view.findViewById(R.id.bt_cancel);
                    Button bt_confirm = view.findViewById(R.id.bt_confirm);
                    // The amount shows with the yuan sign. For example, "100" becomes "100元".
                    tv_pay_money.setText(String.format(Locale.CHINA, "%s元", msg.obj.toString()));
                    bt_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Confirm requires non-blank input after trimming, but it passes the
                            // untrimmed text on.
                            if (StringUtil.isNotBlank(et_pay_money.getText().toString().trim())) {
                                reference.get().addEmpFillMoney(et_pay_money.getText().toString());
                            } else {
                                ToastUtil.showShort("请输入收款金额");
                            }
                        }
                    });
                    bt_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reference.get().diydialog.dismiss();
                        }
                    });
                    break;
                }

                case FusionCode.Check_Electronic_Receipt_Modify_Fail:
                    reference.get().loadQR(reference.get().receiveUrl, "22");//展示二维码
                    break;

                // A successful amount entry closes the entry dialog, then shows the same receipt
                // QR as 200200, built from the URL saved on 200036.
                case FusionCode.Add_EmpFill_Money_OK:
                    reference.get().diydialog.dismiss();
                    reference.get().loadQR(reference.get().receiveUrl, "22");//展示二维码
                    break;

                case FusionCode.Add_EmpFill_Money_Fail:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK: {
                    Date chooseDate = (Date) msg.obj;
                    int dateItem = msg.arg1;
                    // arg1 0 is the production date and 1 is the buy date. The matching dialog
                    // field is cleared after a pick, and 4000002 clears both on cancel.
                    if (dateItem == 0) {//生产日期
                        reference.get().mCalendarProductDate.setTime(chooseDate);
                        reference.get().tvProductDate.setText(DateUtil.formatDate(chooseDate, "yyyy-MM-dd"));
                        reference.get().productDateDialog = null;
                    } else if (dateItem == 1) {//购买日期
                        reference.get().mCalendarBuyTime.setTime(chooseDate);
                        reference.get().applianceBuyTime.setText(DateUtil.formatDate(chooseDate, "yyyy-MM-dd"));
                        reference.get().buyTimeDialog = null;
                    }
                    break;
                }

                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().productDateDialog = null;
                    reference.get().buyTimeDialog = null;
                    break;

                case FusionCode.GET_SERVICETYPE_OK: {
                    FusionField.serviceTypeList.clear();
                    ArrayList<ServiceType> st = (ArrayList<ServiceType>) msg.obj;
                    //遍历存储
                    for (ServiceType stl : st) {
                        FusionField.serviceTypeList.add(stl.getName());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择服务类型", FusionField.serviceTypeList,
                            (dialog, which) -> {
                                // Only a real change of service type reruns the process text;
                                // serviceMeasuresC is also cleared when sp_source is 1.
                                if (!FusionField.serviceTypeList.get(which).equals(reference.get().serviceTypeNew.getText().toString())) {
                                    reference.get().serviceTypeNew.setText(FusionField.serviceTypeList.get(which));
                                    reference.get().changeProcessTextByCategory();
                                    if (SharePref.getInstance().getInt("sp_source") == 1) {
                                        reference.get().serviceMeasuresC.setText("");
                                    }
                                }
                            });
                    break;
                }

                case FusionCode.GET_SERVICETYPE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_CATEGORY_OK: {
                    FusionField.categoryList.clear();
                    FusionField.categoryIdList.clear();
                    ArrayList<Category> list2 = (ArrayList<Category>) msg.obj;
                    //遍历存储
                    for (Category category : list2) {
                        FusionField.categoryList.add(category.getName());
                        // Names and ids are appended together so the same index in both lists
                        // refers to one category.
                        FusionField.categoryIdList.add(String.valueOf(category.getId()));
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择品类", FusionField.categoryList,
                            (dialog, which) -> {
                                // Picking a different category clears the brand and reruns the
                                // category-dependent text and feedback position. Picking the same
                                // one changes nothing.
                                if (!reference.get().applianceCategory.getText().toString().equals(FusionField.categoryList.get(which))) {
                                    reference.get().applianceCategory.setText(FusionField.categoryList.get(which));
                                    reference.get().category_id = FusionField.categoryIdList.get(which);
                                    reference.get().applianceBrand.setText("");
                                    reference.get().changeProcessTextByCategory();
                                    reference.get().modifyFeedbackPosition();
                                    if (SharePref.getInstance().getInt("sp_source") == 1) {
                                        reference.get().serviceMeasuresC.setText("");
                                    }
                                }
                            });
                    break;
                }

                case FusionCode.GET_SERVICEMODE_OK: {
                    FusionField.serviceModeList.clear();
                    ArrayList<ServiceMode> type = (ArrayList<ServiceMode>) msg.obj;
                    //遍历存储
                    for (ServiceMode category : type) {
                        FusionField.serviceModeList.add(category.getName());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择服务方式", FusionField.serviceModeList,
                            (dialog, which) -> reference.get().serviceModeNew.setText(FusionField.serviceModeList.get(which)));
                    break;
                }

                case 10000025:
                    ToastUtil.showShort("暂无搜索到匹配型号");
                    break;

                case 10000026: {
                    @SuppressWarnings("unchecked") ArrayList<BarcodeBcmRel> barcodeBcmRels = (ArrayList<BarcodeBcmRel>) msg.obj;
                    ArrayList<String> strList = new ArrayList<>();
                    for (BarcodeBcmRel barcodeBcmRel : barcodeBcmRels) {
                        strList.add(barcodeBcmRel.getModel());
                    }
                    BaseHelper.showListDialog(reference.get(), "请选择产品型号", strList,
                            (dialog, which) -> reference.get().applianceModel.setText(strList.get(which)));
                    break;
                }

                case FusionCode.GET_FEEDBACKLIST_OK: {
                    // This local list shadows the field of the same name. The field keeps a copy
                    // while the dialog shows the reply.
                    @SuppressWarnings("unchecked") ArrayList<OrderFeedback> feedbackList = (ArrayList<OrderFeedback>) msg.obj;
                    reference.get().feedbackList.clear();
                    reference.get().feedbackList.addAll(feedbackList);
                    BaseHelper.showFeedbackRecordDialog(reference.get(), feedbackList);
                    break;
                }

                case FusionCode.SET_INVALID_OK: {
                    ToastUtil.showShort(msg.obj.toString());
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    intent.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent);
                    // "remove" takes the order off the map, while "replace" in 10000042 and
                    // 10000044 only updates it.
                    Intent mapIntent = new Intent("com.renbeza.employe.ui.order.remove_order_from_map_action");
                    mapIntent.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(mapIntent);
                    reference.get().finish();
                    break;
                }

                case FusionCode.UPDATECUSTOMER_OK: {
                    reference.get().mAfterLoadOrderDirection = 1;
                    reference.get().getOrderDetail(1);
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(intent);
                    Intent mapIntent = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    mapIntent.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(mapIntent);
                    break;
                }

                // This is the reply to the order update. It refreshes the list and map, copies the
                // returned appliance fields into the local order, and caches the returned charge
                // amounts in costMap under the matching input names.
                case FusionCode.UPDATE_ORDER_OK: {
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(intent);
                    Intent mapIntent = new Intent("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    mapIntent.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(mapIntent);
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    if (resultMap.containsKey("applianceCategory")) {
                        reference.get().order.setApplianceCategory(resultMap.get("applianceCategory"));
                    } else {
                        reference.get().order.setApplianceCategory(resultMap.get(""));
                    }
                    if (resultMap.containsKey("applianceBrand")) {
                        reference.get().order.setApplianceBrand(resultMap.get("applianceBrand"));
                    } else {
                        reference.get().order.setApplianceBrand(resultMap.get(""));
                    }
                    if (resultMap.containsKey("applianceBarcode")) {
                        reference.get().order.setApplianceBarcode(resultMap.get("applianceBarcode"));
                    } else {
                        reference.get().order.setApplianceBarcode(resultMap.get(""));
                    }
                    if (resultMap.containsKey("warrantyType")) {
                        reference.get().order.setWarrantyType(resultMap.get("warrantyType"));
                    } else {
                        reference.get().order.setWarrantyType(resultMap.get(""));
                    }
                    if (resultMap.containsKey("applianceModel")) {
                        reference.get().order.setApplianceModel(resultMap.get("applianceModel"));
                    } else {
                        reference.get().order.setApplianceModel(resultMap.get(""));
                    }
                    if (resultMap.containsKey("applianceBuyTime")) {
                        reference.get().order.setApplianceBuyTime(resultMap.get("applianceBuyTime"));
                    } else {
                        reference.get().order.setApplianceBuyTime(resultMap.get(""));
                    }
                    if (resultMap.containsKey("productDate")) {
                        reference.get().order.setProductDate(resultMap.get("productDate"));
                    } else {
                        reference.get().order.setProductDate(resultMap.get(""));
                    }
                    if (resultMap.containsKey("applianceMachineCode")) {
                        reference.get().order.setApplianceMachineCode(resultMap.get("applianceMachineCode"));
                    } else {
                        reference.get().order.setApplianceMachineCode(resultMap.get(""));
                    }
                    if (resultMap.containsKey("malfunctionType")) {
                        reference.get().order.setMalfunctionType(resultMap.get("malfunctionType"));
                    } else {
                        reference.get().order.setMalfunctionType(resultMap.get(""));
                    }
                    if (resultMap.containsKey("selfFittingChargeSum")) {
                        reference.get().costMap.put("etSelfMaterial", resultMap.get("selfFittingChargeSum"));
                    }
                    if (resultMap.containsKey("selfFittingChargeCost")) {
                        reference.get().costMap.put("etSelfCost", resultMap.get("selfFittingChargeCost"));
                    }
                    if (resultMap.containsKey("otherChargeCost")) {
                        reference.get().costMap.put("etOtherCost", resultMap.get("otherChargeCost"));
                    }
                    if (resultMap.containsKey("chargeACost")) {
                        reference.get().costMap.put("etChargeACost", resultMap.get("chargeACost"));
                    }
                    if (resultMap.containsKey("chargeBCost")) {
                        reference.get().costMap.put("etChargeBCost", resultMap.get("chargeBCost"));
                    }
                    if (resultMap.containsKey("chargeCCost")) {
                        reference.get().costMap.put("etChargeCCost", resultMap.get("chargeCCost"));
                    }
                    if (resultMap.containsKey("etCostRemark")) {
                        reference.get().costMap.put("etCostRemark", resultMap.get("etCostRemark"));
                    }
                    // resultMap must carry "feedbackType", because equals is called on the value
                    // directly. Type "2" means save and close, and type "3" hands off to the
                    // receipt-modify check; both skip the feedback request.
                    if (resultMap.get("feedbackType").equals("2")) {
                        ToastUtil.showLong("保存成功");
                        reference.get().finish();
                        return;
                    }
                    if (resultMap.get("feedbackType").equals("3")) {
                        reference.get().checkElectronicReceiptModify();
                        return;
                    }
                    if (reference.get().uploadmap != null && reference.get().uploadmap.containsKey("applianceBuyTime")) {
                        reference.get().tvBuyDate.setText(reference.get().uploadmap.get("applianceBuyTime"));
                    }
                    HashMap feedbackMap = new HashMap();
                    feedbackMap.put("id", reference.get().order.getId());
                    feedbackMap.put("feedbackId", FusionField.getCurrentEmploye(reference.get()).getId());
                    feedbackMap.put("dispatchId", reference.get().order.getDispatchId());
                    feedbackMap.put("feedback", reference.get().feedback.getText().toString().trim());
                    // The image list is sent only when at least one upload produced a path;
                    // otherwise the key is left out of the request.
                    if (StringUtil.isNotBlank(reference.get().feedbackImg)) {
                        feedbackMap.put("feedbackImg", reference.get().feedbackImg);
                    }
                    feedbackMap.put("feedbackType", resultMap.get("feedbackType"));
                    // The feedback request is sent with this handler as its target, so its reply
                    // comes back through handleMessage like every other request.
                    new FeedbackRequest(reference.get(), this, ServerInfo.actionUrl("order.feedback"), feedbackMap);
                    break;
                }

                case FusionCode.UPDATE_ORDER_FAIL:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.FEEDBACK_OK: {
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    reference.get().sendBroadcast(intent);
                    //通知地图页面从地图上删除或更新该订单
                    Intent mapIntentE = new Intent();
                    mapIntentE.putExtra("orderId", reference.get().order.getId());
                    // Feedback type "1" finishes the service, so the order is removed from the
                    // map. Any other type only updates its marker.
                    if ("1".equals(map.get("feedbackType"))) {
                        mapIntentE.setAction("com.renbeza.employe.ui.order.remove_order_from_map_action");
                    } else {
                        mapIntentE.setAction("com.renbeza.employe.ui.order.replace_order_from_map_action");
                    }
                    reference.get().sendBroadcast(mapIntentE);
                    // The uploaded image state is cleared right away so the next feedback does not
                    // reuse these URLs.
                    reference.get().uploadImgUrls.clear();
                    reference.get().feedbackImg = null;
                    if ("1".equals(map.get("feedbackType"))) {
                        ToastUtil.showLong("服务完成");
                        // siteVip defaults to 1 when unset. Only then, and only if a used fitting
                        // qualifies and showOldFittingFlag is 0, is the old-part prompt shown
                        // before leaving.
                        int siteVip = reference.get().preferences.getInt("siteVip", 1);
                        if (siteVip == 1) {
                            boolean flag = reference.get().checkCanUse(reference.get().fittingUList);
                            if (flag) {
                                int showOldFitting = reference.get().sitePreferences.getInt("showOldFittingFlag", 1);
                                if (showOldFitting == 0) {
                                    reference.get().dialog = BaseHelper.createDialog(reference.get());
                                    reference.get().dialog.show();
                                    reference.get().dialog.setCancelable(false);
                                    Window window = reference.get().dialog.getWindow();
                                    if (window == null) {
                                        return;
                                    }
                                    window.setContentView(R.layout.common_dialog);
                                    Button ensure = window.findViewById(R.id.ensure);
                                    Button cancel = window.findViewById(R.id.cancel);
                                    TextView content = window.findViewById(R.id.content);

                                    content.setText("工单中使用了新的配件,现在是否去登记旧件?");
                                    ensure.setText("去登记");
                                    content.setGravity(17);

                                    ensure.setOnClickListener(v -> {
                                        Intent intent2 = new Intent(reference.get(), AddOldFittingActivity.class);
                                        intent2.putExtra("order", reference.get().order);
                                        intent2.putExtra("FittingList", reference.get().fs);
                                        // Request code 8004 belongs to registering old parts after
                                        // completion; the in-service prompt further down uses 8011
                                        // instead.
                                        reference.get().startActivityForResult(intent2, 8004);
                                    });

                                    // Declining the prompt still reloads the order with direction
                                    // 2, which opens the history screen and finishes this one.
                                    cancel.setOnClickListener(v -> {
                                        reference.get().dialog.dismiss();
                                        reference.get().mAfterLoadOrderDirection = 2;
                                        reference.get().getOrderDetail(0);
                                    });
                                } else {
                                    reference.get().mAfterLoadOrderDirection = 2;
                                    reference.get().getOrderDetail(0);
                                }
                            } else {
                                reference.get().mAfterLoadOrderDirection = 2;
                                reference.get().getOrderDetail(0);
                            }
                        } else {
                            reference.get().mAfterLoadOrderDirection = 2;
                            reference.get().getOrderDetail(0);
                        }
                    } else {
                        ToastUtil.showLong(map.get("solution"));
                        reference.get().feedback.setText(null);
                        reference.get().uploadImgUrls.clear();
                        reference.get().feedbackImg = null;
                        reference.get().selectedPhotos.clear();

                        // The fixed image slots are kept and only their paths are blanked. This
                        // keeps the slot order of the LinkedHashMap while the layout is cleared.
                        Set<String> stringSet = reference.get().fixdImageMap.keySet();
                        for (String s : stringSet) {
                            AddPicLayoutNew.Model temp = reference.get().fixdImageMap.get(s);
                            temp.setPath("");
                        }
                        // 清空之前添加的图片
                        reference.get().addPicLayout.setPaths(null, reference.get().selectedPhotos, reference.get().fixdImageMap);
                        // A non-final feedback keeps the screen open and reloads the order in
                        // place with direction 1.
                        reference.get().mAfterLoadOrderDirection = 1;
                        reference.get().getOrderDetail(0);
                        // The order-process QR is requested only when both switches are 1 and
                        // sp_source is 0.
                        if (SharePref.getInstance().getInt("youfuSwitch") == 1 &&
                                SharePref.getInstance().getInt("orderProcessSwitch") == 1 &&
                                SharePref.getInstance().getInt("sp_source") == 0) {
                            reference.get().startProgress();
                            reference.get().getYoufuUrl();
                        }

                        if (reference.get().order != null) {
                            // The locally stored feedback for this order is deleted off the main
                            // thread once the server has accepted it.
                            DeleteAsyncTask deleteAsyncTask = new DeleteAsyncTask(new WeakReference<>(reference.get()));
                            deleteAsyncTask.execute(reference.get().order.getId());
                        }
                    }
                    break;
                }

                case FusionCode.FEEDBACK_FAIL:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showLong(msg.obj.toString());
                    break;

                case FusionCode.COMMON_UPLOADFILE_OK: {
                    // Each upload reply carries the image index in arg1. Because uploadImgUrls is
                    // a map, a repeated index replaces its entry instead of counting twice. The
                    // join below only starts once the map holds as many entries as imageUrls.
                    String url = ((UploadFileResponse) msg.obj).getPath();
                    reference.get().uploadImgUrls.put(msg.arg1, url);
                    if (reference.get().mContent != null) {
                        // The dialog shows progress as uploaded over total. For example, 2 of 3
                        // images reads "共2/3张".
                        reference.get().mContent.setText(String.format(Locale.CHINA, "共%d/%d张", reference.get().uploadImgUrls.size(), reference.get().imageUrls.size()));
                    }
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        // The dialog is dismissed without a null check, so this branch relies on
                        // alertDialog having been shown before the uploads started.
                        reference.get().alertDialog.dismiss();
                        reference.get().feedbackImg = null;
                        // The URLs are joined in index order from 0 to size-1, so the indexes must
                        // run contiguously from 0. For example, {0:"a.jpg", 1:"b.jpg"} becomes
                        // "a.jpg,b.jpg". feedbackImg is reset to null first so a previous join
                        // cannot leak into this one.
                        for (int i = 0; i < reference.get().uploadImgUrls.size(); i++) {
                            if (StringUtil.isNotBlank(reference.get().feedbackImg)) {
                                reference.get().feedbackImg += "," + reference.get().uploadImgUrls.get(i);
                            } else {
                                reference.get().feedbackImg = reference.get().uploadImgUrls.get(i);
                            }
                        }
                        reference.get().startProgress();
                        // The order update is sent only after every image has a URL, so the
                        // request goes out once per full batch and carries uploadmap unchanged.
                        new UpdateOrderRequest(reference.get(),
                                this,
                                ServerInfo.actionUrl("1.1", "order.update"),
                                reference.get().uploadmap
                        );
                    }
                    break;
                }

                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.CANCEL_FITTING_OK: {
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    intent.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent);
                    reference.get().mCount = 0;
                    reference.get().loadDataA();
                    reference.get().loadDataU();
                    reference.get().loadDataO();
                    break;
                }

                case FusionCode.CANCEL_FITTING_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 10000068:
                    reference.get().mCount = 0;
                    reference.get().loadDataA();
                    reference.get().loadDataU();
                    reference.get().loadDataO();
                    break;

                case 10000069:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.DELET_FITTING_OK: {
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    intent.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent);
                    reference.get().mCount = 0;
                    reference.get().loadDataA();
                    reference.get().loadDataU();
                    reference.get().loadDataO();
                    break;
                }

                case FusionCode.DELET_FITTING_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_FITTINGAPPLY_BYORDER_OK: {
                    reference.get().fittingAList.clear();
                    ArrayList<FittingApply> fittingApplies2 = (ArrayList<FittingApply>) msg.obj;
                    // Applies in status "4" that belong to the current employee each trigger a
                    // fitting lookup. All applies, whatever their status, are then listed.
                    for (FittingApply fa : fittingApplies2) {
                        if ("4".equals(fa.getStatus()) && FusionField.getCurrentEmploye(reference.get()).getId().equals(fa.getEmployeId())) {
                            reference.get().getFittingInfo(fa);
                        }
                    }
                    reference.get().fittingAList.addAll(fittingApplies2);
                    reference.get().showDate();
                    break;
                }

                case FusionCode.GET_FITTINGAPPLY_BYORDER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                // 10000079 falls through to this case, so a failed apply-list load shows its
                // message and then empties the list.
                case FusionCode.GET_FITTINGAPPLY_BYORDER_NULL:
                    reference.get().fittingAList.clear();
                    reference.get().showDate();
                    break;

                case FusionCode.GET_FITTINGUSED_BYORDER_OK: {
                    reference.get().fittingUList.clear();
                    ArrayList<FittingUsed> fittingUsedList = (ArrayList<FittingUsed>) msg.obj;
                    reference.get().fittingUList.addAll(fittingUsedList);
                    // Null collection amounts are skipped. For example, 12.5 and 3 sum to 15.5
                    // before formatting.
                    double money = 0.0d;
                    for (FittingUsed fu : reference.get().fittingUList) {
                        if (fu.getCollectionMoney() != null) {
                            money = Arith.add(money, fu.getCollectionMoney());
                        }
                    }
                    reference.get().auxiliaryCost.setText(MathUtil.remainDecimal(money));

                    reference.get().showDate();
                    int showOldFitting = reference.get().sitePreferences.getInt("showOldFittingFlag", 1);
                    // The old-part prompt here appears only when arg1 is 1 and showOldFittingFlag
                    // is 0. Its confirm button closes the prompt before opening registration with
                    // request code 8011.
                    if (showOldFitting == 0 && msg.arg1 == 1) {
                        boolean flag = reference.get().checkCanUse(reference.get().fittingUList);
                        if (flag) {
                            reference.get().dialog = BaseHelper.createDialog(reference.get());
                            reference.get().dialog.show();
                            reference.get().dialog.setCancelable(false);
                            Window window = reference.get().dialog.getWindow();
                            if (window == null) {
                                return;
                            }
                            window.setContentView(R.layout.common_dialog);
                            Button ensure = window.findViewById(R.id.ensure);

                            Button cancel = window.findViewById(R.id.cancel);
                            TextView content = window.findViewById(R.id.content);

                            content.setText("工单中使用了新的配件,现在是否去登记旧件?");
                            ensure.setText("去登记");
                            content.setGravity(17);

                            ensure.setOnClickListener(v -> {
                                reference.get().dialog.dismiss();
                                Intent intent2 = new Intent(reference.get(), AddOldFittingActivity.class);
                                intent2.putExtra("order", reference.get().order);
                                intent2.putExtra("FittingList", reference.get().fs);
                                reference.get().startActivityForResult(intent2, 8011);
                            });

                            cancel.setOnClickListener(v -> reference.get().dialog.dismiss());

                        }
                    }
                    break;
                }

                case FusionCode.GET_FITTINGUSED_BYORDER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().fittingUList.clear();
                    reference.get().showDate();
                    break;

                case FusionCode.GET_FITTINGUSED_BYORDER_NULL:
                    reference.get().fittingUList.clear();
                    reference.get().auxiliaryCost.setText(null);
                    reference.get().showDate();
                    break;

                case CityPicker.MSG_SELECTED: {
                    PCDInfo pcdInfo = (PCDInfo) msg.obj;
                    // The picked region is written only while the modify-customer dialog is
                    // showing. The stored coordinates are cleared whenever a new region is picked,
                    // so they no longer stand for the old address.
                    if (reference.get().mModifyCustomDialog != null && reference.get().mModifyCustomDialog.isShowing()) {
                        TextView tvModifyAddress = reference.get().mModifyCustomDialog.findViewById(R.id.tvAddress);
                        if (tvModifyAddress != null) {
                            reference.get().customerProvince = pcdInfo.getProvinceName();
                            reference.get().customerCity = pcdInfo.getCityName();
                            reference.get().customerArea = pcdInfo.getDistrictName();
                            tvModifyAddress.setText(String.format("%s%s%s", reference.get().customerProvince, reference.get().customerCity, reference.get().customerArea));
                        }
                        reference.get().customerLnglat = "";
                    }
                }
                // 44400999 falls through to this case on purpose, so the region picker is
                // dismissed both after a pick and on its own cancel code. pcdDialog must be
                // non-null here.
                case CityPicker.MSG_CANCEL:
                    reference.get().pcdDialog.dismiss();
                    break;

                case FusionCode.GET_CATEGORY_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_SERVICEMODE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.GET_FEEDBACKLIST_FAIL:
                case FusionCode.GET_FEEDBACKLIST_NULL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.SET_INVALID_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case FusionCode.UPDATECUSTOMER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // Any code not listed is treated as a server error; the pending dialog is closed
                // and a generic message is shown.
                default:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }

        private void showImages(Message msg) {
            EvaluateImgs result = (EvaluateImgs) msg.obj;
            if (!TextUtils.isEmpty(result.getDsImgs())) {
                // Backslashes in the returned path become '/' before the image server prefix is
                // added, e.g. "a\b.jpg" becomes imageServer + "a/b.jpg".
                reference.get().twoImageMap.put("电商截图", ServerInfo.imageServer + result.getDsImgs().replaceAll("\\\\", "/"));
            } else {
                // An empty string is stored rather than leaving the key out, so the slot still
                // exists and is shown empty.
                reference.get().twoImageMap.put("电商截图", "");
            }
            if (!TextUtils.isEmpty(result.getDxImgs())) {
                reference.get().twoImageMap.put("短信回复", ServerInfo.imageServer + result.getDxImgs().replaceAll("\\\\", "/"));
            } else {
                reference.get().twoImageMap.put("短信回复", "");
            }
            reference.get().eAddPicLayout.setPaths(reference.get().twoImageMap);
        }
    }
}
