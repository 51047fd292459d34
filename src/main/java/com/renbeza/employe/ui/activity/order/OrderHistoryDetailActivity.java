/*
 * Displays the details of one service order that arrives under the "Order" extra, in three
 * switchable panes (base data, feedback, fittings), and starts collection, receipt and evaluation
 * flows from them. onCreate binds the views and then fires several asynchronous requests. Each
 * request object posts its reply to the shared HistoryHandler, which switches on msg.what and
 * writes into this activity's fields and views. The shown total is sCost + aCost + wCost from the
 * order plus customCost from the extend record, and initCostView recomputes it whenever either
 * source changes. The three fitting lists are filled by parallel requests counted in mCount, and
 * showDate redraws them once the count falls to zero.
 */
package com.renbeza.employe.ui.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.entity.CategoryEntity;
import com.renbeza.employe.entity.TypeEntity;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.EvaluateCode;
import com.renbeza.employe.model.EvaluateImgs;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.MASCard;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.OrderDiscountAmount;
import com.renbeza.employe.model.OrderDistribution;
import com.renbeza.employe.model.OrderExtendRecord;
import com.renbeza.employe.model.OrderFeedback;
import com.renbeza.employe.model.SuperviseTemplate;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.AddEmpFillMoney;
import com.renbeza.employe.request.ApplianceCategoryAndTypeRequest;
import com.renbeza.employe.request.ChargingTotalCollectionsRequest;
import com.renbeza.employe.request.CheckElectronicReceiptModify;
import com.renbeza.employe.request.EvaluateImgsGetRequest;
import com.renbeza.employe.request.GetFeedbackRequest;
import com.renbeza.employe.request.GetFittingApplyListByOrderRequest;
import com.renbeza.employe.request.GetFittingUsedListByOrderRequest;
import com.renbeza.employe.request.GetOldFittingListByOrderRequest;
import com.renbeza.employe.request.GetOrderDiscountAmountRequest;
import com.renbeza.employe.request.GetOrderDistributionListRequest;
import com.renbeza.employe.request.GetOrderExtendRecordRequest;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.request.GetOrderSettlementListRequest;
import com.renbeza.employe.request.GetYoufuEvaluateRequest;
import com.renbeza.employe.request.GetYoufuQRpicRequest;
import com.renbeza.employe.request.GetYoufuReceiptRequest;
import com.renbeza.employe.request.SiteSuperviseTemplateRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FeedbackAdapter;
import com.renbeza.employe.ui.adapter.OrderFittingAdapter;
import com.renbeza.employe.ui.adapter.OrderSettlementAdapter;
import com.renbeza.employe.ui.adapter.ProcessDetailAdapter;
import com.renbeza.employe.ui.fitting.AddOldFittingActivity;
import com.renbeza.employe.ui.fitting.OrderFittingUseActivity;
import com.renbeza.employe.ui.order.CodeCollectionImgOrderActivity;
import com.renbeza.employe.ui.order.CodeCollectionListAllActivity;
import com.renbeza.employe.ui.youfuShare.ApplianceCollectionActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.FullyLinearLayoutManager;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.commonview.AddPicLayoutNew;
import com.renbeza.employe.widget.commonview.OnPreviewListenerNew;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;
import com.renbeza.employe.widget.library.PullToRefreshBase;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import me.iwf.photopicker.PhotoPagerActivity;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

public class OrderHistoryDetailActivity extends BaseActivity {
    /**
     * Passed as the "action" extra to CodeCollectionListAllActivity, and used as the filter under
     * which CheckReceiver is registered in onCreate.
     */
    private static final String ACTION_CHECK = "com.renbeza.employe.ui.order.action_check";
    TextView number;
    RadioGroup radioGroup;

    TextView orderFold, processFold, settlementFold;
    TextView repairTime, endTime, serviceType, serviceMode,promiseInfo;
    LinearLayout orderItem;

    TextView customerFold;
    TextView customerName, customerMobile,call;
    TextView customerAddress;
    LinearLayout customerItem;

    TextView serviceFold;
    TextView applianceBrand, applianceModel, applianceBarcode,applianceMachineCode,applianceBuyTime, warrantyType, malfunction, customerFeedback;
    LinearLayout serviceItem;

    TextView costFold;
    TextView serveCost, auxiliaryCost, warrantyCost, confirmCost;
    LinearLayout costItem;

    /**
     * Serve, auxiliary and warranty costs copied from the order by initCostView, with a null cost
     * read as 0.00. Together with customCost they make up the shown total, and they are reused for
     * the "total" extra of the collection screen.
     */
    private double sCost = 0.00, aCost = 0.00, wCost = 0.00;
    /**
     * Sum of the five charges in orderExtendRecord (self-fitting sum, other, A, B and C), each
     * null read as 0. It stays 0.0 until the extend-record reply arrives and initCostView runs
     * again.
     */
    double customCost=0.0;
    /**
     * Discount amount from the order as last set by initDiscountAmount, or 0.00 when the order has
     * none.
     */
    double couponCost=0.0;

    ImageView topLeft;
    TextView topTitle, topRight;

    /**
     * Replaced, not refilled, by the list in the feedback reply. The feedback tab requests the
     * list only while this one is null or empty.
     */
    ArrayList<OrderFeedback> fList = new ArrayList<>();
    FeedbackAdapter fAdapter;
    TextView feedbackKong;

    TextView origin, mallName;

    ArrayList<FittingUsed> fittingUList = new ArrayList<>();//已使用
    ArrayList<FittingApply> fittingAList = new ArrayList<>();//申请
    ArrayList<OldFitting> fittingOList = new ArrayList<>();//旧件
    /**
     * Built in initView over the three list objects above. The handler clears and refills those
     * same lists in place, so notifyDataSetChanged in showDate is enough to show new data.
     */
    OrderFittingAdapter orderFittingAdapter;

    LinearLayout baseView, feedbackView, fittingView;
    PullToRefreshListView feedbackListView, fittingListView;
    Button commit;

    TextView employeName, remarks, messengerName;
    LinearLayout layoutEmploye, layoutFull, layoutBlank;

    RecyclerView recyclerView, rcSettlement;
    //付款记录
    LinearLayout llSettlement;
    LinearLayout llCost;
    ShowPicLayout showPicLayout;
    LinearLayout layoutImage;
    TextView customerType;
    //配送车辆信息
    ImageView ivToggleVehicle;
    LinearLayout llVehicleTab;
    TextView tvDistributeNumber, tvDistributeTime, tvVehicleInfo;
    RelativeLayout rlVehicleInfo;
    NestedScrollView scroll;
    //线下收费
    TextView tvSelfMaterial, tvOtherCost, tvChargeA, tvChargeB, tvChargeC, tvChargeRemark,tvChargeACost,tvChargeBCost,tvChargeCCost;
    LinearLayout llSelfMaterial, llOtherCost, llChargeA, llChargeB, llChargeC, llChargeRemark;

    Button signatureEvaluate;
    //出厂编号、在线收款
    TextView tvFactoryNumber,btnReceipt;
    TextView productDate;
    LinearLayout llFactoryNumber;
    AddPicLayoutNew addPicLayoutNew;
    LinearLayout layoutEvaluateImage;
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
     */
    private CheckReceiver checkReceiver;
    /**
     * Label text rebuilt from the signature and evaluation flags on each evaluate-code reply.
     */
    StringBuilder builder;
    private Context context;
    TextView serviceMeasures;
    LinearLayout llServiceMeasures;
    /**
     * The order being shown. It is taken from the launch extras and replaced as a whole when an
     * order-info reply arrives.
     */
    private Order order;
    /**
     * Offline and online charge record. While it is null, customCost keeps its previous value.
     */
    OrderExtendRecord orderExtendRecord;
    /**
     * Number of fitting-list requests still counted as pending. loadDataU, loadDataA, loadDataO
     * and lookAroundFittingUse each add one, callers reset it to 0 before a batch, and the handler
     * subtracts one for every message it handles. showDate redraws the fitting list when it
     * reaches 0 or below; for example, three requests raise it to 3 and the third handled message
     * brings it back to 0.
     */
    private int mCount = 0;
    /**
     * Preferences file read for the "siteVip" flag, which decides whether the fitting pane loads
     * records.
     */
    private SharedPreferences preferences;
    /**
     * Set when the user picks a number in the call dialog. onResume then records the call once and
     * sets both fields to null, which TextUtils.isEmpty treats as empty.
     */
    private String call_orderId = "";
    private String call_phoneNumber = "";
    /**
     * Holds the evaluate-code or receipt reply, whichever arrived later. Its URL is the address
     * that loadQR posts to.
     */
    EvaluateCode evaluateCode;
    private AlertDialog diydialog;
    /**
     * Becomes true once an order-info reply has replaced the order. onBackPressed hands it back to
     * the caller under "refresh".
     */
    private boolean refresh = false;
    /**
     * Read from the "lookAround" extra in onCreate. When true, the cost and settlement sections
     * and the collection button are hidden, and the fitting adapter is built in its used-list-only
     * form.
     */
    private boolean lookAround=false;
    /**
     * Customer numbers in the order mobile, telephone, telephone2, with blanks skipped. This is
     * the list the call dialog offers.
     */
    ArrayList<String> sList=new ArrayList<>();
    boolean notify = false;
    LinearLayout llPasteCodeImg;
    ShowPicLayout splPasteCodeImg;

    /**
     * Receives the reply of every request object created in this activity. It holds the activity
     * only through a WeakReference, so a reply that arrives after the activity has been collected
     * is dropped instead of keeping the screen in memory.
     */
    private static class HistoryHandler extends Handler {
        WeakReference<OrderHistoryDetailActivity> reference;

        private HistoryHandler(WeakReference<OrderHistoryDetailActivity> object) {
            reference = object;
        }

