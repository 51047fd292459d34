/*
 * Shows one work order passed in the launching Intent, in three panes chosen by a radio group:
 * base details, customer feedback and fitting records. onCreate binds the views and calls
 * initView, which fills the base pane from the Order and installs the refresh and tab listeners.
 * Feedback and fitting data load only when their tab is first opened, and again on pull or swipe
 * refresh. Every request posts its result to MyHandler, which merges feedback into feedbackList
 * and fitting records into mList, where each section's records sit after its TAB header in place
 * of its EMPTY placeholder. When the user picks a number in the call dialog, the order id and
 * number are stored, and onResume sends a call record once the user comes back.
 */
package com.renbeza.employe.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.EMPTY;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.OrderFeedback;
import com.renbeza.employe.model.TAB;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.GetFeedbackRequest;
import com.renbeza.employe.request.GetFittingApplyListByOrderRequest;
import com.renbeza.employe.request.GetFittingUsedListByOrderRequest;
import com.renbeza.employe.request.GetOldFittingListByOrderRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FeedbackAdapter;
import com.renbeza.employe.ui.adapter.OrderDetailFittingAdapter;
import com.renbeza.employe.ui.adapter.ProcessDetailAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;
import com.renbeza.employe.widget.library.PullToRefreshBase;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * Relies on BaseActivity for mContext, startProgress and closeProgress; startProgress is called
 * before the feedback load, and MyHandler calls closeProgress when replies arrive.
 */
public class WorkOrderMultipleDetailActivity extends BaseActivity {
    private Context context;
    ImageView topLeft;
    TextView topTitle;
    TextView number;
    TextView repairTime;
    TextView serviceType;
    TextView appliance;
    TextView description;
    TextView customerName;
    TextView customerMobile;
    TextView customerAddress;
    TextView mSwitch;
    TextView status;
    TextView employe;
    RadioGroup radioGroup;
    TextView tvOrderMall;
    LinearLayout layoutOpen;
    TextView appliance2;
    TextView customerName2;
    TextView customerMobile2;
    LinearLayout layoutClose;
    TextView feedbackKong;
    PullToRefreshListView feedbackListView;
    LinearLayout baseView;
    LinearLayout feedbackView;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    RecyclerView rvOrderBase;
    LinearLayout fittingView;
    TextView model;
    TextView code;
    TextView wCode;
    TextView applianceBuyTime;
    TextView warrantyType;
    TextView cost;
    TextView cost2;
    TextView cost3;
    TextView cost4;
    ImageView arrow;
    ShowPicLayout showPicLayout;
    TextView customerType;
    TextView customerType2;
    /**
     * Filled only by MyHandler appending feedback replies, and emptied by the pull-refresh
     * listener. Whether it is empty decides if opening the feedback tab starts a load.
     */
    ArrayList<OrderFeedback> feedbackList = new ArrayList<>();
    public Gson gson = new Gson();
    FeedbackAdapter feedbackAdapter;
    /**
     * Created in onCreate before initView, so every request started from the listeners initView
     * installs has a handler to post its result to.
     */
    private MyHandler myHandler;
    /**
     * Read from the "order" extra. If it is null, initView returns right after initList, and none
     * of the base fields, refresh listeners or tab listener are set up.
     */
    private Order order;
    private OrderDetailFittingAdapter orderDetailFittingAdapter;
    /**
     * Flat list shown by orderDetailFittingAdapter, mixing TAB headers, EMPTY placeholders and
     * fetched records. Position is meaningful: each section's records must follow its own header.
     */
    ArrayList<Object> mList = new ArrayList<>();
    /**
     * Set on the first visit to the fitting tab, so later visits do not refetch. After that, the
     * three fitting lists reload only through the swipe-refresh gesture.
     */
    private boolean clickFtTab = false;
    /**
     * Set together with call_phoneNumber by the call dialog callback, and read and then cleared in
     * onResume. Both must be non-empty for a call record to be sent.
     */
    private  String  call_orderId="";
    private  String call_phoneNumber="";
    /**
     * True while the expanded customer layout (layoutOpen) is showing. onViewClicked flips it and
     * swaps the two layouts.
     */
    boolean check = false;


