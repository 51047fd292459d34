/*
 * Lets the current employee search fittings by keyword or scanned code, tick several of them, and
 * return the ticked set to the caller. Ticks live in curSelectedMap keyed by fitting id, so they
 * survive new searches and page loads and are applied again to each page that arrives. Every
 * loadData call builds a paged query and a new MyHandler, and only replies on the newest handler
 * reach searchAdapter. pageNo holds the next page to fetch: refreshes and text changes reset it to
 * 1, and each successfully applied page advances it. A bottom sheet lets ticks be removed, and the
 * complete button sends the ticked set back.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.request.GetFittingUseListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FittingNameSearchAdapter;
import com.renbeza.employe.ui.adapter.FittingNameSearchDeleteAdapter;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.SpacesItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class OrderFittingNameSearchNewActivity extends BaseActivity {
    ImageView scan;
    EditText search;
    private MyHandler myHandler;
    private int position;
    /**
     * Next page to request. It starts at 1 and only MyHandler advances it, after a page is
     * applied, so load-more just calls loadData again.
     */
    private int pageNo = 1;
    /**
     * Selected fittings keyed by id. The linked map keeps tick order, which the bottom sheet and
     * the returned list both follow, and an id is held at most once.
     */
    private final LinkedHashMap<String, FittingUse> curSelectedMap = new LinkedHashMap<>();
    TextView topRight;
    ImageView topLeft;
    TextView topTitle;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    Button btnSelect;
    LinearLayout ll1;
    Button btnComplete;

    FittingNameSearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_search_new_activity);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        search = findViewById(R.id.search);
        scan = findViewById(R.id.scan);
        ll1 = findViewById(R.id.ll1);
        recyclerView = findViewById(R.id.recycler_view);
        btnSelect = findViewById(R.id.btn_select);
        btnComplete = findViewById(R.id.btn_complete);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        findViewById(R.id.btn_complete).setOnClickListener(this::onViewClicked);
        findViewById(R.id.btn_select).setOnClickListener(this::onViewClicked);
        findViewById(R.id.scan).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        myHandler = new MyHandler(new WeakReference<>(this));
        initView();
        loadData();
    }

    private void initView() {
        // Slot supplied by the caller and echoed back with the selection; 0 when the extra is
        // missing.
        position = getIntent().getIntExtra("position", 0);
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("配件名称");
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red,
                R.color.assist_yellow, R.color.assist_green);

        // Pull-to-refresh restarts at page 1, and the page-1 reply replaces the adapter data.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            loadData();
        });
        // Posted to the view's queue so it runs after onCreate returns, covering the first load
        // started there; MyHandler clears the spinner on any accepted reply.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        searchAdapter = new FittingNameSearchAdapter();
        // Inside this lambda, position is the tapped row, not the activity field. A tap flips the
        // tick, redraws that row and copies the change into curSelectedMap by id.
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            FittingUse fittingUse = (FittingUse) adapter.getItem(position);
            fittingUse.setCheck(!fittingUse.isCheck());
            adapter.notifyItemChanged(position);
            if (fittingUse.isCheck()) {
                curSelectedMap.put(fittingUse.getId(), fittingUse);
            } else {
                curSelectedMap.remove(fittingUse.getId());
            }
            // The label shows the running count, e.g. 查看已选(2个) after two ticks.
            btnSelect.setText(String.format(Locale.CHINA, "查看已选(%s个)", curSelectedMap.size()));
        });
        View view = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        // Shown by the adapter whenever it holds no rows.
        searchAdapter.setEmptyView(view);
        searchAdapter.setEnableLoadMore(true);
        // When the list scrolls to its end, the adapter calls loadData, which requests pageNo,
        // already one past the last applied page.
        searchAdapter.setOnLoadMoreListener(this::loadData, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(searchAdapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 1)));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new keyword starts at page 1. The old rows stay until that reply replaces
                // them, and the ticks in curSelectedMap are kept.
                pageNo = 1;
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_select: {
                // With nothing ticked, only a toast is shown and no sheet opens.
                if (curSelectedMap.size() == 0) {
                    ToastUtil.showShort("请先选择一个配件！");
                } else {
                    View contentView = View.inflate(this, R.layout.bottom_sheet_recyclerview_dialog, null);
                    BottomSheetDialog dialog = new BottomSheetDialog(this);
                    // Copies the selection in tick order, so the sheet's row indices index fuList
                    // directly.
                    ArrayList<FittingUse> fuList = new ArrayList<>();
                    for (String key : curSelectedMap.keySet()) {
                        fuList.add(curSelectedMap.get(key));
                    }
                    RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
                    FittingNameSearchDeleteAdapter adapter = new FittingNameSearchDeleteAdapter();
                    adapter.setNewData(fuList);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            try {
                                FittingUse itemFittingUse = fuList.get(position);
                                curSelectedMap.remove(itemFittingUse.getId());
                                for (FittingUse fittingUse : searchAdapter.getData()) {
                                    if (fittingUse.getId().equals(itemFittingUse.getId())) {
                                        fittingUse.setCheck(false);
                                    }
                                }
                                fuList.remove(position);
                                adapter.notifyItemRemoved(position);
                                searchAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Once the last row is removed, the sheet closes through cancel, which
                            // also runs the cancel listener set below.
                            if (fuList.size() == 0) {
                                dialog.cancel();
                            }
                        }
                    });
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(adapter);
                    recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 1)));

                    dialog.setContentView(contentView);
                    // The button count is refreshed only when the sheet is cancelled, after any
                    // removals made inside it.
                    dialog.setOnCancelListener(dialog1 -> btnSelect.setText(String.format(Locale.CHINA, "查看已选(%s个)", curSelectedMap.size())));
                    dialog.show();
                }
                break;
            }
            case R.id.btn_complete: {
                if (curSelectedMap.size() == 0) {
                    ToastUtil.showShort("请先选择一个配件！");
                } else {
                    // The ticked fittings are returned in tick order under "FittingUses", together
                    // with the caller's position.
                    ArrayList<FittingUse> fuList = new ArrayList<>();
                    for (String key : curSelectedMap.keySet()) {
                        fuList.add(curSelectedMap.get(key));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("FittingUses", fuList);
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            }
            case R.id.scan:
                scan();
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears messages queued on the handler now held in myHandler.
        if (null != myHandler) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(mContext).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        // The keyword is trimmed. The page size of 10 is the same number MyHandler tests against
        // to detect the last page.
        params.put("key", search.getText().toString().trim());
        // A fresh handler per request, so replies to superseded requests can be recognised.
        myHandler = new MyHandler(new WeakReference<>(this));
        new GetFittingUseListRequest(mContext, myHandler, ServerInfo.actionUrl("fitting.searchEmployeFittingList"), params);
    }

    void scan() {
        Intent intent = new Intent();
        intent.setClass(mContext, CaptureNewActivity.class);
        OrderFittingNameSearchNewActivity.this.startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // scan result
                case FusionCode.SCANNING_REQUEST_CODE:
                    // Setting the scanned text fires the TextWatcher, which starts a new page-1
                    // search.
                    String str = data.getStringExtra("result_data");
                    search.setText(CommonUtil.getStringN(str));
                    break;
                // Request code 8000 ends this screen with RESULT_OK and an empty intent.
                case 8000:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    static class MyHandler extends Handler {
        private final WeakReference<OrderFittingNameSearchNewActivity> reference;

        MyHandler(WeakReference<OrderFittingNameSearchNewActivity> activityWeakReference) {
            this.reference = activityWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // Only the reply to the latest request is applied.
            if (reference.get().myHandler != this) {
                return;
            }
            // Any accepted reply stops the refresh spinner, including the one set in initView.
            if (reference.get().swipeRefreshLayout != null) {
                if (reference.get().swipeRefreshLayout.isRefreshing()) {
                    reference.get().swipeRefreshLayout.setRefreshing(false);
                }
            }
            switch (msg.what) {
                // A failed reply marks the load-more footer as failed and then shares the toast
                // path below. pageNo is not advanced, so the next load-more asks for the same
                // page.
                case FusionCode.GET_FITTINGUSE_FAIL:
                    reference.get().searchAdapter.loadMoreFail();
                    // falls through to show the message
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // The footer is reset only while a load-more is running; a failed page-1 load
                    // just shows the message.
                    if (reference.get().searchAdapter.isLoading()) {
                        reference.get().searchAdapter.loadMoreFail();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_FITTINGUSE_OK:
                    // A later page other than the one now expected belongs to an earlier search.
                    if (msg.arg1 > 1 && msg.arg1 != reference.get().pageNo) {
                        break;
                    }
                    ArrayList<FittingUse> temp = (ArrayList<FittingUse>) msg.obj;
                    // Ticks are applied again, so a fitting picked under an earlier keyword or
                    // page shows as ticked when it reappears.
                    for (FittingUse item : temp) {
                        if (reference.get().curSelectedMap.containsKey(item.getId())) {
                            item.setCheck(true);
                        }
                    }
                    // msg.arg1 is read as the reply's page number: page 1 replaces the list and
                    // later pages append. Trace: page 1 arrives while pageNo is 1, the data is
                    // replaced and pageNo becomes 2; load-more then sends page 2, arg1 2 matches,
                    // the rows are appended and pageNo becomes 3.
                    if (msg.arg1 == 1) {
                        reference.get().searchAdapter.setNewData(temp);
                    } else {
                        reference.get().searchAdapter.addData(temp);
                    }
                    // A short page, with fewer than the 10 requested, ends load-more. A full page
                    // keeps it on, so exactly 10 items allows one more request, which may come
                    // back empty.
                    if (temp.size() < 10) {
                        reference.get().searchAdapter.loadMoreEnd();
                    } else {
                        reference.get().searchAdapter.loadMoreComplete();
                    }
                    // pageNo now names the next page to fetch.
                    reference.get().pageNo++;
                    break;
                case FusionCode.GET_FITTINGUSE_NULL: {
                    // An empty page 1 clears the list and installs a fresh empty view; an empty
                    // later page just ends load-more. pageNo is not advanced in either case.
                    if (msg.arg1 == 1) {
                        reference.get().searchAdapter.setNewData(null);
                        View emptyView = reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false);
                        reference.get().searchAdapter.setEmptyView(emptyView);
                    } else {
                        reference.get().searchAdapter.loadMoreEnd();
                    }
                    break;
                }
                default:
                    // Unknown codes are reported as a server error, and the footer is marked as
                    // failed if a load-more was running.
                    if (reference.get().searchAdapter.isLoading()) {
                        reference.get().searchAdapter.loadMoreFail();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
