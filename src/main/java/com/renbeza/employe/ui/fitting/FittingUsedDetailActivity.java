/*
 * Shows one fitting usage record, such as a work-order use, return, engineer retail or
 * consumption, and lets the user change its quantity, amount or remarks, delete it, register an
 * old part, or collect payment. onCreate reads the record and flags from the intent extras, then
 * initView picks the sections and buttons for the record's type and status. Each server request is
 * given myHandler, and MyHandler switches on msg.what to update the screen. A modify updates num,
 * price and div, which onBackPressed returns to the caller. Sub-screens report back through
 * onActivityResult request codes 8000, 8001 and 1005, or through an ACTION_CHECK local broadcast.
 */
package com.renbeza.employe.ui.fitting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.request.CheckOldFittingRegisterRequest;
import com.renbeza.employe.request.CheckWorkOrderChargeStatusRequest;
import com.renbeza.employe.request.DeletApplyRequest;
import com.renbeza.employe.request.FittingDeleteAndModifyByOrderIdRequest;
import com.renbeza.employe.request.GetFittingSellCollectionsRequest;
import com.renbeza.employe.request.GetOrderInfoRequest;
import com.renbeza.employe.request.UpdateUsedRecordRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.Listener.OnEditChangeListener;
import com.renbeza.employe.ui.order.CodeCollectionImgActivity;
import com.renbeza.employe.ui.order.CodeCollectionListAllActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.MyNumberEditText;
import com.renbeza.employe.widget.commonview.OnPreviewListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * Serves as its own OnEditChangeListener, so quantity typed in the modify dialog arrives through
 * dataChanged.
 */
public class FittingUsedDetailActivity extends BaseActivity implements OnPreviewListener, OnEditChangeListener {


    LinearLayout orderUseItem;
    TextView customerName;
    TextView customerMobile;
    TextView customerAddress;
    TextView orderNo;
    TextView type;
    TextView code;
    TextView model;
    TextView name;
    TextView orderUseNumber;
    TextView orderUseTime;
    LinearLayout refundItem;
    TextView refundTime;
    TextView refundNumber;
    TextView sellTime;
    TextView sellNumber;
    Button register;
    Button collection;
    Button delete;
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    TextView status;
    TextView collectionMoney;
    LinearLayout layoutCollection;
    LinearLayout llSellCustomerMessage;
    TextView customerNameS;
    TextView customerMobileS;
    TextView customerAddressS;
    TextView suitCategory;
    TextView suitPrinter;
    LinearLayout sellItem;
    LinearLayout llRefuseReason;
    TextView tvRefuseReason;
    LinearLayout llSellNumber;
    TextView saleNumber;
    TextView tvNumberName;
    //备注
    LinearLayout ly_remarksExplain;
    TextView tvRemarksExplain;
    /**
     * Quantity field of the modify dialog; it is looked up again each time the dialog is built.
     */
    private EditText updateNum;
    /**
     * The record being shown. A successful update or a result from the retail modify screen
     * replaces it, and initView is run again.
     */
    private FittingUsed fittingUsed;
    /**
     * Non-null only while the modify dialog is open; showUpdateNumDailog uses it to avoid stacking
     * a second dialog.
     */
    private AlertDialog mDialog;
    private Context context;
    /**
     * Read from the "hide_register" extra; only when it is 0 does a work-order record look up its
     * old-part registration.
     */
    private int hide_old_fitting_register = 0;
    private CheckReceiver checkReceiver;
    /**
     * Action CheckReceiver listens for; it is also handed to the collection list screen as its
     * "action" extra.
     */
    private static final String ACTION_CHECK = "com.renbeza.employe.ui.fitting.action_check";

