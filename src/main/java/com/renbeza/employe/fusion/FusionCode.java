package com.renbeza.employe.fusion;

/**
 * Holds the integer codes that report the outcome of each operation, usually as an ok, fail or
 * null triple. Every field is a static final int set from a literal, so it is a compile-time
 * constant that Java copies into each class that reads it. Changing a value therefore has no
 * effect on code compiled earlier until that code is rebuilt. Values come in several widths, such
 * as 200001, 10000015 and 100000016, so codes that differ only by one extra zero are different
 * numbers. The widest one, 100000043, is still well below the int limit of 2147483647, so none of
 * them overflow. Nothing in this class checks that values are unique. Before adding a code, search
 * for its number, because Java rejects two case labels with the same value in one switch.
 */
public class FusionCode {
	/** 网络错误 */
	public static final int ERROR_NETWORK = 1;
	/**
	 * Kept outside the 100xxx and 200xxx blocks, so a parse failure can never be read as the
	 * result of one specific operation.
	 */
	public static final int PARSE_EXCEPTION = 999999; // 解析异常
	/**
	 * Paired with URL_FALSE as 101 and 102. Code that tests reachability should compare against
	 * both constants, not treat any value other than 101 as a failure.
	 */
	public static final int URL_TRUE = 101; // url接通
	/**
	 * The value 13 shares no number with any other constant here, so it cannot be mistaken for an
	 * operation result.
	 */
	public static final int SCANNING_REQUEST_CODE = 13;
	/**
	 * Set one above the scan code so that 13 and 14 can be told apart when both are handled in the
	 * same place. Any new code of this kind needs its own value outside the ones already in use.
	 */
	public static final int SELECT_PHOTOS_CODE = 14;
	/**
	 * Pairs with URL_TRUE, and each keeps its own value so that a connection check always yields
	 * one of two distinct answers.
	 */
	public static final int URL_FALSE = 102; // url无法接通
	/** 版本更新 OK */
	public static final int GET_APK_OK = 10000001;
	/** 版本更新 FAIL */
	public static final int GET_APK_FAIL = 10000002;
	/** 普通onSuccess 结果码 */
	public static final int RESULT_BACK_OK = 1005;
	/** 添加 OK */
	public static final int ADD_OK = 60000001;
	/** 添加 FAIL */
	public static final int ADD_FAIL = 60000002;
	/** 员工更新 ok */
	public static final int GET_EMPLOYE_OK = 1000007;
	/** 员工更新 fail */
	public static final int GET_EMPLOYE_FAIL = 1000008;
	/** 服务类型(ing) OK */
	public static final int GET_SERVICETYPE_OK = 10000007;
	/** 服务类型(ing) FAIL */
	public static final int GET_SERVICETYPE_FAIL = 10000008;
	/** 登录更新 OK */
	public static final int LOGIN_OK = 10000005;
	/** 登录更新 FAIL */
	public static final int LOGIN_FAIL = 10000006;
	/** 获取下发单 OK */
	public static final int GET_DJDLIST_OK = 10000015;
	/** 获取下发单 FAIL */
	public static final int GET_DJDLIST_FAIL = 100000016;
	/** 获取下发单 NULL */
	public static final int GET_DJDLIST_NULL = 100000017;
	/** 获取反馈信息 OK */
	public static final int GET_FEEDBACKLIST_OK = 10000033;
	/** 获取反馈信息 FAIL */
	public static final int GET_FEEDBACKLIST_FAIL = 100000034;
	/** 获取反馈信息 NULL */
	public static final int GET_FEEDBACKLIST_NULL = 100000035;
	/** 保存最后一次承诺时间 OK */
	public static final int SAVE_PROMISETIME_OK = 10000038;
	/** 保存最后一次承诺时间 FAIL */
	public static final int SAVE_PROMISETIME_FAIL = 100000039;
	/** 获取品牌 OK */
	public static final int GET_BRAND_OK = 10000011;
	/** 获取品牌 FAIL */
	public static final int GET_BRAND_FAIL = 100000012;
	/** 获取品类 OK */
	public static final int GET_CATEGORY_OK = 10000009;
	/** 获取品类 FAIL */
	public static final int GET_CATEGORY_FAIL = 100000010;
	/** 获取承诺时间 OK */
	public static final int GET_PROMISELIMIT_OK = 10000013;
	/** 获取承诺时间 FAIL */
	public static final int GET_PROMISELIMIT_FAIL = 100000014;
	/** 获取售后类型 OK */
	public static final int GET_SERVICEMODE_OK = 10000021;
	/** 获取售后类型 FAIL */
	public static final int GET_SERVICEMODE_FAIL = 100000022;
	/** 根据条码获取型号 ok */
	public static final int GET_MODEL_BY_CODE_OK = 10000026;
	/** 根据条码获取型号 fail */
	public static final int GET_MODEL_BY_CODE_FAIL = 10000025;
	/** 添加维修工单ok */
	public static final int ADD_ORDER_OK = 10000028;
	/** 添加维修工单fail */
	public static final int ADD_ORDER_FAIL = 10000027;
	/** 售后服务列表OK */
	public static final int IN_SERVICE_WORK_ORDER_LIST_OK = 10000018;
	/** 售后服务列表FAIL */
	public static final int IN_SERVICE_WORK_ORDER_LIST_FAIL = 100000020;
	/** 获取服务站列表 FAIL */
	public static final int GET_FWZLIST_FAIL = 100000019;
	/** 投诉工单detail ok */
	public static final int ORDER_RECEIVE_OK = 10000032;
	/** 投诉工单detail fail */
	public static final int ORDER_RECEIVE_FAIL = 10000031;
	/** 投诉工单reject ok */
	public static final int ORDER_REJECT_OK = 10000030;
	/** 投诉工单reject fail */
	public static final int ORDER_REJECT_FAIL = 10000029;
	/** 获取售后渠道 OK */
	public static final int GET_SITEORDERORIGIN_OK = 10000023;
	/** 获取售后渠道 FAIL */
	public static final int GET_SITEORDERORIGIN_FAIL = 100000024;
	/** 获取预约单ok */
	public static final int GET_ORDER_HISTORY_LIST_OK = 10000016;
	/** 获取预约单fail */
	public static final int GET_ORDER_HISTORY_LIST_FAIL = 10000017;
	/** 获取预约单null */
	public static final int GET_ORDER_HISTORY_LIST_NULL = 10000018;
	/** 获取当日预约单ok */
	public static final int SEARCH_ORDER_HISTORY_LIST_OK = 10000020;
	/** 获取当日预约单fail */
	public static final int SEARCH_ORDER_HISTORY_LIST_FAIL = 10000021;
	/** 获取当日预约单null */
	public static final int SEARCH_ORDER_HISTORY_LIST_NULL = 10000022;
	/** 获取更新用户 OK */
	public static final int UPDATECUSTOMER_OK = 10000042;
	/** 获取更新用户 FAIL */
	public static final int UPDATECUSTOMER_FAIL = 100000043;
	/** 获取收入列表 OK */
	public static final int GET_INCOME_ORDER_OK = 10000086;
	/** 获取收入列表 FAIL */
	public static final int GET_INCOME_ORDER_FAIL = 10000087;
	/** 获取收入列表 NULL */
	public static final int GET_INCOME_ORDER_NULL = 10000088;
	/** 获取销售提成列表 OK */
	public static final int GET_SALE_COMMISSION_OK = 10000089;
	/** 获取销售提成列表 FAIL */
	public static final int GET_SALE_COMMISSION_FAIL = 10000090;
	/** 获取销售提成列表 NULL */
	public static final int GET_SALE_COMMISSION_NULL = 10000091;
	/** 更新订单 OK */
	public static final int UPDATE_ORDER_OK = 10000044;
	/** 更新订单 FAIL */
	public static final int UPDATE_ORDER_FAIL = 10000045;
	/** 上传图片反馈 OK */
	public static final int FEEDBACK_OK = 10000046;
	/** 上传图片反馈 FAIL */
	public static final int FEEDBACK_FAIL = 10000047;
	/** 已过期预约 OK */
	public static final int SET_INVALID_OK = 10000036;
	/** 已过期预约 FAIL */
	public static final int SET_INVALID_FAIL = 100000037;
	/** 获取配件列表 OK */
	public static final int GET_FITTING_OK = 10000059;
	/** 获取配件列表 FAIL */
	public static final int GET_FITTING_FAIL = 10000060;
	/** 获取配件列表 NULL */
	public static final int GET_FITTING_NULL = 10000061;
	/** 获取配件列表和详情 OK */
	public static final int GET_FITTING_INFO_OK = 10000062;
	/** 获取配件列表和详情 FAIL */
	public static final int GET_FITTING_INFO_FAIL = 10000063;
	/** 领用配件一览 OK */
	public static final int GET_FITTINGUSED_OK = 10000056;
	/** 领用配件一览 FAIL */
	public static final int GET_FITTINGUSED_FAIL = 10000057;
	/** 领用配件一览 NULL */
	public static final int GET_FITTINGUSED_NULL = 10000058;
	/** 收件单 OK */
	public static final int GET_FITTINGUSE_OK = 10000053;
	/** 收件单 FAIL */
	public static final int GET_FITTINGUSE_FAIL = 10000054;
	/** 收件单 NULL */
	public static final int GET_FITTINGUSE_NULL = 10000055;
	/** 配件列表 OK */
	public static final int GET_FITTINGAPPLY_OK = 10000050;
	/** 配件列表 FAIL */
	public static final int GET_FITTINGAPPLY_FAIL = 10000051;
	/** 配件列表 NULL */
	public static final int GET_FITTINGAPPLY_NULL = 10000052;
	/** 上传文件 OK */
	public static final int COMMON_UPLOADFILE_OK = 10000048;
	/** 上传文件 FAIL */
	public static final int COMMON_UPLOADFILE_FAIL = 10000049;

