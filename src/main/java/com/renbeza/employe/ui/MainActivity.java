/*
 * Hosts the employee app's main screen: a bottom radio bar switching four fragments, plus the
 * start-up work that runs once per creation. onCreate initialises the mini-program SDK, push, map
 * and toast libraries, asks for location access, and fires many site and employee lookups. Each
 * lookup is handed mainHandler, and MainHandler.handleMessage stores the parsed lists and settings
 * in FusionField, SharePref or SharedPreferences, or shows dialogs. Mini-program events come in
 * through setUniAPPCallback and can open payment or WeChat flows. The static context field is set
 * in onCreate and cleared on the confirmed back press, and several helpers read it in between.
 */
package com.renbeza.employe.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.WhiteToastStyle;
import com.huawei.android.hms.agent.HMSAgent;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.db.OrderFeedBackDaoOpe;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Announcement;
import com.renbeza.employe.model.Category;
import com.renbeza.employe.model.CompanyNotice;
import com.renbeza.employe.model.CustomerType;
import com.renbeza.employe.model.EmployeOrderGoodsSales;
import com.renbeza.employe.model.Mall;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.OrderExtend;
import com.renbeza.employe.model.ServiceMode;
import com.renbeza.employe.model.ServiceType;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.SiteOrderOrigin;
import com.renbeza.employe.model.SwitchOfYoufu;
import com.renbeza.employe.request.CheckFittingPackageListRequest;
import com.renbeza.employe.request.EmployeGetAnnouncementRequest;
import com.renbeza.employe.request.EmployeGetCompanyNoticeRequest;
import com.renbeza.employe.request.GetCategoryRequest;
import com.renbeza.employe.request.GetCustomerTypeRequest;
import com.renbeza.employe.request.GetMallNameRequest;
import com.renbeza.employe.request.GetOrderChargeSettingsRequest;
import com.renbeza.employe.request.GetOrderReturnRequest;
import com.renbeza.employe.request.GetServiceModeRequest;
import com.renbeza.employe.request.GetServiceTypeRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.request.GetSiteOrderOriginRequest;
import com.renbeza.employe.request.GetYoufuSwitchRequest;
import com.renbeza.employe.request.ProcessPicClassifyRequest;
import com.renbeza.employe.request.ServiceMeasuresRequest;
import com.renbeza.employe.request.SiteTransferFeedbackRequest;
import com.renbeza.employe.request.SpdbCheckSiteRequest;
import com.renbeza.employe.request.UnResponseRequest;
import com.renbeza.employe.request.WxPayCheckSiteRequest;
import com.renbeza.employe.service.LocationService;
import com.renbeza.employe.ui.fragment.CheckFragment;
import com.renbeza.employe.ui.fragment.HomeFragment;
import com.renbeza.employe.ui.fragment.MyFragment;
import com.renbeza.employe.ui.fragment.ShopFragment;
import com.renbeza.employe.ui.order.CodeCollectionImgOrderActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.PermissionUtils;
import com.fenralio.pushsdk.PushManager;
import com.fenralio.pushsdk.FenraLio;
import com.fenralio.pushsdk.util.PushLog;
import com.fenralio.pushsdk.util.SystemUtils;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IMenuButtonClickCallBack;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import permission.PermissionDescription;

