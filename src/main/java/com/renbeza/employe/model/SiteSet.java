/*
 * Stores one site's settings as a flat bean: about seventy int switches, a list of collection type
 * names, a site id and a String visibility setting, each with a plain getter and setter. Most
 * switches start at 0 or 1 and four start at 2, and those starting values come only from field
 * initializers. No method reads one setting to decide another, checks a range or copies data. Any
 * link between settings, such as one switch governing a group of others, is not expressed in this
 * class.
 */
package com.renbeza.employe.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so adding, removing or retyping any field changes the derived
 * id and breaks older serialized forms. Java deserialization of this class does not run its field
 * initializers: each value comes from the stream, and a field absent from it gets 0 or null, not
 * the default written here.
 */
public class SiteSet implements Serializable {
    //客户收款
    private int collectionCustomerFlag = 0;

    /**
     * seeOrderSetting and the next field seeGoodsSetting both start at 1 and are independent ints.
     * The String isEmployeCanSeeOrderSetting near the end of the class is a third, separate field,
     * and setting one of the three never updates the others.
     */
    private int seeOrderSetting = 1;//隐藏工单统计
    private int seeGoodsSetting = 1;//隐藏商品统计

    //维修货期限制
    private int addOrderFlag = 1;//限制完售日后添加维修单

    //摄像头定位
    private int cameraLocationFlag = 2;//拍照上传模式

    //是否显示已完成工单
    private int completedOrderFlag = 1;//完售日关闭
    //几天内显示已完成工单
    private int perimeterCompletedOrderFlag = 1;

    //库存模块
    private int goodStocksFlag = 0;

    //榜单排序显示
    private int siteBangShowFlag = 0;

    //选配类型
    private int useFittingTypeFlag = 0;//区分选配和非选配

    //复制功能
    private int copyOrderFlag = 1;//复制订单

    /**
     * copyCustomerInfoFlag, copyOrderFlag and showOrderCopyFlag all start at 1 but are stored
     * separately. Turning one off leaves the other two unchanged.
     */
    private int copyCustomerInfoFlag = 1;//复制客户信息

    //外部工单执行添加配件更新费用
    private int wggdUpdateFittingFlag = 1;//写入费用

    //收款统计条数
    private int collectionTotalFlag = 2;//近5条 近7条 近10条

    //客户订单概览条目
    private int orderSettlementDetailFlag = 2;//条目2 条目4

    //消体使用币单位
    private int xtFlag = 2;//消单位  消体币

    //厂家可见工单
    private int factoryOrderFlag = 1;//只看本人工单

    //检测厂家收款
    private int factoryCollectionFlag = 1;

    //订单拒绝
    private int orderRejectFlag = 1;//拒绝

    //员工端的客户手机号
    private int hideMobileFlag = 0;//显示

    //失效单
    private int invalidOrderFlag = 1;//可

    //收款中修改手机号
    private int modifyMobileFlag = 1;//可

    //上传评价图
    private int evaluateImgFlag = 1;//可

    //选配显示次品备件
    private int showOldFittingFlag = 1;//显示

    //显示工单复制
    private int showOrderCopyFlag = 1;//可

    //修改个人信息
    private int modifyOwnInfoFlag = 1;//可

    //出售配件功能
    private int fittingSellFlag = 1;//是

    //退新配件回库
    private int fittingRefundFlag = 1;//是

    //收款是否现金支付转给商家外部订单支付
    private int orderCashFlag = 0;//否

    //定位是否有异常信息上报
    private int locationPermissionFlag = 1;//是

    //同步收款到公司端
    private int collectionFlag = 0;//否

    //删除旧配件
    private int deleteOldFittingFlag = 0;

    //返还单
    private int orderReturnFlag = 0;//否

    //工单搜索
    private int orderSearchFlag = 1;//是

    //支付宝收款
    private int collectionZFBFlag = 0;//否

    //微信收款
    private int collectionWXFlag = 0;//否

    //收款提交按钮
    private int collectionBtnFlag = 0;