	/** 填入配件ok */
	public static final int DROPIN_OK = 10000040;
	/** 填入配件fail */
	public static final int DROPIN_FAIL = 100000041;
	/** 获取gps异常list ok */
	public static final int GPS_UNGET_INFO_OK = 10000092;
	/** 获取gps异常list fail */
	public static final int GPS_UNGET_INFO_FAIL = 10000093;
	/** 添加gps ok */
	public static final int ADD_GPS_OK = 10000094;
	/** 添加gps fail */
	public static final int ADD_GPS_FAIL = 10000095;

	/** 收件 ok */
	public static final int RECEIVER_FITTING_OK = 10000068;
	/** 收件 fail */
	public static final int RECEIVER_FITTING_FAIL = 10000069;
	/** 申请配件 ok */
	public static final int APPLY_FITTING_OK = 10000064;
	/** 申请配件 fail */
	public static final int APPLY_FITTING_FAIL = 10000065;
	/** 取消配件 ok */
	public static final int CANCEL_FITTING_OK = 10000066;
	/** 取消配件 fail */
	public static final int CANCEL_FITTING_FAIL = 10000067;
	/** 退回配件 ok */
	public static final int REFUND_FITTING_OK = 10000072;
	/** 退回配件 fail */
	public static final int REFUND_FITTING_FAIL = 10000073;
	/** 配件出售 ok */
	public static final int SELL_FITTING_OK = 10000074;
	/** 配件出售 fail */
	public static final int SELL_FITTING_FAIL = 10000075;
	/** 使用配件 ok */
	public static final int UPDATE_USED_RECORD_OK = 10000076;
	/** 使用配件 fail */
	public static final int UPDATE_USED_RECORD_FAIL = 10000077;
	/** 获取师傅申请配件list ok */
	public static final int GET_FITTINGAPPLY_BYORDER_OK = 10000078;
	/** 获取师傅申请配件list fail */
	public static final int GET_FITTINGAPPLY_BYORDER_FAIL = 10000079;
	/** 获取师傅申请配件list null */
	public static final int GET_FITTINGAPPLY_BYORDER_NULL = 10000080;
	/** 获取师傅领用配件list ok */
	public static final int GET_FITTINGUSED_BYORDER_OK = 10000081;
	/** 获取师傅领用配件list null */
	public static final int GET_FITTINGUSED_BYORDER_NULL = 10000083;
	/** 获取师傅领用配件list fail */
	public static final int GET_FITTINGUSED_BYORDER_FAIL = 10000082;
	/** 参与审核订单 ok */
	public static final int COMMIT_ORDER_OK = 10000085;
	/** 参与审核订单 fail */
	public static final int COMMIT_ORDER_FAIL = 10000084;
	/** 删除配件 ok */
	public static final int DELET_FITTING_OK = 10000070;
	/** 删除配件 fail */
	public static final int DELET_FITTING_FAIL = 10000071;

	/** DJ 工单列表 ok */
	public static final int DJ_GET_ORDER_LIST_OK = 200001;
	/** DJ 工单列表 null */
	public static final int DJ_GET_ORDER_LIST_NULL = 200002;
	/** DJ 工单列表 fail */
	public static final int DJ_GET_ORDER_LIST_FAIL = 200003;
	/** DJ 工单统计 ok */
	public static final int DJ_ORDER_STATISTIC_OK = 200004;
	/** DJ 工单统计 fail */
	public static final int DJ_ORDER_STATISTIC_FAIL = 200005;
	/** DJ 工单详情 ok */
	public static final int DJ_ORDER_INFO_OK = 200006;
	/** DJ 工单详情 fail */
	public static final int DJ_ORDER_INFO_FAIL = 200007;
	/** DJ 操作信息 ok */
	public static final int DJ_OPERATION_INFO_OK = 200008;
	/** DJ 操作信息 fail */
	public static final int DJ_OPERATION_INFO_FAIL = 200009;
	/** DJ 配件申请列表 ok */
	public static final int DJ_GET_FITTING_APPLY_LIST_OK = 200010;
	/** DJ 配件申请列表 null */
	public static final int DJ_GET_FITTING_APPLY_LIST_NULL = 200011;
	/** DJ 配件申请列表 fail */
	public static final int DJ_GET_FITTING_APPLY_LIST_FAIL = 200012;
	/** DJ 配件退回列表 ok */
	public static final int DJ_GET_FITTING_REFUND_LIST_OK = 200013;
	/** DJ 配件退回列表 null */
	public static final int DJ_GET_FITTING_REFUND_LIST_NULL = 200014;
	/** DJ 配件退回列表 fail */
	public static final int DJ_GET_FITTING_REFUND_LIST_FAIL = 200015;
	/** DJ 申请统计 ok */
	public static final int DJ_STATISTIC_APPLY_OK = 200016;
	/** DJ 申请统计 fail */
	public static final int DJ_STATISTIC_APPLY_FAIL = 200017;
	/** DJ 退回统计 ok */
	public static final int DJ_STATISTIC_REFUND_OK = 200018;
	/** DJ 退回统计 fail */
	public static final int DJ_STATISTIC_REFUND_FAIL = 200019;
	/** DJ 修改配件 ok */
	public static final int DJ_MODIFY_FITTING_OK = 200020;
	/** DJ 修改配件 fail */
	public static final int DJ_MODIFY_FITTING_FAIL = 200021;
	/** DJ 添加退回 ok */
	public static final int DJ_ADD_REFUND_OK = 200020;
	/** DJ 添加退回 fail */
	public static final int DJ_ADD_REFUND_FAIL = 200021;
	/** DJ 承诺时间 ok */
	public static final int DJ_GET_PROMISE_LIMIT_OK = 200022;
	/** DJ 承诺时间 fail */
	public static final int DJ_GET_PROMISE_LIMIT_FAIL = 200023;
	/** DJ 物流 ok */
	public static final int DJ_GET_LOGISTICS_OK = 200024;
	/** DJ 物流 fail */
	public static final int DJ_GET_LOGISTICS_FAIL = 200025;
	/** DJ 修改退回 ok */
	public static final int DJ_MODIFY_REFUND_OK = 200026;
	/** DJ 修改退回 fail */
	public static final int DJ_MODIFY_REFUND_FAIL = 200027;
	/** DJ 切换 ok */
	public static final int DJ_SWITCH_OK = 200028;

	/** 配件订单录入 ok */
	public static final int SITE_GET_OCR_AMOUNT_OK = 200038;
	/** 配件订单录入 fail */
	public static final int SITE_GET_OCR_AMOUNT_FAIL = 200039;

	/** 购买服务金管家单张 ok */
	public static final int BUTLER_CARD_ORDER_USE_OK = 200049;
	/** 购买服务金管家单张 fail */
	public static final int BUTLER_CARD_ORDER_USE_FAIL = 200050;
	/** 获取服务金管家使用记录 ok */
	public static final int GET_BUTLER_RECORD_OK = 200055;

