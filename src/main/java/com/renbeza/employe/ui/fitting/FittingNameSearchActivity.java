/*
 * Searches fittings by keyword and hands the chosen one back to the caller. The search box starts
 * with the suitModel extra. Every edit, scan result or pull-down restarts from page 1, while
 * pull-up fetches the next page of 10. Each page arrives in MyHandler and is appended to list,
 * which backs the adapter. Picking a row returns that Fitting, while the confirm button returns
 * the typed text as name instead; both carry back the position extra the caller sent. A scan fills
 * the search box and runs the search without the text watcher's own reload.
 */
package com.renbeza.employe.ui.fitting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Fitting;
import com.renbeza.employe.request.GetFittingInfoRequest;
import com.renbeza.employe.request.GetFittingListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.FittingSearchAdapter;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.library.PullToRefreshBase;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配件名称搜索
 */
public class FittingNameSearchActivity extends BaseActivity {

    private static final int REQUEST_CODE = 2;
    private static final int ZBARSCANREQUCECODE = 13;
    private Context context;
    private FittingSearchAdapter fittingSearchAdapter;
    TextView kong;
    PullToRefreshListView listView;
    ImageView scan;
    EditText search;
    ImageView topLeft;
    TextView topRight;
    TextView topTitle;
    /**
     * Shared by the adapter and MyHandler: it is cleared before every fresh search and grows by
     * one page per successful reply.
     */
    private final ArrayList<Fitting> list = new ArrayList<>();
    /**
     * Swapped for a new instance on each typed change, so replies to an older query reach a
     * handler whose reference is cleared and are dropped.
     */
    private MyHandler myHandler;
    /**
     * Page to request next. It is 1 after any reset, and pull-up raises it before loading, so the
     * second pull-up asks for page 3.
     */
    int pageNo = 1;
    /**
     * Index received from the caller in the position extra and sent back unchanged with either
     * kind of result.
     */
    private int position;
    /**
     * Set just before a scan writes into the search box, so the text watcher skips that one change
     * and onActivityResult does the reload itself.
     */
    boolean scanChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_search);
        topLeft = findViewById(R.id.top_left);
        topTitle = findViewById(R.id.top_title);
        topRight = findViewById(R.id.top_right);
        scan = findViewById(R.id.scan);
        search = findViewById(R.id.search);
        kong = findViewById(R.id.kong);
        listView = findViewById(R.id.listView);
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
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


        myHandler = new MyHandler(new WeakReference<FittingNameSearchActivity>(this));
        context = this;
        initTopView();
        initView();
    }

    private void initView() {
        position = getIntent().getIntExtra("position", 0);
        String suitModel = getIntent().getStringExtra("suitModel");
        search.setText(suitModel);
        search.setHint("请输入配件名称/型号/条码/适用机型");
        startProgress();
        // The first page is requested with the suitModel text as key, so the list opens already
        // filtered by that model.
        loadData();

        fittingSearchAdapter = new FittingSearchAdapter(context, list);
        listView.setAdapter(fittingSearchAdapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Adapter items are read at i - 1, treating the list view's click position as one
            // greater than the adapter index.
            Fitting fitting = (Fitting) fittingSearchAdapter.getItem(i - 1);
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putSerializable("fitting", fitting);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: page 1, empty list and a redrawn adapter before the
                // request, so old rows vanish while loading.
                pageNo = 1;
                list.clear();
                fittingSearchAdapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                loadData();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (scanChange) {
                    scanChange = false;
                } else {
                    // Clearing the old handler's weak reference makes any reply still in flight
                    // for the previous text return early; loadData then uses the new handler.
                    myHandler.reference.clear();
                    myHandler = new MyHandler(new WeakReference<FittingNameSearchActivity>(FittingNameSearchActivity.this));
                    list.clear();
                    fittingSearchAdapter.notifyDataSetChanged();
                    pageNo = 1;
                    loadData();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sends the employee id, page number, fixed page size 10 and the trimmed search text as key;
     * an empty box sends an empty key.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("pageNo", pageNo + "");
        params.put("pageSize", "10");
        params.put("key", search.getText().toString().trim());
        new GetFittingListRequest(context, myHandler, ServerInfo.actionUrl("fitting.getFittingList"), params);
    }

    /**
     * Fetches a single fitting by id for the employee's site; its reply, GET_FITTING_INFO_OK,
     * appends that one fitting to list.
     */
    private void loadDataS(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("siteId", FusionField.getCurrentEmploye(context).getSiteId());
        params.put("id", id);
        new GetFittingInfoRequest(context, myHandler, ServerInfo.actionUrl("fitting.getFittingInfo"), params);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("配件名称");

        topRight.setText("确认");
    }

    static class MyHandler extends Handler {
        WeakReference<FittingNameSearchActivity> reference;

        public MyHandler(WeakReference<FittingNameSearchActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
            // Any reply ends a running pull-to-refresh, whatever its message code.
            if (reference.get().listView!=null && reference.get().listView.isRefreshing()) {
                reference.get().listView.onRefreshComplete();
            }

            switch (msg.what) {
                case FusionCode.GET_FITTING_OK:
                    reference.get().closeProgress();
                    ArrayList<Fitting> mFitting = (ArrayList<Fitting>) msg.obj;
                    // Pages are appended, not replaced, so after pages 1 and 2 the list holds up
                    // to 20 fittings.
                    reference.get().list.addAll(mFitting);
                    reference.get().showData();
                    break;
                case FusionCode.GET_FITTING_FAIL:
                case FusionCode.GET_FITTING_NULL:
                    //配件信息获取失败
                    reference.get().closeProgress();
                    // A failure or empty page after earlier pages keeps the rows already shown and
                    // toasts the message; with nothing loaded, only the empty view appears.
                    if (reference.get().list.size() > 0) {
                        reference.get().fittingSearchAdapter.notifyDataSetChanged();
                        reference.get().kong.setVisibility(View.GONE);
                        BaseHelper.showToast(reference.get(), msg.obj.toString());
                    } else {
                        reference.get().kong.setVisibility(View.VISIBLE);
                    }
                    break;
                case FusionCode.GET_FITTING_INFO_OK:
                    Fitting result = (Fitting) msg.obj;
                    reference.get().list.add(result);
                    reference.get().closeProgress();
                    reference.get().showData();
                    break;
                case FusionCode.GET_FITTING_INFO_FAIL:
                    //配件信息获取失败
                    reference.get().closeProgress();
                    reference.get().showData();
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), msg.obj.toString());
                    break;
                default:
                    reference.get().closeProgress();
                    BaseHelper.showToast(reference.get(), CommonUtil.getResouceStr
                            (reference.get(), R.string.server_error));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only messages queued on the current handler are removed; older handlers already have
        // their references cleared by the text watcher.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Confirm returns the typed text as name rather than a selected Fitting, so the caller
            // may get either shape of result.
            case R.id.top_right:
                Intent intent = new Intent();
                intent.putExtra("name", search.getText().toString().trim());
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.top_left:
                finish();
                break;
            case R.id.scan:
                scan();
                break;

        }
    }

    void scan() {
        // The check is given REQUEST_CODE, the same code onRequestPermissionsResult matches, and
        // the scanner starts here only when the check returns true.
        if (CommonUtil.checkSelfPermission(this, Manifest.permission.CAMERA,
                REQUEST_CODE)) {//检查用户是否开启相机权限
            Intent intent = new Intent();
            intent.setClass(context, CaptureNewActivity.class);
            startActivityForResult(intent, ZBARSCANREQUCECODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(context, CaptureNewActivity.class);
                startActivityForResult(intent, ZBARSCANREQUCECODE);
            } else {
                PermissionUtils.requestCameraDialog(context);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ZBARSCANREQUCECODE && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result_data");
            // The flag must be set before setText, because setText fires onTextChanged right away;
            // the reset and reload then happen here instead.
            scanChange = true;
            search.setText(result);
            list.clear();
            fittingSearchAdapter.notifyDataSetChanged();
            pageNo = 1;
            loadData();
        }
    }

    /**
     * Shows the list when it has rows and the empty view otherwise; the adapter is only refreshed
     * in the non-empty case.
     */
    private void showData(){
        if (list.size() > 0) {
            fittingSearchAdapter.notifyDataSetChanged();
            kong.setVisibility(View.GONE);
        } else {
            kong.setVisibility(View.VISIBLE);
        }
    }
}
