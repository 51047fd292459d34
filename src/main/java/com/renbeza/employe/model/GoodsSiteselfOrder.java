/*
 * Serializable order for goods, combining customer contact data, the placing employee, totals and
 * a list of GoodsSiteselfOrderGoodsDetail lines. Everything is read-only except collectionsFlag,
 * which can only be written. The order-level purchaseNum and realAmount are separate fields, not
 * sums computed from goodsDetails, so they can disagree with the lines.
 */
package com.renbeza.employe.model;

import java.io.Serializable;
import java.util.List;

public class GoodsSiteselfOrder implements Serializable {

    /**
     * collectionMoney, purchaseNum, realAmount and salesCommissions are nullable Doubles; unboxing
     * a missing one throws NullPointerException.
     */
    private Double collectionMoney;
    private String customerAddress;
    private String customerContact;
    private String customerName;
    /**
     * The stored list is returned by reference, so changes made through getGoodsDetails affect
     * this order.
     */
    private List<GoodsSiteselfOrderGoodsDetail> goodsDetails;
    private String id;
    private String number;
    private String orderNumber;
    private String outstockType;
    private String placingName;
    private String placingOrderBy;
    /**
     * The order time is kept as a String, with no parsing here.
     */
    private String placingOrderTime;
    private Double purchaseNum;
    private Double realAmount;
    private Double salesCommissions;
    private String status;
    /**
     * Has a setter but no getter, so within this class the value is write-only. It still takes
     * part in serialization.
     */
    private String collectionsFlag;

    public Double getCollectionMoney() {
        return collectionMoney;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerContact() {
        return customerContact;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<GoodsSiteselfOrderGoodsDetail> getGoodsDetails() {
        return goodsDetails;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOutstockType() {
        return outstockType;
    }

    public String getPlacingName() {
        return placingName;
    }

    public String getPlacingOrderBy() {
        return placingOrderBy;
    }

    public String getPlacingOrderTime() {
        return placingOrderTime;
    }

    public Double getPurchaseNum() {
        return purchaseNum;
    }

    public Double getRealAmount() {
        return realAmount;
    }

    public Double getSalesCommissions() {
        return salesCommissions;
    }

    public String getStatus() {
        return status;
    }

    public void setCollectionsFlag(String collectionsFlag) {
        this.collectionsFlag = collectionsFlag;
    }
}
