/*
 * Shows one order passed in through the intent, with three tabs: base details, a feedback list and
 * a list of fitting applications. onCreate binds the views, reads the order extra, wires the tabs
 * and adapters and fills the base fields from the order. Feedback, fitting applications and
 * operation info are loaded only on demand, by request objects that report back through MyHandler.
 * The handler stops any refresh indicator or progress and then either updates the matching adapter
 * or shows a toast. Every loader reads the order's id, so order must be set before any of them
 * runs.
 */
package com.renbeza.employe.ui.dianjiang.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.DJGetFeedbackRequest;
import com.renbeza.employe.request.DJGetFittingApplyListRequest;
import com.renbeza.employe.request.DJGetOperationInfoRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.DJOrderFittingAdapter;
import com.renbeza.employe.ui.dianjiang.adapter.DJFeedbackAdapter;
import com.renbeza.employe.ui.dianjiang.adapter.DJProcessDetailAdapter;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;
import com.renbeza.employe.ui.dianjiang.entity.DJOperationInfo;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;
import com.renbeza.employe.ui.dianjiang.fitting.DJFittingListByOrderActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DJOrderCompleteDetailActivity extends BaseActivity {

    /**
     * The fields below are assigned by the view binder by resource id, so they must stay
     * non-private and keep types that match the layout's views.
     */
    @Bind(R.id.top_left)
    ImageView topLeft;
    @Bind(R.id.top_title)
    TextView topTitle;
    @Bind(R.id.top_right)
    TextView topRight;
    @Bind(R.id.base_bt)
    RadioButton baseBt;
    @Bind(R.id.feedback_bt)
    RadioButton feedbackBt;
    @Bind(R.id.fitting_bt)
    RadioButton fittingBt;
    @Bind(R.id.radio_group)
    RadioGroup radioGroup;
    @Bind(R.id.dj_order_number)
    TextView djOrderNumber;
    @Bind(R.id.dj_service_type)
    TextView djServiceType;
    @Bind(R.id.dj_appliance_brand)
    TextView djApplianceBrand;
    @Bind(R.id.dj_appliance_model)
    TextView djApplianceModel;
    @Bind(R.id.dj_appliance_barcode)
    TextView djApplianceBarcode;
    @Bind(R.id.dj_pleaseRefer_mall)
    TextView djPleaseReferMall;
    @Bind(R.id.dj_appliance_buy_time)
    TextView djApplianceBuyTime;
    @Bind(R.id.dj_warranty_type)
    TextView djWarrantyType;
    @Bind(R.id.dj_order_urgent)
    TextView djOrderUrgent;
    @Bind(R.id.ll_order_urgent)
    LinearLayout llOrderUrgent;
    @Bind(R.id.dj_remarks)
    TextView djRemarks;
    @Bind(R.id.dj_create_time)
    TextView djCreateTime;
    @Bind(R.id.dj_promise_time)
    TextView djPromiseTime;
    @Bind(R.id.dj_layout_promise)
    LinearLayout djLayoutPromise;
    @Bind(R.id.dj_dropIn_time)
    TextView djDropInTime;
    @Bind(R.id.dj_layout_dropIn)
    LinearLayout djLayoutDropIn;
    @Bind(R.id.dj_end_time)
    TextView djEndTime;
    @Bind(R.id.dj_layout_end)
    LinearLayout djLayoutEnd;
    @Bind(R.id.dj_dispatch_time)
    TextView djDispatchTime;
    @Bind(R.id.dj_layout_dispatch)
    LinearLayout djLayoutDispatch;
    @Bind(R.id.customer_info_arrow)
    TextView customerInfoArrow;
    @Bind(R.id.ll_customer_info)
    LinearLayout llCustomerInfo;
    @Bind(R.id.customerName)
    TextView customerName;
    @Bind(R.id.mobile)
    TextView mobile;
    @Bind(R.id.call)
    TextView call;
    @Bind(R.id.customerAddress)
    TextView customerAddress;
    @Bind(R.id.customer_item)
    LinearLayout customerItem;
    @Bind(R.id.operation_info_arrow)
    TextView operationInfoArrow;
    @Bind(R.id.ll_operation_info)
    LinearLayout llOperationInfo;
    @Bind(R.id.rv_operation_info)
    RecyclerView rvOperationInfo;
    @Bind(R.id.scroll)
    NestedScrollView scroll;
    @Bind(R.id.base_view)
    LinearLayout baseView;
    @Bind(R.id.rv_feedback)
    RecyclerView rvFeedback;
    @Bind(R.id.fitting_listView)
    PullToRefreshListView fittingListView;
    @Bind(R.id.btn_refund)
    Button btnRefund;
    @Bind(R.id.layout_full)
    LinearLayout layoutFull;
    @Bind(R.id.layout_blank)
    LinearLayout layoutBlank;
    @Bind(R.id.fitting_view)
    LinearLayout fittingView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.dj_service_measures)
    TextView djServiceMeasures;
    @Bind(R.id.dj_layout_measures)
    LinearLayout djLayoutMeasures;

    /**
     * Receives the results of all three request types; it is created in onCreate before
     * initTopView because the fitting adapter is given this handler.
     */
    private MyHandler myHandler;
    /**
     * Read from the intent extra named "DJOrder"; it holds the id sent by every request and
     * supplies all the base fields.
     */
    private DJOrder order;
    private Context mContext;

    private DJProcessDetailAdapter djProcessDetailAdapter;

    private DJFeedbackAdapter feedbackAdapter;

    /**
     * The same list instance is given to the fitting adapter, and the handler clears and refills
     * it in place; assigning a new list would leave the adapter showing the old one. An empty list
     * also makes the fitting tab load again.
     */
    private ArrayList<DJFittingApply> fittingAList = new ArrayList<>();
    private DJOrderFittingAdapter orderFittingAdapter;


    /**
     * The order of steps matters: the layout must be set before binding, and the handler must
     * exist before initTopView passes it to the fitting adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.dj_order_details_history);
        ButterKnife.bind(this);

        myHandler = new MyHandler(new WeakReference<>(this));

        order = (DJOrder) getIntent().getSerializableExtra("DJOrder");
        // With no order extra the method returns early, so the tabs are never wired and the fields
        // keep their layout defaults while the screen stays open.
        if (order == null) return;

        initTopView();

        initView();
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
        // Each tab shows one of the three containers and hides the other two; the feedback and
        // fitting tabs also load their data the first time they are empty.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.base_bt:
                    baseView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    fittingView.setVisibility(View.GONE);

                    break;
                case R.id.feedback_bt:
                    baseView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    fittingView.setVisibility(View.GONE);

                    // The listener only fires on a user tab change, which happens after
                    // feedbackAdapter is created further down, so the adapter is normally set by
                    // then.
                    if (feedbackAdapter != null) {
                        List data = feedbackAdapter.getData();
                        if (data.size() == 0) {
                            // 首次自动下拉刷新
                            swipeRefreshLayout.post(
                                    () -> swipeRefreshLayout.setRefreshing(true)
                            );
                            getFeedbackList();
                        }
                    }
                    break;
                case R.id.fitting_bt:
                    baseView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    fittingView.setVisibility(View.VISIBLE);

                    // Fitting data loads whenever the list is empty, so if the last reply was the
                    // empty-list code, each return to this tab sends the request again.
                    if (fittingAList.size() == 0) {
                        // 自动加载
                        startProgress();
                        loadDataFittingApply();
                    }
                    break;
            }
        });

        orderFittingAdapter = new DJOrderFittingAdapter(this, fittingAList, order, myHandler,
                false);
        // A pull on the fitting list reloads it, and the handler calls onRefreshComplete once any
        // message arrives.
        fittingListView.setOnRefreshListener(base -> loadDataFittingApply());
        fittingListView.setAdapter(orderFittingAdapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue);
        swipeRefreshLayout.setOnRefreshListener(this::getFeedbackList);
        feedbackAdapter = new DJFeedbackAdapter(null);
        // The empty view is inflated with the list's parent only to get layout parameters; passing
        // false keeps it unattached, because the adapter places it.
        feedbackAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view_new,
                (ViewGroup) rvFeedback.getParent(), false));
        rvFeedback.setLayoutManager(new LinearLayoutManager(this));
        rvFeedback.setAdapter(feedbackAdapter);
    }

    private void initView() {
        // Selected means expanded: the customer section starts open, and the click handler flips
        // this flag.
        customerInfoArrow.setSelected(true);

        // Only the value "1" picks the first label; any other value, including null, picks the
        // second, and the constant-first equals avoids a null dereference.
        String customerSex = "1".equals(order.getCustomerSex()) ? "先生" : "女士";
        customerName.setText(String.format("%s(%s)", CommonUtil.getStringN(order.getCustomerName()),
                customerSex));
        mobile.setText(CommonUtil.combinePhone(order));
        customerAddress.setText(CommonUtil.combineAddress(order));

        djLayoutMeasures.setVisibility(View.VISIBLE);
        djServiceMeasures.setText(CommonUtil.getString(order.getServiceMeasures()));
        djOrderNumber.setText(CommonUtil.getString(order.getNumber()));
        djServiceType.setText(CommonUtil.getString(order.getServiceType()));
        // Joins brand, category and count, for example brand A, category B and count 2 give "A B
        // x2"; %d needs an integral count or formatting throws.
        djApplianceBrand.setText(String.format(Locale.CHINA, "%s %s x%d",
                CommonUtil.getStringN(order.getApplianceBrand()),
                CommonUtil.getStringN(order.getApplianceCategory()),
                order.getApplianceNum()));
        djApplianceModel.setText(CommonUtil.getString(order.getApplianceModel()));
        djApplianceBarcode.setText(CommonUtil.getString(order.getApplianceBarcode()));
        djPleaseReferMall.setText(CommonUtil.getString(order.getPleaseReferMall()));
        djApplianceBuyTime.setText(CommonUtil.getString(order.getApplianceBuyTime()));
        djWarrantyType.setText(CommonUtil.getWarrantyType(order.getWarrantyType()));
        djOrderUrgent.setText(String.format(Locale.CHINA, "加急:%d小时",
                order.getCompleteLimitLength()));
        djRemarks.setText(CommonUtil.getString(order.getRemarks()));
        djCreateTime.setText(CommonUtil.getString(order.getCreateTime()));

        // The end and dispatch rows are forced visible for this completed order, while the promise
        // and drop-in rows keep their layout visibility.
        djLayoutEnd.setVisibility(View.VISIBLE);
        djLayoutDispatch.setVisibility(View.VISIBLE);

        djEndTime.setText(CommonUtil.getString(order.getEndTime()));
        djDispatchTime.setText(CommonUtil.getString(order.getDispatchTime()));
        initProcessDetail();
    }


    private void initProcessDetail() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvOperationInfo.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list scrolls as part of the outer scroll view; its
        // rows are supplied later by the handler.
        rvOperationInfo.setNestedScrollingEnabled(false);
        djProcessDetailAdapter = new DJProcessDetailAdapter();
        rvOperationInfo.setAdapter(djProcessDetailAdapter);
    }

    @OnClick({R.id.top_left, R.id.customer_info_arrow, R.id.ll_customer_info, R.id.mobile,
            R.id.call, R.id.operation_info_arrow, R.id.ll_operation_info, R.id.btn_refund})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.customer_info_arrow:
            case R.id.ll_customer_info:
                // When the section is open it is hidden, otherwise shown, and then the selected
                // flag is flipped so the next tap does the opposite.
                if (customerInfoArrow.isSelected()) {
                    customerItem.setVisibility(View.GONE);
                } else {
                    customerItem.setVisibility(View.VISIBLE);
                }
                customerInfoArrow.setSelected(!customerInfoArrow.isSelected());
                break;
            case R.id.mobile:
            case R.id.call:
                // Request code 3 must match the case in onRequestPermissionsResult, which opens
                // the same call dialog once the permission is granted.
                if (CommonUtil.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE, 3)) {
                    BaseHelper.calCustomerDialog(this, mobile.getText().toString());
                }
                break;
            case R.id.operation_info_arrow:
            case R.id.ll_operation_info:
                // Operation info is requested again each time the section opens, so opening,
                // closing and opening it sends two requests.
                if (operationInfoArrow.isSelected()) {
                    rvOperationInfo.setVisibility(View.GONE);
                } else {
                    getOperationInfo();
                    rvOperationInfo.setVisibility(View.VISIBLE);
                }
                operationInfoArrow.setSelected(!operationInfoArrow.isSelected());
                break;
            case R.id.btn_refund:
                Intent intent = new Intent(this, DJFittingListByOrderActivity.class);
                // The refund screen gets only the order id, and it loads its own data.
                intent.putExtra("orderId", order.getId());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages so that none pending at destroy time is handled; replies sent
        // later still reach handleMessage, which checks its weak reference.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // Only the first grant result is checked, which matches the single phone
                // permission requested with code 3; a denial opens the explanation dialog instead.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BaseHelper.calCustomerDialog(this, mobile.getText().toString());
                } else {
                    PermissionUtils.requestCallDialog(this);
                }
                break;
        }
    }

    /**
     * 加载配件申请
     */
    private void loadDataFittingApply() {
        // The reply arrives as one of the three fitting-apply codes handled in MyHandler.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", order.getId());
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        new DJGetFittingApplyListRequest(mContext, myHandler,
                ServerInfo.actionUrl("djFitting.getFittingApplyListByOrderId"), params);
    }

    private void getOperationInfo() {
        // The progress indicator is closed by the handler when any reply comes back, whether it
        // succeeded or failed.
        startProgress();
        // No query parameters are added to the URL; the order and employee ids travel in params.
        Uri.Builder uriBuilder = Uri.parse(ServerInfo.actionUrl("djOrder.getOperationInfo")).buildUpon();

        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        params.put("orderId", order.getId());
        new DJGetOperationInfoRequest(mContext, myHandler, uriBuilder.toString(), params);
    }

    private void getFeedbackList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", order.getId());
        params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        // Unlike the other two loaders, no URL is passed here; the request gets only the context,
        // handler and ids.
        new DJGetFeedbackRequest(mContext, myHandler, params);
    }

    /**
     * Static and holding the activity weakly, so queued messages do not keep a finished activity
     * in memory.
     */
    static class MyHandler extends Handler {
        WeakReference<DJOrderCompleteDetailActivity> reference;

        public MyHandler(WeakReference<DJOrderCompleteDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped.
            if (reference.get() == null) return;
            // Every message, success or failure, first ends the swipe spinner, the list refresh
            // and the progress indicator, so none of them stays running after an error.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            if (reference.get().fittingListView != null && reference.get().fittingListView.isRefreshing()) {
                reference.get().fittingListView.onRefreshComplete();
            }
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.GET_FEEDBACKLIST_OK:
                    ArrayList feedbacks = (ArrayList) msg.obj;
                    // A non-empty list replaces the data and returns; an empty one clears the data
                    // and installs a newly inflated empty view.
                    if (feedbacks.size() > 0) {
                        reference.get().feedbackAdapter.setNewData(feedbacks);
                        return;
                    }

                    reference.get().feedbackAdapter.setNewData(null);
                    reference.get().feedbackAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(
                            R.layout.empty_view_new,
                            (ViewGroup) reference.get().rvFeedback.getParent(), false));
                    break;
                case FusionCode.ERROR_NETWORK:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.DJ_OPERATION_INFO_OK:
                    DJOperationInfo djOperationInfo = (DJOperationInfo) msg.obj;
                    // The process detail text is null-guarded, then converted into rows for the
                    // operation list.
                    reference.get().djProcessDetailAdapter.setProcessDetailList(
                            CommonUtil.getDJProcess(CommonUtil.getStringN(djOperationInfo.getProcessDetail())));
                    break;
                case FusionCode.DJ_OPERATION_INFO_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.DJ_GET_FITTING_APPLY_LIST_OK:
                    ArrayList<DJFittingApply> list = (ArrayList<DJFittingApply>) msg.obj;
                    // The list is refilled in place so the shared adapter sees it, and the refund
                    // button is shown; the empty-result case below clears the list and hides the
                    // button.
                    reference.get().fittingAList.clear();
                    reference.get().fittingAList.addAll(list);
                    reference.get().orderFittingAdapter.notifyDataSetChanged();
                    reference.get().btnRefund.setVisibility(View.VISIBLE);
                    break;
                case FusionCode.DJ_GET_FITTING_APPLY_LIST_NULL:
                    reference.get().fittingAList.clear();
                    reference.get().orderFittingAdapter.notifyDataSetChanged();
                    reference.get().btnRefund.setVisibility(View.GONE);
                    break;
                case FusionCode.DJ_GET_FITTING_APPLY_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_FEEDBACKLIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Any code not listed above shows the generic server error string.
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
