/*
 * Holds app-wide static state: SharedPreferences key names, paging sizes, shared choice lists,
 * flags and cached login objects. The employee, user, site and order-extension accessors share one
 * pattern. Each getter returns the static cache if it is set; otherwise it reads a JSON string
 * from SharedPreferences, parses it with Gson and caches the result. Each setter writes the JSON
 * and replaces the cache. The lists and flags live only in memory, while the four cached objects
 * survive a restart through their stored JSON.
 */
package com.renbeza.employe.fusion;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.model.OrderExtend;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.User;

import java.util.ArrayList;

/**
 * 一些融合的全局类
 */
public class FusionField {

    public static final String sp_siteTransferFeedback = "siteTransferFeedback"; //保存调单反馈数据的

    public static final String openWxPay = "openWxPay"; //微信支付是否开启
    public static final String djSwitch = "djSwitch"; //顺丰是否开启
    public static final String openSPDB = "openSPDB"; //浦发是否开启
    public static final String leaveType = "leave_type"; //离店类型
    public static final String sp_technical_actions = "sp_technical_actions";   //技术行动
    public static final String sp_township = "township"; //地理地址
    public static final String sp_serviceMeasures = "serviceMeausres";   //服务措施
    public static final String sp_processPicClassify = "processPicClassify";    //过程照片名称
    public static final String SP_SOURCE = "sp_source"; //每个员工对应的不同的地图坐标源
    public static final String sp_youfuSwitch = "youfuSwitch";   //优服易是否开启
    public static final String sp_youfuBase = "youfuBase";   //优服易基站是否开启
    public static final String sp_youfuQr = "youfuQr";   //优服易绑定二维码是否开启
    public static final String sp_youfuOrderProcess = "orderProcessSwitch";   //优服易订单流转步骤是否开启

    public static final Boolean IS_SHOW_LOG = false; //显示日志

    public static final String FILE_TYPE_PNG = "png";
    public static final String FILE_TYPE = "jpg";

    /**
     * PAGE_SIZE is the default item count per page request, and PAGE_SIZE_LONG is the larger
     * alternative.
     */
    public static final int PAGE_SIZE = 10;//一页数据大小
    public static final int PAGE_SIZE_LONG = 15;
    public static boolean fittingPackageFlag = false;//配件包标记 true代表配件

    //客户类型选择
    public static ArrayList<String> customerTypeList = new ArrayList<String>();
    //服务项目选择
    public static ArrayList<String> serviceTypeList = new ArrayList<String>();
    //维修方式 客户上门维修，用户送修，实物回款
    public static ArrayList<String> serviceModeList = new ArrayList<String>();
    //订单来源
    public static ArrayList<String> siteOrderOriginList = new ArrayList<String>();
    //现场承诺筛选列表
    public static ArrayList<String> promiseLimitList = new ArrayList<String>();
    //顺丰现场承诺筛选列表
    public static ArrayList<String> djPromiseLimitList = new ArrayList<String>();
    //顺丰配件物流选择列表
    public static ArrayList<String> djLogisticsList = new ArrayList<String>();
    //经销商名称列表
    public static ArrayList<String> mallNameList = new ArrayList<String>();
    //顺丰经销商名称列表
    public static ArrayList<String> djMallNameList = new ArrayList<String>();
    //产品大类列表
    public static ArrayList<String> categoryList = new ArrayList<String>();
    public static ArrayList<String> categoryIdList = new ArrayList<String>();
    //网络连接时判断是否可以下载图片 调用外网时其值为true 调用内网时其值为false
    public static boolean isShowImgUnwifi = true;
    //失败次数
    public static int failCount = 0;
    //app 版本更新需要的更新地址
    public static String APK_DOWNLOAD_URL = "";
    public static String APK_DOWNLOAD_VERSION = "";

    //调单时返回界面是否进行数据刷新
    public static boolean needRefresh = false;
    //对于故障和计划界面的预约时间 应能直接更改预约时间
    public static boolean serviceRefresh = false;

    //切换当前员工
    private static Employe currentEmploye;

