/*
 * Shows a paged list of orders for the current site and employee, loaded through
 * GetOrderHistoryRequest from the siteOrder.searchERPOrderList action. loadData sends pageNo with
 * a fixed page size of 10. MyHandler appends each returned page, advances pageNo and tells the
 * adapter whether more pages remain. The top-right button opens a filter drawer from the end edge,
 * and a row's btn child opens WorkOrderRectificationDetailActivity.
 */
package com.renbeza.employe.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.GetOrderHistoryRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.OrderRectificationAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkOrderRectificationActivity extends BaseActivity {
    /**
     * Set to this in onCreate before initView and loadData run.
     */
    private Context mContext;

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;
    DrawerLayout drawerLayout;
    LinearLayout llNode;
    TextView tvNode;
    LinearLayout llName;
    EditText etName;
    LinearLayout llNobile;
    EditText etNobile;
    LinearLayout llAddress;
    EditText etAddress;
    LinearLayout llBrand;
    TextView tvBrand;
    LinearLayout llClass;
    TextView tvClass;

    private MyHandler myHandler;
    /**
     * Starts at 1 and advances after each successful page, so load-more asks for the next page of 10 rows.
     */
    private int pageNo = 1;
    private OrderRectificationAdapter orderRectificationAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_order_rectification);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);

        recyclerView = findViewById(R.id.recycler_view);
        swipeLayout = findViewById(R.id.swipe_layout);
        drawerLayout = findViewById(R.id.drawer);

        llNode = findViewById(R.id.ll_node);
        tvNode = findViewById(R.id.tv_node);
        llName = findViewById(R.id.ll_name);
        etName = findViewById(R.id.et_name);
        llNobile = findViewById(R.id.ll_mobile);
        etNobile = findViewById(R.id.et_mobile);
        llAddress = findViewById(R.id.ll_address);
        etAddress = findViewById(R.id.et_address);
        llBrand = findViewById(R.id.ll_brand);
        tvBrand = findViewById(R.id.tv_brand);
        llClass = findViewById(R.id.ll_class);
        tvClass = findViewById(R.id.tv_class);
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        // Must be assigned before loadData below, which passes mContext to the request, and before
        // any row click, which builds its Intent from it.
        mContext = this;
        myHandler = new MyHandler(new WeakReference<>(this));
        initView();
        initTopView();
        loadData();
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("工单整改");
        topRight.setText("筛选");
    }


    private void initView() {
        orderRectificationAdapter = new OrderRectificationAdapter(R.layout.item_activity_work_order_rectification, new ArrayList<>());
        // The empty view is attached up front, so it shows while the list has no rows.
        orderRectificationAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
        // Load-more calls loadData with the pageNo that the handler has already advanced.
        orderRectificationAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, recyclerView);
        orderRectificationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn: {
                        // The intent carries no extras about the tapped row.
                        Intent intent = new Intent(mContext, WorkOrderRectificationDetailActivity.class);
                        startActivity(intent);
                        break;
                    }
                }


            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(orderRectificationAdapter);
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentSite(this).getId());
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        // This page size of 10 is the same number MyHandler compares against to decide whether
        // more pages remain.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(10));


        // key is always sent as "1" for this list.
        params.put("key", "1");
        String url = ServerInfo.actionUrl("siteOrder.searchERPOrderList");
        new GetOrderHistoryRequest(mContext, myHandler, params, pageNo, url);
    }

    public void onViewClick(View view) {
        if (view.getId() == R.id.top_right) {
            //打开右侧筛选
            drawerLayout.openDrawer(Gravity.END);
        }

    }

    // 数据刷新Handler
    static class MyHandler extends Handler {
        private final WeakReference<WorkOrderRectificationActivity> reference;

        MyHandler(WeakReference<WorkOrderRectificationActivity> reference) {
            this.reference = reference;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the activity has been collected are dropped.
            if (reference.get() == null) return;

            switch (msg.what) {
                // 查询成功
                case FusionCode.GET_ORDER_HISTORY_LIST_OK: {
                    // Every page is appended, the first one included, and pageNo advances on each
                    // reply. Example: page 1 returns 10 rows, so pageNo becomes 2 and load-more
                    // completes; page 2 returns 3 rows, so pageNo becomes 3 and load-more ends.
                    ArrayList orders = (ArrayList) msg.obj;
                    reference.get().orderRectificationAdapter.addData(orders);
                    reference.get().pageNo++;
                    if (orders == null || orders.size() < 10) {
                        reference.get().orderRectificationAdapter.loadMoreEnd();
                    } else {
                        reference.get().orderRectificationAdapter.loadMoreComplete();
                    }
                }
                break;
                default:
                    // Any other message code shows a server error toast and marks load-more as
                    // failed.
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.server_error));
                    reference.get().orderRectificationAdapter.loadMoreFail();
                    break;
            }
        }
    }
}
