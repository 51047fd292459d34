/*
 * Shows the signed-in employee's fitting requests in two modes, switched by a radio group: pending
 * applications and the application record. Each mode has five status tabs that carry per-status
 * counts. Every change of mode, tab or date range, and every refresh, resets that mode's page
 * counter, then calls loadData for a page of 10 items and loadCount for the tab totals. The
 * request objects receive the handler, and MyHandler turns the resulting messages into adapter
 * updates, counter text and toasts. pageNo, currentId, aValue, arValue, dayFrom and dayTo are
 * shared state read when each request is built, so they must be set before the load calls.
 */
package com.renbeza.employe.ui.fitting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.TotalOfFitting;
import com.renbeza.employe.request.FittingApplyConfirmRequest;
import com.renbeza.employe.request.FittingApplyRefuseRequest;
import com.renbeza.employe.request.GetFittingApplyListRequest;
import com.renbeza.employe.request.GetTotalOfFittingRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FittingApplyAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 配件申请列表
 */

public class ApplyFittingListActivity extends BaseActivity {

    /**
     * Count labels of the five status tabs: the a-prefixed set belongs to the application mode and
     * the ar-prefixed set to the record mode. Index 0 to 4 matches tab value 1 to 5 in selectTab_A
     * and selectTab_AR.
     */
    TextView aCount0, aCount1, aCount2, aCount3, aCount4;
    TextView arCount0, arCount1, arCount2, arCount3, arCount4;

    TextView aName0, aName1, aName2, aName3, aName4;
    TextView arName0, arName1, arName2, arName3, arName4;

    /**
     * Clickable containers of the tabs; their clicks are routed through onViewClick by view id.
     */
    LinearLayout aLl0, aLl1, aLl2, aLl3, aLl4;
    LinearLayout arLl0, arLl1, arLl2, arLl3, arLl4;

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    RadioGroup radioGroup;
    EasyRecyclerView ervList;
    Button apply;

    private Context context;
    private FittingApplyAdapter fittingApplyAdapter;

    private MyHandler handler;
    /**
     * Next page to request, kept per mode: index 0 for applications and index 1 for records,
     * chosen by currentId. MyHandler advances it after each list page and resets it to 1 after a
     * confirm or refuse succeeds.
     */
    private final int[] pageNo = new int[]{1, 1}; //页码
    /**
     * Mode on screen: 0 for applications, 1 for records. loadData and loadCount send it plus one
     * as the type parameter.
     */
    private int currentId = 0;

    LinearLayout llApply;
    LinearLayout llApplyRecord;
    TextView month;
    private AlertDialog dateDialog;
    private DateTimePickDialogUtil sDialogUtil;
    /**
     * Date the start picker opens on. It is filled from dayFrom when the range dialog opens, and
     * from the picked date in MyHandler.
     */
    private final Calendar sCalendarDate = Calendar.getInstance();
    /**
     * Range start as yyyy-MM-dd text, sent as startDate whenever it is not empty.
     */
    public String dayFrom;
    private DateTimePickDialogUtil eDialogUtil;
    private final Calendar eCalendarDate = Calendar.getInstance();
    /**
     * Cached picker dialogs. MyHandler sets them to null after a pick or cancel, so the next tap
     * builds a fresh picker from the updated calendar.
     */
    AlertDialog sTimeDialog, eTimeDialog;
    /**
     * Range end as yyyy-MM-dd text, sent as endDate whenever it is not empty.
     */
    public String dayTo;
    RelativeLayout rlSelectDate;

