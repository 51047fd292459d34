/*
 * Holds one site's settings for explaining work-order charges: whether self-supplied fittings are
 * charged, how other charges are shown, and the names and display text of charge classes A, B and
 * C, plus remarks, audit fields and a validity status. Every field is a String, including the 0/1
 * flags, and each is read and written through a plain accessor pair with no checks. The per-order
 * A, B and C entries in OrderExtendRecord point to these chargeA, chargeB and chargeC fields as
 * their reference.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

/**
 * 安维工单收款说明 数据类
 */
public class OrderExtend implements Serializable{
	   /**
	    * 主键
	    */
	   private String id;
	
	   /**
	    * 所属站点
	    */
	   private String siteId;
	   /**
	    * 自行补件费用标识 值(0,1) 0 不收费, 1 收费
	    */
	   private String selfFittingChargeFlag;
	   /**
		 * 其它费用标识 值(0,1)
		 * 0 统一费用
 		 * 1 分项说明费用
		 */
	   private String otherChargeFlag;
	   /**
		 * A类费用名称
		 */
	   private String chargeA;

	   /**
		A类费用 显示  根据其他费用标识显示
	   */
	   private String chargeADisplay;

	   /**
		 * B类费用名称
		 */
	   private String chargeB;

	   /**
		 * B类费用 显示
		 */
	   private String chargeBDisplay;

	   /**
		 * C类费用名称
		 */
	   private String chargeC;

	   /**
		 * C类费用 显示
		 */
	   private String chargeCDisplay;

	   /**
	    * 特殊说明
	    */
	   private String remarks;

	   /**
	    * 操作时间
	    */
	   private String createTime;

	   /**
	    * 操作人
	    */
	   private String createBy;

	   /**
	    * 状态 值(0,1) 0 有效, 1 无效
	    */
	   private String status;

	   /**
	    * Display text is stored as given; deriving it from otherChargeFlag happens outside this
	    * class, and changing the flag here does not update it.
	    */
	   public String getChargeADisplay() {
		   return chargeADisplay;
	   }

	   public void setChargeADisplay(String chargeADisplay) {
		   this.chargeADisplay = chargeADisplay;
	   }

	   public String getChargeBDisplay() {
		   return chargeBDisplay;
	   }

	   public void setChargeBDisplay(String chargeBDisplay) {
		   this.chargeBDisplay = chargeBDisplay;
	   }

	   public String getChargeCDisplay() {
		   return chargeCDisplay;
	   }

	   public void setChargeCDisplay(String chargeCDisplay) {
		   this.chargeCDisplay = chargeCDisplay;
	   }

	/**
	 * createTime is a String, so its format is whatever the writer used; nothing here parses or
	 * checks it.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	/**
	 * The flags are Strings, so test them with "1".equals(flag), which returns false rather than
	 * throwing when the flag is null.
	 */
	public String getSelfFittingChargeFlag() {
		return selfFittingChargeFlag;
	}

	public void setSelfFittingChargeFlag(String selfFittingChargeFlag) {
		this.selfFittingChargeFlag = selfFittingChargeFlag;
	}

	public String getOtherChargeFlag() {
		return otherChargeFlag;
	}

	public void setOtherChargeFlag(String otherChargeFlag) {
		this.otherChargeFlag = otherChargeFlag;
	}

	public String getChargeA() {
		return chargeA;
	}

	public void setChargeA(String chargeA) {
		this.chargeA = chargeA;
	}

	public String getChargeB() {
		return chargeB;
	}

	public void setChargeB(String chargeB) {
		this.chargeB = chargeB;
	}

	public String getChargeC() {
		return chargeC;
	}

	public void setChargeC(String chargeC) {
		this.chargeC = chargeC;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	/**
	 * Here "0" marks the entry valid and "1" invalid, the opposite sense to selfFittingChargeFlag
	 * where "1" turns a charge on; a null status matches neither.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Lists every field in declaration order, printing null fields as null.
	 */
	@Override
	public String toString() {
		return "OrderExtend{" +
				"id='" + id + '\'' +
				", siteId='" + siteId + '\'' +
				", selfFittingChargeFlag='" + selfFittingChargeFlag + '\'' +
				", otherChargeFlag='" + otherChargeFlag + '\'' +
				", chargeA='" + chargeA + '\'' +
				", chargeADisplay='" + chargeADisplay + '\'' +
				", chargeB='" + chargeB + '\'' +
				", chargeBDisplay='" + chargeBDisplay + '\'' +
				", chargeC='" + chargeC + '\'' +
				", chargeCDisplay='" + chargeCDisplay + '\'' +
				", remarks='" + remarks + '\'' +
				", createTime='" + createTime + '\'' +
				", createBy='" + createBy + '\'' +
				", status='" + status + '\'' +
				'}';
	}
}
