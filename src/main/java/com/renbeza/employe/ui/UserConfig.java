/*
 * Saves a SiteSet's permission and feature flags to the private preferences file "base.site_set",
 * one int per flag and the collection types as a JSON string. Each key is written from the
 * matching getter, except "bangShowFlag", which comes from getSiteBangShowFlag. The method is
 * static and takes its Context from SFApplication.sApplication, so it can be called without an
 * Activity; readers must use the same file name and keys.
 */
package com.renbeza.employe.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.model.SiteSet;

public class UserConfig {

    /**
     * Every call overwrites each key listed below with the value from set; keys already in the
     * file that are not listed here keep their old values, since the editor is never cleared.
     */
    public static void siteSet(SiteSet set) {
        // Reads a static application field, so it must already hold the application instance when
        // this runs.
        Context context = SFApplication.sApplication;

        // MODE_PRIVATE keeps the file readable only by this app, and each reader must open it
        // under the same name "base.site_set".
        SharedPreferences sharedPreferences = context.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Values are stored exactly as the getters return them, with no check or default applied
        // here; the 0/1 meanings in the trailing notes come from the server's settings.
        editor.putInt("modifyBrandAndCategoryFlag", set.getModifyBrandAndCategoryFlag());//是否可以编辑品牌与分类（0代表不允许，1代表允许）
        editor.putInt("collectionFixFlag", set.getCollectionFixFlag());//维修收款
        editor.putInt("collectionHRFlag", set.getCollectionHRFlag());//健康设备租赁（验配师抽取）
        editor.putInt("collectionASDFlag", set.getCollectionASDFlag());//助听设备租赁（验配师抽取）
        editor.putInt("collectionGLFlag", set.getCollectionGLFlag());//管理费收款（验配师抽取）
        editor.putInt("collectionQTFlag", set.getCollectionQTFlag());//其它收款（验配师抽取）
        editor.putInt("collectionUpdateImageFlag", set.getCollectionUpdateImageFlag());//收款确认需要上传凭证（0是不需要上传，1是需要上传）
        editor.putInt("collectionCustomerFlag", set.getCollectionCustomerFlag());
        editor.putInt("seeOrderSetting", set.getSeeOrderSetting());
        editor.putInt("seeGoodsSetting", set.getSeeGoodsSetting());
        editor.putInt("addOrderFlag", set.getAddOrderFlag());
        editor.putInt("cameraLocationFlag", set.getCameraLocationFlag());
        editor.putInt("completedOrderFlag", set.getCompletedOrderFlag());
        editor.putInt("perimeterCompletedOrderFlag", set.getPerimeterCompletedOrderFlag());
        editor.putInt("goodStocksFlag", set.getGoodStocksFlag());
        // The key name differs from the getter name, so code reading this flag must use
        // "bangShowFlag".
        editor.putInt("bangShowFlag", set.getSiteBangShowFlag());
        editor.putInt("useFittingTypeFlag", set.getUseFittingTypeFlag());
        editor.putInt("copyOrderFlag", set.getCopyOrderFlag());
        editor.putInt("copyCustomerInfoFlag", set.getCopyCustomerInfoFlag());
        editor.putInt("wggdUpdateFittingFlag", set.getWggdUpdateFittingFlag());
        editor.putInt("collectionTotalFlag", set.getCollectionTotalFlag());
        editor.putInt("orderSettlementDetailFlag", set.getOrderSettlementDetailFlag());
        editor.putInt("xtFlag", set.getXtFlag());
        editor.putInt("factoryOrderFlag", set.getFactoryOrderFlag());
        editor.putInt("factoryCollectionFlag", set.getFactoryCollectionFlag());
        editor.putInt("orderRejectFlag", set.getOrderRejectFlag());
        editor.putInt("hideMobileFlag", set.getHideMobileFlag());
        editor.putInt("invalidOrderFlag", set.getInvalidOrderFlag());//作废站内订单权限
        editor.putInt("modifyMobileFlag", set.getModifyMobileFlag());//修改手机号码权限
        editor.putInt("evaluateImgFlag", set.getEvaluateImgFlag());//查看评价图片
        editor.putInt("showOldFittingFlag", set.getShowOldFittingFlag());//显示旧验配单按钮
        editor.putInt("showOrderCopyFlag", set.getShowOrderCopyFlag());//对侧换算页面是否显示复制按钮（0是不显示，1是显示）
        editor.putInt("modifyOwnInfoFlag", set.getModifyOwnInfoFlag());//修改个人资料权限（0是没有权限，1是有）
        editor.putInt("fittingSellFlag", set.getFittingSellFlag());//购买配件
        editor.putInt("fittingRefundFlag", set.getFittingRefundFlag());//副件退换货
        editor.putInt("orderCashFlag", set.getOrderCashFlag());//验配收款之后是否必须收现金（0是非必须，1是必须，默认1）
        editor.putInt("locationPermissionFlag", set.getLocationPermissionFlag());//允许关闭位置权限（0是关闭，1是开启）
        editor.putInt("collectionFlag", set.getCollectionFlag());//允许财务操作
        editor.putInt("collectionMDFlag", set.getCollectionMDFlag());//客户交货门店余欠款收款
        editor.putInt("collectionSNFlag", set.getCollectionSNFlag());//收取舍位额（抹零）
        editor.putInt("collectionJDSHFlag", set.getCollectionJDSHFlag());//京东待审核
        editor.putInt("collectionJDPSFlag", set.getCollectionJDPSFlag());//京东已通过
        editor.putInt("collectionGMSHFlag", set.getCollectionGMSHFlag());//国美待审核
        editor.putInt("collectionGMPSFlag", set.getCollectionGMPSFlag());//国美已通过
        editor.putInt("collectionXJFlag", set.getCollectionXJFlag());//现金
        editor.putInt("collectionReasonFlag", set.getCollectionReasonFlag());//收款修改原因
        editor.putInt("shopStocksFlag", set.getShopStocksFlag());//门店库存
        editor.putInt("payrollFlag", set.getPayrollFlag());//上交工资权限
        // A value of 0 disables the camera-only button and 1 enables it, per the note on this key.
        editor.putInt("onlyCameraFlag", set.getOnlyCameraFlag());//仅拍照 0：不能用拍照按钮；1：可以使用拍照按钮
        editor.putInt("onlyCameraProcessFlag", set.getOnlyCameraProcessFlag());//仅拍照验配单显示
        editor.putInt("onlyCameraCollectionFlag", set.getOnlyCameraCollectionFlag());//仅拍照收款单显示
        editor.putInt("completeOrderOldFittingFlag", set.getCompleteOrderOldFittingFlag());//完成页面旧验配单拍照
        editor.putInt("companyNoticeReadFlag", set.getCompanyNoticeReadFlag());
        editor.putInt("completeOrderFittingFlag", set.getCompleteOrderFittingFlag());//完成页面验配单拍照
        editor.putInt("pasteCodeImgCompareFlag", set.getPasteCodeImgCompareFlag());//贴码图片对比
        editor.putInt("orderCollectionLocationFlag", set.getOrderCollectionLocationFlag());//未收款订单定位
        editor.putInt("fittingApplyCancelFlag", set.getFittingApplyCancelFlag());//取消申请权限
        editor.putInt("feedbackRemindFlag", set.getFeedbackRemindFlag());
        editor.putInt("goodsCollectionFlag", set.getGoodsCollectionFlag());//允许收取购买配件余欠款
        editor.putInt("goodsCollectionMDFlag", set.getGoodsCollectionMDFlag());
        editor.putInt("goodsCollectionSNFlag", set.getGoodsCollectionSNFlag());//收购买配件款舍位
        editor.putInt("goodsCollectionJDSHFlag", set.getGoodsCollectionJDSHFlag());//收购买配件款京东白条待审核
        editor.putInt("goodsCollectionJDPSFlag", set.getGoodsCollectionJDPSFlag());//收购买配件款京东白条通过
        editor.putInt("goodsCollectionGMSHFlag", set.getGoodsCollectionGMSHFlag());//收购买配件款国美白条待审核
        editor.putInt("goodsCollectionGMPSFlag", set.getGoodsCollectionGMPSFlag());//收购买配件款国美白条审核通过
        editor.putInt("goodsCollectionXJFlag", set.getGoodsCollectionXJFlag());//收购买配件款现金
        editor.putInt("collectionPOSFlag", set.getCollectionPOSFlag());//收款刷卡按钮权限
        editor.putInt("collectionKJTFlag", set.getCollectionKJTFlag());//收款快结通按钮权限
        editor.putInt("deleteOldFittingFlag", set.getDeleteOldFittingFlag());
        editor.putInt("orderReturnFlag", set.getOrderReturnFlag());//能否退货
        editor.putInt("orderSearchFlag", set.getOrderSearchFlag());//能否搜索订单
        editor.putInt("collectionZFBFlag", set.getCollectionZFBFlag());//收款支付宝按钮权限
        editor.putInt("collectionWXFlag", set.getCollectionWXFlag());//收款微信按钮权限
        editor.putInt("collectionBtnFlag", set.getCollectionBtnFlag());//收款列表改为一级
        editor.putInt("employeConfirmFittingFlag", set.getEmployeConfirmFittingFlag());//验配师是否需要确认验配属性
        // SharedPreferences holds no lists, so the collection types are stored as a Gson JSON
        // string and must be parsed back with Gson; a null list is stored as the text "null".
        editor.putString("collectionTypes",new Gson().toJson(set.getCollectionTypes()));//收款上传凭证单据种类

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // reads right after this call already see the new values.
        editor.apply();
    }
}
