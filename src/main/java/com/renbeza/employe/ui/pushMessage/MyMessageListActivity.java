/*
 * Shows the current employee's push messages in a paged list with pull-to-refresh, load-more and a
 * confirmed "mark all read" action. onCreate binds the views and creates a MessageHandler before
 * initView, because loadData, setAllMesssageRead and the adapter are all given that handler. The
 * request classes report back through Messages that the handler dispatches on msg.what. For list
 * results, arg1 is compared with 1 to tell a first-page response from a later one. The handler
 * advances the shared pageNo after each successful page, while refresh and a successful
 * mark-all-read reset it to 1. Other cases open order or fitting-apply detail screens from the
 * returned object.
 */
package com.renbeza.employe.ui.pushMessage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.PushMessage;
import com.renbeza.employe.request.AllMessageReadRequest;
import com.renbeza.employe.request.GetPushMessageListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.activity.order.OrderHistoryDetailActivity;
import com.renbeza.employe.ui.adapter.PushMessageAdapter;
import com.renbeza.employe.ui.fitting.ApplyFittingDetailActivity;
import com.renbeza.employe.ui.order.OrderDropInDetailActivity;
import com.renbeza.employe.ui.order.OrderPromiseDetailActivity;
import com.renbeza.employe.ui.order.OrderWaittingDetailActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceDetailActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的消息列表页面
 */
public class MyMessageListActivity extends BaseActivity {

    EasyRecyclerView ervList;  //列表
    ImageView topLeft;          //返回按钮
    TextView topTitle;          //标题
    TextView topRight;          // 全部已读

    /**
     * Next page to request. The handler increments it after each successful page, so once page 1
     * has loaded it is 2 and the next load-more asks for page 2; failures leave it unchanged.
     */
    private int pageNo = 1;    //初始化加载的页面位置1
    private Handler handler;
    /**
     * Sent as pageSize and also compared with the size of the first page: a first page shorter
     * than this means there is nothing further to load.
     */
    private static final int PAGE_SIZE = 10;  //为10条数据

