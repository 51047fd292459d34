/*
 * Lets the user pick an order from a paged, searchable list and hands it back to the caller as the
 * "order" extra with RESULT_OK. initView wires search, pull-to-refresh and load-more to loadDate,
 * which sends the current employee id, pageNo, pageSize and any search text through
 * FindOrderToFittingRequest together with myHandler. MyHandler stops the progress and refresh
 * indicators and then, by message code, replaces or appends rows, ends or completes load-more and
 * advances pageNo. pageNo is the state both sides share: callers reset it to 1 for a fresh query,
 * and only the handler moves it forward.
 */
package com.renbeza.employe.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.FindOrderToFittingRequest;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.SearchOrderAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择工单
 */
public class SelectOrderActivity extends BaseActivity {

    ImageView ivBack;
    EditText etSearch;
    TextView tvSearch;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    private MyHandler myHandler;

    /**
     * Next page to request. It moves forward only after a full page arrives, so a short page
     * leaves it where it was.
     */
    private int pageNo = 1;
    private final int pageSize = 10;

    SearchOrderAdapter searchOrderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_single_recyclerview_activity);
        ivBack = findViewById(R.id.iv_back);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        initView();
    }

    private void initView() {
        ivBack.setOnClickListener(v -> finish());
        // Searching restarts from page 1 so that the reply replaces the list instead of being
        // appended to it.
        tvSearch.setOnClickListener(v -> {
            pageNo = 1;
            startProgress();
            loadDate();
        });
        // The handler holds the activity only weakly, so a reply that arrives after the screen is
        // gone does not keep it in memory.
        myHandler = new MyHandler(new WeakReference<>(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchOrderAdapter = new SearchOrderAdapter(null);
        recyclerView.setAdapter(searchOrderAdapter);
        // Load-more reuses loadDate with the current pageNo, which the handler has already
        // advanced past the last full page.
        searchOrderAdapter.setOnLoadMoreListener(this::loadDate,recyclerView);
        searchOrderAdapter.setOnItemClickListener((adapter, view, position) -> {
            Order order = (Order) adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("order",order);
            setResult(RESULT_OK,intent);
            finish();
        });
        // Posted so the spinner shows once the view is laid out, covering the first loadDate call
        // at the end of this method.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            loadDate();
        });
        loadDate();
    }

    private void loadDate() {
        HashMap<String,String> params = new HashMap<>();
        // The key parameter is sent only when the search box holds non-blank text, and it is
        // trimmed first; with an empty box no key is sent.
        params.put("id", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
        if(StringUtil.isNotBlank(etSearch.getText().toString())){
            params.put("key",etSearch.getText().toString().trim());
        }
        // pageNo is handed to the request, and handleMessage reads the page a reply belongs to
        // from arg1.
        new FindOrderToFittingRequest(mContext,myHandler,params,pageNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Drops pending messages so that no reply reaches the views after the activity is
            // destroyed.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    public static class MyHandler extends Handler {

        private final WeakReference<SelectOrderActivity> reference;

        public MyHandler(WeakReference<SelectOrderActivity> reference) {
            this.reference = reference;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stop when the activity has already been collected.
            if (reference.get() == null) return;
            reference.get().closeProgress();
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                // 查询成功
                case 10000016:
                    int pageNo = msg.arg1;
                    ArrayList<Order> orders = (ArrayList<Order>) msg.obj;
                    // Page 1 replaces the whole list and later pages append. Example with pageSize
                    // 10: page 1 returns 10 rows, so load-more completes and pageNo becomes 2;
                    // page 2 then returns 4 rows, which are appended, and load-more ends with
                    // pageNo left at 2.
                    if(pageNo == 1){
                        reference.get().searchOrderAdapter.setNewData(orders);
                    }else {
                        reference.get().searchOrderAdapter.addData(orders);
                    }
                    if(orders.size() < reference.get().pageSize){
                        reference.get().searchOrderAdapter.loadMoreEnd();
                    }else {
                        reference.get().searchOrderAdapter.loadMoreComplete();
                        reference.get().pageNo ++;
                    }
                    break;
                // 查询失败
                case 10000017:
                    // Only a load-more that is in progress is marked failed; a failed first page
                    // leaves the list as it was.
                    if(reference.get().searchOrderAdapter.isLoading()){
                        reference.get().searchOrderAdapter.loadMoreFail();
                    }
                    break;
                // An empty reply for page 1 clears the list and shows the empty view; an empty
                // later page only ends load-more.
                case 10000018:
                    //空
                    if(msg.arg1 == 1){
                        reference.get().searchOrderAdapter.setNewData(null);
                        reference.get().searchOrderAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    }else {
                        reference.get().searchOrderAdapter.loadMoreEnd();
                    }
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

}
