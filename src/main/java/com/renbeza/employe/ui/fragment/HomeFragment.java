/*
 * Home screen for a logged-in employee. It inflates the home layout and shows or hides entry tiles
 * from flags in SharePref and the "base.site_set" preferences. Each tile click goes through
 * onViewClick, which opens an activity, a uni-app mini program, a WeChat mini program or a
 * request. Requests receive the shared HomeHandler, and their replies come back to it as Message
 * codes that fill counters, badges and monthly sums or open follow-up screens. The static
 * MainActivity.loadCount is raised before counted requests and lowered in the handler, and the
 * shared MainActivity.mProgress dialog is closed only when the count is back to zero.
 */
package com.renbeza.employe.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.jauker.widget.BadgeView;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.AppPushSetting;
import com.renbeza.employe.model.CommonResponse;
import com.renbeza.employe.model.EmployeGoodsSales;
import com.renbeza.employe.model.EmployeOrderGoodsSales;
import com.renbeza.employe.model.EmployeOrderSales;
import com.renbeza.employe.model.MsgAndWWG;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.VipCard;
import com.renbeza.employe.request.ApplianceRemainNumberRequest;
import com.renbeza.employe.request.CheckBenefitsRequest;
import com.renbeza.employe.request.CheckServiceevaluationPermission;
import com.renbeza.employe.request.CheckTechnicalRequest;
import com.renbeza.employe.request.CheckYfVipRequest;
import com.renbeza.employe.request.GetMsgAndWWGRequest;
import com.renbeza.employe.request.GetOrderGoodsRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.request.GetVipCardRequest;
import com.renbeza.employe.request.GetYoufuStoreParamsRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.CreateOrderActivity;
import com.renbeza.employe.ui.MainActivity;
import com.renbeza.employe.ui.activity.order.OrderHistoryActivity;
import com.renbeza.employe.ui.adapter.BenefitsAdapter;
import com.renbeza.employe.ui.fitting.ApplyFittingListActivity;
import com.renbeza.employe.ui.fitting.HomeFittingSearchActivity;
import com.renbeza.employe.ui.fitting.MyFittingListActivity;
import com.renbeza.employe.ui.fitting.MyOldFittingListActivity;
import com.renbeza.employe.ui.order.CollectionDetailWriteActivity;
import com.renbeza.employe.ui.order.Order400ListActivity;
import com.renbeza.employe.ui.order.WorkOrderInServiceListActivityNew;
import com.renbeza.employe.ui.order.WorkOrderSearchAllActivity;
import com.renbeza.employe.ui.pushMessage.MyMessageListActivity;
import com.renbeza.employe.ui.youfuShare.ApplianceCategoryAndTypeActivity;
import com.renbeza.employe.ui.youfuShare.ButlerCardOrderListActivity;
import com.renbeza.employe.ui.youfuShare.CouponListActivity;
import com.renbeza.employe.ui.youfuShare.FollowGiftActivity;
import com.renbeza.employe.ui.youfuShare.TDSActivity;
import com.renbeza.employe.ui.youfuShare.VipCardActivity;
import com.renbeza.employe.ui.youfuShare.addappliances.AddAppliancesActivity;
import com.renbeza.employe.ui.zbar.CaptureNewActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;
import com.renbeza.employe.widget.ItemView;
import com.renbeza.employe.widget.LazyFragment;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.webview.WebViewActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * All loading and view setup runs in onCreateView, because lazyLoad is empty. State lives in view
 * fields, two badges and static fields on MainActivity (loadCount, mProgress, orderGoodsSales)
 * that the fragment shares with its host activity.
 */
public class HomeFragment extends LazyFragment {