        /**
         * Before switching on msg.what, each message ends a running pull-to-refresh on the fitting
         * list, lowers mCount by one and closes the progress indicator, whatever its code. Reply
         * payloads in msg.obj are cast to the type each case expects.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference is cleared once the activity has been collected, and nothing can
            // be updated then.
            if (reference.get() == null)
                return;
            if (reference.get().fittingListView != null && reference.get().fittingListView.isRefreshing()) {
                reference.get().fittingListView.onRefreshComplete();
            }
            // Decremented before the switch, so showDate in the fitting cases sees the count with
            // this reply already taken off.
            reference.get().mCount--;
            reference.get().closeProgress();
            switch (msg.what) {
                //订单详情
                case FusionCode.GET_ORDER_INFO_OK:
                    // A fresh order replaces the current one and refresh is flagged for the
                    // caller. initCostView then recalculates the costs and requests the discount
                    // again for the new data.
                    reference.get().closeProgress();
                    reference.get().refresh = true;
                    reference.get().order = (Order) msg.obj;
                    reference.get().initCostView();
                    break;
                // The network error text travels in msg.obj.
                case FusionCode.ERROR_NETWORK:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                //配件
                case FusionCode.GET_OLDFITTING_LIST_BYORDER_OK:
                    // Old-fitting reply: the shared list is refilled in place, so the adapter
                    // keeps pointing at the same object.
                    reference.get().closeProgress();
                    reference.get().fittingOList.clear();
                    reference.get().fittingOList.addAll((Collection<? extends OldFitting>) msg.obj);
                    reference.get().showDate();
                    break;
                // A failed load shows its message and then falls through to the empty case, so the
                // old-fitting list is cleared and redrawn either way.
                case FusionCode.GET_OLDFITTING_LIST_BYORDER_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                case FusionCode.GET_OLDFITTING_LIST_BYORDER_NULL:
                    reference.get().closeProgress();
                    reference.get().fittingOList.clear();
                    reference.get().showDate();
                    break;
                // Stock check for a chosen fitting: a warning value that is null or not above 0
                // stops here with a toast. Otherwise, if the fitting's id already appears among
                // the used fittings, the user must confirm before OrderFittingUseActivity opens;
                // with no match it opens at once. Both paths use request code 8003, and
                // onActivityResult reloads the fitting lists and the order for that code.
                case FusionCode.GET_EMPLOYE_FITTINGINFO_OK:
                    reference.get().closeProgress();
                    FittingUse fittingUse = (FittingUse) msg.obj;
                    if (fittingUse.getWarning() == null || fittingUse.getWarning() <= 0.0) {
                        BaseHelper.showToast(reference.get(), "配件申请记录无剩余库存");
                        return;
                    }
                    if (fittingUse.getFitting() != null && StringUtil.isNotBlank(fittingUse.getFitting().getId())) {
                        if (reference.get().fittingUList != null && reference.get().fittingUList.size() > 0) {
                            boolean same = false;
                            // Collects the ids of used fittings that have one, skipping entries
                            // with a null fitting or a blank id. The chosen id is then compared
                            // with each collected id.
                            ArrayList<String> stringList = new ArrayList<>();
                            for (FittingUsed fittingUsed : reference.get().fittingUList) {
                                if (fittingUsed != null && fittingUsed.getFitting() != null && StringUtil.isNotBlank(fittingUsed.getFitting().getId())) {
                                    stringList.add(fittingUsed.getFitting().getId());
                                }
                            }
                            if (stringList.size() > 0) {
                                for (String id : stringList) {
                                    if (id.equals(fittingUse.getFitting().getId())) {
                                        same = true;
                                        break;
                                    }
                                }
                            }
                            //存在相同配件
                            if (same) {
                                // A local dialog, separate from the diydialog field, so the
                                // receipt-amount dialog kept there is not replaced.
                                AlertDialog diydialog = BaseHelper.createDialog(reference.get());
                                BaseHelper.showSelectDialog(reference.get(), diydialog, "工单已添加该配件使用记录，确认要重复添加吗？", view -> {
                                    diydialog.cancel();
                                    Intent intent = new Intent(reference.get(), OrderFittingUseActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("fittingUse", fittingUse);
                                    bundle.putSerializable("Order", reference.get().order);
                                    intent.putExtras(bundle);
                                    reference.get().startActivityForResult(intent, 8003);
                                }, view -> diydialog.cancel());
                                return;
                            }
                        }
                    }
                    // Reached when the used list is empty, the chosen fitting has no id, or no
                    // used fitting shares its id.
                    Intent intent = new Intent(reference.get(), OrderFittingUseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fittingUse", fittingUse);
                    bundle.putSerializable("Order", reference.get().order);
                    intent.putExtras(bundle);
                    reference.get().startActivityForResult(intent, 8003);
                    break;
                // The stock lookup failed; the message is shown and nothing opens.
                case FusionCode.GET_EMPLOYE_FITTINGINFO_FAIL:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;

                case FusionCode.GET_FITTINGUSED_BYORDER_OK://已使用
                    reference.get().closeProgress();
                    reference.get().fittingUList.clear();
                    reference.get().fittingUList.addAll((Collection<? extends FittingUsed>) msg.obj);
                    reference.get().showDate();
                    break;
                // A failure falls through to the empty case and leaves the used-fitting list
                // cleared and redrawn.
                case FusionCode.GET_FITTINGUSED_BYORDER_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                case FusionCode.GET_FITTINGUSED_BYORDER_NULL:
                    reference.get().closeProgress();
                    reference.get().fittingUList.clear();
                    reference.get().showDate();
                    break;
                // No closeProgress here, because the shared step before the switch has already
                // closed it.
                case FusionCode.GET_FITTINGAPPLY_BYORDER_OK://申请
                    reference.get().fittingAList.clear();
                    reference.get().fittingAList.addAll((Collection<? extends FittingApply>) msg.obj);
                    reference.get().showDate();
                    break;
                // Same fall-through as the other fitting lists: a toast, then the list is cleared
                // and redrawn.
                case FusionCode.GET_FITTINGAPPLY_BYORDER_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                case FusionCode.GET_FITTINGAPPLY_BYORDER_NULL:
                    reference.get().fittingAList.clear();
                    reference.get().showDate();
                    break;
                // 查询反馈列表
                case FusionCode.GET_FEEDBACKLIST_OK:
                    // The reply list becomes fList itself, and the adapter is attached again so
                    // the list view shows it. Pull-to-refresh stays disabled and the empty-state
                    // text is hidden.
                    reference.get().closeProgress();
                    reference.get().fList = (ArrayList<OrderFeedback>) msg.obj;
                    reference.get().fAdapter.setList(reference.get().fList);
                    reference.get().feedbackListView.setAdapter(reference.get().fAdapter);
                    reference.get().feedbackListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    reference.get().feedbackKong.setVisibility(View.GONE);
                    reference.get().feedbackListView.setVisibility(View.VISIBLE);
                    break;
                case FusionCode.CANCEL_FITTING_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // After a fitting is cancelled, the count is reset to 0 before the three reloads
                // raise it to 3, so the adapter waits for all three replies.
                case FusionCode.CANCEL_FITTING_OK:
                    reference.get().startProgress();
                    reference.get().mCount = 0;
                    reference.get().loadDataU();
                    reference.get().loadDataA();
                    reference.get().loadDataO();
                    break;
                case FusionCode.DELETE_OLDFITTING_OK://申请使用
                    reference.get().startProgress();
                    reference.get().mCount = 0;
                    reference.get().loadDataU();
                    reference.get().loadDataA();
                    reference.get().loadDataO();
                    break;
                case 10000069:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case 10000068://新增旧件登记
                    reference.get().startProgress();
                    reference.get().mCount = 0;
                    reference.get().loadDataU();
                    reference.get().loadDataA();
                    reference.get().loadDataO();

                    break;
                // Besides reloading the three lists, a deleted fitting also reloads the order,
                // whose reply recomputes the costs.
                case FusionCode.DELET_FITTING_OK:
                    reference.get().startProgress();
                    reference.get().mCount = 0;
                    reference.get().loadDataU();
                    reference.get().loadDataA();
                    reference.get().loadDataO();

                    reference.get().getOrderDetail();
                    break;
                case FusionCode.DELET_FITTING_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    reference.get().closeProgress();
                    break;
                // Failure and empty replies both hide the list and the empty-state text and show
                // msg.obj as a toast, so each of these replies needs a non-null message.
                case FusionCode.GET_FEEDBACKLIST_FAIL:
                case FusionCode.GET_FEEDBACKLIST_NULL:
                    reference.get().closeProgress();
                    reference.get().feedbackListView.setVisibility(View.GONE);
                    reference.get().feedbackKong.setVisibility(View.GONE);
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.DELETE_OLDFITTING_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // A failed extend-record request changes nothing, and customCost keeps its earlier
                // value.
                case FusionCode.GET_ORDER_EXTEND_RECORD_FAIL:
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // The template list decides which evaluation QR code is requested; see
                // evaluateBtnLogic.
                case FusionCode.GET_SUPERVISE_TEMPLATE_OK:
                    ArrayList<SuperviseTemplate> tempList = (ArrayList<SuperviseTemplate>) msg.obj;
                    reference.get().evaluateBtnLogic(tempList);
                    break;
                case FusionCode.GET_SUPERVISE_TEMPLATE_NULL:
                    //没有可用的模版没有权限直接获取二维码
                    if (reference.get().evaluateCode != null && !TextUtils.isEmpty(reference.get().evaluateCode.getUrl())) {
                        // An empty template id is not null, so loadQR still sends a "templateId"
                        // key, with an empty value.
                        reference.get().loadQR(reference.get().evaluateCode.getUrl(), "2", "");
                    }
                    break;
                case FusionCode.GET_SUPERVISE_TEMPLATE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Stores the discount on the order and rebuilds the service-cost text with it. A
                // failed cast or a null payload is caught and printed, which leaves the text as
                // initCostView wrote it.
                case FusionCode.GET_DISCOUNT_AMOUNT_OK:  //获取优惠活动
                    try {
                        OrderDiscountAmount orderDiscountAmount = (OrderDiscountAmount) msg.obj;
                        reference.get().order.setDiscountAmount(orderDiscountAmount.getDiscountAmount());
                        reference.get().initDiscountAmount(orderDiscountAmount.isHasUsed());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FusionCode.GET_ORDER_EXTEND_RECORD_OK://加载线下线上收费记录
                    // The record is stored first so that initCostView can add its charges into
                    // customCost and the total. Each charge row is then made visible only when its
                    // value is non-null and above 0, and the remark row only when the remark is
                    // not blank; no row is hidden again here. For example, a self-fitting sum of
                    // 120 with a cost of 80 shows both amounts in one text, each formatted by
                    // MathUtil.remainDecimal.
                    reference.get().orderExtendRecord = (OrderExtendRecord) msg.obj;
                    if (reference.get().orderExtendRecord != null) {
                        reference.get().initCostView();
                        if (reference.get().orderExtendRecord.getSelfFittingChargeSum() != null &&
                                reference.get().orderExtendRecord.getSelfFittingChargeSum() > 0) {
                            reference.get().llSelfMaterial.setVisibility(View.VISIBLE);
                            String str = MathUtil.remainDecimal(reference.get().orderExtendRecord.getSelfFittingChargeSum()) + "元" +
                                    "(自购成本:" + (reference.get().orderExtendRecord.getSelfFittingChargeCost() != null ? MathUtil.remainDecimal(reference.get().orderExtendRecord.getSelfFittingChargeCost()) : "0") + "元)";
                            reference.get().tvSelfMaterial.setText(str);
                        }
                        if (reference.get().orderExtendRecord.getOtherChargeCost() != null && reference.get().orderExtendRecord.getOtherChargeCost() > 0) {
                            reference.get().llOtherCost.setVisibility(View.VISIBLE);
                            reference.get().tvOtherCost.setText(String.format(Locale.CHINA, "%s元", MathUtil.remainDecimal(reference.get().orderExtendRecord.getOtherChargeCost())));
                        }
                        if (reference.get().orderExtendRecord.getChargeACost() != null && reference.get().orderExtendRecord.getChargeACost() > 0) {
                            reference.get().llChargeA.setVisibility(View.VISIBLE);
                            reference.get().tvChargeA.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(reference.get().orderExtendRecord.getChargeAName())));
                            reference.get().tvChargeACost.setText(String.format(Locale.CHINA, "%s元", MathUtil.remainDecimal(reference.get().orderExtendRecord.getChargeACost())));
                        }
                        if (reference.get().orderExtendRecord.getChargeBCost() != null && reference.get().orderExtendRecord.getChargeBCost() > 0) {
                            reference.get().llChargeB.setVisibility(View.VISIBLE);
                            reference.get().tvChargeB.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(reference.get().orderExtendRecord.getChargeBName())));
                            reference.get().tvChargeBCost.setText(String.format(Locale.CHINA, "%s元", MathUtil.remainDecimal(reference.get().orderExtendRecord.getChargeBCost())));
                        }
                        if (reference.get().orderExtendRecord.getChargeCCost() != null && reference.get().orderExtendRecord.getChargeCCost() > 0) {
                            reference.get().llChargeC.setVisibility(View.VISIBLE);
                            reference.get().tvChargeC.setText(String.format(Locale.CHINA, "%s：", CommonUtil.getStringN(reference.get().orderExtendRecord.getChargeCName())));
                            reference.get().tvChargeCCost.setText(String.format(Locale.CHINA, "%s元", MathUtil.remainDecimal(reference.get().orderExtendRecord.getChargeCCost())));
                        }
                        if (StringUtil.isNotBlank(reference.get().orderExtendRecord.getChargeRemarks())) {
                            reference.get().tvChargeRemark.setText(CommonUtil.getStringN(reference.get().orderExtendRecord.getChargeRemarks()));
                            reference.get().llChargeRemark.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_FAIL:  //获取物流配送卡片信息
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_NULL:
                    // Failure and empty replies share this branch. The vehicle tab is shown with
                    // placeholder text only for an employee whose vehicleFlag is 1; otherwise it
                    // keeps its layout visibility.
                    if (FusionField.getCurrentEmploye(reference.get()).getVehicleFlag() == 1) {
                        reference.get().llVehicleTab.setVisibility(View.VISIBLE);
                        reference.get().tvDistributeNumber.setText("无");
                        reference.get().tvDistributeTime.setText("无");
                        reference.get().tvVehicleInfo.setText("无");
                    }
                    break;
                case FusionCode.GET_ORDER_DISTRIBUTION_LIST_OK:  //获取物流配送卡片信息
                    // The first distribution supplies the number and time. Every entry adds one
                    // line of plate number, two spaces and driver name, and trim removes the last
                    // newline, so two entries give two lines. An empty list leaves number and time
                    // unchanged and sets an empty vehicle text.
                    reference.get().llVehicleTab.setVisibility(View.VISIBLE);
                    ArrayList<OrderDistribution> orderDistributionList = (ArrayList<OrderDistribution>) msg.obj;
                    if (orderDistributionList != null) {
                        if (orderDistributionList.size() > 0) {
                            reference.get().tvDistributeNumber.setText(orderDistributionList.get(0).getDistributionNumber());
                            reference.get().tvDistributeTime.setText(orderDistributionList.get(0).getDistributionTime());
                        }
                        StringBuilder sb = new StringBuilder();
                        for (OrderDistribution entity : orderDistributionList) {
                            sb.append(entity.getPlateNumber()).append("  ").append(entity.getDriverName()).append("\n");
                        }
                        reference.get().tvVehicleInfo.setText(sb.toString().trim());
                    }
                    break;
                case FusionCode.GET_YOUFU_EVALUATE_OK://查询是否开启上门签名+评价
                    // The button label names the enabled features: qmFlag 1 adds the first word
                    // and pjFlag 1 adds the second, joined by the list separator when both are on.
                    // With neither flag at 1 the builder stays empty and the button is hidden.
                    reference.get().evaluateCode = (EvaluateCode) msg.obj;
                    reference.get().builder = new StringBuilder();
                    if (reference.get().evaluateCode.getQmFlag() == 1) {
                        reference.get().builder.append("签名");
                    }
                    if (reference.get().evaluateCode.getPjFlag() == 1) {
                        if (reference.get().builder.length() > 0) {
                            reference.get().builder.append("、评价");
                        } else {
                            reference.get().builder.append("评价");
                        }
                    }
                    if (reference.get().builder.length() > 0) {
                        reference.get().signatureEvaluate.setText(String.format(Locale.CHINA, "%s%s", "邀请用户在线", reference.get().builder.toString()));
                    } else {
                        reference.get().signatureEvaluate.setVisibility(View.GONE);
                    }
                    break;
                // If the evaluate code cannot be read, the evaluation button is hidden.
                case FusionCode.GET_YOUFU_EVALUATE_FAIL:
                    reference.get().signatureEvaluate.setVisibility(View.GONE);
                    break;
                case FusionCode.GET_YOUFU_QR_PIC_OK:
                    // The "type" entry echoes the value loadQR sent: "2" shows the evaluation QR
                    // dialog and "22" the receipt QR dialog. The button in each dialog shows a
                    // progress indicator and re-runs the matching status query.
                    HashMap<String, String> erMap = (HashMap<String, String>) msg.obj;
                    if ("2".equals(erMap.get("type"))) {
                        BaseHelper.showEvaluateQRDialog(reference.get(), erMap.get("pic"), view -> {
                            reference.get().startProgress();
                            reference.get().loadEvaluateCode();
                        });
                    } else if ("22".equals(erMap.get("type"))) {
                        BaseHelper.showReceiptQRDialog(reference.get(), erMap.get("pic"), view -> {
                            reference.get().startProgress();
                            reference.get().loadReceipt();
                        });
                    }
                    break;
                case FusionCode.GET_YOUFU_QR_PIC_OK_150:
                    // This reply carries a "solution" text. After showing it, the button for the
                    // matching type is hidden.
                    HashMap<String, String> qrErrorMap = (HashMap<String, String>) msg.obj;
                    ToastUtil.showShort(qrErrorMap.get("solution"));
                    if ("2".equals(qrErrorMap.get("type"))) {
                        reference.get().signatureEvaluate.setVisibility(View.GONE);
                    } else if ("22".equals(qrErrorMap.get("type"))) {
                        reference.get().btnReceipt.setVisibility(View.GONE);
                    }
                    break;
                // QR and discount failures are ignored, and the views keep their current state.
                case FusionCode.GET_YOUFU_QR_PIC_FAIL:
                case FusionCode.GET_DISCOUNT_AMOUNT_FAIL:
                    break;
                case FusionCode.CHARGING_TOTAL_COLLECTIONS_OK:  //收款总额查询成功
                    // msg.obj is the amount already collected. The collection screen receives it
                    // as "cost", together with the order total as "total" (sCost + aCost + wCost +
                    // customCost, e.g. 100 + 20 + 0 + 30 = 150) and the order itself. A reply that
                    // is not a number is caught, and the screen does not open.
                    reference.get().closeProgress();
                    try {
                        Double cost = Double.parseDouble(msg.obj.toString());
                        Intent intent1 = new Intent(reference.get(), CodeCollectionImgOrderActivity.class);
                        intent1.putExtra("total", String.valueOf(Arith.addAll(reference.get().sCost, reference.get().aCost, reference.get().wCost,reference.get().customCost )));
                        intent1.putExtra("cost", String.valueOf(cost));
                        intent1.putExtra("order", reference.get().order);
                        intent1.putExtra("code", 1);
                        reference.get().startActivity(intent1);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case FusionCode.CHARGING_TOTAL_COLLECTIONS_FAIL:  //收款总额查询失败
                    // The progress indicator started by the collect click is closed, and no screen
                    // opens.
                    reference.get().closeProgress();
                    break;
                // Each reply builds a fresh dialog with the new content view and stores it in
                // diydialog before showing it. A blank amount is refused, and the text is sent as
                // typed, without trimming.
                case FusionCode.Check_Electronic_Receipt_Modify_OK:
                    View diylayout = View.inflate(reference.get(), R.layout.check_electronic_receipt_modify_dialog, null);
                    reference.get().diydialog = new AlertDialog.Builder(reference.get()).create();
                    reference.get().diydialog.setView(diylayout);
                    reference.get().diydialog.show();
                    TextView tvPayMoney = (TextView) diylayout.findViewById(R.id.tv_pay_money);
                    EditText etPayMoney = (EditText) diylayout.findViewById(R.id.et_pay_money);
                    Button btCancel = (Button) diylayout.findViewById(R.id.bt_cancel);
                    Button btConfirm = (Button) diylayout.findViewById(R.id.bt_confirm);
                    // tv_pay_money shows the amount text carried by the reply.
                    tvPayMoney.setText(msg.obj.toString());
                    btConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtil.isNotBlank(etPayMoney.getText().toString().trim())) {
                                ToastUtil.showShort("请输入收款金额");
                                return;
                            }
                            reference.get().addEmpFillMoney(etPayMoney.getText().toString());
                        }
                    });
                    // Cancel only dismisses the dialog; no receipt QR is requested.
                    btCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reference.get().diydialog.dismiss();
                        }
                    });
                    break;
                case FusionCode.Check_Electronic_Receipt_Modify_Fail:
                    // When the check fails, the amount dialog is skipped and the receipt QR code
                    // is requested directly, with no template id.
                    reference.get().loadQR(reference.get().evaluateCode.getUrl(), "22", null);
                    break;
                case FusionCode.Add_EmpFill_Money_OK:
                    // The amount was saved, so the edit dialog closes and the receipt QR code is
                    // requested.
                    reference.get().diydialog.dismiss();
                    reference.get().loadQR(reference.get().evaluateCode.getUrl(), "22", null);
                    break;
                case FusionCode.Add_EmpFill_Money_Fail:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_ORDER_SETTLEMENT_OK:
                    // Settlement rows: a new adapter is attached with a divider decoration and a
                    // FullyLinearLayoutManager, and is then given the rows.
                    ArrayList orderSettlementList = (ArrayList) msg.obj;
                    OrderSettlementAdapter settlementAdapter = new OrderSettlementAdapter();
                    reference.get().rcSettlement.setAdapter(settlementAdapter);
                    DividerDecoration dividerDecoration2 = new DividerDecoration(R.color.assist_grey_low, 1);
                    reference.get().rcSettlement.addItemDecoration(dividerDecoration2);
                    FullyLinearLayoutManager linearLayoutManager2 = new FullyLinearLayoutManager(reference.get());
                    reference.get().rcSettlement.setLayoutManager(linearLayoutManager2);
                    settlementAdapter.setProcessDetailList(orderSettlementList);
                    break;
                case FusionCode.GET_ORDER_SETTLEMENT_FAIL:
                // Failure and empty replies attach a new adapter with an empty list, which clears
                // any rows shown before.
                case FusionCode.GET_ORDER_SETTLEMENT_NULL:
                    OrderSettlementAdapter settlementAdapter2 = new OrderSettlementAdapter();
                    reference.get().rcSettlement.setAdapter(settlementAdapter2);
                    FullyLinearLayoutManager linearLayoutManager3 = new FullyLinearLayoutManager(reference.get());
                    reference.get().rcSettlement.setLayoutManager(linearLayoutManager3);
                    settlementAdapter2.setProcessDetailList(new ArrayList<>());
                    break;
                case FusionCode.GET_YOUFU_RECEIPT_OK:
                    // The receipt reply also replaces evaluateCode, so a later evaluation QR
                    // request uses the URL from this reply.
                    reference.get().evaluateCode = (EvaluateCode) msg.obj;
                    reference.get().btnReceipt.setVisibility(View.VISIBLE);
                    break;
                case FusionCode.GET_YOUFU_RECEIPT_FAIL:
                    // Without a receipt reply, the receipt button stays hidden.
                    reference.get().btnReceipt.setVisibility(View.GONE);
                    break;
                case FusionCode.GET_CATEGORY_AND_TYPE_OK://服务卡分类及型号
                    // Categories are visited in the map's insertion order, and each becomes a
                    // CategoryEntity with one TypeEntity per card. The first category whose name
                    // equals the order's appliance category opens ApplianceCollectionActivity with
                    // its first type (or null when it has none) and the whole type list, and the
                    // handler returns. With no equal name, a toast is shown.
                    LinkedHashMap<String, ArrayList<MASCard>> categoryMap = (LinkedHashMap<String, ArrayList<MASCard>>) msg.obj;
                    for (String categoryName : categoryMap.keySet()) {
                        CategoryEntity categoryEntity = new CategoryEntity(categoryName);
                        for (MASCard card : categoryMap.get(categoryName)) {
                            categoryEntity.addSubItem(new TypeEntity(card.getName(), card.getApplianceCategory(),
                                    card.getApplianceType(), card.getId(), card.getCateType()));
                        }
                        if (categoryName.equals(reference.get().order.getApplianceCategory())) {
                            Intent typeIntent = new Intent(reference.get(), ApplianceCollectionActivity.class);
                            typeIntent.putExtra("TypeEntity", categoryEntity.getSubItems().size() > 0 ? (Serializable) categoryEntity.getSubItems().get(0) : null);
                            typeIntent.putExtra("TypeEntityList", (ArrayList) categoryEntity.getSubItems());
                            typeIntent.putExtra("order", reference.get().order);
                            reference.get().startActivity(typeIntent);
                            return;
                        }
                    }
                    ToastUtil.showShort("暂无服务卡信息！");
                    break;
                case FusionCode.GET_CATEGORY_AND_TYPE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.EVALUATE_IMGS_GET_OK:
                    // Up to two images are collected. Each path has its backslashes turned into
                    // slashes and the image server prefixed, e.g. a\b.jpg becomes imageServer +
                    // a/b.jpg. The section is shown only if at least one path exists, and the
                    // picker is limited to that many entries. Previewing one opens the photo pager
                    // with that single image and its label as the caption.
                    EvaluateImgs evaluateImgs = (EvaluateImgs) msg.obj;
                    LinkedHashMap<String, String> twoImageMap = new LinkedHashMap<>();
                    if (!TextUtils.isEmpty(evaluateImgs.getDsImgs())) {
                        twoImageMap.put("电商截图", ServerInfo.imageServer + evaluateImgs.getDsImgs().replaceAll("\\\\", "/"));
                    }
                    if (!TextUtils.isEmpty(evaluateImgs.getDxImgs())) {
                        twoImageMap.put("短信回复", ServerInfo.imageServer + evaluateImgs.getDxImgs().replaceAll("\\\\", "/"));
                    }
                    reference.get().layoutEvaluateImage.setVisibility(twoImageMap.size() > 0 ? View.VISIBLE : View.GONE);
                    reference.get().addPicLayoutNew.setMaxSize(twoImageMap.size());
                    reference.get().addPicLayoutNew.setPaths(twoImageMap);
                    reference.get().addPicLayoutNew.setOnPreviewListener(new OnPreviewListenerNew() {
                        @Override
                        public void onPick() {

                        }

                        @Override
                        public void onPickOne(String key) {

                        }

                        @Override
                        public void onPreview(int position, boolean showDelete) {
                        }

                        @Override
                        public void onPreviewOne(String key) {
                            Intent intent8 = new Intent(reference.get(), PhotoPagerActivity.class);
                            intent8.putExtra("current_item", 0);
                            intent8.putExtra("show_delete", false);
                            ArrayList<String> photos = new ArrayList<>();
                            photos.add(twoImageMap.get(key));
                            intent8.putExtra("photos", photos);
                            intent8.putExtra("photo_text", key);
                            reference.get().startActivity(intent8);
                        }
                    });
                    break;
                case FusionCode.EVALUATE_IMGS_GET_FAIL:
                    // On failure, the evaluation image section is hidden.
                    reference.get().layoutEvaluateImage.setVisibility(View.GONE);
                    break;
                default:
                    // Any msg.what without a case of its own shows the generic server-error
                    // string.
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }
    }

    private HistoryHandler handler;

    /**
     * Binds the views first, then creates the handler, receiver and dialog, and only then reads
     * the order, because each request started afterwards posts to handler. If the "Order" extra is
     * absent the method returns early; the views stay unfilled and no request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_history);

        // Each clickable view forwards to onViewClicked, which switches on the view id.
        findViewById(R.id.fitting_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.feedback_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.base_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.layout_cost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.layout_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.layout_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.layout_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.layout_process).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.layout_settlement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.ll_vehicle_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.signature_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.btn_receipt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryDetailActivity.this.onViewClicked(view);
            }
        });

        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);

        number = (TextView) findViewById(R.id.tvRealAmount);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        orderFold = (TextView) findViewById(R.id.order_fold);
        processFold = (TextView) findViewById(R.id.process_fold);
        settlementFold = (TextView) findViewById(R.id.settlement_fold);
        repairTime = (TextView) findViewById(R.id.repair_time);

        endTime = (TextView) findViewById(R.id.end_time);
        serviceType = (TextView) findViewById(R.id.service_type);
        serviceMode = (TextView) findViewById(R.id.service_mode);
        promiseInfo = (TextView) findViewById(R.id.promiseInfo);

        origin = (TextView) findViewById(R.id.origin);
        orderItem = (LinearLayout) findViewById(R.id.order_item);

        customerFold = (TextView) findViewById(R.id.customer_fold);
        customerName = (TextView) findViewById(R.id.customerName);
        customerMobile = (TextView) findViewById(R.id.mobile);
        call = (TextView) findViewById(R.id.call);
        customerAddress = (TextView) findViewById(R.id.customerAddress);
        customerItem = (LinearLayout) findViewById(R.id.customer_item);

        serviceFold = (TextView) findViewById(R.id.service_fold);
        applianceBrand = (TextView) findViewById(R.id.applianceBrand);
        applianceModel = (TextView) findViewById(R.id.applianceModel);
        applianceBarcode = (TextView) findViewById(R.id.applianceBarcode);
        applianceMachineCode = (TextView) findViewById(R.id.applianceMachineCode);
        applianceBuyTime = (TextView) findViewById(R.id.applianceBuyTime);
        warrantyType = (TextView) findViewById(R.id.warrantyType);
        malfunction = (TextView) findViewById(R.id.malfunction);
        customerFeedback = (TextView) findViewById(R.id.customerFeedback);

        costFold = (TextView) findViewById(R.id.cost_fold);
        serveCost = (TextView) findViewById(R.id.serve_cost);
        auxiliaryCost = (TextView) findViewById(R.id.auxiliary_cost);
        warrantyCost = (TextView) findViewById(R.id.warranty_cost);
        confirmCost = (TextView) findViewById(R.id.confirm_cost);

        feedbackKong = (TextView) findViewById(R.id.feedback_kong);
        feedbackListView = (PullToRefreshListView) findViewById(R.id.feedback_listView);
        fittingListView = (PullToRefreshListView) findViewById(R.id.fitting_listView);

        topRight = (TextView) findViewById(R.id.top_right);

        serviceItem = (LinearLayout) findViewById(R.id.service_item);
        costItem = (LinearLayout) findViewById(R.id.cost_item);

        baseView = (LinearLayout) findViewById(R.id.base_view);
        feedbackView = (LinearLayout) findViewById(R.id.feedback_view);
        fittingView = (LinearLayout) findViewById(R.id.fitting_view);

        commit = (Button) findViewById(R.id.commit);

        employeName = (TextView) findViewById(R.id.employe_name);
        layoutEmploye = (LinearLayout) findViewById(R.id.layout_employe);
        layoutFull = (LinearLayout) findViewById(R.id.layout_full);
        layoutBlank = (LinearLayout) findViewById(R.id.layout_blank);
        remarks = (TextView) findViewById(R.id.remarks);
        messengerName = (TextView) findViewById(R.id.messenger_name);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rcSettlement = (RecyclerView) findViewById(R.id.rcSettlement);
        llSettlement = (LinearLayout) findViewById(R.id.llSettlement);
        llCost = (LinearLayout) findViewById(R.id.ll_cost);
        showPicLayout = (ShowPicLayout) findViewById(R.id.showPicLayout);
        layoutImage = (LinearLayout) findViewById(R.id.layout_image);
        mallName = (TextView) findViewById(R.id.mall_name);
        customerType = (TextView) findViewById(R.id.customerType);
        //车辆信息
        ivToggleVehicle = (ImageView) findViewById(R.id.iv_toggle_vehicle);
        llVehicleTab = (LinearLayout) findViewById(R.id.ll_vehicle_tab);
        tvDistributeNumber = (TextView) findViewById(R.id.tv_distribute_number);
        tvDistributeTime = (TextView) findViewById(R.id.tv_distribute_time);
        tvVehicleInfo = (TextView) findViewById(R.id.tv_vehicle_info);
        rlVehicleInfo = (RelativeLayout) findViewById(R.id.rl_vehicle_info);
        scroll = (NestedScrollView) findViewById(R.id.scroll);

        //线下收费
        tvSelfMaterial = (TextView) findViewById(R.id.tv_self_material);
        llSelfMaterial = (LinearLayout) findViewById(R.id.ll_self_material);
        tvOtherCost = (TextView) findViewById(R.id.tv_other_cost);
        llOtherCost = (LinearLayout) findViewById(R.id.ll_other_cost);
        tvChargeA = (TextView) findViewById(R.id.tv_chargeA);
        tvChargeACost = (TextView) findViewById(R.id.tv_chargeA_cost);
        llChargeA = (LinearLayout) findViewById(R.id.ll_chargeA);
        tvChargeB = (TextView) findViewById(R.id.tv_chargeB);
        tvChargeBCost = (TextView) findViewById(R.id.tv_chargeB_cost);
        llChargeB = (LinearLayout) findViewById(R.id.ll_chargeB);
        tvChargeC = (TextView) findViewById(R.id.tv_chargeC);
        tvChargeCCost = (TextView) findViewById(R.id.tv_chargeC_cost);
        llChargeC = (LinearLayout) findViewById(R.id.ll_chargeC);
        tvChargeRemark = (TextView) findViewById(R.id.tv_charge_remark);
        llChargeRemark = (LinearLayout) findViewById(R.id.ll_charge_remark);

        //和家亲签名评价
        signatureEvaluate = (Button) findViewById(R.id.signature_evaluate);

        //出厂编号、在线收款
        llFactoryNumber = (LinearLayout)findViewById(R.id.ll_factory_number);
        tvFactoryNumber = (TextView)findViewById(R.id.tv_factory_number);
        btnReceipt = (TextView)findViewById(R.id.btn_receipt);
        productDate = (TextView) findViewById(R.id.product_date);
        addPicLayoutNew = (AddPicLayoutNew) findViewById(R.id.addPicLayoutNew);
        layoutEvaluateImage = (LinearLayout) findViewById(R.id.layout_evaluate_image);
        //服务措施
        serviceMeasures = (TextView) findViewById(R.id.service_measures);
        llServiceMeasures = (LinearLayout) findViewById(R.id.ll_service_measures);
        llPasteCodeImg = (LinearLayout) findViewById(R.id.ll_paste_code_img);
        splPasteCodeImg = (ShowPicLayout) findViewById(R.id.spl_paste_code_img);

        // Created before any request is made, since every request object in this activity is given
        // this handler.
        handler = new HistoryHandler(new WeakReference<OrderHistoryDetailActivity>(OrderHistoryDetailActivity.this));
        preferences = getSharedPreferences("base.site_vip", MODE_PRIVATE);
        context = this;
        checkReceiver = new CheckReceiver();
        IntentFilter filter = new IntentFilter(ACTION_CHECK);
        LocalBroadcastManager.getInstance(this).registerReceiver(checkReceiver, filter);
        // The electronic-receipt amount-edit dialog (200199 and 200201); 200199 replaces it per reply.
        diydialog = new AlertDialog.Builder(context).create();

        // The launching intent must carry extras, because the order is read from them under
        // "Order".
        Bundle bundle = getIntent().getExtras();
        // Defaults to false when the extra is missing.
        lookAround=getIntent().getBooleanExtra("lookAround",false);
        order = (Order) bundle.getSerializable("Order");
        if (order == null) {
            return;
        }
        //加载和家亲签名评价图片
        evaluateImgsGet();
        // The extend record is requested before initView. When it arrives, initCostView adds its
        // charges to the total already shown.
        loadOrderExtendRecord();
        initTopView();
        initView();
    }

    /**
     * Removes the receiver registered in onCreate, so LocalBroadcastManager no longer holds it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(checkReceiver);
        }
    }

    /**
     * Runs when the user comes back, for example from the dialer. If a number was picked, the
     * call-log entry for it supplies the duration and start time; without an entry the duration is
     * empty and the start time is now. The record is sent once, and then both call fields are
     * cleared so later resumes send nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)) {
            CallLogInfo callLogInfo = CommonUtil.getCallHistoryList(this, call_phoneNumber);
            HashMap<String, String> map = new HashMap<>();
            map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            map.put("callDuration", callLogInfo != null ? callLogInfo.getDurationStr() : "");
            map.put("startTime", DateUtil.formatDate(callLogInfo != null ? new Date(callLogInfo.getDate()) : new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("phoneNumber", call_phoneNumber);
            map.put("orderId", call_orderId);
            new AddCallRecordRequest(mContext, handler, ServerInfo.actionUrl("order.addCallRecord"), map);
            call_orderId = null;
            call_phoneNumber = null;
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_yuan);
        // setCompoundDrawables draws a drawable only when its bounds are set, so the icon gets its
        // intrinsic size before it is placed left of the top-right text.
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        topRight.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Fills each section from order and wires up the adapters; it runs once, from onCreate, with a
     * non-null order. The collection button text is chosen from lookAround, selectYear and status,
     * and source settings then decide whether it shows. It also starts the distribution,
     * evaluation-code and settlement requests that the order qualifies for.
     */
    private void initView() {
        // Paste-code images are split on commas and semicolons, backslashes become slashes and the
        // image server is prefixed. For example, "a\b.jpg;c.jpg" yields imageServer + "a/b.jpg"
        // and imageServer + "c.jpg". Tapping an image opens the photo pager at that position.
        if (order.getPasteCodeImg() != null && !TextUtils.isEmpty(order.getPasteCodeImg())) {
            llPasteCodeImg.setVisibility(View.VISIBLE);
            splPasteCodeImg.setOnShowListener(new OnShowListener() {
                @Override
                public void onPick() {

                }

                @Override
                public void onPreview(int position, boolean showDelete, ArrayList<String> photos) {
                    Intent intent8 = new Intent(context, PhotoPagerActivity.class);
                    intent8.putExtra("current_item", position);
                    intent8.putExtra("show_delete", showDelete);
                    intent8.putExtra("photos", photos);
                    startActivity(intent8);
                }
            });
            String pasteCodeImg = order.getPasteCodeImg();
            ArrayList<String> pathschild2 = new ArrayList<>();
            if (StringUtil.isNotBlank(pasteCodeImg)) {
                StringTokenizer tokenizer = new StringTokenizer(pasteCodeImg, ",;");
                while (tokenizer.hasMoreTokens()) {
                    pathschild2.add(ServerInfo.imageServer + tokenizer.nextToken().replaceAll("\\\\", "/"));
                }
                splPasteCodeImg.setPaths(pathschild2);
            }

        }
        // The service-measures row is visible only when the stored "sp_source" is 1.
        llServiceMeasures.setVisibility(SharePref.getInstance().getInt("sp_source") == 1?View.VISIBLE:View.GONE);
        serviceMeasures.setText(CommonUtil.getString(order.getServiceMeasures()));
        productDate.setText(CommonUtil.getString(order.getProductDate()));
        //出厂编号
        if(TextUtils.isEmpty(order.getFactoryNumber())){
            // Hidden when the factory number is null or empty.
            llFactoryNumber.setVisibility(View.GONE);
        }else{
            llFactoryNumber.setVisibility(View.VISIBLE);
            tvFactoryNumber.setText(CommonUtil.getStringN(order.getFactoryNumber()));
        }

        // With "youfuSwitch" at 1 the evaluation button is shown now, and the evaluate-code reply
        // later sets its label or hides it.
        if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
            //显示和家亲签名评价按钮
            signatureEvaluate.setVisibility(View.VISIBLE);
            //查询签名评价信息
            loadEvaluateCode();
        } else {
            signatureEvaluate.setVisibility(View.GONE);
        }