    /**
     * Binds every view before anything reads them, builds the handler and receiver, then fills the
     * screen and starts the collection lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_used_detail);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        code = findViewById(R.id.code);
        model = findViewById(R.id.model);
        name = findViewById(R.id.name);
        type = findViewById(R.id.type);
        refundNumber = findViewById(R.id.refund_number);
        refundTime = findViewById(R.id.refund_time);
        refundItem = findViewById(R.id.refund_item);
        sellNumber = findViewById(R.id.sell_number);
        sellPrice = findViewById(R.id.sell_price);
        sellTime = findViewById(R.id.sell_time);
        sellItem = findViewById(R.id.sell_item);
        orderNo = findViewById(R.id.order_no);
        customerName = findViewById(R.id.customer_name);
        customerMobile = findViewById(R.id.customer_mobile);
        customerAddress = findViewById(R.id.customer_address);
        orderUseItem = findViewById(R.id.order_use_item);
        orderUseNumber = findViewById(R.id.order_use_number);
        orderUseTime = findViewById(R.id.order_use_time);
        collectionMoney = findViewById(R.id.collection_money);
        layoutCollection = findViewById(R.id.layout_collection);
        register = findViewById(R.id.register);
        collection = findViewById(R.id.collection);
        delete = findViewById(R.id.delete);
        status = findViewById(R.id.status);
        llSellCustomerMessage = findViewById(R.id.ll_sell_customer_message);
        customerNameS = findViewById(R.id.customer_name_s);
        customerMobileS = findViewById(R.id.customer_mobile_s);
        customerAddressS = findViewById(R.id.customer_address_s);
        suitCategory = findViewById(R.id.suit_category);
        suitPrinter = findViewById(R.id.suit_printer);
        llRefuseReason = findViewById(R.id.ll_refuse_reason);
        tvRefuseReason = findViewById(R.id.tv_refuse_reason);
        llSellNumber = findViewById(R.id.ll_sell_number);
        saleNumber = findViewById(R.id.sale_number);
        tvNumberName = findViewById(R.id.tv_number_name);
        ly_remarksExplain = findViewById(R.id.ly_remarksExplain);
        tvRemarksExplain = findViewById(R.id.tv_remarksExplain);
        findViewById(R.id.top_left).setOnClickListener(v -> onViewClicked(v));
        findViewById(R.id.top_right).setOnClickListener(v -> onViewClicked(v));
        findViewById(R.id.register).setOnClickListener(v -> onViewClicked(v));
        findViewById(R.id.delete).setOnClickListener(v -> onViewClicked(v));
        findViewById(R.id.collection).setOnClickListener(v -> onViewClicked(v));
        BaseHelper.setStatusBarDarkMode(true, this);
        // The handler holds the activity only through a WeakReference, so a late server reply
        // cannot keep a finished activity alive.
        myHandler = new MyHandler(new WeakReference<FittingUsedDetailActivity>(this));
        // The "FittingUsed" extra may be absent; later code checks fittingUsed for null before
        // use.
        fittingUsed = (FittingUsed) getIntent().getExtras().get("FittingUsed");
        hide_old_fitting_register = getIntent().getExtras().getInt("hide_register");
        context = this;
        checkReceiver = new CheckReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_CHECK);
        // Registered here and unregistered in onDestroy, so charge-status refreshes only arrive
        // while the screen exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(checkReceiver, intentFilter);
        // Must run before initView, because initView replaces the default title for work-order
        // records.
        initTopView();
        initView();
        // preNum keeps the quantity as it was when the screen opened. It is the base for div after
        // a modify and is not reset later.
        if (fittingUsed != null) {
            if (fittingUsed.getUsedNum() != null)
                preNum = fittingUsed.getUsedNum();
        }
        // The progress shown here is closed by MyHandler, which calls closeProgress on every
        // message it receives.
        startProgress();
        getFittingSellCollections();
    }

    /**
     * Chooses the visible sections and button states from the type code ("1" work order, "2"
     * return, "3" engineer retail, "5" consumption) and the status code ("2" done, "3" rejected,
     * anything else pending). It also writes the common fitting fields. It is re-run after each
     * refresh of fittingUsed.
     */
    private void initView() {
        if (fittingUsed != null) {
            String titleName = null;
            // A work-order record loads its old-part registration state unless hide_register was
            // non-zero; CHECK_OLDFITTING_OK or CHECK_OLDFITTING_FAIL then hides or shows the
            // register button.
            if ("1".equals(fittingUsed.getType())) {
                if (hide_old_fitting_register == 0) {
                    startProgress();
                    checkRegister();
                }
                //调整页面内容
                llSellNumber.setVisibility(SharePref.getInstance().getInt("sp_source") == 1 ? View.VISIBLE : View.GONE);
                // The labeled block lets each switch case leave with break winitid. A blank
                // collection flag counts as "0", so only flag "1" gives the retail title and
                // sale-number label, and every other value gives the use labels.
                winitid:
                {
                    switch (StringUtil.isNotBlank(fittingUsed.getCollectionFlag()) ? fittingUsed.getCollectionFlag() : "0") {
                        case "1":
                            topTitle.setText("工单零售");
                            tvNumberName.setText("销售单号：");
                            saleNumber.setText(CommonUtil.getStringN(fittingUsed.getNumber()));
                            titleName = "工单零售";
                            break winitid;
                        default:
                            topTitle.setText("工单使用");
                            tvNumberName.setText("使用单号：");
                            saleNumber.setText(CommonUtil.getStringN(fittingUsed.getNumber()));
                            titleName = "工单使用";
                            break winitid;
                    }

                }
                setOrderUseInfo();
            } else if ("2".equals(fittingUsed.getType())) {
                setRefundInfo();
                titleName = "返还";
            } else if ("3".equals(fittingUsed.getType())) {
                titleName = "工程师零售";
                if (!"2".equals(fittingUsed.getStatus()))
                    collection.setVisibility(View.VISIBLE);
                checkChargeStatus();
                setSellInfo();
            }
            // A done record ("2") hides both modify and delete. Returns are labeled as stocked in,
            // and other types as verified.
            if ("2".equals(fittingUsed.getStatus())) {
                topRight.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                if ("2".equals(fittingUsed.getType()))
                    status.setText("已入库");
                else
                    status.setText("已核销");
            } else if ("3".equals(fittingUsed.getStatus())) {
                // For work-order records, modify and delete visibility is left to the
                // FITTING_DELETE_AND_MODIFY reply for the order, not set here.
                if ("1".equals(fittingUsed.getType())) {
                    checkFittingDeleteAndModifyByOrderId(fittingUsed.getOrderId());
                } else {
                    // Modify is offered only when the "sp_source" preference is 0; delete does not
                    // depend on it.
                    if (SharePref.getInstance().getInt("sp_source") == 0) {
                        topRight.setVisibility(View.VISIBLE);
                    } else {
                        topRight.setVisibility(View.GONE);
                    }
                    delete.setVisibility(View.VISIBLE);
                }
                status.setText("核销不通过");
                // The refusal row shows only when the server gave a non-empty reason.
                llRefuseReason.setVisibility(TextUtils.isEmpty(fittingUsed.getRefusedReason()) ? View.GONE : View.VISIBLE);
                tvRefuseReason.setText(CommonUtil.getStringN(fittingUsed.getRefusedReason()));
            } else {
                // Pending records follow the same button rules as rejected ones; only the status
                // label differs.
                if ("1".equals(fittingUsed.getType())) {
                    checkFittingDeleteAndModifyByOrderId(fittingUsed.getOrderId());
                } else {
                    if (SharePref.getInstance().getInt("sp_source") == 0) {
                        topRight.setVisibility(View.VISIBLE);
                    } else {
                        topRight.setVisibility(View.GONE);
                    }
                    delete.setVisibility(View.VISIBLE);
                }
                if ("2".equals(fittingUsed.getType()))
                    status.setText("待入库");
                else
                    status.setText("待核销");
            }
            // Checked after the status branches, so consumption records never show modify,
            // whatever their status.
            if ("5".equals(fittingUsed.getType())) {
                topRight.setVisibility(View.GONE);
                titleName = "消耗";
            }
            type.setText(titleName == null ? "" : titleName);
            name.setText(CommonUtil.getString(fittingUsed.getFittingName()));
            code.setText(CommonUtil.getString(fittingUsed.getFittingCode()));
            model.setText(CommonUtil.getString(fittingUsed.getFittingVersion()));

            // The category and suitable-printer lines are filled for every record type.
            suitCategory.setText(CommonUtil.getString(fittingUsed.getCategory()));
            suitPrinter.setText(CommonUtil.getString(fittingUsed.getSuitPrinter()));

            //备注隐藏
            if (SharePref.getInstance().getInt("sp_source") == 0) {
                tvRemarksExplain.setText(CommonUtil.getString(fittingUsed.getRemarks()));
            } else {
                ly_remarksExplain.setVisibility(View.GONE);
            }
        } else {
            // Without a record, the modify button stays visible but cannot be pressed.
            topRight.setEnabled(false);
        }
    }

