/*
 * Shows one fitting apply taken from the intent and lets the employee act on it. onCreate binds
 * the views and creates the handler, then reads the apply and finishes at once if it is absent;
 * initView fills each field and wires the two buttons. Each button opens a confirmation dialog
 * whose positive action starts the progress indicator and sends a request carrying the current
 * employee id and the apply id, with myHandler passed to the request. The handler closes the
 * progress on every message, shows the message text, and on either success code sets the result
 * and finishes. onDestroy clears the queued handler messages.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Fitting;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.request.FittingApplyConfirmRequest;
import com.renbeza.employe.request.FittingApplyRefuseRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 配件申请详情：显示extra "fittingApply"（FittingApply）。待领取（状态"3"）的申请可在此确认领取或拒收，
 * 成功后返回RESULT_OK，带"type"为"0"（申请配件页签）和"refresh"为true，供列表刷新。
 */
public class ApplyFittingDetailActivity extends BaseActivity {

    /**
     * 下标即状态码"0"至"8"
     */
    private final String[] statusType = {"待审核", "缺件中", "待出库", "待领取", "已领取", "已取消", "未通过", "已删除", "已拒收"};

    /**
     * View fields are bound once in onCreate by findViewById, and initView relies on that binding
     * having run first.
     */
    ImageView topLeft;
    TextView topTitle;
    TextView fittingName;
    TextView fittingVersion;
    TextView fittingCode;
    TextView suitCategory;
    LinearLayout llPackage;
    TextView packageName;
    TextView status;
    TextView applyNum;
    TextView auditNum;
    TextView createTime;
    TextView auditTime;
    TextView employeFeedback;
    TextView auditRemark;
    LinearLayout llAction;
    Button btnConfirm;
    Button btnRefuse;

