/*
 * Shows a paged list loaded from the server, each page requested with the current site, employee
 * and pageNo. MyHandler appends every successful page, advances pageNo, and stops load-more once
 * the row count reaches the total sent in arg2. A side drawer holds filter fields that reset
 * clears. Tapping a row opens the detail screen.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.GetCacFittingTotallistRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.BillMaterialsAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BillMaterialsActivity extends BaseActivity {
    /**
     * The first request asks for page 1. Only a successful response increments it, so a failed
     * page is asked for again on the next load-more.
     */
    private int pageNo = 1;
    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    RecyclerView recyclerView;
    DrawerLayout drawerLayout;
    EditText etOrderId;
    EditText etName;
    EditText etMobile;
    EditText etAddress;
    TextView complete;
    TextView reset;
    private Context mContext;
    private BillMaterialsAdapter billMaterialsAdapter;
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_materials);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        recyclerView = findViewById(R.id.recycler_view);
        drawerLayout = findViewById(R.id.drawer);
        etOrderId = findViewById(R.id.et_order_id);
        etName = findViewById(R.id.et_name);
        etMobile = findViewById(R.id.et_mobile);
        etAddress = findViewById(R.id.et_address);
        complete = findViewById(R.id.complete);
        reset = findViewById(R.id.reset);
        findViewById(R.id.reset).setOnClickListener(this::onViewClick);
        findViewById(R.id.complete).setOnClickListener(this::onViewClick);
        findViewById(R.id.top_right).setOnClickListener(this::onViewClick);
        mContext = this;
        // Built before loadData runs, because the request posts its result to this handler.
        myHandler = new MyHandler(new WeakReference<>(this));
        initTopView();
        initView();
        loadData();
    }


    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("整改详情");
        topRight.setText("筛选");
    }

    private void initView() {

        billMaterialsAdapter = new BillMaterialsAdapter(R.layout.item_activity_bill_materials, new ArrayList<>());
        // Shown by the adapter while it has no rows, including before the first page arrives.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        billMaterialsAdapter.setEmptyView(emptyView);
        // Load-more calls loadData for the next page (pageNo), and each response is appended to
        // the list.
        billMaterialsAdapter.setOnLoadMoreListener(() -> {
            loadData();
        }, recyclerView);
        billMaterialsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.cl_item:
                    // Opens the detail screen with no extras, so it gets nothing about which row
                    // was tapped.
                    Intent intent = new Intent(mContext, BillMaterialsDetailActivity.class);
                    startActivity(intent);
                    break;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(billMaterialsAdapter);
    }

    /**
     * Requests page pageNo with the current site id as "id" and the current employee id.
     */
    private void loadData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", FusionField.getCurrentSite(this).getId());
        paramsMap.put("employeId", FusionField.getCurrentEmploye(this).getId());
        paramsMap.put("pageNo", String.valueOf(pageNo));
        String url = ServerInfo.airConditioning("/api/fitting/getCacFittingTotalList");
        // The request takes the handler and pageNo, and its outcome comes back to MyHandler as a
        // message.
        new GetCacFittingTotallistRequest(mContext, myHandler, paramsMap, pageNo, url);
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.top_right:
                // 显示抽屉
                drawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.reset:
                // Reset only clears the filter fields; the loaded rows and pageNo stay as they
                // are.
                resetList();
                break;
            case R.id.complete:
                searchList();
                break;
        }
    }

    // The filter inputs are read but not yet applied to any request
    private void searchList() {
        etOrderId.getText();
        etName.getText();
        etMobile.getText();
        etAddress.getText();
    }

    /**
     * Empties all four filter inputs.
     */
    private void resetList() {
        etOrderId.setText("");
        etName.setText("");
        etMobile.setText("");
        etAddress.setText("");
    }

    /**
     * Holds the activity weakly and ignores messages that arrive after it is gone.
     */
    static class MyHandler extends Handler {
        private final WeakReference<BillMaterialsActivity> reference;

        MyHandler(WeakReference<BillMaterialsActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            BillMaterialsActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case FusionCode.Get_CacFitting_OK:
                    // msg.obj is a raw list, which is added to the end of the adapter data and
                    // never replaces it. Paging ends once the rows reach the total in arg2.
                    ArrayList cacFittingTotals = (ArrayList) msg.obj;
                    activity.billMaterialsAdapter.addData(cacFittingTotals);
                    activity.pageNo++;
                    // If arg2 is 25 and pages bring 10, 10 and 5 rows, the count goes to 10, 20
                    // and then 25, and only the third response calls loadMoreEnd.
                    if (activity.billMaterialsAdapter.getData().size() >= msg.arg2) {
                        activity.billMaterialsAdapter.loadMoreEnd();
                    } else {
                        activity.billMaterialsAdapter.loadMoreComplete();
                    }
                    break;

                default:
                    // Every code other than success, failures included, lands here. loadMoreFail
                    // lets the user retry the same pageNo, which was not advanced.
                    BaseHelper.showToast(activity, activity.getString(R.string.server_error));
                    activity.billMaterialsAdapter.loadMoreFail();
                    break;
            }
        }
    }
}
