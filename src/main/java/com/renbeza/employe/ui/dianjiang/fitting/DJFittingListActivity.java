/*
 * Shows an employee's fitting apply orders and fitting refund records in two tabs that share one
 * RecyclerView, each filtered by a sub-status and a date range. User actions build parameter maps
 * and start request objects that report back through MyHandler. These actions are tab and filter
 * taps, pull-to-refresh, the range dialog, deletes and results from detail screens. The handler
 * then fills the adapters, the counters and the paging state. currentId picks the tab and indexes
 * pageNo, the next page to fetch for that tab, while aIndex and arIndex hold the chosen sub-status
 * sent as type. dayFrom and dayTo bound every list and count request.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.DJGetFittingApplyListRequest;
import com.renbeza.employe.request.DJGetFittingRefundListRequest;
import com.renbeza.employe.request.DJStatisticOfFittingRequest;
import com.renbeza.employe.request.DJStatisticOfRefundRequest;
import com.renbeza.employe.request.DeletApplyRequest;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.dianjiang.adapter.DJFittingApplyAdapter;
import com.renbeza.employe.ui.dianjiang.adapter.DJFittingRefundAdapter;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingRefund;
import com.renbeza.employe.ui.dianjiang.entity.DJStatisticFittingApply;
import com.renbeza.employe.ui.dianjiang.entity.DJStatisticFittingRefund;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 配件信息
 */
public class DJFittingListActivity extends BaseActivity {

