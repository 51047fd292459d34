/*
 * Shows the card rights handed in through the launching Intent and lets the user spend one of them
 * through a bottom dialog. A row tap calls showUseDialog, which fills the dialog according to the
 * right's unit and asks for a second confirmation before it calls useRights. useRights sends the
 * use request with myHandler as its callback. MyHandler hides the progress indicator, shows a
 * toast and, on success, returns RESULT_OK and closes the screen. The list is never fetched here,
 * so paging and pull-to-refresh stay inactive.
 */
package com.renbeza.employe.ui.youfuShare;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CustomerButlerCardOrderRights;
import com.renbeza.employe.request.ButlerCardOrderUseRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ButlerCardRightsAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.MyNumberEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购卡权益列表
 */
public class ButlerCardOrderRightsActivity extends BaseActivity {
    /**
     * Assigned in onCreate and used as the context for inflating and building the use dialog.
     */
    private Context mContext;

    /**
     * Intent extra keys that the caller must use: ORDER_ID and SERVE_COST carry strings, and
     * CARD_RIGHTS carries a serializable ArrayList of CustomerButlerCardOrderRights.
     */
    public static final String ORDER_ID = "OrderId";
    public static final String CARD_RIGHTS = "cardRights";
    public static final String SERVE_COST = "serveCost";

