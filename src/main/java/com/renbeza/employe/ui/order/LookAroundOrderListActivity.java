/*
 * Shows a paged, searchable list of completed orders near an address typed by the user, and
 * reports phone calls placed from that list. onCreate binds the views, builds the adapter in
 * initView and loads page 1. Pull-to-refresh, the load-more footer and each edit of the search
 * text all call loadDate, whose request answers with a Message to MyHandler. The handler fills or
 * clears the adapter and advances pageNo, the page counter it shares with loadDate. onResume
 * checks for a call target the adapter recorded and, when one is set, posts a call record and then
 * clears it.
 */
package com.renbeza.employe.ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.request.AddCallRecordRequest;
import com.renbeza.employe.request.GetOrderHistoryRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.OrderHistoryAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class LookAroundOrderListActivity extends BaseActivity {
    /**
     * Next page to request; page 1 means the handler replaces the list, any later page appends to
     * it.
     */
    private int pageNo = 1;
    private MyHandler handler;
    private OrderHistoryAdapter historyAdapter;

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    EditText etSearch;
    EasyRecyclerView ervList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_400_list);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        etSearch = (EditText) findViewById(R.id.etSearch);
        ervList = (EasyRecyclerView) findViewById(R.id.ervList);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        // The handler holds the activity only weakly, so a reply arriving after the screen closes
        // does not keep the activity reachable.
        handler = new MyHandler(new WeakReference<>(this));
        initView();
        loadDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Report the call started from the list once the user comes back
        if (!TextUtils.isEmpty(historyAdapter.getCall_orderId()) && !TextUtils.isEmpty(historyAdapter.getCall_phoneNumber())) {
            // The call log lookup may return null; then the duration is sent empty and the start
            // time falls back to the current time.
            CallLogInfo info = CommonUtil.getCallHistoryList(this, historyAdapter.getCall_phoneNumber());
            HashMap maps = new HashMap<>();
            maps.put("employeId", FusionField.getCurrentEmploye(mContext).getId());
            maps.put("callDuration", info != null ? info.getDurationStr() : "");
            maps.put("startTime", DateUtil.formatDate(info != null ? new Date(info.getDate()) : new Date(), "yyyy-MM-dd HH:mm:ss"));
            maps.put("phoneNumber", historyAdapter.getCall_phoneNumber());
            maps.put("orderId", historyAdapter.getCall_orderId());
            new AddCallRecordRequest(mContext, handler, ServerInfo.actionUrl("order.addCallRecord"), maps);
            // Clearing both values stops the next onResume from sending the same call record
            // again.
            historyAdapter.setCall_orderId(null);
            historyAdapter.setCall_phoneNumber(null);
        }
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.around_order);
        etSearch.setHint(R.string.input_address);
        // The text is set before the TextWatcher is added, so a "key" extra does not start a
        // second load on top of the one in onCreate.
        etSearch.setText(getIntent().getStringExtra("key"));
        ervList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new OrderHistoryAdapter(this, new ArrayList<>());
        historyAdapter.setLookAround(true);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        ervList.setAdapterWithProgress(historyAdapter);
        ervList.setEmptyView(R.layout.empty_order_history);
        ervList.setRefreshing(true, false);
        ervList.getRecyclerView().setClipToPadding(true);
        ervList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the handler clear the old rows and replace them with
                // fresh results.
                pageNo = 1;
                loadDate();
            }
        });
        // When the footer scrolls into view it loads pageNo, which the handler advanced after the
        // previous success, e.g. to 3 after page 2 arrived.
        historyAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                loadDate();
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
                // Resuming load-more brings the footer back, so onMoreShow retries the same
                // pageNo, because a failure never advances it.
                historyAdapter.resumeMore();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each keystroke restarts from page 1 and sends a request, so quick typing issues
                // one request per change.
                pageNo = 1;
                loadDate();
                ervList.setRefreshing(true);
            }
        });
    }

    private void loadDate() {
        HashMap maps = new HashMap<>();
        maps.put("id", FusionField.getCurrentEmploye(this).getId());
        maps.put("pageNo", String.valueOf(pageNo));
        // The page size of 10 matches the handler's "fewer than 10" test that marks the last page.
        maps.put("pageSize", String.valueOf(10));
        // The key is sent only when the trimmed text is non-empty; otherwise the request is sent
        // without an address filter.
        if (!TextUtils.isEmpty(etSearch.getText().toString().trim()))
            maps.put("key", etSearch.getText().toString().trim());
        // The handler reads msg.arg1 as the page that was requested here.
        new GetOrderHistoryRequest(this, handler, maps, pageNo, ServerInfo.actionUrl("order.searchCompleteListByAdderss"));
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.top_left) {
            finish();
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<LookAroundOrderListActivity> reference;

        private MyHandler(WeakReference<LookAroundOrderListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FusionCode.GET_ORDER_HISTORY_LIST_OK:
                    ArrayList result = (ArrayList) msg.obj;
                    // Later pages append. Page 1 clears and replaces, and a short first page, e.g.
                    // 7 rows, stops load-more at once. A short later page is not stopped here; the
                    // next request then comes back empty and stops it.
                    if (msg.arg1 != 1) {
                        reference.get().historyAdapter.addAll(result);
                    } else {
                        reference.get().historyAdapter.clear();
                        reference.get().historyAdapter.addAll(result);
                        if (result.size() < 10) {
                            reference.get().historyAdapter.stopMore();
                        }
                    }
                    // For example, a reply for page 2 sets pageNo to 3 for the next load-more.
                    reference.get().pageNo = msg.arg1 + 1;
                    break;
                case FusionCode.GET_ORDER_HISTORY_LIST_FAIL:
                    // A failed first page leaves the list empty. Pausing shows the error footer,
                    // and pageNo stays as it was so a tap retries that page.
                    if (msg.arg1 == 1)
                        reference.get().historyAdapter.clear();
                    reference.get().historyAdapter.pauseMore();
                    break;
                case FusionCode.GET_ORDER_HISTORY_LIST_NULL:
                    // An empty first page clears the list so the empty view shows. An empty later
                    // page ends paging and shows a toast.
                    if (msg.arg1 == 1) {
                        reference.get().historyAdapter.clear();
                    } else {
                        if (msg.arg1 > 1) {
                            reference.get().historyAdapter.stopMore();
                            BaseHelper.showToast(reference.get(), "暂无更多工单！");
                        }
                    }
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.ERROR_NETWORK:
                    // On a network error, page 1 clears the list and later pages pause for a
                    // retry; the message text is shown either way.
                    if (msg.arg1 == 1)
                        reference.get().historyAdapter.clear();
                    else
                        reference.get().historyAdapter.pauseMore();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                default:
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }
    }
}
