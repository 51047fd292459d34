/*
 * Lists work orders in two tabs, ERP orders and 400 orders, paged ten at a time, and lets the user
 * pick one. onCreate reads the intent extras and then calls initView, which wires the tab switch,
 * pull-to-refresh, search and item clicks, and starts the first ERP load. loadDateERP and
 * loadDate400 build request parameters from the tab's page number and the search text, and give
 * MyHandler to the request objects. The handler's messages append each page to erpList or fourList
 * and call showDate, which points the single shared adapter and the empty-state label at the
 * current tab's list. currentId picks which list, page slot and loader the UI actions use. Picking
 * an order either returns it to the caller or, when a scanned code came in, uploads that code
 * against the order.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.Find400OrderToFittingRequest;
import com.renbeza.employe.request.FindOrderToFittingRequest;
import com.renbeza.employe.request.UpdateCodeRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FittingUseOrderAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.library.PullToRefreshBase;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class FittingUseOrderListActivity extends BaseActivity {
    ImageView topLeft;
    TextView topRight;
    EditText edit;
    RadioButton leftBt;
    RadioButton rightBt;
    RadioGroup radioGroup;
    TextView kong;
    PullToRefreshListView listView;
    FittingUseOrderAdapter fittingUseOrderAdapter;
    /**
     * Both lists live for the whole activity and accumulate pages; the adapter is switched between
     * them by setList rather than recreated.
     */
    private final ArrayList<Order> erpList = new ArrayList<>();
    private final ArrayList<Order> fourList = new ArrayList<>();
    private Context context;
    /**
     * Sent as pageSize on both requests, so each successful load appends up to ten orders.
     */
    private final int pageSize = 10;
    /**
     * One-based page counter per tab, indexed by currentId: slot 0 for ERP, slot 1 for 400.
     */
    private final int[] pageNo = {
            1,
            1
    };
    private MyHandler handler;
    /**
     * 0 while the ERP button is checked and 1 for the 400 button; it indexes pageNo and selects
     * the branch in the refresh, click and search handlers.
     */
    private int currentId = 0;
    /**
     * When true the tab group is hidden, so only the ERP list, which loads first, is reachable.
     */
    private boolean disappear;
    /**
     * When non-empty, tapping an order uploads this code for it instead of returning the order.
     */
    private String qrUrl;//二维码
    /**
     * Passed through unchanged as the "tag" parameter of the ERP request when present.
     */
    private String checkCompleteOrder;
    /**
     * Only its presence matters: a non-empty value adds type=1 to the ERP request.
     */
    private String tag;
    /**
     * Set by a search so that the next switch to a tab that already holds items discards them and
     * reloads with the new search text.
     */
    boolean check = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_use_order_list);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topRight = (TextView) findViewById(R.id.top_right);
        edit = (EditText) findViewById(R.id.edit);
        leftBt = (RadioButton) findViewById(R.id.left_bt);
        rightBt = (RadioButton) findViewById(R.id.right_bt);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        kong = (TextView) findViewById(R.id.kong);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FittingUseOrderListActivity.this.onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FittingUseOrderListActivity.this.onViewClicked(view);
            }
        });
        BaseHelper.setStatusBarDarkMode(true, FittingUseOrderListActivity.this);
        // The handler reaches the activity only through a weak reference, and handleMessage
        // ignores messages once the activity has been collected.
        handler = new MyHandler(new WeakReference<FittingUseOrderListActivity>(FittingUseOrderListActivity.this));
        // The extras must be read before initView, because initView starts the first ERP load,
        // which uses tag and checkCompleteOrder.
        this.checkCompleteOrder = getIntent().getStringExtra("checkCompleteOrder");
        this.tag = getIntent().getStringExtra("Tag");
        disappear = getIntent().getBooleanExtra("disappear", false);
        qrUrl = getIntent().getStringExtra("result");
        this.context = this;
        initTopView();
        initView();
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topRight.setText("搜索");
        Drawable nav_up = getResources().getDrawable(R.mipmap.icon_search);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        topRight.setCompoundDrawables(null, null, nav_up, null);
    }

    private void initView() {
        if (disappear)
            radioGroup.setVisibility(View.GONE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab first shows its cached list. If that list has items, it reloads only
                // when check is set, clearing check. If the list is empty, it always loads page 1.
                // Example: searching on the ERP tab sets check and reloads ERP; then switching to
                // a 400 tab that holds old items clears them and reloads page 1 with the search
                // key.
                switch (checkedId) {
                    case R.id.left_bt:
                        currentId = 0;
                        fittingUseOrderAdapter.setList(erpList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        kong.setText("暂无ERP工单");
                        if (erpList != null && erpList.size() > 0) {
                            kong.setVisibility(View.GONE);
                            if (check) {
                                check = false;
                                erpList.clear();
                                fittingUseOrderAdapter.notifyDataSetChanged();
                                startProgress();
                                pageNo[currentId] = 1;
                                loadDateERP();
                            }
                        } else {
                            startProgress();
                            pageNo[currentId] = 1;
                            loadDateERP();
                        }
                        break;
                    case R.id.right_bt:
                        currentId = 1;
                        // The empty-state text depends on whether a search key is present,
                        // matching the wording showDate and the handler use for the 400 tab.
                        if (StringUtil.isNotBlank(edit.getText().toString())) {
                            kong.setText("暂无400工单");
                        } else {
                            kong.setText("暂无7天内的400工单");
                        }
                        fittingUseOrderAdapter.setList(fourList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        if (fourList != null && fourList.size() > 0) {
                            kong.setVisibility(View.GONE);
                            if (check) {
                                check = false;
                                fourList.clear();
                                fittingUseOrderAdapter.notifyDataSetChanged();
                                startProgress();
                                pageNo[currentId] = 1;
                                loadDate400();
                            }
                        } else {
                            startProgress();
                            pageNo[currentId] = 1;
                            loadDate400();
                        }
                        break;
                }
            }
        });
        fittingUseOrderAdapter = new FittingUseOrderAdapter(context, erpList);
        listView.setAdapter(fittingUseOrderAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1 and clears the list, so the loaded page replaces the
                // old rows instead of being appended.
                pageNo[currentId] = 1;
                switch (currentId) {
                    case 0:
                        erpList.clear();
                        fittingUseOrderAdapter.setList(erpList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        loadDateERP();
                        break;
                    case 1:
                        fourList.clear();
                        fittingUseOrderAdapter.setList(fourList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        loadDate400();
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the page before loading. If the load fails, the handler's
                // undoPageUp steps it back, so a failed page 3 leaves the counter at 2 and the
                // next pull retries page 3.
                pageNo[currentId] = pageNo[currentId] + 1;
                switch (currentId) {
                    case 0:
                        fittingUseOrderAdapter.setList(erpList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        loadDateERP();
                        break;
                    case 1:
                        fittingUseOrderAdapter.setList(fourList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        loadDate400();
                        break;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Order order = null;
                switch (currentId) {
                    case 0:
                        // List positions are offset by one from list indices, so position 1 maps
                        // to index 0 of the current tab's list.
                        order = erpList.get(position - 1);
                        break;
                    case 1:
                        order = fourList.get(position - 1);
                        break;
                }
                // With a scanned code the order is sent to the server and the screen stays open
                // until the upload succeeds. Without one, the order and its tab index go back to
                // the caller as the activity result.
                if (!TextUtils.isEmpty(qrUrl)) {
                    uploadCode(order);
                } else {
                    intent.putExtra("type", currentId);
                    intent.putExtra("Order", order);
                    FittingUseOrderListActivity.this.setResult(RESULT_OK, intent);
                    FittingUseOrderListActivity.this.finish();
                }
            }
        });
        startProgress();
        loadDateERP();
    }

    /**
     * Receives every response from the list and upload requests on the main thread and updates the
     * activity if it still exists.
     */
    static class MyHandler extends Handler {

        WeakReference<FittingUseOrderListActivity> reference;

        MyHandler(WeakReference<FittingUseOrderListActivity> reference) {
            this.reference = reference;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) return;
            boolean wasRefreshing = false;
            // Whether a pull gesture was in progress is recorded before onRefreshComplete ends it,
            // because the error branches need it to decide whether to roll back the page counter.
            if (reference.get().listView != null && reference.get().listView.isRefreshing()) {
                wasRefreshing = true;
                reference.get().listView.onRefreshComplete();
            }
            // The progress indicator is closed for every message, including the upload results.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION: { //系统异常
                    // A network or parse failure rolls back a pull-up page step and shows the
                    // message carried in msg.obj.
                    reference.get().undoPageUp(wasRefreshing);
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                }
                case FusionCode.FIND_400ORDER_TOFITTING_OK: {//400工单
                    ArrayList<Order> orders1 = (ArrayList<Order>) msg.obj;
                    // Results are appended to fourList whichever tab is now selected; showDate
                    // then displays the current tab's list.
                    reference.get().fourList.addAll(orders1);
                    reference.get().showDate();
                    break;
                }
                case FusionCode.FIND_400ORDER_TOFITTING_NULL: {//400列表没有更多数据
                    // The "no more" toast appears only when some orders are already shown. There
                    // is no break, so this case falls through to the next branch, which refreshes
                    // the display.
                    if (reference.get().fourList.size() > 0) {
                        if (StringUtil.isNotBlank(reference.get().edit.getText().toString())) {
                            BaseHelper.showToast(reference.get(), "没有更多400工单");
                        } else {
                            BaseHelper.showToast(reference.get(), "没有更多7天内的400工单");
                        }
                    }
                }
                case FusionCode.FIND_400ORDER_TOFITTING_FAIL: {//400列表显示内容
                    // The carried text is shown only when arg1 is 1; either way the list and empty
                    // label are refreshed.
                    if (msg.arg1 == 1) {
                        BaseHelper.showToast(reference.get(), msg.obj.toString());
                    }
                    reference.get().showDate();
                    break;
                }
                case FusionCode.UPDATE_CODE_OK: {
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    // A successful upload closes the screen with RESULT_OK and no result data.
                    reference.get().setResult(RESULT_OK);
                    reference.get().finish();
                    break;
                }
                case FusionCode.UPDATE_CODE_FAIL: {
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                }
                // These numeric codes are handled as the ERP counterparts of the 400 branches
                // above: append a page, or report that no more pages exist, and show.
                case 10000016: {//erp工单
                    ArrayList<Order> orders = (ArrayList<Order>) msg.obj;
                    reference.get().erpList.addAll(orders);
                    reference.get().showDate();
                    break;
                }
                // As in the 400 case, this falls through without a break into the display branch
                // below.
                case 10000018: {//erp列表没有更多数据
                    if (reference.get().erpList.size() > 0) {
                        BaseHelper.showToast(reference.get(), "没有更多ERP工单");
                    }
                }
                case 10000017: {//erp列表显示内容
                    if (msg.arg1 == 1) {
                        BaseHelper.showToast(reference.get(), msg.obj.toString());
                    }
                    reference.get().showDate();
                    break;
                }
                // Any unlisted code rolls back a pull-up page step and shows the generic server
                // error string.
                default: { //server_error
                    reference.get().undoPageUp(wasRefreshing);
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
                }

            }
        }
    }

    /**
     * Builds the ERP query from the current page slot. It is reached only while currentId is 0, so
     * slot 0 is used. The key is trimmed and sent only when the search box is not blank. The page
     * number is also passed to the request separately from the map.
     */
    private void loadDateERP() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        map.put("pageNo", String.valueOf(pageNo[currentId]));
        map.put("pageSize", String.valueOf(pageSize));
        if (StringUtil.isNotBlank(edit.getText().toString())) {
            map.put("key", edit.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(tag)) {
            map.put("type", "1");
        }
        if (!TextUtils.isEmpty(checkCompleteOrder))
            map.put("tag", checkCompleteOrder);
        new FindOrderToFittingRequest(context, handler, map, pageNo[currentId]);
    }

    /**
     * Same paging and search parameters as the ERP query, without the type and tag extras; it is
     * called only while currentId is 1.
     */
    private void loadDate400() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        map.put("pageNo", String.valueOf(pageNo[currentId]));
        map.put("pageSize", String.valueOf(pageSize));
        if (StringUtil.isNotBlank(edit.getText().toString())) {
            map.put("key", edit.getText().toString().trim());
        }
        new Find400OrderToFittingRequest(context, handler, map, pageNo[currentId]);
    }

    /**
     * Decrements only when a pull gesture was active and the page is above 1. Example: page 2
     * failing goes back to 1, while page 1 is never reduced to 0.
     */
    private void undoPageUp(boolean wasRefreshing) {
        if (wasRefreshing && pageNo[currentId] > 1) {
            pageNo[currentId] = pageNo[currentId] - 1;
        }
    }

    /**
     * Shows the empty label only when the current tab's list has no items, then rebinds the
     * adapter to that list and redraws it.
     */
    private void showDate() {
        switch (currentId) {
            case 0:
                if (erpList != null && erpList.size() > 0) {
                    kong.setVisibility(View.GONE);
                } else {
                    kong.setVisibility(View.VISIBLE);
                    kong.setText("暂无ERP工单");
                }
                fittingUseOrderAdapter.setList(erpList);
                break;
            case 1:
                if (fourList != null && fourList.size() > 0) {
                    kong.setVisibility(View.GONE);
                } else {
                    kong.setVisibility(View.VISIBLE);
                    if (StringUtil.isNotBlank(edit.getText().toString())) {
                        kong.setText("暂无400工单");
                    } else {
                        kong.setText("暂无7天内的400工单");
                    }
                }
                fittingUseOrderAdapter.setList(fourList);
                break;
        }
        fittingUseOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Back finishes without a result. Search marks check, hides the keyboard, and reloads page 1
     * of the current tab only; the other tab picks up the new key on its next switch.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                check = true;
                //隐藏键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                pageNo[currentId] = 1;
                switch (currentId) {
                    case 0:
                        erpList.clear();
                        fittingUseOrderAdapter.setList(erpList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        startProgress();
                        loadDateERP();
                        break;
                    case 1:
                        fourList.clear();
                        fittingUseOrderAdapter.setList(fourList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        startProgress();
                        loadDate400();
                        break;
                }
                break;
        }
    }

    /**
     * Sends the scanned code with the order's appliance and customer fields; the response arrives
     * in MyHandler as UPDATE_CODE_OK or UPDATE_CODE_FAIL.
     */
    private void uploadCode(Order order) {
        BaseHelper.showProgress(context, "", true);
        String url = Uri.parse(ServerInfo.actionUrl("code.update")).buildUpon().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        map.put("siteId", FusionField.getCurrentEmploye(context).getSiteId());
        map.put("code", qrUrl);
        map.put("applianceCategory", order.getApplianceCategory());
        // Brand and barcode are always sent, with null replaced by an empty string. The model, buy
        // time, machine code and address below are sent only when they are not blank.
        map.put("applianceBrand", order.getApplianceBrand() == null ? "" : order.getApplianceBrand());
        map.put("applianceBarcode", order.getApplianceBarcode() != null ? order.getApplianceBarcode() : "");
        map.put("customerName", order.getCustomerName());
        map.put("customerMobile", order.getCustomerMobile());
        if (StringUtil.isNotBlank(order.getApplianceModel()))
            map.put("applianceModel", order.getApplianceModel());
        if (StringUtil.isNotBlank(order.getApplianceBuyTime()))
            map.put("applianceBuyTime", order.getApplianceBuyTime());
        if (StringUtil.isNotBlank(order.getApplianceMachineCode()))
            map.put("applianceMachineCode", order.getApplianceMachineCode());
        if (StringUtil.isNotBlank(order.getCustomerAddress()))
            map.put("customerAddress", order.getCustomerAddress());
        map.put("id", order.getId());
        new UpdateCodeRequest(this, handler, url, map);
    }
}