    //收款分类维修项目
    private ArrayList<String> collectionTypes;//名称列表
    //员工端确认配件维修
    private int employeConfirmFittingFlag = 0;//否
    //员工端收款编辑付款截图
    private int collectionUpdateImageFlag = 1;
    /**
     * This field starts a run of per-channel collection switches through collectionXJFlag, each
     * defaulting to 0. The class keeps no combined value, so a check across channels has to read
     * each getter in turn.
     */
    private int collectionHRFlag = 0;
    private int collectionASDFlag = 0;//否
    private int collectionGLFlag = 0;//否
    /**
     * Like its neighbours, this is a plain int, so a value other than 0 or 1 is stored as given.
     */
    private int collectionQTFlag = 0;//其他

    /**
     * Declared apart from the channel run above but handled the same way: default 0, no link to
     * any other flag.
     */
    private int collectionFixFlag = 0;//售后 维修

    /**
     * The seven switches from here to collectionXJFlag are mirrored by the goodsCollection fields
     * further down, which use the same suffixes. The two sets are separate fields, so enabling a
     * channel in one set does not enable it in the other.
     */
    private int collectionMDFlag = 0;//是否门店收款
    private int collectionSNFlag = 0;//是否苏宁收款
    private int collectionJDSHFlag = 0;//是否京东商户收款
    private int collectionJDPSFlag = 0;//是否京东配送收款
    private int collectionGMSHFlag = 0;//是否国美商户收款
    private int collectionGMPSFlag = 0;//是否国美配送收款
    private int collectionXJFlag = 0;//是否现金收款
    /**
     * Defaults to 0. It is stored independently of the channel switches above it, and nothing here
     * ties showing a reason to any one channel.
     */
    private int collectionReasonFlag = 0;//是否显示修改原因
    //库存
    private int shopStocksFlag = 0;//是否公司总库存
    //粘贴条码图片比对
    private int pasteCodeImgCompareFlag = 0;
    //外部收款归属地
    private int orderCollectionLocationFlag = 0;//收款区域
    //外部工单
    private int fittingApplyCancelFlag = 0;//是否开启外部工单撤销未执行订单
    //反馈
    private int feedbackRemindFlag = 0;//是否显示反馈提醒
    //配件订货收款相关
    private int goodsCollectionFlag = 0;//显示配件收款
    /**
     * This and the six fields after it only hold values. Nothing in this class makes them depend
     * on goodsCollectionFlag, so a 1 here is kept even while that switch is 0.
     */
    private int goodsCollectionMDFlag = 0;//是否门店配件收款
    private int goodsCollectionSNFlag = 0;//是否苏宁配件收款
    private int goodsCollectionJDSHFlag = 0;//是否京东商户配件收款
    private int goodsCollectionJDPSFlag = 0;//是否京东配送配件收款
    private int goodsCollectionGMSHFlag = 0;//是否国美商户配件收款
    private int goodsCollectionGMPSFlag = 0;//是否国美配送配件收款
    private int goodsCollectionXJFlag = 0;//是否现金配件收款
    //POS收款
    private int collectionPOSFlag = 0;
    /**
     * Sits beside collectionPOSFlag and, like it, defaults to 0 with no link to the other
     * collection switches.
     */
    private int collectionKJTFlag = 0;
    //工资单
    private int payrollFlag = 0;
    //仅拍照上传无需提交任何内容
    private int onlyCameraFlag = 0;//是否仅拍照上传
    //工单处理
    private int onlyCameraProcessFlag = 0;//是否仅拍照上传
    //收款上传
    private int onlyCameraCollectionFlag = 0;//是否仅拍照上传

    //完成工单旧配件显示
    private int completeOrderOldFittingFlag = 0;//是否显示旧配件
    //监测公告是否查看
    private int companyNoticeReadFlag = 0;
    //完成工单显示配件
    private int completeOrderFittingFlag = 1;//是否显示配件
    /**
     * This is the last int switch declared; accessors start right after it. The accessor order
     * does not follow the field order, so search by name when adding a setting.
     */
    private int modifyBrandAndCategoryFlag = 0;//是否可修改品牌分类

    /**
     * Returns the stored int as is, 0 unless a setter has changed it.
     */
    public int getModifyBrandAndCategoryFlag() {
        return modifyBrandAndCategoryFlag;
    }