    /**
     * These six instances are what MyHandler finds with indexOf and remove. The objects initList
     * adds must therefore be these same final fields, or records would not be placed under the
     * right header.
     */
    private final TAB uTab = new TAB("配件使用");
    private final TAB aTab = new TAB("配件申请");
    private final TAB oTab = new TAB("旧件记录");
    private final EMPTY uEmpty = new EMPTY("暂无使用配件");
    private final EMPTY aEmpty = new EMPTY("暂无申请配件");
    private final EMPTY oEmpty = new EMPTY("暂无旧件记录");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_multiple_details);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        number = (TextView) findViewById(R.id.number);
        repairTime = (TextView) findViewById(R.id.repair_time);
        serviceType = (TextView) findViewById(R.id.service_type);
        appliance = (TextView) findViewById(R.id.appliance);
        description = (TextView) findViewById(R.id.description);
        customerName = (TextView) findViewById(R.id.customerName);
        customerMobile = (TextView) findViewById(R.id.customerMobile);
        customerAddress = (TextView) findViewById(R.id.customerAddress);
        mSwitch = (TextView) findViewById(R.id.mSwitch);
        status = (TextView) findViewById(R.id.status);
        employe = (TextView) findViewById(R.id.employe);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        tvOrderMall = (TextView) findViewById(R.id.tvOrderMall);
        layoutOpen = (LinearLayout) findViewById(R.id.layout_open);
        appliance2 = (TextView) findViewById(R.id.appliance2);
        customerName2 = (TextView) findViewById(R.id.customerName2);
        customerMobile2 = (TextView) findViewById(R.id.customerMobile2);
        layoutClose = (LinearLayout) findViewById(R.id.layout_close);
        feedbackKong = (TextView) findViewById(R.id.feedback_kong);
        feedbackListView = (PullToRefreshListView) findViewById(R.id.feedback_listView);
        baseView = (LinearLayout) findViewById(R.id.base_view);
        feedbackView = (LinearLayout) findViewById(R.id.feedback_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rvOrderBase = (RecyclerView) findViewById(R.id.rv_order_base);
        fittingView = (LinearLayout) findViewById(R.id.fitting_view);
        model = (TextView) findViewById(R.id.model);
        code = (TextView) findViewById(R.id.code);
        wCode = (TextView) findViewById(R.id.wCode);
        applianceBuyTime = (TextView) findViewById(R.id.appliance_buyTime);
        warrantyType = (TextView) findViewById(R.id.warranty_type);
        cost = (TextView) findViewById(R.id.cost);
        cost2 = (TextView) findViewById(R.id.cost2);
        cost3 = (TextView) findViewById(R.id.cost3);
        cost4 = (TextView) findViewById(R.id.cost4);
        arrow = (ImageView) findViewById(R.id.arrow);
        showPicLayout = (ShowPicLayout) findViewById(R.id.showPicLayout);
        customerType = (TextView) findViewById(R.id.customerType);
        customerType2 = (TextView) findViewById(R.id.customerType2);
        // One listener sends all five clickable views to onViewClicked, which branches on the view
        // id.
        View.OnClickListener clickListener = view -> onViewClicked(view);
        findViewById(R.id.arrow).setOnClickListener(clickListener);
        findViewById(R.id.mSwitch).setOnClickListener(clickListener);
        findViewById(R.id.search_mobile2).setOnClickListener(clickListener);
        findViewById(R.id.search_mobile).setOnClickListener(clickListener);
        findViewById(R.id.top_left).setOnClickListener(clickListener);
        context = this;
        // The handler gets only a weak reference, so queued replies do not keep a finished
        // activity in memory.
        myHandler = new MyHandler(new WeakReference<>(this));
        initTopView();
        initView();


    }
    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 缓存数据不为空，立即调用接口
         */
        if(!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)){

            // Looks up the device call log for the chosen number to find the call made after the
            // dialog. When no entry is found, duration is sent empty and startTime is the current
            // time.
            CallLogInfo recentCallInfo = CommonUtil.getCallHistoryList(this, call_phoneNumber);

            HashMap<String, String> params1 = new HashMap<>();
            params1.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            params1.put("callDuration", recentCallInfo!=null?recentCallInfo.getDurationStr():"");
            // The time is formatted as year-month-day plus 24-hour time to the second, for example
            // a call at 14:05:09 gives "...14:05:09".
            params1.put("startTime", DateUtil.formatDate(recentCallInfo!=null ?new Date(recentCallInfo.getDate()):new Date(),"yyyy-MM-dd HH:mm:ss"));
            params1.put("phoneNumber", call_phoneNumber);
            params1.put("orderId",call_orderId);

            // The request object posts its outcome to myHandler. This activity does not change any
            // list based on that outcome.
            new AddCallRecordRequest(mContext,myHandler,ServerInfo.actionUrl("order.addCallRecord"), params1);

            // 调用完接口，赋值 null
            call_orderId = null;
            // Clearing both fields means one record is sent per number chosen. Later resumes, for
            // example after another app switch, skip the block until the dialog sets them again.
            call_phoneNumber = null;
        }
    }



    private void initTopView(){
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
    }

    private void initView() {
        // Runs before the null check, so the fitting list always starts with the three header and
        // placeholder pairs, even when no order arrived.
        initList();
        order = (Order) getIntent().getSerializableExtra("order");
        if (order == null) {
            return;
        }

        customerType.setText(CommonUtil.getStringN(order.getCustomerType()));
        customerType2.setText(CommonUtil.getStringN(order.getCustomerType()));

        // onPick is left empty because this screen only displays pictures. A preview opens the
        // pager at the tapped position with the full path list.
        showPicLayout.setOnShowListener(new OnShowListener() {
            @Override
            public void onPick() {
            }
            @Override
            public void onPreview(int position, boolean showDelete, ArrayList<String> paths) {
                Intent intent = new Intent(context, PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                intent.putExtra("show_delete", showDelete);
                intent.putExtra("photos", paths);
                startActivity(intent);
            }
        });

        // bdImgs holds file names separated by commas or semicolons, and each one gets
        // ServerInfo.imageServer prefixed. For example, "a.jpg,b.jpg;c.jpg" yields three URLs in
        // that order. Empty tokens are dropped by StringTokenizer.
        if(order!=null && StringUtil.isNotBlank(order.getBdImgs())){
            String paths = order.getBdImgs();
            ArrayList<String> uploadList = new ArrayList<>();
            if(StringUtil.isNotBlank(paths)){
                StringTokenizer tokenizer=new StringTokenizer(paths,",;");
                while(tokenizer.hasMoreTokens()) {
                    String sname =tokenizer.nextToken();
                    String uri = ServerInfo.imageServer+sname;
                    uploadList.add(uri);
                }
                showPicLayout.setPaths(uploadList);
            }

        }

        // An orderType of "1" gets one suffix, and any other non-null value gets the other. A null
        // orderType leaves the number view untouched.
        if (order.getOrderType() != null) {
            if ("1".equals(order.getOrderType())) {
                number.setText(String.format("%s(自接工单)", order.getNumber()));
            } else {
                number.setText(String.format("%s(厂家工单)", order.getNumber()));
            }
        }
        if (StringUtil.isNotBlank(order.getRepairTime())) {
            repairTime.setText(order.getRepairTime());
        } else {
            repairTime.setText("");
        }
        // Service type and mode are joined with no separator, for example "X" and "Y" give "XY". A
        // blank part is skipped.
        String serviceType = "";
        if (StringUtil.isNotBlank(order.getServiceType())) {
            serviceType = order.getServiceType();
        }
        if (StringUtil.isNotBlank(order.getServiceMode())) {
            serviceType += order.getServiceMode();
        }
        this.serviceType.setText(serviceType);
        String appliance = "";
        if (StringUtil.isNotBlank(order.getApplianceBrand())) {
            appliance = order.getApplianceBrand();
        }
        if (StringUtil.isNotBlank(order.getApplianceCategory())) {
            appliance += order.getApplianceCategory();
        }
        this.appliance.setText(appliance);

        // The collapsed layout shows the appliance text followed by a space and the service type,
        // or only the appliance text when the type is blank.
        if (StringUtil.isNotBlank(order.getServiceType())) {
            this.appliance2.setText(String.format("%s %s", appliance, order.getServiceType()));
        } else {
            this.appliance2.setText(appliance);
        }

        // Blank model, barcode, machine code, buy time and mall values leave whatever text the
        // layout already holds.
        if (StringUtil.isNotBlank(order.getApplianceModel()))
            this.model.setText(order.getApplianceModel());
        if (StringUtil.isNotBlank(order.getApplianceBarcode()))
            this.code.setText(order.getApplianceBarcode());
        if (StringUtil.isNotBlank(order.getApplianceMachineCode()))
            this.wCode.setText(order.getApplianceMachineCode());
        if (StringUtil.isNotBlank(order.getApplianceBuyTime())) {
            this.applianceBuyTime.setText(order.getApplianceBuyTime());
        }
        if (!TextUtils.isEmpty(order.getPleaseReferMall())){
            tvOrderMall.setText(order.getPleaseReferMall());
        }

        // warrantyType is a 1-based index into the warrantyType string array, so "2" shows element
        // 1. Values of 0 or less are skipped. A non-numeric string, or a number past the array
        // end, throws inside the try and leaves the view unchanged.
        String[] warrantyType = getResources().getStringArray(R.array.warrantyType);

        if (StringUtil.isNotBlank(order.getWarrantyType())) {
            try {
                if (Integer.valueOf(order.getWarrantyType()) >= 1) {
                    this.warrantyType.setText(warrantyType[Integer.valueOf(order.getWarrantyType()) - 1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null cost counts as 0, and cost4 shows the sum. Because %s prints a double with
        // Double.toString, 50, 10 and null give "50.0", "10.0", "0.0" and a total of "60.0", each
        // followed by the currency suffix.
        double cost = order.getServeCost() == null ? 0 : order.getServeCost();
        double cost2 = order.getAuxiliaryCost() == null ? 0 : order.getAuxiliaryCost();
        double cost3 = order.getWarrantyCost() == null ? 0 : order.getWarrantyCost();

        this.cost.setText(String.format("%s元", cost));
        this.cost2.setText(String.format("%s元", cost2));
        this.cost3.setText(String.format("%s元", cost3));
        this.cost4.setText(String.format("%s元", cost + cost2 + cost3));


        // The null check is already covered by isNotBlank. Either way, a missing feedback shows
        // the placeholder text.
        if (order.getCustomerFeedback() != null && StringUtil.isNotBlank(order.getCustomerFeedback())) {
            description.setText(order.getCustomerFeedback());
        } else {
            description.setText("无");
        }
        if (StringUtil.isNotBlank(order.getCustomerName())) {
            customerName.setText(order.getCustomerName());
            customerName2.setText(order.getCustomerName());
        }
        // Province, city, area, township and street are joined with no separator, each first
        // passed through CommonUtil.getStringN.
        this.customerAddress.setText(String.format(Locale.CHINA, "%s%s%s%s%s",
                CommonUtil.getStringN(order.getCustomerProvince()),
                CommonUtil.getStringN(order.getCustomerCity()),
                CommonUtil.getStringN(order.getCustomerArea()),
                CommonUtil.getStringN(order.getTownship()),
                CommonUtil.getStringN(order.getCustomerAddress())));



        // phoneList must be rebuilt before the loop. It keeps mobile, telephone and telephone2 in
        // that order, joined by newlines, so "A" and "B" give "A\nB". The collapsed layout shows
        // only the first number.
        getPhoneList();
        String customerMobile = null;
        for (String m : phoneList) {
            if (StringUtil.isNotBlank(customerMobile)) {
                customerMobile += "\n" + m;
            } else {
                customerMobile = m;
            }
        }
        if (StringUtil.isNotBlank(customerMobile)) {
            this.customerMobile.setText(customerMobile);
        }
        if (phoneList.size() > 0) {
            this.customerMobile2.setText(phoneList.get(0));
        }

        // A null status becomes "", which matches no case and falls to the default, the same label
        // as "5". Any unknown code also shows that completed label in grey.
        String status = "";
        if (order.getStatus() != null) {
            status = order.getStatus();
        }
        switch (status) {
            case "0":
                this.status.setText("待接收");
                this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                break;
            case "8":
                this.status.setText("无效单");
                this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_grey));
                break;
            case "1":
            case "7":
                this.status.setText("待派工");
                this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                break;
            // For status "2", the label depends on dispatchStatus: "1" and "2" have their own
            // labels. Any other value looks at fittingFlag, where a null flag counts as "0". A
            // flag not listed below leaves the status text unchanged.
            case "2":
                if (order.getDispatchStatus() != null) {
                    switch (order.getDispatchStatus()) {
                        case "1":
                            this.status.setText("待接单");
                            this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                            break;
                        case "2":
                            this.status.setText("待上门");
                            this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                            break;
                        default:
                            status = "0";
                            if (order.getFittingFlag() != null) {
                                status = order.getFittingFlag();
                            }
                            switch (status) {
                                case "0":
                                case "4":
                                    this.status.setText("服务中");
                                    this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                                    break;
                                case "1":
                                    this.status.setText("待配件");
                                    this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_green));
                                    break;
                                case "2":
                                    this.status.setText("缺件中");
                                    this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_red));
                                    break;
                                case "5":
                                    this.status.setText("缺件在途");
                                    this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_red));
                                    break;
                                case "6":
                                    this.status.setText("缺件已到");
                                    this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_blue));
                                    break;
                                case "3":
                                    this.status.setText("待领取");
                                    this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                                    break;
                            }
                            break;
                    }
                } else {
                    this.status.setText("无");
                    this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                }
                break;
            case "3":
                this.status.setText("待回访");
                this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_grey));
                break;
            case "4":
                this.status.setText("待结算");
                this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_grey));
                break;
            case "5":
            default:
                this.status.setText("已完工");
                this.status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_grey));
                break;
        }
        if (StringUtil.isNotBlank(order.getEmployeName())) {
            this.employe.setText(String.format("服务工程师：%s", order.getEmployeName()));
        }
        // The process timeline is set up only when processDetail is non-blank. Otherwise
        // rvOrderBase gets no adapter or layout manager.
        if (StringUtil.isNotBlank(order.getProcessDetail())) {
            ProcessDetailAdapter processDetailAdapter = new ProcessDetailAdapter();
            rvOrderBase.setLayoutManager(new LinearLayoutManager(this));
            rvOrderBase.setAdapter(processDetailAdapter);
            processDetailAdapter.setProcessDetailList(CommonUtil.getProcess(order.getProcessDetail()));
        }

        feedbackAdapter = new FeedbackAdapter(this, feedbackList);
        feedbackListView.setAdapter(feedbackAdapter);
        // A pull clears the list and notifies the adapter before reloading. This is needed because
        // MyHandler appends replies rather than replacing them.
        feedbackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                feedbackList.clear();
                feedbackAdapter.notifyDataSetChanged();
                loadData();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        orderDetailFittingAdapter = new OrderDetailFittingAdapter(context,this.mList);
        this.recyclerView.setAdapter(orderDetailFittingAdapter);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new DividerDecoration(R.color.assist_grey_low, DensityUtil.px2dip(context, 1)));
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue,
                R.color.assist_yellow, R.color.assist_red);
        // Swipe refresh rebuilds mList from scratch. It clears the list, re-adds the headers and
        // placeholders, then fires all three requests, whose replies are inserted after their own
        // headers in whatever order they arrive.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mList.clear();
                initList();
                loadDataA();
                loadDataU();
                loadDataO();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.base_bt:
                        baseView.setVisibility(View.VISIBLE);
                        feedbackView.setVisibility(View.GONE);
                        fittingView.setVisibility(View.GONE);
                        break;
                    case R.id.feedback_bt:
                        baseView.setVisibility(View.GONE);
                        feedbackView.setVisibility(View.VISIBLE);
                        fittingView.setVisibility(View.GONE);
                        // Loads only when nothing has been fetched yet, so switching tabs back and
                        // forth does not duplicate entries. The progress shown here is closed by
                        // MyHandler.
                        if (feedbackList.size() <= 0) {
                            startProgress();
                            loadData();
                        }
                        break;
                    case R.id.fitting_bt:
                        baseView.setVisibility(View.GONE);
                        feedbackView.setVisibility(View.GONE);
                        fittingView.setVisibility(View.VISIBLE);
                       if (!clickFtTab) {
                            // The spinner start is posted to the view's queue rather than set
                            // immediately. It is stopped by the first handler message to arrive,
                            // so it can disappear before all three replies are in.
                            swipeRefreshLayout.post((Runnable) () -> {
                                swipeRefreshLayout.setRefreshing(true);
                            });
                            clickFtTab = true;
                            loadDataU();
                            loadDataA();
                            loadDataO();
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Adds header and placeholder pairs in the order used, applied, old. MyHandler removes a
     * placeholder and then inserts at its header's index plus one. For example, two used records
     * turn [uTab, uEmpty, aTab, ...] into [uTab, u1, u2, aTab, ...].
     */
    private void initList(){
        mList.add(uTab);
        mList.add(uEmpty);

        mList.add(aTab);
        mList.add(aEmpty);

        mList.add(oTab);
        mList.add(oEmpty);
    }

    /**
     * Shared with the call dialog in onViewClicked, which offers exactly these numbers. It holds
     * up to three entries, and blank ones are skipped.
     */
    private final ArrayList<String> phoneList = new ArrayList<>();
    private void getPhoneList() {
        phoneList.clear();
        if (StringUtil.isNotBlank(order.getCustomerMobile())) {
            phoneList.add(order.getCustomerMobile());
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
            phoneList.add(order.getCustomerTelephone());
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone2())) {
            phoneList.add(order.getCustomerTelephone2());
        }
    }

    /**
     * A RESULT_OK reply for request code 8000 is passed on to this screen's caller, and the screen
     * closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 8000) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Asks for the order's feedback using the order id, its selectYear and the current employee's
     * id. The reply arrives as a GET_FEEDBACKLIST_* message.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", order.getId());
        params.put("selectYear", String.valueOf(order.getSelectYear()));
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        new GetFeedbackRequest(context, myHandler, params);
    }

    /**
     * Used-fitting records: "key" carries the order id and "id" carries the current employee's id.
     */
    private void loadDataU() {
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("key", order.getId());
        params1.put("id", FusionField.getCurrentEmploye(context).getId());
        params1.put("selectYear", String.valueOf(order.getSelectYear()));
        new GetFittingUsedListByOrderRequest(context, myHandler, ServerInfo.actionUrl("fitting.getUseRecordListByOrder"), params1);
    }

    /**
     * Applied-fitting records, with the same key and id parameters as loadDataU but a different
     * action.
     */
    private void loadDataA() {
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("key", order.getId());
        params1.put("id", FusionField.getCurrentEmploye(context).getId());
        params1.put("selectYear", String.valueOf(order.getSelectYear()));
        new GetFittingApplyListByOrderRequest(context, myHandler, ServerInfo.actionUrl("fitting.getApplyListByOrder"), params1);
    }

    /**
     * Old-part records differ from the other two loads: "id" carries the current site's id rather
     * than the employee's, and a fixed type "2" is added.
     */
    private void loadDataO() {
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("key", order.getId());
        params1.put("type", "2");
        params1.put("id", FusionField.getCurrentSite(context).getId());
        params1.put("selectYear", String.valueOf(order.getSelectYear()));
        new GetOldFittingListByOrderRequest(context, myHandler, ServerInfo.actionUrl("fitting.getOldFittingListByOrder"), params1);
    }

    /**
     * The arrow and the switch text share one toggle. Expanding rotates the arrow to 90 degrees
     * and shows layoutOpen, and collapsing reverses all of it.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.arrow:
            case R.id.mSwitch:
                if (!check){
                    check = true;
                    arrow.animate().rotation(90);
                    mSwitch.setText("收起");
                    layoutOpen.setVisibility(View.VISIBLE);
                    layoutClose.setVisibility(View.GONE);
                }else{
                    arrow.animate().rotation(0);
                    check = false;
                    mSwitch.setText("展开");
                    layoutOpen.setVisibility(View.GONE);
                    layoutClose.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.search_mobile2:
            case R.id.search_mobile:

                // The callback only stores the chosen number and order id. The call record is sent
                // later, from onResume, once the call log can hold the finished call.
                BaseHelper.calCustomerDialog(WorkOrderMultipleDetailActivity.this, phoneList, phone -> {
                    call_orderId = order.getId();
                    call_phoneNumber = phone;
                });

                break;
            default:
                break;
        }
    }

    /**
     * Static, with a weak reference, so pending messages do not hold the activity. Each message
     * first ends any running pull or swipe refresh, then branches on msg.what.
     */
    static class MyHandler extends Handler {
        private final WeakReference<WorkOrderMultipleDetailActivity> reference;

        MyHandler(WeakReference<WorkOrderMultipleDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already be collected by the time a reply arrives. In that case the
            // message is dropped.
            if (reference.get() == null)
                return;
            if (reference.get().feedbackListView != null && reference.get().feedbackListView.isRefreshing()) {
                reference.get().feedbackListView.onRefreshComplete();
            }
            if (reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    reference.get().closeProgress();
                    // Network and parse errors carry their text in msg.obj, which is shown as a
                    // toast.
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_FEEDBACKLIST_OK:
                    reference.get().closeProgress();
                    // Replies are appended, so callers must clear feedbackList first when
                    // reloading. The empty view is hidden only when the list ends up non-empty.
                    ArrayList<OrderFeedback> list = (ArrayList) msg.obj;
                    reference.get().feedbackList.addAll(list);
                    reference.get().feedbackAdapter.notifyDataSetChanged();
                    if (reference.get().feedbackList != null && reference.get().feedbackList.size() > 0) {
                        reference.get().feedbackKong.setVisibility(View.GONE);
                    } else {
                        reference.get().feedbackKong.setVisibility(View.VISIBLE);
                    }
                    break;
                // With items already shown, a failure or empty reply keeps them and toasts the
                // message. With nothing shown, the empty view appears and no toast is raised.
                case FusionCode.GET_FEEDBACKLIST_FAIL:
                case FusionCode.GET_FEEDBACKLIST_NULL:
                    if (reference.get().feedbackList != null && reference.get().feedbackList.size() > 0) {
                        reference.get().feedbackKong.setVisibility(View.GONE);
                        BaseHelper.showToast(reference.get(), msg.obj.toString());
                    } else {
                        reference.get().feedbackKong.setVisibility(View.VISIBLE);
                    }
                    reference.get().closeProgress();
                    break;
                case FusionCode.GET_FITTINGUSED_BYORDER_OK:
                    reference.get().closeProgress();
                    // The placeholder is removed before the header index is read, and the records
                    // go right after uTab. The same pattern is used for the applied and old
                    // sections below.
                    reference.get().mList.remove(reference.get().uEmpty);
                    int index1 = reference.get().mList.indexOf(reference.get().uTab)+1;
                    reference.get().mList.addAll(index1,(Collection) msg.obj);
                    reference.get().orderDetailFittingAdapter.notifyDataSetChanged();
                    break;
                case FusionCode.GET_FITTINGUSED_BYORDER_FAIL:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // An empty reply changes nothing, so the section's placeholder stays under its
                // header.
                case FusionCode.GET_FITTINGUSED_BYORDER_NULL:
                    reference.get().closeProgress();
                    break;
                case FusionCode.GET_FITTINGAPPLY_BYORDER_OK:
                    reference.get().closeProgress();
                    reference.get().mList.remove(reference.get().aEmpty);
                    int index2 = reference.get().mList.indexOf(reference.get().aTab)+1;
                    reference.get().mList.addAll(index2,(Collection) msg.obj);
                    reference.get().orderDetailFittingAdapter.notifyDataSetChanged();
                    break;
                case FusionCode.GET_FITTINGAPPLY_BYORDER_FAIL:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_FITTINGAPPLY_BYORDER_NULL:
                    reference.get().closeProgress();
                    break;
                case FusionCode.GET_OLDFITTING_LIST_BYORDER_OK:
                    reference.get().closeProgress();
                    reference.get().mList.remove(reference.get().oEmpty);
                    int index3 = reference.get().mList.indexOf(reference.get().oTab)+1;
                    reference.get().mList.addAll(index3,(Collection) msg.obj);
                    reference.get().orderDetailFittingAdapter.notifyDataSetChanged();
                    break;
                case FusionCode.GET_OLDFITTING_LIST_BYORDER_FAIL:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_OLDFITTING_LIST_BYORDER_NULL:
                    reference.get().closeProgress();
                    break;
                // Any other message code closes progress and shows the generic server error
                // string.
                default:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued message and callback, so no reply is handled after the screen is
        // destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }
}
