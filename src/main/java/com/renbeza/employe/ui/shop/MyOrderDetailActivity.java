/*
 * Shows one shop order handed in through the "GoodsSiteselfOrder" intent extra, and lets the
 * employee open QR-code collection or collection details, edit the order, or cancel it with a
 * reason. onCreate binds the views, creates a handler that holds the activity only weakly, then
 * calls initView. initView fills the views from the order, picks which buttons to show from the
 * order's status, out-stock type and collected amount, and requests the site info. Every network
 * request posts its outcome to OrderDetailHandler, which writes back into the activity's fields
 * and calls initView again when a fresh order arrives. Reloads come from results of the edit and
 * QR screens and from the local ACTION_CHECK_CHARGE_STATUS broadcast, whose receiver lives from
 * onCreate to onDestroy.
 */
package com.renbeza.employe.ui.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.request.CancelSiteOrderRequest;
import com.renbeza.employe.request.GetCollectionsRequest;
import com.renbeza.employe.request.GetGoodsCollectionsRequest;
import com.renbeza.employe.request.GetGoodsSiteOrderRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ShopOrderDetailCommodityListAdapter;
import com.renbeza.employe.ui.order.CodeCollectionImgGoodsActivity;
import com.renbeza.employe.ui.order.CodeCollectionListAllActivity;
import com.renbeza.employe.ui.order.CollectionDetailActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.FullyLinearLayoutManager;
import com.melranex.commonlib.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 我的 - 订单 - 订单详情
 */
public class MyOrderDetailActivity extends BaseActivity {

    /**
     * Request code for CodeCollectionImgGoodsActivity, started from the handler; a RESULT_OK
     * coming back reloads the order.
     */
    private static final int CODE_RECEIPT = 10000;
    /**
     * Request code for the edit screen; a reload happens only on RESULT_OK with a non-null data
     * intent.
     */
    private static final int CODE_UPDATE = 989;
    /**
     * The same string is passed as the "action" extra to CollectionDetailActivity and is the only
     * action MyReceiver listens for; any local broadcast with it reloads the order.
     */
    public static final String ACTION_CHECK_CHARGE_STATUS = "com.renbeza.employe.ui.shop.action_check_charge_status";
    /**
     * 阿里收款码
     */
    private String aliCode;
    /**
     * 微信收款码
     */
    private String wxCode;

    /**
     * Registered in onCreate and unregistered in onDestroy; the null check covers a destroy that
     * happens before registration.
     */
    private MyReceiver myReceiver;

    /**
     * 请求成功的回调
     */
    private Handler handler;

    /**
     * Bound in onCreate; initView and the handler's branches write to these views, so onCreate
     * must bind them before initView runs.
     */
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    TextView name;
    TextView phone;
    TextView address;
    TextView type;
    TextView status;
    Button cancel;
    Button ensure;
    TextView orderNumber;
    LinearLayout layoutOrder;
    TextView tvSalesman;
    TextView placingOrderTime;
    TextView tvSumCount;
    TextView tvRealPrice;
    RecyclerView rvCommodityList;
    TextView tvOrderNumber;