/**
 * Also acts as the bottom bar's check listener, so onCheckedChanged maps each radio id to a
 * fragment index for setIndexSelected.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    public static String TAG = "MainActivity";
    /**
     * Static, so it outlives this activity; onCreate resets it to null each time the activity is
     * created.
     */
    public static EmployeOrderGoodsSales orderGoodsSales;

    /**
     * Static handle to the current activity, set in onCreate and set to null in the exit branch of
     * onBackPressed; the WeChat helpers and the load methods all read it.
     */
    public static Context context;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * is always treated as a first press.
     */
    private long mExitTime;

    /**
     * Fragments in bottom-bar order, so an index from onCheckedChanged picks a fragment: 0 home, 1
     * shop, 2 check, 3 my.
     */
    List<Fragment> list;
    RadioButton radioHome;
    RadioButton radioShop;
    RadioButton radioMy;
    RadioGroup radioGroup;
    /**
     * Index of the fragment now shown; it starts at 0, matching the home fragment that initView
     * adds directly.
     */
    private int mIndex;

    private MainHandler mainHandler;
    /**
     * Static nested class with only a weak reference to the activity, so queued messages do not
     * keep a finished activity alive.
     */
    private static class MainHandler extends Handler{

        WeakReference<MainActivity> reference;

        private MainHandler(WeakReference<MainActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the activity has been collected is dropped here, so
            // every case below may call reference.get() without a null check.
            if (reference.get() == null) {
                return;
            }
            switch (msg.what){
                // 工单来源
                case FusionCode.GET_SITEORDERORIGIN_OK:
                    // Each list case below clears its FusionField list before refilling it, so a
                    // repeated reply replaces the names rather than appending duplicates; only
                    // this case and the service-type case also close the progress dialog.
                    reference.get().closeProgress();
                    FusionField.siteOrderOriginList.clear();
                    ArrayList<SiteOrderOrigin> siteOrderOriginArrayList=(ArrayList<SiteOrderOrigin>)msg.obj;
                    for (SiteOrderOrigin siteOrderOrigin : siteOrderOriginArrayList){
                        FusionField.siteOrderOriginList.add(siteOrderOrigin.getName());
                    }
                    break;
                // 服务方式
                case FusionCode.GET_SERVICEMODE_OK:
                    FusionField.serviceModeList.clear();
                    ArrayList<ServiceMode> serviceModeArrayList=(ArrayList<ServiceMode>)msg.obj;
                    for (ServiceMode serviceMode : serviceModeArrayList){
                        FusionField.serviceModeList.add(serviceMode.getName());
                    }
                    break;
                // 服务类型
                case FusionCode.GET_SERVICETYPE_OK:
                    reference.get().closeProgress();
                    FusionField.serviceTypeList.clear();
                    ArrayList<ServiceType> serviceTypeArrayList=(ArrayList<ServiceType>)msg.obj;
                    for (ServiceType serviceType : serviceTypeArrayList){
                        FusionField.serviceTypeList.add(serviceType.getName());
                    }
                    break;
                // 客户类型
                case FusionCode.GET_CUSTOMER_TYPE_OK:
                    FusionField.customerTypeList.clear();
                    ArrayList<CustomerType> customerTypeArrayList=(ArrayList<CustomerType>)msg.obj;
                    for (CustomerType customerType : customerTypeArrayList){
                        FusionField.customerTypeList.add(customerType.getName());
                    }
                    break;
                // 品类
                case FusionCode.GET_CATEGORY_OK:
                    // The name and id lists are filled in the same loop, so position i in
                    // categoryList and position i in categoryIdList describe the same category.
                    FusionField.categoryList.clear();
                    FusionField.categoryIdList.clear();
                    ArrayList<Category> categoryArrayList=(ArrayList<Category>)msg.obj;
                    for (Category category : categoryArrayList){
                        FusionField.categoryList.add(category.getName());
                        FusionField.categoryIdList.add(String.valueOf(category.getId()));
                    }
                    break;
                // 网点信息
                case FusionCode.GET_INFO_OK:
                    // The site is stored first, then the registered air-conditioning listener is
                    // told to refresh, then the site VIP flag is written as 1 and, only for a
                    // non-null site, its two payment codes are written.
                    Site site = (Site) msg.obj;
                    FusionField.setCurrentSite(reference.get(),site);
                    if (reference.get().refreshAirConditioning != null){
                        reference.get().refreshAirConditioning.onRefresh();
                    }
                    // Reopens the "base.site_vip" preferences and keeps them in the activity's
                    // preferences field; apply writes the edits asynchronously.
                    reference.get().preferences =reference.get().getSharedPreferences("base.site_vip", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = reference.get().preferences.edit();
                    editor.putInt("siteVip", 1);
                    if (site!=null){
                        editor.putString("aliCode", site.getAliCode());
                        editor.putString("wxCode", site.getWxCode());
                    }
                    editor.apply();
                    break;
                // 商场列表
                case FusionCode.GET_MALL_NAME_LIST_OK:
                    FusionField.mallNameList.clear();
                    ArrayList<Mall> mallNameArrayList=(ArrayList<Mall>) msg.obj;
                    for (Mall mall : mallNameArrayList){
                        FusionField.mallNameList.add(mall.getMallName());
                    }
                    break;
                // 优服开关
                case FusionCode.GET_YOUFU_SWITCH_OK:
                    // Copies the four server flags into SharePref before calling the home
                    // listener, so that listener reads the values just stored.
                    SwitchOfYoufu switchOfYoufu=(SwitchOfYoufu) msg.obj;
                    SharePref.getInstance().putInt("youfuSwitch",switchOfYoufu.getYoufuFlag());
                    SharePref.getInstance().putInt("orderProcessSwitch",switchOfYoufu.getOrderProcessFlag());
                    SharePref.getInstance().putInt("youfuQr",switchOfYoufu.getYoufuQr());
                    SharePref.getInstance().putInt("youfuBase",switchOfYoufu.getBaseVersion());
                    if (reference.get().refreshHomeYouFu != null){
                        reference.get().refreshHomeYouFu.onRefresh();
                    }
                    break;
                // 工单收费设置
                case FusionCode.GET_ORDER_CHARGE_SETTINGS_OK:
                    // A success stores the charge settings, and the failure case below stores
                    // null, so a site without settings does not keep values from an earlier load.
                    OrderExtend orderExtend =(OrderExtend)msg.obj;
                    FusionField.setOrderExtend(reference.get(),orderExtend);
                    break;
                // 无工单收费设置
                case FusionCode.GET_ORDER_CHARGE_SETTINGS_FAIL:
                    FusionField.setOrderExtend(reference.get(),null);
                    break;
                // 公告
                case FusionCode.EMPLOYE_GET_ANNOUNCEMENT_OK:
                    // The announcement reply goes straight to a dialog; nothing is stored.
                    Announcement announcement = (Announcement)msg.obj;
                    BaseHelper.showAnnouncementDialog(reference.get(),announcement);
                    break;
                // 公司通知
                case FusionCode.COMPANY_NOTICE_OK:
                    CompanyNotice companyNotice = (CompanyNotice)msg.obj;
                    // When the notice dialog's button is clicked, setRead sends that notice's id
                    // back to the server.
                    BaseHelper.showCompanyNoticeDialog(reference.get(), companyNotice.getName(), companyNotice.getContent(), new BaseHelper.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reference.get().setRead(companyNotice.getId());
                        }
                    });
                    break;
            }
        }
    }

    private SharedPreferences preferences;


    FrameLayout frameLayout;
    View line;
    LinearLayout splashContainer;
    RadioButton radioPlatform;

    /**
     * Binds views and library setup first, then builds the permission list, asks for location,
     * starts push, shows the home fragment and fires every start-up load, then clears the app's
     * cache and files directories.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears goods data that a previous instance may have left in the static field.
        orderGoodsSales=null;
        setContentView(R.layout.activity_main);
        radioHome=findViewById(R.id.radio_home);
        radioShop=findViewById(R.id.radio_shop);
        radioMy=findViewById(R.id.radio_my);
        radioGroup=findViewById(R.id.radio_group);
        radioPlatform= findViewById(R.id.radio_platform);
        splashContainer= findViewById(R.id.splash_container);
        line= findViewById(R.id.line);
        frameLayout= findViewById(R.id.frame_layout);
        Toaster.init(getApplication(),new WhiteToastStyle());

        // Default handler for the mini-program menu: only the menu id "gy" is handled, and it
        // sends a "gy" event back to the cached mini-program instance for that app id.
        DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack(new IMenuButtonClickCallBack() {
            @Override
            public void onClick(String appid, String menuId) {
                switch (menuId) {
                    case "gy":
                        Log.e("unimp", "点击了关于" + appid);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // If mUniMPCaches holds no instance for this app id, nothing is sent;
                            // JSON errors are only printed.
                            IUniMP iUniMP = mUniMPCaches.get(appid);
                            if (iUniMP != null) {
                                jsonObject.put("sj", "点击了关于");
                                iUniMP.sendUniMPEvent("gy", jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        // The shop tab shows only when "sp_source" is 0, and the platform tab only when the
        // "djSwitch" flag is true, so each tab's visibility follows the stored settings at
        // creation.
        radioShop.setVisibility(SharePref.getInstance().getInt("sp_source")==0?View.VISIBLE:View.GONE);
        radioPlatform.setVisibility(SharePref.getInstance().getBoolean("djSwitch",false)?View.VISIBLE:View.GONE);
        BaseHelper.setStatusBarDarkMode(true,MainActivity.this);
        // Created before any load method runs, because each request is given this handler to
        // deliver its reply.
        mainHandler =new MainHandler(new WeakReference<>(MainActivity.this));
        // Exact, case-sensitive brand match; on other brands the HMS connection and token request
        // are skipped.
        if (SystemUtils.getBrand().equals("Huawei")) {
            HMSAgent.connect(this, rst -> {

            });
            HMSAgent.Push.getToken((rtnCode, obj) -> {
                PushLog.i("" + rtnCode);
            });
        }

        FenraLio.setDebug(true);
        // Copied into a growable list so version-specific permissions can be appended: background
        // location from Android 10 (Q) and notifications from Android 13 (API 33).
        versionPermissions =new ArrayList<>(Arrays.asList(needPermissions));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            versionPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        //判断API 是否不低于33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            versionPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        // Must be set before the location check and the load methods below, all of which read the
        // static context.
        context=MainActivity.this;
        Log.i("unimp","onCreate----");
        // Mini-program config: no capsule button, a 16px magenta normal-weight menu font, and
        // mini-programs not kept running in the background.
        DCSDKInitConfig dcConfig = new DCSDKInitConfig.Builder()
                .setCapsule(false)
                .setMenuDefFontSize("16px")
                .setMenuDefFontColor("#ff00ff")
                .setMenuDefFontWeight("normal")
                .setEnableBackground(false)
                .build();
        DCUniMPSDK.getInstance().initialize(this, dcConfig, new IDCUniMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean b) {
                Log.d("unimp", "onInitFinished----" + b);
            }
        });
        FenraLio.init(getApplication());
        // 同意腾讯隐私协议
        TencentLocationManager.setUserAgreePrivacy(true);
        // Privacy consent for both Tencent location and map is declared before
        // TencentMapInitializer.start, which comes after it.
        TencentMapInitializer.setAgreePrivacy(this,true);
        TencentMapInitializer.start(this);
        // Starts location directly when fine and background location are both granted, or when the
        // stored flag "locationShowPermission1" is true; once the flag is set the dialog below is
        // skipped and startLocationService is called directly.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this,"android.permission.ACCESS_BACKGROUND_LOCATION")==PackageManager.PERMISSION_GRANTED )
                ||SharePref.getInstance().getBoolean("locationShowPermission1",false)){
            startLocationService();
        }else {
            // Confirm asks for fine location, background location and ignoring battery
            // optimisation together; any denial, or pressing cancel, sets the flag so the dialog
            // is not shown again.
            BaseHelper.showConfirmDialog(context,"允许示例应用访问您的位置吗?","为实现核心功能（如：记录轨迹、获取您当前位置信息）,我们需要收集并上传您的位置数据。\n" +
                    "\n" +
                    "我们仅在您使用相关功能时访问位置，并严格遵守隐私政策，保护您的数据安全。" +
                    "\n\n点击取消按钮后该弹框不再弹出，若需要开启请自行前往设置启用！" +
                    "\n\n您对权限拥有完全控制权!",
                    (dialog, which) -> XXPermissions.with(this)
                            .permission(PermissionLists.getAccessFineLocationPermission())
                            .permission(PermissionLists.getAccessBackgroundLocationPermission())
                            .permission(PermissionLists.getRequestIgnoreBatteryOptimizationsPermission())
                            .description(new PermissionDescription())
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                    // All three permissions must be granted for the service to
                                    // start from this callback; a single denial only stores the
                                    // flag.
                                    if (!deniedList.isEmpty()) {
                                        SharePref.getInstance().putBoolean("locationShowPermission1", true);
                                    } else {
                                        startLocationService();
                                    }
                                }
                            })
                    ,(dialog, which) -> {
                        SharePref.getInstance().putBoolean("locationShowPermission1", true);
                    });
        }
        PushManager.I().start();
        // Static counter shared across instances, reset to 0 at each creation.
        loadCount = 0;
        // The fragments are set up before the loads start, so a reply that calls the refresh
        // listeners can reach fragments that are already attached.
        initView();
        // Start-up loads; the service-measures request is only sent when "sp_source" is 1, the
        // same setting that hides the shop tab.
        loadYoufuSite();
        if (SharePref.getInstance().getInt("sp_source")==1)loadServiceMeasures();
        loadTransferFeedback();
        loadProcessPicClassify();
        loadOrderExtend();
        loadSiteData();
        loadAnnouncement();
        loadServiceMode();
        loadServiceType();
        loadOrigin();
        loadCustomerType();
        loadCategories();
        loadShoppingMall();
        checkFittingPackage();
        getCompanyNotice();
        spdbCheckSite();
        wxPayCheckSite();
        getSiteOrderReturn();
        // Removes old order feedback rows off the main thread; the task keeps only a weak
        // reference to this activity.
        new DeleteAsyncTask(new WeakReference<>(this)).execute();

        setUniAPPCallback();
        // Deletes the cache and files directories on every creation, after the mini-program SDK
        // was initialised above.
        clearCacheForUniMP(context);
        Log.v("GETID","employeId===========>>>>>>>>>>>>>>>>>" + FusionField.getCurrentEmploye(context).getId());
        Log.v("GETID","siteId===========>>>>>>>>>>>>>>>>>" + FusionField.getCurrentEmploye(context).getSiteId());
    }

    /**
     * Order fields from the latest "unimp_order_collection" event; they keep their values until
     * the next such event overwrites them.
     */
    String airOrderId,airOrderNumber,airOrderLibraryId,total;
    /**
     * Request code for the payment screen; its result goes through onActivityResult to every
     * fragment.
     */
    private static final int CODE_PAY = 8008;

    /**
     * Every event from the order app answers the JS callback, but only "unimp_order_collection"
     * with data overwrites the four order fields and opens the payment screen.
     */
    private void setUniAPPCallback() {

        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new IOnUniMPEventCallBack() {
                @Override
                public void onUniMPEventReceive(String appId, String event, Object data, DCUniMPJSCallback callback) {

                    // Dispatches by mini-program app id; events from any other app id are ignored.
                    switch (appId) {
                        case "YOUR_UNIMP_ORDER_APP_ID":
                            if ("unimp_order_collection".equals(event) && data != null ) {
                                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) data;
                                airOrderId = jsonObject.getString("airOrderId");
                                airOrderNumber = jsonObject.getString("airOrderNumber");
                                airOrderLibraryId = jsonObject.getString("airOrderLibraryId");
                                total = jsonObject.getString("total");
                            }

                            callback.invoke("收到消息");
                            // A key missing from the event data makes fastjson's getString return
                            // null, so that field is null in the intent and the order.
                            if ("unimp_order_collection".equals(event) && data != null ) {
                                // The payment screen gets the event's total, a cost of "0", code 1
                                // and an order built only from the three ids and an empty dispatch
                                // id.
                                Intent intent = new Intent(mContext,CodeCollectionImgOrderActivity.class);
                                intent.putExtra("total",total);
                                intent.putExtra("cost","0");
                                Order order = new Order();
                                order.setId(airOrderId);
                                order.setNumber(airOrderNumber);
                                order.setOrderLibraryId(airOrderLibraryId);
                                order.setDispatchId("");
                                intent.putExtra("order",order);
                                intent.putExtra("code",1);
                                startActivityForResult(intent,CODE_PAY);
                            }

                            break;
                        // The services mini-program sends a "msg" field naming the action; an
                        // unknown msg value does nothing.
                        case "YOUR_UNIMP_SERVICES_APP_ID":

                            if ("unimp-united_services".equals(event) && data != null ) {
                                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) data;
                                if ("openWXMiniProgram".equals(jsonObject.getString("msg"))){
                                    // 拉起微信小程序
                                    pullUpBenefitsWXMiniProgram();
                                } else if ("openWeChat".equals(jsonObject.getString("msg"))) {
                                    // 调用拉起微信方法
                                    pullUpWeChat();
                                }  else if ("shareWeChatFriends".equals(jsonObject.getString("msg"))) {
                                    // 分享相册中最新的图片
                                    getFirstPhotoFromGallery("shareWeChatFriends");
                                }  else if ("shareWeChatMomentst".equals(jsonObject.getString("msg"))) {
                                    // 分享相册中最新的图片
                                    getFirstPhotoFromGallery("shareWeChatMomentst");
                                }

                            }

                            break;
                        default:
                            break;
                    }

                }
            });
    }

    // 拉起微信
    public void pullUpWeChat() {
        // 填应用AppId
        String appId = "YOUR_WX_APP_ID";

        // Each call makes a new WeChat API object from the static context, checks that WeChat is
        // installed, and opens the customer-service chat for the configured corp id and URL.
        IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.context, appId);

        if (api.isWXAppInstalled()) {
            // 打开客服聊天界面
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            api.sendReq(req);
        } else {

            ToastUtil.showShort("请先安装微信应用！");
        }
    }

    /**
     * 拉起微信小程序
     */
    private void pullUpBenefitsWXMiniProgram() {
        // 填应用AppId
        String appId = "YOUR_WX_APP_ID";
        // Launches the WeChat mini-program with the current employee's id, name, mobile, site id
        // and site name passed in the page path.
        IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.context, appId);

        if (api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
            launchMiniProgramReq.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id

            // Builds {"type":"seed_user","data":{empId,name,mobile,siteId,siteName}} and
            // URL-encodes it as the sc_str__ query parameter.
            JsonObject wxData = new JsonObject();
            wxData.addProperty("type", "seed_user");
            JsonObject wxDataData = new JsonObject();
            wxDataData.addProperty("empId", FusionField.getCurrentEmploye(MainActivity.context).getId());
            wxDataData.addProperty("name", FusionField.getCurrentEmploye(MainActivity.context).getName());
            wxDataData.addProperty("mobile",FusionField.getCurrentEmploye(MainActivity.context).getMobile());
            wxDataData.addProperty("siteId",FusionField.getCurrentEmploye(MainActivity.context).getSiteId());
            wxDataData.addProperty("siteName",FusionField.getCurrentEmploye(MainActivity.context).getSiteName());
            wxData.add("data", wxDataData);
            String scStr = null;
            try {
                // UTF-8 is always supported in Java, so the catch branch is not reached in
                // practice and scStr is set.
                scStr = URLEncoder.encode(String.valueOf(wxData), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            launchMiniProgramReq.path = "/pages/index/index?sc_str__="+scStr;
            // serverType 1 uses mini-program type 0 (release in the WeChat SDK); any other server
            // type uses 2 (preview).
            if (ServerInfo.serverType != 1) {
                launchMiniProgramReq.miniprogramType = 2;
            }else {
                launchMiniProgramReq.miniprogramType = 0;
            }
            api.sendReq(launchMiniProgramReq);
        } else {

            ToastUtil.showShort("请先安装微信应用！");
        }

    }

    /**
     * Shares the newest gallery image to a WeChat chat or to Moments, as chosen by shareState; it
     * reads the image's file path from the DATA column.
     */
    private void getFirstPhotoFromGallery(String shareState) {
        // 检查是否有读取图片的权限
        String readPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE;
        // The image permission depends on the version: READ_MEDIA_IMAGES from Android 13,
        // READ_EXTERNAL_STORAGE before that.
        if (ContextCompat.checkSelfPermission(this, readPermission)
                != PackageManager.PERMISSION_GRANTED) {
            // 权限未授予，请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{readPermission}, 100);
            // Without permission this returns after asking with request code 100, so the share
            // does not happen on this call and must be triggered again once access is granted.
            return;
        }

        // 如果权限已经授予，则查询 MediaStore
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // Rows are sorted newest first and only the first row is read, so only the most recently
        // added image is used. With an empty gallery, moveToFirst fails and nothing is shared.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        // try-with-resources closes the cursor even when reading the row throws.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder)) {
            if (cursor != null && cursor.moveToFirst()) {
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                pullUpWeChatShareWeChatFriends(shareState, imagePath);
            }
        }

    }

    /**
     * shareState picks the scene: "shareWeChatFriends" sends to a chat, "shareWeChatMomentst" to
     * Moments; any other value leaves the request's scene at its default.
     */
    private void pullUpWeChatShareWeChatFriends(String shareState, String imagePath) {
        // 填应用AppId
        String appId = "YOUR_WX_APP_ID";

        IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.context, appId);

        if (api.isWXAppInstalled()) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(imagePath); // 设置图片路径

            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current millisecond time gives each share request its own transaction id, which
            // WeChat returns in its response.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;
            if ("shareWeChatFriends".equals(shareState)) {
                req.scene = SendMessageToWX.Req.WXSceneSession; //分享给好友
            }else if ("shareWeChatMomentst".equals(shareState)) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline; //分享到朋友圈
            }

            api.sendReq(req);
        } else {

            ToastUtil.showShort("请先安装微信应用！");
        }
    }

    /**
     * Adds only the home fragment at first; the other three are added the first time they are
     * selected in setIndexSelected.
     */
    private void initView() {
        //设置导航栏监听
        radioGroup.setOnCheckedChangeListener(this);
        list=new ArrayList<>();
        HomeFragment homeFragment=new HomeFragment();
        ShopFragment shopFragment=new ShopFragment();
        CheckFragment checkFragment=new CheckFragment();
        MyFragment myFragment=new MyFragment();
        list.add(homeFragment);
        list.add(shopFragment);
        list.add(checkFragment);
        list.add(myFragment);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, homeFragment).commit();
        // Returns at once because mIndex already starts at 0, so this call changes nothing; home
        // is shown by the add above.
        setIndexSelected(0);
    }

    /**
     * Hides the current fragment and shows the chosen one, adding it on first use; for example
     * going from 0 to 3 hides home, adds and shows MyFragment, and sets mIndex to 3.
     */
    private void setIndexSelected(int index) {
        // Reselecting the visible tab does nothing, which also avoids hiding and showing the same
        // fragment in one transaction.
        if (mIndex == index) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // 事务
        FragmentTransaction ft = fm.beginTransaction();
        // 隐藏
        ft.hide(list.get(mIndex));
        if(!list.get(index).isAdded()){
            // The first time any fragment other than the shop fragment is added, a local
            // ACTION_SWITCH broadcast is sent.
            if(!list.get(index).getClass().getSimpleName().equals("ShopFragment")){
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("com.renbeza.employe.action.ACTION_SWITCH"));
            }
            ft.add(R.id.frame_layout,list.get(index)).show(list.get(index));
        }else {
            ft.show(list.get(index));
        }
        // Caps the shown fragment at RESUMED; hidden fragments keep the state they had.
        ft.setMaxLifecycle(list.get(index), Lifecycle.State.RESUMED);
        ft.commit();
        // Updated only after commit, so the next call hides the fragment that is now visible.
        mIndex = index;
    }

    /**
     * Static, shared by all instances; onCreate resets it to 0.
     */
    public static int loadCount;

    /**
     * Static progress dialog shared across the app.
     */
    public static AlertDialog mProgress; //进度条

    /**
     * Each load method below reads the current employee or site id from FusionField, builds the
     * action URL, and gives the request mainHandler; only the codes handled in MainHandler act on
     * the reply.
     */
    void getSiteOrderReturn(){
        String url = Uri.parse(ServerInfo.actionUrl("employe.getOrderReturn")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId",FusionField.getCurrentEmploye(MainActivity.context).getId());
        /* Network Req Handle */
        GetOrderReturnRequest getOrderReturnRequest = new GetOrderReturnRequest(MainActivity.context, mainHandler, url, params);
    }
    /**
     * Sends only the employee id to the bank's site check.
     */
    void spdbCheckSite(){
        String url = Uri.parse(ServerInfo.actionUrl("spdBank.checkSite")).buildUpon().toString();
        HashMap params = new HashMap();
        params.put("employeId",FusionField.getCurrentEmploye(MainActivity.context).getId());
        SpdbCheckSiteRequest spdbCheckSiteRequest = new SpdbCheckSiteRequest(MainActivity.context, mainHandler, url, params);
    }

    /**
     * Same shape as spdbCheckSite but for the WeChat Pay site check.
     */
    void wxPayCheckSite(){
        String url = Uri.parse(ServerInfo.actionUrl("wxPay.checkSite")).buildUpon().toString();
        HashMap params = new HashMap();
        params.put("employeId",FusionField.getCurrentEmploye(MainActivity.context).getId());
        WxPayCheckSiteRequest spdbCheckSiteRequest = new WxPayCheckSiteRequest(MainActivity.context, mainHandler, url, params);
    }

    /**
     * A reply handled as COMPANY_NOTICE_OK opens the notice dialog, whose button calls setRead.
     */
    void getCompanyNotice(){
        String url = Uri.parse(ServerInfo.actionUrl("employe.getCompanyNotice")).buildUpon().toString();
        HashMap params = new HashMap();
        params.put("employeId",FusionField.getCurrentEmploye(MainActivity.context).getId());
        EmployeGetCompanyNoticeRequest employeGetCompanyNoticeRequest = new EmployeGetCompanyNoticeRequest(MainActivity.context, mainHandler, url, params);
    }

    /**
     * Sends the employee id under the key "id", not "employeId".
     */
    void checkFittingPackage(){
        String url = Uri.parse(ServerInfo.actionUrl("fitting.checkFittingPackage")).buildUpon().toString();
        HashMap<String ,String > params = new HashMap<>();
        params.put("id",FusionField.getCurrentEmploye(MainActivity.context).getId());
        /* Network Req Handle */
        CheckFittingPackageListRequest checkFittingPackageListRequest = new CheckFittingPackageListRequest(MainActivity.context, mainHandler, url, params);
    }

    /**
     * Uses API version "1.0" and the site id; onCreate calls it only when "sp_source" is 1.
     */
    void loadServiceMeasures(){
        String url= Uri.parse(ServerInfo.actionUrl("1.0", "order.getServiceMeasures")).buildUpon().toString();
        HashMap<String, String> params =new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getSiteId());
        ServiceMeasuresRequest serviceMeasuresRequest=new ServiceMeasuresRequest(MainActivity.context, mainHandler,url,params);
    };
    /**
     * Version "1.0", keyed by the employee id.
     */
    void loadTransferFeedback(){
        String url = Uri.parse(ServerInfo.actionUrl("1.0", "order.getTransferFeedback")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getId());
        // network handle
        SiteTransferFeedbackRequest siteTransferFeedbackRequest = new SiteTransferFeedbackRequest(MainActivity.context, mainHandler, url, params);
    };
    /**
     * Version "1.0", keyed by the employee id.
     */
    void loadProcessPicClassify(){
        String url = Uri.parse(ServerInfo.actionUrl("1.0", "order.getProcessPicClassifyByCategory")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getId());
        // network handle
        ProcessPicClassifyRequest processPicClassifyRequest = new ProcessPicClassifyRequest(MainActivity.context, mainHandler, url, params);
    };
    /**
     * Version "1.1" and the only load that sends both the site id and the employee id; its reply
     * is handled as GET_YOUFU_SWITCH_OK.
     */
    void loadYoufuSite(){
        String url = Uri.parse(ServerInfo.actionUrl("1.1", "youfu.getSiteSetting")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", FusionField.getCurrentEmploye(MainActivity.context).getSiteId());
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getId());
        // network handle
        GetYoufuSwitchRequest getYoufuFlagRequest = new GetYoufuSwitchRequest(MainActivity.context, mainHandler, url, params);
    };
    /**
     * Keyed by site id; both its success and failure codes are handled, and a failure stores null
     * charge settings.
     */
    void loadOrderExtend(){
        String url = Uri.parse(ServerInfo.actionUrl("orderCharge.getOrderChargeSettings")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", FusionField.getCurrentEmploye(MainActivity.context).getSiteId());
        GetOrderChargeSettingsRequest getOrderExtendRequest = new GetOrderChargeSettingsRequest(MainActivity.context, mainHandler, url, params);
    }
    /**
     * The next five loads use the URL from actionUrl as is and send the site id as "id"; each
     * fills one FusionField list in MainHandler.
     */
    void loadServiceMode(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getSiteId());
        String url = ServerInfo.actionUrl("serviceMode.getList");
        GetServiceModeRequest getServiceModeRequest = new GetServiceModeRequest(MainActivity.context, mainHandler, url, params);
    }
    void loadServiceType(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getSiteId());
        String url = ServerInfo.actionUrl("serviceType.getList");
        GetServiceTypeRequest getServiceTypeRequest = new GetServiceTypeRequest(MainActivity.context, mainHandler, url, params);
    }
    void loadOrigin(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getSiteId());
        String url = ServerInfo.actionUrl("siteOrderOrigin.getList");
        GetSiteOrderOriginRequest getSiteOrderOriginRequest = new GetSiteOrderOriginRequest(MainActivity.context, mainHandler, url, params);
    }
    void loadCustomerType(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getSiteId());
        String url = ServerInfo.actionUrl("customerType.getList");
        GetCustomerTypeRequest getCustomerTypeRequest = new GetCustomerTypeRequest(MainActivity.context, mainHandler, url, params);
    }

    void loadCategories(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getSiteId());
        String url = ServerInfo.actionUrl("category.getList");
        GetCategoryRequest getCategoryRequest = new GetCategoryRequest(MainActivity.context, mainHandler, url, params);
    }

    void loadShoppingMall(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getSiteId());
        String url = ServerInfo.actionUrl("siteOrderMall.getList");
        GetMallNameRequest getMallNameRequest = new GetMallNameRequest(MainActivity.context, mainHandler, url, params);
    }

    /**
     * Keyed by the employee id; a reply handled as EMPLOYE_GET_ANNOUNCEMENT_OK is shown as a
     * dialog.
     */
    void loadAnnouncement(){
        String url = Uri.parse(ServerInfo.actionUrl("employe.getAnnouncement")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getId());
        // network handle
        EmployeGetAnnouncementRequest employeGetAnnouncementRequest = new EmployeGetAnnouncementRequest(MainActivity.context, mainHandler, url, params);
    }

    /**
     * Called from onCreate and again from every onResume, so the stored site and payment codes are
     * refreshed whenever the screen comes back.
     */
    void loadSiteData(){
        String url = Uri.parse(ServerInfo.actionUrl("site.getById")).buildUpon().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", FusionField.getCurrentEmploye(MainActivity.context).getSiteId());
        // network handle
        GetSiteInfoRequest getSiteInfoRequest = new GetSiteInfoRequest(MainActivity.context, mainHandler, url, params);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The platform radio has no case here, so checking it does not switch fragments.
        switch (checkedId){
            case R.id.radio_home:
                setIndexSelected(0);
                break;
            case R.id.radio_shop:
                setIndexSelected(1);
                break;
            case R.id.radio_look:
                setIndexSelected(2);
                break;
            case R.id.radio_my:
                setIndexSelected(3);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Needs two presses within 2000 ms: a press 2500 ms after the last toast shows the toast
        // again, while one 1500 ms after it exits.
        if ((System.currentTimeMillis() - mExitTime) > 2000){
            Toast.makeText(getApplicationContext(),"再按一次后退键退出",Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        }else{
            // super.onBackPressed finishes the activity; the steps after it stop queued messages,
            // the location service and push, and report the process kill to analytics.
            super.onBackPressed();
            if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
            stopLocationService();
            PushManager.I().stopPushService();
            MobclickAgent.onKillProcess(context);
            // Cleared last, because the location and analytics calls above still use it.
            context = null;
        }
    }

    /**
     * Forwards every result, including CODE_PAY, to each fragment and its nested children, so
     * whichever fragment started the request can react.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                handleResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Depth-first: the fragment gets the result first, then each child fragment, down to any
     * depth.
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 4 with at least three results is handled; index 0 decides whether push
        // starts, and index 2 decides whether the location dialog is shown.
        if (requestCode == 4 && grantResults.length >= 3) {

            // 判断是否有权限
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                PushManager.I().start();
                if (grantResults[2] != PackageManager.PERMISSION_GRANTED){
                    PermissionUtils.requestLocationDialog(context);
                }
            }else{
                // When the first permission is denied, a dialog about phone-state and accounts
                // access is shown instead.
                PermissionUtils.requestPhoneStateAndAccountsDialog(context);
            }
        }
    }

    /**
     * From Android 8 (O) a background app must start the service as a foreground service, and the
     * service then has to call startForeground shortly after.
     */
    private void startLocationService() {
        Intent mylocation=new Intent(context, LocationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(mylocation);
        }
        else {
            startService(mylocation);
        }
    }

    private void stopLocationService() {
        Intent mylocation=new Intent(context, LocationService.class);
        stopService(mylocation);
    }

    /**
     * Base permissions; onCreate copies them into versionPermissions and adds the version-specific
     * ones there.
     */
    private final String [] needPermissions =new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * One listener only: each call to the setter replaces the previous one, and MainHandler calls
     * it after storing the youfu flags.
     */
    private RefreshHomeYouFu refreshHomeYouFu;

    public interface RefreshHomeYouFu{
        void onRefresh();
    }

    public void setOnRefreshHomeYouFu(RefreshHomeYouFu refreshHomeYouFu){
        this.refreshHomeYouFu = refreshHomeYouFu;
    }

    /**
     * Single listener that MainHandler calls after a site reply has been stored.
     */
    private RefreshAirConditioning refreshAirConditioning;

    public interface RefreshAirConditioning{
        void onRefresh();
    }

    public void setOnRefreshAirConditioning(RefreshAirConditioning refreshAirConditioning){
        this.refreshAirConditioning = refreshAirConditioning;
    }

    private View splashView;
    /**
     * Base permissions plus background location on Android 10 or later and notifications on
     * Android 13 or later.
     */
    List<String > versionPermissions;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * After the activity has been stopped once, the next resume shows the main views; the site
     * data reload runs on every resume.
     */
    @Override
    protected void onResume() {

        if (mForceGoMain) {
            removeSplashView();
        }
        loadSiteData();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set in onStop so that onResume knows the activity has been in the background.
        mForceGoMain = true;
    }

    /**
     * super is not called, so no view or fragment state is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存界面状态
    }

    /**
     * False until the first onStop.
     */
    private boolean mForceGoMain;

    /**
     * Makes the fragment area, divider and bottom bar visible; the splash view is removed only if
     * one was set.
     */
    private void removeSplashView() {
        frameLayout.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.VISIBLE);
        if (splashView != null) {
            splashContainer.removeView(splashView);
        }
    }
    /**
     * Marks a company notice as read using the employee id and the notice id; the reply also goes
     * to mainHandler.
     */
    private void setRead(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(this).getId());
        params.put("id", id);
        UnResponseRequest unResponseRequest = new UnResponseRequest(this, mainHandler, ServerInfo.actionUrl("employe.setCompanyNoticeRead"), params);
    }

    /**
     * Static nested task, so it holds no strong reference to the activity while it runs in the
     * background.
     */
    static class DeleteAsyncTask extends AsyncTask<Void ,Void ,Void>{
        WeakReference<MainActivity> reference;
        DeleteAsyncTask(WeakReference<MainActivity> reference){
            this.reference=reference;
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread, so the database delete does not block the UI.
            OrderFeedBackDaoOpe.delete3DayAgo();
            return null;
        }
    }

    /**
     * Mini-program instances by app id, read by the menu callback in onCreate.
     */
    HashMap<String, IUniMP> mUniMPCaches = new HashMap<>();

    /**
     * Deletes both app-private directories and everything under them.
     */
    public static void clearCacheForUniMP(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getFilesDir());
    }
    /**
     * Empties a directory depth-first and then deletes it; a plain file is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // The first child that cannot be deleted stops the walk and returns false, leaving
                // the rest of the tree in place.
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }
}
