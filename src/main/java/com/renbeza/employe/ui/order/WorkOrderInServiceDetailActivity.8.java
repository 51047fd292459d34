package com.renbeza.employe.ui.order;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.ChargeBack;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.SiteTransferFeedback;
import com.renbeza.employe.model.VehicleParams;
import com.renbeza.employe.request.GetCategoryRequest;
import com.renbeza.employe.request.GetServiceModeRequest;
import com.renbeza.employe.request.GetServiceTypeRequest;
import com.renbeza.employe.request.SetChargeBackRequest;
import com.renbeza.employe.request.SetInvalidRequest;
import com.renbeza.employe.request.UpdateEmpRemarksRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MapDialogUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.SelectBrandActivity;
import com.renbeza.employe.ui.adapter.DialogAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Order detail screen for a work order in service. It declares callbacks for route search,
 * geocoding, preview and Tencent location updates.
 */
public class WorkOrderInServiceDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener,
        GeocodeSearch.OnGeocodeSearchListener, OnPreviewListener, OnPreviewListenerNew, TencentLocationListener {

    TextView applianceCategory;
    TextView applianceBrand;
    EditText feedback;

    TextView serviceModeNew;
    TextView serviceTypeNew;
    TextView warrantyType;
    EditText serveCost;
    TextView customerAddress;
    TextView serviceMeasuresC;
    RadioButton fittingBt;

    TextView applianceArrow;
    LinearLayout llApplianceContent;
    ImageView ivToggle;
    RecyclerView ervList;
    AlertDialog dialog;
    AlertDialog buyTimeDialog;
    AlertDialog productDateDialog;
    final ArrayList<String> phoneList = new ArrayList<>();
    private WorkHandler handler;
    private Order order;
    private String category_id;

    private SharedPreferences sitePreferences;

    private Context context;

    private LatLng mEndPoint;
    private final Calendar mCalendarBuyTime = Calendar.getInstance();
    private final Calendar mCalendarProductDate = Calendar.getInstance();
    private DateTimePickDialogUtil btdialogUtil;

    private String distributionNumber;
    private String distributionTime;

    RelativeLayout rlVehicleInfo;
    ImageView ivToggleVehicle;

    private String empRemarks;
    private final ArrayList<SiteTransferFeedback> categoryFeedbackList = new ArrayList<>();
    private final ArrayList<String> siteFeedback = new ArrayList<>();

    private final ArrayList<VehicleParams> params = new ArrayList<>();

    /**
     * Entries for the warranty type dialog, indexed by the selected position.
     */
    ArrayList<String> walist = new ArrayList<>();
    /**
     * Identifies the kind of scan in progress; each scan button sets it before calling scan().
     */
    int curCode = 1;
    boolean showQr = false;
    private String call_orderId = "";
    private String call_phoneNumber = "";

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
                startActivityForResult(intent, 8009);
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

}