    private PushMessageAdapter pushMessageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushmessage_list);

        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRight = (TextView) findViewById(R.id.top_right);
        ervList = (EasyRecyclerView) findViewById(R.id.ervList);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked();
            }
        });
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // Created before initView because loadData and the adapter constructor both take this
        // handler.
        handler = new MessageHandler(this);
        initTopView();
        initView();
    }

    private void initView() {
        // Most handler cases cancel this progress dialog; the two mark-all-read cases do not.
        BaseHelper.showProgress(this, "", false);
        loadData();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        ervList.setLayoutManager(manager);
        View v = LayoutInflater.from(this).inflate(R.layout.empty_work_order, null);
        TextView kong = (TextView) v.findViewById(R.id.kong);
        kong.setText("这里什么都没有！");
        ervList.setEmptyView(v);
        ervList.getSwipeToRefresh()
                .setColorSchemeResources(R.color.assist_blue, R.color.assist_green, R.color.assist_yellow,
                        R.color.assist_red);

        //消息推送，listAdapter
        pushMessageAdapter = new PushMessageAdapter(this, new ArrayList<PushMessage>(), handler);

        ervList.setAdapterWithProgress(pushMessageAdapter);

        ervList.setRefreshing(false, false);
        ervList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the handler clear the adapter and replace its
                // contents instead of appending.
                pageNo = 1;
                loadData();
            }
        });

        //上拉加载更多
        pushMessageAdapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Called when the load-more footer is shown; it requests whatever page pageNo
                // currently holds.
                loadData();
            }

            @Override
            public void onMoreClick() {

            }
        });

        //错误
        pushMessageAdapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                // A later page that failed was paused, and pageNo was not advanced, so resuming
                // retries the same page.
                pushMessageAdapter.resumeMore();
            }
        });
    }

    //加载数据
    private void loadData() {
        // The endpoint is derived from the action name; paging and receiver values travel
        // separately in params.
        String url = Uri.parse(ServerInfo.actionUrl("pushmessage.getList")).buildUpon().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("receiverId", FusionField.getCurrentEmploye(this).getId());
        params.put("type", "4");
        // pageNo and PAGE_SIZE together select which slice of the list the server returns.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        new GetPushMessageListRequest(this, handler, url, params);
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("我的消息");
        topRight.setVisibility(View.VISIBLE);
        topRight.setText("全部已读");
    }

    //全部已读按钮监听
    public void onViewClicked(View v) {
        // Only the top-right id is handled; any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.top_right:
                // The mark-all-read request is sent only from the confirm button; the cancel
                // button just closes the dialog.
                BaseHelper.showConfirmDialog(MyMessageListActivity.this, "全部已读", "是否确认将所有消息设置为已读?",
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //全部已读点击事件
                                setAllMesssageRead();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    //全部已读
    private void setAllMesssageRead() {
        Map<String, String> params = new HashMap<String, String>();
        // The current employee's id is sent under the key "id"; on success the handler reloads the
        // list from page 1.
        params.put("id", FusionField.getCurrentEmploye(this).getId());
        new AllMessageReadRequest(this, handler, ServerInfo.actionUrl("pushmessage.readAllByEmploye"), params);
    }

    //返回按钮监听
    public void onViewClicked() {
        // Returns RESULT_OK with an empty Intent, matching onBackPressed, so both ways of leaving
        // report the same result.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Static and holding the activity only weakly, so pending messages do not keep a finished
     * activity alive; messages that arrive after it has been collected are dropped.
     */
    public static class MessageHandler extends Handler {

        private final WeakReference<MyMessageListActivity> activity;

        public MessageHandler(MyMessageListActivity activity) {
            this.activity = new WeakReference<MyMessageListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get() == null) {
                return;
            }
            ArrayList<PushMessage> list;
            // Any response first stops the pull-to-refresh spinner, whichever request produced it.
            if (activity.get().ervList != null && activity.get().ervList.getSwipeToRefresh().isRefreshing()) {
                activity.get().ervList.getSwipeToRefresh().setRefreshing(false);
            }

            switch (msg.what) {

                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    BaseHelper.cancelProgress();
                    // A failed first page clears the list so the empty view shows; a failed later
                    // page pauses load-more, which shows the error footer that retries on click.
                    if (msg.arg1 == 1) {
                        activity.get().pushMessageAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        activity.get().pushMessageAdapter.pauseMore();
                    }
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    break;
                //消息列表刷新成功
                case FusionCode.GET_PUSH_MESSAGE_OK:
                    BaseHelper.cancelProgress();
                    list = (ArrayList<PushMessage>) msg.obj;
                    if (msg.arg1 == 1) {
                        activity.get().pushMessageAdapter.clear();
                        activity.get().pushMessageAdapter.addAll(list);
                        // Example: a first page of 7 items is below 10, so load-more stops and
                        // page 2 is never requested. A short later page does not stop it; the next
                        // request ends with the empty-result case instead.
                        if (list.size() < PAGE_SIZE) {
                            activity.get().pushMessageAdapter.stopMore();
                        }
                    } else if (msg.arg1 > 1) {

                        activity.get().pushMessageAdapter.addAll(list);
                    }
                    // Advanced on every successful page, first or later, so pageNo always points
                    // past the last page that loaded.
                    activity.get().pageNo++;
                    break;

                //消息列表刷新无数据
                case FusionCode.GET_PUSH_MESSAGE_NULL:
                    BaseHelper.cancelProgress();
                    // An empty first page clears the list, showing the empty view. An empty later
                    // page stops load-more and tells the user there is nothing more.
                    if (msg.arg1 == 1) {
                        activity.get().pushMessageAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        activity.get().pushMessageAdapter.stopMore();
                        BaseHelper.showToast(activity.get(), "暂无更多消息");
                    }
                    break;
                //消息列表失败
                case FusionCode.GET_PUSH_MESSAGE_FAIL:
                    BaseHelper.cancelProgress();
                    // A failed first page is not toasted, only cleared; a failed later page is
                    // paused and the server's message is shown.
                    if (msg.arg1 == 1) {
                        activity.get().pushMessageAdapter.clear();
                    } else if (msg.arg1 > 1) {
                        activity.get().pushMessageAdapter.pauseMore();
                        BaseHelper.showToast(activity.get(), msg.obj.toString());
                    }
                    break;

                //标记消息为已读成功（单个）
                case FusionCode.SET_READ_OK:
                    BaseHelper.cancelProgress();
                    Map map = (Map) msg.obj;
                    // The row index comes as a String in the map. Only that item is marked read
                    // locally with "1" and redrawn, with no reload from the server.
                    if (map.get("position") != null) {
                        int po = Integer.parseInt((String) map.get("position"));
                        PushMessage notify = activity.get().pushMessageAdapter.getItem(po);
                        notify.setIsRead("1");
                        activity.get().pushMessageAdapter.notifyItemChanged(po);
                    }
                    break;

                //标记消息为已读失败（单个）
                case FusionCode.SET_READ_FAIL:
                    BaseHelper.cancelProgress();
                    break;

                //获取消息内容的订单信息成功
                case FusionCode.GET_ORDER_INFO_OK:
                    BaseHelper.cancelProgress();
                    Order order = (Order) msg.obj;
                    // Routing: status 2 with dispatch status "1", "2" or "4" opens the matching
                    // detail screen, and any status above 2 opens history. For example, status "3"
                    // opens history. A blank status, a status below 2, or another dispatch status
                    // opens nothing.
                    if (StringUtil.isNotBlank(order.getStatus())) {
                        int status = Integer.valueOf(order.getStatus());
                        if (status == 2) {
                            if ("1".equals(order.getDispatchStatus())) {
                                Intent intent = new Intent(activity.get(), OrderWaittingDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Order", order);
                                intent.putExtras(bundle);
                                activity.get().startActivity(intent);
                            } else if ("2".equals(order.getDispatchStatus())) {
                                Intent intent;
                                // Within dispatch status "2", a promise flag of "0" selects the
                                // promise detail screen; null or any other value selects the
                                // drop-in screen.
                                if (order.getPromiseFlag() != null && "0".equals(order.getPromiseFlag())) {
                                    intent = new Intent(activity.get(), OrderPromiseDetailActivity.class);
                                } else {
                                    intent = new Intent(activity.get(), OrderDropInDetailActivity.class);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Order", order);
                                intent.putExtras(bundle);
                                activity.get().startActivity(intent);
                            } else if ("4".equals(order.getDispatchStatus())) {
                                Intent intent = new Intent(activity.get(), WorkOrderInServiceDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Order", order);
                                intent.putExtras(bundle);
                                activity.get().startActivity(intent);
                            }
                        } else if (status > 2) {
                            Intent intent = new Intent(activity.get(), OrderHistoryDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Order", order);
                            intent.putExtras(bundle);
                            activity.get().startActivity(intent);
                        }
                    }
                    break;

                case FusionCode.GET_ORDER_INFO_FAIL:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    break;
                //所有消息已读成功
                case FusionCode.SET_ALL_MESSAGE_READ_OK:
                    // Reloading from page 1 refreshes every row's read state through the
                    // first-page path, which clears the adapter before adding.
                    activity.get().pageNo = 1;
                    activity.get().loadData();
                    break;
                case FusionCode.SET_ALL_MESSAGE_READ_FAIL:
                    // This failure is reported with ToastUtil rather than BaseHelper, and the
                    // progress dialog is not cancelled here.
                    ToastUtil.showShort(msg.obj.toString());
                    break;

                //获取申请安装单信息成功
                case FusionCode.GET_APPLY_INFO_OK:
                    BaseHelper.cancelProgress();
                    FittingApply fittingApply = (FittingApply) msg.obj;
                    // The fitting application is handed to its detail screen as a Serializable
                    // under the key "fittingApply".
                    Intent intent = new Intent(activity.get(), ApplyFittingDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fittingApply", fittingApply);
                    intent.putExtras(bundle);
                    activity.get().startActivity(intent);
                    break;
                //获取申请安装单信息失败
                case FusionCode.GET_APPLY_INFO_FAIL:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(activity.get(), msg.obj.toString());
                    break;
                // Any unrecognised message code is reported as a generic server error using a
                // string resource.
                default:
                    BaseHelper.cancelProgress();
                    BaseHelper.showToast(activity.get(),
                            CommonUtil.getResouceStr(activity.get(), R.string.server_error));
                    break;
            }

        }
    }
}
