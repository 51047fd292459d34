/*
 * Serializable record of one fitting application. It mixes read-only fields that are set elsewhere
 * (ids, audit results, status, times, counts) with editable fields and flags that screens can
 * change. Copies of the fitting's code, id, name, version and category sit beside an embedded
 * Fitting but are stored independently, so changing one side never updates the other. The two
 * collections start out empty rather than null, so they can be filled before any setter runs.
 */
package com.renbeza.employe.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FittingApply implements Serializable {

    /**
     * auditMarks, auditTime, refuseReason and status have getters only; this class offers no way
     * to change an audit outcome.
     */
    private String auditMarks;
    /**
     * The times are boxed Longs, whereas many other models keep times as strings. A missing time
     * is null, and unboxing it throws NullPointerException.
     */
    private Long auditTime;
    /**
     * Starts as an empty list, so getChooseImgs returns null only after setChooseImgs(null).
     * Because ArrayList is Serializable, the chosen image strings travel with the object.
     */
    private ArrayList<String> chooseImgs = new ArrayList<>();
    private Long createTime;
    private String employeFeedback;
    private String employeId;
    /**
     * Held separately from fittingCode, fittingId, fittingName and fittingVersion. setFitting does
     * not refresh those copies, so a caller that swaps the fitting must also set them to keep the
     * two consistent.
     */
    private Fitting fitting;
    /**
     * Applied and audited quantities are nullable Doubles, while num below is a String. The two
     * are not converted into each other anywhere in this class.
     */
    private Double fittingApplyNum;
    private Double fittingAuditNum;
    private String fittingCode;
    private String fittingId;
    private String fittingName;
    private String fittingVersion;
    private String id;
    private String num;
    private String orderId;
    private String packageId;
    private String packageName;
    private String refuseReason;
    private String status;
    private String suitCategory;
    private String suitMode;
    /**
     * Starts as an empty HashMap and has no setter. Callers add entries through the map returned
     * by getUploadImgs, keyed by an Integer. A later put on an existing key replaces that key's
     * string.
     */
    private Map<Integer, String> uploadImgs = new HashMap<>();
    /**
     * The six boolean flags all start false and each has a plain getter and setter; none of them
     * is derived from the other fields.
     */
    private boolean needParams;
    private boolean open;
    private boolean showUseButton;
    private boolean stock;
    private boolean uploadSuccess;
    private boolean xiaoshu;

    public String getAuditMarks() {
        return auditMarks;
    }

    public Long getAuditTime() {
        return auditTime;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes this object
     * directly.
     */
    public ArrayList<String> getChooseImgs() {
        return chooseImgs;
    }

    /**
     * Replaces the list reference without copying. Later changes to the passed list therefore show
     * up here, and passing null makes getChooseImgs return null.
     */
    public void setChooseImgs(ArrayList<String> chooseImgs) {
        this.chooseImgs = chooseImgs;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getEmployeFeedback() {
        return employeFeedback;
    }

    public void setEmployeFeedback(String employeFeedback) {
        this.employeFeedback = employeFeedback;
    }

    public String getEmployeId() {
        return employeId;
    }

    public Fitting getFitting() {
        return fitting;
    }

    /**
     * Sets only the embedded Fitting; the separate fitting code, id, name, version and category
     * fields keep their previous values.
     */
    public void setFitting(Fitting fitting) {
        this.fitting = fitting;
    }

    public Double getFittingApplyNum() {
        return fittingApplyNum;
    }

    public Double getFittingAuditNum() {
        return fittingAuditNum;
    }

    public String getFittingCode() {
        return fittingCode;
    }

    public void setFittingCode(String fittingCode) {
        this.fittingCode = fittingCode;
    }

    public String getFittingId() {
        return fittingId;
    }

    public void setFittingId(String fittingId) {
        this.fittingId = fittingId;
    }

    public String getFittingName() {
        return fittingName;
    }

    public void setFittingName(String fittingName) {
        this.fittingName = fittingName;
    }

    public String getFittingVersion() {
        return fittingVersion;
    }

    public void setFittingVersion(String fittingVersion) {
        this.fittingVersion = fittingVersion;
    }

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getStatus() {
        return status;
    }

    public String getSuitCategory() {
        return suitCategory;
    }

    public void setSuitCategory(String suitCategory) {
        this.suitCategory = suitCategory;
    }

    public String getSuitMode() {
        return suitMode;
    }

    public void setSuitMode(String suitMode) {
        this.suitMode = suitMode;
    }

    /**
     * Returns the live map; this is the only way to fill or clear uploadImgs.
     */
    public Map<Integer, String> getUploadImgs() {
        return uploadImgs;
    }

    public boolean isNeedParams() {
        return needParams;
    }

    public void setNeedParams(boolean needParams) {
        this.needParams = needParams;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isShowUseButton() {
        return showUseButton;
    }

    public void setShowUseButton(boolean showUseButton) {
        this.showUseButton = showUseButton;
    }

    public boolean isStock() {
        return stock;
    }

    public void setStock(boolean stock) {
        this.stock = stock;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public boolean isXiaoshu() {
        return xiaoshu;
    }

    public void setXiaoshu(boolean xiaoshu) {
        this.xiaoshu = xiaoshu;
    }
}
