/*
 * Shows a paged list of the current employee's own goods stock, filtered by the type and value
 * passed in the launching Intent, and returns the chosen item to the caller. onCreate binds the
 * views, builds the adapter and then calls loadData, whose request reports back as a Message to
 * MyHandler. The handler fills or extends the adapter and advances pageNo, which pull-to-refresh
 * resets to 1. Both a tap in the list and a result from the search screen end the activity with
 * RESULT_OK and a "GoodsEmployeOwn" extra.
 */
package com.renbeza.employe.ui.shop;

import android.content.Intent;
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
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.request.GetGoodsSelfMyListRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.AddCommodityAdapter;
import com.renbeza.employe.ui.order.SearchInventoryActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Des:添加填写页查看更多商品
 */

public class AddMoreCommodityActivity extends BaseActivity{

    /**
     * onActivityResult acts only on results that come back with this code from the search screen.
     */
    private static final int REQUEST_INVENTORY = 989;

    private Handler mHandler;
    private AddCommodityAdapter mAddCommodityAdapter;
    /**
     * The next page to request. It starts at 1, moves up by one after each successful page, and
     * returns to 1 on refresh. Failures leave it unchanged, so the next load-more asks for the
     * same page again.
     */
    private int pageNo = 1;

    TextView tvTitle;
    ImageView tvBack;
    TextView tvSearch;
    RecyclerView rvCommodityList;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * type and value come from the launching Intent (type defaults to 0) and are passed unchanged
     * to both the list request and the search screen.
     */
    private int type;
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_more_commodity);
        tvTitle = (TextView) findViewById(R.id.top_title);
        tvBack = (ImageView) findViewById(R.id.top_left);
        tvSearch = (TextView) findViewById(R.id.top_right);
        rvCommodityList = (RecyclerView) findViewById(R.id.rvCommodityList);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v);
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v);
            }
        });

        // This is created before loadData because the request delivers its result to this handler.
        mHandler = new MyHandler(this);
        initView();

        //获取前页面传递过来的数据
        type = getIntent().getIntExtra("type",0);
        value = getIntent().getStringExtra("value");

        // This runs after type and value are read, so the first request already carries the
        // caller's filter.
        loadData();
    }

    /**
     * 获取库存信息
     */
    private void loadData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        params.put("type", type+"");
        params.put("value", value);
        params.put("pageNo", String.valueOf(pageNo));
        // The page size of 10 matches the listC.size() < 10 check in the handler that detects the
        // last page.
        params.put("pageSize", "10");
        new GetGoodsSelfMyListRequest(this, mHandler,ServerInfo.actionUrl("goods.getGoodsEmployeOwnList"), params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, or one that returns no data, leaves this screen open. A real result
        // is passed straight back to this activity's own caller.
        if(requestCode == REQUEST_INVENTORY && resultCode == RESULT_OK && data!=null){//搜索结果返回
            GoodsEmployeOwn goodsEmployeOwn = (GoodsEmployeOwn) data.getSerializableExtra("GoodsEmployeOwn");
            Intent intent = new Intent();
            intent.putExtra("GoodsEmployeOwn", goodsEmployeOwn);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        tvTitle.setText("商品库存");
        tvBack.setVisibility(View.VISIBLE);
        tvSearch.setVisibility(View.VISIBLE);
        tvSearch.setText("搜索");

        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue);
        // Resetting pageNo means the next response asks for page 1 again. The handler replaces the
        // list when arg1 is 1 and appends otherwise.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageNo =1;
            loadData();
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvCommodityList.setLayoutManager(linearLayoutManager);
        // The adapter starts empty, and the handler fills it when the first response arrives.
        mAddCommodityAdapter = new AddCommodityAdapter(R.layout.my_good_item, new ArrayList());
        rvCommodityList.setAdapter(mAddCommodityAdapter);

        mAddCommodityAdapter.setListener(new AddCommodityAdapter.OnCommoditySelectedListener() {
            @Override
            public void onSelected(GoodsEmployeOwn goodsEmployeOwn) {
                Intent intent = new Intent();
                intent.putExtra("GoodsEmployeOwn", goodsEmployeOwn);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mAddCommodityAdapter.setEnableLoadMore(true);
        // Load-more reuses loadData with the current pageNo, which the previous successful
        // response has already advanced.
        mAddCommodityAdapter.setOnLoadMoreListener(() -> {
            loadData();
        }, rvCommodityList);
    }

    public void click(View view){
        switch (view.getId()){
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                //搜索 商品库存
                Intent intent = new Intent(this, SearchInventoryActivity.class);
                intent.putExtra("type",type);
                intent.putExtra("value", value);
                startActivityForResult(intent, REQUEST_INVENTORY);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops any response still queued so it is not handled after the activity is gone.
        if(mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Declared static and holding only a weak reference, so queued messages do not keep a
     * destroyed activity in memory.
     */
    private static class MyHandler extends Handler{

        private final WeakReference<AddMoreCommodityActivity> reference;

        public MyHandler(AddMoreCommodityActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(reference.get() == null )
                return;
            // Every response, including errors, stops the pull-to-refresh spinner.
            if(reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()){
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch(msg.what){
                //msg.obj为描述
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // loadMoreFail is called only while a load-more is running. An error on the
                    // first load just shows the toast.
                    if(reference.get().mAddCommodityAdapter.isLoading()){
                        reference.get().mAddCommodityAdapter.loadMoreFail();
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                //出错
                case FusionCode.GET_GOODS_SELF_MYLIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    // Unlike the network case, loadMoreFail is called here without checking
                    // isLoading.
                    reference.get().mAddCommodityAdapter.loadMoreFail();
                    break;
                //内部错误
                default:
                    if(reference.get().mAddCommodityAdapter.isLoading()){
                        reference.get().mAddCommodityAdapter.loadMoreFail();
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;
                case FusionCode.GET_GOODS_SELF_MYLIST_NULL:
                    // When arg1 is 1, the list is cleared and the empty view is shown. Otherwise
                    // the list keeps its items and further loading is marked as ended.
                    if(msg.arg1 == 1){
                        reference.get().mAddCommodityAdapter.setNewData(null);
                        reference.get().mAddCommodityAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().rvCommodityList.getParent(), false));
                    }else{
                        reference.get().mAddCommodityAdapter.loadMoreEnd();
                    }
                    break;
                case FusionCode.GET_GOODS_SELF_MYLIST_OK:
                    ArrayList<GoodsEmployeOwn> listC = (ArrayList<GoodsEmployeOwn>) msg.obj;
                    if(msg.arg1 == 1){
                        reference.get().mAddCommodityAdapter.setNewData(listC);
                    }else{
                        reference.get().mAddCommodityAdapter.addData(listC);
                    }

                    // A short page ends paging. For example, 7 items on page 3 calls loadMoreEnd,
                    // while exactly 10 calls loadMoreComplete, so the next scroll requests page 4.
                    if(listC.size()<10)
                        reference.get().mAddCommodityAdapter.loadMoreEnd();
                    else
                        reference.get().mAddCommodityAdapter.loadMoreComplete();
                    // This also runs after a refresh, so refreshing from page 1 leaves pageNo at 2
                    // for the next load-more.
                    reference.get().pageNo++;
                    break;
            }
        }
    }

}
