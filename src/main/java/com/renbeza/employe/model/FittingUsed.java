/*
 * Holds one stock-movement record for a fitting as a serializable bean: type and status codes,
 * site, employee, operator and confirmer, times, recovery and collection flags with their amounts,
 * an optional work order with customer and appliance details, and the fitting's cost, code, name
 * and three prices. Every field is private and reached only through a getter and setter pair that
 * does no checking, so code values, ranges and null handling are left to callers. No
 * serialVersionUID is declared, so Java derives one from the class shape, and adding or removing
 * members stops earlier serialized copies from being read back.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

/**
 * 配件使用
 */
public class FittingUsed implements Serializable {
    /**
     * ID
     */
    private String id;

    /**
     * 配件信息
     */
    private Fitting fitting;

    /**
     * 类别
     */
    private String category;

    /**
     * 品牌
     */
    private String brand;

    /**
     * 配件来源
     */
    private String fittingSource;

    /**
     * 归属站点id, 关联( site.id )
     */
    private String siteId;

    /**
     * 记录类型, 1(配件出库), 2(配件归还), 3(工单配件核对), 4(工单核减配件), 6(配件申请), 7(配件报废), 8(相同配件加减库存), 9
     * (配件申请已发货), 10(配件申请已收货), 15(新件缺件出库), 16(现场配件出库)
     */
    private String type;

    /**
     * 使用数量
     */
    private Double usedNum;

    /**
     * 状态, 1 待处理, 2 已处理, 3 已退货
     */
    private String status;

    /**
     * 员工id
     */
    private String employeId;
    /**
     * 员工名称
     */
    private String userName;

    /**
     * 操作人id
     */
    private String createBy;

    /**
     * 确认人名称
     */
    private String confirmor;

    /**
     * 确认人id
     */
    private String confirmorId;

    /**
     * 申请时间
     */
    private Long usedTime;

    /**
     * 操作时间
     */
    private Long checkTime;

    // 旧配件回收标识: 0(不回收旧配件), 1(回收旧配件)
    private String oldFittingFlag;

    // 配件收款标识: 0(无需收款), 1(配件收款)
    private String collectionFlag;

    // 使用过程中的收款
    private Double collectionMoney;

    //确认后的收款
    private Double confirmedMoney;

    /**
     * 备注
     */
    private String remarks;

    /**
     * 编号
     */
    private String number;

    /**
     * 拒绝原因
     */
    private String refusedReason;

    /**
     * 配件成本 订货入库和配件包成本.
     */
    private Double fittingCost;

    /**
     * 配件编码
     */
    private String fittingCode;

    /**
     * 配件版本
     */
    private String fittingVersion;

    /**
     * 配件名称
     */
    private String fittingName;
    /**
     * 订单ID
     */
    private String orderId;
    /**
     * 订单编号
     */
    private String orderNumber;
    /**
     * 用户名
     */
    private String customerName;
    /**
     * 手机号
     */
    private String customerMobile;
    /**
     * 地址
     */
    private String customerAddress;
    /**
     * 家电类别
     */
    private String applianceCategory;
    /**
     * 家电品牌
     */
    private String applianceBrand;

    /**
     * 售价
     */
    private double fittingSitePrice; //配件分站售价
    /**
     * The three price fields are primitive doubles, so a record whose prices were never set reads
     * 0.0 rather than null, and a zero price cannot be told apart from a missing one, unlike the
     * boxed money fields.
     */
    private double fittingCustomerPrice; //配件用户售价
    /**
     * Each of the three prices is stored on its own; nothing in this class derives one from
     * another, so each must be set separately.
     */
    private double fittingEmployePrice; //配件师傅佣金
    //被减核到师傅旧件 or 被减核到站旧件 默认为0 0默认 1转移到师傅旧件 2转移到站旧件
    private String ofFlag="0";

    public double getFittingSitePrice() {
        return fittingSitePrice;
    }

    public void setFittingSitePrice(double fittingSitePrice) {
        this.fittingSitePrice = fittingSitePrice;
    }

    public double getFittingCustomerPrice() {
        return fittingCustomerPrice;
    }

    public void setFittingCustomerPrice(double fittingCustomerPrice) {
        this.fittingCustomerPrice = fittingCustomerPrice;
    }

    public double getFittingEmployePrice() {
        return fittingEmployePrice;
    }

