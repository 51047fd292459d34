/*
 * Shows a read-only work order detail screen in three collapsible sections for order, customer and
 * service data, filled from an Order passed as the serializable "Order" intent extra. onCreate
 * routes five click targets to onViewClicked, binds the views, and then calls initView. initView
 * fills each field, putting "无" in place of blank values for most of them. The call button lets
 * the user pick one of the customer numbers collected in sList. The picked number and the order id
 * are kept in two fields. The next onResume builds a call record from the device call history,
 * passes it to AddCallRecordRequest, and clears both fields so only one record is made.
 */
package com.renbeza.employe.ui.activity.order;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class OrderHistoryBaseActivity extends BaseActivity {
    TextView topTitle;
    TextView topRight;

    /**
     * 订单信息
     **/
    TextView orderFold;
    TextView number;
    TextView repairTime;
    TextView endTime;
    TextView serviceType;
    TextView serviceMode;
    TextView origin;
    TextView messengerName;
    TextView remarks;
    TextView promiseInfo;
    /**
     * 客户信息
     **/
    TextView customerFold;
    TextView customerName;
    TextView customerMobile;
    TextView call;
    TextView customerAddress;
    /**
     * 服务信息
     **/
    TextView serviceFold;
    TextView employeName;
    TextView applianceBrand;
    TextView applianceModel;
    TextView applianceBarcode;
    TextView applianceMachineCode;
    TextView applianceBuyTime;
    TextView mallName;
    TextView warrantyType;
    TextView malfunction;
    TextView customerFeedback;
    ImageView topLeft;
    TextView textView5;
    NestedScrollView nestedScrollView;
    LinearLayout orderItem;
    LinearLayout customerItem;
    LinearLayout layoutEmploye;
    LinearLayout serviceItem;
    LinearLayout layoutService;
    LinearLayout layoutCustomer;
    LinearLayout layoutOrder;
    private Order order;
    /**
     * Holds the non-blank customer numbers in the order mobile, telephone, telephone2, offered as
     * the choices in the call dialog; initView only appends, so it relies on running once per
     * activity instance.
     */
    ArrayList<String> sList = new ArrayList<>();
    /**
     * Holds the order id and number of a call picked in the dialog; both stay empty until the
     * dialog callback sets them, and onResume resets them to null after logging, which
     * TextUtils.isEmpty also treats as empty.
     */
    private String call_orderId = "";
    private String call_phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_base);
        // Each of the five click targets forwards to onViewClicked, which dispatches on the view
        // id, so an id handled there also needs its listener registered here.
        findViewById(R.id.layout_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.layout_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.layout_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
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
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        orderFold = (TextView) findViewById(R.id.order_fold);
        layoutOrder = (LinearLayout) findViewById(R.id.layout_order);
        number = (TextView) findViewById(R.id.tvRealAmount);
        repairTime = (TextView) findViewById(R.id.repair_time);
        endTime = (TextView) findViewById(R.id.end_time);
        serviceType = (TextView) findViewById(R.id.service_type);
        serviceMode = (TextView) findViewById(R.id.service_mode);
        textView5 = (TextView) findViewById(R.id.textView5);
        origin = (TextView) findViewById(R.id.origin);
        promiseInfo = (TextView) findViewById(R.id.promiseInfo);
        messengerName = (TextView) findViewById(R.id.messenger_name);
        orderItem = (LinearLayout) findViewById(R.id.order_item);
        customerFold = (TextView) findViewById(R.id.customer_fold);
        layoutCustomer = (LinearLayout) findViewById(R.id.layout_customer);
        customerName = (TextView) findViewById(R.id.customerName);
        customerMobile = (TextView) findViewById(R.id.customer_mobile);
        call = (TextView) findViewById(R.id.call);
        customerAddress = (TextView) findViewById(R.id.customerAddress);
        customerItem = (LinearLayout) findViewById(R.id.customer_item);
        serviceFold = (TextView) findViewById(R.id.service_fold);
        layoutService = (LinearLayout) findViewById(R.id.layout_service);
        employeName = (TextView) findViewById(R.id.employe_name);
        layoutEmploye = (LinearLayout) findViewById(R.id.layout_employe);
        applianceBrand = (TextView) findViewById(R.id.applianceBrand);
        applianceModel = (TextView) findViewById(R.id.applianceModel);
        applianceBarcode = (TextView) findViewById(R.id.applianceBarcode);
        applianceMachineCode = (TextView) findViewById(R.id.applianceMachineCode);
        applianceBuyTime = (TextView) findViewById(R.id.applianceBuyTime);
        mallName = (TextView) findViewById(R.id.mall_name);
        warrantyType = (TextView) findViewById(R.id.warrantyType);
        malfunction = (TextView) findViewById(R.id.malfunction);
        customerFeedback = (TextView) findViewById(R.id.customerFeedback);
        remarks = (TextView) findViewById(R.id.remarks);
        serviceItem = (LinearLayout) findViewById(R.id.service_item);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        // initView must run after every findViewById above, because it writes into these fields.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume but only acts when a number was picked in the call dialog since the
        // last record.
        if (!TextUtils.isEmpty(call_orderId) && !TextUtils.isEmpty(call_phoneNumber)) {
            // Looks up the call history entry for the picked number; a null result is handled by
            // the fallbacks below.
            CallLogInfo callLogInfo = CommonUtil.getCallHistoryList(this, call_phoneNumber);
            HashMap<String, Object> params = new HashMap<>();
            params.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            // Without a call history entry the duration is sent as an empty string and the start
            // time falls back to the current time, formatted with the pattern yyyy-MM-dd HH:mm:ss.
            params.put("callDuration", callLogInfo != null ? callLogInfo.getDurationStr() : "");
            params.put("startTime", DateUtil.formatDate(callLogInfo != null ? new Date(callLogInfo.getDate()) : new Date(), "yyyy-MM-dd HH:mm:ss"));
            params.put("phoneNumber", call_phoneNumber);
            params.put("orderId", call_orderId);
            // The request object is created with a new Handler and the order.addCallRecord action
            // URL; no reference to it is kept here.
            new AddCallRecordRequest(mContext, new Handler(), ServerInfo.actionUrl("order.addCallRecord"), params);
            // Clearing both fields makes later resumes skip this block, so one picked number gives
            // one record.
            call_orderId = null;
            call_phoneNumber = null;
        }
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单详情");
        // When the extra holds no Order the method returns before any field is filled, and the
        // layout's own texts stay in place.
        order = (Order) this.getIntent().getExtras().getSerializable("Order");
        if (order == null) {
            return;
        }
        // The order section's fold view starts selected, which onViewClicked reads as the expanded
        // state.
        orderFold.setSelected(true);

        messengerName.setText(StringUtil.isNotBlank(order.getMessengerName()) ? order.getMessengerName() : "无");
        if (StringUtil.isNotBlank(order.getRemarks())) {
            remarks.setText(order.getRemarks());
        } else {
            remarks.setText("无");
        }

        // The employee row is revealed only for a non-blank name containing a comma; otherwise
        // layoutEmploye keeps the visibility set in the layout.
        if (StringUtil.isNotBlank(order.getEmployeName()) && order.getEmployeName().contains(",")) {
            layoutEmploye.setVisibility(View.VISIBLE);
            employeName.setText(order.getEmployeName());
        }
        // This local shadows the customerMobile field, which is why the text is later set through
        // this.customerMobile.
        String customerMobile = "";
        if (StringUtil.isNotBlank(order.getCustomerMobile())) {
            sList.add(order.getCustomerMobile());
            customerMobile += order.getCustomerMobile();
        }
        // Numbers join with newlines and blanks are skipped: mobile A, a blank telephone and
        // telephone2 C give the text "A\nC" and sList [A, C].
        if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
            sList.add(order.getCustomerTelephone());
            if (StringUtil.isNotBlank(customerMobile)) {
                customerMobile += "\n" + order.getCustomerTelephone();
            } else {
                customerMobile = order.getCustomerTelephone();
            }
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone2())) {
            sList.add(order.getCustomerTelephone2());
            if (StringUtil.isNotBlank(customerMobile)) {
                customerMobile += "\n" + order.getCustomerTelephone2();
            } else {
                customerMobile = order.getCustomerTelephone2();
            }
        }
        String strCreateTime = "";
        orderFold.performClick();
        // Order types "1" and "6" get the suffix (自接工单), and every other value, null included,
        // gets (400工单); number N1 of type "6" is shown as N1(自接工单).
        if ("1".equals(order.getOrderType()) || "6".equals(order.getOrderType())) {
            strCreateTime = "(自接工单)";
        } else {
            strCreateTime = "(400工单)";
        }
        number.setText(String.format("%s%s", order.getNumber(), strCreateTime));
        // Unlike its neighbours, repair time is shown as is, with no "无" fallback.
        repairTime.setText(order.getRepairTime());
        endTime.setText(StringUtil.isNotBlank(order.getEndTime()) ? order.getEndTime() : "无");
        serviceType.setText(StringUtil.isNotBlank(order.getServiceType()) ? order.getServiceType() : "无");
        serviceMode.setText(StringUtil.isNotBlank(order.getServiceMode()) ? order.getServiceMode() : "无");
        // Origin and, further down, mall name go through CommonUtil.getString instead of the
        // isNotBlank check used for most fields.
        origin.setText(CommonUtil.getString(order.getOrigin()));
        // Promise time and limit join with a space when both are set, so T and L give "T L";
        // either one alone is shown as is, and neither gives "无".
        if (StringUtil.isNotBlank(order.getPromiseTime())) {
            if (StringUtil.isNotBlank(order.getPromiseLimit())) {
                promiseInfo.setText(order.getPromiseTime() + " " + order.getPromiseLimit());
            } else {
                promiseInfo.setText(order.getPromiseTime());
            }
        } else {
            if (StringUtil.isNotBlank(order.getPromiseLimit())) {
                promiseInfo.setText(order.getPromiseLimit());
            } else {
                promiseInfo.setText("无");
            }
        }


        customerName.setText(StringUtil.isNotBlank(order.getCustomerName()) ? order.getCustomerName() : "无");
        this.customerMobile.setText(customerMobile);
        // The five address parts, each passed through CommonUtil.getStringN, are concatenated with
        // no separator between them.
        customerAddress.setText(String.format(Locale.CHINA, "%s%s%s%s%s",
                CommonUtil.getStringN(order.getCustomerProvince()),
                CommonUtil.getStringN(order.getCustomerCity()),
                CommonUtil.getStringN(order.getCustomerArea()), CommonUtil.getStringN(order.getTownship()),
                CommonUtil.getStringN(order.getCustomerAddress())));
        // Builds brand, a space, category, then " *" and the count when getApplianceNum is
        // non-null: B, C and 2 give "B C *2".
        StringBuilder applianceName = new StringBuilder();
        applianceName.append(CommonUtil.getStringN(order.getApplianceBrand())).append(" ");
        applianceName.append(CommonUtil.getStringN(order.getApplianceCategory()));
        if (order.getApplianceNum() != null) {
            applianceName.append(" *").append(order.getApplianceNum());
        }
        applianceBrand.setText(applianceName.toString());
        applianceModel.setText(StringUtil.isNotBlank(order.getApplianceModel()) ? order.getApplianceModel() : "无");
        applianceBarcode.setText(StringUtil.isNotBlank(order.getApplianceBarcode()) ? order.getApplianceBarcode() : "无");
        applianceMachineCode.setText(StringUtil.isNotBlank(order.getApplianceMachineCode()) ? order.getApplianceMachineCode() : "无");
        applianceBuyTime.setText(StringUtil.isNotBlank(order.getApplianceBuyTime()) ? order.getApplianceBuyTime() : "无");
        mallName.setText(CommonUtil.getString(order.getPleaseReferMall()));
        // Only "1" and "2" are mapped; any other non-blank value leaves the text view unchanged,
        // while a blank value shows "无".
        if (StringUtil.isNotBlank(order.getWarrantyType())) {
            switch (order.getWarrantyType()) {
                case "1":
                    warrantyType.setText("保内");
                    break;
                case "2":
                    warrantyType.setText("保外");
                    break;
            }
        } else {
            warrantyType.setText("无");
        }

        malfunction.setText(StringUtil.isNotBlank(order.getMalfunctionType()) ? order.getMalfunctionType() : "无");
        customerFeedback.setText(StringUtil.isNotBlank(order.getCustomerFeedback()) ? order.getCustomerFeedback() : "无");

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_customer:
                // Each header toggles its item container: a selected fold view means expanded, so
                // a click hides the items and deselects, and the next click shows them and
                // reselects.
                if (customerFold.isSelected()) {
                    customerItem.setVisibility(View.GONE);
                } else {
                    customerItem.setVisibility(View.VISIBLE);
                }
                customerFold.setSelected(!customerFold.isSelected());
                break;
            case R.id.layout_order:
                if (orderFold.isSelected()) {
                    orderItem.setVisibility(View.GONE);
                } else {
                    orderItem.setVisibility(View.VISIBLE);
                }
                orderFold.setSelected(!orderFold.isSelected());
                break;
            case R.id.layout_service:
                if (serviceFold.isSelected()) {
                    serviceItem.setVisibility(View.GONE);
                } else {
                    serviceItem.setVisibility(View.VISIBLE);
                }
                serviceFold.setSelected(!serviceFold.isSelected());
                break;
            case R.id.call:
                // The dialog opens only when CommonUtil.checkSelfPermission returns true for
                // CALL_PHONE with request code 3; otherwise nothing is stored for onResume.
                if (CommonUtil.checkSelfPermission(this, Manifest.permission.CALL_PHONE, 3)) {
                    // The callback only stores the picked number and the order id; onResume reads
                    // them later to build the call record.
                    BaseHelper.calCustomerDialog(this, sList, phoneNumber -> {
                        call_orderId = order.getId();
                        call_phoneNumber = phoneNumber;
                    });
                }
                break;
            case R.id.top_left:
                // The top-left image acts as the back button.
                onBackPressed();
                break;
        }
    }
}
