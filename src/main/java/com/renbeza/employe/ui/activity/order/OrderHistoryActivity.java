/*
 * Shows a paged list of completed work orders, filtered from a status/sort drop-down list or from
 * a side drawer of tags and date pickers. loadDate builds the request parameters from the
 * activity's fields and sends them with the shared HistoryHandler. HistoryHandler then fills the
 * list adapter, the order count and pageNo from the reply messages. The date pickers, category
 * requests and service-type requests also report through that handler. The loadflag field decides
 * whether the drawer filters are sent. Callers set pageNo to 1 before a fresh load, and the
 * handler moves it forward after each page that succeeds.
 */
package com.renbeza.employe.ui.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.listener.ItemOnClickListener;
import com.renbeza.employe.listener.SelectTabShowListener;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.Category;
import com.renbeza.employe.model.ServiceType;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.GetCategoryRequest;
import com.renbeza.employe.request.GetOrderHistoryRequest;
import com.renbeza.employe.request.GetServiceTypeRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.adapter.OrderHistoryAdapter;
import com.renbeza.employe.ui.adapter.OrderSelectAdapter;
import com.renbeza.employe.ui.adapter.TagAdapter;
import com.renbeza.employe.ui.register.LoginActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.FlowTagLib.FlowTagLayout;
import com.renbeza.employe.widget.FlowTagLib.OnTagSelectListener;
import com.renbeza.employe.widget.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OrderHistoryActivity extends BaseActivity implements ItemOnClickListener, SelectTabShowListener {
    /**
     * Next page to request, counted from 1. The handler increments it only after a page loads
     * successfully, so after a failure or an empty reply the next load-more asks for the same page
     * again.
     */
    private int pageNo = 1;
    TextView topTitle;
    TextView topRight;
    ImageView topLeft;
    EasyRecyclerView ervList;
    CheckBox statusBtn;
    TextView keyBtn;
    CheckBox finishBtn;
    TextView countText;
    LinearLayout tabCount;
    ListView selectList;
    LinearLayout selectLayout;
    TextView estartTime;
    TextView eendTime;
    TextView rstartTime;
    TextView rendTime;
    TextView reset;
    TextView complete;
    DrawerLayout drawer;
    FlowTagLayout warrantyLayout;
    FlowTagLayout categoryLayout;
    FlowTagLayout serviceLayout;
    FlowTagLayout orderYearCheck;
    FlowTagLayout statusLayout;
    Context context;
    private OrderHistoryAdapter historyAdapter;
    OrderSelectAdapter selectAdapter;
    /**
     * Sent as "status". It takes the drop-down position, except that position 2 is stored as 3
     * (see setClickData).
     */
    private int status = 0;
    private int warrantyType = 0; //0 全部 1保内 2保外
    private String category;
    private String serviceType;
    /**
     * Position of the selected drawer status tag, kept as a string. It is empty when nothing is
     * selected and is sent only when not blank.
     */
    private String multiStatus;
    /**
     * Position in sortS. The request sends (sort + 1) % 2, so positions 0 and 2 both send 1 and
     * position 1 sends 0.
     */
    private int sort = 0;
    /**
     * Set to 1 when the first year tag is chosen and to 0 otherwise; it is sent as "selectYear".
     * It starts at 0, which matches the default tag at position 1.
     */
    private int curYear;
    private int count = 0;//总工单数
    private DateTimePickDialogUtil dialogUtil;
    private DateTimePickDialogUtil dialogUtil2;
    private HistoryHandler handler;
    /**
     * Each picker caches its dialog. A click re-shows the cached dialog while it is non-null, and
     * the handler sets it to null after a pick so the next click builds a new one from the updated
     * calendar.
     */
    AlertDialog timeDialog;
    AlertDialog timeDialog2;
    /**
     * When true, loadDate adds the drawer filters. The drawer's complete button sets it to true,
     * and a drop-down pick sets it to false. Pull-to-refresh, load-more, the refresh button and an
     * activity result all reuse its current value.
     */
    private boolean loadflag = false;
    /**
     * The four calendars hold the last date picked in each picker (tags 1 to 4). Each is used as
     * the starting date when that picker's dialog is built.
     */
    private final Calendar mCalendarDate = Calendar.getInstance();
    private final Calendar mCalendarDate2 = Calendar.getInstance();
    private final Calendar mCalendarDate3 = Calendar.getInstance();
    private final Calendar mCalendarDate4 = Calendar.getInstance();

    AlertDialog timeDialog3;
    AlertDialog timeDialog4;
    private DateTimePickDialogUtil dialogUtil3;
    private DateTimePickDialogUtil dialogUtil4;

    private TagAdapter<String> warrantyAdapter;
    private TagAdapter<String> categoryAdapter;
    private TagAdapter<String> serviceAdapter;
    private TagAdapter<String> statusAdapter;


    private boolean timeLimit = false;//true:只查询最近三个月的，其他情况都可以查询所有


    /**
     * Static, and holds only a weak reference, so messages still waiting in the queue do not keep
     * a destroyed activity reachable.
     */
    static class HistoryHandler extends Handler {
        private final WeakReference<OrderHistoryActivity> reference;

        HistoryHandler(WeakReference<OrderHistoryActivity> weakReference) {
            reference = weakReference;
        }

        @Override
        public void handleMessage(Message message) {
            // Returns without doing anything once the activity has been collected.
            if (reference.get() == null) {
                return;
            }
            // Every message stops a running pull-to-refresh spinner, including replies from the
            // date pickers and the category requests.
            if (reference.get().ervList != null && reference.get().ervList.getSwipeToRefresh().isRefreshing()) {
                reference.get().ervList.getSwipeToRefresh().setRefreshing(false);
            }
            switch (message.what) {
                case FusionCode.ERROR_NETWORK: {
                    // An arg1 of 1 is treated as a reply for the first page. In that case the list
                    // is emptied; a later page instead pauses load-more.
                    if (message.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                    } else {
                        reference.get().historyAdapter.pauseMore();
                    }
                    BaseHelper.showToast(reference.get(), message.obj.toString());
                }
                break;
                case FusionCode.GET_ORDER_HISTORY_LIST_OK: {
                    ArrayList list = (ArrayList) message.obj;
                    // Later pages are appended. The first page replaces the list, takes the total
                    // from arg2, and turns load-more off when it has fewer than 10 rows, matching
                    // pageSize 10. For example, 7 rows stops load-more, while exactly 10 rows
                    // leaves it on, so the next page may come back as the empty-list message.
                    if (message.arg1 != 1) {
                        reference.get().historyAdapter.addAll(list);
                    } else {
                        reference.get().historyAdapter.closeAllItems();
                        reference.get().count = message.arg2;
                        reference.get().countText.setText(String.valueOf(reference.get().count));
                        reference.get().historyAdapter.clear();
                        reference.get().historyAdapter.addAll(list);
                        if (list.size() < 10) {
                            reference.get().historyAdapter.stopMore();
                        }
                    }
                    reference.get().tabCount.setVisibility(View.VISIBLE);
                    // Runs for both branches, so the next load-more asks for the following page.
                    reference.get().pageNo = reference.get().pageNo + 1;
                }
                break;
                case FusionCode.GET_ORDER_HISTORY_LIST_FAIL:
                    if (message.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                        reference.get().tabCount.setVisibility(View.GONE);
                    }
                    // Pausing, rather than stopping, leaves the error footer in place; tapping it
                    // resumes load-more and retries the same pageNo.
                    reference.get().historyAdapter.pauseMore();
                    break;
                case FusionCode.GET_ORDER_HISTORY_LIST_NULL:
                // An empty first page hides the count row. An empty later page turns load-more off
                // and shows a "no more orders" toast. An arg1 below 1 changes nothing.
                if (message.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                        reference.get().tabCount.setVisibility(View.GONE);
                    }else if(message.arg1 > 1){
                        reference.get().historyAdapter.stopMore();
                        BaseHelper.showToast(reference.get(), "暂无更多工单！");
                    }
                    break;
                case FusionCode.GET_SERVICETYPE_OK: {
                    // Service-type names are cached in the static FusionField.serviceTypeList, so
                    // initData can fill the tags from the cache without a request.
                    FusionField.serviceTypeList.clear();
                    ArrayList<ServiceType> temp = (ArrayList<ServiceType>) message.obj;
                    for (ServiceType item : temp) {
                        FusionField.serviceTypeList.add(item.getName());
                    }
                    reference.get().serviceAdapter.onlyAddAll(FusionField.serviceTypeList);
                }
                break;
                case FusionCode.GET_SERVICETYPE_FAIL:
                    break;
                case FusionCode.GET_CATEGORY_OK: {
                    // The name list and the id list are rebuilt in the same loop, so index i
                    // refers to the same category in both. The category tag listener uses only the
                    // name list.
                    FusionField.categoryList.clear();
                    FusionField.categoryIdList.clear();
                    ArrayList<Category> temp = (ArrayList<Category>) message.obj;
                    for (Category item : temp) {
                        FusionField.categoryList.add(item.getName());
                        FusionField.categoryIdList.add(String.valueOf(item.getId()));
                    }
                    reference.get().categoryAdapter.onlyAddAll(FusionField.categoryList);
                }
                break;
                case FusionCode.GET_CATEGORY_FAIL:
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(reference.get(), message.obj.toString());
                    break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK: {
                    Date date = (Date) message.obj;
                    // arg1 is the tag set in setDateDialogParams: 1 fills estartTime and 2 fills
                    // eendTime, both as a day-only date. Setting the dialog to null makes the next
                    // click build it again from the date just picked.
                    switch (message.arg1) {
                        case 1:
                            reference.get().mCalendarDate.setTime(date);
                            reference.get().estartTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            reference.get().timeDialog = null;
                            break;
                        case 2:
                            reference.get().mCalendarDate2.setTime(date);
                            reference.get().eendTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            reference.get().timeDialog2 = null;
                            break;
                    }
                }
                break;
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL: {
                    // A failure clears both day-picker dialogs, whichever one was open.
                    reference.get().timeDialog = null;
                    reference.get().timeDialog2 = null;
                    break;
                }
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_OK: {
                    Date date = (Date) message.obj;
                    // Tags 3 and 4 come from setDateTimeDialogParams and are shown with seconds.
                    // Those strings are sent exactly as shown.
                    switch (message.arg1) {
                        case 3:
                            reference.get().mCalendarDate3.setTime(date);
                            reference.get().rstartTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
                            reference.get().timeDialog3 = null;
                            break;
                        case 4:
                            reference.get().mCalendarDate4.setTime(date);
                            reference.get().rendTime.setText(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
                            reference.get().timeDialog4 = null;
                            break;
                    }
                }
                break;
                case DateTimePickDialogUtil.ACCURATE_CODE_TIMER_FAIL: {
                    reference.get().timeDialog3 = null;
                    reference.get().timeDialog4 = null;
                    break;
                }

                // Any message code not listed above shows the generic server-error toast.
                default: {
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                }


            }
        }

    }

    /**
     * The order matters. Views are bound first, then context and handler are set, because
     * initView's first loadDate uses both. initDrawerLayout creates the tag adapters before
     * initData fills them. timeLimit is read last, which works because it is only consulted when a
     * picker is opened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        ervList = (EasyRecyclerView) findViewById(R.id.ervList);
        topRight = (TextView) findViewById(R.id.top_right);
        statusBtn = (CheckBox) findViewById(R.id.status_btn);
        finishBtn = (CheckBox) findViewById(R.id.finish_btn);
        keyBtn = (TextView) findViewById(R.id.key_btn);
        countText = (TextView) findViewById(R.id.count);
        tabCount = (LinearLayout) findViewById(R.id.tab_count);
        selectList = (ListView) findViewById(R.id.select_list);
        selectLayout = (LinearLayout) findViewById(R.id.select_view);
        estartTime = (TextView) findViewById(R.id.estartTime);
        eendTime = (TextView) findViewById(R.id.eendTime);
        rstartTime = (TextView) findViewById(R.id.rstartTime);
        rendTime = (TextView) findViewById(R.id.rendTime);
        reset = (TextView) findViewById(R.id.reset);
        complete = (TextView) findViewById(R.id.complete);
        warrantyLayout = (FlowTagLayout) findViewById(R.id.warrantylayout);
        categoryLayout = (FlowTagLayout) findViewById(R.id.categorylayout);
        serviceLayout = (FlowTagLayout) findViewById(R.id.servicelayout);
        statusLayout = (FlowTagLayout) findViewById(R.id.statuslayout);
        orderYearCheck = (FlowTagLayout) findViewById(R.id.order_year_check);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        findViewById(R.id.top_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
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
        context = this;
        handler = new HistoryHandler(new WeakReference<OrderHistoryActivity>(this));
        initTopView();
        initView();
        initDrawerLayout();
        //获取站点设置，是否限制只查询最近三个月的完工单
        SharedPreferences sp = context.getSharedPreferences("base.site_set", Activity.MODE_PRIVATE);
        int completedOrderFlag = sp.getInt("completedOrderFlag", 1);
        // A stored flag of 1, or a missing key, leaves the pickers unrestricted. Any other value
        // limits them to the last three months.
        timeLimit = completedOrderFlag != 1;

    }

    private void initDrawerLayout() {
        // Each picker has its own helper, and the helper carries its tag. Helpers 3 and 4 switch
        // to a format with minutes the first time they are opened.
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        dialogUtil2 = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        dialogUtil3 = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        dialogUtil4 = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        // Locked closed, so swiping cannot open the drawer; only keyBtn opens it, through
        // openDrawer.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        estartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeDialog != null) {
                    timeDialog.show();
                } else {
                    timeDialog = setDateDialogParams(dialogUtil, mCalendarDate, 1);
                }

            }
        });

        eendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeDialog2 != null) {
                    timeDialog2.show();
                } else {
                    timeDialog2 = setDateDialogParams(dialogUtil2, mCalendarDate2, 2);
                }


            }
        });

        rstartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeDialog3 != null) {
                    timeDialog3.show();
                } else {
                    timeDialog3 = setDateTimeDialogParams(dialogUtil3, mCalendarDate3, 3);
                }


            }
        });

        rendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeDialog4 != null) {
                    timeDialog4.show();
                } else {
                    timeDialog4 = setDateTimeDialogParams(dialogUtil4, mCalendarDate4, 4);
                }


            }
        });
        // Clears the tags, filter fields and date texts, but not the year tag, curYear or the four
        // calendars. It does not reload; the complete button does that.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryLayout.clearAllOption();
                warrantyLayout.clearAllOption();
                serviceLayout.clearAllOption();
                statusLayout.clearAllOption();
                warrantyType = 0;
                category = "";
                serviceType = "";
                multiStatus = "";
                estartTime.setText("");
                eendTime.setText("");
                rstartTime.setText("");
                rendTime.setText("");
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.END);
                // Setting this to true makes this load, and every later refresh or load-more,
                // include the drawer filters until a drop-down pick clears it.
                loadflag = true;
                pageNo = 1;
                loadDate(true);
                ervList.setRefreshing(true);
            }
        });
        //历史工单 近期完工单
        TagAdapter<String> yearAdapter = new TagAdapter<String>(this);
        List<String> yearList = new ArrayList<>();
        yearList.add("历史工单");
        yearList.add("近期已完工");
        yearAdapter.onlyAddAll(yearList);
        orderYearCheck.setTagCheckedMode(1);
        // Stops the year tag from being deselected, so exactly one year option stays in effect.
        orderYearCheck.setSelectCanCancel(false);
        orderYearCheck.setAdapter(yearAdapter);
        //默认选择近期完工单
        orderYearCheck.setCurPosition(1);
        orderYearCheck.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    // Position 0 (history orders) sets curYear to 1. Position 1 (recently
                    // completed), or no selection, sets it to 0.
                    if (selectedList.get(0) == 0) {
                        curYear = 1;
                    } else {
                        curYear = 0;
                    }
                } else {
                    curYear = 0;
                }
            }
        });

        //分类选择初始化
        categoryAdapter = new TagAdapter<String>(this);
        categoryLayout.setTagCheckedMode(1);
        categoryLayout.setAdapter(categoryAdapter);
        categoryLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    // Looks up the name by tag position in FusionField.categoryList. This works
                    // because categoryAdapter was filled from that same list in the same order.
                    category = FusionField.categoryList.get(selectedList.get(0));
                } else {
                    category = "";
                }
            }
        });
        //保修选择初始化
        warrantyAdapter = new TagAdapter<String>(this);
        warrantyLayout.setTagCheckedMode(1);
        warrantyLayout.setAdapter(warrantyAdapter);
        warrantyLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    // Tag 0 gives 1 and tag 1 gives 2, following the order in initData. No
                    // selection gives 0, meaning all.
                    warrantyType = selectedList.get(0) + 1;
                } else {
                    warrantyType = 0;
                }
            }
        });

        //服务类型初始化
        serviceAdapter = new TagAdapter<String>(this);
        serviceLayout.setTagCheckedMode(1);
        serviceLayout.setAdapter(serviceAdapter);
        serviceLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    serviceType = (String) parent.getAdapter().getItem(selectedList.get(0));
                } else {
                    serviceType = "";
                }
            }
        });
        //工单状态
        statusAdapter = new TagAdapter<String>(this);
        statusLayout.setTagCheckedMode(1);
        statusLayout.setAdapter(statusAdapter);
        statusLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    // The position follows the order of statusList in initData: 0 completed, 1
                    // pending settlement, 2 invalid.
                    multiStatus = "" + selectedList.get(0);
                } else {
                    multiStatus = "";
                }
            }
        });

        initData();
    }

    /**
     * 通用设置
     *
     * @param util 属储存值的用的
     * @param cal  属于储存选中值用的
     */
    private AlertDialog setDateDialogParams(DateTimePickDialogUtil util, Calendar cal, int tag) {
        util.setTag(tag);
        if (timeLimit) {
            //显示正确的控件，弹出框，传入处理页面（本页面）的Handler，用Handler将值带回进行显示
            Calendar threeMonthAgo = Calendar.getInstance();
            threeMonthAgo.add(Calendar.MONTH, -3);
            //只能选择三个月的
            util.setInitCalendar(threeMonthAgo);
            return util.datePicKDialog(handler, cal.getTime(), 1);
        } else {
            return util.datePicKDialog(handler, cal.getTime(), 3);
        }

    }

    /**
     * 通用设置 精确到时分
     *
     * @param util 属储存值的用的
     * @param cal  属于储存选中值用的
     */
    private AlertDialog setDateTimeDialogParams(DateTimePickDialogUtil util, Calendar cal, int tag) {
        // Same as setDateDialogParams, but it uses a minute-level format and dateTimePicKDialog.
        // The format change stays on the helper.
        util.setFormat("yyyy年MM月dd日 HH:mm");
        util.setTag(tag);
        if (timeLimit) {
            //显示正确的控件，弹出框，传入处理页面（本页面）的Handler，用Handler将值带回进行显示
            Calendar threeMonthAgo = Calendar.getInstance();
            threeMonthAgo.add(Calendar.MONTH, -3);
            //只能选择三个月的
            util.setInitCalendar(threeMonthAgo);
            return util.dateTimePicKDialog(handler, cal.getTime(), 1);
        } else {
            return util.dateTimePicKDialog(handler, cal.getTime(), 3);
        }

    }

    private void initData() {
        // The warranty and status tags are fixed lists. Their positions are what the listeners
        // turn into warrantyType and multiStatus.
        List<String> warrantyList = new ArrayList<>();
        warrantyList.add("保内");
        warrantyList.add("保外");
        warrantyAdapter.onlyAddAll(warrantyList);

        List<String> statusList = new ArrayList<>();
        statusList.add("已完成");
        statusList.add("待结算");
        statusList.add("无效单");
        statusAdapter.onlyAddAll(statusList);


        // Without a logged-in employee it returns quietly, leaving the category and service tags
        // empty.
        if (FusionField.getCurrentEmploye(this.context) == null) {
            return;
        }
        // 获取分类
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("id", FusionField.getCurrentEmploye(this.context).getSiteId());
        new GetCategoryRequest(this.context, this.handler, ServerInfo.actionUrl("category.getList"), map1);
        // 获取服务类型
        if (FusionField.serviceTypeList.size() > 0) {
            serviceAdapter.onlyAddAll(FusionField.serviceTypeList);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", FusionField.getCurrentEmploye(this.context).getSiteId());
            new GetServiceTypeRequest(this.context, this.handler, ServerInfo.actionUrl("serviceType.getList"), map);
        }
    }

    private void initView() {
        //加载数据
        loadDate(loadflag);
        //筛选list
        selectAdapter = new OrderSelectAdapter(statusS, context, status, 0);
        selectList.setAdapter(selectAdapter);
        selectAdapter.setListener(this);
        selectLayout.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ervList.addItemDecoration(new DividerDecoration(ContextCompat.getColor(this, R.color.assist_grey_low2), 14));
        ervList.setLayoutManager(linearLayoutManager);
        historyAdapter = new OrderHistoryAdapter(this, new ArrayList<>());
        historyAdapter.setListener(this);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        ervList.setAdapterWithProgress(historyAdapter);
        ervList.setEmptyView(R.layout.empty_order_history);
        ervList.setRefreshing(true, false);
        ervList.getRecyclerView().setClipToPadding(true);
        ervList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull-to-refresh starts again from page 1.
                pageNo = 1;
                loadDate(loadflag);
            }
        });
        historyAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Asks for the current pageNo, which the handler moved forward after the previous
                // successful page.
                loadDate(loadflag);
            }

            @Override
            public void onMoreClick() {

            }
        });
        historyAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                historyAdapter.resumeMore();
            }
        });
        // The status and sort buttons share selectList and selectAdapter. Checking one unchecks
        // the other, then loads the matching labels, current position and tab id (0 for status, 2
        // for sort) before showing the list.
        statusBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    keyBtn.setSelected(false);
                    if (finishBtn.isChecked()) {
                        finishBtn.setChecked(false);
                    }
                    historyAdapter.setCanClick(false);
                    selectAdapter.setCurPos(status);
                    selectAdapter.setmList(statusS);
                    selectAdapter.setTabId(0);
                    historyAdapter.setTabId(0);
                    selectAdapter.notifyDataSetChanged();
                    selectLayout.setVisibility(View.VISIBLE);
                } else {
                    selectLayout.setVisibility(View.GONE);
                }

            }
        });
        finishBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    keyBtn.setSelected(false);
                    if (statusBtn.isChecked()) {
                        statusBtn.setChecked(false);
                    }
                    historyAdapter.setCanClick(false);
                    selectAdapter.setCurPos(sort);
                    selectAdapter.setmList(sortS);
                    selectAdapter.setTabId(2);
                    historyAdapter.setTabId(2);
                    selectAdapter.notifyDataSetChanged();
                    selectLayout.setVisibility(View.VISIBLE);
                } else {
                    selectLayout.setVisibility(View.GONE);
                }
            }
        });
        // Opens the filter drawer after deselecting both drop-down buttons; unchecking them hides
        // the shared list through their listeners.
        keyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyBtn.setSelected(true);
                if (finishBtn.isChecked()) {
                    finishBtn.setChecked(false);
                }
                if (statusBtn.isChecked()) {
                    statusBtn.setChecked(false);
                }
                historyAdapter.setCanClick(false);
                selectLayout.setVisibility(View.GONE);
                drawer.openDrawer(Gravity.END);
            }
        });
    }

    /**
     * Stops when the login has expired. pageSize 10 must match the handler's check for fewer than
     * 10 rows. The drawer filters are added only when remote is true, and empty date texts, such
     * as after a reset, are left out.
     */
    private void loadDate(boolean remote) {
        if (checkLoginMsg()) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("version", "1");
        map.put("id", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        map.put("pageNo", pageNo + "");
        map.put("pageSize", String.valueOf(10));
        map.put("status", String.valueOf(status));
        map.put("orderType", "0");
        // Example: sort 0 sends 1, sort 1 sends 0, and sort 2 sends 3 % 2 = 1.
        map.put("sort", String.valueOf((sort + 1) % 2));
        map.put("selectYear", String.valueOf(curYear));
        if (remote) {
            if (StringUtil.isNotBlank(serviceType)) {
                map.put("serviceType", serviceType);
            }
            map.put("warrantyType", String.valueOf(warrantyType));
            if (StringUtil.isNotBlank(multiStatus)) {
                map.put("multiStatus", multiStatus);
            }
            if (StringUtil.isNotBlank(category)) {
                map.put("category", category);
            }
            if (StringUtil.isNotBlank(rendTime.getText().toString())) {
                map.put("rEndTime", rendTime.getText().toString());
            }
            if (StringUtil.isNotBlank(rstartTime.getText().toString())) {
                map.put("rStartTime", rstartTime.getText().toString());
            }
            // The day-only texts go out as fStartTime and fEndTime (yyyy-MM-dd), and the minute
            // pickers' texts go out as rStartTime and rEndTime.
            if (StringUtil.isNotBlank(estartTime.getText().toString())) {
                map.put("fStartTime", estartTime.getText().toString());
            }
            if (StringUtil.isNotBlank(eendTime.getText().toString())) {
                map.put("fEndTime", eendTime.getText().toString());
            }
        }

        new GetOrderHistoryRequest(this.context, this.handler, map, pageNo, ServerInfo.actionUrl("order.getCompleteList"));
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("完工工单");
        topRight.setText("搜索");
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_search);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topRight.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLoginMsg();
        // 上报拨打电话后的通话记录
        if (!TextUtils.isEmpty(historyAdapter.getCall_orderId()) && !TextUtils.isEmpty(historyAdapter.getCall_phoneNumber())) {
            CallLogInfo callLogInfo = CommonUtil.getCallHistoryList(this, historyAdapter.getCall_phoneNumber());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            map.put("callDuration", callLogInfo != null ? callLogInfo.getDurationStr() : "");
            map.put("startTime", DateUtil.formatDate(callLogInfo != null ? new Date(callLogInfo.getDate()) : new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("phoneNumber", historyAdapter.getCall_phoneNumber());
            map.put("orderId", historyAdapter.getCall_orderId());
            new AddCallRecordRequest(mContext, handler, ServerInfo.actionUrl("order.addCallRecord"), map);
            historyAdapter.setCall_orderId(null);
            historyAdapter.setCall_phoneNumber(null);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
        if (handler != null) {
            // Removes queued replies so none is handled after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unchecking a drop-down button runs its listener, which also hides the shared list.
     */
    void closeBox() {
        keyBtn.setSelected(false);
        if (finishBtn.isChecked()) {
            finishBtn.setChecked(false);
        }
        if (statusBtn.isChecked()) {
            statusBtn.setChecked(false);
        }
    }

    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.top_title:
                closeBox();
                break;
            case R.id.top_right:
                closeBox();
                startActivity(new Intent(context, OrderSearchHistoryActivity.class));
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.refresh:
                // Reloads from page 1 with the current loadflag and shows the spinner straight
                // away.
                pageNo = 1;
                ervList.getSwipeToRefresh().setRefreshing(true);
                loadDate(loadflag);
                break;
        }

    }

    /***
     * 检查登录信息
     */
    private boolean checkLoginMsg() {
        boolean loginExpire = false;
        if (FusionField.getCurrentEmploye(context) == null) {
            BaseHelper.showToast(context, "本次登录已失效，请重新登录");
            loginExpire = true;
        }

        if (loginExpire) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            finish();
            if (MainActivity.context != null) {
                ((Activity) MainActivity.context).finish();
                MainActivity.context = null;
            }
        }
        return loginExpire;
    }

    /**
     * The drop-down labels; setClickData receives the position of the label picked. statusS is
     * all, completed and invalid. sortS is default, by completion order and by reverse completion
     * order.
     */
    String[] statusS = {"全部工单", "已完工工单", "无效工单"};
    String[] sortS = {"默认排序", "按完工顺序", "按完工倒序"};

    @Override
    public void setClickData(int sortOrStatus, int tabId, String txt) {
        loadflag = false;
        switch (tabId) {
            case 0:
                statusBtn.setText(txt);
                statusBtn.setChecked(false);
                if (sortOrStatus == 2) {
                    if (status == 3) {
                        return;
                    } else {
                        status = 3;
                    }
                } else {
                    status = sortOrStatus;
                }
                break;
            case 1:
                break;
            case 2:
                finishBtn.setText(txt);
                finishBtn.setChecked(false);
                if ((sortOrStatus + 1) % 2 == (sort + 1) % 2) {
                    sort = sortOrStatus;
                    return;
                } else {
                    sort = sortOrStatus;
                }
                break;

        }
        pageNo = 1;
        loadDate(loadflag);
    }

    @Override
    public void setIsShow(boolean flag, int tabId) {
        if (!flag) {
            switch (tabId) {
                case 0:
                    statusBtn.setChecked(false);
                    break;
                case 1:
                    break;
                case 2:
                    finishBtn.setChecked(false);
                    break;
            }
        }

    }


    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 3, an empty result or a denial calls PermissionUtils.requestCallDialog.
        switch (requestCode) {
            case 3:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    PermissionUtils.requestCallDialog(context);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 8000 that carries refresh = true reloads from page 1,
        // keeping the current filter mode.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 8000:
                        boolean refresh = data.getBooleanExtra("refresh", false);
                        if (refresh) {
                            pageNo = 1;
                            loadDate(loadflag);
                        }
                        break;

                }
        }
    }
}
