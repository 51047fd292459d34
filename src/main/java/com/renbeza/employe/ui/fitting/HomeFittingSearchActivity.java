/*
 * Searches fittings by a typed or scanned keyword and shows the results ten per page in a
 * RecyclerView with pull-to-refresh and load-more. Every load goes through loadData, which sends
 * the current pageNo, the trimmed search text and the employee id to GetFittingListRequest and
 * hands it myHandler. MyHandler reads the reply code, then fills or appends to the adapter and
 * advances pageNo after each accepted page, so pageNo names the next page to ask for. A new
 * search, a scan result or a pull-down resets pageNo to 1 before loading, while load-more reuses
 * the advanced value.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.GetFittingListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.HomeFittingSearchAdapter;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

public class HomeFittingSearchActivity extends BaseActivity {

    ImageView navLeft;
    private View view;
    EditText navEdit;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;

    /**
     * Created in onCreate before any load can start; its pending messages are removed in
     * onDestroy.
     */
    private MyHandler myHandler;

    private HomeFittingSearchAdapter homeFittingSearchAdapter; //适配器

    /**
     * Next page to request: it starts at 1, is reset to 1 for each new search, and MyHandler
     * raises it after each accepted page of results.
     */
    private int pageNo = 1;     //页数

    /**
     * Static and holding the activity through a WeakReference, so a pending reply does not keep a
     * destroyed activity reachable; each branch reads the activity through reference.get().
     */
    static class MyHandler extends android.os.Handler {
        WeakReference<HomeFittingSearchActivity> reference;

        public MyHandler(WeakReference<HomeFittingSearchActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the activity has been collected are dropped.
            if (reference.get() != null) {
                // Any reply ends the spinner, whether the load came from a swipe, a search or a
                // scan.
                if (reference.get().swipeLayout.isRefreshing()) {
                    reference.get().swipeLayout.setRefreshing(false);
                }
                switch (msg.what) {
                    case FusionCode.ERROR_NETWORK:     // 请求失败
                    case FusionCode.PARSE_EXCEPTION:
                        // A running load-more is marked failed so its footer can retry; a
                        // first-page failure only shows the toast with the text carried in
                        // msg.obj.
                        if (reference.get().homeFittingSearchAdapter.isLoading()) {
                            reference.get().homeFittingSearchAdapter.loadMoreFail();
                        }
                        BaseHelper.showToast(reference.get(), msg.obj.toString());
                        break;
                    case FusionCode.GET_FITTING_OK:    // 配件列表的接口返回
                        // A later page other than the one now expected belongs to an earlier search.
                        if (msg.arg1 > 1 && msg.arg1 != reference.get().pageNo) {
                            break;
                        }
                        @SuppressWarnings("unchecked") final ArrayList data = (ArrayList) msg.obj;
                        // Page 1 replies are never skipped by the check above, so a new search
                        // always replaces the list, while later pages are appended.
                        if (msg.arg1 == 1) {    //返回第一页
                            reference.get().homeFittingSearchAdapter.setNewData(data);
                        } else {
                            reference.get().homeFittingSearchAdapter.addData(data);
                        }
                        // Fewer rows than the pageSize of 10 means there is no further page. For
                        // example, 10 rows keep load-more open and raise pageNo from 1 to 2, while
                        // 4 rows end it. A full last page is ended later by a GET_FITTING_NULL
                        // reply for the next page.
                        if (data.size() < 10) {
                            reference.get().homeFittingSearchAdapter.loadMoreEnd();
                        } else {
                            reference.get().homeFittingSearchAdapter.loadMoreComplete();
                        }
                        // This also runs for page 1, so after a first page pageNo is 2 and the
                        // next load-more asks for page 2.
                        reference.get().pageNo++;
                        break;
                    case FusionCode.GET_FITTING_FAIL:     // 请求失败
                        if (reference.get().homeFittingSearchAdapter.isLoading()) {
                            reference.get().homeFittingSearchAdapter.loadMoreFail();
                        }
                        break;
                    case FusionCode.GET_FITTING_NULL:
                        // An empty first page clears old results, closes load-more and puts back
                        // the cached empty view. An empty later page only ends load-more and keeps
                        // the rows already shown.
                        if (msg.arg1 == 1) {
                            ToastUtil.showShort("未查询到任何配件！");
                            reference.get().homeFittingSearchAdapter.setNewData(new ArrayList<>());
                            reference.get().homeFittingSearchAdapter.loadMoreEnd(true);
                            reference.get().homeFittingSearchAdapter.setEmptyView(reference.get().getEmptyView());
                        } else {
                            reference.get().homeFittingSearchAdapter.loadMoreEnd();
                        }
                        break;
                    default:
                        // Any code not handled above is reported as a server error, and a running
                        // load-more is marked failed.
                        if (reference.get().homeFittingSearchAdapter.isLoading()) {
                            reference.get().homeFittingSearchAdapter.loadMoreFail();
                        }
                        BaseHelper.showToast(reference.get(), reference.get().getString(R.string.error_server));
                        break;
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_search_list_activity);
        navLeft = (ImageView) findViewById(R.id.nav_left);
        navEdit = (EditText) findViewById(R.id.nav_edit);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        findViewById(R.id.nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // The handler is built before initView wires the listeners that lead to loadData, which
        // passes myHandler to every request.
        myHandler = new MyHandler(new WeakReference<HomeFittingSearchActivity>(this));
        initView();
    }

    private void initView() {

        navEdit.setHint("请输入条码、名称、型号或适用机型");

        swipeLayout.setColorSchemeResources(R.color.assist_blue);
        // Pull-down restarts the search from page 1 with the text currently in the box.
        swipeLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            loadData();
        });

        homeFittingSearchAdapter = new HomeFittingSearchAdapter(R.layout.home_fitting_search_item, new ArrayList<>());
        homeFittingSearchAdapter.setEmptyView(getEmptyView());
        // Load-more sends pageNo as MyHandler left it, which is already advanced past the last
        // accepted page.
        homeFittingSearchAdapter.setOnLoadMoreListener(() -> {
            loadData();
        }, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(homeFittingSearchAdapter);

        navEdit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Only the keyboard's search action starts a query; returning false leaves the action
            // unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonUtil.hideInputSoft(navEdit);
                pageNo = 1;
                loadData();
                // Shows the spinner for this load; MyHandler turns it off when the reply arrives.
                swipeLayoutAnimation();
            }
            return false;
        });

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.nav_right:
                scan();
                break;
        }
    }


    /**
     * Asks for the camera permission through XXPermissions with the app's interceptor and
     * description, and opens CaptureNewActivity only when nothing was denied. A denial returns
     * without further action here.
     */
    void scan() {
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .interceptor(new PermissionInterceptor())
                .description(new PermissionDescription())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        if (!denied.isEmpty()) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, CaptureNewActivity.class);
                        startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan reply is handled, and its text is read from the result_data
        // extra.
        if (resultCode == RESULT_OK && requestCode == FusionCode.SCANNING_REQUEST_CODE) {
            String result = data.getStringExtra("result_data");

            // A blank scan leaves the current search text and list untouched.
            if (!StringUtil.isNotBlank(result)) {
                BaseHelper.showToast(mContext, "未扫描到任何信息!");
                return;
            }
            // The scanned text becomes the key that loadData reads from navEdit, and the search
            // restarts from page 1.
            navEdit.setText(result);
            swipeLayoutAnimation();
            pageNo = 1;
            loadData();
        }
    }

    /**
     * 下拉刷新 动画
     */
    private void swipeLayoutAnimation() {
        // Posted to the view's queue instead of being set directly, so it runs after the current
        // pass on the UI thread.
        swipeLayout.post(() -> swipeLayout.setRefreshing(true));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 2 only the first grant result is checked. If it is granted, the scanner
        // opens the same way scan does; otherwise PermissionUtils.requestCameraDialog is shown.
        if (requestCode == 2) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(mContext, CaptureNewActivity.class);
                startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
            } else {
                PermissionUtils.requestCameraDialog(mContext);
            }
        }
    }

    /**
     * 加载当前页数据
     */
    private void loadData() {
        // Builds one page request from shared state: pageNo decides which page is asked for and
        // the edit text decides the key.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        params.put("pageNo", String.valueOf(pageNo));
        // This size must match the data.size() < 10 test in MyHandler, which decides whether
        // load-more ends.
        params.put("pageSize", String.valueOf(10));
        params.put("key", navEdit.getText().toString().trim());

        new GetFittingListRequest(this, myHandler, ServerInfo.actionUrl("fitting.getFittingList"), params);
    }

    @Override
    protected void onDestroy() {
        if (myHandler != null) {
            // Passing null removes every pending message and callback, so no reply is handled
            // after the activity is gone.
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 设置空白布局
     */
    private View getEmptyView() {
        // Inflated once and cached in view, so initView and the empty first-page case set the same
        // instance. The parent only supplies layout parameters, and the view is not attached to
        // it.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.empty_view, ((ViewGroup) recyclerView.getParent()), false);
            TextView textView = view.findViewById(R.id.kong);
            textView.setText("请输入配件条码、名称、型号或适用机型");
        }
        return view;
    }
}
