/*
 * Serializable record of thirty-three private fields, each with a getter. Only seven of them also
 * have setters: barcode, buy time, model, pleaseReferMall and the three promise fields, so only
 * these values can be changed through this class after the object is filled. Times, limits and
 * flags are all kept as strings, so this class never parses, converts or validates anything.
 */
package com.renbeza.employe.ui.dianjiang.entity;

import java.io.Serializable;

public class DJOrder implements Serializable {

    private String applianceBarcode;
    private String applianceBrand;
    private String applianceBuyTime;
    private String applianceCategory;
    private String applianceModel;
    /**
     * Boxed Integer, so getApplianceNum returns null when no count was set, and callers that unbox
     * it must check first.
     */
    private Integer applianceNum;
    private String area;
    private String city;
    /**
     * Primitive int, unlike applianceNum, so an unset value reads back as 0 rather than null and
     * cannot be told apart from a real zero.
     */
    private int completeLimitLength;
    private String createTime;
    private String customerAddress;
    /**
     * Held as one string; nothing in this class splits or parses it into numbers.
     */
    private String customerLnglat;
    private String customerMobile;
    private String customerName;
    private String customerSex;
    private String customerTelephone;
    private String dispatchTime;
    private String dropInTime;
    private String endTime;
    /**
     * A string flag, not a boolean, so compare it with equals on the expected text.
     */
    private String fittingFlag;
    private String id;
    private String number;
    private String pleaseReferMall;
    /**
     * A string flag like fittingFlag, but settable, unlike fittingFlag.
     */
    private String promiseFlag;
    private String promiseLimit;
    private String promiseTime;
    private String province;
    private String remarks;
    private String serviceMeasures;
    private String serviceType;
    private String siteDispatchId;
    private String siteStatus;
    private String warrantyType;

    public String getApplianceBarcode() {
        return applianceBarcode;
    }

    /**
     * Setters store the value as given, including null, with no trimming or format check.
     */
    public void setApplianceBarcode(String applianceBarcode) {
        this.applianceBarcode = applianceBarcode;
    }

    public String getApplianceBrand() {
        return applianceBrand;
    }

    public String getApplianceBuyTime() {
        return applianceBuyTime;
    }

    public void setApplianceBuyTime(String applianceBuyTime) {
        this.applianceBuyTime = applianceBuyTime;
    }

    public String getApplianceCategory() {
        return applianceCategory;
    }

    public String getApplianceModel() {
        return applianceModel;
    }

    public void setApplianceModel(String applianceModel) {
        this.applianceModel = applianceModel;
    }

    public Integer getApplianceNum() {
        return applianceNum;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public int getCompleteLimitLength() {
        return completeLimitLength;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerLnglat() {
        return customerLnglat;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerSex() {
        return customerSex;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public String getDispatchTime() {
        return dispatchTime;
    }

    public String getDropInTime() {
        return dropInTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFittingFlag() {
        return fittingFlag;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getPleaseReferMall() {
        return pleaseReferMall;
    }

    public void setPleaseReferMall(String pleaseReferMall) {
        this.pleaseReferMall = pleaseReferMall;
    }

    public String getPromiseFlag() {
        return promiseFlag;
    }

    /**
     * promiseFlag, promiseLimit and promiseTime each have a separate setter, and nothing here
     * keeps them consistent with one another, so a caller that changes one must set the others
     * itself.
     */
    public void setPromiseFlag(String promiseFlag) {
        this.promiseFlag = promiseFlag;
    }

    public String getPromiseLimit() {
        return promiseLimit;
    }

    public void setPromiseLimit(String promiseLimit) {
        this.promiseLimit = promiseLimit;
    }

    public String getPromiseTime() {
        return promiseTime;
    }

    public void setPromiseTime(String promiseTime) {
        this.promiseTime = promiseTime;
    }

    public String getProvince() {
        return province;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getServiceMeasures() {
        return serviceMeasures;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSiteDispatchId() {
        return siteDispatchId;
    }

    public String getSiteStatus() {
        return siteStatus;
    }

    public String getWarrantyType() {
        return warrantyType;
    }
}
