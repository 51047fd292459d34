/*
 * Shows the charging standards of the current site for one service category, grouped under
 * service-type headings. onCreate reads the category from the launching intent, initView fires the
 * first request and wires pull-to-refresh to repeat it, and each request object reports back by
 * sending a message to MyHandler. The handler stops the refresh spinner, then turns a successful
 * list into heading and item entries for the adapter, shows an empty view on an empty result, or
 * shows an error toast.
 */
package com.renbeza.employe.ui.checkUp;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.entity.ChargingStandardEntity;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.ChargingStandardDetail;
import com.renbeza.employe.request.GetChargingStandardDetailListRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ChargingStandardDetailAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收费标准详情
 */
public class ChargingStandardDetailActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Target of every request reply; kept in a field so onDestroy can drop its pending messages.
     */
    private MyHandler myHandler;
    private ChargingStandardDetailAdapter chargingStandardDetailAdapter;
    /**
     * Sent as the type parameter; read from the intent extra of the same name, so it is null when
     * the caller leaves that extra out.
     */
    private String serviceCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charging_standard_detail_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        findViewById(R.id.top_left).setOnClickListener(v -> onViewClicked());
        myHandler = new MyHandler(new WeakReference<>(this));
        serviceCategory = getIntent().getStringExtra("serviceCategory");
        initView();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("收费标准");

        getChargingStandardList();
        // Posted rather than called directly so the spinner is switched on after the layout is
        // attached and measured, where a direct call before the first layout may not show it.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow,
                R.color.assist_red);
        swipeRefreshLayout.setOnRefreshListener(this::getChargingStandardList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows arrive only through the handler's setNewData calls.
        chargingStandardDetailAdapter = new ChargingStandardDetailAdapter(null);
        recyclerView.setAdapter(chargingStandardDetailAdapter);
    }

    public void onViewClicked() {
        finish();
    }

    private void getChargingStandardList() {
        // buildUpon().toString() adds no query; the site id and type travel in the params map
        // handed to the request.
        Uri uri = Uri.parse(ServerInfo.actionUrl("siteDocumentManagement.getSiteSetListByCategory"));
        String url = uri.buildUpon().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentSite(this).getId());
        params.put("type", serviceCategory);

        new GetChargingStandardDetailListRequest(this, myHandler, url, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static and holding the activity only weakly, so a reply that arrives after the screen closes
     * does not keep it in memory; handleMessage returns early once the reference is cleared.
     */
    static class MyHandler extends Handler {

        private final WeakReference<ChargingStandardDetailActivity> reference;

        public MyHandler(WeakReference<ChargingStandardDetailActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // Every reply, success or not, ends the pull-to-refresh animation before it is
            // handled.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_CHARGING_STANDARD_LIST_OK: {
                    ArrayList<ChargingStandardDetail> data = (ArrayList<ChargingStandardDetail>) msg.obj;
                    ArrayList<ChargingStandardEntity> list = new ArrayList<>();
                    // 服务类型变化时插入分组标题
                    if (data.size() > 0) {
                        // Example: service types A, A, B give heading A, item 0, item 1, heading
                        // B, item 2. The first entry always gets a heading, even when its type is
                        // null.
                        list.add(new ChargingStandardEntity(true, data.get(0).getServiceType()));
                        list.add(new ChargingStandardEntity(data.get(0)));
                    }
                    for (int i = 1; i < data.size(); i++) {
                        // A null service type never opens a new group, so that item stays under
                        // the previous heading; a non-null type that differs from its predecessor,
                        // including one after a null, does open one.
                        if (data.get(i).getServiceType() != null && !data.get(i).getServiceType().equals(data.get(i - 1).getServiceType())) {
                            list.add(new ChargingStandardEntity(true, data.get(i).getServiceType()));
                        }
                        list.add(new ChargingStandardEntity(data.get(i)));
                    }

                    reference.get().chargingStandardDetailAdapter.setNewData(list);
                    break;
                }
                case FusionCode.GET_CHARGING_STANDARD_LIST_NULL: {
                    reference.get().chargingStandardDetailAdapter.setNewData(null);
                    // Inflated against the list's parent only for layout parameters; false leaves
                    // attaching the view to the adapter.
                    View emptyView = reference.get().getLayoutInflater().inflate(R.layout.empty_view,
                            (ViewGroup) reference.get().recyclerView.getParent(), false);
                    reference.get().chargingStandardDetailAdapter.setEmptyView(emptyView);
                    break;
                }
                case FusionCode.GET_CHARGING_STANDARD_LIST_FAIL: {
                    // A failed reply only marks loading as failed; the list keeps whatever it
                    // showed before.
                    reference.get().chargingStandardDetailAdapter.loadMoreFail();
                    break;
                }
                default: {
                    ToastUtil.showShort(R.string.server_error);
                    break;
                }
            }
        }
    }

}
