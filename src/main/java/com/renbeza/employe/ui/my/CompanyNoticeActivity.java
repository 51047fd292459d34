/*
 * Shows the current employee's company notices as a paged list with pull-to-refresh and load-more.
 * loadData sends the current pageNo with a page size of 10, and MyHandler applies the reply: a
 * reply with arg1 1 replaces the adapter data, and others append to it. pageNo advances after each
 * successful page, and onResume and pull-to-refresh reset it to 1. Tapping an unread notice asks
 * the server to mark it read, then opens its HTML in WebViewActivity.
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

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.CompanyNotice;
import com.renbeza.employe.request.GetCompanyNoticeListRequest;
import com.renbeza.employe.request.UnResponseRequest;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.CompanyNoticeAdapter;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.SpacesItemDecoration;
import com.renbeza.webview.WebViewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CompanyNoticeActivity extends BaseActivity {

    /**
     * Starts this screen from the given context with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CompanyNoticeActivity.class));
    }

    ImageView topLeft;
    TextView topTitle;
    TextView topRight;
    CheckBox checkbox;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Receives both list replies and mark-read replies; it is created in onCreate before initView,
     * so every later load has a target.
     */
    private MyHandler myHandler;

    CompanyNoticeAdapter actionsAdapter;
    /**
     * Next page to request, starting at 1. It is reset on refresh and resume and incremented only
     * after a successful page, so a failed page is requested again on retry.
     */
    private int pageNo =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_notice_activity);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        checkbox = findViewById(R.id.checkbox);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        BaseHelper.setStatusBarDarkMode(true, this);
        myHandler =new MyHandler(new WeakReference<>(this));
        initView();
    }

    private  void initView(){
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("公司通知");
        swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red,
            R.color.assist_yellow, R.color.assist_green);

        // pageNo is reset before loading so the first page is fetched again rather than the next
        // one.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            loadData();
        });

        actionsAdapter= new CompanyNoticeAdapter();
        actionsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A status of "0" is treated as unread, and only those notices call setRead; the
            // notice opens without waiting for the mark-read result.
            if("0".equals(actionsAdapter.getData().get(position).getStatus())){
                setRead(actionsAdapter.getData().get(position).getId());
            }
            WebViewActivity.loadHtml(this,actionsAdapter.getData().get(position).getContent(),"公司通知");
        });
        // Inflated against the RecyclerView's parent without attaching it, so the empty view gets
        // layout params from that parent.
        actionsAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));

        actionsAdapter.setEnableLoadMore(true);
        // Load-more calls loadData with the pageNo left by the previous success, so reaching the
        // end of the list requests the next page.
        actionsAdapter.setOnLoadMoreListener(this::loadData, recyclerView);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(this, 1)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(actionsAdapter);
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen fetches the list again from page 1.
        pageNo =1;
        loadData();
    }

    public void onViewClicked(View view) {
        if(view.getId()==R.id.top_left){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so no reply is applied after the activity is destroyed.
        if (myHandler!=null){
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    private void loadData (){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        params.put("pageNo", String.valueOf(pageNo));
        // This page size must match the size check of 10 in MyHandler, where a shorter page ends
        // load-more.
        params.put("pageSize", String.valueOf(10));
        new GetCompanyNoticeListRequest(this,myHandler,ServerInfo.actionUrl("employe.getCompanyNoticeList"),params);
    }

    private void setRead(String id) {
        HashMap<String,String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("id",  id);
        // The mark-read reply also arrives in myHandler and passes through the same switch as list
        // replies.
        new UnResponseRequest(this,myHandler, ServerInfo.actionUrl("employe.setCompanyNoticeRead"),params);
    }

    /**
     * Static and holding only a weak reference, so pending messages do not keep the activity
     * alive; once the activity has been collected, every message is ignored.
     */
    static class MyHandler extends Handler{
        private final WeakReference<CompanyNoticeActivity> reference;
        MyHandler(WeakReference<CompanyNoticeActivity> reference) {
            this.reference = reference;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(reference.get()==null){
                return;
            }

            // Any reply, success or error, ends the pull-to-refresh spinner.
            if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
                reference.get().swipeRefreshLayout.setRefreshing(false);
            }

            switch (msg.what){
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.COMPANY_NOTICE_LIST_OK:
                    ArrayList<CompanyNotice> companyNoticeList = (ArrayList<CompanyNotice>) msg.obj;
                    if(msg.arg1==1){
                        reference.get().actionsAdapter.setNewData(companyNoticeList);
                    }else{
                        reference.get().actionsAdapter.addData(companyNoticeList);
                    }

                    // For example, a page of 10 items calls loadMoreComplete and pageNo becomes 2,
                    // so more can load. A page of 4 calls loadMoreEnd, and no further load-more
                    // fires even though pageNo still advances.
                    if (companyNoticeList.size() < 10) {
                        reference.get().actionsAdapter.loadMoreEnd();
                    }
                    else {
                        reference.get().actionsAdapter.loadMoreComplete();
                    }
                    reference.get().pageNo++;
                    break;
                case FusionCode.COMPANY_NOTICE_LIST_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    // pageNo is not incremented, so the next load-more asks for the same page
                    // again.
                    reference.get().actionsAdapter.loadMoreFail();
                    break;
                case FusionCode.COMPANY_NOTICE_LIST_NULL:
                    // An empty first page clears the list and installs the empty view again; an
                    // empty later page only ends load-more.
                    if(msg.arg1==1){
                        reference.get().actionsAdapter.setNewData(null);
                        reference.get().actionsAdapter.setEmptyView(reference.get().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) reference.get().recyclerView.getParent(), false));

                    }else{
                        reference.get().actionsAdapter.loadMoreEnd();
                    }
                    break;
                default:
                    ToastUtil.showShort(R.string.server_error);
                    break;
            }
        }
    }
}