    public void setModifyBrandAndCategoryFlag(int modifyBrandAndCategoryFlag) {
        this.modifyBrandAndCategoryFlag = modifyBrandAndCategoryFlag;
    }

    public int getCollectionFixFlag() {
        return collectionFixFlag;
    }

    public void setCollectionFixFlag(int collectionFixFlag) {
        this.collectionFixFlag = collectionFixFlag;
    }

    public int getCollectionHRFlag() {
        return collectionHRFlag;
    }

    public void setCollectionHRFlag(int collectionHRFlag) {
        this.collectionHRFlag = collectionHRFlag;
    }

    public int getCollectionASDFlag() {
        return collectionASDFlag;
    }

    public void setCollectionASDFlag(int collectionASDFlag) {
        this.collectionASDFlag = collectionASDFlag;
    }

    public int getCollectionGLFlag() {
        return collectionGLFlag;
    }

    public void setCollectionGLFlag(int collectionGLFlag) {
        this.collectionGLFlag = collectionGLFlag;
    }

    public int getCollectionQTFlag() {
        return collectionQTFlag;
    }

    public void setCollectionQTFlag(int collectionQTFlag) {
        this.collectionQTFlag = collectionQTFlag;
    }

    public int getCollectionUpdateImageFlag() {
        return collectionUpdateImageFlag;
    }

    public void setCollectionUpdateImageFlag(int collectionUpdateImageFlag) {
        this.collectionUpdateImageFlag = collectionUpdateImageFlag;
    }

    /**
     * Returns the stored list itself, not a copy, and it is null until setCollectionTypes is
     * called. Callers must check for null, and any add or remove made through the returned list
     * changes this object's state.
     */
    public ArrayList<String> getCollectionTypes() {
        return collectionTypes;
    }

    /**
     * Keeps the caller's reference, so later changes to that list show up here. The parameter type
     * is ArrayList rather than List, so callers holding another List type must wrap it before
     * passing it in.
     */
    public void setCollectionTypes(ArrayList<String> collectionTypes) {
        this.collectionTypes = collectionTypes;
    }

    public int getEmployeConfirmFittingFlag() {
        return employeConfirmFittingFlag;
    }

    public void setEmployeConfirmFittingFlag(int employeConfirmFittingFlag) {
        this.employeConfirmFittingFlag = employeConfirmFittingFlag;
    }

    public int getCollectionZFBFlag() {
        return collectionZFBFlag;
    }

    public void setCollectionZFBFlag(int collectionZFBFlag) {
        this.collectionZFBFlag = collectionZFBFlag;
    }

    public int getCollectionWXFlag() {
        return collectionWXFlag;
    }

    public void setCollectionWXFlag(int collectionWXFlag) {
        this.collectionWXFlag = collectionWXFlag;
    }

    public int getCollectionBtnFlag() {
        return collectionBtnFlag;
    }

    public void setCollectionBtnFlag(int collectionBtnFlag) {
        this.collectionBtnFlag = collectionBtnFlag;
    }

    public int getOrderSearchFlag() {
        return orderSearchFlag;
    }

    public void setOrderSearchFlag(int orderSearchFlag) {
        this.orderSearchFlag = orderSearchFlag;
    }

    public int getOrderReturnFlag() {
        return orderReturnFlag;
    }

    public void setOrderReturnFlag(int orderReturnFlag) {
        this.orderReturnFlag = orderReturnFlag;
    }

    public int getDeleteOldFittingFlag() {
        return deleteOldFittingFlag;
    }

    public void setDeleteOldFittingFlag(int deleteOldFittingFlag) {
        this.deleteOldFittingFlag = deleteOldFittingFlag;
    }

    /**
     * POS and collectionKJTFlag are the last two collection switches and, like the rest, default
     * to 0 and are not checked against any other flag.
     */
    public int getCollectionPOSFlag() {
        return collectionPOSFlag;
    }

    public void setCollectionPOSFlag(int collectionPOSFlag) {
        this.collectionPOSFlag = collectionPOSFlag;
    }

    public int getCollectionKJTFlag() {
        return collectionKJTFlag;
    }