        // The customer section starts marked as open.
        customerFold.setSelected(true);
        loadOrderDistribution();//查询物流信息
        customerType.setText(CommonUtil.getStringN(order.getCustomerType()));
        // Nested scrolling is turned off for both lists, so they move with the surrounding
        // NestedScrollView instead of scrolling on their own.
        recyclerView.setNestedScrollingEnabled(false);
        rcSettlement.setNestedScrollingEnabled(false);
        //故障现场图片
       if(StringUtil.isNotBlank(order.getBdImgs())){
            // Fault-site images use the same comma and semicolon split and the same path rewriting
            // as the paste-code images.
            layoutImage.setVisibility(View.VISIBLE);
            showPicLayout.setOnShowListener(new OnShowListener() {
                @Override
                public void onPick() {
                }
                @Override
                public void onPreview(int position, boolean showDelete, ArrayList<String> photos) {
                    Intent intent8 = new Intent(context, PhotoPagerActivity.class);
                    intent8.putExtra("current_item", position);
                    intent8.putExtra("show_delete", showDelete);
                    intent8.putExtra("photos", photos);
                    startActivity(intent8);
                }
            });
            String des = order.getBdImgs();
            ArrayList<String> pathschild = new ArrayList<>();
            if (StringUtil.isNotBlank(des)) {
                StringTokenizer tokenizer = new StringTokenizer(des, ",;");
                while (tokenizer.hasMoreTokens()) {
                    pathschild.add(ServerInfo.imageServer + tokenizer.nextToken().replaceAll("\\\\", "/"));
                }
               showPicLayout.setPaths(pathschild);
            }
        }
        // The order section starts marked as open.
        orderFold.setSelected(true);
        messengerName.setText(StringUtil.isNotBlank(order.getMessengerName()) ? order.getMessengerName() : "无");
        if (lookAround) {
            // lookAround mode hides cost, settlement and the collection button, and skips the
            // settlement request.
            llCost.setVisibility(View.GONE);
            llSettlement.setVisibility(View.GONE);
            topRight.setVisibility(View.GONE);
        } else {
            // For an order with a non-zero selectYear, the button reads as the collection record.
            // Otherwise the status picks the text: "2", "3" and "4" show the record when
            // whetherCollection is "1" and the collect action when it is not; "5" loads the
            // settlements, showing them unless the site's "seeOrderSetting" (default 1) differs
            // from 1; any other status hides the button.
            if (order.getSelectYear() != 0) {
                topRight.setText("收款记录");
            } else {
                switch (order.getStatus()) {
                    case "2":
                    case "3":
                    case "4":
                        if (order != null && "1".equals(order.getWhetherCollection())) {
                            topRight.setText("收款记录");
                        } else {
                            topRight.setText("收款");
                        }
                        break;
                    case "5":
                        if (getSharedPreferences("base.site_set", MODE_PRIVATE).getInt("seeOrderSetting", 1) != 1) {
                            llSettlement.setVisibility(View.GONE);
                        } else {
                            llSettlement.setVisibility(View.VISIBLE);
                        }
                        loadSettlementList();
                        topRight.setText("收款记录");
                        break;
                    default:
                        topRight.setVisibility(View.GONE);
                        break;
                }
            }

        }
        // Applies only when the label is the collect action. For source 1 the site flag
        // "collectionBtnFlag" (default 0) must be 1 for the button to show; for other sources it
        // shows.
        if ("收款".equals(topRight.getText().toString())) {//内部来源时按网点设置控制收款按钮是否显示
            if (SharePref.getInstance().getInt("sp_source") == 1) {
                topRight.setVisibility(getSharedPreferences("base.site_set", MODE_PRIVATE).getInt("collectionBtnFlag", 0) == 1 ? View.VISIBLE : View.GONE);
            } else {
                topRight.setVisibility(View.VISIBLE);
            }
        }
        if (StringUtil.isNotBlank(order.getRemarks())) {
            remarks.setText(order.getRemarks());
        } else {
            remarks.setText("无");
        }
        // The employee row is revealed only when the employee name contains a comma.
        if (StringUtil.isNotBlank(order.getEmployeName()) && order.getEmployeName().contains(",")) {
            layoutEmploye.setVisibility(View.VISIBLE);
            employeName.setText(order.getEmployeName());
        }

