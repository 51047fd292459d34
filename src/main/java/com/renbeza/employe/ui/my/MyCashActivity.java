/*
 * Shows an employee's income for a date range in one of two modes picked by the "page" intent
 * extra: mode 0 lists settled orders with their settlement total and can be filtered by warranty
 * type, and mode 1 lists cash withdrawals with their total. Each reload sends a sum request and a
 * paged list request that carry the employee id and the dayFrom/dayTo range. Every result comes
 * back as a message to one OrderHandler, which sets the total text and replaces or appends adapter
 * rows based on the page number in arg1. Callers reset the shared pageNo to 1 before a fresh load,
 * and the handler advances it after each page that loads. The same handler also receives the dates
 * chosen in the range dialog's pickers.
 */
package com.renbeza.employe.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.SUM;
import com.renbeza.employe.request.GetMyIncomeRequest;
import com.renbeza.employe.request.SumDeliveryRequest;
import com.renbeza.employe.request.SumOrderSettlementRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.ScreenUtils;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitTransformUtils;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;
import com.renbeza.employe.ui.adapter.MyOrderSettlementAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MyCashActivity extends BaseActivity {
    /**
     * TITLES and TIPS are indexed by page, so each must keep exactly one entry per mode, in the
     * same order as page 0 and page 1.
     */
    private final String[] TITLES = {"结算总额(元)", "现提总额(元)"};
    private final String[] TIPS = {"结算总额：完工已结算工单的所有结算金额。", "现提总额：统计服务商在查询时间内工程师现提金额之和。"};

    ImageView topLeft;
    TextView sum;
    TextView month;
    EasyRecyclerView ervList;
    RadioGroup orderYearCheck;
    TextView warrantyType;

    TextView tvTitle;

    /**
     * 0结算总额，1现提总额
     */
    private int page = 0;

    /**
     * Backing list handed to the adapter when it is built; rows are changed through the adapter's
     * clear and addAll.
     */
    private final ArrayList<Order> list = new ArrayList<>();
    private MyOrderSettlementAdapter adapter;
    /**
     * Next page number to request. Page 1 means the rows are replaced. The handler increments this
     * after a page loads successfully, so load-more asks for the following page.
     */
    private int pageNo = 1;

    /**
     * One OrderHandler is shared by every request, the adapter and both date pickers, so all
     * results arrive in handleMessage on the main thread.
     */
    private Handler handler;

    //时间选择控件
    private TextView startTime, endTime;
    /**
     * Separate picker helpers for the start and end fields. showDialog tags them 0 and 1, and the
     * handler treats arg1 0 as the start date and any other value as the end date.
     */
    private DateTimePickDialogUtil sDialogUtil, eDialogUtil;
    /**
     * Dates currently chosen in the range dialog. They seed each picker and are overwritten when
     * the handler receives a picked date.
     */
    private final Calendar sCalendarDate = Calendar.getInstance();
    private final Calendar eCalendarDate = Calendar.getInstance();
    /**
     * Cached picker dialogs, reused on later taps until the handler sets them to null after a pick
     * or a close.
     */
    AlertDialog sTimeDialog, eTimeDialog;
    /**
     * Range bounds as yyyy-MM-dd strings, sent as startDate and endDate by every sum and list
     * request.
     */
    public String dayFrom, dayTo;

    private Context context;
    private AlertDialog singleDialog;

    private PopupWindow mWarrantyDialog;

    /**
     * The index of each label equals the curType value sent as the "type" parameter: 0 all, 1 in
     * warranty, 2 out of warranty.
     */
    private final String[] warrantyTypes = {"全部", "保内", "保外"};
    private int curType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_cash);

        topLeft = findViewById(R.id.top_left);
        sum = findViewById(R.id.sum);
        month = findViewById(R.id.month);
        ervList = findViewById(R.id.ervList);
        orderYearCheck = findViewById(R.id.order_year_check);
        warrantyType = findViewById(R.id.warranty_type);
        tvTitle = findViewById(R.id.tv_title);

        this.findViewById(R.id.instruction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCashActivity.this.onViewClicked(v);
            }
        });
        this.findViewById(R.id.month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCashActivity.this.onViewClicked(v);
            }
        });
        this.findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCashActivity.this.onViewClicked(v);
            }
        });
        this.findViewById(R.id.warranty_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCashActivity.this.onViewClicked(v);
            }
        });

        // A missing extra gives mode 0. Any value other than 0 or 1 would index past the end of
        // TITLES and TIPS.
        page = getIntent().getIntExtra("page", 0);
        tvTitle.setText(TITLES[page]);
        // The cash-withdrawal requests send no type parameter, so the warranty filter is hidden in
        // that mode.
        if (page == 1) {
            warrantyType.setVisibility(View.GONE);
        }

        context = this;

        dayTo = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        // Removing the last two characters, the day of month, and appending "01" gives the first
        // day of the current month. The default range therefore runs from the 1st through today.
        dayFrom = dayTo.substring(0, dayTo.length() - 2) + "01";

        sDialogUtil = new DateTimePickDialogUtil(MyCashActivity.this, new Date(), "yyyy年MM月dd日");
        eDialogUtil = new DateTimePickDialogUtil(MyCashActivity.this, new Date(), "yyyy年MM月dd日");

        // The weak reference lets messages still queued for the handler avoid holding a finished
        // activity alive.
        handler = new OrderHandler(new WeakReference<>(this));
        curType = 0;
        warrantyType.setText(warrantyTypes[curType]);

        initData();
        initView();
    }

    private void initView() {
        initTopView();

        // Either year button resets paging to page 1 and reloads the sum and the list for the
        // current range.
        orderYearCheck.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.order_2017:
                    pageNo = 1;
                    initData();
                    break;
                case R.id.order_2018:
                    pageNo = 1;
                    initData();
                    break;
                default:
                    break;
            }
        });


        month.setText(String.format(Locale.CHINA, "%s 至 %s", dayFrom, dayTo));

        // The handler closes this progress dialog when a result code arrives.
        BaseHelper.showProgress(this, "", true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ervList.setLayoutManager(linearLayoutManager);
        // The adapter receives the shared handler, and setPage tells it which mode's rows it is
        // showing.
        adapter = new MyOrderSettlementAdapter(this, list, handler);
        adapter.setPage(page);

        // Shown by the list when the adapter holds no rows, for example after a first page returns
        // no data.
        View emptyLayout = LayoutInflater.from(this).inflate(R.layout.empty_work_order, null);
        TextView kong = emptyLayout.findViewById(R.id.kong);

        kong.setText("这里什么都没有");
        ervList.setEmptyView(emptyLayout);

        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        ervList.setAdapterWithProgress(adapter);
        ervList.setRefreshing(false, false);
        // Pull-to-refresh starts again from page 1 and reloads the list and then the total.
        ervList.setRefreshListener(() -> {
            pageNo = 1;
            loadList(dayFrom, dayTo);
            loadSum(dayFrom, dayTo);
        });
        // onMoreShow requests pageNo, which the handler has already advanced past the last page
        // that loaded.
        adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                loadList(dayFrom, dayTo);
            }

            @Override
            public void onMoreClick() {

            }
        });
        // Tapping the error footer resumes load-more, so the footer appears again and requests the
        // same pageNo once more.
        adapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Does not reset pageNo, so callers that want a fresh list must set it to 1 first.
     */
    private void initData() {
        loadSum(dayFrom, dayTo);
        loadList(dayFrom, dayTo);
    }

    /**
     * Sends the settlement-total request in mode 0 and the withdrawal-total request otherwise.
     */
    private void loadSum(String startDate, String endDate) {
        if (page == 0) {
            jsLoadSum(startDate, endDate);
        } else {
            xtLoadSum(startDate, endDate);
        }
    }

    /**
     * Mode dispatch for the list, the same as loadSum.
     */
    private void loadList(String startDate, String endDate) {
        if (page == 0) {
            jsLoadList(startDate, endDate);
        } else {
            xtLoadList(startDate, endDate);
        }
    }

    //结算模式金额总数
    private void jsLoadSum(String startDate, String endDate) {
        HashMap<String, String> params = new HashMap<>();

        // The current employee's id identifies whose income is queried. It is sent in every
        // request in this class.
        String id = FusionField.getCurrentEmploye(this).getId();
        params.put("id", id);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        // selectYear is fixed at "0", and type carries the warranty filter chosen in the popup.
        params.put("selectYear", "0");
        params.put("type", String.valueOf(curType));

        // The request reports its outcome by posting to the handler. A success carries a SUM in
        // obj, and handleMessage reads it under code 100022.
        new SumOrderSettlementRequest(this, handler, ServerInfo.actionUrl("order.sumMyIncome"), params);
    }

    //现提模式金额总数
    private void xtLoadSum(String startDate, String endDate) {
        HashMap<String, String> params = new HashMap<>();

        String id = FusionField.getCurrentEmploye(this).getId();
        params.put("id", id);
        params.put("startDate", startDate);
        params.put("endDate", endDate);

        // A success of this request is handled as GET_SUM_DELIVERY_OK, where obj's text becomes
        // the total.
        new SumDeliveryRequest(this, handler, ServerInfo.actionUrl("orderDrzf.totalEmpTx"), params);
    }

    //结算模式列表
    private void jsLoadList(String startDate, String endDate) {
        HashMap<String, String> params = new HashMap<>();

        String id = FusionField.getCurrentEmploye(this).getId();
        params.put("id", id);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("pageNo", String.valueOf(pageNo));
        // The page size of 10 matches the handler's check that stops load-more when a first page
        // returns fewer than 10 rows.
        params.put("pageSize", String.valueOf(10));
        params.put("selectYear", "0");
        params.put("type", String.valueOf(curType));

        new GetMyIncomeRequest(this, handler, ServerInfo.actionUrl("order.getMyIncome"), params);
    }

    //现提模式列表
    private void xtLoadList(String startDate, String endDate) {
        HashMap<String, String> params = new HashMap<>();

        String id = FusionField.getCurrentEmploye(this).getId();
        params.put("id", id);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(10));

        // Both modes use the same request class and differ only in the action and in the extra
        // selectYear and type parameters of mode 0.
        new GetMyIncomeRequest(this, handler, ServerInfo.actionUrl("orderDrzf.getEmpTxList"), params);
    }

    /**
     * 设置时间区间
     */
    public void setRangeDate(String dayFrom, String dayTo) {
        this.dayFrom = dayFrom;
        this.dayTo = dayTo;
        BaseHelper.showProgress(this, "", true);

        loadSum(dayFrom, dayTo);
        pageNo = 1;
        loadList(dayFrom, dayTo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Dropping queued messages keeps results that arrive late from touching views after
            // the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A static nested class, so the handler holds the activity only through the weak reference.
     */
    private static class OrderHandler extends Handler {
        private final WeakReference<MyCashActivity> activity;

        private OrderHandler(WeakReference<MyCashActivity> activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Nothing is handled once the activity has been garbage-collected.
            if (activity.get() == null) return;

            // Any incoming message ends a pull-to-refresh spinner that is still running.
            if (activity.get().ervList != null && activity.get().ervList.getSwipeToRefresh().isRefreshing()) {
                activity.get().ervList.setRefreshing(false);
            }

            switch (msg.what) {
                case FusionCode.GET_SUM_DELIVERY_OK:
                    //现提总额获取成功
                    activity.get().sum.setText(msg.obj.toString());
                    break;
                case FusionCode.GET_SUM_DELIVERY_FAIL:
                    //总额获取失败 不处理

                    break;
                // For this code obj is a SUM. A null SUM leaves the displayed total unchanged.
                case 100022:
                    //总额获取 成功
                    BaseHelper.cancelProgress();
                    SUM s = (SUM) msg.obj;
                    if (s != null) {
                        activity.get().sum.setText(s.getSum());
                    }

                    break;
                case 100023:
                    // 总额获取 失败
                    BaseHelper.cancelProgress();

                    break;
                // Opens the history detail screen with the Order serialized under the key "Order".
                // A cast or start failure is caught and only printed.
                case FusionCode.GET_ORDER_INFO_OK:
                    //工单获取成功
                    BaseHelper.cancelProgress();

                    Intent intent;
                    try {
                        Order order = (Order) msg.obj;
                        intent = new Intent(activity.get(), OrderHistoryDetailActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Order", order);
                        intent.putExtras(bundle);
                        activity.get().startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case FusionCode.GET_ORDER_INFO_FAIL:

                    //工单获取失败
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    break;
                // arg1 is the page number of the failed request. A failed first page clears the
                // rows so the empty view shows, and a failed later page pauses load-more so the
                // error footer can retry it. An arg1 of 0 or less changes no rows.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.cancelProgress();
                    if (msg.arg1 == 1) {
                        //第一页失败 显示错误
                        activity.get().adapter.clear();
                    } else if (msg.arg1 > 1) {
                        //加载更多在失败 继续调用
                        activity.get().adapter.pauseMore();
                    }
                    BaseHelper.showToast(activity.get(), msg.obj.toString());

                    break;

                // Example: a first page that returns 7 rows clears the adapter, adds the 7 rows
                // and stops load-more because 7 is less than 10, then pageNo goes from 1 to 2. A
                // page with arg1 above 1 appends its rows.
                case FusionCode.GET_INCOME_ORDER_OK:
                    //列表数据获取成功
                    BaseHelper.cancelProgress();
                    // obj is used as a raw ArrayList of rows for the adapter.
                    ArrayList list = (ArrayList) msg.obj;

                    if (msg.arg1 == 1) {
                        //第一页 清空
                        activity.get().adapter.clear();
                        activity.get().adapter.addAll(list);
                        if (list.size() < 10) {
                            activity.get().adapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) {
                        //其他页 正常加载
                        activity.get().adapter.addAll(list);
                    }
                    activity.get().pageNo++;

                    break;

                case FusionCode.GET_INCOME_ORDER_FAIL:
                    //列表数据获取失败
                    BaseHelper.cancelProgress();

                    if (msg.arg1 == 1) {
                        //第一页失败 显示错误
                        activity.get().adapter.clear();
                    } else if (msg.arg1 > 1) {
                        //加载更多在失败 继续调用
                        activity.get().adapter.pauseMore();
                    }

                    BaseHelper.showToast(activity.get(), (String) msg.obj);
                    break;

                // No rows on page 1 clears the list so the empty view shows. No rows on a later
                // page stops load-more and tells the user there are no more records.
                case FusionCode.GET_INCOME_ORDER_NULL:
                    //工单未获取到
                    BaseHelper.cancelProgress();
                    if (msg.arg1 == 1) {
                        //第一页无数据 清空
                        activity.get().adapter.clear();
                    } else if (msg.arg1 > 1) {
                        //没有更多 停止加载

                        activity.get().adapter.stopMore();

                        BaseHelper.showToast(activity.get(), "暂无更多记录！");
                    }
                    break;
                // The picked date updates the matching calendar and field. The cached dialog is
                // dropped, so the next tap builds a new picker seeded from the new date.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    //setting selected date
                    Date date = (Date) msg.obj;
                    if (msg.arg1 == 0) {
                        //start time
                        activity.get().sCalendarDate.setTime(date);
                        activity.get().startTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                        activity.get().sTimeDialog = null;
                    } else {
                        activity.get().eCalendarDate.setTime(date);
                        activity.get().endTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                        activity.get().eTimeDialog = null;
                    }
                    break;
                // A picker closed without a choice drops both cached dialogs.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    //closing dialog
                    activity.get().sTimeDialog = null;
                    activity.get().eTimeDialog = null;
                    break;
                // Any code not listed above closes progress and shows the generic server-error
                // text.
                default:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(activity.get(), CommonUtil.getResouceStr(activity.get(), R.string.server_error));
                    break;
            }
        }
    }


    /**
     * Single target for the four click listeners set in onCreate, chosen by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.instruction:
                // The rules dialog is built once with TIPS[page] and shown again on later taps.
                if (singleDialog != null) {
                    singleDialog.show();
                } else {
                    singleDialog = BaseHelper.createDialog(context);
                    BaseHelper.showSingleDialog(singleDialog, "规则说明", TIPS[page], Gravity.CENTER_VERTICAL | Gravity.LEFT, v -> singleDialog.dismiss());
                }
                break;
            case R.id.month:
                showDialog();
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.warranty_type:
                showWarrantyTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new range dialog on each open. startTime and endTime are rebound to this dialog's
     * fields, so picker results from the handler go into the dialog shown most recently.
     */
    private void showDialog() {
        final AlertDialog dialog = BaseHelper.createDialog(this);

        @SuppressLint("InflateParams") View showView = LayoutInflater.from(this).inflate(R.layout.choose_time_dialog, null);
        dialog.setView(showView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Button ensureBtn = showView.findViewById(R.id.ensure);
        Button cancelBtn = showView.findViewById(R.id.cancel);
        startTime = showView.findViewById(R.id.start_time);
        endTime = showView.findViewById(R.id.end_time);

        // Fills both fields from the current range and seeds the calendars so the pickers open on
        // those dates.
        if (StringUtil.isNotBlank(dayFrom)) {
            startTime.setText(dayFrom);
            sCalendarDate.setTime(DateUtil.getStringToTime(dayFrom, "yyyy-MM-dd"));
        }
        if (StringUtil.isNotBlank(dayTo)) {
            endTime.setText(dayTo);
            eCalendarDate.setTime(DateUtil.getStringToTime(dayTo, "yyyy-MM-dd"));
        }

        startTime.setOnClickListener(v -> {
            if (sTimeDialog != null) {
                sTimeDialog.show();
            } else {
                // 设置时分清0
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.HOUR_OF_DAY, 0);

                sDialogUtil.setInitCalendar(c);
                sDialogUtil.setTag(0);

                sTimeDialog = sDialogUtil.datePicKDialog(handler, sCalendarDate.getTime(), 3);
            }
        });
        endTime.setOnClickListener(v -> {
            if (eTimeDialog != null) {
                eTimeDialog.show();
            } else {
                // 设置时分清0
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.HOUR_OF_DAY, 0);

                eDialogUtil.setInitCalendar(c);
                eDialogUtil.setTag(1);

                eTimeDialog = eDialogUtil.datePicKDialog(handler, eCalendarDate.getTime(), 3);
            }
        });

        // Checks in order: both fields filled, both parse, start not after end, and a span of at
        // most 60 days. Example: dates 61 days apart give 61 > 60 and are rejected, while dates 60
        // days apart pass. Integer division drops any part of a day.
        ensureBtn.setOnClickListener(v -> {
            if (!StringUtil.isNotBlank(startTime.getText().toString())) {
                BaseHelper.showToast(context, "请选择起始时间");
            } else if (!StringUtil.isNotBlank(endTime.getText().toString())) {
                BaseHelper.showToast(context, "请选择截止时间");
            } else {
                Date sDate = DateUtil.getStringToTime(startTime.getText().toString(), "yyyy-MM-dd");
                Date eDate = DateUtil.getStringToTime(endTime.getText().toString(), "yyyy-MM-dd");

                if (sDate != null && eDate != null) {
                    if ((eDate.getTime() - sDate.getTime()) < 0) {
                        BaseHelper.showToast(context, "起始时间不能大于截止时间");
                    } else if (((eDate.getTime() - sDate.getTime()) / (24 * 60 * 60 * 1000)) > 60) {
                        BaseHelper.showToast(context, "查询时间相差不能大于60天");
                    } else {
                        dialog.dismiss();
                        dayFrom = startTime.getText().toString();
                        dayTo = endTime.getText().toString();
                        month.setText(String.format(Locale.CHINA, "%s 至 %s", dayFrom, dayTo));
                        // Shows the new range and reloads the total and page 1 of the list.
                        setRangeDate(startTime.getText().toString(), endTime.getText().toString());
                    }
                } else {
                    BaseHelper.showToast(context, "时间解析出错，请重新选择");
                }
            }
        });
        cancelBtn.setOnClickListener(v -> dialog.dismiss());
    }

    private void showWarrantyTypeDialog() {
        // Tapping the filter while its popup is open closes the popup instead of opening another.
        if (mWarrantyDialog != null && mWarrantyDialog.isShowing()) {
            mWarrantyDialog.dismiss();
            return;
        }

        // A new full-screen popup is built on each open.
        mWarrantyDialog = new PopupWindow(this);

        LinearLayout contentView = new LinearLayout(this);
        @SuppressLint("InflateParams") View tabView = LayoutInflater.from(this).inflate(R.layout.warranty_type_popup, contentView);
        RelativeLayout rlTab = tabView.findViewById(R.id.rl_tab);
        TextView tvAll = tabView.findViewById(R.id.tv_all);
        TextView tvIn = tabView.findViewById(R.id.tv_in);
        TextView tvOut = tabView.findViewById(R.id.tv_out);

        // The current option is found by matching the label text, and that option is colored blue.
        String typeStr = this.warrantyType.getText().toString().trim();
        int sColor = ContextCompat.getColor(this, R.color.assist_blue);
        if (typeStr.equals(warrantyTypes[0])) {
            tvAll.setTextColor(sColor);
        } else if (typeStr.equals(warrantyTypes[1])) {
            tvIn.setTextColor(sColor);
        } else if (typeStr.equals(warrantyTypes[2])) {
            tvOut.setTextColor(sColor);
        }

        // A tap on the popup's backdrop closes it without changing the filter.
        rlTab.setOnClickListener(v -> mWarrantyDialog.dismiss());

        // Each option closes the popup, sets curType and the label, resets paging to page 1, shows
        // the refresh spinner, and reloads the list and then the total under the new filter.
        tvAll.setOnClickListener(v -> {
            mWarrantyDialog.dismiss();

            curType = 0;
            warrantyType.setText(warrantyTypes[curType]);
            pageNo = 1;
            ervList.setRefreshing(true);
            loadList(dayFrom, dayTo);
            loadSum(dayFrom, dayTo);
        });

        tvIn.setOnClickListener(v -> {
            mWarrantyDialog.dismiss();

            curType = 1;
            warrantyType.setText(warrantyTypes[curType]);
            pageNo = 1;
            ervList.setRefreshing(true);
            loadList(dayFrom, dayTo);
            loadSum(dayFrom, dayTo);
        });

        tvOut.setOnClickListener(v -> {
            mWarrantyDialog.dismiss();

            curType = 2;
            warrantyType.setText(warrantyTypes[curType]);
            pageNo = 1;
            ervList.setRefreshing(true);
            loadList(dayFrom, dayTo);
            loadSum(dayFrom, dayTo);
        });

        mWarrantyDialog.setContentView(tabView);
        mWarrantyDialog.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mWarrantyDialog.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mWarrantyDialog.setOutsideTouchable(false);
        // The popup is given an empty ColorDrawable as its background.
        mWarrantyDialog.setBackgroundDrawable(new ColorDrawable());

        CommonUtil.showAsDropDown(mWarrantyDialog, warrantyType, ScreenUtils.getScreenHeight(this) - UnitTransformUtils.dp2px(this, 200), 0);
    }
}