    /**
     * Assigned from getActivity() in onCreateView, not in onCreate. Any code that reads it,
     * including the callbacks registered in onCreate, must run after the view has been created.
     */
    private Context context;
    /**
     * Opens the "base.site_set" file in onCreateView. It is read there for the tile flags and
     * again in onViewClick for the "siteVip" check on the fitting entries.
     */
    private SharedPreferences sharedPreferences;
    /**
     * These view fields are bound in onCreateView. HomeHandler reaches them through the fragment's
     * weak reference when it applies replies.
     */
    LinearLayout orderSearch,llYoufu,llServiceEvaluation,centralAirModule,centralAirInService,centralAirCompletedWorkOrder,centralAirWorkOrderRectification,centralAirBillOfMaterial;
    TextView number1,number2,numSale,numSettlement,addIncome,addOrder,settlementAccount;
    ItemView serverOrder,waitOrder,historyOrder,ivServiceEvaluation;
    ScrollView scrollView;
    LinearLayout layoutAccount;
    SwipeRefreshLayout swipeLayout;
    ImageView iv_pull_up_wx,iconMessage;
    TextView message;
    /**
     * Every request built in this class receives this handler. It is created before the start-up
     * requests in onCreateView, so it must exist before any of them is sent.
     */
    private HomeHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers two callbacks on the host activity so it can re-apply the youfu entry and the
        // central air module visibility later. Both lambdas touch views and context, which are
        // bound only in onCreateView.
        MainActivity mainActivity = (MainActivity)getActivity();
        if(mainActivity != null) {
            mainActivity.setOnRefreshHomeYouFu(() -> {
                // The youfu entry shows only when youfuSwitch is 1 and youfuBase is not 1. For
                // example, switch 1 with base 0 shows it, switch 1 with base 1 hides it, and
                // switch 0 hides it whatever the base value. The same rule is repeated in
                // onCreateView, so change both together.
                if(SharePref.getInstance().getInt("youfuSwitch") == 1){
                    // 优服商城入口显示开关 0关,1开，后台非优服接口开关
                    if(SharePref.getInstance().getInt("youfuBase") == 1){
                        //0全部，1对接优服接口，非全部才显示
                        llYoufu.setVisibility(View.GONE);
                    }else{
                        llYoufu.setVisibility(View.VISIBLE);
                    }
                }else{
                    llYoufu.setVisibility(View.GONE);
                }
            });

            mainActivity.setOnRefreshAirConditioning(() -> {
                // The module shows only when the current site's openCac is exactly "1". Calling
                // equals on the literal means a null value hides it instead of throwing. This
                // callback is the only place in this class that sets the module's visibility.
                if("1".equals(FusionField.getCurrentSite(context).getOpenCac())){
                    centralAirModule.setVisibility(View.VISIBLE);
                }else{
                    centralAirModule.setVisibility(View.GONE);
                }
            });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root, so the root element's layout_ attributes are
        // not applied against a parent.
        View view = inflater.inflate(R.layout.home_fragment, null);
        addIncome = view.findViewById(R.id.add_income);
        settlementAccount = view.findViewById(R.id.settlement_account);
        number1 = view.findViewById(R.id.number1);
        number2 = view.findViewById(R.id.number2);
        iconMessage = view.findViewById(R.id.icon_message);
        message = view.findViewById(R.id.message);
        serverOrder = view.findViewById(R.id.server_order);
        scrollView = view.findViewById(R.id.scroll_view);
        swipeLayout = view.findViewById(R.id.swipe_layout);
        addOrder = view.findViewById(R.id.add_order);
        layoutAccount = view.findViewById(R.id.layout_account);
        numSettlement = view.findViewById(R.id.num_settlement);
        numSale = view.findViewById(R.id.num_sale);
        historyOrder = view.findViewById(R.id.history_order);
        waitOrder = view.findViewById(R.id.wait_order);
        llYoufu = view.findViewById(R.id.ll_youfu);
        orderSearch = view.findViewById(R.id.order_search);
        iv_pull_up_wx = view.findViewById(R.id.iv_pull_up_wx);
        ivServiceEvaluation = view.findViewById(R.id.iv_service_evaluation);
        llServiceEvaluation = view.findViewById(R.id.ll_service_evaluation);
        centralAirModule=view.findViewById(R.id.central_air_module);
        centralAirInService=view.findViewById(R.id.central_air_in_service);
        centralAirCompletedWorkOrder=view.findViewById(R.id.central_air_completed_work_order);
        centralAirWorkOrderRectification=view.findViewById(R.id.central_air_work_order_rectification);
        centralAirBillOfMaterial=view.findViewById(R.id.central_air_bill_of_material);
        // The four central air tiles, like every other tile below, forward to onViewClick. That
        // method dispatches on the view id, so a new tile also needs a case there.
        centralAirInService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }
        });
        centralAirCompletedWorkOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }
        });
        centralAirWorkOrderRectification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }
        });
        centralAirBillOfMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }
        });

        // These tiles are looked up only to attach a listener and are not kept in fields.
        view.findViewById(R.id.add_appliances).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.iv_pull_up_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.old_fitting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.my_fitting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.fitting_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.history_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.server_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.wait_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.add_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.layout_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.order_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.iv_fitting_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.follow_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.vip_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.service_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.tds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.youfu_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        view.findViewById(R.id.iv_service_evaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        context = getActivity();
        // The handler holds the fragment only weakly, so a reply that arrives late cannot keep a
        // destroyed fragment in memory.
        handler = new HomeHandler(new WeakReference<>(this));

        // When sp_source is 0 the account block is visible. Any other value makes it INVISIBLE,
        // which keeps its space in the layout. checkBenefitsShow reads the same key to choose
        // which site id to send.
        layoutAccount.setVisibility(SharePref.getInstance().getInt("sp_source") == 0 ? View.VISIBLE : View.INVISIBLE);

        if(SharePref.getInstance().getInt("youfuSwitch") == 1){
            // 优服商城入口显示开关 0关,1开，后台非优服接口开关
            if(SharePref.getInstance().getInt("youfuBase") == 1){
                //0全部，1对接优服接口，非全部才显示
                llYoufu.setVisibility(View.GONE);
            }else{
                llYoufu.setVisibility(View.VISIBLE);
            }
        }else{
            llYoufu.setVisibility(View.GONE);
        }
        // Every getInt below falls back to 1 when the key is missing, so a site with no saved
        // settings behaves as if each flag were 1.
        sharedPreferences = context.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        //添加工单按钮1=开 0=关
        if (sharedPreferences.getInt("addOrderFlag", 1) == 1) {
            addOrder.setVisibility(View.VISIBLE);
        }
        //等待安装显示1:等待安装 2:待预约 3:隐藏
        if(sharedPreferences.getInt("factoryOrderFlag",1) == 3){
            waitOrder.setVisibility(View.GONE);
        }
        //历史工单显示1:全部 2:自己派发工单 3:隐藏
        if(sharedPreferences.getInt("completedOrderFlag",1) == 3){
            historyOrder.setVisibility(View.GONE);
        }
        //搜索功能 2=隐藏
       int i =  sharedPreferences.getInt("orderSearchFlag",1);
        if (i == 2) {
            orderSearch.setVisibility(View.GONE);
        } else {
            orderSearch.setVisibility(View.VISIBLE);
        }

        // The red badge on the message icon has empty text and a fixed 9dp size, so it acts as an
        // unread marker. GET_MSG_WWG_OK shows it or hides it depending on the unread count.
        badgeView = new BadgeView(context);
        badgeView.setTargetView(iconMessage);
        badgeView.setText("");
        badgeView.setWidth(DensityUtil.dip2px(context, 9));
        badgeView.setHeight(DensityUtil.dip2px(context, 9));
        badgeView.setBackground( 12, ContextCompat.getColor(context, R.color.assist_red));


        // This badge sits on the in-service tile's image and shows the number of unfinished
        // orders, which GET_MSG_WWG_OK sets through setBadgeCount.
        wbadgeView = new BadgeView(context);
        wbadgeView.setTargetView(serverOrder.getImage());
        wbadgeView.setTextSize(10);
        wbadgeView.setBackground( 16, ContextCompat.getColor(context, R.color.assist_red));

        swipeLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red, R.color.assist_yellow, R.color.assist_green);
        // Requests still in flight keep their count and the two requests below add one each, so
        // the spinner clears only after every reply has brought the count back to 0.
        swipeLayout.setOnRefreshListener(() -> {
            // The clamp stops an earlier negative count from swallowing the new increments.
            // Without it, a count of -2 would reach 0 after the two requests, and the first reply
            // would take it to -1 and close the spinner early. With the clamp the count goes 0,
            // then 2, then 1, and it closes only at 0.
            MainActivity.loadCount = Math.max(MainActivity.loadCount, 0);
            get_MsgAndWWG_Count();
            get_OrderGoods_Sum();
        });

        // Pull-to-refresh is enabled only while the scroll view is at its top. Otherwise a
        // downward drag inside scrolled content would start a refresh instead of scrolling.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (swipeLayout != null) {
                /*ScrollView在滑动Y轴滑动的距离为0才允许刷新*/
                swipeLayout.setEnabled(scrollView.getScrollY() == 0);
            }
        });

        // Start-up loads. Three of these calls raise loadCount (messages/orders, sums, broadcast
        // check); loadSiteData and serviceEvaluation do not, and their replies are not counted
        // down in the handler.
        startProgress();
        get_MsgAndWWG_Count();
        get_OrderGoods_Sum();
        // The reply to this check may show the broadcast image dialog. The handler's
        // CHECK_TECHNICAL_OK case limits that to once per formatted date for each employee id.
        checkTechnicalDialog();
        // The reply to this request stores the current site and then calls checkBenefitsShow. The
        // benefits check therefore always runs after the site has been refreshed.
        loadSiteData();

        //服务评价功能开启
        serviceEvaluation();
        return view;
    }

    //检查是否显示福利弹框
    private void checkBenefitsShow() {
        // The parameter map stays empty because the employee and site ids are written into the URL
        // template instead.
        HashMap<String, String> params = new HashMap<>();
        String siteId;
        // When sp_source is 1 the top site id is sent. Any other value sends the current site's
        // own id.
        if (SharePref.getInstance().getInt("sp_source") == 1) {
            siteId = FusionField.getCurrentSite(context).getTopSiteId();
        } else {
            siteId = FusionField.getCurrentSite(context).getId();
        }
        // ServerInfo.checkBenefits is a format template. The employee id fills its first
        // placeholder and the chosen site id fills the second. Locale.CHINA keeps the formatting
        // independent of the device locale.
        String url = String.format(Locale.CHINA, ServerInfo.checkBenefits,
                FusionField.getCurrentEmploye(context).getId(),siteId);
        new CheckBenefitsRequest(context, handler, url, params,1);
    }

    //获取公司信息
    private void loadSiteData() {
        String url = ServerInfo.actionUrl("site.getById");
        // The URL is rebuilt through Uri without adding a query, and the id travels in the
        // parameter map. The same pattern recurs in the request methods below.
        url = Uri.parse(url).buildUpon().toString();

        HashMap<String, String> map = new HashMap<>();
        // The employee's own siteId is sent here because this request is what loads the current
        // site record.
        map.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        GetSiteInfoRequest request = new GetSiteInfoRequest(context, handler, url, map);
    }

    private void checkYfVip() {
        HashMap<String, String> params = new HashMap<>();
        params.put("engineerId", FusionField.getCurrentEmploye(context).getId());
        new CheckYfVipRequest(context, handler, ServerInfo.checkYfVip, params,1);
    }

    /**
     * 获取未读消息总数和未完成订单总数
     */
    private void get_MsgAndWWG_Count() {
        // The count is raised before the request is built, so even a very fast reply finds this
        // request already counted when the handler decrements.
        MainActivity.loadCount++;
        String url = ServerInfo.actionUrl("employe.totalMsgAndWWGOrder");
        url = Uri.parse(url).buildUpon().toString();

        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        GetMsgAndWWGRequest request = new GetMsgAndWWGRequest(getActivity(), handler, url, map);
    }

    /**
     * 检测是否需要弹出广播框
     */
    private void checkTechnicalDialog() {
        MainActivity.loadCount++;
        String url = ServerInfo.actionUrl("common.checkPush");
        url = Uri.parse(url).buildUpon().toString();

        HashMap<String, String> map = new HashMap<>();
        // The type and version are fixed at "1". The site comes from the employee record, not from
        // the current site loaded by loadSiteData.
        map.put("type", "1");
        map.put("version", "1");
        map.put("siteId", FusionField.getCurrentEmploye(getActivity()).getSiteId());
        CheckTechnicalRequest request = new CheckTechnicalRequest(getActivity(), handler, url, map);
    }

    /**
     * 获取统计的数据
     */
    private void get_OrderGoods_Sum() {
        // Counted like the message request. A swipe refresh raises the count once for each of the
        // two requests.
        MainActivity.loadCount++;
        String url = ServerInfo.actionUrl("employe.sumOrderGoodsCommissions");
        url = Uri.parse(url).buildUpon().toString();

        HashMap<String, String> map = new HashMap<>();
        map.put("id", FusionField.getCurrentEmploye(context).getId());
        // The period is the current month in the device clock, formatted with the pattern
        // yyyy年MM月, so the sums shown always cover the month the device is in.
        map.put("date", DateUtil.formatDate(new Date(),"yyyy年MM月"));
        GetOrderGoodsRequest request = new GetOrderGoodsRequest(getActivity(), handler, url, map);
    }

    /**
     * Not counted in loadCount. Its reply (100223 opens the card, 100224 shows the server text)
     * does not decrement it.
     */
    private void loadVipCard(String code) {
        HashMap<String, String> params = new HashMap<>();
        // The scanned code is sent as "id", with the employee id next to it.
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", code);
        new GetVipCardRequest(context, handler, ServerInfo.actionUrl("vipCard.getValidVipCardOrderByNumber"), params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled. If the first permission is granted the scanner opens for
        // a result under SCANNING_REQUEST_CODE, and otherwise PermissionUtils shows the prompt
        // that leads to the settings screen.
        if (requestCode == 2) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent openCameraIntent = new Intent();
                openCameraIntent.setClass(context, CaptureNewActivity.class);
                startActivityForResult(openCameraIntent, FusionCode.SCANNING_REQUEST_CODE);
            } else {
                PermissionUtils.requestCameraDialog(context);//打开设置提示框
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics are paired: the start here and the end in onPause bracket each visible
        // period of this fragment.
        MobclickAgent.onPageStart("HomeFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes messages already queued on this handler, so none of them touches views that are
        // being torn down.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onViewClick(View v) {
        // Each case matches one tile id wired in onCreateView. Ids without a case are ignored.
        switch (v.getId()) {
            case R.id.add_appliances:
                Intent intent = new Intent(context, AddAppliancesActivity.class);
                context.startActivity(intent);
                break;
            case R.id.my_fitting:
                // The three fitting entries share one gate. A siteVip of 1, or a missing key,
                // opens the list, and any other value shows a toast instead.
                if(sharedPreferences.getInt("siteVip", 1) == 1) {
                    Intent intent2 = new Intent(context, MyFittingListActivity.class);
                    context.startActivity(intent2);
                }else {
                    BaseHelper.showToast(context, "权限尚未开通！");
                }
                break;
            case R.id.old_fitting:
                if(sharedPreferences.getInt("siteVip", 1) == 1) {
                    Intent intent2 = new Intent(context, MyOldFittingListActivity.class);
                    context.startActivity(intent2);
                }else {
                    BaseHelper.showToast(context, "权限尚未开通！");
                }
                break;
            case R.id.fitting_apply:
                if(sharedPreferences.getInt("siteVip", 1) == 1) {
                    Intent intent2 = new Intent(context, ApplyFittingListActivity.class);
                    context.startActivity(intent2);
                }else {
                    BaseHelper.showToast(context, "权限尚未开通！");
                }
                break;
            case R.id.history_order:
                Intent intent1 = new Intent(context, OrderHistoryActivity.class);
                context.startActivity(intent1);
                break;
            case R.id.server_order:
                // Request code 8001 is shared by the in-service, waiting and create-order screens,
                // and 8000 by the message list. onActivityResult refreshes the counts for both
                // codes when the result is RESULT_OK.
                startActivityForResult(new Intent(context, WorkOrderInServiceListActivityNew.class), 8001);
                break;
            case R.id.wait_order:
                startActivityForResult(new Intent(context, Order400ListActivity.class), 8001);
                break;
            case R.id.add_order:
                startActivityForResult(new Intent(context, CreateOrderActivity.class), 8001);
                break;
            case R.id.layout_message:
                startActivityForResult(new Intent(context, MyMessageListActivity.class), 8000);
                break;
            case R.id.order_search:
                // These screens are started without a request code, so returning from them does
                // not refresh any counts.
                startActivity(new Intent(context, WorkOrderSearchAllActivity.class));
                break;
            case R.id.collection:
                startActivity(new Intent(context, CollectionDetailWriteActivity.class));
                break;
            case R.id.iv_fitting_search:
                startActivity(new Intent(context, HomeFittingSearchActivity.class));
                break;
            case R.id.coupon:
                startActivity(new Intent(context, CouponListActivity.class));
                break;
            case R.id.follow_gift:
                startActivity(new Intent(context, FollowGiftActivity.class));
                break;
            case R.id.vip_card:
                // 服务卡订单
                startActivity(new Intent(context, ButlerCardOrderListActivity.class));
                break;
            case R.id.service_card:
                    // The appliance screen opens only after GET_REMAIN_NUMBER_OK arrives. A
                    // failure shows the server's text as a toast, and the spinner closes when the
                    // count reaches zero.
                    startProgress();
                getApplianceRemainNumber();
                break;
            case R.id.tds:
                startActivity(new Intent(getActivity(), TDSActivity.class));
                break;
            case R.id.youfu_store:
                // The store page opens only once the handler has the url, appId and promotorId
                // needed to build its address.
                startProgress();
                getYoufuStoreParams();
                break;
            case R.id.iv_pull_up_wx:
                 pullUpWx();
                 break;
            case R.id.iv_service_evaluation:
                jumpToUnitedServicesUniMp("pages/serviceEvaluation/serviceEvaluation");
                break;
            case R.id.central_air_in_service:
                // The in-service and completed entries open the same page. They differ only in the
                // title and in the status list in the query string, which is passed through
                // unchanged as the redirect path.
                jumpToCentralAirUniMp("pages/workOrder/workOrderInService/index?title=服务中&ordLibraryStatusList=[\"1\", \"2\", \"5\"]");
                break;
            case R.id.central_air_completed_work_order:
                jumpToCentralAirUniMp("pages/workOrder/workOrderInService/index?title=完工工单&ordLibraryStatusList=[\"3\", \"4\", \"6\", \"7\", \"8\", \"99\"]");
                break;
            case R.id.central_air_work_order_rectification:
                jumpToCentralAirUniMp("pages/workRectify/workOrderRectification/index");
                break;
            case R.id.central_air_bill_of_material:
                jumpToCentralAirUniMp("pages/workBill/billOfMaterials/index");
                break;
        }
    }


    /**
     * Opens the central air uni-app at the given page. extraData carries the light mode flag, the
     * current site id, and the employee id and name. Any exception is only printed, so a failed
     * open leaves the user on this screen with no message.
     */
    private void jumpToCentralAirUniMp(String path) {
        try {
            // 获取 appid
            String appId = "__UNI__CENTRAL_AIR_APP_ID";
            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            //uni-app内跳转到指定页面，需要在 extraData 中传入参数
            configuration.redirectPath = path;
            configuration.extraData.put("darkmode", "light");
            configuration.extraData.put("siteId",FusionField.getCurrentSite(context).getId());
            configuration.extraData.put("employeeId", FusionField.getCurrentEmploye(context).getId());
            configuration.extraData.put("employeeName", FusionField.getCurrentEmploye(context).getName());
            DCUniMPSDK.getInstance().openUniMP(context, appId, configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //服务评价签到页
    private void jumpToUnitedServicesUniMp(String path) {
        // This mirrors jumpToCentralAirUniMp apart from the app id. A change to the data passed in
        // one method likely belongs in the other.
        try {
            // 获取 appid
            String appId = "__UNI__SERVICE_EVALUATION_APP_ID";
            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            //uni-app内跳转到指定页面，需要在 extraData 中传入参数
            configuration.redirectPath = path;
            configuration.extraData.put("darkmode", "light");
            configuration.extraData.put("siteId",FusionField.getCurrentSite(context).getId());
            configuration.extraData.put("employeeId", FusionField.getCurrentEmploye(context).getId());
            configuration.extraData.put("employeeName", FusionField.getCurrentEmploye(context).getName());
            DCUniMPSDK.getInstance().openUniMP(context, appId, configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void pullUpWx() {
        // Launching needs WeChat on the device. Without it the user only gets a toast.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()){
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            //小程序原始id
            req.userName = "YOUR_MINI_PROGRAM_ID";
            //拉起小程序页面路径
            req.path = "/pages/home/home?origin=5&relateId="+FusionField.getCurrentEmploye(context).getId() + "&engineerMobile="+FusionField.getCurrentEmploye(context).getMobile();
            //拉起小程序对应项目版本 正式版0  测试版1或2
            if (ServerInfo.serverType != 1) {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
            } else {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            }
            api.sendReq(req);
        } else {
            ToastUtil.showShort("请先安装微信应用！");
        }
    }

    /**
     * 引导员工拉起优服小程序弹框
     */
    private void pullUpWxDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.youfu_pullupwx_dialog, null);
        dialog.setView(view);
        //关闭弹框
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences sp = requireContext().getSharedPreferences("ShowPullUpWx.txt", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isShowPullUpWx",false);
                editor.apply();
            }
        });
        //立即开通优服好礼
        ImageView iv_pull_up_wx = view.findViewById(R.id.iv_pull_up_wx);
        iv_pull_up_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullUpWx();
                dialog.dismiss();
                SharedPreferences sp = requireContext().getSharedPreferences("ShowPullUpWx.txt", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isShowPullUpWx",false);
                editor.apply();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Called only when the benefits check replies "true". It shows a full-screen dialog whose
     * pages come from BenefitsAdapter, which also receives the dialog.
     */
    private void showBenefitsWXMiniProgram() {
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.benefits_pullupwx_dialog, null);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        BenefitsAdapter adapter = new BenefitsAdapter(context,dialog);
        viewPager.setAdapter(adapter);
        dialog.setContentView(view);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The dialog window is sized to the display's pixel width and height, so it covers the
        // whole screen.
        int width = dm.widthPixels;//宽
        int height = dm.heightPixels;//高
        float density = dm.density;//密度
        int densityDPI = dm.densityDpi;//密度Dpi
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        dialog.getWindow().setAttributes(layoutParams);
        // The dialog can't be cancelled by the back key or by an outside touch, so only its own
        // content can close it. The empty BitmapDrawable makes the window background draw nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.setCancelable(false);
        dialog.show();
    }

    private void pullUpBenefitsWXMiniProgram() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()){
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            //小程序原始id
            req.userName = "YOUR_BENEFITS_MINI_PROGRAM_ID";
            //data数据需要传给小程序
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", "seed_user");
            JsonObject jsonData = new JsonObject();
            jsonData.addProperty("empId", FusionField.getCurrentEmploye(context).getId());
            jsonData.addProperty("name", FusionField.getCurrentEmploye(context).getName());
            jsonData.addProperty("mobile", FusionField.getCurrentEmploye(context).getMobile());
            jsonData.addProperty("siteId", FusionField.getCurrentEmploye(context).getSiteId());
            jsonData.addProperty("siteName", FusionField.getCurrentEmploye(context).getSiteName());
            jsonObject.add("data", jsonData);
            String parm = null;
            try {
                parm = URLEncoder.encode(String.valueOf(jsonObject), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //拉起小程序页面路径
            req.path = "/pages/index/index?sc_str__=" + parm;
            //拉起小程序对应项目版本 正式版0  测试版1或2
            if (ServerInfo.serverType != 1) {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
            } else {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            }
            api.sendReq(req);
        } else {
            ToastUtil.showShort("请先安装微信应用！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return does anything. The count is reset to 0 first, and any request
        // still pending loses its count.
        if (resultCode == Activity.RESULT_OK) {
            // For example, after a scan the count stays 0 because loadVipCard is not counted. The
            // reply's closeProgress then dismisses the spinner straight away.
            MainActivity.loadCount = 0;
            switch (requestCode) {
                case FusionCode.SCANNING_REQUEST_CODE:
                    // 处理扫描结果
                    String vipCardCode = data.getStringExtra("result_data");
                    // A blank or missing scan result shows a toast and sends no request.
                    if (!StringUtil.isNotBlank(vipCardCode)) {
                        BaseHelper.showToast(context, "未扫描到任何信息!");
                    } else {
                        startProgress();
                        loadVipCard(vipCardCode);
                    }
                    break;
                case 8001:
                case 8000:
                    // Both request codes refresh only the message and order counts. The monthly
                    // sums are not reloaded.
                    startProgress();
                    get_MsgAndWWG_Count();
                    break;
            }
        }
    }

    /**
     * A dialog is created only when none is showing, so overlapping requests share one spinner.
     * Any exception while showing it is printed and otherwise ignored.
     */
    void startProgress() {
        try {
            if (MainActivity.mProgress == null) {
                MainActivity.mProgress = BaseHelper.showNewProgress(getActivity(), "", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭progress, 仅当全部ok时关闭
     */
    void closeProgress() {
        // The method returns while any counted request is still pending. At zero or below it stops
        // the swipe spinner and dismisses the shared dialog. Setting mProgress to null lets the
        // next startProgress create a new one.
        if (MainActivity.loadCount > 0) {
            return;
        }
        if (swipeLayout != null && swipeLayout.isRefreshing())//显示通知后,清空标志位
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

    private void getApplianceRemainNumber() {
        // This request is counted, so its reply, success or failure, brings the count back down
        // and closes the spinner opened in onViewClick.
        MainActivity.loadCount++;
        String url = ServerInfo.actionUrl("applianceCard.getRemainNumber");
        url = Uri.parse(url).buildUpon().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        ApplianceRemainNumberRequest request = new ApplianceRemainNumberRequest(getActivity(), handler, url, params);
    }

    private void getYoufuStoreParams() {
        MainActivity.loadCount++;
        String url = ServerInfo.actionUrl("youfu.getYoufuStoreParams");
        url = Uri.parse(url).buildUpon().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        // "system" tells the server which platform is asking.
        params.put("system", "android");
        GetYoufuStoreParamsRequest request = new GetYoufuStoreParamsRequest(getActivity(), handler, url, params);
    }

    /**
     * 服务评价权限
     */
    private void serviceEvaluation() {
        // This check is not counted. A "true" reply makes the service evaluation block visible,
        // and any other reply leaves the layout's own visibility.
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId",FusionField.getCurrentEmploye(context).getId());
        CheckServiceevaluationPermission serviceevaluationPermission = new CheckServiceevaluationPermission(getActivity(), handler, ServerInfo.actionUrl("serviceEvaluation.openSet"), params);
    }

    /**
     * Static handler holding the fragment only through a WeakReference, so queued replies do not
     * keep a closed fragment alive. Every reply runs through here, and each reply of a counted
     * request is counted against MainActivity.loadCount.
     */
    private static class HomeHandler extends Handler {
        /**
         * The handler keeps only a weak reference, so each use calls get() again and may receive
         * null after the fragment is collected.
         */
        private WeakReference<com.renbeza.employe.ui.fragment.HomeFragment> reference;

        private HomeHandler(WeakReference<com.renbeza.employe.ui.fragment.HomeFragment> fragmentWeakReference) {
            this.reference = fragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment is collected changes nothing, and loadCount
            // is not decremented for it either.
            if (reference.get() == null) {
                return;
            }
            // Decrement and close come before the switch, so every reply of a counted request
            // counts as one finished request, including errors, unknown codes and the early return
            // in 200084. closeProgress only hides the spinner once the count reaches zero.
            if (msg.what != 100022 && msg.what != 200222 && msg.what != 200209
                    && msg.what != 200203 && msg.what != 100223 && msg.what != 100224
                    && msg.what != 100023) {
                MainActivity.loadCount--;
            }
            reference.get().closeProgress();
            switch (msg.what) {
                // msg.obj holds a string. The exact value "false" selects youfu_banner, and any
                // other value selects youfu_banner_over.
                case FusionCode.Check_YfVip_OK:
                    String isShowPullUpWx = (String) msg.obj;
                    if (isShowPullUpWx.equals("false")) {
                        reference.get().iv_pull_up_wx.setImageResource(R.mipmap.youfu_banner);
                    }else {
                        reference.get().iv_pull_up_wx.setImageResource(R.mipmap.youfu_banner_over);
                    }

                    break;
                // Only the exact string "true" opens the full-screen benefits dialog.
                case FusionCode.Check_Benefits_OK:
                    String isShowBenefits = (String) msg.obj;
                    if (isShowBenefits.equals("true")) {
                        reference.get().showBenefitsWXMiniProgram();
                    }
                    break;
                // Only the exact string "true" shows the service evaluation block. Nothing here
                // hides it again.
                case FusionCode.Get_Serviceevaluation_OK:
                    String result = (String) msg.obj;
                    if (result.equals("true")){
                        reference.get().llServiceEvaluation.setVisibility(View.VISIBLE);
                    }
                    break;
                case FusionCode.GET_MSG_WWG_OK:
                    MsgAndWWG msgAndWWG = (MsgAndWWG) msg.obj;
                    // The unfinished order count goes to the badge on the in-service tile. The
                    // unread message count then decides both the text and the red dot.
                    reference.get().wbadgeView.setBadgeCount(msgAndWWG.getWwgOrderCount());
                    // For example, 3 unread messages put 3 into the prompt text and show the dot.
                    // A count of 0 or less shows the no-unread text and hides the dot.
                    if (msgAndWWG.getNoReadMsgCount() > 0) {
                        if (reference.get() != null) {
                            if (reference.get().message != null) {
                                reference.get().message.setText(String.format(Locale.CHINA,"您有%d条未读消息，请及时查看！", msgAndWWG.getNoReadMsgCount()));
                            }
                            if (reference.get().badgeView != null) {
                                reference.get().badgeView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (reference.get() != null) {
                            if (reference.get().message != null) {
                                reference.get().message.setText("暂无未读消息！");
                            }
                            if (reference.get().badgeView != null) {
                                reference.get().badgeView.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case FusionCode.GET_ORDER_GOODS_OK:
                    // The reply is kept in the static MainActivity.orderGoodsSales before any view
                    // is filled.
                    MainActivity.orderGoodsSales = (EmployeOrderGoodsSales) msg.obj;
                    // The order sum goes to addIncome and the order num to both number1 and
                    // numSettlement. The goods sum goes to settlementAccount, the goods num to
                    // number2 and the goods count to numSale. A null part leaves the previous text
                    // on screen.
                    EmployeOrderSales orderSales = MainActivity.orderGoodsSales.getOrders();
                    if (orderSales != null) {
                        reference.get().addIncome.setText(orderSales.getSum());
                        reference.get().number1.setText(orderSales.getNum());
                        reference.get().numSettlement.setText(orderSales.getNum());
                    }
                    EmployeGoodsSales employeGoodsSales = MainActivity.orderGoodsSales.getGoods();
                    if (employeGoodsSales != null) {
                        reference.get().settlementAccount.setText(employeGoodsSales.getSum());
                        reference.get().number2.setText(employeGoodsSales.getNum());
                        reference.get().numSale.setText(employeGoodsSales.getCount());
                    }
                    break;
                // These failures need no toast. The count and spinner handling above the switch
                // already covers them.
                case FusionCode.GET_ORDER_GOODS_FAIL:
                case FusionCode.GET_MSG_WWG_FAIL:
                case FusionCode.CHECK_TECHNICAL_FAIL:
                    break;
                case FusionCode.GET_VALID_VIP_CARD_OK:
                    VipCard vipCard = (VipCard) msg.obj;
                    // The card object goes to VipCardActivity under the extra key "vipCard".
                    Intent intent = new Intent(reference.get().getActivity(), VipCardActivity.class);
                    intent.putExtra("vipCard", vipCard);
                    reference.get().startActivity(intent);
                    break;
                case FusionCode.GET_VALID_VIP_CARD_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_REMAIN_NUMBER_OK:
                    // Success only opens the category and type screen. The returned message object
                    // is not read.
                    Intent intent1 = new Intent(reference.get().getActivity(), ApplianceCategoryAndTypeActivity.class);
                    reference.get().startActivity(intent1);
                    break;
                case FusionCode.GET_REMAIN_NUMBER_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.CHECK_TECHNICAL_OK:
                    //查询广播
                    AppPushSetting appPushSetting = (AppPushSetting) msg.obj;
                    // The stored JSON is read and written under the employee id (the pinned-order
                    // key FusionField.getOrderLocalKey stays for the order list). The dialog shows when nothing is stored, or
                    // when the stored "date" differs from DateUtil.formatDate(new Date()), so it
                    // appears at most once per distinct formatted date value.
                    String savedOrderJson = SharePref.getInstance().getString(FusionField.getCurrentEmploye(reference.get().getContext()).getId());
                    // When nothing is stored yet, a new record holding today's formatted date is
                    // saved and the dialog shows.
                    if (TextUtils.isEmpty(savedOrderJson)) {
                        JSONObject jsonNew = new JSONObject();
                        jsonNew.put("date", DateUtil.formatDate(new Date()));
                        SharePref.getInstance().putString(FusionField.getCurrentEmploye(reference.get().getContext()).getId(), jsonNew.toString());
                        BaseHelper.showTechnicalDialog(reference.get().getContext(), appPushSetting.getImg());
                    } else {
                        // The stored record is parsed with fastjson. Its "date" is updated before
                        // the dialog is shown, so a second reply with the same date shows nothing.
                        JSONObject jsonOld = JSONObject.parseObject(savedOrderJson);
                        String date = DateUtil.formatDate(new Date());
                        if (!date.equals(jsonOld.getString("date"))) {
                            jsonOld.put("date", date);
                            SharePref.getInstance().putString(FusionField.getCurrentEmploye(reference.get().getContext()).getId(), jsonOld.toString());
                            BaseHelper.showTechnicalDialog(reference.get().getContext(), appPushSetting.getImg());
                        }
                    }
                    break;
                case FusionCode.GET_YOUFU_STORE_PARAMS_FAIL:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case FusionCode.GET_YOUFU_STORE_PARAMS_OK:
                    //优服商城
                    CommonResponse info = (CommonResponse) msg.obj;
                    // All three of url, appId and promotorId must be non-empty. Otherwise the
                    // reply is dropped silently after the count has been handled.
                    if (info == null || TextUtils.isEmpty(info.getUrl())
                            || TextUtils.isEmpty(info.getAppId())
                            || TextUtils.isEmpty(info.getPromotorId())) {
                        return;
                    }

                    // The server's url is a format template. appId fills its first placeholder and
                    // promotorId its second, for example a template with two %s slots.
                    String url = String.format(Locale.CHINA, info.getUrl(),
                            info.getAppId(), info.getPromotorId());
                    WebViewActivity.loadUrl(reference.get().getActivity(), url, "优服商城");
                    break;
                case FusionCode.GET_INFO_OK: /*获取到公司信息后保存，再判断是否显示福利弹框*/
                    Site site = (Site) msg.obj;
                    // The site must be stored before checkBenefitsShow runs, because that method
                    // reads the current site to choose the site id it sends.
                    FusionField.setCurrentSite(reference.get().context, site);
                    reference.get().checkBenefitsShow();
                    break;
                case FusionCode.ERROR_NETWORK:
                case FusionCode.PARSE_EXCEPTION:
                    // Network and parse errors show the text carried in msg.obj.
                    BaseHelper.showToast(reference.get().context, msg.obj.toString());
                    break;
                default:
                    // Any code with no case here shows the generic server error string.
                    BaseHelper.showToast(reference.get().context, CommonUtil.getResouceStr(reference.get().context, R.string.server_error));
                    break;
            }
        }
    }

    /**
     * These badges are created in onCreateView and updated only by GET_MSG_WWG_OK.
     */
    private BadgeView badgeView;
    private BadgeView wbadgeView;

    /**
     * This is left empty, so becoming visible reloads nothing. Counts refresh only on a swipe or
     * on a RESULT_OK return under request code 8000 or 8001.
     */
    @Override
    protected void lazyLoad() {

    }
}
