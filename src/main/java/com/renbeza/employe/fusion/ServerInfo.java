/*
 * Builds and hands out the network addresses the app calls. A long table of dotted method-name
 * constants names the remote operations, and actionUrl and its overloads wrap one of them into a
 * full request URL. That URL is built on either the ERP base address or the key-account base
 * address, chosen by an argument or by the stored "sp_source" int. The base addresses and a set of
 * web-page URL templates are filled in once, when the class initializes, by a static block that
 * runs initHost. There a switch on serverType picks test, online or internal-network hosts, and
 * each chosen URL passes through local so the "renbeza.server" system property can point it at one
 * server. isOwnHost checks a host name against those finished URLs plus three constant page URLs.
 */
package com.renbeza.employe.fusion;

import android.net.Uri;

import com.sf.common.util.SharePref;

/**
 * Every member is static and the class keeps no per-instance state; nothing in this class creates
 * an instance of it.
 */
public class ServerInfo {

    /**
     * These three page URLs are compile-time constants, so they do not depend on serverType and
     * never pass through local, and the "renbeza.server" property leaves them on their own hosts.
     * Two of them end in a bare query key ("employeId=" and "str="), so a value appended directly
     * completes the query.
     */
    public static final String
            helpUrl = "http://www.vendor-a.example/appHelp/sfb/index.html",
            serviceSupervisionUrl = "http://vendor-a.example/wxweb/news/serviceSupervision?employeId=",
            sfStoreUrl = "http://www.store-host.example/sfmall/qrcode/tmp?str=";

    private static final int SERVER_TYPE_DEFAULT = 2;//可以为0,1,2  分别代表测试、线上、本地
    /**
     * Value 0 is the only one that enters the first case of initHost, which selects the
     * 192.168.2.x test hosts.
     */
    private static final int SERVER_TYPE_TEST = 0;
    /**
     * Value 1 takes the outer default branch of initHost and then the inner SERVER_TYPE_ONLINE
     * case, so the public hosts assigned in the outer default branch stay in force.
     */
    public static final int SERVER_TYPE_ONLINE = 1;
    /**
     * Read only by initHost during static initialization. It is declared and initialized above the
     * static block, so the switch sees 1 there. initHost is private and runs only from that block,
     * so assigning a new value later changes none of the addresses. Any value other than 0 or 1,
     * such as 2, ends in the inner default branch and uses internal-network hosts.
     */
    public static int serverType = SERVER_TYPE_ONLINE;


    // 账户表
    public static final String USER_FINDPWD = "user.findPWD";//找回密码
    /**
     * Each string in these tables is a remote method name, not a URL. It becomes the method query
     * parameter when passed to actionUrl, actionUrlERP or the overload that takes a source type.
     */
    public static final String USER_MODIFYPWD = "user.modifyPWD";// 更新密码
    public static final String ORDER_LOGIN = "user.logon";//登录
    public static final String CHECK_MOBILE = "user.check";

