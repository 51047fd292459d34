/*
 * Serializable data holder with fifteen private fields, each read through its own getter. There
 * are no setters and no constructor arguments, so nothing in this class assigns a value, and every
 * getter returns whatever the object was filled with, or null.
 */
package com.renbeza.employe.ui.dianjiang.entity;

import java.io.Serializable;

public class DJFittingRefund implements Serializable {

    private String applyId;
    private String deliveryAddress;
    private String deliveryMobile;
    private String deliveryName;
    private String fittingCode;
    private String fittingName;
    private String fittingType;
    private String id;
    /**
     * Held as one plain string; this class does not split it into parts.
     */
    private String logisticsImgs;
    private String logisticsNames;
    private String logisticsNumber;
    private String marks;
    /**
     * Boxed Double rather than double, so getRefundNum can return null, and unboxing it without a
     * check would throw.
     */
    private Double refundNum;
    private String sendTime;
    private String status;

    public String getApplyId() {
        return applyId;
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

    public String getFittingCode() {
        return fittingCode;
    }

    public String getFittingName() {
        return fittingName;
    }

    public String getFittingType() {
        return fittingType;
    }

    public String getId() {
        return id;
    }

    public String getLogisticsImgs() {
        return logisticsImgs;
    }

    public String getLogisticsNames() {
        return logisticsNames;
    }

    public String getLogisticsNumber() {
        return logisticsNumber;
    }

    public String getMarks() {
        return marks;
    }

    public Double getRefundNum() {
        return refundNum;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getStatus() {
        return status;
    }
}
