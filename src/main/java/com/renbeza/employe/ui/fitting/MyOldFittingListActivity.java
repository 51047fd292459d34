/*
 * Shows the logged-in employee's old-part records in a paged list with two tabs: type 0 for
 * records waiting for storage and type 1 for stored records. Each tab keeps its own next page
 * number in pageNo, indexed by currentId. loadData asks the server for that page, 10 rows at a
 * time. MyHandler then reads each reply's arg1 as the page and arg2 as the list type, ignores
 * replies for a tab that is no longer selected, replaces the list on page 1 and appends on later
 * pages. Tab switches, pull-to-refresh, the refresh button and a successful return from the add
 * screen all reset the tab's page to 1 before loading.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.request.GetOldFittingListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.OldFittingAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOldFittingListActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    RadioGroup radioGroup;
    TextView count;
    LinearLayout tabCount;
    TextView tip;
    EasyRecyclerView ervList;
    Button apply;
    RadioButton canUseBt;
    RadioButton finishBt;

    private Context context;

    /**
     * Index 0 is the waiting-for-storage tab and index 1 the stored tab. The value is the next
     * page to request: it starts at 1 and the handler adds 1 after each list reply.
     */
    private final int[] pageNo = {1, 1};// 每种类型各自的当前页码
    /**
     * The selected tab, 0 or 1. It indexes pageNo, is sent as the list type, and is compared with
     * each reply's arg2.
     */
    private int currentId = 0;
    private MyHandler handler;//异步操作 定义handle   避免和其他组件的handle混在一起
    private OldFittingAdapter adapter;//创建adapter

    // 创建内部类 Handler类
    static class MyHandler extends Handler {
        /**
         * Held weakly so queued replies do not keep a finished activity alive; handleMessage stops
         * early once the referent is gone.
         */
        WeakReference<MyOldFittingListActivity> reference;

        public MyHandler(WeakReference<MyOldFittingListActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 判断传来的引用的对象是否为空
            if (reference.get() == null) {
                return;
            }
            // Any reply, success or error, ends the pull-to-refresh spinner before the message
            // code is examined.
            if (reference.get().ervList != null && reference.get().ervList.getSwipeToRefresh().isRefreshing()) {
                reference.get().ervList.getSwipeToRefresh().setRefreshing(false);
            }

            int currentId;
            switch (msg.what) {
                case 10000053://旧件列表
                    BaseHelper.cancelProgress();
                    ArrayList<OldFitting> oldFittings = (ArrayList<OldFitting>) msg.obj;
                    int type = msg.arg2;//列表类型
                    int pageNo = msg.arg1;

                    // Drops stale replies. If tab 0 was requested and the user then switched to
                    // tab 1, a late reply with arg2 = 0 is ignored because currentId is now 1.
                    if (type != reference.get().currentId) return;
                    if (pageNo == 1) {
                        reference.get().adapter.clear();
                        reference.get().adapter.addAll(oldFittings);
                        // A first page shorter than the page size of 10 means there is nothing
                        // more to fetch. For example, 7 records stop the load-more footer at once.
                        if (oldFittings.size() < 10) reference.get().adapter.stopMore();
                    } else {
                        reference.get().adapter.addAll(oldFittings);
                    }

                    // After page 1 of tab 0, pageNo[0] becomes 2, so the next load-more request
                    // asks for page 2.
                    reference.get().pageNo[reference.get().currentId]++;
                    break;
                // On page 1 this clears the list and hides the count header. On a later page it
                // pauses load-more, and the error footer's click handler in initView resumes it.
                case 10000054:
                    BaseHelper.cancelProgress();
                    pageNo = msg.arg1;
                    type = msg.arg2;
                    if (type != reference.get().currentId) return;
                    if (pageNo == 1) {
                        reference.get().adapter.clear();
                        reference.get().tabCount.setVisibility(View.GONE);
                    } else if (pageNo > 1) {
                        reference.get().adapter.pauseMore();
                    }
                    break;
                // Network and parse failures follow the same page-1 and later-page handling, then
                // show the reply's message text as a toast.
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.cancelProgress();
                    pageNo = msg.arg1;
                    type = msg.arg2;
                    if (type != reference.get().currentId) return;
                    if (pageNo == 1) {
                        reference.get().adapter.clear();
                        reference.get().tabCount.setVisibility(View.GONE);
                    } else if (pageNo > 1) {
                        reference.get().adapter.pauseMore();
                    }
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                // On a later page this ends paging for good and tells the user there are no more
                // records.
                case 10000055:
                    BaseHelper.cancelProgress();
                    pageNo = msg.arg1;
                    type = msg.arg2;
                    if (type != reference.get().currentId) return;
                    if (pageNo == 1) {
                        reference.get().adapter.clear();
                        reference.get().tabCount.setVisibility(View.GONE);
                    } else if (pageNo > 1) {
                        reference.get().adapter.stopMore();
                        BaseHelper.showToast(reference.get(), "暂无更多旧件！");
                    }
                    break;
                case FusionCode.OLD_FITTING_COUNT://旧件记录条数
                    // arg2 names the tab the count belongs to. The number in arg1 is shown in the
                    // header only if that tab is still the selected one.
                    currentId = msg.arg2;
                    int pages = msg.arg1;
                    if (reference.get().currentId == currentId) {
                        reference.get().count.setText(String.valueOf(pages));
                        reference.get().tabCount.setVisibility(View.VISIBLE);//显示头布局(组件)
                    }
                    break;
                // Any other message code gets a generic server-error toast.
                default:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr(reference.get(), R.string.server_error));
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_old_fitting);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        count = (TextView) findViewById(R.id.count);
        tabCount = (LinearLayout) findViewById(R.id.tab_count);
        tip = (TextView) findViewById(R.id.tip);
        ervList = (EasyRecyclerView) findViewById(R.id.ervList);
        apply = (Button) findViewById(R.id.apply);
        canUseBt = (RadioButton) findViewById(R.id.canUse_bt);
        finishBt = (RadioButton) findViewById(R.id.finish_bt);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        };
        findViewById(R.id.apply).setOnClickListener(clickListener);
        findViewById(R.id.top_right).setOnClickListener(clickListener);
        findViewById(R.id.refresh).setOnClickListener(clickListener);
        findViewById(R.id.top_left).setOnClickListener(clickListener);

        // Created before initView because loadData passes this handler to the request.
        handler = new MyHandler(new WeakReference<MyOldFittingListActivity>(this));

        context = this;

        initTopView();
        initView();
    }

