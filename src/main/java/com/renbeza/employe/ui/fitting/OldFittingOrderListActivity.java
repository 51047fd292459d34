/*
 * Lets an employee pick an order from one of two paged lists, ERP and 400, then pick one of that
 * order's used fittings whose ofFlag is "0", and hands that fitting back to the calling screen.
 * Each tab keeps its own list and page counter, indexed by currentId (0 for ERP, 1 for 400).
 * Requests are built in loadDateERP, loadDate400 and getRecordInfo and are given handler, whose
 * cases append results, roll back failed pages and redraw through showDate. Tapping a row fetches
 * that order's fitting records, checkCanUse filters them and opens CanUseOldFittingListActivity,
 * and onActivityResult returns the chosen fitting with the tab index and closes.
 */
package com.renbeza.employe.ui.fitting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.Find400OrderToOldFittingRequest;
import com.renbeza.employe.request.FindOrderToOldFittingRequest;
import com.renbeza.employe.request.GetFittingUsedListByOrderRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FittingUseOrderAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.library.PullToRefreshBase;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OldFittingOrderListActivity extends BaseActivity {
    ImageView topLeft;
    TextView topRight;
    EditText edit;
    RadioButton leftBt;
    RadioButton rightBt;
    RadioGroup radioGroup;
    TextView kong;
    PullToRefreshListView listView;
    /**
     * 环境变量
     */
    private Context context;
    /**
     * Cached rows per tab, kept across tab switches so switching back shows earlier pages without
     * reloading; the shared adapter is re-pointed at whichever list belongs to currentId.
     */
    private final ArrayList<Order> erpList = new ArrayList<>();
    private final ArrayList<Order> fourList = new ArrayList<>();
    FittingUseOrderAdapter fittingUseOrderAdapter;
    private final int pageSize = 10;
    /**
     * Next page to request per tab, indexed by currentId; pull-up increments it before loading and
     * a failed load steps it back, with 1 as the floor.
     */
    private final int[] pageNo = new int[]{1, 1};
    /**
     * Selected tab, 0 for ERP and 1 for 400; every load, redraw and row lookup branches on it.
     */
    private int currentId = 0;
    /**
     * Request code for the fitting picker started in checkCanUse, matched again in
     * onActivityResult.
     */
    final int SEARCH_CODE = 1001;
    /**
     * Set by a search; tells the tab listener that the other tab's cached rows were loaded without
     * the current key and must be reloaded.
     */
    boolean check = false;

    /**
     * 通信handler
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply of any code ends a pending pull gesture and the progress dialog before the
            // switch, so the spinner is cleared on success and failure alike.
            if (listView != null && listView.isRefreshing())
                listView.onRefreshComplete();
            closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                //获取ERP成功
                case 10000016:
                    ArrayList<Order> eList = (ArrayList<Order>) msg.obj;
                    // Rows are appended, not replaced: pull-down and search clear the list
                    // beforehand, so a page-1 reply rebuilds it and later pages extend it.
                    erpList.addAll(eList);
                    showDate();
                    break;
                //获取400成功
                case FusionCode.GET_400ORDER_BYOLDFITTING_OK:
                    ArrayList<Order> fList = (ArrayList<Order>) msg.obj;
                    fourList.addAll(fList);
                    showDate();
                    break;
                // These codes only redraw, leaving the lists and page counters as they are.
                case 10000017:
                case FusionCode.GET_400ORDER_BYOLDFITTING_FAIL:
                    showDate();
                    break;
                //获取ERP失败
                case 10000018:
                    //如果有记录时，提示加载更多失败信息
                    if (erpList.size() > 0) {
                        BaseHelper.showToast(context, msg.obj.toString());
                    }
                    // Rolls back the page that pull-up advanced so the next pull-up asks for it
                    // again; e.g. page 3 fails, pageNo[0] becomes 2, and the next pull-up requests
                    // 3 again. Page 1 is not decremented.
                    if (pageNo[0] > 1)
                        pageNo[0]--;
                    showDate();
                    break;
                //获取400失败
                case FusionCode.GET_400ORDER_BYOLDFITTING_NULL:
                    //如果有记录时，提示加载更多失败信息
                    if (fourList.size() > 0) {
                        BaseHelper.showToast(context, msg.obj.toString());
                    }
                    // Same rollback for the 400 tab's counter, with 1 as the floor.
                    if (pageNo[1] > 1)
                        pageNo[1]--;
                    showDate();
                    break;
                case FusionCode.PARSE_EXCEPTION:
                case FusionCode.GET_FITTINGUSED_BYORDER_FAIL:
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                case FusionCode.GET_FITTINGUSED_BYORDER_OK:
                    // Records of the tapped order; checkCanUse decides whether the picker opens.
                    ArrayList<FittingUsed> usedList = (ArrayList<FittingUsed>) msg.obj;
                    checkCanUse(usedList);
                    break;
                //没有可抵扣的配件
                case FusionCode.GET_FITTINGUSED_BYORDER_NULL:
                    BaseHelper.showToast(context, "该工单未使用配件！");
                    break;
                default:
                    BaseHelper.showToast(context, CommonUtil.getResouceStr(context, R.string.server_error));
                    break;
            }
        }
    };
    /**
     * Keeps only records whose ofFlag equals "0" (a null flag is skipped) and opens the picker
     * with them, returning true only then; e.g. flags "0", "1", "0" pass two records. A null or
     * empty list and a list with no "0" flag each show their own toast and return false.
     */
    boolean checkCanUse(ArrayList<FittingUsed> usedList) {
        ArrayList<FittingUsed> canUse = new ArrayList<>();
        if (usedList != null && usedList.size() > 0) {
            for (FittingUsed fitting : usedList) {
                if ("0".equals(fitting.getOfFlag())) {
                    canUse.add(fitting);
                }
            }
            if (canUse.size() > 0) {
                //展示可使用旧件
                Intent intent = new Intent(context, CanUseOldFittingListActivity.class);
                // The filtered list travels as an intent extra, and onActivityResult reads the
                // chosen item back with getSerializableExtra.
                intent.putExtra("FittingList", canUse);
                startActivityForResult(intent, SEARCH_CODE);
                return true;
            } else {
                BaseHelper.showToast(context, "该工单旧件已登记！");
            }
        } else {
            BaseHelper.showToast(context, "该工单未使用配件！");
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_use_order_list);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topRight = (TextView) findViewById(R.id.top_right);
        edit = (EditText) findViewById(R.id.edit);
        leftBt = (RadioButton) findViewById(R.id.left_bt);
        rightBt = (RadioButton) findViewById(R.id.right_bt);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        kong = (TextView) findViewById(R.id.kong);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Both title-bar views route to onViewClicked, which branches on the view id.
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        //沉浸模式
        BaseHelper.setStatusBarDarkMode(true, OldFittingOrderListActivity.this);
        // context must be set before initView, which builds the adapter with it and starts the
        // first load.
        context = this;
        initTopView();
        initView();
    }

    private void initView() {
        // Switching tabs re-points the shared adapter at that tab's cached list. An empty cache
        // reloads from page 1; a filled one is reused unless a search has run since, in which case
        // it is cleared and reloaded with the current key.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    //erp系统
                    case R.id.left_bt:
                        currentId = 0;
                        fittingUseOrderAdapter.setList(erpList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        if (erpList != null && erpList.size() > 0) {
                            kong.setVisibility(View.GONE);
                            //已经手动点了搜索，数据又被手动清除了，又切换tab，重新加载数据
                            if (check) {
                                // Only a switch to a tab with a filled cache consumes the flag; a
                                // switch to an empty tab loads anyway and leaves it set.
                                check = false;
                                erpList.clear();
                                fittingUseOrderAdapter.notifyDataSetChanged();
                                startProgress();
                                pageNo[currentId] = 1;
                                loadDateERP();
                            }
                        } else {
                            startProgress();
                            pageNo[currentId] = 1;
                            loadDateERP();
                        }
                        break;
                    //400系统
                    case R.id.right_bt:
                        currentId = 1;
                        fittingUseOrderAdapter.setList(fourList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        if (fourList != null && fourList.size() > 0) {
                            kong.setVisibility(View.GONE);
                            if (check) {
                                check = false;
                                fourList.clear();
                                fittingUseOrderAdapter.notifyDataSetChanged();
                                startProgress();
                                pageNo[currentId] = 1;
                                loadDate400();
                            }
                        } else {
                            startProgress();
                            pageNo[currentId] = 1;
                            loadDate400();
                        }
                        break;
                }
            }
        });
        // Bound to erpList first because currentId starts at 0; the listeners swap the list as the
        // tab changes.
        fittingUseOrderAdapter = new FittingUseOrderAdapter(context, erpList);
        listView.setAdapter(fittingUseOrderAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts the current tab at page 1 and clears its list so the reply
                // replaces the rows instead of extending them.
                pageNo[currentId] = 1;
                switch (currentId) {
                    case 0:
                        erpList.clear();
                        fittingUseOrderAdapter.setList(erpList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        loadDateERP();
                        break;
                    case 1:
                        fourList.clear();
                        fittingUseOrderAdapter.setList(fourList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        loadDate400();
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the counter first and keeps the rows, so the reply is appended;
                // on failure the handler steps the counter back.
                pageNo[currentId]++;
                switch (currentId) {
                    case 0:
                        fittingUseOrderAdapter.setList(erpList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        loadDateERP();
                        break;
                    case 1:
                        fittingUseOrderAdapter.setList(fourList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        loadDate400();
                        break;

                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (currentId) {
                    case 0:
                        intent.putExtra("type", 0);
                        // Positions from the pull-to-refresh list are one ahead of the data list,
                        // so position 1 maps to index 0.
                        getRecordInfo(erpList.get(position - 1));
                        break;
                    case 1:
                        intent.putExtra("type", 1);
                        getRecordInfo(fourList.get(position - 1));
                        break;

                }
            }
        });
        //初始化数据
        startProgress();
        loadDateERP();
    }

    /**
     * 获取配件信息
     */
    private void getRecordInfo(Order order) {
        // Does nothing for a null order or a blank id, so no progress dialog is opened. The
        // request sends the employee id, the order id as key and the order's selectYear, and its
        // reply lands in the GET_FITTINGUSED_BYORDER cases.
        if (order != null && (StringUtil.isNotBlank(order.getId()))) {
            startProgress();
            String url = ServerInfo.actionUrl("fitting.getUseRecordListByOrder");
            HashMap<String, String> builder = new HashMap<String, String>();
            builder.put("id", FusionField.getCurrentEmploye(getApplicationContext()).getId());
            builder.put("key", order.getId());
            builder.put("selectYear", String.valueOf(order.getSelectYear()));
            new GetFittingUsedListByOrderRequest(context, handler, url, builder);
        }
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topRight.setText("搜索");
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without bounds the icon would not show.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_search);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topRight.setCompoundDrawables(null, null, drawable, null);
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
    }

    /**
     * 加载ERP数据
     */
    private void loadDateERP() {
        // Reads pageNo[currentId], so it must run while currentId is 0. The page size is fixed at
        // 10, and the search text is sent as key, trimmed, only when it is not blank, so an empty
        // box requests an unfiltered page.
        HashMap<String, String> builder = new HashMap<>();
        builder.put("id", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        builder.put("pageNo", String.valueOf(pageNo[currentId]));
        builder.put("pageSize", String.valueOf(pageSize));
        if (StringUtil.isNotBlank(edit.getText().toString()))
            builder.put("key", edit.getText().toString().trim());
        // The page number is also passed to the request itself, along with the handler that
        // receives its reply.
        new FindOrderToOldFittingRequest(context, handler, builder, pageNo[currentId]);
    }

    /**
     * 加载400数据
     */
    private void loadDate400() {
        // Same query shape as loadDateERP, sent through the 400 request; it reads
        // pageNo[currentId], so it must run while currentId is 1.
        HashMap<String, String> builder = new HashMap<String, String>();
        builder.put("id", FusionField.getCurrentEmploye(getApplicationContext()).getId());
        builder.put("pageNo", String.valueOf(pageNo[currentId]));
        builder.put("pageSize", String.valueOf(pageSize));
        if (StringUtil.isNotBlank(edit.getText().toString()))
            builder.put("key", edit.getText().toString().trim());
        new Find400OrderToOldFittingRequest(context, handler, builder, pageNo[currentId]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker is handled; cancelling it leaves this screen open on
        // the same list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SEARCH_CODE) {
                try {
                    // A null data intent throws here and is caught, so the screen stays open.
                    // Otherwise the fitting goes back to the caller with type set to the tab
                    // index, 0 for ERP or 1 for 400.
                    FittingUsed fitting = (FittingUsed) data.getSerializableExtra("fitting");
                    if (fitting != null) {
                        Intent intent = new Intent();
                        intent.putExtra("fitting", fitting);
                        intent.putExtra("type", currentId);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Redraws whichever tab is shown: kong is visible only when that tab's list is empty, and the
     * adapter is re-pointed at that list. A reply for the other tab still lands in its own list
     * but only appears after switching.
     */
    private void showDate() {
        switch (currentId) {
            case 0:
                if (erpList != null && erpList.size() > 0) {
                    kong.setVisibility(View.GONE);
                } else {
                    kong.setVisibility(View.VISIBLE);
                }
                fittingUseOrderAdapter.setList(erpList);
                break;
            case 1:
                if (fourList != null && fourList.size() > 0) {
                    kong.setVisibility(View.GONE);
                } else {
                    kong.setVisibility(View.VISIBLE);
                }
                fittingUseOrderAdapter.setList(fourList);
                break;

        }
        fittingUseOrderAdapter.notifyDataSetChanged();
    }
    /**
     * Top-left closes the screen; top-right runs a search on the current tab only.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                // Marks the other tab's cache as stale for the new key, restarts at page 1 and
                // hides the keyboard before clearing and reloading.
                check = true;
                pageNo[currentId] = 1;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                switch (currentId) {
                    case 0:
                        erpList.clear();
                        fittingUseOrderAdapter.setList(erpList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        startProgress();
                        loadDateERP();
                        break;
                    case 1:
                        fourList.clear();
                        fittingUseOrderAdapter.setList(fourList);
                        fittingUseOrderAdapter.notifyDataSetChanged();
                        startProgress();
                        loadDate400();
                        break;
                }
                break;
        }
    }
}
