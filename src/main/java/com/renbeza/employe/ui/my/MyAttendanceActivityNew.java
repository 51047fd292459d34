/*
 * Runs an attendance screen with two tabs: clocking in and out for the day's sign periods, and
 * sending a leave request. On creation it routes every clickable view to onViewClicked, asks for
 * fine location permission and starts periodic location updates, and requests the employee's sign
 * rule and the leave types. Each server request is given myHandler, and MyHandler.handleMessage
 * turns the replies into adapter rows, toasts and enabled or disabled buttons. The device fix from
 * onLocationChanged and the site position from the sign rule are both kept in fields. Each path
 * repeats the same distance check, so the punch gate is correct whichever arrives first.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.orhanobut.logger.Logger;
import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.DailySignRule;
import com.renbeza.employe.model.DailySignRuleD;
import com.renbeza.employe.model.SiteSignRule;
import com.renbeza.employe.request.DailySignListRequest;
import com.renbeza.employe.request.DailySignRequest;
import com.renbeza.employe.request.EmpDailySignRepeatRequest;
import com.renbeza.employe.request.EmpLeaveAddRequest;
import com.renbeza.employe.request.EmpLeaveGetListRequest;
import com.renbeza.employe.request.GetSignRuleRequest;
import com.renbeza.employe.request.LeaveTypeListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.AttendanceAdapter;
import com.renbeza.employe.ui.adapter.LeaveRecordAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.PermissionUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

/**
 * Registers itself as the location listener, so the updates requested in startLocation come back
 * through onLocationChanged and onStatusUpdate.
 */
public class MyAttendanceActivityNew extends BaseActivity implements TencentLocationListener {

    /**
     * View references filled by findViewById in onCreate; they stay null until setContentView has
     * run, so no code may touch them earlier.
     */
    TextView cornerMark, tvType, tvDistance, month;
    ImageView right, topLeft;
    EditText etReason;
    TextView startTime, endTime, tvAddress;
    Button btCommit, btPunch, btRecord;
    RecyclerView rvPunch;
    LinearLayout llStart, llEnd, llType, llAddress, layoutPunch, layoutLeave;
    RelativeLayout rlMonth;
    private AMapLocationClient mlocationClient;
    /**
     * Set to this activity in onCreate before initView and the first requests run, because all of
     * them read it for dialogs, requests and the current employee.
     */
    private Context context;
    RadioGroup rgType;
    RadioButton rbPunchTheClock, rbLeave;

    private LeaveRecordAdapter leaveRecordAdapter;
    /**
     * Holds one DailySignRuleD row per sign period of the rule. Row index i is period serial i +
     * 1, and every punch, re-sign and reply handler relies on that mapping.
     */
    private AttendanceAdapter attendanceAdapter;

    /**
     * Values of Message.what that MyHandler.handleMessage switches on; both error codes just show
     * msg.obj as a toast.
     */
    private static final int MSG_ERROR = 1;
    private static final int MSG_ERROR_MINE = 999999;

    /**
     * The success reply for the sign rule builds the period rows, and only after that is today's
     * sign data requested.
     */
    private static final int GET_SIGN_RULE_SUCCESS = 100027;
    private static final int GET_SIGN_RULE_FAILED = 100028;
    private static final int DAILY_FIND_TODAY_SUCCESS = 100029;
    private static final int DAILY_FIND_TODAY_FAILED = 100030;
    private static final int EMP_LEAVE_ADD_SUCCESS = 100152;
    private static final int EMP_LEAVE_ADD_FAILED = 100153;
    private static final int GET_EMP_LEAVE_RECORD_LIST_SUCCESS = 100154;
    private static final int GET_EMP_LEAVE_RECORD_LIST_FAIL = 100155;

    private final int selectTab = 0;
    private DateTimePickDialogUtil dialogUtil;
    private static final int EMP_ATTEND_ADD_SUCCESS = 100157;
    private static final int EMP_ATTEND_ADD_FAILED = 100158;
    private static final int GET_ALL_EMP_ATTEND_LIST_SUCCESS = 100159;
    private static final int GET_ALL_EMP_ATTEND_LIST_FAILED = 100160;

    // Results of the date / date-time picker dialogs
    private static final int DATE_PICK_SET = 4000001;
    private static final int DATE_PICK_CANCEL = 4000002;
    private static final int DATE_TIME_PICK_SET = 4000003;
    private static final int DATE_TIME_PICK_CANCEL = 4000004;