    //站点设置
    public static final String
            SITEVOUCHER_CHECKLQ_CODE = "siteVoucher.checklqCode",
            GET_MODEL_BY_BARCODE = "barcodeBcmRel.findByCBBarcode",
            SITESETTING_GETINFO = "siteSetting.getInfo",
            SITE_GET_BYID = "site.getById",
            CHECK_CODE = "common.sendCheckCode",
            USE_VOUCHER_FOR_ORDER = "siteVoucher.useVoucherForOrder",
            GET_VALID_VIP_CARD_ORDER_BY_NUMBER = "vipCard.getValidVipCardOrderByNumber",
            GET_VOUCHER_FOR_ORDER_USE = "siteVoucher.getVoucherForOrderUse",
            GET_VOUCHER_OR_VIP_CARD = "siteVoucher.getVoucherOrVipCardByOrderId",
            GET_RESTITUTION_RECORDS = "goods.searchGoodsUsedRecordList",
            GET_VIP_CARD_FOR_ORDER_USE = "vipCard.getValidVipCardListForOrderUse",
            USE_VIP_CARD_ORDER_ITEM = "vipCard.useVipCardOrderItem",
            GET_ALL_VIP_CARD_ORDER = "vipCard.getAllVipCardOrder",
            GET_USED_LIST_FOR_VIP_CARD = "vipCard.getUsedListForVipCard",
            DELETE_VIP_CARD_RECORD = "vipCard.deleteVCCustomerUseById",
            GET_EMPLOYE_BY_USERID = "employe.getByUserId",
            DELETE_VOUCHER_RECORD = "siteVoucher.deleteVoucherById",
            GET_FEEDBACK_MUST_FILL = "siteSetting.getFeedbackMustFill",
            GET_ORDER_MUST_FILL = "siteSetting.getOrderMustFill",
            GET_SITE_SET_LIST_BY_CATEGORY = "siteDocumentManagement.getSiteSetListByCategory",
            GET_SITE_SET_ALL_CATEGORY = "siteDocumentManagement.getSiteSetAllCategory",
            GET_TECHNICAL_DATA_LIST_BY_CATEGORY = "siteDocumentManagement.getTechnicalDataListByCategory",
            GET_TECHNICAL_CATEGORY = "siteDocumentManagement.getTechnicalDataAllCategory",
            ORDER_COUNT = "order.totalWXZOrderByCategory",//工单数量统计
            ORDER_IN_SERVICE_WORK_ORDER_LIST = "order.getWXZList",//在修工单
            SUGGEST_ADD = "suggest.add",
            ORDER_GET_TRANSFER_FEEDBACK = "order.getTransferFeedback",
            ORDER_ADD_EVALUATE_IMGS = "order.addEvaluateImgs",
            ORDER_DELETE_EVALUATE_IMGS = "order.deleteEvaluateImgs",
            ORDER_GET_EVALUATE_IMGS = "order.getEvaluateImgs",
            ORDER_CHECK_FEEDBACK_REMIND_COLLECTION = "order.checkFeedbackRemindCollection",
            CHECK_ELECTRONIC_RECEIPT_MODIFY = "order.checkElectronicReceiptModify",
            GET_DISCOUNT_AMOUNT = "order.getDiscountAmount",
            GET_ORDER_CHARGE_SETTINGS = "orderCharge.getOrderChargeSettings",
            ORDER_GET_SORT_ORDER_LIST = "order.getSortOrderList",//智能排序
            COMMONUPLOADFILE = "common.uploadFile",
            ORDER_UPDATECUSTOMER = "order.updateCustomer",
            CHARGING_GETCOLLECTIONS = "charging.getCollections",
            CHARGING_GET_COLLECTIONS_FORCODE = "charging.getCollectionsForCode",
            UPLOAD_COLLECTION = "charging.updateCollections",
            CHARGING_COLLECTION_CAN_DELETE = "charging.collectionCanDelete",
            CHARGING_COLLECTION_CAN_UPDATE = "charging.collectionCanUpdate",
            CHARGING_DELETE_COLLECTION = "charging.deleteCollection",
            CHARGING_TOTAL_COLLECTIONS = "charging.totalCollections",
            CHARGING_TOTAL_FOR_MONTH = "charging.totalForMonth",
            UPLOAD_PUSH_MESSAGE = "user.savePush",
            ORDER_SEARCH_400LIST = "order.search400List",
            ORDER_REJECT = "order.reject",//拒绝接单
            ORDER_ADD_CALL_RECORD = "order.addCallRecord",//拨打电话
            ORDER_RESERVATIONFAIL = "order.reservationFail",//预约失败
            ORDER_GETINFO = "order.getInfo",//员工端工单详细信息
            ORDER_SETINVALID = "order.setInvalid",//设为无效工单
            ORDER_SAVE_PROMISETIME = "order.savePromiseTime",//保存承诺时间
            CHARGING_COLLECTIONS = "charging.collections",//收费
            ORDER_DROPIN = "order.dropIn",//入户服务
            GOODS_COLLECTIONS400 = "order.collections400",//400收费
            ORDER_FEEDBACK = "order.feedback",
            ORDER_GET_PROCESS_PIC_CLASSIFY_BY_CATEGORY = "order.getProcessPicClassifyByCategory",
            ORDER_GET_PAYROLL_STATISTIC = "order.getPayrollStatistic",//获取员工端的个人收入详细信息
            ORDER_GET_PAYROLL_DETAIL = "order.getPayrollDetail",//获取员工端的个人明细
            ORDER_GET_ORDER_DISTRIBUTION = "order.getOrderDistribution",//选择受理人
            ORDER_UPDATE_ORDER_DISTRIBUTION = "order.updateOrderDistribution",//更新受理人
            ORDER_EMPLOYE_TURN_TO_SEND = "order.employeTurntosend",//转为‘员工已转单’
            ORDER_GET_CONFIRM_COST_REASON = "order.getConfirmCostReason",//获取转为确认费用中的原因
            ORDER_GET_BARCODE_COUNT = "order.getBarcodeCount",//获取品牌所需的条码录入位数
            ORDER_UPDATE_PASTE_CODE_IMG = "order.updatePasteCodeImg",//更新内机条形码
            ORDER_GET_FEEDBACK = "order.getFeedback",//获取员工反馈详细信息
            GOODS_GETCOLLECTIONS = "goods.getCollections",//商品收费页面
            GOODS_GET_GOODS_SITEORDER_LIST = "goods.getGoodsSiteOrderList",//商品订货列表
            GOODS_GET_GOODS_SITE_ORDER_LIST_BY_TYPE = "goods.getGoodsSiteOrderListByType",//商品订货分列表
            ORDER_UPDATE = "order.update",
            ORDERDRZF_GETEMPTX_LIST = "orderDrzf.getEmpTxList",//获取提现列表
            ORDERDRZF_TOTALEMPTX = "orderDrzf.totalEmpTx",//获取提现总额
            APPPHOTOSET_GETLIST = "appPhotoSet.getList",
            EMPLEAVE_GET_LIST = "empLeave.getList",//获取请假列表
            EMPLEAVE_GET_TYPE = "empLeave.getType",//获取请假类型
            EMPLEAVE_ADD = "empLeave.add",//添加请假单
            EMPLEAVE_DELETE = "empLeave.delete",//删除请假单
            EMPLEAVE_MODIFY = "empLeave.modify",//修改请假申请
            ORDER_RECEIVE = "order.receive",//接单
            ORDER_SEARCH_COMPLETELIST = "order.searchCompleteList",//根据搜索条件查询待欠款列表
            ORDER_SEARCH_BY_ADDRESS = "order.searchCompleteListByAdderss",//根据地址查询待欠款列表
            ORDER_COLLECTIONS = "order.collections",// 收款
            ORDER_GETCOLLECTIONS = "order.getCollections",// 获取收款单
            ORDER_GET_MYINCOME = "order.getMyIncome",// 获取收入
            ORDER_SUM_MYINCOME = "order.sumMyIncome",// 获取收入总额
            ADD_EMPFILL_MONEY = "order.addEmpFillMoney",// 工单补款
            ORDER_ADD = "order.add",
            //订单退货
            ORDER_CHARGE_BACK = "order.chargeBack",
            ORDER_GET_NEWEST_COMMODITY_INFO_URL = "goods.getGoodsSiteselfListByGoodOrder",
            DJFITTING_FA_LIST_BY_ORDER_ID = "djFitting.getFittingApplyListByOrderId",
            DJFITTING_DELETE_APPLY = "djFitting.deleteApply",//删除申请记录
            DJFITTING_ADD_APPLY = "djFitting.addApply",//申请配件
            DJFITTING_MODIFY_APPLY = "djFitting.modifyApply",//更新申请配件的状态
            DJFITTING_GET_FA_LIST = "djFitting.getFittingApplyList",// 配件申请列表
            DJFITTING_GET_FR_LIST = "djFitting.getFittingRefundList",// 退件申请列表
            DJFITTING_ADD_REFUND = "djFitting.addRefund",//申请退件
            DJFITTING_MODIFY_REFUND = "djFitting.modifyRefund",//修改退件状态
            DJFITTING_STATISTIC_FA = "djFitting.statisticFittingApply",//统计各状态配件数量
            DJFITTING_STATISTIC_FR = "djFitting.statisticFittingRefund",//统计各状态退件数量
            DJFITTING_DELETE_REFUND = "djFitting.deleteRefund",//删除退件记录
            ORDER_UPDATE_EMPREMARKS = "order.updateEmpRemarks",
            ORDER_GET_COMPLETELIST = "order.getCompleteList",
            ORDER_GET_ATTENTION_ORDER_LIST = "order.getAttentionOrderList",
            ORDER_GETSETTLEMENTLIST = "order.getSettlementList",