    /**
     * With nothing stored, value is null and Gson.fromJson returns null. The method then returns
     * null and leaves the cache empty, so the next call reads the preferences again.
     */
    public static Employe getCurrentEmploye(Context context) {
        if (currentEmploye != null) {
            return currentEmploye;
        }
        SharedPreferences sp = context.getSharedPreferences("base.login_employe", Context.MODE_PRIVATE);
        String value = sp.getString("currentEmploye", null);
        Gson gson = new Gson();
        currentEmploye = gson.fromJson(value, Employe.class);
        return currentEmploye;
    }

    public static void setCurrentEmploye(Context context, Employe employe) {
        SharedPreferences.Editor edit = context.getSharedPreferences("base.login_employe", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(employe);
        edit.putString("currentEmploye", json);
        // commit() writes synchronously before the cache is replaced, so the stored JSON is saved
        // by the time this returns.
        edit.commit();
        currentEmploye = employe;
    }

    //当前门店
    private static User currentUser;

    public static User getCurrentUser(Context context) {
        if (currentUser != null) {
            return currentUser;
        }
        // User and Site share the "base.login_user" file under different keys, so clearing that
        // file removes both.
        SharedPreferences sp = context.getSharedPreferences("base.login_user", Context.MODE_PRIVATE);
        String value = sp.getString("currentUser", null);
        Gson gson = new Gson();
        currentUser = gson.fromJson(value, User.class);
        return currentUser;
    }

    public static void setCurrentUser(Context context, User user) {
        SharedPreferences.Editor edit = context.getSharedPreferences("base.login_user", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        edit.putString("currentUser", json);
        edit.commit();
        currentUser = user;
    }

    //源模式经销商
    private static Site currentSite;

    public static Site getCurrentSite(Context context) {
        if (currentSite != null) {
            return currentSite;
        }
        // A missing "currentSite" value makes this return null and leaves the cache empty, as in
        // getCurrentEmploye.
        SharedPreferences sp = context.getSharedPreferences("base.login_user", Context.MODE_PRIVATE);
        String value = sp.getString("currentSite", null);
        Gson gson = new Gson();
        currentSite = gson.fromJson(value, Site.class);
        return currentSite;
    }

    public static void setCurrentSite(Context context, Site site) {
        SharedPreferences.Editor edit = context.getSharedPreferences("base.login_user", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(site);
        edit.putString("currentSite", json);
        edit.commit();
        currentSite = site;
    }

    /**
     * apply() writes in the background, unlike the other setters. The static orderExtend cache is
     * replaced, so getOrderExtend returns the object just saved.
     */
    public static void setOrderExtend(Context context, OrderExtend orderExtend) {
        SharedPreferences.Editor edit = context.getSharedPreferences("base.login_employe", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(orderExtend);
        edit.putString("orderExtend", json);
        edit.apply();
        FusionField.orderExtend = orderExtend;
    }

    /**
     * Unlike the other getters, this catches parse errors. A missing or unparseable value is
     * replaced with a new empty OrderExtend, so the method never returns null.
     */
    public static OrderExtend getOrderExtend(Context context) {
        if (orderExtend != null) {
            return orderExtend;
        }
        SharedPreferences sp = context.getSharedPreferences("base.login_employe", Context.MODE_PRIVATE);
        String value = sp.getString("orderExtend", null);
        Gson gson = new Gson();
        try {
            orderExtend = gson.fromJson(value, OrderExtend.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (orderExtend == null) {
            orderExtend = new OrderExtend();
        }
        return orderExtend;
    }

    /**
     * This field is public, so code can assign it directly without touching the preferences.
     * getOrderExtend returns any non-null value here without reading storage.
     */
    public static OrderExtend orderExtend;


    /**
     * The key is the employee id followed by "top", so id 42 gives "42top" and each employee gets
     * separate stored values. A current employee must be available, because its id is read
     * directly.
     */
    public static String getOrderLocalKey(Context context) {
        Employe employe = getCurrentEmploye(context);
        return employe.getId() + "top";
    }

    /**
     * Same scheme with the suffix "sort": id 42 gives "42sort", so it never clashes with the "top"
     * key.
     */
    public static String getOrderSortKey(Context context) {
        Employe employe = getCurrentEmploye(context);
        return employe.getId() + "sort";
    }
    public static boolean isDebug =  true;



}
