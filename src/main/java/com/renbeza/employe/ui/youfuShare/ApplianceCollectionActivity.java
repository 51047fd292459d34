/*
 * Collects an appliance's details for a service-card order, checks them, uploads three photos, and
 * then does one of three things: places the order, passes the data to an image screen, or shows a
 * payment QR code and polls until payment completes. Every server call posts its reply to
 * myHandler, and MyHandler.handleMessage switches on msg.what to run the next step. The shared
 * params map collects the order fields across these steps. The submit chain runs in a fixed order:
 * field checks in onViewClicked, checkHasOrder, MyAsyncTask encoding, uploadFile, the upload
 * replies, then addCardOrder or checkRoute. MyReceiver turns OCR broadcasts into model or code
 * text and closes the screen on the FINISH action.
 */
package com.renbeza.employe.ui.youfuShare;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.sf.common.util.FileUtil;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.entity.TypeEntity;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.ApplianceChannel;
import com.renbeza.employe.model.MASCardItems;
import com.renbeza.employe.model.MASCardItemsOrder;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.request.ApplianceAddCardOrderRequest;
import com.renbeza.employe.request.ApplianceCardGetRegExpRequest;
import com.renbeza.employe.request.ApplianceCheckHasOrderRequest;
import com.renbeza.employe.request.ApplianceGetItemsRequest;
import com.renbeza.employe.request.CheckOnlinePaymentRequest;
import com.renbeza.employe.request.CheckPayCompleteRequest;
import com.renbeza.employe.request.CheckPayQRRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.GetChannelRequest;
import com.renbeza.employe.request.GetOcrAmountRequest;
import com.renbeza.employe.request.GetPCDListRequest;
import com.renbeza.employe.request.UpdateOcrAmountRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.YearItemsAdapter;
import com.renbeza.employe.ui.order.SelectOrderActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.Utils;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.renbeza.employe.widget.wheel.CityPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 家电保办理 - 产品采集
 */