    // 积分
    DAILYSIGN_MODIFY_BYID = "dailySign.modifyById",
            DAILYSIGN_FINDTODAYONE = "dailySign.findTodayOne",
            DAILYSIGN_GETLISTBYMONTH = "dailySign.getListByMonth",
            DAILYSIGN_GETSIGNRULE = "dailySign.getSignRule",
            EMPLOYE_GETBYSITE = "employe.getListByEmpId",
            SUM_ORDER_GOODS_COMMISSION = "employe.sumOrderGoodsCommissions",
            TOTAL_MSG_AND_WWGORDER = "employe.totalMsgAndWWGOrder",
            GOODS_TOTAL_MYSALES_COMMISSIONS = "goods.totalMySalesCommissions",
            GOODS_GET_MYSALESCOMMISSIONS = "goods.getMySalesCommissions",
            DAILYSIGN_UPDATE = "dailySign.update", //积分签到

    // 自取配件
    GOODS_GET_GOODS_SITE_ORDER_BY_ID = "goods.getGoodsSiteOrderById",
            GOODS_CREATE_SITEORDER = "goods.createSiteOrder",
            GOODS_GETGOODJDTMPRICE = "goods.getGoodJdTmPrice",
            GOODS_GET_GOODSELF_LIST = "goods.getGoodsSelfList",
            GOODS_GET_GOODS_EMPLOYEOWN_LIST = "goods.getGoodsEmployeOwnList",
            GOODS_GET_GOODS_EMPLOYEOWN_INFO = "goods.getGoodsEmployeOwnInfo",
            GOODS_CANCEL_SITEORDER = "goods.cancelSiteOrder",
            GOODS_UPDATE_SITEORDER = "goods.updateSiteOrder",
            GOODS_COUNT_GOODS_SITE_ORDER_LIST = "goods.countGoodsSiteOrderList",
            GOODS_SEARCH_GOODSELF_LIST = "goods.searchGoodsSelfList",
            GOODS_TOTAL_COLLECTIONS = "goods.totalCollections",
            GOODS_SEARCH_RECORD_LIST = "goods.searchGoodsEmployeOwndetailList",
            RESTITUTION = "goods.refundGoods",
            RESTITUTION_UPDATE = "goods.updateUsedRecord",
            GOODS_CATEGORY_GET_LIST = "goodsCategory.getList",
            FITTING_GETAPPLYLIST_BY_FITTING = "fitting.getApplyListByFitting",
            SITEFITTING_GETUSERECORD = "siteFitting.getUseRecordListByOrder",

    Get_Customer_By_Employe = "youfu.getCustomerByEmploye",
            SITEORDER_GET_ORDER_BYEMPLOYE = "siteCode.getCodeByEmploye",
            CODE_GETINFO_BYCODE = "code.getInfoByCode",
            CODE_UPLOAD = "code.update",
            CODE_ADD_CODE_COLLECTIONS_RELS = "code.addCodeCollectionsRels",
            YOUFU_ADD_TDS = "youfu.addTDS",
            CODE_CANCEL_CODE_COLLECTIONS_RELS = "code.cancelCodeCollectionsRels",
            CODE_GET_COLLECTION = "code.getCollectionsListByCode",

