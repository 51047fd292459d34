/*
 * Shows one service order passed in by intent, split over two tabs: order details, and the
 * fittings applied for, used and returned on that order. The order details come from the intent,
 * and a pull-to-refresh list shows the fitting rows. Each network request is handed the shared
 * OrderListHandler, which receives every reply on the main thread, updates the shared lists or the
 * header button, and opens follow-up screens. The mCount counter tracks outstanding replies, so
 * the progress dialog and the list redraw wait for the last reply of a batch. The top-right button
 * switches between starting a payment collection and showing payment records, depending on the
 * last charge check.
 */
package com.renbeza.employe.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.request.ChargeCheckRequest;
import com.renbeza.employe.request.GetFittingApplyListByOrderRequest;
import com.renbeza.employe.request.GetFittingTotalBy400OrderRequest;
import com.renbeza.employe.request.GetFittingUsedListByOrderRequest;
import com.renbeza.employe.request.GetOldFittingListByOrderRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.request.GetYoufuQRRequest;
import com.renbeza.employe.request.GetYoufuQRpicRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.Order400FittingAdapter;
import com.renbeza.employe.ui.fitting.OrderFittingUseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.library.PullToRefreshBase;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

public class Order400DetailActivity extends BaseActivity {

    /**
     * Local broadcast action that is passed to the payment record list; CheckReceiver listens for
     * it and rechecks the charge status.
     */
    private static final String ACTION_CHECK = "com.renbeza.employe.ui.order.action_check";

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    TabLayout tabLayout;
    TextView orderNumber;
    TextView convert;
    TextView serviceType;
    TextView serviceMode;
    TextView origin;
    TextView customerName;
    TextView customerMobile;
    TextView customerAddress;
    TextView applianceBrand;
    TextView applianceCategory;
    TextView promiseDate;
    TextView promiseLimit;
    TextView customerFeedback;
    TextView remarks;
    TextView applianceModel;
    TextView applianceNum;
    TextView applianceBarcode;
    TextView applianceMachineCode;
    TextView applianceBuyTime;
    TextView warrantyType;
    TextView important;
    TextView warrantyDate;
    TextView serviceProcess;
    TextView dispatchTime;
    TextView employeName;
    TextView orderStatus;
    TextView malfunctionType;
    TextView feedbackResult;
    PullToRefreshListView fittingListView;
    LinearLayout layoutBlank;
    LinearLayout fittingView;
    LinearLayout baseView;
    ImageView ivPhone;

    /**
     * Set to this activity in onCreate; every request and dialog built here uses it, so nothing
     * may run before that assignment.
     */
    private Context context;

    /**
     * The single progress dialog, or null when none is showing; startProgress and closeProgress
     * keep this so that at most one is open.
     */
    AlertDialog mProgress;

    /**
     * Every request started here reports to this one handler, so all reply handling runs on the
     * main thread.
     */
    private final Handler mHandler = new OrderListHandler(this);

    /**
     * Holds the activity only weakly, so a pending reply does not keep a finished activity in
     * memory; a reply that arrives after it is collected is ignored.
     */
    private static class OrderListHandler extends Handler {

        private final WeakReference<Order400DetailActivity> mActivity;

