package com.renbeza.employe.ui.order;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.sf.common.util.FileUtil;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.db.OrderFeedBackDaoOpe;
import com.renbeza.employe.db.entity.OrderFeedBack;
import com.renbeza.employe.entity.CategoryEntity;
import com.renbeza.employe.entity.FileInfo;
import com.renbeza.employe.entity.TypeEntity;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.BarcodeBcmRel;
import com.renbeza.employe.model.Category;
import com.renbeza.employe.model.Code;
import com.renbeza.employe.model.Coupon;
import com.renbeza.employe.model.CustomerButlerCardOrderRights;
import com.renbeza.employe.model.CustomerType;
import com.renbeza.employe.model.EvaluateCode;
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
import com.renbeza.employe.model.ServiceMode;
import com.renbeza.employe.model.ServicePush;
import com.renbeza.employe.model.ServiceType;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.model.VehicleParams;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.request.FeedbackRequest;
import com.renbeza.employe.request.UpdateOrderRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;
import com.renbeza.employe.ui.adapter.OrderFittingAdapter;
import com.renbeza.employe.ui.fitting.AddOldFittingActivity;
import com.renbeza.employe.ui.fitting.OrderFittingUseActivity;
import com.renbeza.employe.ui.youfuShare.ApplianceCollectionActivity;
import com.renbeza.employe.ui.youfuShare.ButlerCardOrderRightsActivity;
import com.renbeza.employe.ui.youfuShare.ServicePushListActivity;
import com.renbeza.employe.ui.youfuShare.UseCouponForOrderActivity;
import com.renbeza.employe.ui.youfuShare.UseVipCardForOrderActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.renbeza.employe.widget.library.PullToRefreshListView;
import com.tencent.map.geolocation.TencentLocationListener;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Detail screen for a work order in service. It implements the route, geocode, image preview and
 * location listener interfaces.
 */
public class WorkOrderInServiceDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, OnPreviewListener, OnPreviewListenerNew, TencentLocationListener {
    private Order order;
    /**
     * Decremented once per handler message and reset to 0 before each batch of list reloads.
     */
    private int mCount = 0;
    AddPicLayout pAddPicLayout;
    /**
     * Insertion order keeps the fixed image slots in a stable order when their paths are reset.
     */
    private final LinkedHashMap<String, AddPicLayoutNew.Model> fixdImageMap = new LinkedHashMap<>();
    private final ArrayList<String> pasteCodeList = new ArrayList<>();
    LinearLayout llVehicleTab;
    View interval;
    TextView tvVehicleInfo;
    TextView tvDistributeNumber;
    TextView tvDistributeTime;
    private String distributionNumber;
    private String distributionTime;
    private final ArrayList<VehicleParams> params = new ArrayList<>();
    private SharedPreferences preferences;
    private SharedPreferences sitePreferences;
    AlertDialog alertDialog;
    AddPicLayoutNew addPicLayout;
    /**
     * 1 means redraw this screen after the order reloads, and 2 means open the history screen and
     * finish.
     */
    private int mAfterLoadOrderDirection;
    PullToRefreshListView fittingListView;
    OrderFittingAdapter orderFittingAdapter;
    TextView btnReceipt;
    TextView confirmCost;
    ImageView qrCode;
    EditText feedback;
    private ListDataSave dataSave;
    HashMap<String, String> uploadmap;
    EditText etSelfMaterial;
    EditText etSelfCost;
    EditText etOtherCost;
    EditText serveCost;
    EditText etChargeACost;
    EditText etChargeBCost;
    EditText etChargeCCost;
    EditText etCostRemark;
    LinearLayout llSelfMaterial;
    LinearLayout llSelfCost;
    LinearLayout llOtherCost;
    LinearLayout llChargeA;
    LinearLayout llChargeB;
    TextView tvChargeA;
    TextView tvChargeB;
    TextView tvChargeC;
    LinearLayout llChargeC;
    LinearLayout llCostRemarks;
    LinearLayout layout;
    /**
     * Keys are the names of the charge inputs, for example "etSelfMaterial", so replies can be
     * matched to fields.
     */
    private final HashMap<String, String> costMap = new HashMap<>();
    private String customerProvince;
    private String customerCity;
    private String customerArea;
    ArrayList<FileInfo> imageUrls = new ArrayList<>();
    ArrayList<OrderFeedback> feedbackList = new ArrayList<>();
    ArrayList<FittingApply> fittingAList = new ArrayList<>();
    ArrayList<FittingUsed> fittingUList = new ArrayList<>();
    ArrayList<OldFitting> fittingOList = new ArrayList<>();
    ArrayList<FittingUsed> fs = new ArrayList<>();
    /**
     * Keyed by image index, so the joined list follows the picked order rather than upload order.
     */
    Map<Integer, String> uploadImgUrls = new HashMap<>();
    ArrayList<String> selectedPhotos = new ArrayList<>();
    String qrUrl;
    TextView tvBuyDate;
    TextView tvProductDate;
    TextView applianceBuyTime;
    AlertDialog productDateDialog;
    AlertDialog buyTimeDialog;
    private final Calendar mCalendarBuyTime = Calendar.getInstance();
    private final Calendar mCalendarProductDate = Calendar.getInstance();
    private AlertDialog closeDialog;
    AlertDialog dialog;//配件弹框
    private OrderExtendRecord orderExtendRecord;
    private String customerLnglat;
    private boolean saveFeedback = true;
    AlertDialog pcdDialog;
    List<PCDInfo> pcdList;
    private AlertDialog mModifyCustomDialog;
    TextView tvPleaseReferMall, serviceTypeNew, serviceModeNew, applianceCategory, serviceMeasuresC, applianceBrand;
    EditText applianceModel;
    private String category_id;
    private boolean receiptFlag = false;
    String feedbackImg;
    private String receiveUrl;
    TextView auxiliaryCost;
    TextView mContent;
    TextView tvEmpRemarks;
    private String empRemarks;
    double total;
    private AlertDialog diydialog;

