/*
 * Lists the current employee's receivables for a date range in three tabs, which the tips text
 * names as work orders, goods and spare parts. Each tab is paged from the server ten rows at a
 * time. Tab state lives in parallel arrays indexed by curType - 1: pageNo is the next page to ask
 * for, and refresh marks a tab whose rows came from an earlier range. loadData sends the tab,
 * range and page along with the activity's MyHandler, and MyHandler fills the matching adapter,
 * totals and count, then advances that tab's page. The range dialog, its two date pickers,
 * pull-to-refresh, load-more and a local broadcast all end in loadData, and the pickers return
 * their dates through the same handler.
 */
package com.renbeza.employe.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.Receivables;
import com.renbeza.employe.model.ReceivablesArray;
import com.renbeza.employe.request.GetReceivablesRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;
import com.renbeza.employe.ui.adapter.ReceivablesFittingAdapter;
import com.renbeza.employe.ui.adapter.ReceivablesGoodsAdapter;
import com.renbeza.employe.ui.adapter.ReceivablesOrderAdapter;
import com.renbeza.employe.ui.fitting.FittingUsedDetailActivity;
import com.renbeza.employe.ui.fitting.FittingUsedDetailSellActivity;
import com.renbeza.employe.ui.shop.MyOrderDetailActivity;
import com.renbeza.employe.widget.Arith;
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
 * Holds the three adapters and all per-tab state. The view callbacks and MyHandler both run on the
 * main thread, because the handler is built in onCreate with the no-argument Handler constructor,
 * which binds it to the calling thread's looper.
 */
public class MyReceivableActivity extends BaseActivity {

    ImageView topLeft;
    RadioGroup rgType;
    RadioButton rbGoods;
    TextView month;
    RecyclerView recyclerView;
    /**
     * Only one of these three total rows is visible at a time; the tab listener switches them
     * along with the adapter.
     */
    LinearLayout llOrderTotal;
    LinearLayout llGoodsTotal;
    LinearLayout llFittingTotal;
    SwipeRefreshLayout swipeLayout;
    /**
     * Each left/right pair shows the two amounts of a response. For orders the left value is total
     * minus unjkTotal; for goods and parts it is total itself. The right value is always
     * unjkTotal.
     */
    TextView orderTotalLeft;
    TextView orderTotalRight;
    TextView goodsTotalLeft;
    TextView goodsTotalRight;
    TextView fittingTotalLeft;
    TextView fittingTotalRight;

    /**
     * tvLine is shown only when the "sp_source" preference is 0. tvCount holds the current tab's
     * count and tvTip the unit text taken from tips.
     */
    TextView tvLine;
    TextView tvCount;
    TextView tvTip;

    /**
     * Each adapter keeps its own list, so switching tabs only swaps the adapter. A tab is fetched
     * again only when its list is empty or its refresh flag is set.
     */
    private ReceivablesOrderAdapter orderAdapter;
    private ReceivablesFittingAdapter fittingAdapter;
    private ReceivablesGoodsAdapter goodsAdapter;
    /**
     * Set to this activity in onCreate. Used by the click listeners, the intents and the broadcast
     * registration.
     */
    private Context context;

    /**
     * Receives both the receivables results and the date-picker results, so one switch in
     * MyHandler handles both.
     */
    private Handler handler;
    private AlertDialog dateDialog;//日期范围弹出框

    /**
     * index0 工单 1商品 2 配件
     */
    private final int pageNo[] = {1, 1, 1};
    /**
     * Per-tab stale flags, indexed like pageNo. setRangeDate sets them for the tabs not on screen,
     * and the tab listener reloads a flagged tab and clears its flag.
     */
    private final boolean[] refresh = {false, false, false};
    /**
     * Current tab: 1 orders, 2 goods, 3 parts. It is sent as the "type" parameter, and curType - 1
     * indexes pageNo and refresh, so it must stay within 1..3.
     */
    private int curType = 1;

    /**
     * Counts taken from getStatistic of the first page or of an empty result. They are kept per
     * tab so switching tabs can show a count without a new request.
     */
    private long orderCount, goodsCount, fittingCount;

