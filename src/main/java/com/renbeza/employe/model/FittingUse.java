/*
 * Serializable record of one fitting being used. It wraps a read-only Fitting with its own id,
 * category and numeric totals, and adds editable fields: the quantity text, a collected amount
 * text, a warning value and four flags. The flags start false and are changed only through their
 * setters; nothing here derives them from the amounts.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class FittingUse implements Serializable {

    /**
     * The collected amount is kept as a String, not a number, so it is stored exactly as given
     * without any parsing or validation.
     */
    private String collectionMoney;
    /**
     * Read-only here. It is the same Fitting type that FittingApply embeds, and this class holds
     * the reference rather than a copy.
     */
    private Fitting fitting;
    private String id;
    /**
     * The quantity is text, while packageNum, total and warning are nullable Doubles. No
     * conversion between them happens in this class.
     */
    private String num;
    private Double packageNum;
    private String suitCategory;
    private Double total;
    private Double warning;
    private boolean check;
    private boolean refresh;
    private boolean uploadSuccess;
    private boolean warranty;

    public String getCollectionMoney() {
        return collectionMoney;
    }

    public void setCollectionMoney(String collectionMoney) {
        this.collectionMoney = collectionMoney;
    }

    public Fitting getFitting() {
        return fitting;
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

    public Double getPackageNum() {
        return packageNum;
    }

    public String getSuitCategory() {
        return suitCategory;
    }

    public Double getTotal() {
        return total;
    }

    public Double getWarning() {
        return warning;
    }

    /**
     * Accepts null, after which getWarning returns null and any unboxing of it throws
     * NullPointerException.
     */
    public void setWarning(Double warning) {
        this.warning = warning;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public boolean isWarranty() {
        return warranty;
    }

    public void setWarranty(boolean warranty) {
        this.warranty = warranty;
    }
}