public class ApplianceCollectionActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    CheckBox checkbox;
    RelativeLayout rlNav;
    TextView tvCategory;
    TextView tvType;
    RecyclerView recyclerView;
    EditText etBrand;
    EditText etModel;
    ImageView ivScanModel;
    EditText etCode;
    ImageView ivScanCode;
    TextView tvBuyDate;
    ImageView ivDateIcon;
    AddPicLayoutNew addPicLayout;
    Button collection;
    TextView cateType;
    LinearLayout llType;
    TabLayout tabLayout;
    /**
     * The three year options keep their choice only in their selected state: llYear1 adds one
     * year, llYear3 adds three, and llYearWrite adds the number typed into etYear.
     */
    LinearLayout llYear1;
    LinearLayout llYear3;
    EditText etYear;
    LinearLayout llYearWrite;
    TextView tvWarrantyNum;
    TextView tvChannel;
    LinearLayout llChannel;
    EditText etCustomerName;
    EditText etCustomerMobile;
    TextView tvPcd;
    TextView tvOrder;
    ImageView ivPcd;
    EditText etAddress;
    LinearLayout llOrder;
    ImageView ivArrow;

    /**
     * Local broadcast action that MyReceiver answers by finishing this screen; it is registered
     * together with the OCR action in onCreate.
     */
    public final static String FINISH = "com.renbeza.employe.ui.youfuShare_collection_finish";

    private Context mContext;
    private AlertDialog dialog;
    private MyReceiver myReceiver;

    /**
     * Builds the purchase-date picker; the picked date comes back to myHandler as
     * HANDLER_CODE_TIMER_OK.
     */
    private DateTimePickDialogUtil btdialogUtil;     // 购机时间
    /**
     * Built on the first date tap and shown again on later taps, so the picker keeps its last
     * state.
     */
    AlertDialog buyTimeDialog;

    private YearItemsAdapter adapter;

    private ArrayList<TypeEntity> typeList;

    private TypeEntity typeEntity;

    /**
     * Last chosen purchase date, used as the starting date when the picker is first built.
     */
    private final Calendar mCalendarBuyTime = Calendar.getInstance();

    /**
     * Request codes for the slot photo picker and for the preview screen that can delete a photo;
     * onActivityResult handles both.
     */
    private static final int CODE_PICK_PHOTO = 8006;
    private static final int CODE_REMOVE_PHOTO = 8007;
    /**
     * Label of the photo slot being filled. It is passed to the picker with setSingle, and the
     * result's single extra names the slot to fill.
     */
    private String pickPhotoText;

    /**
     * Maps each slot label to a local photo path; an empty value means no photo. The insertion
     * order from initImageMaps fixes each slot's upload index (0, 1, 2). Putting an existing key
     * again keeps its place, so the indexes never shift.
     */
    private final LinkedHashMap<String, String> imgMaps = new LinkedHashMap<>();
    /**
     * Order fields built up by the submit click and the upload replies, then sent by checkPayQR or
     * addCardOrder or passed to ApplianceCollectionImgActivity. It is a field, so keys from an
     * earlier attempt stay unless they are overwritten.
     */
    private final HashMap<String, String> params = new HashMap<>();

    /**
     * Card items split from the getItems reply by warranty type "0" and "1"; the grid shows one of
     * the two lists at a time.
     */
    ArrayList<MASCardItems> warrantyIn = new ArrayList<>();     // 厂保
    ArrayList<MASCardItems> warrantyOut = new ArrayList<>();    // 外保

    /**
     * Payment polling state: curTimer ticks every 2000 ms, count holds the ticks left, and
     * QRDialog is the payment code dialog, which closes on timeout.
     */
    private Timer curTimer;
    int count;
    AlertDialog QRDialog;
    /**
     * Upload progress dialog and its text view, both created once in showLoadDialog.
     */
    AlertDialog alertDialog;
    TextView mContent;                                  // 进度条提示内容

    /**
     * Set by the checkOnlinePayment reply and false until that reply arrives. In checkRoute it
     * decides whether the order goes through the QR payment.
     */
    boolean onlinePayment;

    /**
     * Parallel lists from the channel reply: the same index in both refers to one channel, and
     * submit maps the shown name back to its id through that index.
     */
    private final ArrayList<String> channelIds = new ArrayList<>();
    private final ArrayList<String> channelNames = new ArrayList<>();
    /**
     * Base64 payloads, one per slot in imgMaps order, filled by MyAsyncTask.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Cleared whenever a photo changes, so the next submit uploads every slot again. Entries kept
     * from an earlier upload let a retry skip those slots.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();   // 按序号保存上传后返回的图片路径

    /**
     * Validation hints and patterns from the getRegExp reply; an empty or missing pattern turns
     * its check off.
     */
    private String brandHint;
    private String brandRegExp;
    private String modelHint;
    private String modelRegExp;
    private String codeHint;
    private String codeRegExp;

    /**
     * Local cache of the province, city and district list; the network list is fetched only when
     * this cache is empty.
     */
    ListDataSave dataSave;
    List<PCDInfo> pcdList;

    /**
     * Work order linked to the card, taken from the intent or picked through SelectOrderActivity;
     * it fills the form and adds orderId to params.
     */
    private Order order;

    /**
     * When set, the button reads save, and after the uploads the flow calls addCardOrder instead
     * of checkRoute.
     */
    private String customerButlerCardOrderRightsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appliance_collection_activity);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        checkbox = findViewById(R.id.checkbox);
        rlNav = findViewById(R.id.rlNav);
        tvCategory = findViewById(R.id.tv_category);
        tvType = findViewById(R.id.tv_type);
        recyclerView = findViewById(R.id.recycler_view);
        etBrand = findViewById(R.id.et_brand);
        etModel = findViewById(R.id.et_model);
        ivScanModel = findViewById(R.id.iv_scan_model);
        etCode = findViewById(R.id.et_code);
        ivScanCode = findViewById(R.id.iv_scan_code);
        tvBuyDate = findViewById(R.id.tv_buyDate);
        ivDateIcon = findViewById(R.id.iv_date_icon);
        addPicLayout = findViewById(R.id.addPicLayout);
        collection = findViewById(R.id.collection);
        cateType = findViewById(R.id.cateType);
        llType = findViewById(R.id.ll_type);
        tabLayout = findViewById(R.id.tab_layout);
        llYear1 = findViewById(R.id.ll_year_1);
        llYear3 = findViewById(R.id.ll_year_3);
        etYear = findViewById(R.id.et_year);
        llYearWrite = findViewById(R.id.ll_year_write);
        tvWarrantyNum = findViewById(R.id.tv_warranty_num);
        tvChannel = findViewById(R.id.tv_channel);
        llChannel = findViewById(R.id.ll_channel);
        etCustomerName = findViewById(R.id.et_customer_name);
        etCustomerMobile = findViewById(R.id.et_customer_mobile);
        tvPcd = findViewById(R.id.tv_pcd);
        tvOrder = findViewById(R.id.tv_order);
        ivPcd = findViewById(R.id.iv_pcd);
        etAddress = findViewById(R.id.et_address);
        llOrder = findViewById(R.id.ll_order);
        ivArrow = findViewById(R.id.iv_arrow);
        // Each clickable control routes to onViewClicked, which switches on the view id.
        findViewById(R.id.collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.iv_date_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.tv_buyDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.iv_scan_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.iv_scan_model).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.ll_year_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.ll_year_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.ll_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.iv_pcd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.tv_pcd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.ll_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        mContext = this;

        customerButlerCardOrderRightsId = getIntent().getStringExtra("customerButlerCardOrderRightsId");
        if (!TextUtils.isEmpty(customerButlerCardOrderRightsId)) {
            collection.setText("保存");
        }

        // The handler must exist before any request below is sent, since every request posts its
        // reply to it.
        myHandler = new MyHandler(new WeakReference<>(this));

        // Listens for the OCR result action and the FINISH action; onDestroy unregisters it.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("com.baidu.ocr.ui.camera_OCR_ACTION");
        intentFilter.addAction(ApplianceCollectionActivity.FINISH);
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);

        btdialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");

        Intent intent = getIntent();
        order = (Order) intent.getSerializableExtra("order");
        typeEntity = (TypeEntity) intent.getSerializableExtra("TypeEntity");
        // curList holds the type names in typeList order, so an index chosen in the type dialog
        // maps straight back to its TypeEntity.
        typeList = (ArrayList<TypeEntity>) getIntent().getSerializableExtra("TypeEntityList");
        if (typeList != null) {
            for (int i = 0; i < typeList.size(); i++) {
                curList.add(typeList.get(i).getType());
            }
        }

        dataSave = new ListDataSave(this, "base.pcd_info");
        pcdList = dataSave.getDataList("pcd", new TypeToken<List<PCDInfo>>() {
        }.getType());
        // An empty cache triggers loadPCD, and GET_PCD_OK stores the result. Until the list
        // arrives, setAddress refuses to open the picker.
        if (pcdList.size() == 0) {
            loadPCD();
        }

        // The slot keys must exist before submit looks them up. Each of the four requests that
        // follow is answered on its own case in MyHandler.
        initImageMaps();
        initView();
        getYearItems();
        checkOnlinePayment();
        getRegExp();
        getChannel();
    }

    /**
     * Fetches the province, city and district list with no parameters; GET_PCD_OK caches it when
     * it is non-empty.
     */
    void loadPCD() {
        startProgress();
        String url = ServerInfo.actionUrl("pcd.getList");
        url = Uri.parse(url).buildUpon().toString();
        new GetPCDListRequest(mContext, myHandler, url, null);
    }

    /**
     * Resets the three photo slots to empty, in the order that sets their upload indexes: purchase
     * receipt 0, whole-unit photo 1, product barcode 2.
     */
    private void initImageMaps() {
        imgMaps.clear();
        imgMaps.put("购机凭证", "");
        imgMaps.put("整机照片", "");
        imgMaps.put("产品条码", "");
        addPicLayout.setPaths(imgMaps);
    }

    /**
     * Both tabs get the same title text; only the icon tells the factory tab from the external
     * tab.
     */
    private View makeTabView(int icon) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout_text_icon, null);
        TextView textView = view.findViewById(R.id.tv_title);
        ImageView imageView = view.findViewById(R.id.iv_icon);
        textView.setText("服务年限卡");
        imageView.setImageDrawable(ContextCompat.getDrawable(this, icon));
        return view;
    }

    private String province;
    private String city;
    private String area;

    /**
     * Opens the region picker preset to the current province, city and area. The dialog can't be
     * cancelled, so it closes only when CityPicker posts MSG_SELECTED or MSG_CANCEL to myHandler,
     * which dismisses this dialog field.
     */
    private void setAddress() {
        if (pcdList.size() <= 0) {
            BaseHelper.showToast(mContext, "正在加载中...");
            return;
        }
        dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        dialog.show();
        Window window = dialog.getWindow();

        if (window == null) {
            return;
        }
        window.setContentView(R.layout.city_picker_dialog);
        dialog.setCancelable(false);
        window.setGravity(Gravity.BOTTOM);
        CityPicker cityPicker = window.findViewById(R.id.citypicker);
        cityPicker.setaddressinfo(pcdList, province, city, area);

        cityPicker.setHandler(myHandler);
    }

    /**
     * Fills the form and wires up the year input, the tabs, the card grid and the photo slots.
     * Order fields are applied first; when a current site exists, its region then overwrites
     * province, city and area.
     */
    private void initView() {
        if (order != null) {
            llOrder.setEnabled(false);
            ivArrow.setVisibility(View.GONE);
            tvOrder.setText(order.getNumber());
            etBrand.setText(CommonUtil.getStringN(order.getApplianceBrand()));
            etModel.setText(CommonUtil.getStringN(order.getApplianceModel()));
            etCode.setText(CommonUtil.getStringN(order.getApplianceBarcode()));
            tvBuyDate.setText(CommonUtil.getStringN(order.getApplianceBuyTime()));
            etCustomerName.setText(CommonUtil.getStringN(order.getCustomerName()));
            etCustomerMobile.setText(CommonUtil.getStringN(order.getCustomerMobile()));
            province = CommonUtil.getStringN(order.getCustomerProvince());
            city = CommonUtil.getStringN(order.getCustomerCity());
            area = CommonUtil.getStringN(order.getCustomerArea());
            tvPcd.setText(String.format("%s%s%s", CommonUtil.getStringN(order.getCustomerProvince()),
                    CommonUtil.getStringN(order.getCustomerCity()),
                    CommonUtil.getStringN(order.getCustomerArea())));
            etAddress.setText(CommonUtil.getStringN(order.getCustomerAddress()));
        }

        // The site's region replaces any region taken from the order, so the shown address area is
        // the site's.
        if (FusionField.getCurrentSite(mContext) != null) {
            province = FusionField.getCurrentSite(mContext).getProvince();
            city = FusionField.getCurrentSite(mContext).getCity();
            area = FusionField.getCurrentSite(mContext).getArea();
            tvPcd.setText(String.format(Locale.CHINA, "%s%s%s", province, city, area));
        }

        // Touching the year box selects the typed-years option and clears the other two. Returning
        // false lets the EditText still handle the touch. Example: item serviceYears "2" with box
        // "4" shows 6年. An empty box counts as 0, and a non-numeric value throws and is only
        // logged.
        etYear.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                llYear1.setSelected(false);
                llYear3.setSelected(false);
                llYearWrite.setSelected(true);
                try {
                    MASCardItems masCardItems = getSelectedItems();
                    if (masCardItems != null) {
                        int num = Integer.parseInt(masCardItems.getServiceYears()) +
                                (TextUtils.isEmpty(etYear.getText().toString()) ? 0 : Integer.parseInt(etYear.getText().toString()));

                        tvWarrantyNum.setText(String.format(Locale.CHINA, "%d年", num));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        });
        // On each edit, recomputes the total as the selected item's service years plus the typed
        // value, e.g. base 3 and typed 2 gives 5年.
        etYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    MASCardItems masCardItems = getSelectedItems();
                    if (masCardItems != null) {
                        int num = Integer.parseInt(masCardItems.getServiceYears()) +
                                (TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString()));

                        tvWarrantyNum.setText(String.format(Locale.CHINA, "%d年", num));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Two tabs exist only when both lists have items, and tab 0 is then the factory list
        // because it is added first. With one list there is a single tab and nothing to swap.
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!(warrantyIn.size() <= 0 || warrantyOut.size() <= 0)) {
                    if (tab.getPosition() == 0) {
                        adapter.setNewData(warrantyIn);
                    } else {
                        adapter.setNewData(warrantyOut);
                    }
                    // The selected flag lives on the items themselves, so each list keeps its own
                    // selection when the tabs switch.
                    setWarrantyNum();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.appliance_service_card);
        if (typeEntity != null) {
            tvCategory.setText(CommonUtil.getStringN(typeEntity.getCategory()));
            tvType.setText(CommonUtil.getStringN(typeEntity.getType()));
            cateType.setText("1".equals(typeEntity.getCateType()) ? "购机价格:" : "产品类型:");
        }

        // Two-column grid in which every item spans one column.
        adapter = new YearItemsAdapter(null);
        adapter.setSpanSizeLookup((gridLayoutManager, i) -> 1);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Single selection: clear every flag in the list now shown, set the tapped item, redraw,
        // and refresh the total. Items in the hidden list keep their own flags.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            for (MASCardItems datum : ApplianceCollectionActivity.this.adapter.getData()) {
                datum.setSelect(false);
            }
            ApplianceCollectionActivity.this.adapter.getItem(position).setSelect(true);
            adapter.notifyDataSetChanged();
            setWarrantyNum();
        });

        addPicLayout.setOnPreviewListener(new OnPreviewListenerNew() {
            @Override
            public void onPickOne(String text) {
                pickPhotoText = text;
                // Storage permission comes first. When the check returns false, a granted result
                // for request code 9 calls pickPhoto later.
                if (CommonUtil.checkSelfPermission((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9)) {
                    pickPhoto();
                }
            }

            @Override
            public void onPreviewOne(String text) {
                // Shows the slot's single photo with delete enabled; the result returns as
                // CODE_REMOVE_PHOTO, tagged with the slot label.
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putExtra("current_item", 0);
                intent.putExtra("show_delete", true);
                ArrayList<String> images = new ArrayList<>();
                images.add(imgMaps.get(text));
                intent.putExtra("photos", images);
                intent.putExtra("photo_text", text);
                startActivityForResult(intent, CODE_REMOVE_PHOTO);
            }

            @Override
            public void onPick() {

            }

            @Override
            public void onPreview(int index, boolean isAdd) {

            }
        });
    }

    /**
     * Shows the total years: the selected item's service years plus the chosen extension, which is
     * 1, 3, the typed value, or 0 when no option is selected. Example: serviceYears "3" with
     * llYear1 selected shows 4年. Parse errors are only logged, and the old text stays.
     */
    public void setWarrantyNum() {
        try {
            MASCardItems masCardItems = getSelectedItems();
            if (masCardItems != null) {
                int num = llYear1.isSelected() ? 1 :
                        llYear3.isSelected() ? 3 :
                                llYearWrite.isSelected() ? (TextUtils.isEmpty(etYear.getText().toString()) ? 0 : Integer.parseInt(etYear.getText().toString())) : 0;
                num += Integer.parseInt(masCardItems.getServiceYears());
                tvWarrantyNum.setText(String.format(Locale.CHINA, "%d年", num));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first item flagged as selected in the list the adapter now shows, or null when
     * none is selected.
     */
    public MASCardItems getSelectedItems() {
        MASCardItems masCardItems = null;
        for (MASCardItems datum : adapter.getData()) {
            if (datum.isSelect()) {
                masCardItems = datum;
                break;
            }
        }
        return masCardItems;
    }

    /**
     * Type names parallel to typeList, used as the choice list for ll_type.
     */
    private final ArrayList<String> curList = new ArrayList<>();

    /**
     * Trade number made at each submit; it is sent as outTradeNo and used again by
     * checkPayComplete to poll that same payment.
     */
    String tradeNo;

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.iv_date_icon:
            case R.id.tv_buyDate:
                // The date dialog is built once, starting from today at midnight, and reused
                // afterwards.
                if (buyTimeDialog != null) {
                    buyTimeDialog.show();
                } else {
                    Calendar instance = Calendar.getInstance();
                    instance.set(Calendar.MINUTE, 0);
                    instance.set(Calendar.HOUR_OF_DAY, 0);
                    btdialogUtil.setInitCalendar(instance);
                    buyTimeDialog = btdialogUtil.datePicKDialog(myHandler, mCalendarBuyTime.getTime(), 2);
                }
                break;
            case R.id.iv_scan_code:
                scan();
                break;
            case R.id.iv_scan_model:
                // Model OCR first asks how many recognitions remain; the camera opens only when
                // SITE_GET_OCR_AMOUNT_OK reports more than 0.
                getOcrAmount();
                break;
            case R.id.ll_type:
                // Choosing a type swaps typeEntity at the same index and reloads the card items
                // for its card id.
                BaseHelper.showListDialog(this, "请选择", curList, (dialog, which) -> {
                    String s = curList.get(which);
                    tvType.setText(CommonUtil.getStringN(s));
                    this.typeEntity = typeList.get(which);
                    getYearItems();
                });
                break;
            case R.id.ll_year_1:
                // Toggles the one-year option and clears the others. With base 2, selecting shows
                // 3年 and deselecting shows 2年.
                llYear1.setSelected(!llYear1.isSelected());
                llYear3.setSelected(false);
                llYearWrite.setSelected(false);
                try {
                    MASCardItems masCardItems = getSelectedItems();
                    if (masCardItems != null) {
                        if (llYear1.isSelected()) {
                            int num = Integer.parseInt(masCardItems.getServiceYears()) + 1;
                            tvWarrantyNum.setText(String.format(Locale.CHINA, "%d年", num));
                        } else {
                            tvWarrantyNum.setText(String.format(Locale.CHINA, "%s年", masCardItems.getServiceYears()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same as the one-year branch but adds 3: with base 2, selecting shows 5年.
            case R.id.ll_year_3:
                llYear1.setSelected(false);
                llYear3.setSelected(!llYear3.isSelected());
                llYearWrite.setSelected(false);
                try {
                    MASCardItems masCardItems = getSelectedItems();
                    if (masCardItems != null) {
                        if (llYear3.isSelected()) {
                            int num = Integer.parseInt(masCardItems.getServiceYears()) + 3;
                            tvWarrantyNum.setText(String.format(Locale.CHINA, "%d年", num));
                        } else {
                            tvWarrantyNum.setText(String.format(Locale.CHINA, "%s年", masCardItems.getServiceYears()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_channel:
                // Only the shown text changes here; submit looks up the channel id from this name.
                BaseHelper.showListDialog(this, "请选择", channelNames, (dialog, which) -> {
                    String s = channelNames.get(which);
                    tvChannel.setText(CommonUtil.getStringN(s));
                });
                break;
            case R.id.iv_pcd:
            case R.id.tv_pcd:
                setAddress();
                break;
            case R.id.ll_order:
                // The picked work order returns under request code 4701.
                Intent intent = new Intent(this, SelectOrderActivity.class);
                startActivityForResult(intent, 4701);
                break;
            case R.id.collection:// 采集
                // The whole submit runs only when Utils.isFastClick() returns true.
                if (Utils.isFastClick()) {
                    // Brand, model, code and buy date are required; the first empty one shows its
                    // own hint as the message.
                    TextView[] textView = new TextView[]{etBrand, etModel, etCode, tvBuyDate};
                    for (TextView view1 : textView) {
                        if (TextUtils.isEmpty(view1.getText().toString())) {
                            ToastUtil.showShort(view1.getHint().toString());
                            return;
                        }
                    }
                    // Each server pattern must match the whole text, because matches is used
                    // rather than find. A pattern that fails to compile is logged, and that check
                    // is skipped.
                    try {
                        if (!TextUtils.isEmpty(brandRegExp)) {
                            if (!Pattern.compile(brandRegExp).matcher(etBrand.getText().toString()).matches()) {
                                ToastUtil.showLong(brandHint);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!TextUtils.isEmpty(modelRegExp)) {
                            if (!Pattern.compile(modelRegExp).matcher(etModel.getText().toString()).matches()) {
                                ToastUtil.showLong(modelHint);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!TextUtils.isEmpty(codeRegExp)) {
                            if (!Pattern.compile(codeRegExp).matcher(etCode.getText().toString()).matches()) {
                                ToastUtil.showLong(codeHint);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // One year option is required, and the typed option also needs a non-empty
                    // box. factoryServiceYear then becomes "1", "3" or the typed text.
                    if (!llYear1.isSelected() && !llYear3.isSelected() && !llYearWrite.isSelected()) {
                        ToastUtil.showShort("请选择厂保年限");
                        return;
                    }
                    String value = "0";
                    if (llYear1.isSelected()) {
                        value = "1";
                    } else if (llYear3.isSelected()) {
                        value = "3";
                    } else if (llYearWrite.isSelected()) {
                        if (TextUtils.isEmpty(etYear.getText().toString())) {
                            ToastUtil.showShort("请输入厂保年限");
                            return;
                        }
                        value = etYear.getText().toString();
                    }
                    params.put("factoryServiceYear", value);
                    // All three photo slots need a path; they are checked in slot order, and the
                    // first missing one stops the submit.
                    if (TextUtils.isEmpty(imgMaps.get("购机凭证"))) {
                        ToastUtil.showShort("请上传购机凭证");
                        return;
                    } else if (TextUtils.isEmpty(imgMaps.get("整机照片"))) {
                        ToastUtil.showShort("请上传整机照片");
                        return;
                    } else if (TextUtils.isEmpty(imgMaps.get("产品条码"))) {
                        ToastUtil.showShort("请上传产品条码图片");
                        return;
                    }

                    if (order != null) {
                        params.put("orderId", order.getId());
                    }
                    if (typeEntity != null && !TextUtils.isEmpty(typeEntity.getCardName())) {
                        params.put("subject", typeEntity.getCardName());
                    }
                    try {
                        // The shown channel name is mapped back to its id by index. If the name is
                        // not in the list, indexOf gives -1, get throws, and neither channel key
                        // is put.
                        params.put("channel", channelIds.get(channelNames.indexOf(tvChannel.getText().toString())));
                        params.put("channelName", tvChannel.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    params.put("appVersion", "android version is " + CommonUtil.getVersionName(mContext));
                    // A fresh trade number is made on every submit attempt.
                    tradeNo = CommonUtil.getTimeAnd4Random();
                    params.put("outTradeNo", tradeNo);

                    params.put("siteId", FusionField.getCurrentSite(mContext).getId());
                    params.put("employeeId", FusionField.getCurrentEmploye(mContext).getId());
                    params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());

                    // Price, card id and item id come from the selected item in the list now shown
                    // in the grid.
                    MASCardItems selectedItems = getSelectedItems();
                    if (selectedItems == null) {
                        ToastUtil.showShort("请选择服务年限！");
                        return;
                    }
                    params.put("cost", MathUtil.remainDecimal(selectedItems.getSalePrice()));
                    params.put("cardId", selectedItems.getCardId());
                    params.put("cardItemId", selectedItems.getId());

                    params.put("category", tvCategory.getText().toString());
                    params.put("type", tvType.getText().toString());
                    params.put("brand", etBrand.getText().toString());
                    params.put("model", etModel.getText().toString());
                    params.put("code", etCode.getText().toString());
                    params.put("buyDate", tvBuyDate.getText().toString());
                    params.put("customerName", CommonUtil.getStringN(etCustomerName.getText().toString().trim()));
                    params.put("customerMobile", CommonUtil.getStringN(etCustomerMobile.getText().toString().trim()));
                    params.put("province", CommonUtil.getStringN(province));
                    params.put("city", CommonUtil.getStringN(city));
                    params.put("area", CommonUtil.getStringN(area));
                    params.put("address", CommonUtil.getStringN(etAddress.getText().toString().trim()));

                    if (!TextUtils.isEmpty(customerButlerCardOrderRightsId)) {
                        params.put("customerButlerCardOrderRightsId", customerButlerCardOrderRightsId);
                    }

                    // Asks the server whether this barcode already has an order; only
                    // CHECK_APPLIANCE_HAS_ORDER_OK moves on to encoding and upload.
                    checkHasOrder();
                }

                break;
        }
    }

    /**
     * Stops everything that could still reach this screen after it closes: the receiver, the
     * pending handler messages and the polling timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        if (curTimer != null) {
            curTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker, preview or scanner changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_PICK_PHOTO:
                    List<String> photos = null;
                    String photoText = null;
                    if (data != null) {
                        photoText = data.getStringExtra("single");
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    // Without a photo list, nothing changes.
                    if (photos == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(photoText)) {
                        // Putting the slot key again keeps its position in the LinkedHashMap, so
                        // its upload index does not move.
                        imgMaps.put(photoText, photos.get(0));
                    }

                    // Any photo change drops earlier upload results, so every slot is uploaded
                    // again on the next submit.
                    uploadImgUrls.clear();

                    addPicLayout.setPaths(imgMaps);
                    break;
                case CODE_REMOVE_PHOTO:
                    String text = null;
                    List<String> uris = null;
                    if (data != null) {
                        text = data.getStringExtra("SELECTED_PHOTO_TEXT");
                        uris = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }

                    // An empty list from the preview means the photo was deleted, so the slot goes
                    // back to empty.
                    if (!TextUtils.isEmpty(text)) {
                        if (uris != null && uris.size() > 0) {
                            imgMaps.put(text, uris.get(0));
                        } else {
                            imgMaps.put(text, "");
                        }
                    }

                    uploadImgUrls.clear();

                    addPicLayout.setPaths(imgMaps);
                    break;
                case 4701:
                    // A picked order whose category differs from the shown category is rejected;
                    // the check is skipped when no category is shown.
                    Order picked = (Order) data.getSerializableExtra("order");
                    if (picked != null) {
                        if (!TextUtils.isEmpty(tvCategory.getText().toString()) &&
                                !tvCategory.getText().toString().equals(picked.getApplianceCategory())) {
                            ToastUtil.showShort("工单品类不匹配，请重新选择！");
                            return;
                        }
                        // Fills the form from the order just like initView, but here the site's
                        // region does not override the order's region.
                        order = picked;

                        tvOrder.setText(order.getNumber());
                        etBrand.setText(CommonUtil.getStringN(order.getApplianceBrand()));
                        etModel.setText(CommonUtil.getStringN(order.getApplianceModel()));
                        etCode.setText(CommonUtil.getStringN(order.getApplianceBarcode()));
                        tvBuyDate.setText(CommonUtil.getStringN(order.getApplianceBuyTime()));
                        etCustomerName.setText(CommonUtil.getStringN(order.getCustomerName()));
                        etCustomerMobile.setText(CommonUtil.getStringN(order.getCustomerMobile()));
                        province = CommonUtil.getStringN(order.getCustomerProvince());
                        city = CommonUtil.getStringN(order.getCustomerCity());
                        area = CommonUtil.getStringN(order.getCustomerArea());
                        tvPcd.setText(String.format("%s%s%s", CommonUtil.getStringN(order.getCustomerProvince()),
                                CommonUtil.getStringN(order.getCustomerCity()),
                                CommonUtil.getStringN(order.getCustomerArea())));
                        etAddress.setText(CommonUtil.getStringN(order.getCustomerAddress()));
                    }
                    break;
                case FusionCode.SCANNING_REQUEST_CODE:// 扫码
                    // Scanned text goes into the code field with the cursor at its end; blank text
                    // is rejected with a message.
                    if (data == null) return;
                    String stringExtra = data.getStringExtra("result_data");

                    if (!StringUtil.isNotBlank(stringExtra)) {
                        ToastUtil.showShort("未扫描到任何信息!");
                        return;
                    }
                    this.etCode.setText(stringExtra);
                    etCode.setSelection(etCode.getText().toString().length());
                    break;
            }
        }
    }

    /**
     * Resumes the action that needed a permission: 2 opens the scanner, 9 opens the slot photo
     * picker, and 1 opens a plain one-photo picker. A grantResults value of 0 is
     * PackageManager.PERMISSION_GRANTED; any other value hands off to PermissionUtils.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                if (permissions.length > 0 && grantResults[0] == 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CaptureNewActivity.class);
                    intent.putExtra("tag", "2");

                    intent.putExtra("ocr", true);
                    startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
                } else {
                    PermissionUtils.requestCameraDialog(mContext);
                }
                break;
            case 9:
                if (permissions.length > 0 && grantResults[0] == 0) {
                    pickPhoto();
                } else {
                    PermissionUtils.requestStoreDialog(mContext);
                }
                break;
            case 1:
                if (permissions.length > 0 && grantResults[0] == 0) {
                    try {
                        PhotoPickerIntent intents = new PhotoPickerIntent(mContext);
                        intents.setPhotoCount(1);
                        intents.setShowCamera(true);
                        intents.setShowGif(false);
                        startActivityForResult(intents, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                    }
                } else {
                    PermissionUtils.requestStoreDialog(mContext);
                }
                break;
        }
    }

    /** Opens the picker for one photo of the slot named pickPhotoText. */
    private void pickPhoto() {
        // A failure to launch the picker is caught and shown as a hint to enable the permission.
        try {
            PhotoPickerIntent intents = new PhotoPickerIntent(mContext);
            intents.setPhotoCount(1);
            intents.setShowCamera(true);
            intents.setShowGif(false);
            intents.setSingle(pickPhotoText);
            startActivityForResult(intents, CODE_PICK_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
        }
    }

    /**
     * Opens the scanner with OCR enabled when the camera check passes; otherwise a granted result
     * for request code 2 opens it.
     */
    void scan() {
        if (CommonUtil.checkSelfPermission(this, Manifest.permission.CAMERA, 2)) {
            Intent intent = new Intent();
            intent.setClass(mContext, CaptureNewActivity.class);
            intent.putExtra("tag", 2);
            intent.putExtra("ocr", true);
            startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
        }
    }

    /**
     * Starts one upload request for each index in imageUrls that has no stored result yet, and
     * returns whether it started any. Example: three images with index 1 already stored sends
     * requests for 0 and 2 and shows 共1/3张. It returns false when imageUrls is empty or every
     * index is done.
     */
    private boolean uploadFile() {
        if (imageUrls.size() > 0) {
            showLoadDialog();
            mContent.setText(String.format(Locale.CHINA, "共%d/%d张", uploadImgUrls.size(), imageUrls.size()));

            boolean hasNeed = false;

            for (int i = 0; i < imageUrls.size(); i++) {
                if (!uploadImgUrls.containsKey(i)) {
                    HashMap<String, String> params = new HashMap<>();
                    // Each request carries its index, and the upload reply case reads it from
                    // arg1, so each path lands in its own slot whatever order the replies come in.
                    params.put("id", DateUtil.formatDate(new Date(), getString(R.string.date_format)));
                    params.put("file", imageUrls.get(i));
                    params.put("index", String.valueOf(i));
                    String url = ServerInfo.actionUrl("common.uploadFile");
                    new CommonUploadFileRequest(this, myHandler, url, params);
                    hasNeed = true;
                }
            }

            return hasNeed;
        } else {
            return false;
        }
    }

    /**
     * With online payment, the collected params go to the QR request; otherwise the image screen
     * receives the params map as an extra.
     */
    private void checkRoute() {
        if (onlinePayment) {
            checkPayQR();
        } else {
            Intent intent = new Intent(this, ApplianceCollectionImgActivity.class);
            intent.putExtra("params", params);
            startActivity(intent);
        }
    }

    /**
     * Encodes the slot photos in doInBackground, away from the main thread; onPostExecute then
     * starts the uploads or, if none are needed, moves straight to the next step.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        WeakReference<ApplianceCollectionActivity> reference;

        MyAsyncTask(WeakReference<ApplianceCollectionActivity> weakReference) {
            this.reference = weakReference;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ApplianceCollectionActivity activity = reference.get();
            if (activity == null) {
                return null;
            }
            // Rebuilds imageUrls in imgMaps order with a jpg@ prefix, so index i always stands for
            // slot i.
            activity.imageUrls.clear();
            for (String s : activity.imgMaps.keySet()) {
                activity.imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(activity.imgMaps.get(s)));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (reference.get() == null) {
                return;
            }
            // When uploads were started, the next step runs from COMMON_UPLOADFILE_OK after the
            // last reply instead of here.
            boolean needUpload = reference.get().uploadFile();
            if (!needUpload) {
                if (reference.get().alertDialog != null) {
                    reference.get().alertDialog.dismiss();
                }

                if (!TextUtils.isEmpty(reference.get().customerButlerCardOrderRightsId)) {
                    reference.get().addCardOrder();
                } else {
                    reference.get().checkRoute();
                }
            }
        }
    }

    /**
     * Shows the upload dialog, which can't be cancelled, creating it and its text view on first
     * use; uploadFile then replaces the text with the count.
     */
    private void showLoadDialog() {
        if (alertDialog != null) {
            alertDialog.show();
        } else {
            View progress = LayoutInflater.from(this).inflate(R.layout.progressbar_dialog, null);
            alertDialog = BaseHelper.createDialog(this);
            alertDialog.setCancelable(false);
            alertDialog.setView(progress);
            mContent = progress.findViewById(R.id.content);
            alertDialog.show();
        }
        if (mContent != null) {
            mContent.setText("正在上传图片，请耐心等待...");
        }
    }

    /**
     * Asks how many OCR recognitions remain; SITE_GET_OCR_AMOUNT_OK handles the reply.
     */
    private void getOcrAmount() {
        startProgress();
        HashMap<String, String> params = new HashMap<>();

        params.put("employeId", FusionField.getCurrentEmploye(this).getId());

        String url = ServerInfo.actionUrl("site.getOcrAmount");
        new GetOcrAmountRequest(this, myHandler, url, params);
    }

    /**
     * Reports one recognition with its log id and the comma-joined words; orderType and objType
     * are fixed values. No progress indicator is shown.
     */
    private void updateOcrAmount(String ocrId, String words) {
        HashMap<String, String> params = new HashMap<>();

        params.put("ocrId", ocrId);
        params.put("content", words);
        params.put("orderType", "3");
        params.put("objType", "4");
        params.put("operatorId", FusionField.getCurrentEmploye(this).getId());

        String url = ServerInfo.actionUrl("site.updateOcrAmount");
        new UpdateOcrAmountRequest(this, myHandler, url, params);
    }

    /**
     * Loads the card items; without a card id the request carries only the employee id.
     * GET_ITEMS_OK rebuilds the lists and tabs.
     */
    private void getYearItems() {
        startProgress();
        HashMap<String, String> params = new HashMap<>();

        if (typeEntity != null && !TextUtils.isEmpty(typeEntity.getCardId())) {
            params.put("cardId", typeEntity.getCardId());
        }
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());

        String url = ServerInfo.actionUrl("applianceCard.getItems");
        new ApplianceGetItemsRequest(this, myHandler, url, params);
    }

    /**
     * Sends only the barcode and employee id; the rest of params is used later in the chain.
     */
    private void checkHasOrder() {
        startProgress();
        HashMap<String, String> params = new HashMap<>();

        params.put("code", etCode.getText().toString());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());

        String url = ServerInfo.actionUrl("applianceCard.checkApplianceHasOrder");
        new ApplianceCheckHasOrderRequest(this, myHandler, url, params);
    }

    /**
     * The reply sets onlinePayment, which checkRoute reads after the uploads.
     */
    private void checkOnlinePayment() {
        startProgress();
        HashMap<String, String> params = new HashMap<>();

        params.put("employeId", FusionField.getCurrentEmploye(this).getId());

        String url = ServerInfo.actionUrl("applianceCard.checkOnlinePayment");
        new CheckOnlinePaymentRequest(this, myHandler, url, params);
    }

    /**
     * Loads hints and patterns without a progress indicator; until the reply arrives, submit skips
     * the pattern checks.
     */
    private void getRegExp() {
        HashMap<String, String> params = new HashMap<>();

        params.put("employeId", FusionField.getCurrentEmploye(this).getId());

        String url = ServerInfo.actionUrl("applianceCard.getRegExp");
        new ApplianceCardGetRegExpRequest(this, myHandler, url, params);
    }

    /**
     * GET_CHANNEL_OK fills the two lists and preselects the first channel.
     */
    private void getChannel() {
        HashMap<String, String> params = new HashMap<>();

        params.put("employeId", FusionField.getCurrentEmploye(this).getId());

        String url = ServerInfo.actionUrl("applianceCard.getChannel");
        new GetChannelRequest(this, myHandler, url, params);
    }

    /**
     * One status poll for the payment of tradeNo, called on each timer tick.
     */
    private void checkPayComplete() {
        HashMap<String, String> params = new HashMap<>();

        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("tradeNo", tradeNo);

        String url = ServerInfo.actionUrl("applianceCard.checkPayComplete");
        new CheckPayCompleteRequest(this, myHandler, url, params);
    }

    /**
     * Sends the full params map to the fixed card URL; the reply text is shown as the payment
     * code.
     */
    private void checkPayQR() {
        startProgress();
        String url = ServerInfo.applianceCardUrl;
        new CheckPayQRRequest(this, myHandler, url, params);
    }

    /**
     * Places the order directly, with payType "2" added to params; used when
     * customerButlerCardOrderRightsId is set.
     */
    void addCardOrder() {
        startProgress();
        params.put("payType", "2");
        String url = ServerInfo.actionUrl("applianceCard.addCardOrder");
        new ApplianceAddCardOrderRequest(this, myHandler, url, params);
    }

    /**
     * Receives every request reply, timer tick, date pick and region pick; it is built in onCreate
     * before any request.
     */
    private MyHandler myHandler;

    /**
     * Holds the activity through a WeakReference and drops messages once the activity is gone.
     * Every message first closes the progress indicator, then msg.what picks the step.
     */
    static class MyHandler extends Handler {
        private final WeakReference<ApplianceCollectionActivity> reference;

        MyHandler(WeakReference<ApplianceCollectionActivity> activityWeakReference) {
            reference = activityWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            reference.get().closeProgress();
            switch (msg.what) {
                // Network and parse failures also close the upload dialog, so the form can be used
                // again.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.CHECK_APPLIANCE_HAS_ORDER_OK:
                    // No existing order for this code, so photo encoding and upload start.
                    new MyAsyncTask(new WeakReference<>(reference.get())).execute();
                    break;
                case FusionCode.CHECK_APPLIANCE_HAS_ORDER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_ITEMS_OK: {
                    ArrayList<MASCardItems> list = (ArrayList<MASCardItems>) msg.obj;

                    reference.get().warrantyIn.clear();
                    reference.get().warrantyOut.clear();
                    reference.get().tabLayout.removeAllTabs();

                    // Items whose warranty type is neither "0" nor "1" are dropped.
                    for (MASCardItems maspCardItems : list) {
                        if ("0".equals(maspCardItems.getWarrantyType())) {
                            reference.get().warrantyIn.add(maspCardItems);
                        } else if ("1".equals(maspCardItems.getWarrantyType())) {
                            reference.get().warrantyOut.add(maspCardItems);
                        }
                    }

                    // The first item of each non-empty list starts selected, and the factory list
                    // is shown first. One tab is added per non-empty list. If both lists are
                    // empty, no tab is added and the grid keeps its previous data.
                    if (reference.get().warrantyIn.size() > 0 && reference.get().warrantyOut.size() > 0) { // 都有
                        reference.get().warrantyIn.get(0).setSelect(true);
                        reference.get().warrantyOut.get(0).setSelect(true);
                        reference.get().adapter.setNewData(reference.get().warrantyIn);
                        addTab(R.drawable.selector_warranty_in);
                        addTab(R.drawable.selector_warranty_out);
                    } else if (reference.get().warrantyIn.size() > 0) {
                        reference.get().warrantyIn.get(0).setSelect(true);
                        reference.get().adapter.setNewData(reference.get().warrantyIn);
                        addTab(R.drawable.selector_warranty_in);
                    } else if (reference.get().warrantyOut.size() > 0) {
                        reference.get().warrantyOut.get(0).setSelect(true);
                        reference.get().adapter.setNewData(reference.get().warrantyOut);
                        addTab(R.drawable.selector_warranty_out);
                    }

                    reference.get().setWarrantyNum();
                }
                break;
                case FusionCode.GET_ITEMS_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.ADD_CARD_ORDER_OK: {
                    MASCardItemsOrder maspCardItemsOrder = (MASCardItemsOrder) msg.obj;
                    // After a direct order, the detail screen opens, the category and type screen
                    // gets its finish broadcast, and this screen finishes.
                    Intent intent = new Intent(reference.get(), ApplianceHistoryOrderDetailActivity.class);
                    intent.putExtra("Order", maspCardItemsOrder);
                    reference.get().startActivity(intent);

                    Intent fintent = new Intent("com.renbeza.employe.ui.ApplianceCategoryAndTypeActivity.finish");
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(fintent);

                    reference.get().finish();
                }
                break;
                case FusionCode.ADD_CARD_ORDER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.COMMON_UPLOADFILE_OK: {
                    UploadFileResponse response = (UploadFileResponse) msg.obj;
                    String path = response.getPath();
                    // arg1 is the index set in uploadFile, so each path is stored under its own
                    // slot.
                    int index = msg.arg1;
                    reference.get().uploadImgUrls.put(index, path);

                    if (reference.get().mContent != null) {
                        reference.get().mContent.setText(String.format(Locale.CHINA, "共%d/%d张", reference.get().uploadImgUrls.size(), reference.get().imageUrls.size()));
                    }

                    // Once every image has a result, paths map to the image keys by index: 0
                    // receipt, 1 whole unit, 2 barcode. They are put only when there are exactly
                    // three results.
                    if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
                        reference.get().alertDialog.dismiss();
                        if (reference.get().uploadImgUrls.size() == 3) {
                            reference.get().params.put("purchaseImg", reference.get().uploadImgUrls.get(0));
                            reference.get().params.put("machineImg", reference.get().uploadImgUrls.get(1));
                            reference.get().params.put("codeImg", reference.get().uploadImgUrls.get(2));
                        }

                        if (!TextUtils.isEmpty(reference.get().customerButlerCardOrderRightsId)) {
                            reference.get().addCardOrder();
                        } else {
                            reference.get().checkRoute();
                        }
                    }
                }
                break;
                case FusionCode.COMMON_UPLOADFILE_FAIL:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK: {
                    // The picked date becomes the picker's next starting date and is shown as
                    // yyyy-MM-dd, which is the buyDate sent on submit.
                    Date date = (Date) msg.obj;
                    reference.get().mCalendarBuyTime.setTime(date);
                    reference.get().tvBuyDate.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                }
                break;
                // A region pick updates the stored region and the text, then falls through to
                // MSG_CANCEL so the picker closes in both cases.
                case CityPicker.MSG_SELECTED: {
                    PCDInfo pcdInfo = (PCDInfo) msg.obj;
                    reference.get().province = pcdInfo.getProvinceName();
                    reference.get().city = pcdInfo.getCityName();
                    reference.get().area = pcdInfo.getDistrictName();
                    reference.get().tvPcd.setText(String.format("%s%s%s", reference.get().province, reference.get().city, reference.get().area));
                }
                // 继续执行，关闭地址选择框
                case CityPicker.MSG_CANCEL:
                    reference.get().dialog.dismiss();
                    break;
                case FusionCode.GET_PCD_OK:
                    reference.get().closeProgress();
                    // The reply replaces pcdList and is cached only when non-empty, so an empty
                    // reply leaves the cache empty and the next launch fetches again.
                    reference.get().pcdList = (List<PCDInfo>) msg.obj;
                    if (reference.get().pcdList.size() > 0) {
                        reference.get().dataSave.setDataList("pcd", reference.get().pcdList);
                    }
                    break;
                case FusionCode.GET_PCD_FAIL:
                    reference.get().closeProgress();
                    break;
                case FusionCode.SITE_GET_OCR_AMOUNT_OK: {
                    // With recognitions left, the camera opens with the save file path and tag 1,
                    // the model field. With none left, a dialog offers to call the site's
                    // telephone when it has one.
                    int ocrAmount = (int) msg.obj;
                    if (ocrAmount > 0) {
                        Intent intent = new Intent(reference.get(), CameraActivity.class);
                        intent.putExtra("outputFilePath", FileUtil.getSaveFile(reference.get().getApplication()).getAbsolutePath());

                        intent.putExtra("tag", 1);
                        reference.get().startActivity(intent);
                    } else {
                        AlertDialog dialog = BaseHelper.createDialog(reference.get());
                        BaseHelper.showSelectDialog(reference.get(), dialog, "通过识别图片中的信息，自动将图片中的产品型号输入到手机上，甩掉繁琐的操作！", "我已了解", "联系开通", v -> dialog.cancel(), v -> {
                            dialog.cancel();
                            String telephone = FusionField.getCurrentSite(reference.get()).getTelephone();
                            if (!TextUtils.isEmpty(telephone)) {
                                CommonUtil.call(reference.get(), telephone);
                            }
                        });
                    }
                }
                break;
                case FusionCode.SITE_GET_OCR_AMOUNT_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.APPLIANCE_CARD_REGEXP_OK:
                    try {
                        // Pattern keys missing from the reply become null, which TextUtils.isEmpty
                        // treats as no check.
                        JSONObject object = JSONObject.parseObject(msg.obj.toString());
                        if (object != null) {
                            reference.get().brandHint = object.getString("brandHint");
                            reference.get().brandRegExp = object.getString("brandRegExp");
                            reference.get().modelHint = object.getString("modelHint");
                            reference.get().modelRegExp = object.getString("modelRegExp");
                            reference.get().codeHint = object.getString("codeHint");
                            reference.get().codeRegExp = object.getString("codeRegExp");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FusionCode.CHECK_ONLINE_PAYMENT_OK:
                    reference.get().onlinePayment = true;
                    break;
                case FusionCode.CHECK_ONLINE_PAYMENT_FAIL:
                    reference.get().onlinePayment = false;
                    break;
                case FusionCode.GET_CHANNEL_OK: {// 获取渠道成功
                    // Rebuilds both channel lists index by index so that ids and names stay
                    // aligned.
                    ArrayList<ApplianceChannel> channels = (ArrayList<ApplianceChannel>) msg.obj;
                    reference.get().channelIds.clear();
                    reference.get().channelNames.clear();
                    for (ApplianceChannel channel : channels) {
                        reference.get().channelIds.add(channel.getId());
                        reference.get().channelNames.add(channel.getValue());
                    }
                    if (reference.get().channelNames.size() > 0) {
                        reference.get().tvChannel.setText(reference.get().channelNames.get(0));
                    }
                }
                break;
                case FusionCode.CHECK_PAY_QR_OK: {// 显示支付码并轮询支付状态
                    // Any earlier timer is cancelled, so only one poller runs. With count 60, a
                    // 2000 ms period and no initial delay, the first tick fires at once and count
                    // reaches 0 on the 60th tick, about 118 s later.
                    if (reference.get().curTimer != null) {
                        reference.get().curTimer.cancel();
                    }
                    reference.get().curTimer = new Timer();
                    reference.get().count = 60;
                    reference.get().curTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            reference.get().count--;
                            // The tick only posts a message; the poll itself runs in
                            // handleMessage.
                            MyHandler.this.sendEmptyMessage(FusionCode.APPLIANCE_CARD_ORDER_POLLING_CODE);
                        }
                    }, 0, 2000);
                    reference.get().QRDialog = BaseHelper.showApplianceCardQRDialog(reference.get(), msg.obj.toString(), dialog -> {
                    });
                }
                break;
                case FusionCode.CHECK_PAY_QR_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.APPLIANCE_CARD_ORDER_POLLING_CODE:// 轮训查询订单状态
                    // Each tick polls once; after the last tick, the timer stops, the QR dialog
                    // closes, and a timeout message shows.
                    reference.get().checkPayComplete();
                    if (reference.get().count <= 0) {
                        if (reference.get().curTimer != null) {
                            reference.get().curTimer.cancel();
                        }
                        if (reference.get().QRDialog != null && reference.get().QRDialog.isShowing()) {
                            reference.get().QRDialog.dismiss();
                        }
                        ToastUtil.showShort("支付超时！");
                    }
                    break;
                case FusionCode.CHECK_PAY_COMPLETE_OK: {// 查询订单状态成功
                    // Payment confirmed: stop polling, vibrate for 1000 ms, open the order detail
                    // and close this screen.
                    if (reference.get().curTimer != null) {
                        reference.get().curTimer.cancel();
                    }

                    Vibrator vibrator = (Vibrator) reference.get().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(1 * 1000);

                    MASCardItemsOrder maspCardItemsOrder = (MASCardItemsOrder) msg.obj;
                    Intent intent = new Intent(reference.get(), ApplianceHistoryOrderDetailActivity.class);

                    intent.putExtra("Order", maspCardItemsOrder);

                    reference.get().startActivity(intent);

                    reference.get().finish();
                }
                break;
                // These failures need no action; after a failed status check the timer keeps
                // polling until it runs out.
                case FusionCode.CHECK_PAY_COMPLETE_FAIL:
                case FusionCode.APPLIANCE_CARD_REGEXP_FAIL:
                case FusionCode.GET_CHANNEL_FAIL:
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    break;
                // Any other message code closes the upload dialog and shows a generic server
                // error.
                default:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }

        // 添加Tab
        public void addTab(int icon) {
            TabLayout.Tab tab = reference.get().tabLayout.newTab();
            View view = reference.get().makeTabView(icon);
            tab.setCustomView(view);
            reference.get().tabLayout.addTab(tab);
        }
    }

    /**
     * 接受广播
     */
    class MyReceiver extends BroadcastReceiver {

        public MyReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the OCR action and the FINISH action; other actions match no case and are
            // ignored.
            if (intent != null) {
                switch (CommonUtil.getString(intent.getAction())) {
                    case "com.baidu.ocr.ui.camera_OCR_ACTION":
                        // tag picks the field to fill, 1 for model and 2 for code, and defaults to
                        // 1 when missing.
                        int tag = intent.getIntExtra("tag", 1);
                        startProgress();
                        // Recognizes the image stored in the shared save file, with direction
                        // detection, vertex locations and small granularity turned on.
                        GeneralParams generalParams = new GeneralParams();
                        generalParams.setDetectDirection(true);
                        generalParams.setVertexesLocation(true);
                        generalParams.setRecognizeGranularity("small");
                        generalParams.setImageFile(FileUtil.getSaveFile(getApplicationContext()));
                        // 调用文字识别服务
                        OCR.getInstance(mContext).recognizeAccurateBasic(generalParams, new OnResultListener<GeneralResult>() {
                            @Override
                            public void onResult(GeneralResult result) {
                                closeProgress();
                                StringBuilder content = new StringBuilder();
                                ArrayList<String> data = new ArrayList<>();
                                // Keeps each recognized line for the chooser and also joins them
                                // with commas for the usage report, e.g. lines A and B give "A,B".
                                for (WordSimple wordSimple : result.getWordList()) {
                                    WordSimple word = wordSimple;
                                    data.add(wordSimple.getWords());
                                    if (content.length() == 0) {
                                        content.append(word.getWords());
                                    } else {
                                        content.append(",").append(word.getWords());
                                    }
                                }
                                // One line fills the field directly, several lines open a chooser,
                                // and none shows a message; the usage is reported in all three
                                // cases.
                                if (data.size() == 1) {
                                    switch (tag) {
                                        case 1: // 型号
                                            etModel.setText(data.get(0));
                                            break;
                                        case 2: // 码
                                            etCode.setText(data.get(0));
                                            break;
                                    }
                                } else if (data.size() > 1) {
                                    BaseHelper.showListDialog(mContext, "请选择识别内容", data, (dialog, which) -> {
                                        switch (tag) {
                                            case 1: // 型号
                                                etModel.setText(data.get(which));
                                                break;
                                            case 2: // 码
                                                etCode.setText(data.get(which));
                                                break;
                                        }
                                    });
                                } else {
                                    ToastUtil.showShort("未识别到任何信息！");
                                }

                                updateOcrAmount(String.valueOf(result.getLogId()), content.toString());
                            }

                            @Override
                            public void onError(OCRError error) {
                                ToastUtil.showShort(error.getMessage());
                                closeProgress();
                            }
                        });
                        break;
                    case ApplianceCollectionActivity.FINISH:
                        // Closes this screen when another screen sends the FINISH broadcast.
                        finish();
                        break;
                }
            }
        }
    }
}
