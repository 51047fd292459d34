/*
 * Serializable, read-only record of a card order tied to an appliance. It holds appliance data
 * (id, category, brand, model, code, factory service year), payment data (way, time, price,
 * royalty), warranty and service years, a status, and several image strings. No setters exist, and
 * the class computes nothing from its fields, so for example royaltyMoney is stored as given
 * rather than derived from price.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class MASCardItemsOrder implements Serializable {

    private String applianceCategory;
    private String applianceId;
    private String brand;
    private String channel;
    private String code;
    /**
     * codeImg, imgUrl, machineImg, proofImg and purchaseTicketImg are independent strings held
     * exactly as given.
     */
    private String codeImg;
    /**
     * factoryServiceYear and serviceYears are separate strings; neither is derived from the other.
     */
    private String factoryServiceYear;
    private String id;
    private String imgUrl;
    private String machineImg;
    private String model;
    private String nickName;
    /**
     * payTime and purchaseTime are text, so they are neither parsed nor compared here.
     */
    private String payTime;
    private String payWay;
    /**
     * price and royaltyMoney are nullable Doubles; unboxing a missing one throws
     * NullPointerException.
     */
    private Double price;
    private String proofImg;
    private String purchaseTicketImg;
    private String purchaseTime;
    private Double royaltyMoney;
    private String serviceYears;
    private String status;
    private String warrantyType;

    public String getApplianceCategory() {
        return applianceCategory;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getBrand() {
        return brand;
    }

    public String getChannel() {
        return channel;
    }

    public String getCode() {
        return code;
    }

    public String getCodeImg() {
        return codeImg;
    }

    public String getFactoryServiceYear() {
        return factoryServiceYear;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMachineImg() {
        return machineImg;
    }

    public String getModel() {
        return model;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayWay() {
        return payWay;
    }

    public Double getPrice() {
        return price;
    }

    public String getProofImg() {
        return proofImg;
    }

    public String getPurchaseTicketImg() {
        return purchaseTicketImg;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public Double getRoyaltyMoney() {
        return royaltyMoney;
    }

    public String getServiceYears() {
        return serviceYears;
    }

    public String getStatus() {
        return status;
    }

    public String getWarrantyType() {
        return warrantyType;
    }
}