    COMMON_CHECK_PUSH = "common.checkPush",
            COMMON_GET_PUSH_LIST = "common.getPushList",
            GET_APK_INFO = "common.userApkUpdate",
            SITE_GET_VEHICLE_LIST = "site.getVehicleList",
            SITE_GET_TOWNSHIP = "site.getTownship",
            TRADER_TOTAL_BY_MONTH = "trader.totalByMonth",
            TRADER_GET_GOODS_ORDER_LIST = "trader.getGoodsOrderList",
            GET_ORDER_EXTEND_RECORD = "orderCharge.getOrderExtend",
            SITE_GET_DRIVER_LIST = "site.getDriverList",
            COMMON_UPDATE_PUSH_READ_COUNT = "common.updatePushReadCount",
            EMPLOYE_GET_ANNOUNCEMENT = "employe.getAnnouncement",
            EMPLOYE_UPDATE = "employe.update",
            EMPLOYE_GET_FITTING_LIMIT = "employe.getFittingLimit",
            EMPLOYE_FITTING_ALERT_CHECK = "employe.fittingAlertCheck",
            EMPLOYE_GET_COLLECTION_INFO = "employe.getCollectionInfo",
            EMPLOYE_GET_COMPANY_NOTICE = "employe.getCompanyNotice",
            EMPLOYE_GET_COMPANY_NOTICE_LIST = "employe.getCompanyNoticeList",
            EMPLOYE_SET_COMPANY_NOTICE_READ = "employe.setCompanyNoticeRead",
            EMPLOYE_GET_EMPLOYE_GROUP = "employe.getEmployeGroup",
            EMPLOYE_GET_ORDER_RETURN = "employe.getOrderReturn",
            // 配件
            FITTING_GETFITTINGINFO = "fitting.getFittingInfo",
            FITTING_GETAPPLYINFOBYID = "fitting.getApplyInfoById",
            // 我的申请
            FITTING_SEARCHMYAPPLYLIST = "fitting.searchMyApplyList",
            FITTING_RECEIVEAPPLY = "fitting.receiveFitting",
            // 使用配件
            FITTING_USE_FITTING_BYORDER = "fitting.useFittingByOrder",
            //配件使用变更
            FITTING_UPDATE_USED_RECORD = "fitting.updateUsedRecord",
            FITTING_TOTAL_USERECORD = "fitting.totalUseRecordListByOrder",
            FITTING_GET_USE_RECORD_LIST_BYORDER = "fitting.getUseRecordListByOrder",
            FITTING_GET_OLDFITTING_LIST_BYORDER = "fitting.getOldFittingListByOrder",
            FITTING_GET_OLD_FITTING_LIST = "fitting.getOldFittingList",
            FITTING_SEARCHEMPLOYEAPPLYLIST = "fitting.searchEmployeFittingList",
            FITTING_SEARCHMYUSERECORDLIST = "fitting.searchMyUseRecordList",
            FITTING_SEARCHMYSELLRECORDLIST = "fitting.searchMySellRecordList",
            FITTING_GET_FITTING_PACKAGE = "fitting.getFittingPackage",
            FITTING_GET_FITTING_PACKAGE_FORUSE = "fitting.getFittingPackageForUse",
            FITTING_GET_MY_SELL_RECORD_LIST = "fitting.getMySellRecordList",
            FITTING_TOTAL_MY_APPLY_BYTYPE = "fitting.totalMyApplyByType",
            FITTING_GETMYUSERECORDLIST = "fitting.getMyUseRecordList",
            FITTING_UPDATE_USED_SELFRECORD = "fitting.updateUsedSelfRecord",
            FITTING_DELECT_SELL_FITTING = "fitting.deleteSellFitting",
            FITTING_DELECT_FITTING = "fitting.delectFitting",
            FITTING_ADD_OLD_FITTING = "fitting.addOldFiting",
            FITTING_ADD_OLD_FITTING_400 = "fitting.addOldFiting400",
            FITTING_GETMYAPPLYLIST = "fitting.getMyApplyList",
            FITTING_GETFITTINGLIST = "fitting.getFittingList",
            FITTING_GET_OLDFITTING_BYRECORDID = "fitting.getOldFittingByRecordId",
            FITTING_MODIFY_SELL_RECORD = "fitting.modifySellRecord",
            FITTING_UPDATEOLDFITTING = "fitting.updateOldFiting",
            FITTING_DELETAPPLY = "fitting.deletApply",
            FITTING_DELETE_SELFFITTING = "fitting.delectSelFitting",
            FITTING_DELETOLDFITTING = "fitting.deletOldFiting",
            FITTING_USE_SELFFITTING_BYORDER = "fitting.useSelfFittingByOrder",
            FITTING_GETEMPLOYEFITTINGLIST = "fitting.getEmployeFittingList",
            FITTING_ADDAPPLY = "fitting.addApply",
            FITTING_ADDAPPLY_BY400 = "fitting.addApplyBy400",
            FITTING_USE_FITTING_BY400ORDER = "fitting.useFittingBy400Order",
            FITTING_CANCELAPPLY = "fitting.cacelApply",
            FITTING_GETEMPLOYEFITTINGINFO = "fitting.getEmployeFittingInfo",
            FITTING_GET_APPLY_LIST_BYORDER = "fitting.getApplyListByOrder",
            FITTING_APPLY_CONFIRM = "fitting.fittingApplyConfirm",
            FITTING_APPLY_REFUSE = "fitting.fittingApplyRefuse",
            FITTING_DELETE_AND_MODIFY_BY_ORDER_ID = "fitting.deleteAndModifyByOrderId",
            FITTING_GET_FITTING_SELL_COLLECTIONS = "fitting.getFittingSellCollections",
            FITTING_SELL_FITTING_AND_COLLECTION = "fitting.sellFittingAndCollection",
            //配件套餐的配置
            FITTING_CHECK_FITTING_PACKAGE = "fitting.checkFittingPackage",
            FITTING_REFUND_FITTING = "fitting.refundFitting",
            Get_Cac_Fitting_Totallist = "/api/fitting/getCacFittingTotalList",
            ORDER_GET_SERVICE_MEASURES = "order.getServiceMeasures",
            DJORDER_SERVICE_MEASURES = "djOrder.serviceMeasures",
            DJORDER_GET_OPERATION_INFO = "djOrder.getOperationInfo",