        private OrderListHandler(Order400DetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Each message counts as one finished request: the counter drops, the progress dialog may
         * close and any pull-to-refresh spinner stops, whatever the outcome. On the error and
         * failure codes, msg.obj is turned into a string and shown as a toast.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() == null) {
                return;
            }
            // Example: opening the fitting tab sets mCount to 3, and the three list replies bring
            // it to 2, 1 and then 0. Only at 0 do closeProgress and refreshView act.
            mActivity.get().mCount--;
            mActivity.get().closeProgress();
            if (mActivity.get().fittingListView != null && mActivity.get().fittingListView.isRefreshing()) {
                mActivity.get().fittingListView.onRefreshComplete();
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(mActivity.get().context, msg.obj.toString());
                    break;
                case FusionCode.GET_INFO_OK:
                    mActivity.get().topRight.setEnabled(true);
                    break;
                case FusionCode.GET_INFO_FAIL:
                    mActivity.get().topRight.setEnabled(true);
                    break;
                case FusionCode.GET_EMPLOYE_FITTINGINFO_OK:
                    FittingUse fu = (FittingUse) msg.obj;
                    // A null or non-positive warning count takes the else branch, which shows a
                    // toast and does not open the usage screen.
                    if (fu.getWarning() != null && !(fu.getWarning() <= 0)) {
                        if (fu.getFitting() != null && StringUtil.isNotBlank(fu.getFitting().getId())) {
                            // Collects the fitting ids already recorded as used on this order,
                            // then compares each with the fitting in the reply; a match asks for
                            // confirmation before opening the usage screen.
                            if (mActivity.get().mFittingUList != null && mActivity.get().mFittingUList.size() > 0) {
                                ArrayList<String> fIdList = new ArrayList<>();
                                for (FittingUsed fittingUsed : mActivity.get().mFittingUList) {
                                    if (fittingUsed != null && fittingUsed.getFitting() != null && StringUtil.isNotBlank(fittingUsed.getFitting().getId())) {
                                        fIdList.add(fittingUsed.getFitting().getId());
                                    }
                                }
                                if (fIdList.size() > 0) {
                                    for (String id : fIdList) {
                                        if (id.equals(fu.getFitting().getId())) {
                                            // The fitting is already recorded on this order; ask before adding it again
                                            AlertDialog dialog = BaseHelper.createDialog(mActivity.get().context);
                                            BaseHelper.showSelectDialog(mActivity.get().context, dialog, "工单已添加该配件使用记录，确认要重复添加吗？", v -> {
                                                dialog.cancel();
                                                jumpToActivity(fu);
                                            }, v -> {
                                                dialog.cancel();
                                            });
                                            return;
                                        }
                                    }
                                }
                            }
                            // No earlier use of this fitting was found, so the usage screen opens
                            // directly.
                            jumpToActivity(fu);
                        } else {
                            // Without a fitting id there is nothing to check for duplicates, so
                            // the usage screen opens directly.
                            jumpToActivity(fu);
                        }
                    } else {
                        BaseHelper.showToast(mActivity.get().context, "配件申请记录无剩余库存");
                    }
                    break;
                case FusionCode.GET_EMPLOYE_FITTINGINFO_FAIL:
                    BaseHelper.showToast(mActivity.get().context, msg.obj.toString());
                    break;
                // After a successful delete, all three fitting lists are reloaded as a fresh batch
                // of three counted requests.
                case FusionCode.DELETE_OLDFITTING_OK:
                    mActivity.get().startProgress();
                    mActivity.get().mCount = 0;
                    mActivity.get().loadDataA();
                    mActivity.get().loadDataU();
                    mActivity.get().loadDataO();
                    break;
                case FusionCode.DELETE_OLDFITTING_FAIL:
                    BaseHelper.showToast(mActivity.get().context, msg.obj.toString());
                    break;
                // The list is cleared and refilled in place because the adapter holds this same
                // list instance; a new list would not be seen by it.
                case FusionCode.GET_OLDFITTING_LIST_BYORDER_OK:
                    mActivity.get().mFittingOList.clear();
                    mActivity.get().mFittingOList.addAll((Collection<? extends OldFitting>) msg.obj);
                    refreshView();
                    break;
                // Shows the error, then falls through to the empty case so the returned-fittings
                // list is cleared as well.
                case FusionCode.GET_OLDFITTING_LIST_BYORDER_FAIL:
                    BaseHelper.showToast(mActivity.get().context, msg.obj.toString());
                case FusionCode.GET_OLDFITTING_LIST_BYORDER_NULL:
                    mActivity.get().mFittingOList.clear();
                    refreshView();
                    break;
                // A successful check means no collection is recorded yet, so the top-right button
                // will start a collection; the failure case below switches it to the record list.
                case FusionCode.CHARGE_CHECK_OK:
                    mActivity.get().isCharge = false;
                    mActivity.get().topRight.setText("收款");
                    break;
                case FusionCode.CHARGE_CHECK_FAIL:
                    mActivity.get().isCharge = true;
                    mActivity.get().topRight.setText("收款记录");
                    break;
                // If the total cannot be parsed, the exception is only printed and cost keeps its
                // previous value, 0 the first time, so the payment screen still opens.
                case FusionCode.GET_FITTING_TOTAL_BY400_OK:
                    try {
                        mActivity.get().cost = Double.valueOf((String) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Opens the payment screen with request code 8001; when it returns RESULT_OK,
                    // onActivityResult rechecks the charge status.
                    Intent i = new Intent(mActivity.get(), CodeCollectionImgActivity.class);
                    i.putExtra("order400", mActivity.get().order400);
                    i.putExtra("cost", String.valueOf(mActivity.get().cost));
                    i.putExtra("code", 3);
                    mActivity.get().startActivityForResult(i, 8001);
                    break;
                case FusionCode.GET_FITTING_TOTAL_BY400_FAIL:
                    BaseHelper.showToast(mActivity.get().context, msg.obj.toString());
                    break;
                // First step of the QR flow: the reply carries a url, and loadQR(url) requests the
                // picture, which the GET_YOUFU_QR_PIC_OK case then shows in a dialog. Failures at
                // either step are silent.
                case FusionCode.GET_YOUFU_QR_OK:
                    HashMap<String, String> map1 = (HashMap<String, String>) msg.obj;
                    mActivity.get().loadQR(map1.get("url"));
                    break;
                case FusionCode.GET_YOUFU_QR_FAIL:
                case FusionCode.GET_YOUFU_QR_PIC_FAIL:
                    break;
                case FusionCode.GET_YOUFU_QR_PIC_OK:
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    BaseHelper.showSincerityQRDialog(mActivity.get().mContext, map.get("pic"), (view) -> {
                    });
                    break;
                // Cancelling, the code 10000068 case and deleting all reload the three fitting
                // lists in the same way as a deleted returned fitting.
                case FusionCode.CANCEL_FITTING_OK:
                    mActivity.get().startProgress();
                    mActivity.get().mCount = 0;
                    mActivity.get().loadDataA();
                    mActivity.get().loadDataU();
                    mActivity.get().loadDataO();
                    break;
                case FusionCode.CANCEL_FITTING_FAIL:
                    BaseHelper.showToast(mActivity.get().context, msg.obj.toString());
                    break;
                case 10000068:
                    mActivity.get().startProgress();
                    mActivity.get().mCount = 0;
                    mActivity.get().loadDataA();
                    mActivity.get().loadDataU();
                    mActivity.get().loadDataO();
                    break;
                case 10000069:
                    BaseHelper.showToast(mActivity.get().context, msg.obj.toString());
                    break;
                case FusionCode.DELET_FITTING_OK:
                    mActivity.get().startProgress();
                    mActivity.get().mCount = 0;
                    mActivity.get().loadDataA();
                    mActivity.get().loadDataU();
                    mActivity.get().loadDataO();
                    break;
                case FusionCode.DELET_FITTING_FAIL:
                    BaseHelper.showToast(mActivity.get().context, msg.obj.toString());
                    break;
                // Same in-place refill as for returned fittings, for the applied-for list the
                // adapter shares.
                case FusionCode.GET_FITTINGAPPLY_BYORDER_OK:
                    mActivity.get().mFittingAList.clear();
                    mActivity.get().mFittingAList.addAll((Collection<? extends FittingApply>) msg.obj);
                    refreshView();
                    break;
                // Falls through to the empty case after the toast, so a failed load also clears
                // the applied-for list.
                case FusionCode.GET_FITTINGAPPLY_BYORDER_FAIL:
                    BaseHelper.showToast(mActivity.get().context, msg.obj.toString());
                case FusionCode.GET_FITTINGAPPLY_BYORDER_NULL:
                    mActivity.get().mFittingAList.clear();
                    refreshView();
                    break;
                case FusionCode.GET_FITTINGUSED_BYORDER_OK:
                    mActivity.get().mFittingUList.clear();
                    mActivity.get().mFittingUList.addAll((Collection<? extends FittingUsed>) msg.obj);
                    refreshView();
                    break;
                // Unlike the other two lists, this case clears the list itself instead of falling
                // through.
                case FusionCode.GET_FITTINGUSED_BYORDER_FAIL:
                    BaseHelper.showToast(mActivity.get().context, msg.obj.toString());
                    mActivity.get().mFittingUList.clear();
                    refreshView();
                    break;
                case FusionCode.GET_FITTINGUSED_BYORDER_NULL:
                    mActivity.get().mFittingUList.clear();
                    refreshView();
                    break;
                // Any code not listed here, including ones the adapter may post, shows the generic
                // server error string.
                default:
                    BaseHelper.showToast(mActivity.get().context, CommonUtil.getResouceStr(mActivity.get().context, R.string.server_error));
                    break;
            }
        }

        /**
         * Opens the fitting usage screen with the fitting, the order and type 1. Request code 8000
         * makes onActivityResult reload the fitting lists on RESULT_OK.
         */
        private void jumpToActivity(FittingUse fittingUse) {
            Intent i = new Intent(mActivity.get().context, OrderFittingUseActivity.class);
            Bundle b1 = new Bundle();
            b1.putSerializable("fittingUse", fittingUse);
            b1.putSerializable("Order400", mActivity.get().order400);
            b1.putInt("type", 1);
            i.putExtras(b1);
            mActivity.get().startActivityForResult(i, 8000);
        }

        /**
         * Redraws only after the last pending reply of a batch, so the adapter sees all three
         * lists updated together rather than one at a time.
         */
        private void refreshView() {
            if (mActivity.get().mCount <= 0) {
                mActivity.get().mFittingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Built in initView over the three lists below and the shared handler; it can post messages to
     * that handler.
     */
    Order400FittingAdapter mFittingAdapter;
    /**
     * These three lists are passed to the adapter by reference, so they must only be changed in
     * place.
     */
    ArrayList<FittingApply> mFittingAList = new ArrayList<>();
    ArrayList<FittingUsed> mFittingUList = new ArrayList<>();
    ArrayList<OldFitting> mFittingOList = new ArrayList<>();

    /**
     * Read from the intent extra "Order400" in initData. Most load methods and the click handler
     * read its fields without a null check, so the activity expects this extra.
     */
    private Order400 order400;
    /**
     * Registered in onCreate and unregistered in onDestroy with the same LocalBroadcastManager.
     */
    private CheckReceiver checkReceiver;
    /**
     * Number of requests still waiting for a reply: each load method adds one and every handler
     * message removes one. A batch reload resets it to zero first.
     */
    private int mCount = 0;
    /**
     * Chooses the top-right button action: false starts a new collection, true opens the record
     * list. It is set only by charge check replies.
     */
    private boolean isCharge = false;
    /**
     * Fitting total from the last GET_FITTING_TOTAL_BY400_OK reply, sent to the payment screen as
     * a string.
     */
    double cost = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_400_detail);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        orderNumber = (TextView) findViewById(R.id.order_number);
        convert = (TextView) findViewById(R.id.convert);
        serviceType = (TextView) findViewById(R.id.service_type);
        serviceMode = (TextView) findViewById(R.id.service_mode);
        origin = (TextView) findViewById(R.id.origin);
        customerName = (TextView) findViewById(R.id.customer_name);
        customerMobile = (TextView) findViewById(R.id.customer_mobile);
        customerAddress = (TextView) findViewById(R.id.customer_address);
        applianceBrand = (TextView) findViewById(R.id.appliance_brand);
        applianceCategory = (TextView) findViewById(R.id.appliance_category);
        promiseDate = (TextView) findViewById(R.id.promise_date);
        promiseLimit = (TextView) findViewById(R.id.promise_limit);
        customerFeedback = (TextView) findViewById(R.id.customer_feedback);
        remarks = (TextView) findViewById(R.id.remarks);
        applianceModel = (TextView) findViewById(R.id.appliance_model);
        applianceNum = (TextView) findViewById(R.id.appliance_num);
        applianceBarcode = (TextView) findViewById(R.id.appliance_barcode);
        applianceMachineCode = (TextView) findViewById(R.id.appliance_machine_code);
        applianceBuyTime = (TextView) findViewById(R.id.appliance_buy_time);
        warrantyType = (TextView) findViewById(R.id.warranty_type);
        important = (TextView) findViewById(R.id.important);
        warrantyDate = (TextView) findViewById(R.id.warranty_date);
        serviceProcess = (TextView) findViewById(R.id.service_process);
        dispatchTime = (TextView) findViewById(R.id.dispatch_time);
        employeName = (TextView) findViewById(R.id.employe_name);
        orderStatus = (TextView) findViewById(R.id.order_status);
        malfunctionType = (TextView) findViewById(R.id.malfunction_type);
        feedbackResult = (TextView) findViewById(R.id.feedback_result);
        fittingListView = (PullToRefreshListView) findViewById(R.id.fitting_listView);
        layoutBlank = (LinearLayout) findViewById(R.id.layout_blank);
        fittingView = (LinearLayout) findViewById(R.id.fitting_view);
        baseView = (LinearLayout) findViewById(R.id.base_view);
        ivPhone = (ImageView) findViewById(R.id.ivPhone);
        // All three clickable views go through onViewClicked, which tells them apart by view id.
        findViewById(R.id.top_right).setOnClickListener(this::onViewClicked);
        findViewById(R.id.ivPhone).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        // context is assigned before initView, which makes requests that need it.
        context = this;
        checkReceiver = new CheckReceiver();
        IntentFilter filter = new IntentFilter(ACTION_CHECK);
        LocalBroadcastManager.getInstance(this).registerReceiver(checkReceiver, filter);
        initTopView();
        initView();
        // The QR flow starts only when the stored youfuSwitch preference equals 1 and an order
        // with an id was loaded.
        if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
            if (order400 != null && order400.getId() != null) {
                loadQR();
            }
        }
    }