    @Bind({R.id.top_left}) ImageView topLeft;
    @Bind({R.id.top_title}) TextView topTitle;
    @Bind({R.id.top_right}) TextView topRight;
    @Bind(R.id.checkbox) CheckBox checkbox;
    @Bind(R.id.rlNav) RelativeLayout rlNav;
    @Bind(R.id.apply_bt) RadioButton applyBt;
    @Bind(R.id.record_bt) RadioButton refundBt;
    @Bind(R.id.radio_group) RadioGroup radioGroup;
    @Bind(R.id.month) TextView month;
    @Bind(R.id.right) ImageView right;
    @Bind(R.id.rl_select_date) RelativeLayout rlSelectDate;
    @Bind(R.id.a_count0) TextView aCount0;
    @Bind(R.id.a_name0) TextView aName0;
    @Bind(R.id.a_ll0) LinearLayout aLl0;
    @Bind(R.id.a_count1) TextView aCount1;
    @Bind(R.id.a_name1) TextView aName1;
    @Bind(R.id.a_ll1) LinearLayout aLl1;
    @Bind(R.id.a_count2) TextView aCount2;
    @Bind(R.id.a_name2) TextView aName2;
    @Bind(R.id.a_ll2) LinearLayout aLl2;
    @Bind(R.id.ll_apply) LinearLayout llApply;
    @Bind(R.id.ar_count0) TextView arCount0;
    @Bind(R.id.ar_name0) TextView arName0;
    @Bind(R.id.ar_ll0) LinearLayout arLl0;
    @Bind(R.id.ar_count1) TextView arCount1;
    @Bind(R.id.ar_name1) TextView arName1;
    @Bind(R.id.ar_ll1) LinearLayout arLl1;
    @Bind(R.id.ll_apply_record) LinearLayout llApplyRecord;
    @Bind(R.id.recycler_view) RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.old_refund) Button oldRefund;
    @Bind(R.id.new_refund) Button newRefund;
    @Bind(R.id.ll_refund) LinearLayout llRefund;

    private MyHandler handler;//弱引用，防内存溢出
    private Context context;
    private DJFittingApplyAdapter fittingApplyAdapter;
    private DJFittingRefundAdapter fittingRefundAdapter;
    public static final int REFRESH_FITTING_APPLY_LIST = 7001;
    public static final int REFRESH_FITTING_REFUND_LIST = 7002;
    /**
     * Next page to request per tab, indexed by currentId. It is reset to 1 on every filter, range,
     * refresh or result change, and MyHandler sets it to the returned page plus one.
     */
    private int[] pageNo = {1, 1};
    private int currentId = 0;//0 配件申请，1 配件记录
    /**
     * Seed dates for the start and end pickers. They are set from the current range when the range
     * dialog is built, and from each picked date in MyHandler.
     */
    private Calendar sCalendarDate = Calendar.getInstance();
    private Calendar eCalendarDate = Calendar.getInstance();
    /**
     * Cached picker dialogs, reshown while non-null. MyHandler nulls them after a pick or a
     * failure, so the next tap builds a picker seeded with the newer date.
     */
    AlertDialog sTimeDialog, eTimeDialog;
    private DateTimePickDialogUtil sDialogUtil;
    private DateTimePickDialogUtil eDialogUtil;
    /**
     * Range as yyyy-MM-dd strings. All four load methods send them as startDate and endDate, and
     * leave out either one when it is empty.
     */
    public String dayFrom, dayTo;
    /**
     * Range dialog, kept so a hidden one can be reshown with the text its fields last held.
     */
    private AlertDialog dateDialog;
    /**
     * Adapter position of the item last checked through its check box, -1 before any. It is used
     * to clear the previous check when another item is checked.
     */
    private int curPosition = -1;

    /**
     * Order matters here: views must be bound before initTopView and initView touch them, and
     * handler must exist before initView starts its first requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_apply_fitting);
        ButterKnife.bind(this);
        context = this;
        handler = new MyHandler(new WeakReference<>(this));
        initTopView();
        initView();
    }

    /**
     * Sets the default range and starts the first apply requests. It then wires tab switching,
     * both adapters and pull-to-refresh. The apply adapter is attached last, so the apply tab is
     * what shows first.
     */
    private void initView() {
        dayTo = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        // The range starts on the first day of the current month: the last two characters of
        // dayTo, the day, are replaced with 01. For example, a dayTo ending in -17 gives a dayFrom
        // ending in -01.
        dayFrom = dayTo.substring(0, dayTo.length() - 2) + "01";
        month.setText(String.format(Locale.CHINA, "%s 至 %s", dayFrom, dayTo));
        sDialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        eDialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");

        loadApplyCount();
        // aIndex starts at 1, so the first list requests type 1 and highlights the first apply
        // filter.
        selectTab_A(aIndex);

        DJFittingListActivity activity = this;

        // Switching tab swaps the visible filter bar and adapter, then reloads that tab's counts
        // and its list for the sub-status last chosen on it. The record tab also hides llRefund,
        // which selectTab_A shows only for apply filter 3.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.apply_bt:
                    currentId = 0;
                    llApply.setVisibility(View.VISIBLE);
                    llApplyRecord.setVisibility(View.GONE);
                    recyclerView.setAdapter(fittingApplyAdapter);
                    loadApplyCount();
                    selectTab_A(aIndex);
                    break;
                case R.id.record_bt:
                    currentId = 1;
                    llApply.setVisibility(View.GONE);
                    llApplyRecord.setVisibility(View.VISIBLE);
                    llRefund.setVisibility(View.GONE);
                    recyclerView.setAdapter(fittingRefundAdapter);
                    loadRefundCount();
                    selectTab_AR(arIndex);
                    break;
            }
        });

        LinearLayoutManager mlayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mlayoutManager);

        fittingApplyAdapter = new DJFittingApplyAdapter(null);
        // Opens the apply detail with the tapped item; a RESULT_OK return reloads the apply tab
        // through onActivityResult.
        fittingApplyAdapter.setOnItemClickListener((adapter, view, appPosition) -> {
            Intent intent = new Intent(mContext, DJFittingApplyDetailActivity.class);
            intent.putExtra("DJFittingApply", fittingApplyAdapter.getItem(appPosition));
            startActivityForResult(intent, REFRESH_FITTING_APPLY_LIST);
        });
        // Checking a different item selects it and clears the previous one; checking the same item
        // toggles it. Example: with curPosition -1, tapping item 2 selects it and sets curPosition
        // to 2. Tapping item 5 then selects 5 and clears 2. Tapping 5 again toggles it off while
        // curPosition stays 5.
        fittingApplyAdapter.setOnItemChildClickListener((adapter, view, appPosition) -> {
            if(view.getId() == R.id.check_box){
                if(appPosition != curPosition){
                    fittingApplyAdapter.getData().get(appPosition).setSelect(true);
                    // The bounds test guards against curPosition pointing past a list that has
                    // since been replaced by a shorter one.
                    if(curPosition >= 0 && curPosition < fittingApplyAdapter.getData().size()){
                        fittingApplyAdapter.getData().get(curPosition).setSelect(false);
                    }
                    curPosition = appPosition;
                }else {
                    fittingApplyAdapter.getData().get(appPosition).setSelect(!fittingApplyAdapter.getData().get(appPosition).isSelect());
                }
                adapter.notifyDataSetChanged();
            }else if(view.getId() == R.id.delete){
                // Deletion runs only from the confirm button. Its result comes back to handler,
                // where a successful delete reloads the current tab from page 1.
                AlertDialog submitDialog = new AlertDialog.Builder(mContext).create();
                BaseHelper.showSelectDialog(mContext, submitDialog, "确认删除该配件申请？", view1 -> {
                    submitDialog.dismiss();
                    deleteApply(fittingApplyAdapter.getItem(appPosition));
                }, view12 -> submitDialog.dismiss());
            }
        });
        // On load-more the adapter calls loadApplyList, which asks for pageNo[currentId].
        // MyHandler already moved that index past the last page it received.
        fittingApplyAdapter.setOnLoadMoreListener(activity::loadApplyList, recyclerView);

        fittingRefundAdapter = new DJFittingRefundAdapter(null);
        fittingRefundAdapter.setOnItemClickListener((adapter, view, appPosition) -> {
            Intent intent = new Intent(mContext, DJFittingRefundDetailActivity.class);
            intent.putExtra("DJFittingRefund", fittingRefundAdapter.getItem(appPosition));
            startActivityForResult(intent, REFRESH_FITTING_REFUND_LIST);
        });
        fittingRefundAdapter.setOnItemChildClickListener((adapter, view, appPosition) -> {
            if(view.getId() == R.id.delete){
                AlertDialog submitDialog = new AlertDialog.Builder(mContext).create();
                BaseHelper.showSelectDialog(mContext, submitDialog, "确认删除该返厂记录？", view1 -> {
                    submitDialog.dismiss();
                    deleteRefund(fittingRefundAdapter.getItem(appPosition));
                }, view12 -> submitDialog.dismiss());
            }
        });
        fittingRefundAdapter.setOnLoadMoreListener(activity::loadRefundList, recyclerView);

        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        // Pull-to-refresh restarts the current tab at page 1 and reloads its counts. MyHandler
        // stops the spinner on the first message it handles.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageNo[currentId] = 1;
            if(currentId == 0){
                loadApplyCount();
                loadApplyList();
            }else {
                loadRefundCount();
                loadRefundList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(fittingApplyAdapter);
    }

    /**
     * Sends the employee, order and apply ids to the deleteApply action; the response is delivered
     * to handler.
     */
    private void deleteApply(DJFittingApply fittingApply) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        paramsMap.put("orderId", fittingApply.getOrderId());
        paramsMap.put("applyId", fittingApply.getId());
        new DeletApplyRequest(mContext, handler, ServerInfo.actionUrl("djFitting.deleteApply"), paramsMap);
    }

    /**
     * Uses the same request class as deleteApply, but calls the deleteRefund action with the
     * refund's own id and its apply id.
     */
    private void deleteRefund(DJFittingRefund fittingRefund){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
        paramsMap.put("refundId", fittingRefund.getId());
        paramsMap.put("applyId", fittingRefund.getApplyId());
        new DeletApplyRequest(mContext, handler, ServerInfo.actionUrl("djFitting.deleteRefund"), paramsMap);
    }

    /**
     * Apply-tab sub-status 1 to 3, sent as type by loadApplyList. onClick assigns it before
     * calling selectTab_A.
     */
    int aIndex = 1;
    /**
     * Marks the three views of the filter matching index as selected and the rest as not. It shows
     * the refund button bar only for filter 3, then reloads page 1. The request's type comes from
     * aIndex rather than from index, so callers must assign aIndex first.
     */
    private void selectTab_A(int index) {
        if(index == 3){
            llRefund.setVisibility(View.VISIBLE);
        }else {
            llRefund.setVisibility(View.GONE);
        }
        aLl0.setSelected(index == 1);
        aName0.setSelected(index == 1);
        aCount0.setSelected(index == 1);
        aLl1.setSelected(index == 2);
        aName1.setSelected(index == 2);
        aCount1.setSelected(index == 2);
        aLl2.setSelected(index == 3);
        aName2.setSelected(index == 3);
        aCount2.setSelected(index == 3);
        pageNo[currentId] = 1;
        loadApplyList();
    }

    /**
     * Record-tab sub-status, 1 or 2, sent as type by loadRefundList.
     */
    int arIndex = 1;
    /**
     * Works like selectTab_A for the two record filters, with no button bar to toggle.
     */
    private void selectTab_AR(int index){
        arLl0.setSelected(index == 1);
        arName0.setSelected(index == 1);
        arCount0.setSelected(index == 1);
        arLl1.setSelected(index == 2);
        arName1.setSelected(index == 2);
        arCount1.setSelected(index == 2);
        pageNo[currentId] = 1;
        loadRefundList();
    }

    /**
     * pageSize 10 matches MyHandler's test, where a page with fewer than 10 rows ends load-more.
     * The page number is read from pageNo[currentId], not from a fixed index.
     */
    private void loadApplyList() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        paramsMap.put("pageNo", String.valueOf(pageNo[currentId]));
        paramsMap.put("pageSize", String.valueOf(10));
        paramsMap.put("type", String.valueOf(aIndex));
        if (!TextUtils.isEmpty(dayFrom)) {
            paramsMap.put("startDate", dayFrom);
        }
        if (!TextUtils.isEmpty(dayTo)) {
            paramsMap.put("endDate", dayTo);
        }
        new DJGetFittingApplyListRequest(context, handler, ServerInfo.actionUrl("djFitting.getFittingApplyList"), paramsMap);
    }

    /**
     * Mirrors loadApplyList for refund records, with arIndex as type and the refund list action.
     */
    private void loadRefundList() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        paramsMap.put("pageNo", String.valueOf(pageNo[currentId]));
        paramsMap.put("pageSize", String.valueOf(10));
        paramsMap.put("type", String.valueOf(arIndex));
        if (!TextUtils.isEmpty(dayFrom)) {
            paramsMap.put("startDate", dayFrom);
        }
        if (!TextUtils.isEmpty(dayTo)) {
            paramsMap.put("endDate", dayTo);
        }
        new DJGetFittingRefundListRequest(context, handler, ServerInfo.actionUrl("djFitting.getFittingRefundList"), paramsMap);
    }

    /**
     * Requests the per-status totals for the current range. MyHandler writes them into aCount0 to
     * aCount2, and a failure leaves the previous numbers in place.
     */
    private void loadApplyCount(){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        if (!TextUtils.isEmpty(dayFrom)) {
            paramsMap.put("startDate", dayFrom);
        }
        if (!TextUtils.isEmpty(dayTo)) {
            paramsMap.put("endDate", dayTo);
        }
        new DJStatisticOfFittingRequest(context, handler, ServerInfo.actionUrl("djFitting.statisticFittingApply"), paramsMap);
    }

    /**
     * Requests the totals for the two record filters, which MyHandler writes into arCount0 and
     * arCount1.
     */
    private void loadRefundCount(){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        if (!TextUtils.isEmpty(dayFrom)) {
            paramsMap.put("startDate", dayFrom);
        }
        if (!TextUtils.isEmpty(dayTo)) {
            paramsMap.put("endDate", dayTo);
        }
        new DJStatisticOfRefundRequest(context, handler, ServerInfo.actionUrl("djFitting.statisticFittingRefund"), paramsMap);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("配件信息");
    }

    /**
     * Single click entry for every debounced view, dispatched by view id.
     */
    @OnClick({R.id.top_left, R.id.a_ll0, R.id.a_ll1, R.id.a_ll2,
            R.id.ar_ll0, R.id.ar_ll1, R.id.old_refund, R.id.new_refund, R.id.rl_select_date})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_ll0:
                aIndex = 1;
                selectTab_A(aIndex);
                break;
            case R.id.a_ll1:
                aIndex = 2;
                selectTab_A(aIndex);
                break;
            case R.id.a_ll2:
                aIndex = 3;
                selectTab_A(aIndex);
                break;
            case R.id.ar_ll0:
                arIndex = 1;
                selectTab_AR(arIndex);
                break;
            case R.id.ar_ll1:
                arIndex = 2;
                selectTab_AR(arIndex);
                break;
            // Starts a refund from the first selected apply item in adapter order, with
            // fittingType 0 here and 1 for new_refund. The request code makes a RESULT_OK return
            // reload the apply tab. If no item is selected, only a toast is shown.
            case R.id.old_refund:
                for (DJFittingApply fittingApply : fittingApplyAdapter.getData()) {
                    if(fittingApply.isSelect()){
                        Intent intent = new Intent(this, DJAddRefundActivity.class);
                        intent.putExtra("fittingType", "0");
                        intent.putExtra("DJFittingApply", fittingApply);
                        startActivityForResult(intent, REFRESH_FITTING_APPLY_LIST);
                        return;
                    }
                }
                ToastUtil.showShort("请先选中一条配件记录");
                break;
            case R.id.new_refund:
                for (DJFittingApply fittingApply : fittingApplyAdapter.getData()) {
                    if(fittingApply.isSelect()){
                        Intent intent = new Intent(this, DJAddRefundActivity.class);
                        intent.putExtra("fittingType", "1");
                        intent.putExtra("DJFittingApply", fittingApply);
                        startActivityForResult(intent, REFRESH_FITTING_APPLY_LIST);
                        return;
                    }
                }
                ToastUtil.showShort("请先选中一条配件记录");
                break;
            case R.id.rl_select_date:
                selectDateDialog();
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every message still queued on handler, so responses
     * posted before destroy are not handled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reshows an existing dialog that is hidden, keeping whatever its fields held. Otherwise it
     * builds a new one bound to the current range.
     */
    private void selectDateDialog() {
        if(dateDialog != null && !dateDialog.isShowing()){
            dateDialog.show();
            return;
        }

        dateDialog = BaseHelper.createDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.choose_time_dialog, null);
        dateDialog.setView(contentView);
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.show();

        Button ensure = (Button) contentView.findViewById(R.id.ensure);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        TextView startTime = (TextView) contentView.findViewById(R.id.start_time);
        TextView endTime = (TextView) contentView.findViewById(R.id.end_time);

        // Fields and picker seeds start from the current range, so the pickers open at the dates
        // being shown.
        if (StringUtil.isNotBlank(dayFrom)) {
            startTime.setText(dayFrom);
            sCalendarDate.setTime(DateUtil.getStringToTime(dayFrom, "yyyy-MM-dd"));
        }
        if (StringUtil.isNotBlank(dayTo)) {
            endTime.setText(dayTo);
            eCalendarDate.setTime(DateUtil.getStringToTime(dayTo, "yyyy-MM-dd"));
        }

        DJFittingListActivity activity = this;
        // Each picker is built on first tap and reshown until MyHandler nulls it. In MyHandler's
        // HANDLER_CODE_TIMER_OK branch, arg1 0 means the start date and any other value the end
        // date, which lines up with tags 0 here and 1 below.
        startTime.setOnClickListener(v -> {
            if (sTimeDialog != null) {
                sTimeDialog.show();
                return;
            }
            sDialogUtil.setTag(0);
            sTimeDialog = sDialogUtil.datePicKDialog(handler, sCalendarDate.getTime(), 3);
        });
        endTime.setOnClickListener(v -> {
            if (eTimeDialog != null) {
                eTimeDialog.show();
                return;
            }
            eDialogUtil.setTag(1);
            eTimeDialog = eDialogUtil.datePicKDialog(handler, eCalendarDate.getTime(), 3);
        });

        // Requires both fields to be filled and the end not to fall before the start. Equal days
        // pass, because a zero difference is not negative. Example: a start ending -10 and an end
        // ending -09 in the same month give a negative difference and are refused. Only on success
        // is the range stored, the label updated and the current tab reloaded.
        ensure.setOnClickListener(v -> {
            if (!StringUtil.isNotBlank(startTime.getText().toString())) {
                BaseHelper.showToast(activity.context, "请选择起始时间");
                return;
            }
            if (!StringUtil.isNotBlank(endTime.getText().toString())) {
                BaseHelper.showToast(activity.context, "请选择截止时间");
                return;
            }

            Date fromTime = DateUtil.getStringToTime(startTime.getText().toString(), "yyyy-MM-dd");
            Date toTime = DateUtil.getStringToTime(endTime.getText().toString(), "yyyy-MM-dd");
            // If either parse yields null, a toast is shown and the dialog stays open with the
            // range unchanged.
            if (fromTime != null && toTime != null) {
                if (toTime.getTime() - fromTime.getTime() < 0) {
                    BaseHelper.showToast(activity.context, "起始时间不能大于截止时间");
                    return;
                }
                dateDialog.dismiss();
                activity.dayFrom = startTime.getText().toString();
                activity.dayTo = endTime.getText().toString();
                activity.month.setText(String.format(Locale.CHINA, "%s 至 %s", activity.dayFrom, activity.dayTo));
                activity.setRangeDate();
            } else {
                BaseHelper.showToast(activity.context, "时间解析出错，请重新选择");
            }
        });
        cancel.setOnClickListener(view -> activity.dateDialog.dismiss());
    }

    /**
     * Reloads only the current tab. The other tab picks up the new range when the radio listener
     * reloads it on switch. The spinner is turned on through a posted call, and MyHandler turns it
     * off on the next message.
     */
    public void setRangeDate() {
        pageNo[currentId] = 1;
        DJFittingListActivity activity = this;
        swipeRefreshLayout.post(() -> activity.swipeRefreshLayout.setRefreshing(true));
        if(currentId == 0){
            loadApplyCount();
            loadApplyList();
        }else {
            loadRefundCount();
            loadRefundList();
        }
    }

    /**
     * Only RESULT_OK triggers a reload. Each request code resets its own tab's page entry and
     * reloads that tab's counts and list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REFRESH_FITTING_APPLY_LIST:
                    pageNo[0] = 1;
                    loadApplyCount();
                    loadApplyList();
                    break;
                case REFRESH_FITTING_REFUND_LIST:
                    pageNo[1] = 1;
                    loadRefundCount();
                    loadRefundList();
                    break;
            }
        }
    }

    /**
     * Handles request and picker results on the looper of the thread that created it, the main
     * thread from onCreate. It holds the activity weakly and does nothing once that is gone.
     * Otherwise it first stops the refresh spinner and closes progress, then dispatches on
     * msg.what.
     */
    static class MyHandler extends Handler {
        WeakReference<DJFittingListActivity> reference;

        MyHandler(WeakReference<DJFittingListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            if (reference.get().recyclerView != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            reference.get().closeProgress();
            switch (msg.what) {
                // Network and parse errors show the message text and fail any load-more in
                // progress on either adapter, since the code cannot tell which list the request
                // belonged to.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    if(reference.get().fittingApplyAdapter.isLoading()){
                        reference.get().fittingApplyAdapter.loadMoreFail();
                    }
                    if(reference.get().fittingRefundAdapter.isLoading()){
                        reference.get().fittingRefundAdapter.loadMoreFail();
                    }
                    break;
                // After a delete, progress is shown again while the current tab reloads its counts
                // and page 1.
                case FusionCode.DELET_FITTING_OK:
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().startProgress();
                    reference.get().pageNo[reference.get().currentId] = 1;
                    if(reference.get().currentId == 0){
                        reference.get().loadApplyCount();
                        reference.get().loadApplyList();
                    }else {
                        reference.get().loadRefundCount();
                        reference.get().loadRefundList();
                    }
                    break;
                case FusionCode.DELET_FITTING_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                // arg1 is the page the rows belong to: page 1 replaces the list and later pages
                // append. A full page of 10 keeps load-more open, while a shorter page ends it.
                // Example: page 2 returns 10 rows, so loading continues and pageNo[0] becomes 3.
                // Page 3 then returns 4 rows, which are appended, and loading ends.
                case FusionCode.DJ_GET_FITTING_APPLY_LIST_OK:
                    @SuppressWarnings("unchecked")
                    ArrayList<DJFittingApply> applyList = (ArrayList<DJFittingApply>) msg.obj;
                    if (msg.arg1 == 1) {
                        reference.get().fittingApplyAdapter.setNewData(applyList);
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingApplyAdapter.addData(applyList);
                    }

                    if (applyList.size() < 10) {
                        reference.get().fittingApplyAdapter.loadMoreEnd();
                    } else {
                        reference.get().fittingApplyAdapter.loadMoreComplete();
                    }
                    reference.get().pageNo[0] = msg.arg1 + 1;
                    break;
                // When no rows come back on page 1, the list is cleared and the empty view is
                // shown. On a later page, load-more just ends. pageNo is not advanced in either
                // case.
                case FusionCode.DJ_GET_FITTING_APPLY_LIST_NULL:
                    if (msg.arg1 == 1) {
                        reference.get().fittingApplyAdapter.setNewData(null);
                        reference.get().fittingApplyAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view,
                                (ViewGroup) reference.get().recyclerView.getParent(), false));
                    } else {
                        if (msg.arg1 > 1) {
                            reference.get().fittingApplyAdapter.loadMoreEnd();
                        }
                    }
                    break;
                case FusionCode.DJ_GET_FITTING_APPLY_LIST_FAIL:
                    reference.get().fittingApplyAdapter.loadMoreFail();
                    break;

                // Follows the same paging rules as the apply list, writing pageNo[1].
                case FusionCode.DJ_GET_FITTING_REFUND_LIST_OK:
                    @SuppressWarnings("unchecked")
                    ArrayList<DJFittingRefund> refundList = (ArrayList<DJFittingRefund>) msg.obj;
                    if (msg.arg1 == 1) {
                        reference.get().fittingRefundAdapter.setNewData(refundList);
                    } else if (msg.arg1 > 1) {
                        reference.get().fittingRefundAdapter.addData(refundList);
                    }

                    if (refundList.size() < 10) {
                        reference.get().fittingRefundAdapter.loadMoreEnd();
                    } else {
                        reference.get().fittingRefundAdapter.loadMoreComplete();
                    }
                    reference.get().pageNo[1] = msg.arg1 + 1;
                    break;
                case FusionCode.DJ_GET_FITTING_REFUND_LIST_NULL:
                    if (msg.arg1 == 1) {
                        reference.get().fittingRefundAdapter.setNewData(null);
                        reference.get().fittingRefundAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view,
                                (ViewGroup) reference.get().recyclerView.getParent(), false));
                    } else {
                        if (msg.arg1 > 1) {
                            reference.get().fittingRefundAdapter.loadMoreEnd();
                        }
                    }
                    break;
                case FusionCode.DJ_GET_FITTING_REFUND_LIST_FAIL:
                    reference.get().fittingRefundAdapter.loadMoreFail();
                    break;

                // Stores the picked date in the matching seed calendar. When the range dialog is
                // showing, it also writes the date into the matching field as yyyy-MM-dd. It then
                // drops that picker so the next tap builds one at the new date.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK://选择时间
                    Date date = (Date) msg.obj;
                    if (msg.arg1 == 0) {
                        reference.get().sCalendarDate.setTime(date);
                        if (reference.get().dateDialog != null && reference.get().dateDialog.isShowing()) {
                            TextView startTime = (TextView) reference.get().dateDialog.findViewById(R.id.start_time);
                            if (startTime != null) {
                                startTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            }
                        }
                        reference.get().sTimeDialog = null;
                    } else {
                        reference.get().eCalendarDate.setTime(date);
                        if (reference.get().dateDialog != null && reference.get().dateDialog.isShowing()) {
                            TextView endTime = (TextView) reference.get().dateDialog.findViewById(R.id.end_time);
                            if (endTime != null) {
                                endTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            }
                        }
                        reference.get().eTimeDialog = null;
                    }
                    break;
                // Clears both cached pickers so either field builds a fresh one on its next tap.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().sTimeDialog = null;
                    reference.get().eTimeDialog = null;
                    break;

                // getUnDeliveryCount, getDeliveryCount and getCompleteCount fill the three apply
                // filter counters in order.
                case FusionCode.DJ_STATISTIC_APPLY_OK:
                    DJStatisticFittingApply fittingApply = (DJStatisticFittingApply) msg.obj;
                    reference.get().aCount0.setText(String.valueOf(fittingApply.getUnDeliveryCount()));
                    reference.get().aCount1.setText(String.valueOf(fittingApply.getDeliveryCount()));
                    reference.get().aCount2.setText(String.valueOf(fittingApply.getCompleteCount()));
                    break;
                case FusionCode.DJ_STATISTIC_REFUND_OK:
                    DJStatisticFittingRefund fittingRefund = (DJStatisticFittingRefund) msg.obj;
                    reference.get().arCount0.setText(String.valueOf(fittingRefund.getNotArrivedCount()));
                    reference.get().arCount1.setText(String.valueOf(fittingRefund.getHasArrivedCount()));
                    break;
                // Statistic failures are ignored, so the counters keep their last values.
                case FusionCode.DJ_STATISTIC_APPLY_FAIL:
                case FusionCode.DJ_STATISTIC_REFUND_FAIL:
                    break;
                // Any other code shows the generic server error and fails whichever load-more is
                // in progress.
                default:
                    ToastUtil.showShort(R.string.server_error);
                    if(reference.get().fittingApplyAdapter.isLoading()){
                        reference.get().fittingApplyAdapter.loadMoreFail();
                    }
                    if(reference.get().fittingRefundAdapter.isLoading()){
                        reference.get().fittingRefundAdapter.loadMoreFail();
                    }
                    break;
            }
        }
    }
}
