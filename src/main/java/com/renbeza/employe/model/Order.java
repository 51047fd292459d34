/*
 * Serializable, cloneable work order that groups appliance details, customer contact and location,
 * dispatch and employee data, promise and service times, cost figures and status strings. Most
 * fields are read-only. Setters exist only for appliance identity fields, discount, dispatch id,
 * id, last feedback, malfunction type, num, number, library id, product date, promise limit and
 * time, warranty type and the top flag. clone makes a field-by-field shallow copy, so it can be
 * edited through those setters without changing the source. OldFitting embeds one Order.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Order implements Serializable, Cloneable {

    /**
     * Apart from the numeric and flag fields noted below, every field is a String. Times,
     * statuses, types and flags are therefore held as raw text and are never parsed or checked
     * here.
     */
    private String actionName;
    private String applianceBarcode;
    private String applianceBrand;
    private String applianceBuyTime;
    private String applianceCategory;
    private String applianceMachineCode;
    private String applianceModel;
    /**
     * A nullable Integer with no setter; a missing count is null, not 0.
     */
    private Integer applianceNum;
    /**
     * auxiliaryCost, chargeSum, discountAmount, serveCost, sumMoney and warrantyCost are nullable
     * Doubles. Nothing here computes sumMoney or chargeSum from the other costs, so they can
     * disagree. Unboxing any missing one throws NullPointerException.
     */
    private Double auxiliaryCost;
    private String bdImgs;
    private String callbackResult;
    private Double chargeSum;
    private String customerAddress;
    private String customerArea;
    private String customerCity;
    private String customerFeedback;
    /**
     * The coordinates are a single text field; no splitting or numeric parsing happens in this
     * class.
     */
    private String customerLnglat;
    private String customerMobile;
    private String customerName;
    private String customerProvince;
    /**
     * There are three phone fields (customerMobile, customerTelephone and customerTelephone2), all
     * read-only and unrelated in this class.
     */
    private String customerTelephone;
    private String customerTelephone2;
    private String customerType;
    private Double discountAmount;
    /**
     * dispatchId can be set, while dispatchStatus and dispatchTime are read-only.
     */
    private String dispatchId;
    private String dispatchStatus;
    private String dispatchTime;
    private String dropInTime;
    private String empRemarks;
    private String empRemarksTime;
    private String employeId;
    private String employeName;
    private String endTime;
    private String factoryNumber;
    private String fittingFlag;
    private String id;
    private String lastFeedback;
    private String latestProcessTime;
    private String level;
    private String libraryName;
    private String malfunctionType;
    private String messengerName;
    /**
     * num and number are two separate strings, each with its own setter; neither is derived from
     * the other.
     */
    private String num;
    private String number;
    private String orderLibraryId;
    private String orderType;
    private String origin;
    private String pasteCodeImg;
    private String pleaseReferMall;
    private String processDetail;
    private String productDate;
    private String promiseFlag;
    private String promiseLimit;
    private String promiseTime;
    private String relationStatus;
    private String remarks;
    private String repairTime;
    private String selectTime;
    /**
     * A primitive int that defaults to 0 and is never null, unlike the boxed numeric fields.
     */
    private int selectYear;
    private Double serveCost;
    private String serviceMeasures;
    private String serviceMode;
    private String serviceType;
    private String settlementRemarks;
    private String settlementType;
    private String status;
    private Double sumMoney;
    private String township;
    private Double warrantyCost;
    private String warrantyType;
    private String whetherCollection;
    private String zfType;
    /**
     * The only boolean field. It starts false and changes only through setTop.
     */
    private boolean top;

    public String getActionName() {
        return actionName;
    }

    public String getApplianceBarcode() {
        return applianceBarcode;
    }

    /**
     * The appliance setters (barcode, brand, buy time, category, machine code, model) store values
     * as given, with no format or consistency checks between them.
     */
    public void setApplianceBarcode(String applianceBarcode) {
        this.applianceBarcode = applianceBarcode;
    }

    public String getApplianceBrand() {
        return applianceBrand;
    }

    public void setApplianceBrand(String applianceBrand) {
        this.applianceBrand = applianceBrand;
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

    public void setApplianceCategory(String applianceCategory) {
        this.applianceCategory = applianceCategory;
    }

    public String getApplianceMachineCode() {
        return applianceMachineCode;
    }

    public void setApplianceMachineCode(String applianceMachineCode) {
        this.applianceMachineCode = applianceMachineCode;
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

    public Double getAuxiliaryCost() {
        return auxiliaryCost;
    }

    public String getBdImgs() {
        return bdImgs;
    }

    public String getCallbackResult() {
        return callbackResult;
    }

    public Double getChargeSum() {
        return chargeSum;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerArea() {
        return customerArea;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public String getCustomerFeedback() {
        return customerFeedback;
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

    public String getCustomerProvince() {
        return customerProvince;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }

    public String getCustomerTelephone2() {
        return customerTelephone2;
    }

    public String getCustomerType() {
        return customerType;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    /**
     * Accepts null. Other cost fields such as sumMoney are not recalculated when the discount
     * changes.
     */
    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(String dispatchId) {
        this.dispatchId = dispatchId;
    }

    public String getDispatchStatus() {
        return dispatchStatus;
    }

    public String getDispatchTime() {
        return dispatchTime;
    }

    public String getDropInTime() {
        return dropInTime;
    }

    public String getEmpRemarks() {
        return empRemarks;
    }

    public String getEmpRemarksTime() {
        return empRemarksTime;
    }

    public String getEmployeId() {
        return employeId;
    }

    public String getEmployeName() {
        return employeName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFactoryNumber() {
        return factoryNumber;
    }

    public String getFittingFlag() {
        return fittingFlag;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the order's id without touching orderLibraryId, dispatchId or number.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getLastFeedback() {
        return lastFeedback;
    }

    /**
     * Overwrites the previous value outright; earlier feedback is not kept anywhere in this
     * object.
     */
    public void setLastFeedback(String lastFeedback) {
        this.lastFeedback = lastFeedback;
    }

    public String getLatestProcessTime() {
        return latestProcessTime;
    }

    public String getLevel() {
        return level;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getMalfunctionType() {
        return malfunctionType;
    }

    public void setMalfunctionType(String malfunctionType) {
        this.malfunctionType = malfunctionType;
    }

    public String getMessengerName() {
        return messengerName;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOrderLibraryId() {
        return orderLibraryId;
    }

    public void setOrderLibraryId(String orderLibraryId) {
        this.orderLibraryId = orderLibraryId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPasteCodeImg() {
        return pasteCodeImg;
    }

    public String getPleaseReferMall() {
        return pleaseReferMall;
    }

    public String getProcessDetail() {
        return processDetail;
    }

    public String getProductDate() {
        return productDate;
    }

    public void setProductDate(String productDate) {
        this.productDate = productDate;
    }

    public String getPromiseFlag() {
        return promiseFlag;
    }

    public String getPromiseLimit() {
        return promiseLimit;
    }

    /**
     * promiseLimit and promiseTime are set independently; nothing checks that they agree with
     * promiseFlag, which is read-only.
     */
    public void setPromiseLimit(String promiseLimit) {
        this.promiseLimit = promiseLimit;
    }

    public String getPromiseTime() {
        return promiseTime;
    }

    public void setPromiseTime(String promiseTime) {
        this.promiseTime = promiseTime;
    }

    public String getRelationStatus() {
        return relationStatus;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRepairTime() {
        return repairTime;
    }

    public String getSelectTime() {
        return selectTime;
    }

    public int getSelectYear() {
        return selectYear;
    }

    public Double getServeCost() {
        return serveCost;
    }

    public String getServiceMeasures() {
        return serviceMeasures;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSettlementRemarks() {
        return settlementRemarks;
    }

    public String getSettlementType() {
        return settlementType;
    }

    public String getStatus() {
        return status;
    }

    public Double getSumMoney() {
        return sumMoney;
    }

    public String getTownship() {
        return township;
    }

    public Double getWarrantyCost() {
        return warrantyCost;
    }

    public String getWarrantyType() {
        return warrantyType;
    }

    /**
     * Only warrantyType can be changed; warrantyCost stays as it was.
     */
    public void setWarrantyType(String warrantyType) {
        this.warrantyType = warrantyType;
    }

    public String getWhetherCollection() {
        return whetherCollection;
    }

    public String getZfType() {
        return zfType;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * Changing this flag on a clone leaves the source order's flag unchanged, because booleans are
     * copied by value.
     */
    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * A shallow copy is enough here: every field is a String, a boxed Integer or Double, or a
     * primitive, and none of these can be changed in place. Setters on the clone therefore never
     * affect the original.
     */
    @Override
    public Order clone() {
        try {
            // Order implements Cloneable, so Object.clone copies all fields instead of throwing.
            // The cast narrows its Object result to Order.
            return (Order) super.clone();
        } catch (CloneNotSupportedException e) {
            // The catch only satisfies the checked exception. An AssertionError here would mean
            // Cloneable had been dropped from the class declaration.
            throw new AssertionError(e);
        }
    }
}