// deal with UI
    private void initView() {

        canUseBt.setText("待入库");
        finishBt.setText("已入库");
        apply.setText("旧件登记");
        apply.setVisibility(View.VISIBLE);
        tip.setText(" 条待入库记录");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        ervList.setLayoutManager(layoutManager);

        // 空数据
        View empty = LayoutInflater.from(this).inflate(R.layout.empty_work_order, null);
        TextView textView = empty.findViewById(R.id.kong);
        textView.setText("暂无旧件记录");
        ervList.setEmptyView(empty);
        // 下拉刷新
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green,
                R.color.assist_yellow, R.color.assist_red);
        // Switching tabs resets the new tab's page to 1. Its page-1 reply then clears the rows
        // left over from the other tab before adding its own.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.canUse_bt:
                        tip.setText(" 条待入库记录");
                        currentId = 0;
                        pageNo[currentId] = 1;
                        loadData(0);
                        adapter.setType(currentId);
                        break;
                    case R.id.finish_bt:
                        tip.setText(" 条已入库记录");
                        currentId = 1;
                        pageNo[currentId] = 1;
                        loadData(1);
                        adapter.setType(currentId);
                        break;
                }
            }
        });
        loadData(0);
        // The count header stays hidden until an OLD_FITTING_COUNT reply for the current tab makes
        // it visible.
        tabCount.setVisibility(View.GONE);

        // 旧件列表
        adapter = new OldFittingAdapter(context, new ArrayList<OldFitting>());
        ervList.setAdapterWithProgress(adapter);//显示加载进度

        // Shows the refresh spinner for the first load. The handler clears it when any reply
        // arrives.
        ervList.setRefreshing(true);
        ervList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts the current tab again from page 1.
                pageNo[currentId] = 1;
                loadData(currentId);
            }
        });

        adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {// 加载更多 代表分页
                // Fires when the footer scrolls into view. It loads whichever page the handler
                // last advanced pageNo to.
                loadData(currentId);
            }

            @Override
            public void onMoreClick() {

            }
        });

        adapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                // Resuming load-more brings the footer back, and onMoreShow then retries the same
                // page.
                adapter.resumeMore();
            }
        });

    }



    /**
     * Builds the request from the employee id, the current tab's page, a fixed page size of 10 and
     * the type flag. Every caller passes a flag equal to currentId, so the page number and the
     * type always refer to the same tab.
     */
    private void loadData(int flag) {//参数为列表类型 type

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("pageNo", String.valueOf(pageNo[currentId]));
        // Must match the size-10 check in the handler that decides when paging stops.
        params.put("pageSize", String.valueOf(10));
        params.put("type",String.valueOf(flag));

        // The reply arrives through the handler as the messages handled in MyHandler.
        new GetOldFittingListRequest(context, handler, ServerInfo.actionUrl("fitting.getOldFittingList"), params);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("旧件信息");
        topRight.setText("搜索");
        Drawable img_off = getResources().getDrawable(R.mipmap.icon_search);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // natural size first.
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        topRight.setCompoundDrawables(null, null, img_off, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 is the request code used when opening the add screen. After a successful add, the
        // current tab reloads from page 1 behind a progress dialog.
        if (resultCode == RESULT_OK && requestCode == 1005) {
            BaseHelper.showProgress(this, "", false);
            pageNo[currentId] = 1;
            loadData(currentId);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right://搜索
                Intent intent = new Intent(context, SearchOldFittingActivity.class);
                // Opens the search screen with the selected tab so it searches the same list type.
                intent.putExtra("type", currentId);
                startActivity(intent);
                break;
            case R.id.apply:
                Intent intent1 = new Intent(context, AddOldFittingActivity.class);
                startActivityForResult(intent1, 1005);
                break;
            case R.id.refresh: //刷新
                pageNo[currentId] = 1;
                // The handler dismisses this progress dialog when the reply arrives.
                BaseHelper.showProgress(this, "", false);
                loadData(currentId);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops queued replies so none of them update views after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
