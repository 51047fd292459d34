/*
 * Holds one service order record as read-only data: appliance details, customer contacts, three
 * employee slots, timing strings and status values. Every field has only a getter, and no
 * constructor or setter assigns any of them, so the values arrive through Java deserialization or
 * reflection and otherwise stay null. Implementing Serializable lets a whole instance be written
 * to a stream or put into an Android Bundle as one value.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Order400 implements Serializable {

    private String applianceBarcode;
    private String applianceBrand;
    /**
     * Times and dates in this class are kept as raw strings, with no parsing or format check, so
     * callers must convert them before comparing or sorting.
     */
    private String applianceBuyTime;
    private String applianceCategory;
    private String applianceMachineCode;
    private String applianceModel;
    /**
     * Boxed Integer, so an absent count stays null rather than 0; unboxing it without a null check
     * throws NullPointerException.
     */
    private Integer applianceNum;
    private String customerAddress;
    /**
     * Secondary address and phone fields sit alongside the primary ones, and nothing in this class
     * requires either one to be set.
     */
    private String customerAddress2;
    private String customerFeedback;
    private String customerMobile;
    private String customerName;
    private String customerTelephone;
    private String customerTelephone2;
    private String dispatchTime;
    /**
     * Three fixed employee slots rather than a list, so an unused slot is simply null.
     */
    private String employe1;
    private String employe2;
    private String employe3;
    private String feedback;
    private String id;
    /**
     * Flag-like values such as important, isConvert and status are strings, not booleans, so any
     * test on them must compare against the exact text the data source supplies.
     */
    private String important;
    private String isConvert;
    private String malfunctionType;
    private String number;
    private String origin;
    private String processDetail;
    private String promiseLimit;
    private String promiseTime;
    private String remarks;
    private String repairTime;
    private String serviceMode;
    private String serviceType;
    private String status;
    private String warrantyType;

    public String getApplianceBarcode() {
        return applianceBarcode;
    }

    public String getApplianceBrand() {
        return applianceBrand;
    }

    public String getApplianceBuyTime() {
        return applianceBuyTime;
    }

    public String getApplianceCategory() {
        return applianceCategory;
    }

    public String getApplianceMachineCode() {
        return applianceMachineCode;
    }

    public String getApplianceModel() {
        return applianceModel;
    }

    public Integer getApplianceNum() {
        return applianceNum;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerAddress2() {
        return customerAddress2;
    }

    public String getCustomerFeedback() {
        return customerFeedback;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public String getCustomerTelephone2() {
        return customerTelephone2;
    }

    public String getDispatchTime() {
        return dispatchTime;
    }

    public String getEmploye1() {
        return employe1;
    }

    public String getEmploye2() {
        return employe2;
    }

    public String getEmploye3() {
        return employe3;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getId() {
        return id;
    }

    public String getImportant() {
        return important;
    }

    public String getIsConvert() {
        return isConvert;
    }

    public String getMalfunctionType() {
        return malfunctionType;
    }

    public String getNumber() {
        return number;
    }

    public String getOrigin() {
        return origin;
    }

    public String getProcessDetail() {
        return processDetail;
    }

    public String getPromiseLimit() {
        return promiseLimit;
    }

    public String getPromiseTime() {
        return promiseTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRepairTime() {
        return repairTime;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getStatus() {
        return status;
    }

    public String getWarrantyType() {
        return warrantyType;
    }
}
