/*
 * Shows the signed-in employee's sales total and a paged list of commission records for one month.
 * The left and right buttons step the month, and the top-left button closes the screen. The month
 * lives in selectMonth as a "yyyy年MM月" string, and loadSumData and loadData both send it with the
 * employee id. Each request reports back through the shared CommissionHandler, which reads
 * msg.arg1 as the page a reply belongs to: 1 replaces the adapter contents, while anything higher
 * appends or pauses paging. pageNo advances only on a successful list reply, and both
 * pull-to-refresh and every month change reset it to 1.
 */
package com.renbeza.employe.ui.my;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.SumSaleCommission;
import com.renbeza.employe.request.GetSaleCommissionRequest;
import com.renbeza.employe.request.SumSaleCommissionRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.MySaleCommissionAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MySaleCommissionActivity extends BaseActivity {

    /**
     * Passed to the adapter as its initial data; after that, rows change only through the adapter
     * calls made in the handler.
     */
    private final ArrayList<GoodsSiteselfOrder> list = new ArrayList<>();
    ImageView topLeft;
    TextView sum;
    TextView month;
    EasyRecyclerView ervList;
    LinearLayout layoutOrder;
    LinearLayout layoutSale;
    TextView totalSale;
    private MySaleCommissionAdapter adapter;
    /**
     * Shown in the header and sent to both requests; it is only ever assigned in the "yyyy年MM月"
     * pattern, so setMonth can parse it back into a date.
     */
    public String selectMonth; //当前月份
    private Calendar calendar;
    private Handler handler;

    private final int pageSize = 10;//分页每页个数
    /**
     * Page that the next loadData call asks for; the handler adds one after each successful list
     * reply, so it points one past the last page loaded.
     */
    private int pageNo = 1; //分页当前页号，每次自增加一

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_sale_commission);
        topLeft = (ImageView) findViewById(R.id.top_left);
        sum = (TextView) findViewById(R.id.sum_sale);
        month = (TextView) findViewById(R.id.month);
        ervList = (EasyRecyclerView) findViewById(R.id.ervList);
        layoutOrder = (LinearLayout) findViewById(R.id.layout_order);
        layoutSale = (LinearLayout) findViewById(R.id.layout_sale);
        totalSale = (TextView) findViewById(R.id.total_sale);
        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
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
        // selectMonth and handler must exist before initData, because both requests read the month
        // and are given this handler for their replies.
        calendar = Calendar.getInstance();
        selectMonth = DateUtil.formatDate(new Date(), "yyyy年MM月");
        handler = new CommissionHandler(MySaleCommissionActivity.this);
        initData();
        initView();

    }

    private void initData() {
        loadSumData();
        loadData();
    }

    /**
     * Asks for the month's totals; the handler expects either SUM_SALE_COMMISSION_OK with a
     * SumSaleCommission, which fills sum and totalSale, or SUM_SALE_COMMISSION_FAIL.
     */
    private void loadSumData() {
        String url = ServerInfo.actionUrl("goods.totalMySalesCommissions");
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        url = builder.toString();
        HashMap<String, String> pairs = new HashMap<String, String>();
        pairs.put("id",FusionField.getCurrentEmploye(MySaleCommissionActivity.this).getId());
        pairs.put("date",selectMonth);
        new SumSaleCommissionRequest(
                MySaleCommissionActivity.this, handler, url, pairs);
    }

    /**
     * Requests one page for selectMonth using the current pageNo, so any caller that wants the
     * first page must reset pageNo before calling; here the month goes under "key", while
     * loadSumData sends it under "date".
     */
    private void loadData() {
        String url = ServerInfo.actionUrl("goods.getMySalesCommissions");
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        url = builder.toString();
        HashMap<String, String> pairs = new HashMap<String, String>();
        pairs.put("id",FusionField.getCurrentEmploye(MySaleCommissionActivity.this).getId());
        pairs.put("key",selectMonth);
        pairs.put("pageNo",String.valueOf(pageNo));
        pairs.put("pageSize",String.valueOf(pageSize));
        new GetSaleCommissionRequest(
                MySaleCommissionActivity.this, handler, url, pairs);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
    }

    private void initView() {
        initTopView();
        layoutOrder.setVisibility(View.GONE);
        layoutSale.setVisibility(View.VISIBLE);
        month.setText(selectMonth);
        // This progress dialog is cancelled by the handler on any reply, whichever request the
        // reply came from.
        BaseHelper.showProgress(this, "", false);
        adapter = new MySaleCommissionAdapter(MySaleCommissionActivity.this, list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MySaleCommissionActivity.this);
        ervList.setLayoutManager(mLayoutManager);
        ervList.setAdapterWithProgress(adapter);
        //设置空布局
        View kongView = LayoutInflater.from(MySaleCommissionActivity.this).inflate(R.layout.empty_work_order, null);
        TextView kong = (TextView) kongView.findViewById(R.id.kong);
        kong.setText("这里什么都没有");
        ervList.setEmptyView(kongView);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        // Shows the swipe spinner for the initial load; the handler turns it off on the first
        // reply of any kind.
        ervList.setRefreshing(true, false);
        ervList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before initData so loadData asks for page 1 and the handler treats the
                // reply as a refresh that replaces the list instead of appending.
                pageNo = 1; 	//页号重置为1
                initData();
            }
        });

        adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Runs when the load-more footer comes into view and fetches page pageNo, which
                // the last successful reply has already advanced.
                loadData();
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
                // Tapping the error footer shown after pauseMore restores the load-more footer so
                // paging can continue.
                adapter.resumeMore();
            }
        });

    }

    /**
     * Moves selectMonth by number months by parsing it back into a date. Calendar.add carries
     * across years, so -1 from January gives December of the year before. pageNo is reset after
     * the totals request but before loadData, because loadData reads it.
     */
    public void setMonth(int number) {
        calendar.setTime(DateUtil.getStringToTime(selectMonth, "yyyy年MM月"));
        calendar.add(Calendar.MONTH, number);//number > 0为加， < 0为减
        selectMonth = DateUtil.formatDate(calendar.getTime(), "yyyy年MM月");
        month.setText(selectMonth);
        BaseHelper.showProgress(this, "", false);
        loadSumData();
        pageNo = 1;
        loadData();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the three clicks wired in onCreate: left goes one month back, right one month
     * forward, and top-left closes the screen.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                setMonth(-1);
                break;
            case R.id.right:
                setMonth(1);
                break;
            case R.id.top_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Static, with only a weak reference to the activity, so queued replies do not keep a finished
     * screen alive; once the activity has been collected, every message is dropped.
     */
    private static class CommissionHandler extends Handler {
        private final WeakReference<MySaleCommissionActivity> activity;

        CommissionHandler(MySaleCommissionActivity act) {
            this.activity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get() == null) {
                return;
            }
            // Any reply ends the pull-to-refresh spinner, whichever request it answers.
            if (activity.get().ervList != null) {
                if (activity.get().ervList.getSwipeToRefresh().isRefreshing()) {
                    activity.get().ervList.getSwipeToRefresh().setRefreshing(false);
                }
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.cancelProgress();
                    // For a first-page reply the list is emptied so the empty view shows; for a
                    // later page the footer switches to the error layout, whose tap calls
                    // resumeMore.
                    if (msg.arg1 == 1) {
                        activity.get().adapter.clear();
                    } else if (msg.arg1 > 1) {
                        //暂停更多
                        activity.get().adapter.pauseMore();
                    }
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    break;
                // A failed total only hides the progress, so sum and totalSale keep whatever they
                // showed before.
                case FusionCode.SUM_SALE_COMMISSION_FAIL:
                    BaseHelper.cancelProgress();
                    break;

                case FusionCode.SUM_SALE_COMMISSION_OK: {
                    // 查询本月销售额和佣金成功
                    BaseHelper.cancelProgress();
                    SumSaleCommission sale = (SumSaleCommission) msg.obj;
                    if (sale != null) {
                        activity.get().sum.setText(sale.getSum());
                        activity.get().totalSale.setText(sale.getTotal());
                    }
                    break;
                }
                case FusionCode.GET_SALE_COMMISSION_OK: {
                    //查询销售和佣金成功
                    BaseHelper.cancelProgress();
                    ArrayList<GoodsSiteselfOrder> list = (ArrayList<GoodsSiteselfOrder>) msg.obj;
                    if (msg.arg1 == 1) { //刷新
                        activity.get().adapter.clear();
                        activity.get().adapter.addAll(list);
                        // With pageSize 10, a first page of 7 rows stops paging, while a full page
                        // of 10 keeps the footer so onMoreShow asks for page 2. Appended pages
                        // never stop paging in this branch; only the NULL case below does.
                        if (list.size() < activity.get().pageSize) {
                            //停止加载更多
                            activity.get().adapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) { //获取更多
                        activity.get().adapter.addAll(list);
                    }
                    // Advances after a refresh as well as after an appended page, so the next
                    // loadData asks for the following page.
                    activity.get().pageNo += 1;
                    break;

                }
                case FusionCode.GET_SALE_COMMISSION_FAIL: {
                    //查询销售和佣金失败
                    BaseHelper.cancelProgress();
                    if (msg.arg1 == 1) { //刷新
                        activity.get().adapter.clear();
                    } else if (msg.arg1 > 1) { //获取更多
                        activity.get().adapter.pauseMore();
                    }
                    BaseHelper.showToast(activity.get(), (String) msg.obj);
                    break;
                }

                // No records: on page 1 the adapter is emptied and the empty view appears without
                // a toast; on a later page paging stops and the message is shown.
                case FusionCode.GET_SALE_COMMISSION_NULL: {
                    BaseHelper.cancelProgress();
                    if (msg.arg1 == 1) { //刷新
                        activity.get().adapter.clear();
                    } else if (msg.arg1 > 1) { //获取更多
                        //停止加载更多
                        activity.get().adapter.stopMore();
                        BaseHelper.showToast(activity.get(), (String) msg.obj);
                    }
                    break;
                }
                // Unrecognised codes fall back to the generic server_error string.
                default:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(activity.get(), CommonUtil.getResouceStr(activity.get(), R.string.server_error));
                    break;
            }
        }
    }
}