    //设置工单领用
    void setOrderUseInfo() {
        // Fills the work-order section. Text from UnitUtil replaces the plain quantity when
        // fitting details with a unit are present.
        layoutCollection.setVisibility(View.VISIBLE);
        // A null or negative amount leaves the amount text as the layout sets it; 0 is shown as
        // "0.0元".
        if (fittingUsed.getCollectionMoney() != null && fittingUsed.getCollectionMoney() >= 0) {
            collectionMoney.setText(String.format("%s元", fittingUsed.getCollectionMoney()));
        }
        orderUseItem.setVisibility(View.VISIBLE);
        // A null or non-positive timestamp shows as none instead of being formatted.
        orderUseTime.setText(fittingUsed.getUsedTime() == null || fittingUsed.getUsedTime() <= 0 ? "无" : DateUtil.getFormatTime(fittingUsed.getUsedTime(), "yyyy-MM-dd HH:mm:ss"));
        orderUseNumber.setText(fittingUsed.getUsedNum() == null ? "0" : String.valueOf(fittingUsed.getUsedNum()));
        if (fittingUsed.getFitting() != null)
            orderUseNumber.setText(UnitUtil.getStocksInfo(fittingUsed.getUsedNum(), fittingUsed.getFitting().getUnit(), fittingUsed.getFitting().getUnitType()));
        customerAddress.setText(StringUtil.isNotBlank(fittingUsed.getCustomerAddress()) ? fittingUsed.getCustomerAddress() : "无");
        customerMobile.setText(StringUtil.isNotBlank(fittingUsed.getCustomerMobile()) ? fittingUsed.getCustomerMobile() : "无");
        customerName.setText(StringUtil.isNotBlank(fittingUsed.getCustomerName()) ? fittingUsed.getCustomerName() : "无");
        orderNo.setText(StringUtil.isNotBlank(fittingUsed.getOrderNumber()) ? fittingUsed.getOrderNumber() : "无");
    }

