/*
 * Shows a store's goods orders in a paged, pull-to-refresh list that is filtered by one of five
 * status tabs, with an order count on each tab. Creating the view wires the tabs and the list,
 * requests the store's details, then selects tab 0, which resets to page 1 and sends both the list
 * request and the count request. Every request reports back through one Handler, which fills or
 * extends the adapter, advances the page number, updates the counts or opens the detail and
 * payment screens. The fields pageNo and type are shared: loadData reads them and the tabs,
 * refresh and handler change them. A local broadcast receiver lives from onCreateView to
 * onDestroyView and lets other screens force a full reload or reset one order's collection flag.
 */
package com.renbeza.employe.ui.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.GoodsOrderStatistic;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.request.GetGoodsSelfListOrderRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.request.GoodsOrderStatisticRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.MyOrdersAdapter;
import com.renbeza.employe.ui.order.CodeCollectionImgGoodsActivity;
import com.renbeza.employe.ui.order.CollectionDetailActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.LazyFragment;
import com.melranex.commonlib.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品订单-门店
 */
public class ShopOrderFragment extends LazyFragment {
    /**
     * Local broadcast action that reloads page 1 and the counts; sent here after a successful
     * cancel and handled by RefreshReceiver.
     */
    public static final String ACTION_REFRESH = "com.renbeza.employe.action.ACTION_REFRESH_ORDER";
    /**
     * Local broadcast action that sets one order's collection flag to "0"; it is passed to
     * CollectionDetailActivity as the "action" extra.
     */
    public static final String ACTION_REFRESH_SINGLE = "com.renbeza.employe.action.ACTION_REFRESH_ORDER_SINGLE";
    /**
     * Status labels indexed by the value getStatus returns: getStatus yields 0 to 6, each a valid
     * index, and 0 maps to the empty label.
     */
    public final static String[] stas = {"", "待交款", "待领取", "备货中", "已完成", "出货中", "已发货"};
    EasyRecyclerView ervList;
    LinearLayout llCancel;
    LinearLayout llComplete;
    LinearLayout llPart;
    LinearLayout llWait;
    LinearLayout llAll;
    TextView tvNumAll;
    TextView tvAllTip;
    TextView tvNumCancel;
    TextView tvCancelTip;
    TextView tvNumComplete;
    TextView tvCompleteTip;
    TextView tvNumPart;
    TextView tvPartTip;
    TextView tvNumWait;
    TextView tvWaitTip;
    /**
     * Selected tab from 0 (all) to 4, sent unchanged as the "type" request parameter by loadData.
     */
    int type;
    private MyOrdersAdapter myOrdersAdapter;
    /**
     * Backing list handed to the adapter in initView.
     */
    private final ArrayList<GoodsSiteselfOrder> goodsList = new ArrayList<>();

    /**
     * Next page to request: reset to 1 on tab change, pull-to-refresh and ACTION_REFRESH, and
     * incremented by the handler after each successful page.
     */
    private int pageNo = 1;
    /**
     * One handler shared by every request and by the adapter; all results are dispatched through
     * it.
     */
    private Handler mHandler;
    /**
     * Kept so onDestroyView can unregister the same instance it registered.
     */
    private RefreshReceiver refreshReceiver;