    private DateTimePickDialogUtil sDialogUtil, eDialogUtil;    //日期选择控件 开始时间**结束日期
    /**
     * The dates the start and end pickers open on. showDialog sets them from the current range,
     * and MyHandler sets them when a date is picked.
     */
    private final Calendar sCalendarDate = Calendar.getInstance();
    private final Calendar eCalendarDate = Calendar.getInstance();
    /**
     * Local broadcast action. MyReceiver answers it by reloading page 1 of the current tab.
     */
    public static final String REFRESH_LIST_ACTION = "com.renbeza.employe.ui.my.receivables_refresh_list";
    private MyReceiver myReceiver;

    /**
     * The applied range as "yyyy-MM-dd" strings. They are read by every loadData call from the
     * listeners and written by the ensure button and setRangeDate.
     */
    public String dayFrom;
    public String dayTo;
    /**
     * Picker dialogs cached while open. A later tap reshows the cached one, and MyHandler clears
     * it on a picker result so the next tap builds a new one.
     */
    AlertDialog sTimeDialog, eTimeDialog;

    /**
     * Unit text for tvTip, indexed by curType - 1.
     */
    String[] tips = new String[]{"个工单", "个商品", "个备件"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds every view before initView runs; initView and MyHandler use these fields without
        // null checks.
        setContentView(R.layout.my_receivable_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        rbGoods = (RadioButton) findViewById(R.id.rb_goods);
        month = (TextView) findViewById(R.id.month);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        llOrderTotal = (LinearLayout) findViewById(R.id.ll_order_total);
        llGoodsTotal = (LinearLayout) findViewById(R.id.ll_goods_total);
        llFittingTotal = (LinearLayout) findViewById(R.id.ll_fitting_total);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        orderTotalLeft = (TextView) findViewById(R.id.order_total_left);
        orderTotalRight = (TextView) findViewById(R.id.order_total_right);
        goodsTotalLeft = (TextView) findViewById(R.id.goods_total_left);
        goodsTotalRight = (TextView) findViewById(R.id.goods_total_right);
        fittingTotalLeft = (TextView) findViewById(R.id.fitting_total_left);
        fittingTotalRight = (TextView) findViewById(R.id.fitting_total_right);
        tvLine = (TextView) findViewById(R.id.tv_line);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        // The month label, the "right" view and the back arrow all go through onViewClicked.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        };
        findViewById(R.id.right).setOnClickListener(clickListener);
        findViewById(R.id.month).setOnClickListener(clickListener);
        findViewById(R.id.top_left).setOnClickListener(clickListener);
        context = this;
        // When "sp_source" is not 0, the divider and the goods tab button are hidden, so the goods
        // tab cannot be selected.
        tvLine.setVisibility(SharePref.getInstance().getInt("sp_source") == 0 ? View.VISIBLE : View.GONE);
        rbGoods.setVisibility(SharePref.getInstance().getInt("sp_source") == 0 ? View.VISIBLE : View.GONE);
        // The default range runs from the first of the current month to today. For example,
        // "yyyy-MM-17" as dayTo loses its last two characters and gets "01", giving "yyyy-MM-01"
        // as dayFrom.
        dayTo = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        dayFrom = dayTo.substring(0, dayTo.length() - 2) + "01";
        // Both pickers start on today and display their dates in "yyyy年MM月dd日". MyHandler formats
        // picked dates back into "yyyy-MM-dd" for the dialog fields.
        sDialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        eDialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        // MyHandler holds the activity only weakly, so a late message after the activity is gone
        // is dropped rather than touching dead views.
        handler = new MyHandler(new WeakReference<>(this));
        // initView must run before loadData. It creates the adapters that MyHandler writes into
        // and selects the order tab that curType 1 matches.
        initView();
        loadData(dayFrom, dayTo);
        // The receiver is registered here and unregistered in onDestroy. The local broadcast
        // manager is looked up with the same context both times.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter(REFRESH_LIST_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(myReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before registration ran.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(myReceiver);
        }
    }