    public void setFittingEmployePrice(double fittingEmployePrice) {
        this.fittingEmployePrice = fittingEmployePrice;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRefusedReason() {
        return refusedReason;
    }

    public void setRefusedReason(String refusedReason) {
        this.refusedReason = refusedReason;
    }

    /**
     * Returns the comma-separated printer numbers exactly as stored; splitting on "," is left to
     * the caller, and null comes back when nothing was set.
     */
    public String getSuitPrinter() {
        return suitPrinter;
    }

    public void setSuitPrinter(String suitPrinter) {
        this.suitPrinter = suitPrinter;
    }

    /**
     * suitPrinter 可用打印机编号. 多个编号以","分割.
     */
    private String suitPrinter;

    public String getFittingSource() {
        return fittingSource;
    }

    public void setFittingSource(String fittingSource) {
        this.fittingSource = fittingSource;
    }

    /**
     * fittingCost is a boxed Double, so it is null until set, and using it in arithmetic without a
     * null check throws NullPointerException on unboxing.
     */
    public Double getFittingCost() {
        return fittingCost;
    }

    public void setFittingCost(Double fittingCost) {
        this.fittingCost = fittingCost;
    }

    public String getFittingCode() {
        return fittingCode;
    }

    public void setFittingCode(String fittingCode) {
        this.fittingCode = fittingCode;
    }

    public String getFittingVersion() {
        return fittingVersion;
    }

    public void setFittingVersion(String fittingVersion) {
        this.fittingVersion = fittingVersion;
    }

    public String getFittingName() {
        return fittingName;
    }

    public void setFittingName(String fittingName) {
        this.fittingName = fittingName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getApplianceCategory() {
        return applianceCategory;
    }

    public void setApplianceCategory(String applianceCategory) {
        this.applianceCategory = applianceCategory;
    }

    public String getApplianceBrand() {
        return applianceBrand;
    }

    public void setApplianceBrand(String applianceBrand) {
        this.applianceBrand = applianceBrand;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the same Fitting reference that was stored, so changes made through it are seen by
     * this record; serializing the record also serializes that Fitting, which must itself be
     * serializable.
     */
    public Fitting getFitting() {
        return fitting;
    }

    public void setFitting(Fitting fitting) {
        this.fitting = fitting;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * The type is a String code, so compare it with equals against "1", "2" and the other listed
     * codes; == on strings compares references, not text.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A Double, so fractional quantities fit and an unset quantity is null; auto-unboxing that
     * null throws NullPointerException.
     */
    public Double getUsedNum() {
        return usedNum;
    }

    public void setUsedNum(Double usedNum) {
        this.usedNum = usedNum;
    }

    /**
     * Status is also a String code; the setter accepts any value, so keeping it to "1", "2" or "3"
     * is up to the caller.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmployeId() {
        return employeId;
    }

    public void setEmployeId(String employeId) {
        this.employeId = employeId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getConfirmor() {
        return confirmor;
    }

    public void setConfirmor(String confirmor) {
        this.confirmor = confirmor;
    }

    public String getConfirmorId() {
        return confirmorId;
    }

    public void setConfirmorId(String confirmorId) {
        this.confirmorId = confirmorId;
    }

    /**
     * Both times are boxed Long values with no unit recorded here, and both stay null until set.
     */
    public Long getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(Long usedTime) {
        this.usedTime = usedTime;
    }

    public Long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Long checkTime) {
        this.checkTime = checkTime;
    }

	/**
	 * These two flags have no initializer, so an untouched record returns null rather than "0";
	 * "0".equals(flag) is false for null and does not throw.
	 */
	public String getOldFittingFlag() {
		return oldFittingFlag;
	}

	public void setOldFittingFlag(String oldFittingFlag) {
		this.oldFittingFlag = oldFittingFlag;
	}

	public String getCollectionFlag() {
		return collectionFlag;
	}

	public void setCollectionFlag(String collectionFlag) {
		this.collectionFlag = collectionFlag;
	}

    /**
     * collectionMoney and confirmedMoney are separate boxed amounts; neither setter touches the
     * other, so moving a collected amount to confirmed is done by the caller.
     */
    public Double getCollectionMoney() {
        return collectionMoney;
    }

    public void setCollectionMoney(Double collectionMoney) {
        this.collectionMoney = collectionMoney;
    }

    public Double getConfirmedMoney() {
        return confirmedMoney;
    }

    public void setConfirmedMoney(Double confirmedMoney) {
        this.confirmedMoney = confirmedMoney;
    }

	/**
	 * Unlike the other flags this one starts as "0", so a new record reads "0" until setOfFlag
	 * changes it, and passing null through the setter replaces that default.
	 */
	public String getOfFlag() {
		return ofFlag;
	}

	public void setOfFlag(String ofFlag) {
		this.ofFlag = ofFlag;
	}

	/**
	 * Builds a debug string from the core fields only; the prices, cost, code, version, name,
	 * source, printer list, remarks, number, refusal reason, order, customer, appliance and ofFlag
	 * values do not appear in it.
	 */
	@Override
    public String toString() {
        // String concatenation calls the Fitting's own toString for the fitting field and prints
        // null fields as the word null.
        return "FittingUsed{" +
                "id='" + id + '\'' +
                ", fitting=" + fitting +
                ", category='" + category + '\'' +
                ", brand='" + brand + '\'' +
                ", siteId='" + siteId + '\'' +
                ", type='" + type + '\'' +
                ", usedNum=" + usedNum +
                ", status='" + status + '\'' +
                ", employeId='" + employeId + '\'' +
                ", userName='" + userName + '\'' +
                ", createBy='" + createBy + '\'' +
                ", confirmor='" + confirmor + '\'' +
                ", confirmorId='" + confirmorId + '\'' +
                ", usedTime=" + usedTime +
                ", checkTime=" + checkTime +
                ", oldFittingFlag='" + oldFittingFlag + '\'' +
                ", collectionFlag='" + collectionFlag + '\'' +
                ", collectionMoney=" + collectionMoney +
                ", confirmedMoney=" + confirmedMoney +
                '}';
    }
}
