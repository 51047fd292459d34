/*
 * Holds appliance and customer details together with a nested Order. Every field is read-only
 * except qrCode, which callers can replace after loading.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Code implements Serializable {

    private String applianceBarcode;
    private String applianceBrand;
    /**
     * The buy time is kept as a String and is not parsed into a date here.
     */
    private String applianceBuyTime;
    private String applianceCategory;
    private String applianceMachineCode;
    private String applianceModel;
    private String customerAddress;
    private String customerMobile;
    private String customerName;
    private String id;
    /**
     * The nested Order reads null when absent and has no setter, like the other fields here.
     */
    private Order order;
    private String qrCode;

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

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getId() {
        return id;
    }

    public Order getOrder() {
        return order;
    }

    public String getQrCode() {
        return qrCode;
    }

    /**
     * This is the only setter in the class. Changing qrCode leaves every other loaded field as it
     * was.
     */
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
