/*
 * Paged list of push items of type "1" for the employee's site, loaded by GetTechnicalListRequest
 * and shown through TechnicalActionsAdapter. Swipe-to-refresh resets pageNo to 1 and reloads. The
 * adapter's load-more callback calls loadData with the current pageNo. MyHandler receives every
 * result, either replacing the list or appending to it, and advances pageNo after each successful
 * page. The refresh listener and the handler both change pageNo, so the next request always asks
 * for whatever page the handler last advanced to. Tapping an item opens its image in ImagePreview
 * and sends a read-count update whose reply also arrives at MyHandler.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.content.Intent;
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

import cc.shinichi.library.ImagePreview;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.AppPushSetting;
import com.renbeza.employe.request.GetTechnicalListRequest;
import com.renbeza.employe.request.UpdateTechnicalReadCountRequest;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.TechnicalActionsAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.SpacesItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TechnicalActionsActivity extends BaseActivity {


    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    CheckBox checkbox;
    TextView tip;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private MyHandler myHandler;

    TechnicalActionsAdapter actionsAdapter;

    /**
     * This is the next page to request. It starts at 1 and is only incremented after a
     * GET_TECHNICAL_LIST_OK result. For example, after the first page loads it is 2, so load-more
     * asks for page 2.
     */
    private int pageNo = 1;
    /**
     * This value is sent as the request size and also compared with the number of items returned
     * to detect the last page.
     */
    private int pageSize = 10;

    /**
     * 启动 TechnicalActions activity的静态方法
     *
     * @param context context
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,TechnicalActionsActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.technical_actions_activity);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        tip = (TextView) findViewById(R.id.tip);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        BaseHelper.setStatusBarDarkMode(true, this);
        // The handler is created before loadData, because the request needs it for its reply.
        myHandler = new MyHandler(new WeakReference<>(this));
        initView();
        loadData();
    }


    private void initView() {

        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("操作技巧");

        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red, R.color.assist_yellow, R.color.assist_green);
        swipeRefreshLayout.setOnRefreshListener(() ->
        {
            // Resetting before loadData makes the refresh request ask for page 1.
            pageNo = 1;
            loadData();
        });

        actionsAdapter = new TechnicalActionsAdapter();
        actionsAdapter.setOnItemClickListener((adapter, view, position) -> {
            ImagePreview.getInstance()
                    .setContext(mContext)
                    .setIndex(0) //当前要显示的图片
                    .setShowDownButton(false)
                    .setImage(ServerInfo.imageServer + actionsAdapter.getData().get(position).getImg().replaceAll("\\\\", "/"))
                    .start();
            updateReadCount(actionsAdapter.getData().get(position).getId());
        });
        // The empty view is shown whenever the adapter holds no items.
        actionsAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
        actionsAdapter.setEnableLoadMore(true);
        // Load-more reuses loadData, which reads the current pageNo, so paging depends on the
        // handler having incremented it.
        actionsAdapter.setOnLoadMoreListener(this::loadData, recyclerView);

        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(this, 1)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(actionsAdapter);


    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.top_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Pending result messages are cleared so that no list update reaches a destroyed
            // screen.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("siteId", FusionField.getCurrentEmploye(this).getSiteId());
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        new GetTechnicalListRequest(this, myHandler, ServerInfo.actionUrl("common.getPushList"),params);
    }

    private void updateReadCount(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", FusionField.getCurrentEmploye(this).getSiteId());
        params.put("id", id);
        new UpdateTechnicalReadCountRequest(this, myHandler, ServerInfo.actionUrl("common.updatePushReadCount"),params);
    }

    static class MyHandler extends Handler {
        private final WeakReference<TechnicalActionsActivity> reference;

        MyHandler(WeakReference<TechnicalActionsActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is ignored.
            if (reference.get() == null) {
                return;
            }
            // Any result, success or failure, stops the pull-to-refresh spinner.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case FusionCode.GET_TECHNICAL_LIST_OK:
                    ArrayList<AppPushSetting> news = (ArrayList<AppPushSetting>) msg.obj;

                    // arg1 == 1 marks a refresh of the first page
                    if (msg.arg1 == 1) {
                        // A first-page result replaces all existing items. A later page is
                        // appended to the current list.
                        reference.get().actionsAdapter.setNewData(news);
                    } else {
                        reference.get().actionsAdapter.addData(news);
                    }
                    // A short page means there is no more data. For example, 7 items with pageSize
                    // 10 calls loadMoreEnd, while exactly 10 items leaves load-more enabled.
                    if (news.size() < reference.get().pageSize) {

                        reference.get().actionsAdapter.loadMoreEnd();

                    } else {
                        reference.get().actionsAdapter.loadMoreComplete();
                    }
                    // This runs after both refreshes and later pages. A refresh that returns page
                    // 1 leaves pageNo at 2.
                    reference.get().pageNo++;
                    break;

                case FusionCode.GET_TECHNICAL_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    // pageNo is not advanced on failure, so the load-more retry requests the same
                    // page again.
                    reference.get().actionsAdapter.loadMoreFail();
                    break;
                case FusionCode.GET_TECHNICAL_LIST_NULL:
                    // When the first page returns nothing, the list is cleared and the empty view
                    // is inflated again. When a later page returns nothing, paging ends. In
                    // neither case does pageNo change.
                    if (msg.arg1 == 1) {
                        reference.get().actionsAdapter.setNewData(null);
                        reference.get().actionsAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));
                    } else {

                        reference.get().actionsAdapter.loadMoreEnd();
                    }
                    break;
                // Network and parse errors only show a toast, and the adapter's load-more state is
                // left unchanged.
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