        // Non-blank numbers are joined with newlines and also collected into sList in the same
        // order. For example, mobile A, a blank telephone and telephone2 C give A and C on two
        // lines, and sList [A, C].
        String telStr = "";
        if (StringUtil.isNotBlank(order.getCustomerMobile())) {
            sList.add(order.getCustomerMobile());
            telStr += order.getCustomerMobile();
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
            sList.add(order.getCustomerTelephone());
            telStr = (StringUtil.isNotBlank(telStr)) ? telStr + "\n" + order.getCustomerTelephone() : order.getCustomerTelephone();
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone2())) {
            sList.add(order.getCustomerTelephone2());
            telStr = (StringUtil.isNotBlank(telStr)) ? telStr + "\n" + order.getCustomerTelephone2() : order.getCustomerTelephone2();
        }

        orderFold.performClick();
        // The suffix depends on orderType: "1" and "6" take the first label, and every other
        // value, null included, takes the second.
        number.setText(String.format("%s%s", order.getNumber(), "1".equals(order.getOrderType()) || "6".equals(order.getOrderType()) ? "(自接工单)" : "(400工单)"));
        repairTime.setText(order.getRepairTime());
        endTime.setText(StringUtil.isNotBlank(order.getEndTime()) ? order.getEndTime() : "无");
        serviceType.setText(StringUtil.isNotBlank(order.getServiceType()) ? order.getServiceType() : "无");
        serviceMode.setText(StringUtil.isNotBlank(order.getServiceMode()) ? order.getServiceMode() : "无");
        origin.setText(CommonUtil.getString(order.getOrigin()));
        // Promise time and limit are joined with a space when both exist; either one alone is
        // shown by itself, and with neither the placeholder is shown.
        if(StringUtil.isNotBlank(order.getPromiseTime())){
            if(StringUtil.isNotBlank(order.getPromiseLimit())){
                promiseInfo.setText(String.format("%s %s",order.getPromiseTime(),order.getPromiseLimit()));
            }else {
                promiseInfo.setText(order.getPromiseTime());
            }
        }else {
            if(StringUtil.isNotBlank(order.getPromiseLimit())){
                promiseInfo.setText(order.getPromiseLimit());
            }else {
                promiseInfo.setText("无");
            }
        }
        customerName.setText(StringUtil.isNotBlank(order.getCustomerName()) ? order.getCustomerName() : "无");
        customerMobile.setText(telStr);
        customerAddress.setText(String.format(Locale.CHINA, "%s%s%s%s%s", CommonUtil.getStringN(order.getCustomerProvince()),
                CommonUtil.getStringN(order.getCustomerCity()), CommonUtil.getStringN(order.getCustomerArea()), CommonUtil.getStringN(order.getTownship()), CommonUtil.getStringN(order.getCustomerAddress())));
        StringBuilder sb = new StringBuilder();
        sb.append(CommonUtil.getStringN(order.getApplianceBrand())).append(" ").append(CommonUtil.getStringN(order.getApplianceCategory()));
        // The quantity is appended as " *n" only when the order has one.
        if (order.getApplianceNum() != null) {
            sb.append(" *").append(order.getApplianceNum());
        }
        applianceBrand.setText(sb.toString());
        applianceModel.setText(StringUtil.isNotBlank(order.getApplianceModel()) ? order.getApplianceModel() : "无");
        applianceBarcode.setText(StringUtil.isNotBlank(order.getApplianceBarcode()) ? order.getApplianceBarcode() : "无");

