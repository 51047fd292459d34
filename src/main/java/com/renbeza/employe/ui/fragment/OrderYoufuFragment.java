/*
 * Shows the payment amount and a payment QR code for one order. initView reads the order, cost and
 * total from the host activity's intent and fills the amount field. It also asks the server for a
 * payment URL, which MyHandler stores in youfuUrl. Tapping the create button checks the amount and
 * posts it to that URL. The handler then loads the returned image into ivQrCoupon, hides the
 * button and opens a zoomed view. getImage needs youfuUrl, so it only gets the right target after
 * the first request has answered.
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
import com.renbeza.employe.request.GetCouponImageRequest;
import com.renbeza.employe.request.GetCouponUrlRequest;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class OrderYoufuFragment extends Fragment implements RefreshCost {
    TextView t1;
    TextView t2;
    ImageView ivQrCoupon;
    TextView tvCreateQr;
    RelativeLayout r3;
    ConstraintLayout cl;
    EditText money;

    private String imageUrl;//二维码地址
    private Order order;
    private String youfuUrl;//优付地址

    /**
     * Taken from the intent's "total" extra; with oCost it sets both the prefilled amount and the
     * upper limit for the amount entered.
     */
    private double total;

    /**
     * Amount already paid, from the intent's "cost" extra or from onRefresh. It is subtracted from
     * total when the field is filled and when the entry is checked.
     */
    private double oCost;



    /**
     * Created in initView; both requests post their results to it, and onDestroy clears its queue.
     */
    private MyHandler myHandler;

    @Override
    public void onRefresh(double cost,String str) {
        // Only oCost changes here, so the next upper-bound check in onViewClicked uses the new
        // cost. The text is written to the field as given, without being recomputed from total.
        this.oCost=cost;
        money.setText(str);

    }

    /**
     * Holds the fragment through a WeakReference so that a queued reply does not keep a destroyed
     * fragment reachable. Messages that arrive after it has been collected, or after it has left
     * its activity, are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<OrderYoufuFragment> reference;

        public MyHandler(WeakReference<OrderYoufuFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            if (reference.get().getActivity() == null)
                return;
            ((BaseActivity) reference.get().getActivity()).closeProgress();
            switch (msg.what) {
                case FusionCode.GET_COUPON_URL_OK:// get youfu URL
                    // The URL reply carries a map; youfuUrl stays null if the map has no "url"
                    // key.
                    HashMap<String,String> map=(HashMap<String,String>)msg.obj;
                    reference.get().youfuUrl=map.get("url");
                    break;
                case FusionCode.GET_COUPON_URL_FAIL:// get something wrong
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_COUPON_IMAGE_OK:// get coupon img url
                    reference.get().imageUrl = msg.obj.toString();
                    // Glide shows the default image while loading and if loading fails. The create
                    // button is hidden whether or not the URL is empty.
                    Glide.with(reference.get()).load( reference.get().imageUrl).fitCenter().error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(reference.get().ivQrCoupon);
                    reference.get().tvCreateQr.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(reference.get().imageUrl)){
                        BaseHelper.showZoomInQR(reference.get().getContext(),reference.get().imageUrl);
                    }
                    break;
                case FusionCode.GET_COUPON_IMAGE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Any unrecognised code shows the generic server-error text instead of msg.obj.
                default:
                    ToastUtil.showShort(reference.get().getString(R.string.server_error));
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.order_youfu_fragment, container, false);
        t1 = view.findViewById(R.id.t1);
        t2 = view.findViewById(R.id.t2);
        ivQrCoupon = view.findViewById(R.id.iv_qr_coupon);
        tvCreateQr = view.findViewById(R.id.tv_create_qr);
        r3 = view.findViewById(R.id.r3);
        cl = view.findViewById(R.id.cl);
        money = view.findViewById(R.id.money);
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
        // The host activity must supply a serializable "order" extra; its id is needed at once for
        // the URL request.
        order = (Order) getActivity().getIntent().getSerializableExtra("order");
        myHandler = new MyHandler(new WeakReference<>(this));
        getQRUrl(order.getId());
        // If either extra is missing or not numeric, the exception is only logged, and that field
        // keeps its current value (0 on first creation).
        try {
            oCost=Double.parseDouble(getActivity().getIntent().getStringExtra("cost"));
            total=Double.parseDouble(getActivity().getIntent().getStringExtra("total"));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Example: total 100 and cost 30 prefill the text MathUtil.remainDecimal makes from 70. A
        // total of 20 with a cost of 30 prefills "0" instead of a negative amount.
        if((total-oCost)<=0) {
            money.setText("0");
        }else{
            money.setText(MathUtil.remainDecimal(Arith.sub(total,oCost)));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_create_qr:
                // Blank input shows the "please enter the amount" toast and sends nothing.
                if (StringUtil.isNotBlank(money.getText().toString())) {
                    try {
                        double m = Double.parseDouble(money.getText().toString().trim());
                        // Zero or negative amounts, and text that does not parse, stop here with a
                        // toast.
                        if (m <= 0) {
                            ToastUtil.showShort("实收金额须大于0！");
                            return;
                        }
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        ToastUtil.showLong("实收金额输入有误，请重新输入！");
                        return;
                    }

                    try {
                        String m = money.getText().toString();
                        // Counts the characters after the last dot. "12.345" gives 6 - 2 = 4,
                        // which is more than 3, so it is rejected; "12.34" gives 3 and passes.
                        int index = m.lastIndexOf(".");
                        if (index > -1) {
                            if (m.length() - index > 3) {
                                ToastUtil.showShort("实收金额最多2位小数!");
                                return;
                            }
                        }
                    }catch (Exception e){
                        ToastUtil.showLong("实收金额输入有误，请重新输入！");
                        e.printStackTrace();
                    }

                    try {
                        double m = Double.parseDouble(money.getText().toString());
                        // Rejects amounts above what is still owed. With total 100 and cost 30, an
                        // entry of 80 is refused because 70 < 80.
                        if (Arith.sub(total, oCost) < m) {
                            ToastUtil.showLong("提交失败，您提交的实收金额已超出工单应收金额。");
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // The discount sent is always "0.0".
                    getImage(money.getText().toString().trim(), String.valueOf(0.0));
                } else {
                    ToastUtil.showShort("请输入实收金额！");
                }
                break;
            case R.id.iv_qr_coupon:
                if(!TextUtils.isEmpty(imageUrl)){//点击查看放大二维码图片
                    BaseHelper.showZoomInQR(getContext(),imageUrl);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops replies still queued so that none are handled after the fragment is destroyed.
        if (myHandler != null)
            myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //请求优付地址
    private void getQRUrl(String orderId){
        ((BaseActivity) getActivity()).startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(getContext()).getId());
        map.put("id", orderId);
        map.put("type", "2");
        // The reply goes to myHandler. youfuUrl is only set by the success case there, so it
        // remains null until then.
        new GetCouponUrlRequest(getContext(), myHandler, ServerInfo.actionUrl("siteVoucher.checklqCode"), map);
    }

    private void getImage(String totalPrice, String disPrice) {
        ((BaseActivity) getActivity()).startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "4");
        map.put("siteId", FusionField.getCurrentSite(getContext()).getId());
        map.put("employeId", FusionField.getCurrentEmploye(getContext()).getId());
        map.put("orderId", order.getId());
        map.put("totalPrice", totalPrice);
        map.put("disPrice", disPrice);
        // Posts to whatever youfuUrl holds when the button is tapped, so the URL reply must have
        // arrived first.
        new GetCouponImageRequest(getContext(), myHandler, youfuUrl, map);
    }


}