    public ShopOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.my_order, container, false);
        tvNumAll = (TextView) root.findViewById(R.id.tv_num_all);
        tvAllTip = (TextView) root.findViewById(R.id.tvAllTip);
        llAll = (LinearLayout) root.findViewById(R.id.llAll);
        tvNumWait = (TextView) root.findViewById(R.id.tv_num_wait);
        tvWaitTip = (TextView) root.findViewById(R.id.tvWaitTip);
        llWait = (LinearLayout) root.findViewById(R.id.llWait);
        tvNumPart = (TextView) root.findViewById(R.id.tv_num_part);
        tvPartTip = (TextView) root.findViewById(R.id.tvPartTip);
        llPart = (LinearLayout) root.findViewById(R.id.llPart);
        tvNumComplete = (TextView) root.findViewById(R.id.tv_num_complete);
        tvCompleteTip = (TextView) root.findViewById(R.id.tvCompleteTip);
        llComplete = (LinearLayout) root.findViewById(R.id.llComplete);
        tvNumCancel = (TextView) root.findViewById(R.id.tv_num_cancel);
        tvCancelTip = (TextView) root.findViewById(R.id.tvCancelTip);
        llCancel = (LinearLayout) root.findViewById(R.id.llCancel);
        ervList = (EasyRecyclerView) root.findViewById(R.id.ervList);
        root.findViewById(R.id.llCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        root.findViewById(R.id.llComplete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        root.findViewById(R.id.llPart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        root.findViewById(R.id.llWait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        root.findViewById(R.id.llAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // Must be created before initView, which passes it to the adapter, and before loadSiteData
        // and changeOrderStatus, which pass it to their requests.
        mHandler = new ShopOrderHandler(this);
        //初始化
        initView();
        //获取门店信息
        loadSiteData();
        //刷新数据
        changeOrderStatus(0);

        // Registered on each view creation and unregistered in onDestroyView, so broadcasts are
        // handled only while the view exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH);
        filter.addAction(ACTION_REFRESH_SINGLE);
        refreshReceiver = new RefreshReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, filter);
        return root;
    }

    /**
     * Maps each tab's layout to a type: wait 1, part 2, complete 3, cancel 4 and all 0. Any other
     * view is ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llWait:
                changeOrderStatus(1);
                break;
            case R.id.llPart:
                changeOrderStatus(2);
                break;
            case R.id.llComplete:
                changeOrderStatus(3);
                break;
            case R.id.llCancel:
                changeOrderStatus(4);
                break;
            case R.id.llAll:
                changeOrderStatus(0);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the tab, then reloads from page 1. For example, type 2 selects llPart and its two
     * texts, clears every other tab, sets pageNo to 1 and requests the list with type=2 along with
     * fresh counts.
     */
    public void changeOrderStatus(int type) {
        if (ervList != null) {
            ervList.setRefreshing(true);
        }
        this.type = type;
        llAll.setSelected(type == 0);
        tvNumAll.setSelected(type == 0);
        tvAllTip.setSelected(type == 0);
        llWait.setSelected(type == 1);
        tvNumWait.setSelected(type == 1);
        tvWaitTip.setSelected(type == 1);
        llPart.setSelected(type == 2);
        tvNumPart.setSelected(type == 2);
        tvPartTip.setSelected(type == 2);
        llComplete.setSelected(type == 3);
        tvNumComplete.setSelected(type == 3);
        tvCompleteTip.setSelected(type == 3);
        llCancel.setSelected(type == 4);
        tvNumCancel.setSelected(type == 4);
        tvCancelTip.setSelected(type == 4);
        // Must be reset before loadData, which reads pageNo, so the handler treats the reply as a
        // first page and replaces the rows.
        pageNo = 1;
        loadData();
        loadCount();
    }

    void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        ervList.setLayoutManager(linearLayoutManager);
        // The adapter wraps goodsList and gets the handler and this fragment.
        myOrdersAdapter = new MyOrdersAdapter(getContext(), goodsList, mHandler, this);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_work_order, null);
        TextView tvText = (TextView) view.findViewById(R.id.kong);
        tvText.setText("这里什么都没有");
        ervList.setEmptyView(view);
        ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow, R.color.assist_red);
        // Shows a progress view until the adapter first receives data; an empty result then shows
        // the empty view set above.
        ervList.setAdapterWithProgress(myOrdersAdapter);
        ervList.setRefreshing(false, false);
        // Pull-to-refresh reloads the counts and page 1 of the current tab; pageNo is reset before
        // loadData reads it.
        ervList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCount();
                pageNo = 1;
                loadData();
            }
        });
        // The load-more footer requests the page in pageNo, which the handler has already advanced
        // past the last page it received.
        myOrdersAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                loadData();
            }

            @Override
            public void onMoreClick() {

            }
        });
        // The error footer shown after a failed later page retries loading when tapped, through
        // resumeMore.
        myOrdersAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                myOrdersAdapter.resumeMore();
            }
        });
    }

    /**
     * Counts are requested by employee id only, so they do not depend on the selected tab.
     */
    private void loadCount() {
        HashMap<String, String> mapValue = new HashMap<>();
        mapValue.put("id", FusionField.getCurrentEmploye(getContext()).getId());
        new GoodsOrderStatisticRequest(getContext(), mHandler, ServerInfo.actionUrl("goods.countGoodsSiteOrderList"), mapValue);
    }

    /**
     * Page size is fixed at 10; the handler stops paging when a first page returns fewer than 10
     * rows.
     */
    private void loadData() {
        HashMap<String, String> mapValue = new HashMap<>();
        mapValue.put("id", FusionField.getCurrentEmploye(getContext()).getId());
        mapValue.put("pageNo", String.valueOf(pageNo));
        mapValue.put("pageSize", "10");
        mapValue.put("type", String.valueOf(type));
        new GetGoodsSelfListOrderRequest(getContext(), mHandler, ServerInfo.actionUrl("goods.getGoodsSiteOrderListByType"), mapValue);
    }

    /**
     * Nothing is deferred here; all loading starts in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * On request code 10 with RESULT_OK, reads the "id" extra and marks every loaded order with
     * that id as collected ("1"), redrawing only those rows. The loop does not break, so duplicate
     * ids are all updated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String id = data.getStringExtra("id");
                List<GoodsSiteselfOrder> goodsSiteselfOrders = myOrdersAdapter.getAllData();
                if (goodsSiteselfOrders != null) {
                    for (int i = 0; i < goodsSiteselfOrders.size(); i++) {
                        GoodsSiteselfOrder orders = goodsSiteselfOrders.get(i);
                        if (orders.getId().equals(id)) {
                            orders.setCollectionsFlag("1");
                            myOrdersAdapter.notifyItemChanged(i, orders);
                        }
                    }

                }
            }
        }
    }

    /**
     * Pairs with the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Holds the fragment through a weak reference so queued messages do not keep it reachable.
     * Messages that arrive after it is gone are dropped.
     */
    private static class ShopOrderHandler extends Handler {
        private final WeakReference<ShopOrderFragment> mFragment;

        ShopOrderHandler(ShopOrderFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mFragment.get() == null) {
                return;
            }
            // The refresh spinner is stopped for every message, whatever its result, and before
            // the context check.
            if (mFragment.get().ervList != null && mFragment.get().ervList.getSwipeToRefresh().isRefreshing()) {
                mFragment.get().ervList.getSwipeToRefresh().setRefreshing(false);
            }
            // Without a context the fragment is detached, so no toast, UI change or navigation is
            // attempted.
            if(mFragment.get().getContext() == null){
                return;
            }
            // Assumes the host is a BaseActivity, and closes its progress dialog for every result.
            if (mFragment.get() != null && mFragment.get().getActivity() != null) {
                ((BaseActivity) mFragment.get().getActivity()).closeProgress();
            }
            List<GoodsSiteselfOrder> list;
            switch (msg.what) {
                case FusionCode.PARSE_EXCEPTION: // 提示信息
                case FusionCode.ERROR_NETWORK:
                case FusionCode.CANCEL_SITEORDER_FAIL:
                    BaseHelper.showToast(mFragment.get().getContext(), msg.obj.toString());
                    break;
                // arg1 == 1 is handled as a first page and replaces the rows; a higher value
                // appends. pageNo is incremented in both cases. Example: page 1 returns 10 rows,
                // pageNo becomes 2 and the footer can load page 2; page 1 returning 7 rows stops
                // more loading at once.
                case FusionCode.GET_GOODS_SELF_LISTORDER_OK: //门店订单-成功
                    list = (ArrayList<GoodsSiteselfOrder>) msg.obj;
                    if (msg.arg1 == 1) {
                        mFragment.get().myOrdersAdapter.clear();
                        mFragment.get().myOrdersAdapter.addAll(list);
                        if (list.size() < 10) {
                            mFragment.get().myOrdersAdapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) {
                        mFragment.get().myOrdersAdapter.addAll(list);
                    }
                    mFragment.get().pageNo++;
                    break;
                // A failed first page empties the list, while a failed later page pauses loading
                // and shows the error footer, whose tap retries. pageNo is not advanced, so a
                // retry asks for the same page.
                case FusionCode.GET_GOODS_SELF_LISTORDER_FAIL: //门店订单-失败
                    if (msg.arg1 == 1) {
                        mFragment.get().myOrdersAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        mFragment.get().myOrdersAdapter.pauseMore();
                    }
                    BaseHelper.showToast(mFragment.get().getContext(), (String) msg.obj);
                    break;
                // An empty first page clears the rows so the empty view shows; an empty later page
                // ends paging and tells the user there are no more records.
                case FusionCode.GET_GOODS_SELF_LISTORDER_NULL: //门店订单-为空
                    if (msg.arg1 == 1) {
                        mFragment.get().myOrdersAdapter.clear();
                        break;
                    } else if (msg.arg1 > 1) {
                        mFragment.get().myOrdersAdapter.stopMore();
                        BaseHelper.showToast(mFragment.get().getContext(), "暂无更多记录！");
                    }
                    break;
                // Stores the store details fetched by loadSiteData for use elsewhere through
                // FusionField.
                case FusionCode.GET_INFO_OK://门店详情成功
                    Site site = (Site) msg.obj;
                    FusionField.setCurrentSite(mFragment.get().getContext(), site);
                    break;
                case FusionCode.GET_ORDER_COLLECTIONS_NULL:
                case FusionCode.GET_ORDER_COLLECTIONS_FAIL:
                case FusionCode.GET_INFO_FAIL://门店详情失败
                    ToastUtils.showShort(mFragment.get().getContext(), msg.obj.toString());
                    break;
                // Opens CollectionDetailActivity with the first element of the returned list, plus
                // ACTION_REFRESH_SINGLE as the "action" extra.
                case FusionCode.GET_ORDER_COLLECTIONS_OK://通过id获取二维码
                    ArrayList c = (ArrayList) msg.obj;
                    Intent in = new Intent(mFragment.get().getContext(), CollectionDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Collection", (Serializable) c.get(0));//序列化传值
                    in.putExtras(bundle);
                    in.putExtra("action", ACTION_REFRESH_SINGLE);
                    mFragment.get().startActivity(in);
                    break;
                // The broadcast also reaches this fragment's own receiver, which reloads page 1
                // and the counts.
                case FusionCode.CANCEL_SITEORDER_OK:
                    BaseHelper.showToast(mFragment.get().getContext(), "取消成功");
                    LocalBroadcastManager.getInstance(mFragment.get().getContext()).sendBroadcast(new Intent(ACTION_REFRESH));
                    break;
                // Each count is written to its tab's number text; a failure leaves the previous
                // numbers unchanged.
                case FusionCode.GOODS_ORDER_STATISTIC_OK: // 统计订单数-成功
                    GoodsOrderStatistic statistic = (GoodsOrderStatistic) msg.obj;
                    mFragment.get().tvNumAll.setText(String.valueOf(statistic.getAllCount()));
                    mFragment.get().tvNumWait.setText(String.valueOf(statistic.getWaitCount()));
                    mFragment.get().tvNumPart.setText(String.valueOf(statistic.getPartCount()));
                    mFragment.get().tvNumComplete.setText(String.valueOf(statistic.getCompleteCount()));
                    mFragment.get().tvNumCancel.setText(String.valueOf(statistic.getCancelCount()));
                    break;
                case FusionCode.GOODS_ORDER_STATISTIC_FAIL: // 统计订单数-失败
                    break;
                // Looks up the paid order among the rows already loaded and opens the QR
                // collection screen with its real amount as "total" and the server's money as
                // "cost". If that order is not loaded, nothing opens.
                case FusionCode.GET_GOODS_COLLECTIONS_OK: // 线上付款-成功
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String money = map.get("money");
                    String orderId = map.get("orderId");
                    // 匹配订单
                    GoodsSiteselfOrder order = null;
                    List<GoodsSiteselfOrder> orders = mFragment.get().myOrdersAdapter.getAllData();
                    for (GoodsSiteselfOrder obj : orders) {
                        if (obj.getId().equals(orderId)) {
                            order = obj;
                            break;
                        }
                    }
                    if (order != null) {
                        Intent intent = new Intent(mFragment.get().getActivity(), CodeCollectionImgGoodsActivity.class);
                        intent.putExtra("total", String.valueOf(order.getRealAmount()));
                        intent.putExtra("cost", money);
                        intent.putExtra("order", order);
                        intent.putExtra("code", 1);
                        mFragment.get().startActivity(intent);
                    }
                    break;
                case FusionCode.GET_GOODS_COLLECTIONS_FAIL: // 线下付款-失败
                    break;
                // Any unlisted message code shows the generic server error text.
                default: //错误信息
                    BaseHelper.showToast(mFragment.get().getContext(), CommonUtil.getResouceStr(mFragment.get().getContext(), R.string.server_error));
                    break;
            }
        }
    }

    // 查看门店信息
    private void loadSiteData() {
        // Unlike the order requests, this one sends the employee's site id.
        HashMap<String, String> mapValue = new HashMap<>();
        mapValue.put("id", FusionField.getCurrentEmploye(getContext()).getSiteId());
        new GetSiteInfoRequest(getContext(), mHandler, ServerInfo.actionUrl("site.getById"), mapValue);
    }

    /**
     * 订单状态转换
     */
    public static int getStatus(String mainSta, String secSta, String thirdSta) {
        // Maps the three status strings to a label index, testing the branches in order. Main 1 or
        // 4 gives 1. Main 2 gives 2 or 3 when the second status is 1 or 2. Main 3 gives 3 when the
        // second is 2 and the third is null or "0"; 4 when the second is 0 or 1, or the third is
        // "4"; 5 when the third is 1 or 2; and 6 when it is 3. Example: ("3","2","1") gives 5.
        // Literals call equals, so null arguments fall through to 0.
        if ("1".equals(mainSta) || "4".equals(mainSta)) {
            return 1;
        } else if ("2".equals(mainSta) && "1".equals(secSta)) {
            return 2;
        } else if ("2".equals(mainSta) && "2".equals(secSta)) {
            return 3;
        } else if ("3".equals(mainSta) && "2".equals(secSta) && (thirdSta == null || "0".equals(thirdSta))) {
            return 3;
        } else if("3".equals(mainSta) && ("0".equals(secSta) || "1".equals(secSta)))
        {
            return 4;
        }
        else if("3".equals(mainSta) && "2".equals(secSta) && "4".equals(thirdSta))
        {
            return 4;
        }
        else if ("3".equals(mainSta) && "2".equals(secSta) && ("1".equals(thirdSta) || "2".equals(thirdSta))) {
            return 5;
        } else if ("3".equals(mainSta) && "2".equals(secSta) && "3".equals(thirdSta)) {
            return 6;
        }
        return 0;
    }

    // 隐藏软键盘
    public void hideInputSoft(EditText editText) {
        // Hides the keyboard for the window that holds the given field; it needs the fragment to
        // be attached.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 本地广播监听器
     */
    private class RefreshReceiver extends BroadcastReceiver {
        /**
         * ACTION_REFRESH resets to page 1 and reloads the counts and list. ACTION_REFRESH_SINGLE
         * reads the "orderId" extra, resets only the first matching loaded order's flag to "0",
         * then redraws the whole list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REFRESH.equals(action)) {
                pageNo = 1;
                loadCount();
                loadData();
            } else if (ACTION_REFRESH_SINGLE.equals(action)) {
                String id = intent.getStringExtra("orderId");
                for (GoodsSiteselfOrder orders : myOrdersAdapter.getAllData()) {
                    if (id.equals(orders.getId())) {
                        orders.setCollectionsFlag("0");
                        break;
                    }
                }
                myOrdersAdapter.notifyDataSetChanged();
            }
        }
    }
}