    public void setCollectionKJTFlag(int collectionKJTFlag) {
        this.collectionKJTFlag = collectionKJTFlag;
    }

    /**
     * The goodsCollection channel fields are read separately. This getter does not combine them
     * with this switch.
     */
    public int getGoodsCollectionFlag() {
        return goodsCollectionFlag;
    }

    public void setGoodsCollectionFlag(int goodsCollectionFlag) {
        this.goodsCollectionFlag = goodsCollectionFlag;
    }

    public int getGoodsCollectionMDFlag() {
        return goodsCollectionMDFlag;
    }

    public void setGoodsCollectionMDFlag(int goodsCollectionMDFlag) {
        this.goodsCollectionMDFlag = goodsCollectionMDFlag;
    }

    public int getGoodsCollectionSNFlag() {
        return goodsCollectionSNFlag;
    }

    public void setGoodsCollectionSNFlag(int goodsCollectionSNFlag) {
        this.goodsCollectionSNFlag = goodsCollectionSNFlag;
    }

    public int getGoodsCollectionJDSHFlag() {
        return goodsCollectionJDSHFlag;
    }

    public void setGoodsCollectionJDSHFlag(int goodsCollectionJDSHFlag) {
        this.goodsCollectionJDSHFlag = goodsCollectionJDSHFlag;
    }

    public int getGoodsCollectionJDPSFlag() {
        return goodsCollectionJDPSFlag;
    }

    public void setGoodsCollectionJDPSFlag(int goodsCollectionJDPSFlag) {
        this.goodsCollectionJDPSFlag = goodsCollectionJDPSFlag;
    }

    public int getGoodsCollectionGMSHFlag() {
        return goodsCollectionGMSHFlag;
    }

    public void setGoodsCollectionGMSHFlag(int goodsCollectionGMSHFlag) {
        this.goodsCollectionGMSHFlag = goodsCollectionGMSHFlag;
    }

    public int getGoodsCollectionGMPSFlag() {
        return goodsCollectionGMPSFlag;
    }

    public void setGoodsCollectionGMPSFlag(int goodsCollectionGMPSFlag) {
        this.goodsCollectionGMPSFlag = goodsCollectionGMPSFlag;
    }

    public int getGoodsCollectionXJFlag() {
        return goodsCollectionXJFlag;
    }

    public void setGoodsCollectionXJFlag(int goodsCollectionXJFlag) {
        this.goodsCollectionXJFlag = goodsCollectionXJFlag;
    }

    public int getFeedbackRemindFlag() {
        return feedbackRemindFlag;
    }

    public void setFeedbackRemindFlag(int feedbackRemindFlag) {
        this.feedbackRemindFlag = feedbackRemindFlag;
    }

    public int getFittingApplyCancelFlag() {
        return fittingApplyCancelFlag;
    }

    public void setFittingApplyCancelFlag(int fittingApplyCancelFlag) {
        this.fittingApplyCancelFlag = fittingApplyCancelFlag;
    }

    public int getOrderCollectionLocationFlag() {
        return orderCollectionLocationFlag;
    }

    public void setOrderCollectionLocationFlag(int orderCollectionLocationFlag) {
        this.orderCollectionLocationFlag = orderCollectionLocationFlag;
    }

    public int getPasteCodeImgCompareFlag() {
        return pasteCodeImgCompareFlag;
    }

    public void setPasteCodeImgCompareFlag(int pasteCodeImgCompareFlag) {
        this.pasteCodeImgCompareFlag = pasteCodeImgCompareFlag;
    }

    public int getCompleteOrderFittingFlag() {
        return completeOrderFittingFlag;
    }

    public void setCompleteOrderFittingFlag(int completeOrderFittingFlag) {
        this.completeOrderFittingFlag = completeOrderFittingFlag;
    }

    public int getCompanyNoticeReadFlag() {
        return companyNoticeReadFlag;
    }

    public void setCompanyNoticeReadFlag(int companyNoticeReadFlag) {
        this.companyNoticeReadFlag = companyNoticeReadFlag;
    }

    public int getCompleteOrderOldFittingFlag() {
        return completeOrderOldFittingFlag;
    }

