/*
 * Holds one charge record linked to an order, with appliance, customer, amount, commission and
 * status fields. Setters exist only for the appliance, customer and payment fields. The id,
 * orderId, amounts other than paymentAmount, statuses and times stay as loaded. The amounts mix
 * one primitive double with boxed Doubles, so missing values behave differently depending on the
 * field.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Collection implements Serializable {

    private String applianceBuytime;
    private String applianceCategory;
    private String applianceModel;
    /**
     * Primitive double, so a missing charge reads 0.0. commissionMoney and paymentAmount are
     * Double and read null instead, so arithmetic on those two must check for null first, or
     * unboxing throws NullPointerException.
     */
    private double chargeAmount;
    /**
     * Boxed Double with no setter. A null here means the value was absent, which is different from
     * zero.
     */
    private Double commissionMoney;
    private String commissionStatus;
    private String confirm;
    /**
     * The time is kept as text and is not parsed here.
     */
    private String createTime;
    private String customerAddress;
    private String customerMobile;
    private String customerName;
    private String description;
    private String id;
    private String imgs;
    private String number;
    private String orderId;
    private Double paymentAmount;
    private String paymentCategory;
    private String paymentType;
    private String relId;
    private String source;

    public String getApplianceBuytime() {
        return applianceBuytime;
    }

    /**
     * The appliance, customer and payment setters let callers overwrite these fields after loading
     * without touching the record's id or amounts.
     */
    public void setApplianceBuytime(String applianceBuytime) {
        this.applianceBuytime = applianceBuytime;
    }

    public String getApplianceCategory() {
        return applianceCategory;
    }

    public void setApplianceCategory(String applianceCategory) {
        this.applianceCategory = applianceCategory;
    }

    public String getApplianceModel() {
        return applianceModel;
    }

    public void setApplianceModel(String applianceModel) {
        this.applianceModel = applianceModel;
    }

    public double getChargeAmount() {
        return chargeAmount;
    }

    public Double getCommissionMoney() {
        return commissionMoney;
    }

    public String getCommissionStatus() {
        return commissionStatus;
    }

    public String getConfirm() {
        return confirm;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImgs() {
        return imgs;
    }

    public String getNumber() {
        return number;
    }

    public String getOrderId() {
        return orderId;
    }

    public Double getPaymentAmount() {
        return paymentAmount;
    }

    /**
     * Accepts null, which later reads back as a missing amount rather than 0.
     */
    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getPaymentCategory() {
        return paymentCategory;
    }

    public void setPaymentCategory(String paymentCategory) {
        this.paymentCategory = paymentCategory;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getRelId() {
        return relId;
    }

    public String getSource() {
        return source;
    }
}
