/*
 * Summarises money for one employee over a date range: a total, an amount not yet paid in, and a
 * long statistic value. The dates are Strings with no parsing or checks, the amounts are boxed
 * Doubles that are null until set, and the fixed serialVersionUID keeps earlier serialized forms
 * readable after compatible changes.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Receivables implements Serializable{
  
	private static final long serialVersionUID = -4689197815903348924L;
	private String employeId; //员工ID
	private Double total; //总金额
	private Double unjkTotal; //未缴款的金额
	private String startDate; //开始时间
	private String endDate; //结束时间
	/**
	 * A primitive long, so it reads 0 when never set, unlike the boxed amounts that read null.
	 */
	private long statistic;

	public long getStatistic() {
		return statistic;
	}

	public void setStatistic(long statistic) {
		this.statistic = statistic;
	}

	public String getEmployeId() {
		return employeId;
	}
	public void setEmployeId(String employeId) {
		this.employeId = employeId;
	}
	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public Double getUnjkTotal() {
		return unjkTotal;
	}
	public void setUnjkTotal(Double unjkTotal) {
		this.unjkTotal = unjkTotal;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	
}