    SITEORDERORIGIN_GETLIST = "siteOrderOrigin.getList",
            SERVICETYPE_GETLIST = "serviceType.getList",
            SITEVOUCHER_GET_SITEVOUCHER_LIST = "siteVoucher.getSiteVoucherList",
            URL_MODIFY_FEED_BACK = "orderFeedback.feedback",// 修改反馈
            GET_VALID_VIP_CARD_ORDER_BY_ID = "vipCard.getValidVipCardOrderById",
            BRAND_GETLIST = "brand.getList",// 品牌列表
            SERVICEMODE_GETLIST = "serviceMode.getList",// 服务方式
            CATEGORY_GETLIST = "category.getList",// 服务项目列表
            PROMISELIMIT_GETLIST = "promiseLimit.getList",// 温馨预约列表
            PUSHMESSAGE_GETLIST = "pushmessage.getList",// 获取推送消息列表
            PUSHMESSAGE_SETREADBYID = "pushmessage.setReadById",
            SET_ALL_MESSAGE_READ_URL = "pushmessage.readAllByEmploye",
            CUSTOMERTYPE_GETLIST = "customerType.getList",
            PCD_GETLIST = "pcd.getList",
            SPDBANK_CHECK_SITE = "spdBank.checkSite",
            SITE_GET_OCR_AMOUNT = "site.getOcrAmount",
            SITE_UPDATE_OCR_AMOUNT = "site.updateOcrAmount",
            APPLIANCE_CARD_UPDATE_IMG = "applianceCard.updateImg",
            APPLIANCE_CARD_ADD_CARD_ORDER = "applianceCard.addCardOrder",
            APPLIANCE_CARD_GET_ORDER_LIST = "applianceCard.getOrderListByEmployeeId",
            APPLIANCE_CARD_GET_QR_URL = "applianceCard.getQRUrl",
            APPLIANCE_CARD_GET_ITEMS = "applianceCard.getItems",
            APPLIANCE_CARD_GET_REMAIN_NUMBER = "applianceCard.getRemainNumber",
            APPLIANCE_CARD_GET_CATEGORY_AND_TYPE = "applianceCard.getCategoryAndType",
            APPLIANCE_CARD_CHECK_APPLIANCE_HAS_ORDER = "applianceCard.checkApplianceHasOrder",
            APPLIANCECARD_CHECK_ONLINE_PAYMENT = "applianceCard.checkOnlinePayment",
            APPLIANCECARD_CHECK_PAY_COMPLETE = "applianceCard.checkPayComplete",
            APPLIANCECARD_GET_CHANNEL = "applianceCard.getChannel",
            APPLIANCECARD_GET_REGEXP = "applianceCard.getRegExp",

    //管家卡
    BUTLER_GET_CARD_LIST = "butlerCard.getButlerCardListByEmployeeId",
            BUTLER_GET_CARD_SINGLE = "butlerCard.getButlerCardOrderByCardNumber",
            BUTLER_GET_CARD_RIGHTS_LIST = "butlerCard.getRightsListByCardNumber",
            BUTLER_USE_CARD_RIGHTS = "butlerCard.useButlerCardOrderRights",
            BUTLER_GET_CARD_RIGHTS_RECORD_LIST = "butlerCard.getRightsRecordListByCardId",
            BUTLER_CARD_GET_SYS_FAQ_LIST = "butlerCard.getSystemFaqList",
            BUTLER_CARD_ADD_READ_RECORD = "butlerCard.addReadRecord",
            BUTLER_CARD_ADD_EMP_CONSULT = "butlerCard.addEmpConsult",
            BUTLER_CARD_GET_EMP_CONSULT_LIST = "butlerCard.getEmpConsultList",

    //微信支付
    WXPAY_CHECK_SITE = "wxPay.checkSite",
            WXPAY_CREATE_ORDER = "wxPay.unifiedOrder",
            WXPAY_CHECK_ORDER_PAY = "wxPay.checkOrderPay",

    SITE_ORDER_MALL_GET_LIST = "siteOrderMall.getList",
            SITEORDER_SEARCH_ERP_ORDERLIST = "siteOrder.searchERPOrderList",

    //服务评价
    Serviceevaluation_Openset = "serviceEvaluation.openSet",

    ORDER_SEARCH_ORDER400LIST_FOROLDFITTING = "order.searchOrder400ListForOldFitting",
            ORDER_SEARCH_LIST_FOR_OLD_FITTING = "order.searchCompleteListForOldFitting",
            ORDER_SEARCH_400LIST_FOR_USEFITTING = "order.search400ListForUseFitting",
            ORDER_SEARCH_LIST_FOR_USEFITTING = "order.searchListForUseFitting",

    GOODS_COLLECTIONS = "goods.collections",
            DJCOMMON_GET_LOGISTICS = "djCommon.getLogistics",
            CHARGE_CHECK = "charging.checkCollections",

    DJORDER_GETINFO = "djOrder.getInfo",//单据详细信息
            DJORDER_RECEIVE = "djOrder.receive",//接单
            DJORDER_REJECT = "djOrder.reject",//拒绝
            DJORDER_DRIPIN = "djOrder.dropIn",//上门服务
            DJORDER_FEEDBACK = "djOrder.feedback",//反馈
            DJORDER_GET_FEEDBACK = "djOrder.getFeedback",//反馈详细信息
            DJORDER_GET_ORDER_LIST_BY_PAGE = "djOrder.getOrderListByPage",
            DJCOMMON_GET_PROMISE_LIMIT = "djCommon.getPromiseLimit",
            DJORDER_SAVE_PROMISETIME = "djOrder.savePromiseTime",//保存预约时间
            DJORDER_UPDATE = "djOrder.update",
            DJORDER_UPDATE_CUSTOMER = "djOrder.updateCustomer",//修改客户
            DJCOMMON_GET_MALL = "djCommon.getMall",
            DJCOMMON_SWITCH_ON = "djCommon.isSwitchOn",
            DJORDER_STATISTIC_ORDER_BY_STATUS = "djOrder.statisticOrderByStatus",//统计不同状态工单数量

    Check_Yf_Vip = "a/api/sfb/checkYfVip",
            Check_ZhongLian_Permission = "common.checkZhongLianPermission",

