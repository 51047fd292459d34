/*
 * Shows the current employee's appliance purchase orders as a paged list that supports
 * pull-to-refresh and load-more. getOrderList sends a request for the page in pageNo, 10 rows per
 * page, and the result comes back as a message to MyHandler, which fills or extends the adapter
 * and moves pageNo to the next page. Pull-to-refresh and a local REFRESH broadcast both reset
 * pageNo to 1 before requesting. The receiver is registered in onCreate and unregistered in
 * onDestroy, where queued handler messages are also dropped.
 */
package com.renbeza.employe.ui.youfuShare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.ApplianceOrderListRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ApplianceHistoryOrderAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplianceHistoryOrderListActivity extends BaseActivity {

	/**
	 * Action of the local broadcast that makes this screen reload from page 1.
	 */
	public static final String REFRESH = "com.renbeza.employe.ui.youfuShare.order_refresh";
	ImageView topLeft;
	TextView topTitle;
	TextView topRight;
	RecyclerView recyclerView;
	SwipeRefreshLayout swipeRefreshLayout;
	LinearLayout layout;

	private ApplianceHistoryOrderAdapter adapter;
	private MyHandler myHandler;
	private MyReceiver myReceiver;
	/**
	 * Next page to request. It is 1-based and only moves forward after a successful page arrives.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_recylcerview);
		topLeft = (ImageView) findViewById(R.id.top_left);
		topTitle = (TextView) findViewById(R.id.top_title);
		topRight = (TextView) findViewById(R.id.top_right);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		layout = (LinearLayout) findViewById(R.id.layout);
		topLeft.setOnClickListener(v -> onViewClicked());
		mContext = this;
		// The handler is static and holds the activity weakly, so a reply that arrives late does
		// not keep a finished activity alive.
		myHandler = new MyHandler(new WeakReference<>(this));
		IntentFilter filter = new IntentFilter(REFRESH);
		myReceiver = new MyReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, filter);

		initView();
		getOrderList();
	}

	private void initView() {
		layout.setBackgroundResource(R.color.assist_body);
		topLeft.setVisibility(View.VISIBLE);
		topTitle.setText(R.string.appliance_buy_record);

		swipeRefreshLayout.setColorSchemeResources(R.color.appliance_blue);
		swipeRefreshLayout.setOnRefreshListener(() -> {
			pageNo = 1;
			getOrderList();
		});
		// Posted so the spinner starts once the layout is attached, covering the first request
		// from onCreate. MyHandler stops it on any reply.
		swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ApplianceHistoryOrderAdapter(null);
		adapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false));
		adapter.setEnableLoadMore(true);
		// Load-more calls getOrderList with pageNo as it stands, which is the page after the last
		// one loaded.
		adapter.setOnLoadMoreListener(this::getOrderList, recyclerView);
		recyclerView.setAdapter(adapter);

	}

	public void onViewClicked() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
		}
		if (myHandler != null) {
			// Passing null removes every pending message, so no reply is handled after the
			// activity is gone.
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * The request is built from pageNo at call time. For example, after page 2 arrives, pageNo is
	 * 3 and the next load-more asks for page 3.
	 */
	private void getOrderList() {

		String url = Uri.parse(ServerInfo.actionUrl("applianceCard.getOrderListByEmployeeId"))
				.buildUpon()
				.toString();

		HashMap<String, String> param = new HashMap<>();
		param.put("employeId", FusionField.getCurrentEmploye(this).getId());
		param.put("pageNo", String.valueOf(pageNo));
		param.put("pageSize", String.valueOf(10));
		new ApplianceOrderListRequest(this, myHandler, url, param);
	}

	/**
	 * Every branch reads msg.arg1 as the page number the reply belongs to.
	 */
	static class MyHandler extends Handler {
		private final WeakReference<ApplianceHistoryOrderListActivity> reference;

		MyHandler(WeakReference<ApplianceHistoryOrderListActivity> reference) {
			this.reference = reference;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference.get() == null) {
				return;
			}
			if (reference.get().swipeRefreshLayout != null && reference.get().swipeRefreshLayout.isRefreshing()) {
				reference.get().swipeRefreshLayout.setRefreshing(false);
			}
			reference.get().closeProgress();
			switch (msg.what) {
				case FusionCode.GET_ORDER_LIST_OK:
					ArrayList data = (ArrayList) msg.obj;
					// A later page that is not the one now awaited is stale and is dropped.
					if (msg.arg1 != 1 && msg.arg1 != reference.get().pageNo) {
						break;
					}
					// Page 1 replaces the list; any later page appends to it.
					if (msg.arg1 == 1) {
						reference.get().adapter.setNewData(data);
					} else {
						reference.get().adapter.addData(data);
					}
					// fewer items than the page size means the last page was reached
					if (data.size() < 10) {
						reference.get().adapter.loadMoreEnd();
					} else {
						reference.get().adapter.loadMoreComplete();
					}
					// Based on the page in the reply, not on the page that was requested. So page
					// 2 arriving sets pageNo to 3.
					reference.get().pageNo = msg.arg1 + 1;
					break;
				case FusionCode.GET_ORDER_LIST_NULL:
					// An empty first page clears the list. An empty later page only ends
					// load-more, and pageNo stays the same.
					reference.get().adapter.removeAllFooterView();
					if (msg.arg1 == 1) {
						reference.get().adapter.setNewData(null);
					} else {
						reference.get().adapter.loadMoreEnd();
					}
					break;
				case FusionCode.GET_ORDER_LIST_FAIL:
					// pageNo is not advanced, so the next load-more asks for the same page again.
					reference.get().adapter.loadMoreFail();
					break;
				case 200059:
					ToastUtil.showShort(msg.obj.toString());
					break;
				case FusionCode.PARSE_EXCEPTION:
				case FusionCode.ERROR_NETWORK:
					ToastUtil.showShort(msg.obj.toString());
					// The footer is only marked failed while a load-more is running. A failed
					// refresh leaves it unchanged.
					if (reference.get().adapter.isLoading()) {
						reference.get().adapter.loadMoreFail();
					}
					break;
				default:
					ToastUtil.showShort(R.string.server_error);
					if (reference.get().adapter.isLoading()) {
						reference.get().adapter.loadMoreFail();
					}
					break;
			}
		}
	}

	/**
	 * Inner class so it can reset this activity's pageNo before reloading.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			pageNo = 1;
			getOrderList();
		}
	}
}
