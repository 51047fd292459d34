/*
 * Holds a read-only card order. It has customer and address data split across province, city, area
 * and address, along with card name, image, number, ids, payment and expiry times, price and
 * remark. Times are kept as Strings, and no field has a setter.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class CustomerButlerCardOrder implements Serializable {

    private String address;
    private String appId;
    private String area;
    private String cardName;
    private String city;
    private String customerId;
    private String customerMobile;
    private String customerName;
    private String expireTime;
    private String id;
    private String img;
    private String number;
    private String openId;
    private String paymentTime;
    /**
     * Boxed Double, so a missing price reads null, and unboxing it without a check throws
     * NullPointerException.
     */
    private Double price;
    private String province;
    private String remark;

    public String getAddress() {
        return address;
    }

    public String getAppId() {
        return appId;
    }

    public String getArea() {
        return area;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCity() {
        return city;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getNumber() {
        return number;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public Double getPrice() {
        return price;
    }

    public String getProvince() {
        return province;
    }

    public String getRemark() {
        return remark;
    }
}