	/** 剩余次数/单账户使用 ok */
	public static final int GET_REMAIN_NUMBER_OK = 200056;
	/** 剩余次数/单账户使用 fail */
	public static final int GET_REMAIN_NUMBER_FAIL = 200057;
	/** 获取二级品类 原 品类 品牌 预约时间 ok */
	public static final int GET_CATEGORY_AND_TYPE_OK = 200058;
	/** 获取二级品类 原 品类 品牌 预约时间 fail */
	public static final int GET_CATEGORY_AND_TYPE_FAIL = 200059;
	/** 获取服务商预约 or 派单 ok */
	public static final int GET_ITEMS_OK = 200060;
	/** 获取服务商预约 or 派单 fail */
	public static final int GET_ITEMS_FAIL = 200061;
	/** 获取当前服务商是否预约 派单 该型号 ok */
	public static final int CHECK_APPLIANCE_HAS_ORDER_OK = 200062;
	/** 获取当前服务商是否预约 派单 该型号 fail */
	public static final int CHECK_APPLIANCE_HAS_ORDER_FAIL = 200063;

	/** 获取预约单列表 ok */
	public static final int GET_ORDER_LIST_OK = 200064;
	/** 获取预约单列表 fail */
	public static final int GET_ORDER_LIST_FAIL = 200066;
	/** 获取预约单列表 null */
	public static final int GET_ORDER_LIST_NULL = 200065;
	/** 小程序二维码 ok */
	public static final int GET_QR_URL_OK = 200067;
	/** 小程序二维码 FAIL */
	public static final int GET_QR_URL_FAIL = 200068;
	/** 下单扫码辅助 ok */
	public static final int ADD_CARD_ORDER_OK = 200069;
	/** 下单扫码辅助 fail */
	public static final int ADD_CARD_ORDER_FAIL = 200070;

	/** 通用：上传图片 ok */
	public static final int COMMON_UPLOAD_IMAGE_OK = 200071;
	/** 通用：上传图片 fail */
	public static final int COMMON_UPLOAD_IMAGE_FAIL = 200072;
	/** 通用：获取预约单评价 ok */
	public static final int EVALUATE_IMGS_GET_OK = 200073;
	/** 通用：获取预约单评价 fail */
	public static final int EVALUATE_IMGS_GET_FAIL = 200074;
	/** 通用：新增现场评价图 ok */
	public static final int EVALUATE_IMGS_ADD_OK = 200075;
	/** 通用：新增现场评价图 fail */
	public static final int EVALUATE_IMGS_ADD_FAIL = 200076;
	/** 通用：删除现场评价图 ok */
	public static final int EVALUATE_IMGS_DELETE_OK = 200077;
	/** 通用：删除现场评价图 fail */
	public static final int EVALUATE_IMGS_DELETE_FAIL = 200078;
	/** 获取当前服务商督单权限的品牌 品类 型号 ok */
	public static final int GET_SUPERVISE_TEMPLATE_OK = 200079;
	/** 获取当前服务商督单权限的品牌 品类 型号 null */
	public static final int GET_SUPERVISE_TEMPLATE_NULL = 200080;
	/** 获取当前服务商督单权限的品牌 品类 型号 fail */
	public static final int GET_SUPERVISE_TEMPLATE_FAIL = 200081;

	/** 获取友赋云门店参数 ok */
	public static final int GET_YOUFU_STORE_PARAMS_OK = 200084;
	/** 获取友赋云门店参数 fail */
	public static final int GET_YOUFU_STORE_PARAMS_FAIL = 200085;
	/** 允许友赋云门店参数使用 ok */
	public static final int YOUFU_STORE_URL = 200086;
	/** 友赋云下载area文件 ok */
	public static final int YOUFU_STORE_DOWNLOAD_SUCCESS = 200087;
	/** 系统获取FAQ ok */
	public static final int GET_SYS_FAQ_LIST_OK = 200088;
	/** 系统获取FAQ fail */
	public static final int GET_SYS_FAQ_LIST_FAIL = 200090;
	/** 系统获取FAQ null */
	public static final int GET_SYS_FAQ_LIST_NULL = 200089;
	/** 获取预约单咨询 ok */
	public static final int GET_CONSULT_LIST_OK = 200091;
	/** 获取预约单咨询 fail */
	public static final int GET_CONSULT_LIST_FAIL = 200093;
	/** 获取预约单咨询 null */
	public static final int GET_CONSULT_LIST_NULL = 200092;
	/** 添加预约单咨询 ok */
	public static final int ADD_CONSULT_OK = 200094;
	/** 添加预约单咨询 fail */
	public static final int ADD_CONSULT_FAIL = 200095;
	/** 添加预约单FQA ok */
	public static final int ADD_FAQ_RECORD_OK = 200096;
	/** 添加预约单FQA fail */
	public static final int ADD_FAQ_RECORD_FAIL = 200097;
	/** 复用预约单 ok */
	public static final int COPY_ORDER_OK = 200098;
	/** 复用预约单 fail */
	public static final int COPY_ORDER_FAIL = 200099;

	/** 获取费用承担文案 ok */
	public static final int GET_CONFIRM_COST_REASON_OK = 200105;
	/** 获取费用承担文案 fail */
	public static final int GET_CONFIRM_COST_REASON_FAIL = 200106;
	/** 获取区镇 ok */
	public static final int GET_TOWNSHIP_LIST_OK = 200102;
	/** 获取区镇 null */
	public static final int GET_TOWNSHIP_LIST_NULL = 200103;
	/** 获取区镇 fail */
	public static final int GET_TOWNSHIP_LIST_FAIL = 200104;

	/** 获取某年月修机统计 ok */
	public static final int GET_TOTAL_OF_FITTING_OK = 100198;
	/** 获取某年月修机统计 fail */
	public static final int GET_TOTAL_OF_FITTING_FAIL = 100199;
	/** 获取员工配件额度 员工id ok */
	public static final int GET_FITTING_LIMIT_OK = 200110;
	/** 获取员工配件额度 员工id fail */
	public static final int GET_FITTING_LIMIT_FAIL = 200111;
	/** 获取配件包 ok */
	public static final int GET_FITTING_PACKAGE_OK = 200112;
	/** 获取配件包 fail */
	public static final int GET_FITTING_PACKAGE_FAIL = 200113;
	/** 获取配件包 null */
	public static final int GET_FITTING_PACKAGE_NULL = 200114;
	/** 获取可使用的配件包 ok */
	public static final int GET_FITTING_PACKAGE_FORUSE_OK = 2001121;

	/** 爱修师傅技术助手栏目 ok */
	public static final int GET_TECHNICAL_CATEGORY_OK = 200030;
	/** 爱修师傅技术助手栏目 fail */
	public static final int GET_TECHNICAL_CATEGORY_FAIL = 200031;
	/** 技术助手校验 ok */
	public static final int CHECK_TECHNICAL_OK = 200115;
	/** 技术助手校验 fail */
	public static final int CHECK_TECHNICAL_FAIL = 200116;
	/** 爱修师傅技术助手列表 ok */
	public static final int GET_TECHNICAL_LIST_OK = 200117;
	/** 爱修师傅技术助手列表 null */
	public static final int GET_TECHNICAL_LIST_NULL = 200118;
	/** 爱修师傅技术助手列表 fail */
	public static final int GET_TECHNICAL_LIST_FAIL = 200119;
	/** 获取小时工薪酬及评级 ok */
	public static final int PAYROLL_STATISTIC_OK = 200120;
	/** 获取小时工薪酬及评级 fail */
	public static final int PAYROLL_STATISTIC_FAIL = 200121;
	/** 获取小时工薪酬及评级列表 ok */
	public static final int PAYROLL_LIST_OK = 200122;
	/** 获取小时工薪酬及评级列表 null */
	public static final int PAYROLL_LIST_NULL = 200123;
	/** 获取小时工薪酬及评级列表 fail */
	public static final int PAYROLL_LIST_FAIL = 200124;

