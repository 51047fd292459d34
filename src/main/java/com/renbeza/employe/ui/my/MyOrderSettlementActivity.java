/*
 * Shows an employee's income for a date range in one of two modes picked by the "page" intent
 * extra: settlement (0) or cash withdrawal (1). onCreate sets a default range from the first of
 * the current month to today, then requests the total and the first list page. loadSum and
 * loadList choose the request by page, and those requests are given the shared OrderHandler, which
 * fills the total views and replaces or appends list pages based on msg.arg1. Because the handler
 * advances pageNo after each successful page, every filter change or refresh resets pageNo to 1
 * before calling loadList. The date-range, warranty-type and list-type controls only change fields
 * that the request builders read, then reload.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sf.common.util.ToastUtil;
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

public class MyOrderSettlementActivity extends BaseActivity {
    /**
     * Query bounds as "yyyy-MM-dd" strings; every request sends them as startDate and endDate, and
     * the month label shows them.
     */
    public String dayFrom;
    public String dayTo;
    ImageView topLeft;
    TextView sum;
    TextView month;
    EasyRecyclerView ervList;
    RadioButton rbOrderAll;
    RadioButton rbOrderHistory;
    RadioGroup rgType;
    TextView tvCount;
    RadioGroup orderYearCheck;
    TextView warrantyType;
    LinearLayout ll_temp_store;
    TextView tvTitle;
    TextView tv_temp_store_total;
    private MyOrderSettlementAdapter adapter;
    private Handler handler;
    /**
     * Sent as "range" by the settlement requests only: 0 after the all button is checked, 1 after
     * the history button; it starts at 0.
     */
    private int range;
    /**
     * TITLES and TIPS are indexed by page, so page must be 0 or 1; any other extra makes
     * TITLES[page] in onCreate throw ArrayIndexOutOfBoundsException.
     */
    private final String[] TITLES = new String[]{"结算总额(元)","现提总额(元)"};
    private final String[] TIPS = new String[]{
            "结算总额：完工已结算工单的所有结算金额。",
            "现提总额：统计服务商在查询时间内工程师现提金额之和。"
    };
    private int page = 0; // 0：结算   1：现提
    /**
     * Backing list handed to the adapter in initView; the handler changes rows through the
     * adapter, not through this list.
     */
    private final ArrayList<Order> list = new ArrayList<>();
    /**
     * One-based number of the next list page to request. The handler increments it after each
     * GET_INCOME_ORDER_OK, and every reload path sets it back to 1 first.
     */
    private int pageNo = 1;
    private DateTimePickDialogUtil eDialogUtil;
    /**
     * One picker per range bound: the start picker is tagged 0 and the end picker 1, and the
     * handler fills the start view when msg.arg1 is 0 and the end view otherwise.
     */
    private DateTimePickDialogUtil sDialogUtil;
    /**
     * Currently chosen start and end dates; a picker opens on these, and the handler updates them
     * after a pick.
     */
    private final Calendar sCalendarDate = Calendar.getInstance();
    private final Calendar eCalendarDate = Calendar.getInstance();
    private TextView startTime;
    private TextView endTime;
    /**
     * Cached picker dialogs: a tap reuses one while it is non-null, and the handler clears it
     * after a pick or close so the next tap builds a fresh one.
     */
    AlertDialog eTimeDialog;
    AlertDialog sTimeDialog;
    private AlertDialog singleDialog;
    private final String[] warrantyTypes = new String[]{"全部","保内","保外"};
    /**
     * Sent as "type" by the settlement requests only; the withdrawal requests ignore it.
     */
    private int curType = 0;// 0=全部，1=保内，2=保外
    /**
     * Only "2" is added to the settlement list request; with "0" the parameter is left out
     * entirely.
     */
    private String settlementType = "0"; // 0: 结算, 2: 暂存单
    private PopupWindow mWarrantyDialog;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_settlement);
        rbOrderAll = (RadioButton) findViewById(R.id.rb_order_all);
        rbOrderHistory = (RadioButton) findViewById(R.id.rb_order_history);
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        tvCount = (TextView) findViewById(R.id.tv_count);
        topLeft = (ImageView) findViewById(R.id.top_left);
        sum = (TextView) findViewById(R.id.sum);
        month = (TextView) findViewById(R.id.month);
        ervList = (EasyRecyclerView) findViewById(R.id.ervList);
        orderYearCheck = (RadioGroup) findViewById(R.id.order_year_check);
        warrantyType = (TextView) findViewById(R.id.warranty_type);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ll_temp_store = (LinearLayout) findViewById(R.id.ll_temp_store);
        tv_temp_store_total = (TextView) findViewById(R.id.tv_temp_store_total);
        // The temporary-store row shows only when the site's openCac is exactly "1"; the same
        // check adds an extra rule line to the instruction dialog.
        if ("1".equals(FusionField.getCurrentSite(this).getOpenCac())) {
            ll_temp_store.setVisibility(View.VISIBLE);
        } else {
            ll_temp_store.setVisibility(View.GONE);
        }
        tv_temp_store_total.setOnClickListener(this::onViewClicked);
        sum.setOnClickListener(this::onViewClicked);
        findViewById(R.id.instruction).setOnClickListener(this::onViewClicked);
        findViewById(R.id.month).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        findViewById(R.id.warranty_type).setOnClickListener(this::onViewClicked);
        // Page 1 hides the warranty filter because the withdrawal requests never send curType.
        page = getIntent().getIntExtra("page", 0);
        tvTitle.setText(TITLES[page]);
        if (page == 1) {
            warrantyType.setVisibility(View.GONE);
        }
        context = this;
        dayTo = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        // Drops the two-digit day from today's date and appends "01", so the default range runs
        // from the first of the current month to today.
        dayFrom = dayTo.substring(0, dayTo.length() - 2) + "01";
        sDialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        eDialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        // The handler holds the activity weakly and is shared by the requests, the adapter and
        // both date pickers.
        handler =new OrderHandler(new WeakReference<>(this));
        curType = 0;
        warrantyType.setText(warrantyTypes[curType]);
        // The first total and first page are requested here, so initView only sets up the views
        // and turns on the refresh indicator without requesting again.
        initData();
        initView();
    }

    private void initView() {
        initTopView();
        // Switching list type clears the rows, stores the new range, resets paging and requests
        // both the total and the first page again.
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            adapter.clear();
            ervList.setRefreshing(true);
            switch (checkedId) {
                case R.id.rb_order_all:
                    range = 0;
                    pageNo = 1;
                    initData();
                    break;
                case R.id.rb_order_history:
                    range = 1;
                    pageNo = 1;
                    initData();
                    break;
                default:
                    break;
            }
        });
        month.setText(String.format(Locale.CHINA, "%s 至 %s", dayFrom, dayTo));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ervList.setLayoutManager(layoutManager);
        adapter = new MyOrderSettlementAdapter(this, list, handler);
        adapter.setPage(page);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_work_order, null);
        TextView kong = (TextView) emptyView.findViewById(R.id.kong);
        kong.setText("这里什么都没有");
        ervList.setEmptyView(emptyView);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        // The list starts in the refreshing state; the handler turns refreshing off on the first
        // message it gets, whatever that message's code.
        ervList.setAdapterWithProgress(adapter);
        ervList.setRefreshing(true);
        // Pull-to-refresh keeps the current filters and reloads from page 1, along with the total.
        ervList.setRefreshListener(() -> {
            pageNo = 1;
            loadList(dayFrom, dayTo);
            loadSum(dayFrom, dayTo);
        });
        adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Requests pageNo, which the handler has already moved past the last page it
                // loaded.
                loadList(dayFrom, dayTo);
            }

            @Override
            public void onMoreClick() {

            }
        });
        adapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Resumes load-more after pauseMore from a failed page; failures leave pageNo
                // unchanged, so the same page can be requested again.
                adapter.resumeMore();
            }
        });
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
    }

    private void initData() {
        loadSum(dayFrom, dayTo);
        loadList(dayFrom, dayTo);
    }

    /**
     * Page 0 asks for the settlement total with range and type; any other page asks for the
     * withdrawal total with only the id and the dates.
     */
    private void loadSum(String dateFrom, String dateTo) {
        if (page == 0) {
            jsLoadSum(dateFrom, dateTo);
        } else {
            xtLoadSum(dateFrom, dateTo);
        }
    }
    /**
     * Same dispatch by page as loadSum, for the paged list.
     */
    private void loadList(String dateFrom, String dateTo) {
        if (page == 0) {
            jsLoadList(dateFrom, dateTo);
        } else {
            xtLoadList(dateFrom, dateTo);
        }
    }
    private void jsLoadSum(String dateFrom, String dateTo) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("id" , FusionField.getCurrentEmploye(this).getId());
        values.put("startDate", dateFrom);
        values.put("endDate", dateTo);
        // selectYear is always "0" in both settlement requests.
        values.put("selectYear", "0");
        values.put("range", String.valueOf(range));
        values.put("type", String.valueOf(curType));
        new SumOrderSettlementRequest(this, handler, ServerInfo.actionUrl("order.sumMyIncome"), values);
    }
    private void xtLoadSum(String dateFrom, String dateTo) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("id" , FusionField.getCurrentEmploye(this).getId());
        values.put("startDate", dateFrom);
        values.put("endDate", dateTo);
        new SumDeliveryRequest(this, handler, ServerInfo.actionUrl("orderDrzf.totalEmpTx"), values);
    }
    private void jsLoadList(String dateFrom, String dateTo) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("id" , FusionField.getCurrentEmploye(this).getId());
        values.put("startDate", dateFrom);
        values.put("endDate", dateTo);
        values.put("pageNo", String.valueOf(pageNo));
        // The page size is fixed at 10, which matches the handler: a first page with fewer than 10
        // rows stops load-more.
        values.put("pageSize", String.valueOf(10));
        values.put("selectYear", "0");
        values.put("range", String.valueOf(range));
        values.put("type", String.valueOf(curType));
        // Only the temporary-store choice adds settlementType; the plain settlement list omits the
        // key.
        if ("2".equals(settlementType)) {   // 暂存单
            values.put("settlementType", settlementType);
        }
        new GetMyIncomeRequest(this, handler, ServerInfo.actionUrl("order.getMyIncome"), values);
    }
    /**
     * Uses the same request class as the settlement list with another action, sending only id,
     * dates and paging; range, type and settlementType do not apply here.
     */
    private void xtLoadList(String dateFrom, String dateTo) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("id" , FusionField.getCurrentEmploye(this).getId());
        values.put("startDate", dateFrom);
        values.put("endDate", dateTo);
        values.put("pageNo", String.valueOf(pageNo));
        values.put("pageSize", String.valueOf(10));
        new GetMyIncomeRequest(this, handler, ServerInfo.actionUrl("orderDrzf.getEmpTxList"), values);
    }

    /**
     * Stores the new bounds, then reloads the total and page 1. pageNo is reset before loadList,
     * which is the only call that reads it.
     */
    public void setRangeDate(String dateFrom, String dateTo) {
        dayFrom = dateFrom;
        dayTo = dateTo;
        ervList.setRefreshing(true);
        loadSum(dayFrom, dayTo);
        pageNo = 1;
        loadList(dayFrom, dayTo);
    }

    /**
     * Static, holding the activity weakly; each message first stops the refresh indicator and
     * closes progress, then dispatches on msg.what.
     */
    private static class OrderHandler extends Handler{
        private final WeakReference<MyOrderSettlementActivity> activity;
        private OrderHandler(WeakReference<MyOrderSettlementActivity> a){
            activity=a;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After the activity has been collected, messages are dropped without touching any
            // view.
            if(activity.get() == null){
                return;
            }
            if (activity.get().ervList != null && activity.get().ervList.getSwipeToRefresh().isRefreshing()) {
                activity.get().ervList.setRefreshing(false);
            }
            activity.get().closeProgress();
            switch (msg.what) {
                // Code 100022 carries a SUM; its total, count and temporary total fill the three
                // text views, and a null object leaves them unchanged.
                case 100022:
                    SUM sum = (SUM) msg.obj;
                    if (sum != null) {
                        activity.get().sum.setText(sum.getSum());
                        activity.get().tvCount.setText(sum.getStatistic());
                        activity.get().tv_temp_store_total.setText(sum.getTemporarySum());
                    }
                    return;
                // Opens the detail screen with the Order serialized under the "Order" key; an
                // exception here is only printed.
                case FusionCode.GET_ORDER_INFO_OK:
                    try {
                        Order order = (Order) msg.obj;
                        Intent intent = new Intent(activity.get(), OrderHistoryDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Order", order);
                        intent.putExtras(bundle);
                        activity.get().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FusionCode.GET_ORDER_INFO_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_SUM_DELIVERY_OK:
                    // The withdrawal total arrives as a plain object whose string form is shown
                    // directly.
                    activity.get().sum.setText(msg.obj.toString());
                    break;
                case FusionCode.GET_SUM_DELIVERY_FAIL:
                    break;
                case 100023:
                    break;
                // A picked date goes to the start or end field according to arg1. The cached
                // dialog is dropped so the next tap opens a new picker on the updated date.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    Date date = (Date) msg.obj;
                    if (msg.arg1 == 0) {
                        activity.get().sCalendarDate.setTime(date);
                        activity.get().startTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                        activity.get().sTimeDialog = null;
                    } else {
                        activity.get().eCalendarDate.setTime(date);
                        activity.get().endTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                        activity.get().eTimeDialog = null;
                    }
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL: // 关闭
                    activity.get().sTimeDialog = null;
                    activity.get().eTimeDialog = null;
                    break;
                // arg1 is treated as the page number: page 1 replaces the rows and later pages
                // append. For example, a first page of 7 rows calls stopMore and pageNo becomes 2.
                // A first page of exactly 10 keeps load-more on, and page 2 is requested when the
                // footer shows.
                case FusionCode.GET_INCOME_ORDER_OK: {
                    activity.get().closeProgress();
                    ArrayList<Order> list = (ArrayList<Order>) msg.obj;
                    if (msg.arg1 == 1) {
                        activity.get().adapter.clear();
                        activity.get().adapter.addAll(list);
                        if (list.size() < 10) {
                            activity.get().adapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) {
                        activity.get().adapter.addAll(list);
                    }
                    // Incremented on every successful page, whatever arg1 is.
                    activity.get().pageNo++;
                }
                break;
                // A failed first page empties the list; a failed later page pauses load-more so
                // the error footer can be tapped to retry the same pageNo.
                case FusionCode.GET_INCOME_ORDER_FAIL:
                    activity.get().closeProgress();
                    if (msg.arg1 == 1) {
                        activity.get().adapter.clear();
                    } else if (msg.arg1 > 1) {
                        activity.get().adapter.pauseMore();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // An empty first page clears the rows so the empty view shows; an empty later page
                // stops load-more and toasts that there are no more records.
                case FusionCode.GET_INCOME_ORDER_NULL:
                    activity.get().closeProgress();
                    if (msg.arg1 == 1) {
                        activity.get().adapter.clear();
                    } else if (msg.arg1 > 1) {
                        activity.get().adapter.stopMore();
                        ToastUtil.showShort("暂无更多记录！");
                    }
                    break;
                // Network and parse failures get the same list handling as GET_INCOME_ORDER_FAIL,
                // and msg.obj's text is shown.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION: // server error
                    if (msg.arg1 == 1) {
                        activity.get().adapter.clear();
                    } else if (msg.arg1 > 1) {
                        activity.get().adapter.pauseMore();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // Any code without a case gets the generic server-error toast;
                // GET_SUM_DELIVERY_FAIL and 100023 are ignored without one.
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops all queued callbacks and messages so none run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * click event
     * @param view view
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            // Tapping a total switches between the plain and temporary-store settlement lists and
            // reloads only page 1 of the list, not the totals.
            case R.id.sum:
                pageNo = 1;
                settlementType = "0";
                loadList(dayFrom, dayTo);
                startProgress();
                break;
            case R.id.tv_temp_store_total:
                pageNo = 1;
                settlementType = "2";   // 暂存单
                loadList(dayFrom, dayTo);
                startProgress();
                break;
            case R.id.instruction:
                // The dialog is built once and then reshown, so its text is fixed from the first
                // open: the tip for the current page, plus the temporary-total rule when openCac
                // is "1".
                if (singleDialog != null) {
                    singleDialog.show();
                } else {
                    singleDialog = BaseHelper.createDialog(context);
                    BaseHelper.showSingleDialog(singleDialog, "规则说明", TIPS[page]
                            + ("1".equals(FusionField.getCurrentSite(context).getOpenCac())? "\n暂存总额：完工已结算暂存的所有结算金额。" : ""),
                            19, v -> singleDialog.dismiss());
                }
                break;
            case R.id.month:
                showDialog();
                break;
            case R.id.warranty_type:
                showWarrantyTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 选择时间
     */
    private void showDialog() {
        // A new range dialog is built on every tap, and startTime and endTime are rebound to its
        // views, so the handler writes picked dates into the latest dialog.
        AlertDialog dialog = BaseHelper.createDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.choose_time_dialog, null);
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button ensure = (Button) view.findViewById(R.id.ensure);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        startTime = (TextView) view.findViewById(R.id.start_time);
        endTime = (TextView) view.findViewById(R.id.end_time);
        // The fields start with the current range, and the calendars are synced so each picker
        // opens on the date shown.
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
                return;
            }
            Calendar instance = Calendar.getInstance();
            // The picker's initial calendar is today with hour and minute zeroed; it is opened on
            // the date held in sCalendarDate.
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.HOUR_OF_DAY, 0);
            sDialogUtil.setInitCalendar(instance);
            sDialogUtil.setTag(0);
            sTimeDialog = sDialogUtil.datePicKDialog(handler, sCalendarDate.getTime(), 3);
        });
        // Same flow as the start field, with tag 1 and eCalendarDate.
        endTime.setOnClickListener(v -> {
            if (eTimeDialog != null) {
                eTimeDialog.show();
                return;
            }
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.HOUR_OF_DAY, 0);
            eDialogUtil.setInitCalendar(instance);
            eDialogUtil.setTag(1);
            eTimeDialog = eDialogUtil.datePicKDialog(handler, eCalendarDate.getTime(), 3);
        });
        ensure.setOnClickListener(v -> {
            // The checks run in order: both fields filled, both parse, end not before start, and a
            // span of at most 60 days.
            if (!StringUtil.isNotBlank(startTime.getText().toString())) {
                ToastUtil.showShort("请选择起始时间");
                return;
            } else if (!StringUtil.isNotBlank(endTime.getText().toString())) {
                ToastUtil.showShort("请选择截止时间");
                return;
            }
            Date startDate = DateUtil.getStringToTime(startTime.getText().toString(), "yyyy-MM-dd");
            Date endDate = DateUtil.getStringToTime(endTime.getText().toString(), "yyyy-MM-dd");
            if (startDate == null || endDate == null) {
                ToastUtil.showShort("时间解析出错，请重新选择");
                return;
            } else if (endDate.getTime() - startDate.getTime() < 0){
                ToastUtil.showShort("起始时间不能大于截止时间");
                return;
            } else if ((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000) > 60) {
                ToastUtil.showShort("查询时间相差不能大于60天");
                return;
            }
            // setRangeDate assigns the same bounds again and reloads the total and page 1.
            dialog.dismiss();
            dayFrom = startTime.getText().toString();
            dayTo = endTime.getText().toString();
            month.setText(String.format(Locale.CHINA, "%s 至 %s", dayFrom, dayTo));
            setRangeDate(startTime.getText().toString(), endTime.getText().toString());
        });
        cancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**保内、保外筛选*/
    private void showWarrantyTypeDialog() {
        // A tap while the popup is showing only closes it; otherwise a new popup is built each
        // time.
        if (mWarrantyDialog != null && mWarrantyDialog.isShowing()) {
            mWarrantyDialog.dismiss();
            return;
        }
        mWarrantyDialog = new PopupWindow(this);
        LinearLayout popParent = new LinearLayout(this);
        View popWindow = LayoutInflater.from(this).inflate(R.layout.warranty_type_popup, popParent);

        RelativeLayout rlTab = popWindow.findViewById(R.id.rl_tab);
        TextView tvAll = popWindow.findViewById(R.id.tv_all);
        TextView tvIn = popWindow.findViewById(R.id.tv_in);
        TextView tvOut = popWindow.findViewById(R.id.tv_out);

        // The current choice is highlighted by matching the label text against warrantyTypes.
        String typeName = warrantyType.getText().toString().trim();
        int primary = ContextCompat.getColor(this, R.color.assist_blue);
        if (typeName.equals(warrantyTypes[0])) {
            tvAll.setTextColor(primary);
        } else if (typeName.equals(warrantyTypes[1])) {
            tvIn.setTextColor(primary);
        } else if (typeName.equals(warrantyTypes[2])) {
            tvOut.setTextColor(primary);
        }

        // 点击空白处消失
        rlTab.setOnClickListener(v -> mWarrantyDialog.dismiss());
        // Each option sets curType and the label, resets paging, and reloads the list and the
        // total; the three handlers differ only in the index.
        tvAll.setOnClickListener(v -> {
            mWarrantyDialog.dismiss();
            curType = 0;
            warrantyType.setText(warrantyTypes[0]);
            pageNo = 1;
            ervList.setRefreshing(true);
            loadList(dayFrom, dayTo);
            loadSum(dayFrom, dayTo);
        });
        tvIn.setOnClickListener(v -> {
            mWarrantyDialog.dismiss();
            curType = 1;
            warrantyType.setText(warrantyTypes[1]);
            pageNo = 1;
            ervList.setRefreshing(true);
            loadList(dayFrom, dayTo);
            loadSum(dayFrom, dayTo);
        });
        tvOut.setOnClickListener(v -> {
            mWarrantyDialog.dismiss();
            curType = 2;
            warrantyType.setText(warrantyTypes[2]);
            pageNo = 1;
            ervList.setRefreshing(true);
            loadList(dayFrom, dayTo);
            loadSum(dayFrom, dayTo);
        });
        // The popup is full-screen with an empty ColorDrawable background; outside touch is off,
        // so the rl_tab click handler is what closes it on a tap outside the options.
        mWarrantyDialog.setContentView(popWindow);
        mWarrantyDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWarrantyDialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mWarrantyDialog.setOutsideTouchable(false);
        mWarrantyDialog.setBackgroundDrawable(new ColorDrawable());
        CommonUtil.showAsDropDown(mWarrantyDialog, warrantyType,
                ScreenUtils.getScreenHeight(this) - UnitTransformUtils.dp2px(this, 200.0F),0);
    }
}
