/*
 * Shows the current employee's usage records for the Fitting passed in the intent extras, ten per
 * page, in a pull-to-refresh list. Every load goes through loadDataY, which sends pageNo, the
 * employee id and the fitting id to GetFittingUsedListRequest with handler; handler appends the
 * returned rows to finishList and redraws through showData. Pull-down, the refresh button and a
 * RESULT_OK from the detail screen all set pageNo to 1 and go through cleanData, which empties the
 * list before reloading, while pull-up raises pageNo. Without a logged-in employee the activity
 * finishes, both at creation and on each resume.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Fitting;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.request.GetFittingUsedListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.MyFittingUsedRecordAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.library.PullToRefreshBase;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的配件使用记录
 */
public class MyFittingUsedRecordListActivity extends BaseActivity {

    private Context context;
    TextView count;
    /**
     * Total shown in count; it is replaced only when a reply's arg2 is above zero and keeps its
     * last value otherwise.
     */
    private int finishCount;
    LinearLayout tabCount;
    TextView kong;
    PullToRefreshListView listView;
    ImageView topLeft;
    TextView topTitle;

    /**
     * Rows from all pages loaded so far, in load order; the same list is passed to the adapter.
     */
    private final ArrayList<FittingUsed> finishList = new ArrayList<FittingUsed>();

    /**
     * Page to request next. Pull-up raises it before loading, and handler lowers it again for any
     * reply whose code is not 10000056.
     */
    private int pageNo = 1;

    private Fitting fitting;
    private MyFittingUsedRecordAdapter fittingUsedAdapter;

    final int UPDATE_CODE = 1008;       // 使用详情页的请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fitting_usedrecordlist_page);

        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        count = (TextView) findViewById(R.id.count);
        tabCount = (LinearLayout) findViewById(R.id.tab_count);
        kong = (TextView) findViewById(R.id.kong);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        context = MyFittingUsedRecordListActivity.this;

        initTopView();

        // Without a logged-in employee the activity finishes before any request is built, because
        // loadDataY needs the employee id.
        if (checkLoginMsg())
            return;

        initView();

    }

    private void initView() {

        fitting = (Fitting) getIntent().getExtras().get("Fitting");
        // The fitting id is sent with every request, so without a fitting the screen closes at
        // once.
        if (fitting == null) {
            BaseHelper.showToast(context, "查询失败，配件信息有误");
            finish();
            return;
        }

        // 加载数据
        startProgress();
        // Loading starts before the adapter is set; handler closes the progress shown here on any
        // reply.
        loadDataY();

        // 初始化数据
        tabCount.setVisibility(View.GONE);

        // 设置适配器
        fittingUsedAdapter = new MyFittingUsedRecordAdapter(context, finishList);
        listView.setAdapter(fittingUsedAdapter);

        // 上下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                // Rows are cleared first so that page 1 is not appended after the old rows.
                cleanData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo is raised before the request; handler steps it back unless the reply code
                // is 10000056.
                pageNo = pageNo + 1;
                loadDataY();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, FittingUsedDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position is reduced by one before indexing finishList, so list position 1
                // maps to the first record. The detail screen is opened with UPDATE_CODE so its
                // result can trigger a reload.
                bundle.putSerializable("FittingUsed", (Serializable) finishList.get(position - 1));
                intent.putExtras(bundle);
                startActivityForResult(intent, UPDATE_CODE);
            }
        });
    }

    /**
     * Callers set pageNo to 1 first. The adapter is told the list is empty before the reload so
     * that it does not draw cleared rows.
     */
    private void cleanData() {
        finishList.clear();
        fittingUsedAdapter.notifyDataSetChanged();
        loadDataY();
    }

    private void loadDataY() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        // The fitting id is sent in the type parameter.
        params.put("type", fitting.getId());

        new GetFittingUsedListRequest(context, handler, ServerInfo.actionUrl("fitting.getMyUseRecordList"), params);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("使用记录");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the employee is logged out while the screen is in the background, it closes on
        // return.
        checkLoginMsg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail screen reloads everything from page 1.
        if (resultCode == RESULT_OK) {
            if (requestCode == UPDATE_CODE) {
                startProgress();
                pageNo = 1;
                cleanData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.refresh:
                pageNo = 1;
                startProgress();
                cleanData();
                break;
        }
    }

    /**
     * Redraws from finishList: when there are rows, the count bar shows and kong hides; when there
     * are none, the reverse.
     */
    private void showData() {
        count.setText(String.valueOf(finishCount));
        fittingUsedAdapter.setList(finishList);
        if (finishList != null && finishList.size() > 0) {
            tabCount.setVisibility(View.VISIBLE);
            kong.setVisibility(View.GONE);
        } else {
            tabCount.setVisibility(View.GONE);
            kong.setVisibility(View.VISIBLE);
        }
        fittingUsedAdapter.notifyDataSetChanged();
    }

    /**
     * 判断登录信息
     *
     * @return 如果未登录 返回true
     */
    private boolean checkLoginMsg() {
        if (FusionField.getCurrentEmploye(context) == null) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Non-static handler; every reply first stops the pull animation and closes the progress,
     * whatever its code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listView != null && listView.isRefreshing())
                listView.onRefreshComplete();

            closeProgress();
            // Rolls back the page raised by pull-up; for example, pageNo 3 becomes 2 on such a
            // reply, so the next pull-up asks for page 3 again. Page 1 is never lowered.
            if (msg.what != 10000056 && pageNo > 1)
                pageNo = pageNo - 1;
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(context, msg.obj.toString());
                    break;
                case FusionCode.GET_FITTINGUSED_OK:
                    @SuppressWarnings("unchecked")
                    ArrayList<FittingUsed> list = (ArrayList<FittingUsed>) msg.obj;
                    // Rows are appended, so any restart from page 1 must clear finishList first,
                    // as cleanData does.
                    finishList.addAll(list);

                    if (msg.arg2 > 0)
                        finishCount = msg.arg2;

                    showData();
                    break;
                case FusionCode.GET_FITTINGUSED_FAIL:
                // Failure and empty replies both show the message in msg.obj and redraw, which
                // shows kong when no rows are held.
                case FusionCode.GET_FITTINGUSED_NULL:
                    BaseHelper.showToast(context, msg.obj.toString());
                    showData();
                    break;
                default:
                    BaseHelper.showToast(context, CommonUtil.getResouceStr(context, R.string.server_error));
                    break;
            }
        }
    };

}