	/** 获取公告列表 ok */
	public static final int COMPANY_NOTICE_OK = 200125;
	/** 获取公假单通知列表 fail */
	public static final int COMPANY_NOTICE_FAIL = 200126;
	/** 获取公告列表 ok */
	public static final int COMPANY_NOTICE_LIST_OK = 200127;
	/** 获取公告列表 fail */
	public static final int COMPANY_NOTICE_LIST_FAIL = 200128;
	/** 获取公告列表 null */
	public static final int COMPANY_NOTICE_LIST_NULL = 200129;
	/** 修改公告已读列表 ok */
	public static final int COMPANY_NOTICE_READ_OK = 200130;
	/** 获取公假单通知列表 fail */
	public static final int COMPANY_NOTICE_READ_FAIL = 200131;

	/** 增加预约单配件二维码底图和 ok */
	public static final int FITTING_DELETE_AND_MODIFY_OK = 200132;
	/** 获取预约单配件二维码底图和 fail */
	public static final int FITTING_DELETE_AND_MODIFY_FAIL = 200133;
	/** 贴码预约单配件二维码图片修改 ok */
	public static final int PASTE_CODE_IMG_UPDATE_OK = 200134;
	/** 贴码预约单配件二维码图片修改 fail */
	public static final int PASTE_CODE_IMG_UPDATE_FAIL = 200135;
	/** 校验反馈款提醒收款 ok */
	public static final int CHECK_FEEDBACK_REMIND_COLLECTION_OK = 200136;
	/** 校验反馈款提醒收款 fail */
	public static final int CHECK_FEEDBACK_REMIND_COLLECTION_FAIL = 200137;

	/** 校验线上支付款 ok */
	public static final int CHECK_ONLINE_PAYMENT_OK = 200138;
	/** 校验线上支付款 fail */
	public static final int CHECK_ONLINE_PAYMENT_FAIL = 200139;
	/** 校验线上支付款 ok */
	public static final int CHECK_PAY_COMPLETE_OK = 200140;
	/** 校验线上支付款 fail */
	public static final int CHECK_PAY_COMPLETE_FAIL = 200141;
	/** 校验线上支付款 ok */
	public static final int CHECK_PAY_QR_OK = 200142;
	/** 校验线上支付款 fail */
	public static final int CHECK_PAY_QR_FAIL = 200143;
	/** 校验线上支付款 ok */
	public static final int APPLIANCE_CARD_ORDER_POLLING_CODE = 200144;

	/** 货品下单 ok */
	public static final int GOODS_ORDER_STATISTIC_OK = 200145;
	/** 货品下单 fail */
	public static final int GOODS_ORDER_STATISTIC_FAIL = 200146;

	/** 获取物流公司列表 ok */
	public static final int GET_GOODS_COLLECTIONS_OK = 200147;
	/** 获取物流公司列表 fail */
	public static final int GET_GOODS_COLLECTIONS_FAIL = 200148;
	/** 获取工单数 ok */
	public static final int GET_GOODS_SITE_ORDER_OK = 200149;
	/** 获取工单数 fail */
	public static final int GET_GOODS_SITE_ORDER_FAIL = 200150;

	/** 家電型号正则 ok */
	public static final int APPLIANCE_CARD_REGEXP_OK = 200151;
	/** 家電型号正则 fail */
	public static final int APPLIANCE_CARD_REGEXP_FAIL = 200152;

	/** 获取服务推送标签渠道 ok */
	public static final int GET_CHANNEL_OK = 200153;
	/** 获取服务推送标签渠道 fail */
	public static final int GET_CHANNEL_FAIL = 200154;
	/** 员工假单删除 ok */
	public static final int LEAVE_RECORD_DELETE_OK = 200155;
	/** 员工假单删除 fail */
	public static final int LEAVE_RECORD_DELETE_FAIL = 200156;
	/** 获取员工服务推送二维码 ok */
	public static final int CHECK_SERVICE_PUSH_QR_OK = 200157;
	/** 获取员工服务推送二维码 fail */
	public static final int CHECK_SERVICE_PUSH_QR_FAIL = 200158;
	/** 服务推送记录列表 ok */
	public static final int SERVICE_PUSH_LIST_OK = 200159;
	/** 服务推送记录列表 fail */
	public static final int SERVICE_PUSH_LIST_FAIL = 200161;
	/** 服务推送记录列表 null */
	public static final int SERVICE_PUSH_LIST_NULL = 200160;

	/** 服务推送 ok */
	public static final int SERVICE_PUSH_OK = 200162;
	/** 服务推送 fail */
	public static final int SERVICE_PUSH_FAIL = 200163;
	/** 更新服务推送提醒数 ok */
	public static final int UPDATE_ATTENTION_ORDER_SIZE = 200164;
	/** 获取物流公司列表 ok */
	public static final int WORK_ORDER_LIST_TOP_OK = 200165;
	/** 获取物流公司列表 fail */
	public static final int WORK_ORDER_LIST_TOP_FAIL = 200167;
	/** 获取物流公司列表 null */
	public static final int WORK_ORDER_LIST_TOP_NULL = 200166;
	/** 系统获取当前时间 OK */
	public static final int CURRENT_DATE_OK = 200168;
	/** 系统获取当前时间 FAIL */
	public static final int CURRENT_DATE_FAIL = 200169;

	/** 浦发分期下单 ok */
	public static final int SPDB_CREATE_ORDER_OK = 200170;
	/** 浦发分期下单 fail */
	public static final int SPDB_CREATE_ORDER_FAIL = 200171;
	/** 获取司机列表 ok */
	public static final int GET_DRIVER_LIST_OK = 100170;
	/** 获取司机列表 fail */
	public static final int GET_DRIVER_LIST_FAIL = 100171;
	/** 获取司机列表 null */
	public static final int GET_DRIVER_LIST_NULL = 100172;
	/** 更新物流工单配件确认复修 ok */
	public static final int FITTING_APPLY_CONFIRM_OK = 200172;
	/** 更新物流工单配件确认复修 fail */
	public static final int FITTING_APPLY_CONFIRM_FAIL = 200173;
	/** 更新物流工单配件拒绝复修 ok */
	public static final int FITTING_APPLY_REFUSE_OK = 200174;
	/** 更新物流工单配件拒绝复修 fail */
	public static final int FITTING_APPLY_REFUSE_FAIL = 200175;
	/** 获取物流师傅材料配送列表 ok */
	public static final int WORK_ORDER_LIST_SORT_OK = 200176;
	/** 获取物流师傅材料配送列表 null */
	public static final int WORK_ORDER_LIST_SORT_NULL = 200177;
	/** 获取物流师傅材料配送列表 fail */
	public static final int WORK_ORDER_LIST_SORT_FAIL = 200178;
	/** 获取物流工单退货工单列表 ok */
	public static final int ORDER_RETURN_LIST_OK = 200179;
	/** 获取物流工单退货工单列表 null */
	public static final int ORDER_RETURN_LIST_NULL = 200180;
	/** 获取物流工单退货工单列表 Fail */
	public static final int ORDER_RETURN_LIST_FAIL = 200181;

	/** 退货退费 ok */
	public static final int SET_CHARGE_BACK_OK = 200182;
	/** 退货退费 fail */
	public static final int SET_CHARGE_BACK_FAIL = 200183;
	/** 微信预约支付下单 ok */
	public static final int WX_PAY_CREATE_ORDER_OK = 200184;
	/** 微信预约支付下单 fail */
	public static final int WX_PAY_CREATE_ORDER_FAIL = 200185;
	/** 检查微信预付款是否支付 ok */
	public static final int WX_PAY_CHECK_ORDER_OK = 200186;
	/** 检查微信预付款是否支付 fail */
	public static final int WX_PAY_CHECK_ORDER_FAIL = 200187;

	/** 检测配件工单提醒 ok */
	public static final int FITTING_ALERT_CHECK_OK = 200188;
	/** 检测配件工单提醒 fail */
	public static final int FITTING_ALERT_CHECK_FAIL = 200189;

	/** 优惠券领取 ok */
	public static final int BUTLER_ORDER_LIST_OK = 200040;
	/** 优惠券领取 fail */
	public static final int BUTLER_ORDER_LIST_FAIL = 200042;
	/** 优惠券领取 null */
	public static final int BUTLER_ORDER_LIST_NULL = 200041;

