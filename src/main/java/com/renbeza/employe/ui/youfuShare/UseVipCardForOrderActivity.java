/*
 * Shows the card items passed in the intent as a single-choice list and, after a confirmation
 * dialog, sends the chosen item's id together with this order's id and cost to the server. The
 * request reports back through MyHandler. On every message the handler closes the progress
 * indicator. On failure it shows a toast. On success it broadcasts a work-order refresh carrying
 * orderId, sets RESULT_OK and finishes. curPosition is the only record of which row is chosen, and
 * it must stay in step with the items' selected flags.
 */
package com.renbeza.employe.ui.youfuShare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.request.UseVipForOrderRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.VipCardForOrderListAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

//可用优惠券
public class UseVipCardForOrderActivity extends BaseActivity {
    RecyclerView recyclerView;
    ImageView topLeft;
    TextView topTitle;

    ArrayList<VipCardDetail> list;
    VipCardForOrderListAdapter adapter;
    /**
     * Index of the single selected row. It starts at 0 to match the first item, which onCreate
     * marks as selected, and confirm sends the id of the item at this index.
     */
    int curPosition=0;

    /**
     * orderId and serveCost come from intent extras and go into the use request; orderId is also
     * put on the refresh broadcast, and category is only handed to the adapter.
     */
    String orderId;
    String serveCost;
    String category;

    /**
     * Kept as a field so onDestroy can drop messages still queued for it.
     */
    MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_recylcerview_btn);

        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        myHandler = new MyHandler(new WeakReference<>(this));
        orderId = getIntent().getStringExtra("orderId");
        serveCost = getIntent().getStringExtra("serveCost");
        category = getIntent().getStringExtra("category");
        list = (ArrayList<VipCardDetail>) getIntent().getSerializableExtra("vipCard");
        // Pre-selecting item 0 keeps the flags in step with curPosition = 0; with an empty list
        // nothing is selected and confirm returns early.
        if(list.size()>0){
            list.get(0).setSelected(true);
        }

        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.coupon);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VipCardForOrderListAdapter(list, category);
        recyclerView.setAdapter(adapter);
        // Keeps exactly one row selected. For example, with curPosition 0, tapping row 2 sets row
        // 2's flag, clears row 0's and makes curPosition 2. Tapping the row that is already
        // selected changes nothing.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(view.getId()==R.id.check_box){
                if(position!=curPosition){
                    list.get(position).setSelected(true);
                    list.get(curPosition).setSelected(false);
                    curPosition=position;
                }
                // Runs even when the tapped row was already selected, so every row is rebound from
                // its selected flag.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.confirm) {
            // Without this guard, list.get(curPosition) would throw on an empty list.
            if (list.isEmpty()) {
                return;
            }
            // The request is sent only when the dialog is confirmed; cancelling leaves the
            // selection as it is.
            BaseHelper.showCommonDialog(this, "确认使用吗？", view12 -> useVipCardForOrder(list.get(curPosition).getId()));
        } else if (id == R.id.top_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Clears pending results so none are handled after the screen is gone.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the activity
     * alive; messages that arrive after it is collected are ignored.
     */
    static class MyHandler extends Handler {

        WeakReference<UseVipCardForOrderActivity> reference;

        public MyHandler(WeakReference<UseVipCardForOrderActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UseVipCardForOrderActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            // Closes the indicator opened by useVipCardForOrder, whatever the outcome.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.USE_VIP_FOR_ORDER_OK://使用成功，通知工单刷新
                    // Lets other screens that show this work order reload it, while RESULT_OK
                    // tells the caller that the card was applied.
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("orderId",reference.get().orderId);
                    reference.get().mContext.sendBroadcast(intent);
                    reference.get().setResult(RESULT_OK);
                    reference.get().finish();
                    break;
                case FusionCode.USE_VIP_FOR_ORDER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }

    }

    private void useVipCardForOrder(String id) {
        // The progress shown here stays up until MyHandler receives the reply.
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("orderId", orderId);
        map.put("serveCost", serveCost);
        map.put("source", "0");
        new UseVipForOrderRequest(UseVipCardForOrderActivity.this, myHandler, ServerInfo.actionUrl("vipCard.useVipCardOrderItem"), map);
    }
}
