/*
 * Looks up fittings for the current employee by keyword, typed or filled in from a barcode scan,
 * and hands one chosen fitting back to the calling screen. Each keyword change or pull gesture
 * builds a paged query in loadData and passes it to GetFittingUseListRequest along with myHandler.
 * Replies come back as messages that MyHandler applies to canUseList, the list the adapter shows.
 * pageNo is the page being requested: pull-down and text changes reset it to 1 and clear the list,
 * pull-up advances it, and some failed replies roll it back. Tapping a row returns that fitting,
 * plus the position the caller sent in, as the result.
 */
package com.renbeza.employe.ui.fitting;

import android.content.Context;
import android.content.Intent;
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

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.request.GetFittingUseListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.OrderFittingSearchAdapter;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.library.PullToRefreshBase;
import com.renbeza.employe.widget.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 将搜索的配件带到订单
 */
public class OrderFittingNameSearchActivity extends BaseActivity {
    ImageView scan;
    EditText search;
    PullToRefreshListView listView;
    private MyHandler myHandler;
    private OrderFittingSearchAdapter orderFittingSearchAdapter;
    private Context context;
    private int position;
    /**
     * Backing list handed to the adapter by reference, so rows change only when this list is
     * cleared or filled and the adapter is then notified; MyHandler appends each page to it.
     */
    private final ArrayList<FittingUse> canUseList = new ArrayList<>();
    /**
     * 1-based page index of the request last sent; the page size is fixed at 10 in loadData.
     */
    int pageNo = 1;
    TextView topRight;
    ImageView topLeft;
    TextView topTitle;
    /**
     * Empty-state view, which MyHandler shows or hides depending on whether canUseList has any
     * fittings after a reply.
     */
    TextView kong;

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
        findViewById(R.id.top_right).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);
        findViewById(R.id.scan).setOnClickListener(this::onViewClicked);
        // Created before initView, whose first loadData hands this handler to the request.
        myHandler = new MyHandler(new WeakReference<>(this));
        context = this;
        initTopView();
        initView();

    }

    private void initView() {
        // Position supplied by the caller, returned unchanged with the picked fitting; 0 when the
        // extra is absent.
        position = getIntent().getIntExtra("position", 0);
        startProgress();
        loadData();
        orderFittingSearchAdapter = new OrderFittingSearchAdapter(context, canUseList);
        listView.setAdapter(orderFittingSearchAdapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The list's click position counts one leading row ahead of the adapter's data, so i -
            // 1 is the tapped fitting's index.
            FittingUse item = (FittingUse) orderFittingSearchAdapter.getItem(i - 1);
            Intent intent = new Intent(context, OrderFittingUseActivity.class);
            intent.putExtra("position", position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fittingUse", item);
            intent.putExtras(bundle);
            // -1 is the value of RESULT_OK, so the caller gets a successful result carrying the
            // fitting under "fittingUse" together with the position.
            setResult(-1, intent);
            finish();
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh starts over at page 1 with an emptied list, so the reply fills the
                // rows instead of adding to the old ones.
                pageNo = 1;
                canUseList.clear();
                orderFittingSearchAdapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page. If the request fails with a network or parse error,
                // MyHandler steps pageNo back, e.g. 3 returns to 2, so the next pull-up asks for
                // page 3 again.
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
                // Every keystroke starts a new search from page 1 on an empty list.
                canUseList.clear();
                orderFittingSearchAdapter.notifyDataSetChanged();
                pageNo = 1;
                // Replies to requests made with the previous handler then fail the identity check
                // in MyHandler and are dropped, so results for older text never mix into the new
                // list.
                myHandler = new MyHandler(new WeakReference<>(OrderFittingNameSearchActivity.this));
                loadData();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // scan result
                case FusionCode.SCANNING_REQUEST_CODE:
                    // The scanned text is passed through CommonUtil.getStringN and into the search
                    // box, which fires the TextWatcher and so starts a new search.
                    String str = data.getStringExtra("result_data");
                    search.setText(CommonUtil.getStringN(str));
                    break;
                // Request code 8000 ends this screen with RESULT_OK and an empty intent, passing
                // the success on to this screen's own caller.
                case 8000:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void loadData() {

        HashMap<String, String> params = new HashMap<>();
        // The query is scoped to the current employee's id, and the keyword is trimmed, so leading
        // or trailing spaces give the same search.
        params.put("id", FusionField.getCurrentEmploye(context).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");

        params.put("key", search.getText().toString().trim());
        // The request reports back only through myHandler; nothing is returned here.
        new GetFittingUseListRequest(context, myHandler, ServerInfo.actionUrl("fitting.searchEmployeFittingList"), params);
    }


    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("配件名称");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued on the current handler so they are not handled after the
        // screen is destroyed.
        if (null != myHandler) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scan:
                scan();
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }

    void scan() {
        Intent intent = new Intent();
        intent.setClass(context, CaptureNewActivity.class);
        OrderFittingNameSearchActivity.this.startActivityForResult(intent, FusionCode.SCANNING_REQUEST_CODE);
    }

    static class MyHandler extends Handler {
        WeakReference<OrderFittingNameSearchActivity> reference;

        public MyHandler(WeakReference<OrderFittingNameSearchActivity> activityWeakReference) {
            this.reference = activityWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected the weak reference yields null and the reply is
            // ignored.
            if (reference.get() == null) {
                return;
            }
            // Only the handler now stored in myHandler may apply a reply; replies on older
            // handlers belong to an earlier keyword.
            if (reference.get().myHandler != this) {
                return;
            }
            // Any accepted reply ends the pull spinner and the progress started by startProgress.
            if (reference.get().listView != null) {
                if (reference.get().listView.isRefreshing()) {
                    reference.get().listView.onRefreshComplete();
                }
            }
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // Undoes the pull-up increment, so the failed page is requested again the next
                    // time.
                    if (reference.get().pageNo > 1) {
                        reference.get().pageNo--;
                    }
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_FITTINGUSE_OK:
                    ArrayList<FittingUse> temp = (ArrayList<FittingUse>) msg.obj;
                    // New rows are appended. Refreshes and text changes have already cleared the
                    // list, so a page-1 reply lands on an empty list.
                    reference.get().canUseList.addAll(temp);
                    if (reference.get().canUseList != null && reference.get().canUseList.size() > 0) {
                        reference.get().kong.setVisibility(View.GONE);
                    } else {
                        reference.get().kong.setVisibility(View.VISIBLE);
                    }
                    reference.get().orderFittingSearchAdapter.notifyDataSetChanged();
                    break;
                case FusionCode.GET_FITTINGUSE_FAIL:
                case FusionCode.GET_FITTINGUSE_NULL:
                    // When rows are already shown, e.g. a later page comes back empty, the message
                    // is toasted and the rows stay; with no rows only the empty view appears.
                    // pageNo is left unchanged in both cases.
                    if (reference.get().canUseList != null && reference.get().canUseList.size() > 0) {
                        ToastUtil.showShort(msg.obj.toString());
                        reference.get().kong.setVisibility(View.GONE);
                        break;
                    } else {
                        reference.get().kong.setVisibility(View.VISIBLE);
                        break;
                    }
                default:
                    // Any other code is reported as a server error and rolls the page back, as a
                    // network failure does.
                    if (reference.get().pageNo > 1) {
                        reference.get().pageNo--;
                    }
                    ToastUtil.showShort(R.string.server_error);
                    break;

            }

        }
    }

}