	/** 友赋电子发票修改 ok */
	public static final int Check_Electronic_Receipt_Modify_OK = 200199;
	/** 友赋电子发票修改 fail */
	public static final int Check_Electronic_Receipt_Modify_Fail = 200200;
	/** 入座打卡 ok */
	public static final int Add_EmpFill_Money_OK = 200201;
	/** 入座打卡 fail */
	public static final int Add_EmpFill_Money_Fail = 200202;
	/** 判断服务商是否开通优付 ok */
	public static final int Check_YfVip_OK = 200203;
	/** 判断服务商是否开通优付 fail */
	public static final int Check_YfVip_Fail = 200204;
	/** 获取员工商家联网率 ok */
	public static final int Get_Customer_ByEmploye_OK = 200205;
	/** 获取员工商家联网率 fail */
	public static final int Get_Customer_ByEmploye_Fail = 200206;
	/** 获取员工手牌权益 ok */
	public static final int Check_Benefits_OK = 200209;
	/** 获取员工手牌权益 fail */
	public static final int Check_Benefits_Fail = 200210;
	/** 贴花预约单通过 ok */
	public static final int Get_CacFitting_OK = 200211;
	/** 贴花预约单通过 fail */
	public static final int Get_CacFitting_Fail = 200212;
	/** 贴花预约单通过 null */
	public static final int Get_CacFitting_Null = 200213;
	/** 获取最新咨询信息 ok */
	public static final int Get_NewsCnt_OK = 200214;
	/** 获取最新咨询信息 fail */
	public static final int Get_NewsCnt_Fail = 200215;
	/** 获取营销动态 ok */
	public static final int Get_CpsAdTxt_OK = 200216;
	/** 获取营销动态 fail */
	public static final int Get_CpsAdTxt_Fail = 200217;
	/** 获取最新分享营销动态的人数 ok */
	public static final int Get_NewsShareCnt_OK = 200218;
	/** 获取最新分享营销动态的人数 fail */
	public static final int Get_NewsShareCnt_Fail = 200219;
	/** 增加查重记录 ok */
	public static final int Get_CheckZhong_OK = 200220;
	/** 增加查重记录 fail */
	public static final int Get_CheckZhong_Fail = 200221;
	/** 系统工单获取评价详情 ok */
	public static final int Get_Serviceevaluation_OK = 200222;
	/** 系统工单获取评价详情 fail */
	public static final int Get_Serviceevaluation_Fail = 200223;

	/************************** 金融平台模块 *****************************/
	/** 优惠券获取 ok */
	public static final int GET_COUPON_LIST_OK = 100213;
	/** 优惠券获取 fail */
	public static final int GET_COUPON_LIST_FAIL = 100215;
	/** 优惠券获取 null */
	public static final int GET_COUPON_LIST_NULL = 100214;
	/** 获取优惠券URL ok */
	public static final int GET_COUPON_URL_OK = 100216;
	/** 获取优惠券URL fail */
	public static final int GET_COUPON_URL_FAIL = 100217;
	/** 获取图片URl ok */
	public static final int GET_COUPON_IMAGE_OK = 100218;
	/** 获取图片URl fail */
	public static final int GET_COUPON_IMAGE_FAIL = 100219;
	/** 获取友付场景二维码 ok */
	public static final int GET_YOUFU_SCENEQR_OK = 100219;
	/** 获取友付场景二维码 fail */
	public static final int GET_YOUFU_SCENEQR_FAIL = 100220;

	/** 添加收款关联 ok */
	public static final int CODE_ADD_COLLECTIONS_RELS_OK = 100114;
	/** 添加收款关联 fail */
	public static final int CODE_ADD_COLLECTIONS_RELS_FAIL = 100115;
	/** 取消收款关联 ok */
	public static final int CODE_CANCEL_COLLECTIONS_RELS_OK = 100116;
	/** 取消收款关联 fail */
	public static final int CODE_CANCEL_COLLECTIONS_RELS_FAIL = 100117;
	/** 获取订单留言 ok */
	public static final int GET_MSG_WWG_OK = 100118;
	/** 获取订单留言 fail */
	public static final int GET_MSG_WWG_FAIL = 100119;
	/** 获取预约单货品 ok */
	public static final int GET_ORDER_GOODS_OK = 100120;
	/** 获取预约单货品 fail */
	public static final int GET_ORDER_GOODS_FAIL = 100121;
	/** 获取物流公司码 ok */
	public static final int GET_CODE_BY_EMPLOYE_OK = 100122;
	/** 获取物流公司码 fail */
	public static final int GET_CODE_BY_EMPLOYE_FAIL = 100123;
	/** 货品平台获取商城名 null */
	public static final int GET_MALL_NAME_LIST_NULL = 900125;
	/** 货品平台获取商城名 ok */
	public static final int GET_MALL_NAME_LIST_OK = 100124;
	/** 货品平台获取商城名 fail */
	public static final int GET_MALL_NAME_LIST_FAIL = 100125;

	/** 承诺时间提醒记录 null */
	public static final int PROMISE_REMIND = 100126;

	/** 货品收款列表 ok */
	public static final int GET_MUST_FILL_LIST_OK = 100127;
	/** 货品收款列表 fail */
	public static final int GET_MUST_FILL_LIST_FAIL = 100128;
	/** 添加收款记录 ok */
	public static final int GET_COLLECTIONS_TOTAL_LIST_OK = 100129;
	/** 添加收款记录 fail */
	public static final int GET_COLLECTIONS_TOTAL_LIST_FAIL = 100130;
	/** 校验此寄件单是否生成对账 ok */
	public static final int CHECK_COLLECTION_OK = 100131;
	/** 校验此寄件单是否生成对账 fail */
	public static final int CHECK_COLLECTION_FAIL = 100132;
	/** 删除哦此寄件单收款信息 ok */
	public static final int DELETE_COLLECTION_OK = 100133;
	/** 删除哦此寄件单收款信息 fail */
	public static final int DELETE_COLLECTION_FAIL = 100134;
	/** 获取物流条形码信息 ok */
	public static final int GET_BARCODE_COUNT_OK = 100135;
	/** 获取物流条形码信息 fail */
	public static final int GET_BARCODE_COUNT_FAIL = 100136;
	/** 获取预约单货品图片url完整路径 ok */
	public static final int GET_PIC_URL_OK = 100137;
	/** 获取预约单货品图片url完整路径 fail */
	public static final int GET_PIC_URL_FAIL = 100138;
	/** 货品预约单预约成功 ok */
	public static final int RESERVATION_OK = 100139;
	/** 货品预约单预约成功 fail */
	public static final int RESERVATION_FAIL = 100140;
	/** 日结充值金额统计 ok */
	public static final int CHARGING_TOTAL_COLLECTIONS_OK = 100141;
	/** 日结充值金额统计 fail */
	public static final int CHARGING_TOTAL_COLLECTIONS_FAIL = 100142;

	/** 获取公告 ok */
	public static final int EMPLOYE_GET_ANNOUNCEMENT_OK = 100143;
	/** 获取公告 fail */
	public static final int EMPLOYE_GET_ANNOUNCEMENT_FAIL = 100144;

	/** 货品已签必填反馈 ok */
	public static final int GET_FEEDBACK_MUST_FILL_OK = 100145;
	/** 货品已签必填反馈 fail */
	public static final int GET_FEEDBACK_MUST_FILL_FAIL = 100146;
	/** 更新货品完成图片 ok */
	public static final int OK_MODIFY_FEED_BACK = 100147;
	/** 更新货品完成图片 fail */
	public static final int FAIL_MODIFY_FEED_BACK = 100148;

	/** 收款列表 ok */
	public static final int GET_RECEIVABLES_LIST_OK = 100149;
	/** 收款列表 null */
	public static final int GET_RECEIVABLES_LIST_NULL = 100150;
	/** 收款列表 fail */
	public static final int GET_RECEIVABLES_LIST_FAIL = 100151;

	/** 员工请假 ok */
	public static final int EMP_LEAVE_ADD_OK = 100152;
	/** 员工请假 fail */
	public static final int EMP_LEAVE_ADD_FAIL = 100153;

	/** 员工请假记录列表 ok */
	public static final int EMP_LEAVE_GET_LIST_OK = 100154;
	/** 员工请假记录列表 null */
	public static final int EMP_LEAVE_GET_LIST_NULL = 100155;
	/** 员工请假记录列表 fail */
	public static final int EMP_LEAVE_GET_LIST_FAIL = 100156;

	/** 员工打卡记录 ok */
	public static final int EMP_DAILYSIGN_REPEAT_OK = 100157;
	/** 员工打卡记录 fail */
	public static final int EMP_DAILYSIGN_REPEAT_FAIL = 100158;

