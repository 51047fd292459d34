/*
 * Serializable record of one fitting application, so it can travel in a Bundle or Intent extra.
 * Most fields are strings with getters only. The image collections and the two flags can also be
 * changed on the client. chooseImgs and uploadImgs start empty, so their getters return null only
 * after a null is set. Both getters return the live collections, so callers that edit them change
 * this object directly.
 */
package com.renbeza.employe.ui.dianjiang.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DJFittingApply implements Serializable {

    private String applyMarks;
    /**
     * A boxed Double, so it is null when the value is absent; unboxing it without a check would
     * throw.
     */
    private Double applyNum;
    /**
     * Starts empty rather than null; setChooseImgs(null) would change that.
     */
    private ArrayList<String> chooseImgs = new ArrayList<>();
    private String createTime;
    private String deliveryAddress;
    private String deliveryMobile;
    private String deliveryName;
    private String factoryMarks;
    private String fittingCode;
    private String fittingImg;
    private String fittingName;
    private String id;
    private String logisticsNumber;
    private String num;
    private String oldFittingFlag;
    private String orderId;
    private String refundPostageType;
    private String returnFitting;
    private String status;
    /**
     * Maps an integer key to a string; it starts empty and only getUploadImgs exposes it.
     */
    private Map<Integer, String> uploadImgs = new HashMap<>();
    /**
     * Plain boolean fields that default to false and are changed only through their setters.
     */
    private boolean select;
    private boolean uploadSuccess;

    public String getApplyMarks() {
        return applyMarks;
    }

    public void setApplyMarks(String applyMarks) {
        this.applyMarks = applyMarks;
    }

    public Double getApplyNum() {
        return applyNum;
    }

    /**
     * Returns the list itself, not a copy; adding or removing items changes this object.
     */
    public ArrayList<String> getChooseImgs() {
        return chooseImgs;
    }

    public void setChooseImgs(ArrayList<String> chooseImgs) {
        this.chooseImgs = chooseImgs;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getDeliveryMobile() {
        return deliveryMobile;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getFactoryMarks() {
        return factoryMarks;
    }

    public String getFittingCode() {
        return fittingCode;
    }

    public void setFittingCode(String fittingCode) {
        this.fittingCode = fittingCode;
    }

    public String getFittingImg() {
        return fittingImg;
    }

    public String getFittingName() {
        return fittingName;
    }

    public void setFittingName(String fittingName) {
        this.fittingName = fittingName;
    }

    public String getId() {
        return id;
    }

    public String getLogisticsNumber() {
        return logisticsNumber;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOldFittingFlag() {
        return oldFittingFlag;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRefundPostageType() {
        return refundPostageType;
    }

    public String getReturnFitting() {
        return returnFitting;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the live map, so callers fill it in place; there is no setter.
     */
    public Map<Integer, String> getUploadImgs() {
        return uploadImgs;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * False until setUploadSuccess(true) is called; nothing in this class sets it by itself.
     */
    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }
}
