/*
 * Shows the current employee's leave records as a paged list that can be refreshed, extended and
 * edited. Pages of 10 are requested from "empLeave.getList", and the request objects are handed
 * myHandler, which dispatches on the result code. It either replaces or appends adapter data and
 * advances pageNo. Tapping cancel asks for confirmation and then deletes the record. Tapping
 * modify opens LeaveRecordModifyActivity for a result, and a RESULT_OK reply reloads from page 1.
 * pageNo is shared by the refresh, load-more, delete and return paths, and each of them except
 * load-more resets it to 1 before calling getEmpLeaveList.
 */
package com.renbeza.employe.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.LeaveRecord;
import com.renbeza.employe.request.EmpLeaveGetListRequest;
import com.renbeza.employe.request.LeaveRecordDeleteRequest;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.LeaveRecordNewAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.SpacesItemDecoration;
import com.renbeza.employe.widget.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LeaveRecordListActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    CheckBox checkbox;
    RelativeLayout rlNav;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout layout;

    LeaveRecordNewAdapter leaveRecordNewAdapter;
    private MyHandler myHandler;
    /**
     * Next page number to request, starting at 1. It is only incremented after a non-empty page
     * arrives, so a failed or empty load-more asks for the same page again next time.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_recylcerview);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        rlNav = (RelativeLayout) findViewById(R.id.rlNav);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        layout = (LinearLayout) findViewById(R.id.layout);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        // The handler holds the activity only weakly, so queued results do not keep a finished
        // activity alive.
        myHandler = new MyHandler(new WeakReference<>(this));
        initView();
        // The first load runs with pageNo still 1, so the handler replaces the adapter data rather
        // than appending.
        getEmpLeaveList();
    }

    private void initView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("请假记录");

        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red, R.color.assist_yellow, R.color.assist_green);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh restarts paging; without the reset it would fetch whatever page
            // load-more had reached.
            pageNo = 1;
            getEmpLeaveList();
        });
        leaveRecordNewAdapter = new LeaveRecordNewAdapter();
        leaveRecordNewAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The item is captured here, so the dialog callback later deletes the record that was
            // tapped.
            final LeaveRecord item = (LeaveRecord) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.bt_cancel:
                    // Each action only proceeds when Utils.isFastClick() returns true.
                    if (Utils.isFastClick()) {
                        AlertDialog alertDialog = BaseHelper.createDialog(LeaveRecordListActivity.this);
                        BaseHelper.showSelectDialog(LeaveRecordListActivity.this, alertDialog, "确定撤回该请假记录吗？", v1 -> {
                            deleteLeaveRecord(item.getId());
                            alertDialog.dismiss();
                        }, v12 -> alertDialog.dismiss());
                    }
                    break;
                case R.id.bt_modify:
                    if (Utils.isFastClick()) {
                        Intent intent = new Intent(mContext, LeaveRecordModifyActivity.class);
                        intent.putExtra("LeaveRecord", item);
                        // onActivityResult checks only the result code, not this request code
                        // 1000.
                        startActivityForResult(intent, 1000);
                    }
                    break;
            }
        });

        leaveRecordNewAdapter.setEmptyView(getLayoutInflater()
                .inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
        leaveRecordNewAdapter.setEnableLoadMore(true);
        // Load-more calls getEmpLeaveList with the current pageNo, which the handler has already
        // advanced past the last page it loaded.
        leaveRecordNewAdapter.setOnLoadMoreListener(this::getEmpLeaveList, recyclerView);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 2)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(leaveRecordNewAdapter);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Dropping every pending message stops handleMessage from updating views after the
            // activity is gone.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, such as a successful modify, reloads the list from page 1.
        if (resultCode == Activity.RESULT_OK) {
            pageNo = 1;
            getEmpLeaveList();
        }
    }

    static class MyHandler extends Handler {
        private final WeakReference<LeaveRecordListActivity> reference;

        MyHandler(WeakReference<LeaveRecordListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has been collected, the message is ignored.
            if (reference.get() == null) {
                return;
            }
            // The refresh spinner is stopped for every message, whatever its result.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case FusionCode.EMP_LEAVE_GET_LIST_OK:
                    ArrayList<LeaveRecord> list = (ArrayList<LeaveRecord>) msg.obj;
                    // arg1 equal to 1 replaces the list; any other value appends to it.
                    if (msg.arg1 == 1) {
                        reference.get().leaveRecordNewAdapter.setNewData(list);
                    } else {
                        reference.get().leaveRecordNewAdapter.addData(list);
                    }
                    // A page shorter than the page size of 10 means no more data. For example, 7
                    // items end load-more, while 10 items leave it enabled.
                    if (list.size() < 10){
                        reference.get().leaveRecordNewAdapter.loadMoreEnd();
                    } else {
                        reference.get().leaveRecordNewAdapter.loadMoreComplete();
                    }
                    reference.get().pageNo++;
                    break;
                case FusionCode.EMP_LEAVE_GET_LIST_NULL:
                    if (msg.arg1 == 1) {
                        // An empty first page clears the list and re-attaches a fresh empty view.
                        reference.get().leaveRecordNewAdapter.setNewData(null);

                        reference.get().leaveRecordNewAdapter.setEmptyView(reference.get().getLayoutInflater()
                                .inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    } else {
                        reference.get().leaveRecordNewAdapter.loadMoreEnd();
                    }
                    break;
                case FusionCode.EMP_LEAVE_GET_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    // Marks load-more as failed so the adapter can offer to retry the same page.
                    reference.get().leaveRecordNewAdapter.loadMoreFail();
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.LEAVE_RECORD_DELETE_OK:
                    ToastUtil.showShort(msg.obj.toString());
                    // The spinner is turned on through post, so it is set in a later pass of the
                    // UI queue. The next list message turns it off.
                    reference.get().swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            reference.get().swipeRefreshLayout.setRefreshing(true);
                        }
                    });
                    // After a delete, paging restarts so the removed record disappears from the
                    // reloaded first page.
                    reference.get().pageNo = 1;
                    reference.get().getEmpLeaveList();
                    break;
                case FusionCode.LEAVE_RECORD_DELETE_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    // Any unhandled result code shows a generic server error.
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }

    void getEmpLeaveList() {
        HashMap<String, String> params = new HashMap<>();
        // The request depends on the logged-in employee from FusionField.
        String userId = FusionField.getCurrentEmploye(this).getId();
        params.put("id", userId);
        params.put("pageNo", String.valueOf(pageNo));
        // This page size must match the threshold of 10 that handleMessage uses to detect the last
        // page.
        params.put("pageSize", String.valueOf(10));
        params.put("version", "1");
        new EmpLeaveGetListRequest(this, myHandler, ServerInfo.actionUrl("empLeave.getList"), params);

    }

    void deleteLeaveRecord(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("recordId", id);
        // The result arrives on myHandler as LEAVE_RECORD_DELETE_OK or LEAVE_RECORD_DELETE_FAIL.
        new LeaveRecordDeleteRequest(this, myHandler, ServerInfo.actionUrl("empLeave.delete"), params);
    }
}
