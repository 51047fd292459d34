/*
 * Shows the current employee's payment collection records as a paged list grouped by month. The
 * integer "code" extra picks the mode: modes 0 to 6 each have their own endpoint, item layout and
 * paging. Each fetch method sends a request that reports back to CollectionHandler, which builds
 * month header rows, replaces or appends adapter data and drives the load-more footer. The fetch
 * methods and the handler share the pageNo field. In mode 4 a drawer holds status and date
 * filters, and monthly totals are fetched alongside the list and merged into the headers. A local
 * broadcast or a swipe restarts the list from page 1.
 */
package com.renbeza.employe.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.entity.CollectionEntity;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.model.CollectionTotal;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.request.CodeAddCollectionsRelsRequest;
import com.renbeza.employe.request.GetCollectionsRequest;
import com.renbeza.employe.request.GetCollectionsTotalRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.CollectionsListAdapter;
import com.renbeza.employe.ui.adapter.TagAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateTimePickDialogUtil;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.FlowTagLib.FlowTagLayout;
import com.renbeza.employe.widget.FlowTagLib.OnTagSelectListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CodeCollectionListAllActivity extends BaseActivity {

    /**
     * Used twice: as the filter for the receiver registered in onCreate, and as the "action" extra
     * passed to the detail screen so that screen can ask this list to refresh.
     */
    public static final String ACTION_COLLECTION_REFRESH = "com.renbeza.employe.action.ACTION_COLLECTION_REFRESH";

    ImageView topLeft;
    TextView topTitle;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private Context context;
    private CollectionHandler mHandler;
    private CollectionsListAdapter mAdapter;
    /**
     * List mode read from the "code" extra in initView. Every switch in this class branches on it,
     * so a new mode must be added to the receiver, the refresh listener, the load-more listener,
     * initView and the handler together.
     */
    private int code = 0;
    /**
     * order, order400, goodsSiteselfOrder and fittingUsed are read from extras only for modes 1,
     * 3, 0 and 5 respectively, before the first fetch. Their fetch methods dereference them
     * without a check.
     */
    private Order order;
    private Order400 order400;
    private GoodsSiteselfOrder goodsSiteselfOrder;
    private FittingUsed fittingUsed;
    /**
     * Next page to request. Refresh paths reset it to 1, and the handler increments it after every
     * page that loads, so it runs one ahead of the page last shown.
     */
    private int pageNo = 1;

    FlowTagLayout ftlConfirmStatus;
    TextView confirmTimeStart;
    TextView confirmTimeEnd;
    TextView reset;
    TextView complete;
    DrawerLayout drawerLayout;
    TextView topRight;

    private DateTimePickDialogUtil dialogUtil;
    AlertDialog timeDialog;
    /**
     * Each of the four calendars keeps the last date picked for one filter field and seeds the
     * date picker the next time that field's dialog is built.
     */
    private final Calendar mCalendarDate = Calendar.getInstance();
    AlertDialog timeDialog2;
    private final Calendar mCalendarDate2 = Calendar.getInstance();
    AlertDialog timeDialog3;
    private final Calendar mCalendarDate3 = Calendar.getInstance();
    AlertDialog timeDialog4;
    private final Calendar mCalendarDate4 = Calendar.getInstance();
    /**
     * Confirm-status filter: -1 means no filter and is left out of requests; 0 or 1 is sent as
     * confirmStatus. It is derived from the tag position minus one.
     */
    private int confirmStatusSort = -1;
    TextView collectionTimeStart;
    TextView collectionTimeEnd;
    /**
     * Optional "action" extra from the caller. The receiver re-broadcasts it so the opening screen
     * can refresh as well.
     */
    private String action;

    private String codeId;
    /**
     * Ids of collection records already linked in mode 6. A tapped record whose id is in this list
     * is rejected with a duplicate toast instead of being linked.
     */
    private ArrayList<String> ids;
    /**
     * Monthly totals from the last totals response, with months already rewritten to the header
     * label format so they can be matched against header text.
     */
    private ArrayList<CollectionTotal> collectionTotals;
    /**
     * Month label of the last record placed in the list. A following page starts grouping from it,
     * so a month split across two pages gets only one header.
     */
    private String lastOne;

    /**
     * On a refresh broadcast, first forwards the caller's action (if any), then reloads from page
     * 1 in the current mode. The inner switch uses the incoming intent's own action, not the
     * field.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context1, Intent intent) {
            if (!TextUtils.isEmpty(action)) {
                Intent intent1 = new Intent(action);
                LocalBroadcastManager.getInstance(context1).sendBroadcast(intent1);
            }

            String action = intent.getAction();
            pageNo = 1;
            switch (action) {
                case ACTION_COLLECTION_REFRESH:
                    switch (code) {
                        case 0:
                            getGoodsCollections();
                            break;
                        case 1:
                            getERPCollections();
                            break;
                        case 2:
                            // Modes 2, 4 and 6 show the spinner and turn off load-more during the
                            // reload. The handler turns load-more back on when the spinner is
                            // cleared, so a scroll cannot fetch a page while pageNo is being
                            // reset.
                            mSwipeRefreshLayout.setRefreshing(true);
                            mAdapter.setEnableLoadMore(false);
                            getChargingCollections();
                            break;
                        case 3:// 400
                            get400Collections();
                            break;
                        case 4:
                            mSwipeRefreshLayout.setRefreshing(true);
                            mAdapter.setEnableLoadMore(false);
                            getAllCollections();
                            // The list and its monthly totals are requested together, and either
                            // may arrive first. The handler fills header totals in both orders.
                            getCollectionsTotal();
                            break;
                        case 5:// 出售配件
                            getSellFittingCollections();
                            break;
                        case 6:// 电子码
                            mSwipeRefreshLayout.setRefreshing(true);
                            mAdapter.setEnableLoadMore(false);
                            getElectronicCollections();
                            break;
                        default:
                            mSwipeRefreshLayout.setRefreshing(false);
                            break;
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collections_list);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        mRecyclerView = findViewById(R.id.rv_list);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        ftlConfirmStatus = findViewById(R.id.ftl_confirm_status);
        confirmTimeStart = findViewById(R.id.confirm_time_start);
        confirmTimeEnd = findViewById(R.id.confirm_time_end);
        reset = findViewById(R.id.reset);
        complete = findViewById(R.id.complete);
        drawerLayout = findViewById(R.id.drawer_layout);
        topRight = findViewById(R.id.top_right);
        collectionTimeStart = findViewById(R.id.collection_time_start);
        collectionTimeEnd = findViewById(R.id.collection_time_end);
        // Both title-bar buttons go through onViewClicked, which tells them apart by view id.
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });

        context = this;
        mHandler = new CollectionHandler(this);
        // Must be read before any refresh, because the receiver forwards it.
        action = getIntent().getStringExtra("action");
        initTopView();
        initDrawerLayout();
        initRefreshLayout();
        initView();

        // Registered only after initView has built the adapter the receiver uses. It is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(ACTION_COLLECTION_REFRESH);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Stores the tag on the shared picker helper and builds the dialog from the calendar's current
     * date. The handler reads the tag back from arg1 to decide which field and calendar receive
     * the picked date.
     */
    private AlertDialog setDateDialogParams(DateTimePickDialogUtil dialogUtil, Calendar calendar, int tag) {
        dialogUtil.setTag(tag);
        return dialogUtil.datePicKDialog(mHandler, calendar.getTime(), 3);
    }

    private void initDrawerLayout() {
        // One helper is shared by all four date fields; only the tag set just before building
        // tells their results apart.
        dialogUtil = new DateTimePickDialogUtil(this, new Date(), "yyyy年MM月dd日");
        // Locked closed, so swiping cannot open the filter drawer; it opens only through the
        // title-bar right button in onViewClicked.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The first tap builds the dialog; later taps show the cached one. The handler clears the
        // cached field after a pick or cancel, so the next tap builds a new dialog seeded from the
        // updated calendar.
        collectionTimeStart.setOnClickListener(v -> {
            if (timeDialog != null) {
                timeDialog.show();
            } else {
                timeDialog = setDateDialogParams(dialogUtil, mCalendarDate, 1);
            }
        });
        collectionTimeEnd.setOnClickListener(v -> {
            if (timeDialog2 != null) {
                timeDialog2.show();
            } else {
                timeDialog2 = setDateDialogParams(dialogUtil, mCalendarDate2, 2);
            }
        });
        confirmTimeStart.setOnClickListener(v -> {
            if (timeDialog3 != null) {
                timeDialog3.show();
            } else {
                timeDialog3 = setDateDialogParams(dialogUtil, mCalendarDate3, 3);
            }
        });
        confirmTimeEnd.setOnClickListener(v -> {
            if (timeDialog4 != null) {
                timeDialog4.show();
            } else {
                timeDialog4 = setDateDialogParams(dialogUtil, mCalendarDate4, 4);
            }
        });

        // Clears every filter back to its default but does not fetch. The cleared filters take
        // effect when the user taps complete.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag position 0 is the no-filter entry, so it is re-selected together with
                // confirmStatusSort = -1 to keep the two in step.
                ftlConfirmStatus.clearAllOption();
                ftlConfirmStatus.setCurPosition(0);
                confirmStatusSort = -1;
                collectionTimeStart.setText("");
                collectionTimeEnd.setText("");
                confirmTimeStart.setText("");
                confirmTimeEnd.setText("");
            }
        });
        // Applies the drawer filters. getAllCollections and getCollectionsTotal both read the same
        // text fields and confirmStatusSort, so the list and its totals use the same filter.
        complete.setOnClickListener(v -> {
            drawerLayout.closeDrawer(GravityCompat.END);
            pageNo = 1;
            // Posted so the spinner is turned on after the layout has been laid out.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            getAllCollections();
            getCollectionsTotal();
        });

        // Entries are at positions 0, 1 and 2. Position 0 gives confirmStatusSort -1 (no filter),
        // and positions 1 and 2 give 0 and 1.
        TagAdapter adapter = new TagAdapter(this);
        List<String> confirmStatus = new ArrayList<>();
        confirmStatus.add("全部");
        confirmStatus.add("未确认");
        confirmStatus.add("已确认");
        adapter.onlyAddAll(confirmStatus);
        // single-choice mode
        ftlConfirmStatus.setTagCheckedMode(1);
        // Together with single-choice mode, exactly one tag stays selected, so selectedList
        // normally holds one index.
        ftlConfirmStatus.setSelectCanCancel(false);
        ftlConfirmStatus.setAdapter(adapter);
        ftlConfirmStatus.setCurPosition(0);
        ftlConfirmStatus.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    // Example: tapping the third tag gives index 2, and 2 - 1 = 1, which is sent
                    // as confirmStatus=1.
                    confirmStatusSort = selectedList.get(0) - 1;
                }
            }
        });
    }

    private void initRefreshLayout() {
        // Same per-mode dispatch as the broadcast receiver, except the spinner is already showing
        // because the user pulled it. Any mode outside 0 to 6 just stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                switch (code) {
                    case 0:
                        getGoodsCollections();
                        break;
                    case 1:
                        getERPCollections();
                        break;
                    case 2:
                        mAdapter.setEnableLoadMore(false);
                        getChargingCollections();
                        break;
                    case 3:// 400
                        get400Collections();
                        break;
                    case 4:
                        mAdapter.setEnableLoadMore(false);
                        getAllCollections();
                        getCollectionsTotal();
                        break;
                    case 5:// 出售配件
                        getSellFittingCollections();
                        break;
                    case 6:// 电子码
                        mAdapter.setEnableLoadMore(false);
                        getElectronicCollections();
                        break;
                    default:
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                }
            }
        });
    }

    private void initView() {
        // Defaults to 0 when the extra is missing, so such a launch behaves as mode 0.
        code = getIntent().getIntExtra("code", 0);
        codeId = getIntent().getStringExtra("codeId");
        ids = getIntent().getStringArrayListExtra("ids");
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.assist_blue);
        }

        // The filter button is shown only in mode 4, the only mode whose requests send the drawer
        // filters.
        topRight.setVisibility(View.GONE);
        // Picks the item and header layouts per mode. Modes 0, 3 and 5 share the simple layout,
        // mode 4 has header rows that hold totals, and modes 2, 6 and any other value use the
        // default layout.
        switch (code) {
            case 0:
            case 3:// 400
            case 5:// 出售配件
                mAdapter = new CollectionsListAdapter(R.layout.my_collections_item_simple, R.layout.month_item, new ArrayList<CollectionEntity>());
                mAdapter.setSimple(0);
                break;
            case 1:
                mAdapter = new CollectionsListAdapter(R.layout.my_collections_item_simple_order, R.layout.month_item, new ArrayList<CollectionEntity>());
                mAdapter.setSimple(3);
                break;
            case 4:
                topRight.setVisibility(View.VISIBLE);
                topRight.setText("筛选");
                mAdapter = new CollectionsListAdapter(R.layout.my_collections_item_new, R.layout.month_item_new, new ArrayList<CollectionEntity>());
                mAdapter.setSimple(2);
                break;
            default:
                mAdapter = new CollectionsListAdapter(R.layout.my_collections_item, R.layout.month_item, new ArrayList<CollectionEntity>());
                mAdapter.setSimple(1);
                break;
        }
        // Only modes 1, 2, 4 and 6 fetch further pages. Modes 0, 3 and 5 are ended by the handler
        // after their first response, so this listener never needs them.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                switch (code) {
                    case 1:
                        getERPCollections();
                        break;
                    case 2:
                        getChargingCollections();
                        break;
                    case 4:
                        getAllCollections();
                        break;
                    case 6:
                        getElectronicCollections();
                        break;
                }
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows are in the same data list as records, so a tap on a month header is
                // ignored.
                CollectionEntity collectionEntity = mAdapter.getData().get(position);
                if (collectionEntity.isHeader) {
                    return;
                }

                // Outside mode 6, a tap opens the record's detail and passes the refresh action
                // along, so changes made there can reload this list.
                if (code != 6) {
                    Intent intent = new Intent(context, CollectionDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Collection", collectionEntity.t);
                    intent.putExtras(bundle);
                    intent.putExtra("code", code);
                    intent.putExtra("action", ACTION_COLLECTION_REFRESH);
                    startActivity(intent);
                } else {
                    // In mode 6 a record with no id is ignored. Otherwise it is linked only if its
                    // id is not already in ids; success then finishes this screen with RESULT_OK.
                    if (!TextUtils.isEmpty(collectionEntity.t.getId())) {
                        for (String id : ids) {
                            if (id.equals(collectionEntity.t.getId())) {
                                BaseHelper.showToast(context, getString(R.string.duplicate_tip));
                                return;
                            }
                        }
                        CodeAddCollectionsRels(collectionEntity.t.getId());
                    }
                }
            }
        });
        mAdapter.openLoadAnimation(2);
        mAdapter.isFirstOnly(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // Shows the spinner for the first load; the handler clears it when the first response
        // arrives.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        // Reads the mode's order object before its first fetch. Modes 2 and 4 also start with
        // load-more off until the first page returns.
        switch (code) {
            case 0:
                goodsSiteselfOrder = (GoodsSiteselfOrder) getIntent().getSerializableExtra("goodsSiteselfOrder");
                getGoodsCollections();
                break;
            case 1:
                order = (Order) getIntent().getSerializableExtra("order");
                getERPCollections();
                break;
            case 2:
                mAdapter.setEnableLoadMore(false);
                getChargingCollections();
                break;
            case 3:// 400
                order400 = (Order400) getIntent().getSerializableExtra("order400");
                get400Collections();
                break;
            case 4:
                mAdapter.setEnableLoadMore(false);
                getAllCollections();
                getCollectionsTotal();
                break;
            case 5:// 出售配件
                fittingUsed = (FittingUsed) getIntent().getSerializableExtra("FittingUsed");
                getSellFittingCollections();
                break;
            case 6:// 电子码
                mAdapter.setEnableLoadMore(false);
                getElectronicCollections();
                break;
            default:
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("收款记录");
    }

    /**
     * Drops queued messages so a response arriving after destruction does not update this
     * activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Message handler for this context.
     */
    private static class CollectionHandler extends Handler {

        /**
         * Held weakly so queued network responses do not keep a destroyed activity in memory.
         */
        private final WeakReference<CodeCollectionListAllActivity> reference;

        private CollectionHandler(CodeCollectionListAllActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is read as the page the response belongs to. Date-picker messages reuse arg1
            // for the field tag.
            int pageNo = msg.arg1;

            // This runs for every message except date-picker and monthly-totals messages. It is
            // the only place that re-enables load-more after a refresh disabled it.
            if (msg.what != 4000001 && msg.what != 4000002 && msg.what != 100129 && msg.what != 100130
                    && reference.get().mSwipeRefreshLayout.isRefreshing()) {
                reference.get().mSwipeRefreshLayout.setRefreshing(false);
                reference.get().mAdapter.setEnableLoadMore(true);
            }

            switch (msg.what) {
                // Tags 1 to 4 map to collection start, collection end, confirm start and confirm
                // end. The picked date is stored in the matching calendar, written as yyyy-MM-dd
                // (the form the requests send), and the cached dialog is cleared.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    Date date = (Date) msg.obj;
                    int tag = msg.arg1;
                    switch (tag) {
                        case 1:
                            reference.get().mCalendarDate.setTime(date);
                            reference.get().collectionTimeStart.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            reference.get().timeDialog = null;
                            break;
                        case 2:
                            reference.get().mCalendarDate2.setTime(date);
                            reference.get().collectionTimeEnd.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            reference.get().timeDialog2 = null;
                            break;
                        case 3:
                            reference.get().mCalendarDate3.setTime(date);
                            reference.get().confirmTimeStart.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            reference.get().timeDialog3 = null;
                            break;
                        case 4:
                            reference.get().mCalendarDate4.setTime(date);
                            reference.get().confirmTimeEnd.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
                            reference.get().timeDialog4 = null;
                            break;
                    }
                    break;
                // It is not known which dialog failed, so all four cached dialogs are cleared and
                // rebuilt on the next tap.
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    reference.get().timeDialog = null;
                    reference.get().timeDialog2 = null;
                    reference.get().timeDialog3 = null;
                    reference.get().timeDialog4 = null;
                    break;
                case FusionCode.GET_ORDER_COLLECTIONS_OK:
                    // Moves the request cursor forward. The local pageNo, taken from arg1, still
                    // refers to the page just received.
                    reference.get().pageNo++;
                    ArrayList<Collection> collections = (ArrayList<Collection>) msg.obj;
                    ArrayList<CollectionEntity> collectionEntities = new ArrayList<>();
                    String month = "";
                    if (pageNo == 1) {
                        // Seeded from the first record's month, so the loop does not add a second
                        // header for that month. Labels come from createTime characters 0-3 (year)
                        // and 5-6 (month).
                        String temp = "";
                        if (StringUtil.isNotBlank(collections.get(0).getCreateTime()) && collections.get(0).getCreateTime().length() > 8) {
                            temp = String.format(Locale.CHINA, "%s年%s月", collections.get(0).getCreateTime().substring(0, 4), collections.get(0).getCreateTime().substring(5, 7));
                        }
                        // Modes 0, 1, 3 and 5 get no header for the first month, although later
                        // months still get one inside the loop. Mode 4's header also carries
                        // totals.
                        switch (reference.get().code) {
                            case 0:
                            case 1:
                            case 3:
                            case 5:
                                break;
                            case 4:
                                addHeadContainTotalAndCommission(collectionEntities, temp);
                                break;
                            default:
                                collectionEntities.add(new CollectionEntity(true, temp));
                                break;
                        }

                        for (int i = 0; i < collections.size(); i++) {
                            // A record with a blank or short createTime keeps the previous month
                            // value and so joins the current group without a new header.
                            if (StringUtil.isNotBlank(collections.get(i).getCreateTime()) && collections.get(i).getCreateTime().length() > 8) {
                                month = String.format(Locale.CHINA, "%s年%s月", collections.get(i).getCreateTime().substring(0, 4), collections.get(i).getCreateTime().substring(5, 7));
                                reference.get().lastOne = month;
                            }
                            if (!temp.equals(month)) {// 不是上一个
                                temp = month;
                                if (reference.get().code == 4) {
                                    addHeadContainTotalAndCommission(collectionEntities, temp);
                                } else {
                                    collectionEntities.add(new CollectionEntity(true, temp));
                                }
                            }
                            collectionEntities.add(new CollectionEntity(collections.get(i)));
                        }
                        // Page 1 replaces all data, which clears the rows from before a refresh.
                        reference.get().mAdapter.setNewData(collectionEntities);
                    } else {
                        // Continues from the previous page's last month. Example: if page 1 ended
                        // in month M and page 2 starts in M, no header is added until a record
                        // from another month appears.
                        String temp = reference.get().lastOne;
                        for (int i = 0; i < collections.size(); i++) {
                            if (StringUtil.isNotBlank(collections.get(i).getCreateTime()) && collections.get(i).getCreateTime().length() > 8) {
                                month = String.format(Locale.CHINA, "%s年%s月", collections.get(i).getCreateTime().substring(0, 4), collections.get(i).getCreateTime().substring(5, 7));
                                reference.get().lastOne = month;
                            }

                            if (!temp.equals(month)) {// 不是上一个
                                temp = month;
                                if (reference.get().code == 4) {
                                    addHeadContainTotalAndCommission(collectionEntities, temp);
                                } else {
                                    collectionEntities.add(new CollectionEntity(true, temp));
                                }
                            }
                            collectionEntities.add(new CollectionEntity(collections.get(i)));
                        }
                        // Later pages are appended, so rows already shown keep their headers.
                        reference.get().mAdapter.addData(collectionEntities);
                    }
                    // Ten is the page size the paged requests send, so a shorter page means the
                    // end. On page 1, loadMoreEnd(true) hides the end footer entirely; on later
                    // pages the footer stays to show the end was reached. Codes 0, 3 and 5 do not
                    // page, so their load-more always ends.
                    int listCode = reference.get().code;
                    if (collections.size() < 10 || listCode == 0 || listCode == 3 || listCode == 5) {
                        if (pageNo > 1) {
                            reference.get().mAdapter.loadMoreEnd();
                        } else {
                            reference.get().mAdapter.loadMoreEnd(true);
                        }
                    } else {
                        reference.get().mAdapter.loadMoreComplete();
                    }
                    break;
                // Replaces the totals and converts each "yyyy-MM" month to the "yyyy年MM月" label
                // used for headers, so string equality can match them.
                case FusionCode.GET_COLLECTIONS_TOTAL_LIST_OK:
                    reference.get().collectionTotals = (ArrayList<CollectionTotal>) msg.obj;

                    for (CollectionTotal collectionTotal : reference.get().collectionTotals) {
                        if (DateUtil.checkStringIsDate(collectionTotal.getMonth(), "yyyy-MM")) {
                            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                            try {
                                collectionTotal.setMonth(DateUtil.formatDate(inFormat.parse(collectionTotal.getMonth()), "yyyy年MM月"));
                            } catch (ParseException e) {
                                // A month that fails to parse keeps its original text and simply
                                // matches no header.
                                e.printStackTrace();
                            }
                        }
                    }

                    // Fills totals into headers that already exist, for when the list arrived
                    // before the totals. Headers built later get theirs from
                    // addHeadContainTotalAndCommission.
                    if (reference.get().mAdapter.getItemCount() > 0) {
                        for (CollectionEntity collectionEntity : reference.get().mAdapter.getData()) {
                            if (collectionEntity.isHeader) {
                                for (CollectionTotal collectionTotal : reference.get().collectionTotals) {
                                    if (collectionTotal.getMonth().equals(collectionEntity.header)) {
                                        // A null amount or commission is shown as ¥0. Otherwise
                                        // the value goes through MathUtil.remainDecimal and is
                                        // prefixed with ¥.
                                        collectionEntity.setTotal(collectionTotal.getAmount() != null ? String.format(Locale.CHINA, "¥%s", MathUtil.remainDecimal(collectionTotal.getAmount())) : "¥0");
                                        collectionEntity.setCommission(collectionTotal.getCommission() != null ? String.format(Locale.CHINA, "¥%s", MathUtil.remainDecimal(collectionTotal.getCommission())) : "¥0");
                                        break;
                                    }
                                }
                            }
                        }
                        // A full refresh is used because any number of header rows may have
                        // changed.
                        reference.get().mAdapter.notifyDataSetChanged();
                    }
                    break;
                case FusionCode.CODE_ADD_COLLECTIONS_RELS_OK:
                    // Ends mode 6 after a successful link, so the caller can react through its
                    // result callback.
                    reference.get().setResult(RESULT_OK);
                    reference.get().finish();
                    break;
                // Left empty, so headers simply show no totals.
                case FusionCode.GET_COLLECTIONS_TOTAL_LIST_FAIL:
                    break;

                // An empty page past the first ends paging with the end footer hidden. An empty
                // first page clears the list and shows the empty layout inside the list's parent.
                case FusionCode.GET_ORDER_COLLECTIONS_NULL:
                    if (pageNo > 1) {
                        reference.get().mAdapter.loadMoreEnd(true);
                    } else {
                        reference.get().mAdapter.setNewData(new ArrayList<CollectionEntity>());
                        reference.get().mAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().mRecyclerView.getParent(), false));
                    }
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.GET_ORDER_COLLECTIONS_FAIL:
                    // Errors arrive with their display text in obj. If a page was loading,
                    // loadMoreFail leaves the footer in its failed state so the user can retry the
                    // same page.
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    if (reference.get().mAdapter.isLoading()) {
                        reference.get().mAdapter.loadMoreFail();
                    }
                    break;

                // A failed link only shows the message; the screen stays open for another choice.
                case FusionCode.CODE_ADD_COLLECTIONS_RELS_FAIL:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                default:
                    // Any other message code is treated as a server error. It shows a generic text
                    // and fails a pending load-more in the same way as the errors above.
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    if (reference.get().mAdapter.isLoading()) {
                        reference.get().mAdapter.loadMoreFail();
                    }
                    break;
            }
        }

        /**
         * Builds a header for month label temp and copies amount and commission from the first
         * total whose month equals it. With no totals yet, or no match, the header has no totals
         * until the totals response arrives.
         */
        private void addHeadContainTotalAndCommission(ArrayList<CollectionEntity> collectionEntities, String temp) {
            CollectionEntity collectionEntity = new CollectionEntity(true, temp);
            if (reference.get().collectionTotals != null && reference.get().collectionTotals.size() > 0) {
                for (CollectionTotal collectionTotal : reference.get().collectionTotals) {
                    if (collectionTotal.getMonth().equals(temp)) {
                        collectionEntity.setTotal(collectionTotal.getAmount() != null ? String.format(Locale.CHINA, "¥%s", MathUtil.remainDecimal(collectionTotal.getAmount())) : "¥0");
                        collectionEntity.setCommission(collectionTotal.getCommission() != null ? String.format(Locale.CHINA, "¥%s", MathUtil.remainDecimal(collectionTotal.getCommission())) : "¥0");
                        break;
                    }
                }
            }
            collectionEntities.add(collectionEntity);
        }
    }

    /**
     * Sends the same filters as getAllCollections but no paging, because totals cover every page.
     * The two builders must be kept in step, or the totals will not describe the shown list.
     */
    private void getCollectionsTotal() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        if (confirmStatusSort == 0 || confirmStatusSort == 1) {
            params.put("confirmStatus", String.valueOf(confirmStatusSort));
        }
        if (!TextUtils.isEmpty(collectionTimeStart.getText().toString())) {
            params.put("collectionTimeStart", collectionTimeStart.getText().toString());
        }
        if (!TextUtils.isEmpty(collectionTimeEnd.getText().toString())) {
            params.put("collectionTimeEnd", collectionTimeEnd.getText().toString());
        }
        if (!TextUtils.isEmpty(confirmTimeStart.getText().toString())) {
            params.put("confirmTimeStart", confirmTimeStart.getText().toString());
        }
        if (!TextUtils.isEmpty(confirmTimeEnd.getText().toString())) {
            params.put("confirmTimeEnd", confirmTimeEnd.getText().toString());
        }
        new GetCollectionsTotalRequest(context, mHandler, ServerInfo.actionUrl("charging.totalForMonth"), params);
    }

    /**
     * Air order number and order library id are sent only when the order has a library id.
     * selectYear is always sent.
     */
    private void getERPCollections() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("dispatchId", order.getDispatchId());
        params.put("orderId", order.getId());
        if (!TextUtils.isEmpty(order.getOrderLibraryId())) {
            params.put("airOrderNumber", order.getNumber());
            params.put("orderLibraryId", order.getOrderLibraryId());
        }
        params.put("pageNo", String.valueOf(pageNo));
        params.put("selectYear", String.valueOf(order.getSelectYear()));
        new GetCollectionsRequest(context, mHandler, ServerInfo.actionUrl("order.getCollections"), params);
    }

    /**
     * Modes 0, 3 and 5 send no pageSize, and the handler ends their load-more after one response.
     */
    private void get400Collections() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("orderId", order400.getId());
        params.put("pageNo", String.valueOf(pageNo));
        new GetCollectionsRequest(context, mHandler, ServerInfo.actionUrl("order.getCollections"), params);
    }

    private void getGoodsCollections() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("orderId", goodsSiteselfOrder.getId());
        params.put("pageNo", String.valueOf(pageNo));
        new GetCollectionsRequest(context, mHandler, ServerInfo.actionUrl("goods.getCollections"), params);
    }

    /**
     * Fixed source value 2 with pages of 10; the handler uses that 10 to detect the last page.
     */
    private void getChargingCollections() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("source", "2");
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(10));
        new GetCollectionsRequest(context, mHandler, ServerInfo.actionUrl("charging.getCollections"), params);
    }

    /**
     * Mode 4 endpoint, paged by 10. Filters are added only when set: status only when it is 0 or
     * 1, and each date only when its field is not empty.
     */
    private void getAllCollections() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(10));
        if (confirmStatusSort == 0 || confirmStatusSort == 1) {
            params.put("confirmStatus", String.valueOf(confirmStatusSort));
        }
        if (!TextUtils.isEmpty(collectionTimeStart.getText().toString())) {
            params.put("collectionTimeStart", collectionTimeStart.getText().toString());
        }
        if (!TextUtils.isEmpty(collectionTimeEnd.getText().toString())) {
            params.put("collectionTimeEnd", collectionTimeEnd.getText().toString());
        }
        if (!TextUtils.isEmpty(confirmTimeStart.getText().toString())) {
            params.put("confirmTimeStart", confirmTimeStart.getText().toString());
        }
        if (!TextUtils.isEmpty(confirmTimeEnd.getText().toString())) {
            params.put("confirmTimeEnd", confirmTimeEnd.getText().toString());
        }
        new GetCollectionsRequest(context, mHandler, ServerInfo.actionUrl("charging.getCollections"), params);
    }

    /**
     * Same endpoint as modes 2 and 4, with source 3 and the fitting record's id, and no paging.
     */
    private void getSellFittingCollections() {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("orderId", fittingUsed.getId());
        params.put("source", "3");
        new GetCollectionsRequest(context, mHandler, ServerInfo.actionUrl("charging.getCollections"), params);
    }

    /**
     * Mode 6 sends the employee id under "id" rather than "employeId", paged by 10.
     */
    private void getElectronicCollections() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", String.valueOf(pageNo));
        new GetCollectionsRequest(context, mHandler, ServerInfo.actionUrl("charging.getCollectionsForCode"), params);
    }

    /**
     * Links the chosen collection to codeId from the launching intent. The handler finishes the
     * screen on success and shows a toast on failure.
     */
    private void CodeAddCollectionsRels(String collectionsId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("codeId", codeId);
        params.put("collectionsId", collectionsId);
        new CodeAddCollectionsRelsRequest(context, mHandler, ServerInfo.actionUrl("code.addCodeCollectionsRels"), params);
    }

    /**
     * Left button closes the screen; right button, visible only in mode 4, opens the filter drawer
     * from the end side.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                drawerLayout.openDrawer(GravityCompat.END);
                break;
        }
    }
}
