/*
 * Lets the user reassign a dispatched order to one or more engineers from the current employee's
 * group. loadData requests the group through GetEmployeListRequest, and MyHandler puts the current
 * employee at the top of the returned list and resets any selection. Tapping rows toggles their
 * check flag and rebuilds curList. When more than one engineer is selected, a group leader is kept
 * in curEmp and shown in tvCheck. The dispatch button turns the selection into a comma-separated
 * id list with the leader first, asks for feedback in a dialog and sends both through
 * TransferRequest; on success a refresh broadcast goes out and the screen closes.
 */
package com.renbeza.employe.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.request.GetEmployeListRequest;
import com.renbeza.employe.request.TransferRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.EmployeeSelectAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TransferListActivity extends BaseActivity {


    ImageView topLeft;
    TextView topTitle;
    TextView topRight;

    TextView tvEmployee;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    CheckBox checkbox;

    RelativeLayout rlNav;
    View line;
    TextView tvTip;
    TextView tvCheck;
    View line2;
    ConstraintLayout clGroupLeader;

    TextView tvDispatch;

    private MyHandler myHandler;
    private String orderId;
    private String dispatchId;
    private String employeeName;
    private EmployeeSelectAdapter adapter;

    /**
     * Checked employees in adapter order. The list is rebuilt from scratch on every row tap and
     * cleared whenever a new list arrives.
     */
    private ArrayList<Employe> curList;//当前选中的
    /**
     * Non-null only while more than one employee is checked; its id goes first in the list sent to
     * the server.
     */
    private Employe curEmp;//当前选择的组长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dispatch_list_activity);

        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        tvEmployee = (TextView) findViewById(R.id.tv_employee);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        rlNav = (RelativeLayout) findViewById(R.id.rlNav);
        line = findViewById(R.id.line);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvCheck = (TextView) findViewById(R.id.tv_check);
        line2 = findViewById(R.id.line2);
        clGroupLeader = (ConstraintLayout) findViewById(R.id.cl_group_leader);
        tvDispatch = (TextView) findViewById(R.id.tv_dispatch);

        tvDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        topLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });


        // Weak reference so that a late reply cannot hold on to a finished activity.
        myHandler = new MyHandler(new WeakReference<>(this));

        orderId = getIntent().getStringExtra("orderId");
        dispatchId = getIntent().getStringExtra("dispatchId");
        // Shown in the header as the engineer the order is moving away from.
        employeeName = getIntent().getStringExtra("employeeName");
        initView();
        loadData();

    }


    private void initView() {
        curList = new ArrayList<>();
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("转派至");

        tvEmployee.setText(String.format("原服务工程师:%s", employeeName));
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue);
        swipeRefreshLayout.setOnRefreshListener(() -> loadData());
        // Posted so the spinner appears for the first loadData call made in onCreate.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));

        // 数据设置
        adapter = new EmployeeSelectAdapter(null);
        // The lambda's adapter parameter is the list adapter passed in by the callback, and
        // position indexes its data.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Employe empItem = (Employe) adapter.getItem(position);
            if (null != empItem) {
                empItem.setCheck(!empItem.isCheck());
            }
            // curList is emptied and rebuilt from every row below rather than patched, so it
            // always follows adapter order and holds each checked employee once.
            curList.clear();

            adapter.notifyItemChanged(position);

            // 收集选中的人员
            for (Employe emp : (List<Employe>) adapter.getData()) {
                if (emp.isCheck()) {
                    curList.add(emp);
                }
            }

            // The leader row is shown only for a group and is hidden when zero or one engineer is
            // selected.
            clGroupLeader.setVisibility(curList.size() > 1 ? View.VISIBLE : View.GONE);
            // 计算默认的组长
            if (curList.size() > 1) {
                // A leader who is still checked is kept, because the early return leaves curEmp
                // and tvCheck untouched; otherwise the first checked employee becomes leader.
                // Example: with A and B checked and B chosen as leader, checking C keeps B, and
                // unchecking B then makes A the leader.
                if (null != curEmp) {
                    for (Employe e : curList) {
                        if (e.getId().equals(curEmp.getId())) {
                            return;
                        }
                    }
                    curEmp = curList.get(0);
                    tvCheck.setText(curEmp.getName());
                } else {
                    curEmp = curList.get(0);
                    tvCheck.setText(curEmp.getName());
                }
            } else {
                // With one or no engineers selected there is no leader, and the text is cleared so
                // that a stale name is not shown.
                curEmp = null;
                tvCheck.setText("");
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Shared click handler for the four wired views, chosen by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.tv_dispatch:
                // Each action here runs only when Utils.isFastClick() returns true.
                if (Utils.isFastClick()) {
                    StringBuilder empIds = new StringBuilder();
                    // A group needs a leader before it can be sent; the toast and return stop
                    // dispatch until one is chosen.
                    if (curList.size() > 1) {
                        if (null == curEmp) {
                            ToastUtil.showShort("请选择组长");
                            return;
                        } else {
                            // Every id is followed by a comma, with the leader first and the other
                            // checked employees after it in list order. Example: A, B and C
                            // checked with leader B give "B,A,C,", which becomes "B,A,C" once the
                            // last comma is cut below.
                            empIds.append(curEmp.getId()).append(",");
                            for (Employe e : curList) {
                                if (!e.getId().equals(curEmp.getId())) {
                                    empIds.append(e.getId()).append(",");
                                }
                            }
                        }
                    } else if (curList.size() == 1) {
                        empIds.append(curList.get(0).getId()).append(",");
                    }
                    // An empty builder means nobody is checked.
                    if (empIds.length() > 0) {
                        String employeeIds = empIds.substring(0, empIds.length() - 1);

                        // 选中的人员中是否包含自己
                        boolean isCancel = !Arrays.asList(employeeIds.split(",")).contains(FusionField.getCurrentEmploye(this).getId());
                        // isCancel, passed to the dialog, is true when the current employee's id
                        // is not among the chosen ids. The dialog callback hands back a TextView
                        // whose text becomes the feedback sent with the transfer.
                        BaseHelper.showTransferDialog(TransferListActivity.this, isCancel, view1 -> {
                            String content = ((TextView)view1).getText().toString();
                            transfer(employeeIds, content);
                        });
                    } else {
                        ToastUtil.showShort("尚未选择工程师");
                    }
                }

                break;
            case R.id.tv_check:
                if (Utils.isFastClick()) {
                    // Names are listed in curList order, so the dialog's which index maps straight
                    // back to an entry in curList.
                    ArrayList<String> list = new ArrayList<>();
                    for (Employe emp : curList) {
                        list.add(emp.getName());
                    }
                    BaseHelper.showListDialog(this, "选择组长", list, (dialog1, which) -> {
                        curEmp = curList.get(which);
                        tvCheck.setText(curEmp.getName());
                    });
                }
                break;
            case R.id.tv_tip:
                if (Utils.isFastClick()) {
                    BaseHelper.showTipDialog(TransferListActivity.this, "组长说明", "选中的工程师为派工多人的组长，在工程师统计模块，会以该工程师作为工单的统计主体。");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    private void loadData() {
        // Builds the URL for the employe.getEmployeGroup action; the only parameter is the current
        // employee id.
        String url = Uri.parse(ServerInfo.actionUrl("employe.getEmployeGroup")).buildUpon().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());

        new GetEmployeListRequest(this, myHandler, url, params);
    }

    // 转派
    private void transfer(String employeeIds, String content) {
        // The progress shown here is closed by MyHandler on any message that comes back.
        startProgress();
        String url = Uri.parse(ServerInfo.actionUrl("order.employeTurntosend")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        params.put("employeId", employeeIds);
        params.put("feedback", content);
        // dispatchId comes from the launching intent and goes through CommonUtil.getStringN before
        // it is sent.
        params.put("dispatchId", CommonUtil.getStringN(dispatchId));
        params.put("version", "1");

        new TransferRequest(this, myHandler, url, params);
    }

    static class MyHandler extends Handler {
        WeakReference<TransferListActivity> reference;

        public MyHandler(WeakReference<TransferListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the activity has been collected are ignored.
            if (reference.get() == null) return;
            // Both indicators are stopped for every message before the switch, so no branch has to
            // do it.
            if (null != reference.get().swipeRefreshLayout && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            reference.get().closeProgress();
            switch (msg.what) {
                // 获取人员列表成功
                case FusionCode.GET_EMPLOYELIST_OK: {
                    ArrayList<Employe> list = (ArrayList<Employe>) msg.obj;
                    // The current employee is copied into a fresh, unchecked Employe placed at
                    // index 0, so the user can also pick themselves.
                    Employe curEmp = FusionField.getCurrentEmploye(reference.get());
                    Employe employe = new Employe();
                    employe.setId(curEmp.getId());
                    employe.setName(curEmp.getName());
                    employe.setCheck(false);
                    list.add(0, employe);
                    // A new list invalidates the old selection, so curList, the leader and its row
                    // are reset before setNewData.
                    reference.get().curList.clear();
                    reference.get().curEmp = null;
                    reference.get().clGroupLeader.setVisibility(View.GONE);
                    reference.get().tvCheck.setText("");
                    reference.get().adapter.setNewData(list);
                }
                break;
                // 转派成功
                case FusionCode.DISPATCH_OK:
                    ToastUtil.showShort(msg.obj.toString());
                    // Asks receivers of this action to refresh all order lists and statistics
                    // before this screen closes.
                    Intent intent = new Intent("com.renbeza.employe.ACTION_WORK_ORDER_REFRESH");
                    intent.putExtra("updateAll",true);
                    intent.putExtra("updateStatistic",true);
                    reference.get().mContext.sendBroadcast(intent);
                    reference.get().finish();
                    break;
                case FusionCode.DISPATCH_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                // 人员列表为空时只显示自己
                case FusionCode.GET_EMPLOYELIST_NULL: {
                    // With no group members the list holds only the current employee, set up the
                    // same way as in the success case.
                    ArrayList<Employe> list = new ArrayList<>();
                    Employe curEmp = FusionField.getCurrentEmploye(reference.get());
                    Employe employe = new Employe();
                    employe.setId(curEmp.getId());
                    employe.setName(curEmp.getName());
                    employe.setCheck(false);
                    list.add(0, employe);
                    reference.get().curList.clear();
                    reference.get().curEmp = null;
                    reference.get().clGroupLeader.setVisibility(View.GONE);
                    reference.get().tvCheck.setText("");
                    reference.get().adapter.setNewData(list);
                }
                break;
                case FusionCode.GET_EMPLOYELIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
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
