/*
 * Shows one engineer retail fitting sale, passed in through the launching intent, and lets the
 * user edit it, delete it or collect payment for it. onCreate binds the views, reads the
 * FittingUsed extra and registers a local receiver for ACTION_CHECK. It then fills the screen
 * through initView and, when a record exists, shows progress and asks the server for the sale's
 * collection record. Each request is given myHandler, and MyHandler.handleMessage applies the
 * server replies to the activity's fields and views by message code. Child screens report back
 * through onActivityResult, and onBackPressed returns the quantity change in div to the caller
 * once refresh is set.
 */
package com.renbeza.employe.ui.fitting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.request.CheckWorkOrderChargeStatusRequest;
import com.renbeza.employe.request.DeletApplyRequest;
import com.renbeza.employe.request.GetFittingSellCollectionsRequest;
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
import com.renbeza.employe.widget.commonview.OnPreviewListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FittingUsedDetailSellActivity extends BaseActivity implements OnPreviewListener,
        OnEditChangeListener {


    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    TextView code;
    TextView model;
    TextView name;
    TextView type;
    TextView refundNumber;
    TextView refundTime;
    LinearLayout refundItem;
    TextView sellNumber;
    TextView sellPrice;
    TextView sellTime;
    LinearLayout sellItem;
    TextView orderNo;
    TextView customerName;
    TextView customerMobile;
    TextView customerAddress;
    LinearLayout layoutCollection;
    TextView orderUseNumber;
    LinearLayout orderUseItem;
    TextView orderUseTime;
    TextView collectionMoney;
    Button register;
    Button collection;
    Button delete;
    TextView status;
    LinearLayout llSellCustomerMessage;
    TextView customerNameS;
    TextView customerMobileS;
    TextView customerAddressS;
    TextView suitCategory;
    TextView suitPrinter;
    LinearLayout llRefuseReason;
    TextView tvRefuseReason;
    LinearLayout llSellNumber;
    TextView saleNumber;
    /**
     * The record on screen. It is null when the extra is missing; then no request starts and the
     * modify button is disabled. An edit replaces it with the copy that SellDialogModifyActivity
     * returns.
     */
    private FittingUsed fittingUsed;
    private Context context;
    /**
     * Reaches the activity only through a weak reference, so queued replies do not keep a finished
     * screen alive. onDestroy clears its queue.
     */
    private MyHandler myHandler;
    private AlertDialog mDialog;
    /**
     * Collection record for this sale, set on GET_FITTING_SELL_COLLECTIONS_OK. While it is null
     * the modify button does nothing. Its confirm flag decides whether editing is allowed and
     * which delete prompt appears.
     */
    private Collection mCollection;
    /**
     * Local broadcast action that CheckReceiver listens for. It is also handed to
     * CodeCollectionListAllActivity as the action extra, and each broadcast re-runs
     * checkChargeStatus.
     */
    private static final String ACTION_CHECK = "com.renbeza.employe.ui.fitting.action_check";
    private CheckReceiver checkReceiver;
    private EditText updateNum;

    /**
     * Read from the hide_register extra in onCreate; getInt gives 0 when that extra is absent.
     */
    private int hide_register = 0;
    /**
     * Quantity when the screen opened. Reply 10000076 subtracts it from num to get div, so opening
     * at 5 and saving 8 gives div 3. It is not reset after an edit, so div always measures from
     * the opening value.
     */
    private double preNum = 0d;//旧配件数量
    /**
     * num comes from dataChanged. price is written into the record as collection money on reply
     * 10000076. div is num minus preNum and is returned as usedNum on back.
     */
    double num = 0d, price = 0d, div = 0d;//零售价格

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

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });

        BaseHelper.setStatusBarDarkMode(true, this);
        myHandler = new MyHandler(new WeakReference<>(this));
        // getExtras() is dereferenced directly, so the launching intent must carry extras; the
        // FittingUsed entry itself may be absent, which gives null.
        fittingUsed = (FittingUsed) getIntent().getExtras().get("FittingUsed");
        hide_register = getIntent().getExtras().getInt("hide_register");
        context = this;

        // The receiver is registered before any request goes out and is unregistered in onDestroy.
        checkReceiver = new CheckReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_CHECK);
        LocalBroadcastManager.getInstance(this).registerReceiver(checkReceiver, intentFilter);

        // initTopView sets the modify button's label and colour before initView decides whether
        // the button is visible.
        initTopView();
        initView();
        if (fittingUsed != null && fittingUsed.getUsedNum() != null) {
            preNum = fittingUsed.getUsedNum();
        }
        if (fittingUsed != null) {
            // handleMessage calls closeProgress on every reply, so the first reply to arrive, from
            // this query or from the charge check that initView sent, closes this progress.
            startProgress();
            getFittingSellCollections();
        }
    }

    /**
     * Fills the screen from fittingUsed. It runs again after an edit, so each status case sets the
     * visibility of both the modify and delete buttons rather than relying on what was shown
     * before.
     */
    private void initView() {
        llSellNumber.setVisibility(View.VISIBLE);
        if (fittingUsed != null) {
            saleNumber.setText(CommonUtil.getStringN(fittingUsed.getNumber()));
            collection.setVisibility(View.VISIBLE);
            // A charge check is sent every time the view is filled, so the collection button label
            // follows the latest server state.
            checkChargeStatus();
            setSellInfo();
            // Statuses 0 and 4 show the modify and delete buttons. Statuses 1 and 3, and any other
            // value, hide them.
            switch (CommonUtil.getStringN(fittingUsed.getStatus())) {
                case "0":
                    status.setText("待审核");
                    topRight.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    status.setText("待出库");
                    topRight.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                    break;
                case "3":
                    status.setText("已完成");
                    topRight.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                    break;
                case "4":
                    status.setText("审核未通过");
                    topRight.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                    // The reject reason row appears only when the server sent a non-empty reason.
                    llRefuseReason.setVisibility(TextUtils.isEmpty(fittingUsed.getRefusedReason()) ? View.GONE : View.VISIBLE);
                    tvRefuseReason.setText(CommonUtil.getStringN(fittingUsed.getRefusedReason()));
                    break;
                default:
                    status.setText("");
                    topRight.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                    break;
            }
            type.setText("工程师零售");
            name.setText(CommonUtil.getString(fittingUsed.getFittingName()));
            code.setText(CommonUtil.getString(fittingUsed.getFittingCode()));
            model.setText(CommonUtil.getString(fittingUsed.getFittingVersion()));
            suitCategory.setText(CommonUtil.getString(fittingUsed.getCategory()));
            suitPrinter.setText(CommonUtil.getString(fittingUsed.getSuitPrinter()));
        } else {
            topRight.setEnabled(false);
        }
    }

    /**
     * Fills the customer and sale rows. The used time is shown only when it is present and
     * positive; otherwise the placeholder text is used.
     */
    void setSellInfo() {
        llSellCustomerMessage.setVisibility(View.VISIBLE);
        customerNameS.setText(CommonUtil.getString(fittingUsed.getCustomerName()));
        customerMobileS.setText(CommonUtil.getString(fittingUsed.getCustomerMobile()));
        customerAddressS.setText(CommonUtil.getString(fittingUsed.getCustomerAddress()));
        sellItem.setVisibility(View.VISIBLE);
        sellTime.setText(fittingUsed.getUsedTime() != null && fittingUsed.getUsedTime() > 0 ? DateUtil.getFormatTime(fittingUsed.getUsedTime(), "yyyy-MM-dd HH:mm:ss") : "无");
        sellNumber.setText(fittingUsed.getUsedNum() == null ? "0" : String.valueOf(fittingUsed.getUsedNum()));
        // The price is the record's collection money, formatted by CommonUtil.doubleToStr and
        // followed by the yuan unit.
        sellPrice.setText(String.format("%s 元", CommonUtil.doubleToStr(fittingUsed.getCollectionMoney())));
        if (fittingUsed.getFitting() != null)
            sellNumber.setText(UnitUtil.getStocksInfo(fittingUsed.getUsedNum(), fittingUsed.getFitting().getUnit(), fittingUsed.getFitting().getUnitType()));
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("零售配件");
        topRight.setText("修改");
        topRight.setTextColor(getResources().getColor(R.color.assist_blue));
    }

    /**
     * Unregisters the receiver and drops pending handler messages, so no reply touches this
     * activity's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        closeProgress();
        if (checkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(checkReceiver);
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Applies server replies by msg.what. The error and failure branches toast msg.obj.toString(),
     * so a sender using those codes has to put an object in obj. Codes not listed here show the
     * generic server error toast.
     */
    static class MyHandler extends Handler {
        WeakReference<FittingUsedDetailSellActivity> reference;

        public MyHandler(WeakReference<FittingUsedDetailSellActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the activity has been collected are dropped.
            if (reference.get() == null) {
                return;
            }
            // Progress is closed before dispatch, whatever the code.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case 10000077:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Codes 100043 and 100044 both open AddOldFittingActivity with request code 1005.
                // They differ only in the type extra, 0 or 1, and do nothing when there is no
                // record.
                case 100043: {
                    if (reference.get().fittingUsed != null) {
                        Intent intent = new Intent(reference.get(), AddOldFittingActivity.class);
                        intent.putExtra("FittingUsed", reference.get().fittingUsed);
                        intent.putExtra("type", 0);
                        reference.get().startActivityForResult(intent, 1005);
                    }
                }
                break;
                case 100044: {
                    if (reference.get().fittingUsed != null) {
                        Intent intent = new Intent(reference.get(), AddOldFittingActivity.class);
                        intent.putExtra("FittingUsed", reference.get().fittingUsed);
                        intent.putExtra("type", 1);
                        reference.get().startActivityForResult(intent, 1005);
                    }
                }
                break;
                // Codes 100082 and 100083 hide or show the register button.
                case 100082: {
                    reference.get().register.setVisibility(View.GONE);
                }
                break;
                case 100083: {
                    reference.get().register.setVisibility(View.VISIBLE);
                }
                break;
                // A successful charge check clears isCheck, so the collection button opens the QR
                // code screen. A failed check sets isCheck, so the button opens the list of
                // collection records instead.
                case FusionCode.CHARGE_CHECK_OK://二维码收款
                {
                    reference.get().collection.setText("二维码收款");
                    reference.get().isCheck = false;
                }
                break;
                case FusionCode.CHARGE_CHECK_FAIL: {
                    reference.get().collection.setText("收款记录");
                    reference.get().isCheck = true;
                }
                break;

                case FusionCode.GET_FITTING_SELL_COLLECTIONS_OK: {
                    reference.get().mCollection = (Collection) msg.obj;
                }
                break;

                case FusionCode.GET_FITTING_SELL_COLLECTIONS_FAIL: {
                    ToastUtil.showShort(msg.obj.toString());
                }
                break;
                // Returns RESULT_OK to the caller and finishes, then broadcasts the receivables
                // refresh action so list screens can reload.
                case FusionCode.DELET_FITTING_OK: {
                    ToastUtil.showShort("删除成功");
                    reference.get().closeProgress();
                    Intent intent = new Intent();
                    reference.get().setResult(RESULT_OK, intent);
                    reference.get().finish();
                    Intent intent1 = new Intent("com.renbeza.employe.ui.my.receivables_refresh_list");
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(intent1);
                }
                break;
                case FusionCode.DELET_FITTING_FAIL: {
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().closeProgress();
                }
                break;

                // Applies a saved edit. Trace: num 8 and preNum 5 give div 3, and the record takes
                // usedNum 8 and collection money price. A tag of "true" or "false" maps to
                // collection flag "1" or "0"; any other tag leaves the flag unchanged. msg.obj has
                // to be a string map.
                case 10000076: {
                    reference.get().closeUpdateDialog();
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String tag = map.get("tag");

                    reference.get().div = Arith.sub(reference.get().num, reference.get().preNum);

                    reference.get().fittingUsed.setUsedNum(reference.get().num);
                    reference.get().fittingUsed.setCollectionMoney(reference.get().price);
                    if (StringUtil.isNotBlank(tag)) {
                        if ("true".equals(tag)) {
                            reference.get().fittingUsed.setCollectionFlag("1");
                        } else if ("false".equals(tag)) {
                            reference.get().fittingUsed.setCollectionFlag("0");
                        }
                    }
                    // Setting refresh makes onBackPressed return div. Calling initView again
                    // redraws the screen and re-runs the charge check.
                    reference.get().refresh = true;
                    reference.get().initView();

                    // Shows the server's solution text when there is one, otherwise a default
                    // success message.
                    ToastUtil.showShort(StringUtil.isNotBlank(map.get("solution")) ? map.get("solution") : "修改成功");
                    //通知收款列表刷新
                    Intent intent1 = new Intent("com.renbeza.employe.ui.my.receivables_refresh_list");
                    LocalBroadcastManager.getInstance(reference.get()).sendBroadcast(intent1);
                }
                break;

                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.top_right: {
                // Editing is open only to type 3 records whose collection record has loaded and
                // whose confirm flag is "0". The edit screen reports back under request code 8001.
                if (fittingUsed != null && "3".equals(fittingUsed.getType())) {
                    if (mCollection == null) {
                        return;
                    }
                    if (!"0".equals(mCollection.getConfirm())) {
                        ToastUtil.showShort("该条收款明细已经确认到账，不可修改！");
                        return;
                    }
                    Intent intent = new Intent(context, SellDialogModifyActivity.class);
                    intent.putExtra("fittingUsed", fittingUsed);
                    intent.putExtra("collection", mCollection);
                    startActivityForResult(intent, 8001);
                }
            }
            break;
            case R.id.delete: {

                AlertDialog mDialog = BaseHelper.createDialog(context);
                String msg;
                // Type 3 records whose collection is already confirmed get a stronger warning.
                // Every other case gets the plain cannot-undo prompt.
                if ("3".equals(fittingUsed.getType()) && mCollection != null && !"0".equals(mCollection.getConfirm())) {
                    msg = "该配件零售收款已确认到账，您确认删除？";
                } else {
                    msg = "删除后无法恢复，您确认删除？";
                }
                BaseHelper.showSelectDialog(context, mDialog, msg,
                        view12 -> {
                            mDialog.dismiss();
                            startProgress();
                            deleteApply(fittingUsed);
                        },
                        view1 -> mDialog.dismiss());
            }
            break;
            case R.id.collection: {

                if (fittingUsed == null)
                    return;
                // isCheck comes from the last charge check. The QR screen returns under 8000,
                // which triggers a recheck. The list screen is started without a result and is
                // given ACTION_CHECK as its action extra.
                if (!isCheck) {
                    Intent intent = new Intent(context, CodeCollectionImgActivity.class);
                    intent.putExtra("FittingUsed", fittingUsed);
                    intent.putExtra("code", 5);
                    startActivityForResult(intent, 8000);
                } else {
                    Intent intent = new Intent(context, CodeCollectionListAllActivity.class);
                    intent.putExtra("FittingUsed", fittingUsed);
                    intent.putExtra("code", 5);
                    intent.putExtra("action", ACTION_CHECK);
                    startActivity(intent);
                }
            }
            break;
        }
    }

    /**
     * Sends the employee id, the record id and version "1" to fitting.deleteSellFitting. The
     * request is given myHandler for its reply and is not kept. A logged-in employee is required
     * because getCurrentEmploye(...) is dereferenced.
     */
    private void deleteApply(FittingUsed used) {
        Map<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        map.put("id", used.getId());
        map.put("version", "1");
        DeletApplyRequest deletApplyRequest = new DeletApplyRequest(context, myHandler, ServerInfo.actionUrl("fitting.deleteSellFitting"), map);
    }

    /**
     * Nothing is sent for a record without an id. Otherwise the order id, employee id and source 3
     * are appended to the charging.checkCollections URL; with order 12 and employee 7 the tail
     * reads &orderId=12&employeId=7&source=3.
     */
    private void checkChargeStatus() {
        if (TextUtils.isEmpty(fittingUsed.getId()))
            return;
        String url = String.format(Locale.CHINA, "%s&orderId=%s&employeId=%s&source=%d",
                ServerInfo.actionUrl("charging.checkCollections"),
                fittingUsed.getId(),
                FusionField.getCurrentEmploye(context).getId(),
                3
        );
        CheckWorkOrderChargeStatusRequest checkWorkOrderChargeStatusRequest = new CheckWorkOrderChargeStatusRequest(this, myHandler, url);
    }

    /**
     * Loads the collection record for this sale. The handler stores it in mCollection, or toasts
     * the failure text.
     */
    private void getFittingSellCollections() {
        Map<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        map.put("id", fittingUsed.getId());
        GetFittingSellCollectionsRequest getFittingSellCollectionsRequest = new GetFittingSellCollectionsRequest(context, myHandler,
                ServerInfo.actionUrl("fitting.getFittingSellCollections"), map);
    }

    /**
     * Inner receiver bound to this activity. Every ACTION_CHECK broadcast re-runs the charge
     * check.
     */
    class CheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkChargeStatus();
        }
    }

    /**
     * isCheck starts false and follows the last charge check reply. refresh starts false and is
     * set once an edit has been applied or returned.
     */
    boolean isCheck = false;
    boolean refresh = false;

    /**
     * Clearing the reference after dismiss keeps a second call harmless.
     */
    void closeUpdateDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Only RESULT_OK is handled. Code 1005 hides register when the old fitting flag is set. Code
     * 8000 rechecks the charge status. Code 8001 swaps in the edited record.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1005:
                    if (data.getBooleanExtra("oldFitting_register", false)) {
                        register.setVisibility(View.GONE);
                    }
                    break;
                case 8000:
                    checkChargeStatus();
                    break;
                case 8001:
                    if (data != null) {
                        refresh = true;
                        // Replacing fittingUsed and calling initView again redraws the screen.
                        // Then both server queries reload the charge status and the collection
                        // record. preNum still holds the opening quantity.
                        fittingUsed = (FittingUsed) data.getSerializableExtra("fittingUsed");
                        initView();
                        checkChargeStatus();
                        getFittingSellCollections();
                    }
                    break;
            }
        }
    }

    /**
     * Finishes the screen and returns true when no employee is logged in; otherwise returns false.
     */
    private boolean checkLoginMsg() {
        if (FusionField.getCurrentEmploye(context) == null) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * After an edit the caller gets RESULT_OK with usedNum set to div as text, for example "3.0"
     * for a rise from 5 to 8. Without an edit no result is set here.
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

    @Override
    public void onPreview(int dest, boolean isPreview) {

    }

    @Override
    public void onPick() {

    }

    /**
     * Parses the edited text into num. Text that is null or not a number, such as "abc", is caught
     * and leaves num at 0, while "2.5" gives 2.5.
     */
    @Override
    public void dataChanged(String edit) {
        try {
            num = Double.parseDouble(edit);
        } catch (Exception e) {
            e.printStackTrace();
            num = 0d;
        }
    }

}
