/*
 * Holds one employee's stock of a single spare part at a site, with two parallel sets of counters:
 * the ordinary stocks, receives, sales and refunds, and the zg-prefixed set. The constructor
 * starts all eight counters at 0.0 so they can be added to at once. A group of public fields
 * (type, count, price, realMount and two booleans) carries working values that callers read and
 * write directly, with no accessors.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

/**
 * 员工备件实体数据
 */
public class GoodsEmployeOwn implements Serializable {
	
	 /**
	  * A fixed id keeps previously serialized instances readable after compatible changes such as
	  * adding a field.
	  */
	 private static final long serialVersionUID = 4636713640989965416L;
	

	/**
	 * ID
	 */
	private String id;
	/**
	 * 备件信息
	 */
	private GoodsSiteself good;
	/**
	 * 备件编码
	 */
	private String goodNumber;
	/**
	 * 员工ID
	 */
	private String employeId;
	/**
	 * 领取库存
	 */
	private Double stocks;
	/**
	 * 累计领取
	 */
	private Double receives;
	/**
	 * 累计销售
	 */
	private Double sales;
	/**
	 * 累计退货
	 */
	private Double refunds;
	/**
	 * 站更认购 领取库存
	 */
	private Double zgStocks;
	/**
	 * 站更累计认购
	 */
	private Double zgTotal;
	/**
	 * 站更累计销售
	 */
	private Double zgSales;
	/**
	 * 站更累计退货
	 */
	private Double zgRefunds;
	/**
	 * 站点ID
	 */
	private String siteId;
	
	private String createTime;

	/**
	 * Values for the public type field; the default 0 has no named constant.
	 */
	public static final int TYPE_ZG_STOCKS = 1;//站更配件领取库存
	public static final int TYPE_STOCKS = 2;//普通配件领取库存
	public int type = 0;//记录是  普通配件库存  或 站更配件库存  0为 普通类型,1为 TYPE_ZG_STOCKS ,  2为TYPE_STOCKS.
	/**
	 * count, price and realMount start at 0 as plain doubles; nothing in this class updates them
	 * or ties them to the counters above.
	 */
	public double count = 0;
	public double price = 0;//价格
	public double realMount = 0;//订单实收金额
	/**
	 * Both flags are public and unguarded; isRetail starts true, so a new object reads true until
	 * a caller clears it.
	 */
	public boolean isModify=false;
	public boolean isRetail=true;
	
	
	/**
	 * The boxed counters are set to 0.0 here because their fields have no initializer; without
	 * this, getStocks() + 1 on a new object would unbox null and throw. Setters can still store
	 * null afterwards.
	 */
	public GoodsEmployeOwn(){
		this.stocks = 0.0;
		this.receives = 0.0;
		this.sales = 0.0;
		this.refunds = 0.0;
		this.zgStocks = 0.0;
		this.zgTotal = 0.0;
		this.zgSales = 0.0d;
		this.zgRefunds = 0.0d;
	}
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public GoodsSiteself getGood() {
		return good;
	}

	public void setGood(GoodsSiteself good) {
		this.good = good;
	}

	public String getGoodNumber() {
		return goodNumber;
	}

	public void setGoodNumber(String goodNumber) {
		this.goodNumber = goodNumber;
	}

	public String getEmployeId() {
		return employeId;
	}

	public void setEmployeId(String employeId) {
		this.employeId = employeId;
	}

	public Double getStocks() {
		return stocks;
	}

	public void setStocks(Double stocks) {
		this.stocks = stocks;
	}

	public Double getReceives() {
		return receives;
	}

	public void setReceives(Double receives) {
		this.receives = receives;
	}

	public Double getSales() {
		return sales;
	}

	public void setSales(Double sales) {
		this.sales = sales;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public Double getRefunds() {
		return refunds;
	}

	public void setRefunds(Double refunds) {
		this.refunds = refunds;
	}

	public Double getZgStocks() {
		return zgStocks;
	}

	public void setZgStocks(Double zgStocks) {
		this.zgStocks = zgStocks;
	}

	public Double getZgTotal() {
		return zgTotal;
	}

	public void setZgTotal(Double zgTotal) {
		this.zgTotal = zgTotal;
	}

	public Double getZgSales() {
		return zgSales;
	}

	public void setZgSales(Double zgSales) {
		this.zgSales = zgSales;
	}

	public Double getZgRefunds() {
		return zgRefunds;
	}

	public void setZgRefunds(Double zgRefunds) {
		this.zgRefunds = zgRefunds;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}


	/**
	 * Prints the id, part, part number, employee, stocks, receives, sales and site; refunds, the
	 * zg counters, createTime and the public fields are not in the output.
	 */
	@Override
	public String toString() {
		return "GoodsEmployeOwn{" +
				"id='" + id + '\'' +
				", good=" + good +
				", goodNumber='" + goodNumber + '\'' +
				", employeId='" + employeId + '\'' +
				", stocks=" + stocks +
				", receives=" + receives +
				", sales=" + sales +
				", siteId='" + siteId + '\'' +
				'}';
	}
}