        applianceMachineCode.setText(StringUtil.isNotBlank(order.getApplianceMachineCode()) ? order.getApplianceMachineCode() : "无");
        applianceBuyTime.setText(StringUtil.isNotBlank(order.getApplianceBuyTime()) ? order.getApplianceBuyTime() : "无");

        mallName.setText(CommonUtil.getString(order.getPleaseReferMall()));

        // Only "1" and "2" are mapped; any other non-blank value leaves the text the layout had.
        if (StringUtil.isNotBlank(order.getWarrantyType())) {
            switch (order.getWarrantyType()) {
                case "1":
                    warrantyType.setText("保内");
                    break;
                case "2":
                    warrantyType.setText("保外");
                    break;
            }
        } else {
            warrantyType.setText("无");
        }
        malfunction.setText(StringUtil.isNotBlank(order.getMalfunctionType()) ? order.getMalfunctionType() : "无");
        customerFeedback.setText(StringUtil.isNotBlank(order.getCustomerFeedback()) ? order.getCustomerFeedback() : "无");

        // Costs are drawn now from the order, and the extend-record and discount replies redraw
        // them later.
        initCostView();

        fAdapter = new FeedbackAdapter(this, fList);
        feedbackListView.setAdapter(fAdapter);
        feedbackListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // lookAround gets the adapter form that takes only the used list. Otherwise the adapter
        // sees all three lists, plus the order and the handler.
        if (lookAround) {
            orderFittingAdapter = new OrderFittingAdapter(this, fittingUList, handler,lookAround);
        } else {
            orderFittingAdapter = new OrderFittingAdapter(true, this, fittingUList, fittingAList, fittingOList, order, handler);
        }
        // Pull-to-refresh resets the counter before starting the same loads as the fitting tab.
        fittingListView.setOnRefreshListener(refreshView -> {
            mCount = 0;
            if (lookAround) {
                lookAroundFittingUse();
            } else {
                loadDataU();
                loadDataA();
                loadDataO();
            }
        });
        fittingListView.setAdapter(orderFittingAdapter);

