/*
 * Builds the technician home screen: it shows or hides menu entries from stored switches, fills a
 * banner and two red badges from the server, and opens the matching screen when an entry is
 * tapped. Two requests, one for message and pending-order counts and one for the banner list, post
 * their results to HomeHandler. MainActivity.loadCount is a counter shared with the host: each
 * request adds one, and each handled message subtracts one. closeProgress stops the
 * pull-to-refresh spinner and the shared progress dialog only once that counter is back to 0.
 * Returning from the order or message screens with RESULT_OK resets the counter and reloads the
 * counts.
 */
package com.renbeza.employe.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jauker.widget.BadgeView;
import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.BannerRecord;
import com.renbeza.employe.model.MsgAndWWG;
import com.renbeza.employe.request.GetBannerRecordRequest;
import com.renbeza.employe.request.GetMsgAndWWGRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.Constant;
import com.renbeza.employe.ui.CreateOrderActivity;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.activity.order.OrderHistoryActivity;
import com.renbeza.employe.ui.fitting.ApplyFittingListActivity;
import com.renbeza.employe.ui.fitting.HomeFittingSearchActivity;
import com.renbeza.employe.ui.fitting.MyFittingListActivity;
import com.renbeza.employe.ui.fitting.MyOldFittingListActivity;
import com.renbeza.employe.ui.order.CollectionDetailWriteActivity;
import com.renbeza.employe.ui.order.Order400ListActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceListActivityNew;
import com.renbeza.employe.ui.order.WorkOrderSearchAllActivity;
import com.renbeza.employe.ui.pushMessage.MyMessageListActivity;
import com.renbeza.employe.ui.shop.WebViewActivity;
import com.renbeza.employe.ui.youfuShare.CouponListActivity;
import com.renbeza.employe.ui.youfuShare.FollowGiftActivity;
import com.renbeza.employe.widget.BannerImageLoad;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.ItemView;
import com.renbeza.employe.widget.LazyFragment;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragmentNew extends LazyFragment {

    ItemView serverOrder; //待生效和本月完成订单
    ScrollView scrollView; //每次，是滚动到距离顶部0是才使能刷新，不然一滑上去放手就刷新了，麻烦
    SwipeRefreshLayout swipeLayout;
    LinearLayout addOrder;
    ItemView historyOrder;
    ImageView ivMessageIcon;
    ImageView waitOrder;
    Banner banner;
    LinearLayout llYoufu;

    private HomeHandler handler;
    private BadgeView badgeView;
    private BadgeView wbadgeView;
    private Context context;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a MainActivity, because of the cast. The callback reads the switch
        // again, so the host can show or hide the youfu entry after this view has been built.
        super.onCreate(savedInstanceState);
        //优孚首页开关
        ((MainActivity) getActivity()).setOnRefreshHomeYouFu(() -> {
            if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
                llYoufu.setVisibility(View.VISIBLE);
            } else {
                llYoufu.setVisibility(View.GONE);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_new, null);
        serverOrder = (ItemView) view.findViewById(R.id.server_order);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        addOrder = (LinearLayout) view.findViewById(R.id.add_order);
        historyOrder = (ItemView) view.findViewById(R.id.history_order);
        ivMessageIcon = (ImageView) view.findViewById(R.id.iv_message_icon);
        waitOrder = (ImageView) view.findViewById(R.id.wait_order);
        banner = (Banner) view.findViewById(R.id.banner);
        llYoufu = (LinearLayout) view.findViewById(R.id.ll_youfu);
        // Every id listed here must exist in the layout, because the findViewById result is used
        // without a null check. Each id needs a matching case in onViewClick, or the tap does
        // nothing.
        int[] clickIds = {R.id.old_fitting, R.id.my_fitting, R.id.fitting_apply, R.id.history_order, R.id.server_order,
                R.id.wait_order, R.id.add_order, R.id.ll_message, R.id.ll_collection, R.id.order_search,
                R.id.iv_fitting_search, R.id.coupon, R.id.follow_gift};
        for (int id : clickIds) {
            view.findViewById(id).setOnClickListener(this::onViewClick);
        }
        context = getActivity();
        handler = new HomeHandler(new WeakReference<>(this));
        //优孚首页开关
        if (SharePref.getInstance().getInt("youfuSwitch") == 1) {
            llYoufu.setVisibility(View.VISIBLE);
        } else {
            llYoufu.setVisibility(View.GONE);
        }

        // A missing key reads as 1. addOrder is only ever made visible, and the other two views
        // are only ever hidden, so any other value leaves the layout's own visibility. For
        // example, with no saved settings, addOrder is shown and waitOrder and historyOrder keep
        // their layout state.
        sharedPreferences = context.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        int addOrderFlag = sharedPreferences.getInt("addOrderFlag", 1);
        if (addOrderFlag == 1)
            addOrder.setVisibility(View.VISIBLE);

        int factoryOrderFlag = sharedPreferences.getInt("factoryOrderFlag", 1);
        if (factoryOrderFlag == 3)
            waitOrder.setVisibility(View.GONE);

        int completedOrderFlag = sharedPreferences.getInt("completedOrderFlag", 1);
        if (completedOrderFlag == 3)
            historyOrder.setVisibility(View.GONE);

        //Banner调整长宽比
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // The cast requires the banner's parent to be a RelativeLayout. The height is half the
        // screen width, so a 1080 px wide screen gives a 540 px tall banner.
        layoutParams.width = Constant.mScreenWidth;
        layoutParams.height = Constant.mScreenWidth / 2;
        banner.setLayoutParams(layoutParams);
        // The banner starts with an empty image list, and GET_BANNER_LIST_OK fills it later.
        banner.setImages(new ArrayList<String>())
                .setImageLoader(new BannerImageLoad())
                .setOnBannerListener(position -> {
                    // The bounds check covers taps before the first banner response, when
                    // bannerRecords is still null. Records without an href are not clickable.
                    if (bannerRecords != null && bannerRecords.size() > position)
                        if (!TextUtils.isEmpty(bannerRecords.get(position).getHref())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("title", CommonUtil.getStringN(bannerRecords.get(position).getName()));
                            intent.putExtra("url", CommonUtil.getStringN(bannerRecords.get(position).getHref()));
                            getActivity().startActivity(intent);
                        }
                })
                .start();
        // 不显示指示器
        banner.updateBannerStyle(0);

        // badgeView sits on the message icon and shows the unread message count. wbadgeView sits
        // on the in-service order image and shows the pending order count. Both are set in
        // HomeHandler.
        badgeView = new BadgeView(context);
        badgeView.setTargetView(ivMessageIcon);
        badgeView.setTextSize(7);
        badgeView.setBackground(20, ContextCompat.getColor(context, R.color.assist_red));

        wbadgeView = new BadgeView(context);
        wbadgeView.setTargetView(serverOrder.getImage());
        wbadgeView.setTextSize(10);
        wbadgeView.setBackground(20, ContextCompat.getColor(context, R.color.assist_red));

        swipeLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red,
                R.color.assist_yellow, R.color.assist_green);
        swipeLayout.setOnRefreshListener(() -> {
            // Requests still in flight keep their count and both requests add one. The spinner
            // stops only after every response has decremented it back to 0.
            MainActivity.loadCount = Math.max(MainActivity.loadCount, 0);
            get_MsgAndWWG_Count();
            getBannerRecord();
        });
        // Refresh is only enabled while the scroll view is at the very top.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> swipeLayout.setEnabled(scrollView.getScrollY() == 0));

        // The dialog is opened before the two requests are sent. Their two responses must both
        // arrive before closeProgress dismisses it.
        startProgress();
        get_MsgAndWWG_Count();
        getBannerRecord(); //获取banner

        return view;
    }

    /**
     * 获取消息和待服务订单
     */
    private void get_MsgAndWWG_Count() {
        // The increment happens before the request is created, so the counter is already raised
        // when the handler decrements it for the response.
        MainActivity.loadCount += 1;
        String msgAndWWGUrl = Uri.parse(ServerInfo.actionUrl("employe.totalMsgAndWWGOrder")).buildUpon().toString();
        HashMap<String, String> msgParams = new HashMap<>();
        msgParams.put("id", FusionField.getCurrentEmploye(context).getId());
        new GetMsgAndWWGRequest(getActivity(), handler, msgAndWWGUrl, msgParams);
    }

    /**
     * The field is null until the first successful banner response, and each later success
     * replaces the whole list. The banner click listener indexes into it by position.
     */
    private ArrayList<BannerRecord> bannerRecords;

    //获取banner
    private void getBannerRecord() {
        MainActivity.loadCount += 1;
        String bannerRecordUrl = Uri.parse(ServerInfo.actionUrl("appPhotoSet.getList")).buildUpon().toString();
        HashMap<String, String> msgParams = new HashMap<>();
        msgParams.put("id", FusionField.getCurrentEmploye(context).getId());
        new GetBannerRecordRequest(getActivity(), handler, bannerRecordUrl, msgParams);
    }

    /**
     * A static class holding a WeakReference, so queued messages do not keep a destroyed fragment
     * alive. It is created in onCreateView with the no-argument constructor, so it uses the main
     * thread's looper.
     */
    private static class HomeHandler extends Handler {

        private final WeakReference<HomeFragmentNew> reference;

        private HomeHandler(WeakReference<HomeFragmentNew> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //在fragment中判断一下reference.get()是否为null,若为null，直接return，什么都不做。(四大组件同样)
            if (reference.get() == null) {
                return;
            }
            // The decrement comes before closeProgress, so the last response brings the counter to
            // 0. For example, with 2 pending, the first message leaves 1 and closeProgress returns
            // early; the second leaves 0 and closes the spinner and dialog.
            MainActivity.loadCount -= 1;
            reference.get().closeProgress();
            switch (msg.what) {
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // For these two codes, msg.obj is shown as the toast text.
                    BaseHelper.showToast(reference.get().context, msg.obj.toString());
                    break;
                case FusionCode.GET_MSG_WWG_OK:
                    MsgAndWWG count = (MsgAndWWG) msg.obj;
                    reference.get().badgeView.setBadgeCount(count.getNoReadMsgCount());
                    reference.get().wbadgeView.setBadgeCount(count.getWwgOrderCount());
                    break;
                // These failures, and an empty banner list, are ignored. The badges and banner
                // keep whatever they last showed.
                case FusionCode.GET_MSG_WWG_FAIL:
                case FusionCode.GET_BANNER_LIST_FAIL:
                case FusionCode.GET_BANNER_LIST_NULL:
                    break;
                case FusionCode.GET_BANNER_LIST_OK:
                    // Each image path is prefixed with ServerInfo.imageServer. The list order sets
                    // the banner position used by the click listener.
                    reference.get().bannerRecords = (ArrayList<BannerRecord>) msg.obj;
                    ArrayList<String> urls = new ArrayList<>();
                    for (BannerRecord record : reference.get().bannerRecords)
                        urls.add(ServerInfo.imageServer + record.getImg());
                    reference.get().banner.update(urls);

                    break;
                default:
                    // Any code not handled above shows the generic server error text.
                    BaseHelper.showToast(reference.get().context,
                            CommonUtil.getResouceStr(reference.get().context, R.string.server_error));
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking under the name "HomeFragment". The start here pairs with the end
        // in onPause.
        MobclickAgent.onPageStart("HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Routes each tap by view id. The three parts entries open only when siteVip is 1, and a
     * missing key also counts as 1. Order screens use request code 8001 and the message list uses
     * 8000; both are handled in onActivityResult.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.coupon: //优惠券
                startActivity(new Intent(context, CouponListActivity.class));
                break;
            case R.id.iv_fitting_search:
                startActivity(new Intent(context, HomeFittingSearchActivity.class));
                break;
            case R.id.follow_gift:
                startActivity(new Intent(context, FollowGiftActivity.class));
                break;
            case R.id.order_search: //查询工单
                startActivity(new Intent(context, WorkOrderSearchAllActivity.class));
                break;
            case R.id.old_fitting: //回收配件
                if (sharedPreferences.getInt("siteVip", 1) == 1) {
                    Intent intent = new Intent(context, MyOldFittingListActivity.class);
                    context.startActivity(intent);
                } else
                    BaseHelper.showToast(context, "权限尚未开通！");
                break;
            case R.id.my_fitting: //购买配件
                if (sharedPreferences.getInt("siteVip", 1) == 1) {
                    Intent intent = new Intent(context, MyFittingListActivity.class);
                    context.startActivity(intent);
                } else
                    BaseHelper.showToast(context, "权限尚未开通！");
                break;
            case R.id.fitting_apply: //申请配件
                if (sharedPreferences.getInt("siteVip", 1) == 1) {
                    Intent intent = new Intent(context, ApplyFittingListActivity.class);
                    context.startActivity(intent);
                } else
                    BaseHelper.showToast(context, "权限尚未开通！");
                break;
            case R.id.history_order: //已完成转换工单列表
                Intent intent = new Intent(context, OrderHistoryActivity.class);
                context.startActivity(intent);
                break;
            case R.id.server_order: //待生效列表
                startActivityForResult(new Intent(context, WorkOrderInServiceListActivityNew.class), 8001);
                break;
            case R.id.wait_order: //400工单
                startActivityForResult(new Intent(context, Order400ListActivity.class), 8001);
                break;
            case R.id.add_order: //新增工单
                startActivityForResult(new Intent(context, CreateOrderActivity.class), 8001);
                break;
            case R.id.ll_message: //个人消息
                startActivityForResult(new Intent(context, MyMessageListActivity.class), 8000);
                break;
            case R.id.ll_collection: //回款提醒
                startActivity(new Intent(context, CollectionDetailWriteActivity.class));
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload. The counter is forced to 0 first, which drops any
        // in-flight requests from the count. Only the message and order counts are fetched again;
        // the banner is not.
        if (resultCode == Activity.RESULT_OK) {
            MainActivity.loadCount = 0;
            if (requestCode == 8000 || requestCode == 8001) {
                startProgress();
                get_MsgAndWWG_Count(); //消息列表页面返回之后，刷新此处的红点数量
            }
        }
    }

    //加载进度条打开
    void startProgress() {
        // The dialog lives in a static field on MainActivity and is shared with it. A new one is
        // created only when none is showing, so repeated calls do not stack dialogs.
        try {
            if (MainActivity.mProgress == null) {
                MainActivity.mProgress = BaseHelper.showNewProgress(getActivity(), "", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭进度条
    void closeProgress() {
        // While any request is still counted, nothing is closed. At 0 or below, the swipe spinner
        // stops and the shared dialog is dismissed. The field is set to null so the next
        // startProgress creates a fresh dialog.
        if (MainActivity.loadCount > 0) {
            return;
        }
        if (swipeLayout.isRefreshing())
            swipeLayout.setRefreshing(false);
        try {
            if (MainActivity.mProgress != null) {
                MainActivity.mProgress.dismiss();
                MainActivity.mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