	/** 员工打卡记录列表 ok */
	public static final int GET_DAILYSIGN_LIST_OK = 100159;
	/** 员工打卡记录列表 fail */
	public static final int GET_DAILYSIGN_LIST_FAIL = 100160;

	/** 货品获取库存产品列表和对应各仓库的数量 ok */
	public static final int GET_NEW_COMMODITY_INFO_OK = 100161;
	/** 货品获取库存产品列表和对应各仓库的数量 null */
	public static final int GET_NEW_COMMODITY_INFO_NULL = 100163;
	/** 货品获取库存产品列表和对应各仓库的数量 fail */
	public static final int GET_NEW_COMMODITY_INFO_FAIL = 100162;

	/** 更新货品订单信息 ok */
	public static final int UPDATE_GOODS_ORDER_OK = 100164;
	/** 更新货品订单信息 fail */
	public static final int UPDATE_GOODS_ORDER_FAIL = 100165;

	/** 请求顾客类型 ok */
	public static final int GET_CUSTOMER_TYPE_OK = 100166;
	/** 请求顾客类型 fail */
	public static final int GET_CUSTOMER_TYPE_FAIL = 100167;
	/** 一键已读 ok */
	public static final int SET_ALL_MESSAGE_READ_OK = 100168;
	/** 一键已读 fail */
	public static final int SET_ALL_MESSAGE_READ_FAIL = 100169;
	/** 获取轮播图 ok */
	public static final int GET_BANNER_LIST_OK = 100221;
	/** 获取轮播图 fail */
	public static final int GET_BANNER_LIST_FAIL = 100222;
	/** 获取轮播图 null */
	public static final int GET_BANNER_LIST_NULL = 100223;
	/** 获取有效会员卡 ok */
	public static final int GET_VALID_VIP_CARD_OK = 100223;
	/** 获取有效会员卡 fail */
	public static final int GET_VALID_VIP_CARD_FAIL = 100224;

	/************************** 配件平台 *****************************/
	/** 获取配件规则 ok */
	public static final int GET_SIGNRULE_OK = 100027;
	/** 获取配件规则 fail */
	public static final int GET_SIGNRULE_FAIL = 100028;
	/** 消息推送 ok */
	public static final int GET_PUSH_MESSAGE_OK = 100040;
	/** 消息推送 fail */
	public static final int GET_PUSH_MESSAGE_FAIL = 100042;
	/** 消息推送 null */
	public static final int GET_PUSH_MESSAGE_NULL = 100041;
	/** 获取订单配件费用统计 ok */
	public static final int GET_ORDER_COLLECTIONS_OK = 100056;
	/** 获取订单配件费用统计 fail */
	public static final int GET_ORDER_COLLECTIONS_FAIL = 100058;
	/** 获取订单配件费用统计 null */
	public static final int GET_ORDER_COLLECTIONS_NULL = 100057;
	/** 配件费用落账 ok */
	public static final int ORDER_COLLECTIONS_OK = 100054;
	/** 配件费用落账 fail */
	public static final int ORDER_COLLECTIONS_FAIL = 100055;
	/** 挂账申请列表 ok */
	public static final int GET_APPLY_INFO_OK = 100050;
	/** 挂账申请列表 fail */
	public static final int GET_APPLY_INFO_FAIL = 100051;
	/** 消息统计 ok */
	public static final int GET_PUSHMESSAGE_COUNT_OK = 100052;
	/** 消息统计 fail */
	public static final int GET_PUSHMESSAGE_COUNT_FAIL = 100053;
	/** 员工管理列表 ok */
	public static final int GET_EMPLOYELIST_OK = 100047;
	/** 员工管理列表 fail */
	public static final int GET_EMPLOYELIST_FAIL = 100049;
	/** 员工管理列表 null */
	public static final int GET_EMPLOYELIST_NULL = 100048;
	/** 员工邀请列表 ok */
	public static final int GET_INFO_OK = 100022;
	/** 员工邀请列表 fail */
	public static final int GET_INFO_FAIL = 100023;
	/** 配件列表 ok */
	public static final int GET_GOODS_CATEGORY_OK = 100011;
	/** 配件列表 fail */
	public static final int GET_GOODS_CATEGORY_FAIL = 100012;
	/** 配件出库申请单列表 ok */
	public static final int GET_GOODS_SELF_LIST_OK = 100013;
	/** 配件出库申请单列表 fail */
	public static final int GET_GOODS_SELF_LIST_FAIL = 100014;
	/** 配件出库申请单列表 null */
	public static final int GET_GOODS_SELF_LIST_NULL = 100015;
	/** 配件出库申请单订单列表 ok */
	public static final int GET_GOODS_SELF_LISTORDER_OK = 100016;
	/** 配件出库申请单订单列表 fail */
	public static final int GET_GOODS_SELF_LISTORDER_FAIL = 100017;
	/** 配件出库申请单订单列表 null */
	public static final int GET_GOODS_SELF_LISTORDER_NULL = 100018;
	/** 配件出库申请单订单预约列表 ok */
	public static final int GET_GOODS_SELF_MYLIST_OK = 100019;
	/** 配件出库申请单订单预约列表 fail */
	public static final int GET_GOODS_SELF_MYLIST_FAIL = 100020;
	/** 配件出库申请单订单预约列表 null */
	public static final int GET_GOODS_SELF_MYLIST_NULL = 100021;

	/** 配件工单预约员工信息 ok */
	public static final int GET_GOODS_EMPLOYEOWNINFO_OK = 100025;
	/** 配件工单预约员工信息 fail */
	public static final int GET_GOODS_EMPLOYEOWNINFO_FAIL = 100026;

	/** 获取订单信息 ok */
	public static final int GET_ORDER_INFO_OK = 100043;
	/** 获取订单信息 fail */
	public static final int GET_ORDER_INFO_FAIL = 100044;
	/** 设置消息已读 ok */
	public static final int SET_READ_OK = 100045;
	/** 设置消息已读 fail */
	public static final int SET_READ_FAIL = 100046;
	/** 上门客户号同步商城 ok */
	public static final int UPDATE_CODE_OK = 100105;
	/** 上门客户号同步商城 fail */
	public static final int UPDATE_CODE_FAIL = 100106;
	/** 获取上门客户号 ok */
	public static final int GET_INFO_BYCODE_OK = 100103;
	/** 获取上门客户号 fail */
	public static final int GET_INFO_BYCODE_FAIL = 100104;
	/** 按400 获取配件统计 ok */
	public static final int GET_FITTING_TOTAL_BY400_OK = 100101;
	/** 按400 获取配件统计 fail */
	public static final int GET_FITTING_TOTAL_BY400_FAIL = 100102;
	/** 京东tm款服务入口解析 ok */
	public static final int GET_JD_TM_PRICE_OK = 100107;
	/** 京东tm款服务入口解析 fail */
	public static final int GET_JD_TM_PRICE_FAIL = 100108;
	/** 配件预约单工单结算 ok */
	public static final int GET_ORDER_SETTLEMENT_OK = 100109;
	/** 配件预约单工单结算 fail */
	public static final int GET_ORDER_SETTLEMENT_FAIL = 100110;
	/** 配件预约单工单结算 null */
	public static final int GET_ORDER_SETTLEMENT_NULL = 100111;
	/** 配件预约单工单领用到使用 ok */
	public static final int GET_FITTING_SELL_TODETAIL_OK = 100113;
	/** 配件预约单工单领用到使用 fail */
	public static final int GET_FITTING_SELL_TODETAIL_FAIL = 100112;
	/** 配件商城列表 ok */
	public static final int GET_FITTING_SELL_LIST_OK = 200107;
	/** 配件商城列表 fail */
	public static final int GET_FITTING_SELL_LIST_FAIL = 200109;
	/** 配件商城列表 null */
	public static final int GET_FITTING_SELL_LIST_NULL = 200108;
	/** 账户配件预约单扫码专用的配件收款收款 ok */
	public static final int GET_FITTING_SELL_COLLECTIONS_OK = 200100;
	/** 账户配件预约单扫码专用的配件收款收款 fail */
	public static final int GET_FITTING_SELL_COLLECTIONS_FAIL = 200101;

