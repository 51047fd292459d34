/*
 * Shows the service push messages for the current employee, grouped into one tab per appliance
 * category, and lets the user open a message or push it. onCreate reads the openId, orderId and
 * orderNum extras, builds the list and sends a list request. The reply comes back to MyHandler on
 * the main thread, which fills linkedHashMap, builds the tabs and gives the adapter the first
 * group. Tab selection and push replies both read linkedHashMap, so it is the state they share. A
 * push button click sends a second request, and its reply marks the pushed item.
 */
package com.renbeza.employe.ui.youfuShare;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.ServicePushDetail;
import com.renbeza.employe.request.GetServicePushListRequest;
import com.renbeza.employe.request.ServicePushRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ServicePushItemAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.webview.WebViewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class ServicePushListActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    TabLayout tabLayout;
    RecyclerView recyclerView;

    ServicePushItemAdapter itemAdapter;

    private final int pageNo = 1;

    private MyHandler myHandler;

    private String openId;
    private String orderId;
    private String orderNum;

    /**
     * Maps each category name to its items, with categories kept in the order they first appear in
     * the list reply. Tab titles are read back as keys, so a tab's text and its key must match
     * exactly.
     */
    private final LinkedHashMap<String, ArrayList<ServicePushDetail>> linkedHashMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_push_list_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServicePushListActivity.this.onViewClicked(view);
            }
        });
        // The handler holds the activity only weakly, so a reply that arrives after the screen is
        // gone is dropped and does not keep the activity alive.
        myHandler = new MyHandler(new WeakReference<>(this));
        // Any of these three may be null; each is added to a request map only when present.
        openId = getIntent().getStringExtra("openId");
        orderId = getIntent().getStringExtra("orderId");
        orderNum = getIntent().getStringExtra("orderNum");

        // The views and the adapter must exist before loadData runs, because the reply handler
        // writes straight into itemAdapter and tabLayout.
        initView();
        loadData();
    }

    private void initView() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        BaseHelper.setStatusBarDarkMode(true, this);
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("服务推送");

        itemAdapter = new ServicePushItemAdapter();

        itemAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                // Puts the tapped item's id into the preview URL pattern and opens it in a web
                // view with a details title; a failing cast or format is only logged.
                WebViewActivity.loadUrl(this, String.format(Locale.CHINA, ServerInfo.previewServicePushDetailUrl, ((ServicePushDetail) adapter
                        .getItem(position)).getId()), "推送详情");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        itemAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ServicePushDetail servicePushDetail = (ServicePushDetail) adapter.getItem(position);
            // Only the push button inside a row starts a push; other child clicks on the row are
            // ignored.
            if (view.getId() == R.id.btn_push) {
                try {
                    // The handler later looks up linkedHashMap by the reply's "category" and
                    // "newsId" values to mark this item, so both are sent here.
                    clickServicePush(servicePushDetail.getId(), servicePushDetail.getApplianceCate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Shown while the adapter has no data, which is the state until the list reply arrives.
        itemAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(itemAdapter);
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.top_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none run against a destroyed activity.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Requests the push list for the current employee and adds orderId only when the screen was
     * given one; the reply is handled in MyHandler.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("employeId", FusionField.getCurrentEmploye(this).getId());
        if (orderId != null) {
            map.put("orderId", orderId);
        }

        new GetServicePushListRequest(this, myHandler, ServerInfo.actionUrl("youfu.getServicePushList"), map);
    }

    /**
     * Asks the server to push one item. The optional order and openId values are added only when
     * the screen received them, and the progress shown here is closed by the next message the
     * handler receives.
     */
    private void clickServicePush(final String newsId, final String category) {
        startProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        map.put("newsId", newsId);
        map.put("siteId", FusionField.getCurrentSite(this).getId());
        map.put("empId", FusionField.getCurrentEmploye(this).getId());
        if (orderNum != null) {
            map.put("orderNum", orderNum);
        }

        if (orderId != null) {
            map.put("orderId", orderId);
        }
        if (openId != null) {
            map.put("openId", openId);
        }

        new ServicePushRequest(this, myHandler, ServerInfo.servicePushUrl, map);
    }


    static class MyHandler extends Handler {
        private final WeakReference<ServicePushListActivity> reference;

        MyHandler(WeakReference<ServicePushListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // This runs for every message, including the list reply, which never started a
            // progress indicator.
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.SERVICE_PUSH_LIST_NULL:
                    // Clearing the data and setting the empty view and adapter again shows the
                    // empty state when the server has no pushes.
                    reference.get().itemAdapter.setNewData(null);
                    reference.get().itemAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference
                            .get().recyclerView.getParent(), false));
                    reference.get().recyclerView.setAdapter(reference.get().itemAdapter);
                    break;
                case FusionCode.SERVICE_PUSH_LIST_OK:
                    // Cleared so that a repeated reply regroups from scratch instead of adding to
                    // the old groups.
                    reference.get().linkedHashMap.clear();
                    ArrayList<ServicePushDetail> servicePushDetailArrayList = (ArrayList<ServicePushDetail>) msg.obj;

                    // group the items by appliance category, keeping arrival order
                    ServicePushDetail servicePushDetail;
                    // For example, items with categories A, B, A give A -> [first, third] and B ->
                    // [second]; the tabs then read A, B.
                    for (int i = 0, len = servicePushDetailArrayList.size(); i < len; ++i) {
                        servicePushDetail = servicePushDetailArrayList.get(i);
                        if (!reference.get().linkedHashMap.containsKey(servicePushDetail.getApplianceCate())) {
                            ArrayList<ServicePushDetail> details = new ArrayList<>();
                            details.add(servicePushDetail);
                            reference.get().linkedHashMap.put(servicePushDetail.getApplianceCate(), details);
                        } else {
                            reference.get().linkedHashMap.get(servicePushDetail.getApplianceCate()).add(servicePushDetail);
                        }
                    }

                    for (String cate : reference.get().linkedHashMap.keySet()) {
                        TabLayout.Tab tab = reference.get().tabLayout.newTab();
                        tab.setText(cate);
                        reference.get().tabLayout.addTab(tab);
                    }

                    try {
                        // getTabAt(0) is null when the reply had no items, and the list then stays
                        // empty. The listener below is added only after the tabs, so the first
                        // tab's group is set here directly.
                        if (reference.get().tabLayout.getTabAt(0) != null) {
                            String category = (String) reference.get().tabLayout.getTabAt(0).getText();
                            reference.get().itemAdapter.setNewData(reference.get().linkedHashMap.get(category));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each selection swaps the adapter data to that tab's group; a title that is
                    // not a key passes null to the adapter.
                    reference.get().tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            try {
                                String category = tab.getText().toString();
                                reference.get().itemAdapter.setNewData(reference.get().linkedHashMap.get(category));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });

                    break;
                case FusionCode.SERVICE_PUSH_LIST_FAIL:
                    // For these codes msg.obj carries the failure text, which is shown as is.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.SERVICE_PUSH_OK:
                    try {
                        Map<String, String> responseMap = (Map<String, String>) msg.obj;
                        // A category that is not in the map gives null, so nothing is marked, but
                        // the list is still redrawn and the success toast still shows.
                        ArrayList<ServicePushDetail> servicePushDetails = reference.get().linkedHashMap.get(responseMap.get("category"));
                        if (servicePushDetails != null) {
                            for (ServicePushDetail push : servicePushDetails) {
                                if (push.getId().equals(responseMap.get("newsId"))) {
                                    // Only the presence of a record id matters here; the text is a
                                    // fixed marker, not a value from the server.
                                    push.setRecordId("have recordId !");
                                }
                            }
                        }

                        reference.get().itemAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Shown even when the cast or lookup above failed and was only logged.
                    ToastUtil.showShort("推送成功");
                    break;
                case FusionCode.SERVICE_PUSH_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.ERROR_NETWORK:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    // Any code without a case, including unrelated messages, shows the generic
                    // server error.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }


}
