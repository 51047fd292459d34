/*
 * Shows a paged list of 400 work orders for the current employee, with pull-to-refresh, load-more
 * paging and a keyword search box. loadData builds the query from pageNo and the search text and
 * passes it, with mHandler, to a request object. OrderListHandler turns the reply messages into
 * adapter updates. pageNo is shared state: a refresh or a new search resets it to 1, and the
 * handler advances it after each page that arrives with rows. The handler holds the activity only
 * weakly, and its queued messages are dropped in onDestroy.
 */
package com.renbeza.employe.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.request.GetOrder400ListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.Order400Adapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own refresh listener, so pulling the list down calls onRefresh.
 */
public class Order400ListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created during field initialization, so it exists before onCreate calls loadData; a reply
     * that arrives after the activity is collected is ignored.
     */
    private final Handler mHandler = new OrderListHandler(this);
    ImageView topLeft;
    TextView topTitle;
    EditText etSearch;
    /**
     * One-based page to request next; refresh and search reset it to 1, and the handler increments
     * it only when a page of rows arrives.
     */
    private int pageNo = 1;
    /**
     * Given to the adapter when it is created; the search action clears this list and then calls
     * notifyDataSetChanged.
     */
    private final ArrayList<Order400> mList = new ArrayList<>();
    private Order400Adapter mOrder400Adapter;
    EasyRecyclerView ervList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_400_list);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        etSearch = (EditText) findViewById(R.id.etSearch);
        ervList = (EasyRecyclerView) findViewById(R.id.ervList);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // The views must be found first, and initView must create the adapter before loadData,
        // because the handler uses the adapter when the reply comes back.
        initTopView();
        initView();
        loadData();

    }



    private void initView() {
        mOrder400Adapter = new Order400Adapter(Order400ListActivity.this, mList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Order400ListActivity.this);
        ervList.setLayoutManager(linearLayoutManager);
        ervList.setAdapterWithProgress(mOrder400Adapter);

        View emptyView = LayoutInflater.from(Order400ListActivity.this).inflate(R.layout.empty_work_order, null);
        TextView tvEmpty = emptyView.findViewById(R.id.kong);
        tvEmpty.setText("暂无需处理的工单");
        ervList.setEmptyView(emptyView);
        // Shows the spinner for the first load started in onCreate; the handler turns it off when
        // a page, a network or parse error, or an unknown reply arrives.
        ervList.setRefreshing(true, false);
        ervList.setRefreshListener(this);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        // When the load-more footer comes into view, the next page is requested with pageNo, which
        // the handler has already advanced past the last page shown.
        mOrder400Adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                loadData();
            }

            @Override
            public void onMoreClick() {

            }
        });
        mOrder400Adapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                // pauseMore swaps in this error footer after a failed load; tapping it re-arms
                // load-more so the page can be requested again.
                mOrder400Adapter.resumeMore();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //先隐藏键盘
                    hideInputSoft(etSearch);
                    //隐藏软键盘后的处理,比如,显示出搜索结果界面
                    pageNo = 1;
                    // The rows are cleared and paging restarts, so results for the new text begin
                    // at page 1.
                    mList.clear();
                    mOrder400Adapter.notifyDataSetChanged();
                    loadData();
                }
                return false;
            }
        });
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("400工单");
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
        // Drops queued replies so that none are handled after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sends employee id, pageNo, a fixed pageSize of 10 and, only if the box holds non-blank text,
     * the trimmed text as key; e.g. after two pages have loaded, pageNo is 3.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(Order400ListActivity.this).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(10));
        if (StringUtil.isNotBlank(etSearch.getText().toString())) {
            params.put("key", etSearch.getText().toString().trim());
        }
        GetOrder400ListRequest request = new GetOrder400ListRequest(Order400ListActivity.this, mHandler, ServerInfo.actionUrl("order.search400List"), params);
    }

    @Override
    public void onRefresh() {
        // The page-1 reply clears the adapter before adding rows, so a refresh replaces the old
        // rows rather than appending to them.
        pageNo = 1;
        loadData();
    }

    /**
     * 隐藏软键盘
     */
    public void hideInputSoft(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The given field supplies the window token, not the currently focused view.
        View currentFocus = et;
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                // Only the back arrow is handled; it closes the screen.
                finish();
                break;
        }
    }

    private static class OrderListHandler extends Handler {
        private final WeakReference<Order400ListActivity> mActivity;

        private OrderListHandler(Order400ListActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already be gone when a queued reply is handled.
            Order400ListActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // The footer switches to its error view so the user can tap to retry; the
                    // message text comes from msg.obj.
                    activity.mOrder400Adapter.pauseMore();
                    activity.ervList.getSwipeToRefresh().setRefreshing(false);
                    BaseHelper.showToast(activity, msg.obj.toString());
                    break;
                case FusionCode.GET_ORDER_400_LIST_OK:
                    activity.ervList.getSwipeToRefresh().setRefreshing(false);
                    // arg1 tells which page the reply is for: 1 replaces the rows and larger
                    // values append. A first page with fewer than 10 rows ends load-more; e.g. 7
                    // rows means page 2 is never requested.
                    if (msg.arg1 == 1) {
                        activity.mOrder400Adapter.clear();
                        activity.mOrder400Adapter.addAll((List<Order400>) msg.obj);
                        if (((List<Order400>) msg.obj).size() < 10) {
                            activity.mOrder400Adapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) {
                        activity.mOrder400Adapter.addAll((List<Order400>) msg.obj);
                    }
                    // Advanced after each page that arrives, so the next load-more asks for the
                    // following page.
                    activity.pageNo++;
                    break;
                // An empty first page leaves the list empty; an empty later page ends load-more
                // and shows the message. pageNo stays the same in both cases.
                case FusionCode.GET_ORDER_400_LIST_NULL:
                    if (msg.arg1 == 1) {
                        activity.mOrder400Adapter.clear();
                    } else {
                        activity.mOrder400Adapter.stopMore();
                        BaseHelper.showToast(activity, (String) msg.obj);
                    }
                    break;
                case FusionCode.GET_ORDER_400_LIST_FAIL:
                    // Only shows the message carried in msg.obj.
                    BaseHelper.showToast(activity, (String) msg.obj);
                    break;
                default:
                    // Any other reply code stops the spinner and shows the generic server-error
                    // text.
                    activity.ervList.getSwipeToRefresh().setRefreshing(false);
                    BaseHelper.showToast(activity, CommonUtil.getResouceStr(activity, R.string.server_error));
                    break;
            }
        }
    }
}