    //设置返还
    void setRefundInfo() {
        // Fills the return section with its time and quantity, using the same unit rule as the
        // work-order section.
        refundItem.setVisibility(View.VISIBLE);
        refundTime.setText(fittingUsed.getUsedTime() == null || fittingUsed.getUsedTime() <= 0 ? "无" : DateUtil.getFormatTime(fittingUsed.getUsedTime(), "yyyy-MM-dd HH:mm:ss"));
        refundNumber.setText(fittingUsed.getUsedNum() == null ? "0" : String.valueOf(fittingUsed.getUsedNum()));
        if (fittingUsed.getFitting() != null)
            refundNumber.setText(UnitUtil.getStocksInfo(fittingUsed.getUsedNum(), fittingUsed.getFitting().getUnit(), fittingUsed.getFitting().getUnitType()));
    }

    //设置零售
    void setSellInfo() {
        // Fills the retail customer and sale sections. Unlike the work-order section, the amount
        // is always written through CommonUtil.doubleToStr.
        llSellCustomerMessage.setVisibility(View.VISIBLE);
        customerNameS.setText(CommonUtil.getString(fittingUsed.getCustomerName()));
        customerMobileS.setText(CommonUtil.getString(fittingUsed.getCustomerMobile()));
        customerAddressS.setText(CommonUtil.getString(fittingUsed.getCustomerAddress()));
        sellItem.setVisibility(View.VISIBLE);
        sellTime.setText(fittingUsed.getUsedTime() == null || fittingUsed.getUsedTime() <= 0 ? "无" : DateUtil.getFormatTime(fittingUsed.getUsedTime(), "yyyy-MM-dd HH:mm:ss"));
        sellNumber.setText(fittingUsed.getUsedNum() == null ? "0" : String.valueOf(fittingUsed.getUsedNum()));
        sellPrice.setText(String.format("%s 元", CommonUtil.doubleToStr(fittingUsed.getCollectionMoney())));
        if (fittingUsed.getFitting() != null)
            sellNumber.setText(UnitUtil.getStocksInfo(fittingUsed.getUsedNum(), fittingUsed.getFitting().getUnit(), fittingUsed.getFitting().getUnitType()));
    }