    // Reacts to server responses and dialog results on the main thread and updates the screen.
    private static class WorkHandler extends Handler {
        private final WeakReference<WorkOrderInServiceDetailActivity> reference;

        private WorkHandler(WorkOrderInServiceDetailActivity activity) {
            reference = new WeakReference<>(activity);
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
                case 1:
                case 999999:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100034: {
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

                case 100035:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100043:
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
                case 100044:
                case 100077:
                case 100136:
                case 100142:
                case 100207:
                case 100210:
                case 200068:
                case 200074:
                case 900125:
                    break;

                // The counter is reset before the three list reloads are issued, and progress is
                // shown until the replies decrement it.
                case 100059:
                    reference.get().startProgress();
                    reference.get().mCount = 0;
                    reference.get().loadDataU();
                    reference.get().loadDataA();
                    reference.get().loadDataO();
                    break;

                case 100060:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100076:
                    reference.get().pcdList = (List<PCDInfo>) msg.obj;
                    // The region list is cached only when non-empty, so an empty reply never
                    // overwrites a previously saved list.
                    if (reference.get().pcdList.size() > 0) {
                        reference.get().dataSave.setDataList("pcd", reference.get().pcdList);
                    }
                    break;

                case 100079:
                    reference.get().fittingOList.clear();
                    reference.get().fittingOList.addAll((Collection<OldFitting>) msg.obj);
                    reference.get().showDate();
                    break;

                case 100080:
                    ToastUtil.showShort(msg.obj.toString());
                // 100080 falls through to this case, so a failed old-fitting load shows its
                // message and then also empties the list like an empty result.
                case 100081:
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

                case 100135: {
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

                case 100141:
                    try {
                        // This local total shadows the field: the field is sent as "total", and
                        // the parsed reply is sent as "cost". A non-numeric reply opens nothing.
                        double total = Double.parseDouble(msg.obj.toString());
                        Intent intent50 = new Intent(reference.get(), CodeCollectionImgOrderActivity.class);
                        intent50.putExtra("total", String.valueOf(reference.get().total));
                        intent50.putExtra("cost", String.valueOf(total));
                        intent50.putExtra("order", reference.get().order);
                        intent50.putExtra("code", 1);
                        reference.get().startActivityForResult(intent50, 8008);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;

                case 100166: {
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

                case 100167:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100178: {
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

                case 100179:
                case 100180:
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

                case 100188: {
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

                case 100189:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100196:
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
                case 100197: {//计费组件信息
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

                case 100206: {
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

                case 100208: {
                    HashMap<String, String> map2 = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(map2.get("solution"));
                    reference.get().btnReceipt.setVisibility(View.GONE);
                    reference.get().receiptFlag = true;
                    break;
                }

                case 100209: {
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

                case 100240: {
                    Coupon coupon = (Coupon) msg.obj;
                    Intent intent218 = new Intent(reference.get(), UseCouponForOrderActivity.class);
                    intent218.putExtra("orderId", reference.get().order.getId());
                    intent218.putExtra("coupon", coupon);
                    intent218.putExtra("serveCost", reference.get().serveCost.getText().toString());
                    reference.get().startActivityForResult(intent218, 9001);
                    break;
                }

                case 100241:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100242: {
                    Coupon coupon = (Coupon) msg.obj;
                    reference.get().showCancelCouponDialog(coupon);
                    break;
                }

                case 100243:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100246: {
                    VipCardDetail cardDetail = (VipCardDetail) msg.obj;
                    reference.get().showCancelVipDialog(cardDetail);
                    break;
                }

                case 100247: {
                    ArrayList<VipCardDetail> cardVips = (ArrayList<VipCardDetail>) msg.obj;
                    Intent intent217 = new Intent(reference.get(), UseVipCardForOrderActivity.class);
                    intent217.putExtra("orderId", reference.get().order.getId());
                    intent217.putExtra("vipCard", cardVips);
                    intent217.putExtra("serveCost", reference.get().serveCost.getText().toString());
                    intent217.putExtra("category", reference.get().applianceCategory.getText().toString());
                    reference.get().startActivityForResult(intent217, 9002);
                    break;
                }

                case 100248:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200032:
                    try {
                        OrderDiscountAmount orderDiscountAmount = (OrderDiscountAmount) msg.obj;
                        reference.get().order.setDiscountAmount(orderDiscountAmount.getDiscountAmount());
                        reference.get().initDiscountAmount(orderDiscountAmount.isHasUsed());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 200033:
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

                case 200036: {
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

                case 200037:
                    reference.get().receiptFlag = true;
                    reference.get().btnReceipt.setVisibility(View.GONE);
                    break;

                case 200038:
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

                case 200039:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200043: {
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
                        reference.get().startActivityForResult(intent2198, 9003);
                    } else {
                        ToastUtil.showShort("没有可使用的会员卡权益项！");
                    }
                    break;
                }

                case 200044:
                case 200045:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200051: {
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

                case 200052:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200055: {
                    CustomerButlerCardOrderRights cardRights = (CustomerButlerCardOrderRights) msg.obj;
                    reference.get().showCancelButlerDialog(cardRights);
                    break;
                }

                case 200058: {//获取服务卡列表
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

                case 200059:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200067:
                    reference.get().loadQR(msg.obj.toString(), "25");
                    break;

                case 200071: {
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

                case 200072:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200073:
                    reference.get().showImages(msg);
                    break;

                case 200075:
                    ToastUtil.showShort("添加成功！");
                    reference.get().showImages(msg);
                    break;

                case 200076:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200077:
                    ToastUtil.showShort("删除成功！");
                    reference.get().showImages(msg);
                    break;

                case 200078:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200102:
                case 200103:
                    reference.get().showModifyCustomInfoDialog();
                    break;

                case 200104:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200134: {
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

                case 200135:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200136:
                    BaseHelper.showCommonDialog(reference.get(), msg.obj.toString(), v -> {
                        reference.get().startProgress();
                        reference.get().chargingTotalCollections();
                    });
                    break;

                case 200137:
                    reference.get().showFeedbackDialog();
                    break;

                case 200157: {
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

                case 200158:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200182: {
                    ToastUtil.showShort(msg.obj.toString());
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().order.getId());
                    intent.putExtra("updateStatistic", true);
                    reference.get().sendBroadcast(intent);
                    reference.get().finish();
                    break;
                }

                case 200183:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 200199: {
                    // A fresh view is inflated on every reply, so diydialog must already exist
                    // while its content is replaced each time.
                    View view = View.inflate(reference.get(), R.layout.check_electronic_receipt_modify_dialog, null);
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

                case 200200:
                    reference.get().loadQR(reference.get().receiveUrl, "22");//展示二维码
                    break;

                // A successful amount entry closes the entry dialog, then shows the same receipt
                // QR as 200200, built from the URL saved on 200036.
                case 200201:
                    reference.get().diydialog.dismiss();
                    reference.get().loadQR(reference.get().receiveUrl, "22");//展示二维码
                    break;

                case 200202:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 4000001: {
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

                case 4000002:
                    reference.get().productDateDialog = null;
                    reference.get().buyTimeDialog = null;
                    break;

                case 10000007: {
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

                case 10000008:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 10000009: {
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

                case 10000021: {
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

                case 10000033: {
                    // This local list shadows the field of the same name. The field keeps a copy
                    // while the dialog shows the reply.
                    @SuppressWarnings("unchecked") ArrayList<OrderFeedback> feedbackList = (ArrayList<OrderFeedback>) msg.obj;
                    reference.get().feedbackList.clear();
                    reference.get().feedbackList.addAll(feedbackList);
                    BaseHelper.showFeedbackRecordDialog(reference.get(), feedbackList);
                    break;
                }

                case 10000036: {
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

                case 10000042: {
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
                case 10000044: {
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

                case 10000045:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 10000046: {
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

                case 10000047:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showLong(msg.obj.toString());
                    break;

                case 10000048: {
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

                case 10000049:
                    if (reference.get().alertDialog != null) {
                        reference.get().alertDialog.dismiss();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 10000066: {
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

                case 10000067:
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

                case 10000070: {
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

                case 10000071:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 10000078: {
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

                case 10000079:
                    ToastUtil.showShort(msg.obj.toString());
                // 10000079 falls through to this case, so a failed apply-list load shows its
                // message and then empties the list.
                case 10000080:
                    reference.get().fittingAList.clear();
                    reference.get().showDate();
                    break;

                case 10000081: {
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

                case 10000082:
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().fittingUList.clear();
                    reference.get().showDate();
                    break;

                case 10000083:
                    reference.get().fittingUList.clear();
                    reference.get().auxiliaryCost.setText(null);
                    reference.get().showDate();
                    break;

                case 44400999: {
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
                case 44400998:
                    reference.get().pcdDialog.dismiss();
                    break;

                case 100000010:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100000022:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100000034:
                case 100000035:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100000037:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                case 100000043:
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
}
