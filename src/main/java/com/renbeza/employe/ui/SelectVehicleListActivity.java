/*
 * Shows the current site's vehicles in a list where at most one can be ticked by the user, and
 * returns the chosen vehicle to the caller. onCreate reads the launch extras, loadData starts the
 * vehicle-list request and initView builds the list and refresh control. The request is given
 * myHandler, whose handleMessage disables vehicles listed in hasSelectId and pre-checks those in
 * curSelectId before handing the list to the adapter. Ticking a vehicle clears every other tick
 * and shows its plate number as the summary. Commit returns the first checked vehicle in list
 * order together with the caller's position.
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
import com.renbeza.employe.model.VehicleInfo;
import com.renbeza.employe.request.GetVehicleInfoListRequest;
import com.renbeza.employe.ui.adapter.SelectVehicleListAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

//选择车辆列表
public class SelectVehicleListActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
    TextView tvTab;
    TextView tvSelected;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    /**
     * Backing list for the adapter; handleMessage replaces this field with the received list
     * before passing it to setNewData.
     */
    private ArrayList<VehicleInfo> data = new ArrayList<>();
    private SelectVehicleListAdapter selectVehicleListAdapter;

    private Context mContext;
    private MyHandler myHandler;
    /**
     * Echoed back unchanged in the result intent under "position"; 0 when the caller sent none.
     */
    private int position;
    private String hasSelectId;
    private String curSelectId;
    /**
     * Shown as the initial summary in initView until a checkbox tap replaces it.
     */
    private String curSelectNumber;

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
                SelectVehicleListActivity.this.onViewClicked(v);
            }
        });
        this.findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectVehicleListActivity.this.onViewClicked(v);
            }
        });

        mContext = this;
        // A weak reference lets handleMessage drop replies that arrive after the activity has been
        // collected.
        myHandler = new MyHandler(new WeakReference<SelectVehicleListActivity>(this));
        position = getIntent().getIntExtra("position", 0);
        // Vehicles whose ids are listed in hasSelectId are disabled; those listed in curSelectId
        // start checked. Both are list strings such as "[3, 7]", matched id by id.
        hasSelectId = getIntent().getStringExtra("hasSelectId");
        curSelectId = getIntent().getStringExtra("curSelectId");
        curSelectNumber = getIntent().getStringExtra("curSelectNumber");
        // handleMessage uses selectVehicleListAdapter, which initView creates, so a reply must not
        // be handled before initView has run.
        loadData();
        initView();
    }

    /**
     * Sends the current site's id as the form field "id" to the site.getVehicleList action, for
     * the first load and for each pull-to-refresh.
     */
    private void loadData(){
        Uri uri = Uri.parse(ServerInfo.actionUrl("site.getVehicleList"));
        uri = uri.buildUpon().build();
        HashMap<String, String> formParams = new HashMap<>();
        formParams.put("id", FusionField.getCurrentSite(this).getId());
        // The request object is not kept; results come back only as messages on myHandler.
        new GetVehicleInfoListRequest(this, myHandler, uri.toString(), formParams);
    }

    private void initView() {
        tvSelected.setText(curSelectNumber);
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("选择车辆号码");
        tvTab.setText("已选车辆号码：");

        // 设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red, R.color.assist_yellow,
                R.color.assist_green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Posted so it runs after layout, showing the spinner for the first load until
        // handleMessage turns it off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        selectVehicleListAdapter = new SelectVehicleListAdapter(R.layout.employe_item, data);
        selectVehicleListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.check){
                    CheckBox checkBox = (CheckBox) view;
                    boolean isCheck = checkBox.isChecked();
                    // Ticking first clears the flag on every vehicle, and the tapped one is set
                    // again below, so at most one stays checked after a user tap; the summary
                    // shows its plate number.
                    if(isCheck){
                        for(VehicleInfo v : selectVehicleListAdapter.getData()){
                            v.setCheck(false);
                        }
                        tvSelected.setText(selectVehicleListAdapter.getData().get(position).getPlateNumber());
                    }else {
                        // Unticking clears the summary, since after a user tap no other vehicle is
                        // checked.
                        tvSelected.setText("");
                    }
                    selectVehicleListAdapter.getData().get(position).setCheck(checkBox.isChecked());
                    // A full refresh is needed so the rows whose flags were cleared redraw their
                    // checkboxes.
                    selectVehicleListAdapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(selectVehicleListAdapter);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.commit:
                boolean isSelect = false;
                // Several vehicles can arrive pre-checked from curSelectId; the first checked one
                // in list order is returned and the loop stops after finish.
                for(VehicleInfo v : selectVehicleListAdapter.getData()){
                    if(v.isCheck()){
                        isSelect = true;
                        Intent intent = new Intent();
                        // A single VehicleInfo goes back under the key "Vehicle", unlike the
                        // driver screen's list.
                        intent.putExtra("Vehicle", v);
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    }
                }
                // With nothing checked the screen stays open and shows a prompt.
                if(!isSelect){
                    BaseHelper.showToast(mContext, "请选择车辆号码");
                }
                break;
        }
    }

    static class MyHandler extends Handler {

        WeakReference<SelectVehicleListActivity> reference;

        MyHandler(WeakReference<SelectVehicleListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // The spinner is stopped for every reply before the code is examined.
            if (reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // Network and parse errors show msg.obj's text and leave the list as it is.
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                case FusionCode.GET_VEHICLE_INFO_LIST_OK://更新列表
                    reference.get().data = (ArrayList<VehicleInfo>) msg.obj;
                    if(reference.get().data != null){
                        for(VehicleInfo d : reference.get().data){
                            // Brackets and spaces are stripped and the rest split on commas, so
                            // "[3, 7]" gives ["3","7"]; contains uses equals, so only a getId()
                            // equal to one of those strings matches. Disabled vehicles skip the
                            // check step.
                            if(Arrays.asList(reference.get().hasSelectId.replaceAll("[\\[\\] ]", "").split(",")).contains(d.getId())){//不可再选择
                                d.setEnable(false);
                                continue;
                            }
                            if(Arrays.asList(reference.get().curSelectId.replaceAll("[\\[\\] ]", "").split(",")).contains(d.getId())){
                                d.setCheck(true);
                            }
                        }
                    }
                    // setNewData shows the marked list, and loadMoreEnd tells the adapter there
                    // are no more pages.
                    reference.get().selectVehicleListAdapter.setNewData(reference.get().data);
                    reference.get().selectVehicleListAdapter.loadMoreEnd();
                    break;
                case FusionCode.GET_VEHICLE_INFO_LIST_NULL://空结果
                    reference.get().selectVehicleListAdapter.setNewData(new ArrayList<VehicleInfo>());
                    // Inflated against the RecyclerView's parent with attachToRoot false, so it
                    // gets that parent's layout params without being added to it.
                    View emptyView = reference.get().getLayoutInflater().inflate(R.layout.empty_view,
                            (ViewGroup) reference.get().recyclerView.getParent(), false);
                    reference.get().selectVehicleListAdapter.setEmptyView(emptyView);
                    reference.get().selectVehicleListAdapter.loadMoreEnd();
                    break;
                case FusionCode.GET_VEHICLE_INFO_LIST_FAIL:
                    // Only the load-more state is flagged as failed; existing rows stay.
                    reference.get().selectVehicleListAdapter.loadMoreFail();
                    break;
                default:
                    // Any other code shows the generic network error string.
                    BaseHelper.showToast(reference.get(), reference.get().getString(R.string.error_network));
                    break;
            }
        }
    }

}
