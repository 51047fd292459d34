package com.renbeza.employe.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.OrderFittingAdapter;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;
import com.renbeza.employe.widget.library.PullToRefreshListView;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * Detail screen of a work order that is in service.
 */
public class WorkOrderInServiceDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener,
        GeocodeSearch.OnGeocodeSearchListener, OnPreviewListener, OnPreviewListenerNew, TencentLocationListener {

    LinearLayout layoutFull;
    LinearLayout layoutBlank;

    Button confirm;

    TextView number;
    TextView tvAppointmentTime;

    TextView warrantyType;
    EditText malfunctionType;
    TextView pleaseReferMall;
    TextView tvPleaseReferMall;
    TextView applianceBrand;
    TextView applianceCategory;
    EditText applianceModel;
    EditText applianceBarcode;
    LinearLayout llVisitDate;
    TextView tvVisitTime;
    TextView applianceBuyTime;
    EditText applianceMachineCode;
    TextView applianceNumber;
    TextView remarks;
    LinearLayout llBuyTime;
    TextView tvBuyDate;
    LinearLayout llBuyDate;
    TextView customerFeedback;
    RadioGroup radioGroup;

    LinearLayout feedbackView;
    LinearLayout baseView;
    LinearLayout fittingView;
    PullToRefreshListView fittingListView;
    LinearLayout layoutImage;
    ShowPicLayout showPicLayout;
    AddPicLayoutNew addPicLayout;
    AddPicLayout pAddPicLayout;
    AddPicLayoutNew eAddPicLayout;
    FloatingActionButton fabServicePush;

    TextView applianceArrow;

    TextView carTime;
    TextView customerName;
    TextView customerType;
    TextView customerAddress;
    TextView customerMobile;
    TextView repairTime;
    TextView origin;
    TextView serviceType;
    TextView serviceTypeNew;
    TextView serviceModeNew;
    LinearLayout llServiceMeasures;
    LinearLayout llServiceMeasuresC;
    LinearLayout llProductDate;
    TextView serviceMeasures;
    TextView serviceMeasuresC;
    TextView tvProductDate;
    ImageView ivVehicleClick;
    LinearLayout llFactoryNumber;
    TextView tvFactoryNumber;

    LinearLayout llEmpRemarks;
    TextView tvEmpRemarks;
    LinearLayout llApplianceBrand;
    LinearLayout llApplianceModel;
    LinearLayout llApplianceNumber;
    LinearLayout llAppointmentTime;
    LinearLayout llAppointmentDateUser;
    LinearLayout llPasteCode;
    LinearLayout llApplianceContent;

    private Order order;
    final ArrayList<String> phoneList = new ArrayList<>();
    private Context context;
    private DateTimePickDialogUtil btdialogUtil;
    private final Calendar mCalendarBuyTime = Calendar.getInstance();
    private WorkHandler handler;
    private final LinkedHashMap<String, String> twoImageMap = new LinkedHashMap<>();
    private LatLng mEndPoint;
    private String curInviteEvaluateText;
    private String customerProvince;
    private String customerCity;
    private String customerArea;
    private SharedPreferences preferences;
    private final ArrayList<String> pasteCodeList = new ArrayList<>();
    /**
     * Parses buy times as yyyy-MM-dd. The date picker below displays a different pattern.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    ArrayList<String> walist = new ArrayList<>();
    ArrayList<FittingApply> fittingAList = new ArrayList<>();
    ArrayList<FittingUsed> fittingUList = new ArrayList<>();
    ArrayList<OldFitting> fittingOList = new ArrayList<>();

    OrderFittingAdapter orderFittingAdapter;
    private int mCount = 0;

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
                    startActivityForResult(intent, 8101);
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
                    startActivityForResult(intent, 8103);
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
            startActivityForResult(intent, 8102);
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
            startActivityForResult(intent, 8100);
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

}