	/** 获取易付宝配置 ok */
	public static final int GET_YOUFU_SWITCH_OK = 100200;
	/** 获取易付宝配置 fail */
	public static final int GET_YOUFU_SWITCH_FAIL = 100201;
	/** 获取易付宝二维码 ok */
	public static final int GET_YOUFU_QR_OK = 100202;
	/** 获取易付宝二维码 fail */
	public static final int GET_YOUFU_QR_FAIL = 100203;
	/** 获取易付宝评价图 ok */
	public static final int GET_YOUFU_EVALUATE_OK = 100204;
	/** 获取易付宝评价图 fail */
	public static final int GET_YOUFU_EVALUATE_FAIL = 100205;
	/** 获取易付宝评价图 ok */
	public static final int GET_YOUFU_QR_PIC_OK = 100206;
	/** 获取易付宝评价图 ok 150 */
	public static final int GET_YOUFU_QR_PIC_OK_150 = 100208;
	/** 获取易付宝评价图 fail */
	public static final int GET_YOUFU_QR_PIC_FAIL = 100207;
	/** 获取配件订单列表 ok */
	public static final int GET_SITE_SET_OK = 100039;
	/** 获取配件订单列表 fail */
	public static final int GET_SITE_SET_FAIL = 100038;
	/** 操作记录 ok */
	public static final int GET_DAILYSIGN_OK = 100029;
	/** 操作记录 fail */
	public static final int GET_DAILYSIGN_FAIL = 100030;
	/** 获取订单详情 ok */
	public static final int GET_LISTBYMONTH_OK = 100031;
	/** 获取订单详情 fail */
	public static final int GET_LISTBYMONTH_FAIL = 100032;
	/** 获取订单详情 null */
	public static final int GET_LISTBYMONTH_NULL = 100033;
	/** 获取订单申请信息列表 ok */
	public static final int GET_EMPLOYE_FITTINGINFO_OK = 100034;
	/** 获取订单申请信息列表 fail */
	public static final int GET_EMPLOYE_FITTINGINFO_FAIL = 100035;
	/** 查询员工本月佣金 ok */
	public static final int SUM_SALE_COMMISSION_OK = 100037;
	/** 查询员工本月佣金 fail */
	public static final int SUM_SALE_COMMISSION_FAIL = 100036;
	/** 400预约单界面详情 ok */
	public static final int GET_EMPLOYE_FITTINGINFO2_OK = 100209;
	/** 400预约单界面详情 fail */
	public static final int GET_EMPLOYE_FITTINGINFO2_FAIL = 100210;
	/** 配件统计汇总 ok */
	public static final int GET_SUM_DELIVERY_OK = 100211;
	/** 配件统计汇总 fail */
	public static final int GET_SUM_DELIVERY_FAIL = 100212;
	/** 获取390工单详情 null */
	public static final int GET_ORDER_400_LIST_NULL = 110002;
	/** 获取390工单详情 fail */
	public static final int GET_ORDER_400_LIST_FAIL = 110003;
	/** 获取390工单详情 ok */
	public static final int GET_ORDER_400_LIST_OK = 110001;

	/** 终止使用配件 ok */
	public static final int DELETE_FITTING_SELF_OK = 100194;
	/** 终止使用配件 fail */
	public static final int DELETE_FITTING_SELF_FAIL = 100195;
	/** 自主配件研发配件 ok */
	public static final int USE_FITTING_SELF_OK = 100192;
	/** 自主配件研发配件 fail */
	public static final int USE_FITTING_SELF_FAIL = 100193;
	/** 修改充值金额 ok */
	public static final int CHARGING_CAN_UPDATE_OK = 100190;
	/** 修改充值金额 fail */
	public static final int CHARGING_CAN_UPDATE_FAIL = 100191;
	/** 工单备注 ok */
	public static final int UPDATE_ORDER_REMARKS_OK = 100188;
	/** 工单备注 fail */
	public static final int UPDATE_ORDER_REMARKS_FAIL = 100189;
	/** 获取激励工单列表 ok */
	public static final int GET_EXCITATION_ORDER_LIST_OK = 100185;
	/** 获取激励工单列表 null */
	public static final int GET_EXCITATION_ORDER_LIST_NULL = 100186;
	/** 获取激励工单列表 fail */
	public static final int GET_EXCITATION_ORDER_LIST_FAIL = 100187;

	/** 获取当月激励统计 ok */
	public static final int GET_EXCITATION_TOTAL_OF_MONTH_OK = 100183;
	/** 获取当月激励统计 fail */
	public static final int GET_EXCITATION_TOTAL_OF_MONTH_FAIL = 100184;

	/** 获取门店二维码 ok */
	public static final int GET_QR_OF_STORE_OK = 100181;
	/** 获取门店二维码 fail */
	public static final int GET_QR_OF_STORE_FAIL = 100182;

	/** 更新物流预约订单车辆 ok */
	public static final int UPDATE_VEHICLE_OF_ORDER_OK = 100176;
	/** 更新物流预约订单车辆 fail */
	public static final int UPDATE_VEHICLE_OF_ORDER_FAIL = 100177;

	/** 获取物流司机车辆信息 ok */
	public static final int GET_VEHICLE_INFO_LIST_OK = 100173;
	/** 获取物流司机车辆信息 null */
	public static final int GET_VEHICLE_INFO_LIST_NULL = 100175;
	/** 获取物流司机车辆信息 fail */
	public static final int GET_VEHICLE_INFO_LIST_FAIL = 100174;
	/** 获取物流司机配送工单列表 ok */
	public static final int GET_ORDER_DISTRIBUTION_LIST_OK = 100178;
	/** 获取物流司机配送工单列表 null */
	public static final int GET_ORDER_DISTRIBUTION_LIST_NULL = 100180;
	/** 获取物流司机配送工单列表 fail */
	public static final int GET_ORDER_DISTRIBUTION_LIST_FAIL = 100179;

	/** 派单 ok */
	public static final int DISPATCH_OK = 100230;
	/** 派单 fail */
	public static final int DISPATCH_FAIL = 100231;
	/** 获取收费标准 ok */
	public static final int GET_CHARGING_STANDARD_OK = 100232;
	/** 获取收费标准 fail */
	public static final int GET_CHARGING_STANDARD_FAIL = 100233;
	/** 获取收费标准列表 ok */
	public static final int GET_CHARGING_STANDARD_LIST_OK = 100234;
	/** 获取收费标准列表 null */
	public static final int GET_CHARGING_STANDARD_LIST_NULL = 100235;
	/** 获取收费标准列表 fail */
	public static final int GET_CHARGING_STANDARD_LIST_FAIL = 100236;
	/** 获取技术资料列表 ok */
	public static final int GET_TECHNICAL_DATA_LIST_OK = 100237;
	/** 获取技术资料列表 null */
	public static final int GET_TECHNICAL_DATA_LIST_NULL = 100238;
	/** 获取技术资料列表 fail */
	public static final int GET_TECHNICAL_DATA_LIST_FAIL = 100239;
	/** 美食劵使用 ok */
	public static final int GET_VOUCHER_FOR_ORDER_USE_OK = 100240;
	/** 美食劵使用 fail */
	public static final int GET_VOUCHER_FOR_ORDER_USE_FAIL = 100241;
	/** 工单使用优惠券 ok */
	public static final int USE_COUPON_FOR_ORDER_OK = 100240;
	/** 工单使用优惠券 fail */
	public static final int USE_COUPON_FOR_ORDER_FAIL = 100241;
	/** 美食劵记录查询 ok */
	public static final int GET_VOUCHER_RECORD_OK = 100242;
	/** 美食劵或会员卡查询 fail */
	public static final int GET_VOUCHER_OR_VIP_FAIL = 100243;
	/** 美食劵使用删除 ok */
	public static final int DELETE_COUPON_FOR_ORDER_OK = 100244;
	/** 美食劵使用删除 fail */
	public static final int DELETE_COUPON_FOR_ORDER_FAIL = 100245;

	/** 会员卡记录 ok */
	public static final int GET_VIP_RECORD_OK = 100246;

	/** 工单延期记录 ok */
	public static final int GET_ORDER_EXTEND_RECORD_OK = 100196;
	/** 工单延期记录 fail */
	public static final int GET_ORDER_EXTEND_RECORD_FAIL = 100197;
	/** 工单收费设置 ok */
	public static final int GET_ORDER_CHARGE_SETTINGS_OK = 100196;
	/** 工单收费设置 fail */
	public static final int GET_ORDER_CHARGE_SETTINGS_FAIL = 100197;