    /**
     * Default header: back arrow, generic title and a blue modify label on the right-hand button.
     */
    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("已用配件");
        topRight.setText("修改");
        topRight.setTextColor(getResources().getColor(R.color.assist_blue));
    }

    /**
     * Drops queued handler messages and unregisters the receiver before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        closeProgress();
        if (checkReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(checkReceiver);
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Dispatcher for the header and bottom buttons, wired in onCreate.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.top_right:
                // Retail records are edited in SellDialogModifyActivity, and only after the
                // collection record has loaded and its confirm flag is still "0". For example, a
                // confirm of "1" blocks the edit with a toast. Other types use the in-page
                // quantity dialog.
                if (fittingUsed != null && "3".equals(fittingUsed.getType())) {
                    if (mCollection == null) {
                        ToastUtil.showShort("未获取到收款信息，请稍后再试");
                        return;
                    }
                    if (!"0".equals(mCollection.getConfirm())) {
                        ToastUtil.showShort("该条收款明细已经确认到账，不可修改！");
                        return;
                    }
                    Intent intent2 = new Intent(this, SellDialogModifyActivity.class);
                    intent2.putExtra("fittingUsed", fittingUsed);
                    intent2.putExtra("collection", mCollection);
                    startActivityForResult(intent2, 8001);
                    return;
                }
                showUpdateNumDailog();
                break;
            case R.id.register:
                startProgress();
                // The order-info reply decides the mode of the old-part screen: GET_ORDER_INFO_OK
                // opens it with type 0, and GET_ORDER_INFO_FAIL with type 1.
                checkERP_400();
                break;
            case R.id.delete:
                final AlertDialog dialog = BaseHelper.createDialog(context);
                String contextString = "删除后无法恢复，您确认删除？";
                //如果是零售，并且被确认在账系统过了 则修改提示语
                if ("3".equals(fittingUsed.getType()) && mCollection != null && !"0".equals(mCollection.getConfirm())) {
                    contextString = "该配件零售收款已确认到账，您确认删除？";
                }
                // For work-order records, the old-part flag picks the warning and overrides the
                // retail text. A flag other than "0" or "1" keeps the earlier text.
                if ("1".equals(fittingUsed.getType())) {
                    switch (fittingUsed.getOfFlag()) {
                        case "0"://0：配件未保存旧件
                            contextString = "该配件未登记旧件信息,确定删除?";
                            break;
                        case "1"://1：已保存旧件
                            contextString = "该配件已登记旧件信息,删除配件会同步删除旧件信息,确定删除?";
                            break;
                    }
                }
                // Deletion starts only from the confirm button, and the dialog closes before the
                // request is sent.
                BaseHelper.showSelectDialog(context, dialog, contextString, v -> {
                    dialog.dismiss();
                    startProgress();
                    deleteApply(fittingUsed);
                }, v -> dialog.dismiss());
                break;
            case R.id.collection:
                if (fittingUsed == null)
                    return;
                // isCheck comes from the charge-status reply. When false, the QR payment screen
                // opens for result 8000. When true, the collection list opens, and a local
                // broadcast carrying ACTION_CHECK makes CheckReceiver re-query the status.
                if (!isCheck) {
                    Intent intent = new Intent(this, CodeCollectionImgActivity.class);
                    intent.putExtra("FittingUsed", fittingUsed);
                    intent.putExtra("code", 5);
                    startActivityForResult(intent, 8000);
                } else {
                    Intent intent = new Intent(this, CodeCollectionListAllActivity.class);
                    intent.putExtra("FittingUsed", fittingUsed);
                    intent.putExtra("code", 5);
                    intent.putExtra("action", ACTION_CHECK);
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Asks whether the order's records may be deleted or modified. The reply toggles topRight and
     * delete in MyHandler.
     */
    private void checkFittingDeleteAndModifyByOrderId(String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("orderId", orderId);
        new FittingDeleteAndModifyByOrderIdRequest(context, myHandler, ServerInfo.actionUrl("fitting.deleteAndModifyByOrderId"), params);
    }

    /**
     * Sends the delete with version "1"; DELET_FITTING_OK then finishes the screen with RESULT_OK.
     */
    private void deleteApply(FittingUsed fittingUsed) {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", fittingUsed.getId());
        params.put("version", "1");
        new DeletApplyRequest(context, myHandler,
                ServerInfo.actionUrl("fitting.delectFitting"), params);
    }

    @Override
    public void onPreview(int index, boolean isPreview) {

    }

    private MyHandler myHandler;


    /**
     * Static so it keeps no hidden reference to the activity. Each case reaches the activity's
     * fields through the weak reference.
     */
    static class MyHandler extends Handler {
        WeakReference<FittingUsedDetailActivity> reference;

        public MyHandler(WeakReference<FittingUsedDetailActivity> activityWeakReference) {
            reference = activityWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, replies are ignored.
            if (reference.get() == null) {
                return;
            }
            // Every reply closes the progress indicator first, whichever request sent it.
            reference.get().closeProgress();
            switch (msg.what) {
                // Both order-info outcomes open the old-part screen under request 1005; only the
                // "type" extra differs (0 or 1).
                case FusionCode.GET_ORDER_INFO_OK:
                    if (reference.get().fittingUsed != null) {
                        Intent intent = new Intent(reference.get(), AddOldFittingActivity.class);
                        intent.putExtra("FittingUsed", reference.get().fittingUsed);
                        intent.putExtra("type", 0);
                        reference.get().startActivityForResult(intent, 1005);
                    }

                    break;

                case FusionCode.GET_ORDER_INFO_FAIL:
                    if (reference.get().fittingUsed != null) {
                        Intent intent = new Intent(reference.get(), AddOldFittingActivity.class);
                        intent.putExtra("FittingUsed", reference.get().fittingUsed);
                        intent.putExtra("type", 1);
                        reference.get().startActivityForResult(intent, 1005);
                    }

                    break;
                // A successful check switches the button to QR collection. A failed check switches
                // it to the collection record list through isCheck.
                case FusionCode.CHARGE_CHECK_OK:
                    reference.get().collection.setText("二维码收款");
                    reference.get().isCheck = false;
                    break;
                case FusionCode.CHARGE_CHECK_FAIL:
                    reference.get().collection.setText("收款记录");
                    reference.get().isCheck = true;
                    break;
                case FusionCode.ERROR_NETWORK:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Caches the collection record that the retail modify and delete prompts depend
                // on.
                case FusionCode.GET_FITTING_SELL_COLLECTIONS_OK:
                    reference.get().mCollection = (Collection) msg.obj;
                    break;
                case FusionCode.GET_FITTING_SELL_COLLECTIONS_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.UPDATE_USED_RECORD_OK:
                    reference.get().closeUpdateDialog();
                    //修改成功  前页面刷新
                    reference.get().div = Arith.sub(reference.get().num, reference.get().preNum);
                    // div is the new quantity minus the quantity at opening. For example, preNum 3
                    // and num 5 give div 2. A second edit to 4 gives 1, because preNum is not
                    // updated. The returned record replaces fittingUsed, and refresh makes
                    // onBackPressed report div.
                    reference.get().fittingUsed = (FittingUsed) msg.obj;
                    reference.get().refresh = true;
                    reference.get().initView();
                    ToastUtil.showShort("修改成功");
                    //刷新列表
                    //收款记录
                    Intent intent = new Intent("com.renbeza.employe.ui.my.receivables_refresh_list");
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(intent);
                    break;
                case FusionCode.UPDATE_USED_RECORD_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // An existing old-part registration hides the register button, and a missing one
                // shows it.
                case FusionCode.CHECK_OLDFITTING_OK:
                    reference.get().register.setVisibility(View.GONE);
                    break;
                case FusionCode.CHECK_OLDFITTING_FAIL:
                    reference.get().register.setVisibility(View.VISIBLE);
                    break;
                // When the server forbids changes, both buttons hide. Otherwise the same
                // "sp_source" rule as initView decides the modify button.
                case FusionCode.FITTING_DELETE_AND_MODIFY_OK:
                    reference.get().topRight.setVisibility(View.GONE);
                    reference.get().delete.setVisibility(View.GONE);
                    break;
                case FusionCode.FITTING_DELETE_AND_MODIFY_FAIL:
                    if (SharePref.getInstance().getInt("sp_source") == 0) {
                        reference.get().topRight.setVisibility(View.VISIBLE);
                    } else {
                        reference.get().topRight.setVisibility(View.GONE);
                    }
                    reference.get().delete.setVisibility(View.VISIBLE);
                    break;
                // After a delete, the screen closes with RESULT_OK, and the receivables list is
                // told by local broadcast to refresh.
                case FusionCode.DELET_FITTING_OK:
                    ToastUtil.showShort("删除成功");
                    reference.get().closeProgress();
                    Intent deleteIntent = new Intent();
                    reference.get().setResult(RESULT_OK, deleteIntent);
                    reference.get().finish();
                    Intent intent5 = new Intent("com.renbeza.employe.ui.my.receivables_refresh_list");
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(intent5);
                    break;
                case FusionCode.DELET_FITTING_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().closeProgress();
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Any unlisted message code shows the generic server error.
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    /**
     * Builds the modify dialog. It shows the old and new quantity with the unit, plus and minus
     * buttons, an amount field and a collect choice, and the controls shown depend on the record
     * type. On confirm, num and the amount are checked and sent through save.
     */
    void showUpdateNumDailog() {
        // Opening is refused while a dialog is already showing; closeUpdateDialog clears mDialog.
        if (mDialog != null)
            return;
        // num starts at 0 and is set to the current quantity below. After that it changes only
        // through dataChanged.
        num = 0;
        mDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closeUpdateDialog();
            }
            return false;
        });
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.update_used_record_dialog);
        TextView unitName = window.findViewById(R.id.unit_name);
        // The unit label is used only when it is Chinese text. The unit type defaults to "d", and
        // "i" makes the plus and minus buttons show whole numbers.
        String unitType = "d";
        String unitStr = "";
        if (fittingUsed.getFitting() != null) {
            unitStr = StringUtil.isChineseString(fittingUsed.getFitting().getUnit()) ? fittingUsed.getFitting().getUnit() : "";
            unitType = StringUtil.isNotBlank(fittingUsed.getFitting().getUnitType()) ? fittingUsed.getFitting().getUnitType() : "d";
        }
        // Wrapped in a one-element array so the click lambdas can read it.
        final String[] type = {unitType};
        unitName.setText(unitStr);
        TextView xgq = window.findViewById(R.id.xgq);
        EditText xghPrice = window.findViewById(R.id.xghPrice);
        updateNum = window.findViewById(R.id.xgh);
        // The read-only field shows the old quantity with its unit; the editable field gets the
        // bare number.
        xgq.setText(UnitUtil.getStocksInfo(fittingUsed.getUsedNum(), unitStr, type[0]));
        updateNum.setText(UnitUtil.getStocksInfo(fittingUsed.getUsedNum(), type[0]));
        updateNum.setSelection(updateNum.getText().toString().length());
        // Lowers the typed value by 1, but only when it is at least 1. For example, 3 gives 2 and
        // 0.5 stays 0.5. An empty field becomes "0". The amount field is then recalculated as the
        // quantity times the fitting's customer price.
        window.findViewById(R.id.minus).setOnClickListener(v -> {
            String n = updateNum.getText().toString().trim();
            if (!StringUtil.isNotBlank(n)) {
                updateNum.setText("0");
                return;
            }
            try {
                double fittingNum = Double.valueOf(n);
                if (fittingNum >= 1)
                    fittingNum = Arith.sub(fittingNum, 1.0);
                if ("i".equals(type[0])) {
                    updateNum.setText(String.valueOf((int) fittingNum));
                } else {
                    updateNum.setText(String.valueOf(fittingNum));
                }
                updateNum.setSelection(updateNum.getText().toString().length());
                xghPrice.setText(String.valueOf(Arith.mul(fittingNum, fittingUsed.getFitting().getCustomerPrice())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Raises the typed value by 1 and recalculates the amount the same way. Parse failures are
        // only logged.
        window.findViewById(R.id.plus).setOnClickListener(v -> {
            String n = updateNum.getText().toString().trim();
            if (!StringUtil.isNotBlank(n)) {
                updateNum.setText("0");
                return;
            }
            try {
                Double fittingNum = Double.valueOf(n);
                fittingNum = Arith.add(fittingNum, 1.0);
                if ("i".equals(type[0])) {
                    updateNum.setText(String.valueOf((int) fittingNum.doubleValue()));
                } else {
                    updateNum.setText(String.valueOf(fittingNum));
                }
                updateNum.setSelection(updateNum.getText().toString().length());
                xghPrice.setText(String.valueOf(Arith.mul(fittingNum, fittingUsed.getFitting().getCustomerPrice())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        if (fittingUsed.getUsedNum() != null)
            num = fittingUsed.getUsedNum();
        //备注
        View ly_modifyRemarks = window.findViewById(R.id.ly_modifyRemarks);
        EditText remarksEdit = window.findViewById(R.id.et_modifyRemarks);
        View llPrice = window.findViewById(R.id.llPrice);
        View layout_check = window.findViewById(R.id.layout_check);
        RadioGroup radioGroup = window.findViewById(R.id.radio_group);
        RadioButton yes_btn = window.findViewById(R.id.yes_btn);
        RadioButton no_btn = window.findViewById(R.id.no_btn);
        // The price row follows the collect choice: yes shows it, and no hides it.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.yes_btn:
                    llPrice.setVisibility(View.VISIBLE);
                    break;
                case R.id.no_btn:
                    llPrice.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        });
        // Work orders preselect yes or no from the collection flag. Returns hide both the choice
        // and the price, and show remarks when "sp_source" is 0. Retail hides the choice but keeps
        // the price.
        switch (fittingUsed.getType()) {
            case "1":
                switch (StringUtil.isNotBlank(fittingUsed.getCollectionFlag()) ? fittingUsed.getCollectionFlag() : "0") {
                    case "1":
                        yes_btn.setChecked(true);
                        break;
                    default:
                        llPrice.setVisibility(View.GONE);
                        no_btn.setChecked(true);
                        break;
                }
                break;
            case "2":
                layout_check.setVisibility(View.GONE);
                llPrice.setVisibility(View.GONE);
                //返回页面显示备注
                if (SharePref.getInstance().getInt("sp_source") == 0) {
                    ly_modifyRemarks.setVisibility(View.VISIBLE);
                }
                break;
            case "3":
                layout_check.setVisibility(View.GONE);
                break;
        }

        //只能输入两位小数
        xghPrice.setText(CommonUtil.doubleToStr(fittingUsed.getCollectionMoney()));
        // Keeps at most two digits after the point, one character at a time. For example, "12.345"
        // has posDot 2 and three decimals, so index 5 is deleted, giving "12.34". Text with no
        // point, or with the point first, is left alone.
        xghPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();

                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }

            }
        });
        TextView cancel = window.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> closeUpdateDialog());
        TextView ensure = window.findViewById(R.id.ensure);
        // Sends nothing while num is 0 or less, for example after dataChanged failed to parse.
        // Then it checks the amount according to the record type.
        ensure.setOnClickListener(v -> {
            if (num <= 0) {
                ToastUtil.showShort("使用数量必须大于0");
                return;
            }
            // Case "1" has no break and falls into case "2", so work orders save with the amount
            // parsed when yes is checked, or 0 when no. Returns save directly; save ignores the
            // amount for them.
            switch (fittingUsed.getType()) {
                case "1":
                    if (yes_btn.isChecked()) {
                        try {
                            if (StringUtil.isNotBlank(xghPrice.getText().toString())) {
                                price = Double.parseDouble(xghPrice.getText().toString().trim());
                            } else {
                                ToastUtil.showShort("请输入修改后金额");
                                return;
                            }
                        } catch (Exception e) {
                            ToastUtil.showShort("金额不合法，请检查");
                            return;
                        }
                    } else
                        price = 0;
                case "2":
                    startProgress();
                    save(yes_btn.isChecked(), price, remarksEdit);
                    break;
                // Retail always requires a valid amount and always saves with tag true.
                case "3":
                    try {
                        if (StringUtil.isNotBlank(xghPrice.getText().toString())) {
                            price = Double.parseDouble(xghPrice.getText().toString().trim());
                        } else {
                            ToastUtil.showShort("请输入修改后金额");
                            return;
                        }
                    } catch (Exception e) {
                        ToastUtil.showShort("金额不合法，请检查");
                        return;
                    }
                    startProgress();
                    save(true, price, remarksEdit);
                    break;
            }

        });
        // Registers this activity as the listener for quantity changes in the edit field.
        new MyNumberEditText(context, updateNum, type[0], 0.0).setListener(this);
    }

    /**
     * Collection-button mode: false opens QR payment, and true opens the collection record list.
     */
    private boolean isCheck = false;
    boolean refresh = false;
    /**
     * num is the quantity to submit, price the amount to submit, and div the quantity change
     * returned to the caller.
     */
    double num = 0;
    double price = 0;
    double div = 0;

    TextView sellPrice;
    /**
     * Null until GET_FITTING_SELL_COLLECTIONS_OK arrives; retail modify refuses to open while it
     * is null.
     */
    private Collection mCollection;
    /**
     * Quantity at first display, used as the base for div.
     */
    private double preNum = 0;

    /**
     * Re-queries the collection mode for this record. It does nothing when the record id is empty.
     */
    private void checkChargeStatus() {
        if (TextUtils.isEmpty(fittingUsed.getId()))
            return;
        String checkUrl = ServerInfo.actionUrl("charging.checkCollections");
        // Parameters go into the query string with source fixed at 3. Locale.CHINA fixes how %d is
        // formatted.
        String url = String.format(Locale.CHINA, "%s&orderId=%s&employeId=%s&source=%d", checkUrl, fittingUsed.getId(), FusionField.getCurrentEmploye(context).getId(), 3);
        new CheckWorkOrderChargeStatusRequest(this, myHandler, url);
    }


    /**
     * 判断是有否有旧件
     */
    private void checkRegister() {
        // Looks up the old-part registration by record id; the reply toggles the register button.
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", fittingUsed.getId());
        new CheckOldFittingRegisterRequest(context, myHandler, ServerInfo.actionUrl("fitting.getOldFittingByRecordId"), params);
    }

    /**
     * Loads the collection record by record id. onCreate calls it for every type, and it runs
     * again after a retail modify.
     */
    private void getFittingSellCollections() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", fittingUsed.getId());
        new GetFittingSellCollectionsRequest(context, myHandler, ServerInfo.actionUrl("fitting.getFittingSellCollections"), params);

    }

    /**
     * Fetches the order by the record's orderId. Either outcome opens the old-part screen.
     */
    private void checkERP_400() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", fittingUsed.getOrderId());
        new GetOrderInfoRequest(context, myHandler, ServerInfo.actionUrl("order.getInfo"), params);
    }

    /**
     * Sends the modified quantity, collect flag, optional amount and remarks. If no employee is
     * logged in, it closes the screen instead.
     */
    private void save(boolean tag, double price, EditText modifyRemarks) {
        if (checkLoginMsg())
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", fittingUsed.getId());
        // num goes as a double string, for example 5 becomes "5.0", and tag goes as "true" or
        // "false".
        params.put("usedNum", String.valueOf(num));
        params.put("tag", String.valueOf(tag));
        // The amount is sent only for work-order or retail records when collection is chosen. For
        // example, a work order with no checked sends no amount.
        if (tag && ("1".equals(fittingUsed.getType()) || "3".equals(fittingUsed.getType()))) {
            params.put("collectionMoney", String.valueOf(price));
        }
        // Uses version "2", while deleteApply sends "1".
        params.put("version", "2");
        params.put("remarks", modifyRemarks.getText().toString().trim()); // 传过去是零售或领料的备注
        new UpdateUsedRecordRequest(context, myHandler, ServerInfo.actionUrl("fitting.updateUsedRecord"), params);
    }

    /**
     * Clearing mDialog lets showUpdateNumDailog open a new dialog later.
     */
    void closeUpdateDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Only RESULT_OK is handled: 8000 re-checks the collection mode, 8001 takes the edited record
     * and reloads everything, and 1005 hides the register button if the old part was registered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8000:
                    checkChargeStatus();
                    break;
                case 8001:
                    if (data != null) {
                        // The new record replaces fittingUsed, so initView redraws it before the
                        // status and collection queries restart.
                        fittingUsed = (FittingUsed) data.getSerializableExtra("fittingUsed");
                        initView();
                        checkChargeStatus();
                        getFittingSellCollections();
                    }
                    break;
                case 1005:
                    if (data.getBooleanExtra("oldFitting_register", false)) {
                        register.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Returns true and finishes the activity when no employee is logged in.
     */
    private boolean checkLoginMsg() {
        if (FusionField.getCurrentEmploye(context) == null) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * The "usedNum" result carries div only after a successful modify. Otherwise no result is set
     * here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (refresh) {
            intent.putExtra("usedNum", String.valueOf(div));
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Receives the edited quantity. Text that cannot be parsed sets num to 0, which the confirm
     * button then rejects.
     */
    @Override
    public void dataChanged(String result) {
        try {
            num = Double.parseDouble(result);
        } catch (Exception e) {
            e.printStackTrace();
            num = 0;
        }
    }

    @Override
    public void onPick() {

    }

    /**
     * Inner, non-static receiver, so each ACTION_CHECK broadcast can re-run this activity's
     * charge-status check.
     */
    class CheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkChargeStatus();
        }
    }
}
