package com.renbeza.employe.ui.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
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
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renbeza.employe.entity.FileInfo;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.OrderExtendRecord;
import com.renbeza.employe.model.OrderFeedback;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.model.ProcessPicClassify;
import com.renbeza.employe.model.SiteTransferFeedback;
import com.renbeza.employe.model.VehicleParams;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.OrderFittingAdapter;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.renbeza.employe.widget.commonview.ShowPicLayout;
import com.renbeza.employe.widget.library.PullToRefreshListView;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import me.iwf.photopicker.utils.ImageCaptureManager;

/**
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

    private Order order;
    private OrderExtendRecord orderExtendRecord;

    LinearLayout llVehicleTab, llApplianceTab;

    RelativeLayout rlNearBy, rlVehicleInfo, rlFeedBack;

    TextView tvProductDate, tvBuyDate, tvPleaseReferMall;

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

    TextView repairTime;

    TextView mContent;

    TextView customerName;

    TextView customerMobile;

    TextView remarks;

    TextView serviceMeasures;

    TextView serviceMeasuresC;

    TextView chargeBack;

    //保养费用
    TextView tvChargeA, tvChargeB, tvChargeC;

    TextView confirmCost;

    TextView serveCostYuan;

    EditText serveCost;

    EditText serveCostEdit;

    EditText warrantyCost;

    LinearLayout showDiscount;

    LinearLayout addDiscount;

    EditText malfunctionType;

    TextView warrantyType;

    TextView couponCost;

    String qrUrl;
    String youfuQRUrl;

    TextView customerAddress;

    TextView origin;

    TextView tvVisitTime;

    TextView customerFeedback;

    EditText feedback;

    TextView btnReceipt;

    TextView pleaseReferMall;

    TextView number;

    TextView tvVehicleInfo;

    ImageView ivVehicleClick;

    TextView tvDistributeTime, tvDistributeNumber;

    //分销上级派单流水号
    private String distributionNumber;
    //分销上级派单时间
    private String distributionTime;
    TextView tvEmpRemarks;

    TextView serviceModeNew, serviceTypeNew, serviceType;
    LinearLayout layout;
    TextView xServeCost;

    double total;

    double coupon;

    TextView auxiliaryCost;

    FloatingActionButton fabServicePush;

    NestedScrollView scroll;

    Button confirm;

    LinearLayout llProductDate;

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;

    RadioButton fittingBt;

    PullToRefreshListView fittingListView;

    LinearLayout feedbackView, fittingView;

    RecyclerView ervList;


    AddPicLayout pAddPicLayout;
    ShowPicLayout showPicLayout;

    AlertDialog dialog;
    AlertDialog alertDialog;
    String feedbackImg;

    View vEvaluateLine;
    LinearLayout llEvaluateImg;
    AddPicLayoutNew eAddPicLayout;
    private String evaluateType;
    private String evaluateImgStream;

    LinearLayout baseView;

    private LatLng mEndPoint;
    private RouteSearch mRouteSearch;
    //获取经纬度
    private GeocodeSearch geocodeSearch;
    private String names;
    private ListDataSave dataSave;

    TextView tvAppointmentTime;

    int curCode = 1;
    HashMap<String, String> uploadmap;
    private SharedPreferences preferences;
    private SharedPreferences sitePreferences;
    AddPicLayoutNew addPicLayout;
    LinearLayout llAppointmentTime;
    RadioGroup radioGroup;
    boolean showFocus = false;
    AlertDialog productDateDialog, buyTimeDialog;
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
    TextView applianceBrand;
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
    private int mAfterLoadOrderDirection;

    LinearLayout llVisitDate;

    private String cLatLon;
    private final ArrayList<String> pasteCodeList = new ArrayList<>();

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

    private int mCount = 0;

    private boolean receiptFlag = false;

    private final ArrayList<String> siteFeedback = new ArrayList<>();
    private final ArrayList<VehicleParams> params = new ArrayList<>();
    private final HashMap<String, String> costMap = new HashMap<>();

    private final ImageCaptureManager captureManager = new ImageCaptureManager(this);

    private WorkHandler handler;
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so use this shared instance
     * from one thread only. The pattern always gives a four-digit year and a zero-padded month and
     * day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    ArrayList<String> walist = new ArrayList<>();

    ArrayList<FileInfo> imageUrls = new ArrayList<>();
    ArrayList<OrderFeedback> feedbackList = new ArrayList<>();
    ArrayList<FittingApply> fittingAList = new ArrayList<>();
    ArrayList<FittingUsed> fittingUList = new ArrayList<>();
    ArrayList<OldFitting> fittingOList = new ArrayList<>();

    OrderFittingAdapter orderFittingAdapter;

    private String empRemarks;

    private String promiseRemind;

    private String orderNames;

    private String category_id;
    private AlertDialog closeDialog;
    private Context context;
    int count;
    private String curAddress;
    private String curInviteEvaluateText;
    private String curText;
    Timer curTimer;
    TextView customerType;
    ImageView ivTransferFeedback;
    LinearLayout llBuyMall;
    LinearLayout llEmpRemarks;
    private AMapLocationClient mLocationClient;
    private TencentLocationManager mLocationManager;
    private AlertDialog mModifyCustomDialog;
    private boolean mStarted;
    private MyReceiver myReceiver;
    AlertDialog pcdDialog;
    List<PCDInfo> pcdList;
    Button register;
    ArrayList<FittingUsed> fs = new ArrayList<>();
    /**
     * A HashMap does not iterate in key order, so read these URLs back by their Integer keys, not
     * by iteration order.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    ArrayList<String> selectedPhotos = new ArrayList<>();
    ArrayList<FileInfo> selectedPhotosAll = new ArrayList<>();
    private boolean location_code = false;
    private boolean saveFeedback = true;
    private ArrayList<SiteTransferFeedback> allFeedbackList = new ArrayList<>();
    /**
     * Two-level lookup: the outer key gives an inner map, and its key gives the list of
     * classifications. A missing key at either level makes get return null.
     */
    private HashMap<String, HashMap<String, ArrayList<ProcessPicClassify>>> processPicTextMap = new HashMap<>();
    private String call_orderId = "";
    private String call_phoneNumber = "";
    private boolean hasUpdateGps = false;

}
