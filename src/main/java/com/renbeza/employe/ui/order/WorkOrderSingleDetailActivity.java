/*
 * Shows one work order, passed in through the intent extra "order", as a read-only detail screen.
 * onCreate binds the views and wires the clicks, then initView fills them from the Order:
 * pictures, labels, address, phone numbers, a coloured status and the process list. Calls are
 * logged in two steps. Picking a number in the customer dialog stores the order id and number in
 * two fields. The next onResume reads the call log for that number, sends an order.addCallRecord
 * request, and clears both fields so each picked call is reported once.
 */
package com.renbeza.employe.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.ProcessMessage;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ProcessDetailAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * Extends BaseActivity, which supplies mContext as used in onResume; the views below are looked up
 * by id in onCreate.
 */
public class WorkOrderSingleDetailActivity extends BaseActivity {

    ImageView topLeft;

    TextView topTitle;

    TextView topRight;

    TextView number;

    TextView repairTime;


    TextView serviceType;

    TextView appliance;

    TextView description;

    TextView customerName;

    TextView customerAddress;

    TextView customerMobile;

    TextView promiseTime;

    TextView status;

    TextView employe;

    ShowPicLayout showPicLayout;

    RecyclerView recyclerView;

    TextView customerType;

    /**
     * Read from the intent in initView; when it is null, initView returns early and most views
     * keep their layout text.
     */
    private Order order;
    private Context context;
    /**
     * Rebuilt by getPhoneList and shared by two users: the multi-line number text and the call
     * dialog in onViewClicked.
     */
    private final ArrayList<String> phoneList = new ArrayList<>();