    private Context context;
    private FittingApply fittingApply;
    /**
     * Static handler that keeps only a weak reference to this activity, so a reply that arrives
     * after the screen is gone is dropped instead of touching a dead activity.
     */
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_fitting_detail);
        context = this;
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        fittingName = findViewById(R.id.fitting_name);
        fittingVersion = findViewById(R.id.fitting_version);
        fittingCode = findViewById(R.id.fitting_code);
        suitCategory = findViewById(R.id.suit_category);
        llPackage = findViewById(R.id.ll_package);
        packageName = findViewById(R.id.package_name);
        status = findViewById(R.id.status);
        applyNum = findViewById(R.id.apply_num);
        auditNum = findViewById(R.id.audit_num);
        createTime = findViewById(R.id.create_time);
        auditTime = findViewById(R.id.audit_time);
        employeFeedback = findViewById(R.id.employe_feedback);
        auditRemark = findViewById(R.id.audit_remark);
        llAction = findViewById(R.id.ll_action);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnRefuse = findViewById(R.id.btn_refuse);

        myHandler = new MyHandler(new WeakReference<>(this));
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("配件申请详情");
        topLeft.setOnClickListener(v -> finish());

        // Null when the extra is missing; the return below keeps initView, which dereferences
        // fittingApply throughout, from running in that case.
        fittingApply = (FittingApply) getIntent().getSerializableExtra("fittingApply");
        if (fittingApply == null) {
            ToastUtil.showShort("配件申请记录有误！");
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        // May be null, so every read from it is guarded, and name, version and code fall back to
        // the copies stored on the apply.
        Fitting fitting = fittingApply.getFitting();
        // The linked fitting's own fields come first, then the fields copied into the apply.
        if (fitting != null && StringUtil.isNotBlank(fitting.getName())) {
            fittingName.setText(fitting.getName());
        } else {
            fittingName.setText(CommonUtil.getString(fittingApply.getFittingName()));
        }
        if (fitting != null && StringUtil.isNotBlank(fitting.getVersion())) {
            fittingVersion.setText(fitting.getVersion());
        } else {
            fittingVersion.setText(CommonUtil.getString(fittingApply.getFittingVersion()));
        }
        if (fitting != null && StringUtil.isNotBlank(fitting.getCode())) {
            fittingCode.setText(fitting.getCode());
        } else {
            fittingCode.setText(CommonUtil.getString(fittingApply.getFittingCode()));
        }
        suitCategory.setText(CommonUtil.getString(fittingApply.getSuitCategory()));
        // A blank package name hides the whole row; the text is set either way.
        llPackage.setVisibility(StringUtil.isNotBlank(fittingApply.getPackageName()) ? View.VISIBLE : View.GONE);
        packageName.setText(CommonUtil.getString(fittingApply.getPackageName()));

        // Used twice: parsed for the label and compared with "3" for the action row. For example,
        // "2" gives index 2 and the label 待出库, while "9" or "abc" leave the label empty.
        String statusCode = CommonUtil.getString(fittingApply.getStatus());
        // -1 marks an unparsable code and fails the range check below.
        int statusIndex = -1;
        try {
            statusIndex = Integer.parseInt(statusCode);
        } catch (NumberFormatException e) {
            // An unknown status shows no label.
        }
        status.setText(statusIndex >= 0 && statusIndex < statusType.length ? statusType[statusIndex] : "");

        // Unit and unitType come only from the linked fitting; with no fitting both are null, and
        // formatNum prints the bare number.
        String unit = fitting == null ? null : fitting.getUnit();
        String unitType = fitting == null ? null : fitting.getUnitType();
        applyNum.setText(formatNum(fittingApply.getFittingApplyNum(), unit, unitType));
        auditNum.setText(formatNum(fittingApply.getFittingAuditNum(), unit, unitType));
        createTime.setText(formatTime(fittingApply.getCreateTime()));
        auditTime.setText(formatTime(fittingApply.getAuditTime()));
        employeFeedback.setText(StringUtil.isNotBlank(fittingApply.getEmployeFeedback()) ? fittingApply.getEmployeFeedback() : "无");

        // The audit marks, followed by the refuse reason when there is one.
        StringBuilder remark = new StringBuilder();
        if (StringUtil.isNotBlank(fittingApply.getAuditMarks())) {
            remark.append(fittingApply.getAuditMarks());
        }
        if (StringUtil.isNotBlank(fittingApply.getRefuseReason())) {
            // The comma goes in only when marks were appended first: marks A with reason B gives
            // "A,B", a reason alone gives "B", and neither gives 无.
            if (remark.length() > 0) {
                remark.append(",");
            }
            remark.append(fittingApply.getRefuseReason());
        }
        auditRemark.setText(remark.length() > 0 ? remark.toString() : "无");

        // As in the list: confirm and refuse only for "3" (待领取); refuse only when the site allows it.
        llAction.setVisibility("3".equals(statusCode) ? View.VISIBLE : View.GONE);
        // Read each time initView runs; a missing key gives 0, which hides the refuse button.
        SharedPreferences siteSettingInfo = getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        btnRefuse.setVisibility(siteSettingInfo.getInt("employeConfirmFittingFlag", 0) == 1 ? View.VISIBLE : View.GONE);
        // Each request is sent only from the dialog's positive action, never straight from the
        // button click.
        btnConfirm.setOnClickListener(v -> BaseHelper.showCommonDialog(context, "确认领取？", v1 -> fittingConfirm()));
        btnRefuse.setOnClickListener(v -> BaseHelper.showCommonDialog(context, "确认拒收？", v1 -> fittingRefuse()));
    }

    /**
     * Null gives 无. With a unit, the stock text comes from UnitUtil; otherwise the Double is
     * printed as Java writes it, so 2.0 shows as "2.0", not "2".
     */
    private String formatNum(Double num, String unit, String unitType) {
        if (num == null) {
            return "无";
        }
        if (StringUtil.isNotBlank(unit)) {
            return UnitUtil.getStocksInfo(num, unit, unitType);
        }
        return String.format("%s", num);
    }

    /**
     * 时间为毫秒数时格式化为yyyy-MM-dd HH:mm:ss，其它文字原样显示，空时显示"无"
     */
    private String formatTime(Object time) {
        // Null, or a value whose text StringUtil treats as blank, shows 无.
        if (time == null || !StringUtil.isNotBlank(time.toString())) {
            return "无";
        }
        // Numeric values such as a Long are taken as epoch milliseconds.
        if (time instanceof Number) {
            return DateUtil.formatDate(new Date(((Number) time).longValue()), "yyyy-MM-dd HH:mm:ss");
        }
        String text = time.toString().trim();
        // Digits-only text is read as milliseconds too; text with a sign, a decimal point or other
        // characters falls through and is shown as it is, trimmed.
        if (text.matches("\\d+")) {
            return DateUtil.formatDate(new Date(Long.parseLong(text)), "yyyy-MM-dd HH:mm:ss");
        }
        return text;
    }

    //配件确认领取
    private void fittingConfirm() {
        // Shown before the request is sent; the handler closes it for every reply, unknown codes
        // included.
        startProgress();
        Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        // The apply id selects the record; the employee id comes from FusionField's current
        // employee.
        params.put("id", fittingApply.getId());
        new FittingApplyConfirmRequest(context, myHandler,
                ServerInfo.actionUrl("fitting.fittingApplyConfirm"), params);
    }

    //配件拒收
    private void fittingRefuse() {
        startProgress();
        Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", fittingApply.getId());
        // Same parameters as the confirm request; only the action path and the request class
        // differ.
        new FittingApplyRefuseRequest(context, myHandler,
                ServerInfo.actionUrl("fitting.fittingApplyRefuse"), params);
    }

    @Override
    protected void onDestroy() {
        if (myHandler != null) {
            // Passing null drops every pending message and callback, so no reply is handled after
            // the activity is destroyed.
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    static class MyHandler extends Handler {
        private final WeakReference<ApplyFittingDetailActivity> reference;

        MyHandler(WeakReference<ApplyFittingDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the activity has been collected, in which case the reply is ignored.
            ApplyFittingDetailActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            // Closed before the switch so the progress indicator ends for every code, the default
            // branch included.
            activity.closeProgress();
            switch (msg.what) {
                case FusionCode.FITTING_APPLY_CONFIRM_OK: //配件确认成功
                case FusionCode.FITTING_APPLY_REFUSE_OK: //配件拒收成功
                    ToastUtil.showShort(msg.obj.toString());
                    Intent data = new Intent();
                    // ApplyFittingListActivity reloads the tab named by "type";
                    // FittingSearchApplyActivity reloads when "refresh" is true.
                    data.putExtra("type", "0");
                    data.putExtra("refresh", true);
                    activity.setResult(RESULT_OK, data);
                    activity.finish();
                    break;
                case FusionCode.FITTING_APPLY_CONFIRM_FAIL:
                case FusionCode.FITTING_APPLY_REFUSE_FAIL:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.ERROR_NETWORK:
                    // Failure, parse and network codes show the text carried in msg.obj and leave
                    // the screen open so the user can try again.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    // Any other code shows the generic server error string resource.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