	/** 使用会员卡 ok */
	public static final int GET_VIP_CARD_LIST_OK = 100247;
	/** 使用会员卡 fail */
	public static final int GET_VIP_CARD_LIST_FAIL = 100248;
	/** 使用会员卡 ok */
	public static final int USE_VIP_FOR_ORDER_OK = 100249;
	/** 使用会员卡 fail */
	public static final int USE_VIP_FOR_ORDER_FAIL = 100250;
	/** 删除会员卡 ok */
	public static final int DELETE_VIP_FOR_ORDER_OK = 100251;
	/** 删除会员卡 fail */
	public static final int DELETE_VIP_FOR_ORDER_FAIL = 100252;

	/** 分期服务金领用 ok */
	public static final int BUTLER_ORDER_RIGHTS_LIST_OK = 200043;
	/** 分期服务金领用 fail */
	public static final int BUTLER_ORDER_RIGHTS_LIST_FAIL = 200045;
	/** 分期服务金领用 null */
	public static final int BUTLER_ORDER_RIGHTS_LIST_NULL = 200044;

	/** 分期服务金记录 ok */
	public static final int BUTLER_ORDER_RIGHTS_RECORD_LIST_OK = 200046;
	/** 分期服务金记录 fail */
	public static final int BUTLER_ORDER_RIGHTS_RECORD_LIST_FAIL = 200048;
	/** 分期服务金记录 null */
	public static final int BUTLER_ORDER_RIGHTS_RECORD_LIST_NULL = 200047;

	/** 分期服务金单张查询 ok */
	public static final int BUTLER_ORDER_SINGLE_OK = 200053;
	/** 分期服务金单张查询 fail */
	public static final int BUTLER_ORDER_SINGLE_FAIL = 200054;

	/** 使用VIP记录 ok */
	public static final int GET_VIP_CARD_RECORD_LIST_OK = 100225;
	/** 使用VIP记录 null */
	public static final int GET_VIP_CARD_RECORD_LIST_NULL = 100226;
	/** 使用VIP记录 fail */
	public static final int GET_VIP_CARD_RECORD_LIST_FAIL = 100227;

	/** 使用VIP ok */
	public static final int USE_VIP_CARD_OK = 100228;
	/** 使用VIP fail */
	public static final int USE_VIP_CARD_FAIL = 100229;

	/** 获取下单配件优惠列表 ok */
	public static final int GET_DISCOUNT_AMOUNT_OK = 200032;
	/** 获取下单配件优惠列表 fail */
	public static final int GET_DISCOUNT_AMOUNT_FAIL = 200033;
	/** 获取服务包金额 ok */
	public static final int GET_SERVICE_MEASURES_OK = 200034;
	/** 获取服务包金额 fail */
	public static final int GET_SERVICE_MEASURES_FAIL = 200035;
	/** 获取配件订单优惠列表 ok */
	public static final int GET_YOUFU_RECEIPT_OK = 200036;
	/** 获取配件订单优惠列表 fail */
	public static final int GET_YOUFU_RECEIPT_FAIL = 200037;

	/** 删除配件订单优惠险种和期限 ok */
	public static final int DELETE_DISCOUNT_OF_ORDER_OK = 200051;
	/** 删除配件订单优惠险种和期限 fail */
	public static final int DELETE_DISCOUNT_OF_ORDER_FAIL = 200052;

	/** 配件订单扫描录入 ok */
	public static final int ADD_CALL_RECORD_OK = 200207;
	/** 配件订单扫描录入 fail */
	public static final int ADD_CALL_RECORD_FAIL = 200208;

	/** 判断钱包金额能否满足 ok */
	public static final int ADD_TDS_OK = 200082;
	/** 判断钱包金额能否满足 fail */
	public static final int ADD_TDS_FAIL = 200083;

	/** 删除旧件 ok */
	public static final int DELETE_OLDFITTING_OK = 100059;
	/** 删除旧件 fail */
	public static final int DELETE_OLDFITTING_FAIL = 100060;
	/** 更新旧件 ok */
	public static final int UPDATE_OLDFITTING_OK = 100061;
	/** 更新旧件 fail */
	public static final int UPDATE_OLDFITTING_FAIL = 100062;
	/** 工单统计 ok */
	public static final int TOTAL_WWGORDER_OK = 100063;
	/** 工单统计 fail */
	public static final int TOTAL_WWGORDER_FAIL = 100064;

	/** 取消配件订单 ok */
	public static final int CANCEL_SITEORDER_OK = 100065;
	/** 取消配件订单 fail */
	public static final int CANCEL_SITEORDER_FAIL = 100066;

	/** 验证当前手机号是否可以操作某订单 ok */
	public static final int CHECK_MOBILE_OK = 100067;
	/** 验证当前手机号是否可以操作某订单 fail */
	public static final int CHECK_MOBILE_FAIL = 100068;

	/** 400系统 用户忘记密码 ok */
	public static final int FIND_PASSWORD_OK = 100069;
	/** 400系统 用户忘记密码 fail */
	public static final int FIND_PASSWORD_FAIL = 100070;

	/** 未按要求发送短信次数提醒 ok */
	public static final int GET_SMS_OK = 100071;
	/** 未按要求发送短信次数提醒 fail */
	public static final int GET_SMS_FAIL = 100072;

	/** 获取客户的工单信息 ok */
	public static final int FIND_400ORDER_TOFITTING_OK = 100073;
	/** 获取客户的工单信息 fail */
	public static final int FIND_400ORDER_TOFITTING_FAIL = 100075;
	/** 获取客户的工单信息 null */
	public static final int FIND_400ORDER_TOFITTING_NULL = 100074;
	/** 旧件用途list ok */
	public static final int GET_PCD_OK = 100076;
	/** 旧件用途list fail */
	public static final int GET_PCD_FAIL = 100077;
	/** 旧件用途list null */
	public static final int GET_PCD_NULL = 100078;
	/** 旧件处置方式list ok */
	public static final int GET_OLDFITTING_LIST_BYORDER_OK = 100079;
	/** 旧件处置方式list fail */
	public static final int GET_OLDFITTING_LIST_BYORDER_FAIL = 100080;
	/** 旧件处置方式list null */
	public static final int GET_OLDFITTING_LIST_BYORDER_NULL = 100081;
	/** 录入旧件反馈 ok */
	public static final int CHECK_OLDFITTING_OK = 100082;
	/** 录入旧件反馈 fail */
	public static final int CHECK_OLDFITTING_FAIL = 100083;

	/** 获取旧件处置方式list ok */
	public static final int GET_400ORDER_BYOLDFITTING_OK = 100084;
	/** 获取旧件处置方式list fail */
	public static final int GET_400ORDER_BYOLDFITTING_FAIL = 100085;
	/** 获取旧件处置方式list null */
	public static final int GET_400ORDER_BYOLDFITTING_NULL = 100086;

	/** 充值校验 ok */
	public static final int CHARGE_CHECK_OK = 100087;
	/** 充值校验 fail */
	public static final int CHARGE_CHECK_FAIL = 100088;

	/** 获取预约单的赔付记录 ok */
	public static final int RESTITUTION_RECORD_OK = 100090;
	/** 获取预约单的赔付记录 fail */
	public static final int RESTITUTION_RECORD_FAIL = 100089;
	/** 获取预约单的赔付记录 null */
	public static final int RESTITUTION_RECORD_NULL = 100091;

	/** 预约单的赔付 ok */
	public static final int RESTITUTION_OK = 100092;
	/** 预约单的赔付 fail */
	public static final int RESTITUTION_FAIL = 100093;

	/** 预约单的赔付更新 ok */
	public static final int RESTITUTION_UPDATE_OK = 100094;
	/** 预约单的赔付更新 fail */
	public static final int RESTITUTION_UPDATE_FAIL = 100095;

	/** 工单赔付中的跟踪录入 ok */
	public static final int WORK_ORDER_COUNT_OK = 100097;
	/** 工单赔付中的跟踪录入 fail */
	public static final int WORK_ORDER_COUNT_FAIL = 100096;

	/** 旧件统计 ok */
	public static final int UPDATE_COLLECTION_OK = 100098;
	/** 旧件统计 fail */
	public static final int UPDATE_COLLECTION_FAIL = 100099;
	/** 旧件数量 */
	public static final int OLD_FITTING_COUNT = 100100;

}