    /**
     * Values sent as the value parameter: aValue is the selected application tab 1 to 5, and
     * arValue is the mapped record value from selectTab_AR.
     */
    int aValue = 1;
    int arValue = 1;
    /**
     * Last tab clicked in each mode, restored by the radio group listener when the user switches
     * back.
     */
    int aIndex = 1;
    int arIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.apply_fitting);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        radioGroup = findViewById(R.id.radio_group);
        ervList = findViewById(R.id.ervList);
        apply = findViewById(R.id.apply);
        month = findViewById(R.id.month);
        rlSelectDate = findViewById(R.id.rl_select_date);

        aCount0 = findViewById(R.id.a_count0);
        aCount1 = findViewById(R.id.a_count1);
        aCount2 = findViewById(R.id.a_count2);
        aCount3 = findViewById(R.id.a_count3);
        llApply=findViewById(R.id.ll_apply);

        arCount0 = findViewById(R.id.ar_count0);
        arCount1 = findViewById(R.id.ar_count1);
        arCount2 = findViewById(R.id.ar_count2);
        arCount3 = findViewById(R.id.ar_count3);
        llApplyRecord =findViewById(R.id.ll_apply_record);

        aName0 = findViewById(R.id.a_name0);
        aLl0 = findViewById(R.id.a_ll0);
        aName1 = findViewById(R.id.a_name1);
        aLl1 = findViewById(R.id.a_ll1);
        aName2 = findViewById(R.id.a_name2);
        aLl2 = findViewById(R.id.a_ll2);
        aName3 = findViewById(R.id.a_name3);
        aLl3 = findViewById(R.id.a_ll3);

        arName0 = findViewById(R.id.ar_name0);
        arLl0 = findViewById(R.id.ar_ll0);
        arName1 = findViewById(R.id.ar_name1);
        arLl1 = findViewById(R.id.ar_ll1);
        arName2 = findViewById(R.id.ar_name2);
        arLl2 = findViewById(R.id.ar_ll2);
        arName3 = findViewById(R.id.ar_name3);
        arLl3 = findViewById(R.id.ar_ll3);

        aCount4 = findViewById(R.id.a_count4);
        aName4 = findViewById(R.id.a_name4);
        aLl4 = findViewById(R.id.a_ll4);

        arCount4 = findViewById(R.id.ar_count4);
        arName4 = findViewById(R.id.ar_name4);
        arLl4 = findViewById(R.id.ar_ll4);

        // Every view listed here shares onViewClick, which dispatches on the view id.
        findViewById(R.id.apply).setOnClickListener(this::onViewClick);
        findViewById(R.id.top_right).setOnClickListener(this::onViewClick);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClick);
        findViewById(R.id.ar_ll4).setOnClickListener(this::onViewClick);
        findViewById(R.id.ar_ll3).setOnClickListener(this::onViewClick);
        findViewById(R.id.ar_ll2).setOnClickListener(this::onViewClick);
        findViewById(R.id.ar_ll1).setOnClickListener(this::onViewClick);
        findViewById(R.id.ar_ll0).setOnClickListener(this::onViewClick);
        findViewById(R.id.a_ll4).setOnClickListener(this::onViewClick);
        findViewById(R.id.a_ll3).setOnClickListener(this::onViewClick);
        findViewById(R.id.a_ll2).setOnClickListener(this::onViewClick);
        findViewById(R.id.a_ll1).setOnClickListener(this::onViewClick);
        findViewById(R.id.a_ll0).setOnClickListener(this::onViewClick);
        findViewById(R.id.rl_select_date).setOnClickListener(this::onViewClick);



        context = ApplyFittingListActivity.this;
        // The handler holds the activity only through a weak reference, so queued results do not
        // keep it reachable. It must exist before initView, which starts the first requests.
        handler = new MyHandler(new WeakReference<>(ApplyFittingListActivity.this));

        initTopView();
        initView();
    }

    // 申请配件 数据加载
    private void selectTab_A(int value) {
        // Stores the tab as the value filter before loadData reads it, marks only the matching
        // column selected, and restarts paging at 1 so the new list replaces the old one instead
        // of being appended.
        aValue = value;
        // Value 1 selects column 0 and value 5 selects column 4. A value outside 1 to 5 deselects
        // every column but is still sent.
        aLl0.setSelected(value == 1);
        aName0.setSelected(value == 1);
        aCount0.setSelected(value == 1);
        aLl1.setSelected(value == 2);
        aName1.setSelected(value == 2);
        aCount1.setSelected(value == 2);
        aLl2.setSelected(value == 3);
        aName2.setSelected(value == 3);
        aCount2.setSelected(value == 3);
        aLl3.setSelected(value == 4);
        aName3.setSelected(value == 4);
        aCount3.setSelected(value == 4);

        aLl4.setSelected(value == 5);
        aName4.setSelected(value == 5);
        aCount4.setSelected(value == 5);

        pageNo[currentId] = 1;
        loadData();
    }

    // 记录 数据加载
    private void selectTab_AR(int value) {
        // Record tabs map to server values with a gap: tab 1 sends 1, tab 2 sends 5, tab 3 sends
        // 6, tab 4 sends 7 and tab 5 sends 8. Values 2 to 4 are therefore never sent from this
        // mode.
        if (value == 1) {
            arValue = value;
        } else {
            arValue = value + 3;
        }
        arLl0.setSelected(value == 1);
        arName0.setSelected(value == 1);
        arCount0.setSelected(value == 1);
        arLl1.setSelected(value == 2);
        arName1.setSelected(value == 2);
        arCount1.setSelected(value == 2);
        arLl2.setSelected(value == 3);
        arName2.setSelected(value == 3);
        arCount2.setSelected(value == 3);
        arLl3.setSelected(value == 4);
        arName3.setSelected(value == 4);
        arCount3.setSelected(value == 4);

        arLl4.setSelected(value == 5);
        arName4.setSelected(value == 5);
        arCount4.setSelected(value == 5);

        // Only the current mode's counter is reset, so the other mode's paging is left untouched.
        pageNo[currentId] = 1;
        loadData();
    }


    private void initView() {
        // The default range runs from the first day of the previous month to today. Subtracting a
        // month through Calendar also rolls the year, so in January the start falls on the first
        // of December of the year before.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        // Calendar months are zero-based, hence the plus one. Single digits get a leading zero, so
        // month 3 becomes 03 and matches the yyyy-MM-dd form of dayTo.
        int month = calendar.get(Calendar.MONTH) + 1;
        String currentYear = String.valueOf(calendar.get(Calendar.YEAR));
        String currentMonth = "";
        if (month < 10) {
            currentMonth = "0" + month;
        } else {
            currentMonth = String.valueOf(month);
        }
        dayTo = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        dayFrom = currentYear + "-" + currentMonth + "-" + "01";
        this.month.setText(String.format(Locale.CHINA, "%s 至 %s", dayFrom, dayTo));

        // Both pickers are built with the current date. The date they actually open on comes from
        // sCalendarDate or eCalendarDate when the picker dialog is first built in
        // selectDateDialog.
        sDialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        eDialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        // First loads: counts for the application mode and page 1 of its first tab, since
        // currentId is still 0 here.
        loadCount();
        selectTab_A(1);
        // Switching mode sets currentId before loading, so loadCount and loadData send the new
        // type and use that mode's page counter. The last tab chosen in that mode is restored
        // through aIndex or arIndex.
        radioGroup.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) (group, checkedId) -> {
            switch (checkedId) {
                case R.id.apply_bt:
                    apply.setVisibility(View.VISIBLE);
                    currentId = 0;
                    llApply.setVisibility(View.VISIBLE);
                    llApplyRecord.setVisibility(View.GONE);
                    loadCount();
                    selectTab_A(aIndex);
                    break;
                case R.id.record_bt:
                    apply.setVisibility(View.VISIBLE);
                    currentId = 1;
                    llApply.setVisibility(View.GONE);
                    llApplyRecord.setVisibility(View.VISIBLE);
                    loadCount();
                    selectTab_AR(arIndex);
                    break;
                default:
                    break;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(ApplyFittingListActivity.this);
        ervList.setLayoutManager(layoutManager);

        fittingApplyAdapter = new FittingApplyAdapter(ApplyFittingListActivity.this, new ArrayList<>());
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue,
                R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        ervList.setAdapterWithProgress(fittingApplyAdapter);
        ervList.setRefreshing(true, true);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(ApplyFittingListActivity.this)
                .inflate(R.layout.empty_work_order, null);
        TextView tvText = (TextView) view.findViewById(R.id.kong);
        tvText.setText("暂无申请配件");
        ervList.setEmptyView(view);
        // Pull to refresh reloads page 1 of the current tab and refreshes the counts. MyHandler
        // stops the spinner on the next message it handles.
        ervList.setRefreshListener(() -> {
            pageNo[currentId] = 1;
            loadData();
            loadCount();
        });
        // When the load-more footer appears, loadData asks for the current mode's pageNo, which
        // MyHandler has already advanced past the last page received.
        fittingApplyAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                loadData();
            }

            @Override
            public void onMoreClick() {

            }
        });

        fittingApplyAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Tapping the error footer, shown after pauseMore, lets loading more start again.
                fittingApplyAdapter.resumeMore();
            }
        });
    }


    private void loadData() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("pageNo", String.valueOf(pageNo[currentId]));  //根据分类的不同存储页数
        // Page size 10 must match the threshold in MyHandler, where a first page shorter than 10
        // items stops further loading.
        params.put("pageSize", String.valueOf(10));
        params.put("type", String.valueOf(currentId + 1));  //1申请配件 2申请记录
        // The value filter follows the mode: aValue for applications and arValue for records.
        if (currentId == 0) {
            params.put("value", String.valueOf(aValue));
        } else {
            params.put("value", String.valueOf(arValue));
        }

        // Empty range strings are left out rather than sent as blank parameters.
        if (!TextUtils.isEmpty(dayFrom)) {
            params.put("startDate", dayFrom);
        }
        if (!TextUtils.isEmpty(dayTo)) {
            params.put("endDate", dayTo);
        }
        // The request is given the handler, and its outcome comes back as the GET_FITTINGAPPLY
        // messages handled in MyHandler, with the page in arg1.
        new GetFittingApplyListRequest(context, handler, ServerInfo.actionUrl("fitting.getMyApplyList"),
                params);

    }

    private void loadCount() {
        final Map<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("type", String.valueOf(currentId + 1));  //1申请配件 2申请记录
        if (!TextUtils.isEmpty(dayFrom)) {
            params.put("startDate", dayFrom);
        }
        if (!TextUtils.isEmpty(dayTo)) {
            params.put("endDate", dayTo);
        }
        // Totals come back as GET_TOTAL_OF_FITTING_OK carrying a TotalOfFitting, whose type
        // decides which set of counters is filled.
        new GetTotalOfFittingRequest(context, handler,
                ServerInfo.actionUrl("fitting.totalMyApplyByType"), params);
    }

    //配件确认
    public void fittingConfirm(String id) {
        // The outcome arrives as FITTING_APPLY_CONFIRM_OK or FITTING_APPLY_CONFIRM_FAIL. On
        // success MyHandler resets paging and reloads both the counts and the list.
        final Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", id);
        new FittingApplyConfirmRequest(context, handler,
                ServerInfo.actionUrl("fitting.fittingApplyConfirm"), params);
    }

    //配件取消
    public void fittingRefuse(String id) {
        // Mirrors fittingConfirm with the refuse action. Success and failure are handled in
        // MyHandler by the same branch as a confirm.
        final Map<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", id);
        new FittingApplyRefuseRequest(context, handler,
                ServerInfo.actionUrl("fitting.fittingApplyRefuse"), params);
    }

    /**
     * 控制顶部菜单栏
     */
    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("配件申请");
        topRight.setText("搜索");
        Drawable drawable =
                getResources().getDrawable(R.mipmap.icon_search);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // first. Here the icon keeps its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topRight.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9001 is the request code used when the apply button opens ApplyDialogListActivity. The
        // returned type names the mode that changed, 0 for applications or 1 for records, and a
        // reload happens only if that mode is on screen.
        if (resultCode == RESULT_OK && requestCode == 9001) {
            String type = data.getStringExtra("type");
            switch (type) {
                case "0":
                    if (currentId == 0) {
                        // Clearing first and resetting to page 1 makes the reloaded page replace
                        // the list.
                        fittingApplyAdapter.clear();
                        pageNo[currentId] = 1;
                        loadCount();
                        loadData();
                    }
                    break;
                case "1":
                    if (currentId == 1) {
                        fittingApplyAdapter.clear();
                        pageNo[currentId] = 1;
                        loadCount();
                        loadData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onViewClick(View v) {
        Intent i;
        switch (v.getId()) {

            // Each tab click records the tab in aIndex or arIndex, for restoring after a mode
            // switch, and then selects and loads it.
            case R.id.a_ll0:
                aIndex = 1;
                selectTab_A(1);
                break;
            case R.id.a_ll1:
                aIndex = 2;
                selectTab_A(2);
                break;
            case R.id.a_ll2:
                aIndex = 3;
                selectTab_A(3);
                break;
            case R.id.a_ll3:
                aIndex = 4;
                selectTab_A(4);
                break;
            case R.id.a_ll4:
                aIndex = 5;
                selectTab_A(5);
                break;

            case R.id.ar_ll0:
                arIndex = 1;
                selectTab_AR(1);
                break;
            case R.id.ar_ll1:
                arIndex = 2;
                selectTab_AR(2);
                break;
            case R.id.ar_ll2:
                arIndex = 3;
                selectTab_AR(3);
                break;
            case R.id.ar_ll3:
                arIndex = 4;
                selectTab_AR(4);
                break;
            case R.id.ar_ll4:
                arIndex = 5;
                selectTab_AR(5);
                break;

            case R.id.apply:
                // Opened for a result so that onActivityResult can reload the list after a new
                // application.
                startActivityForResult(new Intent(context, ApplyDialogListActivity.class),
                        9001);
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                i = new Intent(context, FittingSearchApplyActivity.class);
                // The search screen receives the mode as type 1 or 2, the same numbering sent to
                // the server.
                i.putExtra("type", currentId + 1);
                startActivity(i);
                break;
            case R.id.rl_select_date:  //时间段查询
                selectDateDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages stops late results from touching the list after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void selectDateDialog() {
        // A dialog that was built before and is now hidden is shown again, with its fields as last
        // edited. Otherwise a new dialog is built.
        if (dateDialog != null && !dateDialog.isShowing()) {
            dateDialog.show();
            return;
        }
        dateDialog = BaseHelper.createDialog(this);
        @SuppressLint("InflateParams") View customView = LayoutInflater.from(this).inflate(R.layout.choose_time_dialog, null);
        dateDialog.setView(customView);
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.show();

        Button ensureButton = customView.findViewById(R.id.ensure);
        Button cancelButton = customView.findViewById(R.id.cancel);
        final TextView startTimeView = customView.findViewById(R.id.start_time);
        final TextView endTimeView = customView.findViewById(R.id.end_time);
        // The fields and picker calendars start from the current range, so the pickers open on the
        // dates already in use.
        if (StringUtil.isNotBlank(dayFrom)) {
            startTimeView.setText(dayFrom);
            sCalendarDate.setTime(DateUtil.getStringToTime(dayFrom, "yyyy-MM-dd"));
        }
        if (StringUtil.isNotBlank(dayTo)) {
            endTimeView.setText(dayTo);
            eCalendarDate.setTime(DateUtil.getStringToTime(dayTo, "yyyy-MM-dd"));
        }

        // The tag 0 or 1 identifies the picker. MyHandler treats arg1 0 as the start date and any
        // other value as the end date.
        startTimeView.setOnClickListener(v -> {
            if (sTimeDialog != null) {
                sTimeDialog.show();
            } else {
                sDialogUtil.setTag(0);
                sTimeDialog = sDialogUtil.datePicKDialog(handler, sCalendarDate.getTime(), 3);
            }
        });

        endTimeView.setOnClickListener(v -> {
            if (eTimeDialog != null) {
                eTimeDialog.show();
            } else {
                eDialogUtil.setTag(1);
                eTimeDialog = eDialogUtil.datePicKDialog(handler, eCalendarDate.getTime(), 3);
            }
        });

        ensureButton.setOnClickListener(v -> {
            if (!StringUtil.isNotBlank(startTimeView.getText().toString())) {
                BaseHelper.showToast(context, "请选择起始时间");
                return;
            }
            if (!StringUtil.isNotBlank(endTimeView.getText().toString())) {
                BaseHelper.showToast(context, "请选择截止时间");
                return;
            }
            // Both fields hold yyyy-MM-dd text written here or by MyHandler. A null from parsing
            // is reported instead of being compared.
            Date startTime = DateUtil.getStringToTime(startTimeView.getText().toString(), "yyyy-MM-dd");
            Date endTime = DateUtil.getStringToTime(endTimeView.getText().toString(), "yyyy-MM-dd");
            if (startTime == null || endTime == null) {
                BaseHelper.showToast(context, "时间解析出错，请重新选择");
                return;
            }
            // Equal dates pass because the difference is zero; only an end before the start is
            // refused.
            if (endTime.getTime() - startTime.getTime() < 0) {
                BaseHelper.showToast(context, "起始时间不能大于截止时间");
                return;
            }
            // The range is stored only after every check passes, and then the label and the data
            // are refreshed with it.
            dateDialog.dismiss();
            // 时间段开始时间
            dayFrom = startTimeView.getText().toString();
            // 时间段结束时间
            dayTo = endTimeView.getText().toString();
            month.setText(String.format(Locale.CHINA, "%s 至 %s", dayFrom, dayTo));
            setRangeDate();

        });

        cancelButton.setOnClickListener(v -> dateDialog.dismiss());
    }


    public void setRangeDate() {
        // Starts over at page 1 of the current mode, so the list for the new range replaces the
        // old one. loadCount also refreshes the tab totals for that range.
        pageNo[currentId] = 1;
        ervList.setRefreshing(true);
        loadCount();
        loadData();
    }

    static class MyHandler extends Handler {
        /**
         * Weak link to the activity; each message is dropped once the reference has been cleared.
         */
        WeakReference<ApplyFittingListActivity> reference;

        MyHandler(WeakReference<ApplyFittingListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) return;
            // Any handled message ends the pull-to-refresh spinner, whether its request succeeded
            // or not.
            if (reference.get().ervList != null && reference.get().ervList.getSwipeToRefresh().isRefreshing()) {
                reference.get().ervList.getSwipeToRefresh().setRefreshing(false);
            }
            switch (msg.what) {
                // arg1 is treated as the requested page. A failure on page 1 empties the list, and
                // a failure on a later page pauses loading more, so the error footer can resume
                // it.
                case FusionCode.ERROR_NETWORK:
                    BaseHelper.cancelProgress();
                    if (msg.arg1 == 1) {
                        reference.get().fittingApplyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingApplyAdapter.pauseMore();
                    }
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // A picked date arrives as a Date in obj. It updates the calendar the next picker
                // opens on and, if the range dialog is showing, its text field; the cached picker
                // is then cleared so a fresh one is built next time.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK: // 日期已选择
                    Date sDate = (Date) msg.obj;
                    if (msg.arg1 == 0) { // 起始时间
                        reference.get().sCalendarDate.setTime(sDate);
                        if (reference.get().dateDialog != null && reference.get().dateDialog.isShowing()) {
                            TextView startTimeView = reference.get().dateDialog.findViewById(R.id.start_time);
                            if (startTimeView != null) {
                                startTimeView.setText(DateUtil.formatDate(sDate, "yyyy-MM-dd"));
                            }
                        }
                        reference.get().sTimeDialog = null;
                    } else {
                        reference.get().eCalendarDate.setTime(sDate);
                        if (reference.get().dateDialog != null && reference.get().dateDialog.isShowing()) {
                            TextView endTimeView = reference.get().dateDialog.findViewById(R.id.end_time);
                            if (endTimeView != null) {
                                endTimeView.setText(DateUtil.formatDate(sDate, "yyyy-MM-dd"));
                            }
                        }
                        reference.get().eTimeDialog = null;
                    }
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL: // 日期选择取消
                    // On cancel both cached pickers are cleared, so either field builds a new
                    // picker on its next tap.
                    reference.get().sTimeDialog = null;
                    reference.get().eTimeDialog = null;
                    break;
                case FusionCode.GET_FITTINGAPPLY_OK:   //申请配件列表
                    BaseHelper.cancelProgress();
                    // The first page replaces the list, and a page shorter than the page size of
                    // 10 stops the footer. Example: 7 items on page 1 stop loading; 10 items leave
                    // it on and pageNo becomes 2.
                    ArrayList listA = (ArrayList) msg.obj;
                    if (msg.arg1 == 1) {
                        reference.get().fittingApplyAdapter.clear();
                        reference.get().fittingApplyAdapter.addAll(listA);
                        if (listA.size() < 10) {
                            reference.get().fittingApplyAdapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) {
                        // A later page that no longer matches the counter belongs to a reset list.
                        if (msg.arg1 != reference.get().pageNo[reference.get().currentId]) {
                            break;
                        }
                        reference.get().fittingApplyAdapter.addAll(listA);
                    }
                    // The counter moves past the page just received, so the next load-more asks
                    // for the following page: receiving page 2 sets it to 3.
                    reference.get().pageNo[reference.get().currentId] = msg.arg1 + 1;
                    break;
                case FusionCode.GET_FITTINGAPPLY_FAIL:   //申请配件列表
                    BaseHelper.cancelProgress();
                    // Same split as the network error: page 1 empties the list, and a later page
                    // pauses loading more.
                    if (msg.arg1 == 1) {
                        reference.get().fittingApplyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingApplyAdapter.pauseMore();
                    }
                    break;
                case FusionCode.GET_FITTINGAPPLY_NULL:   //申请配件列表
                    BaseHelper.cancelProgress();
                    // An empty first page clears the list so the empty view set in initView can
                    // appear. An empty later page stops loading and tells the user there is
                    // nothing more.
                    if (msg.arg1 == 1) {
                        reference.get().fittingApplyAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingApplyAdapter.stopMore();
                        BaseHelper.showToast(reference.get(), "暂无更多配件！");
                    }
                    break;
                case FusionCode.GET_TOTAL_OF_FITTING_OK: //申请数量统计
                    TotalOfFitting total = (TotalOfFitting) msg.obj;
                    // Type 1 fills the application counters and any other type fills the record
                    // counters, each total going to the tab column in tab order.
                    if ("1".equals(total.getType())) {
                        reference.get().aCount0.setText(String.valueOf(total.getTotal()));
                        reference.get().aCount1.setText(String.valueOf(total.getQjTotal()));
                        reference.get().aCount2.setText(String.valueOf(total.getDshTotal()));
                        reference.get().aCount3.setText(String.valueOf(total.getDckTotal()));
                        reference.get().aCount4.setText(String.valueOf(total.getDlqTotal()));
                    } else {
                        reference.get().arCount0.setText(String.valueOf(total.getTotal()));
                        reference.get().arCount1.setText(String.valueOf(total.getWtgTotal()));
                        reference.get().arCount2.setText(String.valueOf(total.getYqxTotal()));
                        reference.get().arCount3.setText(String.valueOf(total.getYlqTotal()));
                        reference.get().arCount4.setText(String.valueOf(total.getYjsTotal()));
                    }
                    break;
                case FusionCode.GET_TOTAL_OF_FITTING_FAIL:
                    // Failed totals leave the counters showing their previous text.
                    break;
                case FusionCode.FITTING_APPLY_CONFIRM_OK: //配件确认
                case FusionCode.FITTING_APPLY_REFUSE_OK: //配件取消
                    // Success restarts the current mode at page 1 and reloads counts and list. It
                    // then falls through to the failure cases, so the server's message in obj is
                    // shown either way.
                    reference.get().pageNo[reference.get().currentId] = 1;
                    reference.get().loadCount();
                    reference.get().loadData();
                    // 刷新后继续提示结果
                case FusionCode.FITTING_APPLY_CONFIRM_FAIL:
                case FusionCode.FITTING_APPLY_REFUSE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                default:
                    // Any other code hides progress and shows the generic server error text.
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(reference.get(),
                            CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }
    }
}
