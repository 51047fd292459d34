/*
 * Records the charges applied to one work order at one site. For self-supplied fittings, other
 * charges and each of classes A, B and C it keeps a String flag, and for the classes also a name
 * and a cost; costs are boxed Doubles that stay null until set. Nothing here totals the costs:
 * selfFittingChargeSum and every cost are set independently, so any sum is worked out and stored
 * by the caller. It does not implement Serializable, and its toString prints every field.
 */
package com.renbeza.employe.model;

/**
 * 安维工单收款说明 实体类
 */
public class OrderExtendRecord {
	   /**
	    * 主键
	    */
	   private String id;
	
	   /**
	    * 工单ID
	    */
	   private String orderId;
	
	   /**
	    * 站点ID
	    */
	   private String siteId;
	   
	   /**
		* 自定义数据, 选填. 
		*/
	   private String chargeRemarks;
	
	   /**
	    * Optional free text, so callers should expect null when it was not filled in.
	    */
	   public String getChargeRemarks() {
		return chargeRemarks;
	}
	
	public void setChargeRemarks(String chargeRemarks) {
		this.chargeRemarks = chargeRemarks;
	}

	/**
	    * 操作时间
	    */
	   private String createTime;
	
	   /**
	    * 操作人
	    */
	   private String createBy;
	
	   /**
	    * 自行补件费用标识(复选) 值(0,1) 0 不收费, 1 收费
	    */
	   private String selfFittingChargeFlag;
	
	   /** 自行补件费用总和 */
	   private Double selfFittingChargeSum;
	   
	   /**
	    * 自行补件费用数据
	    */
	   private Double selfFittingChargeCost;
	
	   /**
		* 其它费用标识
		*/
	   private String otherChargeFlag;
	
	   /**
		* 其它费用数据
		*/
	   private Double otherChargeCost;

	   /** A类费用标识-参考对象字段中的：chargeA */
	   private String chargeAFlag;
	
	   /** A类费用名称-参考对象字段中的：chargeA */
	   private String chargeAName;
	
	   /** A类费用数据-参考对象字段中的：chargeA */
	   private Double chargeACost;
	
	   /** B类费用标识-参考对象字段中的：chargeB */
	   private String chargeBFlag;
	
	   /** B类费用名称-参考对象字段中的：chargeB */
	   private String chargeBName;
	   
	   /** B类费用数据-参考对象字段中的：chargeB */
	   private Double chargeBCost;

	   /** C类费用标识-参考对象字段中的：chargeC */
	   private String chargeCFlag;
	
	   /** C类费用名称-参考对象字段中的：chargeC */
	   private String chargeCName;
	   
	   /** C类费用数据-参考对象字段中的：chargeC */
	   private Double chargeCCost;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The order link is a plain id string; the record holds no reference to an order object.
	 */
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getSelfFittingChargeFlag() {
		return selfFittingChargeFlag;
	}

	public void setSelfFittingChargeFlag(String selfFittingChargeFlag) {
		this.selfFittingChargeFlag = selfFittingChargeFlag;
	}

	/**
	 * Returned as stored and not computed from selfFittingChargeCost, so the two can differ unless
	 * the caller keeps them in step.
	 */
	public Double getSelfFittingChargeSum() {
		return selfFittingChargeSum;
	}

	public void setSelfFittingChargeSum(Double selfFittingChargeSum) {
		this.selfFittingChargeSum = selfFittingChargeSum;
	}

	public Double getSelfFittingChargeCost() {
		return selfFittingChargeCost;
	}

	public void setSelfFittingChargeCost(Double selfFittingChargeCost) {
		this.selfFittingChargeCost = selfFittingChargeCost;
	}

	public String getOtherChargeFlag() {
		return otherChargeFlag;
	}

	public void setOtherChargeFlag(String otherChargeFlag) {
		this.otherChargeFlag = otherChargeFlag;
	}

	/**
	 * Null until set; an expression such as getOtherChargeCost() + 0.0 unboxes it and throws
	 * NullPointerException, so check for null or default it before adding.
	 */
	public Double getOtherChargeCost() {
		return otherChargeCost;
	}

	public void setOtherChargeCost(Double otherChargeCost) {
		this.otherChargeCost = otherChargeCost;
	}

	/**
	 * The flag, name and cost of a class are separate fields with no link between them, so a flag
	 * marking a charge can sit beside a null cost.
	 */
	public String getChargeAFlag() {
		return chargeAFlag;
	}

	public void setChargeAFlag(String chargeAFlag) {
		this.chargeAFlag = chargeAFlag;
	}

	public String getChargeAName() {
		return chargeAName;
	}

	public void setChargeAName(String chargeAName) {
		this.chargeAName = chargeAName;
	}

	public Double getChargeACost() {
		return chargeACost;
	}

	public void setChargeACost(Double chargeACost) {
		this.chargeACost = chargeACost;
	}

	public String getChargeBFlag() {
		return chargeBFlag;
	}

	public void setChargeBFlag(String chargeBFlag) {
		this.chargeBFlag = chargeBFlag;
	}

	public String getChargeBName() {
		return chargeBName;
	}

	public void setChargeBName(String chargeBName) {
		this.chargeBName = chargeBName;
	}

	public Double getChargeBCost() {
		return chargeBCost;
	}

	public void setChargeBCost(Double chargeBCost) {
		this.chargeBCost = chargeBCost;
	}

	public String getChargeCFlag() {
		return chargeCFlag;
	}

	public void setChargeCFlag(String chargeCFlag) {
		this.chargeCFlag = chargeCFlag;
	}

	public String getChargeCName() {
		return chargeCName;
	}

	public void setChargeCName(String chargeCName) {
		this.chargeCName = chargeCName;
	}

	public Double getChargeCCost() {
		return chargeCCost;
	}

	public void setChargeCCost(Double chargeCCost) {
		this.chargeCCost = chargeCCost;
	}

	/**
	 * Prints all twenty fields, ending with chargeRemarks even though that field is declared near
	 * the top.
	 */
	@Override
	public String toString() {
		return "OrderExtendRecord{" +
				"id='" + id + '\'' +
				", orderId='" + orderId + '\'' +
				", siteId='" + siteId + '\'' +
				", createTime='" + createTime + '\'' +
				", createBy='" + createBy + '\'' +
				", selfFittingChargeFlag='" + selfFittingChargeFlag + '\'' +
				", selfFittingChargeSum=" + selfFittingChargeSum +
				", selfFittingChargeCost=" + selfFittingChargeCost +
				", otherChargeFlag='" + otherChargeFlag + '\'' +
				", otherChargeCost=" + otherChargeCost +
				", chargeAFlag='" + chargeAFlag + '\'' +
				", chargeAName='" + chargeAName + '\'' +
				", chargeACost=" + chargeACost +
				", chargeBFlag='" + chargeBFlag + '\'' +
				", chargeBName='" + chargeBName + '\'' +
				", chargeBCost=" + chargeBCost +
				", chargeCFlag='" + chargeCFlag + '\'' +
				", chargeCName='" + chargeCName + '\'' +
				", chargeCCost=" + chargeCCost +
				", chargeRemarks='" + chargeRemarks + '\'' +
				'}';
	}
}
