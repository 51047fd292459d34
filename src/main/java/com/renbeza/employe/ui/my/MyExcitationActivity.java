/*
 * Shows incentive orders and their totals on two tabs that share one RecyclerView and one
 * SwipeRefreshLayout. The current tab always uses the clock's month; the history tab uses the
 * month shown in the label. curType picks the tab that loadData and loadTotal request, and each
 * tab keeps its own page counter in pageNo. Replies from the requests and from the month-picker
 * dialog both arrive as Messages on MyHandler, which fills the adapter named by arg2, advances
 * that tab's page and stops the spinner. Picking a month resets the active tab to page 1 and
 * reloads it.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.ExcitationTotal;
import com.renbeza.employe.request.GetExcitationOrderListRequest;
import com.renbeza.employe.request.GetExcitationTotalRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ExcitationOrderAdapter;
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
 * @description 激励
 */
public class MyExcitationActivity extends BaseActivity {
    private Context context;

    ImageView topLeft;
    RadioButton rbCurrentRecord;
    RadioButton rbHistoryRecord;
    RadioGroup rgType;
    TextView month;
    ImageView right;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;
    TextView tvCurNumber;
    TextView tvHistoryNumber;
    //当前笔数数据
    private ExcitationOrderAdapter currentAdapter;
    //历史笔数数据
    private ExcitationOrderAdapter historyAdapter;

    /**
     * Gets both the request replies (list, total, error codes) and the month-picker result, so
     * every reload path ends in handleMessage.
     */
    private MyHandler handler;

    /**
     * Next page to request per tab, indexed by curType - 1 (index 0 current, index 1 history). It
     * starts at 1 and returns to 1 on pull-to-refresh, on the first load of an empty tab and on a
     * month pick. The handler increments it only after a page arrives with rows.
     */
    private final int[] pageNo = {1, 1};
    //1当前笔数  2历史笔数
    private int curType = 1;

    TextView tvCurTotal;      // 本月合计
    LinearLayout llCurrent;
    TextView tvHistoryTotal;  // 历史合计
    LinearLayout llHistory;

