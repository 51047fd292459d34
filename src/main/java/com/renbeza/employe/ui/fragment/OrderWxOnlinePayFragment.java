/*
 * Collects a WeChat aggregate payment for an order. The amount is validated and sent to
 * wxPay.unifiedOrder, and the returned URL is drawn as a QR code. A Timer then polls
 * wxPay.checkOrderPay every two seconds until MyHandler sees a paid reply. orderId and type come
 * from the fragment arguments, while cost and total come from the host activity's intent and cap
 * the amount. Editing the amount discards the current wxOrder, so a fresh QR must be requested. On
 * confirmed payment the device vibrates, CollectionDetailActivity opens with the result, and the
 * host activity finishes.
 */
package com.renbeza.employe.ui.fragment;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.WxOrder;
import com.renbeza.employe.request.CheckWxPayCompleteRequest;
import com.renbeza.employe.request.GetCouponImageRequest;
import com.renbeza.employe.request.WxPayCreateOrderRequest;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.order.CollectionDetailActivity;
import com.renbeza.employe.ui.zbar.QRUtils;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 微信聚合支付
 */
public class OrderWxOnlinePayFragment extends Fragment implements RefreshCost {
    /**
     * 优付预付券二维码
     */
    ImageView ivQrCoupon;
    /**
     * Create button; hidden while a QR is shown and made visible again by any edit of the amount.
     */
    TextView tvCreateQr;

    EditText money;
    RelativeLayout r3;
    ConstraintLayout cl;
    TextView t1;
    TextView t2;

    private String orderId;