    private void initTopView() {
        // Disabled until the info reply handled in GET_INFO_OK or GET_INFO_FAIL arrives, so the
        // button cannot be used before then.
        topRight.setEnabled(false);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_yuan);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        topRight.setCompoundDrawables(drawable, null, null, null);
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
        tabLayout.addTab(tabLayout.newTab().setText("工单信息"));
        tabLayout.addTab(tabLayout.newTab().setText("配件信息"));
    }

    /**
     * initData must run first because the adapter and the charge check below both use order400.
     * Nothing loads fitting data until the fitting tab is selected.
     */
    private void initView() {
        initData();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        baseView.setVisibility(View.VISIBLE);
                        fittingView.setVisibility(View.GONE);
                        break;
                    case 1:
                        baseView.setVisibility(View.GONE);
                        fittingView.setVisibility(View.VISIBLE);
                        // Each switch to the fitting tab shows the progress dialog and reloads all
                        // three lists as a counted batch of three.
                        startProgress();
                        mCount = 0;
                        loadDataA();
                        loadDataU();
                        loadDataO();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mFittingAdapter = new Order400FittingAdapter(this, mFittingUList, mFittingAList, mFittingOList, order400, mHandler);
        fittingListView.setAdapter(mFittingAdapter);
        // A pull refresh reloads the same three lists without startProgress; the handler stops the
        // spinner as replies arrive.
        fittingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mCount = 0;
                loadDataA();
                loadDataU();
                loadDataO();
            }
        });
        // Starts two counted requests at startup: the charge check sets the button label, and the
        // site info reply re-enables the button.
        checkChargingStatus();
        loadSiteData();
    }

    /**
     * Fills the order detail tab from the intent extra; if the extra is missing, every field keeps
     * its layout default.
     */
    private void initData() {
        order400 = (Order400) getIntent().getSerializableExtra("Order400");
        if (order400 != null) {
            orderNumber.setText(CommonUtil.getString(order400.getNumber()));
            // A value of exactly "1" shows the converted marker; any other value, null included,
            // leaves the field empty.
            convert.setText("1".equals(order400.getIsConvert()) ? "(已转自接)" : "");
            serviceType.setText(CommonUtil.getString(order400.getServiceType()));
            serviceMode.setText(CommonUtil.getString(order400.getServiceMode()));
            origin.setText(CommonUtil.getString(order400.getOrigin()));
            customerName.setText(CommonUtil.getString(order400.getCustomerName()));
            customerMobile.setText(getPhoneList());
            // TextUtils.isEmpty treats null and "" alike, so the second address is shown whenever
            // the first is missing or blank.
            String address = TextUtils.isEmpty(order400.getCustomerAddress()) ? order400.getCustomerAddress2() : order400.getCustomerAddress();
            customerAddress.setText(address);
            applianceBrand.setText(CommonUtil.getString(order400.getApplianceBrand()));
            applianceCategory.setText(CommonUtil.getString(order400.getApplianceCategory()));
            promiseDate.setText(CommonUtil.getString(order400.getPromiseTime()));
            promiseLimit.setText(CommonUtil.getString(order400.getPromiseLimit()));
            customerFeedback.setText(CommonUtil.getString(order400.getCustomerFeedback()));
            remarks.setText(CommonUtil.getString(order400.getRemarks()));
            applianceModel.setText(CommonUtil.getString(order400.getApplianceModel()));
            // A null count shows the placeholder string "无", the same one getPhoneList and
            // getEmployeNames return when they have nothing to show.
            applianceNum.setText(order400.getApplianceNum() != null ? String.format(Locale.CHINA, "%s", order400.getApplianceNum()) : "无");
            applianceBarcode.setText(CommonUtil.getString(order400.getApplianceBarcode()));
            applianceMachineCode.setText(CommonUtil.getString(order400.getApplianceMachineCode()));
            applianceBuyTime.setText(CommonUtil.getString(order400.getApplianceBuyTime()));
            warrantyType.setText(CommonUtil.getString(order400.getWarrantyType()));
            important.setText(CommonUtil.getString(order400.getImportant()));
            warrantyDate.setText(CommonUtil.getString(order400.getRepairTime()));
            serviceProcess.setText(CommonUtil.getString(order400.getProcessDetail()));
            dispatchTime.setText(CommonUtil.getString(order400.getDispatchTime()));
            employeName.setText(getEmployeNames());
            orderStatus.setText(CommonUtil.getString(order400.getStatus()));
            malfunctionType.setText(CommonUtil.getString(order400.getMalfunctionType()));
            feedbackResult.setText(CommonUtil.getString(order400.getFeedback()));
        }
    }

    /**
     * Joins the non-blank numbers with newlines, in order. Example: mobile "A", blank telephone
     * and telephone2 "B" give "A\nB"; with no numbers it returns "无".
     */
    private String getPhoneList() {
        String phones = null;
        ArrayList<String> pList = new ArrayList<>();
        if (StringUtil.isNotBlank(order400.getCustomerMobile())) {
            pList.add(order400.getCustomerMobile());
        }
        if (StringUtil.isNotBlank(order400.getCustomerTelephone())) {
            pList.add(order400.getCustomerTelephone());
        }
        if (StringUtil.isNotBlank(order400.getCustomerTelephone2())) {
            pList.add(order400.getCustomerTelephone2());
        }
        if (pList.size() > 0) {
            for (String p : pList) {
                if (phones != null) {
                    phones += ("\n" + p);
                } else {
                    phones = p;
                }
            }
        } else {
            phones = "无";
        }
        return phones;
    }

    /**
     * Same joining as getPhoneList, but with commas. Example: employees "X", "Y" and a blank third
     * give "X,Y".
     */
    private String getEmployeNames() {
        String enames = null;
        ArrayList<String> eList = new ArrayList<>();
        if (StringUtil.isNotBlank(order400.getEmploye1())) {
            eList.add(order400.getEmploye1());
        }
        if (StringUtil.isNotBlank(order400.getEmploye2())) {
            eList.add(order400.getEmploye2());
        }
        if (StringUtil.isNotBlank(order400.getEmploye3())) {
            eList.add(order400.getEmploye3());
        }
        if (eList.size() > 0) {
            for (String e : eList) {
                if (enames != null) {
                    enames = enames + "," + e;
                } else {
                    enames = e;
                }
            }
        } else {
            enames = "无";
        }
        return enames;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages stops replies that are already queued from running after
        // destroy. The receiver is removed because it was registered in onCreate.
        mHandler.removeCallbacksAndMessages(null);
        if (checkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(checkReceiver);
        }
        super.onDestroy();
    }

    /**
     * Rechecks the charge status whenever ACTION_CHECK is broadcast locally; the action is passed
     * to the record list screen.
     */
    class CheckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkChargingStatus();
        }
    }

    /**
     * Only RESULT_OK results are acted on: 8000 comes from the fitting usage screen and 8001 from
     * the payment screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8000:
                    startProgress();
                    mCount = 0;
                    loadDataA();
                    loadDataU();
                    loadDataO();
                    break;
                case 8001:
                    checkChargingStatus();
                    break;
            }
        }
    }

    /**
     * Second step of the QR flow, called with the url from the first reply. It posts the employee,
     * site and order ids to that url.
     */
    private void loadQR(String str) {
        this.startProgress();
        HashMap<String, String> formData = new HashMap<>();
        formData.put("employeId", FusionField.getCurrentEmploye(this.mContext).getId());
        formData.put("siteId", FusionField.getCurrentSite(this.mContext).getId());
        formData.put("type", "1");
        formData.put("orderId", order400.getId());
        formData.put("orderType", "2");
        new GetYoufuQRpicRequest(this.mContext, mHandler, str, formData);
    }

    /**
     * First step of the QR flow: it sends the employee and order id, and the reply is handled as
     * GET_YOUFU_QR_OK.
     */
    private void loadQR() {
        this.startProgress();
        HashMap<String, String> formData = new HashMap<>();
        formData.put("employeId", FusionField.getCurrentEmploye(this.mContext).getId());
        formData.put("id", order400.getId());
        formData.put("type", "1");
        new GetYoufuQRRequest(this.mContext, mHandler, ServerInfo.actionUrl("youfu.checkDropInCode"), formData);

    }

    /**
     * loadDataA, loadDataU and loadDataO each add one to mCount before sending, so the handler can
     * tell when the last of the three has replied.
     */
    private void loadDataA() {
        mCount++;
        HashMap<String, String> formData = new HashMap<>();
        formData.put("key", order400.getId());
        formData.put("id", FusionField.getCurrentEmploye(context).getId());
        new GetFittingApplyListByOrderRequest(context, mHandler, ServerInfo.actionUrl("fitting.getApplyListByOrder"), formData);
    }

    private void loadDataU() {
        mCount++;
        HashMap<String, String> formData = new HashMap<>();
        formData.put("key", order400.getId());
        formData.put("id", FusionField.getCurrentEmploye(context).getId());
        new GetFittingUsedListByOrderRequest(context, mHandler, ServerInfo.actionUrl("fitting.getUseRecordListByOrder"), formData);
    }

    private void loadDataO() {
        mCount++;
        HashMap<String, String> formData = new HashMap<>();
        formData.put("key", order400.getId());
        formData.put("id", FusionField.getCurrentEmploye(context).getId());
        new GetOldFittingListByOrderRequest(context, mHandler, ServerInfo.actionUrl("fitting.getOldFittingListByOrder"), formData);
    }

    /**
     * Each call counts as one pending request, so a broadcast or payment result that triggers it
     * also feeds the shared counter.
     */
    private void checkChargingStatus() {
        mCount++;
        // Builds a GET url by appending the order number, the current employee id and a fixed
        // source of 0 to the action url.
        String url = String.format(Locale.CHINA, "%s&orderNumber=%s&employeId=%s&source=%d", ServerInfo.actionUrl("charging.checkCollections"),
                order400.getNumber(), FusionField.getCurrentEmploye(context).getId(), 0);
        new ChargeCheckRequest(this, mHandler, url);
    }

    /**
     * The reply re-enables the top-right button, which initTopView disabled.
     */
    void loadSiteData() {
        mCount++;
        HashMap<String, String> formData = new HashMap<>();
        formData.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        new GetSiteInfoRequest(context, mHandler, ServerInfo.actionUrl("site.getById"), formData);
    }

    /**
     * mCount goes up even when the order number is blank, but the request is only sent when one is
     * present.
     */
    void getFittingTotal() {
        mCount++;
        HashMap<String, String> formData = new HashMap<>();
        if (order400 != null && StringUtil.isNotBlank(order400.getNumber())) {
            formData.put("id", order400.getNumber());
            formData.put("employeId", FusionField.getCurrentEmploye(context).getId());
            new GetFittingTotalBy400OrderRequest(context, mHandler, ServerInfo.actionUrl("fitting.totalUseRecordListByOrder"), formData);
        }
    }


    @Override
    public void startProgress() {
        try {
            // Reuses an open dialog, so calling this several times still shows only one. Display
            // errors are only printed.
            if (mProgress == null) {
                mProgress = BaseHelper.showNewProgress(context, "", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeProgress() {
        // Does nothing while any counted request is still pending. The handler calls this after
        // each reply, and the dialog closes on the reply that brings mCount to zero.
        if (mCount > 0) return;
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivPhone:
                ArrayList<String> pList = new ArrayList<>();
                if (StringUtil.isNotBlank(order400.getCustomerMobile())) {
                    pList.add(order400.getCustomerMobile());
                }
                if (StringUtil.isNotBlank(order400.getCustomerTelephone())) {
                    pList.add(order400.getCustomerTelephone());
                }
                if (StringUtil.isNotBlank(order400.getCustomerTelephone2())) {
                    pList.add(order400.getCustomerTelephone2());
                }
                // The call dialog opens only when the permission check (request code 3) returns
                // true; the list is built the same way as in getPhoneList.
                if (CommonUtil.checkSelfPermission(this, Manifest.permission.CALL_PHONE, 3))
                    BaseHelper.calCustomerDialog(this, pList);
                break;

            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                // No collection is recorded yet, so this fetches the fitting total first; its
                // reply opens the payment screen.
                if (!isCharge) {
                    this.startProgress();
                    getFittingTotal();
                } else {
                    // Collections exist, so this opens the record list and passes ACTION_CHECK,
                    // which CheckReceiver listens for to recheck the charge status.
                    Intent intent = new Intent(context, CodeCollectionListAllActivity.class);
                    intent.putExtra("order400", order400);
                    intent.putExtra("code", 3);
                    intent.putExtra("action", ACTION_CHECK);
                    startActivity(intent);
                }
                break;
            default:
                break;

        }
    }
}