    public void setCompleteOrderOldFittingFlag(int completeOrderOldFittingFlag) {
        this.completeOrderOldFittingFlag = completeOrderOldFittingFlag;
    }

    /**
     * onlyCameraFlag, onlyCameraProcessFlag and onlyCameraCollectionFlag are three separate ints,
     * all defaulting to 0. Setting this one does not change the other two.
     */
    public int getOnlyCameraFlag() {
        return onlyCameraFlag;
    }

    public void setOnlyCameraFlag(int onlyCameraFlag) {
        this.onlyCameraFlag = onlyCameraFlag;
    }

    public int getOnlyCameraProcessFlag() {
        return onlyCameraProcessFlag;
    }

    public void setOnlyCameraProcessFlag(int onlyCameraProcessFlag) {
        this.onlyCameraProcessFlag = onlyCameraProcessFlag;
    }

    public int getOnlyCameraCollectionFlag() {
        return onlyCameraCollectionFlag;
    }

    public void setOnlyCameraCollectionFlag(int onlyCameraCollectionFlag) {
        this.onlyCameraCollectionFlag = onlyCameraCollectionFlag;
    }

    /**
     * Returns the stored switch only. Nothing in this class connects it to any payroll figures.
     */
    public int getPayrollFlag() {
        return payrollFlag;
    }

    public void setPayrollFlag(int payrollFlag) {
        this.payrollFlag = payrollFlag;
    }

    public int getShopStocksFlag() {
        return shopStocksFlag;
    }

    public void setShopStocksFlag(int shopStocksFlag) {
        this.shopStocksFlag = shopStocksFlag;
    }

    public int getCollectionReasonFlag() {
        return collectionReasonFlag;
    }

    public void setCollectionReasonFlag(int collectionReasonFlag) {
        this.collectionReasonFlag = collectionReasonFlag;
    }

    public int getCollectionFlag() {
        return collectionFlag;
    }