    /**
     * The pending call record, set by the dialog callback and consumed in onResume. Empty or null
     * means nothing to send, and TextUtils.isEmpty treats both the same.
     */
    private String call_orderId = "";
    private String call_phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_single_detail);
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
        promiseTime = (TextView) findViewById(R.id.promise_time);
        status = (TextView) findViewById(R.id.status);
        employe = (TextView) findViewById(R.id.employe);
        topRight = (TextView) findViewById(R.id.top_right);
        showPicLayout = (ShowPicLayout) findViewById(R.id.showPicLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        customerType = (TextView) findViewById(R.id.customerType);
        // Both the phone button and the back arrow go through onViewClicked, which switches on the
        // view id.
        findViewById(R.id.search_mobile).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        // Set before initView because the picture preview listener and the status colour lookups
        // use it.
        context = this;
        initTopView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate both fields are still empty, so nothing is sent until
        // a number has been picked.
        if (!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)) {
            // May return null, for example when no matching call-log entry is found. The duration
            // is then sent empty and the start time falls back to the current time.
            CallLogInfo callLogEntity = CommonUtil.getCallHistoryList(this, call_phoneNumber);
            HashMap<String, String> params = new HashMap<>();
            //添加通话记录
            params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            params.put("callDuration", (callLogEntity != null ? callLogEntity.getDurationStr() : ""));
            // Formatted as "yyyy-MM-dd HH:mm:ss", e.g. 2 p.m. sharp becomes "...14:00:00" on that
            // day.
            params.put("startTime", DateUtil.formatDate((callLogEntity != null ? new Date(callLogEntity.getDate()) : new Date()), "yyyy-MM-dd HH:mm:ss"));
            params.put("phoneNumber", call_phoneNumber);
            params.put("orderId", call_orderId);
            new AddCallRecordRequest(mContext, new Handler(), ServerInfo.actionUrl("order.addCallRecord"), params);
            // Cleared right after the request is built so later resumes do not report the same
            // call again.
            call_orderId = null;
            call_phoneNumber = null;
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
    }

    private void initView() {
        order = (Order) getIntent().getSerializableExtra("order");
        // Only previews are handled; onPick is left empty because this screen shows pictures but
        // does not add them.
        showPicLayout.setOnShowListener(new OnShowListener() {
            @Override
            public void onPreview(int position, boolean showDelete, ArrayList<String> imagePath) {
                // Opens the pager at the tapped position with the full path list and the delete
                // flag passed through unchanged.
                Intent globalPhotoIntent = new Intent(context, PhotoPagerActivity.class);
                globalPhotoIntent.putExtra("current_item", position);
                globalPhotoIntent.putExtra("show_delete", showDelete);
                globalPhotoIntent.putExtra("photos", imagePath);
                startActivity(globalPhotoIntent);
            }

            @Override
            public void onPick() {

            }
        });
        // Without an order the screen shows only the title and the empty layout; everything below
        // assumes order is non-null.
        if (order == null) {
            return;
        }
        this.customerType.setText(CommonUtil.getStringN(order.getCustomerType()));

        //设置图片
        if (StringUtil.isNotBlank(order.getBdImgs())) {
            String imgs = order.getBdImgs();
            ArrayList<String> fileNames = new ArrayList<>();
            if (StringUtil.isNotBlank(imgs)) {
                StringTokenizer t = new StringTokenizer(imgs, ",;");
                while (t.hasMoreTokens()) {
                    String filePath = ServerInfo.imageServer + t.nextToken();
                    fileNames.add(filePath);
                }
                showPicLayout.setPaths(fileNames);
            }
        }
        // orderType "1" adds a self-accepted suffix to the number, and any other non-null value
        // adds a manufacturer suffix. A null orderType leaves the number view unset.
        if (order != null) {
            if (order.getOrderType() != null) {
                if ("1".equals(order.getOrderType())) {
                    number.setText(String.format("%s(自接工单)", order.getNumber()));
                } else {
                    number.setText(String.format("%s(厂家工单)", order.getNumber()));
                }
            }
        }
        // 修理时间
        if (StringUtil.isNotBlank(order.getRepairTime())) {
            repairTime.setText(order.getRepairTime());
        } else {
            repairTime.setText("");
        }
        // 服务类型
        String serviceTypeStr = "";
        if (StringUtil.isNotBlank(order.getServiceType())) {
            serviceTypeStr = order.getServiceType();
        }
        if (StringUtil.isNotBlank(order.getServiceMode())) {
            serviceTypeStr = serviceTypeStr + order.getServiceMode();
        }
        serviceType.setText(serviceTypeStr);
        // 机型
        String applianceStr = "";
        if (StringUtil.isNotBlank(order.getApplianceBrand())) {
            applianceStr = order.getApplianceBrand();
        }
        if (StringUtil.isNotBlank(order.getApplianceCategory())) {
            applianceStr = applianceStr + order.getApplianceCategory();
        }
        appliance.setText(applianceStr);
        // 故障描述
        if (order.getCustomerFeedback() != null && StringUtil.isNotBlank(order.getCustomerFeedback())) {
            description.setText(order.getCustomerFeedback());
        } else {
            description.setText("无");
        }
        // 客户
        if (StringUtil.isNotBlank(order.getCustomerName())) {
            customerName.setText(order.getCustomerName());
        }
        // 客户地址
        customerAddress.setText(String.format(Locale.CHINA, "%s%s%s%s%s",
                CommonUtil.getStringN(order.getCustomerProvince()),
                CommonUtil.getStringN(order.getCustomerCity()),
                CommonUtil.getStringN(order.getCustomerArea()),
                CommonUtil.getStringN(order.getTownship()),
                CommonUtil.getStringN(order.getCustomerAddress())));
        // Must run before the loop below, which reads the list it fills.
        getPhoneList();
        // Numbers are joined with newlines, e.g. two numbers give "A\nB". With no numbers the
        // string stays null and the view keeps its layout text.
        String customerMobileString = null;
        for (String mobile : phoneList) {
            if (StringUtil.isNotBlank(customerMobileString)) {
                customerMobileString = customerMobileString + "\n" + mobile;
            } else {
                customerMobileString = mobile;
            }
        }
        if (StringUtil.isNotBlank(customerMobileString)) {
            customerMobile.setText(customerMobileString);
        }
        // Time and limit are joined by one space; a blank promise time shows "无".
        if (order.getPromiseTime() != null && StringUtil.isNotBlank(order.getPromiseTime())) {
            promiseTime.setText(String.format(Locale.CHINA, "%s %s",
                    CommonUtil.getStringN(order.getPromiseTime()),
                    CommonUtil.getStringN(order.getPromiseLimit())));
        } else {
            promiseTime.setText("无");
        }
        // A null status becomes "", which falls to default and shows completed in grey. Only "0",
        // "1"/"7" and "2" are open states. Under "2", dispatchStatus "1" means waiting for
        // acceptance, "2" means waiting for the visit, and anything else falls through to the
        // fitting flag.
        String statusFlag = (order.getStatus() != null) ? order.getStatus() : "";
        switch (statusFlag) {
            case "0":
                status.setText("待接收");
                status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                break;
            case "1":
            case "7":
                status.setText("待派工");
                status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                break;
            case "2":
                String dispatchStatus = (order.getDispatchStatus() != null) ? order.getDispatchStatus() : "";
                switch (dispatchStatus) {
                    case "1":
                        status.setText("待接单");
                        status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                        break;
                    case "2":
                        status.setText("待上门");
                        status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                        break;
                    default:
                        // A null fitting flag counts as "0", in service. Example: status "2",
                        // dispatchStatus "3", flag null gives in service in yellow. A flag outside
                        // 0–6, such as "7", matches no case and leaves the status text unchanged.
                        switch ((order.getFittingFlag() != null) ? order.getFittingFlag() : "0") {
                            case "1":
                                status.setText("待配件");
                                status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_green));
                                break;
                            case "2":
                                status.setText("缺件中");
                                status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_red));
                                break;
                            case "3":
                                status.setText("待领取");
                                status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                                break;
                            case "5":
                                status.setText("缺件在途");
                                status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_red));
                                break;
                            case "6":
                                status.setText("缺件已到");
                                status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_blue));
                                break;
                            case "4":
                            case "0":
                                status.setText("服务中");
                                status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_yellow));
                                break;
                        }
                        break;
                }
                break;
            default:
                status.setText("已完工");
                status.setTextColor(CommonUtil.getResouceColor(context, R.color.assist_grey));
                break;
        }
        if (StringUtil.isNotBlank(order.getEmployeName())) {
            employe.setText(String.format("服务工程师：%s", order.getEmployeName()));
        }

        // The adapter is attached first and then given the list that CommonUtil.getProcess builds
        // from the order's processDetail.
        ProcessDetailAdapter adapter = new ProcessDetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setProcessDetailList(CommonUtil.getProcess(order.getProcessDetail()));
    }

    /**
     * Order is mobile, telephone, then telephone2, skipping blanks. Clearing first keeps repeated
     * calls from duplicating entries. Requires order to be non-null.
     */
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8000:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
            }
        }
    }

    /**
     * The dialog callback hands back the chosen number. It is stored with the order id so onResume
     * can log the call after the user returns.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_mobile:
                BaseHelper.calCustomerDialog(this, phoneList, phoneNumber -> {
                    call_orderId = order.getId();
                    call_phoneNumber = phoneNumber;
                });
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }

    public Gson gson = new Gson();
    ArrayList<ProcessMessage> messageList = new ArrayList<>();
}