    //日期弹框
    AlertDialog sTimeDialog;
    private DateTimePickDialogUtil sDialogUtil;
    /**
     * Opening date for the month picker; the handler updates it on each pick, so the next dialog
     * opens at the last chosen month.
     */
    private final Calendar sCalendarDate = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_excitation_activity);

        topLeft = findViewById(R.id.top_left);
        rbCurrentRecord = findViewById(R.id.rb_current_record);
        rbHistoryRecord = findViewById(R.id.rb_history_record);
        rgType = findViewById(R.id.rg_type);
        month = findViewById(R.id.month);
        right = findViewById(R.id.right);
        recyclerView = findViewById(R.id.recycler_view);
        swipeLayout = findViewById(R.id.swipeLayout);
        tvCurTotal = findViewById(R.id.tv_cur_total);
        llCurrent = findViewById(R.id.ll_current);
        tvHistoryTotal = findViewById(R.id.tv_history_total);
        llHistory = findViewById(R.id.ll_history);
        tvCurNumber = findViewById(R.id.tv_cur_number);
        tvHistoryNumber = findViewById(R.id.tv_history_number);


        // All three click targets go through onViewClicked, which switches on the view id.
        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyExcitationActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyExcitationActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyExcitationActivity.this.onViewClicked(v);
            }
        });

        context = MyExcitationActivity.this;
        sDialogUtil = new DateTimePickDialogUtil(MyExcitationActivity.this, new Date(), "yyyy年MM月");
        // The handler is built before initView and the first loads because every request posts its
        // result to it. The weak reference lets handleMessage drop replies that arrive after the
        // activity is gone.
        handler = new MyHandler(new WeakReference<>(MyExcitationActivity.this));
        // initView must run before loadData: the replies call setNewData and addData on the two
        // adapters, and initView creates them.
        initView();
        // First load is the current tab, page 1 of the clock's month, with its total.
        loadData();
        loadTotal();
    }

    private void initView() {
        // The label is kept in "yyyy年MM月" form because loadData and loadTotal parse it back into
        // the history tab's date.
        month.setText(DateUtil.formatDate(new Date(), "yyyy年MM月"));
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs swaps the adapter and the visible total and count panels. A fetch
                // happens only when the new tab's adapter is empty, so returning to a tab keeps
                // its loaded rows and its page counter.
                switch (checkedId) {
                    case R.id.rb_current_record:    //当前笔数
                        curType = 1;
                        llCurrent.setVisibility(View.VISIBLE);
                        llHistory.setVisibility(View.GONE);
                        tvCurNumber.setVisibility(View.VISIBLE);
                        tvHistoryNumber.setVisibility(View.GONE);
                        recyclerView.setAdapter(currentAdapter);
                        if (currentAdapter.getItemCount() <= 0) {
                            swipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(true);
                                }
                            });
                            // Runs after curType is set, so it resets the page of the tab just
                            // selected.
                            pageNo[curType - 1] = 1;
                            loadData();
                            loadTotal();
                        }
                        break;
                    case R.id.rb_history_record:    //历史笔数
                        curType = 2;
                        llCurrent.setVisibility(View.GONE);
                        llHistory.setVisibility(View.VISIBLE);
                        tvCurNumber.setVisibility(View.GONE);
                        tvHistoryNumber.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(historyAdapter);
                        if (historyAdapter.getItemCount() <= 0) {
                            swipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(true);
                                }
                            });
                            pageNo[curType - 1] = 1;
                            loadData();
                            loadTotal();
                        }
                        break;
                }
            }
        });


        // Both adapters attach load-more to the same RecyclerView. The listener calls loadData,
        // which reads curType, so it always fetches the next page of the active tab.
        currentAdapter = new ExcitationOrderAdapter(R.layout.excitation_order_item, new ArrayList<>());
        currentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, recyclerView);

        historyAdapter = new ExcitationOrderAdapter(R.layout.excitation_order_item, new ArrayList<>());
        historyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(currentAdapter);


        swipeLayout.setColorSchemeResources(R.color.assist_blue);
        // Shows the spinner for the initial load that onCreate starts. The call is posted, so it
        // runs after the current setup finishes. The handler clears the spinner on the first
        // reply.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        // Pull-to-refresh restarts only the active tab from page 1 and reloads its total; the
        // other tab's rows and page counter stay as they are.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo[curType - 1] = 1;
                loadData();
                loadTotal();
            }
        });
    }

    /**
     * The month and the right arrow both open the month picker. An existing dialog is shown again;
     * otherwise a new one is built with the handler and the last chosen date. Both picker replies
     * set sTimeDialog to null, so after a pick or a cancel the next click builds a fresh dialog.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.month:    //日期
            case R.id.right:
                if (sTimeDialog != null) {
                    sTimeDialog.show();
                } else {
                    sTimeDialog = sDialogUtil.YearMonthDialog(handler, sCalendarDate.getTime(), 3);
                }
                break;
        }
    }

    /**
     * Asks for one page of the active tab's orders. The reply comes back as a
     * GET_EXCITATION_ORDER_LIST_OK, _NULL or _FAIL message.
     */
    private void loadData() {
        HashMap params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        // The current tab sends the clock month as "yyyy-MM". The history tab turns the label back
        // into that form: "YYYY年MM月" becomes "YYYY-MM月" after the first replace and "YYYY-MM"
        // after the second.
        String month = curType == 1 ? DateUtil.formatDate(new Date(), "yyyy-MM") : this.month.getText().toString().replace("年", "-").replace("月", "");
        params.put("date", month);
        params.put("pageNo", String.valueOf(pageNo[curType - 1]));
        // The page size of 10 must match the size < 10 checks in handleMessage, which decide
        // whether more pages exist.
        params.put("pageSize", String.valueOf(10));
        params.put("curType", String.valueOf(curType));
        new GetExcitationOrderListRequest(this, handler, ServerInfo.actionUrl("trader.getGoodsOrderList"), params);
    }

    /**
     * Requests the money and count totals for the same month rule as loadData, without paging. The
     * reply is a GET_EXCITATION_TOTAL_OF_MONTH message whose arg1 picks the label to fill.
     */
    private void loadTotal() {
        HashMap params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        String month = curType == 1 ? DateUtil.formatDate(new Date(), "yyyy-MM") : this.month.getText().toString().replace("年", "-").replace("月", "");
        params.put("date", month);
        params.put("curType", String.valueOf(curType));
        new GetExcitationTotalRequest(this, handler, ServerInfo.actionUrl("trader.totalByMonth"), params);
    }

    /**
     * Runs on the main thread and routes each reply by msg.what. In the list cases arg1 picks
     * replace or append and arg2 picks the tab.
     */
    static class MyHandler extends Handler {
        WeakReference<MyExcitationActivity> reference;

        MyHandler(WeakReference<MyExcitationActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message once the activity has been collected, so no view below is touched
            // after that.
            if (reference == null || reference.get() == null) {
                return;
            }
            // Any reply stops the spinner, including the picker replies and the totals reply, even
            // if the list reply is still pending.
            if (reference.get().swipeLayout.isRefreshing()) {
                reference.get().swipeLayout.setRefreshing(false);
            }
            switch (msg.what) {
                // Network and parse failures show the text carried in msg.obj.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_EXCITATION_TOTAL_OF_MONTH_OK:
                    int type = msg.arg1;    //1本月合计  其他为历史合计
                    ExcitationTotal excitationTotal = (ExcitationTotal) msg.obj;
                    if (type == 1) {
                        // Both values go through MathUtil.remainDecimal: the money is shown with a
                        // ¥ prefix and the count in the "共N笔" form.
                        reference.get().tvCurTotal.setText(String.format(Locale.CHINA, "¥%s", MathUtil.remainDecimal(excitationTotal.getMoney())));
                        reference.get().tvCurNumber.setText(String.format(Locale.CHINA, "共%s笔", MathUtil.remainDecimal(excitationTotal.getNum())));
                    } else {
                        reference.get().tvHistoryTotal.setText(String.format(Locale.CHINA, "¥%s", MathUtil.remainDecimal(excitationTotal.getMoney())));
                        reference.get().tvHistoryNumber.setText(String.format(Locale.CHINA, "共%s笔", MathUtil.remainDecimal(excitationTotal.getNum())));
                    }
                    break;
                // A failed total is ignored, so the labels keep their previous values.
                case FusionCode.GET_EXCITATION_TOTAL_OF_MONTH_FAIL:
                    break;
                case FusionCode.GET_EXCITATION_ORDER_LIST_OK:
                    //arg1==1 刷新数据, 否则追加数据; arg2==1 当前笔数, 否则历史笔数
                    ArrayList excitationOrderList = (ArrayList) msg.obj;
                    // arg1 == 1 means the request was for page 1, so the list is replaced; any
                    // other value appends the page.
                    if (msg.arg1 == 1) {
                        if (msg.arg2 == 1) {
                            reference.get().currentAdapter.setNewData(excitationOrderList);
                        } else {
                            reference.get().historyAdapter.setNewData(excitationOrderList);
                        }
                    } else {
                        if (msg.arg2 == 1) {
                            reference.get().currentAdapter.addData(excitationOrderList);
                        } else {
                            reference.get().historyAdapter.addData(excitationOrderList);
                        }
                    }
                    if (msg.arg2 == 1) {
                        // A short page marks the end. With 7 rows loadMoreEnd stops further
                        // load-more; with 10 rows loadMoreComplete lets the next scroll request
                        // page n+1.
                        if (excitationOrderList.size() < 10) {
                            reference.get().currentAdapter.loadMoreEnd();
                        } else {
                            reference.get().currentAdapter.loadMoreComplete();
                        }
                    } else {
                        if (excitationOrderList.size() < 10) {
                            reference.get().historyAdapter.loadMoreEnd();
                        } else {
                            reference.get().historyAdapter.loadMoreComplete();
                        }
                    }
                    // Runs after a replace as well, so a refresh that loads page 1 leaves the
                    // counter at 2. arg2 of 1 or 2 maps to index 0 or 1.
                    reference.get().pageNo[msg.arg2 - 1]++;
                    break;
                // No rows came back. For page 1 the list is cleared and the empty view shown; for
                // a later page load-more ends. pageNo is not incremented, so a later load asks for
                // the same page again.
                case FusionCode.GET_EXCITATION_ORDER_LIST_NULL:
                    if (msg.arg1 == 1) {
                        if (msg.arg2 == 1) {
                            reference.get().currentAdapter.setNewData(new ArrayList<>());
                            reference.get().currentAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(
                                    R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                        } else {
                            reference.get().historyAdapter.setNewData(new ArrayList<>());
                            reference.get().historyAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(
                                    R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                        }
                    } else {
                        if (msg.arg2 == 1) {
                            reference.get().currentAdapter.loadMoreEnd();
                        } else {
                            reference.get().historyAdapter.loadMoreEnd();
                        }
                    }
                    break;
                // The failure does not name a tab, so every adapter still in a load-more state is
                // marked failed. pageNo is unchanged, so a retry requests the same page.
                case FusionCode.GET_EXCITATION_ORDER_LIST_FAIL:
                    if (reference.get().currentAdapter.isLoading()) {
                        reference.get().currentAdapter.loadMoreFail();
                    }
                    if (reference.get().historyAdapter.isLoading()) {
                        reference.get().historyAdapter.loadMoreFail();
                    }
                    break;
                //日期获取成功
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_OK:
                    // Stores the picked month for the next dialog and writes it to the label that
                    // the history requests read. The current tab's requests still use the clock
                    // month, so a pick while on that tab reloads the same month. Only the active
                    // tab is reset and reloaded.
                    Date date = (Date) msg.obj;
                    reference.get().sCalendarDate.setTime(date);
                    reference.get().month.setText(DateUtil.formatDate(date, "yyyy年MM月"));
                    reference.get().sTimeDialog = null;
                    reference.get().swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            reference.get().swipeLayout.setRefreshing(true);
                        }
                    });
                    reference.get().pageNo[reference.get().curType - 1] = 1;
                    reference.get().loadTotal();
                    reference.get().loadData();
                    break;
                //日期未获取
                case DateTimePickDialogUtil.HANDLER_CODE_TIMER_FAIL:
                    // A cancelled picker only drops the dialog reference, so the next click builds
                    // a new one.
                    reference.get().sTimeDialog = null;
                    break;
                // Any other message code shows the generic server-error string.
                default:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }
    }
}