    private String youfuUrl;
    /**
     * Both remain 0.0 when the intent extras are missing or unparsable, giving a prefilled amount
     * of "0".
     */
    private double oCost;
    private double total;
    private MyHandler myHandler;
    private String imageUrl;
    /**
     * Current payment order, set on WX_PAY_CREATE_ORDER_OK. Any amount edit resets it to null,
     * which disables zooming and makes the polling task skip its request.
     */
    WxOrder wxOrder;
    /**
     * Read from the arguments (default 0) and sent as the "type" parameter.
     */
    private int type;
    /**
     * Poll loop. It is replaced when a new order is created and cancelled on a paid reply or in
     * onDestroy.
     */
    private Timer curTimer;
    /**
     * Ensures only the first paid reply vibrates and navigates, even if more replies were already
     * in flight.
     */
    private boolean haveCheck = false;
    /**
     * setText fires the TextWatcher added in initView, so a pushed amount also clears wxOrder and
     * shows the create button.
     */
    @Override
    public void onRefresh(double oCost, String cost) {
        this.oCost = oCost;
        money.setText(cost);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_online_wx_pay_fragment, container, false);
        t1 = view.findViewById(R.id.t1);
        t2 = view.findViewById(R.id.t2);
        ivQrCoupon = view.findViewById(R.id.iv_qr_coupon);
        tvCreateQr = view.findViewById(R.id.tv_create_qr);
        r3 = (RelativeLayout) view.findViewById(R.id.r3);
        cl = (ConstraintLayout) view.findViewById(R.id.cl);
        money = (EditText) view.findViewById(R.id.money);
        view.findViewById(R.id.tv_create_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        view.findViewById(R.id.iv_qr_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Requires arguments to be set; a missing orderId becomes an empty string.
        Bundle bundle = getArguments();
        orderId = bundle.getString("orderId", "");
        type = bundle.getInt("type", 0);
        myHandler = new MyHandler(new WeakReference(this));

        // A failed parse is only logged, and fields parsed before the failure keep their values.
        try {
            oCost = Double.parseDouble(getActivity().getIntent().getStringExtra("cost"));
            total = Double.parseDouble(getActivity().getIntent().getStringExtra("total"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prefilled before the watcher is attached, so this first value does not count as an edit;
        // total 100 and oCost 30 give remainDecimal of 70.
        if (Arith.sub(total, oCost) <= 0) {
            money.setText("0");
        } else {
            money.setText(MathUtil.remainDecimal(Arith.sub(Double.valueOf(total), Double.valueOf(oCost))));
        }
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change invalidates the shown QR, because it encodes the amount that was sent
                // earlier.
                tvCreateQr.setVisibility(View.VISIBLE);
                wxOrder = null;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_create_qr:
                // Blank input stops before any parsing.
                if (!StringUtil.isNotBlank(money.getText().toString())) {
                    ToastUtil.showShort("请输入实收金额！");
                    return;
                }
                try {
                    // Zero, negative and non-numeric amounts are refused with a message.
                    if (Double.parseDouble(money.getText().toString().trim()) <= 0) {
                        ToastUtil.showShort("实收金额须大于0！");
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.showLong("实收金额输入有误，请重新输入！");
                    return;
                }
                try {
                    // Counts characters after the last dot: "12.345" has length 6 and index 2, and
                    // 6-2=4 exceeds 3, so it is refused; "12.34" gives 3 and passes; with no dot
                    // the check is skipped.
                    String moneyStr=money.getText().toString();
                    int index=moneyStr.lastIndexOf(".");
                    if(-1<index)
                    {
                        if(moneyStr.length()-index>3)
                        {
                            ToastUtil.showShort("实收金额最多2位小数!");
                            return;
                        }
                    }
                }catch (Exception e)
                {
                    ToastUtil.showLong("实收金额输入有误，请重新输入！");
                    e.printStackTrace();
                }
                try {
                    double money_ = Double.parseDouble(money.getText().toString());
                    // Caps the amount at the remaining balance: total 100 and oCost 30 let 70
                    // through but refuse 70.01.
                    if (Arith.sub(total, oCost) < money_) {
                        ToastUtil.showLong("提交失败，您提交的实收金额已超出工单应收金额。");
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                wxPayCreateOrder(money.getText().toString().trim());
                break;
            case R.id.iv_qr_coupon:
                // Zooming needs a created order that has not been cleared by an edit.
                if (wxOrder != null && !TextUtils.isEmpty(wxOrder.getUrl())) {
                    BaseHelper.showZoomInSpdbPayUrl(getContext(), wxOrder.getUrl());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        // The timer runs on its own thread, independent of the view, so it is stopped here along
        // with the queued messages.
        if(curTimer!=null)
        {
            curTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 微信聚合支付二维码
     *
     * @param spdbMoney
     */
    private void wxPayCreateOrder(String spdbMoney) {
        ((BaseActivity) getActivity()).startProgress();
        // Progress starts here and MyHandler closes it; version is fixed at "1".
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(getContext()).getId());
        map.put("version", "1");
        map.put("orderId", orderId);
        map.put("cost", spdbMoney);
        map.put("type", String.valueOf(type));
        new WxPayCreateOrderRequest(getContext(), myHandler,
                ServerInfo.actionUrl("wxPay.unifiedOrder"), map);
    }
    /**
     * 查询微信聚合支付是否完成
     */
    private void checkPayComplete(String orderId) {
        // Called from the Timer's background thread and shows no progress indicator. MyHandler
        // still calls closeProgress on each of its replies.
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(getContext()).getId());
        map.put("orderId", orderId);
        new CheckWxPayCompleteRequest(getContext(), myHandler,
                ServerInfo.actionUrl("wxPay.checkOrderPay"), map);
    }

    /**
     * 生成二维码
     *
     * @param totalPrice 订单总金额 (优付接口参数)
     * @param disPrice   实收金额
     */
    private void getImage(String totalPrice, String disPrice) {
        ((BaseActivity) getActivity()).startProgress();
        // Posts to youfuUrl, which in this file is set only on message code 100216.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "4");
        map.put("siteId", FusionField.getCurrentSite(getContext()).getId());
        map.put("employeId", FusionField.getCurrentEmploye(getContext()).getId());
        map.put("orderId", orderId);
        map.put("totalPrice", totalPrice);
        map.put("disPrice", disPrice);
        new GetCouponImageRequest(getContext(), myHandler, youfuUrl, map);
    }

    /**
     * Static with a weak reference, so queued messages and the timer task do not keep the fragment
     * alive.
     */
    static class MyHandler extends Handler {

        WeakReference<OrderWxOnlinePayFragment> reference;

        public MyHandler(WeakReference<OrderWxOnlinePayFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies for a collected or detached fragment are ignored.
            if (reference.get() == null || reference.get().getActivity() == null) {
                return;
            }
            ((BaseActivity) reference.get().getActivity()).closeProgress();
            switch (msg.what) {
                case 100216: {
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    reference.get().youfuUrl = map.get("url");
                    break;
                }
                case FusionCode.WX_PAY_CREATE_ORDER_OK: {
                    reference.get().wxOrder = (WxOrder) msg.obj;
                    reference.get().tvCreateQr.setVisibility(View.GONE);
                    // Renders the payment URL as a 400-pixel QR bitmap for the customer to scan.
                    reference.get().ivQrCoupon.setImageBitmap(QRUtils.getInstance().createQRCode(reference.get().wxOrder.getUrl(), 400));
                    //每两秒查询一次 是否进行了支付
                    if(reference.get().curTimer!=null)
                        reference.get().curTimer.cancel();
                    // The previous timer is cancelled first, so one poll loop runs at a time; the
                    // first check fires after 1000 ms and then every 2000 ms.
                    reference.get().curTimer=new Timer();
                    reference.get().curTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // wxOrder is re-read on each run, so an amount edit halts polling
                            // requests without cancelling the timer.
                            WxOrder order = reference.get().wxOrder;
                            if(order==null||TextUtils.isEmpty(order.getOrderId()))
                                return;
                            reference.get().checkPayComplete(order.getOrderId());
                        }
                    },1000,2000);
                    break;
                }
                case FusionCode.WX_PAY_CREATE_ORDER_FAIL: {
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                }
                case FusionCode.WX_PAY_CHECK_ORDER_OK:{
                    // Cancelling stops new polls, but replies already requested can still arrive,
                    // which haveCheck covers.
                    if(reference.get().curTimer!=null) {
                        reference.get().curTimer.cancel();
                        reference.get().curTimer = null;
                    }
                    if(reference.get().haveCheck)
                        return;
                    reference.get().haveCheck=true;
                    // Vibrates for one second to signal the payment to the employee.
                    Vibrator vibrator = (Vibrator) reference.get().getActivity().getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                    // Passes the paid reply to the detail screen under "Collection", then finishes
                    // the host so Back does not return to the QR.
                    Intent intent=new Intent(reference.get().getContext(), CollectionDetailActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("Collection",(Serializable)msg.obj);
                    intent.putExtras(bundle);
                    reference.get().startActivity(intent);
                    reference.get().getActivity().finish();
                    break;
                }
                // An unpaid reply is ignored and the timer keeps polling.
                case FusionCode.WX_PAY_CHECK_ORDER_FAIL:{

                    break;
                }
                case FusionCode.GET_COUPON_IMAGE_OK: {
                    reference.get().imageUrl = msg.obj.toString();
                    // default_image is shown while loading and on failure; a non-empty URL also
                    // opens the zoomed view.
                    Glide.with(reference.get())
                            .load(reference.get().imageUrl)
                            .fitCenter()
                            .error(R.mipmap.default_image)
                            .placeholder(R.mipmap.default_image)
                            .into(reference.get().ivQrCoupon);
                    reference.get().tvCreateQr.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(reference.get().imageUrl)) {
                        BaseHelper.showZoomInQR(reference.get().getContext(), reference.get().imageUrl);
                    }
                    break;
                }
                case FusionCode.GET_COUPON_IMAGE_FAIL: {
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                }
                // Shows msg.obj's text and continues into the network and parse case below.
                case 100217:
                    ToastUtil.showShort(msg.obj.toString());
                    // falls through
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION: {
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                }
                // Any code not matched above, including unexpected poll replies, shows the generic
                // server error string.
                default:
                    ToastUtil.showShort(reference.get().getString(R.string.server_error));
                    break;
            }
        }

    }
}