    /**
     * sCalendar and eCalendar keep the chosen leave start and end; each is seeded when its picker
     * opens and is overwritten when a time is picked.
     */
    private final Calendar sCalendar = Calendar.getInstance();
    private final Calendar eCalendar = Calendar.getInstance();
    private final Calendar fCalendar = Calendar.getInstance();
    private final Calendar tCalendar = Calendar.getInstance();

    /**
     * startDialog and endDialog keep the open date-time pickers; the handler sets them back to
     * null once a time is set or the pick is cancelled.
     */
    private AlertDialog startDialog;
    private AlertDialog endDialog;
    private AlertDialog fromDialog;
    private AlertDialog toDialog;
    private AlertDialog dateDialog;

    /**
     * Last sign rule received; it supplies the period rows, the site coordinates and signRange.
     */
    private SiteSignRule siteSignRule;
    private int pageNo = 1;
    private ArrayList<DailySignRule> signList;
    /**
     * longitude and latitude are the site from the sign rule; mlongitude and mlatitude are the
     * device's last fix and are set back to 0 when a fix fails. Each distance check is skipped
     * while the pair it compares against still holds a 0.
     */
    private double longitude, latitude, mlongitude, mlatitude;

    /**
     * Despite its name, true lets bt_punch go ahead. It becomes false only when a known distance
     * is larger than a positive signRange, and it is forced back to true whenever signRange is 0
     * or below.
     */
    private boolean beyondDistance = true;
    /**
     * Allowed distance from the site, taken from the rule; 0 or less turns the distance check off.
     */
    private int signRange;
    /**
     * Null before the first fix and empty after a failed one; either case blocks bt_punch. After a
     * good fix it holds the address followed by the place name and is sent with punches and
     * re-signs.
     */
    String location;
    /**
     * A static handler with a WeakReference, so queued replies do not keep a finished activity
     * reachable.
     */
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_attendance_activity);

        topLeft = findViewById(R.id.top_left);
        rbPunchTheClock = findViewById(R.id.rb_punch_the_clock);
        rbLeave = findViewById(R.id.rb_leave);
        rgType = findViewById(R.id.rg_type);
        month = findViewById(R.id.month);
        right = findViewById(R.id.right);
        rvPunch = findViewById(R.id.rv_punch);
        btPunch = findViewById(R.id.bt_punch);
        tvAddress = findViewById(R.id.tv_address);
        tvDistance = findViewById(R.id.tv_distance);
        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        btCommit = findViewById(R.id.bt_commit);
        layoutPunch = findViewById(R.id.layout_punch);
        layoutLeave = findViewById(R.id.layout_leave);
        etReason = findViewById(R.id.et_reason);
        cornerMark = findViewById(R.id.corner_mark);
        rlMonth = findViewById(R.id.rl_month);
        llAddress = findViewById(R.id.ll_address);
        llStart = findViewById(R.id.ll_start);
        llEnd = findViewById(R.id.ll_end);
        tvType = findViewById(R.id.tv_type);
        llType = findViewById(R.id.ll_type);
        btRecord = findViewById(R.id.bt_record);
        // Every clickable view calls onViewClicked, which picks the action by view id.
        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.month).setOnClickListener(new View.OnClickListener() {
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
        findViewById(R.id.ll_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.ll_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.bt_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.bt_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.bt_punch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // context and myHandler must exist before initView and the loads below, since those pass
        // them on to dialogs and requests.
        context = this;
        myHandler = new MyHandler(new WeakReference<MyAttendanceActivityNew>(this));
        initView();
        // The sign rule load shows progress; the leave type load runs quietly in the background.
        loadSignRule();
        loadLeaveType();
    }

    /**
     * Sets up the reason counter, the date picker helper, the tab switch, the empty period list
     * with its row buttons, and starts the location flow.
     */
    private void initView() {
        etReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current reason length against 500, for example "37/500"; this only
                // shows the count and does not limit the text.
                cornerMark.setText(String.format(Locale.CHINA, "%s/500", s.length()));
            }
        });

        // Created with a date-only format. ll_start and ll_end switch it to a date-time format
        // before each use.
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        month.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));

        tvAddress.setText("正在努力获取位置信息...");
        // The address view keeps this loading text until the first location callback replaces it.
        initTencentLocation();

        // The punch tab shows the punch layout and the month row; the leave tab hides both and
        // shows the leave form.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_punch_the_clock:
                        layoutPunch.setVisibility(View.VISIBLE);
                        layoutLeave.setVisibility(View.GONE);
                        rlMonth.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_leave:
                        layoutPunch.setVisibility(View.GONE);
                        layoutLeave.setVisibility(View.VISIBLE);
                        rlMonth.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Starts empty; rows are only filled when the sign rule reply arrives.
        attendanceAdapter = new AttendanceAdapter(R.layout.my_dailysign_item, new ArrayList<DailySignRuleD>());
        rvPunch.setLayoutManager(new LinearLayoutManager(this));
        rvPunch.setAdapter(attendanceAdapter);
        attendanceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final DailySignRuleD ruleD = attendanceAdapter.getItem(position);
                final AlertDialog dialog = BaseHelper.createDialog(context);
                switch (view.getId()) {
                    case R.id.check_box:
                        // Keeps a single selection: every row is unchecked before the tapped one
                        // is checked, and bt_punch later takes the first checked row.
                        for (DailySignRuleD d : attendanceAdapter.getData()) {
                            d.setCheck(false);
                        }
                        attendanceAdapter.getItem(position).setCheck(true);
                        attendanceAdapter.notifyDataSetChanged();
                        break;
                    case R.id.remark_in:
                        BaseHelper.showSelectDialog(context, dialog, "确定重签吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Re-signs the period's first record (getId) with the 1-based
                                // serial; for example, the third row sends "3".
                                emlDailySignRepeat(ruleD.getId(), String.valueOf(position + 1));
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case R.id.remark_out:
                        BaseHelper.showSelectDialog(context, dialog, "确定重签吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same as above, but re-signs the period's second record (getId2).
                                emlDailySignRepeat(ruleD.getId2(), String.valueOf(position + 1));
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Gets the shared location manager, sets its coordinate type and guard option, then asks for
     * fine location permission. Updates start only when the result has no denied permission.
     */
    private void initTencentLocation() {
        mLocationManager = TencentLocationManager.getInstance(this.getApplicationContext());
        mLocationManager.setCoordinateType(1);
        mLocationManager.triggerCodeGuarder(true);

        XXPermissions.with(this)
                .permission(PermissionLists.getAccessFineLocationPermission())
                .interceptor(new PermissionInterceptor())
                .description(new PermissionDescription())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        // On any denial it returns without starting, and the address view keeps
                        // its loading text.
                        if (!denied.isEmpty()) {
                            return;
                        }
                        startLocation();
                    }
                });
    }

    private boolean mStarted;
    private TencentLocationManager mLocationManager;

    /**
     * mStarted makes repeated calls register only once. Updates come every 5000 ms on the main
     * looper, so onLocationChanged can update views directly.
     */
    public void startLocation() {
        if (!mStarted) {
            mStarted = true;
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setRequestLevel(3)
                    .setLocMode(10).setInterval(5000);
            mLocationManager.requestLocationUpdates(request, this, getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int code, String reason) {
        // A code of 0 means a good fix; any other code counts as a failure.
        if (code == 0) {
            String msg = "(纬度=" + tencentLocation.getLatitude() + ",经度=" + tencentLocation.getLongitude()
                    + ",精度=" + tencentLocation.getAccuracy() + "), 来源=" + tencentLocation.getProvider()
                    + ", address=" + tencentLocation.getAddress() + ",name=" + tencentLocation.getName();
            Logger.i("%s-定位成功：%s,%d,%s", getClassName(), msg, code, reason);
            // Kept for bt_punch and for sending as the address with punches and re-signs.
            location = tencentLocation.getAddress() + tencentLocation.getName();
            tvAddress.setText(location);
            mlongitude = tencentLocation.getLongitude();
            mlatitude = tencentLocation.getLatitude();
            // Without a positive range, punching is always allowed. The site coordinates must both
            // be non-zero, which means the rule has arrived, before a distance is computed.
            if (signRange <= 0) {
                beyondDistance = true;
            } else {
                if (longitude != 0 && latitude != 0) {
                    double distance = BaseHelper.getDistance(mlongitude, mlatitude, longitude, latitude);
                    // For example, with signRange 300 and a distance of 412.7, the distance text
                    // is shown and punching is blocked until a later fix or rule reply is within
                    // range.
                    if (distance > signRange) {
                        tvDistance.setText(String.format(Locale.CHINA, "距离打卡范围%s米",
                                MathUtil.remainDecimal(BaseHelper.getDistance(mlongitude, mlatitude, longitude, latitude))));
                        beyondDistance = false;
                    } else {
                        beyondDistance = true;
                    }
                }
            }
        } else {
            // Clearing location and zeroing the coordinates blocks bt_punch and makes the handler
            // skip its distance check until a good fix arrives.
            Logger.i("考勤定位-定位失败：%s,%d,%s", "定位失败: " + reason, code, reason);
            location = "";
            mlatitude = 0;
            mlongitude = 0;
            tvAddress.setText(reason);
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * Sent with no parameters and no progress dialog; the ll_type branch starts the progress
     * dialog itself before calling this.
     */
    void loadLeaveType() {
        HashMap<String, String> map = new HashMap<>();
        new LeaveTypeListRequest(context, myHandler, ServerInfo.actionUrl("empLeave.getType"), map);
    }

    /**
     * Shows progress, which MyHandler closes when any reply message is handled. The reply drives
     * loadDailySign and the period rows.
     */
    void loadSignRule() {
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        map.put("apiV", "2.0");
        new GetSignRuleRequest(context, myHandler, ServerInfo.actionUrl("dailySign.getSignRule"), map);
    }

    /**
     * Called from the sign rule reply, after the rows have been built.
     */
    void loadDailySign() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        new DailySignListRequest(context, myHandler, ServerInfo.actionUrl("dailySign.findTodayOne"), map);
    }

    /**
     * type is 1 when the chosen row has no id yet and 2 when it does, as chosen in bt_punch.
     * signSerial is the 1-based period, and the last known address and coordinates go with it.
     */
    void updateDailySign(int type, int signSerial) {
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        map.put("type", String.valueOf(type));
        map.put("address", location);
        map.put("longitude", String.valueOf(mlongitude));
        map.put("latitude", String.valueOf(mlatitude));
        map.put("signSerial", String.valueOf(signSerial));
        new DailySignRequest(context, myHandler, ServerInfo.actionUrl("dailySign.update"), map);
    }

    /**
     * Sends the id of the existing sign record to replace, together with the current location; no
     * progress dialog is shown.
     */
    void emlDailySignRepeat(String id, String signSerial) {
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(context).getId());
        map.put("id", id);
        map.put("signSerial", signSerial);
        map.put("address", location);
        map.put("longitude", String.valueOf(mlongitude));
        map.put("latitude", String.valueOf(mlatitude));
        new EmpDailySignRepeatRequest(context, myHandler, ServerInfo.actionUrl("dailySign.modifyById"), map);
    }

    /**
     * The pickers store "yyyy-MM-dd HH:mm", so ":00" is added for seconds, turning "HH:mm" into
     * "HH:mm:00". The leave type is sent exactly as shown in tvType.
     */
    void empLeaveAdd() {
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        map.put("type", tvType.getText().toString());
        map.put("reason", etReason.getText().toString().trim());
        map.put("startTime", String.format(Locale.CHINA, "%s:00",
                startTime.getText().toString()));
        map.put("endTime", String.format(Locale.CHINA, "%s:00",
                endTime.getText().toString()));
        new EmpLeaveAddRequest(context, myHandler, ServerInfo.actionUrl("empLeave.add"), map);
    }

    void getEmpLeaveList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(10));
        new EmpLeaveGetListRequest(context, myHandler, ServerInfo.actionUrl("empLeave.getList"), map);
    }

    /**
     * Dispatches every click set up in onCreate; each validation branch returns early with a toast
     * before any dialog or request.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_start:
                // The format and the tag are set again on every tap, because ll_start and ll_end
                // share the same picker helper. Tag 0 marks the start time and 1 marks the end
                // time.
                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                dialogUtil.setTag(0);
                if (!TextUtils.isEmpty(startTime.getText().toString())) {
                    sCalendar.setTime(DateUtil.getStringToTime(startTime.getText().toString(), "yyyy-MM-dd HH:mm"));
                } else {
                    // With nothing chosen yet, the picker starts at the current hour rounded down.
                    // For example, 14:47 is formatted to the hour and becomes 14:00.
                    sCalendar.setTime(DateUtil.getStringToTime(String.format(Locale.CHINA, "%s:00", DateUtil.formatDate(new Date(), "yyyy-MM-dd HH")), "yyyy-MM-dd HH:mm"));
                }
                // The picked time comes back as DATE_TIME_PICK_SET; arg1 0 updates the start field
                // and any other value updates the end field.
                startDialog = dialogUtil.customDateTimePicKDialog(myHandler, sCalendar.getTime(), 3);
                break;
            case R.id.ll_end:
                dialogUtil.setFormat("yyyy年MM月dd日 HH:mm");
                dialogUtil.setTag(1);
                if (!TextUtils.isEmpty(endTime.getText().toString())) {
                    eCalendar.setTime(DateUtil.getStringToTime(endTime.getText().toString(), "yyyy-MM-dd HH:mm"));
                } else {
                    eCalendar.setTime(DateUtil.getStringToTime(String.format(Locale.CHINA, "%s:00", DateUtil.formatDate(new Date(), "yyyy-MM-dd HH")), "yyyy-MM-dd HH:mm"));
                }
                endDialog = dialogUtil.customDateTimePicKDialog(myHandler, eCalendar.getTime(), 3);
                break;
            case R.id.ll_type:
                // Leave types are read from the "leave_type" preference as a JSON string array.
                // When it is empty, this tap only starts a new load and shows no list.
                if (TextUtils.isEmpty(SharePref.getInstance().getString("leave_type"))) {
                    startProgress();
                    loadLeaveType();
                } else {
                    ArrayList<String> type = new Gson().fromJson(SharePref.getInstance().getString("leave_type"),
                            new TypeToken<ArrayList<String>>() {
                            }.getType());
                    BaseHelper.showListDialog(this, "请选择", type, (dialog, which) -> {
                        String item = type.get(which);
                        // The chosen item passes through CommonUtil.getStringN before it is shown,
                        // and that shown text is what empLeaveAdd sends.
                        tvType.setText(CommonUtil.getStringN(item));
                    });
                }
                break;
            case R.id.bt_punch:
                // Checked first, so nothing is sent until a fix has produced an address.
                if (TextUtils.isEmpty(location)) {
                    BaseHelper.showToast(context, "正在努力获取位置信息...");
                    return;
                }
                if (!beyondDistance) {
                    BaseHelper.showToast(context, "您已超出打卡范围，请在打卡范围内打卡");
                    return;
                }

                boolean isSelect = false;
                int number = 0;
                // Finds the first checked row; its index gives the serial sent to the server.
                for (int i = 0; i < attendanceAdapter.getItemCount(); i++) {
                    DailySignRuleD ruleD = attendanceAdapter.getItem(i);
                    if (ruleD != null && ruleD.isCheck()) {
                        isSelect = true;
                        number = i;
                        break;
                    }
                }
                if (!isSelect) {
                    BaseHelper.showToast(context, "请选择打卡时间段");
                    return;
                }
                final int finalNumber = number;
                final AlertDialog alertDialog = BaseHelper.createDialog(context);
                BaseHelper.showSelectDialog(context, alertDialog, "确定现在打卡吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        DailySignRuleD dailySignRuleD = attendanceAdapter.getItem(finalNumber);
                        if (dailySignRuleD != null) {
                            // A row without an id has no record yet and sends type 1; a row with
                            // an id sends type 2. For example, the second row with an id set sends
                            // type 2 and serial 2.
                            if (TextUtils.isEmpty(dailySignRuleD.getId())) {
                                updateDailySign(1, finalNumber + 1);
                            } else {
                                updateDailySign(2, finalNumber + 1);
                            }
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                break;
            case R.id.bt_commit:
                if (TextUtils.isEmpty(tvType.getText().toString())) {
                    BaseHelper.showToast(context, "请选择请假类型");
                    return;
                }
                if (TextUtils.isEmpty(startTime.getText().toString())) {
                    BaseHelper.showToast(context, "请选择请假开始时间");
                    return;
                }
                // The text ends with the minutes, so "09:30" and "10:00" pass while "09:15" is
                // rejected.
                if (!(startTime.getText().toString().endsWith("00") || startTime.getText().toString().endsWith("30"))) {
                    BaseHelper.showToast(context, "请假开始时间只能为整点或半点");
                    return;
                }
                if (TextUtils.isEmpty(endTime.getText().toString())) {
                    BaseHelper.showToast(context, "请选择请假结束时间");
                    return;
                }
                if (!(endTime.getText().toString().endsWith("00") || endTime.getText().toString().endsWith("30"))) {
                    BaseHelper.showToast(context, "请假结束时间只能为整点或半点");
                    return;
                }
                // A null result means the text could not be parsed with the stored pattern.
                Date startDate = DateUtil.getStringToTime(startTime.getText().toString(), "yyyy-MM-dd HH:mm");
                Date endDate = DateUtil.getStringToTime(endTime.getText().toString(), "yyyy-MM-dd HH:mm");
                if (startDate == null || endDate == null) {
                    BaseHelper.showToast(context, "请确认选择时间是否正确");
                    return;
                }

                // The check uses a strict after, so an end time equal to the start time is
                // accepted.
                if (DateUtil.getStringToTime(startTime.getText().toString(), "yyyy-MM-dd HH:mm").after(DateUtil.getStringToTime(endTime.getText().toString(), "yyyy-MM-dd HH:mm"))) {
                    BaseHelper.showToast(context, "请假的结束时间不能早于开始时间");
                    return;
                }

                // Checks the raw text; empLeaveAdd sends it trimmed.
                if (TextUtils.isEmpty(etReason.getText().toString())) {
                    BaseHelper.showToast(context, "请填写请假理由");
                    return;
                }
                final AlertDialog leaveDialog = BaseHelper.createDialog(context);
                BaseHelper.showSelectDialog(context, leaveDialog, "确定要请假吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        empLeaveAdd();
                        leaveDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leaveDialog.dismiss();
                    }
                });
                break;
            case R.id.bt_record:
                startActivity(new Intent(this, LeaveRecordListActivity.class));
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.month:
            case R.id.right:
                // The month label and the right arrow both open the attendance history.
                startActivity(new Intent(this, MyAttendanceHistoryActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deactivate();
    }

    /**
     * 停止定位
     */
    public void deactivate() {

        // Stops and releases the client only when one is held, then drops the reference so a
        // second call does nothing.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 4 is handled here. permissions.length is checked before
        // grantResults[0] is read, and 0 is the granted value.
        if (requestCode == 4) {
            if (permissions.length > 0 && grantResults[0] == 0) {
                tvAddress.setText("正在努力获取位置信息...");
                initTencentLocation();
            } else {
                // On refusal the address view explains the failure and a dialog about the location
                // permission is shown.
                tvAddress.setText("手机定位启动失败，请尝试在手机应用权限管理中打开权限");
                PermissionUtils.requestLocationDialog(context);
            }
        }
    }

    /**
     * Runs on the thread that created it in onCreate, one message at a time. Rows built while one
     * message is handled are therefore in place before any later reply is processed.
     */
    static class MyHandler extends Handler {
        WeakReference<MyAttendanceActivityNew> reference;

        MyHandler(WeakReference<MyAttendanceActivityNew> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The activity may already be collected when a late reply arrives; in that case the
            // message is dropped.
            if (reference.get() == null) {
                return;
            }

            // Every message closes the progress dialog, including picker results and errors.
            reference.get().closeProgress();
            switch (msg.what) {
                case MSG_ERROR:
                case MSG_ERROR_MINE:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case GET_SIGN_RULE_SUCCESS:
                    // This is requested before the rows below are built, but its reply cannot be
                    // handled until this message finishes, so the rows exist by then.
                    reference.get().loadDailySign();
                    reference.get().siteSignRule = (SiteSignRule) msg.obj;
                    ArrayList<DailySignRuleD> signDs = new ArrayList<>();
                    if (reference.get().siteSignRule.getSignNum() != null) {
                        // Builds one row for each of the signNum periods. On and off times arrive
                        // as "yyyy-MM-dd HH:mm:ss" and are shown as "HH:mm", so "… 08:30:00"
                        // becomes "08:30". A failing entry, such as a list shorter than signNum,
                        // is skipped, and the rows after it move up.
                        for (int i = 0; i < reference.get().siteSignRule.getSignNum(); i++) {
                            try {
                                SiteSignRule.SignTime signTime = reference.get().siteSignRule.getList().get(i);
                                DailySignRuleD signD = new DailySignRuleD();
                                if (signTime.getOn() != null) {
                                    signD.setStartTime(DateUtil.formatDate(DateUtil.getStringToTime(signTime.getOn(),
                                            "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
                                }
                                if (signTime.getOff() != null) {
                                    signD.setEndTime(DateUtil.formatDate(DateUtil.getStringToTime(signTime.getOff(),
                                            "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
                                }
                                signDs.add(signD);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    reference.get().attendanceAdapter.setNewData(signDs);
                    reference.get().longitude = reference.get().siteSignRule.getLongitude();
                    reference.get().latitude = reference.get().siteSignRule.getLatitude();
                    reference.get().signRange = reference.get().siteSignRule.getSignRange();
                    // Repeats the onLocationChanged check, because the device fix may have arrived
                    // before the rule. This check is skipped while either device coordinate is
                    // still 0.
                    if (reference.get().signRange <= 0) {
                        reference.get().beyondDistance = true;
                    } else {
                        if (reference.get().mlongitude != 0 && reference.get().mlatitude != 0) {
                            double distance = BaseHelper.getDistance(reference.get().mlongitude, reference.get().mlatitude,
                                    reference.get().longitude, reference.get().latitude);
                            if (distance > reference.get().signRange) {
                                reference.get().tvDistance.setText(String.format(Locale.CHINA, "距离打卡范围%s米",
                                        MathUtil.remainDecimal(distance)));
                                reference.get().beyondDistance = false;
                            } else {
                                reference.get().beyondDistance = true;
                            }
                        }
                    }
                    break;
                case GET_SIGN_RULE_FAILED:
                    // Without a rule, punching is disabled for the rest of the screen's life.
                    reference.get().btPunch.setEnabled(false);
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case DAILY_FIND_TODAY_SUCCESS:
                    DailySignRule signRule = (DailySignRule) msg.obj;
                    signRule.setRemark(true);
                    // arg1 is the 1-based serial of the period signed today, and it must lie
                    // between 1 and the row count. A value of 0 or less leaves the rows unchanged.
                    int siteSignSerial = msg.arg1;
                    if (siteSignSerial > 0) {
                        if ("1".equals(signRule.getSignType())) {
                            // For sign type "1", the periods before this serial are closed. For
                            // example, serial 3 clears remark2 on row 1 and disables and unchecks
                            // rows 0 and 1.
                            if (siteSignSerial > 1) {
                                reference.get().attendanceAdapter.getItem(siteSignSerial - 2).setRemark2(false);
                                for (int i = 0; i < siteSignSerial - 1; i++) {
                                    reference.get().attendanceAdapter.getItem(i).setEnable(false);
                                    reference.get().attendanceAdapter.getItem(i).setCheck(false);
                                }
                            }
                        } else {
                            // For any other type, this period and every earlier one are closed and
                            // the next row is checked. For example, serial 2 disables rows 0 and 1
                            // and checks row 2 if it exists; otherwise punching is disabled.
                            reference.get().attendanceAdapter.getItem(siteSignSerial - 1).setRemark(false);
                            for (int i = 0; i < siteSignSerial; i++) {
                                reference.get().attendanceAdapter.getItem(i).setEnable(false);
                                reference.get().attendanceAdapter.getItem(i).setCheck(false);
                            }
                            if (reference.get().attendanceAdapter.getItemCount() > siteSignSerial) {
                                reference.get().attendanceAdapter.getItem(siteSignSerial).setCheck(true);
                            } else {
                                reference.get().btPunch.setEnabled(false);
                            }
                        }
                        reference.get().attendanceAdapter.getItem(siteSignSerial - 1).setDailySign(signRule);
                        reference.get().attendanceAdapter.notifyDataSetChanged();
                    }
                    break;
                case DAILY_FIND_TODAY_FAILED:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case EMP_LEAVE_ADD_SUCCESS:
                    reference.get().startTime.setText("");
                    reference.get().endTime.setText("");
                    reference.get().tvType.setText("");
                    reference.get().etReason.setText("");
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case EMP_LEAVE_ADD_FAILED:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.EMP_LEAVE_GET_LIST_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case EMP_ATTEND_ADD_SUCCESS:
                    DailySignRule attendance = (DailySignRule) msg.obj;
                    attendance.setRemark(true);
                    int signSerial = msg.arg1;
                    if (signSerial > 0) {
                        // Attaches the returned record to the punched row (serial minus one) so
                        // the list shows it right away.
                        reference.get().attendanceAdapter.getItem(signSerial - 1).setDailySign(attendance);
                        reference.get().attendanceAdapter.notifyDataSetChanged();
                    }
                    break;
                case EMP_ATTEND_ADD_FAILED:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case GET_ALL_EMP_ATTEND_LIST_SUCCESS:
                    reference.get().signList = (ArrayList<DailySignRule>) msg.obj;
                    // Each record is attached to the row at its signSerial minus one. A null row
                    // is skipped, and any exception stops the remaining records.
                    if (reference.get().attendanceAdapter.getItemCount() > 0) {
                        try {
                            for (DailySignRule dailySignRule : reference.get().signList) {
                                DailySignRuleD ruleD = reference.get().attendanceAdapter.getItem(dailySignRule.getSignSerial() - 1);
                                if (ruleD != null) {
                                    ruleD.setDailySign(dailySignRule);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // First period that is not fully signed yet
                        int position = 0;
                        // Later rows override earlier ones: a row with both ids points past
                        // itself, and a row with one id points at itself. For example, with three
                        // rows where row 0 has both ids and row 1 only the first, position ends at
                        // 1.
                        for (int i = 0; i < reference.get().attendanceAdapter.getItemCount(); i++) {
                            if (!TextUtils.isEmpty(reference.get().attendanceAdapter.getItem(i).getId())
                                    && !TextUtils.isEmpty(reference.get().attendanceAdapter.getItem(i).getId2())) {
                                position = i + 1;
                            } else if (!TextUtils.isEmpty(reference.get().attendanceAdapter.getItem(i).getId())
                                    || !TextUtils.isEmpty(reference.get().attendanceAdapter.getItem(i).getId2())) {
                                position = i;
                            }
                        }
                        // When every period is complete, punching and all rows are disabled.
                        // Otherwise the rows before position are disabled and the row at position
                        // is checked.
                        if (reference.get().attendanceAdapter.getItemCount() == position) {
                            reference.get().btPunch.setEnabled(false);
                            for (DailySignRuleD ruleD : reference.get().attendanceAdapter.getData()) {
                                ruleD.setEnable(false);
                            }
                        } else {
                            for (int i = 0; i < position; i++) {
                                reference.get().attendanceAdapter.getItem(i).setEnable(false);
                            }
                            reference.get().attendanceAdapter.getItem(position).setCheck(true);
                        }
                    }
                    reference.get().attendanceAdapter.notifyDataSetChanged();
                    break;
                case GET_ALL_EMP_ATTEND_LIST_FAILED:
                    // Without today's records, the first period is preselected so bt_punch has a
                    // checked row.
                    if (reference.get().attendanceAdapter.getItemCount() > 0) {
                        reference.get().attendanceAdapter.getItem(0).setCheck(true);
                        reference.get().attendanceAdapter.notifyDataSetChanged();
                    }
                    break;
                case GET_EMP_LEAVE_RECORD_LIST_SUCCESS: {
                    ArrayList list = (ArrayList) msg.obj;
                    if (msg.arg1 == 1) {
                        reference.get().leaveRecordAdapter.setNewData(list);
                    } else {
                        reference.get().leaveRecordAdapter.addData(list);
                    }
                    if (list.size() < 10) {
                        reference.get().leaveRecordAdapter.loadMoreEnd();
                    } else {
                        reference.get().leaveRecordAdapter.loadMoreComplete();
                    }
                    reference.get().pageNo++;
                    break;
                }
                case GET_EMP_LEAVE_RECORD_LIST_FAIL:
                    if (msg.arg1 == 1) {
                        reference.get().leaveRecordAdapter.setNewData(new ArrayList<>());
                        reference.get().leaveRecordAdapter.loadMoreEnd(true);
                    } else {
                        reference.get().leaveRecordAdapter.loadMoreEnd();
                    }
                    reference.get().leaveRecordAdapter.setNewData(new ArrayList<>());
                    break;
                case DATE_TIME_PICK_SET:
                    // arg1 carries the tag set before the picker opened: 0 means start and any
                    // other value means end. The field text is stored as "yyyy-MM-dd HH:mm", the
                    // same pattern bt_commit parses.
                    Date date = (Date) msg.obj;
                    if (msg.arg1 == 0) {
                        reference.get().sCalendar.setTime(date);
                        reference.get().startTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm"));
                        reference.get().startDialog = null;
                    } else {
                        reference.get().eCalendar.setTime(date);
                        reference.get().endTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm"));
                        reference.get().endDialog = null;
                    }
                    break;
                case DATE_TIME_PICK_CANCEL:
                    // A cancel does not say which picker closed, so both references are cleared.
                    reference.get().startDialog = null;
                    reference.get().endDialog = null;
                    break;
                case DATE_PICK_SET:
                    Date d = (Date) msg.obj;
                    if (msg.arg1 == 2) {
                        reference.get().fCalendar.setTime(d);
                        if (reference.get().dateDialog != null && reference.get().dateDialog.isShowing()) {
                            TextView textView = reference.get().dateDialog.findViewById(R.id.start_time);
                            if (textView != null) {
                                textView.setText(DateUtil.formatDate(d, "yyyy-MM-dd"));
                            }
                        }
                        reference.get().fromDialog = null;
                    } else {
                        reference.get().tCalendar.setTime(d);
                        if (reference.get().dateDialog != null && reference.get().dateDialog.isShowing()) {
                            TextView textView = reference.get().dateDialog.findViewById(R.id.end_time);
                            if (textView != null) {
                                textView.setText(DateUtil.formatDate(d, "yyyy-MM-dd"));
                            }
                        }
                        reference.get().toDialog = null;
                    }
                    break;
                case DATE_PICK_CANCEL:
                    reference.get().fromDialog = null;
                    reference.get().toDialog = null;
                    break;
                default:
                    // Any other message code is shown as the generic server error.
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.server_error));
                    break;
            }
        }
    }
}