    /**
     * 订单
     */
    private GoodsSiteselfOrder goodsSiteselfOrder;
    private AlertDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_detail);

        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        address = findViewById(R.id.address);
        type = findViewById(R.id.type);
        status = findViewById(R.id.status);
        cancel = findViewById(R.id.cancel);
        ensure = findViewById(R.id.ensure);
        orderNumber = findViewById(R.id.order_number);
        layoutOrder = findViewById(R.id.layout_order);

        tvSalesman = findViewById(R.id.tvSalesman);
        placingOrderTime = findViewById(R.id.placingOrderTime);
        tvSumCount = findViewById(R.id.tvSumCount);
        tvRealPrice = findViewById(R.id.tvRealPrice);
        rvCommodityList = findViewById(R.id.rvCommodityList);
        tvOrderNumber = findViewById(R.id.tvOrderNumber);

        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });

        BaseHelper.setStatusBarDarkMode(true, this);

        // The handler must exist before initView runs, because initView fires loadSiteData, which
        // needs a target for its result; the weak reference lets the activity be collected while a
        // request is still pending.
        handler = new OrderDetailHandler(new WeakReference<>(this));
        // The caller must supply this extra, since initView reads the order without a null check
        // and getExtras() returns null when the intent has no extras.
        goodsSiteselfOrder = (GoodsSiteselfOrder) getIntent().getExtras().getSerializable("GoodsSiteselfOrder");

        // Both init calls need the order read above; initView also starts the first network
        // request.
        initTopView();
        initView();

        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_CHECK_CHARGE_STATUS);
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
    }

    /**
     * 接收刷新广播
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getGoodsSiteOrder();
        }
    }

    /**
     * Both request codes lead to the same getGoodsSiteOrder reload; the other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_RECEIPT) {
            if (resultCode == RESULT_OK) {
                getGoodsSiteOrder();
            }
        } else if (requestCode == CODE_UPDATE) {
            if (resultCode == RESULT_OK) {
                // The edit screen has to return a data intent; RESULT_OK with null data does not
                // reload.
                if (data != null) {
                    getGoodsSiteOrder();
                }
            }
        }
    }

    /**
     * 获取订单详情
     */
    private void getGoodsSiteOrder() {
        // No order means there is no id to send, so nothing is requested.
        if (goodsSiteselfOrder == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Needs a logged-in employee; a null current employee would fail on getId().
        map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        map.put("orderId", goodsSiteselfOrder.getId());
        // The reply is handled in OrderDetailHandler, where GET_GOODS_SITE_ORDER_OK replaces
        // goodsSiteselfOrder and redraws through initView, and GET_GOODS_SITE_ORDER_FAIL changes
        // nothing.
        new GetGoodsSiteOrderRequest(
                mContext,
                handler,
                ServerInfo.actionUrl("goods.getGoodsSiteOrderById"),
                map
        );
    }
    /**
     * 获取二维码收款金额
     */
    private void getGoodsCollectionMoney() {
        if (goodsSiteselfOrder == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        map.put("orderId", goodsSiteselfOrder.getId());
        // Its reply is handled under GET_GOODS_COLLECTIONS_OK, which reads the "money" entry and
        // only then opens the QR screen, so this request is the first step of QR collection.
        new GetGoodsCollectionsRequest(
                mContext,  handler,  ServerInfo.actionUrl("goods.totalCollections"), map);
    }

    /**
     * 请求站点信息
     */
    void loadSiteData() {
        // Uses the employee's site id, not the order's; GET_INFO_OK keeps the Ali and WeChat codes
        // only when non-blank, so a blank value never overwrites an earlier one.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(this).getSiteId());
        new GetSiteInfoRequest(this, handler, ServerInfo.actionUrl("site.getById"), map);
    }

    private void initTopView() {
        this.topLeft.setVisibility(View.VISIBLE);
        this.topTitle.setText("订单详情");
    }

    private void showModifyOrderButton() {
        this.topRight.setVisibility(View.VISIBLE);
        this.topRight.setText("修改");
    }

    private void hideModifyOrderButton() {
        this.topRight.setVisibility(View.GONE);
    }

    /**
     * Called again after every reload, so each branch of the ensure, cancel, modify and status
     * logic sets its views explicitly; it ends by requesting site info again.
     */
    private void initView() {
        // The order-number row is shown only for a non-empty number, so the inner empty check
        // inside the format call is always false here.
        if (!TextUtils.isEmpty(goodsSiteselfOrder.getOrderNumber())) {
            layoutOrder.setVisibility(View.VISIBLE);
            orderNumber.setText(String.format(Locale.CHINA, "工单编号：%s", TextUtils.isEmpty(goodsSiteselfOrder.getOrderNumber()) ? "" : goodsSiteselfOrder.getOrderNumber()));
        }
        name.setText(String.format(Locale.CHINA, "%s", TextUtils.isEmpty(goodsSiteselfOrder.getCustomerName()) ? "" : goodsSiteselfOrder.getCustomerName()));

        phone.setText(goodsSiteselfOrder.getCustomerContact());
        address.setText(String.format(Locale.CHINA, "%s", TextUtils.isEmpty(goodsSiteselfOrder.getCustomerAddress()) ? "" : goodsSiteselfOrder.getCustomerAddress()));

        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        rvCommodityList.setLayoutManager(manager);
        ShopOrderDetailCommodityListAdapter shopOrderDetailCommodityListAdapter = new ShopOrderDetailCommodityListAdapter(R.layout.layout_order_detail_commodity_item, goodsSiteselfOrder.getGoodsDetails());
        rvCommodityList.setAdapter(shopOrderDetailCommodityListAdapter);

        //设置总数量和总金额
        tvSumCount.setText(String.format("共%s个商品", MathUtil.numberToPrice(goodsSiteselfOrder.getPurchaseNum().doubleValue())));
        // Both totals come from number objects, so a null purchase count or real amount would
        // throw before any button logic runs.
        tvRealPrice.setText(String.format(Locale.CHINA, "¥ %s", MathUtil.numberToPrice(goodsSiteselfOrder.getRealAmount().doubleValue())));


        // A null or blank type becomes "" because a switch on a null String throws; "" and any
        // unlisted code leave the type text unchanged.
        String outStockType = StringUtil.isNotBlank(goodsSiteselfOrder.getOutstockType()) ? goodsSiteselfOrder.getOutstockType() : "";
        switch (outStockType) {
            case "0":
                type.setText("领取库存");
                break;
            case "1":
                type.setText("公司库存");
                break;
            case "2":
                type.setText("平台发货");
                break;
            case "3":
                type.setText("自购库存");
                break;
            default:
                break;
        }
        // For statuses "1", "4" and "6", exact double equality of collected and real amount
        // switches the button to details mode, otherwise QR mode; e.g. real 100.0 with collected
        // 40.0 gives "二维码收款". Status "3" shows details only when something was collected, and any
        // other status hides the button.
        if ("1".equals(goodsSiteselfOrder.getStatus()) || "4".equals(goodsSiteselfOrder.getStatus()) || "6".equals(goodsSiteselfOrder.getStatus())) {
            if(goodsSiteselfOrder.getCollectionMoney()==(goodsSiteselfOrder.getRealAmount().doubleValue())){
                ensureType = 1;
                ensure.setText("收款详情");
                ensure.setVisibility(View.VISIBLE);
            }else{
                ensureType = 0;
                ensure.setText("二维码收款");
                ensure.setVisibility(View.VISIBLE);
            }
        } else if ("3".equals(goodsSiteselfOrder.getStatus())) {
            if (goodsSiteselfOrder.getCollectionMoney() > 0) {
                ensureType = 1;
                ensure.setText("收款详情");
                ensure.setVisibility(View.VISIBLE);
            } else {
                ensure.setVisibility(View.GONE);
            }
        } else {
            ensure.setVisibility(View.GONE);
        }

        // 符合条件且尚未收款的订单可以取消和修改
        if (("4".equals(goodsSiteselfOrder.getStatus()) && ("0".equals(goodsSiteselfOrder.getOutstockType())))
                || ("1".equals(goodsSiteselfOrder.getStatus()) && (("1".equals(goodsSiteselfOrder.getOutstockType()))|| "2".equals(goodsSiteselfOrder.getOutstockType())))) {
            // The order qualifies only as status "4" with type "0", or status "1" with type "1" or
            // "2"; even then, any positive collected amount hides both cancel and modify, so they
            // appear only before the first payment.
            if (goodsSiteselfOrder.getCollectionMoney() > 0) {
                cancel.setVisibility(View.GONE);
                hideModifyOrderButton();
            } else {
                cancel.setVisibility(View.VISIBLE);
                showModifyOrderButton();
            }
        } else {
            cancel.setVisibility(View.GONE);
            hideModifyOrderButton();
        }

        tvOrderNumber.setText(goodsSiteselfOrder.getNumber());

        // Checked in order: status "0" wins, then type "3" or a collected amount equal to the real
        // amount. Otherwise the amount collected decides, e.g. real 50.0 with collected 20.0 shows
        // "部分交款" and collected 0 shows "待交款".
        if ("0".equals(goodsSiteselfOrder.getStatus())) {
            status.setText("已取消");
            status.setTextColor(ContextCompat.getColor(mContext, R.color.assist_grey));
        } else if ("3".equals(goodsSiteselfOrder.getOutstockType()) || (goodsSiteselfOrder.getRealAmount().doubleValue() == goodsSiteselfOrder.getCollectionMoney())) {
            status.setText("已完成");
            status.setTextColor(ContextCompat.getColor(mContext, R.color.assist_blue));
        } else {
            if (goodsSiteselfOrder.getCollectionMoney() > 0) {
                status.setText("部分交款");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.assist_yellow));
            } else {
                status.setText("待交款");
                status.setTextColor(ContextCompat.getColor(mContext, R.color.assist_yellow));
            }
        }
        tvSalesman.setText(!TextUtils.isEmpty(goodsSiteselfOrder.getPlacingName()) ? goodsSiteselfOrder.getPlacingName() : "");
        placingOrderTime.setText(CommonUtil.getString(goodsSiteselfOrder.getPlacingOrderTime()));

        // Site info is re-requested each time initView runs, including after every reload.
        loadSiteData();
    }

    /**
     * Written by initView and by the handler's 100087 and 100088 branches, and read only by the
     * ensure click.
     */
    private int ensureType = 0;//0:二维码收款，1：收款详情

    /**
     * Target of all four click listeners; it dispatches on the clicked view's id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_right:
                // The edit screen gets the current order, and its RESULT_OK with data returns
                // through CODE_UPDATE to reload.
                Intent intent = new Intent(this, WriteOrderBuyActivity.class);
                intent.putExtra("GoodsSiteselfOrder", goodsSiteselfOrder);
                startActivityForResult(intent, CODE_UPDATE);
                break;
            case R.id.ensure:
                // Mode 0 opens nothing directly; it first asks for the collected amount, and the
                // handler starts the QR screen when that arrives. Mode 1 opens the collection list
                // immediately with code 0.
                switch (ensureType){
                    case 0:
                        getGoodsCollectionMoney();//二维码
                        break;
                    case 1:
                        //收款详情
                        Intent intent1 = new Intent(mContext,CodeCollectionListAllActivity.class);
                        intent1.putExtra("goodsSiteselfOrder",goodsSiteselfOrder);
                        intent1.putExtra("code",0);
                        startActivity(intent1);
                        break;
                }
                break;
            case R.id.cancel:
                // The layout is set on the window after show(); clearing FLAG_ALT_FOCUSABLE_IM
                // lets the dialog's EditText bring up the soft keyboard.
                final AlertDialog mDialog = BaseHelper.createDialog(this);
                mDialog.show();
                mDialog.setCanceledOnTouchOutside(false);
                Window window = mDialog.getWindow();
                if (window == null) return;
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setContentView(R.layout.refuse_order_dialog);
                WindowManager.LayoutParams params = window.getAttributes();
                // Uses the first element of the returned screen size as the width, so the dialog
                // is 90% of the screen width.
                params.width = (int) (BaseHelper.getScreenWidthAndHeight(window.getContext())[0] * 0.9);
                window.setAttributes(params);
                final Button ensureButton = window.findViewById(R.id.ensure);
                final Button cancelButton = window.findViewById(R.id.cancel);
                final EditText mContent = window.findViewById(R.id.content);

                cancelButton.setText("取消");
                ensureButton.setText("确认");
                mContent.setHint("请输入您的取消理由（200字以内）");

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                ensureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank reason keeps the dialog open with a toast. A non-blank one
                        // closes it, shows progress and sends the trimmed text, and the handler's
                        // cancel branches close the progress again.
                        if (StringUtil.isNotBlank(mContent.getText().toString())) {
                            mDialog.dismiss();
                            startProgress();
                            cancelOrder(mContent.getText().toString().trim());
                        } else {
                            BaseHelper.showToast(MyOrderDetailActivity.this, "请输入取消理由");
                        }
                    }
                });
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }

    /**
     * 获取收款记录
     */
    private void getGoodsCollections(String orderId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("orderId", orderId);
        map.put("pageNo", String.valueOf(1));
        new GetCollectionsRequest(this, handler, ServerInfo.actionUrl("goods.getCollections"), map);
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String reason) {
        // With no logged-in employee the screen finishes and no request is sent.
        if (checkLoginMsg()) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("id", goodsSiteselfOrder.getId());
        // The reason is checked again here, so an empty reason never reaches the request.
        if (StringUtil.isNotBlank(reason)) {
            map.put("reason", reason);
            new CancelSiteOrderRequest(this, handler, ServerInfo.actionUrl("goods.cancelSiteOrder"), map);
        } else {
            BaseHelper.showToast(MyOrderDetailActivity.this, "请输入取消理由");
        }
    }

    /**
     * 检查登录信息
     *
     * @return true：未登录，过期
     */
    private boolean checkLoginMsg() {
        // Returns true and finishes the activity when no employee is stored; callers must stop
        // right after a true result.
        if (FusionField.getCurrentEmploye(this) == null) {
            finish();
            return true;
        }
        return false;
    }

    public void hideInputSoft(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * A static handler with a weak reference, so queued replies do not keep a destroyed activity
     * alive.
     */
    private static class OrderDetailHandler extends Handler {

        private final WeakReference<MyOrderDetailActivity> activity;

        private OrderDetailHandler(WeakReference<MyOrderDetailActivity> reference) {
            activity = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity has been collected are dropped.
            if (activity.get() == null) {
                return;
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                    activity.get().closeProgress();
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    break;
                // Closes progress and caches the site's payment codes into the activity fields.
                case FusionCode.GET_INFO_OK:
                    activity.get().closeProgress();
                    Site site = (Site) msg.obj;
                    //保存站点收款码
                    if (StringUtil.isNotBlank(site.getAliCode())) {
                        activity.get().aliCode = site.getAliCode();
                    }
                    if (StringUtil.isNotBlank(site.getWxCode())) {
                        activity.get().wxCode = site.getWxCode();
                    }
                    break;
                // A successful cancel sets RESULT_OK for the opener, broadcasts refreshes for the
                // receivables list and the order list, then closes this screen.
                case FusionCode.CANCEL_SITEORDER_OK:
                    activity.get().closeProgress();
                    BaseHelper.showToast(activity.get(), "取消成功");
                    Intent intent = new Intent();
                    activity.get().setResult(RESULT_OK, intent);
                    Intent intentReceivablesList = new Intent("com.renbeza.employe.ui.my.receivables_refresh_list");
                    LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(intentReceivablesList);
                    //发送广播刷新订单列表
                    LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(new Intent("com.renbeza.employe.action.ACTION_REFRESH_ORDER"));
                    activity.get().finish();
                    break;
                case FusionCode.CANCEL_SITEORDER_FAIL:
                    activity.get().closeProgress();
                    BaseHelper.showToast(activity.get(), msg.obj.toString());

                    break;
                case FusionCode.GET_ORDER_COLLECTIONS_OK:
                    // Only the first record of the returned list is opened. The detail screen
                    // receives ACTION_CHECK_CHARGE_STATUS so that a broadcast of it reloads this
                    // order.
                    ArrayList collections = (ArrayList) msg.obj;
                    Intent detailIntent = new Intent(activity.get(), CollectionDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Collection", (Serializable) collections.get(0));
                    detailIntent.putExtras(bundle);
                    detailIntent.putExtra("action", ACTION_CHECK_CHARGE_STATUS);
                    activity.get().startActivity(detailIntent);

                    break;
                case FusionCode.GET_ORDER_COLLECTIONS_NULL:
                case FusionCode.GET_ORDER_COLLECTIONS_FAIL:
                    ToastUtils.showShort(activity.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_INFO_FAIL:
                    activity.get().closeProgress();
                    break;
                // Replaces the shown order with the server copy and redraws every view from it.
                case FusionCode.GET_GOODS_SITE_ORDER_OK:
                    activity.get().goodsSiteselfOrder = (GoodsSiteselfOrder) msg.obj;
                    activity.get().initView();
                    break;
                case FusionCode.GET_GOODS_COLLECTIONS_FAIL:
                case FusionCode.GET_GOODS_SITE_ORDER_FAIL:
                    break;
                case FusionCode.GET_GOODS_COLLECTIONS_OK:
                    // Expects a map whose "money" entry is a String. The QR screen gets the
                    // order's real amount as "total", this value as "cost", the order itself and
                    // code 1.
                    Map<String,Object> map=(Map<String, Object>)msg.obj;
                    String money=(String) map.get("money");
                    Intent intentCode = new Intent(activity.get(), CodeCollectionImgGoodsActivity.class);
                    intentCode.putExtra("total",String.valueOf(activity.get().goodsSiteselfOrder.getRealAmount()));
                    intentCode.putExtra("cost",money);
                    intentCode.putExtra("order",activity.get().goodsSiteselfOrder);
                    intentCode.putExtra("code",1);
                    activity.get().startActivityForResult(intentCode, CODE_RECEIPT);
                    break;
                // Resets the button to QR mode. For status "3" it hides cancel and ensure,
                // otherwise it shows both, then broadcasts a single-order refresh with this
                // order's id and a receivables-list refresh.
                case 100087:
                    activity.get().ensureType = 0;
                    activity.get().ensure.setText("二维码收款");
                    if("3".equals(activity.get().goodsSiteselfOrder.getStatus())){
                        activity.get().cancel.setVisibility(View.GONE);
                        activity.get().ensure.setVisibility(View.GONE);
                    }else{
                        activity.get().cancel.setVisibility(View.VISIBLE);
                        activity.get().ensure.setVisibility(View.VISIBLE);
                    }
                    //发送广播刷新单个订单
                    Intent intentRefreshSingle = new Intent("com.renbeza.employe.action.ACTION_REFRESH_ORDER_SINGLE");
                    intentRefreshSingle.putExtra("orderId", activity.get().goodsSiteselfOrder.getId());
                    LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(intentRefreshSingle);
                    //刷新收款列表
                    Intent intentReceivablesList2 = new Intent("com.renbeza.employe.ui.my.receivables_refresh_list");
                    LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(intentReceivablesList2);
                    break;
                // Switches the button to details mode, hides cancel and broadcasts a
                // receivables-list refresh.
                case 100088:
                    activity.get().ensureType = 1;
                    activity.get().ensure.setText("收款详情");
                    activity.get().ensure.setVisibility(View.VISIBLE);
                    activity.get().cancel.setVisibility(View.GONE);
                    //刷新收款列表
                    Intent intentReceivablesList3 = new Intent("com.renbeza.employe.ui.my.receivables_refresh_list");
                    LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(intentReceivablesList3);
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    activity.get().closeProgress();
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    break;
                // Any code without its own case closes the progress and shows the generic server
                // error, so each new reply code needs an explicit case.
                default:
                    activity.get().closeProgress();
                    BaseHelper.showToast(activity.get(), CommonUtil.getResouceStr(activity.get(), R.string.server_error));
                    break;
            }
        }
    }
}