    YOUFU_GET_SERVICE_PUSH_LIST = "youfu.getServicePushList",
            YOUFU_GET_MY_YOUFU_CODE = "youfu.getMyYoufuCode",
            YOUFU_CHECK_RECEIPT = "youfu.checkReceipt",//扫描小票服务
            YOUFU_GET_SUPERVISE_TEMPLATE = "youfu.getSuperviseTemplate",//获取服务监督的模板内容
            YOUFU_CHECK_EVALUATE_CODE = "youfu.checkEvaluateCode",//检验评价码
            YOUFU_CHECK_SERVICE_PUSH_QR = "youfu.checkServicePushQR",
            YOUFU_CHECK_DROPIN_CODE = "youfu.checkDropInCode",
            YOUFU_CHECK_ORDER_PROCESS = "youfu.checkOrderProcess",//查询工单进度
            YOUFU_GET_BUTLER_CARD_PARAMS = "youfu.getButlerCardParams",
            YOUFU_GET_YOUFU_STORE_PARAMS = "youfu.getYoufuStoreParams",
            YOUFU_GET_SITE_SETTING = "youfu.getSiteSetting",//获取站点设置
            YOUFU_GET_DISCOUNT_OF_ORDER = "youfu.getDiscountOfOrder",
            YOUFU_DELETE_DISCOUNT_OF_ORDER = "youfu.deleteDiscountOfOrder",

    SPDBANK_CREATE_ORDER = "spdBank.createOrder",

    ADD_GPS_LASTONE = "gps.add",
            GPS_UNGET_GPSINFO = "gps.unGetGpsInfo";

    /**
     * Base for ERP requests: the chosen ERP host plus "/renbezaAPI/api". The actionUrl forms use
     * it when the source is 0, and actionUrlERP always uses it.
     */
    private static String serverAddressERP;
    /**
     * Set by initHost from one fixed address, the same for every serverType; airConditioning
     * prefixes it to the path it is given.
     */
    private static String serverAddressAIRCONDITIONING;
    /**
     * Base for key-account requests: the chosen key-account host plus "/renbezaGroupAPI/api". The
     * actionUrl forms use it for any source other than 0.
     */
    private static String serverAddresskeyAccount;

    private static final String IP = "2.130";

    static {
        // Runs once when the class initializes. Static initializers run in textual order, so
        // serverType already holds 1 here. The public String fields declared further down have no
        // initializer of their own, so they keep what initHost writes into them. Giving one of
        // them an initializer, even "= null", would run after this block and overwrite the value
        // set here.
        initHost();
    }

