/*
 * Edits an existing leave record and submits the changes. The record comes from the launching
 * Intent's "LeaveRecord" extra and fills the form. Start and end times are picked through
 * DateTimePickDialogUtil, with tag 0 for start and 1 for end. The chosen date comes back to
 * MyHandler, which writes it into the text view as "yyyy-MM-dd HH:mm". Submitting validates the
 * form in a fixed order, asks for confirmation, and sends the form to "empLeave.modify". Leave
 * types come from a cached JSON list in SharePref, or are fetched when the cache is empty. A
 * successful submit sets RESULT_OK so the list screen reloads.
 */
package com.renbeza.employe.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.LeaveRecord;
import com.renbeza.employe.request.EmpLeaveAddRequest;
import com.renbeza.employe.request.LeaveTypeListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class LeaveRecordModifyActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    CheckBox checkbox;
    RelativeLayout rlNav;
    TextView startTime;
    LinearLayout llStart;
    TextView endTime;
    LinearLayout llEnd;
    TextView tvType;
    LinearLayout llType;
    EditText etReason;
    TextView cornerMark;
    Button btModify;
    LinearLayout layoutLeave;

    private DateTimePickDialogUtil dialogUtil;
    /**
     * sCalendar and eCalendar hold the last chosen start and end times; each picker is seeded from
     * its calendar's time.
     */
    private final Calendar sCalendar = Calendar.getInstance(), eCalendar = Calendar.getInstance();
    private final Calendar fCalendar = Calendar.getInstance(), tCalendar = Calendar.getInstance();
    private AlertDialog fromDialog, toDialog, startDialog, endDialog;
    private MyHandler myHandler;
    /**
     * This is the record being edited. Its id becomes recordId in the submit parameters.
     */
    LeaveRecord record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_attendance_leave_modify);
        startTime = (TextView) findViewById(R.id.start_time);
        llStart = (LinearLayout) findViewById(R.id.ll_start);
        endTime = (TextView) findViewById(R.id.end_time);
        llEnd = (LinearLayout) findViewById(R.id.ll_end);
        tvType = (TextView) findViewById(R.id.tv_type);
        llType = (LinearLayout) findViewById(R.id.ll_type);
        etReason = (EditText) findViewById(R.id.et_reason);
        cornerMark = (TextView) findViewById(R.id.corner_mark);
        btModify = (Button) findViewById(R.id.bt_modify);
        layoutLeave = (LinearLayout) findViewById(R.id.layout_leave);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        rlNav = (RelativeLayout) findViewById(R.id.rlNav);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        findViewById(R.id.ll_end).setOnClickListener(this::onViewClicked);
        findViewById(R.id.ll_start).setOnClickListener(this::onViewClicked);
        findViewById(R.id.bt_modify).setOnClickListener(this::onViewClicked);
        findViewById(R.id.ll_type).setOnClickListener(this::onViewClicked);

        myHandler = new MyHandler(new WeakReference<>(this));
        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("修改");
        // The format given here is replaced by setFormat before each picker opens.
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        // getExtras() must not be null, so this screen has to be launched with an Intent that
        // carries extras, as the list screen does.
        record = getIntent().getExtras().getParcelable("LeaveRecord");
        if (record != null) {
            startTime.setText(record.getStartTime());
            endTime.setText(record.getEndTime());
            tvType.setText(record.getType());
            etReason.setText(record.getReason());
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.ll_start:
                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                // Tag 0 comes back as arg1 of the picker's result message and routes the date to
                // the start field.
                dialogUtil.setTag(0);
                if (!TextUtils.isEmpty(startTime.getText().toString())) {
                    // The existing text is parsed with the same pattern the handler uses to write
                    // it.
                    sCalendar.setTime(DateUtil.getStringToTime(startTime.getText().toString(), "yyyy-MM-dd HH:mm"));
                } else {
                    String start = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH");
                    // With no start time yet, the picker defaults to the current hour with minutes
                    // set to 00. For example, at 14:47 the text "… 14" becomes "… 14:00", which is
                    // parsed as 14:00.
                    sCalendar.setTime(DateUtil.getStringToTime(String.format(Locale.CHINA, "%s:00", start), "yyyy-MM-dd HH:mm"));
                }
                startDialog = dialogUtil.customDateTimePicKDialog(myHandler, sCalendar.getTime(), 3);
                break;
            case R.id.ll_end:
                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                // Tag 1 routes the picked date to the end field.
                dialogUtil.setTag(1);
                if (!TextUtils.isEmpty(endTime.getText().toString())) {
                    eCalendar.setTime(DateUtil.getStringToTime(endTime.getText().toString(), "yyyy-MM-dd HH:mm"));
                } else {
                    String end = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH");
                    eCalendar.setTime(DateUtil.getStringToTime(String.format(Locale.CHINA, "%s:00", end), "yyyy-MM-dd HH:mm"));
                }
                endDialog = dialogUtil.customDateTimePicKDialog(myHandler, eCalendar.getTime(), 3);
                break;
            case R.id.bt_modify:
                // The checks run in order: type, start, start minutes, end, end minutes, parsing,
                // time order, reason. The first failure shows a prompt and stops.
                if (TextUtils.isEmpty(tvType.getText().toString())) {
                    ToastUtil.showShort("请选择请假类型");
                    return;
                }
                if (TextUtils.isEmpty(startTime.getText().toString())) {
                    ToastUtil.showShort("请选择请假开始时间");
                    return;
                }
                // Only the text's ending is checked. A time ending in ":30" or ":00" passes, and
                // one ending in ":15" is rejected.
                if (!startTime.getText().toString().endsWith("00") && !startTime.getText().toString().endsWith("30")) {
                    ToastUtil.showShort("请假开始时间只能为整点或半点");
                    return;
                }
                if (TextUtils.isEmpty(endTime.getText().toString())) {
                    ToastUtil.showShort("请选择请假结束时间");
                    return;
                }
                if (!endTime.getText().toString().endsWith("00") && !endTime.getText().toString().endsWith("30")) {
                    ToastUtil.showShort("请假结束时间只能为整点或半点");
                    return;
                }
                Date startDate = DateUtil.getStringToTime(startTime.getText().toString(), "yyyy-MM-dd HH:mm");
                Date endDate = DateUtil.getStringToTime(endTime.getText().toString(), "yyyy-MM-dd HH:mm");
                // A null from getStringToTime means the text did not match "yyyy-MM-dd HH:mm".
                if (startDate == null || endDate == null) {
                    ToastUtil.showShort("请确认选择时间是否正确");
                } else if (DateUtil.getStringToTime(startTime.getText().toString(), "yyyy-MM-dd HH:mm").after(DateUtil.getStringToTime(endTime.getText().toString(), "yyyy-MM-dd HH:mm"))) {
                    ToastUtil.showShort("请假的结束时间不能早于开始时间");
                } else {
                    if (TextUtils.isEmpty(etReason.getText().toString())) {
                        ToastUtil.showShort("请填写请假理由");
                        return;
                    }
                    AlertDialog leaveDialog = BaseHelper.createDialog(LeaveRecordModifyActivity.this);
                    // The request is only sent after the user confirms; cancelling just closes the
                    // dialog.
                    BaseHelper.showSelectDialog(LeaveRecordModifyActivity.this, leaveDialog, "确定提交吗？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    empLeaveModify();
                                    leaveDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    leaveDialog.dismiss();
                                }
                            });
                }
                break;
            case R.id.ll_type:
                // Leave types are cached as a JSON array of strings under "leave_type".
                String jsonType = SharePref.getInstance().getString("leave_type");
                if (TextUtils.isEmpty(jsonType)) {
                    // When the cache is empty, a progress indicator is shown and the types are
                    // requested. closeProgress in the handler hides it when any message arrives.
                    startProgress();
                    loadLeaveType();
                } else {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type ArrayList<String> so
                    // Gson can build a typed list.
                    TypeToken<ArrayList<String>> tt = new TypeToken<ArrayList<String>>() {
                    };
                    Type type = tt.getType();
                    ArrayList<String> jsonTypes = gson.fromJson(jsonType, type);
                    BaseHelper.showListDialog(LeaveRecordModifyActivity.this, "请选择", jsonTypes, (dialog, which) -> {
                        String s = jsonTypes.get(which);
                        // The chosen entry passes through CommonUtil.getStringN before it is shown
                        // and later submitted as "type".
                        tvType.setText(CommonUtil.getStringN(s));
                    });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Removing every pending message stops picker or network results from reaching the
            // screen after it is destroyed.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    static class MyHandler extends Handler {
        private final WeakReference<LeaveRecordModifyActivity> reference;

        MyHandler(WeakReference<LeaveRecordModifyActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has been collected, the message is ignored.
            if (reference.get() == null) {
                return;
            }
            // Every message, including picker results, dismisses the progress indicator started by
            // startProgress.
            reference.get().closeProgress();
            switch (msg.what) {
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_OK:
                    // date picked: arg1 is the picker tag (0 = start, otherwise end)
                    Date date = (Date) msg.obj;
                    if (msg.arg1 == 0) {
                        reference.get().sCalendar.setTime(date);
                        // The date is written back in the pattern that validation and the next
                        // picker open parse from this view.
                        reference.get().startTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm"));
                        // Clearing the dialog reference releases the finished picker.
                        reference.get().startDialog = null;
                    } else {
                        reference.get().eCalendar.setTime(date);
                        reference.get().endTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm"));
                        reference.get().endDialog = null;
                    }
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().fromDialog = null;
                    reference.get().toDialog = null;
                    break;
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_FAIL:
                    // A cancelled or failed picker clears both references because the message does
                    // not say which picker it came from.
                    reference.get().startDialog = null;
                    reference.get().endDialog = null;
                    break;
                case FusionCode.EMP_LEAVE_ADD_OK:
                    // RESULT_OK makes LeaveRecordListActivity reload from page 1.
                    reference.get().setResult(Activity.RESULT_OK);
                    reference.get().finish();
                    break;
                case FusionCode.EMP_LEAVE_ADD_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    void loadLeaveType() {
        HashMap<String, String> params = new HashMap<>();
        // The type list request sends no parameters.
        new LeaveTypeListRequest(LeaveRecordModifyActivity.this, myHandler, ServerInfo.actionUrl("empLeave.getType"), params);
    }

    void empLeaveModify() {
        // The progress indicator stays up until the handler receives the submit result.
        startProgress();
        HashMap<String, String> params = new HashMap<>();
        String userId = FusionField.getCurrentEmploye(this).getId();
        params.put("id", userId);
        params.put("type", tvType.getText().toString());
        // The reason is trimmed here, while validation checked the untrimmed text, so a reason of
        // only spaces passes validation and is sent empty.
        params.put("reason", etReason.getText().toString().trim());
        // Seconds are appended to the "yyyy-MM-dd HH:mm" text, so "… 09:30" is sent as "…
        // 09:30:00".
        params.put("startTime", String.format(Locale.CHINA, "%s:00", startTime.getText().toString()));
        params.put("endTime", String.format(Locale.CHINA, "%s:00", endTime.getText().toString()));
        // recordId is only added when a record was parsed from the Intent.
        if (record != null)
            params.put("recordId", record.getId());
        // The add request class is used with the modify action, so its results arrive as
        // EMP_LEAVE_ADD_OK or EMP_LEAVE_ADD_FAIL.
        new EmpLeaveAddRequest(LeaveRecordModifyActivity.this, myHandler, ServerInfo.actionUrl("empLeave.modify"), params);
    }
}
