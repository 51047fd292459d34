/*
 * Shows the current site's drivers in a checkable list and hands the checked ones back to the
 * screen that started it. onCreate reads the launch extras, starts the driver-list request through
 * loadData and builds the list in initView. The request is given myHandler, and its handleMessage
 * marks drivers from the incoming id lists as disabled or checked before passing the list to the
 * adapter. Each checkbox tap updates that driver's flag and rebuilds the comma-joined name
 * summary. Commit returns every checked driver together with the caller's position, and
 * pull-to-refresh repeats the same request.
 */
package com.renbeza.employe.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.VehicleDriver;
import com.renbeza.employe.request.GetDriverListRequest;
import com.renbeza.employe.ui.adapter.SelectDriverListAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

//选择配送人员列表
public class SelectDriverListActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    TextView tvTab;
    TextView tvSelected;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    /**
     * Backing list for the adapter; handleMessage replaces this field with the received list and
     * then passes it to setNewData, so the adapter and the field refer to the same list.
     */
    private ArrayList<VehicleDriver> data = new ArrayList<>();
    private SelectDriverListAdapter selectDriverListAdapter;

    private Context mContext;
    private MyHandler myHandler;
    /**
     * Not used here except to be echoed back in the result intent under the same "position" key;
     * it is 0 when the caller sent none.
     */
    private int position;
    private String hasSelectId;
    private String curSelectId;
    private String curSelectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_list);

        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        tvTab = findViewById(R.id.tv_tab);
        tvSelected = findViewById(R.id.tvSelected);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);

        this.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDriverListActivity.this.onViewClicked(v);
            }
        });
        this.findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDriverListActivity.this.onViewClicked(v);
            }
        });

        mContext = this;
        // The handler holds the activity only weakly, so a reply that arrives after the activity
        // has been collected is dropped at the top of handleMessage.
        myHandler = new MyHandler(new WeakReference<SelectDriverListActivity>(this));
        position = getIntent().getIntExtra("position", 0);
        // Drivers whose ids are listed in hasSelectId are shown disabled; those listed in
        // curSelectId start checked. Both are list strings such as "[3,7, 12]", matched id by id.
        hasSelectId = getIntent().getStringExtra("hasSelectId");
        curSelectId = getIntent().getStringExtra("curSelectId");
        // Shown as the initial summary text in initView until the first checkbox tap rebuilds it
        // from the list.
        curSelectName = getIntent().getStringExtra("curSelectName");
        // handleMessage uses selectDriverListAdapter, which initView creates, so a reply must not
        // be handled before initView has run.
        loadData();
        initView();
    }

    /**
     * Sends the current site's id as the form field "id" to the site.getDriverList action; both
     * the first load and pull-to-refresh come through here.
     */
    private void loadData(){
        Uri uri = Uri.parse(ServerInfo.actionUrl("site.getDriverList"));
        // buildUpon().build() with no changes gives back an equivalent URI, so the parsed URL is
        // sent as is.
        uri = uri.buildUpon().build();
        HashMap<String, String> formParams = new HashMap<>();
        formParams.put("id", FusionField.getCurrentSite(this).getId());
        // The request object is not kept; its outcome arrives only as messages on myHandler, and
        // their what codes are handled in MyHandler.
        new GetDriverListRequest(this, myHandler, uri.toString(), formParams);
    }

    private void initView() {
        tvSelected.setText(curSelectName);
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("选择配送人员");
        tvTab.setText("已选配送人员：");

        // 设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red, R.color.assist_yellow,
                R.color.assist_green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Posting the call makes it run after the layout has been attached, so the spinner appears
        // for the first load; handleMessage turns it off on any reply.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        selectDriverListAdapter = new SelectDriverListAdapter(R.layout.employe_item, data);
        selectDriverListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.check){
                    CheckBox checkBox = (CheckBox) view;
                    // The callback's position indexes the adapter's data, and the driver's flag is
                    // copied from the checkbox state after the tap.
                    selectDriverListAdapter.getData().get(position).setCheck(checkBox.isChecked());
                    selectDriverListAdapter.notifyDataSetChanged();
                    // The summary is rebuilt from every checked driver in list order rather than
                    // edited, so unchecking removes a name; with A and C checked the builder holds
                    // "A,C," and the trailing comma is cut to give "A,C".
                    StringBuilder builder = new StringBuilder();
                    for(VehicleDriver d : selectDriverListAdapter.getData()){
                        if(d.isCheck()){
                            builder.append(d.getDriverName());
                            builder.append(",");
                        }
                    }
                    // When no driver is checked the summary becomes an empty string.
                    String s = "";
                    if(builder.length() > 0){
                        s = builder.substring(0, builder.length() - 1);
                    }
                    tvSelected.setText(s);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(selectDriverListAdapter);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.commit:
                // Drivers pre-checked from curSelectId count the same as ones the user ticked.
                ArrayList<VehicleDriver> datas = new ArrayList<>();
                for(VehicleDriver d : selectDriverListAdapter.getData()){
                    if(d.isCheck()){
                        datas.add(d);
                    }
                }
                if(datas.size() > 0){
                    Intent intent = new Intent();
                    // The ArrayList goes in as a Serializable extra, and the caller reads it back
                    // under the key "Driver".
                    intent.putExtra("Driver", datas);
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // With nothing checked the activity stays open and only shows a prompt.
                    BaseHelper.showToast(mContext, "请选择配送人员");
                }
                break;
        }
    }

    static class MyHandler extends Handler {

        WeakReference<SelectDriverListActivity> reference;

        MyHandler(WeakReference<SelectDriverListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // The spinner is stopped for every kind of reply before the message code is examined.
            if (reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // Network and parse errors show the text carried in msg.obj; the current list
                    // is left unchanged.
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_DRIVER_LIST_OK://更新列表
                    reference.get().data = (ArrayList<VehicleDriver>) msg.obj;
                    if(reference.get().data != null){
                        for(VehicleDriver d : reference.get().data){
                            // Each id list is stripped of brackets and spaces and split on commas,
                            // so "[3, 7]" becomes "3,7" and then ["3","7"]; contains uses equals,
                            // so only a getId() equal to one of those strings matches. A disabled
                            // driver skips the check step, so an id in both lists ends up disabled
                            // and unchecked.
                            if(Arrays.asList(reference.get().hasSelectId.replaceAll("[\\[\\] ]", "").split(",")).contains(d.getId())){//不可再选择
                                d.setEnable(false);
                                continue;
                            }
                            if(Arrays.asList(reference.get().curSelectId.replaceAll("[\\[\\] ]", "").split(",")).contains(d.getId())){
                                d.setCheck(true);
                            }
                        }
                    }
                    // setNewData swaps in the marked list, and loadMoreEnd tells the adapter there
                    // are no further pages.
                    reference.get().selectDriverListAdapter.setNewData(reference.get().data);
                    reference.get().selectDriverListAdapter.loadMoreEnd();
                    break;
                case FusionCode.GET_DRIVER_LIST_NULL://空结果
                    reference.get().selectDriverListAdapter.setNewData(new ArrayList<VehicleDriver>());
                    // The empty view is inflated against the RecyclerView's parent with
                    // attachToRoot false, so it gets that parent's layout params without being
                    // added to it.
                    View emptyView = reference.get().getLayoutInflater().inflate(R.layout.empty_view,
                            (ViewGroup) reference.get().recyclerView.getParent(), false);
                    reference.get().selectDriverListAdapter.setEmptyView(emptyView);
                    reference.get().selectDriverListAdapter.loadMoreEnd();
                    break;
                case FusionCode.GET_DRIVER_LIST_FAIL:
                    // Only the load-more state is flagged as failed; rows already shown stay.
                    reference.get().selectDriverListAdapter.loadMoreFail();
                    break;
                default:
                    // Any other code shows the generic network error string.
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.error_network));
                    break;
            }
        }
    }

}