    /**
     * 初始化域名地址
     */
    private static void initHost() {

        // Locals hold the raw URLs chosen by the switch. Each one is read at the end of the
        // method, so Java's definite-assignment rule forces every path through the switch to set
        // every one of them.
        String erpHost;
        String keyAccountHost;

        String imageServer;

        String goodsDetailUrl;
        String appApplianceUrl;
        String butlerSysFaqUrl;
        String butlerCardUrl;
        String applianceCardUrl;
        String servicePushUrl;
        String previewServicePushDetailUrl;

        String scanCardUrl;
        String workOrdersUrl;
        String checkYfVipUrl;
        String checkBenefitsUrl;
        String unReadNewsCntUrl;
        String cpsAdTxtUrl;

        // The outer switch separates test (0) from every other value. Its default branch assigns
        // public hosts, and a nested switch on the same value either keeps them for online (1) or
        // replaces them for any other value.
        switch (serverType) {

            case SERVER_TYPE_TEST:
                erpHost = "http://192.168.2.24:8180";
                // In the test setup key-account requests go to the same host and port as ERP, so
                // the two base addresses differ only in their path suffix.
                keyAccountHost = erpHost;
                imageServer = "http://192.168.2.24";

                // Twelve %s slots, filled in this order: customerId, openId, appId, customerName,
                // customerMobile, customerAddress, category, brand, model, code, buyDate, empId.
                // The type, orderType and source parameters are fixed in the template.
                appApplianceUrl = "http://crm-host.example/yfmall" +
                        "/applicance/gotoAddapplicancePage" +
                        "?customerId=%s" +
                        "&openId=%s&appId=%s" +
                        "&customerName=%s" +
                        "&customerMobile=%s" +
                        "&customerAddress=%s" +
                        "&category=%s" +
                        "&brand=%s" +
                        "&model=%s" +
                        "&code=%s" +
                        "&buyDate=%s&empId=%s" +
                        "&type=1&orderType=1&source=3";

                // The other templates carry %s slots named by the query key before each, filled in
                // left-to-right order; for example, the scan-card URL takes orderId, then empId,
                // then siteId.
                butlerSysFaqUrl = "http://www.crm-host.example/yfmall/faq/detail/%s";
                butlerCardUrl = "http://192.168.2.100:8012/yfmall/butler/card/categoryIndex?mchId=%s&empId=%s&from=app&clientType=android";
                applianceCardUrl = "http://192.168.2.54:8086/sf-youfu/a/pay/unifyOrder/createNative/applianceCard";
                unReadNewsCntUrl = "http://192.168.2.24:8011/yfmall/api/sfb/cps/push/unReadNewsCnt?empId=%s&newsType=%s";
                cpsAdTxtUrl = "http://192.168.2.24:8011/yfmall/api/sfb/cps/push/cpsAdTxt";
                goodsDetailUrl = "http://192.168.2.58:8080/order";
                servicePushUrl = "http://192.168.2.58:8011/yfmall/wx/pushMessage/employeePushMsg";
                previewServicePushDetailUrl = "http://192.168.2.58:8011/yfmall/hourseKeeperCard/pushNewsDetail?id=%s";
                scanCardUrl = "http://192.168.2.24:8011/yfmall/vipCard/purchase/scanAndGetCard?orderId=%s&empId=%s&siteId=%s";
                workOrdersUrl = "http://192.168.2.24:8011/yfmall/butler/rights/rel/appliance?rightItemId=%s&customerId=%s&orderType=2";
                // This endpoint has no slots and is used as is, like the appliance-card and
                // ad-text URLs in this branch.
                checkYfVipUrl = "http://192.168.2.24:7380/youpin/a/api/sfb/checkYfVip";
                checkBenefitsUrl = "http://192.168.2.118:8012/yfmall/api/cps/seeduser/showGetCpsModal?empId=%s&siteId=%s";

                // Without this break Java would fall through into the default branch and overwrite
                // the test hosts with public ones.
                break;
            // Reached for every serverType except 0. These assignments give the online hosts, and
            // the nested switch below decides which of them survive.
            default:
                erpHost = "http://www.vendor-b.example";
                // Unlike the test branch, key-account requests here use a different host from ERP,
                // while images share the ERP host.
                keyAccountHost = "http://www.vendor-c.example";
                imageServer = "http://www.vendor-b.example";
                goodsDetailUrl = "http://www.vendor-b.example/order2.0";
                scanCardUrl = "http://www.mall-host.example/yfmall/vipCard/purchase/scanAndGetCard?orderId=%s&empId=%s&siteId=%s";
                workOrdersUrl = "http://www.mall-host.example/yfmall/butler/rights/rel/appliance?rightItemId=%s&customerId=%s&orderType=2";
                checkYfVipUrl = "http://www.shop-host.example/youpin/a/api/sfb/checkYfVip";
                checkBenefitsUrl = "http://www.mall-host.example/yfmall/api/cps/seeduser/showGetCpsModal?empId=%s&siteId=%s";
                unReadNewsCntUrl = "http://www.mall-host.example/yfmall/api/sfb/cps/push/unReadNewsCnt?empId=%s&newsType=%s";
                cpsAdTxtUrl = "http://www.mall-host.example/yfmall/api/sfb/cps/push/cpsAdTxt";

                // The default label comes first in source, but Java still takes it only when no
                // case matches, so it runs for any value except 1. The value 0 never gets here.
                switch (serverType) {

                    // Internal-network branch: it overwrites every value assigned above except
                    // imageServer, so in this mode images still come from the public image host.
                    default://内部服务器
                        erpHost = String.format("http://192.168.%s:8180", IP);
                        keyAccountHost = String.format("http://192.168.%s:8181", IP);
                        goodsDetailUrl = "http://192.168.2.58:8080/order";

                        // Same twelve-slot layout and order as the test template, on an internal
                        // 192.168 host.
                        appApplianceUrl = "http://192.168.2.54:8012/yfmall/applicance/gotoAddapplicancePage" +
                                "?customerId=%s" +
                                "&openId=%s&appId=%s" +
                                "&customerName=%s" +
                                "&customerMobile=%s" +
                                "&customerAddress=%s" +
                                "&category=%s" +
                                "&brand=%s" +
                                "&model=%s" +
                                "&code=%s" +
                                "&buyDate=%s&empId=%s" +
                                "&type=1&orderType=1&source=3";

                        // The FAQ page stays on the same public host as in the test branch rather
                        // than a 192.168 address.
                        butlerSysFaqUrl = "http://www.crm-host.example/yfmall/faq/detail/%s";
                        butlerCardUrl = "http://192.168.2.54:8012/yfmall/butler/card/categoryIndex?mchId=%s&empId=%s&from=app&clientType=android";
                        applianceCardUrl = "http://192.168.2.24:8086/sf-youfu/a/pay/unifyOrder/createNative/applianceCard";
                        unReadNewsCntUrl = "http://192.168.2.24:8011/yfmall//api/sfb/cps/push/unReadNewsCnt?empId=%s&newsType=%s";
                        cpsAdTxtUrl = "http://192.168.2.24:8011/yfmall/api/sfb/cps/push/cpsAdTxt";

                        servicePushUrl = "http://192.168.2.58:8011/yfmall/wx/pushMessage/employeePushMsg";
                        previewServicePushDetailUrl = "http://192.168.2.58:8011/yfmall/hourseKeeperCard/pushNewsDetail?id=%s";

                        scanCardUrl = "http://192.168.2.24:8011/yfmall/vipCard/purchase/scanAndGetCard?orderId=%s&empId=%s&siteId=%s";
                        workOrdersUrl = "http://192.168.2.24:8011/yfmall/butler/rights/rel/appliance?rightItemId=%s&customerId=%s&orderType=2";

                        checkYfVipUrl = "http://192.168.2.24:7380/youpin/a/api/sfb/checkYfVip";
                        checkBenefitsUrl = "http://192.168.2.118:8012/yfmall/api/cps/seeduser/showGetCpsModal?empId=%s&siteId=%s";
                        // This break leaves only the inner switch; the later break closes the
                        // outer default branch.
                        break;
                    // Online: assigns only the six URLs the outer default left unset, all on the
                    // public mall host. ERP, key-account, image, goods-detail and the other links
                    // keep the outer default values.
                    case SERVER_TYPE_ONLINE:

                        // Same twelve slots, in the same order, as the test template.
                        appApplianceUrl = "http://www.mall-host.example/yfmall/applicance/gotoAddapplicancePage" +
                                "?customerId=%s" +
                                "&openId=%s&appId=%s" +
                                "&customerName=%s" +
                                "&customerMobile=%s" +
                                "&customerAddress=%s" +
                                "&category=%s" +
                                "&brand=%s" +
                                "&model=%s" +
                                "&code=%s" +
                                "&buyDate=%s&empId=%s" +
                                "&type=1&orderType=1&source=3";

                        butlerSysFaqUrl = "http://www.mall-host.example/yfmall/faq/detail/%s";
                        butlerCardUrl = "http://www.mall-host.example/yfmall/butler/card/categoryIndex?mchId=%s&empId=%s&from=app&clientType=android";
                        applianceCardUrl = "http://www.mall-host.example/sf-youfu/a/pay/unifyOrder/createNative/applianceCard";
                        servicePushUrl = "http://www.mall-host.example/yfmall/wx/pushMessage/employeePushMsg";
                        previewServicePushDetailUrl = "http://www.mall-host.example/yfmall/hourseKeeperCard/pushNewsDetail?id=%s";

                        break;
                }
                break;
        }
        serverAddressERP = local(erpHost).concat("/renbezaAPI/api");

        serverAddresskeyAccount = local(keyAccountHost).concat("/renbezaGroupAPI/api");

        ServerInfo.imageServer = local(imageServer).concat("/sfimggroup/");

        // Ends with "goodId=", so a goods id appended to it completes the query string.
        ServerInfo.goodsDetail = local(goodsDetailUrl).concat("/a/main/redirect/getHtmlById?goodId=");
        // Templates with %s slots are stored unformatted; nothing in this class fills them.
        ServerInfo.appApplianceUrl = local(appApplianceUrl);

        ServerInfo.butlerSysFaqUrl = local(butlerSysFaqUrl);
        ServerInfo.butlerCardUrl = local(butlerCardUrl);
        ServerInfo.applianceCardUrl = local(applianceCardUrl);
        ServerInfo.servicePushUrl = local(servicePushUrl);
        ServerInfo.previewServicePushDetailUrl = local(previewServicePushDetailUrl);

        ServerInfo.scanCardUrl = local(scanCardUrl);

        ServerInfo.workOrders = local(workOrdersUrl);
        ServerInfo.checkYfVip = local(checkYfVipUrl);
        ServerInfo.checkBenefits = local(checkBenefitsUrl);
        ServerInfo.unReadNewsCnt = local(unReadNewsCntUrl);
        ServerInfo.cpsAdTxt = local(cpsAdTxtUrl);

        // A fixed address assigned for every serverType; only the "renbeza.server" property,
        // through local, can change it.
        serverAddressAIRCONDITIONING = local("http://192.168.2.143:8080");
    }

