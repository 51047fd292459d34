/*
 * Serializable, read-only record of an old fitting tied to a customer and a site. It holds the
 * part's identity (code, name, brand, version, unit data), a quantity, a unit price, a status, and
 * an embedded Order together with a separate orderNumber string. The two are stored independently,
 * so nothing here keeps orderNumber equal to the embedded order's number.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class OldFitting implements Serializable {

    private String brand;
    private String code;
    /**
     * A nullable Long, unlike the many models that keep times as strings.
     */
    private Long createTime;
    private String customerAddress;
    private String customerMobile;
    private String customerName;
    private String id;
    private String img;
    private String name;
    /**
     * The quantity is a nullable Double while unitPrice is a String, so this class cannot compute
     * a total from them.
     */
    private Double num;
    /**
     * Held by reference. Because Order is Serializable, it is serialized along with this object.
     */
    private Order order;
    private String orderNumber;
    private String siteId;
    private String status;
    private String unit;
    private String unitPrice;
    private String unitType;
    private String version;
    private String yrpzFlag;

    public String getBrand() {
        return brand;
    }

    public String getCode() {
        return code;
    }

    public Long getCreateTime() {
        return createTime;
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

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public Double getNum() {
        return num;
    }

    public Order getOrder() {
        return order;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getUnitType() {
        return unitType;
    }

    public String getVersion() {
        return version;
    }

    public String getYrpzFlag() {
        return yrpzFlag;
    }
}
