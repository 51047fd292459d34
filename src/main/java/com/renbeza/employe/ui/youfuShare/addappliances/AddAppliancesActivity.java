/*
 * Lists the customers linked to the current employee and lets the user open a product-maintenance
 * web page for one of them, optionally tied to a work order. The list is fetched again on every
 * onResume and on pull-to-refresh. Each reply is handled by AddAppliancesHandler, which fills the
 * adapter and wires the row click. A row click opens a dialog whose callbacks pick an order
 * through SelectOrderActivity, clear it, or build the page URL. onActivityResult stores the picked
 * order in the shared order field and writes its number into the open dialog.
 */
package com.renbeza.employe.ui.youfuShare.addappliances;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.GetCustomerByEmploye;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.order.SelectOrderActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.webview.WebViewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/****
 * 添加家电
 * */
public class AddAppliancesActivity extends BaseActivity {

    TextView topTitle;

    RecyclerView reAddAppliances;

    TextView tvBottom;

    ImageView topLeft;

    SwipeRefreshLayout swipeRefreshLayout;
    private AddAppliancesHandler myHandler;
    private final AddAppliancesViewAdapter addAppliancesViewAdapter = new AddAppliancesViewAdapter();
    private final List<DataSources> list = new ArrayList<>();

    /**
     * Request code matched in onActivityResult for the order picker.
     */
    private static final int SELECT_ORDER = 1;
    /**
     * The dialog from the last row click. onActivityResult writes into it, so it must exist before
     * an order result arrives.
     */
    private AlertDialog msDialog;
    /**
     * The order chosen for the current dialog, or null. It is read when the page URL is built.
     */
    private Order order;

    /**
     * Holds the activity weakly so a late reply does not keep it alive. Replies that arrive after
     * it is collected are dropped.
     */
    private static class AddAppliancesHandler extends Handler {
        private final WeakReference<AddAppliancesActivity> reference;

        public AddAppliancesHandler(WeakReference<AddAppliancesActivity> addAppliancesActivityWeakReference) {
            this.reference = addAppliancesActivityWeakReference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // The refresh spinner is stopped for any reply, even codes other than success, which
            // are otherwise ignored.
            if (reference.get().swipeRefreshLayout.isRefreshing()){
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            if (msg.what == FusionCode.Get_Customer_ByEmploye_OK) {
                List<DataSources> resultData = (ArrayList<DataSources>) msg.obj;
                // An empty result sets the footer text. A non-empty one does not reset it.
                if (resultData.size() <= 0) {
                    reference.get().tvBottom.setText("暂无数据");
                }
                reference.get().addAppliancesViewAdapter.setList(resultData);
                reference.get().addAppliancesViewAdapter.setContext(reference.get().mContext);
                reference.get().addAppliancesViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DataSources sources) {
                        // Clears any order left from an earlier dialog so the new one starts
                        // without one.
                        reference.get().order = null;
                        reference.get().msDialog = BaseHelper.showAddAppliancesDialog(
                                reference.get(), v -> {//搜索工单
                                    Intent intent = new Intent(reference.get(), SelectOrderActivity.class);
                                    reference.get().startActivityForResult(intent, SELECT_ORDER);
                        }, v -> {//清除工单
                                    TextView textView = (TextView) v;
                                    textView.setText("");
                                    reference.get().order = null;
                        }, (v, hasFocus) -> {
                            if (hasFocus && reference.get().order == null) {
                                ToastUtil.showShort("请选择关联工单");
                                return;
                            }
                                    String uri;
                                    // With an order, its eight customer and appliance fields fill
                                    // the URL between the customer's id, openId and appId and the
                                    // employee id. Without one, those eight slots are empty
                                    // strings.
                                    if (reference.get().order != null) {
                                        // 存在order的情况下
                                        uri = String.format(Locale.CHINA, ServerInfo.appApplianceUrl, sources.getId(), sources.getOpenId(), sources.getAppId(), reference.get().order.getCustomerName(), reference.get().order.getCustomerMobile(), reference.get().order.getCustomerAddress(), reference.get().order.getApplianceCategory(), reference.get().order.getApplianceBrand(), reference.get().order.getApplianceModel(), reference.get().order.getApplianceBarcode(), reference.get().order.getApplianceBuyTime(), FusionField.getCurrentEmploye(reference.get()).getId());
                                        WebViewActivity.loadUrl(reference.get(), uri, "维护产品");
                                    } else {
                                        // order不存在的情况下
                                        uri = String.format(Locale.CHINA, ServerInfo.appApplianceUrl, sources.getId(), sources.getOpenId(), sources.getAppId(), "", "", "", "", "", "", "", "", FusionField.getCurrentEmploye(reference.get()).getId());
                                        WebViewActivity.loadUrl(reference.get(), uri, "维护产品");
                                    }
                                    // The dialog closes once the page has been opened.
                                    reference.get().msDialog.dismiss();
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_appliances);
        topTitle = (TextView) findViewById(R.id.top_title);
        reAddAppliances = (RecyclerView) findViewById(R.id.re_add_appliances);
        tvBottom = (TextView) findViewById(R.id.tv_bottom);
        topLeft = (ImageView) findViewById(R.id.top_left);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        findViewById(R.id.top_left).setOnClickListener(v -> onViewClicked());
        topTitle.setText("选择用户");
        topLeft.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue);
        // Pull-to-refresh repeats the same request as onResume.
        swipeRefreshLayout.setOnRefreshListener(this::getCustomerByEmploye);
        this.myHandler = new AddAppliancesHandler(new WeakReference<>(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, including back from the order picker and the web
        // page, so the list is reloaded each time.
        getCustomerByEmploye();
        reAddAppliances.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        reAddAppliances.setAdapter(addAppliancesViewAdapter);
        list.clear();
    }

    public void getCustomerByEmploye() {
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        new GetCustomerByEmploye(this, myHandler, ServerInfo.actionUrl("youfu.getCustomerByEmploye"), map);
    }

    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_ORDER) {
            // 返回数据为空直接结束
            if (data == null) return;
            order = (Order) data.getSerializableExtra("order");
            if (order != null) {
                // Writes the picked order's number into the dialog from the last row click.
                TextView tvOrder = msDialog.findViewById(R.id.tv_order);
                tvOrder.setText(order.getNumber());
            }
        }
    }
}