    private ButlerCardRightsAdapter rightsAdapter;
    private MyHandler myHandler;
    /**
     * Replaced in onCreate by the CARD_RIGHTS extra, so the empty initial list only lasts until
     * then. If the extra is absent, the field becomes null before it reaches the adapter.
     */
    private ArrayList<CustomerButlerCardOrderRights> rights = new ArrayList<>();
    private String orderId, serveCost, cardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.butler_card_rights_activity);

        // The views must be bound before initView runs, because initView dereferences every one of
        // them.
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });

        BaseHelper.setStatusBarDarkMode(true, this);
        mContext = this;
        // The handler holds the activity only weakly, so a pending network reply does not keep a
        // finished activity alive.
        myHandler = new MyHandler(new WeakReference<>(this));
        // Unchecked cast: the caller must put an ArrayList of exactly this element type under
        // CARD_RIGHTS, or a ClassCastException is thrown here or later in the adapter.
        rights = (ArrayList<CustomerButlerCardOrderRights>) getIntent().getSerializableExtra(CARD_RIGHTS);
        orderId = getIntent().getStringExtra(ORDER_ID);
        // Kept as a string and sent unchanged as the serveCost parameter in useRights.
        serveCost = getIntent().getStringExtra(SERVE_COST);
        initView();
    }

    TextView topTitle, topRight;
    ImageView topLeft;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    //初始化view
    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.use_vip_card);

        swipeRefreshLayout.setColorSchemeResources(R.color.butler_card_golden);
        // Pull-to-refresh is disabled because the rows come only from the Intent. MyHandler still
        // resets the refreshing state defensively.
        swipeRefreshLayout.setEnabled(false);

        // The list is passed to the adapter directly, so the rows show exactly what the caller
        // sent.
        rightsAdapter = new ButlerCardRightsAdapter(true, rights);
        rightsAdapter.setOnItemClickListener((adapter, view, position) -> {//使用
            showUseDialog(adapter, position);
        });

        // 加载更多
        rightsAdapter.setEnableLoadMore(true);
        rightsAdapter.setOnLoadMoreListener(() -> {

        }, recyclerView);
        // Paging is marked as finished straight away, because every right is already in memory.
        rightsAdapter.loadMoreEnd();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(rightsAdapter);
    }

    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped, so a reply that arrives after destruction never
        // touches the dead activity's views.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds the bottom "use" dialog for the tapped right. A confirmed use ends in useRights;
     * otherwise nothing is sent.
     */
    private void showUseDialog(final BaseQuickAdapter adapter, final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.common_dialog).create();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.butler_card_bottom_use_dialog, null);
        dialog.setView(dialogView);
        // The width is set after show(), once the dialog has a window, so it spans the full
        // display width at the bottom of the screen.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.width = d.getWidth();
            dialog.getWindow().setAttributes(p);
        }

        // If the position yields no item, the whole block below is skipped and the shown dialog
        // stays empty apart from its layout.
        CustomerButlerCardOrderRights item = (CustomerButlerCardOrderRights) adapter.getItem(position);
        TextView tv_name = dialogView.findViewById(R.id.tv_name);
        EditText number = dialogView.findViewById(R.id.et_number);
        EditText remark = dialogView.findViewById(R.id.et_remark);
        TextView unit = dialogView.findViewById(R.id.tv_unit);
        TextView unit2 = dialogView.findViewById(R.id.tv_unit2);
        TextView total = dialogView.findViewById(R.id.tv_number);
        TextView use = dialogView.findViewById(R.id.btn_use);
        ImageView close = dialogView.findViewById(R.id.iv_close);

        if (item != null) {
            try {
                // Stays 0 in the "不限" and "折" branches. Only the stock branch replaces it, with
                // the remaining stock, before it is handed to MyNumberEditText.
                double tempNumber = 0;
                if ("不限".equals(item.getUnit())) {
                    number.setEnabled(true);
                    total.setText("不限");
                    total.setTextSize(15);
                } else if ("折".equals(item.getUnit())) {//折扣卡，数量锁定为1
                    number.setEnabled(false);
                    double discount = Double.valueOf(item.getUnitVal());
                    total.setText(MathUtil.remainDecimal(discount));
                    number.setText(MathUtil.remainDecimal(discount));
                    total.setTextSize(20);
                    unit.setText(CommonUtil.getStringN(item.getUnit()));
                } else {
                    number.setEnabled(true);
                    // A null or non-numeric stock makes Double.valueOf throw. The catch below then
                    // leaves the dialog partly filled and skips attaching MyNumberEditText.
                    tempNumber = Double.valueOf(item.getEndStock());
                    total.setText(MathUtil.remainDecimal(tempNumber));
                    total.setTextSize(20);
                    unit.setText(CommonUtil.getStringN(item.getUnit()));
                }
                new MyNumberEditText(this, number, "d", tempNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set outside the try block, so the dialog can still be closed when parsing failed.
            close.setOnClickListener(v -> dialog.dismiss());

            unit2.setText(CommonUtil.getStringN(item.getUnit()));
            tv_name.setText(CommonUtil.getStringN(item.getCardRightsItemName()));

            //确认使用
            use.setOnClickListener(v -> {
                // An empty quantity is rejected for every unit except "折". For that unit the field
                // is disabled and the quantity is fixed below.
                if (!"折".equals(item.getUnit()) && TextUtils.isEmpty(number.getText().toString())) {
                    ToastUtil.showShort("请输入使用数量！");
                    return;
                }

                // A second confirmation: only its confirm button closes both dialogs, starts the
                // progress indicator and sends the request. Cancelling it leaves the use dialog
                // open.
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                BaseHelper.showDialog(alertDialog, "确认使用？", view -> {
                    alertDialog.dismiss();
                    dialog.dismiss();
                    startProgress();
                    // For a discount right, the quantity sent is always "1", not the discount
                    // value shown in the field.
                    useRights("折".equals(item.getUnit()) ? "1" : number.getText().toString(), remark.getText().toString(), item);
                }, view -> alertDialog.dismiss());
            });
        }
    }

    /**
     * 使用
     */
    public void useRights(String number, String remarks, CustomerButlerCardOrderRights rights) {
        HashMap<String, String> map = new HashMap<>();
        // The right's own id and order id go in as id and cardId. The activity-level orderId from
        // the Intent is sent separately as orderId.
        map.put("id", rights.getId());
        map.put("cardId", rights.getOrderId());
        map.put("number", number);
        map.put("remarks", remarks);
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        map.put("orderId", orderId);
        map.put("source", "0");
        map.put("serveCost", String.valueOf(serveCost));
        // The request receives myHandler, whose handleMessage reacts to the FusionCode results
        // listed below.
        new ButlerCardOrderUseRequest(this, myHandler, ServerInfo.actionUrl("butlerCard.useButlerCardOrderRights"), map);
    }

    /**
     * Static nested class with a weak reference, so queued messages cannot leak the activity.
     * Every branch first checks that the activity still exists.
     */
    static class MyHandler extends Handler {
        private final WeakReference<ButlerCardOrderRightsActivity> reference;

        MyHandler(WeakReference<ButlerCardOrderRightsActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }

            // Null-checked because a message could arrive before the layout field is bound.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            // Runs for every message, which balances the startProgress call made before useRights.
            reference.get().closeProgress();

            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    if (reference.get().rightsAdapter.isLoading()) {
                        reference.get().rightsAdapter.loadMoreFail();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.BUTLER_CARD_ORDER_USE_OK://使用成功
                    ToastUtil.showShort(msg.obj.toString());
                    // RESULT_OK tells the launching screen that a right was used, so it can react
                    // when this screen finishes.
                    reference.get().setResult(RESULT_OK);
                    reference.get().finish();
                    break;
                case FusionCode.BUTLER_CARD_ORDER_USE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Any unrecognised code fails a pending page load and shows the generic server
                // error text.
                default:
                    if (reference.get().rightsAdapter.isLoading()) {
                        reference.get().rightsAdapter.loadMoreFail();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

}
