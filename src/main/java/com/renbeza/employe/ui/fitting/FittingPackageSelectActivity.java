/*
 * Shows a paged, searchable list of fitting packages and returns the tapped one to the caller
 * under "FittingPackage" with RESULT_OK. loadData requests page pageNo with size 10 and the
 * current search key, choosing the for-use endpoint when stateId is 1. MyHandler replaces the list
 * when msg.arg1 is 1 and appends otherwise, then advances pageNo. Search and pull-to-refresh both
 * reset pageNo to 1 before loading.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.GeFittingPackageForUseListRequest;
import com.renbeza.employe.request.GeFittingPackageListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FittingPackageAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配件包选择
 */
public class FittingPackageSelectActivity extends BaseActivity {

    ImageView topLeft;
    TextView topRight;
    TextView topTitle;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    FittingPackageAdapter packageAdapter;
    private MyHandler myHandler;
    private final String TAG = getClass().getSimpleName();
    EditText etSearch;
    /**
     * Next page to request; advanced only after a page of packages arrives.
     */
    private int pageNo = 1;

    /**
     * 为1时加载可使用的配件包
     */
    private int stateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_package_select_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        etSearch = findViewById(R.id.etSearch);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        myHandler = new MyHandler(new WeakReference<>(this));
        // Defaults to 0, which loads the full package list instead of the for-use one.
        stateId = getIntent().getIntExtra("stateId", 0);
        initView();
        loadData();
    }

    private void initView() {
        // The search action restarts from page 1 with the new key. Returning false lets the
        // default IME handling continue.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonUtil.hideInputSoft(etSearch);
                pageNo = 1;
                loadData();
            }
            return false;
        });

        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("材料包选择");

        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red, R.color.assist_yellow, R.color.assist_green);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            loadData();
        });

        packageAdapter = new FittingPackageAdapter();
        // The tapped package must be Serializable to be put into the result intent.
        packageAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("FittingPackage", (Serializable) packageAdapter.getData().get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
        packageAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
        packageAdapter.setEnableLoadMore(true);
        // Load-more reuses loadData with the current pageNo, so it depends on the handler having
        // advanced it.
        packageAdapter.setOnLoadMoreListener(this::loadData, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(packageAdapter);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so no result reaches the adapter after destruction.
        if (myHandler != null)
            myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 加载配件包数据
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // The employee ID is sent under the key "id"; a missing logged-in employee is not handled
        // here.
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        params.put("pageNo", String.valueOf(pageNo));
        // This page size must match the "fewer than 10" end-of-list check in MyHandler.
        params.put("pageSize", String.valueOf(10));
        params.put("key", etSearch.getText().toString());

        if (stateId == 1) {
            new GeFittingPackageForUseListRequest(this, myHandler, ServerInfo.actionUrl("fitting.getFittingPackageForUse"), params);
        } else {
            new GeFittingPackageListRequest(this, myHandler, ServerInfo.actionUrl("fitting.getFittingPackage"), params);
        }
    }

    static class MyHandler extends Handler {
        private final WeakReference<FittingPackageSelectActivity> reference;

        MyHandler(WeakReference<FittingPackageSelectActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) return;
            // The refresh spinner is stopped for every result, whatever its code.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing())
                reference.get().swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                // This code shows its message and marks the load-more attempt as failed.
                case 200113:
                    ToastUtil.showShort(msg.obj.toString());
                    reference.get().packageAdapter.loadMoreFail();
                    break;
                case FusionCode.GET_FITTING_PACKAGE_OK:
                case FusionCode.GET_FITTING_PACKAGE_FORUSE_OK:
                    ArrayList packages = (ArrayList) msg.obj;
                    // arg1 of 1 replaces the shown data; any other value appends to it.
                    if (msg.arg1 == 1) {
                        reference.get().packageAdapter.setNewData(packages);
                    } else {
                        reference.get().packageAdapter.addData(packages);
                    }
                    // A short page ends paging, e.g. 7 items stops load-more, while exactly 10
                    // keeps it enabled.
                    if (packages.size() < 10) reference.get().packageAdapter.loadMoreEnd();
                    else reference.get().packageAdapter.loadMoreComplete();
                    reference.get().pageNo += 1;
                    break;
                case FusionCode.GET_FITTING_PACKAGE_NULL:
                    // An empty first page clears the list and installs a fresh empty view; an
                    // empty later page just ends paging.
                    if (msg.arg1 == 1) {
                        reference.get().packageAdapter.setNewData(null);
                        reference.get().packageAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    } else {
                        reference.get().packageAdapter.loadMoreEnd();
                    }
                    break;
                // Network and parse errors only show their message; pageNo and the load-more state
                // are left unchanged.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ToastUtil.showShort(R.string.server_error);

            }
        }
    }
}