    /**
     * The setting "renbeza.server" (a system property, e.g. http://127.0.0.1:8080) points every host at
     * one server; unset, the hosts above stay.
     */
    public static String local(String url) {
        // The property is read on every call, but initHost calls local only once. To affect the
        // stored fields it must be set before the class initializes; setting it later changes only
        // new calls to local.
        String server = System.getProperty("renbeza.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Image base, ending in "/sfimggroup/".
     */
    public static String imageServer;

    /**
     * Goods-detail page prefix, ending in "getHtmlById?goodId=" so an id appended directly
     * completes it.
     */
    public static String goodsDetail;

    /**
     * Template with twelve %s slots, from customerId through empId.
     */
    public static String appApplianceUrl;

    /**
     * One %s slot at the end of the path for the FAQ item.
     */
    public static String butlerSysFaqUrl;

    /**
     * Slots for mchId then empId; from=app and clientType=android are fixed.
     */
    public static String butlerCardUrl;

    /**
     * A complete endpoint with no slots.
     */
    public static String applianceCardUrl;

    /**
     * A complete endpoint with no slots.
     */
    public static String servicePushUrl;

    /**
     * One %s slot, for the id query value.
     */
    public static String previewServicePushDetailUrl;

    /**
     * Slots for orderId, empId and siteId, in that order.
     */
    public static String scanCardUrl;

    /**
     * Slots for rightItemId then customerId; orderType is fixed at 2.
     */
    public static String workOrders;

    /**
     * A complete endpoint with no slots.
     */
    public static String checkYfVip;

    /**
     * Slots for empId then siteId.
     */
    public static String checkBenefits;

    /**
     * Slots for empId then newsType.
     */
    public static String unReadNewsCnt;

    /**
     * A complete endpoint with no slots.
     */
    public static String cpsAdTxt;

    /**
     * Fixes the version at "1.0" and lets the stored source choose the base, through the
     * two-argument form below.
     */
    public static String actionUrl(String method) {
        return actionUrl("1.0", method);
    }

    public static String actionUrl(String version, String method) {
        int source = SharePref.getInstance().getInt("sp_source");
        // Only 0 selects the ERP base; every other value, negative ones included, selects the
        // key-account base.
        if (source == 0) {
            return String.format(serverAddressERP
                    + "?v=%s&method=%s&messageFormat=json"
                    + "&appKey=00001", version, method);
        } else {
            return String.format(serverAddresskeyAccount
                    + "?v=%s&method=%s&messageFormat=json"
                    + "&appKey=00001", version, method);
        }
    }

    /**
     * Same choice of base as above, but from the caller's sourceType rather than the stored value,
     * and always with v=1.0. A call with two String arguments resolves to the version form, not
     * this one.
     */
    public static String actionUrl(String method, int sourceType) {
        if (sourceType == 0) {
            return String.format(serverAddressERP + "?v=1.0&method=%s&messageFormat=json&appKey=00001", method);
        } else {
            return String.format(serverAddresskeyAccount + "?v=1.0&method=%s&messageFormat=json&appKey=00001", method);
        }
    }

    /**
     * erp地址
     */
    public static String actionUrlERP(String method) {
        // Ignores the stored source and always uses the ERP base with v=1.0.
        return String.format(serverAddressERP + "?v=1.0&method=%s&messageFormat=json&appKey=00001", method);
    }

    /**
     * Whether a link's host is one of the app's own web hosts above; a link handed in from outside opens only on these.
     */
    public static boolean isOwnHost(String host) {
        // Checks 19 addresses: the two API bases, the fourteen URL fields set by initHost and the
        // three constant page URLs. The air-conditioning address is not among them.
        for (String url : new String[]{serverAddressERP, serverAddresskeyAccount, imageServer, goodsDetail, appApplianceUrl,
                butlerSysFaqUrl, butlerCardUrl, applianceCardUrl, servicePushUrl, previewServicePushDetailUrl, scanCardUrl,
                workOrders, checkYfVip, checkBenefits, unReadNewsCnt, cpsAdTxt, helpUrl, serviceSupervisionUrl, sfStoreUrl}) {
            if (url != null && host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                return true;
            }
        }
        // Reached only when no listed address has the given host.
        return false;
    }

    /**
     * 中央空调地址
     */
    public static String airConditioning(String string) {
        return serverAddressAIRCONDITIONING + string;
    }
}