    private void initView() {
        // The label uses the same "from 至 to" format as the ensure button, so both paths show the
        // range identically.
        month.setText(String.format(Locale.CHINA, "%s 至 %s", dayFrom, dayTo));
        // For each tab, the listener sets the tip, count, curType, total row and adapter. It then
        // loads page 1 if that adapter is empty or marked stale. curType must be set before
        // loadData, because loadData reads it for the type and page.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_order:
                        tvTip.setText(tips[0]);
                        tvCount.setText(String.valueOf(orderCount));
                        curType = 1;
                        llOrderTotal.setVisibility(View.VISIBLE);
                        llGoodsTotal.setVisibility(View.GONE);
                        llFittingTotal.setVisibility(View.GONE);
                        recyclerView.setAdapter(orderAdapter);
                        // A stale tab reloads even when it has rows, because those rows belong to
                        // the previous date range.
                        if (orderAdapter.getItemCount() <= 0 || refresh[curType - 1]) {
                            // The spinner is posted so it is set after the current layout pass.
                            // MyHandler turns it off on any reply.
                            swipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(true);
                                }
                            });
                            // The page is reset before loading, so the reply is treated as a first
                            // page and replaces the old rows.
                            pageNo[curType - 1] = 1;
                            loadData(dayFrom, dayTo);
                        }
                        // The flag is cleared after the load starts, so switching away and back
                        // does not fetch again.
                        if (refresh[curType - 1]) {
                            refresh[curType - 1] = false;
                        }
                        break;
                    // Same steps as the order tab, for type 2 and the goods adapter.
                    case R.id.rb_goods:
                        tvTip.setText(tips[1]);
                        tvCount.setText(String.valueOf(goodsCount));
                        curType = 2;
                        llOrderTotal.setVisibility(View.GONE);
                        llGoodsTotal.setVisibility(View.VISIBLE);
                        llFittingTotal.setVisibility(View.GONE);
                        recyclerView.setAdapter(goodsAdapter);
                        if (goodsAdapter.getItemCount() <= 0 || refresh[curType - 1]) {
                            swipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(true);
                                }
                            });
                            pageNo[curType - 1] = 1;
                            loadData(dayFrom, dayTo);
                        }
                        if (refresh[curType - 1]) {
                            refresh[curType - 1] = false;
                        }
                        break;
                    // Same steps as the order tab, for type 3 and the parts adapter.
                    case R.id.rb_fitting:
                        tvTip.setText(tips[2]);
                        tvCount.setText(String.valueOf(fittingCount));
                        curType = 3;
                        llOrderTotal.setVisibility(View.GONE);
                        llGoodsTotal.setVisibility(View.GONE);
                        llFittingTotal.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(fittingAdapter);
                        if (fittingAdapter.getItemCount() <= 0 || refresh[curType - 1]) {
                            swipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(true);
                                }
                            });
                            pageNo[curType - 1] = 1;
                            loadData(dayFrom, dayTo);
                        }
                        if (refresh[curType - 1]) {
                            refresh[curType - 1] = false;
                        }
                        break;
                }
            }
        });
        // Each adapter starts with an empty list. Its first rows come from setNewData in
        // MyHandler.
        orderAdapter = new ReceivablesOrderAdapter(R.layout.receivables_item_order, new ArrayList<>());
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Order item = (Order) adapter.getItem(position);
                if(item == null){
                    return;
                }
                // Rows with a library name never open a detail screen.
                if (!TextUtils.isEmpty(item.getLibraryName())) {//出入库工单
                    return;
                }
                // The "completedOrderFlag" setting decides access, and a missing value counts as
                // 1. With 1 every order opens. With 2 the repair date, or with 4 the end date,
                // must lie 0 to 90 days from now. Any other value is refused.
                int authOpen = getSharedPreferences("base.site_set", MODE_PRIVATE).getInt("completedOrderFlag", 1);
                switch (authOpen) {
                    case 1:
                        break;
                    case 2:
                        // For example, an interval of 45 passes, while 91 or any negative value
                        // shows the no-permission toast and stops.
                        long dayInterval = DateUtil.getDayInterval(DateUtil.getStringToTime(item.getRepairTime(), "yyyy-MM-dd"), new Date());
                        if (dayInterval < 0 || dayInterval > 90) {
                            BaseHelper.showToast(mContext, "暂无权限查看此工单详情");
                            return;
                        }
                        break;
                    case 4:
                        dayInterval = DateUtil.getDayInterval(DateUtil.getStringToTime(item.getEndTime(), "yyyy-MM-dd"), new Date());
                        if (dayInterval < 0 || dayInterval > 90) {
                            BaseHelper.showToast(mContext, "暂无权限查看此工单详情");
                            return;
                        }
                        break;
                    default:
                        BaseHelper.showToast(mContext, "暂无权限查看此工单详情");
                        return;
                }

                // The detail screen gets the whole order as a Serializable under the key "Order".
                Intent intent = new Intent(context, OrderHistoryDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Order", (Order) orderAdapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Load-more asks for pageNo of the current tab. That is already the page after the last
        // one loaded, because MyHandler increments it after each successful reply.
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(dayFrom, dayTo);
            }
        }, recyclerView);
        goodsAdapter = new ReceivablesGoodsAdapter(R.layout.receivables_item_goods, new ArrayList<>());
        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Goods rows open the order detail screen with the row as a Serializable under
                // "GoodsSiteselfOrder". No permission check applies here.
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("GoodsSiteselfOrder", (GoodsSiteselfOrder) adapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        goodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(dayFrom, dayTo);
            }
        }, recyclerView);
        fittingAdapter = new ReceivablesFittingAdapter(R.layout.receivables_item_fitting, new ArrayList<>());
        fittingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // The same "sp_source" preference that hides the goods tab also picks the parts
                // detail screen: 1 opens the sell variant, anything else the plain one.
                if (SharePref.getInstance().getInt("sp_source") == 1) {
                    intent = new Intent(context, FittingUsedDetailSellActivity.class);
                } else {
                    intent = new Intent(context, FittingUsedDetailActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("FittingUsed", (FittingUsed) adapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        fittingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(dayFrom, dayTo);
            }
        }, recyclerView);
        // The order adapter is attached first to match curType 1. This is also what the first
        // loadData in onCreate fetches.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(orderAdapter);
        swipeLayout.setColorSchemeResources(R.color.assist_blue);
        // Shows the spinner for the first load started in onCreate.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        // Pull-to-refresh reloads only the current tab from page 1. The reply then replaces its
        // list instead of appending to it.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo[curType - 1] = 1;
                loadData(dayFrom, dayTo);
            }
        });

    }

    /**
     * The month label and the "right" view both open the range dialog; the back arrow closes the
     * screen.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.month:
            case R.id.right:
                showDialog();
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }

    /**
     * Builds the query from the current employee's id, curType, the given range, the current tab's
     * page and a page size of 10. The request gets handler, whose MyHandler handles the
     * receivables result codes.
     */
    private void loadData(String startDate, String endDate) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(this).getId());
        map.put("type", String.valueOf(curType));
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("pageNo", String.valueOf(pageNo[curType - 1]));
        // This size must match the 10 in MyHandler, where a page with fewer rows ends load-more.
        // Changing one without the other breaks paging.
        map.put("pageSize", String.valueOf(10));
        new GetReceivablesRequest(this, handler, ServerInfo.actionUrl("employe.getCollectionInfo"), map);
    }

    /**
     * Opens the range dialog. It holds two date fields, each with its own picker, and ensure and
     * cancel buttons. Only ensure applies a new range.
     */
    private void showDialog() {
        // A built but hidden dialog is reshown as it is, keeping its fields and listeners,
        // including dates picked but never applied. Otherwise a new dialog is built.
        if (dateDialog != null && !dateDialog.isShowing()) {
            dateDialog.show();
            return;
        }
        dateDialog = BaseHelper.createDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.choose_time_dialog, null);
        dateDialog.setView(view);
        // Touching outside does not close the dialog, so only the two buttons end it.
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.show();

        final Button ensure = (Button) view.findViewById(R.id.ensure);
        final Button cancel = (Button) view.findViewById(R.id.cancel);
        final TextView startTime = (TextView) view.findViewById(R.id.start_time);
        final TextView endTime = (TextView) view.findViewById(R.id.end_time);
        // Fills the fields from the applied range and moves the picker calendars to those dates,
        // so each picker opens on the date shown.
        if (StringUtil.isNotBlank(dayFrom)) {
            startTime.setText(dayFrom);
            sCalendarDate.setTime(DateUtil.getStringToTime(dayFrom, "yyyy-MM-dd"));
        }
        if (StringUtil.isNotBlank(dayTo)) {
            endTime.setText(dayTo);
            eCalendarDate.setTime(DateUtil.getStringToTime(dayTo, "yyyy-MM-dd"));
        }
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //禁止重复点击
                if (sTimeDialog != null) {
                    sTimeDialog.show();
                    return;
                }
                // Tag 0 marks the start picker. MyHandler routes a result with arg1 0 to the start
                // date and any other arg1 to the end date.
                sDialogUtil.setTag(0);
                // The final 3 is passed through to the picker unchanged.
                sTimeDialog =
                        sDialogUtil.datePicKDialog(handler, sCalendarDate.getTime(), 3);
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //禁止重复点击
                if (eTimeDialog != null) {
                    eTimeDialog.show();
                    return;
                }
                // Tag 1 marks the end picker, which falls into MyHandler's else branch.
                eDialogUtil.setTag(1);
                eTimeDialog =
                        eDialogUtil.datePicKDialog(handler, eCalendarDate.getTime(),3);
            }
        });
        // Before the range is applied, both dates are required and must parse. The start may not
        // be after the end, and the two may be at most 60 whole days apart.
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isNotBlank(startTime.getText().toString())) {
                    BaseHelper.showToast(context, "请选择起始时间");
                    return;
                }
                if (!StringUtil.isNotBlank(endTime.getText().toString())) {
                    BaseHelper.showToast(context, "请选择截止时间");
                    return;
                }
                Date start = DateUtil.getStringToTime(startTime.getText().toString(), "yyyy-MM-dd");
                Date end = DateUtil.getStringToTime(endTime.getText().toString(), "yyyy-MM-dd");
                // A date that fails to parse ends in the else branch with a toast, and the range
                // stays unchanged.
                if (start != null && end != null) {
                    long temp = end.getTime() - start.getTime();
                    if (temp < 0) {
                        BaseHelper.showToast(context, "起始时间不能大于截止时间");
                        return;
                    }
                    // 24*60*60*1000 = 86,400,000 ms per day. The integer division drops any
                    // partial day, so ranges up to 60 whole days pass this check.
                    long day = temp / (24 * 60 * 60 * 1000);
                    // For example, dates 60 days apart give 60 and pass, while 61 days apart give
                    // 61 and are rejected.
                    if (day > 60) {
                        BaseHelper.showToast(context, "查询时间相差不能大于60天");
                        return;
                    }
                } else {
                    BaseHelper.showToast(context, "时间解析出错，请重新选择");
                    return;
                }
                // The dialog is closed before the range is applied. The fields keep their text, so
                // a later showDialog shows the applied range.
                dateDialog.dismiss();
                dayFrom = startTime.getText().toString();
                dayTo = endTime.getText().toString();
                month.setText(String.format(Locale.CHINA, "%s 至 %s", dayFrom, dayTo));
                // setRangeDate writes dayFrom and dayTo again and starts the reload with the new
                // range.
                setRangeDate(startTime.getText().toString(), endTime.getText().toString());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the dialog. The dialog object and any dates picked stay, and
                // the next showDialog reshows them without resetting to the applied range.
                dateDialog.dismiss();
            }
        });
    }

    /**
     * Applies a new range to all tabs. The visible tab reloads now from page 1, and the others are
     * only marked stale. Their own pages are reset when the tab listener reloads them.
     */
    public void setRangeDate(String dayFrom, String dayTo) {
        // All flags are set first, then the current tab's flag is cleared, because that tab is
        // reloaded here and must not reload again on its next selection.
        refresh[0] = refresh[1] = refresh[2] = true;
        refresh[curType - 1] = false;
        this.dayFrom = dayFrom;
        this.dayTo = dayTo;
        pageNo[curType - 1] = 1;
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        // Passes the parameters, which equal the fields just assigned.
        loadData(dayFrom, dayTo);
    }

    /**
     * Static, with only a weak reference to the activity, so pending messages do not keep a
     * finished activity alive. Every branch reads the activity through reference.get().
     */
    static class MyHandler extends Handler {

        WeakReference<MyReceivableActivity> reference;

        MyHandler(WeakReference<MyReceivableActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity is collected, every message is ignored.
            if (reference.get() == null) {
                return;
            }
            // Any reply, whether data, error or picker result, stops the pull-to-refresh spinner.
            if (reference.get().swipeLayout.isRefreshing()) {
                reference.get().swipeLayout.setRefreshing(false);
            }
            switch (msg.what) {
                // Both error codes carry their text in msg.obj, which is shown as a toast.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK://日期选择成功
                    // The picked Date arrives in msg.obj, and arg1 tells start from end.
                    Date date = (Date) msg.obj;
                    if (msg.arg1 == 0) {
                        reference.get().sCalendarDate.setTime(date);
                        // The calendar is always updated. The field text changes only while the
                        // range dialog is showing, so a result after it closed shows up only when
                        // it is rebuilt.
                        if (reference.get().dateDialog != null && reference.get().dateDialog.isShowing()) {
                            TextView start = (TextView) (reference.get().dateDialog.findViewById(R.id.start_time));
                            if (start != null) {
                                start.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            }
                        }
                        // Clearing the cached picker makes the next tap build a fresh one that
                        // opens on the updated calendar.
                        reference.get().sTimeDialog = null;
                    } else {
                        reference.get().eCalendarDate.setTime(date);
                        if (reference.get().dateDialog != null && reference.get().dateDialog.isShowing()) {
                            TextView end = (TextView) (reference.get().dateDialog.findViewById(R.id.end_time));
                            if (end != null) {
                                end.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            }
                        }
                        reference.get().eTimeDialog = null;
                    }
                    break;
                // On a failed pick both cached pickers are cleared, so either field builds a new
                // picker on its next tap.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().sTimeDialog = null;
                    reference.get().eTimeDialog = null;
                    break;
                // msg.arg2 is the tab the request was for, which may differ from curType if the
                // user switched tabs meanwhile. Counts, totals and adapter are chosen by arg2.
                case FusionCode.GET_RECEIVABLES_LIST_OK:
                    BaseHelper.cancelProgress();
                    ReceivablesArray receivablesArray = (ReceivablesArray) msg.obj;
                    Receivables data = receivablesArray.getReceivables();
                    ArrayList<Object> list = receivablesArray.getList();
                    // arg1 of 1 is treated as a first page: its rows replace the list, and its
                    // count and totals are shown. Any other value appends rows only.
                    if (msg.arg1 == 1) {
                        switch (msg.arg2) {
                            case 1:
                                // For example, a total of 100 and an unjkTotal of 30 show 70 on
                                // the left and 30 on the right. A missing unjkTotal is taken as 0
                                // for the left value, and the right value keeps its old text.
                                reference.get().orderCount = data.getStatistic();
                                if (data.getTotal() != null) {
                                    double amount = data.getTotal();
                                    double unjkTotal = data.getUnjkTotal() != null ? data.getUnjkTotal() : 0;
                                    reference.get().orderTotalLeft.setText(MathUtil.remainDecimal(Arith.sub(amount, unjkTotal)));
                                }
                                if (data.getUnjkTotal() != null) {
                                    reference.get().orderTotalRight.setText(MathUtil.remainDecimal(data.getUnjkTotal()));
                                }
                                reference.get().orderAdapter.setNewData(list);
                                // Fewer than 10 rows means the server has no more pages, so
                                // load-more is ended. A full page leaves load-more on for the next
                                // page.
                                if (list.size() < 10) {
                                    reference.get().orderAdapter.loadMoreEnd();
                                } else {
                                    reference.get().orderAdapter.loadMoreComplete();
                                }
                                break;
                            case 2:
                                // Goods show total unchanged on the left, unlike orders.
                                reference.get().goodsCount = data.getStatistic();
                                if (data.getTotal() != null) {
                                    double amount = data.getTotal();
                                    reference.get().goodsTotalLeft.setText(MathUtil.remainDecimal(amount));
                                }
                                if (data.getUnjkTotal() != null) {
                                    reference.get().goodsTotalRight.setText(MathUtil.remainDecimal(data.getUnjkTotal()));
                                }
                                reference.get().goodsAdapter.setNewData(list);
                                if (list.size() < 10) {
                                    reference.get().goodsAdapter.loadMoreEnd();
                                } else {
                                    reference.get().goodsAdapter.loadMoreComplete();
                                }
                                break;
                            case 3:
                                // Parts also show total unchanged on the left.
                                reference.get().fittingCount = data.getStatistic();
                                if (data.getTotal() != null) {
                                    reference.get().fittingTotalLeft.setText(MathUtil.remainDecimal(data.getTotal()));
                                }
                                if (data.getUnjkTotal() != null) {
                                    reference.get().fittingTotalRight.setText(MathUtil.remainDecimal(data.getUnjkTotal()));
                                }
                                reference.get().fittingAdapter.setNewData(list);
                                if (list.size() < 10) {
                                    reference.get().fittingAdapter.loadMoreEnd();
                                } else {
                                    reference.get().fittingAdapter.loadMoreComplete();
                                }
                                break;
                        }
                        // The count shown is always the current tab's stored count. A first page
                        // for a tab that is not on screen only updates that tab's stored count.
                        if (reference.get().curType == 1) {
                            reference.get().tvCount.setText(String.valueOf(reference.get().orderCount));
                        } else if (reference.get().curType == 2) {
                            reference.get().tvCount.setText(String.valueOf(reference.get().goodsCount));
                        } else {
                            reference.get().tvCount.setText(String.valueOf(reference.get().fittingCount));
                        }
                    } else {
                        // Later pages append rows. Count and totals stay as the first page set
                        // them.
                        switch (msg.arg2) {
                            case 1:
                                reference.get().orderAdapter.addData(list);
                                if (list.size() < 10) {
                                    reference.get().orderAdapter.loadMoreEnd();
                                } else {
                                    reference.get().orderAdapter.loadMoreComplete();
                                }
                                break;
                            case 2:
                                reference.get().goodsAdapter.addData(list);
                                if (list.size() < 10) {
                                    reference.get().goodsAdapter.loadMoreEnd();
                                } else {
                                    reference.get().goodsAdapter.loadMoreComplete();
                                }
                                break;
                            case 3:
                                reference.get().fittingAdapter.addData(list);
                                if (list.size() < 10) {
                                    reference.get().fittingAdapter.loadMoreEnd();
                                } else {
                                    reference.get().fittingAdapter.loadMoreComplete();
                                }
                                break;
                        }
                    }
                    // Advances the page of the tab the reply was for. For example, after goods
                    // page 1 arrives, pageNo[1] becomes 2 and the next load-more asks for page 2.
                    // Empty and failed replies do not advance it.
                    reference.get().pageNo[msg.arg2 - 1]++;
                    break;
                // No rows came back. On a first page msg.obj is a Receivables that may be null;
                // when it is null, the count and totals keep their previous values.
                case FusionCode.GET_RECEIVABLES_LIST_NULL:
                    BaseHelper.cancelProgress();
                    if (msg.arg1 == 1) {
                        Receivables receivables = (Receivables) msg.obj;
                        switch (msg.arg2) {
                            case 1:
                                if (receivables != null) {
                                    reference.get().orderCount = receivables.getStatistic();
                                    if (receivables.getTotal() != null) {
                                        double amount = receivables.getTotal();
                                        double unjkTotal = receivables.getUnjkTotal() != null ? receivables.getUnjkTotal() : 0;
                                        reference.get().orderTotalLeft.setText(MathUtil.remainDecimal(Arith.sub(amount, unjkTotal)));
                                    }
                                    if (receivables.getUnjkTotal() != null) {
                                        reference.get().orderTotalRight.setText(MathUtil.remainDecimal(receivables.getUnjkTotal()));
                                    }
                                }
                                reference.get().orderAdapter.setNewData(new ArrayList<>());
                                // The list is emptied and load-more ended with true, which in this
                                // adapter library hides the end footer, leaving only the empty
                                // view.
                                reference.get().orderAdapter.loadMoreEnd(true);
                                // The empty view is inflated against the list's parent, without
                                // attaching it, so its layout parameters fit that parent.
                                reference.get().orderAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                                break;
                            case 2:
                                if (receivables != null) {
                                    reference.get().goodsCount = receivables.getStatistic();
                                    if (receivables.getTotal() != null) {
                                        double amount = receivables.getTotal();
                                        reference.get().goodsTotalLeft.setText(MathUtil.remainDecimal(amount));
                                    }
                                    if (receivables.getUnjkTotal() != null) {
                                        reference.get().goodsTotalRight.setText(MathUtil.remainDecimal(receivables.getUnjkTotal()));
                                    }
                                }
                                reference.get().goodsAdapter.setNewData(new ArrayList<>());
                                reference.get().goodsAdapter.loadMoreEnd(true);
                                reference.get().goodsAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                                break;
                            case 3:
                                if (receivables != null) {
                                    reference.get().fittingCount = receivables.getStatistic();
                                    if (receivables.getTotal() != null) {
                                        reference.get().fittingTotalLeft.setText(MathUtil.remainDecimal(receivables.getTotal()));
                                    }
                                    if (receivables.getUnjkTotal() != null) {
                                        reference.get().fittingTotalRight.setText(MathUtil.remainDecimal(receivables.getUnjkTotal()));
                                    }
                                }
                                reference.get().fittingAdapter.setNewData(new ArrayList<>());
                                reference.get().fittingAdapter.loadMoreEnd(true);
                                reference.get().fittingAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                                break;
                        }
                        if (reference.get().curType == 1) {
                            reference.get().tvCount.setText(String.valueOf(reference.get().orderCount));
                        } else if (reference.get().curType == 2) {
                            reference.get().tvCount.setText(String.valueOf(reference.get().goodsCount));
                        } else {
                            reference.get().tvCount.setText(String.valueOf(reference.get().fittingCount));
                        }
                    } else {
                        // An empty later page just ends load-more. The rows already shown stay.
                        switch (msg.arg2) {
                            case 1:
                                reference.get().orderAdapter.loadMoreEnd();
                                break;
                            case 2:
                                reference.get().goodsAdapter.loadMoreEnd();
                                break;
                            case 3:
                                reference.get().fittingAdapter.loadMoreEnd();
                                break;
                        }
                    }
                    break;
                // A failed request is shown as a toast with the text in msg.obj. If the tab's
                // adapter is in a load-more, that load-more is marked failed; otherwise the list
                // is left as it is.
                case FusionCode.GET_RECEIVABLES_LIST_FAIL:
                    BaseHelper.cancelProgress();
                    switch (msg.arg2) {
                        case 1:
                            if (reference.get().orderAdapter.isLoading()) {
                                reference.get().orderAdapter.loadMoreFail();
                            }
                            break;
                        case 2:
                            if (reference.get().goodsAdapter.isLoading()) {
                                reference.get().goodsAdapter.loadMoreFail();
                            }
                            break;
                        case 3:
                            if (reference.get().fittingAdapter.isLoading()) {
                                reference.get().fittingAdapter.loadMoreFail();
                            }
                            break;
                    }
                    BaseHelper.showToast(reference.get(), (String) msg.obj);
                    break;
                // Any other message code is shown as the generic server error.
                default:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }
    }

    /**
     * Inner, not static, so it reads and writes the activity's pageNo, curType and range directly.
     * It is registered only for REFRESH_LIST_ACTION.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked for null before the string switch, since switching on a null
            // String would throw.
            if (intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case REFRESH_LIST_ACTION:
                        // Only the current tab is reloaded, from page 1. The other tabs keep their
                        // rows and flags as they are.
                        pageNo[curType - 1] = 1;
                        loadData(dayFrom, dayTo);
                        break;
                }
            }
        }
    }
}
