/*
 * Shows the current employee's own goods as a list fetched ten items per page, with
 * pull-to-refresh, load-more on scroll and a button that opens the return record screen. initView
 * sets pageNo to 1 and calls loadData, which sends a request whose reply arrives as a Message on
 * ShopHandler. The handler fills, appends to or clears the adapter depending on whether arg1 is
 * page 1, and it advances pageNo only on success. The local broadcast, the swipe gesture and the
 * load-more footer all call loadData, so pageNo is the shared state that decides which page is
 * requested next.
 */
package com.renbeza.employe.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.GetGoodsSelfMyListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.adapter.MyGoodsAdapter;
import com.renbeza.employe.ui.shop.RestitutionRecordActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.LazyFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ShopInventoryFragment extends LazyFragment {

    private static final String TAG = "ShopInventoryFragment";

    EasyRecyclerView ervList;

    private Handler mHandler;

    private MyGoodsAdapter myGoodsAdapter;

    private int pageNo = 1;
    private AlertDialog mProgress;

    /**
     * Static, and holding only a weak reference, so queued replies do not keep a destroyed
     * fragment alive; when the fragment is gone or detached, the handler just dismisses the
     * progress dialog.
     */
    private static class ShopHandler extends Handler {
        private final WeakReference<ShopInventoryFragment> mFragment;

        ShopHandler(ShopInventoryFragment activity) {
            mFragment = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ShopInventoryFragment fragment = mFragment.get();
            if (fragment == null || fragment.getContext() == null) {
                BaseHelper.cancelProgress();
                return;
            }

            // Every reply stops the swipe spinner and dismisses the progress dialog before its
            // case runs, whatever the outcome.
            if (fragment.ervList != null) {
                if (fragment.ervList.getSwipeToRefresh().isRefreshing()) {
                    fragment.ervList.getSwipeToRefresh().setRefreshing(false);
                }
            }
            BaseHelper.cancelProgress();
            switch (msg.what) {
                // failures that carry their own message text
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.showToast(fragment.getContext(), msg.obj.toString());
                    break;
                case FusionCode.GET_GOODS_SELF_MYLIST_OK:
                    ArrayList list = (ArrayList) msg.obj;
                    // arg1 == 1 marks the first page, whose items replace the list. Later pages
                    // are appended, and fewer than 10 items (the pageSize loadData sends) means
                    // there is no further page: for example, 7 items on page 3 stops load-more.
                    if (msg.arg1 == 1) {
                        fragment.myGoodsAdapter.clear();
                        fragment.myGoodsAdapter.addAll(list);
                    } else if (msg.arg1 > 1) {
                        fragment.myGoodsAdapter.addAll(list);
                        if (list.size() < 10) {
                            fragment.myGoodsAdapter.stopMore();
                        }
                    }
                    // pageNo advances only on success, so after a failure the next loadData asks
                    // for the same page again.
                    fragment.pageNo++;
                    break;
                case FusionCode.GET_GOODS_SELF_MYLIST_FAIL:
                    // A failed first page empties the list. A failed later page pauses load-more,
                    // which shows the error footer whose click calls resumeMore.
                    if (msg.arg1 == 1) {
                        fragment.myGoodsAdapter.clear();
                    } else {
                        fragment.myGoodsAdapter.pauseMore();
                    }
                    break;
                // An empty result on page 1 clears the list so the empty view appears; on a later
                // page it ends load-more instead.
                case FusionCode.GET_GOODS_SELF_MYLIST_NULL:
                    if (msg.arg1 == 1) {
                        fragment.myGoodsAdapter.clear();
                    } else {
                        fragment.myGoodsAdapter.stopMore();
                    }
                    break;
                // Any other what code gets a generic server error toast.
                default:
                    BaseHelper.showToast(fragment.getContext(),
                            CommonUtil.getResouceStr(fragment.getContext(), R.string.server_error));
                    break;
            }
        }
    }

    public static final String ACTION_REFRESH_COMMODITY = "com.sierp.employe.action.ACTION_REFRESH_COMMIDITY";

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Resetting to page 1 makes the reply replace the list rather than append to it.
            if (action.equals(ACTION_REFRESH_COMMODITY)) {
                pageNo = 1;
                loadData();
            }
        }
    }

    private RefreshReceiver refreshReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_goods, container,false);
        ervList = (EasyRecyclerView)view.findViewById(R.id.ervList);
        view.findViewById(R.id.tvBackRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // The handler has to exist before initView, because initView's loadData call and the
        // adapter both take mHandler.
        mHandler = new ShopHandler(this);
        initView();
        IntentFilter intentFilter = new IntentFilter(ACTION_REFRESH_COMMODITY);
        refreshReceiver = new RefreshReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, intentFilter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshReceiver != null) {
            // Pairs with the registration in onCreateView, so each created view has exactly one
            // receiver listening for refreshes.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    void initView() {
        BaseHelper.showProgress(getContext());
        // The first page is requested here, together with the progress dialog that ShopHandler
        // dismisses on any reply.
        pageNo = 1;
        loadData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        ervList.setLayoutManager(linearLayoutManager);
        myGoodsAdapter = new MyGoodsAdapter(getContext(), new ArrayList<>(), mHandler);
        View empty = LayoutInflater.from(getContext()).inflate(R.layout.empty_work_order, null);
        ((TextView) empty.findViewById(R.id.kong)).setText("没有库存信息");
        ervList.setEmptyView(empty);
        ervList.getSwipeToRefresh().setColorSchemeResources(com.renbeza.employe.R.color.assist_blue, com.renbeza.employe.R.color.assist_green,
                com.renbeza.employe.R.color.assist_yellow, com.renbeza.employe.R.color.assist_red);
        ervList.setAdapterWithProgress(myGoodsAdapter);
        ervList.setRefreshing(false, false);
        ervList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts over from page 1, so the handler clears the list before
                // adding the fresh items.
                pageNo = 1;
                loadData();
            }
        });
        myGoodsAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Load-more uses the current pageNo, which the handler already advanced after the
                // last successful page.
                loadData();
            }

            @Override
            public void onMoreClick() {
            }
        });

        myGoodsAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                // Because pageNo was not advanced on the failure, resuming load-more requests the
                // same page that failed.
                myGoodsAdapter.resumeMore();
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvBackRecord:
                Intent intent = new Intent(getContext(), RestitutionRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the current employee's id, the current pageNo and a fixed page size of 10, which
     * ShopHandler's short-page check depends on; the result comes back through mHandler.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(getContext()).getId());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        new GetGoodsSelfMyListRequest(getContext(), mHandler, ServerInfo.actionUrl("goods.getGoodsEmployeOwnList"), params);
    }

    /**
     * Hides the soft keyboard for the window that holds the given field.
     */
    public void hideInputSoft(EditText edittext) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }
}