        ProcessDetailAdapter processAdapter = new ProcessDetailAdapter();
        recyclerView.setAdapter(processAdapter);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Process steps are parsed from the order's text by CommonUtil.getProcess; a blank text
        // leaves the list empty.
        if (StringUtil.isNotBlank(order.getProcessDetail())) {
            processAdapter.setProcessDetailList(CommonUtil.getProcess(order.getProcessDetail()));
        }
    }

    /**
     * Recomputes the three order costs and the total. It is called from initView, from the
     * order-info reply and from the extend-record reply. Each call also requests the discount,
     * whose reply rewrites the service-cost text with the discount note. For example, serve 50,
     * auxiliary 10, warranty null and extend charges 20 and 5 give 50 + 10 + 0 + 25 = 85 as the
     * total. When "youfuSwitch" is 1 and the total is above 0, the receipt status is requested as
     * well.
     */
    private void initCostView() {
        getDiscountAmount();
        sCost = order.getServeCost() == null ? 0.00 : order.getServeCost();
        aCost = order.getAuxiliaryCost() == null ? 0.00 : order.getAuxiliaryCost();
        wCost = order.getWarrantyCost() == null ? 0.00 : order.getWarrantyCost();
        serveCost.setText(String.format(Locale.CHINA, "%s%s", MathUtil.remainDecimal(sCost), getString(R.string.yuan)));//服务费
        auxiliaryCost.setText(String.format(Locale.CHINA, "%s%s", MathUtil.remainDecimal(aCost), getString(R.string.yuan)));
        warrantyCost.setText(String.format(Locale.CHINA, "%s%s", MathUtil.remainDecimal(wCost), getString(R.string.yuan)));
        if (orderExtendRecord != null) {
            customCost=Arith.addAll(orderExtendRecord.getSelfFittingChargeSum() == null ? 0 : orderExtendRecord.getSelfFittingChargeSum(),
                    orderExtendRecord.getOtherChargeCost() == null ? 0 : orderExtendRecord.getOtherChargeCost(),
                    orderExtendRecord.getChargeACost() == null ? 0 : orderExtendRecord.getChargeACost(),
                    orderExtendRecord.getChargeBCost() == null ? 0 : orderExtendRecord.getChargeBCost(),
                    orderExtendRecord.getChargeCCost() == null ? 0 : orderExtendRecord.getChargeCCost());
        }
        if (SharePref.getInstance().getInt("youfuSwitch") == 1 && (Arith.addAll(sCost,aCost,wCost,customCost) > 0)) {
            loadReceipt();
        }
        confirmCost.setText(String.format(Locale.CHINA, "%s%s", MathUtil.remainDecimal(Arith.addAll(sCost,aCost,wCost,customCost)), getString(R.string.yuan)));

    }
    /**
     * Writes the service cost followed by a discount note. The note is shown when the order's
     * discount is above 0 or the reply says a discount was used; otherwise it is empty. With serve
     * 80 and discount 15, the text holds the serve amount, the currency string and a note
     * containing 15.
     */
    private void initDiscountAmount(boolean isHas){
        couponCost = order.getDiscountAmount() == null ? 0.00 : order.getDiscountAmount();
        String couponText=order.getDiscountAmount()!= null && order.getDiscountAmount()>0.00 || isHas ?String.format("(已优惠%s元)",MathUtil.remainDecimal(order.getDiscountAmount())):"";

        sCost = order.getServeCost() == null ? 0.00 : order.getServeCost();
        serveCost.setText(String.format(Locale.CHINA, "%s%s%s", MathUtil.remainDecimal(sCost), getString(R.string.yuan), couponText));//服务费及优惠金额

    }

    /**
     * 获取和家亲签名评价图片
     */
    public void evaluateImgsGet() {
        // Requests the evaluation images for this order and employee; the reply arrives as
        // EVALUATE_IMGS_GET_OK or EVALUATE_IMGS_GET_FAIL.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", order.getId());
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new EvaluateImgsGetRequest(context, handler, ServerInfo.actionUrl("order.getEvaluateImgs"), map);
    }
    /**
     * 查询小票图片二维码
     */
    private void loadReceipt() {
        // The reply either stores evaluateCode and shows the receipt button, or hides the button.
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", order.getId());
        new GetYoufuReceiptRequest(this, handler, ServerInfo.actionUrl("youfu.checkReceipt"), map);
    }
    /**
     * 查询工单优惠金额
     */
    private void getDiscountAmount() {
        // Sent with version "1"; the reply sets the order's discount and rebuilds the service-cost
        // text.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", order.getId());
        map.put("version","1");
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new GetOrderDiscountAmountRequest(this, handler, ServerInfo.actionUrl("order.getDiscountAmount"), map);
    }
    /**
     * 查询是否开通和家亲上门签名评价功能
     */
    private void loadEvaluateCode() {
        // The reply sets the evaluation button label or hides the button, and supplies the URL
        // used for QR requests.
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", order.getId());
        new GetYoufuEvaluateRequest(this, handler, ServerInfo.actionUrl("youfu.checkEvaluateCode"), map);
    }
    private void loadOrderExtendRecord() {
        // Keyed by site rather than employee, together with the order's selectYear. The reply
        // fills orderExtendRecord and the charge rows.
        HashMap<String, String> map = new HashMap<>();
        map.put("siteId", FusionField.getCurrentSite(this).getId());
        map.put("id", order.getId());
        map.put("selectYear", String.valueOf(order.getSelectYear()));
        new GetOrderExtendRecordRequest(this, handler, ServerInfo.actionUrl("orderCharge.getOrderExtend"), map);
    }
    /**
     * 查询物流信息
     */
    private void loadOrderDistribution() {
        // The reply fills the vehicle tab, or, for an employee whose vehicleFlag is 1, shows the
        // tab with placeholders.
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", order.getId());
        new GetOrderDistributionListRequest(this, handler, ServerInfo.actionUrl("order.getOrderDistribution"), map);
    }

    /**
     * 查询结算信息
     */
    void loadSettlementList() {
        // The reply attaches the settlement rows; an empty or failed reply attaches an empty list.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", order.getId());
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        new GetOrderSettlementListRequest(context, handler, ServerInfo.actionUrl("order.getSettlementList"), map);
    }

    void chargingTotalCollections() {
        // Queried by order number and selectYear. The reply opens the collection screen with the
        // collected amount and the order total, and the caller starts the progress indicator
        // first.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNumber", order.getNumber());
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        map.put("selectYear", String.valueOf(order.getSelectYear()));
        new ChargingTotalCollectionsRequest(context, handler, ServerInfo.actionUrl("charging.totalCollections"), map);
    }

    void getFeedbackList() {
        // Unlike the other requests here, no action URL is passed; GetFeedbackRequest receives
        // only the parameters.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", order.getId());
        map.put("selectYear", String.valueOf(order.getSelectYear()));
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        new GetFeedbackRequest(context, handler, map);
    }

    private void lookAroundFittingUse() {
        // lookAround variant: counts one pending request and asks for the used fittings by order
        // id and the employee's site id.
        mCount++;
        HashMap<String, String> map = new HashMap<>();
        map.put("id", order.getId());
        map.put("siteId", FusionField.getCurrentEmploye(context).getSiteId());
        new GetFittingUsedListByOrderRequest(context, handler, ServerInfo.actionUrl("siteFitting.getUseRecordListByOrder"), map);
    }

    private void loadDataU() {
        // Each of the three loaders adds one to mCount before sending, so a batch of three makes
        // showDate wait for three handled messages.
        mCount++;
        HashMap<String, String> map = new HashMap<>();
        map.put("key", order.getId());
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        map.put("selectYear", String.valueOf(order.getSelectYear()));
        new GetFittingUsedListByOrderRequest(context, handler, ServerInfo.actionUrl("fitting.getUseRecordListByOrder"), map);
    }

    private void loadDataA() {
        // Loads the fitting applications for the order; the reply refills fittingAList in place.
        mCount++;
        HashMap<String, String> map = new HashMap<>();
        map.put("key", order.getId());
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        map.put("selectYear", String.valueOf(order.getSelectYear()));
        new GetFittingApplyListByOrderRequest(context, handler, ServerInfo.actionUrl("fitting.getApplyListByOrder"), map);
    }

    private void loadDataO() {
        // Loads the old fittings for the order; the reply refills fittingOList in place.
        mCount++;
        HashMap<String, String> map = new HashMap<>();
        map.put("key", order.getId());
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        map.put("selectYear", String.valueOf(order.getSelectYear()));
        new GetOldFittingListByOrderRequest(context, handler, ServerInfo.actionUrl("fitting.getOldFittingListByOrder"), map);
    }
    /**
     * 和家亲二维码获取
     *
     * @param url    url
     * @param type   类型：2 上门签名评价，22 小票
     * @param tempId 模版id
     */
    private void loadQR(String url, String type, String tempId) {
        // The progress indicator starts here, so callers need not start it themselves. A null
        // tempId leaves "templateId" out of the parameters, and the request goes to the URL passed
        // in rather than to an action URL.
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("siteId", FusionField.getCurrentSite(this).getId());
        map.put("orderId", order.getId());
        map.put("type", type);
        if (tempId != null) {
            map.put("templateId", tempId);
        }
        new GetYoufuQRpicRequest(this, handler, url, map);
    }
    /**
     * 修改在线收款
     */
    private void checkElectronicReceiptModify() {
        // An OK reply opens the amount dialog with the server's amount; a failure skips straight
        // to the receipt QR.
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("orderId", order.getId());
        new CheckElectronicReceiptModify(this,handler,ServerInfo.actionUrl("order.checkElectronicReceiptModify"),map);
    }
    private void addEmpFillMoney(String appCost) {
        // appCost is sent exactly as typed; the dialog refuses only a blank entry.
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("orderId", order.getId());
        map.put("appCost", appCost);
        new AddEmpFillMoney(this, handler, ServerInfo.actionUrl("order.addEmpFillMoney"), map);
    }

    //从0度旋转到90度
    private void antiClockwise(View v) {
        // The pivot is the view's centre in pixels, and fillAfter keeps the arrow at 90 degrees
        // after the 200 ms animation; clockwise turns it back.
        RotateAnimation animation = new RotateAnimation(0, 90,
                v.getWidth() / 2,
                v.getHeight() / 2);
        animation.setFillAfter(true);
        animation.setDuration(200);
        v.startAnimation(animation);
    }

    //从90度转回0度
    private void clockwise(View v) {
        // Mirror of antiClockwise: rotates from 90 back to 0 degrees around the same centre and
        // keeps the final angle.
        RotateAnimation animation = new RotateAnimation(90, 0,
                v.getWidth() / 2,
                v.getHeight() / 2);
        animation.setFillAfter(true);
        animation.setDuration(200);
        v.startAnimation(animation);
    }

    /**
     * One click dispatcher for the views wired in onCreate. The fold sections share one pattern: a
     * selected fold marker means the section is open, so a click hides the content if the marker
     * is selected, shows it if not, and then flips the marker.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_cost:
                if (costFold.isSelected()) {
                    costItem.setVisibility(View.GONE);
                } else {
                    costItem.setVisibility(View.VISIBLE);
                }
                costFold.setSelected(!costFold.isSelected());
                break;
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.call://拨打客户电话
                // The call permission is requested through XXPermissions, and if any permission is
                // denied the click ends silently. After a grant, the number dialog lists sList,
                // and the picked number is kept for onResume to log.
                XXPermissions.with(this).permission(PermissionLists.getCallPhonePermission())
                        .interceptor(new PermissionInterceptor()).description(new PermissionDescription())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (!deniedList.isEmpty()) {
                                    return;
                                }
                                BaseHelper.calCustomerDialog(OrderHistoryDetailActivity.this, sList, phone -> {
                                    call_orderId = order.getId();
                                    call_phoneNumber = phone;
                                });
                            }
                        });
                break;
            case R.id.fitting_bt:
                // Switching to the fitting pane reloads the lists when "siteVip" (default 1) is 1.
                // Otherwise the blank layout replaces the full one and no request is made.
                fittingView.setVisibility(View.VISIBLE);
                baseView.setVisibility(View.GONE);
                feedbackView.setVisibility(View.GONE);
                //加盟商关闭配件，查看配件按钮需继续可用且故障提示
                if (preferences.getInt("siteVip", 1) == 1) {
                    //网点开启配件 加载配件记录
                    notify = false;
                    startProgress();
                    mCount = 0;
                    if (lookAround) {
                        lookAroundFittingUse();
                    } else {
                        loadDataU();
                        loadDataA();
                        loadDataO();
                    }
                } else {
                    layoutBlank.setVisibility(View.VISIBLE);
                    layoutFull.setVisibility(View.GONE);
                }
                break;
            case R.id.base_bt:
                baseView.setVisibility(View.VISIBLE);
                feedbackView.setVisibility(View.GONE);
                fittingView.setVisibility(View.GONE);
                break;
            case R.id.commit:
                // Opens old-fitting registration for used fittings that still need it, or shows a
                // toast saying why not.
                checkCanUse(fittingUList);
                break;
            case R.id.layout_service:
                if (serviceFold.isSelected()) {
                    serviceItem.setVisibility(View.GONE);
                } else {
                    serviceItem.setVisibility(View.VISIBLE);
                }
                serviceFold.setSelected(!serviceFold.isSelected());
                break;
            case R.id.layout_process:
                if (processFold.isSelected()) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                processFold.setSelected(!processFold.isSelected());
                break;
            case R.id.layout_settlement:
                if (settlementFold.isSelected()) {
                    rcSettlement.setVisibility(View.GONE);
                } else {
                    rcSettlement.setVisibility(View.VISIBLE);
                }
                settlementFold.setSelected(!settlementFold.isSelected());
                break;
            case R.id.layout_customer:
                if (customerFold.isSelected()) {
                    customerItem.setVisibility(View.GONE);
                } else {
                    customerItem.setVisibility(View.VISIBLE);
                }
                customerFold.setSelected(!customerFold.isSelected());
                break;
            case R.id.layout_order:
                if (orderFold.isSelected()) {
                    orderItem.setVisibility(View.GONE);
                } else {
                    orderItem.setVisibility(View.VISIBLE);
                }
                orderFold.setSelected(!orderFold.isSelected());
                break;
            case R.id.feedback_bt:
                baseView.setVisibility(View.GONE);
                feedbackView.setVisibility(View.VISIBLE);
                fittingView.setVisibility(View.GONE);
                // Feedback is fetched only while no list is held, so returning to the tab after a
                // successful load sends no request.
                if (fList == null || fList.size() <= 0) {
                    startProgress();
                    getFeedbackList();
                }
                break;
            case R.id.top_right:
                // A non-zero selectYear, status "5" or whetherCollection "1" opens the collection
                // record list with ACTION_CHECK. Otherwise the collected total is queried first,
                // and its reply opens the collection screen.
                if (order.getSelectYear() != 0) {
                    Intent intent3 = new Intent(context, CodeCollectionListAllActivity.class);
                    intent3.putExtra("order", order);
                    intent3.putExtra("code", 1);
                    intent3.putExtra("action", ACTION_CHECK);
                    startActivity(intent3);
                } else {
                    switch (order.getStatus()) {
                        case "5":
                            Intent intent2 = new Intent(context, CodeCollectionListAllActivity.class);
                            intent2.putExtra("order", order);
                            intent2.putExtra("code", 1);
                            intent2.putExtra("action", ACTION_CHECK);
                            startActivity(intent2);
                            break;
                        default:
                            if ("1".equals(order.getWhetherCollection())) {
                                Intent intent = new Intent(context, CodeCollectionListAllActivity.class);
                                intent.putExtra("order", order);
                                intent.putExtra("code", 1);
                                intent.putExtra("action", ACTION_CHECK);
                                startActivity(intent);
                            } else {
                                startProgress();
                                chargingTotalCollections();
                            }
                            break;
                    }
                }

                break;
            case R.id.ll_vehicle_tab:
                // The arrow turns back when the vehicle details are hidden, and turns 90 degrees
                // when they are shown.
                if (rlVehicleInfo.getVisibility() == View.VISIBLE) {
                    clockwise(ivToggleVehicle);
                    rlVehicleInfo.setVisibility(View.GONE);
                } else {
                    antiClockwise(ivToggleVehicle);
                    rlVehicleInfo.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.signature_evaluate:
                // Templates are fetched first; evaluateBtnLogic then picks one and requests the QR
                // code.
                if (order == null) {
                    return;
                }
                startProgress();
                loadSuperviseTemplate();//获取所有评价模板
                break;
            case R.id.btn_receipt:
                // Starts the receipt flow by checking whether the amount may be edited.
                checkElectronicReceiptModify();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles request code 3. When at least one permission came back and the first one was
        // granted, the same number dialog as the call button opens; otherwise PermissionUtils
        // shows its call-permission dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意
                    BaseHelper.calCustomerDialog(this, sList, phone -> {
                        call_orderId = order.getId();
                        call_phoneNumber = phone;
                    });
                } else {
                    PermissionUtils.requestCallDialog(context);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with RESULT_OK for request codes 8003 and 8011 reload the three fitting lists
        // and the order. In this activity, 8003 is the code used for the fitting-use and
        // old-fitting screens, and other results are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 8003 || requestCode == 8011) {
                startProgress();
                mCount = 0;
                loadDataU();
                loadDataA();
                loadDataO();
                getOrderDetail();
            }
        }
    }

    private void showDate() {
        // Called after each fitting-list reply; it redraws only when mCount shows no loads
        // pending.
        if (mCount <= 0) {
            orderFittingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 筛选待登记旧件的已用配件，有则进入旧件登记
     *
     * @param fittingUList 已使用配件
     */
    boolean checkCanUse(ArrayList<FittingUsed> fittingUList) {
        // Collects the used fittings whose ofFlag is "0". If there are any and the order has an
        // id, AddOldFittingActivity opens with them under code 8003 and true is returned; for
        // example, three used fittings flagged "1", "0", "1" pass only the second. No match shows
        // the already-registered toast, and an empty or null list shows the not-used toast; both
        // return false.
        ArrayList<FittingUsed> ofUsed = new ArrayList<>();
        if (fittingUList != null && fittingUList.size() > 0) {
            for (FittingUsed used : fittingUList) {
                if ("0".equals(used.getOfFlag())) {
                    ofUsed.add(used);
                }
            }
            if (order != null && StringUtil.isNotBlank(order.getId()) && ofUsed.size() > 0) {
                Intent intent = new Intent(context, AddOldFittingActivity.class);
                intent.putExtra("order", order);
                intent.putExtra("FittingList", ofUsed);
                startActivityForResult(intent, 8003);
                return true;
            } else {
                BaseHelper.showToast(context, "该工单旧件已登记！");
                return false;
            }
        } else {
            BaseHelper.showToast(context, "该工单未使用配件！");
            return false;
        }
    }

    private void getOrderDetail() {
        // Requests the order by id and selectYear; the reply replaces order and sets refresh.
        Uri uri = Uri.parse(ServerInfo.actionUrl("order.getInfo"));
        uri = uri.buildUpon().build();
        String url = uri.toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", order.getId());
        params.put("selectYear", String.valueOf(order.getSelectYear()));
        new GetOrderInfoRequest(context, handler, url, params);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives RESULT_OK
        // with the refresh flag whether or not the order was reloaded.
        Intent intent = new Intent();
        intent.putExtra("refresh", refresh);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * 获取评价模板
     */
    void loadSuperviseTemplate() {
        // Uses the form of actionUrl that takes "1.0" as its first argument. An OK reply passes
        // the list to evaluateBtnLogic, an empty reply requests the QR without a template, and a
        // failure shows a toast.
        Uri uri = Uri.parse(ServerInfo.actionUrl("1.0", "youfu.getSuperviseTemplate"));
        uri = uri.buildUpon().build();
        String url = uri.toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        new SiteSuperviseTemplateRequest(context, handler, url, params);
    }
    /**
     * 查询所有的机型分类 型号
     */
    private void getCategoryAndType() {
        // Starts the progress indicator and asks for the card categories. The reply opens the
        // appliance collection screen for the order's category, or shows a toast.
        startProgress();
        Uri uri = Uri.parse(ServerInfo.actionUrl("applianceCard.getCategoryAndType"));
        uri = uri.buildUpon().build();
        String url = uri.toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new ApplianceCategoryAndTypeRequest(this, handler, url, params);
    }

    /**
     * Registered for ACTION_CHECK in onCreate; its onReceive takes no action.
     */
    class CheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
    /**
     * Picks evaluation templates for the order by containment: a template's category or brand
     * matches when the order's text contains it, e.g. an order category "Split AC" matches a
     * template category "AC". Templates fall into four tiers (both match; category matches and no
     * brand; brand matches and no category; neither set), and a template whose set field does not
     * match lands in no tier. Only the highest non-empty tier is kept. Several kept templates are
     * offered in a list, a single one is used directly, and none gives a toast.
     */
    private void evaluateBtnLogic(ArrayList<SuperviseTemplate> tempList) {
        String category = CommonUtil.getStringN(order.getApplianceCategory());
        String brand = CommonUtil.getStringN(order.getApplianceBrand());
        ArrayList<SuperviseTemplate> brandCate = new ArrayList<>();
        ArrayList<SuperviseTemplate> noBrand = new ArrayList<>();
        ArrayList<SuperviseTemplate> noCate = new ArrayList<>();
        ArrayList<SuperviseTemplate> emptyTemplate = new ArrayList<>();
        ArrayList<SuperviseTemplate> realTemplate = new ArrayList<>();
        for (SuperviseTemplate superviseTemplate : tempList) {
            if (!TextUtils.isEmpty(superviseTemplate.getCategory()) && category.contains(superviseTemplate.getCategory())
                    && !TextUtils.isEmpty(superviseTemplate.getBrand()) && brand.contains(superviseTemplate.getBrand())) {
                // 品类品牌一致的
                brandCate.add(superviseTemplate);
            }
            if (!TextUtils.isEmpty(superviseTemplate.getCategory()) && category.contains(superviseTemplate.getCategory()) && TextUtils.isEmpty(superviseTemplate.getBrand())) {
                // 品类一致，品牌为空的
                noBrand.add(superviseTemplate);
            }
            if (!TextUtils.isEmpty(superviseTemplate.getBrand()) && brand.contains(superviseTemplate.getBrand()) && TextUtils.isEmpty(superviseTemplate.getCategory())) {
                // 品牌一致，品类为空的
                noCate.add(superviseTemplate);
            }
            if (TextUtils.isEmpty(superviseTemplate.getCategory()) && TextUtils.isEmpty(superviseTemplate.getBrand())) {
                // 品类品牌均为空的
                emptyTemplate.add(superviseTemplate);
            }
        }
        // 优先级从高到低
        if (brandCate.size() > 0) {
            realTemplate.addAll(brandCate);
        } else if (noBrand.size() > 0) {
            realTemplate.addAll(noBrand);
        } else if (noCate.size() > 0) {
            realTemplate.addAll(noCate);
        } else if (emptyTemplate.size() > 0) {
            realTemplate.addAll(emptyTemplate);
        }
        // 如果有多个可用模板，就展示让用户选择
        if (realTemplate.size() > 1) {
            // The names are listed in realTemplate order, so the picked index maps straight back
            // to its template. The QR code is requested only when evaluateCode has a URL.
            ArrayList<String> stringList = new ArrayList<>();
            for (SuperviseTemplate s : realTemplate) {
                stringList.add(CommonUtil.getStringN(s.getName()));
            }
            BaseHelper.showListDialog(context, "请选择评价模版", stringList, (dialog, which) -> {
                if (evaluateCode != null && !TextUtils.isEmpty(evaluateCode.getUrl())) {
                    loadQR(evaluateCode.getUrl(), "2", realTemplate.get(which).getId());
                }
            });
        } else if (realTemplate.size() == 1) {
            //只有一个可用模板，就直接取
            if (evaluateCode != null && !TextUtils.isEmpty(evaluateCode.getUrl())) {
                loadQR(evaluateCode.getUrl(), "2", realTemplate.get(0).getId());
            }
        } else {
            ToastUtil.showShort("没有获取到可用模版！");
        }
    }
}
