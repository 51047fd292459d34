/*
 * Collects an online payment for a work order and shows it as a scannable QR code. The amount
 * field is prefilled from the host activity's intent, checked when the create button is tapped,
 * and then sent to the spdBank.createOrder action. Its reply reaches MyHandler and is drawn as a
 * QR bitmap in ivQrCoupon. The order comes from the intent extra "order", while oCost and total
 * come from the "cost" and "total" string extras and cap the amount that may be entered. The host
 * can push a new oCost and amount at any time through onRefresh.
 */
package com.renbeza.employe.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.SpdbCreateOrder;
import com.renbeza.employe.request.GetCouponImageRequest;
import com.renbeza.employe.request.SpdbCreateOrderRequest;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.zbar.QRUtils;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class OrderOnlinePayFragment extends Fragment implements RefreshCost{
    /**
     * 优付预付券二维码
     */
    ImageView ivQrCoupon;
    /**
     * Create button; MyHandler hides it once a QR has been rendered.
     */
    TextView tvCreateQr;

    /**
     * Amount to collect, read as text at submit time; it must parse to a number above 0 and no
     * larger than Arith.sub(total, oCost).
     */
    EditText money;
    RelativeLayout r3;
    ConstraintLayout cl;
    TextView t1;
    TextView t2;

    /**
     * Taken from the intent in initView; spdbCreateOrder reads its id, so the create button relies
     * on this extra being present.
     */
    private Order order;

    private String youfuUrl;
    /**
     * Both stay 0.0 when the matching intent extra is missing or unparsable, which makes the
     * prefilled amount "0".
     */
    private double oCost;
    private double total;
    /**
     * Built in initView on the main thread, so its messages are handled on the main looper where
     * views may be touched.
     */
    private MyHandler myHandler;
    private String imageUrl;
    //浦发二维码
    private SpdbCreateOrder spdbCreateOrder;

    /**
     * Only oCost changes here, so later validation uses the new oCost against the unchanged total;
     * the field text is replaced verbatim.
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
        View view = inflater.inflate(R.layout.order_online_pay_fragment, container, false);
        t1 = view.findViewById(R.id.t1);
        t2 = view.findViewById(R.id.t2);
        ivQrCoupon = view.findViewById(R.id.iv_qr_coupon);
        tvCreateQr = view.findViewById(R.id.tv_create_qr);
        r3 = (RelativeLayout) view.findViewById(R.id.r3);
        cl = (ConstraintLayout) view.findViewById(R.id.cl);
        money = (EditText) view.findViewById(R.id.money);
        // Both clickable views route into onViewClicked, which branches on the view id.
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
        // Runs after onCreateView so that money already exists when initView writes to it.
        initView();
    }

    private void initView() {
        order = (Order) getActivity().getIntent().getSerializableExtra("order");
        myHandler = new MyHandler(new WeakReference(this));

        // A failed parse is only logged, and fields assigned before the failure keep their values;
        // cost "30" with total "abc" leaves oCost 30 and total 0.
        try {
            oCost = Double.parseDouble(getActivity().getIntent().getStringExtra("cost"));
            total = Double.parseDouble(getActivity().getIntent().getStringExtra("total"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prefills the remaining balance: total 100 and oCost 30 put MathUtil.remainDecimal of 70
        // in the field. When oCost reaches total it shows "0", which the submit check below then
        // refuses.
        if (Arith.sub(total, oCost) <= 0) {
            money.setText("0");
        } else {
            money.setText(MathUtil.remainDecimal(Arith.sub(Double.valueOf(total), Double.valueOf(oCost))));
        }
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
                // Zero, negative and non-numeric entries are refused with a message, so no request
                // is sent for them.
                try {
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
                    double money_ = Double.parseDouble(money.getText().toString());
                    // Caps the amount at the remaining balance: with total 100 and oCost 30, 70
                    // passes and 70.01 is refused.
                    if (Arith.sub(total, oCost) < money_) {
                        ToastUtil.showLong("提交失败，您提交的实收金额已超出工单应收金额。");
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //浦发中心接口
                spdbCreateOrder(money.getText().toString().trim());
                break;
            case R.id.iv_qr_coupon:
                // Zooming is possible only after a create reply has stored an order with a
                // non-empty QR link.
                if (spdbCreateOrder != null && !TextUtils.isEmpty(spdbCreateOrder.getQrCdLink())) {
                    BaseHelper.showZoomInSpdbPayUrl(getContext(), spdbCreateOrder.getQrCdLink());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued replies so none reach this fragment's views after destruction.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 浦发二维码
     *
     * @param spdbMoney
     */
    private void spdbCreateOrder(String spdbMoney) {
        ((BaseActivity) getActivity()).startProgress();
        // Progress was started just above and is closed by MyHandler on whatever reply arrives;
        // type is fixed at "0" and tranAmt carries the validated, trimmed amount.
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(getContext()).getId());
        map.put("orderId", order.getId());
        map.put("type", "0");
        map.put("tranAmt", spdbMoney);
        new SpdbCreateOrderRequest(getContext(), myHandler,
                ServerInfo.actionUrl("spdBank.createOrder"), map);
    }

    /**
     * 生成二维码
     *
     * @param totalPrice 订单总金额 (优付接口参数)
     * @param disPrice   实收金额
     */
    private void getImage(String totalPrice, String disPrice) {
        ((BaseActivity) getActivity()).startProgress();
        // Posts to youfuUrl, which in this file is set only by MyHandler on message code 100216;
        // the outcome returns as GET_COUPON_IMAGE_OK or GET_COUPON_IMAGE_FAIL.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "4");
        map.put("siteId", FusionField.getCurrentSite(getContext()).getId());
        map.put("employeId", FusionField.getCurrentEmploye(getContext()).getId());
        map.put("orderId", order.getId());
        map.put("totalPrice", totalPrice);
        map.put("disPrice", disPrice);
        new GetCouponImageRequest(getContext(), myHandler, youfuUrl, map);
    }

    /**
     * Static, with a weak reference, so pending messages do not keep a destroyed fragment in
     * memory.
     */
    static class MyHandler extends Handler {

        WeakReference<OrderOnlinePayFragment> reference;

        public MyHandler(WeakReference<OrderOnlinePayFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies for a collected or detached fragment are dropped, since the steps below need
            // its activity.
            if (reference.get() == null || reference.get().getActivity() == null) {
                return;
            }
            ((BaseActivity) reference.get().getActivity()).closeProgress();
            switch (msg.what) {
                case 100216: {
                    // msg.obj is a map here; its "url" entry becomes the target for getImage.
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    reference.get().youfuUrl = map.get("url");
                    break;
                }
                case FusionCode.SPDB_CREATE_ORDER_OK: {
                    // Keeps the order for the zoom click and renders its QR link as a 400-pixel
                    // bitmap.
                    reference.get().spdbCreateOrder = (SpdbCreateOrder) msg.obj;
                    reference.get().tvCreateQr.setVisibility(View.GONE);

                    reference.get().ivQrCoupon.setImageBitmap(QRUtils.getInstance().createQRCode(reference.get().spdbCreateOrder.getQrCdLink(), 400));
                    break;
                }
                case FusionCode.SPDB_CREATE_ORDER_FAIL: {
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                }
                case FusionCode.GET_COUPON_IMAGE_OK: {
                    reference.get().imageUrl = msg.obj.toString();
                    // default_image is shown while loading and on failure; a non-empty URL then
                    // also opens the zoomed view.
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
                // msg.obj's text is shown as the message.
                case 100217:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION: {
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                }
                // Any code not matched above shows the generic server error string.
                default:
                    ToastUtil.showShort(reference.get().getString(R.string.server_error));
                    break;
            }
        }

    }
}
