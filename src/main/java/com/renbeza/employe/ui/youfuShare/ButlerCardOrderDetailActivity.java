/*
 * Shows one butler card order as a header (expiry, remark, background image, a nested list of
 * usable rights and fixed benefit badges) above a paged list of usage records. onCreate reads the
 * card and an "action" flag from the Intent and builds the views. Each onResume or pull-to-refresh
 * resets paging and sends two requests, one for rights and one for records. Every reply comes back
 * through MyHandler, which stops the spinners and fills the two adapters. Using a right passes
 * through a bottom dialog and a confirmation dialog before useRights sends it; a successful use
 * reloads both lists.
 */
package com.renbeza.employe.ui.youfuShare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CustomerButlerCardOrder;
import com.renbeza.employe.model.CustomerButlerCardOrderRights;
import com.renbeza.employe.request.ButlerCardOrderRightsListRequest;
import com.renbeza.employe.request.ButlerCardOrderRightsRecordListRequest;
import com.renbeza.employe.request.ButlerCardOrderUseRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ButlerCardRightsAdapter;
import com.renbeza.employe.ui.adapter.ButlerCardRightsRecordAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.MyNumberEditText;
import com.renbeza.webview.WebViewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 权益详情页面
 */
public class ButlerCardOrderDetailActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Same object as this; used as the context for building the bottom use dialog.
     */
    private Context mContext;
    /**
     * Receives every request result. It holds the activity only weakly, so pending replies do not
     * keep a finished screen alive.
     */
    private MyHandler myHandler;
    /**
     * Next record page to request. It is reset to 1 on resume, on refresh and after a successful
     * use, and is advanced only after a record page loads.
     */
    private int pageNo = 1;
    /**
     * Passed to the rights adapter through setAction. It defaults to true when the Intent carries
     * no "action" extra.
     */
    private boolean action = true;   //是否使用

    private ButlerCardRightsRecordAdapter recordAdapter;   //权益使用记录
    /**
     * Created only inside getHeadView, and only when cardOrder is non-null.
     */
    private ButlerCardRightsAdapter rightsAdapter;  //有状态权益

    /**
     * Read from the "ButlerCard" Intent extra. getHeadView, loadRightsData and loadRecordData all
     * read it.
     */
    private CustomerButlerCardOrder cardOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.butler_card_activity);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        findViewById(R.id.top_left).setOnClickListener(i -> onViewClicked());
        BaseHelper.setStatusBarDarkMode(true, this);
        mContext = this;
        // The handler must exist before any request is sent, because requests are given it to post
        // their results.
        myHandler = new MyHandler(new WeakReference<>(this));
        cardOrder = (CustomerButlerCardOrder) getIntent().getSerializableExtra("ButlerCard");
        action = getIntent().getBooleanExtra("action", true);
        // initView has to run after cardOrder and action are read, because the header it builds
        // uses both.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load of both lists happens here.
        // Resetting pageNo means the first record reply replaces the list instead of appending to
        // it.
        pageNo = 1;
        loadRightsData();
        loadRecordData();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.vip_card);
        swipeRefreshLayout.setColorSchemeResources(R.color.butler_card_golden);
        // Posted so the refresh indicator is switched on after the layout is attached; the first
        // handler message turns it off again.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            loadRightsData();
            loadRecordData();
        });
        // The adapter starts with no data. Scrolling to the end calls loadRecordData with whatever
        // pageNo the last successful page left.
        recordAdapter = new ButlerCardRightsRecordAdapter(null);
        recordAdapter.setEnableLoadMore(true);
        recordAdapter.setOnLoadMoreListener(this::loadRecordData, recyclerView);
        // The header holds the card details and the rights list. The footer is the "no records"
        // tip, which the handler removes and re-adds depending on the record result.
        recordAdapter.addHeaderView(getHeadView());
        recordAdapter.addFooterView(getFootView());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordAdapter);
    }

    /**
     * Builds the white "暂无使用记录" tip. It is used at setup and again whenever the first record page
     * comes back empty.
     */
    public View getFootView() {
        View footView = getLayoutInflater().inflate(R.layout.empty_view_single, (ViewGroup) recyclerView.getParent(), false);
        TextView tv = footView.findViewById(R.id.tip);
        tv.setText("暂无使用记录");
        tv.setTextColor(ContextCompat.getColor(this, R.color.butler_card_white));
        tv.setTextSize(14);
        return footView;
    }

    /**
     * The header is always inflated, but it is only filled, and rightsAdapter only created, when a
     * card was passed in.
     */
    public View getHeadView() {
        View view = getLayoutInflater().inflate(R.layout.butler_card_head_view, (ViewGroup) recyclerView.getParent(), false);
        if (cardOrder != null) {
            ((TextView) view.findViewById(R.id.tv_expire_time)).setText(String.format(Locale.CHINA, "有效期至:%s", CommonUtil.getStringN(cardOrder.getExpireTime())));
            ((TextView) view.findViewById(R.id.tv_other_rights)).setText(CommonUtil.getStringN(cardOrder.getRemark()));
            // This first sets iv_unique from the remark. The rights reply later sets it again from
            // the number of visible rights.
            view.findViewById(R.id.iv_unique).setVisibility(TextUtils.isEmpty(cardOrder.getRemark()) ? View.GONE : View.VISIBLE);
            RoundedImageView img = view.findViewById(R.id.iv_bg);
            // Backslashes in the stored path become forward slashes before the path is appended to
            // the image server address. A failed load falls back to the bundled card background.
            String imgUrl = cardOrder.getImg().replaceAll("\\\\", "/");
            Glide.with(this).load(ServerInfo.imageServer + imgUrl).error(R.mipmap.butler_card_bg).into(img);
            rightsAdapter = new ButlerCardRightsAdapter(false, null);
            rightsAdapter.setOnItemChildClickListener((adapter, v, position) -> {
                if (v.getId() == R.id.tv_use) {
                    CustomerButlerCardOrderRights item = (CustomerButlerCardOrderRights) adapter.getItem(position);
                    // Rights of type "7" do not go through the use dialog. They open a web page of
                    // related work orders, built from the rights id and the card id.
                    if ("7".equals(item.getType())) {
                        WebViewActivity.loadUrl(ButlerCardOrderDetailActivity.this, String.format(Locale.CHINA, ServerInfo.workOrders, item.getId(), cardOrder.getId()), "关联工单");
                        return;
                    }
                    // Rights with service type "0" open the appliance picker with the rights id.
                    // Every other right opens the quantity dialog below.
                    if ("0".equals(item.getRelServiceType())) {
                        Intent intent = new Intent(this, ApplianceCategoryAndTypeActivity.class);
                        intent.putExtra("customerButlerCardOrderRightsId", item.getId());
                        startActivity(intent);
                        return;
                    }
                    showUseDialog(adapter, position);
                }
            });
            // Set once on this adapter, so every right in the list follows the same action flag.
            rightsAdapter.setAction(action);
            RecyclerView r_recycler_view = view.findViewById(R.id.r_recycler_view);
            r_recycler_view.setLayoutManager(new LinearLayoutManager(this));
            r_recycler_view.setAdapter(rightsAdapter);
        }
        return view;
    }

    /**
     * Bound to the top-left back icon. It simply closes the page.
     */
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued replies, so no late message tries to update this screen after it is
        // destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds a full-width dialog at the bottom of the screen for entering a quantity and a remark.
     * Submitting it asks for confirmation and then calls useRights.
     */
    private void showUseDialog(BaseQuickAdapter adapter, int position) {
        final AlertDialog noBindDialog = new AlertDialog.Builder(mContext, R.style.common_dialog).create();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.butler_card_bottom_use_dialog, null);
        noBindDialog.setView(contentView);
        // The gravity and width changes are applied to the window of the dialog that is already
        // showing.
        noBindDialog.show();
        noBindDialog.setCanceledOnTouchOutside(false);
        Window window = noBindDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = noBindDialog.getWindow().getAttributes();
            p.width = d.getWidth();
            noBindDialog.getWindow().setAttributes(p);
        }
        CustomerButlerCardOrderRights item = (CustomerButlerCardOrderRights) adapter.getItem(position);
        TextView tv_name = contentView.findViewById(R.id.tv_name);
        EditText et_number = contentView.findViewById(R.id.et_number);
        EditText et_remark = contentView.findViewById(R.id.et_remark);
        TextView tv_unit = contentView.findViewById(R.id.tv_unit);
        TextView tv_unit2 = contentView.findViewById(R.id.tv_unit2);
        TextView tv_number = contentView.findViewById(R.id.tv_number);
        TextView btn_use = contentView.findViewById(R.id.btn_use);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        if (item != null) {
            try {
                // Stays 0 for "不限" and "折" rights and becomes the parsed endStock otherwise. This
                // value is passed to MyNumberEditText together with "d".
                double number = 0;
                if ("不限".equals(item.getUnit())) {
                    et_number.setEnabled(true);
                    tv_number.setText("不限");
                    tv_number.setTextSize(15);
                } else if ("折".equals(item.getUnit())) {
                    // A discount right cannot be edited. Its field is pre-filled with unitVal, and
                    // on submit "1" is sent instead of the field's text.
                    et_number.setEnabled(false);
                    double unitVal = Double.valueOf(item.getUnitVal());
                    tv_number.setText(MathUtil.remainDecimal(unitVal));
                    et_number.setText(MathUtil.remainDecimal(unitVal));
                    tv_number.setTextSize(20);
                    tv_unit.setText(CommonUtil.getStringN(item.getUnit()));
                } else {
                    et_number.setEnabled(true);
                    number = Double.valueOf(item.getEndStock());
                    tv_number.setText(MathUtil.remainDecimal(number));
                    tv_number.setTextSize(20);
                    tv_unit.setText(CommonUtil.getStringN(item.getUnit()));
                }
                /* 使用费用小数点控制 */
                new MyNumberEditText(ButlerCardOrderDetailActivity.this, et_number, "d", number);
            } catch (Exception e) {
                e.printStackTrace();
            }
            iv_close.setOnClickListener(i -> noBindDialog.dismiss());
            tv_unit2.setText(CommonUtil.getStringN(item.getUnit()));
            tv_name.setText(CommonUtil.getStringN(item.getCardRightsItemName()));
            btn_use.setOnClickListener(i -> {
                // An empty quantity is rejected for every unit except "折", whose submitted number
                // is fixed.
                if (!"折".equals(item.getUnit()) && TextUtils.isEmpty(et_number.getText().toString())) {
                    ToastUtil.showShort("请输入使用数量！");
                    return;
                }
                // Second, confirming dialog. On confirm, both dialogs close and the progress
                // indicator starts; the handler's closeProgress ends it when any reply arrives.
                final AlertDialog messageDialog = new AlertDialog.Builder(ButlerCardOrderDetailActivity.this).create();
                BaseHelper.showDialog(messageDialog, "确认使用？", v -> {
                    messageDialog.dismiss();
                    noBindDialog.dismiss();
                    startProgress();
                    //调用使用接口
                    useRights("折".equals(item.getUnit()) ? "1" : et_number.getText().toString(), et_remark.getText().toString(), item);
                }, v -> messageDialog.dismiss());
            });
        }
    }

    /**
     * Fetches every right of this card by its card number, for the current employee. The result
     * arrives as one of the BUTLER_ORDER_RIGHTS_LIST messages.
     */
    public void loadRightsData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNumber", cardOrder.getNumber());
        params.put("employeId", FusionField.getCurrentEmploye(ButlerCardOrderDetailActivity.this).getId());
        new ButlerCardOrderRightsListRequest(this, myHandler, ServerInfo.actionUrl("butlerCard.getRightsListByCardNumber"), params);
    }

    /**
     * Requests pages of 10 records. The handler's check for fewer than 10 items, which decides
     * whether more pages exist, relies on this size.
     */
    public void loadRecordData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardId", cardOrder.getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(10));
        params.put("employeId", FusionField.getCurrentEmploye(ButlerCardOrderDetailActivity.this).getId());
        new ButlerCardOrderRightsRecordListRequest(this, myHandler, ServerInfo.actionUrl("butlerCard.getRightsRecordListByCardId"), params);
    }

    /**
     * The rights id is sent as "id" and the right's order id as "cardId". The reply arrives as
     * BUTLER_CARD_ORDER_USE_OK or BUTLER_CARD_ORDER_USE_FAIL.
     */
    public void useRights(String number, String remarks, CustomerButlerCardOrderRights item) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", item.getId());
        params.put("cardId", item.getOrderId());
        params.put("number", number);
        params.put("remarks", remarks);
        params.put("employeId", FusionField.getCurrentEmploye(ButlerCardOrderDetailActivity.this).getId());
        new ButlerCardOrderUseRequest(this, myHandler, ServerInfo.actionUrl("butlerCard.useButlerCardOrderRights"), params);
    }

    /**
     * Static, so it keeps no implicit reference to the activity; all access goes through the weak
     * reference.
     */
    static class MyHandler extends Handler {
        private final WeakReference<ButlerCardOrderDetailActivity> reference;

        MyHandler(WeakReference<ButlerCardOrderDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, the reply is dropped.
            if (reference.get() == null) return;
            // Every message, whatever its type, stops the refresh spinner and closes the progress
            // dialog before it is handled.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing())
                reference.get().swipeRefreshLayout.setRefreshing(false);
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.BUTLER_ORDER_RIGHTS_LIST_OK: //有状态权益
                    ArrayList<CustomerButlerCardOrderRights> rights = (ArrayList<CustomerButlerCardOrderRights>) msg.obj;
                    Map<String, Integer> map = new HashMap<>();
                    List<CustomerButlerCardOrderRights> datas = new ArrayList<>();
                    // Rights with isDefault "1" are kept out of the list but recorded by name.
                    // Those names decide which fixed header badges appear.
                    for (CustomerButlerCardOrderRights item : rights) {
                        //权益隐藏
                        if ("1".equals(item.getIsDefault())) {
                            map.put(item.getCardRightsItemName(), 1);
                            continue;
                        }
                        datas.add(item);
                    }
                    reference.get().rightsAdapter.setNewData(datas);
                    // The "unique" marker shows only when at least one non-default right remains.
                    // For example, 3 rights of which 2 are default gives 1 listed, so the marker
                    // is shown.
                    reference.get().recordAdapter.getHeaderLayout().findViewById(R.id.iv_unique).setVisibility(datas.size() > 0 ? View.VISIBLE : View.GONE);
                    //通用
                    reference.get().recordAdapter.getHeaderLayout().findViewById(R.id.butler_tds).setVisibility(map.containsKey("TDS水质检测") ? View.VISIBLE : View.GONE);
                    // Each fixed badge, here and on the lines around it, is shown only if a
                    // default right with exactly that Chinese name came back; any other default
                    // names are ignored.
                    reference.get().recordAdapter.getHeaderLayout().findViewById(R.id.butler_vip_discount).setVisibility(map.containsKey("会员专享超低折扣") ? View.VISIBLE : View.GONE);
                    reference.get().recordAdapter.getHeaderLayout().findViewById(R.id.butler_warranty).setVisibility(map.containsKey("保修期管理") ? View.VISIBLE : View.GONE);
                    reference.get().recordAdapter.getHeaderLayout().findViewById(R.id.butler_security).setVisibility(map.containsKey("安全使用管理") ? View.VISIBLE : View.GONE);
                    reference.get().recordAdapter.getHeaderLayout().findViewById(R.id.butler_appliance_maintain).setVisibility(map.containsKey("家电保养管理") ? View.VISIBLE : View.GONE);
                    reference.get().recordAdapter.getHeaderLayout().findViewById(R.id.butler_appliance_manager).setVisibility(map.containsKey("家电管家服务") ? View.VISIBLE : View.GONE);
                    reference.get().recordAdapter.getHeaderLayout().findViewById(R.id.butler_happy).setVisibility(map.containsKey("赠送价值69元无忧保") ? View.VISIBLE : View.GONE);
                    break;
                case FusionCode.BUTLER_ORDER_RIGHTS_LIST_NULL://有状态权益
                    // With no rights returned, the marker is hidden and the nested list is
                    // cleared.
                    reference.get().recordAdapter.getHeaderLayout().findViewById(R.id.iv_unique).setVisibility(View.GONE);
                    reference.get().rightsAdapter.setNewData(null);
                    break;
                case FusionCode.BUTLER_ORDER_RIGHTS_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.BUTLER_CARD_ORDER_USE_OK://使用权益
                    // After a successful use, the spinner is shown again and both lists are
                    // reloaded. pageNo is reset before loadRecordData so the new first page
                    // replaces the old records.
                    reference.get().swipeRefreshLayout.post(() -> reference.get().swipeRefreshLayout.setRefreshing(true));
                    reference.get().loadRightsData();
                    reference.get().pageNo = 1;
                    reference.get().loadRecordData();
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.BUTLER_CARD_ORDER_USE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.BUTLER_ORDER_RIGHTS_RECORD_LIST_NULL://使用记录
                    // The footer is always removed first. It is re-added only when the first page
                    // is empty, so the tip never sits below real records.
                    reference.get().recordAdapter.removeAllFooterView();
                    // An arg1 of 1 marks a first-page reply. An empty later page only ends
                    // load-more and leaves the loaded records in place.
                    if (msg.arg1 == 1) {
                        reference.get().recordAdapter.setNewData(null);
                        reference.get().recordAdapter.addFooterView(reference.get().getFootView());
                    } else {
                        reference.get().recordAdapter.loadMoreEnd();
                    }
                    break;
                case FusionCode.BUTLER_ORDER_RIGHTS_RECORD_LIST_FAIL://使用记录
                    reference.get().recordAdapter.removeAllFooterView();
                    // A failed record page lets the adapter show its retry state; pageNo is not
                    // advanced, so a retry asks for the same page.
                    reference.get().recordAdapter.loadMoreFail();
                    break;
                case FusionCode.BUTLER_ORDER_RIGHTS_RECORD_LIST_OK://使用记录
                    reference.get().recordAdapter.removeAllFooterView();
                    ArrayList data = (ArrayList) msg.obj;
                    // The first page replaces the list and later pages are appended.
                    if (msg.arg1 == 1) {
                        reference.get().recordAdapter.setNewData(data);
                    } else {
                        reference.get().recordAdapter.addData(data);
                    }
                    // A short page means there is no more data. For example, 10 items gives
                    // loadMoreComplete and pageNo goes from 1 to 2, while 4 items gives
                    // loadMoreEnd.
                    if (data.size() < 10) {
                        reference.get().recordAdapter.loadMoreEnd();
                    } else {
                        reference.get().recordAdapter.loadMoreComplete();
                    }
                    // Advanced only here, so pageNo always names the next page that has not yet
                    // loaded.
                    reference.get().pageNo++;
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // A network or parse error fails load-more only if a page load is pending;
                    // otherwise the error is just shown as a toast.
                    if (reference.get().recordAdapter.isLoading()) {
                        reference.get().recordAdapter.loadMoreFail();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Any unmatched code is treated as a server error, in the same way as the network
                // branch but with a fixed message.
                default://服务器错误
                    if (reference.get().recordAdapter.isLoading()) {
                        reference.get().recordAdapter.loadMoreFail();
                    }
                    ToastUtil.showShort(R.string.server_error);
            }
        }
    }
}
