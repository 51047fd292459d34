/*
 * Applies one voucher, passed in the "coupon" extra, to a work order once the user confirms. The
 * list shows only that coupon. The confirm button sends the coupon id, orderId and serveCost to
 * the server, and MyHandler handles the reply on the main thread. On success it broadcasts a
 * refresh for the order, returns RESULT_OK to the caller and closes the screen.
 */
package com.renbeza.employe.ui.youfuShare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Coupon;
import com.renbeza.employe.request.UseCouponForOrderRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.CouponForOrderListAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class UseCouponForOrderActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;

    RecyclerView recyclerView;

    Button confirm;

    /**
     * Null when no coupon extra was passed; in that case no adapter is set and confirm does
     * nothing.
     */
    Coupon coupon;
    CouponForOrderListAdapter adapter;
    MyHandler myHandler;
    String orderId;
    /**
     * Passed to the request exactly as received, with no parsing or check here.
     */
    String serveCost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_recylcerview_btn);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        confirm = (Button) findViewById(R.id.confirm);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UseCouponForOrderActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UseCouponForOrderActivity.this.onViewClicked(view);
            }
        });

        myHandler = new MyHandler(new WeakReference<>(this));
        orderId = getIntent().getStringExtra("orderId");
        serveCost = getIntent().getStringExtra("serveCost");
        // The extra must hold a Coupon, because it is cast directly.
        coupon = (Coupon) getIntent().getSerializableExtra("coupon");
        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.coupon);
        confirm.setText("提交");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without a coupon the recycler view gets no adapter and stays blank.
        if (coupon != null) {
            ArrayList<Coupon> defaultAdapterData = new ArrayList<>();
            defaultAdapterData.add(coupon);
            adapter = new CouponForOrderListAdapter(defaultAdapterData);

            recyclerView.setAdapter(adapter);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;

            case R.id.confirm:
                // A coupon with no id is ignored silently, with no dialog and no toast.
                if (coupon != null && !TextUtils.isEmpty(coupon.getId()))
                    BaseHelper.showCommonDialog(this, "确认使用吗？", dialogView -> {
                                useCouponForOrder(coupon.getId());
                            }
                    );

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending replies are removed so none run on a destroyed activity.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts progress, which stays on until the handler's next reply. orderId and serveCost are
     * put in the map even when their extras were absent.
     */
    private void useCouponForOrder(String id) {
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("orderId", orderId);
        map.put("serveCost", serveCost);

        new UseCouponForOrderRequest(this, myHandler, ServerInfo.actionUrl("siteVoucher.useVoucherForOrder"), map);
    }

    static class MyHandler extends Handler {
        WeakReference<UseCouponForOrderActivity> reference;

        public MyHandler(WeakReference<UseCouponForOrderActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }

            // Each reply closes the progress started in useCouponForOrder.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.USE_COUPON_FOR_ORDER_OK:
                    // Tells any receiver registered for this action which order changed, through
                    // the orderId extra; this is sent before the result is set and the screen
                    // finishes.
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId", reference.get().orderId);
                    reference.get().mContext.sendBroadcast(intent);

                    // Lets the calling screen know that the voucher was applied.
                    reference.get().setResult(RESULT_OK);
                    reference.get().finish();
                    break;
                case FusionCode.USE_COUPON_FOR_ORDER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    // Unknown codes fall back to the generic server error.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