    public void setCollectionFlag(int collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public int getCollectionMDFlag() {
        return collectionMDFlag;
    }

    public void setCollectionMDFlag(int collectionMDFlag) {
        this.collectionMDFlag = collectionMDFlag;
    }

    public int getCollectionSNFlag() {
        return collectionSNFlag;
    }

    public void setCollectionSNFlag(int collectionSNFlag) {
        this.collectionSNFlag = collectionSNFlag;
    }

    public int getCollectionJDSHFlag() {
        return collectionJDSHFlag;
    }

    public void setCollectionJDSHFlag(int collectionJDSHFlag) {
        this.collectionJDSHFlag = collectionJDSHFlag;
    }

    public int getCollectionJDPSFlag() {
        return collectionJDPSFlag;
    }

    public void setCollectionJDPSFlag(int collectionJDPSFlag) {
        this.collectionJDPSFlag = collectionJDPSFlag;
    }

    public int getCollectionGMSHFlag() {
        return collectionGMSHFlag;
    }

    public void setCollectionGMSHFlag(int collectionGMSHFlag) {
        this.collectionGMSHFlag = collectionGMSHFlag;
    }

    public int getCollectionGMPSFlag() {
        return collectionGMPSFlag;
    }

    public void setCollectionGMPSFlag(int collectionGMPSFlag) {
        this.collectionGMPSFlag = collectionGMPSFlag;
    }

    public int getCollectionXJFlag() {
        return collectionXJFlag;
    }

    public void setCollectionXJFlag(int collectionXJFlag) {
        this.collectionXJFlag = collectionXJFlag;
    }

    /**
     * Defaults to 1. Any int is stored, and this class does not translate values into behaviour.
     */
    public int getLocationPermissionFlag() {
        return locationPermissionFlag;
    }

    public void setLocationPermissionFlag(int locationPermissionFlag) {
        this.locationPermissionFlag = locationPermissionFlag;
    }

    public int getOrderCashFlag() {
        return orderCashFlag;
    }

    public void setOrderCashFlag(int orderCashFlag) {
        this.orderCashFlag = orderCashFlag;
    }

    public int getFittingSellFlag() {
        return fittingSellFlag;
    }

    public void setFittingSellFlag(int fittingSellFlag) {
        this.fittingSellFlag = fittingSellFlag;
    }

    public int getFittingRefundFlag() {
        return fittingRefundFlag;
    }

    public void setFittingRefundFlag(int fittingRefundFlag) {
        this.fittingRefundFlag = fittingRefundFlag;
    }

    public int getModifyOwnInfoFlag() {
        return modifyOwnInfoFlag;
    }

    public void setModifyOwnInfoFlag(int modifyOwnInfoFlag) {
        this.modifyOwnInfoFlag = modifyOwnInfoFlag;
    }

    public int getShowOrderCopyFlag() {
        return showOrderCopyFlag;
    }

    public void setShowOrderCopyFlag(int showOrderCopyFlag) {
        this.showOrderCopyFlag = showOrderCopyFlag;
    }

    public int getShowOldFittingFlag() {
        return showOldFittingFlag;
    }

    public void setShowOldFittingFlag(int showOldFittingFlag) {
        this.showOldFittingFlag = showOldFittingFlag;
    }

    public int getEvaluateImgFlag() {
        return evaluateImgFlag;
    }

    public void setEvaluateImgFlag(int evaluateImgFlag) {
        this.evaluateImgFlag = evaluateImgFlag;
    }

    public int getInvalidOrderFlag() {
        return invalidOrderFlag;
    }

    public void setInvalidOrderFlag(int invalidOrderFlag) {
        this.invalidOrderFlag = invalidOrderFlag;
    }

    public int getModifyMobileFlag() {
        return modifyMobileFlag;
    }

    public void setModifyMobileFlag(int modifyMobileFlag) {
        this.modifyMobileFlag = modifyMobileFlag;
    }

    /**
     * Defaults to 0. The value is returned unchanged, so its meaning depends entirely on the
     * comparison made where it is read.
     */
    public int getHideMobileFlag() {
        return hideMobileFlag;
    }

    public void setHideMobileFlag(int hideMobileFlag) {
        this.hideMobileFlag = hideMobileFlag;
    }

    public int getOrderRejectFlag() {
        return orderRejectFlag;
    }

    public void setOrderRejectFlag(int orderRejectFlag) {
        this.orderRejectFlag = orderRejectFlag;
    }

    public int getFactoryCollectionFlag() {
        return factoryCollectionFlag;
    }

    public void setFactoryCollectionFlag(int factoryCollectionFlag) {
        this.factoryCollectionFlag = factoryCollectionFlag;
    }

    /**
     * Defaults to 1, like factoryCollectionFlag. The two are stored and returned independently.
     */
    public int getFactoryOrderFlag() {
        return factoryOrderFlag;
    }

    public void setFactoryOrderFlag(int factoryOrderFlag) {
        this.factoryOrderFlag = factoryOrderFlag;
    }

    public int getCopyOrderFlag() {
        return copyOrderFlag;
    }

    public void setCopyOrderFlag(int copyOrderFlag) {
        this.copyOrderFlag = copyOrderFlag;
    }

    public int getCopyCustomerInfoFlag() {
        return copyCustomerInfoFlag;
    }

    public void setCopyCustomerInfoFlag(int copyCustomerInfoFlag) {
        this.copyCustomerInfoFlag = copyCustomerInfoFlag;
    }

    public int getWggdUpdateFittingFlag() {
        return wggdUpdateFittingFlag;
    }

    public void setWggdUpdateFittingFlag(int wggdUpdateFittingFlag) {
        this.wggdUpdateFittingFlag = wggdUpdateFittingFlag;
    }

    /**
     * Returns the stored code, 2 by default. No translation from code to a number of entries
     * happens here, so changing the set of allowed codes touches only the readers.
     */
    public int getCollectionTotalFlag() {
        return collectionTotalFlag;
    }

    public void setCollectionTotalFlag(int collectionTotalFlag) {
        this.collectionTotalFlag = collectionTotalFlag;
    }

    /**
     * Returns the stored code, 2 by default. As with collectionTotalFlag, any mapping of the code
     * to a layout is outside this class.
     */
    public int getOrderSettlementDetailFlag() {
        return orderSettlementDetailFlag;
    }

    public void setOrderSettlementDetailFlag(int orderSettlementDetailFlag) {
        this.orderSettlementDetailFlag = orderSettlementDetailFlag;
    }

    /**
     * Defaults to 2, one of the four settings whose default is not 0 or 1. Code that treats any
     * nonzero value as on will read the default as on.
     */
    public int getXtFlag() {
        return xtFlag;
    }

    public void setXtFlag(int xtFlag) {
        this.xtFlag = xtFlag;
    }

    public int getUseFittingTypeFlag() {
        return useFittingTypeFlag;
    }

    public void setUseFittingTypeFlag(int useFittingTypeFlag) {
        this.useFittingTypeFlag = useFittingTypeFlag;
    }

    public int getSiteBangShowFlag() {
        return siteBangShowFlag;
    }

    public void setSiteBangShowFlag(int siteBangShowFlag) {
        this.siteBangShowFlag = siteBangShowFlag;
    }

    public int getGoodStocksFlag() {
        return goodStocksFlag;
    }

    public void setGoodStocksFlag(int goodStocksFlag) {
        this.goodStocksFlag = goodStocksFlag;
    }

    /**
     * The only identifier in the class. It is null until set, so an instance built without it
     * cannot be tied to a site.
     */
    private String siteId;
    //员工是否能看到工单统计和商品统计
    private String isEmployeCanSeeOrderSetting;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * The getter name starts with getIs, so JavaBeans introspection sees a property named
     * isEmployeCanSeeOrderSetting. Name-based binders must use that key, not
     * employeCanSeeOrderSetting.
     */
    public String getIsEmployeCanSeeOrderSetting() {
        return isEmployeCanSeeOrderSetting;
    }

    /**
     * Stores any String, including null or an empty value. The value is never parsed or checked
     * against seeOrderSetting or seeGoodsSetting.
     */
    public void setIsEmployeCanSeeOrderSetting(String isEmployeCanSeeOrderSetting) {
        this.isEmployeCanSeeOrderSetting = isEmployeCanSeeOrderSetting;
    }

    /**
     * Kept separate from perimeterCompletedOrderFlag. Changing whether completed orders are
     * covered does not reset or check that companion value.
     */
    public int getCompletedOrderFlag() {
        return completedOrderFlag;
    }

    public void setCompletedOrderFlag(int completedOrderFlag) {
        this.completedOrderFlag = completedOrderFlag;
    }

    public int getSeeOrderSetting() {
        return seeOrderSetting;
    }

    public void setSeeOrderSetting(int seeOrderSetting) {
        this.seeOrderSetting = seeOrderSetting;
    }

    public int getSeeGoodsSetting() {
        return seeGoodsSetting;
    }

    public void setSeeGoodsSetting(int seeGoodsSetting) {
        this.seeGoodsSetting = seeGoodsSetting;
    }

    public int getAddOrderFlag() {
        return addOrderFlag;
    }

    public void setAddOrderFlag(int addOrderFlag) {
        this.addOrderFlag = addOrderFlag;
    }

    /**
     * Defaults to 2, not 0 or 1. A reader that tests only for 1 treats a freshly constructed
     * instance as not matching, while a reader that tests for nonzero treats it as on.
     */
    public int getCameraLocationFlag() {
        return cameraLocationFlag;
    }

    public void setCameraLocationFlag(int cameraLocationFlag) {
        this.cameraLocationFlag = cameraLocationFlag;
    }

    /**
     * Accepts any int, including 0 and negatives, because there is no range check. Whoever reads
     * the value must handle those cases.
     */
    public int getPerimeterCompletedOrderFlag() {
        return perimeterCompletedOrderFlag;
    }

    public void setPerimeterCompletedOrderFlag(int perimeterCompletedOrderFlag) {
        this.perimeterCompletedOrderFlag = perimeterCompletedOrderFlag;
    }

    /**
     * Declared first in the class but accessed last. It defaults to 0 and has no link to the
     * collection channel switches.
     */
    public int getCollectionCustomerFlag() {
        return collectionCustomerFlag;
    }

    public void setCollectionCustomerFlag(int collectionCustomerFlag) {
        this.collectionCustomerFlag = collectionCustomerFlag;
    }
}
